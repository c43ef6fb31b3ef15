/*
 * Opens a modal table editor for one array-like property: double, float, int, long, Font and
 * String arrays, a comma-separated group-by string, a Dimension or a Point. loadProperty copies
 * the property value into one working array and records row labels and an entry limit. fillTable
 * turns that array into rows, and the per-row cell editors, edit dialogs, removeObject and
 * CopyDialog all change the working arrays in place. applyChanges then writes the first non-null
 * array back into the property. Every method reads editedRow, currentRow and objectCount from the
 * shared state, so objectCount has to be kept equal to the active array's length.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Special editor for array properties.
 */
public class JPEArrayEditor extends JPEArrayEditorAbstractBase{
    
    /**
     * Index of the last, blank-titled column, which fillRow sets to an empty string; the
     * constructor without copy and delete columns moves it to 3 because that table has only four
     * columns.
     */
    protected int hiddenColumn = 5;
    protected int spareColumn = 6;
    
    /**
     * Value arrays filled by loadProperty according to the property class. The other methods test
     * them in the fixed order double, float, int, long, fonts, strings and act on the first
     * non-null one, so only one of them should be set.
     */
    NePProperty property;
    /**
     * rowLabels gives the name column a text per row. maxEntries stays -1 unless a fixed-size
     * property sets it, and an array length never equals -1, so CopyDialog then applies no limit.
     */
    String [] rowLabels = null;
    int maxEntries = -1;
    int rowLabelCount = -1;
    
    /**
     * Row count shown in the table; every insert and remove resets it to the new array length.
     */
    int objectCount;
    double [] doubleValues = null;
    float [] floatValues = null;
    int [] intValues = null;
    long [] longValues = null;
    String [] stringValues = null;
    
    /**
     * fonts is the working copy that gets edited; originalFonts keeps the loaded entries so
     * revertChanges can copy them back.
     */
    Font[] fonts = null;
    Font[] originalFonts = null;
    
    
    //defaultAttribute is used for group by properties. It contains the default
    //attribute used when a new entry is created
    String defaultAttribute = null;
    
    //if noCopyDelete is true, no widths are set for the copy and delete columns
    boolean noCopyDelete = false;


    /**
     * Builds the full layout: copy and delete columns at the front, then name, value, edit and a
     * blank column, with copy, delete, value and edit editable.
     */
    public JPEArrayEditor(JPEJGanttPropertyEditor propertyEditor, NePProperty property){
        super(propertyEditor,ArrayEAB_Enum.WITH_CD);
        columnNames = new String[]{"C","D",
                                    resourceBundle.getString("JPE_NAME_OR_NO"),
                                    resourceBundle.getString("JPE_PROPERTIESTABLE_VALUE"),
                                    "E",""};
        editableColumns = new int[]{copyColumn,deleteColumn,previewColumn,editColumn};
        loadProperty(property);
    }

    /**
     * Builds the layout without copy and delete columns and always sets noCopyDelete to true,
     * whatever the flag passed in.
     */
    public JPEArrayEditor(JPEJGanttPropertyEditor propertyEditor, NePProperty property, boolean noCopyDelete){
        super(propertyEditor,ArrayEAB_Enum.WITHOUT_CD);
        this.noCopyDelete = true;
        hiddenColumn = 3;
        spareColumn = 4;
        columnNames = new String[]{
                                    resourceBundle.getString("JPE_NAME_OR_NO"),
                                    resourceBundle.getString("JPE_PROPERTIESTABLE_VALUE"),
                                    "E",""};
        editableColumns = new int[]{previewColumn,editColumn};
        loadProperty(property);
    }
    
