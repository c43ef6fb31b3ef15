/*
 * Checks NeCalendar profiles: adding working time across non-working spans, finding the span
 * covering a time, raising a span's priority, and building profiles from app data. profile gives
 * the tests a profile with zero activity on weekends and two holidays; time takes a month counted
 * from one.
 */
package de.telrivan.bean.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;

import java.util.GregorianCalendar;
import java.util.Iterator;

import org.junit.Test;

public class NeProfileTest {

	static final long DAY = 24 * 3600 * 1000L;

	static long time(int year, int month, int day, int hour) {
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
	}

	/** Valid through 2024; weekends, Good Friday and Easter Monday are not working time. */
	static NeIProfile profile(NeCalendar calendar) {
		calendar.setValidRange("1.1.2024-31.12.2024");
		NeIProfile profile = calendar.createProfile();
		// The second argument is the activity, 0 for no working time; the third is the span ID
		// that getSpanID reads back, shared by both holidays.
		profile.addTimeSpan(calendar.createTimeSpan("Samstag-Sonntag.*.*", 0, 0));
		profile.addTimeSpan(calendar.createTimeSpan("Karfreitag.*.*", 0, 1));
		profile.addTimeSpan(calendar.createTimeSpan("Ostermontag.*.*", 0, 1));
		return profile;
	}

	@Test
	public void workingTimeSkipsWeekendsAndHolidays() {
		NeCalendar calendar = new NeCalendar();
		NeIProfile profile = profile(calendar);
		NeITimeSpan span = calendar.createTmpTimeSpan();

		// Thursday before Easter, 12:00, plus one working day: Good Friday, the weekend and Easter
		// Monday do not count
		span.setStart(time(2024, 3, 28, 12));
		// One working day from Thursday noon: twelve hours up to midnight, then Friday, the
		// weekend and Monday count nothing, and twelve hours on Tuesday, so the end lands on
		// Tuesday noon and calcSpanTime gives back one DAY.
		profile.calcEndTime(span, DAY, 1);
		assertEquals(time(2024, 4, 2, 12), span.getEnd());
		assertEquals(DAY, profile.calcSpanTime(span));
		// The start is cleared first, so calcStartTime must derive it from the end alone.
		span.setStart(0);
		profile.calcStartTime(span, DAY, 1);
		assertEquals(time(2024, 3, 28, 12), span.getStart());

		// outside the valid range all time counts
		span.setStart(time(2025, 1, 3, 12));
		profile.calcEndTime(span, DAY, 1);
		// Outside the valid range no span applies, so one day is plain 24 hours.
		assertEquals(time(2025, 1, 4, 12), span.getEnd());
	}

	@Test
	public void timeSpansAreRunsOfDaysAndTheFirstCoveringSpanWins() {
		NeCalendar calendar = new NeCalendar();
		NeProfile profile = (NeProfile) profile(calendar);
		NeITimeSpan span = calendar.createTmpTimeSpan();

		span.setStart(time(2024, 3, 30, 10));
		assertTrue(profile.getCurrentTimeSpan(span));
		// The span is widened to the whole covering run of days, from Saturday midnight to Monday
		// midnight, with the end exclusive.
		assertEquals(time(2024, 3, 30, 0), span.getStart());
		assertEquals(time(2024, 4, 1, 0), span.getEnd());
		assertEquals(0, span.getActivity());
		assertTrue(profile.getNextTimeSpan(span));
		assertEquals(1, span.getSpanID());
		assertTrue(profile.getNextTimeSpan(span));
		assertEquals(time(2024, 4, 6, 0), span.getEnd());
		// Days covered by no span count as working time with activity 1000, here running until the
		// next Saturday.
		assertEquals(1000, span.getActivity());

		// a working Saturday moved before the weekend span
		NeITimeSpan saturday = calendar.createTimeSpan("6.4.*", 1000, 2);
		profile.addTimeSpan(saturday);
		// Added fourth, the Saturday span needs three increases to come before the weekend span,
		// which would otherwise cover that day first.
		profile.increaseTimeSpanPriority(saturday);
		profile.increaseTimeSpanPriority(saturday);
		profile.increaseTimeSpanPriority(saturday);
		span.setStart(time(2024, 4, 6, 10));
		profile.getCurrentTimeSpan(span);
		assertEquals(1000, span.getActivity());
		assertEquals(2, span.getSpanID());

		span.setStart(time(2025, 6, 1, 0));
		assertFalse(profile.getCurrentTimeSpan(span));
	}

	/**
	 * A generated application creates the entities of the calendar before it sets their values:
	 * the calendar makes a profile and a time span without text of them.
	 */
	@Test
	public void entitiesCreatedBeforeTheirValuesGiveAProfileAndATimeSpanWithoutText() {
		NeAppData appData = new NeAppData();
		NeCalendar calendar = new NeCalendar();
		calendar.setAppData(appData);
		profile(calendar);

		appData.getEntitySet("Profiles").createEntity("P0");
		appData.getEntitySet("TimeSpans").createEntity("TS01");

		assertNull(calendar.getProfile("Standard"));
		NeITimeSpan span = null;
		for (Iterator i = calendar.getTimeSpans(); i.hasNext();)
			span = (NeITimeSpan) i.next();
		assertEquals("", span.getSpan());
	}

	@Test
	public void aCalendarOnTheLoadedDataGetsItsProfiles() {
		NeAppData appData = new NeAppData();
		appData.loadXML(NeProfileTest.class.getResource("/de/telrivan/jgantt/ExampleData.xml").toString());
		NeCalendar calendar = new NeCalendar();
		calendar.setValidRange("1.1.2025-31.12.2025");

		calendar.setAppData(appData);

		NeIProfile profile = calendar.getProfile("Standard");
		assertNotNull(profile);
		NeITimeSpan span = calendar.createTmpTimeSpan();
		span.setStart(time(2025, 4, 21, 10));
		profile.getCurrentTimeSpan(span);
		assertEquals(0, span.getActivity());
		assertEquals(1, span.getSpanID());
		assertEquals(7, appData.getEntitySet("ProfileTimeSpanRelations").getEntityCount());
	}
}
