/*
 * Presents a modal list dialog from which the user picks one string out of a fixed set, then
 * converts that choice back into the type the edited value needs. The property constructor
 * inspects the property's class and name to choose the option list and the currently selected
 * text. It also sets the flags booleanMode, enumMode and nullable, which applyValue later uses to
 * convert the selection. The other two constructors take their options directly and keep the
 * result in value instead of a property. Every constructor ends in buildUi, which fills the list
 * and preselects selectedText; OK runs applyValue and closes, while Cancel only closes.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.timescale.NeTimeScaleDateFormat;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.persistence.NePEnumTypes;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGNodeDesign;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog zur Auswahl eines Wertes aus einer festen Liste von Zeichenketten.
 * 
 *  
 */
public class JPEFixedStringArrayEditor extends JDialog {

    JList list = new JList();

    JPanel centerPanel =  new JPanel();

    NePProperty property;

    String valueType;

    Object value;

    JPEJGanttPropertyEditor editor = null;

    JPEPropertyHelper helper = null;

    String selectedText = null;

    JGantt jGantt = null;

    /**
     * When set, list positions equal enum indices, and applyValue and getIntValue translate them
     * back into the enum's int values.
     */
    boolean enumMode = false;

    String enumType;

    int enumCount;

    boolean booleanMode = false;

    /**
     * When true, list index 0 is the null entry: buildUi selects it for a null current value and
     * applyValue turns it into null.
     */
    boolean nullable = false;

    int optionCount;

    /**
     * Entries shown in the list, in display order; some branches replace this list with one
     * returned by the helper or JPEGlobals instead of adding to it.
     */
    ArrayList<String> options = new ArrayList<String>();

    JPanel buttonPanel = new JPanel();


