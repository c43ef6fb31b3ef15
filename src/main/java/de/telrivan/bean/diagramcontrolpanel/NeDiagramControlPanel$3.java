/*
 * Relays each action event to the static NeDiagramControlPanel.zoomOneToOneActionPerformed. It
 * passes the panel stored at construction as the first argument, so the shared handler acts on
 * that panel.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NeDiagramControlPanel$3
implements ActionListener {
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$3(NeDiagramControlPanel neDiagramControlPanel) {
        this.panel = neDiagramControlPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        NeDiagramControlPanel.zoomOneToOneActionPerformed(this.panel, actionEvent);
    }
}
