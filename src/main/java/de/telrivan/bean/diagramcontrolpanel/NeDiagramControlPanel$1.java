/*
 * Relays each action event to the static NeDiagramControlPanel.zoomInActionPerformed. It passes
 * the panel stored at construction as the first argument, so the shared handler acts on that
 * panel.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NeDiagramControlPanel$1
implements ActionListener {
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$1(NeDiagramControlPanel neDiagramControlPanel) {
        this.panel = neDiagramControlPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        NeDiagramControlPanel.zoomInActionPerformed(this.panel, actionEvent);
    }
}
