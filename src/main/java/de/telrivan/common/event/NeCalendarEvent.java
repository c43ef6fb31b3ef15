package de.telrivan.common.event;

import de.telrivan.common.intface.NeIProfile;

import java.util.EventObject;

/**
 * Event of a calendar: a profile was added, changed or deleted, or the calendar was cleared.
 */
public class NeCalendarEvent extends EventObject {

	private final NeIProfile profile;

	/**
	 * @param source the calendar
	 * @param profile the profile concerned, may be null
	 */
	public NeCalendarEvent(Object source, NeIProfile profile) {
		super(source);
		// Stored as given; null is allowed and is passed on to the listeners.
		this.profile = profile;
	}

	/**
	 * The profile concerned, may be null.
	 */
	public NeIProfile getProfile() {
		return profile;
	}
}
