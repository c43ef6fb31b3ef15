package de.telrivan.jgantt.propertyeditor.generaleditors;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the slider value of the cell editor, divided by 10, in the label.
 */
class JPEColorSchemesEditor$ValueColEditor$2 implements
		ChangeListener {
	JLabel vceLabel;
	JPEColorSchemesEditor.ValueColEditor valueColEditor;

	public void stateChanged(ChangeEvent e) {
		// The slider works in tenths, so a slider value of 25 is shown as "  2.5".
		double val = valueColEditor.slider.getValue() / 10.0;
		vceLabel.setText("  " + val);
	}
}
