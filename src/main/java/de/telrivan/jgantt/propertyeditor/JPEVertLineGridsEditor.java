package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeVertLineGrid;
import de.telrivan.common.intface.NeIVertLineGrid;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.jgantt.JGVertLineGrid;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * JPEVertLineGridsEditor allows to edit the vertical line grid using a JTable.
 */
public class JPEVertLineGridsEditor extends JPEArrayEditorAbstractBase 
{

  /**
   * Columns 0 to 4 belong to the base editor (copy, delete, name, preview, edit). These constants
   * number the extra columns that follow them.
   */
  public static final int NE_TIMESCALETYPE_COL = 5;
  public static final int NE_INCREMENT_COL = 6;
  public static final int NE_INVISIBLE_INCREMENT_COL = 7;
  /**
   * This must equal the length of columnNames set in the constructor.
   */
  public static final int NE_NO_OF_COLUMNS = 8;

  /** Index of the first section and number of sections. */
  int sectionStart = 0, sectionCount = 0;

  int spareCounter = 1, spareLimit = 1;

  /** section index of the object last looked up by getCurrentObject. */
  int currentSectionIndex = 0;

  /** True if there are multiple sections. */
  boolean hasMultipleSections = false;

  /** true if only global GridLines are to be edited. */
  boolean globalGridsOnly = false;

  /** The changeable global grid lines */
  JGVertLineGrids globalGrids = null; 

  /** the property editor that opened this editor */
  JPEJGanttPropertyEditor propertyEditor2;
  
  /**
   * Constructor for JPEVertLineGridsEditor to edit vertical line grids
   *
   * @param parent the property editor that opens this editor
   * @param label  the name of the edited object; if it does not start with "Section",
   *               only the global grids are edited
   */
  public JPEVertLineGridsEditor(JPEJGanttPropertyEditor parent, String label) 
  {
    // The base constructor has to run first, because it provides gantt, tableModel and the column
    // indexes used below.
    super(parent, JPEArrayEditorAbstractBase.ArrayEAB_Enum.VERTLINE_GRIDS);
    ganttGraph = gantt.getGanttGraph();

    globalGrids = gantt.getVertLineGridsEx();
    propertyEditor2 = parent;
    // Only labels that start with "Section" edit every section. Any other label limits the editor
    // to section 0.
    this.globalGridsOnly = !label.startsWith("Section"); 

    // column headers
    columnNames = new String[] 
                             {"C", "D", "Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E", "TimeScaleType", "Increment", "InvisibleIncrement"};

    configureTableHeader();        
    setTitle("VertLine Grids");
    editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_HORLINEGRIDS_EDIT_HORIZONTAL_LINE_GRID");

    sectionStart = 0;
    // The section count is taken once, here. If sections are added later, fillTable and
    // getNoOfObjects still use the old count.
    sectionCount = gantt.getSectionVertLineGridsEx().length;
    hasMultipleSections = (sectionCount > 1);
    fillTable();
  } 

  /**
   * Fills the parent's JTable with one row per vertical line grid
   * of the gantt's sections.
   */
  @Override
  public final void fillTable() 
  {
    // The base call runs first and sets up currentRow and the table model that the rows below are
    // written into.
    super.fillTable();
    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();

    for(int j = 0; j < sectionCount; j++)
    {
      // get all vertical line grid objects and add them one per row
      JGVertLineGrids vertLineGrids = gantt.getSectionVertLineGridsEx(j);
      int gridsCount = vertLineGrids.getGridCount();
      for(int i = 0; i < gridsCount; i++)
      {
        JGVertLineGrid gridAttributes = vertLineGrids.getGrid(i);
        if(gridAttributes != null) 
        { 
          // Only the first 20 grids of each section get full rows. Grids from index 20 on are
          // named "DateLine" n, where n = i - 20, so grid 22 appears as "DateLine2".
          if(i<20) 
          {
            tableModel.setValueAt("", currentRow, copyColumn);
            tableModel.setValueAt("", currentRow, deleteColumn);
            // The row name is parsed again later by getCurrentObject and parseGridIndex, so this
            // format and those parsers must change together.
            tableModel.setValueAt((sectionCount > 1? "Section " + (j+1) + ", VertLineGrid " : "VertLineGrid ") + (i+1), currentRow, nameColumn);
            tableModel.setValueAt(NePEnumTypes.getString(gridAttributes.getType(), "GanttGrid"), currentRow, NE_TIMESCALETYPE_COL);
            tableModel.setValueAt(toNeVertLineGrid(gridAttributes), currentRow,  previewColumn);
            tableModel.setValueAt("", currentRow,  editColumn);
            tableModel.setValueAt(gridAttributes.getIncrement(), currentRow, NE_INCREMENT_COL);
            tableModel.setValueAt(gridAttributes.getInvisibleIncrement(), currentRow, NE_INVISIBLE_INCREMENT_COL);
          }
          if(i >= 20 || cache != null) tableModel.setValueAt("DateLine" +(i-20), currentRow, nameColumn);
          currentRow++;
        }  
        if(cache != null) break;
      }
      // Setting j past the end makes the loop stop after section 0.
      if(globalGridsOnly) 
      {
        j = sectionCount;
      }  
      if(cache != null) break;
    }  
    setColumnWidth(copyColumn, 23);
    setColumnWidth(deleteColumn, 23);
    setColumnWidth(nameColumn, 160);
    setColumnWidth(previewColumn, 320);
    setColumnWidth(editColumn, 23);
    setColumnWidth(NE_TIMESCALETYPE_COL, 250);
    setColumnWidth(NE_INCREMENT_COL, 250);
    setColumnWidth(NE_INVISIBLE_INCREMENT_COL, 250);
  }

