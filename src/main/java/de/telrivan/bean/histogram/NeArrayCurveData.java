package de.telrivan.bean.histogram;

import de.telrivan.common.persistence.NeIMultiLineSource;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Curve data given point by point: each point is a date (x) and a value (y). The points are
 * kept in the order they were added or inserted.
 */
public class NeArrayCurveData extends NeAbstractCurveData
        implements NeIPersistence, NeIPersistenceProperties, NeIMultiLineSource {
    static final long serialVersionUID = -4237898864120030731L;

    /**
     * Creates curve data without points.
     */
    public NeArrayCurveData() {
        super();
    }

    /**
     * Appends a point.
     * 
     * @param x the date of the point in milliseconds
     * @param y the value of the point
     */
    public void addValue(long x, float y) {
        // Appending is inserting at the index after the last point.
        insertValue(x, y, valueCount);
    }

    /**
     * Inserts a point at an index; the points from that index on move up by one.
     * 
     * @param x the date of the point in milliseconds
     * @param y the value of the point
     * @param index the index of the new point, from 0 to the number of points
     */
    public void insertValue(long x, float y, int index) {
        // The arrays are full. Growth goes 0 → 8 → 16 → 24 → 36 points.
        if (valueCount == xValues.length) {
            // The arrays grow by half their size, at least by 8 points.
            double[] newX = new double[valueCount + Math.max(8, valueCount / 2)];
            double[] newY = new double[newX.length];
            System.arraycopy(xValues, 0, newX, 0, valueCount);
            System.arraycopy(yValues, 0, newY, 0, valueCount);
            xValues = newX;
            yValues = newY;
        }
        // index must be between 0 and the number of points, else arraycopy throws. arraycopy
        // copies correctly even though source and destination overlap.
        System.arraycopy(xValues, index, xValues, index + 1, valueCount - index);
        System.arraycopy(yValues, index, yValues, index + 1, valueCount - index);
        // A date in milliseconds is kept exactly in a double.
        xValues[index] = x;
        yValues[index] = y;
        valueCount++;
        sendDirty();
    }

    /**
     * Removes the point at an index; the points after it move down by one.
     * 
     * @param index the index of the point
     */
    public void removeValue(int index) {
        // index must be below the number of points. The last slot keeps its old value but lies
        // past valueCount.
        System.arraycopy(xValues, index + 1, xValues, index, valueCount - index - 1);
        System.arraycopy(yValues, index + 1, yValues, index, valueCount - index - 1);
        valueCount--;
        sendDirty();
    }

    /**
     * Returns the date of a point.
     * 
     * @param index the index of the point
     * @return the date in milliseconds
     */
    public long getXValues(int index) {
        return getXValueAsLong(index);
    }

    /**
     * Sets the date of a point.
     * 
     * @param index the index of the point
     * @param x the date in milliseconds
     */
    public void setXValues(int index, long x) {
        // The point stays at its index; the points are not sorted again by x.
        xValues[index] = x;
        sendDirty();
    }

    /**
     * Returns the value of a point.
     * 
     * @param index the index of the point
     * @return the value
     */
    public float getYValues(int index) {
        return getYValueAsFloat(index);
    }

    /**
     * Sets the value of a point.
     * 
     * @param index the index of the point
     * @param y the value
     */
    public void setYValues(int index, float y) {
        yValues[index] = y;
        sendDirty();
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    /**
     * Writes the points into a DOM element: the dates as XValues, the values as YValues.
     */
    @Override
    public Element toDOMElement(String name, Document doc) {
        NePElement element = new NePElement("NeArrayCurveData", name, doc);
        element.setClass("NeArrayCurveData");
        long[] x = new long[valueCount];
        double[] y = new double[valueCount];
        for (int i = 0; i < valueCount; i++) {
            x[i] = getXValueAsLong(i);
            // The y values are written as doubles, but fromDOMElement passes them through addValue
            // as floats.
            y[i] = yValues[i];
        }
        element.addProperty("XValues", x, "Date");
        element.addProperty("YValues", y);
        return element.getElement();
    }

    /**
     * Reads the points from a DOM element written by toDOMElement.
     */
    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        long[] x = (long[]) filler.getProperty("XValues");
        double[] y = (double[]) filler.getProperty("YValues");
        // Reading replaces all points, and listeners are told once for each point added.
        valueCount = 0;
        xValues = new double[0];
        yValues = new double[0];
        for (int i = 0; i < x.length; i++) {
            addValue(x[i], (float) y[i]);
        }
        return this;
    }

    /**
     * Returns the properties of this class; the points are edited in a table of their own.
     */
    @Override
    public NePProperties getProperties() {
        // No default properties are added, since the points have their own table.
        return new NePProperties(this, "NeArrayCurveData");
    }

    /**
     * Returns the source lines that build this curve data into the variable arrayCurveData and
     * assign it to the variable curveData.
     */
    @Override
    public String getSourceLines() {
        StringBuilder lines = new StringBuilder("arrayCurveData = new NeArrayCurveData();\n");
        for (int i = 0; i < valueCount; i++) {
            // The L and F suffixes make the literals compile as long and float, matching addValue.
            lines.append("arrayCurveData.addValue(" + getXValueAsLong(i) + "L, " + getYValueAsFloat(i) + "F);\n");
        }
        lines.append("curveData = arrayCurveData;\n");
        return lines.toString();
    }
}
