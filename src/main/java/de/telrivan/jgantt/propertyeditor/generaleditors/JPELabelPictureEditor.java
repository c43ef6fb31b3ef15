/*
 * Builds a modal dialog in which the user picks the class of a label picture from a combo box and
 * edits an object of that class. build keeps one object and one editor per class in fields: the
 * class of the incoming value gets its editor from that value, and createDefaultEditors fills the
 * remaining ones among annotation, mapped picture, picture, picture stripe and symbol with new
 * default objects, so switching the combo only swaps panels. The combo listener and applyChanges
 * key on the selected entry's simple name, the source code button on its index. OK writes the
 * selected object into the property when one was given, and closeDialog undoes the tree entry the
 * property constructor adds.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeMappedPicture;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureMap;
import de.telrivan.common.beanbase.NePictureStripe;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.JGSymbol;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.JPEPropertiesTable;
import de.telrivan.jgantt.propertyeditor.JPESourceCodeDialog;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for choosing the class of a label picture and editing it.
 */
public class JPELabelPictureEditor extends JDialog {

    // TOP: The list for selecting the class of the picture
    static Class noPictureClass = No_Picture.class;
    /**
     * Class constants whose simple names are the combo entries; every selection test compares the
     * combo text with one of these names, so two listed classes must not share a simple name.
     */
    static Class jgSymbolClass = JGSymbol.class;
    static Class annotationClass = NeAnnotation.class;
    static Class mappedPictureClass = NeMappedPicture.class;
    static Class pictureClass = NePicture.class;
    static Class pictureStripeClass = NePictureStripe.class;
    static Class neSymbolClass = NeSymbol.class;
    /**
     * Combo entries are added in this array's order; the listener and applyChanges match by name,
     * and only the source code button maps the index back into this array.
     */
    Class pictureClasses[] = null;

    // Picture attributes to store the picture information

    NePProperty property = null; // Set only if called from PE
    JGantt gantt;
    /**
     * Set in build from the incoming value when it is a label attachment or a label.
     */
    NeILabel label;
    NeIPicture picture = null;
    /**
     * Null means no picture yet, which preselects No_Picture; otherwise the value's exact runtime
     * class picks the preselected entry.
     */
    Object value; // can be used to represent picture or Label

    /**
     * Makes createDefaultEditors run once, on the first pass of the class loop, when there is no
     * value.
     */
    private boolean defaultsCreated = false;
    /**
     * Shown for the No_Picture entry and whenever the value is null.
     */
    JPanel nullPanel = new JPanel();
    private JLabel nullLabel = new JLabel("picture = null;");
    private JPanel newPanel = new JPanel();
    /**
     * Gets the text picture = new X() when the value's class X is not among pictureClasses.
     */
    private JLabel newLabel = new JLabel("");
    private JLabel classLabel = new JLabel("Class: ");
    JComboBox classCombo = new JComboBox();
    private JPanel topPanel = new JPanel();
    private JPanel headerPanel = new JPanel(); // Header panel holding the class selection and class-specific controls
    private JPanel leftPanel = new JPanel(); // Left part of the button row for class-specific buttons
    private JPanel buttonPanel = new JPanel();
    private JPanel buttonRow = new JPanel();
    private JComponent mainPanel = new JPanel();
    /**
     * Holds the view of the selected class; the combo listener empties it and adds a view again on
     * every selection.
     */
    JPanel contentPanel = new JPanel();

    // BOTTOM: general editor panel for picture

    JButton sourceCodeButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_GENERATE_CODE"));

    // Annotation

    NeAnnotation annotation;
    /**
     * Each class has an object field and an editor field, built from the value in build or
     * replaced with defaults in createDefaultEditors.
     */
    JPEAnnotationEditor annotationEditor;

    // NeMappedPicture

    NeMappedPicture mappedPicture = null;
    /**
     * mappedPictureEditor also supplies the header controls, buttons and table panel that
     * addEditorPanels places.
     */
    JPEMappedPictureEditor mappedPictureEditor = null;

    // NePicture

