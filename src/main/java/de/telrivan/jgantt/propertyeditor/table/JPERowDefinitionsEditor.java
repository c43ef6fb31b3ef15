package de.telrivan.jgantt.propertyeditor.table;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.JDialog;

/**
 * Shows a property editor table for row definitions
 *  
 */
public class JPERowDefinitionsEditor extends JPEArrayEditorAbstractBase {

	private NeContentsDefinition contentsDefinition;

	/** Last time we looked, the default row definition was here... */
	private int defaultRowIndex = -1;

	public JPERowDefinitionsEditor(JPEJGanttPropertyEditor owner, JGantt gantt) {
		super(owner);
		contentsDefinition = this.gantt.getTable().getContentsDefinition();

		String column3Name = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW");
		columnNames = new String[] { "C", "D", "Name", column3Name, "E", "Priority", "Filter" };
		configureTableHeader();
		setTitle("The row definitions");
		createToolTip = "Copy row definition";
		deleteToolTip = "Delete row definition";
		editToolTip = "Edit row definition";
		fillTable();
	}

	public final void fillTable() {
		super.fillTable();
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		for (Iterator it = contentsDefinition.iterateRowDefinitions(); it.hasNext();) {
			NeRowDefinition nerDef = (NeRowDefinition) it.next();
			tableModel.setValueAt("", currentRow, copyColumn);
			tableModel.setValueAt("", currentRow, deleteColumn);
			// The default row is shown as "DefaultRowDefinition" instead of its numbered name;
			// this is the name that isDeleteAllowed and getCurrentObject check for.
			if (nerDef == gantt.getTable().getContentsDefinition().getDefaultRowDefinition()) {
				tableModel.setValueAt("DefaultRowDefinition", currentRow, nameColumn);
				defaultRowIndex = currentRow;
				// Without cached strings, the default row keeps its numbered name.
				if (cachedStrings == null) {
					tableModel.setValueAt("RowDefinition" + currentRow, currentRow, nameColumn);
				}
			} else {
				tableModel.setValueAt("RowDefinition" + currentRow, currentRow, nameColumn);
			}
			tableModel.setValueAt("", currentRow, previewColumn);
			tableModel.setValueAt("", currentRow, editColumn);
			tableModel.setValueAt(new Integer(nerDef.getPriority()).toString(), currentRow, 5);
			// Presumably fills the current row, since only the column is passed.
			setFilterCell(nerDef.getFilter(), 6);
			currentRow++;
			// Without cached strings, only the first row definition is listed.
			if (cachedStrings == null) break;
		}
		setColumnWidth(copyColumn, 23);
		setColumnWidth(deleteColumn, 23);
		setColumnWidth(nameColumn, 160);
		setColumnWidth(previewColumn, 250);
		setColumnWidth(editColumn, 23);
		setColumnWidth(5, 100);
	}

	public void applyChanges() {
		/* Nothing to apply here. */
	}

	/**
	 * Returns the number of objects to be edited.
	 */
	public int getNoOfObjects() {
		int count = 0;
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		for (Iterator it = gantt.getTable().getContentsDefinition().iterateRowDefinitions(); it
				.hasNext();) {
			it.next();
			count++;
			if (cachedStrings == null) break;
		}
		return  count;
	}

	/**
	 * Returns the background color of the preview string.
	 */
	public Color getPreviewBackgroundColor(int row, String text) {
		NeFieldStyle nefs = contentsDefinition.getRowDefinition(row).getFieldStyle();
		if (nefs != null) { return nefs.getAreaStyle(); }
		return null;
	}

	/**
	 * Row definitions are copied directly, so there is no copy dialog.
	 */
	public JDialog getCopyDialog(String text) {
		// text is ignored:
		return null;
	}
	
