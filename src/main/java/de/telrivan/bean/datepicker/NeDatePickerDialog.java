package de.telrivan.bean.datepicker;

import de.telrivan.common.beanbase.NeEscapeAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Simple datepicker dialog.
 */
public class NeDatePickerDialog extends JDialog {

  final static Color defaultBackground = new Color(224, 224, 224);

  final static Color weekendForeground = Color.blue;

  final static Color selectedBackground = new Color(255, 196, 196);

  final static String[] monthNames = new DateFormatSymbols().getMonths();

  final static String[] shortWeekdayNames = new DateFormatSymbols().getShortWeekdays();

  // kind of reverse alias for Calendar.DAY_OF_WEEK
  final static int[] weekdayOrder = new int[] { GregorianCalendar.MONDAY, GregorianCalendar.TUESDAY,
      GregorianCalendar.WEDNESDAY, GregorianCalendar.THURSDAY, GregorianCalendar.FRIDAY, GregorianCalendar.SATURDAY,
      GregorianCalendar.SUNDAY };

  DatePickerPanel datePickerPanel;

  boolean selectionPending = true;

  /**
   * Create a date picker dialog.
   * 
   * @param initialValue
   *          initial value to show
   */
  public NeDatePickerDialog(Point pos, long initialValue) {
    super();
    setTitle("DatePicker");
    // Modal, so the caller blocks until a day is confirmed or the dialog is closed, then reads the
    // value.
    setModal(true);

    datePickerPanel = new DatePickerPanel(initialValue);
    add(datePickerPanel);

    new NeEscapeAction().register(this);

    setSize(new Dimension(400, 250));
    setLocation(pos);
  }

  /**
   * Get the date that has been selected in this dialog.
   */
  public long getValueAsLong() {
    // If the dialog closes without a confirmed day, this is still the initial value.
    return datePickerPanel.selectedCalendar.getTime().getTime();
  }

  /**
   * Get the date that has been selected in this dialog.
   */
  public Date getValueAsDate() {
    return datePickerPanel.selectedCalendar.getTime();
  }

  /**
   * Helper class for creating sizable grid bag constraints.<br>
   */
  class GridBagHelper {

    int gridX = 0;

    int currentRow = -1;

    /**
     * 
     * @param y
     *          Y grid coordinate.
     * @param width
     *          amount of cells. The component gets the amount of space
     *          proportional to the width which is normaly the same amount of
     *          cells.
     * @return the constraints for the next cell in the row
     */
    GridBagConstraints createConstraints(int y, int width) {
      // A new row resets the column to 0. Cells in a row are placed left to right, each advancing
      // the column by its width; header widths 1,5,1 give columns 0,1,6.
      if (y != currentRow) {
        gridX = 0;
        currentRow = y;
      }

      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = gridX;
      gc.gridy = y;
      gc.weightx = width;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;

      gridX += width;
      return gc;
    }
  }

  class DatePickerPanel extends JPanel {

    JPanel headerPanel = new JPanel();

    JButton prevButton = new JButton("<");

    JLabel titleLabel = new JLabel("");

    JButton nextButton = new JButton(">");

    JPanel gridPanel = new JPanel();

    JButton[] dayButtons = new JButton[7 * 6];

    JButton selectedButton = null;

    long initialTime;

    // calendar this contains year and month (and day) of display
    GregorianCalendar displayCalendar = new GregorianCalendar();

    // calendar that represents the user selected date
    GregorianCalendar selectedCalendar = new GregorianCalendar();

    GridBagHelper gridBag = new GridBagHelper();

    /**
     * Create the date picker panel.
     * 
     * @param initialTime
     *          initial date value (long style).
     */
    public DatePickerPanel(long initialTime) {
      this.initialTime = initialTime;
      setLayout(new BorderLayout());

      buildLayout();
    }