    /**
     * Picks the working array from the property class name, and for some property names adds row
     * labels and an entry limit. It then builds the header, title, rows and help panel, so it must
     * run after columnNames and editableColumns are set.
     */
    private void loadProperty(NePProperty property){

        // whether only the first matching type block is applied depends on the dialog components
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        this.property = property;
        // Pre-ticks the null check box when the property has no value; applyChanges then stores
        // null.
        nullCheckBox.setSelected(property.getValue() == null);

        load: {
        if(property.getClassName().equals("double[]")){
            if(property.getValue()==null){
                doubleValues = new double[0];
                if (conComps == null)
                {
                    doubleValues = (double[])property.getValue();
                }
            }else{
                doubleValues = (double[])property.getValue();
            }
            // Column widths are labelled with the gantt's table column names, so each width row
            // shows the column it belongs to.
            if(property.getName().equals("TableColumnWidths")){
                rowLabels = gantt.getTableColumns();
            }
            objectCount = doubleValues.length;
            if (conComps != null)
            {
                break load;
            }
        }
        if(property.getClassName().equals("float[]")){
            if(property.getValue()==null){
                floatValues = new float[0];
                if (conComps == null)
                {
                    floatValues = (float[])property.getValue();
                }
            }else{
                floatValues = (float[])property.getValue();
            }
            objectCount = floatValues.length;
            if (conComps != null)
            {
                break load;
            }
        }
        if (property.getClassName().equals("int[]")) {
            if (property.getValue() == null) {
                intValues = new int[0];
                if (conComps == null)
                {
                    intValues = (int[])property.getValue();
                }
            } else {
                intValues = (int[]) property.getValue();
            }
            objectCount = intValues.length;
            if (conComps != null)
            {
                break load;
            }
        }
        if(property.getClassName().equals("long[]")){
            if(property.getValue()==null){
                longValues = new long[0];
                if (conComps == null)
                {
                    longValues = (long[])property.getValue();
                }
            }else{
                longValues = (long[]) property.getValue();

            }
            objectCount = longValues.length;
            if (conComps != null)
            {
                break load;
            }
        }
        if(property.getClassName().equals("Font[]")){
            if(property.getValue()==null){
                originalFonts = new Font[0];
                if (conComps == null)
                {
                    originalFonts = (Font[])property.getValue();                    
                }
            }else{
                originalFonts = (Font[])property.getValue();
                
            }
            // Copies the font references into a separate array, so replacing an entry in fonts
            // leaves originalFonts as loaded.
            fonts = new Font[originalFonts.length];
            System.arraycopy(originalFonts,0,fonts,0,originalFonts.length);
            objectCount = fonts.length;
            if (conComps != null)
            {
                break load;
            }
        }
        // Group-by properties store a comma-separated string instead of an array. For example
        // "Name, Type" is split and trimmed into {"Name","Type"}. defaultAttribute takes the first
        // String attribute of the node set and is later used by CopyDialog for new entries.
        if (JPEPropertyHelper.isGroupBy(property)) {
        	ArrayList<String> tmp = JPEGlobals.getAppDataAttributeNamesOfClass(
        			gantt.getAppData().getEntitySet(gantt.getNodeSetName()),
        			String.class);
        	defaultAttribute = tmp.get(0);
            split: {
                // A null group-by value gives an empty list and skips tokenizing.
                if (property.getValue() == null) {
                    stringValues = new String[0];
                    if (conComps != null)
                    {
                        break split;
                    }
                }
                ArrayList<String> res  = new ArrayList<String> ();
                StringTokenizer st = new StringTokenizer((String)property.getValue(),",");
                while (st.hasMoreElements()){
                	res.add(st.nextToken().trim());
                	if (conComps == null)
                	{
                		break; // break loop
                	}
                }
                stringValues = res.toArray(new String[0]);
            }
            objectCount = stringValues.length;
            if (conComps != null)
            {
                break load;
            }
        }
        // String arrays are loaded as they are; node-date and info-window properties also get
        // fixed row labels and a cap on the entry count.
        if(property.getClassName().equals("String[]")){
            if(property.getValue()==null){
                stringValues = new String[0];                
                if (conComps == null)
                {
                    stringValues = (String[])property.getValue();          
                }
            }else{
                stringValues = (String[]) property.getValue();
                
            }
            
            objectCount = stringValues.length;
            if(property.getName().contains("NodeDates")){
                rowLabels = new String[]{"Early start","Early end","Late start",
                                            "Late End"};
                // Four entries at most, one for each date label, so CopyDialog refuses a fifth.
                maxEntries = 4;
                if (conComps != null)
                {
                    break load;
                }
            }
            if(property.getName().contains("InfoWindowTexts")){
                rowLabels = new String[]{"Move layer","Move node","Copy Node",
                                            "Resize Layer","Resize Node",
                                            "Start date","End date","Duration",
                                            "Create Node","Create Link",
                                            "Link type",
                                            "Invalid",
                                            "Change Predecessor",
                                            "Change Successor",
                                            "Group","","","","",""};
                // The label array holds 15 named entries and 5 blank ones, 20 in all, matching
                // both the count and the limit.
                rowLabelCount = 20;
                maxEntries = 20;
                if (conComps != null)
                {
                    break load;
                }
            }
            
        }
        // A Dimension is edited as two ints labelled Width and Height, and a null value starts as
        // 0,0; applyChanges rebuilds a Dimension from intValues[0] and intValues[1].
        if(property.getClassName().equals("Dimension")){
            intValues = new int[2];
            objectCount = 2;
            rowLabelCount = 2;
            maxEntries = 2;
            rowLabels = new String[]{"Width","Height"};
            Dimension value = ((Dimension)property.getValue());
            if(value!=null){
                intValues[0] = value.width;
                intValues[1] = value.height;
                if (conComps == null)
                {
                    intValues[0] = 0;
                    intValues[1] = 0;
                }
            }else{
                intValues[0] = 0;
                intValues[1] = 0;
            }
            if (conComps != null)
            {
                break load;
            }
        }
        // A Point is edited the same way as two ints labelled x and y.
        if(property.getClassName().equals("Point")){
            intValues = new int[2];
            objectCount = 2;
            rowLabelCount = 2;
            maxEntries = 2;
            rowLabels = new String[]{"x","y"};
            Point value = ((Point)property.getValue());
            if(value!=null){
                intValues[0] = value.x;
                intValues[1] = value.y;
                if (conComps == null)
                {
                    intValues[0] = 0;
                    intValues[1] = 0;
                }
            }else{
                intValues[0] = 0;
                intValues[1] = 0;
            }
        }
        }

        // Runs after the data is loaded, because fillTable reads the arrays and rowLabels set
        // above.
        configureTableHeader();

        this.setTitle(property.getName());
        editToolTip = "Edit Value";
        fillTable();

        // Adds the help panel for this property, built from the persistence manager's document
        // path.
        bottomPanel.add(new JPEHelpPanel(propertyEditor.getOrigJGantt()
				.getPersistenceManager().getDocPath(), property));

    }

