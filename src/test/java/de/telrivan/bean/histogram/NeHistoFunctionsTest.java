package de.telrivan.bean.histogram;

import static de.telrivan.bean.histogram.NeAddedCurveDataTest.points;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.common.intface.NeICurveStyle;

import org.junit.Test;

/**
 * Tests the intersection of segments and of two curves.
 */
public class NeHistoFunctionsTest {

    @Test
    public void segmentsMeetInOnePointOrNot() {
        // The segments (0,0)-(10,10) and (0,10)-(10,0) cross at (5,5), and the status is 4, as in
        // the touching case below.
        NeCurveIntersection pt = NeHistoFunctions.checkForIntersectionPoint(0, 0, 10, 10, 0, 10, 10, 0);
        assertEquals(4, pt.status);
        assertEquals(5, pt.x, 1e-9);
        assertEquals(5, pt.y, 1e-9);
        // the first segment rises through the second: it comes from below
        assertFalse(pt.fromAbove);
        // With the roles swapped, the falling segment meets the other one from above.
        assertTrue(NeHistoFunctions.checkForIntersectionPoint(0, 10, 10, 0, 0, 0, 10, 10).fromAbove);
        // touching at an end point counts
        assertEquals(4, NeHistoFunctions.checkForIntersectionPoint(0, 0, 10, 10, 10, 10, 20, 0).status);
        // parallel, and apart
        assertEquals(1, NeHistoFunctions.checkForIntersectionPoint(0, 0, 10, 10, 0, 1, 10, 11).status);
        // (0,0)-(4,4) stops short of the crossing at (5,5), so the segments stay apart.
        assertEquals(0, NeHistoFunctions.checkForIntersectionPoint(0, 0, 4, 4, 0, 10, 10, 0).status);
    }

    @Test
    public void crossingCurvesIntersectAtBeginCrossingAndEnd() {
        NeLineCurve rising = new NeLineCurve(points(0, 0, 10, 10), new NeICurveStyle[0], true, false);
        rising.computeIntersections(points(0, 10, 10, 0));
        // There are three intersections: the shared begin at x = 0, the crossing at x = 5 and the
        // shared end at x = 10.
        assertEquals(3, rising.intersections.size());
        NeCurveIntersection begin = (NeCurveIntersection) rising.intersections.get(0);
        NeCurveIntersection crossing = (NeCurveIntersection) rising.intersections.get(1);
        NeCurveIntersection end = (NeCurveIntersection) rising.intersections.get(2);
        assertTrue(begin.isBegin);
        // At the begin, y2 holds the falling curve's value of 10, while the rising curve is at 0.
        assertEquals(10, begin.y2, 0);
        assertEquals(5, crossing.x, 1e-6);
        // below the falling curve up to the crossing, above it up to the end
        assertFalse(crossing.fromAbove);
        // At x = 10 the rising curve is at 10 and the falling one at 0.
        assertTrue(end.isEnd);
        assertTrue(end.fromAbove);
    }
}
