package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the rows of a row axis.
 */
public interface NeRowAxisEventListener extends EventListener {

	/**
	 * Each method gets the first row index and the count concerned.
	 */
	public void rowAdded(NeRowAxisEvent event);

	public void rowRemoved(NeRowAxisEvent event);

	public void rowHeightChanged(NeRowAxisEvent event);

	public void getRowHeight(NeRowAxisEvent event);
}
