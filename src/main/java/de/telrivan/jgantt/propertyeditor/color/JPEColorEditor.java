/*
 * Shows a modal dialog for editing a color-valued chart setting, held either in an NePProperty or
 * passed in as a plain Color. initLayout fills a combo with color kinds: no color, plain Color,
 * area, line, grid, mapped, entity-attribute and dynamic row, plus named dynamic colors from the
 * host editor. It builds an editor for the current value's kind, and fillEditors pre-builds
 * default editors for every other kind, so the combo listener can swap panels without discarding
 * the current one. OK runs applyValue, which reads the selected editor into the property or the
 * color field, and then close; Cancel and the window's close button only call close. Many branches
 * first test whether JPEMappedColorEditor.getGraphicalComponents() returns null (called JDK mode);
 * if it does, loops stop after one pass and labeled breaks and early returns are skipped, so later
 * branches run too.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.appdata.NeEntitySet;
import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeColorMap;
import de.telrivan.common.beanbase.NeEntityAttributeColor;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLineGrid;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.common.persistence.NePTools;
import de.telrivan.jgantt.JGDynamicRowColor;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog whose combo entries are mostly class simple names; the selected entry decides which
 * editor panel is shown and which value applyValue stores.
 */
public class JPEColorEditor extends JDialog {

    /**
     * Owner of the dialog; also supplies the tree holder used for the title and the size set at
     * the end of initLayout.
     */
    JPEJGanttPropertyEditor propertyEditor;
    private JGantt jGantt; // Chart
    /**
     * Property editor of the chart itself; initLayout asks it for the dynamic colors to offer.
     */
    private JPEIJGanttPropertyEditor propertyEditorHost;
    /**
     * Null when the dialog edits a standalone Color.
     */
    private NePProperty property;
    /**
     * Value being edited; from the property constructor it is the property value at open time, and
     * without a property applyValue overwrites it so getValue can return the result.
     */
    private Color color;
    /**
     * Dynamic color found to match the starting value or picked in the combo; while null,
     * applyValue falls back to color when no kind name matches.
     */
    Color dynamicColor = null;

    /**
     * Kind constants compared by identity in initLayout and fillEditors, and by simple name as
     * combo entries and in selection tests.
     */
    static Class noColorClass = NoColor.class;
    static Class colorClass = Color.class;
    static Class areaStyleClass = NeAreaStyle.class;
    static Class lineStyleClass = NeLineStyle.class;
    static Class lineGridClass = NeLineGrid.class;
    static Class mappedColorClass = NeMappedColor.class;
    static Class entityAttributeColorClass = NeEntityAttributeColor.class;
    static Class dynamicRowColorClass = JGDynamicRowColor.class;

    /**
     * Kinds offered for this property, chosen in initLayout; their order is the combo order.
     */
    private Class[] supportedClasses = null;

    private static String nullText = "null";

    private JLabel classLabel = new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CLASS") + ": ");
    /**
     * Holds kind simple names, dynamic color names, or a full class name for a value of an
     * unlisted kind.
     */
    JComboBox classCombo = new JComboBox();

    /**
     * Shared label shown beside the class combo for the mapped and entity-attribute kinds; the
     * combo listener removes it on every change and re-adds it when needed.
     */
    JLabel attributeNameLabel = new JLabel("          AttributeName: ");

    private JPanel topPanel = new JPanel();
    JPanel classPanel = new JPanel();
    private JPanel buttonHolderPanel = new JPanel();
    /**
     * Holds the mapped-color buttons only while the mapped kind is shown.
     */
    JPanel leftButtonPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JComponent bottomPanel = new JPanel();
    /**
     * One-cell area showing one editor at a time; cleared and refilled on each combo change.
     */
    JPanel editorPanel = new JPanel();

    /**
     * Created on the first dynamic color; each name is the color's toString, which is also its
     * combo label and map key, so two colors with the same text share one map entry and the later
     * one wins.
     */
    private ArrayList<String> dynamicColorNames = null;
    HashMap<String, NeIDynamicColor> dynamicColorMap = null;

