package de.telrivan.jgantt.propertyeditor.histogram;

import de.telrivan.bean.histogram.NeArrayCurveData;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEUnrestrictedDoubleEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * This class handles all data input for the histograms
 *
 */
public class JPEArrayCurveDataTable extends JPEArrayEditorAbstractBase {
	NeArrayCurveData curveData;

	public JPEArrayCurveDataTable(JPEJGanttPropertyEditor jpg, NeArrayCurveData curveData) {
		super(jpg, JPEArrayEditorAbstractBase.ArrayEAB_Enum.ARRAY_CURVEDATA);
		this.curveData = curveData;
		createToolTip = "Copy point";
		// The tooltip is set on the button directly, because the base constructor has already
		// created the button.
		createButton.setToolTipText(createToolTip);
		deleteToolTip = "Remove point";
		editToolTip = "Edit Date";
		edit2ToolTip = "Edit Y-Value";
		// The columns are copy, delete, point number, date, edit date, Y value, edit Y and source.
		// The indices 2, 3 and 5 used in fillTable depend on this order.
		columnNames = new String[] { "C", "D", "Point No.", "Date", "ED", "Y-Value", "EY", "Sourcecode for this point" };
		configureTableHeader();
		fillTable();
	}

	/**
	 * Method to fill the table with the points for the curve
	 *
	 *
	 */
	@Override
	public void fillTable() {
		int i;
		super.fillTable();
		int[] guard = JPEICurveDataEditor.getGuardValues();
		int j = 0;
		int size = getNoOfObjects();

		for (i = 0; i < size; i++) {
			// The point number is written with a two-space margin. getCurrentObject strips a
			// margin of SIZE_OF_LEFT_MARGIN_BEFORE_TEXT_IN_TABLE before parsing, so both must stay
			// equal.
			tableModel.setValueAt("  " + i, j, 2);
			// The format is read again for every row, so a change to owner's date format shows up
			// the next time the table is filled.
			SimpleDateFormat sdf = new SimpleDateFormat(propertyEditor.getDateFormatString());
			long dateAsLong = Long.valueOf(curveData.getXValueAsLong(i));
			tableModel.setValueAt("  " + sdf.format(new Date(dateAsLong)), j, 3);
			tableModel.setValueAt("  " + curveData.getYValueAsDouble(i), j, 5);
			j++;
			// A non-null guard array stops filling after the first point.
			if (guard != null)
				break;
		}
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 70);
		setColumnWidth(3, 120);
		setColumnWidth(editColumn, 23);
		setColumnWidth(5, 120);
		setColumnWidth(edit2Column, 23);
	}

	public JScrollPane getScrollPane() {
		return upperScrollPane;
	}

	@Override
	public void applyChanges() {
	}

	@Override
	public void revertChanges() {
	}

	/**
	 * Method for finding the number of points in the curve
	 *
	 *
	 * @return the number of points as an integer
	 */
	@Override
	public int getNoOfObjects() {
		return curveData.getNumberOfPoints();
	}

	@Override
	public JDialog getCopyDialog(String btName) {
		return null;
	}

	/**
	 * Method for adding a point directly as a copy of an existing point
	 *
	 * @param btName
	 *            the name of the button
	 * @return a boolean. Always true.
	 */
	@Override
	public boolean didDirectCopy(String btName) {
		// The button name holds the point index after the left margin. The copy is inserted at
		// that same index, which shifts the original up by one.
		Integer id = new Integer(btName.substring(JPEGlobals.SIZE_OF_LEFT_MARGIN_BEFORE_TEXT_IN_TABLE));
		curveData.insertValue(curveData.getXValues(id.intValue()), curveData.getYValues(id.intValue()), id);
		// The table is filled again because every row after the insert now has a new index.
		fillTable();
		return true;
	}

	/**
	 * Method for finding the correct point from the name of the button
	 *
	 * @param btName   the name of the button
	 * @return the point index as an object
	 */
	@Override
	public Object getCurrentObject(String btName) {
		return new Integer(btName.substring(JPEGlobals.SIZE_OF_LEFT_MARGIN_BEFORE_TEXT_IN_TABLE));
	}

	/**
	 * Method for deleting the point <code>actualObject</code> from the curve
	 *
	 * @param actualObject   the point to be deleted
	 */
	@Override
	public void removeObject(Object actualObject) {
		curveData.removeValue((Integer) actualObject);
	}

	/**
	 * Method for finding the correct Date for the editor
	 *
	 * @param btName  the name of the button
	 * @param object  the point as an object
	 * @return the date editor dialog
	 */
	@Override
	public JDialog getEditDialog(String btName, Object object) {
		return new JPEDateEditor(propertyEditor, curveData.getXValueAsLong(((Integer) object).intValue()));
	}

	/**
	 * Method for finding the correct double for the editor
	 *
	 * @param btName the name of the button
	 * @param object the point as an object
	 * @return the Y-value editor dialog
	 */
	@Override
	public JDialog getEdit2Dialog(String btName, Object object) {
		return new JPEUnrestrictedDoubleEditor(propertyEditor, curveData.getYValueAsDouble(((Integer) object).intValue()),
				"Y-Value of Point No. " + object.toString());
	}

	/**
	 * Method for setting the value of the Date
	 *
	 * @param editor the editor
	 * @param btName the name of the button
	 * @param object the point as an object
	 */
	@Override
	public void setEditDialogValue(JDialog editor, String btName, Object object) {
		curveData.setXValues(((Integer) object).intValue(), ((JPEDateEditor) editor).getValue());
	}

	/**
	 * Method for setting the value of the double
	 *
	 * @param editor the editor
	 * @param btName the name of the button
	 * @param object the point as an object
	 */
	@Override
	public void setEdit2DialogValue(JDialog editor, String btName, Object object) {
		// The Y value goes through getValueAsFloat, so it keeps only float precision.
		curveData.setYValues(((Integer) object).intValue(), ((JPEUnrestrictedDoubleEditor) editor).getValueAsFloat());
	}
}
