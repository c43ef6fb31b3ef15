package de.telrivan.common.event;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a layouter and delivers its events to them.
 */
public class NeLayouterEventSupport {

	private final Object source;
	private final List<NeLayouterEventListener> listeners = new ArrayList<NeLayouterEventListener>();

	/**
	 * @param source the layouter
	 */
	public NeLayouterEventSupport(Object source) {
		this.source = source;
	}

	public synchronized void addLayouterEventListener(NeLayouterEventListener listener) {
		// Duplicates are kept: a listener added twice gets every event twice, and one remove drops
		// only one entry.
		listeners.add(listener);
	}

	public synchronized void removeLayouterEventListener(NeLayouterEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the layout of the entity changed; the entity is the new value of
	 * the event.
	 */
	public void fireLayoutChanged(NeIEntity entity) {
		NeLayouterEvent event = new NeLayouterEvent(source, null, entity);
		// The copy is taken under the lock and the listeners are called outside it. A listener may
		// therefore add or remove listeners, and its change takes effect with the next event.
		NeLayouterEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].layoutChanged(event);
		}
	}

	/**
	 * Tells the listeners that the entity got a row; the entity is the new value of the event,
	 * its row (an Integer) the old value.
	 */
	public void fireEntityInserted(NeIEntity entity, int rowIndex) {
		// The row index goes into the old value as an Integer because the event has no field of
		// its own for it.
		NeLayouterEvent event = new NeLayouterEvent(source, new Integer(rowIndex), entity);
		NeLayouterEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].entityInserted(event);
		}
	}

	/**
	 * Tells the listeners that a group was created; the group is the new value of the event.
	 */
	public void fireLayouterGroupCreated(NeILayouterGroup group) {
		NeLayouterEvent event = new NeLayouterEvent(source, null, group);
		NeLayouterEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].layouterGroupCreated(event);
		}
	}

	/**
	 * Tells the listeners that a group was removed; the group is the old value of the event.
	 */
	public void fireLayouterGroupDeleted(NeILayouterGroup group) {
		NeLayouterEvent event = new NeLayouterEvent(source, group, null);
		NeLayouterEventListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].layouterGroupDeleted(event);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeLayouterEventListener[] getListeners() {
		return listeners.toArray(new NeLayouterEventListener[listeners.size()]);
	}
}
