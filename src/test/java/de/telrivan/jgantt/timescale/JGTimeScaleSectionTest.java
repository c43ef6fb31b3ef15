/*
 * Exercises a time scale section through its public methods: stepping the visible ribbon stripe
 * finer and coarser, bounding those steps by finest and coarsest stripe names, switching to a
 * stripe chosen by absolute resolution, and taking area styles from a color scheme. The last two
 * tests add a second section to a gantt chart and check that it keeps its own stripe source and
 * date formats. Each test builds fresh objects, so no state passes between tests.
 */
package de.telrivan.jgantt.timescale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGantt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests the coarser and finer steps of a time scale section through its ribbon stripes, and the
 * dynamic choice of the stripe by resolution.
 */
public class JGTimeScaleSectionTest {

    /**
     * Reduces the visible stripe to its name so the assertions can compare plain strings.
     */
    private static String visible(JGTimeScaleSection section) {
        return section.getVisibleRibbonStripe().getName();
    }

    @Test
    public void coarserAndFinerStepThroughTheStripes() {
        JGTimeScaleSection section = new JGTimeScaleSection(null, 0, 0L);
        assertEquals("day", section.getVisibleRibbonStripe().getTimeScaleType());

        // A step of +1 moves one stripe finer, here to "12H" with absolute resolution 9.0; the
        // loop below shows that -1 moves coarser.
        section.moveVisibleRibbonStripe(1);
        assertEquals("12H", visible(section));
        assertEquals(9.0, section.getAbsoluteResolution(), 0);

        List<String> coarser = new ArrayList<String>();
        // Collects each coarser stripe until none is left, so the list records the full order from
        // the starting stripe up to the coarsest, "10Y".
        while (section.hasCoarserScale()) {
            section.moveVisibleRibbonStripe(-1);
            coarser.add(visible(section));
        }
        assertEquals("[D-Fine, D-Coarse, W-Fine, W-Medium, W-Coarse, M-Fine, M-Medium, M-Coarse, 3M, 6M, Y, 5Y, 10Y]",
            coarser.toString());
        // at the coarsest stripe nothing changes
        section.moveVisibleRibbonStripe(-1);
        assertEquals("10Y", visible(section));
    }

    @Test
    public void stepsStayWithinTheFinestAndCoarsestStripe() {
        JGTimeScaleSection section = new JGTimeScaleSection(null, 0, 0L);
        // Narrowing the range to D-Fine and D-Coarse leaves the starting stripe D-Fine with no
        // finer step and one coarser step.
        section.setFinestRibbonStripe("D-Fine");
        section.setCoarsestRibbonStripe("D-Coarse");
        assertFalse(section.hasFinerScale());
        assertTrue(section.hasCoarserScale());
        section.moveVisibleRibbonStripe(-1);
        assertEquals("D-Coarse", visible(section));
        assertFalse(section.hasCoarserScale());
    }

    @Test
    public void dynamicSectionShowsTheStripeOfItsResolution() {
        JGTimeScaleSection section = new JGTimeScaleSection(null, 0, 0L);
        // Without dynamic mode the new resolution leaves the stripe unchanged; once dynamic mode
        // is on, 60.0 selects "H" and the lower 59.0 selects the coarser "3H".
        section.setAbsoluteResolutionInternal(60.0);
        assertEquals("D-Fine", visible(section));
        section.activateDynamicTimeScale(true);
        assertEquals("H", visible(section));
        section.setAbsoluteResolutionInternal(59.0);
        assertEquals("3H", visible(section));
    }

    @Test
    public void colorSchemeGivesTimeSpansTheAlternateAndHigherTimeSpansTheShadedAlternateColor() {
        JGTimeScaleSection section = new JGTimeScaleSection(null, 0, 0L);
        section.setColorScheme(JGColorScheme.BABY);
        assertEquals(JGColorScheme.BABY.getAlternateColor(), section.getAreaStyleForTimeSpans());
        assertEquals(JGColorScheme.BABY.getShadedAlternateColor(), section.getAreaStyleForHigherTimeSpans());
    }

    /** The source of the visible stripe of a later section takes it from that section. */
    @Test
    public void sourceOfTheVisibleStripeOfALaterSectionTakesItFromThatSection() {
        JGantt gantt = new JGantt();
        // The new section starts ten days after the view start (10 × 86400000 ms) and becomes
        // section index 1.
        gantt.getTimeScale().addSection(gantt.getTimeScaleViewStart() + 10 * 86400000L);
        gantt.setTimeScaleSectionTypes(1, "day");

        assertEquals("myRibbonStripe = mySection.getVisibleRibbonStripe();",
            gantt.getTimeScale().getSection(1).getVisibleRibbonStripe().getVariableDefinition());
    }

    @Test
    public void dateFormatsOfAnAddedSectionAreItsOwn() {
        JGantt gantt = new JGantt();
        // These formats apply to section 0; setting section 1's formats afterwards must not
        // overwrite them.
        gantt.getTimeScale().setDateFormats(0, "day", "dd.MM.");
        gantt.getTimeScale().addSection(gantt.getTimeScaleViewStart() + 10 * 86400000L);
        gantt.getTimeScale().getSection(1).setDateFormats(0, "day", "EEE");

        assertEquals("dd.MM.", gantt.getTimeScale().getDateFormats(0, "day")[0]);
        assertEquals("EEE", gantt.getTimeScale().getSection(1).getDateFormats(0, "day")[0]);
    }
}
