package de.telrivan.bean.printmanager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*!
 *****************************************************************************
 *  The standard header/footer tool bar of the print preview: position and
 *  text of the header and of the footer, where the print date and the page
 *  numbers go, and the font.
 *****************************************************************************
 */
public class NeHeaderFooterControlPanel extends NeAHeaderFooterToolBar
{
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.bean.printmanager.NePrintManagerRes");

    /** events of the header and footer positions, by position (0 off, 1 left, 2 centered, 3 right) */
    private static final String[] HEADER_EVENTS = { "headeroffpressed", "headerleftpressed",
        "headercenteredpressed", "headerrightpressed" };
    private static final String[] FOOTER_EVENTS = { "footeroffpressed", "footerleftpressed",
        "footercenteredpressed", "footerrightpressed" };
    /** events of the date and page number positions (0 off, 1 header, 2 footer) */
    private static final String[] DATE_EVENTS = { "dateoffpressed", "headerdatepressed", "footerdatepressed" };
    private static final String[] PAGE_NUMBER_EVENTS = { "pagenumberoffpressed", "pagenumberheaderpressed",
        "pagenumberfooterpressed" };

    /**
     * The order of the keys must match the order of the events, because the selected index picks
     * the event.
     */
    private final JComboBox headerBox = createPositionBox(HEADER_EVENTS, new String[] { "Off", "Left", "Centered", "Right" });
    private final JComboBox footerBox = createPositionBox(FOOTER_EVENTS, new String[] { "Off", "Left", "Centered", "Right" });
    /**
     * Date and page number boxes use indices 0 to 2 only: off, in the header, in the footer.
     */
    private final JComboBox dateBox = createPositionBox(DATE_EVENTS, new String[] { "Off", "In_header", "In_footer" });
    private final JComboBox pageNumberBox = createPositionBox(PAGE_NUMBER_EVENTS, new String[] { "Off", "In_header", "In_footer" });
    private final JTextField headerField = createTextField("headertextmodified");
    private final JTextField footerField = createTextField("footertextmodified");

    /** set while a box is changed by the program, so that it reports nothing */
    private boolean updating = false;

    /*!
     *****************************************************************************
     *  Creates the tool bar showing the print manager's default settings.
     *****************************************************************************
     */
    public NeHeaderFooterControlPanel()
    {
        // Header and footer centered, print date in the header, page numbers in the footer.
        this(2, 2, 1, 2);
    }

    /*!
     *****************************************************************************
     *  Creates the tool bar showing the given settings.
     *  @param headerPosition, footerPosition
     *      0 off, 1 left, 2 centered, 3 right.
     *  @param printDatePosition, pageNumbersPosition
     *      0 off, 1 in the header, 2 in the footer.
     *****************************************************************************
     */
    public NeHeaderFooterControlPanel(int headerPosition, int footerPosition, int printDatePosition,
        int pageNumbersPosition)
    {
        setFloatable(false);
        // setSelectedIndex fires the boxes' action events, and the flag keeps them from being
        // reported. An index outside 0 to 3 for header and footer, or 0 to 2 for date and page
        // numbers, makes setSelectedIndex throw IllegalArgumentException.
        updating = true;
        headerBox.setSelectedIndex(headerPosition);
        footerBox.setSelectedIndex(footerPosition);
        dateBox.setSelectedIndex(printDatePosition);
        pageNumberBox.setSelectedIndex(pageNumbersPosition);
        updating = false;

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel headerRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        JPanel footerRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        add(headerRow);
        add(footerRow);
        headerRow.add(new JLabel(resourceBundle.getString("Header")));
        headerRow.add(headerBox);
        headerRow.add(headerField);
        headerRow.add(new JLabel(resourceBundle.getString("Date")));
        headerRow.add(dateBox);
        footerRow.add(new JLabel(resourceBundle.getString("Footer")));
        footerRow.add(footerBox);
        footerRow.add(footerField);
        footerRow.add(new JLabel(resourceBundle.getString("Page_numbers")));
        footerRow.add(pageNumberBox);
        JButton fontButton = new JButton(resourceBundle.getString("Font"));
        fontButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // false and true only make the event fire; it carries no data.
                firePropertyChange("choosefontpressed", false, true);
            }
        });
        footerRow.add(fontButton);
    }

    /*!
     *****************************************************************************
     *  Creates a box of positions; selecting one reports the event of its index.
     *****************************************************************************
     */
    private JComboBox createPositionBox(final String[] events, String[] keys)
    {
        String[] items = new String[keys.length];
        for (int i = 0; i < keys.length; i++)
            items[i] = resourceBundle.getString(keys[i]);
        final JComboBox box = new JComboBox(items);
        box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The event is chosen by position, so events and items must stay in the same
                // order.
                if (!updating)
                    firePropertyChange(events[box.getSelectedIndex()], false, true);
            }
        });
        return box;
    }

    /*!
     *****************************************************************************
     *  Creates a text field that reports its text by the event on enter and
     *  when it loses the focus.
     *****************************************************************************
     */
    private JTextField createTextField(final String event)
    {
        final JTextField field = new JTextField(16);
        field.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With null as the old value, the text is reported even when unchanged, so Enter
                // followed by a focus change reports it twice.
                firePropertyChange(event, null, field.getText());
            }
        });
        field.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                firePropertyChange(event, null, field.getText());
            }
        });
        return field;
    }

    public void setHeaderText(String headerText)
    {
        // setText fires neither the action nor the focus listener, so nothing is reported. A null
        // text does not equal the field's text and clears the field.
        if (!headerField.getText().equals(headerText))
            headerField.setText(headerText);
    }

    public void setFooterText(String footerText)
    {
        if (!footerField.getText().equals(footerText))
            footerField.setText(footerText);
    }

    public void activateHeaderCenterIcon()
    {
        updating = true;
        // Index 2 is "Centered" in the position boxes.
        headerBox.setSelectedIndex(2);
        updating = false;
    }

    public void activateFooterCenterIcon()
    {
        updating = true;
        footerBox.setSelectedIndex(2);
        updating = false;
    }
}
