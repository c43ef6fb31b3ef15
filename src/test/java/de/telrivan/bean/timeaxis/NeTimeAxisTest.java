/*
 * Each test builds a time axis whose first section runs 100 WD per day and checks conversions
 * against that scale. They cover distances on either side of a base date, sums across a section
 * border, the order and ownership of separation dates as sections are added or moved, and how a
 * removed section's range is taken over. Sections are added by splitting at a date. A second split
 * at the same date is vetoed, and so is a date move past a neighbour, which leaves the date
 * unchanged.
 */
package de.telrivan.bean.timeaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.event.NeSectionListener;
import de.telrivan.common.intface.NeITimeAxisSection;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests the mapping of dates to WD and back, and the splitting into sections.
 */
public class NeTimeAxisTest {

    private static final long DAY = 86400000L;
    /**
     * Base instant that all test dates are offsets from.
     */
    private static final long T0 = 1700000000000L;

    /** an axis of one day per 100 WD, split at T0 + 10 days into a second section of one day per 50 WD */
    private static NeTimeAxis twoSections() throws PropertyVetoException {
        NeTimeAxis axis = new NeTimeAxis();
        // Resolution is milliseconds per WD, so DAY / 100 gives 100 WD a day.
        axis.getSection(0).setResolution(DAY / 100.0);
        axis.addSection(T0 + 10 * DAY, 2).setResolution(DAY / 50.0);
        return axis;
    }

    @Test
    public void dateToWDAndBackAtTheResolution() throws PropertyVetoException {
        NeTimeAxis axis = new NeTimeAxis();
        axis.getSection(0).setResolution(DAY / 100.0);
        assertEquals(300, axis.DateToWD(T0, T0 + 3 * DAY));
        // A point 1.5 days before the base gives -150, so the distance keeps its sign.
        assertEquals(-150, axis.DateToWD(T0, T0 - DAY - DAY / 2));
        assertEquals(T0 + 3 * DAY, axis.WDToDate(T0, 300));
        assertEquals(T0 - DAY - DAY / 2, axis.WDToDate(T0, -150));
    }

    @Test
    public void distancesAddUpOverSections() throws PropertyVetoException {
        NeTimeAxis axis = twoSections();
        // 10 days at 100 WD and 4 days at 50 WD
        assertEquals(1200, axis.DateToWD(T0, T0 + 14 * DAY));
        assertEquals(T0 + 14 * DAY, axis.WDToDate(T0, 1200));
        assertEquals(T0, axis.WDToDate(T0 + 14 * DAY, -1200));
        assertEquals(T0 + 10 * DAY, axis.WDToDate(T0, 1000));
    }

    @Test
    public void sectionSplitAtADate() throws PropertyVetoException {
        final List<Integer> added = new ArrayList<Integer>();
        NeTimeAxis axis = new NeTimeAxis();
        axis.getSection(0).setResolution(DAY / 100.0);
        axis.addSectionListener(new NeSectionListener() {
            public void sectionAdded(NeSectionEvent event) {
                added.add(event.getIndex());
            }
            public void sectionRemoved(NeSectionEvent event) {
            }
            public void resolutionChanged(NeSectionEvent event) {
            }
            public void separationDateChanged(NeSectionEvent event) {
            }
            public void collapseCalendarChanged(NeSectionEvent event) {
            }
        });
        // The split at day 5 comes after the one at day 10 but takes index 1, which pushes the
        // first new section to index 2.
        NeITimeAxisSection second = axis.addSection(T0 + 10 * DAY, 2);
        NeITimeAxisSection first = axis.addSection(T0 + 5 * DAY, 2);

        assertEquals(3, axis.getNoOfSections());
        assertEquals(T0 + 5 * DAY, axis.getSeparationDate(0));
        assertEquals(T0 + 10 * DAY, axis.getSeparationDate(1));
        assertEquals(1, axis.getIndexOfSection(first));
        assertEquals(2, axis.getIndexOfSection(second));
        // A new section takes the resolution of the section it was split from.
        assertEquals(DAY / 100.0, second.getResolution(), 0);
        // Each split reports index 1, because both new sections start right after section 0.
        assertEquals("[1, 1]", added.toString());
        // a separation date belongs to the section it starts with mode 2, else to the one it ends
        assertSame(second, axis.getSection(T0 + 10 * DAY, 2));
        assertSame(first, axis.getSection(T0 + 10 * DAY, 1));
        try {
            axis.addSection(T0 + 5 * DAY, 2);
            fail("a date is split only once");
        } catch (PropertyVetoException e) {
        }
    }

    @Test
    public void separationDateStaysBetweenItsNeighbours() throws PropertyVetoException {
        NeTimeAxis axis = twoSections();
        axis.addSection(T0 + 20 * DAY, 2);
        axis.setSeparationDate(0, T0 + 12 * DAY);
        // The border moved to day 12, so 12 days at 100 plus 1 day at 50 give 1250.
        assertEquals(12 * 100 + 50, axis.DateToWD(T0, T0 + 13 * DAY));
        try {
            axis.setSeparationDate(0, T0 + 20 * DAY);
            fail("separation dates keep their order");
        } catch (PropertyVetoException e) {
            // The vetoed move keeps the earlier date.
            assertEquals(T0 + 12 * DAY, axis.getSeparationDate(0));
        }
    }

    @Test
    public void removedSectionIsFilledByItsNeighbour() throws PropertyVetoException {
        NeTimeAxis axis = twoSections();
        NeITimeAxisSection third = axis.addSection(T0 + 20 * DAY, 2);
        third.setResolution(DAY / 10.0);
        // stretch2Fill: the following section starts where the removed one did
        axis.removeSection(axis.getSection(1), true);
        assertEquals(T0 + 10 * DAY, axis.getSeparationDate(0));
        assertSame(third, axis.getSection(1));
        // the last section is always filled by the preceding one
        axis.removeSection(third, true);
        assertEquals(1, axis.getNoOfSections());
        // Only the first section is left, so 20 days at 100 WD give 2000.
        assertEquals(2000, axis.DateToWD(T0, T0 + 20 * DAY));
    }
}
