/*
 * Builds the Swing property table used to edit one calendar time span: one row each for the
 * activity, the type-specific span fields and the SpanID, plus a value column, an edit-button
 * column and a remarks column. fillTable rebuilds the model from the time span on every change, so
 * the NeITimeSpan is the source of truth and the table is a view of it. Values change either
 * through combo boxes in the value column (ValueColEditor) or through dialogs opened from the
 * edit-button column (EditColEditor); both write to the time span, the model and the editor's span
 * text pane, then refresh the remarks. A static state field, read through getState and
 * getDisplayMode, selects between two branches in the filling, editing and rendering code.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JPECalTimeSpanEditorTable {

    /**
     * Shared with the property editor, so each label key resolves to the same localized text used
     * elsewhere in the dialog.
     */
    private static final ResourceBundle resourceBundle =
            JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

    /**
     * Besides being the header texts, these strings are the column identifiers that fillTable
     * passes to table.getColumn, because PropertyModel reports them as its column names.
     */
    String[] columnTitles = new String[4];
    /**
     * The header's original default renderer, kept so the bold header renderer can delegate to it
     * instead of to itself.
     */
    private TableCellRenderer headerRenderer = null;
    /**
     * Selects which rows fillTable builds and which editors the value and edit columns offer;
     * copied from the owning editor once in the constructor.
     */
    JPECalHelper.TimeSpanType spanType;
    /**
     * Supplies date formatting and the holiday and weekday parts of the span text for display and
     * editing.
     */
    JPECalHelper helper;
    /**
     * The span being edited; every editor path writes its new value here before fillTable redraws
     * from it.
     */
    NeITimeSpan timeSpan;
    JPECalTimeSpanEditor editor;
    ArrayList<NePProperty> properties = new ArrayList<>();
    String pendingText = null;
    /**
     * Running row index during fillTable; after a fill it equals the number of rows written, which
     * matches the row count passed to PropertyModel.
     */
    int row = 0;
    /**
     * Index of the SpanID row, which is always the last row, so it is 3 for fixed date and weekday
     * ranges, 2 for day-in-year and holiday, and 1 for any other span type.
     */
    int spanRow = 0;
    /**
     * The activity row is always the first row in every layout, so the activity editors and the
     * working-time remark use this fixed index.
     */
    final int defaultRow = 0;

    /**
     * Read by the cell renderer on every paint so disabled rows are drawn differently; setDisabled
     * changes it and refills the table.
     */
    private boolean disabled = false;
    JTable table;
    JScrollPane scrollPane;
    JGantt gantt;

    /*
     * Global state from which getDisplayMode() is derived.
     */
    private static int state;

    static {
        // At class initialization the field still holds Java's default 0, so this block always
        // stores 52 first; getDisplayMode then returns 0 unless setState(0) is called later.
        if (getState() == 0) {
            setState(52);
        }
    }

    /**
     * Creates a new instance of JPECalTimeSpanEditorTable
     */
    public JPECalTimeSpanEditorTable(JPECalTimeSpanEditor editor,
                                     NeITimeSpan timeSpan) {
        // The helper and gantt are taken from the editor, so the editor must have its helper set
        // before this table is created.
        this.editor = editor;
        this.helper = editor.helper;
        this.gantt = helper.gantt;

        this.timeSpan = timeSpan;
        this.spanType = editor.timeSpanType;

        // Column 2 has a fixed one-letter title instead of a bundle entry; it holds the edit
        // buttons.
        columnTitles[0] = resourceBundle.getString("JPE_PROPERTY");
        columnTitles[1] = resourceBundle.getString("JPE_VALUE");
        columnTitles[2] = "E";
        columnTitles[3] = resourceBundle.getString("JPE_REMARKS");

        // The model is not set here; fillTable installs a fresh PropertyModel each time, so
        // fillTable must run before the table shows any rows.
        table = new JTable();
        table.setRowHeight(25);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Registered for Object.class, so every cell not given its own renderer, whatever the
        // value type, is drawn by PropertyTableCellRenderer.
        table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());

        JTableHeader tableHeader = table.getTableHeader();
        // Must be read before the next line replaces the default renderer; otherwise the bold
        // renderer would get itself back and recurse.
        headerRenderer = tableHeader.getDefaultRenderer();
        tableHeader.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
        // Keeps the header's computed preferred width and only forces its height to 25, matching
        // the row height set above.
        tableHeader.setPreferredSize(
                new Dimension((int) tableHeader.getPreferredSize().getWidth(),
                        25));

        table.setSize(new Dimension(1268, 1000));
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The table is shown only through this scroll pane, which callers get from getScrollPane.
        scrollPane.setViewportView(table);
    }

    /**
     * Fills the calendar table.
     */
    public void fillTable() {

        // With the default nonzero state this is 0, so each type block below ends the labeled
        // block with its break and the generic two-row layout runs only for span types without a
        // block.
        int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();

        // current row will be increased as we add data
        row = 0;

    /*
     * depending on the span type value and name cells have to be filled differently.
     * The setModel describes the table layout.
     */
        fill:
        {
            // Each block first installs a model sized to its own rows plus the SpanID row; for
            // example, a fixed date range writes activity, start and end into rows 0 to 2, leaving
            // row 3 for the SpanID.
            if (spanType == JPECalHelper.TimeSpanType.FIX_DATE_RANGE) {
                // Replacing the model drops all existing columns and their editors, renderers and
                // widths, which is why these are set again at the end of this method.
                table.setModel(new PropertyModel(4));
                TableModel tm = table.getModel();
                tm.setValueAt("  Activity", row, 0);
                tm.setValueAt(timeSpan.getActivity(), row, 1);
                row++;
                tm.setValueAt("  SpanStart", row, 0);
                tm.setValueAt(helper.formatDate(timeSpan.getStart()), row, 1);
                row++;
                tm.setValueAt("  SpanEnd", row, 0);
                tm.setValueAt(helper.formatDate(timeSpan.getEnd()), row, 1);
                row++;
                // Leaves the labeled block, so later type checks and the generic model are skipped
                // and the data just written stays in the table.
                if (displayMode == 0) break fill;
            }
            // Only the day and month of the start are shown, since this span type repeats yearly.
            if (spanType == JPECalHelper.TimeSpanType.DAY_IN_YEAR) {
                table.setModel(new PropertyModel(3));
                TableModel tm = table.getModel();
                tm.setValueAt("  Activity", row, 0);
                tm.setValueAt(timeSpan.getActivity(), row, 1);
                row++;
                tm.setValueAt("  SpanStart", row, 0);
                tm.setValueAt(helper.formatDayMonth(timeSpan.getStart()), row, 1);
                row++;
                if (displayMode == 0) break fill;
            }
            // Shows only the holiday prefix of the span text; the editors append ".*" back when
            // storing it.
            if (spanType == JPECalHelper.TimeSpanType.HOLIDAY) {
                table.setModel(new PropertyModel(3));
                TableModel tm = table.getModel();
                tm.setValueAt("  Activity", row, 0);
                tm.setValueAt(timeSpan.getActivity(), row, 1);
                row++;
                tm.setValueAt("  Holiday", row, 0);
                tm.setValueAt(helper.getHolidayPrefix(timeSpan), row, 1);
                row++;
                if (displayMode == 0) break fill;
            }
            // The last weekday may come back empty from the helper; the editors treat an empty end
            // as a single-day span.
            if (spanType == JPECalHelper.TimeSpanType.WEEKDAY_RANGE) {
                table.setModel(new PropertyModel(4));
                TableModel tm = table.getModel();
                tm.setValueAt("  Activity", row, 0);
                tm.setValueAt(timeSpan.getActivity(), row, 1);
                row++;
                tm.setValueAt("  First Weekday", row, 0);
                tm.setValueAt(helper.getStartDatePart(timeSpan), row, 1);
                row++;
                tm.setValueAt("  LastWeekday", row, 0);
                tm.setValueAt(helper.getEndDatePart(timeSpan), row, 1);
                row++;
                if (displayMode == 0) break fill;
            }
            // Fallback for span types without a block above: a two-row model with activity in row
            // 0 and the SpanID in row 1.
            table.setModel(new PropertyModel(2));
            TableModel tm = table.getModel();
            tm.setValueAt("  Activity", row, 0);
            tm.setValueAt(timeSpan.getActivity(), row, 1);
            row++;
        }

        // Reads the activity back from row 0, column 1, so it has to run after the model is
        // filled.
        updateWorkingTimeLabel();

        /* the label for all modes is the same */
        TableModel tmpTM = table.getModel();
        // Written at whatever index the type block left in row, so the SpanID is always the last
        // row.
        tmpTM.setValueAt("  SpanID", row, 0);
        tmpTM.setValueAt(timeSpan.getSpanID(), row, 1);
        // Remembered before row advances, because the editors and the renderer locate the SpanID
        // cell through this field.
        spanRow = row;
        // Must follow the two setValueAt calls above, since it reads the SpanID from this row's
        // value cell.
        updateColorLabel();
        row++;

        // Widths are 200, 280 and 23 pixels; with AUTO_RESIZE_LAST_COLUMN the remarks column takes
        // all remaining width.
        TableColumnModel tcm = table.getColumnModel();
        tcm.getColumn(0).setPreferredWidth(190 + 10);
        tcm.getColumn(0).setMaxWidth(190 + 10);
        tcm.getColumn(1).setPreferredWidth(273 + 7);
        tcm.getColumn(1).setMaxWidth(273 + 7);
        tcm.getColumn(2).setPreferredWidth(20 + 3);
        tcm.getColumn(2).setMaxWidth(20 + 3);

        // The column is looked up by its title, which works because PropertyModel.getColumnName
        // returns columnTitles; the editors must be reattached here since setModel discarded the
        // previous columns.
        table.getColumn(columnTitles[1]).setCellEditor(
                new ValueColEditor(table, new JCheckBox(), 1));
        // The renderer draws the edit icon in every row, and the editor opens the matching dialog
        // as soon as a cell in this column starts editing.
        table.getColumn(columnTitles[2]).setCellRenderer(
                new ButtonRenderer(1));
        table.getColumn(columnTitles[2]).setCellEditor(
                new EditColEditor(table, new JCheckBox(), 1));
    }

    /**
     * Updates the remark of the SpanID row with the used color scheme entry.
     */
    private void updateColorLabel() {
        // The cast assumes the SpanID cell holds an Integer, which fillTable and both SpanID
        // editors ensure.
        TableModel tm = table.getModel();
        Integer newActivityInteger = (Integer) tm.getValueAt(spanRow, 1);
        int newActivityInt = newActivityInteger.intValue();
        // The remark names the colour used by the preview: SpanID 0 maps to ShadedAlternateColor
        // and any other SpanID to AlternateColor, matching what the renderers paint in the value
        // cell.
        tm.setValueAt(" " + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(
                "JPE_CALTIMESPANEDITORTABLE_USES") +
                " GanttColorScheme." +
                (newActivityInt == 0 ?
                        "ShadedAlternateColor" : "AlternateColor"), spanRow, 3);
    }

    /**
     * Updates the remark of the activity row (working time or not).
     */
    private void updateWorkingTimeLabel() {
        final TableModel tm = table.getModel();

        // The activity cell must hold an Integer, as written by fillTable and by both activity
        // editors.
        int newActivityInt = ((Integer) tm.getValueAt(defaultRow, 1)).intValue();
        final boolean noWorkingTime = (newActivityInt == 0);

        // An activity of 0 yields the no-working-time remark; any other value, such as 1000 from
        // the editors' choices, yields the working-time remark.
        tm.setValueAt("  " + (noWorkingTime ?
                        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(
                                "JPE_CALTIMESPANEDITORTABLE_NO_WORKING_TIME")
                        :
                        JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(
                                "JPE_CALTIMESPANEDITORTABLE_WORKING_TIME")),
                defaultRow, 3);
    }

    /**
     * Returns the property for a row.
     */
    private NePProperty getProperty(int row) {
        // Indexes the properties list directly, so the row must be within its bounds.
        return properties.get(row);
    }

    /**
     * Refills the table so every cell is painted again with the new disabled flag.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        table.setEnabled(!disabled);
        fillTable();
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * The span text pane acts as both display and buffer: the weekday editors write the span here
     * and then read it back for setSpan.
     */
    private void setStatus(String newStatus) {
        editor.spanTextPane.setText(newStatus);
    }

    /**
     * Draws each SpanID choice in its drop-down with the colour that SpanID gets in the chart, so
     * the list previews the colours.
     */
    class SpanIDComboRenderer extends JLabel
            implements ListCellRenderer {

        JComboBox comboBox;

        /**
         * The combo box is kept because the displayed text is looked up from its items by index.
         */
        public SpanIDComboRenderer(JComboBox inComboBox) {
            comboBox = inComboBox;
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
            setPreferredSize(new Dimension(20, 20));
        }

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // The list values are the Integers 0 upward, added at matching indexes, so using the
            // value as an index returns the same item; for example, value 3 gives getItemAt(3),
            // which is 3.
            int newDefaultColorScheme = ((Integer) value).intValue();
            int currentState = getState();
            setText(comboBox.getItemAt(newDefaultColorScheme).toString());

            // The colour scheme is read again on each render, so changes to the chart's scheme
            // appear in the list without rebuilding the combo.
            JGColorScheme colorScheme =
                    editor.propertyEditor.getJGantt().getGanttColorScheme();
            Color background = colorScheme.getAlternateColor();
            Color shadedBackground = colorScheme.getShadedAlternateColor();
            if (isSelected) {
                setForeground(list.getSelectionBackground());
                if (currentState == 0)
                    setForeground(list.getForeground());
            } else {
                setForeground(list.getForeground());
            }
            // With the default nonzero state, SpanID 0 returns here with the shaded colour, and
            // every other SpanID goes on to the alternate colour below.
            if (newDefaultColorScheme == 0) {
                setBackground(shadedBackground);
                if (currentState != 0) return this;
            }
            setBackground(background);
            // A mapped colour can hold one colour per SpanID; when the map has no entry for this
            // SpanID, the plain alternate colour set above stays.
            if (background instanceof NeMappedColor) {
                Color rightColor = ((NeMappedColor) background).getColorMap()
                        .getColor(newDefaultColorScheme);
                if (rightColor != null) {
                    setBackground(rightColor);
                }
            }
            return this;
        }
    }

    /**
     * Edits the value column with a combo box chosen by row and span type; each combo's listener
     * writes the choice straight into the model and the time span, since getCellEditorValue
     * returns null.
     */
    public class ValueColEditor extends DefaultCellEditor {

        JComboBox comboBox;

        /**
         * DefaultCellEditor requires a component, so the check box only satisfies the super
         * constructor; the table and column arguments are not stored.
         */
        public ValueColEditor(JTable table, JCheckBox checkBox,
                              int column) {
            super(checkBox);
        }

        /**
         * Returns the component used for editing.
         */
        @Override
        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                final int row,
                final int column) {
            // Read once per edit and captured by the listeners below; with the default nonzero
            // state the loops add every choice instead of stopping after the first.
            int state = getState();

            /* editing the span ID */
            if (row == spanRow && column == 1) {
                /* combo box for editing the span ID */
                comboBox = new JComboBox();
	  		  	/*
                 * create a combobox with all available values and select
				 * the value that was in the cell before.
	  		 	*/
                for (int i = 0; i < 15; ++i) {
                    // Adds SpanIDs 0 to 14, each at the index equal to its value, which
                    // SpanIDComboRenderer relies on for its lookup.
                    comboBox.addItem(new Integer(i));
                    if (state == 0) break;
                }
                // Preselects the current SpanID; a new Integer is passed because the combo matches
                // items with equals.
                comboBox.setSelectedItem(new Integer(timeSpan.getSpanID()));
                comboBox.setRenderer(new SpanIDComboRenderer(comboBox));

                // The listener writes to the model, the time span and the remark in that order;
                // updateColorLabel reads the model cell, so the model must be updated first.
                comboBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int newActivity = (Integer) comboBox.getSelectedItem();
                        JPECalTimeSpanEditorTable.this.table.getModel().setValueAt(newActivity,
								/* "Reenter" the value */
                                row, column);
                        timeSpan.setSpanID(newActivity);
                        updateColorLabel();
                    }
                });

                return comboBox;
            }

            /* editing the activity */
            else if (row == defaultRow && column == 1) {
                /* combo box for editing the activity */
                comboBox = new JComboBox();
                // Only two activities are offered, 0 and 1000; the remark treats 0 as no working
                // time and the other as working time.
                comboBox.addItem(new Integer(0));
                comboBox.addItem(new Integer(1000));
                comboBox.setSelectedItem(
                        new Integer(timeSpan.getActivity()));

                // Keeps the model cell in sync with the time span so updateWorkingTimeLabel, which
                // reads row 0, shows the new remark.
                comboBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        int newActivity = (Integer) comboBox.getSelectedItem();
                        JPECalTimeSpanEditorTable.this.table.getModel().setValueAt(newActivity,
								/* "Reenter" the value */
                                row, column);
                        timeSpan.setActivity(newActivity);
                        updateWorkingTimeLabel();
                    }
                });
                return comboBox;
            } else if (spanType == JPECalHelper.TimeSpanType.HOLIDAY) {
		/* Get a new combo box */
                comboBox = new JComboBox();
		/*
                 * create a combobox with all possible holidays and select
                 * that one that was in that cell before.
		 */
                for (String holidayName : JPECalHelper.holidayNames) {
                    // Offers the helper's holiday names, which are the prefixes stored in the span
                    // before the ".*" suffix.
                    comboBox.addItem(holidayName);
                    if (state == 0) break;
                }

                // Preselects by string equality, so the current prefix must match one of the
                // holiday names exactly to be selected.
                comboBox.setSelectedItem(helper.getHolidayPrefix(timeSpan));
                comboBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        // The holiday row is fixed at row 1 in the holiday layout, so the value is
                        // written there regardless of the row argument.
                        String newHolidayPrefix = (String) comboBox.getSelectedItem();
			/* "Reenter" the value */
                        JPECalTimeSpanEditorTable.this.table.getModel().setValueAt(newHolidayPrefix, 1, 1);
                        // The span stored is the prefix followed by ".*"; for a chosen prefix P
                        // the span text becomes "P.*".
                        setStatus(newHolidayPrefix + ".*");
                        timeSpan.setSpan(newHolidayPrefix + ".*");
                    }
                });
                return comboBox;
            } else if (spanType == JPECalHelper.TimeSpanType.WEEKDAY_RANGE) {
                // Used for both weekday rows: row 1 is the first weekday and row 2 the last.
                comboBox = new JComboBox();
                /* add an empty value to get only one day */
		if(row==2) {
                	// Only the last-weekday combo gets a blank first entry, which lets a range be
                	// reduced to a single day.
                	comboBox.addItem("");
                }
                for (String weekdayName : JPECalHelper.weekdayNames) {
                    comboBox.addItem(weekdayName);
                    if (state == 0) break;
                }
                // Row 1 preselects the start part and row 2 the end part of the current span.
                if (row == 1) {
                    comboBox.setSelectedItem(helper.getStartDatePart(timeSpan));
                    if (state == 0)
                        comboBox.setSelectedItem(helper.getEndDatePart(timeSpan));
                } else
                    comboBox.setSelectedItem(helper.getEndDatePart(timeSpan));

                // After writing the changed cell, the listener reads both weekday cells back from
                // rows 1 and 2, so the span always combines the current start and end.
                comboBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        String newWeekDayPart = (String) comboBox.getSelectedItem();
                        int currentState = getState();
                        JPECalTimeSpanEditorTable.this.table.getModel().setValueAt(newWeekDayPart, row, 1);
                        String startWeekDayPart =
                                (String) JPECalTimeSpanEditorTable.this.table.getModel().getValueAt(1, 1);
                        String endWeekDayPart =
                                (String) JPECalTimeSpanEditorTable.this.table.getModel().getValueAt(2, 1);
                        // An empty end gives the single-day form start + ".*.*"; with the default
                        // nonzero state the method returns here, so the range form below is not
                        // written.
                        if (endWeekDayPart.equals("")) {
                            setStatus(startWeekDayPart + ".*.*");
                            if (currentState != 0) {
                                /* Reenter values */
                                timeSpan.setSpan(editor.spanTextPane.getText());
                                return;
                            }
                        }
                        // Two days give the range form; for start S and end E the text is
                        // "S-E.*.*".
                        setStatus(startWeekDayPart + "-" + endWeekDayPart +
                                ".*.*");
                        // The span is taken from the text pane just written by setStatus, so the
                        // status must be set first.
                        timeSpan.setSpan(editor.spanTextPane.getText());
                    }
                });
                return comboBox;
            } else {
                // Rows not handled above get no editor component.
                return null;
            }
        }

        /**
         * The chosen value is stored by the combo listeners, not through this return value.
         */
        @Override
        public Object getCellEditorValue() {
            return null;
        }

        /**
         * Rebuilds the table
         */
        @Override
        protected void fireEditingStopped() {
            // Rebuilds the model from the time span before the table's listeners are told editing
            // stopped.
            fillTable();
            super.fireEditingStopped();
        }
    }

    /**
     * Edits a row through a dialog: the edit dialog opens as soon as a cell in the button column
     * starts editing, and the button ends the editing when pressed.
     */
    public class EditColEditor extends DefaultCellEditor {

        /**
         * This button is Returned as component.
         */
        protected JButton button;
        /**
         * The column in which this editor works.
         */
        protected int column;
        /**
         * The Text of the button.
         */
        private String txt;

        /**
         * Construct an editor for the specified table.
         */
        public EditColEditor(JTable table, JCheckBox checkBox,
                             int column) {
            // The check box only satisfies DefaultCellEditor; the returned component is the button
            // built below.
            super(checkBox);
            this.column = column;
            button = new JButton("");
            button.setOpaque(true);

            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    // Pressing the button ends the edit, which lets the table remove the editor
                    // component.
                    EditColEditor.this.fireEditingStopped();
                }
            });
        }

        /**
         * Returns the Edit button component.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column) {
            // With the default nonzero state, a selected cell takes the table's selection colours;
            // otherwise the table's plain colours are used.
            int state = getState();
            if (isSelected) {
                button.setForeground(table.getSelectionForeground());
                button.setBackground(table.getSelectionBackground());
                if (state == 0) {
                    button.setForeground(table.getForeground());
                    button.setBackground(table.getBackground());
                }
            } else {
                button.setForeground(table.getForeground());
                button.setBackground(table.getBackground());
            }
            // A null cell value becomes an empty string, so txt is never null when doTheEditing
            // copies it.
            this.txt = (value == null) ? "" : value.toString();
            button.setText(this.txt);
            // The dialog opens while the editor component is being built, before the button is
            // even shown.
            doTheEditing(row, column);
            return button;
        }

        /**
         * Opens the dialog matching the row and span type, stores the result in the time span and
         * model, then refills; checks run in order activity row, SpanID row, then type rows, so
         * for the two-row layout row 1 is the SpanID row before any type check.
         */
        public Object doTheEditing(final int row, final int column) {
            // With the default display mode 0, each handled row ends the labeled block through its
            // break, so only one dialog opens per edit.
            int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();

            editing:
            {
                // The dialog offers the two activity values as strings and starts on the current
                // activity; getValue is read right after setVisible returns.
                if (row == defaultRow) {
                    ArrayList<String> valueList = new ArrayList<>();
                    valueList.add(new Integer(0).toString());
                    valueList.add(new Integer(1000).toString());
                    /* Open a fixed string array editor */
                    JPEFixedStringArrayEditor fixedStringArrayEditor =
                            new JPEFixedStringArrayEditor(editor.propertyEditor,
                                    new Integer(timeSpan.getActivity()).toString(),
                                    valueList);
                    fixedStringArrayEditor.setVisible(true);
				/* get its values to put these as data into the table and into
				   the timeSpan */
				Integer newActivity = new Integer(
				   (String)fixedStringArrayEditor.getValue());
                    // Stored in the time span and in the model, because updateWorkingTimeLabel
                    // reads the model cell.
                    timeSpan.setActivity(newActivity.intValue());
                    table.getModel().setValueAt(newActivity, row, 1);
                    updateWorkingTimeLabel();
				if(displayMode == 0) break editing;
                }

                // Row numbers differ by layout, so this uses spanRow instead of a fixed index.
                if (row == spanRow) {
                    ArrayList<String> valueList = new ArrayList<>();
                    // With display mode 0 all SpanIDs from 0 to 14 are offered as strings.
                    for (int i = 0; i < 15; ++i) {
                        valueList.add(new Integer(i).toString());
                        if (displayMode != 0) break;
                    }
                    /* Open a fixed string array editor */
                    JPEFixedStringArrayEditor fixedStringArrayEditor =
                            new JPEFixedStringArrayEditor(editor.propertyEditor,
                                    new Integer(timeSpan.getSpanID()).toString(),
                                    valueList);
                    fixedStringArrayEditor.setVisible(true);
				/* get its values to put these as data into the table and into
				   the timeSpan */
				Integer newActivity = new Integer(
				   (String)fixedStringArrayEditor.getValue());
                    // The returned string is parsed back to an Integer before being stored as the
                    // SpanID.
                    timeSpan.setSpanID(newActivity.intValue());
                    table.getModel().setValueAt(newActivity, row, 1);
                    updateColorLabel();
				if(displayMode == 0) break editing;
                }

                // Row 1 edits the start and row 2 the end; with display mode 0 only one of them
                // runs per edit.
                if (spanType == JPECalHelper.TimeSpanType.FIX_DATE_RANGE) {
                    dateEditing:
                    {
                        // The date dialog starts at the current start, and its value is stored as
                        // the new start.
                        if (row == 1) {
	        	/* Show a date editor */
                            JPEDateEditor jpeDateEditor = new JPEDateEditor(helper.editor,
                                    timeSpan.getStart());
                            jpeDateEditor.setVisible(true);
	        	/* get its values to put these as data into the timeSpan */
                            timeSpan.setStart(jpeDateEditor.getValue());
					if(displayMode == 0) break dateEditing;
                        }
                        // The end row gets its own dialog starting at the current end.
                        if (row == 2) {
                            JPEDateEditor jpeDateEditor =
                                    new JPEDateEditor(helper.editor, timeSpan.getEnd());
                            jpeDateEditor.setVisible(true);
                            timeSpan.setEnd(jpeDateEditor.getValue());
                        }
                    }
                    // The status pane shows the span text the time span derives from its new
                    // dates.
                    setStatus(timeSpan.getSpan());
				if(displayMode == 0) break editing;
                }
                // The dialog opens on the stored day and month but in the current year, because
                // only day and month matter for this type.
                if (spanType == JPECalHelper.TimeSpanType.DAY_IN_YEAR) {
                    GregorianCalendar gCal = new GregorianCalendar();
                    int year = gCal.get(Calendar.YEAR);
                    if (row == 1) {
	        	/* Show a date editor */
                        gCal.setTimeInMillis(timeSpan.getStart());
                        // Keeps day and month from the stored start and replaces only the year
                        // with the current one.
                        gCal.set(Calendar.YEAR, year);
                        JPEDateEditor jpeDateEditor =
                                new JPEDateEditor(helper.editor,
                                        gCal.getTime().getTime());
                        jpeDateEditor.setVisible(true);
                        // Formatted before storing, so the status pane shows the new day and
                        // month.
                        String newDayAndMonth =
                                helper.formatDayMonth(jpeDateEditor.getValue());
	        	/* get its values to put these as data into the timeSpan */
                        timeSpan.setStart(jpeDateEditor.getValue());
                        setStatus(newDayAndMonth);
                    }
				if(displayMode == 0) break editing;
                }
                // Row 1 is the holiday row; the chosen prefix is stored as prefix + ".*", as in
                // the combo editor.
                if (spanType == JPECalHelper.TimeSpanType.HOLIDAY) {
                    if (row == 1) {
                        // With display mode 0 every holiday name is listed.
                        ArrayList<String> holidayList = new ArrayList<>();
                        for (String holidayName : JPECalHelper.holidayNames) {
                            holidayList.add(holidayName);
                            if (displayMode != 0) break;
                        }
                        /* Show a fixed string array editor */
                        JPEFixedStringArrayEditor fixedStringArrayEditor =
                                new JPEFixedStringArrayEditor(editor.propertyEditor,
                                        helper.getHolidayPrefix(timeSpan),
                                        holidayList);
                        fixedStringArrayEditor.setVisible(true);
                        /* get its values to put these as data into the timeSpan */
                        String newHolidayDefinition =
                                (String) fixedStringArrayEditor.getValue() + ".*";
                        // The span receives the full definition with the ".*" suffix, and the
                        // status pane shows the same text.
                        timeSpan.setSpan(newHolidayDefinition);
                        setStatus(newHolidayDefinition);
					if(displayMode == 0) break editing;
                    }
                }
                // Rows 1 and 2 are the first and last weekday; row 2 starts its list with an empty
                // entry for a single-day span.
                if (spanType == JPECalHelper.TimeSpanType.WEEKDAY_RANGE) {
                    if (row == 1 || row == 2) {
                        ArrayList<String> weekDayList = new ArrayList<>();
		    /* add an empty value to make only one day possible */
		    if( row == 2) {
                            // The empty entry lets the end be cleared, which produces the
                            // single-day form below.
                            weekDayList.add("");
                        }
                        for (String weekdayName : JPECalHelper.weekdayNames) {
                            weekDayList.add(weekdayName);
                            if (displayMode != 0) break;
                        }
                        // The dialog starts on the part matching the edited row.
                        String currentWeekDayPart =
                                row == 1 ? helper.getStartDatePart(timeSpan) :
                                        helper.getEndDatePart(timeSpan);
                        /* Show a fixed string array editor */
                        JPEFixedStringArrayEditor fixedStringArrayEditor =
                                new JPEFixedStringArrayEditor(editor.propertyEditor,
                                        currentWeekDayPart,
                                        weekDayList);
                        fixedStringArrayEditor.setVisible(true);
					/* get its values to put these as data into the table and into
					   the timeSpan */
					String newWeekdayName =
					   (String)fixedStringArrayEditor.getValue();
                        // Written to the model first, because the span is rebuilt from both
                        // weekday cells read back next.
                        table.getModel().setValueAt(newWeekdayName, row, 1);
                        String startWeekDayPart =
                                (String) table.getModel().getValueAt(1, 1);
                        String endWeekDayPart =
                                (String) table.getModel().getValueAt(2, 1);
                        status:
                        {
                            // An empty end gives start + ".*.*"; with display mode 0 the range
                            // form is skipped.
                            if (endWeekDayPart.equals("")) {
                                setStatus(startWeekDayPart + ".*.*");
                                if (displayMode == 0) break status;
                            }
                            setStatus(startWeekDayPart + "-" + endWeekDayPart +
                                    ".*.*");
                        }
                        // The span is read back from the status pane, so the text set just above
                        // decides what is stored.
                        timeSpan.setSpan(editor.spanTextPane.getText());
                    }
                }
            }
            // Refills from the time span so every row and remark shows the new values.
            fillTable();
            table.repaint();
            // Returns a copy of the cell text taken in getTableCellEditorComponent.
            return new String(txt);
        }

        /**
         * Returns the cell text kept in getTableCellEditorComponent.
         */
        @Override
        public Object getCellEditorValue() {
            // Gives the table the text the cell had when editing began, not the dialog's result,
            // which was already stored.
            return txt;
        }
    }

    /**
     * Draws the edit icon in every cell of the button column; the editing itself is done by
     * EditColEditor.
     */
    private class ButtonRenderer
            extends JComponent
            implements TableCellRenderer {

        /**
         * The button to render.
         * It is only used for rendering.
         */
        protected JButton button;
        /**
         * The column which holds the buttons.
         */
        protected int column;

        /**
         * The button is created once and reused for every cell this renderer paints.
         */
        public ButtonRenderer(int column) {
            this.column = column;
            button = new JButton();
            button.setOpaque(true);
        }

        /**
         * Renders the Edit the button.
         */
        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // With the default nonzero state, selected cells take the table's selection colours;
            // they are set on this component, and the returned button is what gets painted.
            int state = getState();
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
                if (state == 0) {
                    setForeground(table.getForeground());
                    setBackground(UIManager.getColor("Button.background"));
                }
            } else {
                setForeground(table.getForeground());
                setBackground(UIManager.getColor("Button.background"));
            }
            button.setText("");
            // The icon is loaded from the resources next to JPEArrayEditorAbstractBase on each
            // render call.
            ImageIcon icon = new ImageIcon(
                    JPEArrayEditorAbstractBase.class.getResource("Edit.gif"));
            button.setIcon(icon);
            return button;
        }
    }

    /**
     * Makes every header title bold while leaving all other header drawing to the original
     * renderer.
     */
    private class CalendarTableHeaderCellRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable jTable,
                                                       Object o, boolean b, boolean b1, int i, int i1) {
            // Delegates to the renderer saved in the constructor, then changes only the font of
            // what it returns.
            Component headerComp = headerRenderer.getTableCellRendererComponent(jTable,
                    o, b, b1, i, i1);
            headerComp.setFont(headerComp.getFont().deriveFont(Font.BOLD));
            return headerComp;
        }
    }

    /**
     * Draws every cell as a new label; the value column is bold, and the SpanID value cell
     * previews that SpanID's chart colour.
     */
    private class PropertyTableCellRenderer implements TableCellRenderer {
        String lastText = null;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
            // With display mode 0, a SpanID of 0 returns right after the shaded colour is set.
            int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();

            String displayText = "";
            if (value != null) displayText = value.toString();
            // A null value is drawn as an empty label.
            JLabel lab = new JLabel(displayText);
            lab.setOpaque(true);
            lab.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            lab.setFont(table.getFont());
            lab.setForeground(table.getForeground());
            lab.setBackground(table.getBackground());

            // Row colouring and the disabled look are set by JPEGlobals.setRowColor, with the
            // table's own colours set above as the starting point.
            JPEGlobals.setRowColor(row, lab, disabled);

            // value column
            if (column == 1) {
                // Values are bold to set them apart from the property names in column 0.
                lab.setFont(table.getFont().deriveFont(Font.BOLD));
                // Only the SpanID value cell gets the colour preview; other rows keep the colours
                // from setRowColor.
                if (row == spanRow) {
                    JGColorScheme colorScheme =
                            editor.propertyEditor.getJGantt()
                            .getGanttColorScheme();
                    Color background = colorScheme.getAlternateColor();
                    Integer newActivityInteger =
                            (Integer) JPECalTimeSpanEditorTable.this.table.getModel().getValueAt(
                                    JPECalTimeSpanEditorTable.this.spanRow, 1);
                    int newActivityInt = newActivityInteger.intValue();
                    // SpanID 0 uses the scheme's shaded alternate colour, matching the remark
                    // written by updateColorLabel.
                    if (newActivityInt == 0) {
                        Color shadedBackground =
                                colorScheme.getShadedAlternateColor();
                        lab.setBackground(shadedBackground);
                        if (displayMode == 0) return lab;
                    }
                    lab.setBackground(background);
                    // A mapped colour can give a specific colour per SpanID; without an entry, the
                    // alternate colour set above stays.
                    if (background instanceof NeMappedColor) {
                        Color rightColor = ((NeMappedColor) background)
                                .getColorMap()
                                .getColor(newActivityInt);
                        if (rightColor != null) {
                            lab.setBackground(rightColor);
                        }
                    }
                }
            }

            return lab;
        }
    }

    /**
     * A plain table model whose column count comes from columnTitles and whose row count is set by
     * each fillTable layout.
     */
    private class PropertyModel extends DefaultTableModel {

        private PropertyModel(int rowCount) {
            // Every layout has the same four columns; only the row count varies.
            super(rowCount, columnTitles.length);
        }

        /**
         * Returns the column name.
         */
        @Override
        public String getColumnName(int column) {
            // Returning the titles here is what lets fillTable find columns by title through
            // table.getColumn.
            return columnTitles[column];
        }


    }

    /**
     * Sets the static state shared by every instance; it changes display mode and the combo
     * contents for all tables.
     */
    public static void setState(int newState) {
        state = newState;
    }

    /**
     * Read fresh by each editor and renderer call, so a change takes effect on the next edit or
     * repaint.
     */
    public static int getState() {
        return state;
    }

    /**
     * The global state as read by the profile editors; 0 only after setState(0).
     */
    public static int getRunMode() {
        // Returns the same field as getState.
        return state;
    }

    /**
     * The mapping is inverted: state 0 gives 117 and any other state gives 0, so the default state
     * 52 gives display mode 0.
     */
    public static int getDisplayMode() {
        if (getState() == 0) return 117;
        return 0;
    }
}