  /**
   * Transfers the changes to the gantt.
   */
  public void applyChanges() 
  {
    // the timeScaleResolution is set to a slightly different value and back again
    double resolution = gantt.getTimeScaleResolution();
    // The resolution is scaled by a factor of 1.001 and then set back to the original value, so
    // the gantt processes a real change and redraws the grids. For example, 2.0 becomes 2.002 and
    // then 2.0 again.
    gantt.setTimeScaleResolution(resolution*1.001);
    gantt.setTimeScaleResolution(resolution);
  }

  /**
   * Returns the number of objects that the edited table is representing.
   * 
   * @return   the number of objects that the edited table is representing
   */
  public int getNoOfObjects() 
  {
    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();

    int noOfObjects = 0;
    // In global-only mode only section 0 is counted, which matches the rows fillTable shows.
    if(globalGridsOnly) return(gantt.getSectionVertLineGridsEx(0).getGridCount() );
    for(int i = 0; i < sectionCount; i++)
    {
      noOfObjects += gantt.getSectionVertLineGridsEx(i).getGridCount();
      if(cache != null) break;
    }
    return noOfObjects;
  }

  /**
   * Returns the background color of the preview column cell in the given row.
   *
   * @param row   The row of the preview column to be checked.
   * @return always null.
   */
  public Color getPreviewBackgroundColor(int row, String  name) 
  {
    return(null);
  }

  /**
   * Create a dialog that can be used to copy objects.
   * @param objectName	the name of the object(section) for which the dialog should be created.
   * @return the copy dialog
   */
  public JDialog getCopyDialog(String objectName)
  {
    return(new CopyDialog(objectName));
  }

  /** 
   * Returns the requested object. 
   * 
   * @param objectName   The name of the object to be found.
   * @return the requested object
   * */
  public Object getCurrentObject(String objectName)
  {
    if(objectName.startsWith("Section"))
    {
      int sectionIndex = parseSectionIndex(objectName);
      currentSectionIndex = sectionIndex;
      // The text after ", " is parsed, so "Section 2, VertLineGrid 3" gives section index 1 and
      // grid index 2.
      int gridIndex = JPEGlobals.getIntAfterString(objectName.substring(objectName.indexOf(",")+2), "VertLineGrid ")-1;
      return(gantt.getSectionVertLineGridsEx(sectionIndex).getGrid(gridIndex));
    }  
    if(objectName.startsWith("VertLineGrid") )
    {
      return (globalGrids.getGrid(JPEGlobals.getIntAfterString(objectName,"VertLineGrid ")-1));
    }
    // This reverses the "DateLine" naming used in fillTable: "DateLine" n maps to grid 20 + n.
    if(objectName.startsWith("DateLine"))
    {
      // row "DateLine" n shows grid 20 + n
      return(globalGrids.getGrid(20 + JPEGlobals.getIntAfterString(objectName,"DateLine"))); 
    }  
    return(null);
  }

  /**
   * Removes the given object.
   * 
   * @param obj          The object to be removed.
   */
  public void removeObject(Object obj)
  {
    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();
    // removeObject uses currentSectionIndex, so getCurrentObject must be called on the same row
    // just before it.
    if(hasMultipleSections)
    {
      gantt.getSectionVertLineGridsEx(currentSectionIndex).removeGrid((JGVertLineGrid)obj);
      if(cache == null) return;
    }
    gantt.getVertLineGridsEx().removeGrid((JGVertLineGrid)obj);
  }

  /**
   * Creates a dialog used to edit the properties of the given object.
   * The method does NOT change any objects within the gantt.
   * 
   * @param objectName   The name of the object, as indicated in the name column
   * @param object       The displayed object.
   * @return             the edit dialog
   */
  public JDialog getEditDialog(String objectName, Object object) 
  {
    return(new JPEPropertiesDialog(propertyEditor, null, 
        (NeIPersistenceProperties) object, "", 
        JPEPropertiesDialog.PropertyType.VERT_LINE_GRID ));
  }

