/*
 * Checks how a graph maps values to y coordinates that grow downward from the top value, and how
 * it turns them back. Also checks that a curve added to the graph yields exactly one filled
 * polygon and one line. A change to the curve's data marks the graph dirty only while the curve is
 * part of the graph.
 */
package de.telrivan.bean.histogram;

import static de.telrivan.bean.histogram.NeAddedCurveDataTest.points;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.intface.NeICurveStyle;

import java.awt.Color;
import java.util.Iterator;

import org.junit.Test;

/**
 * Tests the y coordinates of <code>NeXYGraph</code> and that it draws its curves and follows
 * changes of their data.
 */
public class NeXYGraphTest {

    @Test
    public void valuesMapToYFromTheTopAndBack() {
        NeXYGraph graph = new NeXYGraph();
        // At resolution 0.01 one value unit spans 100 WD, so the range -5 to 20, which is 25
        // units, spans 2500.
        graph.getNumericAxis().setResolution(0.01);
        graph.setStartYValue(-5);
        graph.setEndYValue(20);
        assertEquals(2500, graph.getExtentWD());
        assertEquals(0, graph.numValueToWD(20));
        assertEquals(2500, graph.numValueToWD(-5));
        // 7.5 lies 12.5 units below the top value 20, and 12.5 * 100 = 1250.
        int y = graph.numValueToWD(7.5);
        assertEquals(1250, y);
        // the way back, as JGHistogramWrapper.getYVal takes it
        assertEquals(7.5, graph.getEndYValue() - graph.getNumericAxis().WDToValue(graph.getStartYValue(), y), 1e-9);
    }

    @Test
    public void curvesAreDrawnAndRedrawnWhenTheirDataChanges() throws Exception {
        NeXYGraph graph = new NeXYGraph();
        graph.setTimeAxis(new NeTimeAxis());
        long day = 24L * 3600 * 1000;
        long start = graph.getStartDate();
        // The x values are replaced with dates, so the curve runs from day 1 to day 10 after the
        // axis start.
        NeArrayCurveData data = points(0, 1, 10, 3);
        data.setXValues(0, start + day);
        data.setXValues(1, start + 10 * day);
        NeLineCurve curve = new NeLineCurve(data, new NeICurveStyle[] { new NeCurveStyle(Color.blue, 1, null, Color.black, null) },
                true, false);
        graph.addCurve(curve);

        // The graph's first drawing element is a list, and its entry at index 1 holds the curve's
        // own elements.
        NeDEList curveElements = (NeDEList) ((NeDEList) graph.getDrawingElements().next()).getDEList().get(1);
        int polygons = 0;
        int lines = 0;
        for (Iterator it = curveElements.iterator(); it.hasNext();) {
            Object element = it.next();
            polygons += (element instanceof NeDEPolygon) ? 1 : 0;
            lines += (element instanceof NeDELine) ? 1 : 0;
        }
        assertEquals(1, polygons);
        assertEquals(1, lines);

        // Resetting the flag first means the check below sees only the effect of the data change.
        graph.setDirty(false);
        data.setYValues(1, 5);
        assertTrue(graph.isDirty());
        graph.removeCurve(curve);
        // Once the curve is removed the graph no longer listens to its data, so the next change
        // leaves the flag unset.
        graph.setDirty(false);
        data.setYValues(1, 6);
        assertFalse(graph.isDirty());
        assertEquals(0, graph.getCurves().length);
    }
}
