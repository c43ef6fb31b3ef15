/*
 * Modal dialog for picking a number with a spinner and a slider that are kept in step. The result
 * is written into a persistent property or, without one, into a value field read through getValue.
 * The constructors store the target and call buildUi, which picks a CLASS_MODE from the type name,
 * sets ranges from helper tables or defaults, and cross-wires change listeners between the two
 * controls. OK runs commitValue and closes the dialog, or shows errorMessage when it returns
 * false. Double values sit on the slider as tenths, so slider position 25 stands for 2.5.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;

/**
 * dialog to edit numerical values
 */
public class JPENumberEditor extends javax.swing.JDialog {
    static final ResourceBundle messages = de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

    /**
     * Only INT and DOUBLE change how buildUi and the listeners set up and sync the two controls.
     */
    enum CLASS_MODE {

        DOUBLE, FLOAT, INT, LONG
    };
    // Defaults
    CLASS_MODE mode = CLASS_MODE.INT;
    /**
     * The default range 0..999 is replaced in INT and DOUBLE property modes; with no property it
     * is only widened to include the value.
     */
    JSlider slider = new javax.swing.JSlider(0, 999, 0);
    JSpinner spinner = new JSpinner();
    JPanel contentPanel = new JPanel();
    /**
     * When selected, commitValue stores null instead of a number; it starts unselected, so both
     * controls start enabled.
     */
    private javax.swing.JCheckBox nullCheckBox = new javax.swing.JCheckBox(messages.getString("JPE_PROPERTIESDIALOG_PROPERTY_TO_NULL"));
    NePProperty property;
    String valueType;
    Object value;
    /**
     * Set by commitValue just before it returns false, and shown by the OK handler.
     */
    String errorMessage = null;
    JPEJGanttPropertyEditor editor = null;
    int count = 1;
    JPanel buttonBar = new JPanel();
    JPanel leftPanel = new JPanel();
    JPanel rightPanel = new JPanel();

    /**
     * Creates a new number editor for the given property
     */
    public JPENumberEditor(JPEJGanttPropertyEditor editor, NePProperty property) {
        // Modal with the property editor as owner, so a caller of setVisible(true) blocks until
        // dispose.
        super(editor, true);
        this.editor = editor;
        this.property = property;
        this.valueType = property.getClassName();
        buildUi();
    }

    /**
     * Editing a free value: property stays null, and the caller reads the outcome through getValue
     * after the dialog closes.
     */
    public JPENumberEditor(JPEJGanttPropertyEditor editor, Object value) {
        super(editor, true);
        this.editor = editor;
        this.property = null;
        this.value = value;
        if (this.value != null) {
            valueType = this.value.getClass().getSimpleName();
        } else {
            // A null value is treated as an Integer; buildUi then sets both controls to 0.
            valueType = "Integer";
        }
        buildUi();
    }

