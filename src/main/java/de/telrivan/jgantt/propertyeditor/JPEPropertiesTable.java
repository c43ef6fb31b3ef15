/*
 * Shows the editable properties of one chart object in a four-column Swing table with columns for
 * name, value, an edit button and generated source code. The rows come from a NePProperties set,
 * in the order its dialog list gives, or from a list the caller passes in. Row index and list
 * index stay one-to-one. fillTable rebuilds the model from that list and installs fresh cell
 * editors and renderers on every call. ValueColEditor returns inline widgets (check box, combo
 * box, slider, text field) that write straight into the NePProperty. EditColEditor opens a modal
 * dialog chosen by property name, class name or value type, then calls fillTable so the row text
 * reflects the result. The inner classes share selectedRow, disabled, properties and gantt with
 * the outer object. initComponents must run before fillTable, because it creates the table and the
 * header titles that fillTable uses to find columns.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeValueFilter;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.common.persistence.NePPropertyPath;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGHistogramWrapper;
import de.telrivan.jgantt.JGNodeDesign;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.color.JPEColorEditor;
import de.telrivan.jgantt.propertyeditor.color.JPEPureColorEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEColorSchemeEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEColorSchemesEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEDateEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFilterEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEFontDialog;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEGVUReferencesEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPELabelPictureEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPENumberEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEToStringEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEValueReferenceEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPreviewLabel;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper;
import de.telrivan.jgantt.propertyeditor.histogram.JPECurveStylesEditor;
import de.telrivan.jgantt.propertyeditor.histogram.JPECurvesEditor;
import de.telrivan.jgantt.propertyeditor.histogram.JPEICurveDataEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELabelAttachmentEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELabelAttachmentsEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELayerDefinitionEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPELayerDefinitionsEditor;
import de.telrivan.jgantt.propertyeditor.layerdefinitions.JPEPositionEditor;
import de.telrivan.jgantt.propertyeditor.table.JPEFieldDefinitionRangesEditor;
import de.telrivan.jgantt.propertyeditor.table.JPEFieldDefinitionsEditor;
import de.telrivan.jgantt.propertyeditor.table.JPERowDefinitionsEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleRibbonStripeEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleRibbonStripesEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleRibbonsEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleSectionEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleSectionsEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleTickRuleEditor;
import de.telrivan.jgantt.propertyeditor.timescale.JPETimeScaleTickRulesEditor;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Wraps a JTable rather than extending it: callers put getScrollPane() into their layout and call
 * fillTable() to populate or refresh the rows.
 */
public class JPEPropertiesTable
{
	// variables -----------------------------------------------------------------------
	
	private static final ResourceBundle resourceBundle = JPEJGanttPropertyEditor.RESOURCE_BUNDLE;
	
	/**
	 * Base width unit for the columns: the name column gets 200 px, the value column 280 px and
	 * the source code column 700 px.
	 */
	private final int defaultWidth = 100;
	/**
	 * Header titles for name, value, edit button and source code; fillTable also uses them as keys
	 * in table.getColumn, so the four titles must stay distinct.
	 */
	String[] columnNames = new String[4];
	/**
	 * Look-and-feel header renderer, saved before it is replaced, so the bold header renderer can
	 * delegate to it.
	 */
	private TableCellRenderer defaultHeaderRenderer = null;
	
	/**
	 * Owning editor; it provides the preview gantt, the property helper, the date format string
	 * and the shared source code dialog slot.
	 */
	JPEJGanttPropertyEditor editor;
	// helper class for working on different properties
	JPEPropertyHelper propertyHelper;
	
	// all the properties being displayed in this table
	ArrayList<NePProperty> properties = new ArrayList<NePProperty>();
	
	// text appended to the title of the source code column
	String sourceCodeSuffix = null;
	
	// the table
	JTable table;
	/**
	 * When true, the table is disabled and the cell renderer paints value text in the no-setter
	 * colour.
	 */
	private boolean disabled = false;
	private boolean editable = false;
	/**
	 * Row last clicked or edited, -1 before any click; renderers compare each row against it to
	 * highlight the current row.
	 */
	int selectedRow = -1;
	// the scrollpane to make the table scrollable
	JScrollPane scrollPane;
	
	JPESourceCodeDialog sourceCodeDialog = null;
	
	// current gantt being displayed
	JGantt gantt;
	
	/**
	 * Takes the property set of a persistence-aware object and fills the rows in dialog order.
	 */
	public JPEPropertiesTable(JPEJGanttPropertyEditor editor,
	                          NeIPersistenceProperties properties)
	{
		initProperties(editor, properties.getProperties());
	}
	
	/**
	 * Same as above, for a NePProperties set held directly.
	 */
	public JPEPropertiesTable(JPEJGanttPropertyEditor editor,
	                          NePProperties properties)
	{
		initProperties(editor, properties);
	}
	
	/**
	 * specify a list of the properties directly.
	 */
	public JPEPropertiesTable(JPEJGanttPropertyEditor editor,
	                          ArrayList<NePProperty> properties)
	{
		// The caller's list is kept, not copied, so later changes to it show up after the next
		// fillTable().
		this.properties = properties;
		// Skips initProperties, so no dialog ordering or sorting is applied to a list passed in
		// this way.
		initComponents(editor);
	}

	/**
	 * get the properties in the specified order into the table
	 */
	private void initProperties(JPEJGanttPropertyEditor editor,
	                            NePProperties properties)
	{
		// Looks each name up in the set and appends the property in the order
		// getPropertiesForDialog returns.
		final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
		// Sorting is requested only when both the helper and the set itself allow it; otherwise
		// the set's own order is used.
		for (String propertyName : properties.getPropertiesForDialog(JPEPropertyHelper
																			 .dialogPropertiesMayBeSorted(properties)
																		 && properties
			.mayBeSorted()))
		{
			// Each name is resolved to its NePProperty, and the list index becomes the table row.
			this.properties.add(properties.getProperty(propertyName));
			if (cachedStrings != null) break;
		}
		initComponents(editor);
	}

