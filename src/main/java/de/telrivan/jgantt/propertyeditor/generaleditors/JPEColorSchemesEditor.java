/*
 * Edits a property whose value is an array of JGColorScheme, one scheme per table row, each
 * labelled "Section" plus its row index. loadProperty reads the array, keeps a copy for
 * revertChanges, fills the table and adds a help panel. getEditDialog picks a sub-editor from the
 * property name and then from the value's type. setEditDialogValue stores a result back only for
 * "TimeScaleSectionColorSchemes". applyChanges writes the array back to the property.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTable;

/**
 * This Editor may be used for editing JGColorScheme[]-Objects.
 * 
 */
public class JPEColorSchemesEditor extends JPEArrayEditorAbstractBase {

    String[] columnNames2 = null;
    /**
     * Defaults for the two-argument constructor; the three-argument constructor sets these to 3
     * and 4.
     */
    protected int valueColumn = 5;
    protected int editColumn2 = 6;
    int selectedRow = -1;
    int selectedColumn = -1;
    Cursor defaultCursor = Cursor.getDefaultCursor();
    /**
     * Set once in loadProperty and left at 0 when the property's class name is not
     * "JGColorScheme[]".
     */
    int schemeCount;

    /**
     * Holds the array object returned by property.getValue(), not a copy made here, so element
     * edits change that array directly.
     */
    JGColorScheme[] schemes = null;
    /**
     * Element copies made at load time; revertChanges copies their values back into the schemes
     * entries.
     */
    JGColorScheme[] schemesBackup = null;
    JGColorScheme selectedScheme = null;
    String selectedName = null;

    /**
     * Set to true only by the three-argument constructor.
     */
    boolean noCustomDefinitions = false;

    // the edited property
    NePProperty property;

    /**
     * Default layout: name, preview and edit columns are all editable.
     */
    public JPEColorSchemesEditor(
            JPEJGanttPropertyEditor parentPropertyEditor,
            NePProperty param) {
        super(parentPropertyEditor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.HORLINE_GRIDS);

        columnNames = new String[]{resourceBundle.getString("JPE_NAME_OR_NO"),
            resourceBundle.getString("JPE_PROPERTIESTABLE_VALUE"), "E", ""};
        editableColumns = new int[]{nameColumn, previewColumn, editColumn};

        loadProperty(param);
    }

    /**
     * Time-scale variant: uses the WITHOUT_CD layout, shifts the value and second edit columns to
     * 3 and 4, and leaves the name column read-only.
     */
    public JPEColorSchemesEditor(
            JPEJGanttPropertyEditor parentPropertyEditor,
            NePProperty param,
            boolean inTimeScale) {
        super(parentPropertyEditor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.WITHOUT_CD );
        this.noCustomDefinitions = true;
        valueColumn = 3;
        editColumn2 = 4;
        this.columnNames = new String[]{resourceBundle.getString("JPE_NAME_OR_NO"),
            resourceBundle.getString("JPE_PROPERTIESTABLE_VALUE"), "E", ""};
        editableColumns = new int[]{previewColumn, editColumn};
        loadProperty(param);
    }

    /**
     * Part of constructor that is the same for all Dialog-Creation-cases.
     * 
     * @param property
     *            the edited property
     */
    private void loadProperty(NePProperty property) {
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        this.property = property;

        // The null check box is ticked exactly when the property currently holds no value.
        nullCheckBox.setSelected(property.getValue() == null);
        // Only an exact class name of "JGColorScheme[]" loads anything; otherwise schemes stays
        // null, the table shows no scheme rows, and applyChanges writes nothing.
        if (property.getClassName().equals("JGColorScheme[]")) {
            if (property.getValue() == null) {
                // A null value becomes empty arrays, so the fillTable and revertChanges loops run
                // zero times instead of failing.
                schemes = new JGColorScheme[0];
                this.schemesBackup = new JGColorScheme[0];
            } else {
                this.schemes = (JGColorScheme[]) property.getValue();
                this.schemesBackup = JPEGlobals.createCopyOfArrayOf(schemes);
            }
            this.schemeCount = schemes.length;
        }
        // Runs after the constructor has already set columnNames and editableColumns.
        configureTableHeader();

        setTitle(property.getName());
        editToolTip = "Edit Value";

        // --- fill Table
        fillTable();

        // help for the edited property
        JPEHelpPanel helpPanel = new JPEHelpPanel(propertyEditor.getOrigJGantt().getPersistenceManager().getDocPath(), property);
        // The help text comes from the documentation path of the original gantt's persistence
        // manager, for this property.
        bottomPanel.add(helpPanel);

    }

