package de.telrivan.bean.histogram;

import de.telrivan.bean.numericaxis.NeNumericAxis;
import de.telrivan.bean.screenmanager.NeIDividerListener;
import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveData;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeILineAttributes;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeIVertLineGrids;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * The graph of the histogram: curves over the time axis (x) against a numeric axis (y), between
 * the start and end value of the y range, with vertical line grids (e.g. the calendar grid),
 * horizontal lines at fixed value intervals and a date line. The y coordinates grow downwards
 * from the end value at the top. The graph draws again when the data of a curve changes.
 */
public class NeXYGraph extends NeTimeBasedComponent implements NeCurveDataListener {
    static final long serialVersionUID = -4237898864120030731L;

    /** The application data the curve data is calculated from */
    private NeIAppData appData;

    /** The calendar whose profiles the curve data and styles use */
    private NeICalendar calendar;

    /** The curves, drawn in this order */
    private ArrayList<NeICurve> curves = new ArrayList<NeICurve>();

    /** The axis that converts values to y coordinates */
    private NeNumericAxis numericAxis;

    /** The lowest value shown (at the bottom) */
    private double startYValue = 0.0;

    /** The highest value shown (at the top) */
    private double endYValue = 10.0;

    /** The vertical line grids */
    private NeVertLineGrids vertLineGrids = new NeVertLineGrids(this);

    /** Whether the date line is shown */
    private boolean dateLine = false;
    private long dateLineDate = 0;
    private Color dateLineColor = Color.red;
    private int dateLineType = NeILineAttributes.NE_LINE_TYPE_0;
    private int dateLineThickness = 1;

    /** Whether the horizontal lines are shown */
    private boolean horLineGrid = false;

    /** Colours, types and value intervals of the horizontal lines, one entry per kind of line */
    private Color[] horLineColors = new Color[0];
    private int[] horLineTypes = new int[0];
    private double[] horLineIntervals = new double[0];

    /** Whether the resolution of the numeric scale follows the height of the graph */
    public boolean myAdjustNumScaleResolution = false;

    /** Told when the height available to the graph changes while myAdjustNumScaleResolution is set */
    public NeIDividerListener myDividerListener = null;

    /** Redraws the graph when the resolution of the numeric axis changes */
    private transient PropertyChangeListener axisListener = evt -> {
        // Recalculates before repainting so that the new resolution applies to the drawing.
        recalculate();
        repaintAll();
    };

