/*
 * Lets the user edit which calendar time spans belong to one named profile, and in what order. The
 * constructor saves the profile's span list so that revertChanges can restore it. fillTable then
 * lists the profile's spans and indexes both the calendar's spans and the shown spans by their
 * description text. Those two description-keyed maps are shared state: the add dialog offers
 * calendar spans that are not yet shown, and removal, the up/down buttons and the preview colour
 * all find spans by the description in a row. Edits act on the profile at once, and each reorder
 * refills the table.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JPECalProfileEditor extends JPEArrayEditorAbstractBase
{
    NeCalendar calendar;
    /**
     * Spans currently shown from the profile, keyed by JPECalHelper.describeTimeSpan text; a
     * second span with the same description replaces the first, so the description acts as the row
     * identity.
     */
    HashMap<String, NeTimeSpan> displayedSpans = new HashMap<String, NeTimeSpan>();
    /**
     * Calendar spans that pass JPECalHelper.hasDomId, keyed the same way; the add dialog resolves
     * its chosen text through this map, so the map is only filled after fillTable has run.
     */
    HashMap<String, NeTimeSpan> calendarSpans = new HashMap<String, NeTimeSpan>();

    String profileName;
    NeProfile profile;


    public JPECalProfileEditor(JPEJGanttPropertyEditor pE, JGantt gantt, String profileName)
    {
        super(pE, ArrayEAB_Enum.CAL_PROFILE);

        calendar = (NeCalendar) gantt.getCalendar();
        this.profileName = profileName;
        this.profile = (NeProfile) calendar.getProfile(this.profileName);
        // Saved before any edit so that revertChanges can put the original span list back.
        this.profile.saveTimeSpanList();

        createToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_ADD_TIMESPAN");
        createButton.setToolTipText(createToolTip);
        deleteToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_REMOVE_TIMESPAN");
        // The two edit buttons move a row up and down rather than opening an editor; see
        // getEditDialog and getEdit2Dialog.
        editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_ONE_LINE_UP");
        edit2ToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_ONE_LINE_DOWN");

        // Eight columns; SpanID and activity have no named column field and are written by index 6
        // and 7 in fillTable.
        columnNames = new String[]{ "+", "-", "Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "U", "D", "SpanID", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ACTIVITY") };
        configureTableHeader();

        setTitle(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_TITLE"), profileName));

        fillTable();
    }

    @Override
    public final void fillTable()
    {
        // Read once so both loops below follow the same mode for the whole refill.
        int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();
        super.fillTable();

        // Neither map is cleared here, so entries from earlier refills stay until a span with the
        // same description overwrites them.
        Iterator it = calendar.getTimeSpans();
        while (it.hasNext())
        {
            NeTimeSpan ts = (NeTimeSpan)it.next();
            if (JPECalHelper.hasDomId(ts))
            {
                calendarSpans.put(JPECalHelper.describeTimeSpan(ts), ts);
            }

            // With a non-zero display mode only the first calendar span is examined.
            if (displayMode != 0)
            {
                break;
            }
        }

        it = profile.getTimeSpans();

        while(it.hasNext())
        {
            NeTimeSpan ts = (NeTimeSpan)it.next();

            tableModel.setValueAt("", currentRow, copyColumn);
            tableModel.setValueAt("", currentRow, deleteColumn);
            tableModel.setValueAt(JPECalHelper.describeTimeSpan(ts), currentRow, nameColumn);
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, editColumn);
            // The three leading spaces only indent the text in the cell.
            tableModel.setValueAt("   " + ts.getSpanID(), currentRow, 6);
            tableModel.setValueAt("   " + ts.getActivity(), currentRow, 7);

            displayedSpans.put(JPECalHelper.describeTimeSpan(ts), ts);

            currentRow++;

            // Same rule as above: a non-zero mode writes a single row, and getNoOfObjects applies
            // the same rule so the counts agree.
            if (displayMode != 0)
            {
                break;
            }
        }

        setColumnWidth(copyColumn, 23);
        setColumnWidth(deleteColumn, 23);
        setColumnWidth(nameColumn, 300);
        setColumnWidth(previewColumn, 120);
        setColumnWidth(editColumn, 23);
        setColumnWidth(edit2Column, 23);
    }

    /**
     * Empty because adding, removing and reordering already change the profile directly.
     */
    @Override
    public void applyChanges()
    {
    }

    @Override
    public void revertChanges()
    {
        // Undoes everything done to the span list since the constructor called saveTimeSpanList.
        profile.restoreTimeSpanList();
    }

    @Override
    public int getNoOfObjects()
    {
        // Counts with the same break rule as fillTable; for example, a profile with three spans
        // gives 3 in mode 0 and 1 in any other mode.
        int no = 0;
        int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();

        Iterator it = profile.getTimeSpans();
        while (it.hasNext())
        {
            it.next();
            no++;

            if (displayMode != 0)
            {
                break;
            }
        }

        return no;
    }

    @Override
    public Color getPreviewBackgroundColor(int index, String name)
    {
        NeITimeSpan ts = displayedSpans.get(name);
        if (ts == null)
        {
            assert true;
        }

        // The span ID picks the colour: 0 gives the shaded alternate colour, a positive ID gives
        // the alternate colour, and a negative ID gives gray.
        int spanID = ts.getSpanID();
        if (spanID == 0)
        {
            return gantt.getGanttColorScheme().getShadedAlternateColor();
        }
        else if (spanID > 0)
        {
            Color col = gantt.getGanttColorScheme().getAlternateColor();
            // A dynamic colour is resolved for this particular span instead of being returned as
            // it is.
            if (col instanceof NeIDynamicColor)
            {
                return ((NeIDynamicColor)col).getActualColor(ts);
            }
            return col;
        }
        else
        {
            return Color.gray;
        }
    }

    @Override
    public JDialog getCopyDialog(String name)
    {
        return new CopyDialog(name);
    }

    @Override
    public Object getCurrentObject(String name)
    {
        return displayedSpans.get(name);
    }

    @Override
    public void removeObject(Object obj)
    {
        profile.removeTimeSpan((NeITimeSpan)obj);
        // The map key is rebuilt from the span itself, so the profile and the shown rows stay in
        // step.
        displayedSpans.remove(JPECalHelper.describeTimeSpan((NeTimeSpan)obj));
    }

    // moves the time span one line up
    @Override
    public JDialog getEditDialog(String name, Object obj)
    {
        profile.increaseTimeSpanPriority((NeITimeSpan)obj);
        // Refilled at once so the new order is visible; null is returned instead of a dialog.
        fillTable();
        return null;
    }

    // moves the time span one line down
    @Override
    public JDialog getEdit2Dialog(String name, Object obj)
    {
        profile.decreaseTimeSpanPriority((NeITimeSpan)obj);
        // Refilled at once for the same reason as the move up, and again no dialog is returned.
        fillTable();
        return null;
    }

    /**
     * Modal picker for adding one calendar span to the profile.
     */
    class CopyDialog extends JDialog
    {
        JComboBox spanChooser = new JComboBox();
        JButton addButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ADD"));
        JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();

        CopyDialog(String name)
        {
            // A run mode of 0 stops the scan after the first calendar span, so at most one choice
            // is offered.
            int runMode = JPECalTimeSpanEditorTable.getRunMode();
            this.setModal(true);
            this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILEEDITOR_ADD_TIMESPAN"));
            this.setSize(new Dimension(350,160));
            this.setLayout(new GridLayout(4, 1));
            this.add(new JLabel(""));

            // offer only the calendar's spans that are not yet in the profile
            Iterator it = calendar.getTimeSpans();
            while (it.hasNext())
            {
                NeTimeSpan ts = (NeTimeSpan)it.next();
                if (JPECalHelper.hasDomId(ts))
                {
                    String desc = JPECalHelper.describeTimeSpan(ts);
                    if (displayedSpans.get(desc) == null)
                    {
                        spanChooser.addItem(desc);
                    }
                }

                if (runMode == 0)
                {
                    break;
                }

            }

            this.add(spanChooser);

            buttonPanel.add(addButton);
            buttonPanel.add(cancelButton);
            this.add(buttonPanel);

            cancelButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });

            addButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The selected text is mapped back through calendarSpans; an empty chooser
                    // yields null, and the dialog then just closes.
                    NeTimeSpan ts = (NeTimeSpan)calendarSpans.get((String)spanChooser.getSelectedItem());
                    if (ts == null)
                    {
                        dispose();
                        return;
                    }
                    profile.addTimeSpan(ts);
                    // Recorded in displayedSpans so it is not offered again and can be removed by
                    // name before the next refill.
                    displayedSpans.put(JPECalHelper.describeTimeSpan(ts), ts);
                    dispose();
                }
            });

        }
    }
}
