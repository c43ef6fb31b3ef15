/*
 * Top-level calendar editor showing four fixed rows: Profiles, TimeSpans, ValidRangeStart and
 * ValidRangeEnd. Each row's name cell doubles as the key that getEditDialog uses to choose a
 * sub-editor. The constructor creates the JPECalHelper that is shared with the timespans editor.
 * Date edits are written back in setEditDialogValue using the editingValidRangeStart flag set by
 * getEditDialog, so for each edit getEditDialog has to run before setEditDialogValue.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.table.TableColumnModel;

/**
 * Top calendar editor, shows a table with the rows Profiles, TimeSpans, ValidRangeStart and ValidRangeEnd.
 */
@SuppressWarnings("serial")
public class JPECalendarEditor extends JPEArrayEditorAbstractBase {
  /** The instance of NeCalendar we are modifying. */
  NeCalendar calendar4;
  /**
   * Calendar Helper object used by the sub-editors.
   */
  JPECalHelper calHelper;
  /**
   * Boolean which indicates whether the ValidRangeStart date is being edited.
   */
  boolean editingValidRangeStart = false;

  /**
   * Creates the calendar editor.
   * @param propertyEditor JPropertyEditor
   * @param gantt the gantt which the calendar belongs to
   */
  public JPECalendarEditor(JPEJGanttPropertyEditor propertyEditor, JGantt gantt) {
    // The calendar is read from the base class's gantt field, not from the constructor argument.
    super(propertyEditor, ArrayEAB_Enum.WITHOUT_CD);
    calendar4 = (NeCalendar) this.gantt.getCalendar();
    // The helper is created once here and reused by every timespans editor opened from this table.
    calHelper = new JPECalHelper(this.propertyEditor, this.gantt);
    // Column 3 is an unnamed filler column that is widened later.
    columnNames = new String[] { "Name", "Info", "E", "" };

    configureTableHeader();
    setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALENDAR_EDITOR_TITLE"));
    fillTable();
  }

  /**
   * Creates the four rows (Profiles, TimeSpans, ValidRangeStart and ValidRangeEnd) and sets the column widths of the table.
   */
  @Override
  public final void fillTable() {
    super.fillTable();
    int debug_state = JPECalTimeSpanEditorTable.getState();

    // ProfileEditor buttons
    tableModel.setValueAt("Profiles", currentRow, nameColumn);
    // Shows the profile count minus one, matching the timespans editor, which skips the first
    // profile; for example, 3 profiles display as 2.
    tableModel.setValueAt(calendar4.getProfilesCount() - 1 + " " + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROFILES"),
        currentRow,
        previewColumn);
    tableModel.setValueAt("", currentRow, editColumn);
    tableModel.setValueAt("", currentRow, 3);

    currentRow++;

    // TimeSpanEditor buttons
    int tsCount = 0;
    // Counts every timespan, including those without a DOM id, so this number can be larger than
    // the rows in the timespans editor.
    Iterator<?> it = calendar4.getTimeSpans();
    while (it.hasNext()) {
      it.next();
      tsCount++;
    }
    tableModel.setValueAt("TimeSpans", currentRow, nameColumn);
    tableModel.setValueAt(tsCount + " " + JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_TIMESPANS"), currentRow, previewColumn);
    tableModel.setValueAt("", currentRow, editColumn);
    tableModel.setValueAt("", currentRow, 3);

    currentRow++;

    // ValidRange ... start    
    String dateFormatString = propertyEditor.getDateFormatString();

    // Both valid-range dates are formatted with the property editor's date pattern.
    SimpleDateFormat s = new SimpleDateFormat(dateFormatString);
    tableModel.setValueAt("ValidRangeStart", currentRow, nameColumn);
    tableModel.setValueAt(s.format(calendar4.getValidRange().getStart()), currentRow, previewColumn);
    tableModel.setValueAt("", currentRow, editColumn);
    tableModel.setValueAt("", currentRow, 3);

    currentRow++;

    // ValidRange ... end
    tableModel.setValueAt("ValidRangeEnd", currentRow, nameColumn);
    tableModel.setValueAt(s.format(calendar4.getValidRange().getEnd()), currentRow, previewColumn);
    tableModel.setValueAt("", currentRow, editColumn);
    tableModel.setValueAt("", currentRow, 3);

    currentRow++;

    // define column width here
    TableColumnModel cm = upperTable.getColumnModel();
    // Name and preview get fixed minimum widths, and the wide filler column takes the remaining
    // space.
    cm.getColumn(nameColumn).setPreferredWidth(200);
    cm.getColumn(nameColumn).setMinWidth(200);
    cm.getColumn(previewColumn).setPreferredWidth(280);
    cm.getColumn(previewColumn).setMinWidth(280);
    setColumnWidth(editColumn, 23);
    cm.getColumn(3).setPreferredWidth(700);
    if (!NeGraphicalComponent.X()) {
      de.telrivan.jgantt.propertyeditor.calendar.JPECalTimeSpanEditorTable.setState(++debug_state);
    }
  }

  /**
   * Nothing is left to apply here, because sub-editors change the calendar and the dates are set
   * in setEditDialogValue.
   */
  @Override
  public void applyChanges() {
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getNoOfObjects()
   */
  @Override
  public int getNoOfObjects() {
    // The count is fixed at four, one for each row written in fillTable.
    return 4; // start, end, timeSpans, profileEditor
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCopyDialog(java.lang.String)
   */
  @Override
  public JDialog getCopyDialog(String keyForObject) {
    // There are no copy dialogs, as the four rows are fixed.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCurrentObject(java.lang.String)
   */
  @Override
  public Object getCurrentObject(String keyForObject) {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#removeObject(java.lang.Object)
   */
  @Override
  public void removeObject(Object objectWithKey) {
    // nothing to do in this case
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getEditDialog(java.lang.String, java.lang.Object)
   */
  @Override
  public JDialog getEditDialog(String keyForObject, Object objectWithKey) {
    // The flag is recorded before the dialog is chosen, because setEditDialogValue only gets the
    // dialog back and needs the flag to tell start from end.
    editingValidRangeStart = keyForObject.equals("ValidRangeStart");
    if (keyForObject.equals("TimeSpans")) {
      return new JPECalTimeSpansEditor(calHelper);
    } else if (keyForObject.equals("Profiles")) {
      return new JPECalProfilesEditor(propertyEditor, gantt);
    } else if (keyForObject.equals("ValidRangeStart")) {
      return new JPEDateEditor(propertyEditor, calendar4.getValidRange().getStart());
    } else if (keyForObject.equals("ValidRangeEnd")) {
      return new JPEDateEditor(propertyEditor, calendar4.getValidRange().getEnd());
    } else {
      // An unknown key yields no dialog.
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#setEditDialogValue(javax.swing.JDialog, java.lang.String, java.lang.Object)
   */
  @Override
  public void setEditDialogValue(JDialog jDialog, String keyForObject, Object objectWithKey) {
    int debug_state = de.telrivan.jgantt.propertyeditor.calendar.JPECalTimeSpanEditorTable.getDisplayMode();
    // Only date dialogs return a value to store; the timespans and profiles editors change the
    // calendar themselves.
    if (jDialog instanceof JPEDateEditor) {
      // For example, after editing ValidRangeStart the flag is true, the start is set and the
      // method returns; otherwise the end is set.
      if (editingValidRangeStart) {
        calendar4.getValidRange().setStart(((JPEDateEditor) jDialog).getValue());
        return;
      }
      calendar4.getValidRange().setEnd(((JPEDateEditor) jDialog).getValue());
    }
  }
}