    /**
     * (re)fill the table
     */
    @Override
    public final void fillTable() {
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        // The loop below continues from currentRow as the base method leaves it.
        super.fillTable();

        if (schemes != null) {
            for (JGColorScheme scheme : schemes) {
                tableModel.setValueAt(scheme, currentRow, previewColumn);
                tableModel.setValueAt("", currentRow, editColumn);
                // The label uses the row index; for example, a scheme written to row 2 gets
                // "Section2".
                tableModel.setValueAt("Section" + currentRow, currentRow, nameColumn);
                currentRow++;
            }
        }
        // Widths in pixels for the first three columns: 200, 280 and 23.
        setColumnWidth(0, 200);
        setColumnWidth(1, 280);
        setColumnWidth(2, 23);

        // A new ValueColEditor is installed on every refill; the column is looked up by its header
        // text.
        upperTable.getColumn(columnNames[previewColumn]).setCellEditor(
                new ValueColEditor(upperTable, new JCheckBox(), 1));
    }

    @Override
    public void applyChanges() {
        // Writes the whole array back; when nothing was loaded, the property is left unchanged.
        if (schemes != null) {
            this.property.setValue(schemes);
        }
    }

    @Override
    public void revertChanges() {
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        // Restores by copying the backup values into the existing scheme objects rather than
        // replacing them, so every holder of these objects sees the restored colors. The loop is
        // bounded by the backup's length.
        for (int i = 0; i < schemesBackup.length; i++) {
            copyScheme(schemesBackup[i], schemes[i]);
        }
    }

    /**
     * Copies the colors and the name of inSource into dest
     * 
     * @param inSource
     * @param dest
     */
    private void copyScheme(JGColorScheme inSource, JGColorScheme dest) {

        // Copies the fields one by one, including the name; dest keeps its identity.
        dest.setAlternateColor(inSource.getAlternateColor());
        dest.setAlternateTextColor(inSource.getAlternateTextColor());
        dest.setLineColor(inSource.getLineColor());
        dest.setMainColor(inSource.getMainColor());
        dest.setName(inSource.getName());
        dest.setShadedAlternateColor(inSource.getShadedAlternateColor());
        dest.setShadedAlternateTextColor(inSource.getShadedAlternateTextColor());
        dest.setShadedColor(inSource.getShadedColor());
        dest.setShadedTextColor(inSource.getShadedTextColor());
        dest.setTextColor(inSource.getTextColor());
    }

    /**
     * Returns size of this Editor (the number of schemes)
     * 
     * @return size of this Editor
     */
    @Override
    public int getNoOfObjects() {
        // Fixed at load time; it does not follow later changes to the array.
        return this.schemeCount;
    }

    @Override
    public JDialog getCopyDialog(String attributeName) {
        // Copying is not supported here, so this always returns null.
        return null;
    }

    @Override
    public Object getCurrentObject(String attributeName) {
        // Ignores attributeName: reads the preview cell of editedRow, which fillTable filled with
        // the scheme object itself.
        Object parameter =
                tableModel.getValueAt(editedRow, previewColumn);
        if (this.schemes != null) {
            JGColorScheme preview = (JGColorScheme) parameter;
            return preview;
        }
        return null;
    }

    @Override
    public void removeObject(Object o) {
        // no operation here
    }

