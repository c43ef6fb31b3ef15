package de.telrivan.jgantt.propertyeditor.appdata;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPENumberEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * This class is a dialog that shows entities by showing the names, values and
 * classes of the attributes.
 */
public class JPEEntityEditor extends JPEArrayEditorAbstractBase {

	NeIEntitySet entitySet;
	NeIEntity entity;
	int attributeCount;

	public JPEEntityEditor(JPEJGanttPropertyEditor pe, NeIEntity entity) {
		super(pe,ArrayEAB_Enum.WITHOUT_CD);

		this.entity = entity;
		this.entitySet = entity.getEntitySet();
		// The count is read once here, and getNoOfObjects reports it even when fillTable writes
		// fewer rows.
		attributeCount = entitySet.getEntityAttributeCount();

		// The class column sits at index 3, and fillTable writes it by that literal index.
		// ValueColEditor reaches it as column + 2 from the value column.
		this.columnNames = new String []{"Name",getString("JPE_VALUE"),"E",getString("JPE_CLASS")};

		// Only the value and edit columns accept edits, so names and classes are read-only.
		this.editableColumns = new int []{previewColumn,editColumn};

		configureTableHeader();

		this.setTitle(String.format(getString("JPE_ENTITYEDITOR_TITLE"), this.entity.getID()));
		
		editToolTip = getString("JPE_EDIT_VALUE");
		nullCheckBox.setVisible(false);

		fillTable();
	}
	
	
	/**
	 * This method fills the table with all the values, names, classes of the attributes.
	 * It gets its information out of the entity set. The attributes are shown
	 * in alphabetical order.
	 */
	@Override
	public final void fillTable() {
		// The base fill runs first. Rows written below start at currentRow and advance it by one
		// each.
		super.fillTable();
		
		// With the static flag set, only the first attribute is collected and only one row is
		// written.
		boolean alphaBeta = JPEEntitySetAttributeEditor.getFlag();
		String type = null;
		ArrayList<String> attributes = new ArrayList<String>();
	
		/* collects the attribute names of the entity set */
		for (int i = 0; i < attributeCount; i++) {
			// Names are taken in index order. The sort below fixes the display order, so this
			// order does not carry through.
			attributes.add(entitySet.getEntityAttributeAtIndex(i));
			
			if (alphaBeta) {
				break;
			}
		}
		
		/* sorts the attributes by their names */
		Collections.sort(attributes);
		
		/* goes through the array list */
		for (String att : attributes) {
			
			/* fills the first column of the table */
			tableModel.setValueAt(att, currentRow, nameColumn);
			
			/* gets the class of the attribute to later use it in the classes column */
			type = ((Class) entitySet.getEntityAttributeClass(att)).getSimpleName();
			
			// Date values are shown through the property editor's date format, and a null date
			// shows the shared null string.
			if (type.equals("Date")) {	
				String formatType = propertyEditor.getDateFormatString();
				SimpleDateFormat f = new SimpleDateFormat(formatType);
				Date d = (Date) entity.getValue(att);
				
				if (d != null) {					
					tableModel.setValueAt(f.format(new Date(d.getTime())), currentRow, previewColumn);
					
					// With the flag set, the raw value written at line 111 overwrites this
					// formatted text, because the last write to the cell wins.
					if (alphaBeta) {
						tableModel.setValueAt(JPEGlobals.getNullString(), currentRow, previewColumn);
					}
					
				} else {
					tableModel.setValueAt(JPEGlobals.getNullString(), currentRow, previewColumn);
				}
				
				if (alphaBeta) {
					tableModel.setValueAt(entity.getValue(att), currentRow, previewColumn);
				}
				
			} else {
				
				/* fill the value column with the attribute values */
				tableModel.setValueAt(entity.getValue(att), currentRow, previewColumn);
	
			}
			
			/* fill the editColumn with an empty string */
			tableModel.setValueAt("", currentRow, editColumn);
		
			/* set the previously defined type string in the classes column */
			tableModel.setValueAt(type, currentRow, 3);
			
			// Each attribute takes exactly one row.
			currentRow++;
			
			if (alphaBeta) {
				break;
			}
		}

		setColumnWidth(nameColumn,130);
		setColumnWidth(previewColumn,200);
		setColumnWidth(editColumn,23);

		// The editor is rebuilt on every fill. Its constructor does not keep the table or column
		// arguments.
		upperTable.getColumn(columnNames[previewColumn]).setCellEditor(new ValueColEditor(upperTable, new JCheckBox(), 1));
	}

