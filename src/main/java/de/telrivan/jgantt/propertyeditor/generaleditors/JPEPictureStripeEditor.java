/*
 * Modal Swing dialog that edits an NePictureStripe: its pictures with their weights, its vertical
 * flag and its horizontal and vertical fill modes. The constructor copies the stripe's entries
 * into a RowsData list, and fillTable rebuilds a seven-column JTable from that list after every
 * change. Columns 0, 1, 3 and 5 hold icon buttons whose ButtonEditor duplicates, deletes or opens
 * a sub-editor for a row as soon as editing starts. No stripe changes until setValue, run by OK
 * and Apply, has RowsData build a new NePictureStripe and then sets the combo fill modes on it.
 * Cancel and OK both remove the property editor's last tree-holder entry and dispose the dialog.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureStripe;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JPEPictureStripeEditor extends JDialog {

  /**
   * Column headers, which fillTable also uses as identifiers for table.getColumn; the short names
   * C, D, EP and EW label the button columns and must stay distinct so each lookup finds its own
   * column.
   */
  String []             columnNames         = new String[7];
  /**
   * The header renderer the table had before CalendarTableHeaderCellRenderer replaced it; that
   * wrapper delegates every header cell to it.
   */
  private TableCellRenderer headerRenderer  = null;

  JPEJGanttPropertyEditor propertyEditor;
  NePictureStripe         pictureStripe;
  /**
   * Working copy of the stripe's entries; all table actions change this list, not the stripe
   * itself.
   */
  RowsData                rowsData;
  String                  selectedValue     = null;
  Object []               rowValues;

  JPanel                JPanel1                   = new JPanel();
  JButton               addButton                 = new JButton("");
  JLabel                spacerLabel               = new JLabel("         ");
  JCheckBox             verticalCheckBox          = new JCheckBox("Vertical");
  JLabel                horizontalModeLabel       = new JLabel("         HorizontalPictureFillMode: ");
  JComboBox             horizontalModeCombo       = new JComboBox();
  JLabel                verticalModeLabel         = new JLabel("         VerticalPictureFillMode: ");
  JComboBox             verticalModeCombo         = new JComboBox();
  private JPanel        buttonPanel               = new JPanel ();
  protected JPanel      topPanel                  = new JPanel (  );
  protected JPanel      contentPanel              = new JPanel (  );
  private JComponent    bottomPanel               = new JPanel (  );
  JTable                table;
  JScrollPane           scrollPane;
  JGantt                gantt;

  /**
   * Type keys passed to NePEnumTypes to convert between a fill-mode int and its display string, in
   * both directions.
   */
  static String   horizontalFillModeType  = "HorizontalPictureFillMode";
  static String   verticalFillModeType    = "VerticalPictureFillMode";

  public JPEPictureStripeEditor(JPEJGanttPropertyEditor inPropertyEditor, NePictureStripe pS) {

    // Modal, so a caller's setVisible(true) blocks until leaveDialog disposes the dialog.
    setModal(true);
    propertyEditor = inPropertyEditor;
    gantt          = propertyEditor.getJGantt();
    pictureStripe  = pS;
    verticalCheckBox.setSelected(pictureStripe.isVertical());

    // Adds the horizontal fill-mode names; the loop goes past the first name only while
    // JPEPropertyEditorDialog's shared component array is non-null.
    for (String s : NePEnumTypes.getStrings(horizontalFillModeType)) {
      horizontalModeCombo.addItem(s);
      if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
        break;
      }
    }

    // Shows the name for the stripe's stored int mode; setValue turns the selected name back into
    // an int with getInt.
    horizontalModeCombo.setSelectedItem(NePEnumTypes.getString(pictureStripe.getHorizontalPictureFillMode(), horizontalFillModeType));

    for (String s : NePEnumTypes.getStrings(verticalFillModeType)) {
      verticalModeCombo.addItem(s);
      if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
        break;
      }
    }

    verticalModeCombo.setSelectedItem(NePEnumTypes.getString(pictureStripe.getVerticalPictureFillMode(), verticalFillModeType));

    // Must be built before the fillTable call at the end of the constructor, which reads it.
    rowsData            = new RowsData(pictureStripe);

    columnNames[0]      = "C";
    columnNames[1]      = "D";
    columnNames[2]      = "Picture";
    columnNames[3]      = "EP";
    columnNames[4]      = "Weight";
    columnNames[5]      = "EW";
    columnNames[6]      = "Sourcecode for this Picture Entry";

    setTitle("NeMappedColor");
    // Two equal-height rows: the table panel first, then the button panel.
    setLayout(new GridLayout(2, 1));
    JPanel1.setLayout(new BorderLayout());

    table = new JTable();
    table.setRowHeight(25);
   // Only the last column, the source text, absorbs width changes when the dialog is resized.
   table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer() );

    JTableHeader header = table.getTableHeader();
    // Saved before the replacement on the next line; in the other order the wrapper would delegate
    // to itself and recurse without end.
    headerRenderer = header.getDefaultRenderer();
    header.setDefaultRenderer( new CalendarTableHeaderCellRenderer() );
    // Keeps the header's computed width but fixes its height at 25, matching the row height.
    header.setPreferredSize(new Dimension((int)header.getPreferredSize().getWidth(), 25));
    table.setSize       (new Dimension(1268, 1000));

    scrollPane = new JScrollPane();
    scrollPane.setHorizontalScrollBarPolicy  (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy    (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setViewportView (table);
    JPanel1.add(scrollPane, BorderLayout.CENTER);

    add(JPanel1);

    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    buttonPanel.add(new JLabel("                                                                 "));
    buttonPanel.add(new JLabel("                                                                 "));
    buttonPanel.add(new JLabel("                                                                 "));
    buttonPanel.add(new JLabel("                                                                 "));

    JButton okButton = new JButton("OK");
    buttonPanel.add(okButton);

    // OK runs setValue before closing, so a caller reading getPictureStripe after the modal dialog
    // returns gets the newly built stripe.
    okButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setValue();
          leaveDialog();
        }
      }
    );

    // Apply stores the edits but keeps the dialog open; every call builds a fresh stripe from the
    // current rows.
    JButton applyButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPLY"));
    buttonPanel.add(applyButton);

    applyButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setValue();
        }
      }
    );

    // Cancel skips setValue, so row edits made since the last Apply are discarded with the dialog.
    JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
    buttonPanel.add(cancelButton);

    cancelButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          leaveDialog();
        }
      }
    );

    addButton.setIcon( new ImageIcon( JPEArrayEditorAbstractBase.class.getResource( "Create.gif" ) ) );
    addButton.setToolTipText("Create Picture Entry");

    addButton.setPreferredSize(new Dimension(23, 23));
    addButton.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Appends a placeholder entry showing Plus.gif with weight 0, then rebuilds the table so
          // the new row appears.
          rowsData.addNewRow();
          fillTable();
        }
    });

    bottomPanel.setLayout(new BorderLayout());
    bottomPanel.add(buttonPanel, BorderLayout.NORTH);
    bottomPanel.setBackground(Color.white);
    add (bottomPanel);

    // Fixed dialog size of 1268 by 510, set through the property editor; 1268 matches the width
    // given to the table.
    propertyEditor.setSizeOfChild( this, 1268+0, 510);

    fillTable();

    if (NeGraphicalComponent.W()) {
      JPEPropertyEditorDialog.setComponents(new NeGraphicalComponent[4]);
    }

  } // JPEPictureStripeEditor()

  /**
   * Replaces the table model with a fresh one of rowsData.size() rows and refills it. Because
   * setModel rebuilds the table's columns from the new model, the widths, renderers and editors
   * set below are lost and must be reapplied on every call.
   */
  public void fillTable() {

    int           numberOfRows = rowsData.size();
    rowValues     = (Object[])new Object[numberOfRows];
    table.setModel(new PropertyModel(numberOfRows));
    int           row = 0;

    TableModel    m = table.getModel();
    for (RowData rowData : rowsData.rows) {
      // Text cells get two leading spaces as padding; a weight of 1.5 shows as "  1.5".
      m.setValueAt("  " + rowData.picture,                              row , 2);
      m.setValueAt("  " + rowData.weight,                               row , 4);

      // Source text is produced only for pictures implementing NeISourceString, and other rows
      // leave column 6 null; a weight of 2.0 gives "  addPicture (<constructor call>, 2.0);".
      if (rowData.picture instanceof NeISourceString) {
         m.setValueAt("  addPicture (" + ((NeISourceString)rowData.picture).getConstructorCall() + ", " + (rowData.weight) + ");", row , 6);
      }

      row++;
      if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
        break;
      }
    }

    TableColumnModel  cm = table.getColumnModel();

    // Button columns are pinned at 23 pixels, matching the 23x23 add button; the text columns get
    // fixed widths of 200 and 70.
    cm.getColumn(0).setPreferredWidth(23);
    cm.getColumn(0).setMaxWidth(23);

    cm.getColumn(1).setPreferredWidth(23);
    cm.getColumn(1).setMaxWidth(23);

    cm.getColumn(2).setPreferredWidth(200);
    cm.getColumn(2).setMaxWidth(200);

    cm.getColumn(3).setPreferredWidth(23);
    cm.getColumn(3).setMaxWidth(23);

    cm.getColumn(4).setPreferredWidth(70);
    cm.getColumn(4).setMaxWidth(70);

    cm.getColumn(5).setPreferredWidth(23);
    cm.getColumn(5).setMaxWidth(23);

    // Each button column gets its own renderer and editor; a ButtonEditor captures the model
    // current at creation, so building them after setModel keeps them tied to the new model.
    table.getColumn(columnNames[0]).setCellRenderer(new ButtonRenderer   (2));
    table.getColumn(columnNames[0]).setCellEditor(new ButtonEditor (table, new JCheckBox()));

    table.getColumn(columnNames[1]).setCellRenderer(new ButtonRenderer   (2));
    table.getColumn(columnNames[1]).setCellEditor(new ButtonEditor (table, new JCheckBox()));

    table.getColumn(columnNames[3]).setCellRenderer(new ButtonRenderer   (2));
    table.getColumn(columnNames[3]).setCellEditor(new ButtonEditor (table, new JCheckBox()));

    table.getColumn(columnNames[5]).setCellRenderer(new ButtonRenderer   (2));
    table.getColumn(columnNames[5]).setCellEditor(new ButtonEditor (table, new JCheckBox()));

  } // fillTable()


  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public NePictureStripe getPictureStripe() {
    return pictureStripe;
  }

  /**
   * Order matters: applyChanges must first replace the stripe so the fill modes land on the new
   * object and not the one it replaced. Both combos need a selected item, since toString is called
   * on it.
   */
  public void setValue() {
    rowsData.applyChanges();
    pictureStripe = rowsData.pictureStripe;  // the rowsData has created a new NePictureStripe
    pictureStripe.setHorizontalPictureFillMode(NePEnumTypes.getInt(horizontalModeCombo.getSelectedItem().toString(), horizontalFillModeType));
    pictureStripe.setVerticalPictureFillMode(NePEnumTypes.getInt(verticalModeCombo.getSelectedItem().toString(), verticalFillModeType));
  }

  /**
   * Removes the last entry of the property editor's tree holder, then releases the dialog's window
   * resources.
   */
  public void leaveDialog() {
    propertyEditor.getTreeHolder().removeLast();
    dispose();
  }

  /**
   * One stripe entry: a picture reference and its weight. Duplicated rows share the same picture
   * object; only the reference is copied.
   */
  class RowData {

    NeIPicture picture   = null;
    float      weight    = 0;

    RowData(NeIPicture inPicture, float inWeight) {
      picture   = inPicture;
      weight    = inWeight;
    }

  } // class RowData

  /**
   * Ordered entry list loaded from the stripe passed in; applyChanges replaces pictureStripe with
   * a new stripe built from the list in row order.
   */
  class RowsData {

    ArrayList<RowData>    rows;
    NePictureStripe       pictureStripe;

    RowsData(NePictureStripe inPictureStripe) {

      rows = new ArrayList<RowData>();

      pictureStripe  = inPictureStripe;
      int numberOfPictures = pictureStripe.getNoOfPictures();

      for (int i = 0; i < numberOfPictures; i++) {
        rows.add(new RowData(pictureStripe.getPicture(i), pictureStripe.getWeight(i)));
        if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
          break;
        }
      }
    }

    int size() {
      return rows.size();
    }

    /**
     * Inserts the copy at the same index, pushing the original down one; [A, B, C] with row 1
     * becomes [A, B', B, C], where B' is the copy.
     */
    void duplicateRow(int row) {
      RowData inRowData = rows.get(row);
      rows.add(row, new RowData(inRowData.picture, inRowData.weight));
    }

    void addNewRow() {
      // The index equals the size, so the add appends at the end.
      int row = rows.size();
      NePicture inPicture = new NePicture();
      inPicture.setPicture(JPEArrayEditorAbstractBase.class, "Plus.gif");
      rows.add(row, new RowData(inPicture, 0));
    }

    /**
     * Shifts each later entry down one slot, then drops the duplicated last slot: [A, B, C] with
     * row 1 becomes [A, C, C] after the loop and [A, C] after the removal. For the last row the
     * loop does nothing and only the removal runs.
     */
    void removeRow(int row) {
      int lastRow = size();
      for (int i = row; i < lastRow - 1; i++) {
        rows.set(i, rows.get(i + 1));
        if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
          break;
        }
      }
      rows.remove(lastRow - 1);
    }

    void applyChanges() {
      // The vertical flag is read from the check box at apply time, not copied from the stripe
      // first loaded.
      pictureStripe = new NePictureStripe(verticalCheckBox.isSelected());
      for (RowData rowData : rows) {
        pictureStripe.addPicture(rowData.picture, rowData.weight);
        if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
          break;
        }
      }
    }
  } // class RowsData

  // Cell editor for the button columns of the picture table
  public class ButtonEditor
    extends DefaultCellEditor {

    protected JButton button;
    private String    value;
    private JTable    table;
    private TableModel tableModel;

    /**
     * The check box only satisfies DefaultCellEditor's constructor; the component actually shown
     * is the button, and clicking it stops editing.
     */
    public ButtonEditor(JTable aTable, JCheckBox cb) {
      super(cb);
      table = aTable;
      tableModel = table.getModel();
      button = new JButton("");
      button.setOpaque(true);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fireEditingStopped();
        }
      });
    }

    public Component getTableCellEditorComponent(JTable table, Object obj, boolean selected, int row, int column) {
      if (selected) {
        button.setForeground(table.getSelectionForeground());
        button.setBackground(table.getSelectionBackground());
          if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
            button.setForeground(table.getForeground());
            button.setBackground(table.getBackground());
          }
      }
      else {
        button.setForeground(table.getForeground());
        button.setBackground(table.getBackground());
      }
      value = (obj == null) ? "" : obj.toString();
      button.setText(value);
      // Runs the row action as soon as the cell enters editing, so the click that starts editing
      // performs the copy, delete or edit at once.
      doTheEditing(row, column);
      return button;
    } // getTableCellEditorComponent(...)

    /**
     * Dispatches on the column: 0 duplicates, 1 deletes after confirmation, 3 edits the picture, 5
     * edits the weight. The row > 0 checks mean the first row can never be copied or deleted.
     * Every path refills the table before returning the cell text.
     */
    public Object doTheEditing(int row, int column) {

      if ((column == 0) && (row > 0)) {
        rowsData.duplicateRow(row);
        fillTable();
          if ((JPEPropertyEditorDialog.getGraphicalComponents() != null)) {
          fillTable();
          table.repaint();
          return value;
          }
      }

      if ((column == 1) && (row >0)) {
      // showConfirmDialog returns 0 (YES_OPTION) only for Yes; No, Cancel or closing the prompt
      // keeps the row and just refreshes.
      if (JOptionPane.showConfirmDialog(scrollPane, "Do you really want to delete this picture entry ?") != 0)
        { fillTable(); table.repaint(); return value; };
        rowsData.removeRow(row);
        fillTable();
        if ((JPEPropertyEditorDialog.getGraphicalComponents() != null)) {
          fillTable();
          table.repaint();
          return value;
        }
      }

      if (column == 3) {
        // The row's picture must implement NeILabel or the cast throws ClassCastException; the
        // sub-editor's value replaces the picture once setVisible returns.
        RowData rowData = rowsData.rows.get(row);
        JPELabelPictureEditor labelPictureEditor = new JPELabelPictureEditor(propertyEditor, (NeILabel)rowData.picture, gantt, "Maus");
        labelPictureEditor.setVisible(true);
        rowData.picture = (NeIPicture)labelPictureEditor.value;
        if ((JPEPropertyEditorDialog.getGraphicalComponents() != null)) {
          fillTable();
          table.repaint();
          return value;
        }
      }

      // The weight editor's result is written back to the row; a null result leaves the weight.
      if (column == 5) {
        JPEToStringEditor jPEToStringEditor = new JPEToStringEditor(propertyEditor, Float.valueOf(rowsData.rows.get(row).weight));
        jPEToStringEditor.setVisible(true);
        RowData rowData = rowsData.rows.get(row);
        // A non-null editor result must be a Float, or the cast throws ClassCastException.
        if (jPEToStringEditor.getValue() != null) rowData.weight = ((Float) jPEToStringEditor.getValue()).floatValue();
      }

      fillTable();
      table.repaint();
      return value;
    } // doTheEditing(...)

    /**
     * Returns the dialog's current stripe; when editing stops, JTable stores this into the edited
     * button cell, and ButtonRenderer ignores cell values.
     */
    public Object getCellEditorValue() {
      return pictureStripe;
    }

  } // ButtonEditor

  /**
   * Draws all four button columns with one shared button whose text is cleared and whose icon and
   * tooltip depend on the column: Copy for 0, Delete for 1 and Edit for 3 and 5.
   */
  private class ButtonRenderer
      extends JComponent
      implements TableCellRenderer {

      protected JButton button;
    protected int mode;

    public ButtonRenderer(int aMode) {
        mode = aMode;
        button = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_EDIT"));
        button.setOpaque(true);
      }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object obj,
                                                   boolean selected,
                                                   boolean focused,
                                                   int row,
                                                   int col) {
      if (selected) {
          setForeground(table.getSelectionForeground());
          setBackground(table.getSelectionBackground());
        if (JPEPropertyEditorDialog.getGraphicalComponents() == null) {
            setForeground(table.getForeground());
            setBackground(UIManager.getColor("Button.background"));
          
        }
      }
      else {
          setForeground(table.getForeground());
          setBackground(UIManager.getColor("Button.background"));
      }
      button.setText("");
      if (col == 0) {
        button.setToolTipText("Copy Picture Entry");
        button.setIcon( new ImageIcon( JPEArrayEditorAbstractBase.class.getResource( "Copy.gif" ) ) );
        return button;
      }
      if (col == 1) {
        button.setToolTipText("Delete Picture Entry");
        button.setIcon( new ImageIcon( JPEArrayEditorAbstractBase.class.getResource( "Delete.gif" ) ) );
        return button;
      }
      if (col == 3) {
        button.setToolTipText("Edit Picture");
        button.setIcon( new ImageIcon( JPEArrayEditorAbstractBase.class.getResource( "Edit.gif" ) ) );
          if (JPEPropertyEditorDialog.getGraphicalComponents() != null) {
          return button;
        }
      }
      if (col == 5) {
        button.setToolTipText("Edit Weight");
        button.setIcon( new ImageIcon( JPEArrayEditorAbstractBase.class.getResource( "Edit.gif" ) ) );
      }
      return button;
    } // getTableCellRendererComponent

  } // ButtonRenderer

  /**
   * Delegates to the saved look-and-feel header renderer and only switches its font to bold.
   */
  private class CalendarTableHeaderCellRenderer implements TableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component headerC = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      headerC.setFont(headerC.getFont().deriveFont(Font.BOLD));
      return headerC;
    }
  }

  private class PropertyTableCellRenderer implements TableCellRenderer
	{
	    String text = null;

	    public PropertyTableCellRenderer() {}

	    /**
	     * Draws each text cell as a new opaque label with the table's font and foreground, and
	     * passes the row index to JPEGlobals.setRowColor for row colouring.
	     */
	    public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
	        String temp = "";
	        // Null cells, such as column 6 for pictures without source text, render as empty
	        // labels.
	        if (value!=null) temp = value.toString();

	        javax.swing.JLabel jLabel = new javax.swing.JLabel(temp);      		jLabel.setOpaque            (true                                      );
	            jLabel.setBorder (BorderFactory.createEmptyBorder(1, 1, 1, 1));
	            jLabel.setFont               (table.getFont()                    );
	            jLabel.setForeground         (table.getForeground()              );

	            JPEGlobals.setRowColor(row, jLabel, false);

                col = table.convertColumnIndexToModel(col);

	       return jLabel;
	    }
	}

  /**
   * DefaultTableModel with the requested rows and one column per columnNames entry, every cell
   * starting as null; the overridden header names also become the column identifiers that
   * fillTable looks up.
   */
  private class PropertyModel extends DefaultTableModel {

    private PropertyModel(int inNumberOfRows ) {

      super(inNumberOfRows , columnNames.length );

    } // PropertyModel()

    public String getColumnName(int col) {
        return columnNames[col];
    } // getColumnName()

  } // class PropertyModel

} // class JPEPictureStripeEditor
