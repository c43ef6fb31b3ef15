/*
 * Edits table cells through a text field, check box or combo box and converts typed strings into
 * the column's value class. getTableCellEditorComponent keeps the cell's value from before
 * editing, and getCellEditorValue falls back to it when conversion fails, so editing must have
 * started before the value is read.
 */
package de.telrivan.bean.table;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/** <p><code>NeTableCellEditor</code> ....... IsA default cell editor for tables.</p>
 */
public class NeTableCellEditor extends DefaultCellEditor {

	/**
	 * Target type set by setValueClass; when it is null or not Integer, Long, Boolean, Float or
	 * Double, string results are returned unchanged.
	 */
	private Class valueClass;

    protected Object originalValue;


    public NeTableCellEditor(JTextField textField){
      super(textField);
    }

    public NeTableCellEditor(JCheckBox checkBox){
      super(checkBox);
    }

    public NeTableCellEditor(JComboBox comboBox){
      super(comboBox);
    }

    public void setValueClass(Class valueClass){
      this.valueClass= valueClass;
    }

    /**
     * getTableCellEditorComponent
     *
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param row int
     * @param column int
     * @return Component
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        originalValue = value;
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    /**
     * getCellEditorValue
     *
     * @return Object
     */
    @Override
    public Object getCellEditorValue() {

        Object returnObj = delegate.getCellEditorValue();

    	if(returnObj==null)
    		return null;

    	Class retValClass= returnObj.getClass();
		if(retValClass==valueClass)
			return returnObj;

		if(retValClass==String.class){

			String stringValue= (String)returnObj;
			// An empty string clears the cell by returning null instead of being converted.
			if(stringValue.equals(""))
				return null;

			try{

				if(valueClass==Integer.class){

					return new Integer(stringValue);
				}
				else if(valueClass==Long.class){

					return new Long(stringValue);
				}
				else if(valueClass==Boolean.class){

					return new Boolean(stringValue);
				}
				else if(valueClass==Float.class){

					return new Float(stringValue);
				}
				else if(valueClass==Double.class){

					return new Double(stringValue);
				}
			}
			catch(Exception exc){

			    // A string the wrapper constructor cannot parse, e.g. "12a" for Integer, beeps and
			    // restores the value from before editing; "12" would yield Integer 12.
			    Toolkit.getDefaultToolkit().beep();
				return originalValue;
			}
		}
		return returnObj;
    }

}