    JPanel noColorPanel = new JPanel();
    private JLabel noColorLabel = new JLabel("color = null;");

    /**
     * One editor per kind; fillEditors gives each a default so the combo always has a panel to
     * switch to.
     */
    JPEColorAreaLineTable areaTable = null;
    JPEColorAreaLineTable lineStyleTable = null;
    JPEColorAreaLineTable lineGridTable = null;
    JPEColorAreaLineTable colorTable = null;
    JPEColorAreaLineTable entityAttributeTable = null;
    JPEMappedColorEditor mappedColorEditor = null;
    JPEDynamicRowColorEditor dynamicRowColorEditor = null;

    /**
     * Shows a dynamic color as text, since it has no table editor.
     */
    JPanel dynamicColorPanel = new JPanel();
    JLabel dynamicColorLabel = new JLabel("");

    /**
     * Opens for a property; its value must be a Color or null because it is cast before initLayout
     * runs.
     */
    public JPEColorEditor(JPEJGanttPropertyEditor propertyEditor, NePProperty property) {
        super(propertyEditor, true);
        this.propertyEditor = propertyEditor;
        this.jGantt = propertyEditor.getJGantt();
        this.propertyEditorHost = jGantt.getPropertyEditor();
        this.property = property;
        this.color = (Color) this.property.getValue();
        initLayout();
    }

    /**
     * Opens for a standalone Color; applyValue writes the result into the color field, where
     * getValue returns it.
     */
    public JPEColorEditor(JPEJGanttPropertyEditor propertyEditor, Color color) {
        super(propertyEditor, true);
        if (propertyEditor != null) {
            this.propertyEditor = propertyEditor;
            this.jGantt = this.propertyEditor.getJGantt();
            this.propertyEditorHost = jGantt.getPropertyEditor();
        }
        this.color = color;
        initLayout();
    }

