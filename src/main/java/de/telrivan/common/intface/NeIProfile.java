package de.telrivan.common.intface;

import java.util.Iterator;

/**
 * Calendar profile: a named list of time spans of a calendar that tells
 * for every point of time its activity (e.g. working time or not).
 */
public interface NeIProfile {

    /**
     * Name of the profile.
     */
    public String getName();

    /**
     * Sets the name of the profile.
     */
    public void setName(String name);

    /**
     * The calendar the profile belongs to.
     */
    public NeICalendar getCalendar();

    /**
     * Adds a time span to the profile.
     */
    public void addTimeSpan(NeITimeSpan timeSpan);

    /**
     * Iterates the consecutive time spans (NeITimeSpan) with their activity
     * from start to end, or returns null if there are none.
     */
    public Iterator iterateTimeSpans(long start, long end);

    /**
     * Sets start, end and activity of the time span to the span of the
     * profile that contains the start of the time span. Returns false if
     * there is none.
     */
    public boolean getCurrentTimeSpan(NeITimeSpan timeSpan);

    /**
     * Moves the time span to the span of the profile that follows it.
     * Returns false if there is none.
     */
    public boolean getNextTimeSpan(NeITimeSpan timeSpan);

    /**
     * Moves the time span to the span of the profile that precedes it.
     * Returns false if there is none.
     */
    public boolean getPrevTimeSpan(NeITimeSpan timeSpan);

    /**
     * Time between start and end of the time span during which the profile
     * is active (the working time).
     */
    public long calcSpanTime(NeITimeSpan timeSpan);

    /**
     * Sets the end of the time span so that the span holds the given
     * duration of time with the given activity, counted from its start.
     */
    public void calcEndTime(NeITimeSpan timeSpan, long duration, int activity);

    /**
     * Sets the start of the time span so that the span holds the given
     * duration of time with the given activity, counted back from its end.
     */
    public void calcStartTime(NeITimeSpan timeSpan, long duration, int activity);
}
