package de.telrivan.bean.calendar;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A time span of a calendar. Its span string names the days it covers:
 * <ul>
 * <li>a date range "1.1.2011-31.01.2011" or a single date "24.12.2011",</li>
 * <li>a day in every year "17.11.*",</li>
 * <li>a weekday or a range of weekdays in every week "Mittwoch.*.*", "Montag-Freitag.*.*"
 * (German or English names),</li>
 * <li>a holiday in every year "Rosenmontag.*.*" (German or English names, see {@link #HOLIDAYS}).</li>
 * </ul>
 * Any other string covers no day. A date range ends with its last day included; its end is
 * 0:00 of that day. Used as temporary span, start and end are plain times that a profile moves
 * along its spans.
 */
public class NeTimeSpan implements NeITimeSpan, NeIPersistence, Serializable {
    /**
     * Changing this breaks reading spans serialized before.
     */
    static final long serialVersionUID = 2907418250216345531L;

    // kinds of span strings
    static final int DATE_RANGE = 0;
    static final int DAY_IN_YEAR = 1;
    static final int WEEKDAYS = 2;
    static final int HOLIDAY = 3;
    static final int UNDEFINED = 4;

    /**
     * Holidays by their name in lower case without blanks and apostrophes: {month, day} for a
     * fixed date, {0, days} for a day relative to Easter Sunday, {-1, 1} for the first Sunday of
     * Advent and {-1, 2} for the day of prayer (the Wednesday before 23 November).
     */
    static final HashMap HOLIDAYS = new HashMap();

    static {
        // The German and English names share one rule array. A null English name means only the
        // German name is known. Example: {0, 1} for Ostermontag is the day after Easter Sunday.
        Object[][] table = {
            {"neujahr", "newyear", new int[]{1, 1}},
            {"heiligedreikönige", "threekings", new int[]{1, 6}},
            {"schalttag", "leapday", new int[]{2, 29}},
            {"maifeiertag", "mayday", new int[]{5, 1}},
            {"heiligabend", "christmaseve", new int[]{12, 24}},
            {"ersterweihnachtstag", "christmasday", new int[]{12, 25}},
            {"zweiterweihnachtstag", "boxingday", new int[]{12, 26}},
            {"silvester", "newyearseve", new int[]{12, 31}},
            {"rosenmontag", null, new int[]{0, -48}},
            {"aschermittwoch", "ashwednesday", new int[]{0, -46}},
            {"karfreitag", "goodfriday", new int[]{0, -2}},
            {"ostersonntag", "eastersunday", new int[]{0, 0}},
            {"ostermontag", "eastermonday", new int[]{0, 1}},
            {"christihimmelfahrt", "ascensionofchrist", new int[]{0, 39}},
            {"pfingstsonntag", "whitsun", new int[]{0, 49}},
            {"pfingstmontag", "whitmonday", new int[]{0, 50}},
            {"fronleichnam", "feastofcorpuschristi", new int[]{0, 60}},
            {"advent", null, new int[]{-1, 1}},
            {"bußtag", "dayofprayer", new int[]{-1, 2}}};
        for (int i = 0; i < table.length; i++) {
            HOLIDAYS.put(table[i][0], table[i][2]);
            if (table[i][1] != null) {
                HOLIDAYS.put(table[i][1], table[i][2]);
            }
        }
    }

    /**
     * i % 7 gives the weekday with Monday first; the second group of seven is the English names.
     */
    static final String[] WEEKDAY_NAMES = {"montag", "dienstag", "mittwoch",
        "donnerstag", "freitag", "samstag", "sonntag", "monday", "tuesday",
        "wednesday", "thursday", "friday", "saturday", "sunday"};

    /** The span string; null while it is to be made from start and end. */
    private String span = null;
    /**
     * Starts as a date range, so a span given only start and end prints as one.
     */
    private int kind = DATE_RANGE;
    private long start = 0;
    private long end = 0;
    private int activity = 0;
    private int spanID = 0;
    private boolean dailyRepetition = false;
    private int origin = 0;
    // day in year: day and month; weekdays: first and last weekday (Calendar.MONDAY...);
    // holiday: its rule from HOLIDAYS
    private int part1, part2;
    private int[] holidayRule;

    NeCalendar calendar;
    private String id = null;
    /** Id of the span in the XML of the calendar; null for temporary spans. */
    String myDOMId = null;
    /** False for spans not to be written to the appdata entity sets. */
    boolean writeToAppData = false;

    public NeTimeSpan() {
    }

    /**
     * The span string; for a date range made from start and end if not set.
     */
    @Override
    public String getSpan() {
        // Built once and cached. setStart and setEnd clear the cache for a date range or a day in
        // the year. Other kinds keep the text given to setSpan.
        if (span == null) {
            if (kind == DAY_IN_YEAR) {
                span = part1 + "." + part2 + ".*";
            } else {
                span = formatDate(start) + "-" + formatDate(end);
            }
        }
        return span;
    }

    /**
     * Sets the span string and with it the days the span covers. A date range and a day in the
     * year also set start and end (a day in the year in the year 2000). No text (null, e.g. from
     * an entity created before its values are set) is the empty span, which covers no day.
     */
    @Override
    public void setSpan(String span) {
        // The stored text keeps any blanks; parsing uses a trimmed copy.
        this.span = span == null ? "" : span;
        // Stays UNDEFINED unless a form matches, so an unknown text covers no day.
        kind = UNDEFINED;
        String s = this.span.trim();
        int wildcard = s.indexOf(".*");
        try {
            if (wildcard < 0) {
                int dash = s.indexOf('-');
                // Without a dash, start and end are the same date. Example: "24.12.2011" sets both
                // to 0:00 of 24.12.2011.
                start = parseDate(dash < 0 ? s : s.substring(0, dash));
                end = parseDate(dash < 0 ? s : s.substring(dash + 1));
                kind = DATE_RANGE;
            } else {
                String prefix = s.substring(0, wildcard).trim();
                String[] names = prefix.split("-");
                // Only "d.m" takes this branch, e.g. "17.11"; day comes first, then month.
                if (prefix.matches("\\d{1,2}\\.\\d{1,2}")) {
                    part1 = Integer.parseInt(prefix.substring(0, prefix.indexOf('.')));
                    part2 = Integer.parseInt(prefix.substring(prefix.indexOf('.') + 1));
                    // 2000 is a leap year, so "29.2.*" gives a real date. The month of
                    // GregorianCalendar counts from 0.
                    start = new GregorianCalendar(2000, part2 - 1, part1).getTimeInMillis();
                    end = start;
                    kind = DAY_IN_YEAR;
                } else if (HOLIDAYS.containsKey(normalize(prefix))) {
                    holidayRule = (int[]) HOLIDAYS.get(normalize(prefix));
                    kind = HOLIDAY;
                } else if (names.length <= 2 && weekday(names[0]) > 0
                        && weekday(names[names.length - 1]) > 0) {
                    part1 = weekday(names[0]);
                    part2 = weekday(names[names.length - 1]);
                    kind = WEEKDAYS;
                }
            }
        } catch (NumberFormatException ex) {
            kind = UNDEFINED;
        }
        updateEntity("description", span);
    }

    /**
     * Start in milliseconds from 01.01.1970.
     */
    @Override
    public long getStart() {
        return start;
    }

    /**
     * For a date range the span string follows the new start, for a day in the year the day and
     * month of the new start become the span.
     */
    @Override
    public void setStart(long start) {
        this.start = start;
        // Only day and month are kept; the year of the new start is dropped.
        if (kind == DAY_IN_YEAR) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(start);
            part1 = cal.get(Calendar.DAY_OF_MONTH);
            part2 = cal.get(Calendar.MONTH) + 1;
            span = null;
        }
        if (kind == DATE_RANGE) {
            span = null;
        }
    }

    @Override
    public long getEnd() {
        return end;
    }

    /**
     * For a date range the span string follows the new end.
     */
    @Override
    public void setEnd(long end) {
        this.end = end;
        if (kind == DATE_RANGE) {
            span = null;
        }
    }

    /**
     * Sets the start (month 1 to 12) of a date range.
     */
    public void setStartDate(int year, int month, int day, int hour) {
        kind = DATE_RANGE;
        setStart(new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis());
    }

    /**
     * Sets the end (month 1 to 12) of a date range.
     */
    public void setEndDate(int year, int month, int day, int hour) {
        kind = DATE_RANGE;
        setEnd(new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis());
    }

    /**
     * Sets the time (seconds from 01.01.1970) from which the relative times of the span count.
     */
    void setOrigin(int origin) {
        this.origin = origin;
    }

    /**
     * Start in seconds from the origin of the span.
     */
    @Override
    public int getStartRelative() {
        // Example: a start of 86 400 000 ms and an origin of 3600 give 82 800.
        return (int) (start / 1000) - origin;
    }

    @Override
    public int getStartDay() {
        return field(start, Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getStartMonth() {
        return field(start, Calendar.MONTH) + 1;
    }

    @Override
    public int getEndDay() {
        return field(end, Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getEndMonth() {
        return field(end, Calendar.MONTH) + 1;
    }

    /**
     * With daily repetition each day the span covers in a profile is a time span of its own;
     * without, consecutive days form one time span.
     */
    @Override
    public void setDailyRepetition(boolean dailyRepetition) {
        this.dailyRepetition = dailyRepetition;
    }

    boolean isDailyRepetition() {
        return dailyRepetition;
    }

    @Override
    public int getActivity() {
        return activity;
    }

    @Override
    public void setActivity(int activity) {
        this.activity = activity;
        updateEntity("activity", Long.valueOf(activity));
    }

    @Override
    public int getSpanID() {
        return spanID;
    }

    @Override
    public void setSpanID(int spanID) {
        this.spanID = spanID;
        updateEntity("id", Long.valueOf(spanID));
    }

    /**
     * The ID of the span, under which its entity is stored in the appdata.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    void setCalendar(NeCalendar calendar) {
        this.calendar = calendar;
    }

    public String getDOMId() {
        return myDOMId;
    }

    /**
     * True if the span covers the day that starts at the given calendar time.
     */
    boolean coversDay(GregorianCalendar day) {
        switch (kind) {
            case DATE_RANGE:
                long time = day.getTimeInMillis();
                // Both ends compare at 0:00, so the end day is included, e.g.
                // "1.1.2011-31.01.2011" covers 31 January.
                return time >= dayStart(start) && time <= dayStart(end);
            case DAY_IN_YEAR:
                return day.get(Calendar.DAY_OF_MONTH) == part1
                        && day.get(Calendar.MONTH) + 1 == part2;
            case WEEKDAYS:
                // days counted from the first weekday; the range may wrap over Sunday
                int weekday = day.get(Calendar.DAY_OF_WEEK);
                // Example for "Freitag-Montag" (part1 = 6, part2 = 2): the range is (2 - 6 + 7) %
                // 7 = 3 days after Friday. Sunday (1) gives 2 and is covered; Wednesday (4) gives
                // 5 and is not.
                return (weekday - part1 + 7) % 7 <= (part2 - part1 + 7) % 7;
            case HOLIDAY:
                // The holiday is computed for the year of the day, since Easter and Advent move
                // from year to year.
                GregorianCalendar holiday = holidayDate(holidayRule, day.get(Calendar.YEAR));
                return holiday != null
                        && holiday.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
            default:
                return false;
        }
    }

    /**
     * The date of a holiday in a year, null for 29 February in other than leap years.
     */
    static GregorianCalendar holidayDate(int[] rule, int year) {
        GregorianCalendar date;
        if (rule[0] > 0) {
            date = new GregorianCalendar(year, rule[0] - 1, rule[1]);
            // A lenient calendar turns 29 February of a common year into 1 March; the month check
            // catches that.
            return date.get(Calendar.MONTH) == rule[0] - 1 ? date : null;
        }
        if (rule[0] == 0) {
            // Easter Sunday after the Gregorian computus
            int a = year % 19, b = year / 100, c = year % 100, d = b / 4, e = b % 4;
            int f = (b + 8) / 25, g = (b - f + 1) / 3;
            int h = (19 * a + b - d - g + 15) % 30;
            int i = c / 4, k = c % 4;
            int l = (32 + 2 * e + 2 * i - h - k) % 7;
            int m = (a + 11 * h + 22 * l) / 451;
            int month = (h + l - 7 * m + 114) / 31;
            int day = (h + l - 7 * m + 114) % 31 + 1;
            date = new GregorianCalendar(year, month - 1, day);
            // Adding days rolls over months, e.g. +60 lands in May or June.
            date.add(Calendar.DAY_OF_MONTH, rule[1]);
            return date;
        }
        if (rule[1] == 1) {
            // first Sunday of Advent: the Sunday from 27 November to 3 December
            date = new GregorianCalendar(year, Calendar.NOVEMBER, 27);
            // Gives the first Sunday on or after 27 November.
            while (date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else {
            // Gives the Wednesday on or before 22 November. Example: 22.11.2011 is a Tuesday, so
            // the result is 16.11.2011.
            date = new GregorianCalendar(year, Calendar.NOVEMBER, 22);
            while (date.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
                date.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        return date;
    }

    /**
     * 0:00 of the day of the given time.
     */
    static long dayStart(long time) {
        // Uses the default time zone; on a daylight saving day, 0:00 is still the start of the
        // calendar day.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static int field(long time, int field) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        return cal.get(field);
    }

    private static String formatDate(long time) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_MONTH) + "." + (cal.get(Calendar.MONTH) + 1)
                + "." + cal.get(Calendar.YEAR);
    }

    /**
     * 0:00 of a date "d.m.yyyy".
     */
    private static long parseDate(String date) {
        String[] parts = date.trim().split("\\.");
        if (parts.length != 3) {
            throw new NumberFormatException(date);
        }
        // A lenient calendar rolls out-of-range values over, e.g. "32.1.2011" becomes 1.2.2011.
        return new GregorianCalendar(Integer.parseInt(parts[2].trim()),
                Integer.parseInt(parts[1].trim()) - 1,
                Integer.parseInt(parts[0].trim())).getTimeInMillis();
    }

    private static String normalize(String name) {
        // Lets "Heilige Drei Könige" match "heiligedreikönige".
        return name.replace(" ", "").replace("'", "").toLowerCase();
    }

    /**
     * Calendar.MONDAY ... Calendar.SUNDAY for a weekday name, else 0.
     */
    private static int weekday(String name) {
        String key = normalize(name);
        for (int i = 0; i < WEEKDAY_NAMES.length; i++) {
            if (WEEKDAY_NAMES[i].equals(key)) {
                // Calendar.MONDAY to SATURDAY are 2 to 7 and SUNDAY is 1, hence the special case.
                // The 0 for no match is never a Calendar weekday, so tests for > 0 work.
                return i % 7 == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i % 7;
            }
        }
        return 0;
    }

    /**
     * Keeps the entity of the span in the appdata in step with a changed value.
     */
    private void updateEntity(String attributeName, Object value) {
        // Nothing is written for a span without ID, without a calendar or appdata, or while sync
        // is off.
        if (calendar == null || id == null || calendar.appData == null
                || !calendar.appDataSyncEnabled) {
            return;
        }
        NeIEntitySet entitySet = calendar.appData.getEntitySet(calendar.getTimeSpanEntitySetName());
        NeIEntity entity = entitySet == null ? null : entitySet.getEntityViaUserID(id);
        if (entity != null) {
            entity.setValue(attributeName, value);
        }
    }

    @Override
    public Element toDOMElement(String elementName, Document document) {
        NePElement element = new NePElement("TimeSpan", elementName, document);
        element.setClass("NeTimeSpan");
        // getSpan makes the text from start and end for a date range that has none.
        element.addProperty("Span", getSpan());
        element.addProperty("Activity", activity);
        element.addProperty("SpanID", spanID);
        element.addProperty("DOMId", myDOMId);
        return element.getElement();
    }

    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        setSpan((String) filler.getProperty("Span"));
        // Activity and SpanID must be present, or unboxing the null fails.
        setActivity(((Integer) filler.getProperty("Activity")).intValue());
        setSpanID(((Integer) filler.getProperty("SpanID")).intValue());
        myDOMId = (String) filler.getProperty("DOMId");
        return this;
    }
}
