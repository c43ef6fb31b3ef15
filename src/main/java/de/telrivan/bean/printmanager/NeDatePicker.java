package de.telrivan.bean.printmanager;

import de.telrivan.bean.datepicker.NeDateEntryField;
import de.telrivan.bean.datepicker.NeDatePickerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Date entry field with an arrow button that opens the date picker dialog. A date chosen in
 * the dialog is put into the field and announced as property "datepickertimechanged" with the
 * new time (Long) as value.
 */
public class NeDatePicker extends JPanel {

	private final NeDateEntryField entryField;

	private final JButton arrowButton = new BasicArrowButton(SwingConstants.SOUTH);

	/**
	 * Creates a date picker.
	 *
	 * @param table the table the entry field gives the focus back to, or null
	 * @param width width of the entry field; the arrow button comes on top
	 * @param height height of the picker
	 * @param time the initial date
	 * @param dateFormat format of the entry field, or null for its default
	 * @param name name of the component
	 * @param toolTip tool tip of the arrow button
	 */
	public NeDatePicker(JTable table, int width, int height, long time, SimpleDateFormat dateFormat,
			String name, String toolTip) {
		setLayout(new BorderLayout());
		setName(name);
		entryField = new NeDateEntryField(table);
		entryField.setPreferredSize(new Dimension(width, height));
		entryField.setValue(new Date(time));
		// Enter is no line break of the text: it goes on to the table, which takes the date
		((JComponent) entryField.getComponent(0)).getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "none");
		if (dateFormat != null) {
			entryField.setDateFormatter(dateFormat);
		}
		arrowButton.setToolTipText(toolTip);
		// The button is 13 pixels wide and as high as the field, next to it in BorderLayout.EAST,
		// so a width of 80 gives a picker about 93 wide.
		arrowButton.setPreferredSize(new Dimension(13, height));
		add(entryField, BorderLayout.CENTER);
		add(arrowButton, BorderLayout.EAST);

		arrowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pickDate();
			}
		});
	}

	/**
	 * Opens the date picker dialog below the picker, on the date of the entry field, and takes
	 * the chosen day.
	 */
	private void pickDate() {
		Date old = getValue();
		// An empty field opens the dialog on the current time.
		long oldTime = old != null ? old.getTime() : System.currentTimeMillis();
		// getLocationOnScreen throws IllegalComponentStateException when the picker is not
		// showing, so the dialog then opens at the screen's top left.
		Point pos = isShowing() ? getLocationOnScreen() : new Point(0, 0);
		pos.y += getHeight();
		NeDatePickerDialog dialog = new NeDatePickerDialog(pos, oldTime);
		dialog.setVisible(true);
		long newTime = dialog.getValueAsLong();
		// A time equal to the starting one changes nothing and reports nothing, so an empty field
		// stays empty if the dialog returns that time.
		if (newTime != oldTime) {
			entryField.setValue(new Date(newTime));
			firePropertyChange("datepickertimechanged", new Long(oldTime), new Long(newTime));
		}
	}

	/**
	 * Gives the focus to the text of the entry field, so that a date can be typed at once.
	 */
	@Override
	public boolean requestFocusInWindow() {
		// Component 0 is the same text part whose Enter key is unbound in the constructor.
		return entryField.getComponent(0).requestFocusInWindow();
	}

	/**
	 * Returns the date of the entry field; null if it is empty.
	 */
	public Date getValue() {
		return entryField.getValue();
	}

	public boolean isEntryFieldEmpty() {
		return entryField.getText() == null || entryField.getText().equals("");
	}

	public void setEntryFieldEditable(boolean editable) {
		entryField.setEditable(editable);
	}

	/**
	 * Sets the date pattern of the entry field, e.g. "dd.MM.yyyy".
	 */
	public void setEntryFieldPattern(String pattern) {
		entryField.setDateFormatter(new SimpleDateFormat(pattern));
	}

	public void setEntryFieldFont(Font font) {
		entryField.setFont(font);
		// The font is set on each child too: Swing children keep the font their look and feel gave
		// them, so setting it on the field alone would not reach them.
		for (Component c : entryField.getComponents()) {
			c.setFont(font);
		}
	}

	/**
	 * Enables or disables the button that opens the dialog.
	 */
	public void enableArrowButton(boolean enabled) {
		arrowButton.setEnabled(enabled);
	}
}