    /*
     * This method is used for opening an Editor-Dialog for an given Object.
     *
     */
    @Override
    public JDialog getEditDialog(String attributeName,
            Object toEdit) {
        // The branches are checked in order, so a name containing "NodeDates" wins over the later
        // cases. Only the exact name "NodeDates" uses the node set; any other name containing it
        // uses the group node set. The offered choices are that set's Date-typed attribute names.
        if ( property.getName().contains( "NodeDates" ) ) {
            NeIAppData appDataInterface = propertyEditor.getJGantt().getAppData();
            NeIEntitySet nodeSet = null;
            Object nodeSetofAppData = null;
            if ( property.getName().equals( "NodeDates" ) ) {
                nodeSet = appDataInterface.getEntitySet(
                        propertyEditor.getJGantt().getNodeSetName() );
            } else {
                nodeSet = appDataInterface.getEntitySet(
                        propertyEditor.getJGantt().getGroupNodeSetName() );
            }


            ArrayList<String> attributeNames = JPEGlobals.getAppDataAttributeNamesOfClass(nodeSet, Date.class);

            return new JPEFixedStringArrayEditor(propertyEditor,
                    toEdit, // currently edited object
                    attributeNames);
        } else if (JPEPropertyHelper.isGroupBy(property)) {
            // Group-by properties choose from the String-typed node attributes.
            return new JPEFixedStringArrayEditor(propertyEditor,
                    toEdit, // currently edited object
                    getStringAttributeNames());

        } else if (property.getName().equals("TableColumns")) {
            // "TableColumns" chooses from all application-data attribute names.
            return new JPEFixedStringArrayEditor(propertyEditor,
                    toEdit, // currently edited object
                    JPEGlobals.getAllAppDataAttributeNames((NeAppData) gantt.getAppData()));

        } else if (NePEnumTypes.isEnumProperty(property.getName())) {
            // Enum properties choose from the type list looked up by the property name.
            String list = NePEnumTypes.getEnumType(property.getName());

            return new JPEFixedStringArrayEditor(propertyEditor,
                    toEdit, // currently edited object
                    list);

        } else if (property.getName().equals("TimeScaleSectionTypes")) {
            // "TimeScaleSectionTypes" chooses from the time-scale types, with false as the
            // argument.
            return new JPEFixedStringArrayEditor(propertyEditor,
                    toEdit, // currently edited object
                    JPEGlobals.getTimeScaleTypes(false));
        } else {
            // Otherwise the editor follows the value's runtime type. Strings are first converted
            // from table form.
            if (toEdit instanceof String) {
                return new JPEToStringEditor(propertyEditor, JPEPropertiesTableHelper.tableStringToString((String) toEdit));
            } else if (toEdit instanceof JGColorScheme) {
                // attributeName is passed as the scheme name; JPEColorSchemeEditor uses it as the
                // title when it is non-empty.
                return new JPEColorSchemeEditor(propertyEditor, (JGColorScheme) toEdit, attributeName);
            } else if (toEdit instanceof Font) {
                Font font = (Font) toEdit;
                JPEFontDialog fontDialog = new JPEFontDialog(propertyEditor, font, true);
                return fontDialog;
            } else {
                return new JPEToStringEditor(propertyEditor, toEdit);
            }

        }
        
    }

    @Override
    public void setEditDialogValue(JDialog dialog, String row, Object value) {
        // The dialog's result is stored only for this property name, at editedRow. For any other
        // name the value is dropped.
        if (this.property.getName().equals("TimeScaleSectionColorSchemes")) {
            this.schemes[editedRow] = (JGColorScheme) value;
        }
    }

    /**
     * Handles Editing of arbitrary elements. This can be inherited and
     * overwritten for custom need of using.
     */
    public class ValueColEditor extends DefaultCellEditor {

        JComboBox comboBox;
        Boolean value = false;
        JSlider slider;

        public ValueColEditor(JTable smallTable, JCheckBox checkBox,
                int scale) {
            super(checkBox);

        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, final int row,
                final int column) {

            return null;

        }

        /**
         * Give actual selected value back to the Editor;
         * 
         * @return Object to be set in table
         */
        @Override
        public Object getCellEditorValue() {
            // Returns the Boolean field, which starts as false.
            return value;
        }

        @Override
        protected void fireEditingStopped() {
            // The table is rebuilt before the superclass notifies its listeners that editing
            // stopped.
            fillTable();
            super.fireEditingStopped();
        }
    }

    public Object getTableText(int row, int col) {
        // Returns the raw cell object, which for the preview column is a JGColorScheme rather than
        // text.
        return tableModel.getValueAt(row, col);
    }

    /**
     * Returns the names of the node attributes of type String.
     */
    private ArrayList<String> getStringAttributeNames() {
        NeIAppData appData = gantt.getAppData();
        // Looks in the node set, not the group node set, for the String-typed attribute names.
        NeIEntitySet curSet = appData.getEntitySet(gantt.getNodeSetName());

        return JPEGlobals.getAppDataAttributeNamesOfClass(curSet, java.lang.String.class);
    }

}
