/*
 * Shows one style value (an area style, an attribute color, a line style, a line grid or a plain
 * color) as a small Swing property table and lets the user edit it in place. The constructor
 * stores the value in the typed field that matches its runtime class and builds an empty table.
 * fillTable then installs a fresh model with one row per editable aspect, plus the value-column
 * and button-column editors, so it must run before the table shows anything. The editors write
 * back by replacing the stored style with a new one built from the old one and the changed part,
 * then rebuild the rows. The renderers read the same fields to paint color swatches, and callers
 * read the result through the package getters.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.appdata.NeEntitySet;
import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeEntityAttributeColor;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLineGrid;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JPEColorAreaLineTable
{
	
	 /**
	  * Editor for the "E" button column. A click opens a dialog for the aspect in the clicked row.
	  */
	 public class ButtonEditor extends DefaultCellEditor
     {

        protected JButton button;
        private String valueText;
        protected int column;
        private JTable table;
        private TableModel model;

        public ButtonEditor(JTable table,JCheckBox checkBox,int column)
        {
            // The check box only satisfies the DefaultCellEditor constructor, which for a check
            // box starts editing on a single click. The component the table actually shows is the
            // button.
            super(checkBox);
            this.table=table;
            this.model=table.getModel();
            this.column=column;
            button = new JButton("");
            button.setOpaque(true);
            button.addActionListener(new ActionListener()
            {
                  public void actionPerformed(ActionEvent e)
                  {
                   // Pressing the button ends editing, so the table removes the editor component.
                   fireEditingStopped();
                  }
            });
            
        }

        /**
         * Colors the button for the selection state, then runs doTheEditing synchronously. The
         * dialogs therefore open and close while the table is still asking for the editor, before
         * the button is returned.
         */
        @Override
		public Component getTableCellEditorComponent(JTable table,
             Object value,boolean isSelected, int row, int column)
        {
            final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
            if (isSelected)
            {
                button.setForeground(table.getSelectionForeground());
                button.setBackground(table.getSelectionBackground());
                if (components == null)
                {
                    button.setForeground(table.getForeground());
                    button.setBackground(table.getBackground());
                }
            }
            else
            {
                button.setForeground(table.getForeground());
                button.setBackground(table.getBackground());
            }

            // A null cell value becomes empty text. doTheEditing returns this same text.
            valueText = (value == null) ? "" : value.toString();
                button.setText(valueText);
                doTheEditing(row, column);
            return button;
        }

        /**
         * Dispatches on the row index and on which style field is non-null. The row layout matches
         * fillTable: area style rows 0 background, 1 pattern, 2 pattern color; line style rows 0
         * color, 1 type, 2 width; line grid rows 0 interval, 1 color, 2 type, 3 width; attribute
         * and plain colors use only row 0. Each branch opens one dialog and replaces the field
         * with a new object that copies the untouched aspects. The do/while(false) lets a branch
         * break straight to the shared refresh at the end. For example, line-grid row 2 skips the
         * row 0 and 1 branches and opens the line-type list.
         */
        public Object doTheEditing(int row, int column)
		{
            final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
            do
            {
            if (areaStyle != null)
            {
                if (row == 0)
                {
                    // The area style itself is passed as the initial color, because it is a Color.
                    // Only a non-null result replaces the style; otherwise it stays as it was.
                    final Color c = JPEPureColorEditor.showDialog(propertyEditor,
                            "BackgroundColor", areaStyle, true, false);
                    if (c != null)
                    {
                        // Keeps the existing pattern and pattern color and swaps only the base
                        // color.
                        areaStyle = new NeAreaStyle(c,
                                areaStyle.getPattern(),
                                areaStyle.getPatternColor());
                    }
                    if (components != null)
                    {
                        break;
                    }
                }

                if (row == 1)
                {
                    // The list editor is preset with the current pattern index. Its result is read
                    // as soon as setVisible(true) returns.
                    final JPEFixedStringArrayEditor editor = new JPEFixedStringArrayEditor(propertyEditor, Integer.valueOf(areaStyle.getPattern()), "Pattern");
                    editor.setVisible(true);
                    // The old style is passed as the base color, so only the pattern index
                    // changes.
                    areaStyle = new NeAreaStyle(areaStyle, editor.getIntValue(), areaStyle.getPatternColor());
                    if (components != null)
                    {
                        break;
                    }
                }

                // Past the row 0 and 1 branches, any row other than 2 leaves the loop here without
                // touching the area style.
                if (row != 2)
                {
                    break;
                }
                final Color c = JPEPureColorEditor.showDialog(propertyEditor,
                        "PatternColor", areaStyle.getPatternColor(), true, false);
                if (c != null)
                {
                    areaStyle = new NeAreaStyle(areaStyle, areaStyle.getPattern(), c);
                }
                if (components != null)
                {
                    break;
                }
            }

            // An attribute color has only row 0. Its attribute name is carried over unchanged into
            // the new object.
            if (attributeColor != null)
            {
                if (row != 0)
                {
                    break;
                }
                final Color c = JPEPureColorEditor.showDialog(propertyEditor,
                        "DefaultColor", attributeColor, true, false);
                if (c != null)
                {
                    attributeColor = new NeEntityAttributeColor(c,
                            attributeColor.getAttributeName());
                }
                if (components != null)
                {
                    break;
                }
            }

            // Line style rows: 0 color, 1 type, 2 width. Each replacement keeps the other two
            // aspects.
            if (lineStyle != null)
            {
                if (row == 0)
                {
                    Color c = JPEPureColorEditor.showDialog(propertyEditor,
                            "LineColor", lineStyle, true, false);
                    if (c != null)
                    {
                        lineStyle = new NeLineStyle(c,
                                lineStyle.getWidth(),
                                lineStyle.getType());
                    }
                    if (components != null)
                    {
                        break;
                    }
                }
                if (row == 1)
                {
                	JPEFixedStringArrayEditor editor = new JPEFixedStringArrayEditor(propertyEditor, Integer.valueOf(lineStyle.getType()), "LineStyle");
                	editor.setVisible(true);
                	lineStyle = new NeLineStyle(lineStyle, lineStyle.getWidth(), editor.getIntValue());
                    if (components != null)
                    {
                        break;
                    }
                }
                if (row != 2)
                {
                    break;
                }
                // The width is edited as text. getValue() is cast to Integer and unboxed, so a
                // result of another type, or null, throws.
                JPEToStringEditor editor = new JPEToStringEditor(propertyEditor, new Integer(lineStyle.getWidth()));
                editor.setVisible(true);
                lineStyle = new NeLineStyle(lineStyle, ((Integer)editor.getValue()).intValue(), lineStyle.getType());
                if (components != null)
                {
                    break;
                }
            }

            // A line grid pairs an interval with a line style. Passing lineGrid itself as that
            // style keeps its color, type and width while the interval changes.
            if (lineGrid != null)
            {
                if (row == 0)
                {
                    JPEToStringEditor editor = new JPEToStringEditor(propertyEditor, new Integer(lineGrid.getInterval()));
                    editor.setVisible(true);
                    lineGrid = new NeLineGrid(((Integer)editor.getValue()).intValue(), lineGrid);
                    if (components != null)
                    {
                        break;
                    }
                }
                if (row == 1)
                {
                    Color c = JPEPureColorEditor.showDialog(propertyEditor,
                            "LineColor", lineGrid, true, false);
                    if (c != null)
                    {
                        // Rebuilds only the style part with the new color and the current width
                        // and type, keeping the interval.
                        lineGrid = new NeLineGrid(lineGrid.getInterval(), new NeLineStyle(c,
                                lineGrid.getWidth(),
                                lineGrid.getType()));
                    }
                    if (components != null)
                    {
                        break;
                    }
                }
                if (row == 2)
                {
                    JPEFixedStringArrayEditor editor = new JPEFixedStringArrayEditor(propertyEditor, Integer.valueOf(lineGrid.getType()), "LineStyle");
                    editor.setVisible(true);
                    lineGrid = new NeLineGrid(lineGrid.getInterval(), new NeLineStyle(lineGrid, lineGrid.getWidth(), editor.getIntValue()));
                    if (components != null)
                    {
                        break;
                    }
                }
                // Row 3 is the width. This is the grid's only row past the type row, so every
                // other row leaves the loop here.
                if (row != 3)
                {
                    break;
                }
                JPEToStringEditor editor = new JPEToStringEditor(propertyEditor, new Integer(lineGrid.getWidth()));
                editor.setVisible(true);
                lineGrid = new NeLineGrid(lineGrid.getInterval(), new NeLineStyle(lineGrid, ((Integer)editor.getValue()).intValue(), lineGrid.getType()));
                if (components != null)
                {
                    break;
                }
            }

            // A plain color offers only row 0. It is replaced only when the dialog returns a
            // color.
            if (color != null)
            {
                if (row == 0)
                {
                    Color c = JPEPureColorEditor.showDialog(propertyEditor,
                            "BackgroundColor", color, true, false);
                    if (c != null)
                    {
                        color = c;
                    }
                }
            }
        } while (false);
            // Whichever branch ran, the rows are rebuilt from the updated fields and the table is
            // repainted, so the cells show the new state.
            fillTable();
			JPEColorAreaLineTable.this.table.repaint();
			return new String(valueText);
		}

		/**
		 * JTable writes this value into the edited cell when editing stops. The edited result
		 * lives in the style fields, not in the cell.
		 */
		public Object getCellEditorValue()
		{
			return (null);
		}
     }
	 /**
	  * Draws every cell of the button column as an icon-only button, whatever the cell holds.
	  */
	 private class ButtonRenderer extends JComponent implements TableCellRenderer
	 {

			protected JButton button;
			protected  int column;

			public ButtonRenderer(int column)
			{
				super();
				this.column=column;
				// The "Edit" caption is replaced at render time by an icon and empty text.
				button=new JButton("Edit");
				
				button.setOpaque(true);
			}

			/** 
			 * Returns the edit button. 
			 */
			public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
			{
                final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
				if(isSelected)
				{
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
                    if (components == null)
                    {
                        setForeground(table.getForeground());
                        setBackground(UIManager.getColor("Button.background"));
                    }
				}
				else
				{
					setForeground(table.getForeground());
					setBackground(UIManager.getColor("Button.background"));
				}
				
				button.setText("");
				// Class.getResource resolves the relative name against
				// JPEArrayEditorAbstractBase's package. The icon is loaded again each time a cell
				// is painted.
				button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
				return button;
			}
		}

	 /**
	  * Header renderer that reuses the default header look and bolds its font.
	  */
	 private class CalendarTableHeaderCellRenderer  implements TableCellRenderer
	 {


				/* (non-Javadoc)
				 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
				 */
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
											   int row, int column) {
					// defaultHeaderRenderer is captured in initTable before this renderer replaces
					// it, so delegating here cannot recurse.
					Component returnable = defaultHeaderRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus,
																							   row, column);
					returnable.setFont(returnable.getFont().deriveFont(Font.BOLD));
					return returnable;
				}
			}
	/**
	 * Builds a new JLabel for each cell. Value-column text is bold, and a color aspect's value
	 * cell uses the color itself as its background, so it shows as a swatch.
	 */
	private class PropertyTableCellRenderer implements TableCellRenderer
	{
		String lastText = null;

		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
            final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
			String v = "";
			if (value != null)
				v = value.toString();
			JLabel label = new JLabel(v);
			label.setOpaque(true);
			label.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			label.setFont(table.getFont());
			// Column 1 is the value column.
			if(column == 1)
				label.setFont(table.getFont().deriveFont(Font.BOLD));
			// Table colors are set first, so any cell not matched below keeps them.
			label.setForeground(table.getForeground());
			label.setBackground(table.getBackground());
			if (areaStyle != null)
			{
				if (row == 0 && column == 1)
				{
					// Row 0 is the background color, and the area style is itself a Color.
					label.setBackground(areaStyle);
					return label;
				}
				if (row == 2 && column == 1)
				{
					label.setBackground(areaStyle.getPatternColor());
					return label;
				}
				// Every other cell gets its coloring from JPEGlobals.setRowColor, based on the row
				// and the disabled flag.
				JPEGlobals.setRowColor(row, label, disabled);

                if (components != null)
                {
                    table.convertColumnIndexToModel(column);
                    return label;
                }
			}

			if (attributeColor != null)
			{
				if (row == 0 && column == 1)
				{
					label.setBackground(attributeColor);
					return label;
				}
				JPEGlobals.setRowColor(row, label, disabled);

                if (components != null)
                {
                    table.convertColumnIndexToModel(column);
                    return label;
                }
			}

			if (lineStyle != null)
			{
				if (row == 0 && column == 1)
				{
					label.setBackground(lineStyle);
					return label;
				}
				JPEGlobals.setRowColor(row, label, disabled);

                if (components != null)
                {
                    table.convertColumnIndexToModel(column);
                    return label;
                }
			}

			if (lineGrid != null)
			{
				// For a grid the swatch sits in row 1, because row 0 holds the interval.
				if (row == 1 && column == 1)
				{
					label.setBackground(lineGrid);
					return label;
				}
				JPEGlobals.setRowColor(row, label, disabled);

                if (components != null)
                {
                    table.convertColumnIndexToModel(column);
                    return label;
                }
			}

			if (color != null)
			{
				if (row == 0 && column == 1)
				{
					label.setBackground(color);
					return label;
				}
				JPEGlobals.setRowColor(row, label, disabled);
			}
			table.convertColumnIndexToModel(column);
			return label;
			}

		}
	
	/**
	 * Value-column editor chosen by the property name in column 0. Pattern and LineStyle get a
	 * combo box and LineWidth gets a slider panel. Any other row returns null, and JTable then
	 * does not start editing that cell.
	 */
	public class ValueColEditor extends DefaultCellEditor 
	{
		JComboBox comboBox;
		JSlider slider; 
		JPanel panel;
		String propertyName;
		boolean initialized = false;

		public ValueColEditor(JTable table, JCheckBox checkBox, int column) 
		{
			// The table and column arguments are ignored. The check box only satisfies the
			// superclass constructor.
			super(checkBox);
		}

		/* (non-Javadoc)
		 * @see javax.swing.AbstractCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
		{
			// Records the edited row in the outer editingRow field.
			editingRow = row;
			final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
			// fillTable writes the labels with two leading spaces; substring(2) removes them, so "
			// Pattern" becomes "Pattern".
			propertyName = ((String)JPEColorAreaLineTable.this.table.getModel().getValueAt(row, 0)).substring(2);
			if(propertyName.equals("Pattern"))
			{
				comboBox = new JComboBox();
				// Looks up the enum type for the property name and lists its entries in index
				// order.
				String enumType = NePEnumTypes.getEnumType(propertyName);
				final int values = NePEnumTypes.getNoOfEnumValues(enumType);
				String selectedValue = (String)JPEColorAreaLineTable.this.table.getModel().getValueAt(row, 1);
				for (int i = 0; i < values; i++)
				{
					String s = NePEnumTypes.getStringForIndex(i, enumType);
					comboBox.addItem(s);
                    if (components == null)
                    {
                        break;
                    }
				}
				
				// Preselects the text in the value cell. fillTable produced that text with
				// NePEnumTypes.getString, so it matches an entry.
				comboBox.setSelectedItem(selectedValue);
				// The listener is added after the preselection, so the preselection itself does
				// not write back.
				comboBox.addActionListener(new ActionListener()
			      {
			            public void actionPerformed(ActionEvent e)
			            {
			            	// Maps the chosen text back to its index and keeps the current base
			            	// color and pattern color.
			            	areaStyle = new NeAreaStyle(areaStyle, NePEnumTypes.getInt((String)comboBox.getSelectedItem(), "Pattern"), areaStyle.getPatternColor());
			            }
			     });
				
				return comboBox;
			}

			if(propertyName.equals("LineStyle"))
			{
				comboBox = new JComboBox();
				String enumType = NePEnumTypes.getEnumType(propertyName);
				final int values = NePEnumTypes.getNoOfEnumValues(enumType);
				String selectedValue = (String)JPEColorAreaLineTable.this.table.getModel().getValueAt(row, 1);
				for (int i = 0; i < values; i++)
				{
					String s = NePEnumTypes.getStringForIndex(i, enumType);
					comboBox.addItem(s);
                    if (components == null)
                    {
                        break;
                    }
				}
				
				comboBox.setSelectedItem(selectedValue);
				comboBox.addActionListener(new ActionListener()
			      {
			            public void actionPerformed(ActionEvent e)
			            {
			            	// The grid is tested first. Whichever of the grid and the line style
			            	// is held receives the new type.
			            	if (lineGrid != null)
			            		lineGrid = new NeLineGrid(lineGrid.getInterval(), new NeLineStyle(lineGrid, lineGrid.getWidth(), NePEnumTypes.getInt((String)comboBox.getSelectedItem(), "LineStyle")));
			            	else
			            		lineStyle = new NeLineStyle(lineStyle, lineStyle.getWidth(), NePEnumTypes.getInt((String)comboBox.getSelectedItem(), "LineStyle"));
			            }
			     });
				return comboBox;
			}
			
			if(propertyName.equals("LineWidth"))
			{
				// Offers widths from 0 to 500.
				return createSliderPanel(0, 500, "LineWidth");
			}
			
			return null;
		}

		
		
		/**	 
		 * Creates the panel with a slider and a value label.
		 */
		private JPanel createSliderPanel(int min,int max, final String propertyName)
		{
			// The start position is the current width minus one. JSlider requires a start value
			// within min..max, so the width must lie in 1..501.
			if(propertyName.equals("LineWidth"))
				slider=new JSlider(min,max	,(int)(lineGrid != null ? lineGrid : lineStyle).getWidth()-1);
			panel = new JPanel();
			panel.setLayout(new BorderLayout());

			// The label stays empty until the first slider move, then shows the value after two
			// spaces.
			final JLabel label=new JLabel();

							 // listener that updates value label
			slider.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e)
				{
					int val = slider.getValue();
					label.setText("  "+val);
					//for Integer value
					if(propertyName.equals("LineWidth"))
					{
						// Every slider move replaces the style at once, without waiting for
						// editing to stop.
						if (lineGrid != null)
							lineGrid = new NeLineGrid(lineGrid.getInterval(), new NeLineStyle(lineGrid, val, lineGrid.getType()));
						else
							lineStyle = new NeLineStyle(lineStyle, val, lineStyle.getType());
					}
				}
			});

			

			panel.add(label, BorderLayout.WEST);
			panel.add(slider, BorderLayout.CENTER);
			return panel;
		}

		/* (non-Javadoc)
		 * @see javax.swing.AbstractCellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue() 
		{
			return null;
		}
		/* (non-Javadoc)
		 * @see javax.swing.AbstractCellEditor#fireEditingStopped()
		 */
		protected void fireEditingStopped() 
		{
			// Rebuilds the rows from the updated fields before the listeners, including the table,
			// are told that editing stopped.
			fillTable();
			super.fireEditingStopped();
		}
	}

	/**
	 * Four column headings; the model's column count comes from this array's length. fillTable
	 * looks up columns 1 and 2 by these header texts, so those texts must differ from the other
	 * headings.
	 */
	String columnNames[] = new String[4];
	/**
	 * Default header renderer, captured in initTable and wrapped by the bold header renderer.
	 */
	private TableCellRenderer defaultHeaderRenderer = null;
	/** Table that shows the properties. */
	JTable table;
	/** Scrollpane that contains the grid. */
	JScrollPane scrollPane;
	/** Determines if the grid is being disabled. */
	private boolean disabled = false;
	/**
	 * Appended to the heading of column 3 when initTable runs.
	 */
	String extraText = null;
	JPEJGanttPropertyEditor propertyEditor;
	JGantt gantt;
	/**
	 * Style holders. The constructor fills the one matching the value's class. Renderers and
	 * editors test them in the order area style, attribute color, line style, line grid, color.
	 */
	NeAreaStyle areaStyle = null;
	NeLineStyle lineStyle = null;
	NeLineGrid lineGrid = null;
	NeEntityAttributeColor attributeColor = null;
	Color color = null;
	/**
	 * Row last opened by the value-column editor, or -1 before any edit.
	 */
	int editingRow = -1;
	/**
	 * Filled by fillTable with the names of Color-typed attributes and preselected to the current
	 * attribute name. It is public and is not placed in this table.
	 */
	public JComboBox jC_AttributeNameCombo = new JComboBox();
	
	
    /**
      * Constructor
      * @param propertyEditor PropertyEditor
     */
    public JPEColorAreaLineTable(JPEJGanttPropertyEditor propertyEditor, Color value)
    {
    	// Dispatches on the runtime class of value. The line-grid test comes before the line-style
    	// test. When getGraphicalComponents() is non-null, the first match builds the table and
    	// returns. Every path ends with one initTable call, and none of them calls fillTable.
    	final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
    	this.propertyEditor = propertyEditor; 
    	gantt = this.propertyEditor.getJGantt();
    	if(value instanceof NeAreaStyle)
    	{
    		areaStyle = (NeAreaStyle)value;
            if (components != null)
            {
                initTable();
                return;
            }
    	}
    	if(value instanceof NeEntityAttributeColor)
    	{
    		attributeColor = (NeEntityAttributeColor)value;
            if (components != null)
            {
                initTable();
                return;
            }
    	}
    	if(value instanceof NeLineGrid)
    	{
    		lineGrid = (NeLineGrid)value;
            if (components != null)
            {
                initTable();
                return;
            }
    	}
    	if(value instanceof NeLineStyle)
    	{
    		lineStyle = (NeLineStyle)value;
            if (components != null)
            {
                initTable();
                return;
            }
    	}
    	if(value instanceof Color)
    	{
    		color = value;
    		initTable();
    		return;
    	}
    	initTable();
    }

	/**
	 * Sets the headings, creates the table with 25-pixel rows and the shared cell renderer, and
	 * wraps the header renderer. No model is set here; fillTable provides it.
	 */
	private void initTable()
	{
		columnNames[0] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTY");
		columnNames[1] = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESTABLE_VALUE");
		// "E" heads the edit-button column. fillTable finds that column by this text.
		columnNames[2] = "E";
		columnNames[3] = "";
		if(extraText != null)
			columnNames[3] += ",          " + extraText;
		table = new JTable();
		table.setRowHeight(25);	
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());

		JTableHeader header = table.getTableHeader();
		defaultHeaderRenderer = header.getDefaultRenderer();
		header.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
		header.setPreferredSize(new Dimension((int)header.getPreferredSize().getWidth(), 25));
		
		// The table is given a fixed starting size before it goes into the scroll pane.
		table.setSize(new Dimension(1268, 1000));
		scrollPane = new  JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(table);

	}

	/**
	 * Fills table contents into JTable.
	 */
	public void fillTable()
	{
        // rowNr advances as each row's label is written. Color rows get no value, so their value
        // cell stays null and the renderer paints a swatch there. Each call replaces the model,
        // and setModel rebuilds the columns, which drops per-column widths, renderers and editors.
        // That is why they are set again below on every call.
        int rowNr = 0;
        final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
        do
		{
		if(areaStyle != null)
		{
			table.setModel(new PropertyModel(3));
			TableModel model = table.getModel();
			model.setValueAt("  BackgroundColor", rowNr++, 0);
			model.setValueAt("  Pattern", rowNr, 0);
			// The stored pattern index is shown as its enum text.
			model.setValueAt(NePEnumTypes.getString(areaStyle.getPattern(), "Pattern"), rowNr++, 1);
			model.setValueAt("  PatternColor", rowNr++, 0);
            if (components != null)
            {
                break;
            }
		}
			
		if(attributeColor != null)
		{
			// An attribute color has a single table row. The attribute name is chosen in the
			// separate combo box.
			table.setModel(new PropertyModel(1));
			TableModel model = table.getModel();
			model.setValueAt("  DefaultColor", rowNr++, 0);
            jC_AttributeNameCombo.removeAllItems();
            ArrayList<String> tmpNameList = getColorAttributeNames();
            for (int i = 0; i < tmpNameList.size(); i++)
            {
                jC_AttributeNameCombo.addItem(tmpNameList.get(i));
                if (components == null)
                {
                    break;
                }
            }
            jC_AttributeNameCombo.setSelectedItem(attributeColor.getAttributeName());
            if (components != null)
            {
                break;
            }
		}
			
		if(lineStyle != null)
		{
			table.setModel(new PropertyModel(3));
			TableModel model = table.getModel();
			model.setValueAt("  LineColor", rowNr++, 0);
			model.setValueAt("  LineStyle", rowNr, 0);
			model.setValueAt(NePEnumTypes.getString(lineStyle.getType(), "LineStyle"), rowNr++, 1);
			model.setValueAt("  LineWidth", rowNr, 0);
			model.setValueAt((new Integer((int)lineStyle.getWidth())).toString(), rowNr++, 1);
            if (components != null)
            {
                break;
            }
		}
			
		if(lineGrid != null)
		{
			table.setModel(new PropertyModel(4));
			TableModel model = table.getModel();
			model.setValueAt("  Interval", rowNr, 0);
			// The interval is stored as its boxed value, not as text. The renderer shows it
			// through toString.
			model.setValueAt(lineGrid.getInterval(), rowNr++, 1);
			model.setValueAt("  LineColor", rowNr++, 0);
			model.setValueAt("  LineStyle", rowNr, 0);
			model.setValueAt(NePEnumTypes.getString(lineGrid.getType(), "LineStyle"), rowNr++, 1);
			model.setValueAt("  LineWidth", rowNr, 0);
			model.setValueAt((new Integer((int)lineGrid.getWidth())).toString(), rowNr++, 1);
            if (components != null)
            {
                break;
            }
		}
			
		if(color != null)
		{
			table.setModel(new PropertyModel(1));
			TableModel model = table.getModel();
			model.setValueAt("  Color", rowNr++, 0);
		}
        } while (false);
        // configure columns
		TableColumnModel cmodel = table.getColumnModel();
		// colFaktor is 100/1200, so c0 = round(2 * 100/1200 * 1200) = 200 pixels for the label
		// column.
		final float colFaktor= (float)100/1200;
		int c0 = Math.round(2*colFaktor*1200);
		cmodel.getColumn(0).setPreferredWidth(c0);
		cmodel.getColumn(0).setMaxWidth(c0);

		int c1 = 280;
		cmodel.getColumn(1).setPreferredWidth(c1);
		cmodel.getColumn(1).setMaxWidth(c1);
		String columnName = columnNames[1];

		// A new value-column editor is installed because the model replacement discarded the
		// previous one.
		table.getColumn(columnName).setCellEditor(new ValueColEditor(table, new JCheckBox(), 1));

		int c2 = 23;
		cmodel.getColumn(2).setPreferredWidth(c2);
		cmodel.getColumn(2).setMaxWidth(c2);
		columnName = columnNames[2];
		// Both the renderer and the editor go on the button column, found by its "E" heading.
		table.getColumn(columnName).setCellRenderer(new ButtonRenderer(1));
		table.getColumn(columnName).setCellEditor(new ButtonEditor(table, new JCheckBox(), 1));
		
	}

	NeAreaStyle getAreaStyle()
	{
		return areaStyle;
	}

	NeEntityAttributeColor getAttributeColor()
	{
		return attributeColor;
	}

	/**
	 * A line grid never lands here, because the constructor stores it in lineGrid.
	 */
	NeLineStyle getLineStyle()
	{
		return lineStyle;
	}

	/**
	 * Returns the grid with the NeLineStyle type; lineGrid is assigned to that type, so a grid is
	 * a line style.
	 */
	NeLineStyle getLineGrid()
	{
		return lineGrid;
	}

	Color getColor()
	{
		return color;
	}

    /**
     * Turns table editing on or off and rebuilds the rows. The table already exists, because the
     * constructor always runs initTable.
     */
    public void setDisabled(boolean disabled)
      {
        this.disabled = disabled;
        table.setEnabled(!disabled);
        fillTable();
      }
     /**
      * -----------------------------------------------------------------------
      * Returns the scrollPane
      * @return Scrollpane that contains the table.
      */
     public JScrollPane getScrollPane()
     {
        return(scrollPane);
     }     

    /**
     * Model with the given number of rows and one column per heading. All cells start empty.
     */
    private class PropertyModel extends DefaultTableModel
	{

		private PropertyModel(int rows)
		{
			super(rows, columnNames.length);
		}
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col)
		{
    		// Property labels in column 0 are read-only. The other columns accept editing, which
    		// their editors may still refuse for some rows.
    		if(col==0) return false;
			return true;
					
		}

		/**
		 * Returns the columnnames array entry with <code>index</code> as Object.
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int column)
		{
			// JTable uses this text both as the header and as the column identifier that getColumn
			// searches for.
			return columnNames[column];
		}

	}

	/**
	 * Walks the attributes of every entity set in the gantt's app data and collects the names
	 * whose declared class is Color. A name found in several sets is added once per set.
	 */
	private ArrayList<String> getColorAttributeNames()
	{
	    ArrayList<String> tmpNameList = new ArrayList<String>();
	    final NeGraphicalComponent[] components = JPEMappedColorEditor.getGraphicalComponents();
	    NeAppData appData = (NeAppData)gantt.getAppData();
	    do
		{
			final int entitySetLength = appData.getEntitySetCount();
			for (int i = 0; i < entitySetLength; i++)
			{
	            final NeEntitySet fatherEntitySet = (NeEntitySet)appData.getEntitySetAtIndex(i);
	            final int entityAttributeCount = fatherEntitySet.getEntityAttributeCount();
	            for (int j = 0; j < entityAttributeCount; j++)
	            {
	            	final String attrName = fatherEntitySet.getEntityAttributeAtIndex(j);
	            	if(fatherEntitySet.getEntityAttributeClass(attrName).equals(Color.class))
	            			tmpNameList.add(attrName);
	                if (components == null)
	                {
	                    break;
	                }
	            }
	            if (components == null)
	            {
	                break;
	            }
			}
		} while (false);
		return tmpNameList;
	}
}