    NePicture nePicture = null;
    JPEPropertiesTable pictureTable = null;

    // NePictureStripe

    NePictureStripe pictureStripe = null;
    /**
     * pictureStripeEditor supplies the controls addEditorPanels places, and applyChanges stores
     * the editor's own pictureStripe field.
     */
    JPEPictureStripeEditor pictureStripeEditor = null;

    // NeSymbol

    NeSymbol symbol;
    JGSymbol jgSymbol;
    JPEPropertiesTable symbolTable = null;
    JPEPropertiesTable jgSymbolTable = null;
    /**
     * Assigned at the start of build, so it can only be used once build has begun.
     */
    JPEJGanttPropertyEditor editor;

    /**
     * Constructs an editor for the given label.
     *
     * @param pe    JGantt Property Editor
     * @param value the Neptune element
     * @param gantt the parent JGantt
     * @param title the dialog title
     */
    public JPELabelPictureEditor(JPEJGanttPropertyEditor pe, NeILabel value, JGantt gantt, String title) {
        // Modal with the property editor as owner; property stays null, so OK writes nothing back
        // and closing pops no tree entry.
        super(pe, true);
        this.value = value;
        setTitle(title);
        build(pe, gantt);
    }


    /**
     * Public constructor of the class.
     *
     * @param pe       JGantt Property editor
     * @param property the property to edit
     * @param gantt    the parent JGantt object
     */
    public JPELabelPictureEditor(JPEJGanttPropertyEditor pe, NePProperty property, JGantt gantt) {
        super(pe, true);
        this.property = property;
        // The value is read before build, which decides on it which editors to create.
        value = this.property.getValue();
        build(pe, gantt);
        // Must follow build because build assigns editor; the pushed name is popped again in
        // closeDialog.
        editor.getTreeHolder().add(this.property.getName());
        // The title is the tree chain including the name just pushed.
        setTitle(editor.getTreeHolder().getChain());
    }


