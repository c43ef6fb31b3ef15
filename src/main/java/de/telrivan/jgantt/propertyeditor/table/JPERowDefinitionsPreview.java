package de.telrivan.jgantt.propertyeditor.table;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPreviewLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Dialog that previews the row definitions of the gantt table.
 */
public class JPERowDefinitionsPreview extends javax.swing.JDialog {

  private JGantt gantt;
  private JScrollPane scrollPane=new JScrollPane();
  private JTable table=null;
  private TableCellRenderer defaultHeaderRenderer=null;
  private TableModel model;
  private int currentRow;
  private int currentColumn;
  String[] columnNames=null;
  NeIEntitySet nodeEntitySet=null;
  ArrayList<NeIEntity> entities=null;
  
  /**
   * Shared by all instances; the static block below sets it to a three-element array before any
   * instance exists.
   */
  private static String cachedStrings[]=null;

  
  /**
   * RowDefinitionsModel
   * 
   */
  private class RowDefinitionsModel extends DefaultTableModel  {

    /**
     * The column count comes from the outer columnNames, so columnNames must be filled before a
     * model is built.
     */
    private RowDefinitionsModel(int rows) {
      super(rows, columnNames.length);
    }
    
    @Override
    public String getColumnName(int i) {
      return columnNames[i];
    }

  }  

  /**
   * RowDefinitionsTableCellRenderer
   */
  private class RowDefinitionsTableCellRenderer implements TableCellRenderer {

