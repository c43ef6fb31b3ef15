/*
 * Maps a slider's integer position to a Double in steps of one tenth (25 becomes 2.5), shows it in
 * the label and stores it in the property. All three fields must be assigned before the first
 * event.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.common.persistence.NePProperty;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderValueChangeListener implements ChangeListener
{
	JLabel label;
	NePProperty property;
	JPEColorAreaLineTable.ValueColEditor editor;

	 public void stateChanged(ChangeEvent e)
	{
		double val = (double)editor.slider.getValue()/10;
		label.setText("  "+val);
		//for double value
		property.setValue(new Double(val));                
	}
}
