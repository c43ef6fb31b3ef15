package de.telrivan.common.event;

import de.telrivan.common.intface.NeIRowPositionable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of an object positioned in a row and tells them of its height changes.
 */
public class NeRowPositionableSupport {

	private final NeIRowPositionable source;
	private final List<NeRowPositionableListener> listeners = new ArrayList<NeRowPositionableListener>();

	/**
	 * @param source the positioned object
	 */
	public NeRowPositionableSupport(NeIRowPositionable source) {
		this.source = source;
	}

	public synchronized void addRowPositionableListener(NeRowPositionableListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeRowPositionableListener(NeRowPositionableListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners get the positioned object itself, not an event. Pass -1 for all four heights when
	 * only the fact of the change is known.
	 */
	public void fireHeightChanged(int oldHeightAbove, int newHeightAbove, int oldHeightBelow, int newHeightBelow) {
		NeRowPositionableListener[] copy = getListeners();
		// A listener that throws stops delivery to the listeners after it.
		for (int i = 0; i < copy.length; i++) {
			copy[i].heightChanged(source, oldHeightAbove, newHeightAbove, oldHeightBelow, newHeightBelow);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeRowPositionableListener[] getListeners() {
		return listeners.toArray(new NeRowPositionableListener[listeners.size()]);
	}
}
