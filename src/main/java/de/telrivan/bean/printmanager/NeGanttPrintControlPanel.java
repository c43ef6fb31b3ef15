package de.telrivan.bean.printmanager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*!
 *****************************************************************************
 *  The gantt options tool bar of the print preview: the printed time
 *  section, printing the nodes of that section only, the table columns
 *  printed and repeated, and stretching the chart to the pages. Changes are
 *  reported to the property change listeners by "printstarttime" and
 *  "printendtime" (Long), "optimizedprinting" and "stretchedpaging"
 *  (Boolean), "maintablecolumns" and "repeatedtablecolumns" (Integer).
 *****************************************************************************
 */
public class NeGanttPrintControlPanel extends JToolBar
{
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.bean.printmanager.NePrintManagerRes");

    private final JCheckBox optimizedPrintingBox = new JCheckBox(resourceBundle.getString("Section_nodes_only"));
    /**
     * No earliest or latest date until setMinStartTime and setMaxEndTime are called; the step
     * Calendar.DAY_OF_MONTH makes the arrows move by one day.
     */
    private final SpinnerDateModel startTimeModel = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
    private final SpinnerDateModel endTimeModel = new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH);
    /**
     * Value, minimum and maximum are all 0 until setMaxNumberOfTableColumns gives the limit.
     */
    private final SpinnerNumberModel mainColumnsModel = new SpinnerNumberModel(0, 0, 0, 1);
    private final SpinnerNumberModel repeatedColumnsModel = new SpinnerNumberModel(0, 0, 0, 1);
    private final JCheckBox stretchedPagingBox = new JCheckBox(resourceBundle.getString("Stretch_to_pages"));

    /** the table columns as set; -1 means not set: all columns printed, none repeated */
    private int mainNumberOfTableColumns = -1;
    private int repeatedNumberOfTableColumns = -1;
    /**
     * Stays 0 until the table's column count is known, which holds both spinners at 0.
     */
    private int maxNumberOfTableColumns = 0;

    /** set while an entry is changed by the program, so that it reports nothing */
    private boolean updating = false;

    /*!
     *****************************************************************************
     *  The constructor.
     *****************************************************************************
     */
    public NeGanttPrintControlPanel()
    {
        setFloatable(false);
        // Action events come only from the user, not from setSelected, so these check boxes need
        // no updating flag.
        optimizedPrintingBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean selected = optimizedPrintingBox.isSelected();
                // The old value is the negation of the new one so that the two differ;
                // firePropertyChange drops an event whose old and new values are equal.
                firePropertyChange("optimizedprinting", !selected, selected);
            }
        });
        stretchedPagingBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                boolean selected = stretchedPagingBox.isSelected();
                firePropertyChange("stretchedpaging", !selected, selected);
            }
        });
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel timeRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        JPanel tableRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        add(timeRow);
        add(tableRow);
        timeRow.add(new JLabel(resourceBundle.getString("From")));
        timeRow.add(createTimeSpinner(startTimeModel, "printstarttime"));
        timeRow.add(new JLabel(resourceBundle.getString("To")));
        timeRow.add(createTimeSpinner(endTimeModel, "printendtime"));
        timeRow.add(optimizedPrintingBox);
        tableRow.add(new JLabel(resourceBundle.getString("Table_columns")));
        tableRow.add(createSpinner(mainColumnsModel, "maintablecolumns"));
        tableRow.add(new JLabel(resourceBundle.getString("Repeated_columns")));
        tableRow.add(createSpinner(repeatedColumnsModel, "repeatedtablecolumns"));
        tableRow.add(stretchedPagingBox);
    }

    private JSpinner createTimeSpinner(SpinnerDateModel model, String event)
    {
        JSpinner spinner = createSpinner(model, event);
        // Shows the day only, matching the model's one-day step.
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
        return spinner;
    }

    /*!
     *****************************************************************************
     *  Creates a spinner that reports each value the user sets by the event, a
     *  date as its time (Long).
     *****************************************************************************
     */
    private JSpinner createSpinner(final SpinnerModel model, final String event)
    {
        JSpinner spinner = new JSpinner(model);
        model.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Skips the values set by setStartTime, setEndTime, setMinStartTime, setMaxEndTime
                // and showTableColumns.
                if (!updating)
                {
                    Object value = model.getValue();
                    // With null as the old value, every change is reported. A Date goes out as its
                    // time in milliseconds (Long), a column count as the model's Integer.
                    firePropertyChange(event, null, value instanceof Date ? new Long(((Date)value).getTime()) : value);
                }
            }
        });
        return spinner;
    }

    /**
     * setSelected fires no action event, so nothing is reported here.
     */
    public void setOptimizedPrinting(boolean optimizedPrinting)
    {
        optimizedPrintingBox.setSelected(optimizedPrinting);
    }

    public void setStretchedPaging(boolean stretchedPaging)
    {
        stretchedPagingBox.setSelected(stretchedPaging);
    }

    /*!
     *****************************************************************************
     *  Shows the start of the printed time section, without reporting it.
     *****************************************************************************
     */
    public void setStartTime(long startTime)
    {
        // The model calls its change listener within setValue, so the flag must be set before the
        // call and cleared after it.
        updating = true;
        startTimeModel.setValue(new Date(startTime));
        updating = false;
    }

    /*!
     *****************************************************************************
     *  Shows the end of the printed time section, without reporting it.
     *****************************************************************************
     */
    public void setEndTime(long endTime)
    {
        updating = true;
        endTimeModel.setValue(new Date(endTime));
        updating = false;
    }

    /*!
     *****************************************************************************
     *  Sets the earliest time either end of the section can be set to.
     *****************************************************************************
     */
    public void setMinStartTime(long minStartTime)
    {
        updating = true;
        // Both spinners get the same earliest time, so the end cannot be set before the earliest
        // start either.
        startTimeModel.setStart(new Date(minStartTime));
        endTimeModel.setStart(new Date(minStartTime));
        updating = false;
    }

    /*!
     *****************************************************************************
     *  Sets the latest time either end of the section can be set to.
     *****************************************************************************
     */
    public void setMaxEndTime(long maxEndTime)
    {
        updating = true;
        startTimeModel.setEnd(new Date(maxEndTime));
        endTimeModel.setEnd(new Date(maxEndTime));
        updating = false;
    }

    public void setMainNumberOfTableColumns(int mainNumberOfTableColumns)
    {
        this.mainNumberOfTableColumns = mainNumberOfTableColumns;
        // Recomputes both spinners, since limits and values are always set together.
        showTableColumns();
    }

    public void setRepeatedNumberOfTableColumns(int repeatedNumberOfTableColumns)
    {
        this.repeatedNumberOfTableColumns = repeatedNumberOfTableColumns;
        showTableColumns();
    }

    /*!
     *****************************************************************************
     *  Sets the number of columns of the table, the limit of both entries.
     *****************************************************************************
     */
    public void setMaxNumberOfTableColumns(int maxNumberOfTableColumns)
    {
        this.maxNumberOfTableColumns = maxNumberOfTableColumns;
        showTableColumns();
    }

    /*!
     *****************************************************************************
     *  Shows the table columns, without reporting them: all columns printed and
     *  none repeated where they are not set.
     *****************************************************************************
     */
    private void showTableColumns()
    {
        updating = true;
        mainColumnsModel.setMaximum(new Integer(maxNumberOfTableColumns));
        repeatedColumnsModel.setMaximum(new Integer(maxNumberOfTableColumns));
        // Example: with 5 table columns and nothing set, 5 columns are printed and 0 repeated;
        // after setMainNumberOfTableColumns(3), 3 are printed.
        mainColumnsModel.setValue(new Integer(mainNumberOfTableColumns < 0 ? maxNumberOfTableColumns : mainNumberOfTableColumns));
        repeatedColumnsModel.setValue(new Integer(repeatedNumberOfTableColumns < 0 ? 0 : repeatedNumberOfTableColumns));
        updating = false;
    }
}