	/**
	 * build the components of this class
	 */
	private void initComponents(JPEJGanttPropertyEditor editor)
	{
		// get the gantt to be edited and the helper
		this.editor = editor;
		// Edits are applied to the editor's preview gantt, while the help dialog reads its doc
		// path from originalGantt.
		this.gantt = this.editor.previewGantt;
		this.propertyHelper = this.editor.getPropertyHelper();

		columnNames[0] = resourceBundle.getString("JPE_PROPERTY");
		columnNames[1] = resourceBundle.getString("JPE_PROPERTIESTABLE_VALUE");
		// Single letter for the 23 px edit-button column, which is too narrow for a localized
		// title.
		columnNames[2] = "E";
		columnNames[3] = resourceBundle.getString("JPE_PROPERTIESTABLE_SOURCECODE_FOR_PROPERTY");
		if (sourceCodeSuffix != null)
			columnNames[3] += ",          " + sourceCodeSuffix;
			
		// create the table
		table = new JTable();
		// Row height matches the 25 px header height set below.
		table.setRowHeight(25);
		// Only the last column, the source code, absorbs width changes, so the name and value
		// columns keep their widths.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		// DefaultTableModel reports Object for every column, so this renderer draws every cell
		// except the edit column, which gets its own renderer in fillTable.
		table.setDefaultRenderer(Object.class, new PropertyTableCellRenderer());
		
		JTableHeader tableHeader = table.getTableHeader();
		// Must be read before the default renderer is replaced on the next line; otherwise the
		// bold renderer would delegate to itself.
		defaultHeaderRenderer = tableHeader.getDefaultRenderer();
		tableHeader.setDefaultRenderer(new CalendarTableHeaderCellRenderer());
		// Keeps the header's own width and forces the height to 25 px.
		tableHeader.setPreferredSize(
			new Dimension((int) tableHeader.getPreferredSize().getWidth(), 25));
		// The owning editor sizes the table component.
		this.editor.setSizeOfChild(table, 1268, 1000);
		
		// create a scroller to make the table scrollable
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(table);
		
		// refill the table when another row is clicked
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int prev = selectedRow;
				selectedRow = table.rowAtPoint(e.getPoint());
				// A second click on the same row does nothing, which avoids rebuilding the model
				// and its editors for no change.
				if (prev != selectedRow)
					fillTable();
			}
		});
	}

	/**
	 * fill the table both on loading of a gantt and on reload of that gantt.
	 * if the gantt has changed invoke this method to rebuild the table
	 */
	public void fillTable()
	{
		// A new model is created on each call, with one row per property. Cells in the edit column
		// are never filled, so they stay null.
		table.setModel(new PropertyModel(properties.size()));

		TableModel tableModel = table.getModel();
		// Read once per fill; the labelled blocks below leave after the first matching branch when
		// it returns null.
		final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
		// fill each row of the table with one property
		int pos = 0;
		// pos tracks the row, so row n always holds properties.get(n).
		for (NePProperty property : properties)
		{
			//fill the first column with the property name
			tableModel.setValueAt("  " + property.getName(), pos, 0);

			//fill the second column with the value of the property
			valueColumn:
			{
				// Handled here because the generic branch below excludes every name starting with
				// "RowDefinition", and "RowDefinitions" is one of them.
				if (property.getName().equals("RowDefinitions"))
				{
					tableModel.setValueAt("  " + JPEPropertiesTableHelper.propertyValueToTableString(gantt, property, editor
						.getDateFormatString()), pos, 1);
					if (cachedStrings == null) break valueColumn;
				}
				// the curve data is shown as the number of the curve it belongs to
				if (property.getName().equals("CurveData1") || property.getName().equals("CurveData2"))
				{
					// Assumes the gantt's histogram is a JGHistogramWrapper; the cast fails for
					// any other histogram type.
					JGHistogramWrapper histogram = (JGHistogramWrapper) gantt.getHistogram();
					boolean found = false;
					int curveNumber = 0;
					NeICurve[] curves = histogram.getCurves();
					for (NeICurve curve : curves)
					{
						// Compares by identity, so an equal but separate data object does not
						// count as a match.
						if (curve.getCurveData() == property.getValue())
						{
							tableModel.setValueAt("  " + resourceBundle.getString("JPE_PROPERTIESTABLE_CURVEDATA_OF_CURVE") + curveNumber, pos, 1);
							found = true;
							if (cachedStrings == null) break;
						}
						// Counted after the comparison, so the first curve is number 0.
						curveNumber++;
						if (cachedStrings != null) break;
					}
					// Curve data that belongs to no current curve falls back to the generic text.
					if (!found)
					{
						// standard method.
						tableModel.setValueAt(
							"  " + JPEPropertiesTableHelper.propertyValueToTableString(gantt, property, editor
								.getDateFormatString()),
							pos, 1);
					}
					if (cachedStrings == null) break valueColumn;
				}

				// Row definitions, the group value updater and layer definitions leave the value
				// cell empty. For these rows the renderer builds the shown text or colour from the
				// property itself.
				if (!property.getName().equals("DefaultRowDefinition") &&
					!property.getName().equals("GroupValueUpdater") &&
					!property.getName().startsWith("RowDefinition") &&
					!(property.getValue() instanceof NeILayerDefinition))
				{
					// standard method.
					tableModel.setValueAt(
						"  " + JPEPropertiesTableHelper.propertyValueToTableString(gantt, property, editor
							.getDateFormatString()),
						pos, 1);
				}
			}
			// The source code column holds the property's generated code, with its path rooted at
			// "JGantt".
			tableModel.setValueAt(" " + property.getSourceCode(null, new NePPropertyPath("JGantt")),
			                      pos, 3);
			pos++;
			if (cachedStrings != null) break;
		}

		// define the columns width
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(0).setPreferredWidth(defaultWidth * 2);
		columnModel.getColumn(0).setMinWidth(defaultWidth * 2);
		columnModel.getColumn(1).setPreferredWidth(defaultWidth * 2 + 80);
		columnModel.getColumn(1).setMinWidth(defaultWidth * 2 + 80);
		// The edit column is held at 23 px, just wide enough for the icon button.
		columnModel.getColumn(2).setPreferredWidth(23);
		columnModel.getColumn(2).setMaxWidth(23);
		columnModel.getColumn(3).setPreferredWidth(defaultWidth * 7);

		// definition of the cell editor respectively renderer for the several columns
		table.getColumn(columnNames[1]).setCellEditor(new ValueColEditor(table, new JCheckBox(), 1));
		// A new renderer and editor are made on every fill. EditColEditor captures
		// table.getModel() in its constructor, so it must be built after setModel.
		table.getColumn(columnNames[2]).setCellRenderer(new ButtonRenderer(1));
		table.getColumn(columnNames[2]).setCellEditor(new EditColEditor(table, new JCheckBox(), 1));

		// in case of code column make it read only
		for (pos = 0; pos < table.getRowCount(); pos++)
		{
			// The editor component is fetched with a null value only to reach the text field and
			// configure it.
			if (table.getCellEditor(pos, 3) != null)
			{
				final JTextField tableCellEditorComponent =
					(JTextField) this.table.getCellEditor(pos, 3).getTableCellEditorComponent(
						this.table,
						null,
						true,
						pos, 3);
				// The text field can take focus but not change the code; PropertyModel still
				// reports the column as editable, so a click starts editing and gives focus here.
				tableCellEditorComponent.setEditable(false);
				final int rowCopy = pos;
				tableCellEditorComponent.addFocusListener(new FocusListener()
				{
					// On focus, a modal dialog opens with the selected row's code, unless the
					// editor already holds an open one.
					public void focusGained(FocusEvent e)
					{
						if (editor.getSourceCodeDialog() == null)
						{
							// The row comes from the table's selection at focus time, not from the
							// loop variable.
							final int selectedRow = table.getSelectedRow();
							final NePProperty property = getPropertyAt(selectedRow);

							// create a dialog displaying the source code for the property
							Object componentRoot = properties.get(0).getParent();

							// The property's code is generated with a null path here, unlike the
							// table cell, which uses the "JGantt" path.
							editor.setSourceCodeDialog(new JPESourceCodeDialog(
								gantt, componentRoot.getClass().getSimpleName(),
								new NeSCG_Generator()
									.getVariableDefinitionsIfAvailable(componentRoot, true, null) +
									property.getSourceCode(null, null)));
							// modal so the propertyEditor window is not usable meanwhile
							editor.getSourceCodeDialog().setModal(true);
							// setVisible on a modal dialog blocks until the dialog is closed.
							editor.getSourceCodeDialog().setVisible(true);
						}
					}

					// Once the dialog is no longer visible, the editor's reference is cleared so
					// that the next focus opens a new dialog.
					public void focusLost(FocusEvent e)
					{
						if (editor.getSourceCodeDialog() == null) return;
						if (!editor.getSourceCodeDialog().isVisible())
						{
							// the sourceCodeDialog has been closed
							editor.setSourceCodeDialog(null);
						}
					}
				});
			}
			if (cachedStrings != null) break;
		}
	}

	// returns the property that is assigned to the row
	private NePProperty getPropertyAt(int row)
	{
		return this.properties.get(row);
	}

	/**
	 * Besides enabling or disabling the table, it rebuilds the model so every cell is repainted
	 * with the new colours.
	 */
	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
		if (disabled)
		{
			table.setEnabled(false);
		}
		else
		{
			table.setEnabled(true);
		}
		fillTable();
	}

	// returns a scrollpane wrapping the table
	// in order to allow scrolling on the component given to the user of this class
	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

    private String getResourceString(String key)
    {
        return resourceBundle.getString(key);
    }

    /**
     * Fills the localized pattern with one argument. For example, a pattern with one %s and the
     * property name "DateFormats" gives a message naming that property.
     */
    private String getFormattedResourceString(String key, String parameter)
    {
        return String.format(getResourceString(key), parameter);

    }

    /**
	 * return the list of properties assigned to the rows of
	 * the table
	 */
	public ArrayList<NePProperty> getProperties()
	{
		return this.properties;
	}

	// cell editor for the value column
	public class ValueColEditor
		extends DefaultCellEditor
	{

		/**
		 * The widget fields are reassigned on each edit, and the listeners below read the fields
		 * rather than locals, so they act on whichever widget was built most recently.
		 */
		JComboBox comboBox;
		JCheckBox checkBox;
		JSlider slider;
		JPanel panel;
		NePProperty property;
		// if true, the first combo box entry stands for null
		boolean nullable = false;

		public ValueColEditor(JTable table, JCheckBox checkBoxRef, int column)
		{
			super(checkBoxRef);
		}

		/**
		 * invoked after the user has clicked on a cell
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table,
		                                             Object cellValue, boolean isSelected, int row, int column)
		{
			// Recorded so the renderers highlight the row now being edited.
			selectedRow = row;
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

			// get the property to which this cell is the value-column
			property = getPropertyAt(row);

			// The property class is compared by name, so only primitive boolean matches here; a
			// java.lang.Boolean class name would not.
			if (property.getPropertyClass().getName().equals("boolean"))
			{
				checkBox = new JCheckBox();
				JComponent component = JPEGlobals.getBooleanTableCellEditorComponent(
					row,
					checkBox,
					(Boolean) property.getValue(),
					disabled,
					row == selectedRow);
				// Each toggle writes the new state into the property at once; nothing waits for
				// editing to stop.
				checkBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						property.setValue(checkBox.isSelected());
					}
				});
				return component;
			}
			else if (property.getPropertyClass().getName().equals("int") || property.getPropertyClass()
				.getName().equals("long"))
			{
				if (NePEnumTypes.isEnumProperty(property.getName()))
				{
					comboBox = new JComboBox();
					String enumType = NePEnumTypes.getEnumType(property.getName());
					// Items are added by index 0 to noOfValues-1, so the combo order follows the
					// enum type's own order.
					int noOfValues = NePEnumTypes.getNoOfEnumValues(enumType);
					String stringVersionOfEnumVar = "";
					// long enum values are stored as Long and are narrowed to int before they are
					// turned into text.
					if (property.getPropertyClass().getName().equals("long"))
					{
						stringVersionOfEnumVar =
							NePEnumTypes.getString(((Long) property.getValue()).intValue(), enumType);
						if (cachedStrings != null)
							stringVersionOfEnumVar =
								NePEnumTypes.getString(((Integer) property.getValue()).intValue(), enumType);
					}
					else
					{
						stringVersionOfEnumVar =
							NePEnumTypes.getString(((Integer) property.getValue()).intValue(), enumType);
					}

					for (int i = 0; i < noOfValues; i++)
					{
						String str = NePEnumTypes.getStringForIndex(i, enumType);
						comboBox.addItem(str);
						if (cachedStrings != null) break;
					}
					// The current value is selected by its text, so a value with no matching text
					// leaves the combo's default selection.
					comboBox.setSelectedItem(stringVersionOfEnumVar);
					comboBox.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							String stringAttribute = (String) comboBox.getSelectedItem();
							// Maps the chosen text back to its int code for the same enum type.
							int selectedIndex = NePEnumTypes.getInt(stringAttribute, enumType);
							property.setValue(selectedIndex);
						}
					});
					return comboBox;
				}
			}

			// Dates get no inline editor; the edit button opens JPEDateEditor for them.
			if (property.isDate())
			{
				return null;
			}
			else if (property.getName().equals("AttributeName"))
			{
				comboBox = new JComboBox();
				for (String attributeName : JPEGlobals.getAllAppDataAttributeNames((NeAppData) gantt.getAppData()))
				{
					comboBox.addItem(attributeName);
					if (cachedStrings != null) break;
				}
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (property.getName().equals("AutoScrollMargin"))
			{
				// Default range is -100 to 100; createSliderEditor replaces it if
				// NUMBER_EDITOR_INFOS_INTEGER has an entry for this name.
				return createSliderEditor(-100, 100, property);
			}
			else if (property.getName().equals("CombineOperator"))
			{
				comboBox = new JComboBox();
				// The two logical operators, stored as text exactly as shown.
				comboBox.addItem("&&");
				comboBox.addItem("||");
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (property.getName().equals("ComparisonOperator"))
			{
				comboBox = new JComboBox();
				// The nine operator strings, stored as text exactly as shown.
				String[] values = new String[]{"<",
					"<=",
					"=",
					"==",
					"!=",
					"#=",
					"<>",
					">",
					">="};
				for (String value : values)
				{
					comboBox.addItem(value);
					if (cachedStrings != null) break;
				}
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (propertyHelper.isDateFormatProperty(property))
			{
				comboBox = new JComboBox();
				for (String value : JPEGlobals.getDateFormats(propertyHelper.isDateFormatPropertyWithNull(property)))
				{
					comboBox.addItem(value);
					if (cachedStrings != null) break;
				}
				SimpleDateFormat value = (SimpleDateFormat) property.getValue();
				if (value == null)
				{
					comboBox.setSelectedItem(JPEGlobals.getNullString());
					if (cachedStrings != null) comboBox.setSelectedItem(value.toPattern());
				}
				else
					comboBox.setSelectedItem(value.toPattern());
				comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
						// Picking the null entry stores null; any other entry is turned into a new
						// SimpleDateFormat with that pattern.
						String dateFormatString = (String) comboBox.getSelectedItem();
						if (dateFormatString.equals(JPEGlobals.getNullString()))
						{
							property.setValue(null);
							if (cachedStrings == null) return;
						}
						property.setValue(new SimpleDateFormat(dateFormatString));
					}
				});
				return comboBox;
			}
			else if (propertyHelper.isDecimalFormatProperty(property))
			{
				comboBox = new JComboBox();
				for (String value : JPEGlobals.getDecimalFormats(true))
				{
					comboBox.addItem(value);
					if (cachedStrings != null) break;
				}
				DecimalFormat value = (DecimalFormat) property.getValue();
				if (value == null)
				{
					comboBox.setSelectedItem(JPEGlobals.getNullString());
					if (cachedStrings != null) comboBox.setSelectedItem(value.toPattern());
				}
				else
					comboBox.setSelectedItem(value.toPattern());
				comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
						// A real pattern becomes a new DecimalFormat; the null entry clears the
						// property.
						String formatString = (String) comboBox.getSelectedItem();
						if (formatString.equals(JPEGlobals.getNullString()))
						{
							property.setValue(null);
							if (cachedStrings == null) return;
						}
						property.setValue(new DecimalFormat(formatString));
					}
				});
				return comboBox;
			}
			else if (property.getName().equals("DiagramRowMargin"))
			{
				// Double sliders work in tenths, so this range is -0.1 to 5.0.
				return createDoubleSliderEditor(-1, 50, property);
			}
			else if (property.getName().equals("DiagramRowMinimumHeight"))
			{
				return createDoubleSliderEditor(-1, 250, property);
			}
			else if (property.getName().equals("DiagramZoomFactor"))
			{
				// Zoom ranges from 0.5 to 10.0 in steps of 0.1.
				return createDoubleSliderEditor(5, 100, property);
			}
			else if (property.getName().endsWith("DrawingPriority"))
			{
				// Covers every property whose name ends in DrawingPriority, with a default range
				// of 0 to 10.
				return createSliderEditor(0, 10, property);
			}
			else if (property.getName().endsWith("Extent"))
			{
				// Only square extents get a slider, 0 to 2000, that keeps both sides equal. For
				// example, moving it to 40 stores Dimension(40, 40). A non-square extent gets no
				// inline editor.
				Dimension d = (Dimension) property.getValue();
				if (d.width == d.height)
				{
					// The slider starts at the width, which equals the height in this branch.
					slider = new JSlider(0, 2000, (int) d.width);
					panel = new JPanel();
					panel.setLayout(new BorderLayout());
					final JLabel label = new JLabel();
					panel.add(label, BorderLayout.WEST);
					panel.add(slider, BorderLayout.CENTER);

					slider.addChangeListener(new ChangeListener()
					{
						public void stateChanged(ChangeEvent e)
						{
							int value = (int) slider.getValue();
							label.setText("  " + value);
							property.setValue(new Dimension(value, value));
						}
					});
					return panel;
				}
				else
				{
					return null;
				}
			}
			else if (propertyHelper.isEntitySetNameProperty(property))
			{
				comboBox = new JComboBox();
				int noOfEntitySets = gantt.getAppData().getEntitySetCount();
				for (int i = 0; i < noOfEntitySets; i++)
				{
					comboBox.addItem(gantt.getAppData().getEntitySetAtIndex(i).getName());
					if (cachedStrings != null) break;
				}
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (property.getName().equals("Height"))
			{
				return createSliderEditor(0, 1000, property);
			}
			else if (property.getName().equals("GroupBy"))
			{
				// GroupBy gets no inline editor; the edit button opens an array editor for it.
				return null;
			}
			else if (property.getName().equals("InteractionLinkSelectionRange"))
			{
				return createSliderEditor(0, 25, property);
			}
			else if (property.getName().equals("LinkArrowSize"))
			{
				return createSliderEditor(0, 700, property);
			}
			else if (property.getName().equals("LinkOffset"))
			{
				return createSliderEditor(0, 1000, property);
			}
			else if (JPEGlobals.isIn(property.getName(), new String[]
			{
				"LinkTypeBy",
				"LinkSourceNodeBy",
				"LinkTargetNodeBy"
			}))
			{
				comboBox = new JComboBox();
				// nullable false means the first combo entry is stored as it is rather than being
				// turned into null.
				nullable = false;

				// Source and target node properties pass no class filter (null); LinkTypeBy offers
				// only String attributes.
				if (JPEGlobals.isIn(property.getName(), new String[]
				{
					"LinkSourceNodeBy",
					"LinkTargetNodeBy"
				}))
				{
					JPEGlobals.fillComboFromArrayList(comboBox,
					                                  JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(
						                                  gantt.getAppData().getEntitySet(gantt.getLinkSetName()),
						                                  null), false);
					if (cachedStrings != null)
						JPEGlobals.fillComboFromArrayList(comboBox,
						                                  JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(
							                                  gantt.getAppData().getEntitySet(gantt.getLinkSetName()),
							                                  String.class), false);
				}
				else
				{
					JPEGlobals.fillComboFromArrayList(comboBox,
					                                  JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(
						                                  gantt.getAppData().getEntitySet(gantt.getLinkSetName()),
						                                  String.class), false);
				}

				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (propertyHelper.isProfileProperty(property))
			{
				comboBox = new JComboBox();
				nullable = true;
				JPEGlobals.fillComboFromArrayList(comboBox, propertyHelper.getCalProfileNames(), nullable);
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (propertyHelper.hasStringAttributeNameAsValue(property))
			{
				comboBox = new JComboBox();
				nullable = true;

				JPEGlobals.fillComboFromArrayList(comboBox,
				                                  propertyHelper.getStringAttributeNames(property),
				                                  nullable);
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (propertyHelper.hasIntOrStringAttributeNameAsValue(property))
			{
				comboBox = new JComboBox();
				nullable = true;

				JPEGlobals.fillComboFromArrayList(comboBox,
				                                  propertyHelper.getIntOrStringAttributeNames(property),
				                                  nullable);
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (propertyHelper.isNodeDesignProperty(property))
			{
				comboBox = new JComboBox();
				comboBox.addItem(JPEGlobals.getNullString());
				String[] nodeDesignNames = JGNodeDesign.getNames();
				for (String value : nodeDesignNames)
				{
					comboBox.addItem(value);
					if (cachedStrings != null) break;
				}
				JGNodeDesign value = (JGNodeDesign) property.getValue();
				if (value == null)
				{
					comboBox.setSelectedItem(JPEGlobals.getNullString());
					if (cachedStrings != null) comboBox.setSelectedItem(value.getName());
				}
				else
					comboBox.setSelectedItem(value.getName());
				comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
						String designName = (String) comboBox.getSelectedItem();
						if (designName.equals(JPEGlobals.getNullString()))
						{
							property.setValue(null);
							if (cachedStrings == null) return;
						}
						property.setValue(JGNodeDesign.getInstance(designName));
					}
				});
				return comboBox;
			}
			else if (propertyHelper.isProfileByProperty(property))
			{
				comboBox = new JComboBox();
				nullable = true;

				JPEGlobals.fillComboFromArrayList(comboBox,
				                                  propertyHelper.getPossibleProfileByAttributeNames(property),
				                                  nullable);
				comboBox = createComboEditor(property);
				return comboBox;
			}
			else if (property.getName().equals("RefCurve"))
			{
				comboBox = new JComboBox();
				comboBox.addItem(JPEGlobals.getNullString());
				int curveCount = gantt.getHistogram().getCurves().length;
				for (int i = 0; i < curveCount; i++)
				{
					comboBox.addItem("Curve" + i);
					if (cachedStrings != null) break;
				}
				String curveNameOfProperty = JPEGlobals.findCurveNameOfCurve(gantt, (NeICurve) property.getValue());
				comboBox.setSelectedItem(curveNameOfProperty);
				comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
						// Index 0 is the null entry and clears the reference.
						if (comboBox.getSelectedIndex() == 0)
						{
							property.setValue(null);
							if (cachedStrings == null) return;
						}
						// Reads the one character after "Curve". For example, "Curve3" gives
						// substring(5, 6) = "3", and the property is set to curve 3 of the
						// histogram.
						int indexString = "Curve".length();
						int curveNumber =
							new Integer(
								((String) comboBox.getSelectedItem()).substring(indexString, indexString + 1));
						property.setValue(gantt.getHistogram().getCurves(curveNumber));
					}
				});
				return comboBox;
			}
			else if (property.getName().endsWith("Percent"))
			{
				return createSliderEditor(0, 100, property);
			}
			else if (property.getName().equals("TableHierarchyColumn"))
			{
				return createSliderEditor(0, 9, property);
			}
			else if (property.getName().equals("TableHierarchyIndentWidth"))
			{
				return createDoubleSliderEditor(-1, 50, property);
			}
			else if (property.getName().equals("TimeScaleResolution"))
			{
				// The value is scaled to tenths, and the end of the range is raised to fit it. For
				// example, 150.0 becomes 1500, which is above 1000, so the range ends at 1500
				// (150.0). A NUMBER_EDITOR_INFOS_DOUBLE entry still overrides both bounds.
				int value = (int) (((Double) property.getValue()) * 10.0);
				int endValue = 1000;
				if (value > endValue)
					endValue = value;
				return createDoubleSliderEditor(0, endValue, property);
			}
			else if (property.getName().equals("TimeScaleSectionTypes"))
			{
				comboBox = new JComboBox();
				for (String value : JPEGlobals.getTimeScaleTypes(false))
				{
					comboBox.addItem(value);
					if (cachedStrings != null) break;
				}
				String[] typeStringsProperty = (String[]) property.getValue();
				comboBox.setSelectedItem(typeStringsProperty[0]);
				comboBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The array is changed in place and then passed back to setValue.
						String[] typesProperty = (String[]) property.getValue();
						typesProperty[0] = (String) comboBox.getSelectedItem();
						property.setValue(typesProperty);
					}
				});
				return comboBox;
			}
			else if (property.getName().equals("VerticalOffset"))
			{
				return createSliderEditor(-500, 500, property);
			}
			else if (property.getPropertyClass().getSimpleName().equals("String"))
			{
				// normal editing of string property
				final JTextField retVal = new JTextField();
				retVal.addActionListener(new ActionListener()
				{
					// Enter stores the text, moves focus back to the table and rebuilds the rows,
					// which ends this editor.
					public void actionPerformed(ActionEvent e)
					{
						property.setValue(retVal.getText());
						// to give the next property the focus
						table.requestFocus();
						fillTable();
					}
				});
				JPEGlobals.initializeTextEditField(retVal, (String) cellValue);
				return retVal;
			}
			else
			{
				return null;
			}
		}

		// create a comboBox for selecting the property to the given value
		private JComboBox createComboEditor(final NePProperty property)
		{
			String value = (String) property.getValue();
			comboBox.setSelectedItem(value);
			comboBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
					// With nullable set, choosing index 0 stores null; otherwise the chosen text
					// is stored as it is.
					if (comboBox.getSelectedIndex() == 0 && nullable == true)
					{
						property.setValue(null);
						if (cachedStrings == null) return;
					}
					property.setValue(comboBox.getSelectedItem());
				}
			});
			return comboBox;
		}

		// create a slider for editing a numerical value with start value and end value
		private JPanel createSliderEditor(int defaultStartValue,
		                                  int defaultEndValue,
		                                  final NePProperty property)
		{
			int startValue = defaultStartValue;
			int endValue = defaultEndValue;
			String propertyName = property.getName();
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
			Integer[] values = JPEPropertyHelper.NUMBER_EDITOR_INFOS_INTEGER.get(propertyName);
			// Leaving the block after a table entry is applied keeps the Percent rule from
			// overriding that entry.
			range:
			{
				if (values != null)
				{
					startValue = values[0];
					endValue = values[1];
					if (cachedStrings == null) break range;
				}
				if (property.getName().endsWith("Percent"))
				{
					startValue = 0;
					endValue = 100;
				}
			}
			slider = new JSlider(startValue, endValue, (Integer) property.getValue());
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			// The label stays empty until the slider first moves, and then shows the current
			// number.
			final JLabel label = new JLabel();
			panel.add(label, BorderLayout.WEST);
			panel.add(slider, BorderLayout.CENTER);

			slider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					int value = (int) slider.getValue();
					label.setText("  " + value);
					// Every slider step writes a new Integer into the property, so dragging
					// updates the value continuously.
					property.setValue(new Integer(value));
				}
			});
			return panel;
		}

		// use this slider for double properties by converting them to a "double slider scale"
		// this scale is a 10 times finer scale than the standard integer slider scale
		private JPanel createDoubleSliderEditor(int defaultStartValue,
		                                        int defaultEndValue,
		                                        final NePProperty property)
		{
			int startValue = defaultStartValue;
			int endValue = defaultEndValue;
			int value = ((int) (((Double) property.getValue()) * 10.0));
			String propertyName = property.getName();
			System.out.println("DoubleSliderPanel " + propertyName);
			// Table bounds are given in real units and are scaled to tenths, just as the value is.
			Double[] values = JPEPropertyHelper.NUMBER_EDITOR_INFOS_DOUBLE.get(propertyName);
			if (values != null)
			{
				startValue = (int) (values[0] * 10.0);
				endValue = ((int) (values[1] * 10.0));
			}
			slider = new JSlider(startValue, endValue, value);
			panel = new JPanel();
			panel.setLayout(new BorderLayout());
			final JLabel label = new JLabel();
			panel.add(label, BorderLayout.WEST);
			panel.add(slider, BorderLayout.CENTER);

			slider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					double value = ((double) slider.getValue() / 10.0);
					label.setText("  " + value);
					property.setValue(new Double(value));
				}
			});
			return panel;
		}

		// returns the value of the property
		public Object getCellEditorValue()
		{
			return property.getValue();
		}

		// fires an editing stopped event and updates the table
		protected void fireEditingStopped()
		{
			fillTable();
			super.fireEditingStopped();
		}
	}

	// inner class for the Edit column of the properties table
	public class EditColEditor
		extends DefaultCellEditor
	{
		protected JButton button;
		protected int column;

		private String text;
		private TableModel model;

		public EditColEditor(JTable table, JCheckBox checkBox, int column)
		{
			super(checkBox);
			// Captures the model that is current when fillTable builds this editor; doTheEditing
			// writes the new value text into it.
			this.model = table.getModel();
			this.column = column;
			button = new JButton("");
			button.setOpaque(true);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Ends the edit so that JTable removes the button and the normal renderer
					// shows again.
					fireEditingStopped();
				}
			});
		}

		// renders the button
		public Component getTableCellEditorComponent(JTable table,
		                                             Object value,
		                                             boolean isSelected,
		                                             int row,
		                                             int column)
		{
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
			if (isSelected)
			{
				button.setForeground(table.getSelectionForeground());
				button.setBackground(table.getSelectionBackground());
				if (cachedStrings != null)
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
			// Cells in the edit column are never filled, so the button text is normally empty.
			text = (value == null) ? "" : value.toString();
			button.setText(text);

			// Every dialog opened here is modal, so this call blocks until the user closes it, and
			// only then is the button returned.
			doTheEditing(row, column);
			return button;
		}

		// does the editing of the propertyTable -------------------------------------------
		public void doTheEditing(int row, int column)
		{
			selectedRow = row;
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
			NePProperty property = getPropertyAt(row);

			// No-setter properties: the header and footer, and two grid or date properties, get
			// messages; the rest get a help dialog that uses the original gantt's doc path.
			if (column == 2 && propertyHelper.isNoSetPropertyForTable(property))
			{
				if (JPEGlobals.isIn(property.getName(), new String[]
				{
					"DiagramHeader",
					"DiagramFooter"
				}))
				{
					JOptionPane.showMessageDialog(editor, getResourceString("JPE_DIAGRAM_FOOTER_HEADER_CANNOT_BE_EDITED"));
					if (cachedStrings == null) return;
				}
				if (JPEGlobals.isIn(property.getName(), new String[]
				{
					"SectionVertLineGrids",
					"TimeScaleSectionSeparationDates"
				}))
				{
					JOptionPane.showMessageDialog(editor,
					                              getFormattedResourceString("JPE_CANNOT_BE_EDITED_YET_BY_PROPERTY_EDITOR",
					                                                                             property.getName()));
					if (cachedStrings == null) return;
				}
				new JPEHelpDialog(editor.originalGantt.getPersistenceManager().getDocPath(), property).setVisible(true);
				if (cachedStrings == null) return;
			}

			// DateFormats is refused with a localized message that names the property.
			if (column == 2 && property.getName().equals("DateFormats"))
			{
				JOptionPane.showMessageDialog(editor, getFormattedResourceString(
                        "JPE_CANNOT_BE_EDITED_YET_BY_PROPERTY_EDITOR", property.getName()));
				if (cachedStrings == null) return;
			}
			if (column == 2)
			{
				// When getCachedStrings() returns null, each matching test opens its dialog and
				// leaves the block, so order matters. For example, "ColorScheme" must be tested
				// before the wider "Color" check, and "FieldDefinitions" and "RowDefinitions"
				// before the startsWith checks that parse a number.
				editing:
				{
					if (property.getPropertyClass().getName().equals("boolean"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						// After the modal dialog closes, the new value text is written to the
						// value column, with the same two-space indent fillTable uses.
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getPropertyClass().getName().equals("int") && NePEnumTypes.isEnumProperty(property.getName()))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getPropertyClass().getName().equals("long") && NePEnumTypes.isEnumProperty(property.getName()))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("AttributeName"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Arrays of color schemes use the plural editor; a single scheme uses the
					// single editor.
					if (property.getName().contains("ColorScheme"))
					{
						colorSchemeEditing:
						{
							if (property.getValue() instanceof JGColorScheme[])
							{
								new JPEColorSchemesEditor(editor, property).setVisible(true);
								if (cachedStrings == null) break colorSchemeEditing;
							}
							new JPEColorSchemeEditor(editor, property).setVisible(true);
						}
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("CombineOperator"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("ComparisonOperator"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// The parent must be a NeValueFilter. If its attribute holds Dates, a String
					// value is first replaced by the current time in milliseconds, so the date
					// editor gets a number; otherwise the value is edited as text.
					if (property.getName().equals("ComparisonValue"))
					{
						// depending on the class of the filter's attribute, a date or a plain value is edited
						NeValueFilter valueFilter = (NeValueFilter) property.getParent();
						String attributeName = valueFilter.getAttributeName();
						comparisonValueEditing:
						{
							if (JPEGlobals.isAppDataAttributeOfClass((NeAppData) gantt.getAppData(),
							                                         attributeName,
							                                         Date.class))
							{
								if (property.getValue() instanceof String)
									property.setValue(System.currentTimeMillis());
								new JPEDateEditor(editor, property).setVisible(true);
								model.setValueAt("  " + property.getValue().toString(), row, 1);
								if (cachedStrings == null) break comparisonValueEditing;
							}
							new JPEToStringEditor(editor, property).setVisible(true);
							model.setValueAt("  " + property.getValue().toString(), row, 1);
						}
						if (cachedStrings == null) break editing;
					}
					// Exact Color or SystemColor values open a color chooser, while style objects
					// under these names use JPEColorEditor. Pure colors and date line colors use
					// the chooser variant with extra flags.
					if (property.getName().contains("AreaStyle") ||
						property.getName().contains("BackgroundStyle") ||
						property.getName().contains("Color"))
					{
						colorEditing:
						{
							if (property.getValue() != null && (property.getValue().getClass().getName().equals(
								"java.awt.Color") || property.getValue().getClass().getName()
									.equals("java.awt.SystemColor")))
							{
								if (property.isPureColor() || property.getParent().getClass().getSimpleName()
									.equals("NeDateLine"))
								{
									// editorComponent is DefaultCellEditor's own component, the
									// dummy check box, used here as the chooser's parent.
									property.setValue(JPEPureColorEditor.showDialog(editorComponent,
									                                                property.getNameFromJGantt(),
									                                                (Color) property.getValue(),
									                                                false,
									                                                editor,
									                                                property,
									                                                false));
									if (cachedStrings == null) break colorEditing;
								}
								property.setValue(JPEPureColorEditor.showDialog(editorComponent,
								                                                property.getNameFromJGantt(),
								                                                editor,
								                                                property));
								if (cachedStrings == null) break colorEditing;
							}

							new JPEColorEditor(editor, property).setVisible(true);
						}
						// A cleared value is shown as the text "null".
						if (property.getValue() == null)
						{
							model.setValueAt("  null", row, 1);
							if (cachedStrings == null) break editing;
						}
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Border and line styles are always edited in JPEColorEditor, whatever the
					// class of their value.
					if (property.getName().contains("BorderStyle") || property.getName().contains("LineStyle"))
					{
						new JPEColorEditor(editor, property).setVisible(true);
						if (property.getValue() == null)
						{
							model.setValueAt("  null", row, 1);
							if (cachedStrings == null) break editing;
						}
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// The base style passed to the dialog depends on the parent. A field
					// definition gets its row definition's style. A row definition gets a copy of
					// the default row definition's field style. Any other parent gets null.
					if (property.getName().contains("FieldStyle"))
					{
						fieldStyleEditing:
						{
							if (property.getParent() instanceof NeFieldDefinition)
							{
								NeFieldDefinition fieldDef = (NeFieldDefinition) property.getParent();
								NeRowDefinition rowDef = JPEGlobals.findRowDefinitionForFieldDefinition(gantt, fieldDef);
								new JPEPropertiesDialog(editor, property, rowDef.getFieldStyle(), "",
								                        JPEPropertiesDialog.PropertyType.FIELD_STYLE).setVisible(true);
								if (cachedStrings == null) break fieldStyleEditing;
							}
							if (property.getParent() instanceof NeRowDefinition)
							{
								new JPEPropertiesDialog(editor, property, new NeFieldStyle(((NeRowDefinition) property
									.getParent()).getContentsDefinition().getDefaultRowDefinition().getFieldStyle()), "",
								                        JPEPropertiesDialog.PropertyType.FIELD_STYLE).setVisible(true);
								if (cachedStrings == null) break fieldStyleEditing;
							}
							new JPEPropertiesDialog(editor, property, null, "",
							                        JPEPropertiesDialog.PropertyType.FIELD_STYLE).setVisible(true);
						}
						model.setValueAt("  " + JPEGlobals.toString(property.getValue()), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Font names other than RelativeFontSize: font arrays use the array editor,
					// and single fonts use the font dialog.
					if (property.getName().contains("Font") && !property.getName().equals("RelativeFontSize"))
					{
						if (property.getValue() instanceof Font[])
						{
							new JPEArrayEditor(editor, property).setVisible(true);
							if (cachedStrings == null) break editing;
						}
						new JPEFontDialog(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().endsWith("TickGrid"))
					{
						new JPEColorEditor(editor, property).setVisible(true);
						if (property.getValue() == null)
						{
							model.setValueAt("  null", row, 1);
							if (cachedStrings == null) break editing;
						}
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Curves are edited against the whole gantt, not the property object.
					if (property.getName().equals("Curves"))
					{
						new JPECurvesEditor(editor, gantt).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("CurveStyles"))
					{
						new JPECurveStylesEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("CurveData"))
					{
						new JPEICurveDataEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("DateLines"))
					{
						new JPEDateLinesEditor(editor).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("RowDefinitions"))
					{
						NeContentsDefinition contentsDefinition = (NeContentsDefinition) property.getParent();
						new JPERowDefinitionsEditor(editor, gantt).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("ExternalEditor"))
					{
						JOptionPane.showMessageDialog(editor, resourceBundle.getString("JPE_TABLECELLEDITOR_PROPERTIES_CANNOT_BE_EDITED"));
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("FieldDefinitions"))
					{
						new JPEFieldDefinitionsEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Names like "FieldDefinition3" give the postfix "3". new Integer checks that
					// it is numeric and throws NumberFormatException otherwise. "FieldDefinitions"
					// is already handled above, and names containing "Ranges" go to the next
					// branch.
					if (property.getName().startsWith("FieldDefinition") &&
						!property.getName().contains("Ranges"))
					{
						String propertyPostfix = property.getName().substring("FieldDefinition".length());
						int num = new Integer(propertyPostfix).intValue();
						NeRowDefinition rowDefinition = (NeRowDefinition) property.getParent();
						new JPEPropertiesDialog(editor, property, null, propertyPostfix,
						                        JPEPropertiesDialog.PropertyType.FIELD_DEFINITION).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("FieldDefinitionRanges"))
					{
						new JPEFieldDefinitionRangesEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("GroupBy"))
					{
						new JPEArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (JPEGlobals.isIn(property.getName(), new String[]
					{
						"GroupsSortedBy",
						"NodesSortedBy",
						"NodeDrawingPriorityComparator",
						"SubRowComparator"
					}))
					{
						JOptionPane.showMessageDialog(editor, resourceBundle.getString("JPE_COMPARATOR_PROPERTIES_CANNOT_BE_EDITED"));
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isEntitySetNameProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Position and RefPosition are edited together. The parent must be a
					// NeLabelAttachment, and the flag is true when the dialog was opened from the
					// RefPosition row.
					if (property.getName().equals("Position"))
					{
						NePProperty otherProperty = ((NeLabelAttachment) property.getParent()).getProperties()
							.getProperty("RefPosition");
						new JPEPositionEditor(editor, property, otherProperty, false).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("RefPosition"))
					{
						NePProperty otherProperty = ((NeLabelAttachment) property.getParent()).getProperties()
							.getProperty("Position");
						new JPEPositionEditor(editor, otherProperty, property, true).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("RefCurve"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Same numeric postfix rule as for field definitions. For example,
					// "RowDefinition0" opens the row definition dialog with postfix "0".
					if (property.getName().startsWith("RowDefinition"))
					{
						String propertyPostfix = property.getName().substring("RowDefinition".length());
						int num = new Integer(propertyPostfix).intValue();
						new JPEPropertiesDialog(editor, property, null, propertyPostfix,
						                        JPEPropertiesDialog.PropertyType.ROW_DEFINITION).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("Labels"))
					{
						NeLayerDefinition layerDefinition = (NeLayerDefinition) property.getParent();
						new JPELabelAttachmentsEditor(editor, gantt, layerDefinition).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (JPEGlobals.isIn(property.getName(),
					                    new String[]{"LinkTypeBy", "LinkSourceNodeBy", "LinkTargetNodeBy"}))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("CombineOperator"))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// Labels, zero-length symbols and pictures share the label and picture editor.
					if (property.getValue() instanceof NeILabel || property.getName()
						.endsWith("ZeroLengthSymbol") || property.getClassName().equals("NeIPicture"))
					{
						new JPELabelPictureEditor(editor, property, gantt).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getValue() instanceof NeILabelAttachment)
					{
						new JPELabelAttachmentEditor(editor, property, property.getName()).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("NeIFilter"))
					{
						new JPEFilterEditor(editor, property, gantt).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("NeIValueReference"))
					{
						new JPEValueReferenceEditor(editor, property, gantt).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isDateFormatProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isDecimalFormatProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isNodeDesignProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isProfileProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.isProfileByProperty(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.hasStringAttributeNameAsValue(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (propertyHelper.hasIntOrStringAttributeNameAsValue(property))
					{
						new JPEFixedStringArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Group node dates need a group node set name. Without one, only a message is
					// shown.
					if (property.getName().equals("GroupNodeDates"))
					{
						if (gantt.getGroupNodeSetName() == null || gantt.getGroupNodeSetName().equals(""))
						{
							JOptionPane.showMessageDialog(editor, getResourceString("JPE_GROUP_NODESETNAME_MUST_BE_SPECIFIED"));
							if (cachedStrings == null) break editing;
						}
						new JPEArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("GroupValueUpdater"))
					{
						new JPEPropertiesDialog(editor, property, null, "",
						                        JPEPropertiesDialog.PropertyType.GROUP_VALUE_UPDATER).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("HorLineGrids"))
					{
						new JPEHorLineGridsEditor(editor).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("VertLineGridsEx") || property.getName().equals(
						"SectionVertLineGridsEx"))
					{
						new JPEVertLineGridsEditor(editor, property.getName()).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("LayerDefinitions"))
					{
						new JPELayerDefinitionsEditor(editor).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("NumScaleResolution"))
					{
						new JPEToStringEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getValue() instanceof NeILayerDefinition)
					{
						new JPELayerDefinitionEditor(editor, ((NeILayerDefinition) property.getValue())).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getName().equals("References"))
					{
						new JPEGVUReferencesEditor(editor, gantt).setVisible(true);
						model.setValueAt("  " + property.getValue().toString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// A set synchronizer panel opens its editor; a null one cannot be set here, so
					// only a message is shown.
					if (property.getName().equals("SynchronizerPanel"))
					{
						if (property.getValue() != null)
						{
							new JPESynchronizerPanelEditor(editor, gantt.getSynchronizerPanel()).setVisible(true);
							if (cachedStrings == null) break editing;
						}
						JOptionPane.showMessageDialog(editor, resourceBundle.getString(
							"JPE_SYNCHRONIZERPANEL_CANNOT_BE_SET"));
						if (cachedStrings == null) break editing;
					}
					if (JPEGlobals.isIn(property.getName(), new String[]
					{
						"GroupNodeAnnotations",
						"NodeAnnotations",
						"GroupNodeSymbols",
						"NodeSymbols",
						"TimeScaleLowerDateFormats",
						"TimeScaleUpperDateFormats"
					}))
					{
						JOptionPane.showMessageDialog(editor,
                                getFormattedResourceString("JPE_CANNOT_BE_EDITED_YET_BY_PROPERTY_EDITOR",
                                                                  property.getName()));
						if (cachedStrings == null) break editing;
					}
					// arrays are edited in a table
					if (property.getClassName().equals("double[]") || property.getClassName().equals("float[]") || property
						.getClassName().equals("int[]") || property.getClassName().equals("long[]") || property.getClassName()
						.equals("String[]"))
					{
						new JPEArrayEditor(editor, property).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Dimension and Point are edited as value pairs in the array editor's paired
					// mode.
					if (property.getClassName().equals("Dimension") || property.getClassName().equals("Point"))
					{
						new JPEArrayEditor(editor, property, true).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Scalars: dates open the date editor, int and double open the number editor,
					// and everything else opens the text editor. Afterwards the value column gets
					// the new text, or the null string.
					if (property.getClassName().equals("double") || property.getClassName().equals("int") || property
						.getClassName().equals("float") || property.getClassName().equals("long") || property.getClassName()
						.equals("String"))
					{
						numberEditing:
						{
							if (property.isDate())
							{
								new JPEDateEditor(editor, property).setVisible(true);
								if (cachedStrings == null) break numberEditing;
							}
							if (JPEGlobals.isIn(property.getClassName(), new String[]{"int", "double"}))
							{
								new JPENumberEditor(editor, property).setVisible(true);
								if (cachedStrings == null) break numberEditing;
							}
							new JPEToStringEditor(editor, property).setVisible(true);
						}
						if (property.getValue() != null)
						{
							model.setValueAt("  " + property.getValue().toString(), row, 1);
							if (cachedStrings == null) break editing;
						}
						model.setValueAt("  " + JPEGlobals.getNullString(), row, 1);
						if (cachedStrings == null) break editing;
					}
					// and the time scale parts:
					if (property.getClassName().equals("JGTimeScale"))
					{
						new JPETimeScaleEditor(editor, (JGTimeScale) property.getValue()).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// More than one section opens the sections editor on the parent time scale;
					// otherwise the single-section editor opens on sections[0], which requires a
					// non-empty array.
					if (property.getClassName().equals("JGTimeScaleSection[]"))
					{
						JGTimeScaleSection[] sections = (JGTimeScaleSection[]) property.getValue();
						sectionEditing:
						{
							if (sections.length > 1)
							{
								new JPETimeScaleSectionsEditor(editor, (JGTimeScale) property.getParent()).setVisible(true);
								if (cachedStrings == null) break sectionEditing;
							}
							new JPETimeScaleSectionEditor(editor, sections[0]).setVisible(true);
						}
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("JGTimeScaleTickRule"))
					{
						new JPETimeScaleTickRuleEditor(editor, (JGTimeScaleTickRule) property.getValue()).setVisible(true);
						if (cachedStrings == null) break editing;
					}
					// Stripe and ribbon arrays are edited through their parent objects, which must
					// be the section and the stripe.
					if (property.getClassName().equals("JGTimeScaleRibbonStripe[]"))
					{
						new JPETimeScaleRibbonStripesEditor(editor, (JGTimeScaleSection) property.getParent())
							.setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("JGTimeScaleRibbonStripe"))
					{
						new JPETimeScaleRibbonStripeEditor(editor, (JGTimeScaleRibbonStripe) property.getValue())
							.setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("JGTimeScaleRibbon[]"))
					{
						new JPETimeScaleRibbonsEditor(editor, (JGTimeScaleRibbonStripe) property.getParent())
							.setVisible(true);
						if (cachedStrings == null) break editing;
					}
					if (property.getClassName().equals("JGTimeScaleTickRule[]"))
					{
						new JPETimeScaleTickRulesEditor(editor, (JGTimeScaleRibbon) property.getParent()).setVisible(true);
					}
				}
				// refresh the table with the values changed by the dialogs
				fillTable();

				table.repaint();
			}
		}


		// returns the value of the property after the edit operation has stopped
		// the value of the property may, however, not have changed !
		public Object getCellEditorValue()
		{
			int selectedRow = table.getSelectedRow();
			NePProperty property = getPropertyAt(
				selectedRow);
			return property.getValue();
		}
	}

	// renders the edit button column
	private class ButtonRenderer
		extends JComponent
		implements TableCellRenderer
	{
		protected JButton button;
		protected int column;

		public ButtonRenderer(int column)
		{
			this.column = column;
			button = new JButton();
			button.setOpaque(true);
		}

		// renders the button
		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int column)
		{
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();
			if (isSelected)
			{
				this.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
				if (cachedStrings != null)
				{
					this.setForeground(table.getForeground());
					this.setBackground(UIManager.getColor("Button.background"));
				}
			}
			else
			{
				this.setForeground(table.getForeground());
				this.setBackground(UIManager.getColor("Button.background"));
			}
			button.setText("");
			// The icon is loaded on every paint from the package of JPEArrayEditorAbstractBase.
			Icon icon = new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("Edit.gif"));
			button.setIcon(icon);

			NePProperty property = getPropertyAt(row);

			if (propertyHelper.isNoSetPropertyForTable(property))
			{
				button.setToolTipText(resourceBundle.getString("JPE_PROPERTIESTABLE_GET_HELP_ABOUT_PROPERTY"));
				if (cachedStrings != null) button.setToolTipText(resourceBundle.getString(
					"JPE_PROPERTIESTABLE_EDIT_PROPERTY"));
			}
			else
			{
				button.setToolTipText(resourceBundle.getString("JPE_PROPERTIESTABLE_EDIT_PROPERTY"));
			}
			return button;
		}

	}

	// renders the table header in bold
	private class CalendarTableHeaderCellRenderer
		implements TableCellRenderer
	{

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int column)
		{
			Component component1 = defaultHeaderRenderer.getTableCellRendererComponent(table, value, isSelected,
			                                                                           hasFocus, row, column);
			int fontStyle = Font.BOLD;
			component1.setFont(component1.getFont().deriveFont(fontStyle));

			return component1;
		}
	}

	// the cell renderer for the properties table
	private class PropertyTableCellRenderer
		implements TableCellRenderer
	{

		String text = null;

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value,
		                                               boolean isSelected,
		                                               boolean hasFocus,
		                                               int row,
		                                               int column)
		{
			final String[] cachedStrings = JPEJGanttPropertyEditor.getCachedStrings();

			String cellText = "";
			// A null cell, such as an empty value column cell, is shown as empty text.
			if (value != null) cellText = value.toString();

			JPEPreviewLabel label = new JPEPreviewLabel(cellText);

			label.setOpaque(true);
			label.setBorder((BorderFactory.createEmptyBorder(1, 1, 1, 1)));
			label.setFont(table.getFont());

			if (column == 1) label.setFont(table.getFont().deriveFont(Font.BOLD));

			NePProperty property = getPropertyAt(row);

			// the value column is shown greyed for properties without a setter
			boolean deactivatedValueColumn = column == 1 && propertyHelper.isNoSetPropertyForTable(property);

			if (column == 1 && (property.getName().equals("Sections") || property.getName().equals("RibbonStripes")))
			{
				deactivatedValueColumn = true;
			}
			label.setForeground(!deactivatedValueColumn && !disabled ? table.getForeground() :
				JPEGlobals.NOSETMETHOD_FONT_COLOR);
			label.setBackground(table.getBackground());

			rendering:
			{
				// Only enabled value cells get the preview rendering below; row definitions, node
				// symbols and the other columns use the plain model text.
				if (!disabled &&
					!property.getName().equals("RowDefinitions") &&
					!property.getName().contains("NodeSymbols") && column == 1)
				{
					// Color scheme values return a preview panel instead of the label. Any other
					// value under such a name, such as null, is shown on a green background.
					if (property.getName().indexOf("ColorScheme") != -1)
					{
						if (property.getValue() instanceof JGColorScheme)
							return JPEPropertiesTableHelper.colorSchemeToPanel((JGColorScheme) property.getValue());
						else if (property.getValue() instanceof JGColorScheme[])
							return JPEPropertiesTableHelper.colorSchemesToPanel((JGColorScheme[]) property
								.getValue());
						else
						{
							label.setBackground(Color.green);
							return label;
						}
					}
					// Curve and field styles are previewed by their area style as the background.
					if (property.getValue() instanceof NeCurveStyle)
					{
						label.setBackground(((NeCurveStyle) property.getValue()).getAreaStyle());
						if (cachedStrings == null) break rendering;
					}
					if (property.getValue() instanceof NeFieldStyle)
					{
						label.setBackground(((NeFieldStyle) property.getValue()).getAreaStyle());
						if (cachedStrings == null) break rendering;
					}
					// Colors are shown as the background; line style properties also mark the
					// label so it draws as a line.
					if (property.getValue() instanceof Color)
					{
						label.setBackground((Color) property.getValue());
						if (!propertyHelper.isLineStyleProperty(property)) break rendering;
						label.setIsLineStyle(true);
						if (cachedStrings == null) break rendering;
					}
					// The layer is looked up again in the gantt graph by property name, and its
					// area style is shown.
					if (property.getValue() instanceof NeILayerDefinition)
					{
						label.setBackground(gantt.getGanttGraph().getLayerDefinition(property.getName()).getAreaStyle());
						if (cachedStrings == null) break rendering;
					}
					if (property.getValue() instanceof NeRowDefinition)
					{
						label.setBackground(((NeRowDefinition) property.getValue()).getFieldStyle().getAreaStyle());
						if (cachedStrings == null) break rendering;
					}
					// Booleans return their own renderer component from JPEGlobals, which takes
					// the disabled, greyed and selected states into account.
					if (property.getPropertyClass().getName().equals("boolean"))
					{
						return JPEGlobals.getBooleanTableCellRenderer(row, (Boolean) property.getValue(),
						                                              disabled, deactivatedValueColumn,
						                                              row == selectedRow);
					}
					// A single font is drawn in that font with its name as text; font arrays are
					// turned into a panel by the helper.
					if (property.getName().indexOf("Font") != -1)
					{
						fontLabel:
						{
							if (property.getValue() instanceof Font[])
							{
								label = JPEPropertiesTableHelper.fontsToPanel((Font[]) property.getValue(), label);
								if (cachedStrings == null) break fontLabel;
							}
							if (property.getValue() instanceof Font)
							{
								label.setFont(((Font) property.getValue()));
								label.setText("  " + ((Font) property.getValue()).getFontName());
							}
						}
						JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
						                       row == selectedRow);
						if (cachedStrings == null) break rendering;
					}
					// Counts grids over the gantt's section line grids. For example, two sections
					// with 3 and 4 grids give 7. A single JGVertLineGrids value counts only index
					// 0.
					if (property.getValue() instanceof JGVertLineGrids ||
						property.getValue() instanceof JGVertLineGrids[])
					{
						int gridDefinitionCount = 0;
						int gridDefinitionsSize = property.getValue() instanceof JGVertLineGrids ? 1 : gantt
							.getSectionVertLineGridsEx().length;
						for (int index = 0; index < gridDefinitionsSize; index++)
						{
							gridDefinitionCount += gantt.getSectionVertLineGridsEx(index).getGridCount();
							if (cachedStrings != null) break;
						}
						label.setText("   " + JPEGlobals.numberofObjects(gridDefinitionCount, "VertLineGrid"));
						JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
						                       row == selectedRow);
						if (cachedStrings == null) break rendering;
					}
					// The text always starts with the built-in "1 GanttDateLine". For example, 3
					// extra lines add " + " followed by the count text for 3 DateLine objects.
					if (property.getValue() instanceof NeDateLine[])
					{
						int dateLinesCount = gantt.getDateLines().length;
						String text = "  1 GanttDateLine";
						if (dateLinesCount > 0)
						{
							text += " + " + JPEGlobals.numberofObjects(dateLinesCount, "DateLine");
						}
						label.setText(text);

						JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
						                       row == selectedRow);
						if (cachedStrings == null) break rendering;
					}
					// Default case: bold text computed from the property itself with the editor's
					// date format, not the model text, so values that fillTable left empty still
					// show.
					label.setFont(label.getFont().deriveFont(Font.BOLD));
					label.setText("  " + JPEPropertiesTableHelper.propertyValueToTableString(gantt, property, editor
						.getDateFormatString()));
					JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
					                       row == selectedRow);
					if (cachedStrings != null) JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
					                                                  row == selectedRow);
				}
				else
				{
					// Name and source code cells, and disabled value cells, keep the model text
					// and only get the row colours.
					JPEGlobals.setRowColor(row, label, disabled, deactivatedValueColumn,
					                       row == selectedRow);
				}
			}
			int columnIndex = table.convertColumnIndexToModel(column);

			return label;
		}
	}

	// inner class for the table model
	private class PropertyModel
		extends DefaultTableModel
	{
		private PropertyModel(int size)
		{
			super(size, JPEPropertiesTable.this.columnNames.length);
		}

		public String getColumnName(int col)
		{
			return JPEPropertiesTable.this.columnNames[col];
		}

		/**
		 * Only the name column is read-only. The value, edit and source code columns must report
		 * editable so clicks reach their editors; the code text field itself blocks changes.
		 */
		public boolean isCellEditable(int row, int col)
		{
			if (col == 0)
				return false;
			else
				return true;
		}

	}

}