	public boolean didDirectCopy(String text) {
		/** Here we make a copy. */
		NeRowDefinition ndRowDefinition = (NeRowDefinition) this.getCurrentObject(text);
		NeRowDefinition copyRowDefinition = new NeRowDefinition(ndRowDefinition, this.propertyEditor.getJGantt().getDeeplyCopier());

		// Resets the grouping flag after copying, so the copy can be deleted even if the source
		// could not.
		copyRowDefinition.setIsGroupingRowDefinition(false); /* The copy is never a grouping row definition. */
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		
		/** Do the insertion: */
		contentsDefinition.addRowDefinition(copyRowDefinition);
		// Rebuilds the table before searching, so editedRow refers to the refreshed rows.
		this.fillTable();
		Iterator itRows = contentsDefinition.iterateRowDefinitions();
		int index = 0;
		// Finds the position of the new copy by identity so that the copy becomes the edited row.
		while (itRows.hasNext()) {
			NeRowDefinition nrdCurrent = (NeRowDefinition) itRows.next();
			if (nrdCurrent == copyRowDefinition) {
				editedRow = index;
				if (cachedStrings != null) break;
			}
			index++;
			// Without cached strings, only index 0 is examined.
			if (cachedStrings == null) break;
		}
		
		return true;
	}

	public boolean isDeleteAllowed(String name) {
		/** Check if default row definition... */
		if (name.equals("DefaultRowDefinition")) return false;
		// Resolves the name to the row definition, so an unknown name can throw here.
		if (((NeRowDefinition) getCurrentObject(name)).getIsGroupingRowDefinition())
			return false;
		return true;
	}

	public String getTextWhyDeleteNotAllowed(String name) {
		/** Check if default row definition... */
		if (name.equals("DefaultRowDefinition"))
			return getString("JPE_DEFAULT_ROWDEFINITION_CANNOT_BE_DELETED");
		if (((NeRowDefinition) getCurrentObject(name)).getIsGroupingRowDefinition())
			return getString("JPE_GROUPING_ROWDEFINITION_CANNOT_BE_DELETED");
		return "";
	}

	/**
	 * Returns the specific row definition according to the specified string
	 * 
	 * @param rowDefName name of row definition
	 * @return Current associated row definition
	 */
	public Object getCurrentObject(String rowDefName) {
		int index = -1;
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		// Uses defaultRowIndex from the last fillTable; if fillTable has not found a default row
		// yet, this index is -1.
		if (rowDefName.startsWith("DefaultRowDefinition")) {
			index = defaultRowIndex;
			// Without cached strings, falls through and parses the text after "RowDefinition" from
			// "DefaultRowDefinition", which is not a number.
			if (cachedStrings != null) return  contentsDefinition.getRowDefinition(index);
		}
		index = new Integer(rowDefName.substring("RowDefinition".length())).intValue();
		return contentsDefinition.getRowDefinition(index);
	}

	/**
	 * Removes an object from the list of objects.
	 * 
	 * @param o Object to be removed.
	 */
	public void removeObject(Object o) {
		contentsDefinition.removeRowDefinition((NeRowDefinition) o);
	}

	/**
	 * Returns a dialog for editing the properties of a row definition.
	 * 
	 * @param text Name of the row definition.
	 * @param o Object to be edited.
	 */
	public JDialog getEditDialog(String text, Object o) {
		int index = -1;
		String[] cachedStrings = JPERowDefinitionsPreview.getCachedStrings();
		String vertOut = "";
		// vertOut carries the numeric index as text to the dialog in both branches, for example
		// "3" for "RowDefinition3".
		if (text.startsWith("DefaultRowDefinition") && cachedStrings != null) {
			index = defaultRowIndex;
			vertOut = new Integer(index).toString();
		} else {
			vertOut = text.substring("RowDefinition".length());
			index = new Integer(vertOut).intValue();
		}
		// The property is looked up by its numbered name, so the default row is found by its
		// position.
		NePProperty property = contentsDefinition.getRowDefinitionsAsProperties().getProperty(
				"RowDefinition" + index);

		return new JPEPropertiesDialog(propertyEditor, property, null, vertOut,
				JPEPropertiesDialog.PropertyType.ROW_DEFINITION);
	}
}
