package de.telrivan.common.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners to row moves of a table and delivers the events to them. The first
 * listener that throws a {@link NeVetoException} stops the move; the listeners after it are not
 * asked.
 */
public class NeRowInteractionSupport {

	private final List<NeRowInteractionListener> listeners = new ArrayList<NeRowInteractionListener>();

	/**
	 * @param source the table; its events name it as their source
	 */
	public NeRowInteractionSupport(Object source) {
	}

	public synchronized void addListener(NeRowInteractionListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(NeRowInteractionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return false if a listener vetoed the start of the move
	 */
	public boolean firePrepareRowMoveInteraction(NeRowInteractionEvent event) {
		// Listeners are asked in order of registration. The first veto returns false at once;
		// later listeners are not asked, and none are told of the veto.
		NeRowInteractionListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].prepareRowMoveInteraction(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * @return false if a listener vetoed the target
	 */
	public boolean fireOnRowPhantomModify(NeRowInteractionEvent event) {
		NeRowInteractionListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].onRowPhantomModify(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * @return false if a listener vetoed the move
	 */
	public boolean fireOnRowMove(NeRowInteractionEvent event) {
		NeRowInteractionListener[] copy = getListeners();
		try {
			for (int i = 0; i < copy.length; i++) {
				copy[i].onRowMove(event);
			}
		}
		catch (NeVetoException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Has no veto: a listener that throws here stops delivery to those after it.
	 */
	public void fireRowMoved(NeRowInteractionEvent event) {
		NeRowInteractionListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].rowMoved(event);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeRowInteractionListener[] getListeners() {
		return listeners.toArray(new NeRowInteractionListener[listeners.size()]);
	}
}