    @Override
    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel l=null;
      // The view row is used directly as the row definition index, so rows must stay in model
      // order and must not be sorted or filtered.
      NeRowDefinition rowDefinition = gantt.getTable().getContentsDefinition().getRowDefinition(row);
      // Column 0 holds the row names; every other column shows one field definition.
      if (column<1) {
        // set displayname for column 0:
        l = new JLabel("  " + (String)value);
        l.setBackground(new Color(208,208,208));
        
      } else {
        // set content for column>0:
        NeFieldDefinition fieldDefinition = getFieldDefinition(rowDefinition, column);
        NeFieldStyle style = null;
        // A style on the field definition wins; otherwise the row's style is used, and with
        // neither the cell gets a plain grey label.
        if (fieldDefinition!=null && fieldDefinition.getFieldStyle()!=null) {
          style = fieldDefinition.getFieldStyle();
        } else {
          style = rowDefinition.getFieldStyle();
        }           
        if (style!=null) {
          Color color = style.getAreaStyle();
          l = new JPEPreviewLabel("  "+(String)value);
          l.setBackground(color);
          l.setForeground(style.getTextColor());
          // The style's font family and face are kept, but the size is always 14 points so all
          // preview cells line up with the 25 pixel rows.
          l.setFont(style.getFont().deriveFont(14f));
        } else {
          l = new JLabel("  "+(String)value);
          l.setBackground(new Color(196,196,196));
        }        
      }
      // Without opaque the label paints no background and the style colours would not show.
      l.setOpaque(true);
      l.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
      //modelColumn := the column in the model
      int modelColumn = table.convertColumnIndexToModel(column);
      return l;
    }

    
  }

  /**
   * RowDefinitionsTableHeaderCellRenderer
   */  
  private class RowDefinitionsTableHeaderCellRenderer implements TableCellRenderer {

    @Override
    public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // Delegates to the header renderer captured in the constructor, then only makes the font
      // bold.
      Component tableCellRendererComponent = defaultHeaderRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      tableCellRendererComponent.setFont(tableCellRendererComponent.getFont().deriveFont(Font.BOLD));
      return tableCellRendererComponent;
    }
    
  }
  
  public static void setCachedStrings(String []strings) {
    cachedStrings = strings;
  }
  
  public static String [] getCachedStrings() {
    return cachedStrings;
  }
  
  
  static {
    if(getCachedStrings()==null) {
      setCachedStrings(new String[3]);
    }
  }
  

  /** Creates a new instance of JPERowDefinitionsPreview */
  public JPERowDefinitionsPreview(JGantt gantt) {
    this.gantt=gantt;
    String []strings=getCachedStrings();
    setModal(true);
    // The number of ColumnHeaders in the table: 1st fixed rowNameColumn + N Columns for values
    int numberOfTableColumns=gantt.getTableColumns().length+1;
    // Create the ColumnHeaders: 1st fixed rowNameColumn + N Columns for values
    columnNames = new String[numberOfTableColumns];
    // Column 0 is the fixed row-name column; gantt column col is shown at col+1.
    columnNames[0]="Name";
    for (int col=0;col<numberOfTableColumns-1;col++) {
      String tableColumnTitle=gantt.getTableColumns(col);
      tableColumnTitle=getColumnTitle(tableColumnTitle);
      columnNames[col+1]=tableColumnTitle;
      if(strings == null) {
        boolean stateFlag = NeGraphicalComponent.getStateFlag();
        NeGraphicalComponent.setStateFlag(!stateFlag);
        break;
      }
    }

    // Now create the table
    table = new JTable();
    table.setRowHeight(25);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    // Set Cell Renderer for all non-header Cells
    table.setDefaultRenderer(Object.class, new RowDefinitionsTableCellRenderer());

    // Set Header-Cell renderer
    JTableHeader tableColumnHeader=table.getTableHeader();
    // Must be captured before the custom renderer is installed, or the custom renderer would
    // delegate to itself.
    defaultHeaderRenderer=tableColumnHeader.getDefaultRenderer();
    RowDefinitionsTableHeaderCellRenderer rowDefinitionsTableheaderCellRenderer=new RowDefinitionsTableHeaderCellRenderer();
    tableColumnHeader.setDefaultRenderer(rowDefinitionsTableheaderCellRenderer);
    // Keeps the default width and fixes the header height at 25, matching the row height.
    tableColumnHeader.setPreferredSize(new Dimension((int)tableColumnHeader.getPreferredSize().getWidth(),25));
    
    
    
    table.setSize(new Dimension(1200,300));

    // prepare scrollPane
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setViewportView(table);

    // Prepare dialog
    this.setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    this.setSize(new Dimension(1200,300));

    // Needs the table built above, since it replaces the table's model.
    populateTable();

  }

  /**
   * fill the table:
   * - The rownames are shown in the first column.
   * - For every rowDefinition, each further column shows the title of the attribute
   *   of the field definition of that column, or "NULL" if there is none.
   * - If a cell contains the same text as the cell to its left, "   <---    " is shown instead.
   * - If a cell contains the same text as the nearest cell above that is not a ditto mark,
   *   a ditto mark (") is shown instead.
   *
   */
  void populateTable() {
    NeRowDefinition rowDefinition;
    // A fresh model is built on each call, so calling this again rebuilds the whole table.
    NeContentsDefinition contentsDefinition=gantt.getTable().getContentsDefinition();
    int numberOfRowDefinitions=contentsDefinition.getRowDefinitionCount();
    RowDefinitionsModel rowDefinitionsModel = new RowDefinitionsModel(numberOfRowDefinitions);
    table.setModel(rowDefinitionsModel);
    model=table.getModel();
    currentRow=0;
    Object valueToWrite;
    Object oldValueToWrite1;
    
    String []strings=getCachedStrings();

    for (int step=0;step<numberOfRowDefinitions;step++) {
      rowDefinition=contentsDefinition.getRowDefinition(step);
      
      valueToWrite=null;
      NeRowDefinition defaultRowDefinition = gantt.getTable().getContentsDefinition().getDefaultRowDefinition();  
      currentColumn=0;
      // Identity check: only the very object held as the default row definition gets the special
      // name.
      if (rowDefinition==defaultRowDefinition) {
        valueToWrite="DefaultRowDef.";
        model.setValueAt(valueToWrite,currentRow,currentColumn);
        if(strings == null) { model.setValueAt("RowDefinition"+step,currentRow,currentColumn); }
      } else {
        model.setValueAt("RowDefinition"+step,currentRow,currentColumn);
      }
      
      currentColumn++;
      valueToWrite="";
      oldValueToWrite1="";
      // Starts at column 1 because column 0 already holds the row name.
      for (; currentColumn<model.getColumnCount();currentColumn++) {
        String attributeName=null;
        if(getFieldDefinition(rowDefinition,currentColumn)!=null) {
          attributeName=getFieldDefinition(rowDefinition,currentColumn).getAttributeName();
          valueToWrite=getColumnTitle(attributeName);
        } else {
          valueToWrite="NULL";
        }

        cell: {
          // An empty title is never replaced by the arrow, even when the cell to the left is also
          // empty.
          if ((!valueToWrite.equals(""))&&(valueToWrite.equals(oldValueToWrite1))) {
            model.setValueAt("   <---    ",currentRow,currentColumn);
            if(strings != null) { break cell; }
          }
          // previousValue skips ditto marks upward and returns null if nothing is found, and
          // equals(null) is false, so the first row never gets a ditto mark.
          if ((currentRow>0) && (valueToWrite.equals(previousValue()))) {
            model.setValueAt ("\"",currentRow,currentColumn);
            if(strings == null) { model.setValueAt (valueToWrite,currentRow,currentColumn); }
          } else {
            model.setValueAt(valueToWrite,currentRow,currentColumn);
          }
        }
        // The left-hand value is updated even when an arrow was written, so a run of equal titles
        // shows one real title followed by arrows.
        oldValueToWrite1=valueToWrite;
        if(strings == null) { break; }
      }
      currentRow++;
      if(strings == null) { break; }
    }
  }//populateTable()
  
  
  /**
  *  - If the table cell which is n rows above the current table cell
  *    doesn't contain " (a ditto mark, which means "the same text like in the cell above")
  *    return the content of this cell, else continue with n+1 rows above.
  */  
  private String previousValue () {
    // Walks upward from the row above the current one in currentColumn, so currentRow and
    // currentColumn must be set before calling this.
    int k=currentRow-1;
    String []strings=getCachedStrings();
    while (k>=0) {
      String value=(String)model.getValueAt(k,currentColumn);
      if (!"\"".equals(value)) {
        return value;
      }
      --k;
      if(strings == null) {
        break;
      }
    }
    // no such cell above
    return null;
  }

  
  /**
   * 
   * @param rowDefinition
   * @param modelColumn : the column of the table; column 0 holds the row names
   * @return the field definition shown in this column, or null
   */
  private NeFieldDefinition getFieldDefinition(NeRowDefinition rowDefinition,int modelColumn) {
    // field definitions are indexed from the first value column
    NeFieldDefinition fieldDefinition=(NeFieldDefinition) rowDefinition.getFieldDefinitionByColumnIndex(modelColumn-1);
    // Column 1 maps to field definition 0; the result may be null when the row has no field in
    // that column.
    return fieldDefinition;
  }

  /**
   * Source 1 skips app data entirely; source 4 skips the node lookup and source 3 skips the second
   * lookup.
   */
  private String getColumnTitle(String tableColumnTitle) {
    String columnTitle = "";

    int tableColumnTitlesSource=gantt.getTableColumnTitlesSource();
    if (tableColumnTitlesSource != 1) {
      // try to get a columnTitle from app data - in priority order!:
      NeIEntitySet node = gantt.getAppData().getEntitySet(gantt.getNodeSetName());
      NeIEntitySet assignment = gantt.getAppData().getEntitySet(gantt.getNodeSetName());
      if (tableColumnTitlesSource!=4) {
        columnTitle=node!=null ? node.getEntityAttributeDisplayName(tableColumnTitle) : columnTitle;
      }
      if (tableColumnTitlesSource!=3) {
        if((columnTitle == null) || (columnTitle.length() == 0)) {
          columnTitle=assignment!=null ? assignment.getEntityAttributeDisplayName(tableColumnTitle) : columnTitle;
        }
      }
    }
    // Empty or null display names fall back to the attribute name itself, so the result is null
    // only if the input is null.
    if ((columnTitle==null) || (columnTitle.length()==0)){
      // If no ColumnTitles are found in app data, use
      // the default name of attributes as model/table-columns:
      columnTitle=tableColumnTitle;
    }
    return columnTitle;
  }
  
}//class JPERowDefinitionsPreview
