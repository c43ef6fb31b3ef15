/*
 * Routes the cancel button's action to onCancel, which sets the dialog result to false and
 * disposes the dialog.
 */
package de.telrivan.bean.entityeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	final NeEntityEditorDialog dialog;

	CancelListener(NeEntityEditorDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onCancel(event);
	}
}
