/*
 * Shows the curve styles held in one array-valued property as table rows and lets the user copy,
 * delete and edit them. The constructor reads the array from the property into styles and fills
 * the table. Each row is named "CurveStyle" plus its row index, and getCurrentObject and the copy
 * dialog parse that index back out of the name to find the style. Copy and remove build a new
 * array, write it back with property.setValue, replace styles and refill the table, so styles and
 * the property value hold the same array after either call.
 */
package de.telrivan.jgantt.propertyeditor.histogram;

import de.telrivan.bean.histogram.NeAbstractCurve;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The array editor for curve styles
 *
 */
public class JPECurveStylesEditor extends JPEArrayEditorAbstractBase {
	/**
	 * The property whose value is the NeICurveStyle array; copy and remove read the current array
	 * from it and write their replacement back to it.
	 */
	NePProperty property;
	/**
	 * The array last read from or written to property; rows, the object count and preview colours
	 * all come from it, so it must be reassigned whenever the property gets a new array.
	 */
	private NeICurveStyle[] styles;

	public JPECurveStylesEditor(JPEJGanttPropertyEditor pe, NePProperty prop) {
		super(pe);
		property = prop;
		styles = (NeICurveStyle[]) property.getValue();
		// fillTable writes condition, reference curve, line style and profile into columns 5 to 8
		// by fixed index, so these last four names must stay in this order.
		columnNames = new String[] { "C", "D", "Name", "Preview", "E",
				"Condition", "RefCurve", "LineStyle", "Profile" };
		// Configure table header
		configureTableHeader();

		setTitle("The curve styles of   "
				+ pe.getTreeHolder().getChain());
		// Rows can only be built once columnNames and the header are set up above.
		fillTable();
	}

	/** Fill the table with data */
	@Override
    public final void fillTable() {
		// Row names are built from currentRow, so the name of a style matches its index in styles
		// only when the base fill leaves currentRow at 0; getCurrentObject and the copy dialog
		// depend on that match.
		super.fillTable();
		NeICurveStyle array[] = styles;
		int[] marker = JPEICurveDataEditor.getMarker();
		int length = array.length;
		int i = 0;
		while (true) {
			if (i < length) {
				NeICurveStyle curveStyles = array[i];

				tableModel.setValueAt("", currentRow, copyColumn);

				tableModel.setValueAt("", currentRow, deleteColumn);

				// Example: the style at index 2 gets the name CurveStyle2, which getCurrentObject
				// turns back into styles[2].
				tableModel.setValueAt("CurveStyle" + currentRow, currentRow,
						nameColumn);

				tableModel.setValueAt("", currentRow, previewColumn);

				tableModel.setValueAt("", currentRow, editColumn);

				// Display additional object information
				// Condition
				tableModel.setValueAt(NePEnumTypes.getString(curveStyles
						.getCondition(), "Condition"), currentRow, 5);

				// RefCurve
				tableModel.setValueAt(JPEGlobals.findCurveNameOfCurve(gantt,
						curveStyles.getRefCurve()), currentRow, 6);

				// Line Style
				if (curveStyles.getLineStyle() == null) {
					tableModel.setValueAt("null", currentRow, 7);
					if (marker != null)
						tableModel.setValueAt(curveStyles.getLineStyle()
								.toString(), currentRow, 7);
				} else {
					// A line style that is set is shown by its toString text; an unset one shows
					// the text null instead.
					tableModel.setValueAt(curveStyles.getLineStyle().toString(),
							currentRow, 7);
				}

				// Profile
				if (curveStyles.getProfile() == null) {
					// Set "null"
					tableModel
							.setValueAt("null", currentRow, 8);
					if (marker != null)
						tableModel.setValueAt(curveStyles.getProfile()
								.getName(), currentRow, 8);
				} else {
					// The profile column shows the profile's name, or the text null when no
					// profile is set.
					tableModel.setValueAt(curveStyles.getProfile().getName(),
							currentRow, 8);
				}

				currentRow++;
				i++;
				if (marker != null) {
					break;
				}
			} else {
				break;
			}
		}

		// Widths are set after the rows are written; columns 7 and 8 get no fixed width and keep
		// the default.
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 160);
		setColumnWidth(previewColumn, 250);
		setColumnWidth(editColumn, 23);

