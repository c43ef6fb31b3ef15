/*
 * Turns each action into a property change on the panel, named by buttonPropertyNames[index] and
 * going from false to true. The old and new values always differ, so every action notifies
 * listeners; index must lie within that array.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NeDiagramControlPanel$30
implements ActionListener {
    final int index;
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$30(NeDiagramControlPanel neDiagramControlPanel, int buttonIndex) {
        this.panel = neDiagramControlPanel;
        this.index = buttonIndex;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.panel.firePropertyChange(this.panel.buttonPropertyNames[this.index], false, true);
    }
}
