/*
 * Checks that a numeric axis fires one property change when its resolution is set. At resolution
 * 0.5, 10 value units give 20 WD, a descending pair gives a negative distance, and 20 WD gives 10
 * back.
 */
package de.telrivan.bean.numericaxis;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests the conversion of values to world coordinates and back by <code>NeNumericAxis</code>.
 */
public class NeNumericAxisTest {

    @Test
    public void valuesMapToWorldDistancesAndBack() {
        NeNumericAxis axis = new NeNumericAxis();
        List<Object> changes = new ArrayList<Object>();
        axis.addPropertyChangeListener(e -> changes.add(e.getNewValue()));
        axis.setResolution(0.5);
        assertEquals(1, changes.size());

        assertEquals(20, axis.ValueToWD(10, 20), 0);
        assertEquals(-20, axis.ValueToWD(20, 10), 0);
        assertEquals(10, axis.WDToValue(10, 20), 0);
        // 17.5 lies 7.5 above 10, which gives 15 WD, and 15 WD converts back to 7.5.
        assertEquals(10 + 7.5, 10 + axis.WDToValue(10, (int) axis.ValueToWD(10, 17.5)), 0);
    }
}
