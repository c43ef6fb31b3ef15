/*
 * Shows a modal Swing dialog that edits the color list of a JGDynamicRowColor as a table, with one
 * row per color. RowsData keeps a working list of RowData entries, and fillTable rebuilds the
 * table model from that list after every change. The button cells in columns 0, 1 and 4 duplicate
 * a row, delete it, or pick a new color; their ButtonEditor does the action as soon as the cell
 * starts editing. OK calls setValue, which builds a new JGDynamicRowColor from the rows and the
 * ForGroup checkbox, and then leaveDialog; Cancel only calls leaveDialog, so the edits are
 * dropped.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.jgantt.JGDynamicRowColor;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JPEDynamicRowColorEditor extends JDialog {
	JPEJGanttPropertyEditor propertyEditor;
	JGDynamicRowColor	rowColor;
	RowsData			rowsData;
	String				title					= null;
	/**
	 * Headers by column: 0 duplicate, 1 delete, 2 position text, 3 color swatch, 4 edit color, 5
	 * an unnamed filler; getColumn finds columns by these strings, so "C", "D" and "E" must stay
	 * distinct.
	 */
	String[]			columnNames				= new String[6];
	Object[]			rowValues;
	public JPanel			myUpperPanel			= new JPanel();
	/**
	 * Holds the header's original renderer, which CalendarTableHeaderCellRenderer delegates to
	 * before it bolds the font.
	 */
	private TableCellRenderer	headerRenderer			= null;
	/**
	 * Its state becomes the forGroup flag of the rebuilt JGDynamicRowColor when OK is pressed.
	 */
	public JCheckBox         jC_ForGroupCheckBox     = new JCheckBox("ForGroup");  
	private JPanel           buttonPanel             = new JPanel();   
	private JComponent       bottomPanel             = new JPanel();   
	JTable				table;
	JScrollPane			scrollPane;
	JGantt gantt;

    @SuppressWarnings("unused")
    public JPEDynamicRowColorEditor(JPEJGanttPropertyEditor propertyEditor, 
                                    JGDynamicRowColor        rowColor) {
        super();
        // A modal dialog makes setVisible(true) block its caller until leaveDialog disposes the
        // dialog.
        setModal(true);
        this.propertyEditor = propertyEditor;
        this.gantt = propertyEditor.getJGantt();
        this.rowColor = rowColor;
        // The working copy must exist before fillTable, which sizes the model from it.
        rowsData = new RowsData(this.rowColor);
        columnNames[0] = "C";
        columnNames[1] = "D";
        columnNames[2] = "Index";
        columnNames[3] = "Color";
        columnNames[4] = "E";
        columnNames[5] = "";
        this.setTitle("NeMappedColor");
        // Two grid rows give the table panel and the button panel equal heights.
        java.awt.GridLayout gridbag = new java.awt.GridLayout(2, 1);
        NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
        this.setLayout(gridbag);

        myUpperPanel.setLayout(new BorderLayout());

        table = new JTable();
        table.setRowHeight(25);
        // Columns 0 to 4 get fixed maximum widths in fillTable, so extra width goes to filler
        // column 5.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());
        
        JTableHeader header = table.getTableHeader();
        // The default renderer must be captured before it is replaced; otherwise the bold wrapper
        // would end up delegating to itself.
        headerRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
        // Keeps the current preferred width and sets the header height to 25, the same as the
        // rows.
        header.setPreferredSize(new Dimension((int) header.getPreferredSize().getWidth(), 25));

        table.setSize(new Dimension(1268,1000));
        
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setViewportView(table);

        myUpperPanel.add(scrollPane,BorderLayout.CENTER);
        this.add(myUpperPanel);
        
        // Starts from the edited object's current forGroup setting.
        jC_ForGroupCheckBox.setSelected(rowColor.getForGroup());
        
//      Button OK & Cancel -Panel
        buttonPanel.setLayout(new FlowLayout (FlowLayout.RIGHT));
        // Blank labels act as spacers in the right-aligned flow row, ahead of the OK and Cancel
        // buttons.
        buttonPanel.add(new JLabel(
                                    "                                                                 "));
        buttonPanel.add(new JLabel(
                                    "                                                                 "));
        buttonPanel.add(new JLabel(
                                    "                                                                 "));
        buttonPanel.add(new JLabel(
                                    "                                                                 "));
        JButton button = new JButton ("OK");
        buttonPanel.add(button);
              button.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      // setValue must run before leaveDialog so the new color object is stored
                      // before the dialog closes.
                      setValue();
                      leaveDialog();
                  }
              });
        button = new JButton (JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(button);
              button.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      // Cancel skips setValue, so rowColor still refers to the object passed in.
                      leaveDialog();
                  }
              });
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(buttonPanel,BorderLayout.NORTH);
        bottomPanel.setBackground(Color.white);
        add(bottomPanel);
        propertyEditor.setSizeOfChild(this, 1268, 510);
        
        // Fills the table only after the table, scroll pane and working rows all exist.
        fillTable();
        if (NeGraphicalComponent.isGuardActive()) {
        	JPEMappedColorEditor.setGraphicalComponents(new NeGraphicalComponent[1]);
        }
    }

	/**
	 * Creates the table model
	 */
    public void fillTable() {
    	// One table row per working entry; with no colors the model has zero rows.
    	int anzahlZeilen = rowsData.size();
    	rowValues = new Object[anzahlZeilen];
    	NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
    	// A new model with its own columns makes JTable recreate its columns, dropping earlier
    	// widths, renderers and editors, which is why they are set again below on every refill.
    	table.setModel(new PropertyModel(anzahlZeilen));
    	TableModel tableModel = table.getModel();		
    	int row = 0;

    	for(RowData entry: rowsData.rows) {

    		// Shows the row's current position, renumbered on each refill; after a duplicate at
    		// row 0, the rows read 0, 1, 2 again.
    		tableModel.setValueAt("  " + row ,row,2);
    		// Only a placeholder; PropertyTableCellRenderer paints this cell with the row's stored
    		// color.
    		tableModel.setValueAt("  ",row,3);
    		row ++;
    		if (leaveGuard == null) {
    			break;
    		}
    	}
    	TableColumnModel columnModel = null;
    	columnModel = table.getColumnModel();
    	// Max widths fix the button columns at 23 pixels, the index at 50 and the swatch at 150.
    	columnModel.getColumn(0).setPreferredWidth(23);
    	columnModel.getColumn(0).setMaxWidth(23);
    	columnModel.getColumn(1).setPreferredWidth(23);
    	columnModel.getColumn(1).setMaxWidth(23);
    	columnModel.getColumn(2).setPreferredWidth(50);
    	columnModel.getColumn(2).setMaxWidth(50);
    	columnModel.getColumn(3).setPreferredWidth(150);
    	columnModel.getColumn(3).setMaxWidth(150);
    	columnModel.getColumn(4).setPreferredWidth(23);
    	columnModel.getColumn(4).setMaxWidth(23);

    	// Erzeuge Spaltentypen
    	table.getColumn(columnNames[0]).setCellRenderer(new ButtonRenderer(2));
    	// DefaultCellEditor needs a delegate component, so a throwaway JCheckBox is passed; the
    	// JButton returned by getTableCellEditorComponent is what appears in the cell.
    	table.getColumn(columnNames[0]).setCellEditor(new ButtonEditor(table, new JCheckBox(), 2));
    	table.getColumn(columnNames[1]).setCellRenderer(new ButtonRenderer(2));
    	table.getColumn(columnNames[1]).setCellEditor(new ButtonEditor(table, new JCheckBox(), 2));
    	table.getColumn(columnNames[4]).setCellRenderer(new ButtonRenderer(2));
    	table.getColumn(columnNames[4]).setCellEditor(new ButtonEditor(table, new JCheckBox(), 2));
    }

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public JGDynamicRowColor getDynamicRowColor() {
		return rowColor;
	}

    public void setValue() {
    	// rebuildRowColor creates a new object, so the dialog's reference is replaced rather than
    	// the original being changed; callers read the result through getDynamicRowColor.
    	rowsData.rebuildRowColor();
    	rowColor = rowsData.rowColor;
    }

	public void leaveDialog() {
		// Shared by the OK and Cancel paths, so both leave the property editor's tree holder the
		// same way before disposing.
		propertyEditor.getTreeHolder().removeLast();
		dispose();
	}

	/**
	 * One editable color entry; value is the entry's position when loaded, as a string, and is
	 * copied on duplicate.
	 */
	class RowData {

		 Object value;
 		 Color  color;
 		 boolean selected;

		 RowData(Object value, Color color, boolean selected) {
			 this.value = value;
			 this.color = color;
			 this.selected = selected;
		 }
	 }
	/**
	 * Working list that the buttons change in place; it is turned back into a JGDynamicRowColor
	 * only by rebuildRowColor.
	 */
	class RowsData {

		 ArrayList<RowData> rows;
		 JGDynamicRowColor rowColor;

		 RowsData(JGDynamicRowColor rowColor) {
			 rows = new ArrayList<RowData> ();
			 this.rowColor = rowColor;
			 Color[] colors =this.rowColor.getColors();
			 NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();

			 for (Color color:colors) {
				 // Labels each entry with its load position, so colors [red, blue] give values "0"
				 // and "1".
				 rows.add(new RowData(new Integer(rows.size()).toString(),color,false));
				 if (leaveGuard == null) {
					 break;
				 }
			 }
		 }

		 int size() {
			 return rows.size();
		 }

		 /**
		  * Inserting at iRow pushes the original to iRow+1; [A, B] with iRow 0 becomes [A', A, B],
		  * and the copy starts unselected.
		  */
		 void duplicateRow(int iRow) {
			 RowData rowData = rows.get(iRow);
			 rows.add(iRow,new RowData(rowData.value,rowData.color,false));
		 }

		 /**
		  * Shifts later entries left by one, then drops the last slot; [A, B, C] with iRow 0
		  * becomes [B, C]. iRow must be a valid index, and an empty list makes remove(-1) throw.
		  */
		 void removeRow(int iRow) {
			 int length = size();
			 NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
			 for(int spalte=iRow;spalte<length-1;spalte++) {
				 rows.set(spalte,rows.get(spalte+1));
				 if (leaveGuard == null) {
					 break;
				 }
			 }
			 rows.remove(length-1);
		 }
		 
		 void rebuildRowColor() {
			 // Colors are written in current row order, so the new object's colors follow the
			 // table's top-to-bottom order.
			 Color[] a_colors = new Color[rows.size()];

			 int i=0;
			 NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
			 for (RowData rowData:rows) {
				 Color color = rowData.color;
				 a_colors[i++] = color;
				 if (leaveGuard == null) {
					 break;
				 }
			 }
			 // Reads the checkbox at OK time, so a toggle made while the dialog is open is
			 // included.
			 rowColor = new JGDynamicRowColor(gantt, a_colors, jC_ForGroupCheckBox.isSelected());
		 }
	 }

	/**INNERE CLASS                     ButtonEditor
	 */
	public class ButtonEditor extends DefaultCellEditor {
		/**
		 * A single button is reused as the editor component for every cell this editor serves.
		 */
		protected JButton	button;

		private String	  text;

		private JTable	  table;

		private TableModel model;


		protected int column;

		/**
		 * The column argument is stored, but each action is chosen by the column passed to
		 * getTableCellEditorComponent.
		 */
		public ButtonEditor(JTable table, JCheckBox checkBox, int column) {
			super(checkBox);
			this.table = table;
			model = this.table.getModel();
			this.column= column;
			button = new JButton("");
			button.setOpaque(true);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ends editing on click so the table drops the button component again.
					fireEditingStopped();
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
			if (isSelected) {
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if (leaveGuard == null) {
					button.setForeground(table.getForeground());
					button.setBackground(table.getBackground());
				}
			}
			else {

				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}
			// The row action runs as soon as editing starts, which is before the button is shown,
			// so one click on a cell does the action.
			this.doTheEditing(row, column);

			text = (value == null) ? "" : value.toString();
			button.setText(text);

			return button;
		}


		/**
		 * Dispatches on the clicked view column: 0 duplicates, 1 deletes after confirmation, 4
		 * edits the color; each path ends by refilling and repainting so the index column and
		 * swatches match the changed list.
		 */
		public void doTheEditing(int row, int column) {
			NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
			if (column == 0) {
				rowsData.duplicateRow(row);
				fillTable();
				if (leaveGuard != null) {
					fillTable();
					table.repaint();
					return;
				}
			}
			if (column == 1) {
				// showConfirmDialog offers Yes, No and Cancel; OK_OPTION has the same value as
				// YES_OPTION, so only Yes deletes.
				if (JOptionPane.showConfirmDialog(scrollPane, "Wollen Sie diese Zeile wirklich löschen ?") != JOptionPane.OK_OPTION) {
					fillTable();
					table.repaint();	
					return;
				}
				else {
					rowsData.removeRow(row);
					fillTable();
					if (leaveGuard != null) {
						fillTable();
						table.repaint();
						return;
					}
				}
			}
			if (column == 4) {
				// For row 3 the title reads "Color-Value at number3".
				String dialogTitle = "Color-Value at number"+row;
				Color actualColor = rowsData.rows.get(row).color;
				Color newColor =  JPEPureColorEditor.showDialog(rootPane, dialogTitle, actualColor);
				// A null result means the color dialog was closed without a choice, so the stored
				// color stays.
				if (newColor !=null) {
					// Copies only red, green and blue, so the stored color is always fully opaque.
					rowsData.rows.get(row).color = new Color(newColor.getRed(),newColor.getGreen(),newColor.getBlue());
				}
			}
			fillTable();
			table.repaint();
		}

	}
