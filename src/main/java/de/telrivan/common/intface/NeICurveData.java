package de.telrivan.common.intface;

/**
 * The points of a curve, read by index.
 */
public interface NeICurveData {

    /**
     * Number of points.
     */
    public int getNumberOfPoints();

    /**
     * X value of a point as long (a date in milliseconds).
     */
    public long getXValueAsLong(int index);

    /**
     * X value of a point as double.
     */
    public double getXValueAsDouble(int index);

    /**
     * Y value of a point as float.
     */
    public float getYValueAsFloat(int index);

    /**
     * Y value of a point as double.
     */
    public double getYValueAsDouble(int index);
}
