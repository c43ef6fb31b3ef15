/*
 * Shows a modal dialog with one text area holding a double, lets the user edit it, and parses the
 * text back into the value on OK. Each constructor stores the owner and the start value, then
 * calls buildLayout, which fills the text area from value and wires the buttons. OK runs
 * commitValue, which updates value and, when the dialog was opened for a property, writes it into
 * that property. Cancel only disposes, so getValue then still returns the start value.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JPEUnrestrictedDoubleEditor extends JDialog {

    static final ResourceBundle resourceBundle = JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

    /**
     * Sized to match rowCount: raising rowCount without enlarging this array makes buildLayout
     * throw an ArrayIndexOutOfBoundsException. Only index 0 is read back by commitValue.
     */
    JTextArea[] textAreas = new JTextArea[1];
    JPanel textPanel = new JPanel();

    NePProperty property = null;
    String propertyClassName = null;
    JPEJGanttPropertyEditor editor = null;
    double value = 0;
    int rowCount = 1;
    JPanel buttonPanel = new JPanel();

    /**
     * Constructor
     *
     * @param editor the property editor
     * @param prop   in case a property was passed
     */
    public JPEUnrestrictedDoubleEditor(JPEJGanttPropertyEditor editor, NePProperty prop) {
        // Modal, so a caller that shows the dialog blocks until it is disposed and can then read
        // getValue.
        super(editor, true);
        this.editor = editor;
        this.property = prop;
        this.propertyClassName = this.property.getClassName();
        // Unboxing requires the property value to be a non-null Double; otherwise the constructor
        // throws.
        this.value = (Double)this.property.getValue();
        setTitle(this.property.getName());
        buildLayout();
    }

    /**
     * Constructor
     *
     * @param editor the property editor
     * @param aValue value
     * @param title  title for dialog
     */
    public JPEUnrestrictedDoubleEditor(JPEJGanttPropertyEditor editor, double aValue, String title) {
        super(editor, true);
        this.editor = editor;
        this.value = aValue;
        // The resource pattern is formatted with "double" and appended to the given title.
        setTitle(title + String.format(resourceBundle.getString("JPE_PLEASE_ENTER_NUMBER_VALUE"), "double"));
        buildLayout();
    }

    /**
     * Constructor that takes the initial value as a float.
     *
     * @param editor  the property editor
     * @param aValue  value
     */
    public JPEUnrestrictedDoubleEditor(final JPEJGanttPropertyEditor editor, final float aValue) {
        super(editor, true);
        this.editor = editor;

        // The float widens exactly, so 0.1f starts as 0.10000000149011612. This constructor sets
        // no title.
        this.value = aValue;
        buildLayout();
    }

    /**
     * Builds the text area, the buttons and the help panel of the dialog
     */
    private void buildLayout() {
        final NeGraphicalComponent[] components = JPEPropertyEditorDialog.getGraphicalComponents();
        this.textPanel.setLayout(new GridLayout(this.rowCount, 1));
        for (int i = 0; i < this.rowCount;) {
            this.textAreas[i] = new JTextArea(1, 50);
            this.textAreas[i].setFont(this.textAreas[i].getFont().deriveFont(14F));
            // Even rows get the lighter blue and odd rows the darker one. When
            // getGraphicalComponents returns null, the darker colour overrides this, and the loop
            // stops after the first row.
            if ((i % 2) == 0) {
                this.textAreas[i].setBackground(new Color(218,229,255));
            }
            if ((i % 2) != 0 || components == null) {
                this.textAreas[i].setBackground(new Color(180,202,255));
            }
            this.textPanel.add(this.textAreas[i]);
            i++;
            if (components == null)
                break;
        }
        // Uses Double's own text form, so 1.0E7 is shown as "1.0E7" and 2.5 as "2.5".
        this.textAreas[0].setText((new Double(this.value).toString()));
        this.buttonPanel = new JPanel();
        JButton button = new JButton("OK");
        this.buttonPanel.add(button);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // If parsing throws, dispose is never reached and the dialog stays open with the
                // value unchanged.
                commitValue();
                dispose();
            }

        });
        button = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        this.buttonPanel.add(button);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dispose();
            }

        });
        setLayout(new BorderLayout(10, 10));
        add("North", this.textPanel);
        // The help panel needs a property, so the value-only constructors show just the text and
        // buttons.
        if (this.property != null)
            add("Center", new JPEHelpPanel(this.editor.getOrigJGantt().getPersistenceManager().getDocPath(), this.property));
        add("South", this.buttonPanel);
        setSize(new Dimension(600, 600));
        // Places the top-left corner at a quarter of the screen size, e.g. (480, 270) on a
        // 1920x1080 screen.
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4, Toolkit.getDefaultToolkit().getScreenSize().height / 4);
        setResizable(false);
    }

    /*
     * Set the new value
     */
    final void commitValue() {
        // Double's string constructor trims whitespace and accepts forms such as "1e3" or "NaN".
        // Other text throws NumberFormatException before either value or the property changes.
        this.value = (new Double(this.textAreas[0].getText())).doubleValue();
        if (this.property != null)
            this.property.setValue(Double.valueOf(this.value));
    }

    /**
     * Return the value
     *
     * @return value
     */
    public double getValue() {
        return this.value;
    }

    /**
     * Return the value as float
     *
     * @return value
     */
    public float getValueAsFloat() {
        // Narrowing may round, and values beyond Float.MAX_VALUE become infinity.
        return (float)this.value;
    }

}
