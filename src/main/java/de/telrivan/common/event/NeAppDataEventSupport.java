package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners of an application data model, each registered for one entity set by name,
 * and delivers the events of a set to the listeners of that set.
 */
public class NeAppDataEventSupport {

	private final Object source;
	/**
	 * Map from entity set name to the list of its listeners, in order of registration.
	 */
	private final Map<String, List<NeAppDataEventListener>> listenersBySetName = new HashMap<String, List<NeAppDataEventListener>>();
	/**
	 * The listener added last.
	 */
	private NeAppDataEventListener lastListener = null;
	/**
	 * While true, events go to the listener added last only.
	 */
	private boolean onlyLastListener = false;

	/**
	 * @param source the application data that is the source of the events
	 */
	public NeAppDataEventSupport(Object source) {
		this.source = source;
	}

	/**
	 * Adds a listener to the events of the entity set of the given name.
	 */
	public synchronized void addAppDataEventListener(NeAppDataEventListener listener, String entitySetName) {
		// Registering the same listener twice for one set delivers each event to it twice.
		List<NeAppDataEventListener> listeners = listenersBySetName.get(entitySetName);
		if (listeners == null) {
			listeners = new ArrayList<NeAppDataEventListener>();
			// The list for a name is created on first use and removed again when its last listener
			// goes.
			listenersBySetName.put(entitySetName, listeners);
		}
		listeners.add(listener);
		// Kept even if this listener is removed later; in only-last mode events then reach no one.
		lastListener = listener;
	}

	/**
	 * Removes a listener from the events of the entity set of the given name.
	 */
	public synchronized void removeAppDataEventListener(NeAppDataEventListener listener, String entitySetName) {
		List<NeAppDataEventListener> listeners = listenersBySetName.get(entitySetName);
		if (listeners != null) {
			// Removes one registration only.
			listeners.remove(listener);
			if (listeners.isEmpty()) {
				// Empty lists are dropped, so the map holds only names that have listeners.
				listenersBySetName.remove(entitySetName);
			}
		}
	}

	/**
	 * With true, events are delivered only to the listener added last (e.g. to replay the
	 * existing entities to a new listener); false delivers them to all listeners again.
	 */
	public synchronized void onlyLastListenerEvents(boolean onlyLast) {
		// Only switches the routing. Until it is set back to false, every event goes to at most
		// one listener.
		this.onlyLastListener = onlyLast;
	}

	public void fireEntityCreated(NeIEntity entity) {
		// The index is always -1 here, and the listeners are found by the name of the entity's
		// set.
		NeAppDataEvent event = new NeAppDataEvent(source, -1, entity);
		NeAppDataEventListener[] listeners = getListeners(event.getEntitySet());
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entityCreated(event);
		}
	}

	public void fireEntityDeleted(NeIEntity entity) {
		NeAppDataEvent event = new NeAppDataEvent(source, -1, entity);
		NeAppDataEventListener[] listeners = getListeners(event.getEntitySet());
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entityDeleted(event);
		}
	}

	/**
	 * @param attributeName the name of the changed attribute, null if not known
	 */
	public void fireEntityChanged(NeIEntity entity, String attributeName) {
		NeAppDataEvent event = new NeAppDataEvent(source, -1, entity, attributeName);
		NeAppDataEventListener[] listeners = getListeners(event.getEntitySet());
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entityChanged(event);
		}
	}

	public void fireEntitySetCreated(NeIEntitySet entitySet) {
		NeAppDataEvent event = new NeAppDataEvent(source, entitySet);
		NeAppDataEventListener[] listeners = getListeners(entitySet);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entitySetCreated(event);
		}
	}

	public void fireEntitySetChanged(NeIEntitySet entitySet) {
		NeAppDataEvent event = new NeAppDataEvent(source, entitySet);
		NeAppDataEventListener[] listeners = getListeners(entitySet);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entitySetChanged(event);
		}
	}

	/**
	 * A null set has no name, so no listener gets the event.
	 */
	public void fireEntitySetDeleted(NeIEntitySet entitySet) {
		NeAppDataEvent event = new NeAppDataEvent(source, entitySet);
		NeAppDataEventListener[] listeners = getListeners(entitySet);
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].entitySetDeleted(event);
		}
	}

	/**
	 * A copy of the listeners of the given set, so that listeners may add or remove listeners
	 * while an event is delivered.
	 */
	private synchronized NeAppDataEventListener[] getListeners(NeIEntitySet entitySet) {
		// Lookup and copy run under the lock, but the fire methods deliver outside it, so
		// listeners may call back into this support.
		List<NeAppDataEventListener> listeners = null;
		if (entitySet != null) {
			listeners = listenersBySetName.get(entitySet.getName());
		}
		if (listeners == null) {
			return new NeAppDataEventListener[0];
		}
		if (onlyLastListener) {
			// If the last listener was added for a different set, this set's listeners get nothing
			// in this mode.
			if (listeners.contains(lastListener)) {
				return new NeAppDataEventListener[] {lastListener};
			}
			return new NeAppDataEventListener[0];
		}
		return listeners.toArray(new NeAppDataEventListener[listeners.size()]);
	}
}
