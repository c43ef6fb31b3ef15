package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the layout of a layouter (rows of entities and groups).
 */
public interface NeLayouterEventListener extends EventListener {

	public void layoutChanged(NeLayouterEvent event);

	/**
	 * Here the old value is the row index as an Integer.
	 */
	public void entityInserted(NeLayouterEvent event);

	public void layouterGroupCreated(NeLayouterEvent event);

	public void layouterGroupDeleted(NeLayouterEvent event);
}
