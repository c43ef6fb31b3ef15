/*
 * A JButton whose preferred, minimum and maximum sizes all become the panel's iconButtonSize
 * whenever an icon is set, so icon buttons share one fixed size. Without an icon, each size falls
 * back to the normal JButton calculation.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.Dimension;

import javax.swing.JButton;

class NeDiagramControlPanel$32
extends JButton {
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$32(NeDiagramControlPanel neDiagramControlPanel) {
        this.panel = neDiagramControlPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        if (this.getIcon() != null) {
            return this.panel.iconButtonSize;
        }
        return super.getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        if (this.getIcon() != null) {
            return this.panel.iconButtonSize;
        }
        return super.getMinimumSize();
    }

    @Override
    public Dimension getMaximumSize() {
        if (this.getIcon() != null) {
            return this.panel.iconButtonSize;
        }
        return super.getMaximumSize();
    }
}
