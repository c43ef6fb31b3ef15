/*
 * Builds the print preview's main tool bar in two rows: twelve buttons made in one loop from
 * parallel event and text-key arrays, an editable scale box, an alignment box, a gantt options
 * toggle and two page spinners. Every user action becomes a property change event fired by this
 * tool bar. The updating flag, set by updateScaleFactorEntry and updatePagesEntries, stops the
 * scale box and spinners from reporting values the program sets. The gantt toggle works through
 * the parent container, so this bar must share a parent with the gantt options tool bar.
 */
package de.telrivan.bean.printmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*!
 *****************************************************************************
 *  The main tool bar of the print preview: print, page format, the pages
 *  shown, scale factor, pages across and down, alignment, and closing.
 *  Each control reports to the property change listeners: the buttons by
 *  their events (0 "print", 1 "pageformat", 2 "selectfirstpanel" (one page),
 *  3 "showall", 4 "selectfirstpanel", 5 "selectpreviouspanel",
 *  6 "selectnextpanel", 7 "selectuppanel", 8 "selectdownpanel",
 *  9 "selectlastpanel", 10 "fittopage", 11 "closepreview"), the others by
 *  "scalefactor" (the text entered), "pagerows" and "pagecolumns" (Integer),
 *  "alignment" (Integer: 0 left, 1 centered, 2 right) and
 *  "ganttprintoptions" (Boolean: the gantt options tool bar shown).
 *****************************************************************************
 */
public class NeMainPrintControlPanel extends JToolBar
{
    /**
     * Static, so it is loaded when the class is initialized, before the instance field
     * initializers below that read texts from it.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle("de.telrivan.bean.printmanager.NePrintManagerRes");

    /** events of the buttons, by index */
    private static final String[] BUTTON_EVENTS = { "print", "pageformat", "selectfirstpanel", "showall",
        "selectfirstpanel", "selectpreviouspanel", "selectnextpanel", "selectuppanel", "selectdownpanel",
        "selectlastpanel", "fittopage", "closepreview" };

    /** resource keys of the buttons' texts, by index */
    private static final String[] BUTTON_KEYS = { "Print", "Page_format", "One_page", "All_pages", "First_page",
        "Previous_page", "Next_page", "Page_up", "Page_down", "Last_page", "Fit_to_page", "Close" };

    /** space between groups of controls */
    static final int GAP = 10;

    /**
     * The entries match the text updateScaleFactorEntry builds, so a rounded factor of 100 selects
     * the "100%" item.
     */
    private static final String[] SCALE_FACTORS = { "25%", "50%", "75%", "100%", "150%", "200%", "400%" };

    /**
     * The length follows BUTTON_EVENTS, and BUTTON_KEYS must be just as long, or the constructor
     * loop runs past its end.
     */
    private final JButton[] buttons = new JButton[BUTTON_EVENTS.length];
    private final JComboBox scaleFactorBox = new JComboBox(SCALE_FACTORS);
    /**
     * Both models start at 1 in the range 1 to 25; updatePagesEntries later replaces the maximum.
     */
    private final SpinnerNumberModel pageRowsModel = new SpinnerNumberModel(1, 1, 25, 1);
    private final SpinnerNumberModel pageColumnsModel = new SpinnerNumberModel(1, 1, 25, 1);
    private final JButton ganttOptionsButton = new JButton(resourceBundle.getString("Gantt_options"));

    /** set while an entry is changed by the program, so that it reports nothing */
    private boolean updating = false;

