/*
 * Builds a modal Swing dialog that edits an NeMappedColor as a table of rows: one default row,
 * then range rows, then plain entries, each with a colour. RowsData turns the mapped colour's
 * default, its Class-keyed range lists and its String-keyed entries into a sorted list of RowData.
 * fillTable copies that list into a fresh table model after every change. The button cells in
 * columns C, D, 3 and 5 open copy, delete, value and colour editors that change the rows and
 * refill the table. OK and Apply call setValue, which builds a new NeMappedColor from the rows and
 * the chosen attribute name, and getMappedColor then returns that new object.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeColorMap;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.beanbase.NeRangeMap;
import de.telrivan.common.persistence.NeSCG_Property;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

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
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JPEMappedColorEditor extends JDialog
{
	private static final Color DARK_GRAY=new Color(64,64,64);

	/**
	 * Seven headers; they are also the column identifiers that fillTable passes to table.getColumn
	 * and the names PropertyModel reports, so they must be filled before the first fillTable call.
	 */
	String[] columnNames = new String[7];

	/**
	 * rowsData is the working copy the table shows; mappedColor holds the object passed in until
	 * setValue swaps in the rebuilt one.
	 */
	JPEJGanttPropertyEditor propertyEditor; NeMappedColor mappedColor; RowsData rowsData;

    String selectedValue = null;Object[] rowValues;

	JPanel tablePanel = new JPanel();
	/**
	 * Whatever item is selected here when setValue runs becomes the attribute name of the rebuilt
	 * NeMappedColor.
	 */
	JComboBox attributeCombo=new JComboBox();
    JButton createRangeButton=new JButton(""), createEntryButton=new JButton("");
    private JPanel buttonPanel=new JPanel();
    protected JPanel contentPanel=new JPanel(),bottomPanel=new JPanel();
    private JComponent footerPanel=new JPanel();
    JTable table;
    JScrollPane scrollPane;
    JGantt gantt;
    /**
     * Holds the header's original renderer so the bold header renderer can delegate to it.
     */
    private TableCellRenderer headerRenderer=null;
	
	public JPEMappedColorEditor(JPEJGanttPropertyEditor propertyEditor, NeMappedColor mappedColor)
	{
		setModal(true);
		this.propertyEditor=propertyEditor;
		this.gantt = propertyEditor.getJGantt();
		this.mappedColor=mappedColor;
		rowsData=new RowsData(this.mappedColor);

		columnNames[0]="C"; columnNames[1]="D";
		columnNames[2]=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_VALUE");
		columnNames[3]=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_EV");
		columnNames[4]=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_COLOR");
		columnNames[5]=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_EC");
		columnNames[6]=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_SOURCECODE_TO_SET_THIS_RANGE_OR_ENTRY");

		// GridLayout(2,1) gives the table panel and the footer two equal halves of the dialog.
		setTitle("NeMappedColor");setLayout(new GridLayout(2,1));
		tablePanel.setLayout(new BorderLayout());
		table=new JTable();table.setRowHeight(25);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());
		JTableHeader header=table.getTableHeader();
		// The stock renderer must be saved before it is replaced on the next line; otherwise
		// CalendarTableHeaderCellRenderer would delegate to itself and recurse.
		headerRenderer=header.getDefaultRenderer();
		header.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
		header.setPreferredSize(new Dimension((int)header.getPreferredSize().getWidth(),25));
		table.setSize(new Dimension(1268, 1000));
		scrollPane=new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(
	              ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	      scrollPane.setVerticalScrollBarPolicy(
	              ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
	     scrollPane.setViewportView(table);

	     tablePanel.add(scrollPane,BorderLayout.CENTER);
		add(tablePanel);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(new JLabel("AttributeName: "));
		buttonPanel.add(attributeCombo);
		
		NeAppData appData = (NeAppData) this.propertyEditor.getJGantt().getAppData();
		var attrValues = JPEGlobals.getAllAppDataAttributeNames(appData);
		// Adds every attribute name from the app data; the loop stops after the first name only
		// while the static component array is null.
		for (String attrName: attrValues)
		{
			attributeCombo.addItem(attrName);
			if (getGraphicalComponents()==null)
			{
				NeGraphicalComponent.d(!NeGraphicalComponent.W());
				break;
			}
		}

		// If the current attribute name is not among the items, a non-editable JComboBox leaves
		// its selection unchanged.
		attributeCombo.setSelectedItem(mappedColor.getAttributeName());

		// Blank labels only push the OK, Apply and Cancel buttons apart in the right-aligned flow
		// layout.
		buttonPanel.add(new JLabel("                                                                 "));
		buttonPanel.add(new JLabel("                                                                 "));
		buttonPanel.add(new JLabel("                                                                 "));
		buttonPanel.add(new JLabel("                                                                 "));

		JButton okButton=new JButton("OK");buttonPanel.add(okButton);
		// OK applies the rows and then closes; Cancel closes without calling setValue, so
		// mappedColor keeps the value from the last Apply, or the original if Apply was never
		// pressed.
		okButton.addActionListener(new ActionListener(){
		 	public void actionPerformed(ActionEvent e)
		 	{setValue();leaveDialog();}});

		JButton applyButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_APPLY"));buttonPanel.add(applyButton);
		applyButton.addActionListener(new ActionListener(){
		 	public void actionPerformed(ActionEvent e)
		 	{setValue();}});

		JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL")); buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener()
	 	{
			public void actionPerformed(ActionEvent e)
		 	{leaveDialog();}});

		createRangeButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Create.gif")));
		createRangeButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_RANGE"));
		createRangeButton.setPreferredSize(new Dimension(23,23));
		// CopyOrCreateDialog is modal, so setVisible returns only after it closes, and fillTable
		// then shows any row it added.
		createRangeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CopyOrCreateDialog dialog=new CopyOrCreateDialog(true);dialog.setVisible(true);
				fillTable();
			}
		});

		createEntryButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Create.gif")));
		createEntryButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_ENTRY"));
		createEntryButton.setPreferredSize(new Dimension(23,23));
		createEntryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	CopyOrCreateDialog dialog=new CopyOrCreateDialog(false);dialog.setVisible(true);
				fillTable();
			}
		});
		footerPanel.setLayout(new BorderLayout());
		footerPanel.add(buttonPanel, BorderLayout.NORTH);
		footerPanel.setBackground(Color.white);
		add( footerPanel);
        // Sizes the dialog through the property editor before the table is filled for the first
        // time.
        this.propertyEditor.setSizeOfChild(this, 1268, 510);
		fillTable();
		rowsData.sortNamesAndRebuildStructure();
	}

	/**
	 * Rebuilds the table from rowsData; it is called after every change because setting a new
	 * model makes JTable recreate its columns, which drops widths, renderers and editors.
	 */
	public void fillTable()
	{
		int length=rowsData.size();
		// rowValues is sized to the row count here but nothing in this class reads it.
		rowValues=new Object[length];
		
		table.setModel(new PropertyModel(length));
		
		TableModel model=table.getModel();
		Iterator<de.telrivan.jgantt.propertyeditor.color.JPEMappedColorEditor.RowData> iterator = rowsData.rows.iterator();
		int index=0;
		while(iterator.hasNext())
		{
			RowData row=iterator.next();
			// Labels are prefixed with two spaces, and PropertyTableCellRenderer compares column 2
			// against text in that same padded form.
			model.setValueAt("  "+row.label, index, 2);

			// The colour column holds only blank text; PropertyTableCellRenderer paints the row's
			// colour as the cell background.
			model.setValueAt("  ", index, 4);

			// Writes the Java statement that would recreate this row, for example a range row with
			// value 10 gives colorMap.addRange("10",<colour source>);. While the component array
			// is non-null, the block leaves after the first matching case, so a default row gets
			// only its own line.
			sourceLine:
			{
				if (row.isDefault)
				{
					model.setValueAt("  colorMap=new NeColorMap;"+
							" mappedColor="+ NeSCG_Property.colorToSourceString(row.color)+");",index,6);
					if (getGraphicalComponents()!=null) break sourceLine;
				}
				if (row.isRange)
				{
					model.setValueAt("  colorMap.addRange(\""+row.value+"\","+
							NeSCG_Property.colorToSourceString(row.color)+");",index,6);
					if (getGraphicalComponents()!=null) break sourceLine;
				}
				model.setValueAt("  colorMap.addEntry(\""+row.value+"\","+
						NeSCG_Property.colorToSourceString(row.color)+");",index,6);
			}
			
			index++;
			// The loop stops after the first row only when the component array is null.
			if (getGraphicalComponents()==null) break;
		}
		
		// Columns 0, 1, 3 and 5 are pinned to 23 pixels for their icon buttons, and the last
		// column takes the remaining width under AUTO_RESIZE_LAST_COLUMN.
		TableColumnModel colmodel = table.getColumnModel();

		colmodel.getColumn(0).setPreferredWidth(23); // title width ="C"
		colmodel.getColumn(0).setMaxWidth(23);
		colmodel.getColumn(1).setPreferredWidth(23); // title width ="D" 
		colmodel.getColumn(1).setMaxWidth(23);
		colmodel.getColumn(2).setPreferredWidth(120);
		colmodel.getColumn(2).setMaxWidth(120);
		colmodel.getColumn(3).setPreferredWidth(23);
		colmodel.getColumn(3).setMaxWidth(23);
		colmodel.getColumn(4).setPreferredWidth(150);
		colmodel.getColumn(4).setMaxWidth(150);
		colmodel.getColumn(5).setPreferredWidth(23);
		colmodel.getColumn(5).setMaxWidth(23);

		// Columns are looked up by header text, so renaming a header in columnNames changes which
		// column receives the button renderer and editor.
		table.getColumn(columnNames[0]).setCellRenderer(new ButtonRenderer(2));
		table.getColumn(columnNames[0]).setCellEditor(new ButtonEditor(table,new JCheckBox()));
		table.getColumn(columnNames[1]).setCellRenderer(new ButtonRenderer(2));
		table.getColumn(columnNames[1]).setCellEditor(new ButtonEditor(table,new JCheckBox()));
		table.getColumn(columnNames[3]).setCellRenderer(new ButtonRenderer(2));
		table.getColumn(columnNames[3]).setCellEditor(new ButtonEditor(table,new JCheckBox()));
		table.getColumn(columnNames[5]).setCellRenderer(new ButtonRenderer(2));
		table.getColumn(columnNames[5]).setCellEditor(new ButtonEditor(table,new JCheckBox()));
		
	}
	
	public JScrollPane getScrollPane()
	{	return scrollPane;	}

	public NeMappedColor getMappedColor()
	{	return mappedColor;	}

	/**
	 * Rebuilds a new NeMappedColor from the current rows and publishes it; the object passed to
	 * the constructor is not modified here.
	 */
	public void setValue()    
	{		
		rowsData.rebuildMappedColor();
		this.mappedColor=rowsData.mappedColor;
    }

	/**
	 * Removes the last element from the property editor's tree holder before disposing; OK and
	 * Cancel both end here, but Apply does not.
	 */
	public void leaveDialog()
	{
		propertyEditor.getTreeHolder().removeLast();
		dispose();
	}

	/**
	 * Static array that many branches test against null; the static block sets it to a
	 * three-element array when the class loads, so it stays non-null unless
	 * setGraphicalComponents(null) is called.
	 */
	private static NeGraphicalComponent[] components;

	static
	{
		if (getGraphicalComponents()==null)
			setGraphicalComponents(new NeGraphicalComponent[3]);
	}

	public static void setGraphicalComponents(NeGraphicalComponent[] images)
	{
		components=images;
	}

	public static NeGraphicalComponent[] getGraphicalComponents()
	{
		return components;
	}

	/**
	 * Renders the icon buttons; row 0 is the default row, so its copy and delete cells get a
	 * disabled button.
	 */
	private class ButtonRenderer extends JComponent implements TableCellRenderer
	{
	    protected JButton editButton;
	    protected JButton disabledButton;
	    protected int type;
	    public ButtonRenderer(int type)
	    {
	    	this.type=type;
			editButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_EDIT"));
			editButton.setOpaque(true);
			disabledButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_EDIT"));
			disabledButton.setOpaque(true);
			disabledButton.setEnabled(false);
	    }


	    public Component getTableCellRendererComponent (JTable table,
	    		Object value, boolean isSelected, boolean hasFocus, int row, int column)
	    {
    		// These colours are set on the renderer component itself, not on the buttons it
    		// returns.
    		if (isSelected)
    		{
    			setForeground(table.getSelectionForeground());
    			setBackground(table.getSelectionBackground());
    			if (getGraphicalComponents()==null)
	    		{
    				setForeground(table.getForeground());
    				setBackground(UIManager.getColor("Button.background"));
	    		}
    		} else {
        			setForeground(table.getForeground());
        			setBackground(UIManager.getColor("Button.background"));
        	}
    		// The buttons show only icons, so any text from a previous cell is cleared before
    		// reuse.
    		editButton.setText("");
    		disabledButton.setText("");
    		
    		if (column==0)
    		{
    			if (row==0)
    			{
    				disabledButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif")));return disabledButton;}
    			else
    			{
    				editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_ENTRY"));
    				editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif")));return editButton;}
    		}
    		else if (column==1)
    		{
    			if (row==0)
    			{
    				disabledButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));return disabledButton;}
    			else
    			{
    				editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_DELETE_ENTRY"));
    				editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));return editButton;}
    		}    		
    		else if (column==3)
    		{
    			// The tooltip for column 3 depends on whether the row at this view index is a
    			// range, so it reads rowsData directly and assumes the table's row order matches
    			// rows.
    			boolean isRange=rowsData.rows.get(row).isRange;
    			String tipKey=isRange?"JPE_MAPPED_COLOR_EDITOR_EDIT_RANGE":"JPE_MAPPED_COLOR_EDITOR_EDIT_ENTRY";
    			editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(tipKey));
    			editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));return editButton;
    		}
    		else if (column==5)
    		{
    			editButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_EDIT_COLOR"));
    			editButton.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
    		}
    		return editButton;
	    }
	}

	/**
	 * Turns a click in a button column into an action; DefaultCellEditor needs a component in its
	 * constructor, so a throwaway JCheckBox is passed in and this button is returned instead.
	 */
	public class ButtonEditor extends DefaultCellEditor
	{
		protected JButton button;
		private String    text;
		private JTable table;
		private TableModel model;

		public ButtonEditor(JTable table, JCheckBox checkBox)
		{
			// The model is captured at construction; fillTable creates new editors for each new
			// model, so this reference stays current.
			super(checkBox);this.table=table;this.model=table.getModel();
			button = new JButton("");
			
			button.setOpaque(true);
			// Clicking the returned button ends editing right away, and the table then calls
			// getCellEditorValue.
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{fireEditingStopped();}});
		}

		public Component getTableCellEditorComponent(JTable table,
		        Object value, boolean isSelected, int row, int column)
		{
			if (isSelected)
			{
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if (getGraphicalComponents()==null)
				{
					button.setForeground(table.getForeground());
					button.setBackground(table.getBackground());
				}
			} else
			{
				button.setForeground(table.getForeground());
				button.setBackground(table.getBackground());
			}

			text = (value == null) ? "" : value.toString();
			button.setText(text);
			// The action runs as soon as JTable asks for the editor component, that is, when the
			// cell starts editing, not when the button is later pressed.
			doTheEditing(row,column);

			return button;
		}

		/**
		 * Runs the action for one cell and then refills the table. While the component array is
		 * non-null, each branch leaves the labelled block after its work, so one action runs per
		 * call. Row 0, the default row, is excluded from copy and delete.
		 */
		public Object doTheEditing(int row, int column)
		{
			editing:
			{
				if (column==0 && row>0)
				{
					CopyOrCreateDialog dialog=new CopyOrCreateDialog(row);
					dialog.setVisible(true);
					fillTable();
					if (getGraphicalComponents()!=null) break editing;
				}
				// showConfirmDialog returns 0 for YES_OPTION; No, Cancel or closing the box leaves
				// the rows unchanged.
				if (column==1 && row>0)
				{	int option=JOptionPane.showConfirmDialog(scrollPane,JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CONFIRM_DELETION_OF_LINE"));
					if (option!=0) break editing;
					rowsData.removeRow(row);
					fillTable();
					if (getGraphicalComponents()!=null) break editing;
				}
				// Replaces the row's value with the string editor's result and re-sorts, because
				// the value decides the row's position and the range bounds of its neighbours.
				if (column==3)//EditEntryValue
				{
					JPEToStringEditor valueEditor=new JPEToStringEditor(propertyEditor,rowsData.rows.get(row).value);
					valueEditor.setVisible(true);
					RowData rowData=rowsData.rows.get(row);rowData.value=valueEditor.getValue();
					rowData.updateLabel();rowsData.sortNamesAndRebuildStructure();
					if (getGraphicalComponents()!=null) break editing;
				}
				if (column==5)
				{
					String entryValue=String.valueOf(table.getModel().getValueAt(row,4));
					// Column 4 is always filled with two spaces by fillTable, so this check
					// matches only if some other code stores that text there.
					if (entryValue.equals("  Rangelist"))
					{
						return new String(text);
					}
					String title;
					int titleIndex=row-1;
					// Row 0 is the default row and gets the default-colour title; other rows use
					// the formatted "colour value for" title.
					if (titleIndex<0) // call is for top line (default_value)
					{	title=JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_DEFAULT_COLOR");
						if (getGraphicalComponents()==null)
							title=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_COLOR_VALUE_FOR"),rowsData.rows.get(titleIndex).value);
					}
					else // call is for common line (normal_entry or range_entry)
						title=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_COLOR_VALUE_FOR"),rowsData.rows.get(titleIndex).value);

					RowData rowData=rowsData.rows.get(row);
					Color color=rowData.color;
					colorChoice:
					{
						if (color!=null)
						{
							// Only an object whose class is exactly java.awt.Color opens the plain
							// colour dialog. A subclass, such as the NeMappedColor held by an
							// unedited default row, goes to JPEColorEditor. A null colour also
							// opens the plain dialog.
							if (color.getClass().getSimpleName().equals("Color")){
							color = JPEPureColorEditor.showDialog(rootPane,title,color,rowData.isRange, propertyEditor,null, true);
							if (getGraphicalComponents()!=null) break colorChoice;}
							JPEColorEditor colorEditor=new JPEColorEditor(propertyEditor,color);
							colorEditor.setVisible(true);color=colorEditor.getValue();
							if (getGraphicalComponents()==null)
								color = JPEPureColorEditor.showDialog(rootPane,title,color,rowData.isRange,propertyEditor,null,true);
						}
						else
						{	color = JPEPureColorEditor.showDialog(rootPane,title,color,rowData.isRange,propertyEditor,null,true);}
					}
					// Whatever the dialog returns, including null, becomes the row's colour, and
					// the label is refreshed since a range label depends on whether the colour is
					// null.
					rowData.color=color;rowData.updateLabel();
				}
			}
			
			// Every path refills the table so labels, order and source lines match rowsData.
			fillTable();
			table.repaint();
			
			return new String(text);
		}
		
		/**
		 * Returns the dialog's current mapped colour, not anything tied to the edited cell.
		 */
		public Object getCellEditorValue()
		{
			return mappedColor;
		}
	}
	
	/**
	 * Creates a new opaque JLabel for each cell; the colour column shows the row's own colour, and
	 * every other cell gets the shared row colouring from JPEGlobals.
	 */
	private class PropertyTableCellRenderer implements TableCellRenderer
	{
		String lastText = null;
		public PropertyTableCellRenderer()
		{}

		public Component getTableCellRendererComponent(JTable table,
		        Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			String text = "";
			if (value != null)
				text = value.toString();

			JLabel label = new JLabel(text);

			label.setOpaque(true);
			label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			label.setFont(table.getFont());
			label.setForeground(table.getForeground());

			// The colour cell is skipped when the padded label reads Integer.class, which then
			// falls back to the normal row colouring.
			if (column==4 && !(String.valueOf(table.getModel().getValueAt(row,2)).equals("  Integer.class")))
			{
				Color currentColor=rowsData.rows.get(row).color;
				label.setBackground(currentColor);
				
				if (getGraphicalComponents()==null)
				{
					boolean isDummyVariable2=false;
					JPEGlobals.setRowColor(row,label,isDummyVariable2);
				}
			}
			else
			{
				boolean isDummyVariable2=false;
				JPEGlobals.setRowColor(row,label,isDummyVariable2);
			}

			table.convertColumnIndexToModel(column);

			return label;
		}
	}

	/**
	 * Makes the table header bold by taking the original header renderer's component and deriving
	 * a bold font from it.
	 */
	private class CalendarTableHeaderCellRenderer implements TableCellRenderer
	{
		public CalendarTableHeaderCellRenderer()
		{}

		public Component getTableCellRendererComponent(JTable table,
		        Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Component c = headerRenderer.getTableCellRendererComponent(
			       table, value, isSelected, hasFocus, row, column);
			c.setFont(c.getFont().deriveFont(Font.BOLD));
			return c;
		}
	}
	
	/**
	 * Table model with one row per RowData and seven columns named from columnNames;
	 * DefaultTableModel leaves every cell editable, which lets the button columns start their
	 * editors.
	 */
	private class PropertyModel extends DefaultTableModel
	{
		private PropertyModel(int rows)
		{
			super(rows, columnNames.length);
		}
		public String getColumnName(int column)
		{
			return columnNames[column];
		}
	}
	
	/**
	 * Single constant; compareTo orders values as strings only when valueType is STRING, and
	 * otherwise treats them as equal.
	 */
	enum AttributeValueType
	{
		STRING;	
	}

	/**
	 * One table row. value is the map key, label is the text shown in column 2, and the bounds are
	 * used only to build range labels.
	 */
	class RowData implements Comparable<RowData>
	{
		Object value;
		
		AttributeValueType valueType=AttributeValueType.STRING; Color color;
		boolean isDefault;
		boolean isRange;
		String label;
		
		String upperBound="", lowerBound=""; // bounds unused for normal entries
		
		/**
		 * value must be non-null because the label is taken from value.toString() at once.
		 */
		RowData(Object value, Color color, boolean isDefault, boolean isRange)
		{
			this.value=value;this.color=color;
			this.isDefault=isDefault;
			this.isRange=isRange;
			label=this.value.toString();
		}
		
		/**
		 * Builds the display label. A range with a null colour shows lowerBound up to value; a
		 * range whose next row is an entry shows "from value"; any other range shows value up to
		 * upperBound. A non-range row shows value.toString(). While the component array is
		 * non-null, each range case returns right after setting its label.
		 */
		void updateLabel()
		{
			if (isRange)
			{
				if (color==null)
				{
					label=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM_UP_TO"),lowerBound,String.valueOf(value));
					if (getGraphicalComponents()!=null) return;
				}
				if (upperBound.equals("NEXT_ROW_IS_ENTRY")) // range without upper bound
				{
					label=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM"),value);
					if (getGraphicalComponents()!=null) return;
				}
				label=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_RANGE_FROM_UP_TO"),String.valueOf(value),upperBound);
				if (getGraphicalComponents()!=null) return;
			}
			// not range (==normal entry)
			label=value.toString();
		}

		/**
		 * Sorts the default row first, then ranges, then entries, with ties broken by
		 * String.valueOf(value). For example, ranges "10" and "9" sort as "10" before "9".
		 */
		public int compareTo(RowData o)
		{
			if (isDefault) return -1;
			else if (o.isDefault) return 1;
			if (isRange && !o.isRange) return -1;
			else if (!isRange && o.isRange) return 1;
			else{	if (valueType==AttributeValueType.STRING)
				return String.valueOf(value).compareTo(String.valueOf(o.value));
				return 0;}
		}
		
		/**
		 * Bounds are only ever stored on range rows; calls on entry rows are ignored.
		 */
		void setUpperBound(String bound){if (isRange)	upperBound=bound;}
		void setLowerBound(String bound){if (isRange)	lowerBound=bound;}
	}
	
	/**
	 * Ordered list of rows behind the table. Every change method ends with
	 * sortNamesAndRebuildStructure, so rows stays sorted and the range labels stay consistent.
	 */
	class RowsData
	{
		ArrayList<RowData> rows; NeMappedColor mappedColor; NeColorMap colorMap;
		
		RowsData(NeMappedColor mappedColor)
		{
			rows=new ArrayList<RowData>();
			this.mappedColor=mappedColor;
			colorMap=this.mappedColor.getColorMap();

			// The default row's colour is the NeMappedColor itself, which the Color parameter
			// accepts, so NeMappedColor is a Color subtype.
			rows.add(new RowData("DEFAULT",this.mappedColor,true,false));

			ArrayList<String> strings=new ArrayList<String>();
			NeRangeMap rangeMap=colorMap.getRangeMap();
			@SuppressWarnings("rawtypes") Iterator keyIterator = rangeMap.iterateKeys();
			while(keyIterator.hasNext()) // for each range...
			{
				Object keyDummy=keyIterator.next();
				// Only range-map keys that are Class objects are read; each key/colour pair in
				// that class's range list becomes a range row.
				if (keyDummy instanceof Class<?>) // ...of which the key is of Class type actually...
				{
					Class<?> keyClass=(Class<?>)keyDummy;
					if(rangeMap.getRangeLists()!=null)
					{
						@SuppressWarnings("rawtypes") Map rangeList=(Map)rangeMap.getRangeLists().get(keyClass);
						Iterator<?> iterator=rangeList.keySet().iterator();
						while(iterator.hasNext())
						{
							Object value=iterator.next();
							Color color=(Color)rangeList.get(value);
							RowData rowData=new RowData(value,color,false,true);
							rowData.updateLabel();
							rows.add(rowData); // ...add it to the list...
							strings.add(String.valueOf(value)); // ...and add its key to another strings-list.
							if (getGraphicalComponents()==null) break;
						}
					}
					if (getGraphicalComponents()==null) break;
				}
			}

			// Only String keys of the colour map become entry rows; their colours are looked up by
			// key afterwards.
			ArrayList<String> entryStrings = new ArrayList<String>();
			keyIterator=colorMap.iterateKeys();	
			while(keyIterator.hasNext()) // for each entry...
			{
				Object value=keyIterator.next();	
				if (value instanceof String)	// ..of which the key is of String type actually...
				{						
					entryStrings.add(String.valueOf(value));	// ...add its key to also another strings-list.
				}
				if (getGraphicalComponents()==null) break;
			}

			Iterator<String> iterator=entryStrings.iterator();
			while(iterator.hasNext()) // for each entry...
			{
				Object value=iterator.next();
				rows.add(new RowData(value,this.mappedColor.getColorMap().getColor((String)value),false,false));
				if (getGraphicalComponents()==null) break;
			}

			sortNamesAndRebuildStructure();
		}
		
		int size()
		{
			return rows.size();
		}

		/**
		 * New entries start red and are appended; the sort that follows moves them to their place
		 * among the entries.
		 */
		void addEntry(String keyToAdd)
		{
			int index=rows.size();
			RowData rowData=new RowData(keyToAdd,Color.red,false,false);
			rows.add(index,rowData);
			rows.get(index).updateLabel();
			sortNamesAndRebuildStructure();
		}

		/**
		 * Inserts the new range before the first plain entry; the sort that follows decides the
		 * final position, and new ranges start red.
		 */
		void addRange(String value)
		{
			// Search for appropriate location for the range
			int index=0;
			
			Iterator<RowData> iterator = rows.iterator();
			while(iterator.hasNext()) // for each old row...
			{
				RowData rowData=iterator.next();
				if (rowData.isDefault || rowData.isRange) // ...as long as default or range rows follow...
				{
					index++;		// ...step the index
				} else
					break; // ...the row is inserted before the first normal entry
				if (getGraphicalComponents()==null) break;
			}

			RowData rowData=new RowData(value,Color.red,false,true);
			rows.add(index,rowData);
			rows.get(index).updateLabel();
			sortNamesAndRebuildStructure();
		}
		
		/**
		 * Shifts later rows up one place and drops the last slot, which has the same effect as
		 * removing the row at index; index must be between 0 and size()-1.
		 */
		void removeRow(int index)
		{	int length=size();
			for (int i=index; i<length-1;i++)
			{
				rows.set(i,rows.get(i+1));
				if (getGraphicalComponents()==null) break;
			}
			rows.remove(length-1);
			sortNamesAndRebuildStructure();
		}
		
		/**
		 * Builds a new NeColorMap from all rows. Ranges are added with their value cast to
		 * Comparable, so a range value that isn't Comparable throws ClassCastException. Entries
		 * are added by key.
		 */
		void rebuildMappedColor()
		{
			// Black is used only if no row has the value "DEFAULT".
			Color defaultColor=Color.black;
			
			NeColorMap colorMap=new NeColorMap();
			Iterator<RowData> iterator=rows.iterator();
			while (iterator.hasNext())
			{
				RowData rowData= iterator.next();
				Object key=rowData.value;
				// Any row whose value equals "DEFAULT" supplies the default colour and, while the
				// component array is non-null, is not added to the map. An unedited default row
				// still holds the original NeMappedColor, which then becomes the new default
				// colour.
				if (key.equals("DEFAULT"))
				{
					defaultColor=rowData.color;
					if (getGraphicalComponents()!=null) continue;
				}
				Color color=rowData.color;
				boolean isRange=rowData.isRange;
				
				if (isRange)
				{	@SuppressWarnings({ "rawtypes", "unchecked" })
					Comparable keyComparable=(Comparable)key;
					colorMap.addRange(keyComparable,color);
					if (getGraphicalComponents()==null)
						colorMap.addEntry(key,color);
				}		
				else
					colorMap.addEntry(key,color);
				if (getGraphicalComponents()==null) break;
			}
			
			// A new NeMappedColor is built rather than the old one being changed. The attribute
			// name is taken from the combo box selection.
			mappedColor=new NeMappedColor(defaultColor,colorMap,(String)attributeCombo.getSelectedItem());

		}

		/**
		 * Sets a range row's bounds from its neighbours. index must be below size()-1, since the
		 * row below is read. For rows DEFAULT, 10, 20, x: row 10 gets upper bound "20"; row 20
		 * gets lower bound "10" and upper bound NEXT_ROW_IS_ENTRY, because x is not a range.
		 */
		void updateBounds(int index)
		{
			RowData rowData=rows.get(index);
			if (rowData.isRange)
			{
				// Index 1 has only the default row above it, so it gets no lower bound.
				if (index>1) rowData.setLowerBound(String.valueOf(rows.get(index-1).value));
				// The upper bound changes only when the next value is a String; otherwise the
				// previous bound is kept.
				RowData rowDown=rows.get(index+1);
				if (rowData.isRange && rowDown.value instanceof String)
					if (rowDown.isRange)
					{	rowData.setUpperBound(String.valueOf(rowDown.value));
						if (getGraphicalComponents()==null) rowData.setUpperBound("NEXT_ROW_IS_ENTRY");
					}
					else rowData.setUpperBound("NEXT_ROW_IS_ENTRY");
			}
			rowData.updateLabel();
		}
		
		/**
		 * Re-sorts the rows and recomputes bounds and labels for every row after the default. The
		 * last row gets only a label, because updateBounds reads the row below.
		 */
		void sortNamesAndRebuildStructure()
		{
			// sort list and update labels:
			Collections.sort(rows);
			
			int limit=rows.size();
			for (int i=1;i<limit;i++)
			{
				if (i<limit-1)updateBounds(i);
				rows.get(i).updateLabel();
				if (getGraphicalComponents()==null) break;
			}
		}
	}
	
	/**
	 * Modal dialog that asks for a new row name, either as a copy of an existing row or as a fresh
	 * range or entry, and adds the row to rowsData when Create is pressed.
	 */
	class CopyOrCreateDialog extends JDialog
	{	String sourceName; RowData sourceRow;
		JCheckBox copyCheckBox;
		JButton createButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE")), cancelButton=new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
		JPanel buttonPanel=new JPanel();
		JTextField nameField=new JTextField();
		int rowIndex=0;
		boolean rangeMode=false;
		
		/**
		 * Copy constructor: the new row has the same kind as the source, and a non-String source
		 * value is shown as "X". The caller passes only rowIndex above 0.
		 */
		CopyOrCreateDialog(int rowIndex)
		{
			sourceRow=rowsData.rows.get(rowIndex);
			if (sourceRow.value instanceof String)
			{	sourceName=String.valueOf(sourceRow.value);
				if (getGraphicalComponents()==null) sourceName="X";
			}
			else sourceName="X";
			rangeMode=sourceRow.isRange;
			this.rowIndex=rowIndex;
			initDialog();
		}

		/**
		 * Create constructor: sourceRow stays null and rowIndex stays 0, so no colour is copied.
		 */
		CopyOrCreateDialog(boolean rangeMode)
		{	this.rangeMode=rangeMode;initDialog();}

		void initDialog()
		{
			// This local shadows the field, so reassigning it further down does not change the
			// field.
			String sourceName=this.sourceName; setModal(true);
			if (rowIndex>0)
			{
				if (rowsData.rows.get(rowIndex).isRange)
				{	setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_RANGE"),sourceName));
					if (getGraphicalComponents()==null)
						setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"),sourceName));
				}else
					setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"),sourceName));
				nameField.setText(sourceName);
			}
			// Titles and the default name for a fresh range or entry; in copy mode this part is
			// skipped while the component array is non-null.
			if (rowIndex<=0 || getGraphicalComponents()==null)
			{
				if (rangeMode)
				{
					setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_NEW_RANGE"));
					nameField.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_RANGE"));
					if (getGraphicalComponents()==null)
					{	setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_NEW_ENTRY"));
						nameField.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY"));
					}
				}else
				{	setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_NEW_ENTRY"));
					nameField.setText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY"));
				}
			}

			// Four grid rows: a blank spacer, the name field, the copy check box (shown only in
			// copy mode) and the buttons.
			setSize(new Dimension(350,160));setLayout(new GridLayout(4,1));
			add(new JLabel(""));
			if (rangeMode)
			{	copyCheckBox=new JCheckBox(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_RANGE"),sourceName));
				if (getGraphicalComponents()==null)
					copyCheckBox=new JCheckBox(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"),sourceName));
			}
			else{copyCheckBox=new JCheckBox(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_CREATE_COPY_OF_ENTRY"),sourceName));}
			add(nameField);
			if (rowIndex==0)
			{	if (rangeMode){ sourceName= JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_RANGE");
					if (getGraphicalComponents()==null)
					{	sourceName= JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY");
						add(copyCheckBox);copyCheckBox.setSelected(true);}
				}
				else {sourceName= JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_NEW_ENTRY");
					if (getGraphicalComponents()==null)			{add(copyCheckBox);copyCheckBox.setSelected(true);}
				}
			}
			else{add(copyCheckBox);copyCheckBox.setSelected(true);}
			// In create mode the text handed over is the localized "new range" or "new entry" name
			// set just above; in copy mode it is the source name.
			JPEGlobals.initializeTextEditField(nameField,"  "+sourceName);
			buttonPanel.add(createButton);buttonPanel.add(cancelButton);add(buttonPanel);

			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{dispose();}
			});

			// Rejects a duplicate name. In range mode the name is checked only against existing
			// ranges; otherwise it is checked against entries, which include the default row, so
			// an entry named DEFAULT is refused.
			createButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					boolean occupied=false;String newName=nameField.getText();
					Iterator<RowData> iterator=rowsData.rows.iterator();
					while(iterator.hasNext())
					{
						RowData rowData=iterator.next();
						if (rangeMode)
						{
							// in range mode only existing ranges are checked
							if (!rowData.isRange || !newName.equals(String.valueOf(rowData.value)))
								continue;
							occupied=true;
							if (getGraphicalComponents()!=null) break;
						}
						if (!rowData.isRange && rowData.value.equals(newName))
						{	occupied=true;break;}
					}
					if (occupied)
					{	String message;
						if (rangeMode)
						{	message=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_ERROR_RANGE_EXISTS"),nameField.getText());
							if (getGraphicalComponents()==null)
								message=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_ERROR_ENTRY_EXISTS"),nameField.getText());
						}else
						{	message=String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_MAPPED_COLOR_EDITOR_ERROR_ENTRY_EXISTS"),nameField.getText());}
						JOptionPane.showMessageDialog(JPEMappedColorEditor.this, message, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE_IMPOSSIBLE"), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Adds the row, and addRange or addEntry re-sorts rowsData.
					if (rangeMode)
					{	rowsData.addRange(newName);
						if (getGraphicalComponents()==null)	rowsData.addEntry(newName);}
					else{rowsData.addEntry(newName);}
					// A copy takes the source row's colour.
					if (sourceRow!=null && copyCheckBox.isSelected())
						for (RowData rowData: rowsData.rows)
							if (!rowData.isDefault && rowData.isRange==rangeMode && newName.equals(rowData.value)) rowData.color=sourceRow.color;
					// The table is refilled here, and again by the caller once this modal dialog
					// returns.
					fillTable();
					dispose();
				}
			});
			nameField.requestFocus();
		}
	}
}
