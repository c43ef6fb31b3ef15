package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to a user action.
 */
public interface NeUserActionListener extends EventListener {

	/**
	 * Only the source component identifies what the action was performed on.
	 */
	public void userActionEventReceived(NeUserActionEvent event);
}