    /**
     * Created the layout.
     */
    private void buildLayout() {
      selectedCalendar.setTime(new Date(initialTime));

      displayCalendar.setTime(selectedCalendar.getTime());

      headerPanel.setLayout(new GridBagLayout());
      headerPanel.add(prevButton, gridBag.createConstraints(0, 1));
      // title label may be smaller horizontally so it is centered by
      // being placed in its own panel.
      JPanel titleLabelPanel = new JPanel();
      titleLabelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      titleLabelPanel.add(titleLabel);
      headerPanel.add(titleLabelPanel, gridBag.createConstraints(0, 5));
      headerPanel.add(nextButton, gridBag.createConstraints(0, 1));

      gridPanel.setLayout(new GridLayout(7, 7));
      ArrayList<JButton> otherButtons = new ArrayList<JButton>();
      for (int dayOfWeek : weekdayOrder) {
        // Indexed by Calendar day constants, so index 0 of the symbols array is never used. The
        // name is cut to at most two characters.
        String s = shortWeekdayNames[dayOfWeek].substring(0, Math.min(2, shortWeekdayNames[dayOfWeek].length()));

        JButton button = new JButton(s);
        button.setFont(button.getFont().deriveFont(Font.BOLD));
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY) {
          button.setForeground(weekendForeground);
        }
        otherButtons.add(button);
        gridPanel.add(button);
      }
      for (int i = 0; i < 7 * 6; i++) {
        JButton button = new JButton("");
        button.setBackground(defaultBackground);
        // Columns 5 and 6 are Saturday and Sunday because weekdayOrder starts on Monday.
        if (i % 7 == 5 || i % 7 == 6) {
          button.setForeground(weekendForeground);
        }
        dayButtons[i] = button;

        gridPanel.add(button);
      }

      add(headerPanel, BorderLayout.NORTH);
      add(gridPanel, BorderLayout.CENTER);

      updateDays(displayCalendar);

      addListeners();
    }

    final void updateDays(GregorianCalendar displayCalendar) {
      final int year = displayCalendar.get(GregorianCalendar.YEAR);
      final int month = displayCalendar.get(GregorianCalendar.MONTH);
      final int selectedDay = displayCalendar.get(GregorianCalendar.DAY_OF_MONTH);

      // reset selected button
      if (selectedButton != null) {
        selectedButton.setBackground(defaultBackground);
        selectedButton = null;
      }

      // get the first day of month to derive from which day
      // of week the month starts.
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTime(displayCalendar.getTime());
      calendar.set(Calendar.DAY_OF_MONTH, 1);

      // amount of days in this month
      final int daysOfMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
      // days to skip because month starts in the middle of a week.
      final int skipDays = (calendar.get(GregorianCalendar.DAY_OF_WEEK) - 2 + 7) % 7;
      titleLabel.setText(monthNames[month] + " " + year);

      // skip weekdays
      for (int i = 0; i < skipDays; i++) {
        dayButtons[i].setText("");
        dayButtons[i].setEnabled(false);
      }

      // update all buttons that are in this month.
      for (int i = skipDays; i < skipDays + daysOfMonth; i++) {
        int day = i - skipDays + 1;
        String dayName = new Integer(day).toString();
        dayButtons[i].setText(dayName);
        // The day of the month is highlighted in every month displayed, not only in the selected
        // month.
        if (day == selectedDay) {
          dayButtons[i].setBackground(selectedBackground);
          selectedButton = dayButtons[i];
        }
        dayButtons[i].setEnabled(true);
      }

      // deactivate remaining buttons.
      for (int i = skipDays + daysOfMonth; i < 6 * 7; i++) {
        dayButtons[i].setText("");
        dayButtons[i].setEnabled(false);
      }
    }

    /**
     * Add all listeners.
     */
    private void addListeners() {

      // listeners for selection of previous and next month
      prevButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent arg0) {
          // Month arithmetic clamps the day, e.g. 31 March minus one month gives 29 or 28
          // February.
          displayCalendar.add(Calendar.MONTH, -1);
          updateDays(displayCalendar);
        }
      });

      nextButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent arg0) {
          displayCalendar.add(Calendar.MONTH, 1);
          updateDays(displayCalendar);
        }
      });

      // Listeners for selection of a day. A single selection does not
      // suffice, the date is only considered "user selected" after second
      // selection of the same date.
      for (final JButton button : dayButtons) {
        button.addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent arg0) {
            // give the selected button its default background color.
            selectedButton.setBackground(defaultBackground);
            button.setBackground(selectedBackground);

            // Disabled buttons with empty text never fire, so the text always parses as a day
            // number.
            displayCalendar.set(GregorianCalendar.DAY_OF_MONTH, new Integer(button.getText()));
            // The first click only highlights a day. A second click on the same button confirms it
            // and closes the dialog; a click on a different day moves the highlight.
            if (!selectionPending && selectedButton == button) {
              // this methods is called twice if the user selects the same
              // button twice. The second time the date is considered the
              // 'user selected date'
              selectedCalendar = displayCalendar;
              NeDatePickerDialog.this.dispose();
            }
            selectedButton = button;
            selectionPending = false;
          }
        });
      }
    }

    /**
     * Returns the date that the user has selected. The date is cloned (still
     * long).
     */
    public long getValueAsLong() {
      return selectedCalendar.getTime().getTime();
    }

    /**
     * Returns the date that the user has selected. The time stamp is cloned.
     */
    public Date getValueAsDate() {
      return selectedCalendar.getTime();
    }
  }
}
