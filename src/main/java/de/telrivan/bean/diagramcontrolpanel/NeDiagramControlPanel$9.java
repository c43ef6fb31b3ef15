/*
 * Relays each action event to the static
 * NeDiagramControlPanel.openPageLayoutDialogActionPerformed. It passes the panel stored at
 * construction as the first argument, so the shared handler acts on that panel.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NeDiagramControlPanel$9
implements ActionListener {
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$9(NeDiagramControlPanel neDiagramControlPanel) {
        this.panel = neDiagramControlPanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        NeDiagramControlPanel.openPageLayoutDialogActionPerformed(this.panel, actionEvent);
    }
}