    /**
     * Erzeugt einen Auswahldialog fuer die uebergebene Property.
     * 
     * @param property
     *                  zu bearbeitende Property
     */
    public JPEFixedStringArrayEditor(JPEJGanttPropertyEditor editor, NePProperty property) {
        super(editor, true);

        this.editor = editor;
        this.jGantt = editor.getJGantt();
        helper = this.editor.getPropertyHelper();

        this.property = property;

        valueType = property.getClassName();
        
        // A boolean property offers the two literal strings; the current Boolean must be non-null,
        // since it is unboxed.
        if (valueType.equals("boolean")) {
            booleanMode = true;
            
            this.selectedText = ((Boolean)this.property.getValue()).booleanValue() ? "true" : "false";
            options.add("true");
            options.add("false");
        } else if (NePEnumTypes.isEnumProperty(this.property.getName())) {
            enumMode = true;
            
            enumType = NePEnumTypes.getEnumType(this.property.getName());
            enumCount = NePEnumTypes.getNoOfEnumValues(enumType);

            if (this.property.getValue() instanceof Long) {
                selectedText = NePEnumTypes.getString(((Long)this.property.getValue()).intValue(), enumType);
            } else
                selectedText = NePEnumTypes.getString(((Integer)this.property.getValue()).intValue(), enumType);

            
            for (int i=0; i<enumCount; ++i) {
                String enumString = NePEnumTypes.getStringForIndex(i, enumType);
                options.add(enumString);
            }
        } else if (this.property.getName().equals("AttributeName")) {
            // Offers every attribute name of the application data; the raw list is cast to strings
            // while iterating.
            ArrayList attrNames = JPEGlobals.getAllAppDataAttributeNames((NeAppData)this.editor.getJGantt().getAppData());
            selectedText = (String)this.property.getValue();
            for (String attrName : (ArrayList<String>)attrNames) {
                options.add(attrName);
            }
        } else if (this.property.getName().endsWith("CombineOperator")) {
            selectedText = (String)this.property.getValue();
            options.add("&&");
            options.add("||");
        } else if (this.property.getName().endsWith("ComparisonOperator")) {
            selectedText = (String)this.property.getValue();
            options.add("<");
            options.add("<=");
            options.add("=");
            options.add("==");
            options.add("!=");
            options.add("#=");
            options.add("<>");
            options.add(">");
            options.add(">=");
        } else if (helper.isDateFormatProperty(this.property)) {
            if (this.property.getValue() == null)
                selectedText = null;
            else if (this.property.getValue() instanceof NeTimeScaleDateFormat) {
                selectedText = ((NeTimeScaleDateFormat)this.property.getValue()).toString();
            } else
                selectedText = ((SimpleDateFormat)this.property.getValue()).toPattern();

            nullable = helper.isDateFormatPropertyWithNull(this.property);
            options.addAll(JPEGlobals.getDateFormats(nullable));
        } else if (this.helper.isDecimalFormatProperty(this.property)) {
            if (this.property.getValue() == null)
                selectedText = null;
            else
                selectedText = ((DecimalFormat)this.property.getValue()).toPattern();

            // In this branch nullable is set unconditionally, so index 0 of the list from
            // getDecimalFormats stands for no format.
            nullable = true;
            options.addAll(JPEGlobals.getDecimalFormats(nullable));
        } else if (this.helper.isEntitySetNameProperty(this.property)) {
            if (this.property.getValue() == null)
                selectedText = null;
            else 
                selectedText = (String)this.property.getValue();
            
            // Replaces the options list outright with the helper's list of entity set names.
            options = this.helper.getAllEntitySetNames();
        } else if (this.property.getName().endsWith("ComparisonOperator")) {
            selectedText = (String)this.property.getValue();
            options.add("<");
            options.add("<=");
            options.add("=");
            options.add("==");
            options.add("!=");
            options.add("#=");
            options.add("<>");
            options.add(">");
            options.add(">=");
        } else if (JPEGlobals.isIn(this.property.getName(), new String[] { "LinkSourceNodeBy", "LinkTargetNodeBy" }))
        {
            // Options are the attribute names of the entity set named by the chart's link set
            // name; LinkTypeBy below passes String.class as the extra argument where this branch
            // passes null.
            selectedText = (String)this.property.getValue();
            JGantt jGantt = this.editor.getJGantt();
            options = JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(jGantt.getAppData().getEntitySet(jGantt.getLinkSetName()), null);
        } else if (this.property.getName().equals("LinkTypeBy")) {
            selectedText = (String)this.property.getValue();
            JGantt jGantt = this.editor.getJGantt();
            options = JPEGlobals.getAppDataAttributeNamesOfClassWithEmptyString(jGantt.getAppData().getEntitySet(jGantt.getLinkSetName()), java.lang.String.class);
        } else if (this.property.getName().equals("RefCurve")) {
            // The current curve is translated to its display name. Options are the null string
            // followed by Curve0, Curve1 and so on, one per histogram curve, so list index i+1 is
            // curve i.
            NeICurve activeCurve = (NeICurve)this.property.getValue();
            selectedText = JPEGlobals.findCurveNameOfCurve(this.editor.getJGantt(), activeCurve);
            options.add(JPEGlobals.getNullString());
            for (int i = 0; i < this.editor.getJGantt().getHistogram().getCurves().length; i++)
                options.add("Curve" + i);

        } else if (this.helper.isNodeDesignProperty(this.property)) {
            // A node design is shown by its name, and a null design leaves selectedText null so
            // that the leading null entry gets selected.
            if (this.property.getValue() == null)
                selectedText = null;
            else 
                selectedText = ((JGNodeDesign)this.property.getValue()).getName();
            
            nullable = true;
            
            // The null string at index 0 matches nullable, followed by every registered design
            // name.
            options.add(JPEGlobals.getNullString());
            String[] allNodeDesigns = JGNodeDesign.getNames();
            for (String design : allNodeDesigns) {
                options.add(design);
            }            
        } else if (helper.isProfileProperty(this.property)) {
            // This and the remaining branches share one pattern: the current value is a String,
            // and the null string is placed first so that index 0 means no value.
            selectedText = (String) this.property.getValue();
            nullable = true;
            options.add(JPEGlobals.getNullString());
            options.addAll(this.helper.getCalProfileNames());
        } else if (helper.isProfileByProperty(this.property)) {
            selectedText = (String) this.property.getValue();
            nullable = true;
            options.add(JPEGlobals.getNullString());
            options.addAll(this.helper.getPossibleProfileByAttributeNames(this.property));            
        } else if (helper.hasStringAttributeNameAsValue(this.property)) {
            selectedText = (String) this.property.getValue();
            nullable = true;
            options.add(JPEGlobals.getNullString());
            options.addAll(this.helper.getStringAttributeNames(this.property));            
        } else if (helper.hasIntOrStringAttributeNameAsValue(this.property)) {
            selectedText = (String) this.property.getValue();
            nullable = true;
            options.add(JPEGlobals.getNullString());
            options.addAll(this.helper.getIntOrStringAttributeNames(this.property));            
        }
        
        buildUi();   
    }

    
    /**
     * Erzeugt einen Dialog zur Eingabe einer Zeichenkette in einer Liste.
     * 
     * @param editor in dem der Dialog platziert werden soll
     * @param value anzuzeigende Zeichenkette
     * @param values erlaubte Werte, zwischen denen der Anwender auswaehlen kann
     */
    public JPEFixedStringArrayEditor(JPEJGanttPropertyEditor editor, Object value, ArrayList<String> values) {
        // Without a property, applyValue stores the chosen item in value. The given value must be
        // a String or null because it is cast to selectedText, and nullable stays false, so no
        // entry is treated as null.
        super(editor, true);

        this.editor = editor;
        this.jGantt = editor.getJGantt();
   
        this.property = null;

        this.value = value;

        if (this.value != null) {
            valueType = this.value.getClass().getSimpleName();
        } else
            valueType = "String";

        selectedText = (String) value;
        this.options = values;

        buildUi();
    }


