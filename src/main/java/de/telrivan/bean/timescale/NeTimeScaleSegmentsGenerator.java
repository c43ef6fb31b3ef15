package de.telrivan.bean.timescale;

import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Cuts a time range into the segments of a ribbon: one segment from each boundary of the
 * finest tick rule of the ribbon to the next, in the calendar of the default time zone, so
 * months have their real length and days at a daylight saving change 23 or 25 hours. Each
 * segment takes tick and text from the coarsest rule whose boundary it starts at.
 */
public class NeTimeScaleSegmentsGenerator {

	private final JGTimeScaleRibbon ribbon;

	/**
	 * All helpers share this one calendar and each sets it before use; floor and next overwrite
	 * its state, so calls must not interleave.
	 */
	private final GregorianCalendar cal = new GregorianCalendar();

	/**
	 * @param ribbon the ribbon whose tick rules cut the segments; null generates none
	 */
	public NeTimeScaleSegmentsGenerator(JGTimeScaleRibbon ribbon) {
		this.ribbon = ribbon;
	}

	/**
	 * Returns the segments covering start to end. A segment that begins before start is cut
	 * there and gets no tick. Returns null if the generator has no ribbon.
	 */
	public List<NeTimeScaleSegment> generateSegments(long start, long end) {
		if (ribbon == null) {
			return null;
		}
		List<NeTimeScaleSegment> segments = new ArrayList<NeTimeScaleSegment>();
		JGTimeScaleTickRule[] rules = ribbon.getTickRules();
		// No rules or an empty range gives an empty list, not null.
		if (rules.length == 0 || start >= end) {
			return segments;
		}
		// The finest rule is the one with the shortest approximate step; on a tie the earlier rule
		// is kept.
		JGTimeScaleTickRule finest = rules[0];
		for (JGTimeScaleTickRule rule : rules) {
			if (approxLength(rule) < approxLength(finest)) {
				finest = rule;
			}
		}
		long ref = ribbon.getRelativeTo();
		// Absolute ribbons align to calendar boundaries; a relative ribbon (ref not -1) steps from
		// the reference date.
		long t = ref == -1L ? floor(start, finest) : floorRelative(start, finest, ref);
		// for a relative ribbon: the number of units from the reference date to t
		int units = ref == -1L ? 0 : unitsFrom(ref, t, finest);
		while (t < end) {
			long next = ref == -1L ? next(t, finest) : nextRelative(t, finest);
			// Segments are clipped to start and end: day steps over 10:00 to 10:00 the next day
			// give 10:00 to midnight first.
			NeTimeScaleSegment segment = new NeTimeScaleSegment(new Date(Math.max(t, start)), new Date(Math.min(next, end)));
			JGTimeScaleTickRule rule = finest;
			for (JGTimeScaleTickRule r : rules) {
				// Picks the coarsest rule t is a boundary of; >= lets a later rule of equal length
				// win. For relative ribbons, only rules in the finest unit count, where units is a
				// multiple of their step factor.
				if (approxLength(r) >= approxLength(rule) && (ref == -1L ? isBoundary(t, r) : unit(r) == unit(finest) && units % r.getStepFactor() == 0)) {
					rule = r;
				}
			}
			// Relative ribbons center their text over one finest step.
			long areaEnd = ref == -1L ? areaEnd(t, rule) : next;
			segment.endForAreaCentered = new Date(Math.min(areaEnd, end));
			// A segment cut at start has no tick, because its boundary lies before the drawn part.
			segment.tickHeight = t < start ? NeITimeScale.TICKHEIGHT_NO : rule.getTickHeight();
			segment.tickWidth = rule.getTickWidth();
			segment.textPosition = rule.getTextPosition();
			segment.backgroundAreaStyle = rule.getAreaStyle();
			segment.lineColor = rule.getActiveLineColor();
			segment.textColor = rule.getUsesTextColorWeak() ? rule.getActiveTextColorWeak() : rule.getActiveTextColor();
			Font font = rule.getActiveTextFont();
			// The font is scaled by the rule, e.g. 10 pt times 0.8 gives 8 pt.
			segment.font = font.deriveFont(font.getSize2D() * rule.getRelativeFontSize());
			if (rule.getDateFormat() != null) {
				if (ref == -1L) {
					segment.dateFormat = rule.getDateFormat();
					segment.text = segment.dateFormat.format(new Date(t));
					segment.text2 = segment.dateFormat.format2(new Date(t));
				} else {
					// relative ribbons count the units from the reference date
					segment.text = Integer.toString(units);
				}
			}
			segments.add(segment);
			t = next;
			// units advances by the same step as nextRelative, so it stays the count from the
			// reference date.
			units += step(finest);
		}
		return segments;
	}

