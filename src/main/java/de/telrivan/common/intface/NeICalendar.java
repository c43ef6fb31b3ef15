package de.telrivan.common.intface;

import de.telrivan.common.event.NeCalendarListener;

/**
 * Calendar with its profiles and time spans, stored in three entity sets of an
 * appdata connection.
 */
public interface NeICalendar {

    /**
     * Region of calendar validity.
     */
    public NeITimeSpan getValidRange();

    /**
     * Sets region of calendar validity.
     */
    public void setValidRange(String validRange);

    /**
     * Sets region of calendar validity.
     */
    public void setValidRange(NeITimeSpan validRange);

    /**
     * The minimal days in the first week of the gregorian calendar.
     */
    public int getMinimalDaysInFirstWeek();

    /**
     * The minimal days in the first week of the gregorian calendar.
     */
    public void setMinimalDaysInFirstWeek(int minimalDayInFirstWeek);

    /**
     * Converts days etc. into relative seconds.
     */
    public int convertToRelativeTime(int day, int hour, int minute, int second);

    /**
     * Converts relative time into day part.
     */
    public int getDayPart(int relativeTime);

    /**
     * Converts relative time into hour part.
     */
    public int getHourPart(int relativeTime);

    /**
     * Converts relative time into minute part.
     */
    public int getMinutePart(int relativeTime);

    /**
     * Converts relative time into second part.
     */
    public int getSecondPart(int relativeTime);

    /**
     * Creates a new profile and notifies all listeners.
     */
    public NeIProfile createProfile();

    /**
     * Removes a profile from calendar and notifies all listeners.
     */
    public void deleteProfile(NeIProfile profile);

    /**
     * Returns the profile with a given name.
     */
    public NeIProfile getProfile(String name);

    /**
     * Creates a new temporary time span which is not written to appdata.
     */
    public NeITimeSpan createTmpTimeSpan();

    /**
     * Creates a new time span.
     */
    public NeITimeSpan createTimeSpan();

    /**
     * Creates a new time span and writes it to appdata.
     */
    public NeITimeSpan createTimeSpan(String span, int activity, int id);

    /**
     * Removes a time span from calendar and from all profiles.
     */
    public void deleteTimeSpan(NeITimeSpan span);

    /**
     * Adds a listener to changes of the time spans in this calendar.
     */
    public void addCalendarListener(NeCalendarListener listener);

    /**
     * Removes a listener.
     */
    public void removeCalendarListener(NeCalendarListener listener);

    /**
     * Name of the entity set where profiles are stored.
     */
    public String getProfileEntitySetName();

    /**
     * Name of the entity set where profiles are stored.
     */
    public void setProfileEntitySetName(String value);

    /**
     * Name of the entity set where timespans are stored.
     */
    public String getTimeSpanEntitySetName();

    /**
     * Name of the entity set where timespans are stored.
     */
    public void setTimeSpanEntitySetName(String value);

    /**
     * Name of the entity set where relations between timespans and profiles
     * are stored.
     */
    public String getProfileTimeSpanRelationEntitySetName();

    /**
     * Name of the entity set where relations between timespans and profiles
     * are stored.
     */
    public void setProfileTimeSpanRelationEntitySetName(String value);

    /**
     * Returns the appdata connection.
     */
    public NeIAppData getAppData();

    /**
     * Sets the appdata connection.
     */
    public void setAppData(NeIAppData appData);

    /**
     * Removes all profiles and deletes all timespans from this calendar.
     */
    public void clear();

    /**
     * Number of calls of clear().
     */
    public int getNumberOfClears();

    /**
     * Names of the entity sets this calendar requires.
     */
    public String[] fetchEntitySetNames();
}