    /**
     * Konstruktor für ein enum property. Es wird eine Liste aller moeglichen Wert angezeigt.
     * 
     * @param value
     *            anzuzeigender aktueller Wert
     * @param enumType Bezeichner des Enumerator-Types
     */
    public JPEFixedStringArrayEditor(JPEJGanttPropertyEditor editor, Object value, String enumType) {
        // The value must be a non-null Integer enum index. Since no property is set, applyValue
        // stores the selected string in value, while getIntValue converts the selection back to
        // the enum's int.
        super(editor, true);

        this.editor = editor;
        this.jGantt = editor.getJGantt();
   
        this.property = null;
        this.value = value;
        this.valueType = "String";
        this.selectedText = NePEnumTypes.getString(((Integer)value).intValue(), enumType);
        this.enumType = enumType;
        this.enumMode = true;
        this.enumCount = NePEnumTypes.getNoOfEnumValues(this.enumType);
        for (int i=0; i<this.enumCount; ++i) {
            String enumString = NePEnumTypes.getStringForIndex(i, this.enumType);
            options.add(enumString);
        }
        
        buildUi();
    }


    /**
     * Erzeugt die Oberflaeche entsprechend den Attributen.
     */
    private void buildUi() {
        optionCount = options.size();

        if (property != null)
            setTitle(property.getName());
        // Button panel
        buttonPanel = new JPanel();        
        JButton pbOk = new JButton("OK");
        
        buttonPanel.add(pbOk);
        
        pbOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	applyValue();
                dispose();
            }
        });
        
        JButton pbCancel = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(pbCancel);
        pbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
                
        setLayout(new BorderLayout(10, 10));
        add("North", centerPanel);
        if (this.property != null)
            add("Center", new JPEHelpPanel(editor.getOrigJGantt().getPersistenceManager().getDocPath(), this.property));  
        add("South", buttonPanel);
        
        // The list sits in a scroll pane inside centerPanel, which is placed in the North region
        // above the optional help panel.
        centerPanel.setBackground(JPEGlobals.LIGHT_ROW_COLOR);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().setView(list);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setBackground(JPEGlobals.DARK_ROW_COLOR);
        list.setSelectionBackground(JPEGlobals.EDITED_ROW_COLOR);
        list.setSelectionForeground(Color.black);
        // Shows at most six rows and fewer for short lists, for example three options give three
        // rows; longer lists scroll.
        list.setVisibleRowCount(Math.min(options.size(), 6));

        centerPanel.add(scrollPane);
        // The long prototype string fixes the cell width and height, so the list is sized without
        // measuring every option.
        list.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
        list.setListData(options.toArray());
        // With nullable and no current value, index 0 is selected. Otherwise the matching entry is
        // selected and scrolled to; if selectedText is not among the options, the selection is
        // cleared.
        if (nullable && (selectedText == null)) {
            list.setSelectedIndex(0);
        } else 
            list.setSelectedValue(selectedText, true);
        list.ensureIndexIsVisible(list.getSelectedIndex());

        // Places the dialog's top-left corner at a quarter of the screen width and height.
        setSize(new Dimension(600,600));
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4, Toolkit
                .getDefaultToolkit().getScreenSize().height / 4);
        setResizable(false);
    }

    /**
     * Übernimmt den ausgewaehlten Wert und
     * beendet den Editiervorgang mit der Uebernahme des aktuellen Wertes.
     */
    final void applyValue() {
    	// The null check comes first so that index 0 clears the value in every nullable mode
    	// before any type conversion.
    	if (nullable && (list.getSelectedIndex() == 0)) {
        	if (property != null)
    			property.setValue(null);
    		else 
    			value = null;
    			
    		return;
    	}
    	
        // Without a property, the selected list item itself is the result, whatever the mode.
        if (property == null) {
            value = list.getSelectedValue();
            return;
        }
        
        // Because options were filled in index order, the selected index is turned back into the
        // enum string and then into its int value; selecting the third entry, for example, looks
        // up enum index 2.
        if (enumMode) {
            String enumString = NePEnumTypes.getStringForIndex(list.getSelectedIndex(), enumType);            
            this.property.setValue(NePEnumTypes.getInt(enumString, enumType));
            return;
        }
        
        if (booleanMode) {
            // Rebuilds the Boolean by comparing the selected string with the literal true.
            this.property.setValue(new Boolean(list.getSelectedValue().equals("true") ? true : false));
            return;
        }

        // Format properties are rebuilt from the selected pattern string.
        if (this.helper.isDateFormatProperty(this.property)) {
            this.property.setValue(new SimpleDateFormat((String)list.getSelectedValue()));
            return;
        }
        
        if (this.helper.isDecimalFormatProperty(this.property)) {
            this.property.setValue(new DecimalFormat((String)list.getSelectedValue()));
            return;
        }
        
        if (this.helper.isNodeDesignProperty(this.property)) {
        	this.property.setValue(JGNodeDesign.getInstance((String)list.getSelectedValue()));
            return;
        }
        
        // The number after the Curve prefix picks the histogram curve, for example Curve2 gives
        // curve index 2, while the null string clears the property.
        if (this.property.getName().equals("RefCurve")) {
        	String curveStr = ((String)list.getSelectedValue());
            if (curveStr.equals(JPEGlobals.getNullString())) {
                property.setValue(null);
            } else {
                int offset = "Curve".length();
                int curveNo = Integer.valueOf(curveStr.substring(offset, offset + 1)).intValue();
                property.setValue(jGantt.getHistogram().getCurves(curveNo));
            }
            return;
        }

        // Default case
        this.property.setValue(list.getSelectedValue());
    }
    /**
     * Liefert den aktuellen Wert.
     * 
     * @return Object Wert
     */
    public Object getValue() {
        return value;
    }
    
    
    /**
     * Converts the current list selection to the enum's int in the same way applyValue does for
     * enum properties, whether or not OK was pressed.
     */
    public int getIntValue()
    {
        return NePEnumTypes.getInt(NePEnumTypes.getStringForIndex(list.getSelectedIndex(), enumType), enumType);
    }
}
