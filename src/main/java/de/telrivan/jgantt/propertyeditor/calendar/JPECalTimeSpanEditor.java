/*
 * A modal dialog for editing the span string of one NeITimeSpan. The constructor lays out a row
 * with a kind combo box and a span text pane, a panel holding one JPECalTimeSpanEditorTable for
 * the current kind, and OK and Cancel buttons. Choosing another kind writes that kind's remembered
 * span string into the time span at once and rebuilds the table. Cancel writes back the span
 * captured at construction, while OK only closes. applySpan copies the text pane's text into the
 * time span and then has the helper refresh the profile.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * This is the editor for  timespans.
 *
 */
public class JPECalTimeSpanEditor extends JDialog {

    /**
     * Shared with the tables and used for the dialog's owner (helper.editor), for classifying the
     * span's kind, and for refreshing the profile in applySpan.
     */
    JPECalHelper helper;

    /**
     * Label for the kind of time span.
     */
    private JLabel kindLabel = new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANEDITOR_KIND_OF_TIMESPAN"));
    /** Displays every timespan type and switches the view according to the selected type.*/
    private JComboBox kindComboBox = new JComboBox();

    /** Label with text "Span:". */
    private JLabel spanLabel = new JLabel("Span:");
    /** Textpane with span data of the selected timeSpan.*/
    JTextPane spanTextPane = new JTextPane();

    /**Panel including combobox for the options {@link JPECalTimeSpanEditor#kindComboBox}. */
    private JPanel inputPanel = new JPanel();

    /** Table for {@link JPECalTimeSpanEditor#timeSpan} of type {@link JPECalHelper.TimeSpanType}.*/
    JPECalTimeSpanEditorTable holidayTable, fixDateRangeTable, weekdayRangeTable, dayInYearTable, undefinedTable;

    /** {@link  JPEJGanttPropertyEditor} object. */
    JPEJGanttPropertyEditor propertyEditor;

    /** Panel containing {@link JPECalTimeSpanEditor#inputPanel}. */
    private JPanel contentPanel = new JPanel();

    /** Panel containing buttons OK and cancel. */
    private JPanel buttonPanel = new JPanel();

    /**
     * Component which contains the buttons.
     */
    private JComponent bottomPanel;
    /**
     * Fill tablePanel with respective table.
     */
    private JPanel tablePanel = new JPanel();
    /**
     * Selected timeSpan object.
     */
    private NeITimeSpan timeSpan;

    /**
     * Type of time span.
     */
    JPECalHelper.TimeSpanType timeSpanType;

    /** Original span, restored on cancel. */
    String originalSpan;

    /**
     * Default span data for each timeSpan type.
     */
    String holidaySpan = "Rosenmontag.*.*", fixDateRangeSpan = "1.1.2011-31.01.2011", weekdayRangeSpan = "Mittwoch.*.*", dayInYearSpan = "17.11.*";