	/**
	 * The calendar field a unit steps by; y steps by months, z and w by weeks.
	 */
	private static int field(char unit) {
		switch (unit) {
			case 'Y': return Calendar.YEAR;
			case 'y':
			case 'M': return Calendar.MONTH;
			case 'z':
			case 'W':
			case 'w': return Calendar.WEEK_OF_YEAR;
			case 'D': return Calendar.DAY_OF_MONTH;
			case 'H': return Calendar.HOUR_OF_DAY;
			case 'm': return Calendar.MINUTE;
			case 's': return Calendar.SECOND;
			default: return Calendar.MILLISECOND;
		}
	}

	private static char unit(JGTimeScaleTickRule rule) {
		return rule.getUnitString().charAt(0);
	}

	/** step of a rule in its calendar field; y, z and w step one unit */
	private static int step(JGTimeScaleTickRule rule) {
		char unit = unit(rule);
		// For y, z and w, matchesStep selects the boundaries (January, the first week of a month,
		// every week), so each step is one unit and the step factor is not used.
		return unit == 'y' || unit == 'z' || unit == 'w' ? 1 : rule.getStepFactor();
	}

	/** rough length of a step of the rule in milliseconds, to find the finest rule */
	private static double approxLength(JGTimeScaleTickRule rule) {
		// Used only to order rules by fineness; z is rated like a month.
		double day = NeITimeScale.DAYLONG;
		switch (unit(rule)) {
			case 'Y':
			case 'y': return rule.getStepFactor() * 365.25 * day;
			case 'z':
			case 'M': return rule.getStepFactor() * 30.4 * day;
			case 'W':
			case 'w': return rule.getStepFactor() * 7 * day;
			case 'D': return rule.getStepFactor() * day;
			case 'H': return rule.getStepFactor() * NeITimeScale.HOURLONG;
			case 'm': return rule.getStepFactor() * NeITimeScale.MINUTELONG;
			case 's': return rule.getStepFactor() * NeITimeScale.SECONDLONG;
			default: return rule.getStepFactor();
		}
	}

	/** sets the fields finer than the unit to their start */
	private void truncate(char unit) {
		// The cases fall through on purpose: each clears its own field and all finer ones, e.g.
		// 'M' clears day, hour, minute, second and millisecond.
		switch (unit) {
			case 'Y':
			case 'y':
				cal.set(Calendar.MONTH, 0);
			case 'M':
				cal.set(Calendar.DAY_OF_MONTH, 1);
			case 'D':
				cal.set(Calendar.HOUR_OF_DAY, 0);
			case 'H':
				cal.set(Calendar.MINUTE, 0);
			case 'm':
				cal.set(Calendar.SECOND, 0);
			case 's':
				cal.set(Calendar.MILLISECOND, 0);
				break;
			case 'z':
			case 'W':
			case 'w':
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				// Week units truncate to the calendar's first day of the week, which depends on
				// the locale.
				cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
				break;
			default:
				break;
		}
		// Forces the calendar to recompute its fields, so later get and add calls see the
		// truncated values.
		cal.getTimeInMillis();
	}

