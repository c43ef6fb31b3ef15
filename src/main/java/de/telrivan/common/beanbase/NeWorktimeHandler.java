package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;

/**
 * Work-time arithmetic for moving with the mouse: rounds dates that fall into time without
 * activity of a calendar profile to the nearest work time in the wanted direction.
 */
public class NeWorktimeHandler {

    private final NeIWorktimeHandlerUser user;
    private final NeTmpTimeSpanHolder timeSpanHolder = new NeTmpTimeSpanHolder();

    /**
     * @param user the interaction that moves; it is asked for its moving direction
     */
    public NeWorktimeHandler(NeIWorktimeHandlerUser user) {
        this.user = user;
    }

    /**
     * Rounds a date to work time. A date within work time stays as it is. Otherwise it moves
     * forward to the start of the next work time, or backward to the end of the last one. Without
     * a profile, or if there is no work time in that direction, the date stays as it is.
     *
     * @param date the date in milliseconds
     * @param profile the calendar profile, may be null
     * @param forward true to round forward, false to round backward
     * @return the rounded date
     */
    public long roundToWorktime(long date, NeIProfile profile, boolean forward) {
        // Runs before the profile check, so the user updates its direction even when nothing is
        // rounded.
        user.determineMovingDirection();
        if (profile == null)
            return date;
        NeITimeSpan timeSpan = timeSpanHolder.getTimeSpan(profile);
        timeSpan.setDailyRepetition(false);
        timeSpan.setStart(date);
        // A date the profile has no span for, or one inside a span with activity, stays as it is.
        if (!profile.getCurrentTimeSpan(timeSpan) || timeSpan.getActivity() > 0)
            return date;
        if (forward) {
            // Steps span by span from the one holding the date. Spans without activity are
            // skipped; the first span with activity gives its start.
            while (profile.getNextTimeSpan(timeSpan)) {
                if (timeSpan.getActivity() > 0)
                    return timeSpan.getStart();
            }
        } else {
            // Backward, the end of the nearest earlier span with activity is taken, so the date
            // lands where the last work time ended.
            while (profile.getPrevTimeSpan(timeSpan)) {
                if (timeSpan.getActivity() > 0)
                    return timeSpan.getEnd();
            }
        }
        // No span with activity in that direction: the date stays as it is.
        return date;
    }
}
