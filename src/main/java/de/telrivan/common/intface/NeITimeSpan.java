package de.telrivan.common.intface;

/**
 * Time span of a calendar: a (possibly recurring) span of time given by a
 * span string, with an activity and an id. As a temporary span it is moved
 * along the spans of a profile with a concrete start and end.
 */
public interface NeITimeSpan {

    /**
     * The span as a string (e.g. a date range or weekday range).
     */
    public String getSpan();

    /**
     * Sets the span from a string.
     */
    public void setSpan(String span);

    /**
     * Start in milliseconds from 01.01.1970.
     */
    public long getStart();

    /**
     * Sets the start in milliseconds from 01.01.1970.
     */
    public void setStart(long start);

    /**
     * End in milliseconds from 01.01.1970.
     */
    public long getEnd();

    /**
     * Sets the end in milliseconds from 01.01.1970.
     */
    public void setEnd(long end);

    /**
     * Start as relative time of the calendar (seconds).
     */
    public int getStartRelative();

    /**
     * Day of month of the start.
     */
    public int getStartDay();

    /**
     * Month of the start.
     */
    public int getStartMonth();

    /**
     * Day of month of the end.
     */
    public int getEndDay();

    /**
     * Month of the end.
     */
    public int getEndMonth();

    /**
     * Sets whether the span repeats every day.
     */
    public void setDailyRepetition(boolean dailyRepetition);

    /**
     * Activity during the span; 0 or less means inactive.
     */
    public int getActivity();

    /**
     * Sets the activity during the span.
     */
    public void setActivity(int activity);

    /**
     * Id of the span; spans with an id other than 0 are marked in the time
     * scale.
     */
    public int getSpanID();

    /**
     * Sets the id of the span.
     */
    public void setSpanID(int spanID);
}
