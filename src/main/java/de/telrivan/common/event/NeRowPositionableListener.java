package de.telrivan.common.event;

import de.telrivan.common.intface.NeIRowPositionable;

import java.util.EventListener;

/**
 * Listener to the height of an object positioned in a row (e.g. a node), so that the row can fit
 * its height to it.
 */
public interface NeRowPositionableListener extends EventListener {

	/**
	 * The heights above and below the zero line of the row changed; all four are -1 when only
	 * the fact of the change is known.
	 */
	public void heightChanged(NeIRowPositionable source, int oldHeightAbove, int newHeightAbove,
			int oldHeightBelow, int newHeightBelow);
}
