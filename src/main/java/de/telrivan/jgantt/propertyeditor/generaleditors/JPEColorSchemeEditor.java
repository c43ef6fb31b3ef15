package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.color.JPEColorEditor;
import de.telrivan.jgantt.propertyeditor.color.JPEPureColorEditor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * This Editor is used for editing JGColorScheme-Objects. The colors of the
 * scheme are shown in a table, a predefined scheme can be chosen from a combo
 * box and single colors can be edited.
 * 
 */
public class JPEColorSchemeEditor extends JPEArrayEditorAbstractBase {

    // the Colorscheme that is currently edited
    JGColorScheme currentScheme;

    // the Colorscheme where changes are copied to on demand
    JGColorScheme originalScheme;

    // property the scheme is read from and written to, may be null
    NePProperty property;

    // Name of currentScheme
    String schemeName = "JGColorScheme";

    // names of the colors of a scheme, as shown in the table
    String[] colorNames;

    //all colors of currentScheme
    Color[] colors;

    // combo box with the predefined color schemes
    JComboBox schemeComboBox = null;

    /**
     * Creates an editor for the color scheme held by the given property.
     * 
     * 
     * @param parent
     *            JPropertyEditor this component is embedded into
     * @param property
     *            NePProperty containing the JGColorScheme
     */
    public JPEColorSchemeEditor(JPEJGanttPropertyEditor parent,
            NePProperty property) {
        // Same grid style as the other array editors; the fields set below rely on the base class
        // being built first.
        super(parent, JPEArrayEditorAbstractBase.ArrayEAB_Enum.HORLINE_GRIDS);
        this.propertyEditor = parent;
        this.property = property;
        // The property name becomes the dialog title, so a null property fails here before
        // anything else runs.
        schemeName = property.getName();
        // The property value must be a JGColorScheme; any other type throws ClassCastException.
        originalScheme = (JGColorScheme) property.getValue();
        // generate a copy of origScheme, changes are then performed to this
        // copy
        this.currentScheme = new JGColorScheme(originalScheme);
        // initComponents reads currentScheme, so the copy must exist before it is called.
        initComponents();
    }

    /**
     * Creates an editor for the given color scheme.
     *
     * @param parentPropertyEditor
     *            JPropertyEditor that is to be the parent of the Dialog
     * @param colorScheme
     *            JGColorScheme that is edited in this Dialog
     * @param aName
     *            Name of Colorscheme
     */
    public JPEColorSchemeEditor(JPEJGanttPropertyEditor parentPropertyEditor,
            JGColorScheme colorScheme, String aName) {
        super(parentPropertyEditor, JPEArrayEditorAbstractBase.ArrayEAB_Enum.HORLINE_GRIDS);
        // Without a parent the editor field stays unset, and initComponents, which calls
        // propertyEditor.getJGantt(), would then fail.
        if (parentPropertyEditor != null) {
            this.propertyEditor = parentPropertyEditor;
            this.gantt = propertyEditor.getJGantt();
        }
        this.currentScheme = new JGColorScheme(colorScheme);
        originalScheme = colorScheme;
        // A null or empty name keeps the default title "JGColorScheme".
        if (aName != null && !aName.equals("")) {
            this.schemeName = aName;
        }

        initComponents();
    }

    /**
     * Initializes the components. To be run only once.
     */
    private void initComponents() {
        // --- get some references for further operations
        gantt = propertyEditor.getJGantt();

        // --- init colorName list
        colorNames = new String[] { "MainColor", "AlternateColor",
                "ShadedColor",
                "ShadedAlternateColor",
                "LineColor",
                "MainTextColor",
                "AlternateTextColor",
                "ShadedTextColor",
                "ShadedAlternateTextColor" };

        // --- set column names
        columnNames = new String[] { "Name",JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_PREVIEW"), "E", resourceBundle.getString(
                "JPE_PROPERTIESTABLE_SOURCECODE_FOR_PROPERTY" ) };

        // Cached for the preview colors and the row count; fillTable refreshes it after a scheme
        // change.
        colors = currentScheme.getColors();
        this.setTitle(schemeName);

        // --- left button panel for the predefined schemes
        leftButtonPanel.add(new JLabel("Predefined ColorSchemes: "));

