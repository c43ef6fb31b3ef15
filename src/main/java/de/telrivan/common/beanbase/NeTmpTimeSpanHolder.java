package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;

/**
 * Holds a temporary time span of a calendar for calculations, so that a new one is created only
 * when the calendar changes or was cleared (clearing removes its temporary spans).
 */
public class NeTmpTimeSpanHolder {

    private NeICalendar calendar = null;
    private int numberOfClears = -1;
    private NeITimeSpan timeSpan = null;

    /**
     * Returns the temporary time span of the profile's calendar.
     */
    public NeITimeSpan getTimeSpan(NeIProfile profile) {
        return getTimeSpan(profile.getCalendar());
    }

    /**
     * Returns the temporary time span of the calendar.
     */
    public NeITimeSpan getTimeSpan(NeICalendar calendar) {
        // Recreated on first use, for a different calendar instance (compared by identity), or
        // after the calendar was cleared. A null calendar throws here.
        if (timeSpan == null || calendar != this.calendar || calendar.getNumberOfClears() != numberOfClears) {
            this.calendar = calendar;
            numberOfClears = calendar.getNumberOfClears();
            timeSpan = calendar.createTmpTimeSpan();
        }
        // Every caller gets the same span until then, so callers share and overwrite it.
        return timeSpan;
    }
}