    /*!
     *****************************************************************************
     *  The constructor.
     *****************************************************************************
     */
    public NeMainPrintControlPanel()
    {
        // A floated tool bar would move to a window of its own, where getParent no longer holds
        // the gantt options tool bar that the toggle looks for.
        setFloatable(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel firstRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        JPanel secondRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 1));
        add(firstRow);
        add(secondRow);
        for (int i = 0; i < buttons.length; i++)
        {
            // Copied into a final local on each pass, because the listener must keep its own
            // button's event rather than the loop index.
            final String event = BUTTON_EVENTS[i];
            buttons[i] = new JButton(resourceBundle.getString(BUTTON_KEYS[i]));
            // The bundle needs a text key and a matching key with "_tip" for every button;
            // getString throws MissingResourceException on a missing key.
            buttons[i].setToolTipText(resourceBundle.getString(BUTTON_KEYS[i] + "_tip"));
            buttons[i].setMargin(new Insets(2, 3, 2, 3));
            buttons[i].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Old and new values differ, so every click is delivered, even a repeated one.
                    firePropertyChange(event, false, true);
                }
            });
        }
        // Buttons are placed by index: 0 and 1 here, 10 beside the scale box, 11 at the end of
        // this row, and 2 to 9 in the second row, so each button appears once.
        firstRow.add(buttons[0]);
        firstRow.add(buttons[1]);
        firstRow.add(Box.createHorizontalStrut(GAP));

        // Editable, so the user can type any factor; the event passes the text as typed, for
        // example "120%" or "120", without parsing it.
        scaleFactorBox.setEditable(true);
        scaleFactorBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // setSelectedItem fires this listener too, so without the guard
                // updateScaleFactorEntry would report its own value back.
                if (!updating)
                    firePropertyChange("scalefactor", null, String.valueOf(scaleFactorBox.getSelectedItem()));
            }
        });
        firstRow.add(scaleFactorBox);
        firstRow.add(buttons[10]);
        firstRow.add(Box.createHorizontalStrut(GAP));

        final JComboBox alignmentBox = new JComboBox(new String[] { resourceBundle.getString("Left"),
            resourceBundle.getString("Centered"), resourceBundle.getString("Right") });
        alignmentBox.setToolTipText(resourceBundle.getString("Alignment_tip"));
        alignmentBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The index follows the item order, 0 left, 1 centered, 2 right; with null as old
                // value, choosing the same alignment again is reported as well.
                firePropertyChange("alignment", null, new Integer(alignmentBox.getSelectedIndex()));
            }
        });
        firstRow.add(alignmentBox);
        firstRow.add(Box.createHorizontalStrut(GAP));

        ganttOptionsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                toggleGanttOptionsToolBar();
            }
        });
        firstRow.add(ganttOptionsButton);
        firstRow.add(buttons[11]);

        for (int i = 2; i < 10; i++)
            secondRow.add(buttons[i]);
        secondRow.add(Box.createHorizontalStrut(GAP));
        secondRow.add(new JLabel(resourceBundle.getString("Pages_across")));
        secondRow.add(createPagesSpinner(pageColumnsModel, "pagecolumns"));
        secondRow.add(new JLabel(resourceBundle.getString("Pages_down")));
        secondRow.add(createPagesSpinner(pageRowsModel, "pagerows"));
    }

    private JSpinner createPagesSpinner(final SpinnerNumberModel model, final String event)
    {
        JSpinner spinner = new JSpinner(model);
        model.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                if (!updating)
                    firePropertyChange(event, null, model.getValue());
            }
        });
        return spinner;
    }

    /*!
     *****************************************************************************
     *  Shows or hides the gantt options tool bar beside this one.
     *****************************************************************************
     */
    private void toggleGanttOptionsToolBar()
    {
        // The parent exists when the button can be clicked, since the bar is then displayed.
        Container toolBars = getParent();
        boolean visible = false;
        Component[] components = toolBars.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof NeGanttPrintControlPanel)
            {
                // Each gantt options bar found is flipped; visible ends as the state of the last
                // one, and stays false if none is found, so the event then reports true to false.
                visible = !components[i].isVisible();
                components[i].setVisible(visible);
            }
        }
        // Recomputes the parent's layout so the shown or hidden bar gains or gives up its space.
        toolBars.revalidate();
        firePropertyChange("ganttprintoptions", !visible, visible);
    }

    /*!
     *****************************************************************************
     *  Enables or disables a button.
     *  @param index
     *      the index of the button, see the class comment.
     *****************************************************************************
     */
    public void setButtonEnabled(int index, boolean enabled)
    {
        // The index must be 0 to 11; any other throws ArrayIndexOutOfBoundsException.
        buttons[index].setEnabled(enabled);
    }

    public void setGanttOptionsButtonVisible(boolean visible)
    {
        ganttOptionsButton.setVisible(visible);
    }

    /*!
     *****************************************************************************
     *  Shows the scale factor the preview starts with.
     *****************************************************************************
     */
    public void setInitScaleFactor(double scaleFactor)
    {
        updateScaleFactorEntry(scaleFactor);
    }

    /*!
     *****************************************************************************
     *  Shows a scale factor (in percent), without reporting it.
     *****************************************************************************
     */
    public void updateScaleFactorEntry(double scaleFactor)
    {
        updating = true;
        // Math.round gives a long, so 74.6 becomes "75%" and selects a list item, while 120.0
        // gives "120%", which the editable box shows as typed text.
        scaleFactorBox.setSelectedItem(Math.round(scaleFactor) + "%");
        updating = false;
    }

    /*!
     *****************************************************************************
     *  Shows the pages down and across with their largest values, without
     *  reporting them.
     *****************************************************************************
     */
    public void updatePagesEntries(int maxPageRows, int maxPageColumns, int pageRows, int pageColumns)
    {
        updating = true;
        // Taking the larger value keeps the shown count inside the range: maxPageRows 3 with
        // pageRows 5 sets the maximum to 5.
        pageRowsModel.setMaximum(new Integer(Math.max(maxPageRows, pageRows)));
        pageRowsModel.setValue(new Integer(pageRows));
        pageColumnsModel.setMaximum(new Integer(Math.max(maxPageColumns, pageColumns)));
        pageColumnsModel.setValue(new Integer(pageColumns));
        updating = false;
    }
}