/**
 * Paints columns 0, 1 and 4 as icon buttons; the icon and tooltip are picked from the column index
 * passed to each render call.
 */
private class ButtonRenderer extends JComponent implements TableCellRenderer {

        protected JButton  button;

        protected int      column;
        
        public ButtonRenderer (int Spalte) {
            column = Spalte;
            button = new JButton ("");
            button.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
    		NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
            if (isSelected) {
                // These colors are set on the renderer itself, while the returned component is the
                // button, so they do not change how the button looks.
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
                if (leaveGuard == null) {
                    this.setForeground(table.getForeground());
                    this.setBackground(UIManager.getColor ("Button.background"));
                }
            }
            else {
                this.setForeground(table.getForeground());
                this.setBackground(UIManager.getColor ("Button.background"));
            }
            if (column == 0) {
                button.setToolTipText("Create Entry");
                // Icons are loaded as resources next to JPEArrayEditorAbstractBase and rebuilt on
                // every paint.
                button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif")));
                if (leaveGuard != null) {
                    return button;
                }
            }
            if (column == 1) {
                button.setToolTipText("Delete entry");
                button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));
                if (leaveGuard != null) {
                    return button;
                }
            }
            if (column == 4) {
                button.setToolTipText("Edit entry");
                button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
            }
                return button;
        }
    }


	private class CalendarTableHeaderCellRenderer implements TableCellRenderer {

		public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column) {

			//heavy bold, to distinguish properties in the table
			Component c = headerRenderer.getTableCellRendererComponent(table,
					value,
					isSelected,
					hasFocus,
					row,
					column);
			// Keeps the default header look and only switches its font to bold.
			Font f = c.getFont();
			f = f.deriveFont(Font.BOLD);
			c.setFont(f);
			return c;
		}
	}


	/**
	 * Column count and names come from columnNames, so the model always has six columns whatever
	 * the row count.
	 */
	private class PropertyModel extends DefaultTableModel {
		private PropertyModel(int noRows) {
			super(noRows, columnNames.length);
		}

        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }
    }
	//renders the cell text with the row background
	private class PropertyTableCellRenderer implements TableCellRenderer {

		String text=null;
		
		/**
		 * Builds a new label for each call, so no state carries over between cells.
		 */
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
    		NeGraphicalComponent[] leaveGuard = JPEMappedColorEditor.getGraphicalComponents();
			String text="";
			if (value!=null)
				text=value.toString();
			JLabel label = new JLabel(text);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createEmptyBorder(1,  1,  1,  1));

			label.setFont(table.getFont());
			label.setForeground(table.getForeground());
			
			if (column == 3)	{
				// Column 3 shows the entry's stored color as its background; the row index must be
				// in range for rowsData.rows, which fillTable keeps true by sizing the model from
				// the same list.
				Color color = rowsData.rows.get(row).color;
				label.setBackground(color);
				if (leaveGuard == null) {
					JPEGlobals.setRowColor(row, label, false);
				}
			}
			else {
				JPEGlobals.setRowColor(row, label, false);
			}
			column = table.convertColumnIndexToModel(column);
			return label;
		}
	}
}