    /**
     * Builds the whole dialog: title, the kinds to offer, the editor for the current value,
     * default editors for the rest, dynamic color entries, the combo listener, buttons and help.
     */
    void initLayout() {
        // Two equal rows: class chooser and editor on top, buttons and help below.
        this.setLayout(new GridLayout(2, 1));

        // Recomputed in each method that uses it: true exactly when getGraphicalComponents returns
        // null.
        boolean isJDKMode = true;
        NeGraphicalComponent[] cs = JPEMappedColorEditor.getGraphicalComponents();
        if (cs != null) {
            isJDKMode = false;
        }

        topPanel.setLayout(new BorderLayout());

        // Pushes the property name onto the tree holder so the title shows the full path; close
        // pops it again.
        if (property != null) {
            propertyEditor.getTreeHolder().add(property.getName());
        }
        this.setTitle(propertyEditor.getTreeHolder().getChain());

        classPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        classPanel.add(classLabel);
        classPanel.add(classCombo);

        editorPanel.setLayout(new GridLayout(1, 1));

        // Outside JDK mode the first matching rule wins through the labeled break, e.g. a property
        // named xTickGrid gets only NoColor and NeLineGrid; in JDK mode the block runs to its end
        // and the last assignment leaves the six-entry default list.
        chooseClasses:
        if (property != null) {
            if (property.getName().endsWith("TickGrid")) {
                supportedClasses = new Class[]{noColorClass, lineGridClass};
                if (!isJDKMode) {
                    break chooseClasses;
                }
            }
            // The entity-attribute kind is offered only when some entity attribute has class
            // Color.
            if (this.hasColorAttribute()) {
                supportedClasses = new Class[]{noColorClass, colorClass, areaStyleClass, lineStyleClass, mappedColorClass, entityAttributeColorClass, dynamicRowColorClass};
                if (!isJDKMode) {
                    break chooseClasses;
                }
            }
            supportedClasses = new Class[]{noColorClass, colorClass, areaStyleClass, lineStyleClass, mappedColorClass, dynamicRowColorClass};
        } else {
            supportedClasses = new Class[]{noColorClass, colorClass, areaStyleClass, lineStyleClass, mappedColorClass, dynamicRowColorClass};
        }

        noColorLabel.setFont(noColorLabel.getFont().deriveFont((float) 18));
        noColorPanel.add(noColorLabel);

        dynamicColorLabel.setFont(dynamicColorLabel.getFont().deriveFont((float) 18));
        dynamicColorPanel.add(dynamicColorLabel);

        // Kind of the current value; stays null when the property holds null.
        Class selectedClass = null;
        boolean found = false;
        if (property != null) {
            if (property.getValue() != null) {
                selectedClass = property.getValue().getClass();
                // SystemColor is a Color subclass; mapping it lets such values open in the plain
                // Color editor instead of ending up as an unlisted class entry.
                if (selectedClass == SystemColor.class) {
                    selectedClass = Color.class;
                }
            }
        } else {
            selectedClass = color.getClass();
        }

        // Adds each kind to the combo and builds the editor of the kind matching the value from
        // the value itself; in JDK mode the loop stops after the first kind, NoColor.
        for (Class c : supportedClasses) {
            classCombo.addItem(c.getSimpleName());
            // A null property value selects NoColor and builds black default editors; this runs on
            // every pass, each call replacing editors built by the pass before.
            if (property != null) {
                if (property.getValue() == null) {
                    found = true;
                    editorPanel.add(noColorPanel);
                    fillEditors(c, null);
                    classCombo.setSelectedItem(NoColor.class.getSimpleName());
                }
            }
            if (selectedClass == c) {
                found = true;
                // colorValue keeps the value as its own kind for the kind-specific editors; c2 is
                // a plain Color copy for the Color editor and for seeding the other kinds'
                // defaults.
                Color colorValue = color;
                Color c2;
                if (property != null) {
                    colorValue = (Color) property.getValue();
                    // Outside JDK mode the plain copy comes from NePTools.extendsColorToColor; in
                    // JDK mode it is rebuilt from the RGBA parts of color, which holds the same
                    // value here.
                    c2 = NePTools.extendsColorToColor((Color) property.getValue());
                    if (isJDKMode) {
                        c2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
                    }
                } else {
                    c2 = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
                }
                if (c == areaStyleClass) {
                    areaTable = new JPEColorAreaLineTable(propertyEditor, (NeAreaStyle) colorValue);
                    areaTable.fillTable();
                    editorPanel.add(areaTable.getScrollPane());
                }
                if (c == entityAttributeColorClass) {
                    entityAttributeTable = new JPEColorAreaLineTable(propertyEditor, (NeEntityAttributeColor) colorValue);
                    entityAttributeTable.fillTable();
                    editorPanel.add(entityAttributeTable.getScrollPane());
                    // The entity-attribute and mapped kinds also put an attribute chooser next to
                    // the class combo.
                    classPanel.add(attributeNameLabel);
                    classPanel.add(entityAttributeTable.jC_AttributeNameCombo);
                }
                if (c == colorClass) {
                    colorTable = new JPEColorAreaLineTable(propertyEditor, c2);
                    colorTable.fillTable();
                    editorPanel.add(colorTable.getScrollPane());
                }
                if (c == lineGridClass) {
                    lineGridTable = new JPEColorAreaLineTable(propertyEditor, (NeLineGrid) colorValue);
                    lineGridTable.fillTable();
                    editorPanel.add(lineGridTable.getScrollPane());
                }
                if (c == lineStyleClass) {
                    lineStyleTable = new JPEColorAreaLineTable(propertyEditor, (NeLineStyle) colorValue);
                    lineStyleTable.fillTable();
                    editorPanel.add(lineStyleTable.getScrollPane());
                }
                if (c == mappedColorClass) {
                    mappedColorEditor = new JPEMappedColorEditor(propertyEditor, (NeMappedColor) colorValue);
                    editorPanel.add(mappedColorEditor.tablePanel);
                    classPanel.add(attributeNameLabel);
                    classPanel.add(mappedColorEditor.attributeCombo);
                    leftButtonPanel.add(mappedColorEditor.createRangeButton);
                    leftButtonPanel.add(mappedColorEditor.createEntryButton);
                }
                if (c == dynamicRowColorClass) {
                    dynamicRowColorEditor = new JPEDynamicRowColorEditor(propertyEditor, (JGDynamicRowColor) colorValue);
                    editorPanel.add(dynamicRowColorEditor.myUpperPanel);
                    classPanel.add(dynamicRowColorEditor.jC_ForGroupCheckBox);
                }
                // Builds defaults for every other kind and leaves the editor just built in place.
                fillEditors(c, c2);
                classCombo.setSelectedItem(c.getSimpleName());
            }
            if (isJDKMode) {
                break;
            }
        }

        // Each dynamic color becomes a combo entry named by its toString; if the starting color
        // has the same text it is preselected and shown as a label. In JDK mode only the first one
        // is added.
        ArrayList dynamicColors = this.propertyEditorHost.getNeIDynamicColors();
        if (dynamicColors != null && dynamicColors.size() != 0) {
            for (Object di : dynamicColors) {
                NeIDynamicColor d = (NeIDynamicColor) di;
                if (dynamicColorNames == null) {
                    dynamicColorNames = new ArrayList<>();
                    dynamicColorMap = new HashMap<>();
                }
                String s = d.toString();
                classCombo.addItem(s);
                dynamicColorNames.add(s);
                dynamicColorMap.put(s, d);

                if (this.color != null) {
                    if (this.color.toString().equals(s)) {
                        found = true;
                        classCombo.setSelectedItem(s);
                        this.dynamicColor = color;
                        // Outside JDK mode a color that can print its constructor call is shown as
                        // that call; otherwise as its text.
                        if (this.color instanceof NeISourceString) {
                            dynamicColorLabel.setText("color = " + ((NeISourceString) this.color).getConstructorCall() + ";");
                            if (isJDKMode) {
                                dynamicColorLabel.setText(s);
                            }
                        } else {
                            dynamicColorLabel.setText(s);
                        }
                        editorPanel.add(dynamicColorPanel);
                        // With no selected class, fillEditors rebuilds every default editor from
                        // this color.
                        fillEditors(null, this.color);
                    }
                }
                if (isJDKMode) {
                    break;
                }
            }
        }

        // A value whose class is neither a listed kind nor a dynamic color gets its full class
        // name as an extra entry; that name matches no kind in applyValue, so the starting color
        // is kept unless a dynamic color was picked.
        if (!found) {
            if (selectedClass != null) {
                classCombo.addItem(selectedClass.getName());
                classCombo.setSelectedItem(selectedClass.getName());
                fillEditors(null, color);
            }
        }

        topPanel.add(classPanel, BorderLayout.NORTH);
        topPanel.add(editorPanel, BorderLayout.CENTER);
        this.add(topPanel);

        leftButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonHolderPanel.setLayout(new GridLayout(1, 2));

        // Swaps the editor to the picked kind: it first strips every kind-specific control,
        // relying on mappedColorEditor and dynamicRowColorEditor being non-null, then re-adds the
        // controls of the picked kind. Outside JDK mode the first matching name ends the block.
        classCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String selected = (String) classCombo.getSelectedItem();

                boolean isJDKMode = true;
                NeGraphicalComponent[] cs = JPEMappedColorEditor.getGraphicalComponents();
                if (cs != null) {
                    isJDKMode = false;
                }

                editorPanel.removeAll();
                editorPanel.setLayout(new GridLayout(1, 1));
                classPanel.remove(attributeNameLabel);
                classPanel.remove(mappedColorEditor.attributeCombo);
                if (entityAttributeTable != null) // maybe we switched from NeDynamicColor
                {
                    classPanel.remove(entityAttributeTable.jC_AttributeNameCombo);
                }
                classPanel.remove(dynamicRowColorEditor.jC_ForGroupCheckBox);
                leftButtonPanel.remove(mappedColorEditor.createRangeButton);
                leftButtonPanel.remove(mappedColorEditor.createEntryButton);
                selection:
                {
                    if (selected.equals(noColorClass.getSimpleName())) {
                        editorPanel.add(noColorPanel);
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(areaStyleClass.getSimpleName())) {
                        editorPanel.add(areaTable.getScrollPane());
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(entityAttributeColorClass.getSimpleName())) {
                        editorPanel.add(entityAttributeTable.getScrollPane());
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(colorClass.getSimpleName())) {
                        editorPanel.add(colorTable.getScrollPane());
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(lineStyleClass.getSimpleName())) {
                        editorPanel.add(lineStyleTable.getScrollPane());
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(lineGridClass.getSimpleName())) {
                        editorPanel.add(lineGridTable.getScrollPane());
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(mappedColorClass.getSimpleName())) {
                        editorPanel.add(mappedColorEditor.tablePanel);
                        classPanel.add(attributeNameLabel);
                        classPanel.add(mappedColorEditor.attributeCombo);
                        leftButtonPanel.add(mappedColorEditor.createRangeButton);
                        leftButtonPanel.add(mappedColorEditor.createEntryButton);
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    if (selected.equals(dynamicRowColorClass.getSimpleName())) {
                        editorPanel.add(dynamicRowColorEditor.getScrollPane());
                        classPanel.add(dynamicRowColorEditor.jC_ForGroupCheckBox);
                        if (!isJDKMode) {
                            break selection;
                        }
                    }
                    // An entry matching no kind name is looked up as a dynamic color and stored in
                    // dynamicColor; picking a kind later does not clear it, but applyValue checks
                    // kind names first.
                    if (dynamicColorMap != null && dynamicColorMap.get((String) classCombo.getSelectedItem()) != null) {
                        NeIDynamicColor d = dynamicColorMap.get((String) classCombo.getSelectedItem());
                        dynamicColor = (Color) d;
                        if (d instanceof NeISourceString) {
                            dynamicColorLabel.setText("color = " + ((NeISourceString) d).getConstructorCall() + ";");
                            if (isJDKMode) {
                                dynamicColorLabel.setText(d.toString());
                            }
                        } else {
                            dynamicColorLabel.setText(d.toString());
                        }
                        editorPanel.add(dynamicColorPanel);
                    }
                }

                // Panels were emptied and refilled, so the dialog must be laid out again.
                refreshLayout();
            }
        });

        JButton jBOK = new JButton("OK");
        buttonPanel.add(jBOK);
        // OK stores the edited value before closing; Cancel and the window close button skip
        // applyValue.
        jBOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                applyValue();
                close();
            }
        });

        JButton jBCancel = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(jBCancel);
        jBCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        bottomPanel.setLayout(new BorderLayout());
        buttonHolderPanel.add(leftButtonPanel);
        buttonHolderPanel.add(buttonPanel);
        bottomPanel.add(buttonHolderPanel, BorderLayout.NORTH);
        // Help text is shown only when a property is being edited.
        if (property != null) {
            bottomPanel.add(new JPEHelpPanel(this.propertyEditor.getOrigJGantt().getPersistenceManager().getDocPath(), property), BorderLayout.CENTER);
        }
        bottomPanel.setBackground(Color.white);
        this.add(bottomPanel);

        propertyEditor.setSizeOfChild(this, 1268, 510);
    }

    /**
     * Setting each changed panel's background to red and back makes Swing repaint it, before
     * JPEGlobals.enforceReLayout lays out the whole dialog.
     */
    final void refreshLayout() {
        Color c = classPanel.getBackground();
        classPanel.setBackground(Color.red);
        classPanel.setBackground(c);

        c = leftButtonPanel.getBackground();
        leftButtonPanel.setBackground(Color.red);
        leftButtonPanel.setBackground(c);
        JPEGlobals.enforceReLayout(this);
    }

    /**
     * Copies the selected editor's value into the property if there is one, else into color. The
     * mapped and dynamic-row editors need setValue first to move their UI state into the object
     * they return. Outside JDK mode the first matching kind returns at once, e.g. with NeLineStyle
     * selected the property gets lineStyleTable.getLineStyle() and nothing else runs; when no kind
     * matches, dynamicColor is used, or else the starting color.
     */
    final void applyValue() {

        boolean isJDKMode = true;
        NeGraphicalComponent cs[] = JPEMappedColorEditor.getGraphicalComponents();
        if (cs != null) {
            isJDKMode = false;
        }

        if (property != null) {
            String selected = (String) classCombo.getSelectedItem();

            if (selected.equals(noColorClass.getSimpleName())) {
                property.setValue(null);
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(areaStyleClass.getSimpleName())) {
                property.setValue(areaTable.getAreaStyle());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(colorClass.getSimpleName())) {
                property.setValue(colorTable.getColor());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(entityAttributeColorClass.getSimpleName())) {
                property.setValue(entityAttributeTable.getAttributeColor());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(lineStyleClass.getSimpleName())) {
                property.setValue(lineStyleTable.getLineStyle());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(lineGridClass.getSimpleName())) {
                property.setValue(lineGridTable.getLineGrid());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(mappedColorClass.getSimpleName())) {
                mappedColorEditor.setValue();
                property.setValue(mappedColorEditor.getMappedColor());
                if (!isJDKMode) {
                    return;
                }
            }

            if (selected.equals(dynamicRowColorClass.getSimpleName())) {
                dynamicRowColorEditor.setValue();
                property.setValue(dynamicRowColorEditor.getDynamicRowColor());
                if (!isJDKMode) {
                    return;
                }
            }

            // In JDK mode this fallback runs after every branch above, and the value stored last
            // is color.
            if (dynamicColor != null) {
                property.setValue(dynamicColor);
                if (isJDKMode) {
                    property.setValue(color);
                }
            } else {
                property.setValue(color);
            }

            // With a property, the color field stays unchanged outside JDK mode; getValue reads
            // the property instead.
            if (!isJDKMode) {
                return;
            }
        }

        // Same mapping for a standalone color; NoColor yields null.
        String selected = (String) classCombo.getSelectedItem();

        if (selected.equals(noColorClass.getSimpleName())) {
            color = null;
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(areaStyleClass.getSimpleName())) {
            color = areaTable.getAreaStyle();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(colorClass.getSimpleName())) {
            color = colorTable.getColor();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(entityAttributeColorClass.getSimpleName())) {
            color = entityAttributeTable.getAttributeColor();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(lineStyleClass.getSimpleName())) {
            color = lineStyleTable.getLineStyle();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(lineGridClass.getSimpleName())) {
            color = lineGridTable.getLineGrid();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(mappedColorClass.getSimpleName())) {
            mappedColorEditor.setValue();
            color = mappedColorEditor.getMappedColor();
            if (!isJDKMode) {
                return;
            }
        }

        if (selected.equals(dynamicRowColorClass.getSimpleName())) {
            dynamicRowColorEditor.setValue();
            color = dynamicRowColorEditor.getDynamicRowColor();
            if (!isJDKMode) {
                return;
            }
        }

        if (dynamicColor != null) {
            color = dynamicColor;
        }
    }

    /**
     * Result after the dialog: the property's value when editing a property, else the color field.
     */
    public Color getValue() {
        if (property != null) {
            return (Color) property.getValue();
        }
        return color;
    }

    /**
     * Pops the name that initLayout pushed and disposes the dialog.
     */
    final void close() {
        propertyEditor.getTreeHolder().removeLast();
        this.dispose();
    }

    /**
     * Marker kind: only its simple name, NoColor, is used, as the combo entry that means a null
     * value.
     */
    class NoColor {
    }

    /**
     * Factories for default values of each kind seeded with one color; fillEditors uses them for
     * the kinds the current value is not.
     */
    private NeAreaStyle createAreaStyle(Color color) {
        return new NeAreaStyle(color, 20, Color.black);
    }

    private NeEntityAttributeColor createEntityAttributeColor(Color color) {
        return new NeEntityAttributeColor(color, "ID");
    }

    private NeLineStyle createLineStyle(Color color) {
        return new NeLineStyle(color, 1, 100);
    }

    private NeLineGrid createLineGrid(Color color) {
        return new NeLineGrid(1, createLineStyle(color));
    }

    /**
     * Mapped color whose map holds a single entry, "A", set to the given color.
     */
    private NeMappedColor createMappedColor(Color color) {
        NeColorMap colorMap = new NeColorMap();
        colorMap.addEntry("A", color);
        return new NeMappedColor(color, colorMap, "ID");
    }

    /**
     * Dynamic row color with the given color as its only color.
     */
    private JGDynamicRowColor createDynamicRowColor(Color color) {
        Color[] colors = {color};
        return new JGDynamicRowColor(jGantt, colors, false);
    }

    /**
     * Replaces the editor of every kind except selectedClass, each seeded with color, or black
     * when color is null; passing null replaces them all. E.g. (NeAreaStyle, red) keeps areaTable
     * and builds the other six from red.
     */
    private void fillEditors(Class selectedClass, Color color) {
        if (color == null) {
            color = Color.black;
        }

        if (selectedClass != areaStyleClass) {
            areaTable = new JPEColorAreaLineTable(propertyEditor, createAreaStyle(color));
            areaTable.fillTable();
        }
        if (selectedClass != entityAttributeColorClass) {
            entityAttributeTable = new JPEColorAreaLineTable(propertyEditor, createEntityAttributeColor(color));
            entityAttributeTable.fillTable();
        }
        if (selectedClass != lineStyleClass) {
            lineStyleTable = new JPEColorAreaLineTable(propertyEditor, createLineStyle(color));
            lineStyleTable.fillTable();
        }
        if (selectedClass != lineGridClass) {
            lineGridTable = new JPEColorAreaLineTable(propertyEditor, createLineGrid(color));
            lineGridTable.fillTable();
        }
        if (selectedClass != colorClass) {
            colorTable = new JPEColorAreaLineTable(propertyEditor, color);
            colorTable.fillTable();
        }
        if (selectedClass != mappedColorClass) {
            mappedColorEditor = new JPEMappedColorEditor(propertyEditor, createMappedColor(color));
        }
        if (selectedClass != dynamicRowColorClass) {
            dynamicRowColorEditor = new JPEDynamicRowColorEditor(propertyEditor, createDynamicRowColor(color));
        }
    }

    /**
     * True when any entity set of the chart's app data has an attribute whose class equals Color
     * exactly, so subclasses do not count. In JDK mode only the first attribute of the first set
     * is checked.
     */
    private boolean hasColorAttribute() {
        NeAppData nad = (NeAppData) jGantt.getAppData();
        boolean isJDKMode = true;
        NeGraphicalComponent cs[] = JPEMappedColorEditor.getGraphicalComponents();
        if (cs != null) {
            isJDKMode = false;
        }

        for (int s = 0; s < nad.getEntitySetCount(); s++) {
            NeEntitySet es = (NeEntitySet) nad.getEntitySetAtIndex(s);
            for (int a = 0; a < es.getEntityAttributeCount(); a++) {
                if (es.getEntityAttributeClass(es.getEntityAttributeAtIndex(a)).equals(Color.class)) {
                    return true;
                }
                if (isJDKMode) {
                    break;
                }
            }
            if (isJDKMode) {
                break;
            }
        }
        return false;
    }
}
