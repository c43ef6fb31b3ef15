/*
 * Edits date cells of an NeExtTable through an NeDatePicker that is rebuilt each time editing
 * starts, and listens for property changes on both the text field given to the constructor and the
 * current picker. getTableCellEditorComponent detaches the previous picker, builds a new one sized
 * to the cell and records the incoming value as originalValue. A time picked in the picker
 * replaces originalValue through propertyChange. getCellEditorValue returns the picker's value, or
 * beeps and falls back to originalValue when the entry field holds text that gave no value.
 */
package de.telrivan.bean.table;

import de.telrivan.bean.printmanager.NeDatePicker;
import de.telrivan.common.beanbase.NeDateTextField;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * cell editor for date values using a date picker
 */
public class NeDateEditor
    extends NeTableCellEditor
    implements PropertyChangeListener
{
                    
  //----------------------------------------------------------------------------
  //- Konstruktors                                                             -
  //----------------------------------------------------------------------------
    
  public NeDateEditor(NeDateTextField tf)
  {
    super(tf);
    // Registering here means propertyChange also receives events from the text field, not only
    // from the picker.
    tf.addPropertyChangeListener(this);
  }

  //----------------------------------------------------------------------------
  //- Overrided methods                                                        -
  //----------------------------------------------------------------------------
                        
  public Object getCellEditorValue()
  {
    Object object = null;
    object = datePicker.getValue();
    // A null value with a non-empty entry field means the typed text gave no date; a null value
    // with an empty field is returned as null, so the cell can be cleared.
    if(object == null && !datePicker.isEntryFieldEmpty())
    {        
      Toolkit.getDefaultToolkit().beep();
      object = originalValue;
    }    
    return object;
  }
    
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {          
    try
    {
      if (datePicker != null)
      {
        // The old picker stops notifying this editor, so only the picker built below can change
        // originalValue.
        datePicker.removePropertyChangeListener(this);
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    // The casts here and below require the table to be an NeExtTable; any other JTable throws
    // ClassCastException.
    Rectangle rectangle = ((NeExtTable)table).getCellRect(row, column, false);
    
    long timeLong;
    try
    {
      // A null or non-Date value throws, and the picker then opens on the current time instead.
      timeLong = ((Date) value).getTime();   
    }
    catch (Exception e)
    {
      timeLong = new Date().getTime();     
    }
    try
    {      
      // The picker is 13 pixels narrower than the cell and exactly as high.
      datePicker = new NeDatePicker(table, rectangle.width - 13, rectangle.height,timeLong, null, "date", "date picker");      
      datePicker.setEntryFieldEditable(true);      
      // The table's pattern is copied only when its format is a SimpleDateFormat; any other
      // DateFormat leaves the picker's own pattern in place.
      if (((NeExtTable)table).getNeTable().getDateFormat() instanceof SimpleDateFormat)
      {        
        datePicker.setEntryFieldPattern(((SimpleDateFormat) ((NeExtTable)table).getNeTable().getDateFormat()).toPattern());
      }      
    }
    catch (Exception e)
    {
      throw e;
    }      
    datePicker.addPropertyChangeListener(this);
       
    // The arrow button follows the contents definition's isDatePickerEnabled flag for this table
    // model.
    if (((NeExtTable)table).getTableModel().getContentsDefinition().isDatePickerEnabled())
    {
      setDatePickerEnabled(true);
    }
    else
    {
      setDatePickerEnabled(false);
    }
    // This is the value getCellEditorValue falls back to if the typed text cannot be used.
    originalValue = value;
    return (Component) datePicker;
  }
  
  public void propertyChange(PropertyChangeEvent propertychangeevent)
  {    
    if (propertychangeevent.getPropertyName() == "datepickertimechanged")
    {
      // The new value must be a Long holding milliseconds.
      long timeLong = ((Long)propertychangeevent.getNewValue()).longValue();
      originalValue = new Date(timeLong);
    }    
  }

  public void setDatePickerEnabled(boolean enabled)
  {
    if (datePicker != null)
    {
      // Only the arrow button is switched; the entry field stays editable either way.
      datePicker.enableArrowButton(enabled);
    }
    
  }
      
  //----------------------------------------------------------------------------
  //- Protected-, Private-, Instance attributes                                 -
  //----------------------------------------------------------------------------
                            
  private NeDatePicker datePicker;
                                                            
}
