package de.telrivan.bean.histogram;

import static org.junit.Assert.assertEquals;

import de.telrivan.common.intface.NeICurveData;

import org.junit.Test;

/**
 * Tests that <code>NeAddedCurveData</code> adds two curve data point by point and follows their
 * changes.
 */
public class NeAddedCurveDataTest {

    static NeArrayCurveData points(float... xy) {
        NeArrayCurveData data = new NeArrayCurveData();
        for (int i = 0; i < xy.length; i += 2) {
            // The list holds x, y pairs, and x is cut to a long.
            data.addValue((long) xy[i], xy[i + 1]);
        }
        return data;
    }

    static void assertPoints(NeICurveData data, double... xy) {
        assertEquals(xy.length / 2, data.getNumberOfPoints());
        for (int i = 0; i < data.getNumberOfPoints(); i++) {
            assertEquals("x of point " + i, xy[2 * i], data.getXValueAsDouble(i), 0);
            // x must match exactly, while y is compared within 1e-6 because it is stored as a
            // float.
            assertEquals("y of point " + i, xy[2 * i + 1], data.getYValueAsDouble(i), 1e-6);
        }
    }

    @Test
    public void sumHasTheValuesOfBothAtEveryPointOfEither() {
        // each summand keeps its last value until its next point and is 0 before its first
        NeAddedCurveData sum = new NeAddedCurveData(points(0, 1, 10, 0), points(5, 2, 10, 4, 15, 0));
        // At 5 the sum is 1 + 2 = 3, at 10 it is 0 + 4 = 4, and at 15 it is 0 + 0.
        assertPoints(sum, 0, 1, 5, 3, 10, 4, 15, 0);

        sum.setCurveData2(null);
        // Without a second summand the sum equals the first curve alone.
        assertPoints(sum, 0, 1, 10, 0);
    }

    @Test
    public void sumFollowsChangesOfItsSummands() {
        NeArrayCurveData first = points(0, 1, 10, 0);
        NeAddedCurveData sum = new NeAddedCurveData(first, points(0, 2));
        // first becomes (0,5), (10,0), (20,7); adding the constant 2 gives 7, 2 and 9.
        first.setYValues(0, 5);
        first.addValue(20, 7);
        assertPoints(sum, 0, 7, 10, 2, 20, 9);

        // a sum of sums follows a change two levels down
        NeAddedCurveData total = new NeAddedCurveData(sum, points(0, 1));
        // Removing point 2, which is (20,7), leaves the sum at (0,7) and (10,2), and adding 1
        // gives 8 and 3.
        first.removeValue(2);
        assertPoints(total, 0, 8, 10, 3);
    }
}
