package de.telrivan.bean.datepicker;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 * Date entry field.
 * 
 */
public class NeDateEntryField extends JPanel {
  private Date value;

  private JTextPane textPane = new JTextPane();

  private SimpleDateFormat dateFormatter;

  private Date maximum;

  private Date minimum;

  private JTable table = null;

  public NeDateEntryField(JTable table) {
    dateFormatter = new SimpleDateFormat("dd.MM.yy");
    this.table = table;
    setLayout(new BorderLayout());
    add(textPane, BorderLayout.CENTER);

    textPane.addKeyListener(new KeyListener() {

      public void keyTyped(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {

      }

      public void keyPressed(KeyEvent e) {
        // Enter or Tab ends editing: the field becomes read-only and focus goes back to the table,
        // if one was given.
        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
            textPane.setEditable(false);
            if (table != null) {
              table.requestFocusInWindow();
              }
        }
      }
    });
  }

  /**
   * Method for setting the date of the dateEntryField
   * 
   * @param date
   */
  public void setValue(Date date) {
    this.value = date;
    // The date is kept as the fallback for getValue; a null date clears the text.
    textPane.setText(date == null ? "" : dateFormatter.format(date));
  }

  /**
   * Method for asking which date was set in the DateEntryField
   * 
   * @return the date which was put in the textfield
   */
  public Date getValue() {
    try {
      // Empty text means no date and returns null. Text that fails to parse returns the last value
      // given to setValue, not the typed text.
      if (textPane.getText() != null && !textPane.getText().equals("")) {
        return dateFormatter.parse(textPane.getText());
      } else {
        return null;
      }
    } catch (ParseException e) {
      return value;
    }
  }

  /**
   * Sets whether the text of this field can be edited.
   * 
   * @param editable
   */
  public void setEditable(boolean editable) {
    textPane.setEditable(editable);
  }

  public void setDateFormatter(SimpleDateFormat dateFormatter) {
    this.dateFormatter = dateFormatter;
    // The shown text is reformatted with the new pattern from the stored value, so unsaved typed
    // text is replaced.
    textPane.setText(this.value == null ? "" : dateFormatter.format(this.value));
  }

  /**
   * 
   * @return dateFormatter which is used for the DatePicker
   */
  public SimpleDateFormat getDateFormatter() {
    return dateFormatter;
  }

  public void setAdditionalPopupOffset(Point offset) {

  }

  public void setMinimum(Date minimum) {
    this.minimum = minimum;
  }

  public void setMaximum(Date maximum) {
    this.maximum = maximum;
  }

  public Date getMinimum() {
    return minimum;

  }

  public Date getMaximum() {
    return maximum;
  }

  /**
   * Always reports true, whatever the field's state.
   */
  public boolean isPopupVisible() {
    return true;
  }

  public String getText() {
    return textPane.getText();
  }

}
