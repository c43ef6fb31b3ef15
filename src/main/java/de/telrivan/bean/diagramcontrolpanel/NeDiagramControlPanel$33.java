/*
 * A JToggleButton that, like the plain-button variant, reports the panel's iconButtonSize for
 * preferred, minimum and maximum size whenever an icon is set. Without an icon, the preferred and
 * maximum sizes come from JToggleButton, while the minimum keeps the default width but forces a
 * height of 100.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.Dimension;

import javax.swing.JToggleButton;

class NeDiagramControlPanel$33
extends JToggleButton {
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$33(NeDiagramControlPanel neDiagramControlPanel) {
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
        return new Dimension(super.getMinimumSize().width, 100);
    }

    @Override
    public Dimension getMaximumSize() {
        if (this.getIcon() != null) {
            return this.panel.iconButtonSize;
        }
        return super.getMaximumSize();
    }
}