    @Override
    public final void fillTable(){
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        super.fillTable();

        fill: {
        // Each loop below goes through every element only when conComps is non-null; with null it
        // stops after the first element.
        if(doubleValues!=null){
            for(double d:doubleValues){
                tableModel.setValueAt(d,currentRow,previewColumn);
                fillRow();
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            if (conComps != null)
            {
                break fill;
            }
        }

        if(floatValues!=null){
            for(float d:floatValues){
                tableModel.setValueAt(d,currentRow,previewColumn);
                fillRow();
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            if (conComps != null)
            {
                break fill;
            }
        }
        
        if (intValues != null) {
            
            // Enum-valued ints are shown as their names; getCurrentObject converts the name back
            // to an int for the edit dialog.
            if(NePEnumTypes.isEnumProperty(property.getName())){
                    String enumType = NePEnumTypes.getEnumType(property.getName());
                    
                for (int i : intValues) {
                    tableModel.setValueAt(NePEnumTypes.getStringForValue(i, enumType),currentRow,previewColumn);
                    fillRow();
                    if (conComps == null)
                    {
                        break; // break loop
                    }
                    
                }

                if (conComps != null)
                {
                    break fill;
                }

            }
            
            for (int i : intValues) {
                tableModel.setValueAt(i,currentRow,previewColumn);
                fillRow();
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            if (conComps != null)
            {
                break fill;
            }
        }
        
        if (longValues != null) {
            for (long l : longValues) {
                tableModel.setValueAt(l, currentRow, previewColumn);
                fillRow();
                if (conComps == null)
                {
                    break; // break loop
                }
            }

            if (conComps != null)
            {
                break fill;
            }
        }
        
        // Font rows do not go through fillRow and are named by row index, for example "Section0"
        // and "Section1".
        if (fonts != null) {
            for (Font font : fonts) {
                tableModel.setValueAt(font, currentRow, previewColumn);
                tableModel.setValueAt("", currentRow, editColumn);
                tableModel.setValueAt("", currentRow, hiddenColumn);
                tableModel.setValueAt("Section" + currentRow, currentRow, nameColumn);
                currentRow++;
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            if (conComps != null)
            {
                break fill;
            }
        }
        
        if(stringValues != null) {
            for(String st : stringValues) {
                // Strings are converted to their table form for display; getEditDialog passes the
                // cell through tableStringToString before editing.
                st = JPEPropertiesTableHelper.stringToTableString(st);
                tableModel.setValueAt(st, currentRow, previewColumn);
                fillRow();
                if (conComps == null)
                {
                    break; // break loop
                }
            }

        }
        }
        

        // Copy and delete widths are only set when those columns exist, because their indices
        // would otherwise point at other columns.
        if(noCopyDelete == false){
            this.setColumnWidth(copyColumn, 23);
            this.setColumnWidth(deleteColumn, 23);
        }
        this.setColumnWidth(nameColumn, 200);
        this.setColumnWidth(previewColumn, 200);
        this.setColumnWidth(editColumn, 23);

        // Installs a new ValueColEditor on the value column each time, because fillTable runs
        // again after every finished edit.
        this.upperTable.getColumn(columnNames[previewColumn]).setCellEditor(new ValueColEditor(upperTable, new JCheckBox(), 1));
    }

    /**
     * Fills the name, edit and blank cells of the current row and advances currentRow. With
     * rowLabels the name is rowLabels[currentRow], so the label array must be at least as long as
     * the row count; without labels the name is the row number.
     */
    private void fillRow() {
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        if(rowLabels!=null){
            tableModel.setValueAt(rowLabels[currentRow],currentRow,nameColumn);
            if (conComps == null)
            {
                tableModel.setValueAt(currentRow,currentRow,nameColumn);
            }
        }else{
            tableModel.setValueAt(currentRow,currentRow,nameColumn);
        }
        

        tableModel.setValueAt("",currentRow,editColumn);
        tableModel.setValueAt("",currentRow,hiddenColumn);
        currentRow++;
    }

    @Override
    public void applyChanges() {
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        if(nullCheckBox.isSelected()){
            property.setValue(null);
            if (conComps != null)
            {
                return;
            }
        }
		
        //setup the Dimension
        if(property.getClassName().equals("Dimension")){
            property.setValue(new Dimension(intValues[0],intValues[1]));
            if (conComps != null)
            {
                return;
            }
        }
        //setup the Point
        if(property.getValue() instanceof Point){
            property.setValue(new Point(intValues[0],intValues[1]));
            if (conComps != null)
            {
                return;
            }
        }


        //setup the Arrays

        if(doubleValues!=null){
            property.setValue(doubleValues);
            if (conComps != null)
            {
                return;
            }
        }

        if(floatValues!=null){
            property.setValue(floatValues);
            if (conComps != null)
            {
                return;
            }
        }

        if(intValues!=null){
            property.setValue(intValues);
            if (conComps != null)
            {
                return;
            }
        }

        if(longValues!=null){
            property.setValue(longValues);
            if (conComps != null)
            {
                return;
            }
        }

        if(fonts!=null){
            property.setValue(fonts);
            if (conComps != null)
            {
                return;
            }
        }
        
        if(stringValues!=null){
            // Group-by entries are joined with ", ", so {"Name","Type"} becomes "Name, Type",
            // which loadProperty splits and trims back into the same list.
            if (JPEPropertyHelper.isGroupBy(property)) {
                String newPropertyString = "";
                boolean first = true;
                for (String s : stringValues) {
                    if (first) {
                        newPropertyString += s;
                        first = false;
                        if (conComps != null)
                        {
                            continue;
                        }
                    }
                    newPropertyString += ", " + s;
                    if (conComps == null)
                    {
                        break; // break loop
                    }
                }
                property.setValue(newPropertyString);
                if (conComps != null)
                {
                    return;
                }
            }
            property.setValue(stringValues);
            if (conComps != null)
            {
                return;
            }
        }
        // Reached when no working array is set, which stores null.
        property.setValue(null);
    }

    @Override
    public void revertChanges() {
        if(fonts!=null){
            System.arraycopy(originalFonts, 0, fonts, 0, fonts.length);
        }
    }

    @Override
    public int getNoOfObjects() {
        return objectCount;
    }

    @Override
    public JDialog getCopyDialog(String name) {
        return new CopyDialog(name);
    }

    /**
     * Reads the value cell of editedRow and casts it to the wrapper type of the active array, so
     * the table cell must still hold that type. For enum properties the shown name is mapped back
     * to its int value.
     */
    @Override
    public Object getCurrentObject(String name) {
        Object result;
        result = tableModel.getValueAt(this.editedRow,previewColumn);
        if(doubleValues!=null)return (Double)result;
        if(floatValues!=null)return (Float)result;
        if (NePEnumTypes.isEnumProperty(property.getName()) && intValues != null) {
            return new Integer(NePEnumTypes.getInt((String)result, NePEnumTypes.getEnumType(property.getName())));
        }
        if(intValues!=null)return (Integer)result;
        if(longValues!=null)return (Long)result;
        if(stringValues!=null)return (String)result;
        if(fonts!=null)return (Font)result;
        
        return null;
    }

    @Override
    public void removeObject(Object obj){
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        if(doubleValues!=null){
            double [] temp = new double[doubleValues.length-1];
            objectCount = doubleValues.length;
            for(int x=0;x<editedRow;x++){
                temp[x] = doubleValues[x];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            for(int x=editedRow;x<objectCount-1;x++){
                temp[x] = doubleValues[x+1];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            doubleValues = temp;
            objectCount = doubleValues.length;
            if (conComps != null)
            {
                return;
            }
        }
        if(floatValues!=null){
            float [] temp = new float[floatValues.length-1];
            objectCount = floatValues.length;
            for(int x=0;x<editedRow;x++){
                temp[x] = floatValues[x];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            for(int x=editedRow;x<objectCount-1;x++){
                temp[x] = floatValues[x+1];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            floatValues = temp;
            objectCount = floatValues.length;
            if (conComps != null)
            {
                return;
            }
        }
        
        if (intValues != null) {
            int[] intTemp = new int[intValues.length - 1];
            objectCount = intValues.length;
            for (int x = 0; x < editedRow; x++) {
                intTemp[x] = intValues[x];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            for (int x = editedRow; x < objectCount - 1; x++) {
                intTemp[x] = intValues[x + 1];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            intValues = intTemp;
            objectCount = intValues.length;
            if (conComps != null)
            {
                return;
            }
        }
        

        if (longValues != null) {
            long[] longTemp = new long[longValues.length - 1];
            objectCount = longValues.length;
            for (int x = 0; x < editedRow; x++) {
                longTemp[x] = longValues[x];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            for (int x = editedRow; x < objectCount - 1; x++) {
                longTemp[x] = longValues[x + 1];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            longValues = longTemp;
            objectCount = longValues.length;
            if (conComps != null)
            {
                return;
            }
        }

        if(stringValues!=null){
            String[] temp = new String[stringValues.length-1];
            objectCount = stringValues.length;
            
            for(int x=0;x<editedRow;x++){
                temp[x] = stringValues[x];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            for(int x=editedRow;x<objectCount-1;x++){
                temp[x] = stringValues[x+1];
                if (conComps == null)
                {
                    break; // break loop
                }
            }
            
            stringValues = temp;
            objectCount = stringValues.length;
            return;
        }
    }

    @Override
    public JDialog getEditDialog(String name, Object currentValue) {

        if(property.getName().contains("NodeDates")){
            NeIAppData appData = propertyEditor.getJGantt().getAppData();
            NeIEntitySet nodeDates = null;
            if(property.getName().equals("NodeDates")){
                nodeDates = appData.getEntitySet(propertyEditor.getJGantt().getNodeSetName());
            }else{
                nodeDates = appData.getEntitySet(propertyEditor.getJGantt().getGroupNodeSetName());
            }

            ArrayList<String> choices = JPEGlobals.getAppDataAttributeNamesOfClass(nodeDates, Date.class);

            return new JPEFixedStringArrayEditor(propertyEditor, currentValue, choices);
        } else if (JPEPropertyHelper.isGroupBy(property)) {
        	return new JPEFixedStringArrayEditor(propertyEditor, currentValue, getGroupByChoices());
        } else if (property.getName().equals("TableColumns")){
        	return new JPEFixedStringArrayEditor(propertyEditor, currentValue, JPEGlobals.getAllAppDataAttributeNames((NeAppData) gantt.getAppData()));
        } else if (NePEnumTypes.isEnumProperty(property.getName())) {
            return new JPEFixedStringArrayEditor(propertyEditor, currentValue, NePEnumTypes.getEnumType(property.getName()));
        } else if (property.getName().equals("TimeScaleSectionTypes")) {
            return new JPEFixedStringArrayEditor(propertyEditor, currentValue, JPEGlobals.getTimeScaleTypes(false));
        }

        if(currentValue instanceof String){
            // Strings are converted from the table form back to the stored form before they are
            // edited.
            return new JPEToStringEditor(propertyEditor, JPEPropertiesTableHelper.tableStringToString((String)currentValue));
        }else if(currentValue instanceof Font){
            return new JPEFontDialog(propertyEditor, (Font) currentValue, true);
        }else return new JPEToStringEditor(propertyEditor, currentValue);
    }

    @Override
    public void setEditDialogValue(JDialog dialog, String name, Object currentValue){
        NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

        if (currentValue instanceof Double) {
            doubleValues[editedRow] = (Double) ((JPEToStringEditor) dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if (currentValue instanceof Float) {
            floatValues[editedRow] = (Float) ((JPEToStringEditor) dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if(currentValue instanceof Integer){
            // Enum ints come from a fixed-choice editor as an int; other ints come from the text
            // editor.
            if (dialog instanceof JPEFixedStringArrayEditor) {
                intValues[editedRow] = new Integer(((JPEFixedStringArrayEditor) dialog).getIntValue());
                if (conComps != null)
                {
                    return;
                }
            }
            intValues[editedRow] = (Integer)((JPEToStringEditor)dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if(currentValue instanceof Long){
            longValues[editedRow] = (Long)((JPEToStringEditor)dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if (JPEPropertyHelper.isGroupBy(property) || property.getName().equals("TableColumns")) {
            stringValues[editedRow] = (String) ((JPEFixedStringArrayEditor) dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if (property.getName().equals("TimeScaleSectionTypes") || property.getName().contains("NodeDates")) {
            stringValues[editedRow] = (String) ((JPEFixedStringArrayEditor) dialog).getValue();
            if (conComps != null)
            {
                return;
            }
        }
        if (property.getName().equals("TimeScaleSectionFonts")) {
            fonts[editedRow] = ((JPEFontDialog) dialog).getFont();
            if (conComps != null)
            {
                return;
            }
        }

        // Fallback for plain string arrays edited with the text editor.
        stringValues[editedRow] = (String) ((JPEToStringEditor) dialog).getValue();
    }

    /**
     * Reads one cell of the table as it is shown.
     */
    public Object getTableText(int row, int column) {
        return tableModel.getValueAt(row, column);
    }

    /**
     * Offers the String attributes of the node set. When exactly one group-by entry exists, each
     * attribute is also offered with a leading "-".
     */
    private ArrayList<String> getGroupByChoices() {
        ArrayList<String> choices = JPEGlobals.getAppDataAttributeNamesOfClass(gantt.getAppData().getEntitySet(gantt.getNodeSetName()), String.class);
        // is there only one attribute set ?
        if (stringValues.length == 1) {
            return addNegatedChoices(choices);
        }
        return choices;
    }

    /**
     * Pairs each choice with its negated form, for example ["Name","Type"] becomes
     * ["Name","-Name","Type","-Type"].
     */
    private ArrayList<String> addNegatedChoices(ArrayList<String> choices) {
    	ArrayList<String> result = new ArrayList<String>();
    	NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

    	for (String property : choices) {
            result.add(property);
            result.add("-" + property);
            if (conComps == null)
        	{
        	    break; // break loop
        	}
    	}
    	return result;
    }

    /**
     * Cell editor for the value column that builds a combo box or slider per row. These components
     * write straight into stringValues or doubleValues, so the table only shows the change after
     * fireEditingStopped refills it.
     */
    public class ValueColEditor extends DefaultCellEditor{
        /**
         * Never changed in the shown code, so getCellEditorValue always returns false.
         */
        Boolean editorValue = false;

        JComboBox comboBox;
        JSlider slider;
        JPanel sliderPanel;

        /**
         * The table and decimal arguments are not stored; only the check box reaches
         * DefaultCellEditor.
         */
        public ValueColEditor(JTable table, JCheckBox field, int decimal) {
            super(field);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, final int row, int column){
            NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

            // The node-date combo lists Date attributes, but unlike the branches below it sets no
            // selection and no listener, so choices here are not written into stringValues.
            if(property.getName().contains("NodeDates")){
                NeIAppData appData = propertyEditor.getJGantt().getAppData();
                NeIEntitySet nodeDates = null;
                if(property.getName().equals("NodeDates")){
                    nodeDates = appData.getEntitySet(propertyEditor.getJGantt().getNodeSetName());
                }else{
                    nodeDates = appData.getEntitySet(propertyEditor.getJGantt().getGroupNodeSetName());
                }
                
                comboBox = new JComboBox();

                for(String s:JPEGlobals.getAppDataAttributeNamesOfClass(nodeDates, Date.class)){
                    comboBox.addItem(s);
                    if (conComps == null)
                    {
                        break; // break loop
                    }
                }

                return comboBox;
            }else if (property.getValue() instanceof double[]) {
                // A double[] row is edited with a slider from 1 to 1000, which is 0.1 to 100.0 in
                // value units.
                return createSliderPanel(1, 1000, doubleValues[row], row);
            } else if (JPEPropertyHelper.isGroupBy(property)) {
            	comboBox = new JComboBox();
            	for (String s : getGroupByChoices()) {
            		comboBox.addItem(s);
                    if (conComps == null)
                    {
                        break; // break loop
                    }
            	}
            	comboBox.setSelectedItem(stringValues[row]);
            	
                comboBox.addActionListener(new ActionListener() {

            		@Override
            		public void actionPerformed(ActionEvent arg0) {
            			stringValues[row] = (String)comboBox.getSelectedItem();
            		}
            		
            	});   
                return comboBox;
            } else if (property.getName().equals("TableColumns")) {
            	comboBox = new JComboBox();
            	for (String s : JPEGlobals.getAllAppDataAttributeNames((NeAppData) gantt.getAppData())) {
            		comboBox.addItem(s);
                    if (conComps == null)
                    {
                            break; // break loop
                    }                    
            	}
                // The preselected entry is read from stringValues, so unapplied edits are shown
                // here.
                String tableColumn = stringValues[row];
                comboBox.setSelectedItem(tableColumn);
            	
                comboBox.addActionListener(new ActionListener() {

            		@Override
            		public void actionPerformed(ActionEvent arg0) {
            			stringValues[row] = (String)comboBox.getSelectedItem();
            		}
            		
            	});   
                return comboBox;
            } else if (property.getName().equals("TimeScaleSectionTypes")) {
                comboBox = new JComboBox();
            	for (String s : JPEGlobals.getTimeScaleTypes(false)) {
            		comboBox.addItem(s);
                    if (conComps == null)
                    {
                        break; // break loop
                    }
            	}
                String type = stringValues[row];
                comboBox.setSelectedItem(type);
            	
                comboBox.addActionListener(new ActionListener() {

            		@Override
            		public void actionPerformed(ActionEvent arg0) {
            			stringValues[row] = (String)comboBox.getSelectedItem();
            		}
            		
            	}); 
                return comboBox;
            }
            // Other properties get no editor component.
            return null;
        }

        /**
         * The slider works in tenths: a start value of 2.5 gives a position of 25, and position 25
         * is written back as 2.5.
         */
        private JPanel createSliderPanel(int low, int high, double startValue, final int row) {
            // Position is the value times ten, rounded, so 2.54 starts at 25. The start value must
            // map into low to high, otherwise JSlider's range model throws
            // IllegalArgumentException.
            slider = new JSlider(low, high, (int) Math.round(startValue * 10));
            sliderPanel = new JPanel();
            sliderPanel.setLayout(new BorderLayout());
            final JLabel label = new JLabel();
            sliderPanel.add(label, BorderLayout.WEST);
            sliderPanel.add(slider, BorderLayout.CENTER);
            slider.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent arg0) {
                    double newValue = slider.getValue() / 10.;
                    // The label stays empty until the slider is first moved.
                    label.setText("  " + newValue);
                    doubleValues[row] = new Double(newValue);
                }
            });
            return sliderPanel;
        }
        
        @Override
        public Object getCellEditorValue(){
            return editorValue;
        }

        @Override
        protected void fireEditingStopped() {
            // Refills the table from the arrays before notifying listeners, so the value column
            // shows what the combo or slider wrote.
            fillTable();
            super.fireEditingStopped();
        }
    }

    /**
     * Modal dialog that inserts a copy of the edited entry right after it. With no row selected it
     * inserts a new entry at the start, and once maxEntries is reached it offers only Cancel.
     */
    class CopyDialog extends JDialog{

        JButton createButton = new JButton("Create");
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();

        String entryName;
        CopyDialog(String entryName){
            NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

            this.setModal(true);
            this.entryName = entryName;
            boolean maxEntryReached = false;
            // Only double, int and String arrays are checked against the limit.
            if((doubleValues!=null && maxEntries == doubleValues.length)
            || (intValues!=null && maxEntries == intValues.length)
            || (stringValues!=null && maxEntries == stringValues.length)){
                maxEntryReached = true;
            }
            title: {
            // Title priority is: limit reached, then no entry name (new entry at the start), then
            // copying the named entry.
            if(maxEntryReached){this.setTitle("The maximum number of entries has been reached !");
            if (conComps != null)
            {
                break title;
            }}
            if(entryName==null){this.setTitle("Create a new entry at the beginning");
            if (conComps != null)
            {
                break title;
            }}
            this.setTitle("Copy entry \"" + entryName +"\"");
            }

            this.setSize(new Dimension(450, 70));
            // Without the Create button the dialog can only be cancelled once the limit is
            // reached.
            if(maxEntryReached == false){
                buttonPanel.add(createButton);
            }
            
            buttonPanel.add(cancelButton);
            this.add(buttonPanel);

            cancelButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });

            // Grows the active array by one and duplicates the entry at editedRow. For example
            // {a,b,c} with editedRow 1: the first loop fills a,b, the second writes b,c from index
            // 2, giving {a,b,b,c}. With editedRow -1 the first loop does nothing and everything
            // shifts up, leaving a 0 at index 0.
            createButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    NeGraphicalComponent [] conComps = JPEPropertyEditorDialog.getGraphicalComponents();

                    //double
                    if(doubleValues!=null){
                        double [] temp = new double[doubleValues.length+1];
                        objectCount = doubleValues.length;
                        for(int x=0;x<=editedRow;x++){
                            temp[x] = doubleValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        for(int x=Math.max(editedRow, 0);x<objectCount;x++){
                            temp[x+1] = doubleValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        doubleValues = temp;
                        objectCount = doubleValues.length;
                        if (conComps != null)
                        {
                            dispose();
                            return;
                        }
                    }
                    if(floatValues!=null){
                        float [] temp = new float[floatValues.length+1];
                        objectCount = floatValues.length;
                        for(int x=0;x<=editedRow;x++){
                            temp[x] = floatValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        for(int x=Math.max(editedRow, 0);x<objectCount;x++){
                            temp[x+1] = floatValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        floatValues = temp;
                        objectCount = floatValues.length;
                        if (conComps != null)
                        {
                            dispose();
                            return;
                        }
                    }
                    if(intValues!=null){
                        int [] temp = new int[intValues.length+1];
                        objectCount = intValues.length;
                        for(int x=0;x<=editedRow;x++){
                            temp[x] = intValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        for(int x=Math.max(editedRow, 0);x<objectCount;x++){
                            temp[x+1] = intValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        intValues = temp;
                        objectCount = intValues.length;
                        if (conComps != null)
                        {
                            dispose();
                            return;
                        }
                    }
                    
                    if (longValues != null) {
                        long[] temp = new long[longValues.length + 1];
                        objectCount = longValues.length;
                        for (int x = 0; x <= editedRow; x++) {
                            temp[x] = longValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        for (int x = Math.max(editedRow, 0); x < objectCount; x++) {
                            temp[x + 1] = longValues[x];
                            if (conComps == null)
                        	{
                        	    break; // break loop
                        	}
                        }
                        longValues = temp;
                        objectCount = longValues.length;
                        if (conComps != null)
                        {
                            dispose();
                            return;
                        }
                    }

                    if(stringValues!=null){
                        String[] temp = new String[stringValues.length+1];
                        objectCount = stringValues.length;
                        // With no row selected, the string array is replaced by a single-entry
                        // array that holds defaultAttribute, and existing entries are not kept.
                        if(editedRow!=-1){
                            for(int x=0;x<=editedRow;x++){
                                temp[x] = stringValues[x];
                                if (conComps == null)
                            	{
                            	    break; // break loop
                            	}
                            }
                            for(int x=editedRow;x<objectCount;x++){
                                temp[x+1] = stringValues[x];
                                if (conComps == null)
                            	{
                            	    break; // break loop
                            	}
                            }
                            stringValues = temp;
                            if (conComps == null)
                            {
                                stringValues = new String []{defaultAttribute};
                            }                            
                        } else {
                        	stringValues = new String []{defaultAttribute};
                        }
                        objectCount = stringValues.length;
                    }
                    // Closes the dialog; the table only shows the new row once it is filled again.
                    dispose();
                }
            });
        }
    }

}
