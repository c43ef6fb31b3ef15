package de.telrivan.common.beanbase;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Text field that shows a date in a date format; the text follows a change of the format.
 */
public class NeDateTextField extends JTextField {

    private Date date;
    private DateFormat dateFormat;

    /**
     * @param date the date shown, may be null
     * @param columns the number of columns
     * @param dateFormat the format of the date; null for the default date format
     */
    public NeDateTextField(Date date, int columns, DateFormat dateFormat) {
        super(columns);
        this.date = date;
        // A null format falls back to the default date format of the default locale.
        this.dateFormat = dateFormat != null ? dateFormat : DateFormat.getDateInstance();
        showDate();
    }

    /**
     * Sets the format and shows the date in it.
     */
    public void setDateFormat(DateFormat dateFormat) {
        DateFormat oldFormat = this.dateFormat;
        this.dateFormat = dateFormat;
        // The text is updated before the event fires, so listeners already see the new text.
        showDate();
        firePropertyChange("dateFormat", oldFormat, dateFormat);
    }

    private void showDate() {
        // A null date shows an empty field.
        setText(date != null ? dateFormat.format(date) : "");
    }
}
