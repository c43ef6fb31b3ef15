/*
 * Tests how the worktime handler moves a time out of a profile's free time, and how a temporary
 * time span holder keeps one span per calendar. The handler is built with a user callback that
 * only counts its calls, so the test can check how often the handler asks for the moving
 * direction. date builds a local time from a day of the month and an hour.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.common.intface.NeIProfile;

import java.util.GregorianCalendar;

import org.junit.Test;

public class NeWorktimeHandlerTest {

	/**
	 * Counts calls to determineMovingDirection; as an instance field it starts at zero in each
	 * test.
	 */
	private int directionRequests = 0;

	private final NeWorktimeHandler handler = new NeWorktimeHandler(new NeIWorktimeHandlerUser() {
		public void determineMovingDirection() {
			directionRequests++;
		}
	});

	private static long date(int day, int hour) {
		return new GregorianCalendar(2000, 0, day, hour, 0).getTimeInMillis();
	}

	/** A profile of the year 2000 with free weekends (8./9. and 15./16. January). */
	private static NeIProfile weekdaysProfile(NeCalendar calendar) {
		NeIProfile profile = calendar.createProfile();
		profile.addTimeSpan(calendar.createTimeSpan("saturday-sunday.*", 0, 0));
		return profile;
	}

	@Test
	public void aDateInFreeTimeMovesToTheNearestWorkTimeInTheWantedDirection() {
		NeIProfile profile = weekdaysProfile(new NeCalendar());

		// Going forward from date(8, 12) skips both free days and lands on date(10, 0), the start
		// of the next work day. The two rounding calls made here give a count of 2.
		assertEquals(date(10, 0), handler.roundToWorktime(date(8, 12), profile, true));
		assertEquals(date(8, 0), handler.roundToWorktime(date(9, 12), profile, false));
		assertEquals(2, directionRequests);
	}

	@Test
	public void workTimeAndMissingProfilesLeaveTheDateAsItIs() {
		NeIProfile profile = weekdaysProfile(new NeCalendar());

		assertEquals(date(11, 15), handler.roundToWorktime(date(11, 15), profile, true));
		assertEquals(date(11, 15), handler.roundToWorktime(date(11, 15), profile, false));
		// A null profile leaves the time unchanged, even though it falls on a free day.
		assertEquals(date(8, 12), handler.roundToWorktime(date(8, 12), null, true));
	}

	@Test
	public void theTemporarySpanIsKeptUntilTheCalendarChangesOrIsCleared() {
		NeCalendar calendar = new NeCalendar();
		NeIProfile profile = weekdaysProfile(calendar);
		NeTmpTimeSpanHolder holder = new NeTmpTimeSpanHolder();

		// The holder gives one span for a profile and for its calendar and keeps it while the
		// calendar stays unchanged. After clear it makes a new span, and a different calendar gets
		// a different span.
		assertSame(holder.getTimeSpan(profile), holder.getTimeSpan(calendar));
		Object first = holder.getTimeSpan(calendar);
		calendar.clear();
		assertNotSame(first, holder.getTimeSpan(calendar));
		assertNotSame(holder.getTimeSpan(calendar), holder.getTimeSpan(new NeCalendar()));
	}
}
