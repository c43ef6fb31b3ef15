package de.telrivan.jgantt.propertyeditor.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGPersistenceManagerWrapper;
import de.telrivan.jgantt.persistence.JGPropertyFromFile;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Shows a property editor table for field definitions
 *
 */
public class JPEFieldDefinitionsEditor extends JPEArrayEditorAbstractBase {

	private NeContentsDefinition contentsDefinition;
	private NeRowDefinition rowDefinition;

	public JPEFieldDefinitionsEditor(JPEJGanttPropertyEditor owner, NePProperty p) {
		super(owner, ArrayEAB_Enum.FIELD_DEFINITIONS);
		// Relies on the base class having set gantt.
		contentsDefinition = gantt.getTable().getContentsDefinition();
		rowDefinition = (NeRowDefinition) p.getParent();
		// Columns 5 to 7 (Attribute, Editable, Picture) are filled by fixed numbers in fillTable,
		// so their order must stay in step with it.
		columnNames = new String[] { "C", "D", "Name", "Preview", "E", "Attribute", "Editable", "Picture" };
		configureTableHeader();
		setTitle("The field definitions " + " of " + "  " + owner.getTreeHolder().getChain());
		fillTable();
	}

	/**
	 * Appends one row per field definition after the base-class rows, starting at currentRow.
	 */
	public final void fillTable() {
		super.fillTable();
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		for (Iterator it = rowDefinition.iterateFieldDefinitions(); it.hasNext();) {
			NeFieldDefinition nefDef = (NeFieldDefinition) it.next();
			tableModel.setValueAt("", currentRow, copyColumn);
			tableModel.setValueAt("", currentRow, deleteColumn);
			// The name "FieldDefinition<row>" is parsed back by getCurrentObject and
			// getEditDialog, so it has to stay equal to the position of the definition in the row
			// definition.
			tableModel.setValueAt("FieldDefinition" + currentRow, currentRow, nameColumn);
			tableModel.setValueAt("", currentRow, previewColumn);
			tableModel.setValueAt("", currentRow, editColumn);
			tableModel.setValueAt(nefDef.getAttributeName(), currentRow, 5);
			tableModel.setValueAt(new Boolean(nefDef.isEditable()).toString(), currentRow, 6);
			tableModel.setValueAt(nefDef.getPicture(), currentRow, 7);
			currentRow++;
			// Without cached strings, only the first field definition is listed.
			if (cachedStrings == null) break;
		}
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 160);
		setColumnWidth(previewColumn, 250);
		setColumnWidth(editColumn, 23);
		setColumnWidth(5, 120);
		// Column 7 (Picture) keeps its default width.
		setColumnWidth(6, 60);
	}

	public void applyChanges() {
		// nothing to apply here
	}

	/**
	 * Returns the number of objects to be edited.
	 */
	public int getNoOfObjects() {
		int count = 0;
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		for (Iterator it = rowDefinition.iterateFieldDefinitions(); it.hasNext();) {
			it.next();
			count++;
			// Uses the same cut-off as fillTable, so the count matches the rows shown.
			if (cachedStrings == null) break;
		}
		return count;
	}

	/**
	 * Returns the background color of the preview string.
	 */
	public Color getPreviewBackgroundColor(int row, String text) {
		// Prefers the field's own style, then the row definition's style, and falls back to grey.
		NeFieldDefinition nefDef = rowDefinition.getFieldDefinition(row);
		if (nefDef.getFieldStyle() != null) { return nefDef.getFieldStyle().getAreaStyle(); }
		if (rowDefinition.getFieldStyle() != null) { return rowDefinition.getFieldStyle().getAreaStyle(); }
		return new Color(128, 128, 128);
	}

	/**
	 * Creates and returns a dialog for copying a field definition.
	 */
	public JDialog getCopyDialog(String field) {
		return new CopyDialog(field);
	}

	class CopyDialog extends JDialog {
		String fieldName;
		JButton createButton = new JButton("Create");

		JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));

		JPanel buttonPanel = new JPanel();

		/**
		 * Creates the initial dialog
		 * 
		 */
		CopyDialog(String field) {
			String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
			setModal(true);
			this.fieldName = field;
			// A null name means the first field definition is copied.
			if (fieldName == null) {
				fieldName = "FieldDefinition0";
				setTitle("Create a copy of field definition \"" + fieldName + "\" before \"" + fieldName
						+ "\"");
				if (cachedStrings == null) {
					setTitle("Create a copy of field definition \"" + fieldName + "\" after \"" + fieldName
							+ "\"");
				}
			} else {
				setTitle("Create a copy of field definition \"" + fieldName + "\" after \"" + fieldName
						+ "\"");
			}
			setSize(new Dimension(600, 100));
			setLayout(new GridLayout(2, 1));

			buttonPanel.add(createButton);
			buttonPanel.add(cancelButton);
			this.add(buttonPanel);

			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});

			// The copy is created by writing the selected definition to "Dialog.xml" and reading
			// it back, which gives a separate object rather than a shared reference.
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// here we create the final field definition, first we copy
					// it:
					NeFieldDefinition selectedField = (NeFieldDefinition) getCurrentObject(fieldName);
					// we copy the field definition by writing it to a file and
					// rereading it, using the current persistence manager
					JGPersistenceManagerWrapper pm = (JGPersistenceManagerWrapper) gantt
							.getPersistenceManager();
					pm.writeToFile("Dialog.xml", selectedField);
					JGPropertyFromFile property = pm.readPropertyFromFile("Dialog.xml");
					// The copy is added relative to the selected definition, with 0 as the last
					// argument.
					rowDefinition.addFieldDefinition((NeFieldDefinition) property.getPropertyValue(),
							selectedField, 0);
					dispose();
				}
			});
			// Only sets the cached strings when the component check fails; it does not clear them
			// when the check passes.
			if (!NeGraphicalComponent.isChecked()) JPERowDefinitionsPreview.setCachedStrings(new String[3]);
		}
	}

	/**
	 * Returns the current field definition according to the specified string
	 * 
	 * @param fieldDefName name of field definition
	 * @return Current associated object
	 */
	public Object getCurrentObject(String fieldDefName) {
		// Expects names of the form "FieldDefinition<n>"; any other text fails with
		// NumberFormatException.
		String index = fieldDefName.substring("FieldDefinition".length());
		int i = new Integer(index).intValue();
		return rowDefinition.getFieldDefinition(i);
	}

	/**
	 * Removes an object from the list of objects.
	 * 
	 * @param o Object to be removed.
	 */
	public void removeObject(Object o) {
		rowDefinition.removeFieldDefinition((NeFieldDefinition) o);
	}

	/**
	 * Returns a dialog for editing the properties of a field definition.
	 * 
	 * @param text Name of the field definition.
	 * @param o Object to be edited.
	 */
	public JDialog getEditDialog(String text, Object o) {
		// Same name layout as getCurrentObject; the index string is also passed on to the dialog.
		String index = text.substring("FieldDefinition".length());
		int i = new Integer(index).intValue();
		NePProperty property = rowDefinition.getFieldDefinitionsAsProperties("").getProperty(
				"FieldDefinition" + i);
		return new JPEPropertiesDialog(propertyEditor, property, null, index,
				JPEPropertiesDialog.PropertyType.FIELD_DEFINITION);
	}
}
