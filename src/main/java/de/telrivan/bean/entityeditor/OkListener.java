/*
 * Routes the OK button's action to onOk, which commits accepted buffered edits when buffering is
 * on, then disposes the dialog.
 */
package de.telrivan.bean.entityeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

	final NeEntityEditorDialog dialog;

	OkListener(NeEntityEditorDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.onOk(event);
	}
}
