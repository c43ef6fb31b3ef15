/*
 * Table editor for the gantt's date lines. The first row always stands for the gantt's own date
 * line, built from gantt.getGanttDateLine() and the main color of the color scheme. When that
 * color is an NeLineStyle, it also supplies the line type and width. Each following row shows one
 * entry of the cached dateLines array, named "DateLine i". The button columns C, E and D copy,
 * edit and delete a row through ButtonEditorForDateLines. Adds and removals go straight to the
 * gantt, then reloadDateLines refreshes the cache and fillTable rebuilds the rows. Edits to the
 * gantt's own line only take effect when applyGanttDateLine writes them back into the gantt and
 * its color scheme.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.intface.NeIVertLineGrid;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This class is for the editing of JGantt DateLines. 
 * 
 */

public class JPEDateLinesEditor extends JPEArrayEditorAbstractBase
{
  /**
   * Model column indices for the line attributes; the columns before them (C, D, NAME, PREVIEW, E)
   * are indexed by constants of the base class.
   */
  public static final int NE_LINE_VALUE_COL      = 5;
  public static final int NE_LINE_THICKNESS_COL  = 6;
  public static final int NE_LINE_TYPE_COL       = 7;
  public static final int NE_NO_OF_COLUMNS       = 7;
  
  /**
   * Day-first pattern with seconds and 24-hour time, used to format the LineValue date for display
   * in the table.
   */
  public static final String NE_DATEFORMAT_STRING= "dd.MM.yyyy HH:mm:ss";
  
