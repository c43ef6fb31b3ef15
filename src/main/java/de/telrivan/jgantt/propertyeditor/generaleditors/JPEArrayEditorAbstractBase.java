/*
 * Shows a modal dialog that lists objects in a table with optional copy and delete button columns,
 * a name column, a preview column and one or two edit button columns, plus create, OK and Cancel
 * buttons. The editor type passed to the constructor decides which columns exist and at what
 * positions, and which buttons appear. Subclasses supply the objects through the abstract hooks
 * and must set columnNames before fillTable runs. fillTable rebuilds the model with getNoOfObjects
 * rows and reinstalls the button renderers and editors. A click on a button cell starts
 * ButtonEditor, which reads the row's name, looks up the object, runs the matching dialog or
 * deletion and then calls fillTable again; editedRow is shared by the mouse listener, the editor
 * and the renderers to highlight the row being worked on.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.common.beanbase.NeAbstractValueReference;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLineAttributes;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGIGanttGraph;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPreviewLabel;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Base class of the table-type array editors of the property dialog.
 */
public abstract class JPEArrayEditorAbstractBase extends JPEPropertyEditorDialog
 {
	/**
	 * Column numbers and their order (left to right) in the table
	 */
	
	/**
	 * Number of the column containing the "copy" button
	 * to copy a value to the table.
	 */
	protected int copyColumn = 0;
	
	/**
	 * Number of the column containing the "delete" button
	 * which deletes one data object
	 */
	protected int deleteColumn = 1;
	
	/**
	 * Number of the column containing the name of the 'data'
	 */
	protected int nameColumn = 2;
	
	/**
	 * Number of the column containing the preview of the 'data'
	 */
	protected int previewColumn = 3;
	
	/**
	 * Number of the column containing the 1st "edit" button
	 * which invokes an editor popup allowing to edit one data object
	 */
	protected int editColumn = 4;
	
	/**
	 * Number of the column containing the 2nd "edit" button
	 * which invokes an editor popup allowing to edit one data object
	 */
	protected int edit2Column = 5;
	
	/**
	 * Fixed column numbers of the default layout with copy and delete columns:
	 * copy (C), delete (D), name, preview and edit (E)
	 */
	protected static final int C = 0, D = 1, NAME = 2, PREVIEW = 3, E = 4;
	
	/**
	 * Panel which contains the upper panel
	 */   
	protected JPanel upperPanel = new JPanel();
	
	/**
	 * Enumeration of the different array editors
	 */
	public enum ArrayEAB_Enum
	{	ARRAY_CURVEDATA 		       	// Special Editor to display curve data
		{	public boolean has2ndEditCol() {return true;}
		    // Curve data has a second edit button column and no null checkbox; its column
		    // positions are set separately in setUpEditor.
		    public boolean hasNullCheckBox() { return false; }
		},
        /**
         * Calendar profiles use the plus icon for both copy and create; the renderer also shows a
         * minus icon for delete and turns the two edit columns into move-up and move-down buttons.
         */
        CAL_PROFILE                    //Editor for one calendar profile
		{	public boolean has2ndEditCol() {return true;}
		    public boolean hasNullCheckBox() { return false; }
		    public ImageIcon getCopyButtonIcon()
		    {   return new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Plus.gif"));
		    }
		    public ImageIcon getCreateButtonIcon()
		    {   return new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Plus.gif"));
		    }
		},
        CAL_PROFILES					//Editor for calendar profiles
		{	public boolean hasNullCheckBox() { return false; }
		},
        CAL_TIMESPANS					//Editor for timespans data
		{	public boolean hasNullCheckBox() { return false; }
		},
        DATELINES                      //Editor for dateline columns
		{	public boolean hasNullCheckBox() { return false; }
		},
        FIELD_DEFINITIONS              //Editor for field definitions
		{	public boolean hasNullCheckBox() { return false; }
		},
        HISTO_CURVES                   // Editor for histo curves
		{	public boolean hasNullCheckBox() { return false; }
		},
		/**
		 * Horizontal line grids have no copy or delete columns, and setUpEditor shows no create
		 * button for them.
		 */
		HORLINE_GRIDS 					// Editor to display horlines
		{	public boolean hasNullCheckBox() { return false; }
		    public boolean isWithCD() {return false;}
		},
        TIMESCALE 				        // Special Editor to select timescale
		{	public boolean hasNullCheckBox() { return false; }
		},
        /**
         * Timescale sections have no copy or delete columns and, like horizontal line grids, no
         * create button.
         */
        TIMESCALE_SECTIONS             //Editor to show time sections
		{	public boolean hasNullCheckBox() { return false; }
		    public boolean isWithCD() {return false;}
		},
        /**
         * Returns the same value as the default, so ribbons keep the copy and delete columns.
         */
        TIMESCALE_RIBBONS 	           	// Special Editor to edit timescale ribbons
		{	public boolean hasNullCheckBox() { return false; }
		    public boolean isWithCD() {return true;}
		},
        VERTLINE_GRIDS                 // Editor to display vertlines
		{	public boolean hasNullCheckBox() { return false; }
		},
		/**
		 * Relies only on the defaults: copy and delete columns, one edit column and a null
		 * checkbox.
		 */
		WITH_CD 				 		// Editor with copy and delete columns
		{
		},
		WITH_CD_AND_2ND_EDITCOL 		// Editor with copy, delete and two edit columns
		{	public boolean has2ndEditCol() {return true;}
		},
		WITH_CD_WITHOUT_PREVIEWCOL		// Editor with copy and delete columns but without preview column
		{
		},
		WITH_CD_WITHOUT_NAMECOL 		// Editor with copy and delete columns but without name column
		{
		},
		/**
		 * The only type that keeps the null checkbox while dropping the copy and delete columns.
		 */
		WITHOUT_CD 					// Editor without copy and delete columns
		{	public boolean isWithCD() {return false;}
		};
		
	    /**
	     * Defaults that each constant overrides as needed: one edit column, copy and delete
	     * columns, and a null checkbox.
	     */
	    public boolean has2ndEditCol() {return false;}
	    public boolean isWithCD() {return true;}
	    public boolean hasNullCheckBox() { return true; }
	    
	    /**
	     * Returns the image icon shown in the copy column of the table
	     * 
	     * @return the copy image icon
	     */
	    public ImageIcon getCopyButtonIcon()
	    {   return new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Copy.gif"));
	    }

	    /**
	     * Returns the image icon shown on the create button
	     * 
	     * @return the create image icon
	     */
	    public ImageIcon getCreateButtonIcon()
	    {   return new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Create.gif"));
	    }
	};

	/*
	 GUI objects 
	 */
	// Upper panel
	protected JTable upperTable;
	/**
	 * Wraps upperTable so that long tables scroll inside the upper half of the dialog.
	 */
	protected JScrollPane upperScrollPane = new JScrollPane();		

	/**
	 * Replaced by every fillTable call, so it is null until the first one; setFilterCell,
	 * setReferenceCell and findRow depend on it.
	 */
	protected TableModel tableModel;
	
	// Lower panel
	protected JCheckBox nullCheckBox = new JCheckBox(resourceBundle.getString("JPE_PROPERTIESDIALOG_PROPERTY_TO_NULL"));
	/**
	 * Holds the create button and, if the type has one, the null checkbox, aligned to the left.
	 */
	protected JPanel leftButtonPanel = new JPanel();
	/**
	 * Holds OK and Cancel, aligned to the right.
	 */
	protected JPanel rightButtonPanel = new JPanel();
	protected JPanel buttonsPanel = new JPanel();
	/**
	 * Added as the second row of the dialog's two-row grid, with the buttons at its top.
	 */
	protected JComponent bottomPanel = new JPanel();
	
	// gantt chart
	public JGantt gantt;
	/**
	 * Taken from the gantt chart of the property editor while the editor is set up.
	 */
	protected JGIGanttGraph ganttGraph;
	protected NeCalendar calendar;
	/**
	 * Filled by configureTableHeader before the bold header renderer is installed; that renderer
	 * delegates to it.
	 */
	protected TableCellRenderer originalHeaderRenderer = null;

	// Editor type
	protected ArrayEAB_Enum editorType;

	// Number of current table row
	protected int currentRow;
	
	// The edited row (row number from 0)
	protected int editedRow = -1;
	
	/**
	 * Name of the table columns   
	 */
	protected String[] columnNames;
	
	/**
	 * The tooltip of the create button
	 */
	protected String createToolTip = "Create";
	
	/**
	 * The tooltip of the delete button
	 */
	protected String deleteToolTip = "Delete";

	/**
	 * The tooltip of the edit button
	 */
	protected String editToolTip = "Edit";
	/**
	 * The tooltip of the 2nd edit button (still null here)
	 */
	protected String edit2ToolTip = null;
	/**
	 * Evaluated when the field is initialised, so it starts as {4}; setUpEditor replaces it for
	 * each type. Only columns listed here let ButtonEditor start.
	 */
	protected int[] editableColumns = {editColumn};
	/**
	 * Its tooltip is copied from createToolTip once during setup, so changing createToolTip later
	 * does not update the button.
	 */
	protected JButton createButton = new JButton("");
	/**
	 * Constructor.
	 * 
	 * @param 	propertyEditor 		the property editor
	 */
	protected JPEArrayEditorAbstractBase(JPEJGanttPropertyEditor propertyEditor)
	{   super(propertyEditor, true);
		editorType = ArrayEAB_Enum.WITH_CD;
		// Uses the default layout: copy 0, delete 1, name 2, preview 3, edit 4.
		setUpEditor(propertyEditor, ArrayEAB_Enum.WITH_CD);
	}
	/**
	 * Lets a subclass choose the layout and buttons through the editor type.
	 */
	protected JPEArrayEditorAbstractBase(JPEJGanttPropertyEditor propertyEditor, ArrayEAB_Enum editTyp)
	{   super(propertyEditor, true);
		setUpEditor(propertyEditor, editTyp);
	}
	/**
	 * Runs while the subclass is still being constructed, so the subclass's own field initialisers
	 * have not run yet.
	 */
	private void setUpEditor(JPEJGanttPropertyEditor propertyEditor, ArrayEAB_Enum editTyp)
	{   this.propertyEditor = propertyEditor;
		// The result of isStrict() decides, after each matching type, whether the labelled block
		// is left at once.
		NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
		gantt = propertyEditor.getJGantt();
		
		editorType = editTyp;
		ganttGraph = gantt.getGanttGraph();
		calendar = (NeCalendar) gantt.getCalendar();
		this.setModal(true);
		// Assigns the column positions and editable columns by editor type. Example:
		// WITH_CD_AND_2ND_EDITCOL matches none of the special cases and reaches the general
		// branch, giving copy 0, delete 1, name 2, preview 3, edit 4 and edit2 5, with columns {0,
		// 1, 4, 5} editable.
		columnSetup:
		{	if (editorType.isWithCD())
			{	if (editorType == ArrayEAB_Enum.WITH_CD_WITHOUT_PREVIEWCOL)
			    {   copyColumn = 0;
			        deleteColumn = 1;
			        nameColumn = 2;
			        editColumn = 3;
			        editableColumns = new int[]{ copyColumn, deleteColumn, editColumn };
			        if (strict != null)
			        	break columnSetup;
			    }
				if (editorType == ArrayEAB_Enum.WITH_CD_WITHOUT_NAMECOL)
			    {   copyColumn = 0;
			        deleteColumn = 1;
			        previewColumn = 2;
			        editColumn = 3;
			        editableColumns = new int[]{ copyColumn, deleteColumn, editColumn };
			        if (strict != null)
			        	break columnSetup;
			    }
				// Curve data places its edit buttons in columns 4 and 6 rather than next to each
				// other.
				if (editorType == ArrayEAB_Enum.ARRAY_CURVEDATA)
				{	copyColumn = 0;
				    deleteColumn = 1;
				    previewColumn = 2;
					editColumn = 4;
					edit2Column = 6;
					editableColumns = new int[]{ copyColumn, deleteColumn, editColumn, edit2Column };
					if (strict != null)
						break columnSetup;
				}
				if (editorType == ArrayEAB_Enum.TIMESCALE)
				{	copyColumn = 0;
				    deleteColumn = 1;
				    nameColumn = 2;
				    editColumn = 3;
					editableColumns = new int[]{ copyColumn, deleteColumn, editColumn };
					if (strict != null)
						break columnSetup;
				}		
				// Ribbons also make model columns 6 and 5 editable, besides the copy, delete and
				// edit buttons.
				if (editorType == ArrayEAB_Enum.TIMESCALE_RIBBONS)
				{	copyColumn = 0;
				    deleteColumn = 1;
				    nameColumn = 2;
				    previewColumn = 3;
				    editColumn = 4;
					editableColumns = new int[]{ copyColumn, deleteColumn, editColumn, 6, 5 };
					if (strict != null)
						break columnSetup;
				}		
				copyColumn = 0;
			    deleteColumn = 1;
			    nameColumn = 2;
			    previewColumn = 3;
			    editColumn = 4;
				if (editorType.has2ndEditCol())
				{	edit2Column = 5;
					editableColumns = new int[]{ copyColumn, deleteColumn, editColumn, edit2Column }; 
					if (strict != null)
						break columnSetup;
				}
				editableColumns = new int[]{ copyColumn, deleteColumn, editColumn }; 
				if (strict != null)
					break columnSetup;
			}
			// Without copy and delete columns the name moves to 0; preview 1, edit 2 and column 3
			// are editable here.
			if (editorType == ArrayEAB_Enum.HORLINE_GRIDS)
			{   nameColumn = 0;
			    previewColumn = 1;
			    editColumn = 2;
				editableColumns = new int[]{ previewColumn, editColumn, 3 };
				if (strict != null)
					break columnSetup;
			}
			// Same positions as horizontal grids, but only the edit button is editable.
			if (editorType == ArrayEAB_Enum.WITHOUT_CD)
			{   nameColumn = 0;
			    previewColumn = 1;
			    editColumn = 2;
				editableColumns = new int[]{ editColumn };
				if (strict != null)
					break columnSetup;
			}
			if (editorType == ArrayEAB_Enum.TIMESCALE_SECTIONS)
			{   nameColumn = 0;
			    previewColumn = 1;
			    editColumn = 2;
				editableColumns = new int[]{ editColumn };
			}
		}
		
		// Gives the table panel and the bottom panel equal halves of the dialog.
		setLayout(new GridLayout(2,1));
		/*
		 Upper panel
		 -----------
		 */
		upperPanel.setLayout(new BorderLayout());
		upperTable = new JTable();
		upperTable.setRowHeight(25);
		// Only the last column absorbs width changes, so widths fixed by setColumnWidth are kept.
		upperTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		upperScrollPane.setSize(new Dimension(1230, 200));
		upperScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		upperScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		upperScrollPane.setViewportView(upperTable);
		upperPanel.add(upperScrollPane,BorderLayout.CENTER);
		// The property editor sizes this dialog to 1268 by 510.
		propertyEditor.setSizeOfChild(this, 1268,510);
		this.add(upperPanel);

		/*
		 Lower panel
		 -----------
		 */
		buttonsPanel.setLayout(new GridLayout(1,2));
		leftButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		rightButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		// The icon depends on the type: plus for CAL_PROFILE, the create icon otherwise.
		createButton.setIcon(editorType.getCreateButtonIcon());
		createButton.setToolTipText(createToolTip);
		createButton.setPreferredSize(new Dimension(23, 23));
		
		// Create passes a null name to the copy hooks. If the subclass did not copy directly, the
		// copy dialog is shown; either way the table is rebuilt afterwards.
		createButton.addActionListener(new ActionListener()
		{   public void actionPerformed(ActionEvent actionEvent)
			{	if  (!didDirectCopy(null))
				{	JDialog dialog = getCopyDialog(null);
					dialog.setVisible(true);  
					editedRow = upperTable.getRowCount() - 1;
				}
				fillTable();
			}
		});
		// Horizontal grids and timescale sections have no create button.
		if (editorType != ArrayEAB_Enum.HORLINE_GRIDS && editorType != ArrayEAB_Enum.TIMESCALE_SECTIONS)
			leftButtonPanel.add(createButton);

		// When checked, the checkbox disables the table. The renderers also read it to drop
		// previews and apply null row colouring.
		if (editorType.hasNullCheckBox())
		{   leftButtonPanel.add(nullCheckBox);
			nullCheckBox.addActionListener(new ActionListener()
			{   public void actionPerformed(ActionEvent evt) 
				{	upperTable.setEnabled(!nullCheckBox.isSelected());
				}
			});
		}
		
		JButton okButton = new JButton("OK");
		rightButtonPanel.add(okButton);
		// OK asks the subclass to apply the changes before closing the dialog.
		okButton.addActionListener(new ActionListener()
		{   public void actionPerformed(ActionEvent evt) 
			{	applyChanges();
				dispose();
			}
		});
		JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
		rightButtonPanel.add(cancelButton);
		// Cancel runs revertChanges, which does nothing unless a subclass overrides it, and then
		// closes.
		cancelButton.addActionListener(new ActionListener()
		{   public void actionPerformed(ActionEvent evt) 
			{	revertChanges();
				dispose();
			}
		});
		
		buttonsPanel.add(leftButtonPanel);
		buttonsPanel.add(rightButtonPanel);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(buttonsPanel, BorderLayout.NORTH);
		bottomPanel.setBackground(Color.white);
		this.add(bottomPanel);

		/*
		 Register the default table cell renderer
		 */
		upperTable.setDefaultRenderer(Object.class, new AdminDiaTableCellRenderer());
		
		// Clicks outside the copy column move the highlight to the clicked row, while copy clicks
		// leave it unchanged. The table is rebuilt only when the row changes. A click below the
		// last row gives -1 from rowAtPoint, which clears the highlight.
		upperTable.addMouseListener(new MouseAdapter()
		{   public void mouseClicked(MouseEvent event) 
			{	int oldRowNr = editedRow;
				if (upperTable.columnAtPoint(event.getPoint()) != copyColumn)
				{   editedRow = upperTable.rowAtPoint(event.getPoint());
				}
				if (oldRowNr != editedRow)
					fillTable();
			}
		});
		// Matches the table's enabled state to the checkbox, which starts unchecked, so the table
		// starts enabled.
		upperTable.setEnabled(!nullCheckBox.isSelected());
	}

	/**
	 * configure table header
	 */
	protected void configureTableHeader()
	{   JTableHeader header = upperTable.getTableHeader();
    	// Saved before it is replaced because the bold header renderer delegates to it.
    	originalHeaderRenderer = header.getDefaultRenderer();
    	header.setDefaultRenderer(new AdminDiaTableHeaderCellRenderer());
    	// Keeps the header's preferred width and fixes its height at 25.
    	header.setPreferredSize(new Dimension((int)header.getPreferredSize().getWidth(), 25));
	}
	/**
	 * Sets a fixed width for a given column
	 * 
	 * @param column
	 * @param width
	 */
	protected void setColumnWidth(int column, int width)
	{   TableColumn tmpCol = upperTable.getColumnModel().getColumn(column);
		// Preferred and maximum width are set, but no minimum, so the column can shrink below the
		// width but not grow past it.
		tmpCol.setPreferredWidth(width);
		tmpCol.setMaxWidth(width);
	}
	/**
	 * Set the string value of the beans property into a column cell
	 * 
	 * @param filter	The filter
	 * @param column	The relevant column in the table
	 */
	protected void setFilterCell(NeIFilter filter, int column)
	{   if (filter != null)
	    	tableModel.setValueAt(filter.toString(), currentRow, column);
	}
	/**
	 * Set the string value of the beans property into a column cell
	 * 
	 * @param nevr		The value reference
	 * @param column	The relevant column in the table
	 */
	protected void setReferenceCell(NeIValueReference nevr, int column)
	{   NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
	    if (nevr != null)
	    {	if (nevr instanceof NeAbstractValueReference)
	    	{	tableModel.setValueAt(((NeAbstractValueReference)nevr).toStringForDialog(), currentRow, column);
	    		if (strict != null)
	    			return;
	    	}
	        // Other references fall back to their toString text.
	        tableModel.setValueAt(nevr.toString(), currentRow, column);
	    }
	}
	/**
	 * Creates a fresh model with getNoOfObjects rows and every cell null. Because setModel
	 * rebuilds the table's columns, the button renderers and editors from earlier calls are lost
	 * and must be installed again below.
	 */
	public void fillTable() 
	{   tableModel = new AdminDiaTableModel(getNoOfObjects());
		upperTable.setModel(tableModel);
		if (editorType.isWithCD())
		{	
			// getColumn finds a column by its header, which is columnNames[i], so column names
			// must be unique; a duplicate would make the first match receive the button.
			upperTable.getColumn(columnNames[copyColumn]).setCellRenderer(new AdminDiaButtonRenderer(1));
			upperTable.getColumn(columnNames[copyColumn]).setCellEditor(new ButtonEditor(upperTable, new JCheckBox(),1));
			upperTable.getColumn(columnNames[deleteColumn]).setCellRenderer(new AdminDiaButtonRenderer(1));
			upperTable.getColumn(columnNames[deleteColumn]).setCellEditor(new ButtonEditor(upperTable, new JCheckBox(),1));
		}
		// The edit column gets a button in every layout, so columnNames must always have an entry
		// at editColumn.
		upperTable.getColumn(columnNames[editColumn]).setCellRenderer(new AdminDiaButtonRenderer(2));
		upperTable.getColumn(columnNames[editColumn]).setCellEditor(new ButtonEditor(upperTable, new JCheckBox(),2));
		if (editorType.has2ndEditCol())
		{	
			upperTable.getColumn(columnNames[edit2Column]).setCellRenderer(new AdminDiaButtonRenderer(2));
	        upperTable.getColumn(columnNames[edit2Column]).setCellEditor(new ButtonEditor(upperTable, new JCheckBox(),2));
		}
		// Resets the row cursor so setFilterCell and setReferenceCell write starting at the first
		// row.
		currentRow = 0;
	}

	/**
	 * A renderer to render buttons in our table.
	 */
	public class AdminDiaButtonRenderer extends JComponent implements TableCellRenderer
	{	
		/**
		 * A single button is reused to paint every cell handled by this renderer.
		 */
		protected JButton button;

		protected int buttonType;

		public AdminDiaButtonRenderer(int buttonType)
		{   this.buttonType = buttonType;
			button = new JButton("");
			button.setOpaque(true);
		}

		public Component getTableCellRendererComponent(
				JTable table
				, Object value
				, boolean isSelected
				, boolean hasFocus
				, int row
				, int column) 
		{   
			NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
			if (isSelected)
			{	setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
				if (strict == null)
				{   setForeground(table.getForeground());
					setBackground(UIManager.getColor("Button.background"));
					
				}
			}
			else
			{	setForeground(table.getForeground());
				setBackground(UIManager.getColor("Button.background"));
			}

	    	// The one-pass loop lets each matched column leave with break.
	    	do
			{	if (editorType.isWithCD() && (column == copyColumn))
				{	button.setToolTipText(createToolTip);
					button.setIcon(editorType.getCopyButtonIcon());
					if (strict != null)
						break;
				}
				if (editorType.isWithCD() && column == deleteColumn)
				{	button.setToolTipText(deleteToolTip);
					// Calendar profiles use a minus icon for delete.
					if (editorType == ArrayEAB_Enum.CAL_PROFILE)
					{	button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Minus.gif")));
						if (strict != null)
							break;
					}
					button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Delete.gif")));
					if (strict != null)
						break;
				}
				if (column == editColumn)
				{   button.setToolTipText(editToolTip);
					// For calendar profiles the edit column is a move-up button, disabled in row 0
					// because the first row cannot move up.
					if (editorType == ArrayEAB_Enum.CAL_PROFILE)
					{	button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("LineUp.gif")));
						button.setEnabled(row != 0);
						if (strict != null)
							break;
					}
					button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
					if (strict != null)
						break;
				}
				if (editorType.has2ndEditCol() && column == edit2Column)
				{   button.setToolTipText(edit2ToolTip);
					// Move-down is disabled in the last row. Example: with 3 rows, up is disabled
					// in row 0 and down in row 2.
					if (editorType == ArrayEAB_Enum.CAL_PROFILE)
					{	button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("LineDown.gif")));
						button.setEnabled(row != tableModel.getRowCount() - 1);
						if (strict != null)
							break;
					}
					button.setIcon(new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif")));
					if (strict == null)
						button.setToolTipText(null);
				}
				else
					button.setToolTipText(null);
			}
			while(false);
			return button;
		}
	}

	/**
	 * Has columnNames.length columns and takes its headers from columnNames, so that array must be
	 * set before fillTable.
	 */
	protected class AdminDiaTableModel extends DefaultTableModel
	{   
		public AdminDiaTableModel(int i)
		{   super(i, columnNames.length);
		}

		public String getColumnName(int col)
		{   return columnNames[col];
		}

		/**
		 * A cell can be edited only in a column listed in editableColumns; this is what lets a
		 * button cell start ButtonEditor.
		 */
		public boolean isCellEditable (int row, int col)
		{	NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
			for (int colEditable : editableColumns)
			{	if (colEditable == col)
					return true;
			if (strict == null)
				return false;
			}
			return false;
		}
	}

	/**
	 * Draws header cells with the saved original renderer and only switches their font to bold.
	 */
	public class AdminDiaTableHeaderCellRenderer implements TableCellRenderer
	{	public Component getTableCellRendererComponent(
				JTable table
				, Object value
				, boolean isSelected
				, boolean hasFocus
				, int row
				, int column) 
		{	Component comp = originalHeaderRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			comp.setFont(comp.getFont().deriveFont(Font.BOLD));
			return comp;
		}
	}

	public class AdminDiaTableCellRenderer implements TableCellRenderer
	{   String lastName = null;
		public Component getTableCellRendererComponent(
				JTable table
				, Object value
				, boolean isSelected
				, boolean hasFocus
				, int row
				, int column) 
		{   
			String txt = null;
			NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
			do
			{	if (value == null)
			{	txt = "null";
				if (strict != null)
					break;
			}
			txt = value.toString();
			}
			while(false);
			// The leading two spaces indent the cell text.
			JPEPreviewLabel jl = new JPEPreviewLabel("  " + txt);
			jl.setOpaque(true);
			 jl.setBorder( BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) );
			jl.setFont(table.getFont());
			jl.setForeground(table.getForeground());
			jl.setBackground(table.getBackground());
			// Column positions are model indices, so the view index is converted first; this keeps
			// matching correct after the user reorders columns.
			int realCol = table.convertColumnIndexToModel(column);
			// backup original name
			String nameBeforeCheckbox = txt;
			if (realCol == nameColumn)
			    lastName = nameBeforeCheckbox;
			
			// Boolean cells use a shared renderer that also highlights the edited row.
			if (row >= 0 && value != null && value instanceof Boolean)
			{   // ==== Boolean values ====
				return JPEGlobals.getBooleanTableCellRenderer(row, (Boolean)value, false, false, row == editedRow);
			}
			if (row >= 0 && value != null && value instanceof NeLineAttributes)
			{	jl.setLineAttributes((NeLineAttributes)value);
				if (strict != null)
					return jl;
			}

			//Display preview panels
			if (row >= 0
			        && editorType != ArrayEAB_Enum.WITH_CD_WITHOUT_PREVIEWCOL
			        && realCol == previewColumn
			        && !nullCheckBox.isSelected() 
			        && getPreviewPanel(row, lastName) != null)
			{   return getPreviewPanel(row, lastName);
			}

			// ==== Display it as a color panel (color scheme) ===
			if (value != null && value instanceof JGColorScheme)
			{   return JPEPropertiesTableHelper.colorSchemeToPanel((JGColorScheme)value);
			}
			// ==== Display Fonts =============
			if (value != null && value instanceof Font)
			{	jl.setFont((Font)value);
				txt = ((Font)value).getFontName();
				jl.setText(txt);
				if (strict != null)
					return jl;
			}
			// Optional row cell coloring
			if (row >= 0
			        && editorType != ArrayEAB_Enum.WITH_CD_WITHOUT_PREVIEWCOL
			        && realCol == previewColumn
			        && !nullCheckBox.isSelected() 
			        && getPreviewBackgroundColor(row, lastName) != null)
			{  
			    jl.setBackground(getPreviewBackgroundColor(row, lastName));
			    if (strict != null)
			    	return jl;
			}
			// Cell row coloring
			JPEGlobals.setRowColor(row, jl, nullCheckBox.isSelected(), false, row == editedRow);
			return jl;
		}
	}

	/**
	 * A cell editor which shows a button and starts the action of the clicked column.
	 */
	public class ButtonEditor extends DefaultCellEditor 
	{	protected JButton editorButton;
		protected int buttonType;
		private String buttonText;
		private JTable table;
		private TableModel tableModel;
		
		public ButtonEditor(JTable table, JCheckBox checkBox, int buttonType )
		{   super(checkBox);
			this.table = table;
			tableModel = table.getModel();
			this.buttonType = buttonType;
			editorButton = new JButton("");
			editorButton.setOpaque(true);
			// Clicking the shown button just ends editing; the action itself already ran in
			// getTableCellEditorComponent.
			editorButton.addActionListener(new ActionListener()
			{   public void actionPerformed(ActionEvent evt) 
				{	fireEditingStopped();
				}
			});
		}
		
		public Component getTableCellEditorComponent(JTable table
		        , Object value
				, boolean isSelected
				, int row
				, int column) 
		{   NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
			if (isSelected)
			{   editorButton.setForeground(table.getSelectionForeground());
				editorButton.setBackground(table.getSelectionBackground());
				if (strict == null)
				{   editorButton.setForeground(table.getForeground());
					editorButton.setBackground(table.getBackground());
					
				}
			}
			else
			{   editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
			// Button cells are normally empty, so the text is usually "".
			buttonText = (value == null) ? "" : value.toString();
			editorButton.setText(buttonText);
			// Set before the action runs so the row stays highlighted while its dialogs are open.
			editedRow = row;
			doTheEditing(row, column);
			return editorButton;
		}
		
		public void doTheEditing(int row, int column)
		{	String tableValue = upperTable.getValueAt(row, nameColumn).toString();
			NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
			// Looked up by name, so names must identify objects uniquely.
			Object obj = getCurrentObject(tableValue);
			do
			{	if (column == editColumn)
				{	JDialog dialog = getEditDialog(tableValue, obj);
					if (dialog != null)
					{	dialog.setVisible(true);
						editedRow = row;
						setEditDialogValue(dialog, tableValue, obj);
						repaint();
						fillTable();
					}
					if (strict != null)
							break;
				}
				// Same as the first edit column, but fillTable also runs when there is no second
				// dialog.
				if (editorType.has2ndEditCol() && column == edit2Column)
				{	JDialog dialog = getEdit2Dialog(tableValue, obj);
					if (dialog != null)
					{	dialog.setVisible(true);
						editedRow = row;
						setEdit2DialogValue(dialog, tableValue, obj);
						repaint();
						fillTable();
					}
					fillTable();
					if (strict != null)
							break;
				}
				// Copy passes the row's name; getCopyDialog must return a dialog whenever
				// didDirectCopy returns false.
				if (editorType.isWithCD() && (column == copyColumn))
				{	if (!didDirectCopy(tableValue))
					{	JDialog dialog = getCopyDialog(tableValue);
						dialog.setVisible(true);  
					}
					fillTable();
					if (strict != null)
							break;
				}
				// Deletion asks isDeleteAllowed first. If allowed, the user confirms a message
				// built from the name, and only OK removes the object and rebuilds the table;
				// otherwise the subclass's reason is shown as a warning.
				if (column == deleteColumn)
				{  	if (isDeleteAllowed(tableValue))
				    {   int result = JOptionPane.showConfirmDialog(JPEArrayEditorAbstractBase.this,
				            String.format(getString("JPE_DELETE_OBJECT"), tableValue),
				            "", JOptionPane.OK_CANCEL_OPTION);
				        if (result == JOptionPane.OK_OPTION)
				        {   removeObject(obj);
							fillTable();
							if (strict != null)
								break;
						}
					}
				    // This warning is shown only when deletion is not allowed.
				    else
				    JOptionPane.showMessageDialog(JPEArrayEditorAbstractBase.this
				            , getTextWhyDeleteNotAllowed(tableValue)
				            , getString("JPE_WARNING")
				            , JOptionPane.WARNING_MESSAGE);
				}
			}
			while(false);
		}
	} // ====== END of ButtonEditor =======

	public JScrollPane getUpperScrollPane()
	{   return upperScrollPane;
	}

	public JTable getUpperTable()
	{   return upperTable;
	}

	/**
	 * Compares names against the name column of tableModel, so fillTable must have run first; 0 is
	 * returned both for a match in the first row and when nothing matches.
	 */
	protected int findRow(String name)
	{   int i = getNoOfObjects();
		NeGraphicalComponent[] strict = JPEPropertyEditorDialog.isStrict();
    	for (i = 0; i < getNoOfObjects(); i++)
    	{	if (tableModel.getValueAt(i, nameColumn).equals(name))
    			return i;
    		if (strict == null)
    			return 0;
    	}
    	return 0;
	}
    /**
     * Called by OK before the dialog is closed.
     */
    public abstract void applyChanges();

    /**
     * Gives the row count that fillTable uses for the new model.
     */
    public abstract int getNoOfObjects();

	/**
	 * name is null from the create button and the row's name from the copy column.
	 */
	public abstract JDialog getCopyDialog(String name); 
	
	/**
	 * @param name is the name of the selected object
	 * @return the object which has the given name
	 */
	public abstract Object getCurrentObject(String name);

	/**
	 * Removes the given object
	 */
	public abstract void removeObject(Object object);
	
	/**
	 * @return true if the erasing of the object is allowed
	 */
	public boolean isDeleteAllowed(String name)
	{   return true;
	}
	/**
	 * Shown as a warning whenever isDeleteAllowed returns false.
	 */
	public String getTextWhyDeleteNotAllowed(String name)
	{	return "";
	}
	
	/**
	 * May return null, in which case the edit click does nothing.
	 */
	public abstract JDialog getEditDialog(String name, Object obj);
	/**
	 * Returning null by default makes the second edit column a no-op apart from the table rebuild.
	 */
	public JDialog getEdit2Dialog(String name, Object obj) { return null; }
	/**
	 * Called after the modal edit dialog closes, to take its result.
	 */
	public void setEditDialogValue(JDialog dialog, String name, Object obj) {}
	public void setEdit2DialogValue(JDialog dialog, String name, Object obj) {}
	
	/**
	 * Called by Cancel before the dialog is closed.
	 */
	public void revertChanges()
	{	
	}
	/**
	 * The edited row wins, then rows alternate by parity. Example: with editedRow 2, row 2 gets
	 * EDITED_ROW_COLOR, row 4 LIGHT_ROW_COLOR and row 3 DARK_ROW_COLOR.
	 */
	public Color getPreviewBackgroundColor(int row, String name)
	{   if (row == editedRow)
			return JPEGlobals.EDITED_ROW_COLOR;
	    if (row % 2 == 0)
			return JPEGlobals.LIGHT_ROW_COLOR;
		else 
			return JPEGlobals.DARK_ROW_COLOR;
	}
	/**
	 * Returning null by default makes preview cells fall back to text and background coloring.
	 */
	public JPanel getPreviewPanel(int row, String name)
	{   return null;
	}

	/**
	 * Returning true tells the caller the copy is already done and no copy dialog is needed; name
	 * is null when called from the create button.
	 */
	public boolean didDirectCopy(String name)
	{	return false;
	}
}