    /** Tells the divider listener that the parent (the viewport) has been resized */
    private transient ComponentListener parentListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            // Only passed on while the scale resolution follows the height and a listener is set.
            if (myAdjustNumScaleResolution && myDividerListener != null) {
                myDividerListener.dividerChanged();
            }
        }
    };

    /**
     * Creates a graph whose drawing area lies in an inner scroll pane.
     */
    public NeXYGraph() {
        this(false);
    }

    /**
     * Creates a graph with its own numeric axis.
     * 
     * @param compressionFlag true: no inner scroll pane, the enclosing container scrolls
     */
    public NeXYGraph(boolean compressionFlag) {
        super(compressionFlag);
        // The field initializers, including axisListener, have already run, so setNumericAxis can
        // register the listener. No previous axis exists here.
        setNumericAxis(new NeNumericAxis());
    }

    // ------------------- data --------------------------------------------------------------------------------

    /** Returns the application data the curve data is calculated from. */
    public NeIAppData getAppData() {
        return appData;
    }

    /**
     * Sets the application data; curve data calculated from the application data that has none
     * yet gets it.
     * 
     * @param appData the application data
     */
    public void setAppData(NeIAppData appData) {
        this.appData = appData;
        // Only curve data without application data of its own receives it; data that already has
        // some keeps it.
        for (NeICurve curve : curves) {
            connectCurveData(curve.getCurveData());
        }
    }

    /** Returns the calendar whose profiles the curve data and styles use. */
    public NeICalendar getCalendar() {
        return calendar;
    }

    /**
     * Sets the calendar; curve data that has none yet gets it.
     * 
     * @param calendar the calendar
     */
    public void setCalendar(NeICalendar calendar) {
        this.calendar = calendar;
        for (NeICurve curve : curves) {
            connectCurveData(curve.getCurveData());
        }
    }

    /**
     * Gives curve data calculated from the application data the application data and calendar
     * of this graph if it has none (e.g. after it was read from XML); the summands of added curve
     * data are handled the same way.
     */
    private void connectCurveData(NeICurveData data) {
        if (data instanceof NeCurveData) {
            NeCurveData curveData = (NeCurveData) data;
            // Existing application data and calendar are never overwritten; only the missing ones
            // are filled.
            if (curveData.getAppData() == null && appData != null) {
                curveData.setAppData(appData);
            }
            if (curveData.getCalendar() == null && calendar != null) {
                curveData.setCalendar(calendar);
            }
        } else if (data instanceof NeAddedCurveData) {
            // Recurses into both summands, so nested added data is reached at any depth.
            connectCurveData(((NeAddedCurveData) data).getCurveData1());
            connectCurveData(((NeAddedCurveData) data).getCurveData2());
        }
    }

    // ------------------- curves ------------------------------------------------------------------------------

    /** Returns the curves in the order they are drawn. */
    public NeICurve[] getCurves() {
        return curves.toArray(new NeICurve[curves.size()]);
    }

    /**
     * Replaces all curves; the data of a replaced curve that no new curve shows (also as a summand)
     * no longer follows the application data.
     * 
     * @param newCurves the curves
     */
    public void setCurves(NeICurve[] newCurves) {
        // The kept list is built before old curves are unhooked, so data that a new curve shares
        // with an old one keeps following the application data.
        ArrayList<NeICurveData> kept = new ArrayList<NeICurveData>();
        for (NeICurve curve : newCurves) {
            addWithSummands(curve.getCurveData(), kept);
        }
        for (NeICurve curve : curves) {
            // Every old curve stops being listened to; the new curves are listened to again in
            // takeCurve below.
            unlisten(curve);
            // Membership uses contains, so data of an old curve counts as kept when it equals the
            // data of a new curve or any summand.
            if (curve.getCurveData() instanceof NeCurveData && !kept.contains(curve.getCurveData())) {
                NeCurveData curveData = (NeCurveData) curve.getCurveData();
                if (curveData.getAppData() != null) {
                    // The data is detached from both the application data events and the
                    // transaction listener.
                    curveData.getAppData().removeAppDataEventListener(curveData, curveData.getEntitySetName());
                    curveData.getAppData().getTransactionHandlerInterface().removeTransactionListener(curveData);
                }
            }
        }
        curves = new ArrayList<NeICurve>(newCurves.length);
        for (int i = 0; i < newCurves.length; i++) {
            curves.add(newCurves[i]);
            takeCurve(newCurves[i]);
        }
        repaintAll();
    }

    /** Adds the curve data and, of added curve data, its summands to the list. */
    private static void addWithSummands(NeICurveData data, ArrayList<NeICurveData> list) {
        list.add(data);
        if (data instanceof NeAddedCurveData) {
            addWithSummands(((NeAddedCurveData) data).getCurveData1(), list);
            addWithSummands(((NeAddedCurveData) data).getCurveData2(), list);
        }
    }

    /** Returns the curve at an index. */
    public NeICurve getCurves(int index) {
        return curves.get(index);
    }

    /**
     * Sets the curve at an index inside the list, or inserts it at that index otherwise.
     * 
     * @param index the index
     * @param curve the curve
     */
    public void setCurves(int index, NeICurve curve) {
        if (curves.size() > index) {
            // The replaced curve is no longer listened to. An index above the size makes the
            // insert throw.
            unlisten(curves.set(index, curve));
        } else {
            curves.add(index, curve);
        }
        takeCurve(curve);
        repaintAll();
    }

    /**
     * Replaces the curve at an index; styles of other curves that fill to the old curve fill to
     * the new one.
     * 
     * @param index the index
     * @param curve the new curve
     */
    public void replaceCurve(int index, NeICurve curve) {
        // The old curve is fetched before setCurves so that references to it can be found
        // afterwards.
        NeICurve old = curves.get(index);
        setCurves(index, curve);
        for (NeICurve c : curves) {
            NeICurveStyle[] styles = c.getCurveStyles();
            for (int i = 0; i < styles.length; i++) {
                // Matching is by identity, and the new curve's own styles are searched too.
                if (styles[i].getRefCurve() == old) {
                    styles[i].setRefCurve(curve);
                }
            }
        }
    }

    /** Adds a curve, drawn after the others. */
    public void addCurve(NeICurve curve) {
        curves.add(curve);
        takeCurve(curve);
        repaintAll();
    }

    /** Removes a curve. */
    public void removeCurve(NeICurve curve) {
        // Only a curve that was in the list is unhooked; the repaint happens either way.
        if (curves.remove(curve)) {
            unlisten(curve);
        }
        repaintAll();
    }

    /** Connects the data of a new curve and listens to its changes. */
    private void takeCurve(NeICurve curve) {
        connectCurveData(curve.getCurveData());
        // Only NeAbstractCurveData reports changes; other data is drawn but does not trigger a
        // repaint.
        if (curve.getCurveData() instanceof NeAbstractCurveData) {
            ((NeAbstractCurveData) curve.getCurveData()).addCurveDataListener(this);
        }
    }

    /** Stops listening to the data of a curve. */
    private void unlisten(NeICurve curve) {
        if (curve.getCurveData() instanceof NeAbstractCurveData) {
            ((NeAbstractCurveData) curve.getCurveData()).removeCurveDataListener(this);
        }
    }

    /**
     * The data of a curve has changed: the graph is drawn again.
     */
    @Override
    public void curveIsDirty() {
        // Marks the graph dirty before the repaint so that the content is rebuilt, not just
        // redrawn.
        setDirty(true);
        repaintAll();
    }

    /**
     * Finds the reference curves and profiles of the curve styles that were read by name.
     */
    public void resolveReferences() {
        for (NeICurve curve : curves) {
            if (curve instanceof NeAbstractCurve) {
                ((NeAbstractCurve) curve).resolveReferences(this);
            }
        }
    }

    // ------------------- y axis ------------------------------------------------------------------------------

    /** Returns the axis that converts values to y coordinates. */
    public NeNumericAxis getNumericAxis() {
        return numericAxis;
    }

    /**
     * Sets the numeric axis (shared with the numeric scale); the graph follows changes of its
     * resolution.
     * 
     * @param axis the axis
     */
    public void setNumericAxis(NeNumericAxis axis) {
        if (numericAxis != null) {
            // Detaches from the old axis so it no longer triggers repaints of this graph. The new
            // axis must not be null.
            numericAxis.removePropertyChangeListener(axisListener);
        }
        numericAxis = axis;
        numericAxis.addPropertyChangeListener(axisListener);
        recalculate();
        repaintAll();
    }

    /** Returns the lowest value shown, at the bottom. */
    public double getStartYValue() {
        return startYValue;
    }

    /** Sets the lowest value shown, at the bottom. */
    public void setStartYValue(double value) {
        startYValue = value;
        recalculate();
        repaintAll();
    }

    /** Returns the highest value shown, at the top. */
    public double getEndYValue() {
        return endYValue;
    }

    /** Sets the highest value shown, at the top. */
    public void setEndYValue(double value) {
        endYValue = value;
        recalculate();
        repaintAll();
    }

    /**
     * Converts a value to a y coordinate: its distance below the end value.
     * 
     * @param value the value
     * @return the y coordinate in WD
     */
    public int numValueToWD(double value) {
        // The value is measured below the end value and rounded to the nearest WD unit.
        return (int) Math.round(numericAxis.ValueToWD(value, endYValue));
    }

    // ------------------- grids and date line -----------------------------------------------------------------

    /** Returns the vertical line grids, drawn behind the curves. */
    public NeIVertLineGrids getVertLineGrids() {
        return vertLineGrids;
    }

    /** Switches the horizontal lines on or off. */
    public void setHorLineGrid(boolean horLineGrid) {
        this.horLineGrid = horLineGrid;
    }

    /** Sets the colours of the kinds of horizontal lines. */
    public void setHorLineColors(Color[] colors) {
        horLineColors = colors;
    }

    /** Sets the line types of the kinds of horizontal lines. */
    public void setHorLineTypes(int[] types) {
        horLineTypes = types;
    }

    /**
     * Sets the value intervals of the kinds of horizontal lines; each kind is drawn at the
     * multiples of its interval.
     */
    public void setHorLineIntervals(double[] intervals) {
        horLineIntervals = intervals;
    }

    /** Returns the date of the date line. */
    public long getDateLineDate() {
        return dateLineDate;
    }

    /** Sets the date of the date line. */
    public void setDateLineDate(long date) {
        dateLineDate = date;
        repaintAll();
    }

    /** Shows or hides the date line. */
    public void setDateLine(boolean dateLine) {
        this.dateLine = dateLine;
        repaintAll();
    }

    /** Returns the colour of the date line. */
    public Color getDateLineColor() {
        return dateLineColor;
    }

    /** Sets the colour of the date line. */
    public void setDateLineColor(Color color) {
        dateLineColor = color;
        repaintAll();
    }

    /** Returns the line type of the date line. */
    public int getDateLineType() {
        return dateLineType;
    }

    /** Sets the line type of the date line. */
    public void setDateLineType(int type) {
        dateLineType = type;
        repaintAll();
    }

    /** Returns the thickness of the date line. */
    public int getDateLineThickness() {
        return dateLineThickness;
    }

    /** Sets the thickness of the date line. */
    public void setDateLineThickness(int thickness) {
        dateLineThickness = thickness;
        repaintAll();
    }

    // ------------------- component ---------------------------------------------------------------------------

    /**
     * Shows the tool tip on the drawing area, which covers the graph.
     */
    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        getDrawingArea().setToolTipText(text);
    }

    /**
     * Returns the size of the visible content in WD.
     * 
     * @return the size
     */
    public Dimension getSizeWD() {
        return new Dimension(getWidthWD(), getHeightWD());
    }

    /**
     * Also builds the lines of the vertical grids again, as their dates may lie elsewhere now.
     */
    @Override
    public void repaintAll() {
        // The grid lines are invalidated before the repaint so that they are rebuilt for the
        // current dates.
        vertLineGrids.invalidate(true);
        super.repaintAll();
    }

    /**
     * Listens to size changes of the new parent, which tell the divider listener that the height
     * available to the graph changed.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Must be paired with removeNotify, so the listener is not left on a former parent.
        getParent().addComponentListener(parentListener);
    }

    @Override
    public void removeNotify() {
        // The listener is removed while the parent is still set.
        getParent().removeComponentListener(parentListener);
        super.removeNotify();
    }

    /** Returns the component type of the histogram. */
    @Override
    public int getComponentType() {
        return NE_COMPONENT_HISTOGRAMM;
    }

    /**
     * Height of the graph in WD, from the start to the end value.
     */
    @Override
    public int getExtentWD() {
        // Rounds up so that the start value at the bottom still lies inside the extent.
        return (int) Math.ceil(numericAxis.ValueToWD(startYValue, endYValue));
    }

    /**
     * Length of the graph in WD, from start to end date.
     */
    @Override
    public int getLengthWD() {
        NeITimeAxis axis = getTimeAxis();
        // Without a time axis the length is 0.
        return axis == null ? 0 : (int) axis.DateToWD(getStartDate(), getEndDate());
    }

    /**
     * The drawing elements in one list: vertical grids, horizontal lines, the curves in their
     * order and the date line on top.
     */
    @Override
    public Iterator getDrawingElements() {
        NeDEList list = new NeDEList();
        if (getTimeAxis() == null) {
            // Without a time axis only an empty list is returned, and no grids or curves are
            // built.
            return Collections.singletonList(list).iterator();
        }
        vertLineGrids.draw(list);
        int length = getLengthWD();
        if (horLineGrid) {
            for (int k = 0; k < horLineIntervals.length; k++) {
                double interval = horLineIntervals[k];
                // A zero or negative interval is skipped, because the loop below would never end.
                if (interval <= 0) {
                    continue;
                }
                // Starts at the first multiple of the interval at or above the start value. For
                // example, start 0.5 and interval 2 begin at 2, then 4 and so on up to the end
                // value. Colours and types need at least as many entries as intervals.
                for (double v = Math.ceil(startYValue / interval) * interval; v <= endYValue; v += interval) {
                    NeDELine line = new NeDELine();
                    line.setStartEnd(0, numValueToWD(v), length, numValueToWD(v));
                    line.setColor(horLineColors[k]);
                    line.setStyle(horLineTypes[k]);
                    list.addObject(line);
                }
            }
        }
        for (NeICurve curve : curves) {
            // Curves are added in list order, so later curves lie over earlier ones.
            list.addObject(curve.updateDrawingElements(this));
        }
        // The date line is drawn only when its date lies within the shown range, ends included. It
        // is added last so that it lies on top.
        if (dateLine && dateLineDate >= getStartDate() && dateLineDate <= getEndDate()) {
            NeDELine line = new NeDELine();
            int x = dateToWd(dateLineDate);
            line.setStartEnd(x, 0, x, getExtentWD());
            line.setColor(dateLineColor);
            line.setStyle(dateLineType);
            line.setWidth(dateLineThickness);
            list.addObject(line);
        }
        return Collections.singletonList(list).iterator();
    }
}
