package de.telrivan.jgantt.propertyeditor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Modal dialog that the property editor opens on F12. It offers the tool that has no tab of its
 * own: the usage searcher, which finds where the settings of the preview JGantt use an entity
 * set, an attribute or a calendar profile.
 */
public class JPEAdvancedDialog
        extends JDialog
{
    JPEJGanttPropertyEditor propertyEditor;

    /**
     * Creates the dialog.
     *
     * @param propertyEditor the property editor whose preview JGantt the tools work on
     */
    public JPEAdvancedDialog(JPEJGanttPropertyEditor propertyEditor)
    {
        // Modal with the property editor as owner, so the editor takes no input until the dialog
        // closes.
        super(propertyEditor, true);
        this.propertyEditor = propertyEditor;
        setTitle(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ADVANCEDDIALOG_TITLE"));
        setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

        JButton searchButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_ADVANCEDDIALOG_SEARCH_USAGES"));
        searchButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A new searcher is created on every click; this dialog keeps none.
                new JPEUsageSearcher(JPEAdvancedDialog.this.propertyEditor).setVisible(true);
            }
        });
        add(searchButton);

        JButton closeButton = new JButton(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_CLOSE"));
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        add(closeButton);

        // pack first, so the dialog is placed over the editor with its final size.
        pack();
        setLocationRelativeTo(propertyEditor);
    }
}
