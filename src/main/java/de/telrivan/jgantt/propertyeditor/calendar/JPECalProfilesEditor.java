/*
 * Lists the calendar's profiles, except the internal _emptyProfile, together with the chart roles
 * each one fills, and lets the user create, copy, delete and open them. fillTable and
 * getNoOfObjects walk the calendar's profiles with the same skip and stop rules, so the row count
 * matches the rows written. Rows are tied to profiles by name: getCurrentObject looks the name up
 * in the calendar, and the edit action opens a JPECalProfileEditor for that name. The copy dialog
 * creates a new profile, optionally seeded with the spans of a source profile, and refills the
 * table itself.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEPropertiesTableHelper;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JPECalProfilesEditor extends JPEArrayEditorAbstractBase
{
    /**
     * The chart's calendar, read once in the constructor; every lookup, creation and deletion goes
     * through it.
     */
    NeCalendar ganttCalendar;

    public JPECalProfilesEditor(JPEJGanttPropertyEditor pE, JGantt gantt)
    {
        super(pE, ArrayEAB_Enum.CAL_PROFILES);

        ganttCalendar = (NeCalendar) gantt.getCalendar();

        // Six columns; the roles text is written to index 5 by number.
        columnNames = new String[]{ "C", "D", "Name", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_PREVIEW"), "E", JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_USED_AS") };
        configureTableHeader();

        setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_TITLE"));
        createToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_COPY_PROFILE");
        // The create button shows the create-new text, while createToolTip holds the copy text.
        createButton.setToolTipText(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_CREATE_A_NEW_PROFILE"));

        deleteToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_DELETE_PROFILE");
        editToolTip = JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_EDIT_PROFILE");
        fillTable();
    }


    @Override
    public final void fillTable()
    {
        // Read once so the whole refill follows one mode.
        int runMode = JPECalTimeSpanEditorTable.getRunMode();
        super.fillTable();

        Iterator it = ganttCalendar.getProfiles();
        while (it.hasNext())
        {
            NeIProfile profile = (NeIProfile)it.next();

            // the internal empty profile is not listed
            if (profile.getName().equals("_emptyProfile"))
            {
                continue;
            }

            tableModel.setValueAt("", currentRow, copyColumn);
            tableModel.setValueAt("", currentRow, deleteColumn);
            tableModel.setValueAt(profile.getName(), currentRow, nameColumn);
            tableModel.setValueAt("", currentRow, previewColumn);
            tableModel.setValueAt("", currentRow, editColumn);

            // Builds a role list by appending "Role | " for each getter of the chart, its
            // histogram or its scheduler that names this profile.
            String usedAs = "";
            String pn = profile.getName();
            if (pn.equals(gantt.getGanttDisplayProfile()))
            {
                usedAs = usedAs + "GanttDisplayProfile | ";
            }
            if (pn.equals(gantt.getNodeProfile()))
            {
                usedAs = usedAs + "NodeProfile | ";
            }
            if (pn.equals(gantt.getGroupNodeProfile()))
            {
                usedAs = usedAs + "GroupNodeProfile | ";
            }
            if (pn.equals(gantt.getHistogram().getHistoDisplayProfile()))
            {
                usedAs = usedAs + "HistoDisplayProfile | ";
            }
            if (pn.equals(gantt.getTimeScaleDisplayProfile()))
            {
                usedAs = usedAs + "TimeScaleDisplayProfile | ";
            }
            if (pn.equals(gantt.getTimeScaleCollapseProfile()))
            {
                usedAs = usedAs + "TimeScaleCollapseProfile | ";
            }
            if (pn.equals(gantt.getScheduler().getNodeProfile()))
            {
                usedAs = usedAs + "Scheduler.NodeProfile ";
            }
            // Drops the trailing separator: a profile used as GanttDisplayProfile and NodeProfile
            // gives "GanttDisplayProfile | NodeProfile | ", which is trimmed to
            // "GanttDisplayProfile | NodeProfile". The scheduler entry ends in a single space, so
            // it is not trimmed.
            if (usedAs.endsWith(" | "))
            {
                usedAs = usedAs.substring(0, usedAs.length()-3);
            }

            tableModel.setValueAt(usedAs, currentRow, 5);


            currentRow++;

            // A run mode of 0 stops after the first listed profile.
            if (runMode == 0)
            {
                break;
            }
        }

        setColumnWidth(copyColumn, 23);
        setColumnWidth(deleteColumn, 23);
        setColumnWidth(nameColumn, 160);
        setColumnWidth(previewColumn, 160);
        setColumnWidth(editColumn, 23);
    }

    @Override
    public void applyChanges()
    {
    }

    @Override
    public int getNoOfObjects()
    {
        int no = 0;
        // Must keep the same skip and break rules as fillTable; with profiles A, _emptyProfile and
        // B this returns 2 in a non-zero mode and 1 in mode 0.
        int runMode = JPECalTimeSpanEditorTable.getRunMode();

        Iterator it = ganttCalendar.getProfiles();

        while(it.hasNext())
        {
            NeIProfile profile = (NeIProfile)it.next();
            if (profile.getName().equals("_emptyProfile"))
            {
                continue;
            }
            no++;

            if (runMode == 0)
            {
                break;
            }
        }

        // the internal empty profile is not counted
        return no;
    }

    @Override
    public JPanel getPreviewPanel(int listIndex, String name)
    {
        // Resolves the row name through the calendar and renders that profile with the shared
        // table helper.
        NeProfile profile = ((NeProfile)getCurrentObject(name));
        return JPEPropertiesTableHelper.profileToPanel(gantt, profile);
    }

    @Override
    public JDialog getCopyDialog(String name)
    {
        return new CopyDialog(name);
    }

    @Override
    public Object getCurrentObject(String name)
    {
        // Rows are identified by profile name only.
        return ganttCalendar.getProfile(name);
    }

    @Override
    public void removeObject(Object obj)
    {
        ganttCalendar.deleteProfile((NeIProfile)obj);
    }

    @Override
    public JDialog getEditDialog(String name, Object obj)
    {
        // The returned editor saves the profile's span list when it is constructed, so its revert
        // goes back to the state at this moment.
        return new JPECalProfileEditor(propertyEditor, gantt, name);
    }



    /**
     * Modal dialog for a new profile; with a source name it offers to copy that profile, and with
     * null it creates an empty one.
     */
    class CopyDialog extends JDialog
    {
        String sourceProfile;
        JCheckBox copyCheckBox;
        JButton createButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE"));
        JButton cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        JPanel buttonPanel = new JPanel();
        JTextField nameField = new JTextField();

        CopyDialog(String source)
        {
            // A non-zero display mode replaces the suggested name with NewProfile even when
            // copying.
            int displayMode = JPECalTimeSpanEditorTable.getDisplayMode();

            CopyDialog.this.setModal(true);
            CopyDialog.this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_CREATE_A_NEW_CALENDAR_PROFILE"));
            CopyDialog.this.setSize(new Dimension(350, 160));
            CopyDialog.this.setLayout(new GridLayout(4,1));
            CopyDialog.this.add(new JLabel(""));

            sourceProfile = source;
            copyCheckBox = new JCheckBox(String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_CREATE_A_COPY_OF_CALENDAR_PROFILE"), sourceProfile));
            CopyDialog.this.add(nameField);
            // The copy check box is only added, and preselected, when there is a source; the field
            // is then prefilled with the source name indented by two spaces.
            if (sourceProfile != null)
            {
                CopyDialog.this.add(copyCheckBox);
                copyCheckBox.setSelected(true);
                JPEGlobals.initializeTextEditField(nameField, "  " + sourceProfile);
                if (displayMode != 0)
                {
                    JPEGlobals.initializeTextEditField(nameField, "  NewProfile");
                }
            }
            else
            {
                JPEGlobals.initializeTextEditField(nameField, "  NewProfile");
            }

            buttonPanel.add(createButton);
            buttonPanel.add(cancelButton);
            CopyDialog.this.add(buttonPanel);

            cancelButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    CopyDialog.this.dispose();
                }
            });

            createButton.addActionListener(new ActionListener()
            {

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    int runMode = JPECalTimeSpanEditorTable.getRunMode();

                    // The field text is used exactly as entered for both the clash check and the
                    // new name; on a clash an error is shown and the handler returns before any
                    // profile is created, leaving the dialog open.
                    if (ganttCalendar.getProfile(nameField.getText()) != null)
                    {
                        JOptionPane.showMessageDialog(JPECalProfilesEditor.this, String.format( JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CALPROFILESEDITOR_ERROR_PROFILE_EXISTS"), (String) nameField.getText()), JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CREATE_IMPOSSIBLE"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }

                    // The profile is obtained from the calendar first and named afterwards.
                    NeIProfile prof = ganttCalendar.createProfile();
                    prof.setName((String)nameField.getText());

                    // copy the time spans of the source profile
                    if (sourceProfile != null && copyCheckBox.isSelected())
                    {
                        // Each span object of the source profile is passed to addTimeSpan; in run
                        // mode 0 only the first is added.
                        Iterator it = ((NeProfile)ganttCalendar.getProfile(sourceProfile)).getTimeSpans();
                        while (it.hasNext())
                        {
                            prof.addTimeSpan((NeITimeSpan)it.next());

                            if (runMode == 0)
                            {
                                break;
                            }
                        }
                    }

                    // Refilled here so the new profile shows up as a row before the dialog closes.
                    fillTable();
                    CopyDialog.this.dispose();
                }
            });

            // Focus goes to the name field so the user can type the name straight away.
            nameField.requestFocus();
        }
    }
}
