package de.telrivan.common.event;

import de.telrivan.common.intface.NeIFilter;

import java.util.EventListener;

/**
 * Listener to the filter of a filter source (e.g. a layer definition): another filter was
 * assigned, or the assigned filter changed.
 */
public interface NeFilterListener extends EventListener {

	/**
	 * @param source the filter source
	 * @param oldFilter the filter assigned before, may be null
	 * @param newFilter the filter assigned now, may be null
	 */
	public void filterAssigned(Object source, NeIFilter oldFilter, NeIFilter newFilter);

	/**
	 * @param source the filter source
	 * @param filter the filter that changed
	 */
	public void filterChanged(Object source, NeIFilter filter);
}
