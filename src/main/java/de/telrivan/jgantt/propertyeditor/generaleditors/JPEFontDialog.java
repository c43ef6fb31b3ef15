/*
 * A modal Swing dialog for picking a font family, size and style, either for a plain Font given by
 * the caller or for an NePProperty whose value is a Font or one element of a Font array.
 * initialize builds three pairs of a text field and a list, a sample text area, a null checkbox
 * and OK/Cancel buttons. Choosing an entry in a list copies it into the paired field and redraws
 * the sample. Typing in a field filters or selects entries in its list, and getCurrentFont builds
 * the result from the font list, the size field and the style list. OK writes that font to the
 * property (or to initialFont); Cancel reselects initialFont.
 */
package de.telrivan.jgantt.propertyeditor.generaleditors;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPEFontDialog extends JDialog {
    /** Result value for the OK button */
    public static int OK_OPTION = 0;
    /** Result value for the Cancel button */
    public static int CANCEL_OPTION = 1;
    /**
     * Supplies the sample text shown in the preview area under the key JPE_SAMPLE_TEXT.
     */
    ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditorRes");
    JPanel fontPanel, sizePanel, stylePanel, mainPanel;
    JList fontList, sizeList, styleList;
    JScrollPane fontScrollPane, sizeScrollPane;
    JTextField fontField, sizeField, styleField;
    JCheckBox nullCheckBox;
    JTextArea sampleText;
    /**
     * Set by the null checkbox; when true, OK writes null into the property instead of a font.
     */
    boolean propertyToNull;
    /*
     * Indicates whether the selected value-Listener of the size-list should react
     * on its events.
     */
    boolean updatingSizes = true, updatingStyles = true, updatingFonts = true, nullListenerActive = true, controlsEnabled = true, readOnly = false;
    /**
     * Fallback font used when the property holds no value or no font was passed in.
     */
    Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Upper bound for sizes typed or wheeled into the size field; for example, typing 250 turns
     * the field into 100.
     */
    int result, maxSize = 100;
    /*
	 * By default, fontFamilies is all available fonts but can be restricted
	 * by a pattern, so that only some of the fonts are contained in 
	 * filteredFamilies.
	 */
    String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), filteredFamilies = fontFamilies;
    /**
     * Sizes are kept as strings because they are the list entries and are matched with
     * setSelectedValue. getNextOrCorrectFontSize relies on their ascending order. Style index i
     * equals the Font style constant (PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3), which the
     * selection code and getCurrentFont depend on.
     */
    String[] sizes = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "12", "14", "16", "18", "20", "22", "24", "30", "36", "48", "72"}, 
    styles = new String[]{"Plain", "Bold", "Italic", "Bold Italic"};
    JPanel topPanel, buttonPanel;
    /**
     * Holds the referenced editor, if available.
     */
    JPEJGanttPropertyEditor editor = null;
    /**
     * Holds the property which should be edited
     */
    NePProperty property = null;
    /** current font **/
    Font currentFont;
    /**
     * Font reselected by Cancel; when no property is edited, OK overwrites it with the chosen
     * font.
     */
    Font initialFont;
    /**
     * Array read from the property when fontIndex is non-negative; OK replaces one element and
     * writes the whole array back.
     */
    Font[] fonts;
    /**
     * -1 for non font-collection-edits, otherwise, this integer represents the
     * index of the font in the array.
     */
    int fontIndex = -1;

    /**
     * Creates a new instance of font-dialog for the given frame and property
     */
    public JPEFontDialog(JFrame f, NePProperty property) {
        // No editor is known here, so the help panel is not added; the property's value decides
        // the starting font.
        super(f, true);
        this.property = property;
        initialize();
    }

    /**
     * Creates a new instance of font-dialog with the given font.
     * 
     * @param readOnly if true, the checkbox for setting the property to null is not shown.
     */
    public JPEFontDialog(JPEJGanttPropertyEditor ed, Font initialFont, boolean readOnly) {
        super(ed, true);
        this.editor = ed;
        this.initialFont = initialFont;
        // The given font must not be null, since its name is read here; a new Font with the same
        // name, style and size becomes the starting selection.
        currentFont = new Font(this.initialFont.getName(), this.initialFont.getStyle(), this.initialFont.getSize());
        this.readOnly = readOnly;
        initialize();
    }

    /**
     * Creates a new instance of font-dialog for the given referenced editor
     * and property
     */
    public JPEFontDialog(JPEJGanttPropertyEditor ed, NePProperty property) {
        super(ed, true);
        this.editor = ed;
        this.property = property;
        initialize();
    }

    /**
     * Creates a new instance of font-dialog for the given 
     * referenced editor and property
     * @param index if font-array-property is being edited, this integer 
     * 			represents the index of the font in the array.
     * 			If only one font is being edited, this parameter can be 
     * 			omitted or set to -1 (or any negative number).
     */
    public JPEFontDialog(JPEJGanttPropertyEditor ed, NePProperty property, int index) {
        // A non-negative index makes initialize read the property value as Font[] and pick that
        // element, and makes OK write the element back.
        super(ed, true);
        this.editor = ed;
        this.fontIndex = index;
        this.property = property;
        initialize();
    }

    /**
     * Initialization method
     */
    private void initialize() {
        // Several steps below take a different path when getGraphicalComponents returns null, so
        // the result is fetched once up front.
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (property != null) {
            setTitle(property.getName());
            if (arr == null) {
                setTitle("Font");
            }
        } else {
            setTitle("Font");
        }
        // prepare font-list
        fontList = new JList(fontFamilies);
        fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fontScrollPane = new JScrollPane(fontList);
        // A fixed preferred viewport of 50 by 144 pixels keeps the narrow size list from sizing
        // itself by its content.
        sizeList = new JList(sizes) {

            public Dimension getPreferredScrollableViewportSize() {
                return new Dimension(50, 144);
            }
        };
        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sizeScrollPane = new JScrollPane(sizeList);
        // A fixed 385 by 80 viewport gives the preview a stable size whatever font it shows.
        sampleText = new JTextArea() {

            public Dimension getPreferredScrollableViewportSize() {
                return new Dimension(385, 80);
            }
        };
        sampleText.setText(resourceBundle.getString("JPE_SAMPLE_TEXT"));
        sampleText.setEditable(false);
        styleList = new JList();
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleList.setListData(styles);
        fontField = new JTextField();
        sizeField = new JTextField();
        // ...and select the current font
        if (property != null) {
            if (property.getValue() != null) {
                // font-collection-edit.
                if (fontIndex >= 0) {
                    // The value must then be a Font array, and fontIndex must lie within it.
                    fonts = (Font[]) property.getValue();
                    currentFont = fonts[fontIndex];
                    if (arr == null) {
                        currentFont = ((Font) property.getValue());
                    }
                } else {
                    currentFont = ((Font) property.getValue());
                }
                // setFont does not set this dialog's font; it selects the list entries that match
                // the font.
                setFont(currentFont);
                if (arr == null) {
                    currentFont = defaultFont;
                    setFont(defaultFont);
                }
            } else {
                currentFont = defaultFont;
                setFont(defaultFont);
            }
        }
        // Without a property, currentFont comes from the constructor that takes a font, or falls
        // back to the default.
        if ((property == null) || (arr == null)) {
            if (currentFont != null) {
                setFont(currentFont);
                if (arr == null) {
                    currentFont = defaultFont;
                    setFont(defaultFont);
                }
            } else {
                currentFont = defaultFont;
                setFont(defaultFont);
            }
        }
        // select the required values
        styleList.setSelectedIndex(currentFont.getStyle());
        fontField.setText(currentFont.getName());
        // The field gets the exact size even if the list lacks it; for example, 11 stays 11 here
        // while the list shows 10.
        sizeField.setText(String.valueOf(currentFont.getSize()));
        ListSelectionListener sizeListener = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                sampleText.setFont(getCurrentFont());
            }
        };
        // Mouse or keyboard selection in the font list copies the family into the field and
        // redraws the preview, unless a filter step has cleared updatingFonts.
        fontList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                if (updatingFonts) {
                    fontField.setText((String) fontList.getSelectedValue());
                    sampleText.setFont(getCurrentFont());
                }
            }
        });
        sizeList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                if (updatingSizes) {
                    sizeField.setText((String) sizeList.getSelectedValue());
                    sampleText.setFont(getCurrentFont());
                }
            }
        });
        // styleField is created further down, before the dialog can be shown, so it exists by the
        // time this listener can fire.
        styleList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                if (updatingStyles) {
                    styleField.setText((String) styleList.getSelectedValue());
                    sampleText.setFont(getCurrentFont());
                }
            }
        });
        sizeField.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                if (controlsEnabled) {
                    // Wheel rotation is negative when scrolling up; for example, a field of 12 and
                    // rotation -1 gives 11, clamped to 0..maxSize. The list then moves to 10 with
                    // updatingSizes off, so the field keeps 11.
                    int newFontSize = Integer.parseInt(sizeField.getText()) + e.getWheelRotation();
                    if (newFontSize < 0) {
                        newFontSize = 0;
                    }
                    if (newFontSize > maxSize) {
                        newFontSize = maxSize;
                    }
                    sizeField.setText(String.valueOf(newFontSize));
                    updatingSizes = false;
                    sizeList.setSelectedValue("" + getNextOrCorrectFontSize(null), true);
                    updatingSizes = true;
                    sampleText.setFont(getCurrentFont());
                }
            }
        });
        // Prepare the content pane
        topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout(20, 20));
        fontField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            // Enter copies the selected family into the field; Up and Down move the selection one
            // step. Any other key re-filters the list by the typed text.
            public void keyReleased(KeyEvent e) {
                NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    fontField.setText((String) fontList.getSelectedValue());
                    if (arr != null) {
                        return;
                    }
                }
                if (keyCode == KeyEvent.VK_UP) {
                    fontList.setSelectedIndex(fontList.getSelectedIndex() - 1);
                    fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
                    if (arr != null) {
                        return;
                    }
                }
                if (keyCode == KeyEvent.VK_DOWN) {
                    fontList.setSelectedIndex(fontList.getSelectedIndex() + 1);
                    fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
                    if (arr != null) {
                        return;
                    }
                }
                // updatingFonts is cleared so that replacing the list data and selecting the first
                // match does not overwrite the text being typed; the preview is not redrawn on
                // this path.
                updatingFonts = false;
                iterateFonts(fontField.getText());
                fontList.setSelectedIndex(0);
                updatingFonts = true;
            }
        });
        fontField.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                if (controlsEnabled) {
                    updatingFonts = false;
                    // The flag stays off while the selection moves, then the field and preview are
                    // updated once, explicitly.
                    fontList.setSelectedIndex(fontList.getSelectedIndex() + e.getWheelRotation());
                    fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
                    updatingFonts = true;
                    fontField.setText((String) fontList.getSelectedValue());
                    sampleText.setFont(getCurrentFont());
                }
            }
        });
        // Its initial text is the style selected from currentFont above.
        styleField = new JTextField((String) styleList.getSelectedValue());
        styleField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
                int keyCode = e.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER) {
                    styleField.setText((String) styleList.getSelectedValue());
                    if (arr != null) {
                        return;
                    }
                }
                if (keyCode == KeyEvent.VK_UP) {
                    styleList.setSelectedIndex(styleList.getSelectedIndex() - 1);
                    if (arr != null) {
                        return;
                    }
                }
                if (keyCode == KeyEvent.VK_DOWN) {
                    styleList.setSelectedIndex(styleList.getSelectedIndex() + 1);
                    if (arr != null) {
                        return;
                    }
                }
                updatingStyles = false;
                // For example, "it" matches only "Italic" and selects index 2. Because
                // updatingStyles is off, the typed text stays as is and the preview is not
                // redrawn.
                selectEnteredStyleInList();
                updatingStyles = true;
            }
        });
        styleField.addMouseWheelListener(new MouseWheelListener() {

            public void mouseWheelMoved(MouseWheelEvent e) {
                if (controlsEnabled) {
                    // The wheel moves the style selection; the list listener then copies it into
                    // the field and redraws the preview.
                    styleList.setSelectedIndex(styleList.getSelectedIndex() + e.getWheelRotation());
                }
            }
        });
        sizeField.addKeyListener(new KeyListener() {

            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
                // stunt to get rid of all special chars (keep only numeric ones)
                String sd = "";
                // Strips every non-digit so the text can be parsed; for example, "1a5" becomes
                // "15".
                if (!sizeField.getText().matches("[0-9]*")) {
                    StringBuilder sb = new StringBuilder();
                    for (char c : sizeField.getText().toCharArray()) {
                        if (c >= '0' && c <= '9') {
                            sb.append(c);
                        }
                        if (arr == null) {
                            break;
                        }
                    }
                    sizeField.setText(sb.toString());
                }
                // end stunt
                if (!sizeField.getText().equals("")) {
                    // Caps the typed size at maxSize before the list and preview use it.
                    if (Integer.parseInt(sizeField.getText()) > maxSize) {
                        sizeField.setText("" + maxSize);
                    }
                    sizeList.setSelectedValue(Integer.parseInt(sizeField.getText()), true);
                    sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
                    sampleText.setFont(getCurrentFont());
                }
                int keyCode = e.getKeyCode();
                // Up and Down step through the size list; the list listener then copies the new
                // size into the field.
                if (keyCode == KeyEvent.VK_UP) {
                    sizeList.setSelectedIndex(sizeList.getSelectedIndex() - 1);
                    sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
                    if (arr != null) {
                        return;
                    }
                }
                if (keyCode == KeyEvent.VK_DOWN) {
                    sizeList.setSelectedIndex(sizeList.getSelectedIndex() + 1);
                    sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
                    if (arr != null) {
                        return;
                    }
                }
                // Selects the nearest list size not above the typed one without touching the
                // field; for example, typed 15 selects "14". The preview still uses 15, because
                // getCurrentFont reads the field.
                updatingSizes = false;
                sizeList.setSelectedValue("" + getNextOrCorrectFontSize(null), true);
                updatingSizes = true;
            }
        });
        nullCheckBox = new JCheckBox(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PROPERTIESDIALOG_PROPERTY_TO_NULL"));
        // add change listener
        nullCheckBox.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (nullListenerActive) {
                    setControlsEnabled(!nullCheckBox.isSelected());
                    propertyToNull = nullCheckBox.isSelected();
                }
            }
        });
        // Preselecting the box fires the change listener, so a property that is already null opens
        // with its controls disabled.
        if ((!readOnly) && (property != null)) {
            if (property.getValue() == null) {
                nullCheckBox.setSelected(true);
            }
        }


        // left panel to select a font
        fontPanel = new JPanel();
        fontPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Font"));
        fontPanel.setLayout(new BorderLayout(0, 5));
        fontPanel.add(fontField, BorderLayout.NORTH);
        fontPanel.add(fontScrollPane, BorderLayout.CENTER);
        // middle panel to select font size
        sizePanel = new JPanel();
        sizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Size"));
        sizePanel.setLayout(new BorderLayout(0, 5));
        sizePanel.add(sizeField, BorderLayout.NORTH);
        sizePanel.add(sizeScrollPane, BorderLayout.CENTER);
        // right panel to select font style (italic and/or bold)
        stylePanel = new JPanel();
        stylePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Style"));
        stylePanel.setLayout(new BorderLayout(0, 5));
        stylePanel.add(styleField, BorderLayout.NORTH);
        stylePanel.add(styleList, BorderLayout.CENTER);
        // add panels to content pane
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout(10, 0));
        contentPane.add(fontPanel, BorderLayout.WEST);
        contentPane.add(sizePanel, BorderLayout.CENTER);
        contentPane.add(stylePanel, BorderLayout.EAST);
        topPanel.add(contentPane, BorderLayout.CENTER);
        topPanel.add(new JScrollPane(sampleText), BorderLayout.SOUTH);
        // place checkbox and buttons
        buttonPanel = new JPanel();
        // One row of five cells; placeholder labels fill the gaps, so OK and Cancel stay on the
        // right whether or not the checkbox is shown.
        buttonPanel.setLayout(new GridLayout(1, 5, 10, 10));
        if (!readOnly) {
            buttonPanel.add(nullCheckBox);
            if (arr == null) {
                buttonPanel.add(new JLabel());
            }
        } else {
            buttonPanel.add(new JLabel());
        }
        buttonPanel.add(new JLabel());

        JButton bOk = new JButton("OK");

        buttonPanel.add(bOk);
        bOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
                // determine what font was chosen
                if (property != null) {
                    // set the current font as the property's new value
                    if (propertyToNull) {
                        property.setValue(null);
                        if (arr != null) {
                            JPEFontDialog.this.dispose();
                            return;
                        }
                    }
                    if (fontIndex >= 0) {
                        // Replaces only the edited element and writes the same array back as the
                        // property value.
                        fonts[fontIndex] = JPEFontDialog.this.getFont();
                        property.setValue(fonts);
                        if (arr != null) {
                            JPEFontDialog.this.dispose();
                            return;
                        }
                    }
                    // getFont gives getCurrentFont only while result equals OK_OPTION; otherwise
                    // it gives null.
                    property.setValue(JPEFontDialog.this.getFont());
                    if (arr == null) {
                        initialFont = getCurrentFont();
                    }
                } else {
                    // With no property, the chosen font is kept in initialFont.
                    initialFont = getCurrentFont();
                }

                JPEFontDialog.this.dispose();
            }
        });


        JButton bCancel = new JButton(JPEGlobals.getResourceString("JPE_CANCEL"));
        buttonPanel.add(bCancel);
        bCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Reselects the starting font in the lists before closing; a null initialFont
                // makes setFont fall back to the preview's font.
                setFont(initialFont);
                JPEFontDialog.this.dispose();
            }
        });
        // create a nice content pane
        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add("North", topPanel);
        // The help panel reads its documentation path from the editor, so it is only added when
        // both an editor and a property are present.
        if ((property != null) && (editor != null)) {
            // The help panel needs the editor, so it is only shown when both a property and an
            // editor are given.
            mainPanel.add("Center", new JPEHelpPanel(editor.getOrigJGantt().getPersistenceManager().getDocPath(), property));
            if (arr == null) {
                mainPanel.add("Center", new JLabel());
            }
        } else {
            mainPanel.add("Center", new JLabel());
        }
        mainPanel.add("South", buttonPanel);
        // prepare the dialog's final content
        setLayout(new BorderLayout(10, 10));
        add(new JPanel(), BorderLayout.NORTH);
        add(new JPanel(), BorderLayout.WEST);
        add(new JPanel(), BorderLayout.EAST);
        add(mainPanel, BorderLayout.CENTER);
        add(new JPanel(), BorderLayout.SOUTH);
        // making it 700x800
        setSize(new Dimension(700, 800));
        // position the dialog on the screen
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 4, Toolkit.getDefaultToolkit().getScreenSize().height / 8);
        // make sure dialog size can not be changed
        setResizable(false);
    }

    /**
     * Sets the given font.
     */
    public void setFont(Font selectedFont) {
        // Overrides Component.setFont: instead of changing the dialog's own font, it selects
        // matching family and size entries and shows the font in the preview. A null font falls
        // back to the preview's current font.
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (selectedFont == null) {
            // in this case, no font has been set yet. Then, select general font...
            selectedFont = sampleText.getFont();
        }
        String fontName = selectedFont.getName();
        // Logical font names such as "Dialog.bold" are cut at the last dot, so the family "Dialog"
        // is selected.
        if (fontName.contains(".")) {
            fontList.setSelectedValue(fontName.substring(0, fontName.lastIndexOf(".")), true);
            if (arr == null) {
                fontList.setSelectedValue(fontName, true);
            }
        } else {
            fontList.setSelectedValue(fontName, true);
        }
        fontList.ensureIndexIsVisible(fontList.getSelectedIndex());
        sizeList.setSelectedValue("" + getNextOrCorrectFontSize(selectedFont), true);
        // check if the font-size is available. If not, correct it!
        if (sizeList.getSelectedIndex() == -1) {
            sizeList.setSelectedIndex(0);
        }
        sizeList.ensureIndexIsVisible(sizeList.getSelectedIndex());
        sampleText.setFont(selectedFont);
    }

    /**
     * Returns the size of the given font (or the size typed in the size field
     * if no font is given) if it is available in the size list, otherwise the
     * next smaller available size.
     */
    public int getNextOrCorrectFontSize(Font f) {
        // Walks the ascending sizes and keeps the last one not above the wanted size, returning as
        // soon as a larger one appears. For example, 11 passes 2..10 and stops at 12, returning
        // 10. Size 80 runs off the end and returns 72, and size 1 returns 0.
        int fontSize = 0,
                currentSize = 0;
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        if (f != null) {
            currentSize = f.getSize();
        }
        // The field text is used when no font is given; a non-numeric field leaves currentSize at
        // 0 or at the font's size.
        if ((f == null) || (arr == null)) {
            try {
                currentSize = Integer.parseInt(sizeField.getText());
            } catch (NumberFormatException nfe) {
            }
        }
        int ctr = 0;
        for (String size : sizes) {
            int s = Integer.parseInt(size);
            if (s == currentSize) {
                fontSize = s;
            } else if (s < currentSize) {
                fontSize = s;
            } else if (s > currentSize) {
                return fontSize;
            }
            if (arr == null) {
                break;
            }
        }
        return fontSize;
    }

    /**
     * Also records the state in controlsEnabled, which the mouse-wheel handlers check before
     * acting.
     */
    final void setControlsEnabled(boolean b) {
        fontList.setEnabled(b);
        sizeList.setEnabled(b);
        sampleText.setEnabled(b);
        styleList.setEnabled(b);
        fontField.setEnabled(b);
        sizeField.setEnabled(b);
        styleField.setEnabled(b);
        controlsEnabled = b;
    }

    /**
     * Returns the selected font or <CODE>null</CODE> if the result is not OK_OPTION.
     */
    public Font getFont() {
        // Overrides Component.getFont to return the dialog's chosen font.
        if (result == OK_OPTION) {
            return getCurrentFont();
        } else {
            return null;
        }
    }

    /**
     * The family comes from the font list selection and the size from the size field, not the
     * list, so sizes such as 15 that the list lacks are kept. A non-numeric field gives size 0,
     * and the style name is mapped back to its Font constant by position.
     */
    public Font getCurrentFont() {
        String fontName = (String) fontList.getSelectedValue();
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        int fontSize = 0;
        try {
            fontSize = Integer.parseInt(sizeField.getText());
        } catch (NumberFormatException e) {
        // keep size 0 if the field does not hold a number
        }
        int fontType = 0;
        if (styleList.getSelectedValue().equals(styles[0])) {
            fontType = 0;
        } else if (styleList.getSelectedValue().equals(styles[1])) {
            fontType = 1;
        } else if (styleList.getSelectedValue().equals(styles[2])) {
            fontType = 2;
        } else if (styleList.getSelectedValue().equals(styles[3])) {
            fontType = 3;
        }
        return new Font(fontName, fontType, fontSize);
    }

    /**
     * Converts a simplified text to a case-insensitive regular expression that
     * matches every string containing it. Characters other than letters,
     * digits and spaces are dropped.
     */
    public String convertToRegEx(String text) {
        // Builds a pattern with .* on both ends; each letter becomes a two-case character class,
        // made by shifting the ASCII code by 32, while spaces and digits are kept and everything
        // else is dropped. For example, "Ar 1!" gives ".*[Aa][Rr] 1.*", and empty text gives
        // ".*.*", which matches every string.
        int l = text.length();
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        StringBuilder s = new StringBuilder(l * 3);
        s.append(".*");
        for (int i = 0; i < l; i++) {
            char c = text.charAt(i);
            if ((c >= 'A') && (c <= 'Z')) {
                s.append("[").append(c).append((char) (c + 32)).append("]");
            } else if ((c >= 'a') && (c <= 'z')) {
                s.append("[").append((char) (c - 32)).append(c).append("]");
            } else if (c == ' ') {
                s.append(" ");
            } else if ((c >= '0') && (c <= '9')) {
                s.append(c);
            }
            if (arr == null) {
                break;
            }
        }
        s.append(".*");
        return s.toString();
    }

    /**
     * Filters the available font families by the typed text and shows the
     * matching ones in fontList (stored in filteredFamilies).
     */
    public void iterateFonts(String text) {
        // Empty typed text matches every family, so the full list returns.
        String pattern = convertToRegEx(text);
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        ArrayList<String> fonts = new ArrayList<String>();
        for (String s : fontFamilies) {
            if (s.matches(pattern)) {
                fonts.add(s);
            }
            if (arr == null) {
                break;
            }
        }
        // filteredFamilies becomes the new list model; fontFamilies stays untouched, so later
        // filtering always starts from all families.
        filteredFamilies = fonts.toArray(new String[fonts.size()]);
        fontList.setListData(filteredFamilies);
    }

    /**
     * Iterates over font-sizes and selects corresponding size in the list.
     */
    public void iterateSizes(String text) {
        // Selects the first size whose text contains the typed text; for example, "2" matches "2"
        // at index 0 before "12" or "20" are reached. No match leaves the selection unchanged.
        String pattern = convertToRegEx(text);
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i].matches(pattern)) {
                sizeList.setSelectedIndex(i);
                break;
            }
            if (arr == null) {
                break;
            }
        }
    }

    /**
     * Selects the entered style in styleList
     */
    public void selectEnteredStyleInList() {
        // Selects the first style whose name contains the entered text, ignoring case; for
        // example, "bo" selects "Bold" (index 1) rather than "Bold Italic".
        String enteredText = styleField.getText();
        int num = styles.length;
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        String pattern = convertToRegEx(enteredText);
        for (int i = 0; i < num; i++) {
            if (styles[i].matches(pattern)) {
                styleList.setSelectedIndex(i);
                break;
            }
            if (arr == null) {
                break;
            }
        }
    }

    /**
     * Returns the styles' regular expressions
     */
    public String[] convertStylesToRegEx() {
        // One pattern per style, in the same order; for example, "Bold" gives
        // ".*[Bb][Oo][Ll][Dd].*".
        int l = styles.length;
        NeGraphicalComponent arr[] = JPEPropertyEditorDialog.getGraphicalComponents();
        String[] ret = new String[l];
        for (int i = 0; i < l; i++) {
            ret[i] = convertToRegEx(styles[i]);
            if (arr == null) {
                break;
            }
        }
        return ret;
    }

    /**
     * Class to associate a JTextField with a list. When the list-selection
     * changes, the content of the textfield gets updated synchronously 
     * and the current font will be shown in the text area.
     */
    class ListSelectionListenerWithTextField implements ListSelectionListener {

        /**
         * The field, preview area and list are bound at construction; enabled is fixed there too.
         */
        JTextField textField;
        JTextArea textArea;
        JList list;
        boolean enabled;

        public ListSelectionListenerWithTextField(JList list, JTextField field, boolean enabled, JTextArea textArea) {
            this.textField = field;
            this.enabled = enabled;
            this.textArea = textArea;
            this.list = list;
        }

        /**
         * When enabled, copies the list's selected text into the field and redraws the preview
         * with the dialog's current font.
         */
        public void valueChanged(ListSelectionEvent e) {
            if (enabled) {
                textField.setText((String) list.getSelectedValue());
                textArea.setFont(getCurrentFont());
            }
        }
    }
}
