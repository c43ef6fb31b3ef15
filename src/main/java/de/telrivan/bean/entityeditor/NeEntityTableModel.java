package de.telrivan.bean.entityeditor;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeIEntity;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Table model of the <CODE>NeEntityEditor</CODE>: one row per field of the row definition that
 * the contents definition gives for the entity (without contents definition one row per
 * attribute of the entity), with the display name of the attribute in the first column and its
 * value in the second. Only values are editable, and only those of editable fields.
 */
public class NeEntityTableModel extends AbstractTableModel {

	private NeIEntity entity;
	private NeContentsDefinition contentsDefinition;

	/**
	 * Shows the given entity.
	 *
	 * @param entity	the entity, null for an empty table
	 */
	public void setEntity(NeIEntity entity) {
		this.entity = entity;
		// Rows and their meaning change with the entity, so the table rebuilds its structure, not
		// only its data.
		fireTableStructureChanged();
	}

	/**
	 * Sets the contents definition that decides which attributes are shown.
	 *
	 * @param contentsDefinition	the contents definition, null for all attributes
	 */
	public void setContentsDefinition(NeContentsDefinition contentsDefinition) {
		this.contentsDefinition = contentsDefinition;
		fireTableStructureChanged();
	}

	public NeContentsDefinition getContentsDefinition() {
		return contentsDefinition;
	}

	/**
	 * The field shown in a row, null without contents definition.
	 */
	private NeFieldDefinition getField(int row) {
		if (contentsDefinition == null) return null;
		// The row definition is looked up anew for the current entity on every call.
		NeRowDefinition rowDefinition = contentsDefinition.getRowDefinition(entity);
		return rowDefinition == null ? null : rowDefinition.getFieldDefinition(row);
	}

	private String getAttributeName(int row) {
		NeFieldDefinition field = getField(row);
		// entity is not null here: getRowCount gives 0 rows without entity, so the table asks for
		// no cells.
		return field == null ? entity.getAttributeAtIndex(row) : field.getAttributeName();
	}

	public int getRowCount() {
		if (entity == null) return 0;
		// Must follow getField's choice: rows come from the row definition if there is one, else
		// from the attributes, so row i names the same attribute in every method.
		if (contentsDefinition != null && contentsDefinition.getRowDefinition(entity) != null)
			return contentsDefinition.getRowDefinition(entity).getFieldDefinitionCount();
		return entity.getAttributeCount();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		return NeEntityEditor.bundle.getString(column == 0 ? "NE_EE_Attribute" : "NE_EE_Value");
	}

	/**
	 * The display name of the attribute (its name if it has none), or its value.
	 */
	public Object getValueAt(int row, int column) {
		String attributeName = getAttributeName(row);
		if (column == 1) return entity.getValue(attributeName);
		String displayName = entity.getEntitySet() == null ? null
				: entity.getEntitySet().getEntityAttributeDisplayName(attributeName);
		return displayName == null ? attributeName : displayName;
	}

	public boolean isCellEditable(int row, int column) {
		NeFieldDefinition field = getField(row);
		return column == 1 && (field == null || field.isEditable());
	}

	/**
	 * Writes an edited value into the entity. The default editors of the table hand over text,
	 * which is turned into the class of the attribute by its constructor taking a String, as the
	 * generic editor of a JTable does (e.g. Integer, Double, Date); text that does not make such
	 * a value leaves the attribute as it was.
	 */
	public void setValueAt(Object value, int row, int column) {
		Class attributeClass = getClassAt(row, column);
		// String and Object attributes take the text as is. Other text goes through the String
		// constructor, e.g. "42" becomes Integer 42 for an Integer attribute. Values that are not
		// text are written unchanged.
		if (value instanceof String && attributeClass != String.class && attributeClass != Object.class) {
			try {
				value = attributeClass.getConstructor(String.class).newInstance(value);
			} catch (Exception e) {
				// Also reached when the class has no String constructor; no update event fires
				// then.
				return;
			}
		}
		entity.setValue(getAttributeName(row), value);
		fireTableCellUpdated(row, column);
	}

	/**
	 * The class of a cell: String for the names, the class of the attribute for the values (the
	 * class of the value if the attribute has none).
	 *
	 * @param row		the row
	 * @param column	the column
	 * @return the class to look up renderer and editor
	 */
	public Class getClassAt(int row, int column) {
		if (column == 0) return String.class;
		String attributeName = getAttributeName(row);
		Class attributeClass = entity.getEntitySet() == null ? null
				: entity.getEntitySet().getEntityAttributeClass(attributeName);
		// The class declared by the entity set wins over the class of the current value.
		if (attributeClass != null) return attributeClass;
		Object value = entity.getValue(attributeName);
		// A null value without declared class gives Object, so edits are stored as text.
		return value == null ? Object.class : value.getClass();
	}

	/**
	 * The external cell editor of the field of a value cell, null if it has none.
	 *
	 * @param row		the row
	 * @param column	the column
	 * @return the external editor or null
	 */
	public TableCellEditor getExternalCellEditor(int row, int column) {
		NeFieldDefinition field = getField(row);
		// Only value cells have an external editor.
		return column == 1 && field != null ? field.getExternalEditor() : null;
	}
}