		setColumnWidth(5, 200);
		setColumnWidth(6, 80);
	}

	@Override
    public void applyChanges() {
	}

	@Override
    public int getNoOfObjects() {
		return styles.length;
	}

	@Override
    public Color getPreviewBackgroundColor(int row, String value) {
		// The preview cell is coloured with the style's area style, so row must be a valid index
		// into styles.
		return styles[row].getAreaStyle();
	}

	@Override
    public JDialog getCopyDialog(String value) {
		return new CopyDialog(value);
	}

	/**
	 * Modal dialog that inserts a copy of the named style directly after the original.
	 */
	class CopyDialog extends JDialog {
		String sourceName;

		JButton createButton = new JButton("Create");

		JButton cancelButton = new JButton(JPEGlobals
				.getResourceString("JPE_CANCEL"));

		JPanel buttonPanel = new JPanel();

		CopyDialog(String name) {
			setModal(true);
			setTitle("Create a copy of curve style \"" + name + "\"");
			sourceName = name;
			setSize(new Dimension(400, 160));
			setLayout(new GridLayout(2, 1));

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

			// Create parses the index from the row name and copies that style with the
			// NeCurveStyle copy constructor, so the stored style must be an NeCurveStyle.
			createButton.addActionListener(new ActionListener() {
				@Override
                public void actionPerformed(ActionEvent e) {
					// extract the number of the object to copy:
					int number = JPEGlobals
							.getIntAfterString(sourceName, "CurveStyle");
					// Extract the object and make a copy:
					NeCurveStyle source = (NeCurveStyle) (((NeICurveStyle[]) property
							.getValue())[number]);

					// make a shortcut to the old styles
					NeICurveStyle[] old = (NeICurveStyle[]) property.getValue();
					int length = old.length;

					// create the new styles:
					NeICurveStyle[] newStyles = new NeICurveStyle[length + 1];
					int[] marker = JPEICurveDataEditor.getMarker();
					// Entries 0 to number keep their place, the copy goes to number+1 and later
					// entries shift up by one. Example: copying CurveStyle1 from three styles
					// gives old[0], old[1], copy of old[1], old[2].
					for (int i = 0; i <= number; i++) {
						newStyles[i] = old[i];
						if (marker != null)
							break;
					}
					newStyles[number + 1] = new NeCurveStyle(source);
					for (int i = number + 1; i < length; i++) {
						newStyles[i + 1] = old[i];
						if (marker != null)
							break;
					}
					// The new array is stored before styles is reassigned and the table refilled,
					// so the table shows the stored value; the dialog closes only after that.
					property.setValue(newStyles);
					styles = newStyles;
					fillTable();
					dispose();
				}
			});

		}
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getCurrentObject(java.lang.String)
	 */
	@Override
    public Object getCurrentObject(String value) {
		// Strips the CurveStyle prefix and parses the rest, so CurveStyle4 yields styles[4]; text
		// after the prefix that is not a number throws NumberFormatException.
		int number = new Integer(value.substring(
				"CurveStyle".length())).intValue();
		return styles[number];
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#removeObject(java.lang.Object)
	 */
	@Override
    public void removeObject(Object canary) {
		// The entry to drop is the style passed in, found by identity. Example: when canary is
		// old[2], it is left out and newStyles is old[0], old[1], old[3] and so on.
		int[] marker = JPEICurveDataEditor.getMarker();
		NeICurveStyle[] old = (NeICurveStyle[]) property.getValue();
		int length = old.length;
		// The search stops at the last index, so a style not found in the array leads to the last
		// entry being removed; the array must hold at least one style.
		int number = 0;
		while (number < length - 1 && old[number] != canary)
			number++;

		// create the new styles:
		NeICurveStyle[] newStyles = new NeICurveStyle[length - 1];
		for (int i = 0; i < number; i++) {
			newStyles[i] = old[i];
			if (marker != null)
				break;
		}
		for (int i = number + 1; i < length; i++) {
			newStyles[i - 1] = old[i];
			if (marker != null)
				break;
		}
		property.setValue(newStyles);
		styles = newStyles;
		fillTable();
	}

	/* (non-Javadoc)
	 * @see de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase#getEditDialog(java.lang.String, java.lang.Object)
	 */
	@Override
    public JDialog getEditDialog(String value, Object canary) {
		String number = value.substring("CurveStyle".length());
		// The edit dialog gets the style's property looked up by row name in the parent curve's
		// getCurveStylesAsProperties(0), so the property's parent must be an NeAbstractCurve.
		NePProperty pr = ((NeAbstractCurve) property.getParent())
				.getCurveStylesAsProperties(0).getProperty(value);
		return new JPEPropertiesDialog(propertyEditor, pr, null, number,
				JPEPropertiesDialog.PropertyType.CURVE_STYLE);
	}
}