	/** whether the calendar, truncated to the rule's unit, stands on a boundary of the rule */
	private boolean matchesStep(JGTimeScaleTickRule rule) {
		int n = rule.getStepFactor();
		switch (unit(rule)) {
			case 'Y': return cal.get(Calendar.YEAR) % n == 0;
			case 'y': return cal.get(Calendar.MONTH) == 0;
			case 'M': return cal.get(Calendar.MONTH) % n == 0;
			// z marks the week that starts within the first 7 days of a month.
			case 'z': return cal.get(Calendar.DAY_OF_MONTH) <= 7;
			case 'W': return cal.get(Calendar.WEEK_OF_YEAR) % n == 0;
			case 'w': return true;
			// Days count from 1, so a step factor of 7 ticks on the 1st, 8th, 15th and so on.
			case 'D': return (cal.get(Calendar.DAY_OF_MONTH) - 1) % n == 0;
			case 'H': return cal.get(Calendar.HOUR_OF_DAY) % n == 0;
			case 'm': return cal.get(Calendar.MINUTE) % n == 0;
			case 's': return cal.get(Calendar.SECOND) % n == 0;
			default: return cal.get(Calendar.MILLISECOND) % n == 0;
		}
	}

	/** the last boundary of the rule at or before t */
	long floor(long t, JGTimeScaleTickRule rule) {
		cal.setTimeInMillis(t);
		truncate(unit(rule));
		// Steps back one unit at a time until on a boundary; for M with factor 3, May (month 4)
		// goes back to April (month 3).
		while (!matchesStep(rule)) {
			cal.add(field(unit(rule)), -1);
			truncate(unit(rule));
		}
		return cal.getTimeInMillis();
	}

	/** the first boundary of the rule after the boundary t */
	long next(long t, JGTimeScaleTickRule rule) {
		cal.setTimeInMillis(t);
		long result;
		do {
			// a step of an hour or less may not land on a boundary at a daylight saving change,
			// so the result is put back on the boundary before it
			cal.add(field(unit(rule)), step(rule));
			long stepped = cal.getTimeInMillis();
			result = floor(stepped, rule);
			// Restores the stepped position, because floor moved the calendar; a further pass
			// steps on from there until the result is past t.
			cal.setTimeInMillis(stepped);
		} while (result <= t);
		return result;
	}

	private boolean isBoundary(long t, JGTimeScaleTickRule rule) {
		return floor(t, rule) == t;
	}

	/**
	 * End of the area the text of a rule's boundary is centered in: one month for y, one week
	 * for z, one day for w, else the next boundary of the rule.
	 */
	private long areaEnd(long t, JGTimeScaleTickRule rule) {
		char unit = unit(rule);
		if (unit == 'y' || unit == 'z' || unit == 'w') {
			cal.setTimeInMillis(t);
			// y centers over one month, z over one week and w over one day from the boundary.
			cal.add(unit == 'y' ? Calendar.MONTH : unit == 'z' ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_MONTH, 1);
			return cal.getTimeInMillis();
		}
		return next(t, rule);
	}

	/** number of steps of the finest rule from ref to t (t being such a step) */
	private int unitsFrom(long ref, long t, JGTimeScaleTickRule finest) {
		int units = 0;
		cal.setTimeInMillis(ref);
		int direction = t >= ref ? 1 : -1;
		// Walks from ref toward t one step at a time, so the cost grows with the distance; a t
		// that is not on a step is overshot by one step.
		while (direction > 0 ? cal.getTimeInMillis() < t : cal.getTimeInMillis() > t) {
			cal.add(field(unit(finest)), direction * step(finest));
			units += direction * step(finest);
		}
		return units;
	}

	/** the last step of the finest rule, counted from ref, at or before t */
	private long floorRelative(long t, JGTimeScaleTickRule finest, long ref) {
		cal.setTimeInMillis(ref);
		// First goes back from ref to at or before t, then forward to the last step not after t.
		while (cal.getTimeInMillis() > t) {
			cal.add(field(unit(finest)), -step(finest));
		}
		long result = cal.getTimeInMillis();
		cal.add(field(unit(finest)), step(finest));
		while (cal.getTimeInMillis() <= t) {
			result = cal.getTimeInMillis();
			cal.add(field(unit(finest)), step(finest));
		}
		return result;
	}

	private long nextRelative(long t, JGTimeScaleTickRule finest) {
		cal.setTimeInMillis(t);
		cal.add(field(unit(finest)), step(finest));
		return cal.getTimeInMillis();
	}
}