  /**
   * Set from dateLines.length by getNoOfObjects; fillTable writes one row per index below it after
   * the gantt-date-line row.
   */
  int  objectCount=0;
  JPEJGanttPropertyEditor  editor;
  /**
   * Cached result of gantt.getDateLines(). Row names "DateLine i" index into it, so it must be
   * reloaded after every add or remove on the gantt.
   */
  NeDateLine []   dateLines;
  
 
  /**
   * This constructor creates a new Dialog which defines the current 
   *  DateLines
   */
  public JPEDateLinesEditor(JPEJGanttPropertyEditor editor)
  {
    super(editor,ArrayEAB_Enum.DATELINES);
    
    this.ganttGraph = this.gantt.getGanttGraph();
    this.editor     = editor;
    createButton.setVisible(true);
    // The create button appends a new ordinary date line that copies the gantt's own date line,
    // then rebuilds the table so it shows up.
    createButton.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt)
          {
            NeDateLine neDateLine = createGanttDateLine();
            copyDateLine(neDateLine);
            fillTable();
          }
      });
    // read dateLines from gantt
    reloadDateLines();
    // getNoOfObjects counts the gantt's own date line as one extra row on top of the array length.
    objectCount = getNoOfObjects();
    
    // Header labels, looked up by the column constants; only the preview header is localized.
    columnNames     = new String[] {"C", "D", "LineValue",
                                    JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E",
                                    "LineValue", "LineThickness", "LineType"};
    
    configureTableHeader();
    setTitle("DateLines");
    editToolTip = "Edit DateLine";
    fillTable();
  }
  
  
  /**
   * Rebuilds the rows after the base class has run its own fillTable. The gantt's own date line is
   * written first, then one row per cached date line. currentRow is advanced after each row.
   */
  public final void fillTable()
  {
    super.fillTable();
    NeDateLine dateLine;
    
    // Both the copy column and the edit column get the date-line button editor, whose doTheEditing
    // dispatches on the clicked column.
    upperTable.getColumn(columnNames[C]).setCellEditor(new ButtonEditorForDateLines(upperTable, new JCheckBox(),2));
    upperTable.getColumn(columnNames[E]).setCellEditor(new ButtonEditorForDateLines(upperTable, new JCheckBox(),2));
    
    tableModel.setValueAt("", currentRow, C);
    tableModel.setValueAt("", currentRow, D);
    
    String dropdownItems[] = JPEJGanttPropertyEditor.getCachedStrings();
    tableModel.setValueAt("GanttDateLine", currentRow, NAME);
    // The gantt's "GanttDateLine" property supplies the date for this row's value column,
    // formatted with NE_DATEFORMAT_STRING.
    NePProperty  ganttDLProp = this.gantt.getProperties().getProperty("GanttDateLine");
    
    // The numeric line type is shown by its LineStyle enum name rather than as a number.
    tableModel.setValueAt(NePEnumTypes.getString(this.getLineType(),"LineStyle"),currentRow,NE_LINE_TYPE_COL);
    // The preview cell holds an NeDateLine object, freshly built from the gantt's current state.
    tableModel.setValueAt(this.createGanttDateLine(), currentRow, PREVIEW);
    
    tableModel.setValueAt("", currentRow, E);    
    tableModel.setValueAt(JPEPropertiesTableHelper.propertyValueToTableString(ganttDLProp, NE_DATEFORMAT_STRING), currentRow, NE_LINE_VALUE_COL);
    tableModel.setValueAt(this.getLineWidth(), currentRow, NE_LINE_THICKNESS_COL);
    currentRow++;
    
    
    // Each row name is "DateLine " plus the array index, and getCurrentObject parses that index
    // back, so names match positions only while dateLines is current.
    for(int i=0;i<objectCount;i++)
    {
      dateLine = dateLines[i];
      NePProperty  dateprop = dateLine.getProperties().getProperty("LineValue");
      
      tableModel.setValueAt("", currentRow, C);
      tableModel.setValueAt("", currentRow, D);
      
      tableModel.setValueAt("DateLine " + i, currentRow, NAME);
      tableModel.setValueAt(NePEnumTypes.getString(dateLine.getLineType(),"LineStyle"),currentRow,NE_LINE_TYPE_COL);
      tableModel.setValueAt(dateLine, currentRow, PREVIEW);
      
      tableModel.setValueAt("", currentRow, E);    
      tableModel.setValueAt(JPEPropertiesTableHelper.propertyValueToTableString(dateprop, NE_DATEFORMAT_STRING), currentRow, NE_LINE_VALUE_COL);
      tableModel.setValueAt(dateLine.getLineThickness(), currentRow, NE_LINE_THICKNESS_COL);
      currentRow++;
    }     
    // Fixed widths: 23 for the narrow button columns C, D and E, wider columns for the name,
    // preview and attributes.
    setColumnWidth(C,23);
    setColumnWidth(D,23);
    setColumnWidth(NAME,160);
    setColumnWidth(PREVIEW,320);
    setColumnWidth(E,23);
    setColumnWidth(NE_LINE_VALUE_COL,250);
    setColumnWidth(NE_LINE_THICKNESS_COL,250);
    setColumnWidth(NE_LINE_TYPE_COL,250);
  }
  

  
/**
 * Nudging the time scale resolution by 0.1 % and setting it back forces the gantt to redraw
 * without a net change. For example, 10.0 becomes 10.01 and then 10.0 again.
 */
