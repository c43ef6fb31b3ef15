package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.persistence.NePProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the item selected in the combo box of the cell editor as value of the
 * property.
 */
class JPEColorSchemesEditor$ValueColEditor$1 implements
		ActionListener {
	/**
	 * Both fields must be set before the listener fires, otherwise actionPerformed throws
	 * NullPointerException.
	 */
	NePProperty pProp;
	JPEColorSchemesEditor.ValueColEditor valueColEditor;

	public void actionPerformed(ActionEvent e) {
		pProp.setValue(valueColEditor.comboBox.getSelectedItem());
	}
}
