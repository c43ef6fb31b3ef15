package de.telrivan.common.intface;

import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.common.drawingelement.NeDEList;

/**
 * A curve of the histogram: its data and the styles that fill areas
 * below it or between it and a reference curve.
 */
public interface NeICurve {

    /**
     * The points of the curve.
     */
    public NeICurveData getCurvePoints();

    /**
     * The points of the curve between two x values.
     */
    public NeICurveData getCurvePointsInInterval(long start, long end);

    /**
     * Retrieves and computes all drawing elements for this curve.
     */
    public NeDEList updateDrawingElements(NeXYGraph graph);

    /**
     * Sets the curve style at an index.
     */
    public void setCurveStyles(int index, NeICurveStyle curveStyle);

    /**
     * Sets all curve styles.
     */
    public void setCurveStyles(NeICurveStyle[] curveStyle);

    /**
     * The curve style at an index.
     */
    public NeICurveStyle getCurveStyles(int index);

    /**
     * All curve styles.
     */
    public NeICurveStyle[] getCurveStyles();

    /**
     * Same as setCurveStyles(int, NeICurveStyle).
     */
    public void setCurveStyle(int index, NeICurveStyle curveStyle);

    /**
     * Same as setCurveStyles(NeICurveStyle[]).
     */
    public void setCurveStyle(NeICurveStyle[] curveStyle);

    /**
     * Same as getCurveStyles(int).
     */
    public NeICurveStyle getCurveStyle(int index);

    /**
     * Same as getCurveStyles().
     */
    public NeICurveStyle[] getCurveStyle();

    /**
     * The data of the curve.
     */
    public NeICurveData getCurveData();
}
