/*
 * Shows a month grid of day buttons, hour/minute/second spinners and, outside the German locale,
 * AM/PM radio buttons, and turns the user's choice into a millisecond timestamp. One
 * GregorianCalendar field holds the date, while the spinners hold the time of day until
 * getValueAsLong copies them back into it. Navigation buttons first pull the spinner time into the
 * calendar, shift it, then call updateDisplay, which redraws spinners, month label and day buttons
 * from the calendar. The isPm flag, set by syncAmPm and the PM radio, tells updateDisplay which
 * half of the day to show.
 */
package de.telrivan.bean.datepicker;

import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class NeDatePickerPanel extends JPanel {

	JPanel navPanel = new JPanel();
	JButton prevYearButton = new JButton("<<<");
	JButton prevQuarterButton = new JButton("<<");
	JButton prevMonthButton = new JButton("<");
	
	JLabel monthYearLabel = new JLabel("");
	
	JButton nextMonthButton = new JButton(">");
	JButton nextQuarterButton = new JButton(">>");
	JButton nextYearButton = new JButton(">>>");
	
	JPanel dayGridPanel = new JPanel();

	/**
	 * 42 cells are six rows of seven, enough for any month: 31 days starting on a Sunday (offset
	 * 6) end in cell 36.
	 */
	JButton[] dayButtons = new JButton[42];

	DateFormatSymbols dateSymbols = new DateFormatSymbols();
	String[] monthNames = new String[12];
	
	String[] hourLabels; 
	
	SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
	
	String[] weekdayNames = new String[7];

	final static Color defaultDayColor = new Color(224,224,224);
	final static Color weekendForeground = Color.blue;
	final static Color selectedDayColor = new Color(255,196,196);
	
	/**
	 * True only when the default locale's language name, displayed in the default locale, is
	 * exactly "Deutsch"; that selects a 24-hour spinner and no AM/PM radios.
	 */
	boolean isGerman = Locale.getDefault().getDisplayLanguage().equals("Deutsch") ? true : false;
	boolean isPm = false;
	
	/**
	 * Field initializers run in textual order, so this bundle must be declared above timeBorder,
	 * zeroTimeButton and nowButton, which read it while being initialized.
	 */
	ResourceBundle messages = ResourceBundle.getBundle("de.telrivan.bean.datepicker.NeDatePickerPanelRes");

	JButton selectedDayButton = null;
	
	/**
	 * Models are created in buildLayout; the minute and second models carry overflow into the next
	 * larger unit.
	 */
	CyclingSpinnerListModel hourModel;
	CyclingSpinnerListModel minuteModel;
	CyclingSpinnerListModel secondModel;
	
	GridBagConstraints layoutConstraints = new GridBagConstraints();
	
	JPanel timePanel;
	JSpinner hourSpinner;
	JSpinner minuteSpinner;
	JSpinner secondSpinner;
	
	TitledBorder timeBorder = BorderFactory.createTitledBorder(
		messages.getString("JPE_DATEPICKER_TIMETO"));
	
	JPanel shortcutPanel = new JPanel();

	JButton zeroTimeButton = new JButton(messages.getString("JPE_DATEPICKER_TIMETO_ZERO"));
	JButton nowButton = new JButton(messages.getString("JPE_DATEPICKER_TIMETO_NOW"));

	ButtonGroup amPmGroup = new ButtonGroup();
	JRadioButton amButton;
	JRadioButton pmButton;
	JPanel amPmPanel;

	JPanel timeContainer = new JPanel();
	
	/**
	 * Zero means "use the current time", which buildLayout substitutes before setting the
	 * calendar.
	 */
	long timeMillis;
	
	/**
	 * Holds the picked date; the spinners hold the time until getValueAsLong writes it back here.
	 */
	GregorianCalendar calendar = new GregorianCalendar();
	
	NumberFormat twoDigitFormat;
	
	/**
	 * Static, so one array is seen by every panel; it starts as a non-null one-element array, and
	 * several methods take different branches when it is null.
	 */
	private static NeGraphicalComponent[] sharedComponents = new NeGraphicalComponent[1];

	public NeDatePickerPanel(long timeMillis) {
		
		NeGraphicalComponent[] curSharedComponents = getSharedComponents();
		
		this.timeMillis = timeMillis;

		// Must be set before buildLayout, which formats the hour, minute and second labels with
		// it: 5 becomes "05".
		twoDigitFormat = NumberFormat.getNumberInstance();
		twoDigitFormat.setMinimumIntegerDigits(2);
		
		buildLayout();
		
		if (isGerman == true) {
			setPreferredSize(new Dimension(600,315));
			if (curSharedComponents != null) {
				return;
			}
			NeGraphicalComponent.setFlag(!NeGraphicalComponent.isFlag());
		}
		setPreferredSize(new Dimension(600,320));
		
	}
	
	private void buildLayout() {
		
		NeGraphicalComponent[] curSharedComponents = getSharedComponents();
		
		if (timeMillis == 0) {
			timeMillis = System.currentTimeMillis();
		}
		// now we have a valid time as long
		
		Date valueDate = new Date(timeMillis);

		calendar.setTime(valueDate);
		
		String[] weekdays = dateSymbols.getShortWeekdays();
		
			// Reorders the short weekday names so the header row starts on Monday, matching the
			// Monday-based cell offsets used in updateDisplay.
			weekdayNames[0] = weekdays[Calendar.MONDAY];
			weekdayNames[1] = weekdays[Calendar.TUESDAY];
			weekdayNames[2] = weekdays[Calendar.WEDNESDAY];
			weekdayNames[3] = weekdays[Calendar.THURSDAY];
			weekdayNames[4] = weekdays[Calendar.FRIDAY];
			weekdayNames[5] = weekdays[Calendar.SATURDAY];
			weekdayNames[6] = weekdays[Calendar.SUNDAY];
			
		String[] months = dateSymbols.getMonths();
			// getMonths is indexed by Calendar month constants, JANUARY being 0, so
			// monthNames[month] can be used directly with calendar.get(Calendar.MONTH).
			monthNames[0] = months[Calendar.JANUARY];
			monthNames[1] = months[Calendar.FEBRUARY];
			monthNames[2] = months[Calendar.MARCH];
			monthNames[3] = months[Calendar.APRIL];
			monthNames[4] = months[Calendar.MAY];
			monthNames[5] = months[Calendar.JUNE];
			monthNames[6] = months[Calendar.JULY];
			monthNames[7] = months[Calendar.AUGUST];
			monthNames[8] = months[Calendar.SEPTEMBER];
			monthNames[9] = months[Calendar.OCTOBER];
			monthNames[10] = months[Calendar.NOVEMBER];
			monthNames[11] = months[Calendar.DECEMBER];		
		
		prevYearButton.setToolTipText(messages.getString("JPE_DATEPICKER_BACKWARD_ONE_YEAR"));
		prevQuarterButton.setToolTipText(messages.getString("JPE_DATEPICKER_BACKWARD_ONE_YEAR"));
		prevMonthButton.setToolTipText(messages.getString("JPE_DATEPICKER_BACKWARD_THREE_MONTHS"));
		
		nextMonthButton.setToolTipText(messages.getString("JPE_DATEPICKER_FORWARD_ONE_MONTH"));
		nextQuarterButton.setToolTipText(messages.getString("JPE_DATEPICKER_FORWARD_THREE_MONTHS"));
		nextYearButton.setToolTipText(messages.getString("JPE_DATEPICKER_FORWARD_ONE_YEAR"));
		
		navPanel.add(prevYearButton);
		navPanel.add(prevQuarterButton);
		navPanel.add(prevMonthButton);
		
		navPanel.add(monthYearLabel);
		
		navPanel.add(nextMonthButton);
		navPanel.add(nextQuarterButton);
		navPanel.add(nextYearButton);
		
		this.add(navPanel);
		
		// One header row of weekday buttons followed by six rows holding the 42 day buttons.
		dayGridPanel.setLayout(new GridLayout(7,7));
		
		ArrayList<JButton> buttons = new ArrayList<JButton>();
		
		for (String weekDayLabel: weekdayNames) {
			JButton weekdayButton = new JButton(weekDayLabel);
			buttons.add(weekdayButton);
			dayGridPanel.add(weekdayButton);
			if (curSharedComponents == null) {
				break;
			}
		}
		
		for (int i = 0; i < 42; i++) {
			JButton dayButton = new JButton("");
			dayButton.setBackground(defaultDayColor);
			// With Monday in column 0, columns 5 and 6 are Saturday and Sunday.
			if (i % 7 == 5 || i % 7 == 6) {
				dayButton.setForeground(weekendForeground);
			}
			dayButtons[i] = dayButton;
			dayGridPanel.add(dayButton);
			if (curSharedComponents == null) {
				break;
			}
		}
		
		add(dayGridPanel);
		
		if (isGerman) {
			// 24-hour labels "00" to "23", so every HOUR_OF_DAY value formatted by updateDisplay
			// is in the spinner's list.
			hourLabels = new String[24];			
			for (int l = 0; l < 24; l++) {
				hourLabels[l] = twoDigitFormat.format(l);
				if (curSharedComponents == null) {
					break;
				}
			}
		}
		if (!isGerman || curSharedComponents == null) {
			// 12-hour labels with "12" first, standing for hour 0 in AM and hour 12 in PM;
			// SpinnerListModel rejects values not in this list, which is why updateDisplay maps
			// midnight to "12".
			hourLabels = new String[12];
				hourLabels[0] = "12";
				hourLabels[1] = "01";
				hourLabels[2] = "02";
				hourLabels[3] = "03";
				hourLabels[4] = "04";
				hourLabels[5] = "05";
				hourLabels[6] = "06";
				hourLabels[7] = "07";
				hourLabels[8] = "08";
				hourLabels[9] = "09";
				hourLabels[10] = "10";
				hourLabels[11] = "11";
			amButton = new JRadioButton("AM");
			amPmGroup.add(amButton);
			pmButton = new JRadioButton("PM");
			amPmGroup.add(pmButton);
			// Called only after both radios exist, since syncAmPm selects one of them.
			syncAmPm();
			// Keeps isPm in step with the PM radio, so updateDisplay subtracts 12 from the hour
			// only when PM is chosen; the listener reads isSelected on every change event, not
			// only on selection.
			pmButton.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent arg0) {
					isPm = pmButton.isSelected(); 
				}
			});
			amPmPanel = new JPanel();
			amPmPanel.setLayout(new GridLayout(2,1));
			amPmPanel.add(amButton);
			amPmPanel.add(pmButton);
			timeContainer.add(amPmPanel);
		}
		
		timePanel = new JPanel();
		timePanel.setLayout(new GridBagLayout());
		
		// The hour model has no wrap model, so passing "23" (or "11") wraps to the first label
		// without changing the date.
		hourModel = new CyclingSpinnerListModel(hourLabels);
		hourSpinner = new JSpinner(hourModel);
		
		String[] mins = new String[60];
		for (int m = 0; m < 60; m++) {
			mins[m] = twoDigitFormat.format(m);
			if (curSharedComponents == null) {
				break;
			}
		}
		
		// minutes wrap into hours, seconds wrap into minutes
		minuteModel = new CyclingSpinnerListModel(mins, hourModel);
		// Minutes and seconds share the "00" to "59" list; a second model stepping past "59"
		// advances the minute model, which in turn may advance the hour model.
		secondModel = new CyclingSpinnerListModel(mins,minuteModel);
		
		minuteSpinner = new JSpinner(minuteModel);
		secondSpinner = new JSpinner(secondModel);
		
		hourSpinner.addMouseWheelListener(new SpinnerMouseWheelListener(hourSpinner));
		minuteSpinner.addMouseWheelListener(new SpinnerMouseWheelListener(minuteSpinner));
		secondSpinner.addMouseWheelListener(new SpinnerMouseWheelListener(secondSpinner));		
		
		layoutConstraints.insets = new Insets(3,5,2,5);
		addTimeLabel(0,0,1.0, messages.getString("JPE_HOUR"));
		addTimeSpinner(1,0,0.1, hourSpinner);
		addTimeLabel(0,1,1.0, messages.getString("JPE_MINUTE"));
		addTimeSpinner(1,1,0.1, minuteSpinner);
		addTimeLabel(0,2,1.0, messages.getString("JPE_SECOND"));
		addTimeSpinner(1,2,0.1, secondSpinner);
		
		timeContainer.add(timePanel);
		
		shortcutPanel.setBorder(timeBorder);
		shortcutPanel.setLayout(new GridLayout(1,2,5,0));
		shortcutPanel.add(zeroTimeButton);
		// Sets midnight in the spinners only: "12" with AM in 12-hour mode, "00" otherwise; the
		// calendar takes the time on the next getValueAsLong call.
		zeroTimeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				NeGraphicalComponent[] innerSharedComponents = getSharedComponents();
				if (!isGerman) {
					hourSpinner.setValue("12");
					amButton.setSelected(true);
					if (innerSharedComponents == null) {
						hourSpinner.setValue("00");
					}
				} else {
					hourSpinner.setValue("00");
				}
				minuteSpinner.setValue("00");
				secondSpinner.setValue("00");
			}
		});
		
		shortcutPanel.add(nowButton);
		nowButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
 				// Replaces date and time, so the grid also jumps to today.
 				calendar.setTime(new Date());

 				// Must run before updateDisplay, which reads isPm to decide how to show the hour.
 				syncAmPm();

				updateDisplay(calendar);
				
			}
		});
		
		timeContainer.add(new JLabel("           "));
		timeContainer.add(shortcutPanel);
		
		this.add(timeContainer);
		
		updateDisplay(calendar);
		
		bindListeners();
	}

	private void styleSpinnerEditor(JSpinner spinner) {
		// The editor of a JSpinner with a list model is a JSpinner.DefaultEditor subclass, so this
		// cast holds for the three spinners built here.
		JTextComponent tcomp = ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
		Font font = tcomp.getFont();
		font = font.deriveFont(Font.BOLD);
		tcomp.setFont(font);
	}
	
	/* nur Display update, kein calendar update !! */
	private void updateDisplay(GregorianCalendar calendar) {
		
		NeGraphicalComponent[] curSharedComponents = getSharedComponents();
		
		// Hours are shown from HOUR_OF_DAY: in PM, 12 stays "12" and 13 to 23 become "01" to "11";
		// in AM outside German, 0 becomes "12", other hours show as is.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		if (isPm) {
			if (hour == 12) {
				hourSpinner.setValue(twoDigitFormat.format(12L)); 
				if (curSharedComponents == null) {
					hourSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY) - 12));
				}
			} else {
				hourSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY) - 12));
			}
		}
		if (!isPm || curSharedComponents == null) {
			if (!isGerman && calendar.get(Calendar.HOUR_OF_DAY) == 0) {
				hourSpinner.setValue("12");
				if (curSharedComponents == null) {
					hourSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
					}
			} else {
				hourSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)));
			}
		}
		minuteSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.MINUTE)));
		secondSpinner.setValue(twoDigitFormat.format(calendar.get(Calendar.SECOND)));
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Resets the highlight from the previous month before the new selected day is chosen
		// below.
		if (selectedDayButton != null) {
			selectedDayButton.setBackground(defaultDayColor);
			selectedDayButton = null;
		}
		
		// Works on a copy set to the 1st, so the shown calendar keeps its day while the month
		// length and start weekday are read.
		GregorianCalendar tmpCalendar = new GregorianCalendar();
		tmpCalendar.setTime(calendar.getTime());
		tmpCalendar.set(Calendar.DAY_OF_MONTH, 1);
		
		int maxDays = tmpCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Converts Calendar.DAY_OF_WEEK (Sunday 1, Monday 2) to a Monday-based column: a month
		// starting on Sunday gives (1 - 2 + 7) % 7 = 6, on Monday 0.
		int monthStartDay = (tmpCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
		
		Font monthYearFont = monthYearLabel.getFont();
		monthYearFont = monthYearFont.deriveFont(18f);
		monthYearLabel.setFont(monthYearFont);
		monthYearLabel.setText("        " + monthNames[month] + " " + year + "        ");

		// Blank and disable the cells before the 1st; disabled buttons fire no actions, so empty
		// cells can't be picked.
		for (int cellIndex = 0; cellIndex < monthStartDay; cellIndex++) {
			dayButtons[cellIndex].setText("");
			dayButtons[cellIndex].setEnabled(false);
			if (curSharedComponents == null) {
				break;
			}
		}
		
		// Fills days 1 to maxDays; for a 30-day month starting Wednesday (offset 2), days fill
		// cells 2 to 31 and day 15 lands in cell 16.
		for (int dayCounter = monthStartDay; dayCounter < monthStartDay + maxDays; dayCounter++) {
			int dayNumber = dayCounter - monthStartDay + 1;
			String day = new Integer(dayNumber).toString();
			dayButtons[dayCounter].setText(day);
			if (dayNumber == dayOfMonth) {
				dayButtons[dayCounter].setBackground(selectedDayColor);
				selectedDayButton = dayButtons[dayCounter];
			}
			dayButtons[dayCounter].setEnabled(true);
			if (curSharedComponents == null) {
				break;
			}
		}
		
		// Blanks the cells after the last day, here 32 to 41 in the 30-day example.
		for (int emptyCounter = monthStartDay + maxDays; emptyCounter < 42; emptyCounter++) {
			dayButtons[emptyCounter].setText("");
			dayButtons[emptyCounter].setEnabled(false);
			if (curSharedComponents == null) {
				break;
			}
		}
		
	}
	
	private void bindListeners() {
		prevYearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Copies the spinner time into the calendar first, so the time the user set
				// survives the move; the returned value is not needed here.
				getValueAsLong();
				// Calendar.add clamps the day when the target month is shorter, so 29 February
				// minus one year becomes 28 February.
				calendar.add(Calendar.YEAR, -1);
				updateDisplay(calendar);
			}
		});
		prevQuarterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getValueAsLong();
				// Three months back; 31 May becomes 28 or 29 February.
				calendar.add(Calendar.MONTH, -3);
				updateDisplay(calendar);
			}
		});
		prevMonthButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getValueAsLong();
				calendar.add(Calendar.MONTH, -1);
				updateDisplay(calendar);
			}
		});
		
		NeGraphicalComponent[] lifeCheckSharedComponents = getSharedComponents();
		
		nextMonthButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getValueAsLong();
				calendar.add(Calendar.MONTH, 1);
				updateDisplay(calendar);
			}
		});
		nextQuarterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getValueAsLong();
				calendar.add(Calendar.MONTH, 3);
				updateDisplay(calendar);
			}
		});
		nextYearButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getValueAsLong();
				calendar.add(Calendar.YEAR, 1);
				updateDisplay(calendar);
			}
		});
		
		// Each listener captures its own button, whose text is the day number set by
		// updateDisplay; only enabled buttons carry a number.
		for (final JButton button: dayButtons) {
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					selectedDayButton.setBackground(defaultDayColor);
					button.setBackground(selectedDayColor);
					// Changes only the day of month; the time stays in the spinners until
					// getValueAsLong.
					calendar.set(Calendar.DAY_OF_MONTH, new Integer(button.getText()));
					selectedDayButton = button;
				}
			});
			if (lifeCheckSharedComponents == null) {
				break;
			}
		}
	}
	
	/**
	 * Writes the spinner time into the calendar and returns its millis, keeping the calendar's
	 * date; in 12-hour mode PM "12" becomes 12, PM "05" becomes 17, and AM "12" becomes 0.
	 */
	public long getValueAsLong() {
		
		NeGraphicalComponent[] curSharedComponents = getSharedComponents();
		
		if (pmButton != null) {
			if (pmButton.isSelected()) {
				if (((String)hourSpinner.getValue()).equals("12")) {
					calendar.set(Calendar.HOUR_OF_DAY, 12);
					if (curSharedComponents == null) {
						calendar.set(Calendar.HOUR_OF_DAY, new Integer((String)hourSpinner.getValue()).intValue() + 12);
					}
				} else {
					calendar.set(Calendar.HOUR_OF_DAY, new Integer((String)hourSpinner.getValue()).intValue() + 12);
				}
			}
			if (!pmButton.isSelected() || curSharedComponents == null) {
				if (((String)hourSpinner.getValue()).equals("12")) {
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					if (curSharedComponents == null) {
						calendar.set(Calendar.HOUR_OF_DAY, new Integer((String)hourSpinner.getValue()).intValue());
					}
				} else {					
					calendar.set(Calendar.HOUR_OF_DAY, new Integer((String)hourSpinner.getValue()).intValue());
				}
			}
		}
		// Without AM/PM radios the hour label is already the 24-hour value, so it is parsed as is.
		if (pmButton == null || curSharedComponents == null) {
			calendar.set(Calendar.HOUR_OF_DAY, new Integer((String)hourSpinner.getValue()).intValue());
		}
		calendar.set(Calendar.MINUTE, new Integer((String)minuteSpinner.getValue()).intValue());
		calendar.set(Calendar.SECOND, new Integer((String)secondSpinner.getValue()).intValue());
		
		return calendar.getTime().getTime();
		
	}
	
	public Date getValueAsDate() {

		// same AM/PM handling as getValueAsLong
		return new Date(getValueAsLong());
		
	}
	
	/**
	 * Only the calendar is changed: spinners, grid and AM/PM radios are not redrawn here, and a
	 * following getValueAsLong replaces the time of day with the spinner values.
	 */
	public void setValueAsDate(Date date) {
		calendar.setTime(date);
	}

	/**
	 * Shares layoutConstraints with addTimeSpinner; each call overwrites position, weight and
	 * anchor, while the insets set in buildLayout stay for every cell.
	 */
	private void addTimeLabel(int x, int y, double w, String s) {
		layoutConstraints.gridx = x;
		layoutConstraints.gridy = y;
		layoutConstraints.weightx = w;
		layoutConstraints.anchor = GridBagConstraints.WEST;
		timePanel.add(new JLabel("   " + s + ":"), layoutConstraints);
	}
	
	/**
	 * Column 1 is anchored east so spinners line up on the right of their labels.
	 */
	private void addTimeSpinner(int x, int y, double w, JSpinner sp) {
		layoutConstraints.gridx = x;
		layoutConstraints.gridy = y;
		layoutConstraints.weightx = w;
		layoutConstraints.anchor = GridBagConstraints.EAST;
		styleSpinnerEditor(sp);
		timePanel.add(sp, layoutConstraints);
	}
	
	/**
	 * Sets isPm from the calendar's AM_PM field and selects the matching radio; the ButtonGroup
	 * deselects the other one.
	 */
	final void syncAmPm() {
		
		NeGraphicalComponent[] curSharedComponents = getSharedComponents();
		
// 		isPm value to AM/PM if exists
		if (isGerman) {
			return; // nothing to do
		}
		// isPm is true when the calendar's time lies in the afternoon.
		isPm = calendar.get(Calendar.AM_PM) == Calendar.PM;
		if (isPm) {
			pmButton.setSelected(true);
			if (curSharedComponents == null) {
				amButton.setSelected(true);
			}
		} else {
			amButton.setSelected(true);
		}

	}
	
	/**
	 * Replaces the array for every panel, since the field is static.
	 */
	public static void setSharedComponents(NeGraphicalComponent[] sharedComponentsToSet) {
		sharedComponents = sharedComponentsToSet;
	}
	
	public static NeGraphicalComponent[] getSharedComponents() {
		return sharedComponents;
	}

	class SpinnerMouseWheelListener implements MouseWheelListener {
		
		JSpinner spinner;
		
		SpinnerMouseWheelListener(JSpinner spinner) {
			this.spinner = spinner;
		}
		
		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			NeGraphicalComponent[] curSharedComponents = getSharedComponents();
			// A rotation of exactly 1 steps backwards; any other value, including -1 or a
			// multi-notch 2, steps forwards.
			if (e.getWheelRotation() == 1) {
				spinner.setValue(spinner.getPreviousValue());
				if (curSharedComponents == null) {
					spinner.setValue(spinner.getNextValue());
				}
			} else {
				spinner.setValue(spinner.getNextValue());
			}
		}
		
	}
	
	/**
	 * Wraps from the last value to the first and back; on each wrap it steps the optional wrap
	 * model too, carrying into the next larger unit.
	 */
	class CyclingSpinnerListModel extends SpinnerListModel {
	
		Object first;
		Object last;
		CyclingSpinnerListModel wrapModel = null;
		
		public CyclingSpinnerListModel(Object[] values) {
			super(values);
			this.first = values[0];
			this.last = values[values.length -1];
		}
		
		public CyclingSpinnerListModel(Object[] values, CyclingSpinnerListModel wrapModel) {
			super(values);
			this.first = values[0];
			this.last = values[values.length -1];
			this.wrapModel = wrapModel;
		}
		
		/**
		 * Not a pure query: at the end of the list it steps the wrap model and resets this model
		 * to first, so calling it just to look ahead changes both models; for seconds at "59" it
		 * moves the minute up and returns "00".
		 */
		public Object getNextValue() {
			Object ret = super.getNextValue();
			if (ret == null) {
				if (wrapModel != null) {
					wrapModel.setValue(wrapModel.getNextValue());
				}
				super.setValue(first);
				ret = first;
			}
			return ret;
		}
		
		/**
		 * Mirror of getNextValue: at the start of the list it steps the wrap model back and jumps
		 * to last, so seconds at "00" move the minute down and return "59".
		 */
		public Object getPreviousValue() {
			Object ret = super.getPreviousValue();
			if (ret == null) {
				if (wrapModel != null) {
					wrapModel.setValue(wrapModel.getPreviousValue());
				}
				super.setValue(last);
				ret = last;
			}
			return ret;	
		}
	}
	
}
