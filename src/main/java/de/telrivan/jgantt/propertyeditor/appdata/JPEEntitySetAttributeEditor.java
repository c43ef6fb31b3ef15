/*
 * Shows a modal dialog that edits three settings of one attribute of an entity set: its value
 * class, its display name and whether it appears in the entities table. The constructor copies the
 * stored settings into the fields attributeClass, displayName and inEntitiesTable, and the
 * dialog's editors change only these copies. setValue writes the copies back to the entity set; OK
 * and Apply call it, while Cancel only disposes the dialog. fillTable rebuilds the three-row table
 * from the copies and installs fresh editors, and the editors call it again after each change so
 * the table shows the current copies.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import de.telrivan.bean.appdata.NeEntitySet;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEPropertyEditorDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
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
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class is a dialog that edits the class, the display name and the
 * visibility in the entities table of an attribute of an entity set.
 */
public class JPEEntitySetAttributeEditor extends JPEPropertyEditorDialog {

	/**
	 * Header texts for the four model columns; PropertyModel takes its column count from this
	 * length, and table.getColumn finds columns by these header texts, so entries 1 and 2 must
	 * stay distinct from each other and from the rest.
	 */
	String[] columnNames 					= new String[4];
	/**
	 * The header's own renderer, saved before it is replaced so the bold renderer can delegate to
	 * it.
	 */
	private TableCellRenderer headerRenderer= null;
	/**
	 * Maps simple class names to classes so a name picked in a combo box or list editor becomes a
	 * Class again; a name missing from the map yields null.
	 */
	HashMap<String, Class> typeMap  		= new HashMap<String, Class>();
	String placeholder						= null;
	
	public JPanel myUpperPanel				= new JPanel();
	private JPanel buttonPanel 				= new JPanel();
	private JComponent bottomPanel			= new JPanel();

	JTable table;
	JScrollPane scrollPane;
	JGantt gantt;
	/**
	 * The next fields hold working copies; nothing reaches the entity set until setValue runs.
	 */
	NeIEntitySet entitySet					= null;
	String attributeName					= null;
	Class attributeClass					= null;
	
	String displayName						= null;
	boolean inEntitiesTable					= false;	
	
	private static boolean flag 			= false;
	
		
	static{
		if (JPEEntitySetAttributeEditor.getFlag()) {
			setFlag(true);
		}
	}		
	
	/**
	 * The entity set must be an NeEntitySet, since the in-entities-table setting is read and
	 * written through casts to that class.
	 */
	public JPEEntitySetAttributeEditor(JPEJGanttPropertyEditor pe, NeIEntitySet entitySet, String attributeName) {
		boolean alphaBeta = isFlagClear();		
		
		this.setModal(true);
		this.propertyEditor 		= pe;	
		this.gantt 					= this.propertyEditor.getJGantt();
		this.entitySet 				= entitySet;
		this.attributeName 			= attributeName;
		this.attributeClass			= (Class) this.entitySet.getEntityAttributeClass(attributeName);
		this.displayName 			= this.entitySet.getEntityAttributeDisplayName(attributeName);
		this.inEntitiesTable		= ((NeEntitySet)this.entitySet).getEntityAttributeInEntitiesTable(attributeName);	
		
		columnNames[0] 				= getString("JPE_PROPERTY");
		columnNames[1] 				= getString("JPE_VALUE");
		columnNames[2]				= "E";
		columnNames[3] 				= "";
		
		this.setTitle(String.format(getString("JPE_APPDATA_ENTITYSET_ATTRIBUTE_EDITOR_TITLE"), this.attributeName, this.entitySet.getName()));
		
		// Two equal rows: the scrolled table above, the button panel below.
		this.setLayout(new GridLayout(2, 1));
		myUpperPanel.setLayout(new BorderLayout());
				
		table = new JTable();
		table.setRowHeight(25);		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());	
		
		// Header anpassen
		JTableHeader header = table.getTableHeader();		
		headerRenderer = header.getDefaultRenderer();	
		header.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
		
		//Höhe des Headers festlegen
		double h = header.getPreferredSize().getWidth();
		int i = (int)h;
		header.setPreferredSize(new Dimension(i, 25));
	
		//Tabellengröße
		table.setSize(new Dimension(1268, 1000));
		
		
		//Scrollpane um Tabelle...
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(table);
		