	@Override
	public void applyChanges() {
		// Nothing to do here.
	}

	public int getNoOfObjects() {
		return this.attributeCount;
	}

	/**
	 * This editor offers no copy dialog.
	 */
	public JDialog getCopyDialog(String str) {
		return null;
	}

	public Object getCurrentObject(String str) {
		return this.entity.getValue(str);
	}

	public void removeObject(Object tempObj) {
		//No removing is allowed here.
	}

	/**
	 * Dates are edited as milliseconds and Integers in the number editor. Every other type,
	 * including Long and Double, falls back to the string editor.
	 */
	public JDialog getEditDialog(String str, Object tempObj) {
		JDialog d;

		if(tempObj instanceof Date) {
			d = new JPEDateEditor(this.propertyEditor, ((Date)tempObj).getTime());
		}
		else if(tempObj instanceof Integer) {
			d = new JPENumberEditor(this.propertyEditor, tempObj);
		}
		else {
			d = new JPEToStringEditor(this.propertyEditor, tempObj);
		}

		return d;
	}
	
	
	/**
	 * Only string-, date- and number-editor results are written back, and only when they differ from
	 * the entity's current value. While the flag is clear, the method returns after the string
	 * case.
	 */
	public void setEditDialogValue(JDialog d, String attributeName, Object obj) {
		boolean alphaBeta = JPEEntitySetAttributeEditor.isFlagClear();
		Object entityValue = entity.getValue(attributeName);

		if (d instanceof JPEToStringEditor) {
			JPEToStringEditor editor = (JPEToStringEditor) d;
			// The comparison is by string form, so values with equal text count as unchanged and
			// are not written.
			if (!JPEGlobals.areTheObjectsEqualAsStrings(editor.getValue(),
					entityValue)) {
				this.entity.setValue(attributeName, editor.getValue());
			}
			if (alphaBeta) {
				return;
			}
		} 

		if(d instanceof JPEDateEditor) {
			JPEDateEditor de = (JPEDateEditor) d;
			// Dates are compared by milliseconds.
			if(de.getValue() != ((Date)entityValue).getTime())
				this.entity.setValue(attributeName, new Date(de.getValue()));
		}

		if(d instanceof JPENumberEditor) {
			JPENumberEditor ne = (JPENumberEditor) d;
			if(!JPEGlobals.areTheObjectsEqualAsStrings(ne.getValue(), entityValue))
				this.entity.setValue(attributeName, ne.getValue());
		}

	}

	public String getTableText(int row, int column) {
		return (String) this.tableModel.getValueAt(row, column);
	}
	
	/**
	 * The cellEditor to edit the values. It supports Boolean and String attributes,
	 * for all other attributes no editor component is returned.
	 */
	public class ValueColEditor extends DefaultCellEditor {

		JCheckBox checkBox;
		String attName;
		Boolean value = false; 

		public ValueColEditor(JTable table, JCheckBox checkBox, int column) {
			super(checkBox);

		}

		/**
		 * This relies on the fixed column layout: name at column - 1 and class name at column + 2.
		 */
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {

			/* getting the name of the attribute from the property table */
			this.attName = getTableText(row, column-1);

			// Only Boolean and String attributes get an editor component. Any other class yields
			// null.
			if (getTableText(row, column + 2).equals("Boolean")) {
				checkBox = new JCheckBox();

				JComponent c = JPEGlobals.getBooleanTableCellEditorComponent(row,
						this.checkBox, (Boolean)value, false, (row == editedRow));

				this.checkBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A Boolean is written to the entity on every toggle, not when editing
						// stops.
						JPEEntityEditor.this.entity.setValue(attName, ValueColEditor.this.checkBox.isSelected());
					}
				});

				return c;

			} else if (getTableText(row, column + 2).equals("String")) {
				final JTextField retVal = new JTextField();

				retVal.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Pressing Enter writes the text, then rebuilds the table so the new value
						// shows.
						JPEEntityEditor.this.entity.setValue(attName, retVal.getText());
						upperTable.requestFocus();
						fillTable();
					}
				});

				JPEGlobals.initializeTextEditField(retVal, (String) value, false);
				
				return retVal;
			}

			return null;

		}

		public Object getCellEditorValue() {
			return value;
		}

		/**
		 * The table is refilled before listeners hear that editing stopped.
		 */
		protected void fireEditingStopped() {
			fillTable();
			super.fireEditingStopped();
		}
	}
	
}
