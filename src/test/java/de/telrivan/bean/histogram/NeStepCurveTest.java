/*
 * Checks where a step curve built from the points (0,1), (10,3) and (20,0) puts its steps for a
 * given reference point, which of its corners an interval keeps, and that the filled area it draws
 * down to the x axis follows the steps. The helper builds the same curve for each reference point.
 * The area test uses dated values on a graph with a time axis instead.
 */
package de.telrivan.bean.histogram;

import static de.telrivan.bean.histogram.NeAddedCurveDataTest.assertPoints;
import static de.telrivan.bean.histogram.NeAddedCurveDataTest.points;

import static org.junit.Assert.assertEquals;

import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.intface.NeICurveStyle;

import java.awt.Color;

import org.junit.Test;

/**
 * Tests where a <code>NeStepCurve</code> steps between two points.
 */
public class NeStepCurveTest {

    /**
     * The tests read the reference point from the expected points: 1.0 places the step on the
     * later point of each pair, and 0.5 places it half way between them.
     */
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
        // With reference 1.0 the corners are (10,1), (10,3), (20,3) and (20,0). The interval 2 to
        // 20 keeps the two at x = 10 and drops those at 20, which lie on its end.
        assertPoints(curve(1.0F).getCurvePointsInInterval(2, 20), 10, 1, 10, 3);
    }

    @Test
    public void areaToTheXAxisFollowsTheSteps() {
        NeXYGraph graph = new NeXYGraph();
        graph.setTimeAxis(new NeTimeAxis());
        long day = 24L * 3600 * 1000;
        NeArrayCurveData data = new NeArrayCurveData();
        data.addValue(graph.getStartDate() + day, 1);
        data.addValue(graph.getStartDate() + 10 * day, 3);
        NeStepCurve curve = new NeStepCurve(data, new NeICurveStyle[] { new NeCurveStyle(Color.orange, 1, null, null, null) },
                1.0F, true, false);
        // The first element in the curve's drawing list is taken as the filled area.
        NeDEPolygon area = (NeDEPolygon) curve.updateDrawingElements(graph).getDEList().get(0);
        // two points on the x axis, then the corners: value 1 up to day 10, there the step to 3
        assertEquals(2 + 3, area.getNoOfPoints());
        // Index 2 is the start point at day 1. Index 3 is day 10 still at value 1, and index 4 is
        // the same x after the step to 3.
        assertEquals(curve.xToPixel(graph.getStartDate() + 10 * day), area.getXPoints()[3]);
        assertEquals(curve.valueToPixel(1), area.getYPoints()[3]);
        assertEquals(curve.valueToPixel(3), area.getYPoints()[4]);
    }
}
