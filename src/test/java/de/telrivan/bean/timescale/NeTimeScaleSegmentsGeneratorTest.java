/*
 * Cuts time ranges into ribbon segments with NeTimeScaleSegmentsGenerator and checks their
 * boundaries, tick heights and widths, texts and text positions. One more test checks the sections
 * a scale gets from two factory names. setUp switches the default time zone to Berlin and the
 * default locale to Germany, whose weeks start on Monday, and tearDown restores the saved
 * defaults. Both the dates built by date and the cuts the generator makes depend on these two
 * settings.
 */
package de.telrivan.bean.timescale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;

import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests where the segments of a ribbon are cut, in the Berlin time zone with Monday as the
 * first day of the week.
 */
public class NeTimeScaleSegmentsGeneratorTest {

    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static long date(int year, int month, int day) {
        // The month runs from 1 to 12, and the result is midnight of that day in the default time
        // zone.
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    private static List<NeTimeScaleSegment> segments(JGTimeScaleRibbon ribbon, long start, long end) {
        ribbon.setLineColor(Color.black);
        ribbon.setTextColor(Color.black);
        ribbon.setTextFont(new Font("Dialog", Font.PLAIN, 8));
        return new NeTimeScaleSegmentsGenerator(ribbon).generateSegments(start, end);
    }

    private static void assertCuts(List<NeTimeScaleSegment> segments, long... cuts) {
        // n cuts bound n - 1 segments, and segment i runs from cut i to cut i + 1, so neighbouring
        // segments share a cut.
        assertEquals(cuts.length - 1, segments.size());
        for (int i = 0; i < segments.size(); i++) {
            assertEquals(cuts[i], segments.get(i).getStart().getTime());
            assertEquals(cuts[i + 1], segments.get(i).getEnd().getTime());
        }
    }

    @Test
    public void daysAreCutAtMidnightAlsoAtADaylightSavingChange() {
        List<NeTimeScaleSegment> days = segments(new JGTimeScaleRibbon("1D").addMinorTick("D"),
            date(2024, 3, 30), date(2024, 4, 2));
        assertCuts(days, date(2024, 3, 30), date(2024, 3, 31), date(2024, 4, 1), date(2024, 4, 2));
        // The second day holds the spring change to daylight saving time, so its segment is one
        // hour short of a day but still ends at midnight.
        assertEquals(23 * NeITimeScale.HOURLONG, days.get(1).getEnd().getTime() - days.get(1).getStart().getTime());
    }

    @Test
    public void monthsHaveTheirLengthAndTheFirstIsCutAtTheStart() {
        List<NeTimeScaleSegment> months = segments(new JGTimeScaleRibbon("M").addFullTick("M", "MMM"),
            date(2023, 1, 15), date(2023, 4, 1));
        assertCuts(months, date(2023, 1, 15), date(2023, 2, 1), date(2023, 3, 1), date(2023, 4, 1));
        // The first month is cut at the start of the range; the second is February of a non-leap
        // year, with 28 days.
        assertEquals(28 * NeITimeScale.DAYLONG, months.get(1).getEnd().getTime() - months.get(1).getStart().getTime());
        // the cut month shows its text but no tick
        assertEquals(NeITimeScale.TICKHEIGHT_NO, months.get(0).getTickHeight());
        assertEquals(new SimpleDateFormat("MMM").format(new Date(date(2023, 1, 1))),
            months.get(0).getText());
        assertEquals(NeITimeScale.TICKHEIGHT_FULL, months.get(1).getTickHeight());
    }

    @Test
    public void weekStartsTakeTheCoarserRule() {
        // 3 January 2024 is a Wednesday
        List<NeTimeScaleSegment> days = segments(
            new JGTimeScaleRibbon("1D").addMinorTick("D").addMajorTickWithFormat("W", "dd"),
            date(2024, 1, 3), date(2024, 1, 16));
        // From a Wednesday to the Wednesday thirteen days later there are 13 day segments, and
        // index 5 falls on the next Monday.
        assertEquals(13, days.size());
        // Monday 8 January
        NeTimeScaleSegment monday = days.get(5);
        assertEquals(date(2024, 1, 8), monday.getStart().getTime());
        // A Monday matches both the day rule and the week rule, and the coarser week rule sets its
        // tick height and its "dd" text.
        assertEquals(NeITimeScale.TICKHEIGHT_MAJOR, monday.getTickHeight());
        assertEquals("08", monday.getText());
        // over the minor ticks of the days the text is centered over the whole week
        assertEquals(NeITimeScale.AREA_CENTERED_HIGH, monday.getTextPosition());
        // The centered text spans up to the next Monday, while the day after keeps a minor tick
        // and has no text.
        assertEquals(date(2024, 1, 15), monday.getEndForAreaCentered().getTime());
        assertEquals(NeITimeScale.TICKHEIGHT_MINOR, days.get(6).getTickHeight());
        assertNull(days.get(6).getText());
        // a month starting a year takes the bold year tick of a month ribbon
        List<NeTimeScaleSegment> months = segments(
            new JGTimeScaleRibbon("1M").addFullTick("M", "MMM").addNarrowFullTick("y", "MMM yy"),
            date(2023, 11, 1), date(2024, 3, 1));
        // The segments run from November to February. January starts a year and gets the fat tick,
        // December keeps width 1, and each centered text area ends at the start of the following
        // month.
        assertEquals(NeITimeScale.TICKWIDTH_FAT, months.get(2).getTickWidth());
        assertEquals(1, months.get(1).getTickWidth());
        assertEquals(NeITimeScale.AREA_CENTERED, months.get(1).getTextPosition());
        assertEquals(date(2024, 2, 1), months.get(2).getEndForAreaCentered().getTime());
    }

    /** A scale made from two factory names has each section made by its own factory. */
    @Test
    public void scaleOfTwoFactoriesGetsEachSectionFromItsFactory() throws Exception {
        de.telrivan.bean.timeaxis.NeTimeAxis axis = new de.telrivan.bean.timeaxis.NeTimeAxis();
        // The time axis gets one section, starting at offset 0.
        axis.addSection(date(2024, 3, 1), 0);

        // Section 0 is expected from the first name and section 1 from the second, told apart by
        // the type of their first ribbon.
        NeTimeScale scale = NeTimeScaleFactory.getScale(new String[] {"month", "day"}, null, axis);
        assertEquals(8, scale.getSection(0).getRibbon(0).getType());
        assertEquals(6, scale.getSection(1).getRibbon(0).getType());
    }
}
