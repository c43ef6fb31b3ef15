/*
 * Lists the curves of the chart's histogram in a table and lets the user delete and edit them. No
 * array is kept here: fillTable, getNoOfObjects, getCurrentObject and the preview colour each ask
 * the histogram wrapper for its current curves, so a removal made through the wrapper shows up the
 * next time they run. Rows are named "Curve" plus the row index, and that index is parsed back out
 * of the name to find the curve to edit. applyChanges repaints the whole histogram.
 */
package de.telrivan.jgantt.propertyeditor.histogram;

import de.telrivan.bean.histogram.NeAbstractCurveData;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JPECurvesEditor extends JPEArrayEditorAbstractBase {
	/**
	 * Wrapper taken from the base editor's gantt field; every curve lookup in this editor goes
	 * through it.
	 */
	JGHistogramWrapper histogram;

	public JPECurvesEditor(JPEJGanttPropertyEditor pe, JGantt jg) {
		super(pe, ArrayEAB_Enum.HISTO_CURVES);
		histogram = (JGHistogramWrapper) gantt.getHistogram();
		// fillTable writes the curve data text into column 5, which this sixth name heads.
		columnNames = new String[] {
				"C",
				"D",
				"Name",
				JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"),
				"E", "CurveData" };
		// Configure table header
		configureTableHeader();

		setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE
				.getString("JPE_HISTO_CURVES"));
		createToolTip = "Create a new curve as a copy";
		deleteToolTip = "Delete curve";
		editToolTip = "Edit curve";

		fillTable();
	}

	/** Fill the table */
	@Override
    public final void fillTable() {
		super.fillTable();
		int[] marker = JPEICurveDataEditor.getMarker();
		// Curves are read fresh from the histogram on every fill, so the rows match the wrapper's
		// array at that moment.
		NeICurve array[] = histogram.getCurves();
		int length = array.length;
		int i = 0;
		while (true) {
			if (i < length) {
				NeICurve curve = array[i];

				tableModel.setValueAt("", currentRow, copyColumn);

				tableModel.setValueAt("", currentRow, deleteColumn);

				// Example: the curve written while currentRow is 0 gets the name Curve0, which
				// getCurrentObject and getEditDialog parse back to index 0.
				tableModel
						.setValueAt("Curve" + currentRow, currentRow, nameColumn);

				tableModel.setValueAt("", currentRow, previewColumn);

				// Column 5 then gets the curve data's toString text; the cast needs each curve's
				// data to be an NeAbstractCurveData, or a ClassCastException is thrown.
				tableModel.setValueAt("", currentRow, editColumn);

				// Display additional object information
				tableModel.setValueAt(((NeAbstractCurveData) curve
						.getCurveData()).toString(), currentRow, 5);

				currentRow++;
				i++;
				if (marker != null) {
					break;
				}
			} else {
				break;
			}
		}

		// Only the five base columns get fixed widths; the curve data column keeps the default.
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 160);
		setColumnWidth(previewColumn, 160);
		setColumnWidth(editColumn, 23);
	}

	/** Repaint the histogram */
	@Override
    public void applyChanges() {
		// Repainting after changes makes edits from the dialogs show up in the chart.
		histogram.repaintAll();
	}

	@Override
    public int getNoOfObjects() {
		return histogram.getCurves().length;
	}

	@Override
    public Color getPreviewBackgroundColor(int nr, String name) {
		// The preview colour is the area style of the curve's first curve style, at index 0.
		return histogram.getCurves(nr).getCurveStyles(0).getAreaStyle();
	}

	@Override
    public JDialog getCopyDialog(String name) {
		return new CopyDialog(name);
	}

	class CopyDialog extends JDialog {
		String sourceName;

		JTextArea nameField = new JTextArea();

		JButton createButton = new JButton("Create");

		JButton cancelButton = new JButton(JPEGlobals
				.getResourceString("JPE_CANCEL"));

		JPanel buttonPanel = new JPanel();

		CopyDialog(String copyObjectName) {
			super();
			int marker [] = JPEICurveDataEditor.getMarker();
			setModal(true);
			sourceName = copyObjectName;
			if (sourceName == null) {
				setTitle("DOES NOT WORK YET: Create a new empty curve");
			}
			if (sourceName != null || marker != null) {
				setTitle("DOES NOT WORK YET: Create a curve as a copy of "
						+ sourceName);
			}
			setSize(new Dimension(450, 160));
			setLayout(new GridLayout(4, 1));

			add(new JLabel("Name of new curve"));
			nameField.setText(copyObjectName + "_1");
			add(nameField);
			buttonPanel.add(createButton);
			buttonPanel.add(cancelButton);
			add(buttonPanel);

			// Create listener for cancel actions
			cancelButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent ev) {
					dispose();
				}
			});

			createButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					// TODO: copy functionality not yet implemented

					dispose();
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCurrentObject(java.lang.String)
	 */
	@Override
    public Object getCurrentObject(String name) {
		// Parses the number after the Curve prefix, so Curve3 returns getCurves(3); text that is
		// not a number throws NumberFormatException.
		int nr = new Integer(name.substring("Curve".length())).intValue();
		return histogram.getCurves(nr);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#removeObject(java.lang.Object)
	 */
	@Override
    public void removeObject(Object canary) {
		// The object is cast to NeICurve and handed to the wrapper for removal; this method does
		// not refill the table itself.
		histogram.removeCurve((NeICurve) canary);
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getEditDialog(java.lang.String, java.lang.Object)
	 */
	@Override
    public JDialog getEditDialog(String value, Object canary) {
		// The edit dialog gets the curve's property, looked up by row name in the wrapper's curve
		// properties, plus the number after the Curve prefix.
		NePProperties curves = ((JGHistogramWrapper) gantt.getHistogram())
				.getCurvesAsProperties();
		return new JPECurveEditor(propertyEditor, curves.getProperty(value),
				value.substring("Curve".length()));
	}
}