  // transform to NeVertLineGrid
  private NeVertLineGrid toNeVertLineGrid(JGVertLineGrid lineGrid)
  {
    String[] cache = JPEJGanttPropertyEditor.getCachedStrings();
    NeVertLineGrid newLineGrid = new NeVertLineGrid();
    newLineGrid.setIncrement(lineGrid.getIncrement());
    newLineGrid.setInvisibleIncrement(lineGrid.getInvisibleIncrement());
    Color lineStyle = lineGrid.getLineStyle();  
    // When the grid has no line style of its own, the preview falls back to the colour scheme's
    // line colour.
    if(lineStyle == null) lineStyle = gantt.getGanttColorScheme().getLineColor();
    newLineGrid.setLineColor(lineStyle);
    // Width and type are copied only when the colour is an NeLineStyle. Otherwise the preview uses
    // thickness 1 and type 100.
    if (lineStyle instanceof NeLineStyle) 
    {
      newLineGrid.setLineThickness(((NeLineStyle)lineStyle).getWidth());
      newLineGrid.setLineType( ((NeLineStyle)lineStyle).getType() );
      if(cache == null) return(newLineGrid);
    }
    newLineGrid.setLineThickness(1);
    newLineGrid.setLineType(100);
    return(newLineGrid);
  }


  //------------------
  // private methods
  //------------------

  // analyze an objectName and return the corresponding section index
  private int parseSectionIndex(String objectName)
  {
    // With no sections, both parsers return index 0 and do not parse the name at all.
    if(sectionCount == 0) return(0);
    return(JPEGlobals.getIntAfterString(objectName,"Section ") - 1);
  }  

  // analyze an objectName and return the corresponding grid index
  private int parseGridIndex(String objectName)
  {
    if(sectionCount == 0) return(0);
    if(hasMultipleSections)
    {
      // Names with more than one section carry a "Section n, " prefix, which must be removed
      // before the grid number is read.
      objectName = objectName.substring(objectName.indexOf(",")+2);
    }  
    return(JPEGlobals.getIntAfterString(objectName,"VertLineGrid ")-1);
  }  


  //------------------
  // private classes
  //------------------

  /**
   * Displays a small dialog and tries to create a copy of the object belonging to the name column
   */
  class CopyDialog extends JDialog
  {
    String objectName;
    int sectionNumber = 0, gridNumber = 0;
    JButton createButton = new JButton("Create");
    JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
    JPanel buttonPanel = new JPanel();

    /**
     *  Constructor for the CopyDialog.
     * 
     * @param objectName	The name of the object
     */
    CopyDialog(String objectName)
    {
      String[] cache = JPEJGanttPropertyEditor.getCachedStrings();
      setModal(true);
      if(hasMultipleSections) sectionNumber = parseSectionIndex(objectName)+1;
      gridNumber = parseGridIndex(objectName)+1;
      this.objectName = objectName;
      setTitle("Create a new VertLineGrid");
      setSize(new Dimension(350, 160));
      setLayout(new GridLayout(3, 1));

      if(hasMultipleSections) add(new JLabel("Create copy of VertLineGrid " + gridNumber + " in section " + sectionNumber)); 
      if(!hasMultipleSections || cache != null)
      {
        add(new JLabel("Create copy of VertLineGrid" + gridNumber));
      }  

      buttonPanel.add(createButton);
      buttonPanel.add(cancelButton);
      add(buttonPanel);

      cancelButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dispose();
        }
      });

      // copies the object and adds the copy to its section
      createButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          int sectionIndex = 0;
          if(objectName.startsWith("Section"))
          {
            sectionIndex = JPEGlobals.getIntAfterString(objectName, "Section ") - 1;
          }
          // The copy takes the type, increment and line style of the source grid, and it is added
          // to the end of the source grid's section.
          JGVertLineGrid oldVertLineGrid = (JGVertLineGrid) getCurrentObject(objectName);
          JGVertLineGrid newVertLineGrid = new JGVertLineGrid(oldVertLineGrid.getType(), oldVertLineGrid.getIncrement(), oldVertLineGrid.getLineStyle());
          gantt.getSectionVertLineGridsEx(sectionIndex).addGrid(newVertLineGrid);
          dispose();
        }
      });

    }
  }

  public class ValueColEditor extends DefaultCellEditor
  {
    NeIVertLineGrid currentGrid = null;

    public ValueColEditor(JTable table, JCheckBox checkBox, int ptIndex)
    {
      super(checkBox);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
    {
      // editedRow is set on every edit, even when no editor component is returned.
      editedRow = row;
      if(column != previewColumn)
      {
        // The row number is used directly as an index into the global grids.
        currentGrid = (NeIVertLineGrid) globalGrids.getGrid(row);
        JPanel cellPanel = new JPanel();
        cellPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        cellPanel.add(new JLabel("    "));
        return cellPanel;
      }
      return null;
    }

    @Override
    public Object getCellEditorValue()
    {
      return null;
    }

    /**
     * Overridden in order to update the table view in real time.
     */
    protected void fireEditingStopped()
    {
      // fillTable is called again before listeners are notified, so they see the refreshed table.
      fillTable();
      super.fireEditingStopped();
    }

  }
}
