package de.telrivan.common.event;

import de.telrivan.common.intface.NeIProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners of a calendar and delivers its events to them.
 */
public class NeCalendarEventSupport {

	private final Object source;
	private final List<NeCalendarListener> listeners = new ArrayList<NeCalendarListener>();

	/**
	 * @param source the calendar that is the source of the events
	 */
	public NeCalendarEventSupport(Object source) {
		this.source = source;
	}

	public synchronized void addCalendarListener(NeCalendarListener listener) {
		// Duplicates are kept and get each event twice; removing takes away one registration.
		listeners.add(listener);
	}

	public synchronized void removeCalendarListener(NeCalendarListener listener) {
		listeners.remove(listener);
	}

	public void fireProfileChanged(NeIProfile profile) {
		NeCalendarEvent event = new NeCalendarEvent(source, profile);
		// The snapshot is taken under the lock and delivered outside it, in order of registration.
		NeCalendarListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].profileChanged(event);
		}
	}

	public void fireProfileAdded(NeIProfile profile) {
		NeCalendarEvent event = new NeCalendarEvent(source, profile);
		NeCalendarListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].profileAdded(event);
		}
	}

	public void fireProfileDeleted(NeIProfile profile) {
		NeCalendarEvent event = new NeCalendarEvent(source, profile);
		NeCalendarListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].profileDeleted(event);
		}
	}

	public void fireCalendarCleared(NeIProfile profile) {
		// The profile may be null here and is passed on as given.
		NeCalendarEvent event = new NeCalendarEvent(source, profile);
		NeCalendarListener[] copy = getListeners();
		for (int i = 0; i < copy.length; i++) {
			copy[i].calendarCleared(event);
		}
	}

	/**
	 * A copy of the listeners, so that a listener may add or remove listeners while an event is
	 * delivered.
	 */
	private synchronized NeCalendarListener[] getListeners() {
		return listeners.toArray(new NeCalendarListener[listeners.size()]);
	}
}
