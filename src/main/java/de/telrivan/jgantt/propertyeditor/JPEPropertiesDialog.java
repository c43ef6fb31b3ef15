/*
 * Builds a modal editor for one composite property value (color scheme, curve, field style, row
 * definition, grid lines and others). It resolves the object to edit, shows its sub-properties in
 * a JPEPropertiesTable, and adds controls by type: a predefined scheme combo, a set-to-null
 * checkbox and code generation buttons. For field styles and row definitions the constructor first
 * takes a copy, so that cancel can copy the saved state back into the edited object. OK runs
 * apply, which stores the object or null into the property, then closeDialog. Cancel and the
 * window close button run cancel. For six types a name is pushed onto the editor's tree holder to
 * build the title chain, and closeDialog pops it for the same six.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class JPEPropertiesDialog
        extends JDialog
{
    JPEJGanttPropertyEditor propertyEditor;
    private JGantt gantt;
    private NePProperty property;
    private NePProperties properties;
    /**
     * The object whose sub-properties the table edits. For an array-valued property it is one
     * element of that array rather than the array itself.
     */
    private NeIPersistenceProperties currentValue;
    private PropertyType type;
    private JCheckBox nullCheckBox = new JCheckBox(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_PROPERTY_TO_NULL"));
    private JPanel mainPanel = new JPanel();
    private JPanel splitPanel = new JPanel();
    private JPanel leftPanel = new JPanel();
    private JPanel rightPanel = new JPanel();
    private JComponent rootPanel = new JPanel();
    private JPEPropertiesTable table = null;
    /**
     * Copies taken before editing; cancel copies them back into currentValue. A null
     * backupFieldStyle means the field style started out null.
     */
    private NeFieldStyle backupFieldStyle = null;
    private NeRowDefinition backupRowDefinition = null;
    /**
     * Index into an array-valued property, parsed from the window title; apply writes the edited
     * element back at this index.
     */
    private int sectionIndex;
    JComboBox colorSchemeCombo = null;

    /**
     * windowtitle serves twice: it is parsed for a section index, and it is appended to the tree
     * holder name for curve, curve style, field definition and row definition titles.
     */
    public JPEPropertiesDialog(JPEJGanttPropertyEditor bookmarkPropertyEditor, NePProperty property, NeIPersistenceProperties currentValue, String windowtitle, PropertyType type)
    {
        // Modal, owned by the property editor window.
        super(bookmarkPropertyEditor, true);
        final String[] dummy = JPEJGanttPropertyEditor.getCachedStrings();
        // Body
        this.propertyEditor = bookmarkPropertyEditor;
        this.gantt = this.propertyEditor.previewGantt;
        this.property = property;
        if (this.property != null)
        {
            // For an array value, the element to edit is chosen by the integer that
            // JPEGlobals.getIntAfterString finds after "Section" in windowtitle.
            if (this.property.getValue() instanceof Object[])
            {
                Object[] array = (Object[]) this.property.getValue();
                this.sectionIndex = JPEGlobals.getIntAfterString(windowtitle, "Section");
                this.currentValue = (NeIPersistenceProperties) array[this.sectionIndex];
                if (dummy != null)
                {
                    this.currentValue = (NeIPersistenceProperties) this.property.getValue();
                }
            }
            else
            {
                this.currentValue = (NeIPersistenceProperties) this.property.getValue();
            }
        }
        this.type = type;
        // Main Layout
        this.setLayout(new GridLayout(2, 1));
        this.mainPanel.setLayout(new BorderLayout());
        // Window Title
        if (type == PropertyType.COLOR_SCHEME)
        {
            this.setTitle(property.getName());
            this.propertyEditor.getTreeHolder().add(property.getName());
            // Predefined ColorScheme
            this.leftPanel.add(new JLabel("Predefined ColorSchemes: "));
            this.colorSchemeCombo = new JComboBox();
            // "SelfDefined" is listed first and stays selected unless a named scheme equals the
            // current value. Later matches overwrite earlier ones, so the last equal name wins.
            String preselect = "SelfDefined";
            this.colorSchemeCombo.addItem(preselect);
            for (String temp : JGColorScheme.getNames())
            {
                this.colorSchemeCombo.addItem(temp);
                if (JGColorScheme.getInstance(temp).equals(this.currentValue))
                {
                    preselect = temp;
                }
                if (dummy != null)
                {
                    break;
                }
            }
            this.colorSchemeCombo.setSelectedItem(preselect);
            //ColorSchemeCombo shall fill the JPropertiesTable
            this.colorSchemeCombo.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Color[] colors = JGColorScheme.getInstance((String) (colorSchemeCombo.getSelectedItem())).getColors();
                    final String[] dummy = JPEJGanttPropertyEditor.getCachedStrings();
                    int i = 0;
                    for (NePProperty property : table.properties)
                    {
                        property.setValue(colors[i++]);
                        if (dummy != null)
                        {
                            break;
                        }
                    }
                    table.fillTable();
                }
            });
            this.leftPanel.add(this.colorSchemeCombo);
            // Fill SourceCode Panel
            JButton showSCGButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
            this.rightPanel.add(showSCGButton);
            this.rightPanel.add(new JLabel("     "));
            showSCGButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Generates code from the property's own value and renames that scheme object
                    // to the property name with its first character lowered, so the name change
                    // persists on the scheme.
                    JGColorScheme colorScheme = (JGColorScheme) JPEPropertiesDialog.this.property.getValue();
                    colorScheme.setName(JPESCG_Helper.lowerFirstCharOfString(JPEPropertiesDialog.this.property.getName()));
                    JPESourceCodeDialog fd = new JPESourceCodeDialog(null, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_CODE_FOR_COLORSCHEME") + colorScheme.getName(),
                            colorScheme.getSourceCode());
                    fd.setVisible(true);
                }
            });
        }
        if (type == PropertyType.CURVE)
        {
            // For example, a windowtitle of "3" pushes "Curve3", and the dialog title becomes the
            // whole chain held by the tree holder.
            String temp = "Curve" + windowtitle;
            this.propertyEditor.getTreeHolder().add(temp);
            this.setTitle(this.propertyEditor.getTreeHolder().getChain());
        }
        if (type == PropertyType.CURVE_STYLE)
        {
            String temp = "CurveStyle" + windowtitle;
            this.propertyEditor.getTreeHolder().add(temp);
            this.setTitle(this.propertyEditor.getTreeHolder().getChain());
        }
        if (type == PropertyType.FIELD_DEFINITION)
        {
            String temp = "FieldDefinition" + windowtitle;
            this.propertyEditor.getTreeHolder().add(temp);
            this.setTitle(this.propertyEditor.getTreeHolder().getChain());
        }
        if (type == PropertyType.FIELD_STYLE)
        {
            this.propertyEditor.getTreeHolder().add("FieldStyle");
            this.setTitle(this.propertyEditor.getTreeHolder().getChain());
            // The copy constructor snapshots the style so cancel can undo table edits; with no
            // current value there is nothing to snapshot.
            if (this.currentValue != null)
            {
                this.backupFieldStyle = new NeFieldStyle((NeFieldStyle) this.currentValue);
                if (dummy != null)
                {
                    this.backupFieldStyle = null;
                }
            }
            else
            {
                this.backupFieldStyle = null;
            }
        }
        if (type == PropertyType.GROUP_VALUE_UPDATER)
        {
            this.setTitle("JGantt GroupValueUpdater");
        }
        if (type == PropertyType.HOR_LINE_GRID)
        {
            this.setTitle("HorLineGrid");
            // For the two grid line types and the date line, the passed currentValue replaces
            // anything taken from the property. For the other types the parameter is only used in
            // the null field style case below.
            this.currentValue = currentValue;
        }
        if (type == PropertyType.ROW_DEFINITION)
        {
            String temp = "RowDefinition" + windowtitle;
            this.propertyEditor.getTreeHolder().add(temp);
            this.setTitle(this.propertyEditor.getTreeHolder().getChain());
            // Deep snapshot using the JGantt's copier, restored by cancel if the user backs out.
            this.backupRowDefinition = new NeRowDefinition((NeRowDefinition) this.currentValue, this.propertyEditor.getJGantt().getDeeplyCopier());
        }
        if (type == PropertyType.VERT_LINE_GRID)
        {
            this.setTitle("VertLineGrid");
            this.currentValue = currentValue;
        }
        if (type == PropertyType.DATE_LINE)
        {
            this.setTitle("DateLine");
            this.currentValue = currentValue;
        }
        // A null value selects the NullCheckBox
        if (this.currentValue == null)
        {
            // A null value starts with the null box ticked; at the end of the constructor this
            // also disables the table.
            this.nullCheckBox.setSelected(true);
            if (this.type == PropertyType.FIELD_STYLE)
            {
                // Fill a FieldStyle copied from the passed value, so that PropertiesTable gets
                // filled with properties
                NeFieldStyle temp = (NeFieldStyle) currentValue;
                Font f = temp.getFont();
                this.currentValue = new NeFieldStyle(new Font(f.getFontName(), f.getStyle(), f.getSize()), temp.getAlignment(), temp.getAutoWrapMode(), temp.getTextColor(), new NeAreaStyle(
                        temp.getAreaStyle()));
            }
        }
        // From here on currentValue is dereferenced, so every path above must leave it non-null.
        this.properties = this.currentValue.getProperties();
        this.table = new JPEPropertiesTable(propertyEditor, this.properties);
        this.table.fillTable();
        this.mainPanel.add(this.table.table, BorderLayout.CENTER);
        this.add(this.mainPanel);
        // Fill Main
        this.splitPanel.setLayout(new GridLayout(1, 2));
        this.leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.splitPanel.add(this.leftPanel);
        this.rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.splitPanel.add(this.rightPanel);
        // The set-to-null box is offered only for CURVE, CURVE_STYLE, FIELD_STYLE,
        // GROUP_VALUE_UPDATER and HOR_LINE_GRID; ticking it greys out the table.
        if (this.type != PropertyType.ROW_DEFINITION && this.type != PropertyType.FIELD_DEFINITION && this.type != PropertyType.COLOR_SCHEME && this.type != PropertyType.VERT_LINE_GRID
                && this.type != PropertyType.DATE_LINE)
        {
            this.leftPanel.add(this.nullCheckBox);
            this.nullCheckBox.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    table.setDisabled(nullCheckBox.isSelected());
                }
            });
        }
        // Fill SourceCode Panel
        if (this.type == PropertyType.ROW_DEFINITION)
        {
            JButton showSCGButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
            this.rightPanel.add(showSCGButton);
            this.rightPanel.add(new JLabel("     "));
            showSCGButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Code is generated from the property's stored value, which in the non-array
                    // case is the same object the table edits.
                    NeRowDefinition rowDef = (NeRowDefinition) JPEPropertiesDialog.this.property.getValue();
                    JPESourceCodeDialog fd = new JPESourceCodeDialog(null, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_CODE_FOR_ROWDEFINITION") + JPEPropertiesDialog.this.property.getName(),
                            rowDef.getSourceCode());
                    fd.setVisible(true);
                }
            });
        }
        if (this.type == PropertyType.FIELD_DEFINITION)
        {
            JButton showSCGButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));
            this.rightPanel.add(showSCGButton);
            this.rightPanel.add(new JLabel("     "));
            showSCGButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    NeFieldDefinition fieldDef = (NeFieldDefinition) JPEPropertiesDialog.this.property.getValue();
                    JPESourceCodeDialog fd = new JPESourceCodeDialog(null, JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_CODE_FOR_FIELDDEFINITION") + JPEPropertiesDialog.this.property.getName(),
                            fieldDef.getSourceCode(JPEPropertiesDialog.this.property.getName()));
                    fd.setVisible(true);
                }
            });
        }
        // Buttons CANCEL and OK
        JButton okButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OK"));
        this.rightPanel.add(okButton);
        // OK stores the value first and then closes, so the tree holder entry is popped after the
        // property is updated.
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                apply();
                closeDialog();
            }
        });
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        this.rightPanel.add(cancelButton);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cancel();
            }
        });
        // Closing the window takes the same rollback path as the Cancel button.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cancel();
            }
        });
        // Build the help panel
        this.rootPanel.setLayout(new BorderLayout());
        this.rootPanel.add(splitPanel, BorderLayout.NORTH);
        // The help panel is only added when a property was given; it reads the documentation path
        // from the original JGantt.
        if (property != null)
        {
            this.rootPanel.add(new JPEHelpPanel(propertyEditor.originalGantt.getPersistenceManager().getDocPath(), property), BorderLayout.CENTER);
        }
        this.rootPanel.setBackground(Color.white);
        this.add(this.rootPanel);
        // Disable the PropertyTable if the NullCheckBox is selected
        this.table.setDisabled(this.nullCheckBox.isSelected());
        // ESC prints the action command
        this.getRootPane().registerKeyboardAction(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent anEvent)
            {
                System.out.println(anEvent.getActionCommand());
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.propertyEditor.setSizeOfChild(this, 1268, 510);
    }

    /**
     * Rolls back table edits by copying the snapshots into currentValue; the property itself is
     * not written.
     */
    private void cancel()
    {
        final String[] dummy = JPEJGanttPropertyEditor.getCachedStrings();
        if (this.type == PropertyType.FIELD_STYLE)
        {
            // With no snapshot the style started out null, so currentValue is reset to null. When
            // the cached strings are null the dialog then closes at once, before the copy below.
            if (this.backupFieldStyle == null)
            {
                this.currentValue = null;
                if (dummy == null)
                {
                    this.closeDialog();
                    return;
                }
            }
            ((NeFieldStyle) this.currentValue).setDeeplyCopiedPropertiesFrom(this.backupFieldStyle);
            // When the cached strings are null, a field style cancel ends here and skips the row
            // definition check.
            if (dummy == null)
            {
                this.closeDialog();
                return;
            }
        }
        if (this.type == PropertyType.ROW_DEFINITION)
        {
            ((NeRowDefinition) this.currentValue).setDeeplyCopiedPropertiesFrom(this.backupRowDefinition, propertyEditor.getJGantt().getDeeplyCopier());
        }
        this.closeDialog();
    }

    /**
     * Writes the edited result back into the property, then refreshes the preview for row
     * definitions.
     */
    private void apply()
    {
        final String[] dummy = JPEJGanttPropertyEditor.getCachedStrings();
        // A ticked null box stores null in the property, if there is one, and skips the normal
        // assignment.
        setValue:
        {
            // A ticked null box stores null. When the cached strings are null, the labeled block
            // is left right away, so the edited object is not stored.
            if (this.nullCheckBox.isSelected())
            {
                if (this.property != null)
                {
                    this.property.setValue(null);
                }
                if (dummy == null)
                {
                    break setValue;
                }
            }
            if (this.property != null)
            {
                // For an array-valued property only the element at sectionIndex is replaced; the
                // array object itself stays in the property.
                if (this.property.getValue() instanceof Object[])
                {
                    ((Object[]) this.property.getValue())[this.sectionIndex] = this.currentValue;
                    if (dummy != null)
                    {
                        this.property.setValue(this.currentValue);
                    }
                }
                else
                {
                    this.property.setValue(this.currentValue);
                }
            }
        }
        // Row definition changes repaint the preview JGantt's table, since gantt holds the preview
        // instance.
        if (this.type == PropertyType.ROW_DEFINITION)
        {
            JPEGlobals.repaintTable(this.gantt);
        }
    }

    private void closeDialog()
    {
        // Pops the tree holder entry only for the six types that pushed one in the constructor;
        // the two lists must be kept in step, or the title chain drifts.
        if (this.type == PropertyType.CURVE
                || this.type == PropertyType.CURVE_STYLE
                || this.type == PropertyType.FIELD_DEFINITION
                || this.type == PropertyType.FIELD_STYLE
                || this.type == PropertyType.ROW_DEFINITION
                || this.type == PropertyType.COLOR_SCHEME)
        {
            this.propertyEditor.getTreeHolder().removeLast();
        }
        this.dispose();
    }

    /**
     * Chooses the constructor's branches for title, controls and snapshots, as well as the
     * rollback in cancel and the tree holder pop in closeDialog.
     */
    public enum PropertyType
    {

        COLOR_SCHEME, CURVE, CURVE_STYLE, DATE_LINE, FIELD_DEFINITION, FIELD_STYLE, GROUP_VALUE_UPDATER, HOR_LINE_GRID, ROW_DEFINITION, VERT_LINE_GRID
    }
}