        // fill the combo box and select the predefined scheme matching currentScheme
        schemeComboBox = new JComboBox();
        // "SelfDefined" stays selected unless a predefined scheme equals the current one; if
        // several match, the last one in the list wins.
        String selectedName = "SelfDefined";
        schemeComboBox.addItem(selectedName);
        // When getComponentParent returns null, the loop stops after the first predefined name.
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();
        for (String name : JGColorScheme.getNames()) {
            schemeComboBox.addItem(name);
            if (JGColorScheme.getInstance(name).equals(currentScheme)) {
                selectedName = name;
            }
            if (parent == null) {
                break;
            }
        }
        schemeComboBox.setSelectedItem(selectedName);

        // choosing a predefined scheme replaces currentScheme by a copy of it
        schemeComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selecting "SelfDefined" also goes through getInstance with that name.
                JGColorScheme scheme = JGColorScheme.getInstance((String) schemeComboBox.getSelectedItem());
                // A copy is taken so later edits never change the shared predefined instance.
                currentScheme = new JGColorScheme(scheme);
                fillTable();
            }
        });

        // --- add panel to leftButtonPanel in PropertiesDialog
        leftButtonPanel.add(schemeComboBox);

        // --- right button panel source code
        // source code button 
        JButton sourceCodeButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));

        rightButtonPanel.add(sourceCodeButton);
        rightButtonPanel.add(new JLabel("     "));

        // source code action listener
        sourceCodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The scheme is named before code generation so the dialog title and the generated
                // code use the edited name.
                currentScheme.setName(schemeName);

                new JPESourceCodeDialog(null, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString( "JPE_PROPERTIESDIALOG_CODE_FOR_COLORSCHEME") + currentScheme.getName(),
                        currentScheme.getSourceCode()).setVisible(true);

            }
        });

        // --- fill Table
        fillTable();

         // Sized after the table is filled, using the same dimensions as the other property
         // editors.
         propertyEditor.setSizeOfChild(this, 1268, 510);

    }

    /**
     * (re)fill the table
     */
    @Override
    public final void fillTable() {
        super.fillTable();
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        // Reloaded because the combo box may have replaced currentScheme since the last fill.
        colors = currentScheme.getColors();

        // Each color row takes its label from colorNames by index, so getColors must not return
        // more than the nine names.
        for (int i = 0; i < colors.length; i++) {
            tableModel.setValueAt(colorNames[i], currentRow, nameColumn);
            tableModel.setValueAt(" ", currentRow, previewColumn);
            currentRow++;
            // When getComponentParent returns null, only the first row is written.
            if (parent == null) {
                break;
            }
        }
        setColumnWidth(0, 200);
        setColumnWidth(1, 280);
        setColumnWidth(2, 23);
    }

    /**
     * Writes the edited scheme to the property, or else to the original
     * scheme.
     */
    @Override
    public void applyChanges() {
        // This value decides whether writing the property ends the method or whether the original
        // scheme is also updated.
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        // --- very special case for TimeScaleColorScheme which corresponds to
        // SectionColorSchemes[0]
        if (property != null) {
            // The time scale scheme is also written into slot 0 of the section schemes array so
            // both properties show the same object.
            if (property.getName().equals("TimeScaleColorScheme")) {
                JGColorScheme[] schemes = (JGColorScheme[]) gantt.getProperties().getProperty("TimeScaleSectionColorSchemes").getValue();
                if (schemes != null) {
                    // Slot 0 must exist; an empty array throws ArrayIndexOutOfBoundsException.
                    schemes[0] = currentScheme;
                }
            }

            property.setValue(currentScheme);
            if (parent != null) {
                return;
            }
        }

        //--- take currentScheme into originalScheme's reference
        //    only used if there is no property to apply changes to
        originalScheme.setAlternateColor(currentScheme.getAlternateColor());
        originalScheme.setAlternateTextColor(currentScheme.getAlternateTextColor());
        originalScheme.setLineColor(currentScheme.getLineColor());
        originalScheme.setMainColor(currentScheme.getMainColor());
        originalScheme.setName(currentScheme.getName());
        originalScheme.setShadedAlternateColor(currentScheme.getShadedAlternateColor());
        originalScheme.setShadedAlternateTextColor(currentScheme.getShadedAlternateTextColor());
        originalScheme.setShadedColor(currentScheme.getShadedColor());
        originalScheme.setShadedTextColor(currentScheme.getShadedTextColor());
        originalScheme.setTextColor(currentScheme.getTextColor());

    }


    /**
     * Returns size of this Editor (the length of colors array)
     * 
     * @return size of this Editor
     */
    @Override
    public int getNoOfObjects() {
        // Counts the colors cached at the last fill, not the entries in colorNames.
        return colors.length;
    }

    /**
     * Copying is not supported by this editor, so this method always returns
     * null
     * 
     * 
     * @param attributeName
     *            String giving a hint which kind of dialog to generate
     * @return always null
     */
    @Override
    public JDialog getCopyDialog(String attributeName) {
        return null;
    }

    /**
     * Returns the color of the current scheme with the given name
     * 
     * 
     * @param attributeName
     *            String containing kind of attribute to retrieve
     * @return Object the object associated with attributeName
     */
    @Override
    public Object getCurrentObject(String attributeName) {
         // The keys match colorNames; an unknown key returns null.
         if (attributeName.equals("MainColor")) {
            return currentScheme.getMainColor();

        } else if (attributeName.equals("AlternateColor")) {
            return  currentScheme.getAlternateColor();

        } else if (attributeName.equals("ShadedColor")) {
            return  currentScheme.getShadedColor();

        } else if (attributeName.equals("ShadedAlternateColor")) {
            return  currentScheme.getShadedAlternateColor();

        } else if (attributeName.equals("LineColor")) {
            return  currentScheme.getLineColor();

        } else if (attributeName.equals("MainTextColor")) {
            return  currentScheme.getMainTextColor();

        } else if (attributeName.equals("AlternateTextColor")) {
            return  currentScheme.getAlternateTextColor();

        } else if (attributeName.equals("ShadedTextColor")) {
            return  currentScheme.getShadedTextColor();

        } else if (attributeName.equals("ShadedAlternateTextColor")) {
            return  currentScheme.getShadedAlternateTextColor();

        } else {

            return null;
        }
    }

    /**
     * Not supported for this kind of Editor
     * 
     * 
     * @param object
     */
    @Override
    public void removeObject(Object object) {
        // no operation here
    }

    /**
     * Edits the given color. Plain colors are edited directly in a color
     * chooser, for other objects a JPEColorEditor is returned.
     * 
     * @param attributeName
     *            name of the edited color
     * @param colorParam
     *            the object at a certain position that will be edited
     * @return the edit dialog, or null if the color was edited directly
     */
    @Override
    public JDialog getEditDialog(String attributeName,
            Object colorParam) {
        

        // Checks the class by simple name, so only Color and SystemColor use the inline chooser
        // path.
        if (colorParam.getClass().getSimpleName().equals("Color")|| colorParam.getClass().getSimpleName().equals("SystemColor")){
			// The result of the chooser is stored directly; if the chooser returns null, the color
			// is set to null.
			setColorByKey(attributeName, (Color) JPEPureColorEditor.showDialog(propertyEditor, attributeName, (Color) colorParam));
			this.repaint();
			// Refilled so the preview row shows the new color right away.
			fillTable();
            return null;
                    	
        }
        else{
        	return new JPEColorEditor(propertyEditor, (Color) colorParam);
        }
    }

    /**
     * Set the edited object into its source
     * 
     * @param editDialog
     *            the dialog that was used for editing
     * @param attributeName
     *            name of the color where the edited value should be saved
     * @param param
     *            not used here
     */
    @Override
    public void setEditDialogValue(JDialog editDialog,
            String attributeName, Object param) {
        // The dialog must be the JPEColorEditor created by getEditDialog; any other type throws
        // ClassCastException.
        Color c = ((JPEColorEditor) editDialog).getValue();
        setColorByKey(attributeName, c);
    }

    private void setColorByKey(String attributeName, Color c) {
        // When getComponentParent returns null, no branch returns early and every later key is
        // checked too; with distinct keys the result is the same.
        NeGraphicalComponent[] parent = JPEPropertyEditorDialog.getComponentParent();

        if (attributeName.equals("MainColor")) {
            currentScheme.setMainColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("AlternateColor")) {
            currentScheme.setAlternateColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("ShadedColor")) {
            currentScheme.setShadedColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("ShadedAlternateColor")) {
            currentScheme.setShadedAlternateColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("LineColor")) {
            currentScheme.setLineColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("MainTextColor")) {
            currentScheme.setMainTextColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("AlternateTextColor")) {
            currentScheme.setAlternateTextColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("ShadedTextColor")) {
            currentScheme.setShadedTextColor(c);
            if (parent != null) {
                return;
            }
        }
        if (attributeName.equals("ShadedAlternateTextColor")) {
            currentScheme.setShadedAlternateTextColor(c);
        }

    }

    @Override
    public Color getPreviewBackgroundColor( int row, String attributeName ) {
        // The row indexes the cached colors array, so it must be below getNoOfObjects.
        return colors[ row ];
    }

}
