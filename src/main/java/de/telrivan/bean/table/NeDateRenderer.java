/*
 * Renders Date cell values as text using a DateFormat created on first use. A format given through
 * either setter wins; otherwise the default locale's medium date format is used.
 * getTableCellRendererComponent lets the superclass prepare the renderer, then writes the
 * formatted value into textElement.
 */
package de.telrivan.bean.table;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * cell renderer for date values
 */
public class NeDateRenderer
  extends NeTableCellRenderer
{

  public void setDateFormat(DateFormat dateformat)
  {
    dateFormat = dateformat;
  }

  //----------------------------------------------------------------------------
  //- Overrided methods                                                        -
  //----------------------------------------------------------------------------
    
  public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,boolean hasFocus, int row, int column)
  {
    super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
    // The inherited value field is formatted here, not the object parameter.
    textElement.setText(getFormattedString(value));
    return this;
  }
  
  static DateFormat defaultDateFormat()
  {
    // The constant 2 is DateFormat.MEDIUM, applied in the default locale.
    return DateFormat.getDateInstance(2);
  }

  public String getFormattedString(Object object)
  {
    try
    {
      // The format is created on first use and then kept for later calls.
      if (dateFormat == null)
      {
        dateFormat = defaultDateFormat();
      }
      // A null or non-Date value throws, so it renders as an empty string instead of failing the
      // paint.
      return dateFormat.format((Date) object);
    }
    catch (Exception exception)
    {
      return "";
    }
  }

  //----------------------------------------------------------------------------
  //- Public methods                                                           -
  //----------------------------------------------------------------------------
                                              
  public void setDateFormat(String s)
  {
    // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, and the previous
    // format stays in place.
    dateFormat = new SimpleDateFormat(s);
  }

  public DateFormat getDateFormat()
  {
    
    // This is the same lazy default as in getFormattedString, so callers never receive null.
    if (dateFormat == null)
    {
      dateFormat = defaultDateFormat();
    }
    return dateFormat;
  }       

  //----------------------------------------------------------------------------
  //- Instance attributes                                                      -
  //----------------------------------------------------------------------------

  DateFormat dateFormat;
}
