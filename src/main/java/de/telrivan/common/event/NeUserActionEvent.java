package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a user action that was performed, with the component it was performed on as source.
 */
public class NeUserActionEvent extends EventObject {

	/**
	 * The event carries only its source; the action itself is not recorded.
	 */
	public NeUserActionEvent(Object source) {
		super(source);
	}
}
