/*
 * Provides a Swing color chooser that adds an alpha slider, an optional "no color" checkbox, a
 * screen pipette and a button that hands off to a larger color editor. Every static showDialog
 * overload funnels into the seven-argument one, which builds an instance, wraps it in a modal
 * dialog from JColorChooser.createDialog, and returns the static currentColor once the dialog
 * closes. Constructors store the start value and settings, then construct rebuilds the chooser's
 * layout around the alpha panel. Alpha lives in the panel and is merged back into each color
 * chosen through the selection model, with updatingColor guarding against re-entry. currentColor,
 * property and propertyEditor are static, so all instances share them and they carry the dialog's
 * result.
 */
package de.telrivan.jgantt.propertyeditor.color;

import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPEPureColorEditor extends JColorChooser {

    //<editor-fold defaultstate="collapsed" desc="Variables">
    boolean updatingColor = true;
    /**
     * Static, so every instance and every showDialog call reads and writes the same value;
     * showDialog returns it after the modal dialog closes.
     */
    static Color currentColor;
    /**
     * Holds the color the editor opened with, or null when it opened as "no color"; the Cancel
     * action restores currentColor from it.
     */
    CopyOfColor colorHolder;
    Cursor defaultCursor = Cursor.getDefaultCursor();
    Cursor pipetteCursor;
    /**
     * Read by the alpha panel while construct builds it to decide whether the null checkbox is
     * added, so constructors must set it before calling construct.
     */
    boolean nullValuePossible = false;
    /**
     * While true, OK yields null and the chooser parts and slider are disabled.
     */
    boolean colorIsNull = false;
    boolean fullEditorEnabled = true;
    /**
     * Components taken from the chooser in construct; the first two are re-added around the alpha
     * panel and all of them are toggled by setPanelsEnabled.
     */
    java.awt.Component[] chooserParts;
    JCheckBox nullCheckBox;
    /**
     * Full-screen snapshot taken when the pipette is pressed; dragging reads pixels from it rather
     * than from the live screen.
     */
    java.awt.image.BufferedImage screenCapture;
    javax.swing.ImageIcon pipetteIcon = new javax.swing.ImageIcon(JPEArrayEditorAbstractBase.class.getResource("JPEIcon_Pipette.png")); // NOI18N
    java.awt.Robot robot;
    /**
     * Static; set by the property constructors and read by the full-editor button listener to open
     * JPEColorEditor on the same property.
     */
    static NePProperty property;
    static JPEJGanttPropertyEditor propertyEditor;
    AlphaSliderWithNullCheckBoxPanel alphaPanel;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    public JPEPureColorEditor() {
        // The no-argument form starts from opaque black.
        currentColor = new java.awt.Color(0, 0, 0);
        construct();
    }

    public JPEPureColorEditor(Color currentColor) {

        // Assigns the static field through this, so it changes the value seen by every instance.
        this.currentColor = currentColor;

        // With a null color construct is skipped, so this instance gets no alpha panel, layout or
        // listeners.
        if (this.currentColor == null) {
            System.out.println("Internal Error: Color is null");
            return;
        }

        construct();
    }

    /**
     * showDialog uses this form when neither a property nor an editor is given; colorIsNull is set
     * before construct because construct and the checkbox read it.
     */
    public JPEPureColorEditor(Color initialColor, boolean nullPossible, boolean fullEditorEnabled) {
        currentColor = initialColor;
        this.nullValuePossible = nullPossible;
        this.colorIsNull = (initialColor == null);
        this.property = null;
        this.fullEditorEnabled = fullEditorEnabled;
        construct();
    }

    public JPEPureColorEditor(JPEJGanttPropertyEditor editor, NePProperty initialProperty) {
        this.propertyEditor = editor;
        this.property = initialProperty;
        // The property's value is cast to Color, so any other type throws ClassCastException.
        currentColor = (Color) property.getValue();
        construct();
    }

    public JPEPureColorEditor(JPEJGanttPropertyEditor editor, Color initialColor, boolean nullPossible) {
        this.propertyEditor = editor;
        this.currentColor = initialColor;
        this.nullValuePossible = nullPossible;
        colorIsNull = (initialColor == null);
        property = null;
        construct();
    }

    /**
     * Accepts either a property or a plain Color as the start value, which lets showDialog pass
     * both through one signature.
     */
    public JPEPureColorEditor(JPEJGanttPropertyEditor editor, Object initial, boolean nullPossible, boolean fullEditorEnabled) {
        propertyEditor = editor;
        if (initial instanceof NePProperty) {
            property = (NePProperty) initial;
            currentColor = (Color) property.getValue();
        } else {
            currentColor = (Color) initial;
        }
        this.nullValuePossible = nullPossible;
        this.colorIsNull = (currentColor == null);
        this.fullEditorEnabled = fullEditorEnabled;
        construct();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="construct">
    public void construct() {
        colorHolder = new CopyOfColor();
        // A null start color is shown as gray so the chooser and slider have a real color to
        // display, while colorHolder keeps null so Cancel returns null.
        if (colorIsNull) {
            currentColor = Color.GRAY; // Use gray as default NULL Color.
            colorHolder.color = null;
        } else {
            colorHolder.color = currentColor;
        }
        colorHolder = new CopyOfColor(colorHolder);
        // For the gray placeholder this is 255.
        int alpha = currentColor.getAlpha();

        java.awt.Image img = Toolkit.getDefaultToolkit().getImage(JPEArrayEditorAbstractBase.class.getResource("JPEIcon_Pipette.png"));
        // The point (8, 24) is the pixel in the icon that acts as the click position.
        pipetteCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(8, 24), "Pipette");

        // Slidder with CheckBox for NULL-Value and by opening full editor in use:
        alphaPanel = new AlphaSliderWithNullCheckBoxPanel(alpha);

        // Remove the chooser's parts to re-add them around the alpha panel:
        this.chooserParts = this.getComponents();

        // All parts are removed so they can be re-added with the alpha panel between them; the
        // re-add below uses only the first two.
        for (java.awt.Component c : this.chooserParts) {
            this.remove(c);
        }

        // Sets the current color in the color chooser:
        setColor(currentColor);

        // Gives the anonymous listener a reference to this editor.
        final JPEPureColorEditor ssce = this;
        this.getSelectionModel().addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent arg0) {
                // setColor below fires this listener again through the selection model; clearing
                // updatingColor around it stops the nested call from repeating the merge. Example:
                // choosing RGB (10, 20, 30) with the slider at 128 stores Color(10, 20, 30, 128).
                if (updatingColor) {
                    Color pureColor = ssce.getColor();
                    int r = pureColor.getRed();
                    int g = pureColor.getGreen();
                    int b = pureColor.getBlue();
                    Color newColor = new Color(r, g, b, alphaPanel.alpha);
                    ssce.updatingColor = false;
                    ssce.setColor(newColor);
                    ssce.updatingColor = true;
                }
            }
        });

        // "North" and "South" are BorderLayout constraint names placing the parts above and below
        // the alpha panel.
        this.add("North", this.chooserParts[0]);
        this.add("Center", alphaPanel);
        this.add("South", this.chooserParts[1]);
        
        this.setPanelsEnabled(!colorIsNull);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="showDialog">
    public static Color showDialog(Component component, String title, Color initialColor) {
        return showDialog(component, title, initialColor, false, null, null, true);
    }

    public static Color showDialog(Component comp, String title, Color initialColor, boolean nullPossible) {
        return showDialog(comp, title, initialColor, nullPossible, null, null, true);
    }

    public static Color showDialog(Component comp, String title, Color initialColor, boolean nullPossible, boolean fullEditorEnabled) {
        return showDialog(comp, title, initialColor, nullPossible, null, null, fullEditorEnabled);
    }

    public static Color showDialog(Component comp, String title, JPEJGanttPropertyEditor editor, final NePProperty initialProperty) {
        return showDialog(comp, title, null /*color*/, false /*nullPossible*/, editor, initialProperty, true);
    }

    //<editor-fold defaultstate="collapsed" desc="showDialog">
    public static Color showDialog(Component comp, String title, Color initialColor, boolean nullPossible, final JPEJGanttPropertyEditor editor, final NePProperty initialProperty, boolean fullEditorEnabled) {
        JPEPureColorEditor editorTmp;

        // A property takes precedence over initialColor; without an editor the three-setting
        // constructor is used, which leaves the static propertyEditor as it was.
        if (initialProperty == null) {
            if (editor == null) {
                editorTmp = new JPEPureColorEditor(initialColor, nullPossible, fullEditorEnabled);
            } else {
                editorTmp = new JPEPureColorEditor(editor, initialColor, nullPossible, fullEditorEnabled);
            }
        } else {
            editorTmp = new JPEPureColorEditor(editor, initialProperty, nullPossible, fullEditorEnabled);
        }

        editorTmp.setFullEditorEnabled(fullEditorEnabled);
        final JPEPureColorEditor editorFinal = editorTmp;

        // The first listener runs on OK and stores null when the checkbox marks no color,
        // otherwise the chooser's color including alpha; the second runs on Cancel and restores
        // the start value from colorHolder.
        final JDialog dialog = createDialog(comp, title, true, editorTmp, new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                if (editorFinal.colorIsNull) {
                    currentColor = null;
                } else {
                    currentColor = editorFinal.getColor();
                }
            }
        }, new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                currentColor = editorFinal.colorHolder.color;
            }
        });

        // The button exists only if fullEditorEnabled was true while the panel was built. Both
        // branches close this dialog and open JPEColorEditor, feeding it the static property or
        // currentColor, and its value replaces the result.
        if (initialProperty != null && editorTmp.alphaPanel.fullEditorButton != null) {
            editorTmp.alphaPanel.fullEditorButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent arg0) {
                    // Disposing ends the blocking setVisible below once this listener returns, so
                    // the value set here becomes the result.
                    dialog.dispose();
                    JPEColorEditor colorEditor = new JPEColorEditor(propertyEditor, property);
                    colorEditor.setVisible(true);
                    currentColor = colorEditor.getValue();
                }
            });
        } else {
            if (editorTmp.alphaPanel.fullEditorButton != null) {
                editorTmp.alphaPanel.fullEditorButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent arg0) {
                        dialog.dispose();
                        JPEColorEditor colorEditor = new JPEColorEditor(propertyEditor, currentColor);
                        colorEditor.setVisible(true);
                        currentColor = colorEditor.getValue();
                    }
                });
            }

        }

        // Modal, so this blocks until the dialog is closed; the listeners above have set
        // currentColor by then.
        dialog.setVisible(true);

        return currentColor;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setPanelsEnabled">
    private void setPanelsEnabled(boolean enable) {
        // The null checkbox is not affected, so it stays usable for leaving the no-color state.
        alphaPanel.setEnabled(enable);
        for (java.awt.Component c : chooserParts) {
            c.setEnabled(enable);
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setColor">
    @Override
    public void setColor(Color color) {
        // Setting the model fires the merge listener; moving the slider fires the slider listener
        // only when the value actually changes.
        this.getSelectionModel().setSelectedColor(color);
        alphaPanel.slider.setValue(color.getAlpha());
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="main">
    /**
     * This method is just for testing purposes.
     */
    public static void main(String[] args) {
        Color c = JPEPureColorEditor.showDialog(null, "Test", Color.GREEN, true);
        System.out.println(c.toString() + "Alpha: " + c.getAlpha());
    }
    //</editor-fold>

    //<editor-fold desc="Getter / Setter">
    //<editor-fold defaultstate="collapsed" desc="isNullValuePossible">
    public boolean isNullValuePossible() {
        return nullValuePossible;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setFullEditorEnabled">
    public void setFullEditorEnabled(boolean fullEditorEnabled) {
        this.fullEditorEnabled = fullEditorEnabled;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="CopyOfColor">
    class CopyOfColor {

        private Color color;

        CopyOfColor() {
        }

        CopyOfColor(CopyOfColor original) {
            this.color = original.color;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="AlphaSlider Panel">
    class AlphaSliderWithNullCheckBoxPanel extends JPanel {

        /**
         * Current alpha, 0 to 255; the chooser's merge listener reads it to add alpha to each
         * chosen color.
         */
        int alpha;
        JSlider slider;
        JLabel label;
        JButton fullEditorButton;
        JTextField alphaField;
        /**
         * Looked up by name through reflection; the pipette is added only when both are found.
         */
        Method xOnScreenMethod = null;
        Method yOnScreenMethod = null;

        AlphaSliderWithNullCheckBoxPanel(int alpha) {
            this.alpha = alpha;
            JPanel slidePanel = new JPanel();
            // Range 0 to 255 matches the alpha range of Color.
            slider = new JSlider(0, 255, this.alpha);
            label = new JLabel("Alpha:");

            alphaField = new JTextField();
            alphaField.setPreferredSize(new java.awt.Dimension(40, 20));
            alphaField.setText(String.valueOf(slider.getValue()));
            setLayout(new java.awt.GridLayout(2, 1));
            alphaField.addKeyListener(new KeyListener() {

                public void keyTyped(KeyEvent e) {
                }

                public void keyPressed(KeyEvent e) {
                }

                // On each key release keeps only the digits, clamps to 255, writes the cleaned
                // value back and moves the slider; typing "3a00" becomes 300, then 255, and an
                // empty or digitless field becomes 0.
                public void keyReleased(KeyEvent e) {
                    if (alphaField.getText().equals("")) {
                        alphaField.setText("0");
                    }
                    char[] chArray = alphaField.getText().toCharArray();
                    String value = "";
                    for (char ch : chArray) {
                        if (Character.isDigit(ch)) {
                            value += String.valueOf(ch);
                        }
                    }
                    // Text without any digit counts as zero
                    if (value.equals("")) {
                        value = "0";
                    }
                    int val = Integer.parseInt(value);
                    if (val > 255) {
                        val = 255;
                    } else if (val < 0) {
                        val = 0;
                    }
                    alphaField.setText(String.valueOf(val));
                    slider.setValue(val);
                    alphaField.requestFocusInWindow();
                }
            });
            setLayout(new java.awt.FlowLayout());
            slidePanel.add("West", label);
            slidePanel.add("Center", slider);
            slidePanel.add("East", alphaField);

            // Reading isNullValuePossible and colorIsNull here works only because constructors set
            // them before construct creates this panel.
            if (JPEPureColorEditor.this.isNullValuePossible()) {
                nullCheckBox = new JCheckBox(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PURE_COLOR_EDITOR_COLOR_TO_NULL")); // NOI18N
                nullCheckBox.setSelected(colorIsNull);
                nullCheckBox.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        // Disables or re-enables the chooser parts and slider together with the
                        // checkbox state.
                        colorIsNull = nullCheckBox.isSelected();
                        setPanelsEnabled(!colorIsNull);
                    }
                });
                add(nullCheckBox);
            } else {
                add(new JLabel());
            }

            // Read only while the panel is built; calling setFullEditorEnabled afterwards does not
            // add or remove the button.
            if (fullEditorEnabled) {
                fullEditorButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PURE_COLOR_EDITOR_OPEN_FULL_EDITOR"));
                add(fullEditorButton);
            } else {
                add(new JLabel());
            }
            add(slidePanel);

            boolean methodsFound = false;
            // The loop stops as soon as both methods have been found.
            for (Method m : MouseEvent.class.getMethods()) {
                if (m.getName().equals("getXOnScreen")) {
                    xOnScreenMethod = m;
                } else {
                    if (m.getName().equals("getYOnScreen")) {
                        yOnScreenMethod = m;
                    }
                }
                if (xOnScreenMethod != null && yOnScreenMethod != null) {
                    methodsFound = true;
                    break;
                }
            }
            if (methodsFound) {
                final javax.swing.JLabel theMouseLabel = new javax.swing.JLabel();
                theMouseLabel.setIcon(pipetteIcon);
                theMouseLabel.setPreferredSize(new java.awt.Dimension(50, 50));
                theMouseLabel.addMouseListener(new java.awt.event.MouseListener() {

                    public void mouseClicked(java.awt.event.MouseEvent e) {
                    }

                    public void mousePressed(java.awt.event.MouseEvent e) {
                        // --- PIPETTE MAGIC --------------------------------------
                        try {
                            // The whole screen is captured once per press, sized from the default
                            // toolkit's screen size; if creating the Robot fails, screenCapture
                            // keeps its previous value.
                            robot = new java.awt.Robot();
                            screenCapture = robot.createScreenCapture(new java.awt.Rectangle(0, 0, java.awt.Toolkit.getDefaultToolkit().getScreenSize().width, java.awt.Toolkit.getDefaultToolkit().getScreenSize().height));
                        } catch (java.awt.AWTException ex) {
                            java.util.logging.Logger.getLogger(JPEPureColorEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                        }
                        theMouseLabel.setIcon(null);
                        // The pipette icon is hidden and the cursor takes its place until release.
                        setCursor(pipetteCursor);
                    }

                    public void mouseReleased(java.awt.event.MouseEvent e) {
                        setCursor(defaultCursor);
                        theMouseLabel.setIcon(pipetteIcon);
                    }

                    public void mouseEntered(java.awt.event.MouseEvent e) {
                    }

                    public void mouseExited(java.awt.event.MouseEvent e) {
                    }
                });
                theMouseLabel.addMouseMotionListener(new MouseMotionListener() {

                    public void mouseDragged(MouseEvent e) {
                        try {
                            // Screen coordinates come from the reflected methods; a point outside
                            // the capture throws and is caught below. Color(int) builds an opaque
                            // color, so picking also brings the alpha to 255.
                            Color color = new Color(screenCapture.getRGB((Integer) xOnScreenMethod.invoke(e), (Integer) yOnScreenMethod.invoke(e)));
                            JPEPureColorEditor.this.setColor(color);
                        } catch (Exception ex) {
                            // Failures while picking a color are ignored
                        }
                    }

                    public void mouseMoved(MouseEvent e) {
                    }
                });
                if (methodsFound) {
                    add(theMouseLabel);
                } else {
                    add(new JLabel());
                }

                try {
                    java.awt.Robot r = new java.awt.Robot();
                    r.getPixelColor(200, 20);
                } catch (java.awt.AWTException ex) {
                    java.util.logging.Logger.getLogger(JPEPureColorEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
                }
            }

            slider.addChangeListener(new ChangeListener() {

                // Takes RGB from the chooser, replaces alpha with the slider value, mirrors it in
                // the text field and sets the result; a slider at 64 over red gives Color(255, 0,
                // 0, 64).
                public void stateChanged(ChangeEvent e) {
                    Color pureColor = JPEPureColorEditor.this.getColor();
                    int r = pureColor.getRed();
                    int g = pureColor.getGreen();
                    int b = pureColor.getBlue();
                    AlphaSliderWithNullCheckBoxPanel.this.alpha = slider.getValue();
                    Color newColor = new Color(r, g, b, AlphaSliderWithNullCheckBoxPanel.this.alpha);
                    alphaField.setText(String.valueOf(AlphaSliderWithNullCheckBoxPanel.this.alpha));
                    JPEPureColorEditor.this.setColor(newColor);
                }
            });
        }

        /**
         * @see java.awt.Component#setEnabled(boolean)
         */
        @Override
        public void setEnabled(boolean enabled) {
            // Only the slider and label change here; the checkbox, text field and buttons keep
            // their state.
            slider.setEnabled(enabled);
            if (enabled) {
                label.setForeground(java.awt.Color.BLACK);
            } else {
                label.setForeground(java.awt.Color.GRAY);
            }
        }
    }
    //</editor-fold>
}
