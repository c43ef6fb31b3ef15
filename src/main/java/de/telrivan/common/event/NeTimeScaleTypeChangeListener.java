package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the type of a time scale.
 */
public interface NeTimeScaleTypeChangeListener extends EventListener {

	/**
	 * The event names the section whose type changed only by its index.
	 */
	public void timeScaleTypeChange(NeTimeScaleTypeChangeEvent event);
}
