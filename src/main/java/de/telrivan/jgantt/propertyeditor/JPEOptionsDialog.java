/*
 * Builds a modal dialog that shows the persistence manager's editor options (date format,
 * documentation path, preview matching and code generation switches) and writes them back only
 * when OK is pressed. The constructor copies the current settings from the persistence manager
 * into plain fields, lays out label and control pairs, and wires listeners that update only those
 * fields as the user clicks. Cancel just disposes, so the copies are thrown away. OK writes every
 * field back. A change to the call-after-initialization flag also needs a yes/no confirmation, and
 * then the already generated source file is rewritten as well.
 */
package de.telrivan.jgantt.propertyeditor;

import de.telrivan.jgantt.JGPersistenceManagerWrapper;
import de.telrivan.jgantt.propertyeditor.generaleditors.JPEArrayEditorAbstractBase;
import de.telrivan.jgantt.propertyeditor.helpers.JPEFileHelper;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGlobals;
import de.telrivan.jgantt.propertyeditor.helpers.JPEGridBagPanel;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_SourceCodeWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JPEOptionsDialog
        extends JDialog
{
    JPEJGanttPropertyEditor propertyEditor;
    /**
     * Read once in the constructor to seed the working copies below, and written only by the OK
     * handler.
     */
    JPEIJGanttPropertyEditor pm;
    /**
     * Working copies of the settings: the browse button and checkbox listeners change only these,
     * so nothing reaches pm until OK.
     */
    String docPath;
    /**
     * No control edits this value, so OK writes back exactly what the constructor read.
     */
    String generatedCodeFile;
    boolean showMatchingProperties;
    boolean saveAsEntireApp;
    boolean saveAppDataEntities;
    boolean startPropertyEditor;

    JPanel contentPanel = new JPanel();
    JPanel optionsPanel = new JPEGridBagPanel(new int[]
            { 2, 3 });
    JPanel buttonPanel = new JPanel();
    JLabel docPathLabel = new JLabel();
    JButton browseButton;
    JButton okButton;
    JButton cancelButton;
    public JComboBox myDateFormatCombo;
    private JCheckBox matchingCheckBox;
    private JCheckBox saveWithMainCheckBox;
    private JCheckBox appDataCheckBox;
    private JCheckBox callPropertyEditorCheckBox;

    public JPEOptionsDialog(JPEJGanttPropertyEditor propertyEditor)
    {
        // Cached strings fetched once for this constructor; they are checked inside the date
        // format loop below.
        final String[] dummy = JPEJGanttPropertyEditor.getCachedStrings();
        browseButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_BROWSE"));
        okButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OK"));
        cancelButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CANCEL"));
        myDateFormatCombo = new JComboBox();
        matchingCheckBox = new JCheckBox();
        saveWithMainCheckBox = new JCheckBox();
        appDataCheckBox = new JCheckBox();
        callPropertyEditorCheckBox = new JCheckBox();
        // Body
        this.propertyEditor = propertyEditor;
        // The cast requires the JGantt's persistence manager to be a JGPersistenceManagerWrapper;
        // any other implementation throws ClassCastException here, before any component is built.
        this.pm = (JGPersistenceManagerWrapper) this.propertyEditor.getJGantt().getPersistenceManager();
        docPath = this.pm.getDocPath();
        generatedCodeFile = this.pm.getSaveGeneratedCodeIntoFile();
        showMatchingProperties = this.pm.isShowMatchingPropertiesOnPreviewActions();
        saveAsEntireApp = this.pm.isSaveCodeAsApplicationWithMainMethod();
        saveAppDataEntities = this.pm.isSaveAppDataEntities();
        startPropertyEditor = this.pm.isCallPropertyEditorAfterJGanttInitialization();
        this.setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_TITLE_OPTIONS_FOR_PE"));
        this.setSize(new Dimension(1024, 350));
        // Modal, so a caller's setVisible(true) blocks until OK or Cancel disposes the dialog.
        this.setModal(true);
        // Icon
        try
        {
            // The icon is looked up relative to JPEArrayEditorAbstractBase and set by reflection.
            // A missing setIconImage method is silently ignored, and any other failure is logged
            // as SEVERE without stopping construction.
            ImageIcon tempImageIcon = new ImageIcon(JPEArrayEditorAbstractBase.class.getResource("JPEIcon.png"));
            this.getClass().getMethod("setIconImage", new Class[]
                    { Image.class }).invoke(this, new Object[]
                    {
                    tempImageIcon.getImage()
                });
        }
        catch (NoSuchMethodException e)
        {
            //unimportant
        }
        catch (Exception e)
        {
            Logger.getLogger(JPEJGanttPropertyEditor.class.getName()).log(Level.SEVERE, null, e);
        }
        // Content Pane
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        // Options Panel
        this.contentPanel.setLayout(new BorderLayout(10, 10));
        // The options panel gets components in pairs of label then control, so the order of the
        // add calls below decides where each control appears.
        this.optionsPanel.setPreferredSize(new Dimension(960, 250));
        // DateFormat
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_DATE_FORMAT")));
        var dateFormats = JPEGlobals.getDateFormats(false);
        for (String dateFormat : dateFormats)
        {
            this.myDateFormatCombo.addItem(dateFormat);
            if (dummy != null)
            {
                break;
            }
        }
        // For a non-editable JComboBox, selecting a string that is not in the list leaves the
        // selection unchanged. If the stored format is not offered, the first added entry stays
        // selected, and OK then saves that entry.
        this.myDateFormatCombo.setSelectedItem(this.pm.getDateFormatString());
        JPanel temp = new JPanel();
        temp.setLayout(new FlowLayout(0, 0, 0));
        temp.add(this.myDateFormatCombo);
        this.optionsPanel.add(temp);
        // DocPath
        JPEGridBagPanel temp2 = new JPEGridBagPanel(new int[]
                { 5, 1 });
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_DOCUMENTATION_PATH")));
        this.docPathLabel.setText(docPath);
        temp2.add(this.docPathLabel);
        this.browseButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // A stored literal "null" text is turned into a real null before it is passed to
                // the directory chooser as the starting directory.
                if (docPath != null && docPath.equals("null"))
                {
                    docPath = null;
                }
                // Whatever the chooser returns replaces docPath and the label text. It reaches the
                // persistence manager only if OK is pressed later.
                docPath = JPEFileHelper.showDirectoryDialog(JPEOptionsDialog.this, docPath, true, false);
                docPathLabel.setText(docPath);
            }
        });
        temp = new JPanel();
        temp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        temp.add(this.browseButton);
        temp2.add(temp);
        this.optionsPanel.add(temp2);
        // Matching
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_MATCHING_DIALOG")));
        this.matchingCheckBox.setSelected(showMatchingProperties);
        this.matchingCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.matchingCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Each checkbox listener mirrors the box state into its working field; the
                // persistence manager is not touched until OK.
                showMatchingProperties = matchingCheckBox.isSelected();
            }
        });
        this.optionsPanel.add(matchingCheckBox);
        // Empty
        this.optionsPanel.add(new JLabel(""));
        this.optionsPanel.add(new JLabel(""));
        this.optionsPanel.add(new JLabel(""));
        this.optionsPanel.add(new JLabel(""));
        // SaveApplication
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_CODE_GENERATION")));
        this.optionsPanel.add(new JLabel(""));
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_SAVE_WITH_MAIN")));
        this.saveWithMainCheckBox.setSelected(saveAsEntireApp);
        this.saveWithMainCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.saveWithMainCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                saveAsEntireApp = saveWithMainCheckBox.isSelected();
            }
        });
        this.optionsPanel.add(saveWithMainCheckBox);
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_SAVE_APPDATA_ENTITIES")));
        this.appDataCheckBox.setSelected(saveAppDataEntities);
        this.appDataCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.appDataCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                saveAppDataEntities = appDataCheckBox.isSelected();
            }
        });
        this.optionsPanel.add(appDataCheckBox);
        temp = new JPanel();
        temp.setLayout(new FlowLayout(0, 0, 0));
        this.optionsPanel.add(new JLabel(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_CALL_PE_AFTER_JGANTT")));
        this.callPropertyEditorCheckBox.setSelected(startPropertyEditor);
        this.callPropertyEditorCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.callPropertyEditorCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                startPropertyEditor = callPropertyEditorCheckBox.isSelected();
            }
        });
        this.optionsPanel.add(this.callPropertyEditorCheckBox);
        // Put it together
        this.contentPanel.add(this.optionsPanel, BorderLayout.CENTER);
        // Button Panel
        this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The selected combo item is cast to String; every item added above is a String
                // from getDateFormats.
                pm.setDateFormatString((String) myDateFormatCombo.getSelectedItem());
                pm.setDocPath(docPath);
                pm.setShowMatchingPropertiesOnPreviewActions(showMatchingProperties);
                // The date format, doc path, matching flag, code file and both save flags are
                // stored before the confirmation below. Answering No therefore keeps these changes
                // and leaves only the call-after-initialization flag unchanged.
                pm.setSaveGeneratedCodeIntoFile(generatedCodeFile);
                pm.setSaveCodeAsApplicationWithMainMethod(saveAsEntireApp);
                pm.setSaveAppDataEntities(saveAppDataEntities);
                // The confirmation only appears when the checkbox differs from the stored flag;
                // the message is formatted with the generated code file path.
                if (pm.isCallPropertyEditorAfterJGanttInitialization() != startPropertyEditor)
                {
                    if (JOptionPane.showConfirmDialog(JPEOptionsDialog.this, String.format(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OPTIONSDIALOG_CALL_PE_AFTER_JGANTT_CONFIRMDIALOG"), pm.getSaveGeneratedCodeIntoFile()), JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_WARNING"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        // On Yes the flag is saved and the generated source file is rewritten.
                        // That file's path comes from the JGantt's property editor object cast to
                        // JGPersistenceManagerWrapper, not from pm.
                        pm.setCallPropertyEditorAfterJGanttInitialization(startPropertyEditor);
                        //Change already generated sourcecode
                        JPESCG_SourceCodeWriter.changeCallPropertyEditorAfterJGanttInitialization(((JGPersistenceManagerWrapper) propertyEditor.getJGantt().getPropertyEditor()).getSaveGeneratedCodeIntoFile(),
                                startPropertyEditor);
                    }
                }
                // Disposes in every case, whether or not the confirmation was shown or accepted.
                JPEOptionsDialog.this.dispose();
            }
        });
        this.buttonPanel.add(this.okButton);
        this.cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel writes nothing back; the working copies are discarded with the dialog.
                dispose();
            }
        });
        this.buttonPanel.add(this.cancelButton);
        this.contentPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        // Content Panel einbinden
        this.add(this.contentPanel);
    }
}
