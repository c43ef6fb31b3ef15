/*
 * Closes the rename dialog and changes no entity set. Only the confirm listener renames anything.
 */
package de.telrivan.jgantt.propertyeditor.appdata;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPEEntitySetsEditor$RefactorDialog$2 implements ActionListener {
        JPEEntitySetsEditor.RefactorDialog dialog;
        
        public void actionPerformed(ActionEvent e) {
            dialog.dispose();
        }
    }
