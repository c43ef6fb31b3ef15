/*
 * Shows a dialog with three single-selection lists: the installed font families, four styles and
 * fixed sizes. Every selection change combines the lists into a new font on the preview label, and
 * a list without a selection falls back to the matching part of the starting font. Only OK copies
 * the preview font into selectedFont. Cancel, and Escape through NeEscapeAction, close the dialog
 * with selectedFont still at the starting font. Read getSelectedFont after the dialog has closed.
 */
package de.telrivan.common.beanbase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog to choose a font by family, style and size, with a preview. OK takes the chosen font;
 * cancelling keeps the font the dialog started with.
 */
public class NeFontChooserDialog extends JDialog {

    /**
     * STYLE_NAMES and STYLES are parallel arrays: row i of the style list stands for STYLES[i],
     * and updatePreview relies on that order.
     */
    private static final String STYLE_NAMES[] = { "Plain", "Bold", "Italic", "Bold Italic" };
    private static final int STYLES[] = { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC };
    /**
     * Each size is parsed with Integer.parseInt in updatePreview, so every entry must be a plain
     * integer.
     */
    private static final String SIZES[] = { "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20",
            "24", "28", "32", "36", "48", "72" };

    private final Font initialFont;
    private Font selectedFont;
    private final JList familyList;
    private final JList styleList = new JList(STYLE_NAMES);
    private final JList sizeList = new JList(SIZES);
    private final JLabel preview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);

    /**
     * @param owner the frame the dialog belongs to
     * @param title the title of the dialog
     * @param modal whether the dialog blocks its owner
     * @param font the font shown first
     */
    public NeFontChooserDialog(Frame owner, String title, boolean modal, Font font) {
        super(owner, title, modal);
        // A null font falls back to plain Dialog at size 12, so initialFont is never null.
        initialFont = font != null ? font : new Font("Dialog", Font.PLAIN, 12);
        selectedFont = initialFont;
        familyList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

        familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // If the family is not among the listed names, nothing is selected, and the preview keeps
        // the starting family.
        familyList.setSelectedValue(initialFont.getFamily(), true);
        // Styles are matched by their exact int value, e.g. Font.BOLD | Font.ITALIC (3) selects
        // row 3.
        for (int i = 0; i < STYLES.length; i++) {
            if (STYLES[i] == initialFont.getStyle())
                styleList.setSelectedIndex(i);
        }
        // Sizes are matched as text, so a starting size of 13 selects nothing, and the preview
        // keeps size 13.
        sizeList.setSelectedValue(String.valueOf(initialFont.getSize()), true);

        // The listener is attached only after the starting selections, so those selections do not
        // rebuild the preview; its font is set directly below.
        ListSelectionListener updater = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updatePreview();
            }
        };
        familyList.addListSelectionListener(updater);
        styleList.addListSelectionListener(updater);
        sizeList.addListSelectionListener(updater);

        JPanel lists = new JPanel(new BorderLayout(4, 4));
        lists.add(new JScrollPane(familyList), BorderLayout.CENTER);
        JPanel styleAndSize = new JPanel(new GridLayout(1, 2, 4, 4));
        styleAndSize.add(new JScrollPane(styleList));
        styleAndSize.add(new JScrollPane(sizeList));
        lists.add(styleAndSize, BorderLayout.SOUTH);

        preview.setPreferredSize(new Dimension(200, 60));
        preview.setBorder(BorderFactory.createEtchedBorder());
        preview.setFont(initialFont);

        JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Takes the font last built by updatePreview, or initialFont if no list changed.
                selectedFont = preview.getFont();
                dispose();
            }
        });
        JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectedFont = initialFont;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel south = new JPanel(new BorderLayout(4, 4));
        south.add(preview, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        content.add(lists, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses OK; Escape disposes the dialog without touching selectedFont, which has
        // the same effect as Cancel.
        getRootPane().setDefaultButton(okButton);
        new NeEscapeAction().register(this);
    }

    private void updatePreview() {
        // For example, with "Serif" chosen, no style row and size "14", the preview becomes new
        // Font("Serif", initial style, 14).
        String family = familyList.getSelectedValue() != null ? (String) familyList.getSelectedValue()
                : initialFont.getFamily();
        int style = styleList.getSelectedIndex() >= 0 ? STYLES[styleList.getSelectedIndex()]
                : initialFont.getStyle();
        int size = sizeList.getSelectedValue() != null ? Integer.parseInt((String) sizeList.getSelectedValue())
                : initialFont.getSize();
        preview.setFont(new Font(family, style, size));
    }

    /**
     * The font chosen with OK, else the font the dialog started with.
     */
    public Font getSelectedFont() {
        // Still initialFont unless OK was pressed.
        return selectedFont;
    }
}
