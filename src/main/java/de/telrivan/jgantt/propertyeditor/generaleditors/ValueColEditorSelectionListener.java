/*
 * Action listener that writes the selected item of a ValueColEditor's combo box directly into a
 * property as that property's new value.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.persistence.NePProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueColEditorSelectionListener implements ActionListener{

    JPEArrayEditor.ValueColEditor valueColEditor;
    NePProperty property;

    @Override
    public void actionPerformed(ActionEvent ev) {
        property.setValue(valueColEditor.comboBox.getSelectedItem());
    }
}