    private void buildUi() {

        contentPanel.setLayout(new java.awt.GridLayout(1, 1));
        slider.setBackground(new java.awt.Color(180, 202, 255));

        JPanel rangePanel = new JPanel();
        rangePanel.setLayout(new java.awt.FlowLayout());

        JPanel optionsPanel = new JPanel();

        // Integer range when neither the helper table nor the Percent rule applies.
        int min = 0;
        int max = 10000;
        optionsPanel.setLayout(new java.awt.GridLayout(2, 1, 10, 10));

        double dmin = 0;
        double dmax = 10000;
        // The default step of .1 matches the slider's tenths scale.
        double dstep = .1;

        if (property != null) {
            setTitle(property.getName());

            // startsWith("int") accepts both "int" and "Integer"; the other names must match
            // whole, ignoring case. Any other name keeps the INT default.
            if (valueType.toLowerCase().startsWith("int")) {
                // Integer
                mode = CLASS_MODE.INT;
            } else if (valueType.equalsIgnoreCase("double")) {
                // Double
                mode = CLASS_MODE.DOUBLE;
            } else if (valueType.equalsIgnoreCase("float")) {
                // Float
                mode = CLASS_MODE.FLOAT;
            } else if (valueType.equalsIgnoreCase("long")) {
                // Long
                mode = CLASS_MODE.LONG;
            }

            // Handle integer
            if (mode == CLASS_MODE.INT) {

                // Check if property is registered in helpclass
                String propName = property.getName();
                // The table is keyed by property name and holds {min, max}.
                Integer[] gotSettings = de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper.NUMBER_EDITOR_INFOS_INTEGER.get(propName);

                if (gotSettings != null) {
                    min = gotSettings[0];
                    max = gotSettings[1];
                } else {
                    // Unregistered names ending in Percent are limited to 0..100.
                    if (property.getName().endsWith("Percent")) {
                        min = 0;
                        max = 100;
                    }
                }
                spinner.setModel(new javax.swing.SpinnerNumberModel(0, min, max, 1));
                slider.setMinimum(min);
                slider.setMaximum(max);

                if (property.getValue() != null) {
                    // The slider's model clamps to its range and the spinner copies the clamped
                    // result, so 150 in a Percent property shows as 100. The listeners are not
                    // attached yet, so these sets do not echo.
                    slider.setValue((Integer) property.getValue());
                    spinner.setValue(slider.getValue());
                } else {
                    // Should never happen!
                    slider.setValue(0);
                    spinner.setValue(0);
                    System.out.println("JPENumberEditor: Illegal Property==null !");
                }
            }
            if (mode == CLASS_MODE.DOUBLE) {

                // Check if property is registered in helpclass
                String propName = property.getName();
                // The table holds {min, max, step}.
                Double[] gotSettings = de.telrivan.jgantt.propertyeditor.helpers.JPEPropertyHelper.NUMBER_EDITOR_INFOS_DOUBLE.get(propName);
                if (gotSettings != null) {
                    dmin = gotSettings[0];
                    dmax = gotSettings[1];
                    dstep = gotSettings[2];
                }
                spinner.setModel(new javax.swing.SpinnerNumberModel(0d, dmin, dmax, dstep));

                // Formatter mit einer Nachkommastelle im Spinner generieren
                ((javax.swing.text.NumberFormatter) ((javax.swing.text.DefaultFormatterFactory) ((javax.swing.JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getFormatterFactory()).
                        getDefaultFormatter()).
                        setFormat(new java.text.DecimalFormat("##0.0"));

                // Range in tenths, truncated by the cast: the defaults give 0..100000, and a max
                // of 2.55 gives 25.
                slider.setMinimum((int) (dmin * 10));
                slider.setMaximum((int) (dmax * 10));

                if (property.getValue() != null) {
                    double dvalue = (Double) property.getValue();
                    spinner.setValue(dvalue);
                    // Truncation drops finer digits on the slider only: 2.57 puts it at 25, while
                    // the spinner keeps 2.57.
                    slider.setValue((int) (dvalue * 10));
                } else {
                    // Should never happen!
                    slider.setValue(0);
                    spinner.setValue(0d);
                    System.out.println("JPENumberEditor: Illegal Property==null !");
                }
            }
        }
        // Spinner's Value Verändert sich
        spinner.addChangeListener(new javax.swing.event.ChangeListener() {

            // This listener and the slider's call each other. The loop ends because setting either
            // control to its current value fires no event. Typing 2.57 while the slider is at 20
            // moves it to 25, and its listener then sets the spinner to 2.5.
            public void stateChanged(javax.swing.event.ChangeEvent sce) {
                if (mode == CLASS_MODE.INT) {
                    int newV = (int) (Integer) spinner.getValue();
                    slider.setValue(newV);
                } else if (mode == CLASS_MODE.DOUBLE) {
                    // Muss * 10 gerechnet werden

                    slider.setValue((int) (((Double) (Double) spinner.getValue()) * 10));
                }
            }
        });

        optionsPanel.add(spinner);
        spinner.setFont(spinner.getFont().deriveFont(16.0f));
        // Lets the mouse wheel step the spinner through its model.
        spinner.addMouseWheelListener(new SpinnerMouseWheelListener(spinner));
        // Fixed preferred size keeps the spinner from resizing with the GridLayout cell content.
        spinner.setPreferredSize(new Dimension(100, 20));

        optionsPanel.add(slider);
        rangePanel.add(optionsPanel);

        // Slider's Value Verändert sich
        slider.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent sce) {
                if (mode == CLASS_MODE.INT) {
                    int newV = (int) slider.getValue();
                    spinner.setValue(newV);
                } else if (mode == CLASS_MODE.DOUBLE) {

                    // Converts tenths back: slider 25 becomes 2.5.
                    double newV = (double) (slider.getValue() / 10.0);
                    spinner.setValue(newV);
                }
            }
        });
        contentPanel.add(rangePanel);

        nullCheckBox.setSelected(false);