    /**
     * The combo listener is registered before the loop fills the combo, because the
     * setSelectedItem calls there fire it and it reads the editor fields, which therefore have to
     * exist before each such selection.
     */
    private void build(JPEJGanttPropertyEditor pe, JGantt gantt) {
        editor = pe;
        // c is only tested for null here; when it is not null each labelled block below stops at
        // its first matching case, and the class list leaves out JGSymbol.
        NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
        this.gantt = gantt;

        // Pre-sets the Neptune Objects
        presets:
        {
            // A label attachment is tested first, so its label is taken and, with a non-null c,
            // the later tests are skipped.
            if (value instanceof NeILabelAttachment) {
                label = ((NeILabelAttachment) value).getLabel();
                if (c != null) {
                    break presets;
                }
            }
            if (value instanceof NeILabel) {
                label = (NeILabel) value;
                if (c != null) {
                    break presets;
                }
            }
            // With a non-null c, the picture is recorded only when value is neither a label
            // attachment nor a label.
            if (value instanceof NeIPicture) {
                picture = (NeIPicture) value;
            }
        }

        // Two equal grid rows: topPanel with the class choice and the editor view above, mainPanel
        // with the buttons and help text below.
        setLayout(new GridLayout(2, 1));
        topPanel.setLayout(new BorderLayout());
        headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        headerPanel.add(classLabel);
        headerPanel.add(classCombo);
        contentPanel.setLayout(new GridLayout(1, 1));

        // Both placeholder labels use an 18-point font derived from their default font.
        nullLabel.setFont(nullLabel.getFont().deriveFont(18.0f));
        nullPanel.add(nullLabel);
        newLabel.setFont(newLabel.getFont().deriveFont(18.0f));
        newPanel.add(newLabel);

        if (true) {
            // Six classes with No_Picture first; a null c yields seven with JGSymbol second.
            // No_Picture at index 0 matches no branch of the source code button.
            pictureClasses = new Class[]{noPictureClass, annotationClass, mappedPictureClass, pictureClass,
                pictureStripeClass, neSymbolClass};
            if (c == null) {
                pictureClasses = new Class[]{noPictureClass, jgSymbolClass, annotationClass, mappedPictureClass, pictureClass,
                    pictureStripeClass, neSymbolClass};
            }
        } else {
            pictureClasses = new Class[]{noPictureClass, jgSymbolClass, annotationClass, mappedPictureClass, pictureClass,
                pictureStripeClass, neSymbolClass};
        }

        // What to do if the user select one new class
        classCombo.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The selected entry's text is compared with each class's simple name below.
                    String str = (String) classCombo.getSelectedItem();

                    NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();

                    // Clears the previous class's view so only the new selection's view is shown.
                    contentPanel.removeAll();

                    // Both calls run whatever was shown before; removing a control that is not in
                    // a panel does nothing, so only the previous class's controls are taken away.
                    removeEditorPanels(mappedPictureClass.getSimpleName()); // Cleans the panels
                    removeEditorPanels(pictureStripeClass.getSimpleName());

                    contentPanel.setLayout(new GridLayout(1, 1));
                    selection:
                    {
                        // No_Picture disables the source code button, since there is no object to
                        // generate code from.
                        if (str.equals(noPictureClass.getSimpleName())) {
                            contentPanel.add(nullPanel);
                            sourceCodeButton.setEnabled(false);
                            if (c != null) {
                                break selection;
                            }
                        }
                        if (str.equals(jgSymbolClass.getSimpleName())) {
                            contentPanel.add(jgSymbolTable.getScrollPane());
                            sourceCodeButton.setEnabled(true);
                            if (c != null) {
                                break selection;
                            }
                        }
                        if (str.equals(annotationClass.getSimpleName())) {
                            contentPanel.add(annotationEditor.myPropertyTable.getScrollPane());
                            sourceCodeButton.setEnabled(true);
                            if (c != null) {
                                break selection;
                            }
                        }
                        // Mapped picture and picture stripe add header and button-row controls
                        // besides their table panel, hence addEditorPanels instead of a single
                        // scroll pane.
                        if (str.equals(mappedPictureClass.getSimpleName())) {
                            addEditorPanels(mappedPictureClass.getSimpleName());
                            sourceCodeButton.setEnabled(true);
                            if (c != null) {
                                break selection;
                            }
                        }
                        if (str.equals(pictureClass.getSimpleName())) {
                            contentPanel.add(pictureTable.getScrollPane());
                            sourceCodeButton.setEnabled(true);
                            if (c != null) {
                                break selection;
                            }
                        }
                        if (str.equals(pictureStripeClass.getSimpleName())) {
                            addEditorPanels(pictureStripeClass.getSimpleName());
                            sourceCodeButton.setEnabled(true);
                            if (c != null) {
                                break selection;
                            }
                        }
                        if (str.equals(neSymbolClass.getSimpleName())) {
                            contentPanel.add(symbolTable.getScrollPane());
                            sourceCodeButton.setEnabled(true);
                        }
                    }
                    // Lays out and repaints the panels swapped above.
                    refreshLayout();
                }

            }
        );


        // Adds the classes to the combo box
        boolean found = false;

        // Each pass adds the class's entry, then either builds all defaults once when value is
        // null or, when the value has exactly this class, builds that class's editor from the
        // value.
        for (Class clazz : pictureClasses) {
            classCombo.addItem(clazz.getSimpleName());

            entry:
            {
                // With no value every pass adds nullPanel, but adding a component that is already
                // in contentPanel only moves it there, so it appears once.
                if (value == null) { // creates new objects
                    contentPanel.add(nullPanel);
                    if (defaultsCreated) {
                        break entry;
                    }
                    // On the first pass clazz is No_Picture, which matches no branch in
                    // createDefaultEditors, so every default object is built.
                    createDefaultEditors(clazz);
                    classCombo.setSelectedItem(No_Picture.class.getSimpleName());
                    defaultsCreated = true;
                    if (c != null) {
                        break entry;
                    }
                }
                // Exact class match: a value whose class extends a listed one does not match here
                // and is treated as an unlisted class below.
                if (value.getClass() == clazz) {
                    found = true;
                    existing:
                    {
                        if (clazz != jgSymbolClass) {
                            if (clazz == annotationClass) {
                                annotation = (NeAnnotation) value;
                                // Each branch passes the value to its editor and stores it in the
                                // class's field; createDefaultEditors below skips this class, so
                                // that field is not overwritten.
                                annotationEditor = new JPEAnnotationEditor(editor, annotation, this.gantt);
                                contentPanel.add(annotationEditor.myPropertyTable.getScrollPane());
                                if (c != null) {
                                    break existing;
                                }
                            }
                            if (clazz == mappedPictureClass) {
                                mappedPicture = (NeMappedPicture) value;
                                mappedPictureEditor = new JPEMappedPictureEditor(editor, mappedPicture);
                                addEditorPanels(clazz.getSimpleName());
                                if (c != null) {
                                    break existing;
                                }
                            }
                            if (clazz == pictureClass) {
                                nePicture = (NePicture) value;
                                pictureTable = new JPEPropertiesTable(editor, nePicture);
                                pictureTable.fillTable();
                                contentPanel.add(pictureTable.getScrollPane());
                                if (c != null) {
                                    break existing;
                                }
                            }
                            if (clazz == pictureStripeClass) {
                                pictureStripe = (NePictureStripe) value;
                                pictureStripeEditor = new JPEPictureStripeEditor(editor, pictureStripe);
                                addEditorPanels(pictureStripeClass.getSimpleName());
                                if (c != null) {
                                    break existing;
                                }
                            }
                            if (clazz == neSymbolClass) {
                                symbol = (NeSymbol) value;
                                symbolTable = new JPEPropertiesTable(editor, symbol);
                                symbolTable.fillTable();
                                contentPanel.add(symbolTable.getScrollPane());
                            }
                        }
                    }
                    // defaults for all other classes
                    createDefaultEditors(clazz);
                    // Selecting the entry fires the combo listener, which clears contentPanel and
                    // adds this class's view again, replacing the view added above with the same
                    // one.
                    classCombo.setSelectedItem(clazz.getSimpleName());
                }
            }
            if (c == null) {
                break;
            }
        }

        // value of a class that is not in the list
        if (!found && (value != null)) {
            // An unlisted class gets its own entry after the listed ones; with it selected,
            // applyChanges matches no name and leaves the property unchanged, unless its simple
            // name equals a listed one.
            String valueClass = value.getClass().getSimpleName();
            classCombo.addItem(valueClass);
            classCombo.setSelectedItem(valueClass);
            newLabel.setText("picture = new " + valueClass + "()");
            // Added after the selection so that the listener's removeAll, fired by
            // setSelectedItem, does not drop it.
            contentPanel.add(newPanel);
            // defaults for the listed classes, which the user may pick instead
            createDefaultEditors(value.getClass());
        }

        topPanel.add(headerPanel, BorderLayout.NORTH);
        topPanel.add(contentPanel, BorderLayout.CENTER);
        add(topPanel);

        // The button row is split into equal halves: leftPanel for class-specific buttons,
        // buttonPanel on the right for source code, OK and Cancel.
        leftPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        (buttonPanel).setLayout(new FlowLayout(FlowLayout.RIGHT));
        // add button ( source code, ok, cancel) for access to picture coding
        buttonRow.setLayout(new GridLayout(1, 2));
        buttonRow.add(leftPanel);
        buttonRow.add(buttonPanel);
        buttonPanel.add(sourceCodeButton);
        // Blank label that spaces the source code button from OK.
        buttonPanel.add(new JLabel("     "));


        sourceCodeButton.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The path joins the tree entries with nothing between them, so entries a and
                    // b give ab; it is passed to getSourceCode of the selected object.
                    ArrayList elements = editor.getTreeHolder().getTree();
                    NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
                    String path = "";

                    for (Iterator it = elements.iterator(); it.hasNext(); ) {
                        String str = (String) it.next();
                        path += str;
                        if (c == null) {
                            break;
                        }
                    }
                    // Relies on the combo order matching pictureClasses; the extra entry of an
                    // unlisted class lies past the array and has no source code.
                    Class cl = classCombo.getSelectedIndex() < pictureClasses.length ? pictureClasses[classCombo.getSelectedIndex()] : null;
                    // Each branch shows code for the object held for the selected class, whether
                    // that object came from the value or from the defaults.
                    if (cl == jgSymbolClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, jgSymbol.getName());
                        jpeSourceCodeDialog.setVisible(true);
                        if (c != null) {
                            return;
                        }
                    }
                    if (cl == annotationClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, annotation.getSourceCode(path));
                        jpeSourceCodeDialog.setVisible(true);
                        if (c != null) {
                            return;
                        }
                    }
                    if (cl == mappedPictureClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, mappedPicture.getSourceCode(path));
                        jpeSourceCodeDialog.setVisible(true);
                        if (c != null) {
                            return;
                        }
                    }
                    if (cl == pictureClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, nePicture.getSourceCode(path));
                        jpeSourceCodeDialog.setVisible(true);
                        if (c != null) {
                            return;
                        }
                    }
                    if (cl == pictureStripeClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, pictureStripe.getSourceCode(path));
                        jpeSourceCodeDialog.setVisible(true);
                        if (c != null) {
                            return;
                        }
                    }

                    if (cl == neSymbolClass) {
                        JPESourceCodeDialog jpeSourceCodeDialog = new JPESourceCodeDialog(gantt, path, symbol.getSourceCode(path));
                        jpeSourceCodeDialog.setVisible(true);
                    }
                }
            }
        );

        // OK stores the selection into the property, then closes.
        JButton okButton = new JButton("OK");
        buttonPanel.add(okButton);
        okButton.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    applyChanges();
                    closeDialog();
                }
            }
        );
        // Cancel and closing the window both skip applyChanges; the property keeps its value, and
        // nothing here undoes changes already made to the objects in the editors.
        JButton cancelButton = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(cancelButton);
        cancelButton.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    closeDialog();

                }
            }
        );
        addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    closeDialog();
                }
            }
        );


        (mainPanel).setLayout(new BorderLayout());
        (mainPanel).add(buttonRow, BorderLayout.NORTH);
        // Help text appears only with a property, which the help panel is built from along with
        // the documentation path.
        if (property != null) {
            JPEHelpPanel helpPanel = new JPEHelpPanel(pe.getOrigJGantt().getPersistenceManager().getDocPath(), property);
            (mainPanel).add(helpPanel, BorderLayout.CENTER);
        }
        (mainPanel).setBackground(Color.WHITE);
        add(mainPanel);
        pe.setSizeOfChild(this, 1268, 510);
    }


    /**
     * Adds the class-specific panels of the mapped picture or picture stripe editor.
     */
    private void addEditorPanels(String className) {
        // Adds the named class's controls to headerPanel and leftPanel and its table panel to
        // contentPanel; a class whose editor is still null gets nothing, and any other name is
        // ignored.
        NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (className.equals(mappedPictureClass.getSimpleName()) && mappedPictureEditor != null) {
            headerPanel.add(mappedPictureEditor.attributeLabel);
            headerPanel.add(mappedPictureEditor.attributeCombo);
            contentPanel.add(mappedPictureEditor.tablePanel);
            leftPanel.add(mappedPictureEditor.createRangeButton);
            leftPanel.add(mappedPictureEditor.createEntryButton);
            if (c != null) {
                return;
            }
        }
        if (className.equals(pictureStripeClass.getSimpleName()) && pictureStripeEditor != null) {
            headerPanel.add(pictureStripeEditor.spacerLabel);
            headerPanel.add(pictureStripeEditor.verticalCheckBox);
            headerPanel.add(pictureStripeEditor.horizontalModeLabel);
            headerPanel.add(pictureStripeEditor.horizontalModeCombo);
            headerPanel.add(pictureStripeEditor.verticalModeLabel);
            headerPanel.add(pictureStripeEditor.verticalModeCombo);
            contentPanel.add(pictureStripeEditor.JPanel1);
            leftPanel.add(pictureStripeEditor.addButton);
        }
    }


    /**
     * Removes the class-specific header and button panels of the mapped picture or picture stripe editor.
     */
    final void removeEditorPanels(String className) {
        // Takes the named class's controls out of headerPanel and leftPanel only; its table panel
        // stays in contentPanel until the combo listener calls removeAll.
        NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (className.equals(mappedPictureClass.getSimpleName()) && mappedPictureEditor != null) {
            headerPanel.remove(mappedPictureEditor.attributeLabel);
            headerPanel.remove(mappedPictureEditor.attributeCombo);
            leftPanel.remove(mappedPictureEditor.createRangeButton);
            leftPanel.remove(mappedPictureEditor.createEntryButton);
            if (c != null) {
                return;
            }
        }
        if (className.equals(pictureStripeClass.getSimpleName()) && pictureStripeEditor != null) {
            headerPanel.remove(pictureStripeEditor.spacerLabel);
            headerPanel.remove(pictureStripeEditor.verticalCheckBox);
            headerPanel.remove(pictureStripeEditor.horizontalModeLabel);
            headerPanel.remove(pictureStripeEditor.horizontalModeCombo);
            headerPanel.remove(pictureStripeEditor.verticalModeLabel);
            headerPanel.remove(pictureStripeEditor.verticalModeCombo);
            leftPanel.remove(pictureStripeEditor.addButton);
        }
    }


    /**
     * Creates default objects and editors for every picture class except the given one.
     *
     * @param clazz the class whose object is not replaced
     */
    private void createDefaultEditors(Class clazz) {
        // Overwrites both object and editor fields of each handled class except clazz, so the
        // class built from the value keeps its editor; it reads gantt, so build must set
        // this.gantt before calling it.
        NePicture pic;
        String attName;
        NePictureMap pictureMap;
        NeIEntitySet entitySet;

        // The mapped picture and stripe defaults share pic: the current nePicture when set, for
        // example from an NePicture value handled before this call, otherwise this Plus.gif
        // picture.
        NePicture plusPicture = new NePicture(); // Plus picture for pictureStripe and mapped picture
        plusPicture.setPicture(JPEArrayEditorAbstractBase.class, "Plus.gif");

        pic = plusPicture;
        if (nePicture != null) {
            pic = nePicture;
        }
        // JGSymbol
        if (clazz != jgSymbolClass) {

        }

        // Annotation
        if (clazz != annotationClass) {
            // The first String attribute name returned for the node entity set becomes the
            // annotation's only data field.
            attName = (String) JPEGlobals.getAppDataAttributeNamesOfClass(gantt.getAppData()
                .getEntitySet(gantt.getNodeSetName()), String.class).get(0);
            annotation = new NeAnnotation();
            annotation.setDataFieldIDs(new String[]{attName});
            annotation.setFormatString("{0}");
            annotation.setExtent(new Dimension(3000,300));
            annotation.setHorizontalPictureFillMode(0);
            annotation.setVerticalPictureFillMode(0);
            annotationEditor = new JPEAnnotationEditor(editor, annotation, this.gantt);
            annotationEditor.myPropertyTable.fillTable();
        }

        // NeMappedPicture
        if (clazz != mappedPictureClass) {
            entitySet = gantt.getAppData().getEntitySet(gantt.getNodeSetName());
            pictureMap = new NePictureMap();
            // Uses the same first String attribute as the annotation; the mapped picture starts
            // with an empty NePictureMap and pic.
            attName = (String) JPEGlobals.getAppDataAttributeNamesOfClass(entitySet, String.class).get(0);
            mappedPicture = new NeMappedPicture(pic, pictureMap, attName);
            mappedPictureEditor = new JPEMappedPictureEditor(editor, mappedPicture);
            mappedPictureEditor.fillTable();
        }

        // NePicture
        if (clazz != pictureClass) {
            // Runs after pic was handed to the mapped picture and stripe defaults, so replacing
            // nePicture here does not change their picture.
            nePicture = new NePicture();
            nePicture.setPicture(JPEArrayEditorAbstractBase.class, "Plus.gif");
            pictureTable = new JPEPropertiesTable(editor, nePicture);
            pictureTable.fillTable();
        }

        // NePictureStripe & PictureStripe Editor
        if (clazz != pictureStripeClass) {
            pictureStripe = new NePictureStripe(false);
            pictureStripe.addPicture(pic);
            pictureStripeEditor = new JPEPictureStripeEditor(editor, pictureStripe);
            pictureStripeEditor.fillTable();
        }

        // NeSymbol
        if (clazz != neSymbolClass) {
            symbol = new NeSymbol();
            symbol.setAreaStyle(Color.black);
            Dimension d3 = new Dimension(300, 300);
            symbol.setExtent(d3);
            symbol.setSymbolNumber(7);
            symbolTable = new JPEPropertiesTable(editor, symbol);
            symbolTable.fillTable();
        }
    }


    /**
     * Forces a repaint and re-layout of the dialog.
     */
    final void refreshLayout() {
        // Setting each panel's background to red and back makes it repaint, since a changed
        // background requests a repaint; enforceReLayout then lays the dialog out again.
        do {
            Color color = headerPanel.getBackground();
            headerPanel.setBackground(Color.red);
            headerPanel.setBackground(color);
            Color color2 = buttonRow.getBackground();
            buttonRow.setBackground(Color.red);
            buttonRow.setBackground(color2);
            // enforce relayout
            JPEGlobals.enforceReLayout(this);


        } while (false);
    }

    /**
     * applies the changed values to the property
     */
    final void applyChanges() {
        // Does nothing for the label constructor, where property is null.
        NeGraphicalComponent c[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (property != null) {
            String str = (String) classCombo.getSelectedItem();
            if (str.equals(noPictureClass.getSimpleName())) {
                // No_Picture stores null, not an instance of the marker class.
                property.setValue(null);
                if (c != null) {
                    return;
                }
            }
            if (str.equals(jgSymbolClass.getSimpleName())) {
                property.setValue(jgSymbol);
                if (c != null) {
                    return;
                }
            }
            if (str.equals(annotationClass.getSimpleName())) {
                property.setValue(annotation);
                if (c != null) {
                    return;
                }
            }

            if (str.equals(mappedPictureClass.getSimpleName())) {
                // The mapped picture and stripe editors are asked to setValue first, and the
                // property then receives the editor's own object field rather than this dialog's.
                mappedPictureEditor.setValue();
                property.setValue(mappedPictureEditor.mappedPicture);
                if (c != null) {
                    return;
                }
            }
            if (str.equals(pictureClass.getSimpleName())) {

                // Annotation, picture and symbol store the dialog's fields, the same objects their
                // editors or tables were built from.
                property.setValue(nePicture);
                if (c != null) {
                    return;
                }
            }
            if (str.equals(pictureStripeClass.getSimpleName())) {
                pictureStripeEditor.setValue();
                property.setValue(pictureStripeEditor.pictureStripe);
                if (c != null) {
                    return;
                }
            }
            if (str.equals(neSymbolClass.getSimpleName())) {
                property.setValue(symbol);
            }
        }
    }

    final void closeDialog() {
        // Removes the tree entry pushed by the property constructor; it runs on OK and Cancel
        // alike. The label constructor pushes none.
        if (property != null)
            editor.getTreeHolder().removeLast();
        dispose();
    }


    /**
     * Dummy class
     */
    class No_Picture implements NeILabel {
        /**
         * Every method of this marker class returns null or zero or does nothing; this file uses
         * only its class object and simple name, as the combo entry meaning no picture.
         */
        @Override
        public NeIDrawingElement createDrawingElement(Point position, NeIEntity pathObject) {
            return null;
        }

        @Override
        public Rectangle calculateBoundingBox(Point pt, NeIEntity node, Rectangle extent) {
            return null;
        }

        @Override
        public int calculateTop(Point pt, NeIEntity node) {
            return 0;
        }

        @Override
        public int calculateBottom(Point pt, NeIEntity node) {
            return 0;
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener pL) {
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener pL) {
        }

    }

}