    /**
     * Builds the modal dialog, owned by helper.editor. timeSpan must be non-null because its span
     * is read at once for the title and originalSpan. The combo box is filled and its starting
     * item selected before its listener is attached. That initial selection therefore fires no
     * rebuild and does not overwrite the span with a default.
     */
    public JPECalTimeSpanEditor(JPECalHelper helper, NeITimeSpan timeSpan) {
        super(helper.editor, true);
        this.helper = helper;
        this.timeSpan = timeSpan;
        setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALTIMESPANEDITOR_TITLE"), this.timeSpan.getSpan()));
        originalSpan = this.timeSpan.getSpan();
        propertyEditor = helper.editor;
        // Two equal rows: the content panel on top and the button panel below.
        setLayout(new GridLayout(2, 1));
        contentPanel.setLayout(new BorderLayout());
        //Layout of kindComboBox and the Text Pane with span data
        fillKindComboBox();
        inputPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        inputPanel.add(kindLabel);
        inputPanel.add(kindComboBox);
        inputPanel.add(spanLabel);
        spanTextPane.setText(this.timeSpan.getSpan());
        inputPanel.add(spanTextPane);
        tablePanel.setLayout(new GridLayout(1, 1));

        contentPanel.add(inputPanel, BorderLayout.NORTH);
        contentPanel.add(tablePanel, BorderLayout.CENTER);
        add(contentPanel);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // The content is 180 high and the table 110, which leaves 70 for the combo and span row
        // above the table.
        contentPanel.setPreferredSize(new Dimension(1230, 180));
        tablePanel.setPreferredSize(new Dimension(1230, 110));
        // The kind is decided once here. Only the block whose kind matches runs, so exactly one
        // table is added to tablePanel.
        timeSpanType = helper.getSpanType(timeSpan);
        // Default table for every timeSpan type.
        if (timeSpanType == JPECalHelper.TimeSpanType.HOLIDAY) {
            kindComboBox.setSelectedItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.HOLIDAY));
            holidayTable = new JPECalTimeSpanEditorTable(this, this.timeSpan);
            holidayTable.fillTable();
            holidaySpan = this.timeSpan.getSpan();
            tablePanel.add(holidayTable.getScrollPane());
        }
        if (timeSpanType == JPECalHelper.TimeSpanType.FIX_DATE_RANGE) {
            kindComboBox.setSelectedItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.FIX_DATE_RANGE));
            fixDateRangeTable = new JPECalTimeSpanEditorTable(this, this.timeSpan);
            fixDateRangeTable.fillTable();
            fixDateRangeSpan = this.timeSpan.getSpan();
            tablePanel.add(fixDateRangeTable.getScrollPane());
        }
        if (timeSpanType == JPECalHelper.TimeSpanType.WEEKDAY_RANGE) {
            kindComboBox.setSelectedItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.WEEKDAY_RANGE));
            weekdayRangeTable = new JPECalTimeSpanEditorTable(this, this.timeSpan);
            weekdayRangeTable.fillTable();
            weekdayRangeSpan = this.timeSpan.getSpan();
            tablePanel.add(weekdayRangeTable.getScrollPane());

        }
        if (timeSpanType == JPECalHelper.TimeSpanType.DAY_IN_YEAR) {
            kindComboBox.setSelectedItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.DAY_IN_YEAR));
            dayInYearTable = new JPECalTimeSpanEditorTable(this, this.timeSpan);
            dayInYearTable.fillTable();
            dayInYearSpan = this.timeSpan.getSpan();
            tablePanel.add(dayInYearTable.getScrollPane());
        }
        // UNDEFINED has no remembered string, so the span is neither copied nor later rewritten
        // for this kind.
        if (timeSpanType == JPECalHelper.TimeSpanType.UNDEFINED) {
            kindComboBox.setSelectedItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.UNDEFINED));
            undefinedTable = new JPECalTimeSpanEditorTable(this, this.timeSpan);
            undefinedTable.fillTable();
            tablePanel.add(undefinedTable.getScrollPane());
        }

        // change view if comboBox item is changed.
        kindComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String selection = (String) kindComboBox.getSelectedItem();
                // Clearing and resetting the 1x1 grid makes the newly built table's scroll pane
                // fill the panel alone.
                tablePanel.removeAll();
                tablePanel.setLayout(new GridLayout(1, 1));
                if (selection.equals(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.HOLIDAY))) {
                    // The model changes on selection, not on OK, so closing with OK keeps this
                    // value while Cancel reverts it.
                    timeSpan.setSpan(holidaySpan);
                    spanTextPane.setText(holidaySpan);
                    timeSpanType = JPECalHelper.TimeSpanType.HOLIDAY;
                    // The outer instance is passed explicitly because plain this here refers to
                    // the listener.
                    holidayTable = new JPECalTimeSpanEditorTable(JPECalTimeSpanEditor.this, timeSpan);
                    holidayTable.fillTable();

                    tablePanel.add(holidayTable.getScrollPane());
                }
                if (selection.equals(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.FIX_DATE_RANGE))) {
                    timeSpan.setSpan(fixDateRangeSpan);
                    spanTextPane.setText(fixDateRangeSpan);
                    timeSpanType = JPECalHelper.TimeSpanType.FIX_DATE_RANGE;
                    fixDateRangeTable = new JPECalTimeSpanEditorTable(JPECalTimeSpanEditor.this, timeSpan);
                    fixDateRangeTable.fillTable();

                    tablePanel.add(fixDateRangeTable.getScrollPane());
                }
                if (selection.equals(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.WEEKDAY_RANGE))) {
                    timeSpan.setSpan(weekdayRangeSpan);
                    spanTextPane.setText(weekdayRangeSpan);
                    timeSpanType = JPECalHelper.TimeSpanType.WEEKDAY_RANGE;
                    weekdayRangeTable = new JPECalTimeSpanEditorTable(JPECalTimeSpanEditor.this, timeSpan);
                    weekdayRangeTable.fillTable();
                    tablePanel.add(weekdayRangeTable.getScrollPane());
                }
                if (selection.equals(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.DAY_IN_YEAR))) {
                    timeSpan.setSpan(dayInYearSpan);
                    spanTextPane.setText(dayInYearSpan);
                    timeSpanType = JPECalHelper.TimeSpanType.DAY_IN_YEAR;
                    dayInYearTable = new JPECalTimeSpanEditorTable(JPECalTimeSpanEditor.this, timeSpan);
                    dayInYearTable.fillTable();
                    tablePanel.add(dayInYearTable.getScrollPane());
                }
                if (selection.equals(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.UNDEFINED))) {
                    // Unlike the other kinds, the span and text pane are left as they are, so the
                    // table shows whatever the previous kind last wrote.
                    timeSpanType = JPECalHelper.TimeSpanType.UNDEFINED;
                    undefinedTable = new JPECalTimeSpanEditorTable(JPECalTimeSpanEditor.this, timeSpan);
                    undefinedTable.fillTable();
                    tablePanel.add(undefinedTable.getScrollPane());
                }
                // Needed because components were removed and added after the dialog was laid out.
                refreshLayout();
            }
        });
        // OK_Button
        JButton okButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OK"));
        buttonPanel.add(okButton);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes without calling applySpan. The time span keeps whatever value the kind
                // switches or the table left in it.
                dispose();
            }
        });
        // Cancel Button
        JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Restores both the model and the text pane before closing, undoing every kind
                // switch made since the dialog opened.
                JPECalTimeSpanEditor.this.timeSpan.setSpan(originalSpan);
                spanTextPane.setText(originalSpan);
                dispose();
            }
        });
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(buttonPanel, BorderLayout.NORTH);
        bottomPanel.setBackground(Color.white);
        add(bottomPanel);
        // Sizes the dialog to 1268 by 600, a little wider than the 1230 content width set above.
        propertyEditor.setSizeOfChild(this, 1268, 600);

    }

    /**
     * Adds the items to kindComboBox
     */
    private void fillKindComboBox() {
        // The order of these calls is the order shown in the list. Selecting an item elsewhere
        // uses the same typeLabels lookups, so a label missing here could not be selected.
        kindComboBox.addItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.DAY_IN_YEAR));
        kindComboBox.addItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.FIX_DATE_RANGE));
        kindComboBox.addItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.HOLIDAY));
        kindComboBox.addItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.WEEKDAY_RANGE));
        kindComboBox.addItem(JPECalHelper.typeLabels.get(JPECalHelper.TimeSpanType.UNDEFINED));
    }

    /**
     * The text typed in the span pane wins over any value a kind switch wrote. The helper's
     * profile is refreshed only after the new span is set, and the same time span object is
     * returned.
     */
    NeITimeSpan applySpan() {
        timeSpan.setSpan(spanTextPane.getText());
        helper.refreshProfile();
        return timeSpan;
    }


    /**
     * Refreshes the layout of the dialog by briefly changing the background color
     * of the input panel and then enforcing a relayout.
     */
    private void refreshLayout() {
        // The background is set to red and reset in the same call, so no red frame is painted. The
        // saved color c is what keeps the panel's look unchanged before the forced relayout.
        Color c = inputPanel.getBackground();
        inputPanel.setBackground(Color.red);
        inputPanel.setBackground(c);
        JPEGlobals.enforceReLayout(this);
    }
}