        if (property == null) {
            if (value != null) {

                // The title is filled with the value's simple class name, such as Integer.
                setTitle(String.format(messages.getString("JPE_PLEASE_ENTER_NUMBER_VALUE"), this.value.getClass().getSimpleName()));

                // With no property the mode stays INT, so a non-Integer value such as a Double
                // throws ClassCastException here, and no range from the helper tables is applied.
                // The slider's range is widened to hold the value, so OK returns it unchanged.
                slider.setMinimum(Math.min(slider.getMinimum(), (Integer) value));
                slider.setMaximum(Math.max(slider.getMaximum(), (Integer) value));
                slider.setValue((Integer) value);
                spinner.setValue(slider.getValue());
            } else {
                // Should never happen!
                slider.setValue(0);
                spinner.setValue(0);
                System.out.println("JPENumberEditor: Illegal Property==null !");
            }
        }

        // The checkbox was just cleared, so both controls are enabled here.
        slider.setEnabled(!nullCheckBox.isSelected());
        spinner.setEnabled(!nullCheckBox.isSelected());

        // Replaces the panel created at field initialisation before anything is added to it.
        buttonBar = new JPanel();
        buttonBar.setLayout(new java.awt.GridLayout(1, 2));

        leftPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        buttonBar.add(leftPanel);

        rightPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        javax.swing.JButton b = new javax.swing.JButton("OK");
        rightPanel.add(b);

        b.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // The dialog closes only when commitValue succeeds; otherwise it stays
                        // open behind the message.
                        if (commitValue()) {
                            dispose();
                        } else {
                            JOptionPane.showMessageDialog(JPENumberEditor.this, errorMessage);
                        }
                    }
                });

        javax.swing.JButton cb = new javax.swing.JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        rightPanel.add(cb);
        cb.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Cancel skips commitValue, so the property is untouched and getValue
                        // still returns the value passed in.
                        dispose();
                    }
                });

        buttonBar.add(rightPanel);

        setLayout(new java.awt.BorderLayout(10, 10));

        add("North", contentPanel);

        if (property != null) {
            // The help panel is shown only for properties and is built from the persistence
            // manager's document path.
            add("Center", new de.telrivan.jgantt.propertyeditor.JPEHelpPanel(editor.getOrigJGantt().getPersistenceManager().getDocPath(), property));
        }
        add("South", buttonBar);

        setSize(new java.awt.Dimension(600, 600));

        // Places the dialog's top-left corner a quarter of the way across and down the screen.
        setLocation(java.awt.Toolkit.getDefaultToolkit().getScreenSize().width / 4, java.awt.Toolkit.getDefaultToolkit().getScreenSize().height / 4);
        setResizable(false);
    }

    /**
     * Writes the edited number into the property or the value field and reports success; false
     * leaves errorMessage set. The annotation covers the boxed-number constructors used below.
     */
    @SuppressWarnings("deprecation")
    final boolean commitValue() {
        if (nullCheckBox.isSelected()) {
            if (property != null) {
                property.setValue(null);
                return true;
            } else {
                value = null;
                return true;
            }
        } else {
            if (mode == CLASS_MODE.INT) {
                // INT reads the slider, which the listeners keep equal to the spinner.
                Integer ivalue = new Integer(slider.getValue());
                if (property != null) {
                    property.setValue(ivalue);
                } else {
                    value = ivalue;
                }
                return true;
            } else if (mode == CLASS_MODE.DOUBLE) {
                // DOUBLE reads the spinner, so digits finer than the slider's tenths are kept.
                Double dvalue = (Double) spinner.getValue();
                if (property != null) {
                    property.setValue(dvalue);
                } else {
                    value = dvalue;
                }
                return true;

            } else if (valueType.toLowerCase().equals("long")) {
                // Is a long
                try {
                    // This branch tests valueType rather than mode and takes the number from the
                    // slider.
                    Long lvalue = new Long(slider.getValue());
                    if (property != null) {
                        property.setValue(lvalue.intValue());
                    } else {
                        value = lvalue;
                    }
                    return true;
                } catch (NumberFormatException ex) {
                    errorMessage = "Entry cannot be converted to long !";
                    return false;
                }
            } else {
                // Other types store nothing and leave the property and value as they were.
                return true;
            }
        }
    }

    /**
     * Only meaningful for the value constructor; when built with a property this field is never
     * set and stays null.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Holds the spinner it was built with, so it can only step that spinner's model.
     */
    class SpinnerMouseWheelListener implements MouseWheelListener {

        JSpinner spinner;

        SpinnerMouseWheelListener(JSpinner spinner) {
            this.spinner = spinner;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // Any positive rotation counts as scrolling down; other rotations step to the next
            // value. At a model bound the next or previous value is null and the value stays.
            Object next = e.getWheelRotation() > 0 ? spinner.getPreviousValue() : spinner.getNextValue();
            if (next != null) {
                spinner.setValue(next);
            }
        }
    }
}
