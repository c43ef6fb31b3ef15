package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the entities and entity sets of an application data model. It is registered for
 * one entity set by name and gets the events of that set.
 */
public interface NeAppDataEventListener extends EventListener {

	/**
	 * Called for events of the set the listener is registered for. Entity methods get the entity
	 * and its set; set methods get only the set.
	 */
	public void entityCreated(NeAppDataEvent event);

	public void entityDeleted(NeAppDataEvent event);

	public void entityChanged(NeAppDataEvent event);

	public void entitySetCreated(NeAppDataEvent event);

	public void entitySetChanged(NeAppDataEvent event);

	public void entitySetDeleted(NeAppDataEvent event);
}
