/*
 * Turns each action into a property change named by toggleButtonPropertyNames[index]. It reads the
 * toggle's model after the click: if the toggle is now selected, the change goes from false to
 * true, otherwise from true to false.
 */
package de.telrivan.bean.diagramcontrolpanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NeDiagramControlPanel$31
implements ActionListener {
    final int index;
    final NeDiagramControlPanel panel;

    NeDiagramControlPanel$31(NeDiagramControlPanel neDiagramControlPanel, int buttonIndex) {
        this.panel = neDiagramControlPanel;
        this.index = buttonIndex;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        boolean selected = this.panel.toggleButtons[this.index].getModel().isSelected();
        this.panel.firePropertyChange(this.panel.toggleButtonPropertyNames[this.index], !selected, selected);
    }
}