		myUpperPanel.add(scrollPane, BorderLayout.CENTER);
		
		//Dialog hinzu
		add(myUpperPanel);
		
		// ButtonPanel..
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // OK writes the working copies and closes; Apply writes without closing; Cancel closes, so
        // changes made since the last Apply are lost.
        JButton theButton = new JButton(getString("JPE_OK"));
        this.buttonPanel.add(theButton);
        theButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JPEEntitySetAttributeEditor.this.setValue();
                JPEEntitySetAttributeEditor.this.leaveDialog();
            }
        });

         theButton = new JButton(getString("JPE_APPLY"));
        this.buttonPanel.add(theButton);
        theButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	JPEEntitySetAttributeEditor.this.setValue();
            }
        });

        theButton = new JButton(getString("JPE_CANCEL"));
        this.buttonPanel.add(theButton);
        theButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPEEntitySetAttributeEditor.this.leaveDialog();
			}
		});

        this.bottomPanel.setLayout(new BorderLayout());
        this.bottomPanel.add(this.buttonPanel, BorderLayout.NORTH);
        this.bottomPanel.setBackground(Color.white);
        add(bottomPanel);
        
        this.propertyEditor.setSizeOfChild(this, 1268, 510);
        
		//Typenliste
		typeMap.put("Boolean", Boolean.class);
		typeMap.put("Date", Date.class);
		typeMap.put("Double", Double.class);
		typeMap.put("Float", Float.class);
		typeMap.put("Integer", Integer.class);
		typeMap.put("Long", Long.class);
		typeMap.put("String", String.class);
		
		fillTable();
		
		if (!alphaBeta) {
			NeGraphicalComponent.setFlag(!NeGraphicalComponent.getFlag());
		}
	}	
		
	/**
	 * This method fills the table with default-values.
	 */
	public final void fillTable() {
		
		// Each call replaces the whole model, so the cells always come from the working copies,
		// not from edited cell text.
		int currentRow = 0;
		
		this.table.setModel(new PropertyModel(3));
		TableModel tableModel = this.table.getModel();
		tableModel.setValueAt("  Class", currentRow, 0);
		// The post-increment moves to the next row only after the value is written: rows 0, 1 and
		// 2 get class, display name and flag.
		tableModel.setValueAt("  " + this.attributeClass.getSimpleName(), currentRow++, 1);
		tableModel.setValueAt("  DisplayName", currentRow, 0);
		tableModel.setValueAt("  " + this.displayName, currentRow++, 1);
		tableModel.setValueAt("  ShowInEntitiesTable", currentRow, 0);
		tableModel.setValueAt("  " + this.inEntitiesTable, currentRow++, 1);

		TableColumnModel cm = this.table.getColumnModel();

		// Columns 0 to 2 are capped; with AUTO_RESIZE_LAST_COLUMN the header-less column 3 takes
		// the remaining width.
		cm.getColumn(0).setPreferredWidth(160);
		cm.getColumn(0).setMaxWidth(160);
		cm.getColumn(1).setPreferredWidth(160);
		cm.getColumn(1).setMaxWidth(160);
		cm.getColumn(2).setPreferredWidth(23);
		cm.getColumn(2).setMaxWidth(23);
		
		// New editors are created on every refill, so each one is bound to the current model.
		this.table.getColumn(this.columnNames[1]).setCellEditor(new ValueColEditor(this.table, new JCheckBox(), 2));
		this.table.getColumn(this.columnNames[2]).setCellRenderer(new ButtonRenderer(2));
		this.table.getColumn(this.columnNames[2]).setCellEditor(new ButtonEditor(this.table, new JCheckBox(), 2));
				
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * All three settings are written on every call, whether changed or not.
	 */
	public void setValue() {
		this.entitySet.setEntityAttributeDisplayName(this.attributeName, this.displayName);
		((NeEntitySet)this.entitySet).setEntityAttributeClass(this.attributeName, this.attributeClass);
		((NeEntitySet)this.entitySet).setEntityAttributeInEntitiesTable(this.attributeName, this.inEntitiesTable);
	}
	
	public void leaveDialog() {
		this.dispose();
	}

    /**
     * Column headers come from columnNames; the row count is chosen by the caller, three in
     * fillTable.
     */
    private class PropertyModel extends DefaultTableModel {

        private PropertyModel(int noOfRows ) {
            super(noOfRows, columnNames.length);
        }

        public String getColumnName(int columnIndex) {
        	return JPEEntitySetAttributeEditor.this.columnNames[columnIndex];
        }
    }

    /**
	 * The Renderer for the "Edit"-Buttons..
	 */
    private class ButtonRenderer extends JComponent implements TableCellRenderer{

		protected JButton editButton;
        protected JButton secondEditButton;

        protected int column;

        /**
         * Which button is returned depends on this stored column, not on the column passed at
         * render time; fillTable passes 2, so the second button is shown.
         */
        public ButtonRenderer(int column){

        	this.column = column;
        	editButton = new JButton(getString("JPE_EDIT"));
        	editButton.setOpaque(true);

        	secondEditButton = new JButton(getString("JPE_EDIT"));
        	secondEditButton.setOpaque(true);

        }

		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

			boolean alphaBeta = isFlagClear();
			if(isSelected) {
				this.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
				if (!alphaBeta) {
					this.setForeground(table.getForeground());
					this.setBackground(UIManager.getColor("Button.background"));
				}
			} else {
				this.setForeground(table.getForeground());
				this.setBackground(UIManager.getColor("Button.background"));
			}

			// Both buttons drop their text and show an icon loaded from a resource beside
			// JPEArrayEditorAbstractBase, on every render.
			editButton.setText("");
			editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));

			secondEditButton.setText("");
			secondEditButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));

			return (this.column == 1 ? editButton : secondEditButton);

        }
    }

    /**
	 * The Editor for the "Edit"-column. If you press one of the
	 * "Edit"-Buttons this editor will be opened!
	 */
    public class ButtonEditor extends DefaultCellEditor {
		protected JButton button;
		private String text;
		private JTable table;
		private TableModel model;
		protected int column;

		public ButtonEditor(JTable table, JCheckBox checkBox, int column) {
			super(checkBox);
			this.table = table;
			this.model = table.getModel();
			this.column =  column;

			button = new JButton("");
			button.setOpaque(true);
			// Clicking the button ends editing of the cell.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireEditingStopped();
				}
			});
		}

		/**
		 * Starting to edit an E cell opens the matching sub-editor at once through doTheEditing,
		 * before the button is even returned.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			boolean alphaBeta = getFlag();
			if(isSelected) {
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if (alphaBeta) {
					button.setForeground(table.getForeground());
					button.setBackground(table.getBackground());
				}		
			} else {
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}

			// A null cell value gives an empty label instead of failing on toString.
			text = value == null ? "" : value.toString();
			button.setText(text);

			// Der Editierdialog wird direkt geöffnet
			doTheEditing(row, column);
			return button;
		}

		/**
		 * The row picks the setting: 0 the class, 1 the display name, 2 the in-entities-table
		 * flag. Each sub-editor's value is read as soon as its setVisible call returns, and the
		 * labelled block lets a branch skip the later checks.
		 */
		public Object doTheEditing(int row, int column){
			boolean alphaBeta = getFlag();
			editing: {
				if(column == 2 && row == 0) {
					// This list lacks Boolean, although the value-column combo for row 0 offers
					// it.
					ArrayList<String> classes = new ArrayList<String>();
					classes.add("Date");
					classes.add("Double");
					classes.add("Float");
					classes.add("Integer");
					classes.add("Long");
					classes.add("String");
					
					JPEFixedStringArrayEditor classTypeEditor = new JPEFixedStringArrayEditor(propertyEditor, attributeClass.getSimpleName(), classes);
					classTypeEditor.setVisible(true);
									
					attributeClass = typeMap.get((String) classTypeEditor.getValue());
					if (!alphaBeta) {
						break editing;
					}
				}
				if(column == 2&& row == 1) {
					JPEToStringEditor displayNameEditor = new JPEToStringEditor(propertyEditor, displayName);
					displayNameEditor.setVisible(true);
					
					displayName =  (String) displayNameEditor.getValue();
					if (!alphaBeta) {
						break editing;
					}
				}
				if(column == 2&&row == 2) {				
					JPEToStringEditor showEntitiesEditor = new JPEToStringEditor(propertyEditor, inEntitiesTable);
					showEntitiesEditor.setVisible(true);
					
					inEntitiesTable =  (Boolean) showEntitiesEditor.getValue();
				}
			}
			
			// Refilling shows the new working copies; the returned string is a fresh copy of the
			// button text.
			fillTable();
			JPEEntitySetAttributeEditor.this.table.repaint();
			return new String( text );
		}

		/**
		 * JTable stores this constant into the E cell when editing stops.
		 */
		public Object getCellEditorValue() {
			return "Maus";
		}
	}


	/**
	 * The cellEditor to edit the values. It supports the three rows of the table,
	 * for all other rows no editor component is returned.
	 */
	public class ValueColEditor extends DefaultCellEditor {

		JComboBox typeCombo;
		JCheckBox checkBox;
		NePProperty property;

		/**
		 * The table and column arguments are not kept; the row alone decides the editor.
		 */
		public ValueColEditor(JTable table, JCheckBox checkBox, int column) {
			super(checkBox);
		}

		public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
			// Row 0 gets a combo preselected from the class stored in the entity set, not from the
			// working copy; each selection updates attributeClass through typeMap.
			if(row == 0)
			{
				typeCombo = new JComboBox();

				this.typeCombo.addItem("Boolean");
				this.typeCombo.addItem("Date");
				this.typeCombo.addItem("Double");
				this.typeCombo.addItem("Float");
				this.typeCombo.addItem("Integer");
				this.typeCombo.addItem("Long");
				this.typeCombo.addItem("String");
				this.typeCombo.setSelectedItem(((Class) entitySet.getEntityAttributeClass(attributeName)).getSimpleName());
				this.typeCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						attributeClass = typeMap.get((String) typeCombo.getSelectedItem());
					}
				});
				return typeCombo;
			}
			else if(row == 1) {
				final JTextField retVal = new JTextField();

				retVal.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						displayName = retVal.getText();
						JPEEntitySetAttributeEditor.this.table.requestFocus();
						fillTable();
					}
				});

				JPEGlobals.initializeTextEditField(retVal, (String) value);
				return retVal;
			}
			else if(row == 2) {
				checkBox = new JCheckBox();

				JComponent c = JPEGlobals.getBooleanTableCellEditorComponent(row,
						this.checkBox, inEntitiesTable, false, false);

				this.checkBox.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						inEntitiesTable = checkBox.isSelected();
					}
				});

				return c;

			}

			// Rows other than 0 to 2 get no editor component.
			return null;
		}

		public Object getCellEditorValue() {
			return this.property.getValue();
		}

		/**
		 * Refilling before notifying listeners makes the table show the working copies once
		 * editing ends.
		 */
		protected void fireEditingStopped() {
			fillTable();
			super.fireEditingStopped();
		}
	}
	
	/**
	 * Delegates to the saved default renderer and only switches its font to bold.
	 */
	private class CalendarTableHeaderCellRenderer implements TableCellRenderer{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = headerRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                Font currentHeaderFont = comp.getFont();
                comp.setFont(currentHeaderFont.deriveFont(Font.BOLD));
            return comp;
		}
	}
	
	/**
	 * The flag is static, so one value is shared by every dialog instance and by JPEEntityEditor,
	 * which reads it too.
	 */
	public static void setFlag(boolean bool) {
		flag = bool;
	}
	
	public static boolean getFlag() {
		return flag;
	}
		
	/**
	 * Returns the negation of getFlag.
	 */
	public static boolean isFlagClear() {
		if (!JPEEntitySetAttributeEditor.getFlag()) 
			return true;
		else 
			return false;	
	}
	
    /**
	 * The renderer for cell.
	 */
    private class PropertyTableCellRenderer implements TableCellRenderer{

		String text = null;
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// The flag cell is drawn as a check box from inEntitiesTable, not from the text stored
			// in the cell.
			if(row == 2 && column == 1) {
				return JPEGlobals.getBooleanTableCellRenderer(row, inEntitiesTable, false, false, false);
			}
			else {
				String text = "";

				// Null cells render as an empty label.
				if(value != null) {
					text = value.toString();
				}

				JLabel retVal = new JLabel(text);

				retVal.setOpaque(true);
				retVal.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
				retVal.setFont(table.getFont());
				retVal.setForeground(table.getForeground());

				// Row colour is chosen by the row index through the shared helper.
				JPEGlobals.setRowColor(row, retVal, false);

				table.convertColumnIndexToModel(column);
				return retVal;
			}
		}
    }	


}