public void applyChanges ()
{
  double resolution = gantt.getTimeScaleResolution();
  gantt.setTimeScaleResolution(resolution*1.001);
  gantt.setTimeScaleResolution(resolution);
  // redraw
}

  
  /**
   * The gantt's own date line cannot be removed; every "DateLine i" row may be deleted.
   */
  public boolean isDeleteAllowed(String objectName)
  {
    if(objectName.equals("GanttDateLine"))
      return false;
    else 
      return true;
  }
  
  
  /**
   * Message shown when deletion is refused; the empty string goes with names that may be deleted.
   */
  public String getTextWhyDeleteNotAllowed(String name)
  {
    if(name.equals("GanttDateLine"))
      return "GanttDateLine cannot be deleted!";
    else 
      return "";
  }

  
   

  /* -------------------------------------------------------------------------------------------------------------------*/
  public final int getNoOfObjects()
  {
    objectCount =  dateLines.length;
    return objectCount+1;
  }   
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  public Color getPreviewBackgroundColor(int row, String objectName)
  {
    // No special preview background for any row.
    return null;
  }
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  public JDialog getCopyDialog(String objectName)
  {
    // No copy dialog is offered; copying runs directly through copyDateLine, as didDirectCopy
    // reports.
    return null;
  }
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  public Object getCurrentObject(String objectName)
  {
    // For "GanttDateLine" a new detached object is built from the gantt, so changing it alters
    // nothing until applyGanttDateLine runs. For other names, the integer that
    // JPEGlobals.getIntAfterString extracts after the "DateLine " prefix selects the array
    // element.
    if(objectName.equals("GanttDateLine"))
      return this.createGanttDateLine();
    else
      return dateLines[JPEGlobals.getIntAfterString(objectName, "DateLine ")]; 
  }
    
  /* -------------------------------------------------------------------------------------------------------------------*/
  public boolean didDirectCopy(String objectName)
  {
    return true;
  }
  
  /**
   * Holds the row name to copy and the enclosing editor; the numbered listener classes read these
   * two fields.
   */
  class CopyDialog extends JDialog
  {
    String     objectName;
    // enclosing editor, used by the dialog's button listeners
    JPEDateLinesEditor owner = JPEDateLinesEditor.this;
  }; // end of inner class CopyDialog



  /* -------------------------------------------------------------------------------------------------------------------*/
  private Color getMainColor2()
  {
    // The scheme's main color may be a plain Color or an NeLineStyle that also carries line type
    // and width.
    return gantt.getGanttColorScheme().getMainColor();
  }
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  private int getLineType()
  {
    // Falls back to type 100 when the main color carries no line style.
    Color mainColor = getMainColor2();
    if(mainColor instanceof NeLineStyle)
    {
      return ((NeLineStyle) mainColor).getType();
    }
    return  100;
  }
  
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  private int getLineWidth()
  {
    // Falls back to a width of 1 when the main color carries no line style.
    Color mainColor = getMainColor2();
    if(mainColor instanceof NeLineStyle)
    {
      return ((NeLineStyle)mainColor).getWidth();
    }
    return  1;
  }
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  private NeDateLine createGanttDateLine()
  {
    // Returns a new object on each call, combining the gantt's date value with the line style
    // taken from the main color.
    return new NeDateLine(gantt.getGanttDateLine(),getMainColor2(),getLineType(),getLineWidth());
  }
  /* -------------------------------------------------------------------------------------------------------------------*/
  private void applyGanttDateLine(NeDateLine  dl)
  {
    // Builds a new JGColorScheme from the current one, sets the edited style as its main color,
    // and installs it with setGanttColorScheme, together with the new date value.
    JGColorScheme colorScheme = new JGColorScheme(this.gantt.getGanttColorScheme());
    gantt.setGanttDateLine(dl.getLineValue());
    colorScheme.setMainColor(new NeLineStyle(dl.getLineColor(),dl.getLineThickness(),dl.getLineType()));
    this.gantt.setGanttColorScheme(colorScheme);
  } 
  
  
  
  final void reloadDateLines()
  {
    this.dateLines = this.gantt.getDateLines();
  }
  
  public void removeObject(Object obj)
  {
    // Reloading right after removal keeps row names and array indices in step for the next
    // fillTable.
    gantt.removeDateLine((NeDateLine) obj);
    reloadDateLines();
  }
  
  
  
  /* -------------------------------------------------------------------------------------------------------------------*/
  public JDialog getEditDialog(String objectName,Object currentObject)
  {
    // The properties dialog edits the given object's properties with the date-line property
    // layout; no parent table is passed.
    JPEPropertiesDialog propDlg= new JPEPropertiesDialog(this.propertyEditor,
                                                         null,
                                                         (NeIPersistenceProperties)currentObject,
                                                         "",
                                                         JPEPropertiesDialog.PropertyType.DATE_LINE);
    return propDlg;
  }

  /* -------------------------------------------------------------------------------------------------------------------*/
  private void copyDateLine(NeDateLine original)
  {
    // A new NeDateLine with the same four attributes is appended, so later edits to the copy do
    // not touch the original.
    NeDateLine newLine = new NeDateLine(original.getLineValue(), original.getLineColor(),original.getLineType(),original.getLineThickness());
    gantt.addDateLine(newLine);
    reloadDateLines();
  }
  
  
  
  /**
   * Button cell editor that runs copy (C), edit (E) or delete (D) for the row that was clicked.
   */
  public class ButtonEditorForDateLines extends ButtonEditor
  {
    
    public ButtonEditorForDateLines(JTable table,JCheckBox cb,int row)
    {
      super(table,cb,row);
    }
    
    public void doTheEditing(int row, int col)
    {
      Object obj;
      String objectName = upperTable.getValueAt(row,NAME).toString();
      
      
      String dropdownItems[] = JPEJGanttPropertyEditor.getCachedStrings();
      
      obj = getCurrentObject(objectName);
      // For the gantt's own row the object is rebuilt. An NeLineStyle color is replaced by a plain
      // Color with the same RGB, so the edit dialog works on a plain color.
      if(objectName.equals("GanttDateLine"))
      {
        obj = createGanttDateLine();
        if( ((NeDateLine)obj).getLineColor() instanceof NeLineStyle)
        {
          ((NeDateLine) obj).setLineColor(new Color((((NeDateLine)obj).getLineColor()).getRGB()));
        }
        
      }
      
      if (col==E)
      {
       
        JDialog editDialog = getEditDialog(objectName,obj);
        
        if (editDialog!=null)
        {
            editDialog.setTitle(objectName);
            editDialog.setVisible(true);
          editedRow = row;
          setEditDialogValue(editDialog,objectName,obj);
          NeDateLine  dl = (NeDateLine)obj;
          // The gantt's own row is a detached object, so its edited values must be written back;
          // "DateLine i" rows are edited in place.
          if(objectName.equals("GanttDateLine"))
          {
            applyGanttDateLine(dl);
          }
          repaint();
          fillTable();
        }
        if (dropdownItems==null) return;
      }
      
      // Copying appends to the gantt, so the table is rebuilt to show the new row.
      if (col==C)
      {
        copyDateLine((NeDateLine)obj);
        fillTable();
        if (dropdownItems==null) return;
      }
      
      if (col==D)
      {
        if (isDeleteAllowed(objectName))
        {
          int result = JOptionPane.showConfirmDialog(JPEDateLinesEditor.this,
                                                     String.format(getString("JPE_DELETE_OBJECT"), objectName),
                                                     "",
                                                     JOptionPane.OK_CANCEL_OPTION);
          
          // With OK_CANCEL_OPTION, OK returns 0, the same value as YES_OPTION, so this branch runs
          // on OK.
          if (result == JOptionPane.YES_OPTION)
          {
            removeObject(obj);
            fillTable();
            if (dropdownItems==null) return;
          }
        }
        else
        {
          JOptionPane.showMessageDialog(JPEDateLinesEditor.this,
                                        getTextWhyDeleteNotAllowed(objectName),
                                        getString("JPE_WARNING"),
                                        JOptionPane.WARNING_MESSAGE);
        }
      }
    }
    
  }; // end of inner class ButtonEditorForDateLines

  
  /**
   * Cell editor that puts a blank left-aligned panel over every column except the preview, where
   * it returns null; it reports no value.
   */
  public class ValueColEditor  extends DefaultCellEditor
  {
    NeIVertLineGrid grid = null;
    
    public   ValueColEditor(JTable table, JCheckBox checkbox, int test)
    {
      super(checkbox);
    }
    
    
    /**
     * returns a blank panel for every column except the preview column.
     */
    public Component getTableCellEditorComponent(JTable table, Object returnValue, boolean isSelected, int row, int col)
    {
      // remember the edited row in the parent
      editedRow = row;
      
      
      // Every non-preview column gets a panel holding only a blank label.
      if (col!=PREVIEW)
      {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        JLabel label  = new JLabel("    ");
        panel.add(label);
        return panel;
      }
      return null;
    }
    
    public Object getCellEditorValue()
    {
      return null;
    }
    
    protected void fireEditingStopped()
    {
      // The table is rebuilt before listeners are told that editing stopped, so they see the
      // refreshed rows.
      fillTable();
      super.fireEditingStopped();
    }
  }; // end of inner class ValueColEditor

  
  
  
}; // end of class JPEDateLinesEditor
