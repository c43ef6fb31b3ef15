/*
 * Passes each scroll bar adjustment to onScroll, which shows the entity at the new value, counted
 * from 1 as list index plus one.
 */
package de.telrivan.bean.entityeditor;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ScrollListener implements AdjustmentListener {

	final NeEntityEditorDialog dialog;

	ScrollListener(NeEntityEditorDialog dialog) {
		this.dialog = dialog;
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
		dialog.onScroll(event);
	}
}
