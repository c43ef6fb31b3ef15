package de.telrivan.bean.histogram;

import de.telrivan.common.intface.NeICurveData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base class of the data of a curve: the points of the curve as x values (dates in milliseconds)
 * and y values, in order of x. Subclasses fill the arrays and call sendDirty whenever the points
 * have changed, which tells the registered listeners (the graph, added curve data) to take the new
 * points.
 */
public abstract class NeAbstractCurveData implements NeICurveData, Serializable {
    /**
     * All curve data classes shown use the same serialVersionUID.
     */
    static final long serialVersionUID = -4237898864120030731L;

    /** The counter that gives every curve data its id */
    protected static int id = 0;

    /**
     * Switch of the point calculation; 0 lets the curve data take every node and value into
     * account.
     */
    private static int controlFlag = 0;

    /**
     * Second switch of the point calculation; not 0 lets equal offsets of a capacity curve be
     * merged and all nodes of an old entity set be removed.
     */
    private static int secondaryControlFlag = 1;

    /** The id of this curve data, written into its persistence element */
    protected int myId;

    /** The x values of the points */
    protected double[] xValues = new double[0];

    /** The y values of the points */
    protected double[] yValues = new double[0];

    /** The number of valid points at the start of the arrays */
    protected int valueCount = 0;

    /** Set once the data has been written to a persistence element */
    protected transient boolean persisted = false;

    /** The listeners that are told when the points have changed */
    private transient ArrayList<NeCurveDataListener> listeners;

    /**
     * Returns the switch of the point calculation.
     * 
     * @return the flag
     */
    protected static int getControlFlag() {
        return controlFlag;
    }

    /**
     * Returns the second switch of the point calculation.
     * 
     * @return the flag
     */
    public static int getSecondaryControlFlag() {
        return secondaryControlFlag;
    }

    /**
     * Registers a listener that is told when the points have changed.
     * 
     * @param listener the listener to add
     */
    public void addCurveDataListener(NeCurveDataListener listener) {
        // The list is transient, so after deserialization it is null until a listener is added
        // again.
        if (listeners == null) {
            listeners = new ArrayList<NeCurveDataListener>();
        }
        // A listener added twice is still told only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener added with addCurveDataListener.
     * 
     * @param listener the listener to remove
     */
    public void removeCurveDataListener(NeCurveDataListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells all listeners that the points have changed.
     */
    protected void sendDirty() {
        // Nothing to tell before the first listener is added, or after deserialization.
        if (listeners == null) {
            return;
        }
        // A copy, so a listener may remove itself while it is told.
        for (NeCurveDataListener listener : new ArrayList<NeCurveDataListener>(listeners)) {
            listener.curveIsDirty();
        }
    }

    @Override
    public int getNumberOfPoints() {
        // The arrays may be longer than this; only the first valueCount entries are points.
        return valueCount;
    }

    @Override
    public long getXValueAsLong(int index) {
        // Dates are whole milliseconds, so they fit a double exactly and the cast gives them back
        // unchanged.
        return (long) xValues[index];
    }

    @Override
    public double getXValueAsDouble(int index) {
        return xValues[index];
    }

    @Override
    public float getYValueAsFloat(int index) {
        // Above about seven significant digits a float rounds the value.
        return (float) yValues[index];
    }

    @Override
    public double getYValueAsDouble(int index) {
        return yValues[index];
    }
}
