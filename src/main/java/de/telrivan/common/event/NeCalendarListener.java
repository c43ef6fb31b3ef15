/*
 * Callbacks that NeCalendarEventSupport calls on every registered listener, in order of
 * registration.
 */
package de.telrivan.common.event;

import java.util.EventListener;

/**
 * Listener to the profiles of a calendar.
 */
public interface NeCalendarListener extends EventListener {

	public void profileChanged(NeCalendarEvent event);

	public void profileAdded(NeCalendarEvent event);

	public void profileDeleted(NeCalendarEvent event);

	/**
	 * Gets the profile passed to fireCalendarCleared, which may be null.
	 */
	public void calendarCleared(NeCalendarEvent event);
}
