package de.telrivan.bean.histogram;

import static de.telrivan.bean.histogram.NeAddedCurveDataTest.assertPoints;
import static de.telrivan.bean.histogram.NeAddedCurveDataTest.points;

import de.telrivan.common.intface.NeICurveStyle;

import org.junit.Test;

/**
 * Tests where a <code>NeStepCurve</code> steps between two points.
 */
public class NeStepCurveTest {

    private static NeStepCurve curve(float referencePoint) {
        return new NeStepCurve(points(0, 1, 10, 3, 20, 0), new NeICurveStyle[0], referencePoint, true, false);
    }

    @Test
    public void valueHoldsUntilTheStepAtTheReferencePoint() {
        // on the later point: value 1 up to 10, 3 up to 20
        assertPoints(curve(1.0F).getAllPointsExtended(), 0, 1, 10, 1, 10, 3, 20, 3, 20, 0);
        // half way: 1 up to 5, 3 up to 15
        assertPoints(curve(0.5F).getAllPointsExtended(), 0, 1, 5, 1, 5, 3, 15, 3, 15, 0);
    }

    @Test
    public void pointsInIntervalAreTheCornersStrictlyInside() {
        assertPoints(curve(1.0F).getCurvePointsInInterval(2, 20), 10, 1, 10, 3);
        assertPoints(new NeLineCurve(points(0, 1, 10, 3, 20, 0), new NeICurveStyle[0], true, false)
                .getCurvePointsInInterval(0, 15), 10, 3);
    }
}
