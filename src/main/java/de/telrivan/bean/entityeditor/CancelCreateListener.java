/*
 * Routes the cancel-create button's action to onCancelCreate, which marks creation as refused,
 * clears the result and disposes the dialog.
 */
package de.telrivan.bean.entityeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelCreateListener implements ActionListener {

	final NeEntityEditorDialog dialog;

	CancelCreateListener(NeEntityEditorDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onCancelCreate(event);
	}
}
