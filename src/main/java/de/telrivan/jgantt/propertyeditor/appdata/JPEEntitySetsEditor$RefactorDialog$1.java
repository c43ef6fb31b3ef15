/*
 * Listener for the rename dialog's search button. It enlarges the dialog and adds, at the bottom,
 * a scroll pane listing where the set's current name is used. It then disables the button, so a
 * second click cannot add another pane.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import de.telrivan.jgantt.propertyeditor.JPEPropertyFilter;
import de.telrivan.jgantt.propertyeditor.JPEUsageSearcher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPEEntitySetsEditor$RefactorDialog$1 implements ActionListener {
        JPEEntitySetsEditor.RefactorDialog dialog;

        public void actionPerformed(ActionEvent e) {

            dialog.setSize(new Dimension(1268, 510));
            dialog.add(JPEUsageSearcher.staticSearch(dialog.owner.propertyEditor, dialog.entitySetName, JPEPropertyFilter.SEARCH_USAGE_OF_ENTITYSET_NAME).getScrollPane(), BorderLayout.SOUTH);
            dialog.searchButton.setEnabled(false);
        }
    }
