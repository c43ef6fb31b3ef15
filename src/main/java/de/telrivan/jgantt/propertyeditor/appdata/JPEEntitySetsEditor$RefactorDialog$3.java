/*
 * Listener for the rename dialog's confirm button. If the new name already belongs to an entity
 * set, it shows a localized error and leaves the dialog open. Otherwise it renames the set in the
 * application data, updates references to the name, refreshes the owner's table and closes the
 * dialog.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import static de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.jgantt.propertyeditor.JPEPropertyFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class JPEEntitySetsEditor$RefactorDialog$3 implements ActionListener {
        JPEEntitySetsEditor.RefactorDialog dialog;
        
        public void actionPerformed(ActionEvent e) {
            NeAppData a = (NeAppData)dialog.owner.gantt.getAppData();

            // This check also fires when the typed name equals the current name, because that set
            // still exists.
            if (a.getEntitySet(dialog.newNameField.getText())!= null) {
                JOptionPane.showMessageDialog(dialog,  
                        String.format( RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_CHANGE_NAME_OF_ENTITYSET_FAIL" ), dialog.newNameField.getText()),  
                        RESOURCE_BUNDLE.getString( "JPE_APPDATA_ENTITYSETS_CHANGE_NAME_OF_ENTITYSET_FAIL_HEADER" ), JOptionPane.ERROR_MESSAGE); 
                return;
            }
            a.renameEntitySet(dialog.entitySetName, dialog.newNameField.getText());
            // This runs after the rename, while entitySetName still holds the old name that
            // references must be changed from.
            JPEPropertyFilter.refactorEntitySetName(dialog.owner.gantt, dialog.entitySetName, dialog.newNameField.getText());
            dialog.owner.fillTable();
            dialog.dispose();
        }
    }
