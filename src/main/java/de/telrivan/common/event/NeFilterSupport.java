package de.telrivan.common.event;

import de.telrivan.common.intface.NeIFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the filter listeners of a filter source and tells them of filter assignments and
 * changes.
 */
public class NeFilterSupport {

	private final Object source;
	private final List<NeFilterListener> listeners = new ArrayList<NeFilterListener>();

	/**
	 * @param source the filter source
	 */
	public NeFilterSupport(Object source) {
		this.source = source;
	}

	public synchronized void addFilterListener(NeFilterListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeFilterListener(NeFilterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Both filters may be null. Each listener gets this support's source as its first argument.
	 */
	public void fireFilterAssigned(NeIFilter oldFilter, NeIFilter newFilter) {
		NeFilterListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].filterAssigned(source, oldFilter, newFilter);
		}
	}

	public void fireFilterChanged(NeIFilter filter) {
		// The snapshot is taken under the lock and delivered outside it, in order of registration.
		NeFilterListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].filterChanged(source, filter);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeFilterListener[] getListeners() {
		return listeners.toArray(new NeFilterListener[listeners.size()]);
	}
}
