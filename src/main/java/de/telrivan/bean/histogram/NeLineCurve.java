package de.telrivan.bean.histogram;

import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeICurveData;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A curve that joins its points by straight lines.
 */
public class NeLineCurve extends NeAbstractCurve implements NeIPersistence, NeIPersistenceProperties, NeISourceString {
    static final long serialVersionUID = -4237898864120030731L;

    /**
     * Creates a visible curve without data and with one black line style.
     */
    public NeLineCurve() {
        // The style defaults come from NeAbstractCurve.
        super();
    }

    /**
     * Creates a curve.
     * 
     * @param curveData the data of the curve
     * @param curveStyles the styles of the curve
     * @param visible whether the curve is shown
     * @param doubleXValues whether the x values are double rather than long values
     */
    public NeLineCurve(NeICurveData curveData, NeICurveStyle[] curveStyles, boolean visible, boolean doubleXValues) {
        super();
        setCurveData(curveData);
        setCurveStyles(curveStyles);
        setVisible(visible);
        setDoubleXValues(doubleXValues);
    }

    /**
     * Creates a copy of a curve. The copy shares the data and has copies of the styles.
     * 
     * @param source the curve to copy
     */
    public NeLineCurve(NeLineCurve source) {
        super();
        // The copy keeps the same data object, so changes to the data show on both curves.
        copy(source, this);
    }

    /**
     * Gives a curve the data, copies of the styles, the visibility and the kind of x values of
     * another curve.
     */
    static void copy(NeAbstractCurve source, NeAbstractCurve curve) {
        // The data is shared and not copied, while each style is replaced by a new NeCurveStyle.
        // Every style must be an NeCurveStyle for the cast.
        curve.setCurveData(source.getCurveData());
        NeICurveStyle[] styles = source.getCurveStyles();
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new NeCurveStyle((NeCurveStyle) styles[i]);
        }
        curve.setCurveStyles(styles);
        curve.setVisible(source.isVisible());
        curve.setDoubleXValues(source.isDoubleXValues());
    }

    /**
     * Returns the points of the curve whose x lies strictly between start and end.
     */
    @Override
    public NeICurveData getCurvePointsInInterval(long start, long end) {
        return pointsInInterval(getCurvePoints(), start, end);
    }

    /**
     * Returns the points of the data whose x lies strictly between start and end.
     */
    static NeICurveData pointsInInterval(NeICurveData data, long start, long end) {
        NeArrayCurveData points = new NeArrayCurveData();
        for (int i = 0; i < data.getNumberOfPoints(); i++) {
            // Both comparisons are strict, so points exactly at start or end are left out.
            if (data.getXValueAsDouble(i) > start && data.getXValueAsDouble(i) < end) {
                // The points are stored as long x and float y values.
                points.addValue(data.getXValueAsLong(i), data.getYValueAsFloat(i));
            }
        }
        return points;
    }

    /**
     * Builds the drawing elements of the curve: first the areas of all styles, then the line in
     * the colour of each style that has one. A hidden curve or one without points draws nothing.
     */
    @Override
    public NeDEList updateDrawingElements(NeXYGraph graph) {
        return drawLines(this, graph);
    }

    /**
     * Builds the drawing elements of a curve whose curve points are joined by straight lines:
     * first the areas of all styles, then the lines in the colour of each style that has one. A
     * hidden curve or one without points draws nothing.
     */
    static NeDEList drawLines(NeAbstractCurve curve, NeXYGraph graph) {
        // The graph and a new element list are set before the early return, so a hidden or empty
        // curve replaces its old elements with an empty list.
        curve.graph = graph;
        curve.drawElements = new NeDEList();
        NeICurveData data = curve.getCurvePoints();
        if (!curve.isVisible() || data.getNumberOfPoints() == 0) {
            return curve.drawElements;
        }
        NeICurveStyle[] styles = curve.getCurveStyles();
        for (int i = 0; i < styles.length; i++) {
            // the area to a reference curve needs points on both curves
            if (styles[i].getRefCurve() == null || styles[i].getRefCurve().getCurvePoints().getNumberOfPoints() > 0) {
                curve.drawAreaFill(styles[i]);
            }
        }
        // Areas come first in the list so that the lines are drawn on top of all of them.
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].getLineStyle() != null) {
                // n points give n - 1 segments, so a single point draws no line. Each style with a
                // line colour draws the whole line once.
                for (int j = 1; j < data.getNumberOfPoints(); j++) {
                    NeDELine line = new NeDELine();
                    line.setStartEnd(curve.xToPixel(data.getXValueAsLong(j - 1)), curve.valueToPixel(data.getYValueAsDouble(j - 1)),
                            curve.xToPixel(data.getXValueAsLong(j)), curve.valueToPixel(data.getYValueAsDouble(j)));
                    line.setColor(styles[i].getLineStyle());
                    curve.drawElements.addObject(line);
                }
            }
        }
        return curve.drawElements;
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    @Override
    public Element toDOMElement(String name, Document doc) {
        NePElement element = new NePElement("NeLineCurve", name, doc);
        element.setClass("NeLineCurve");
        writeElement(element);
        return element.getElement();
    }

    @Override
    public NeIPersistence fromDOMElement(Node node) {
        // Reads into this object and returns it; no new curve is created.
        readElement(new NePFiller(node));
        return this;
    }

    @Override
    public NePProperties getProperties() {
        NePProperties props = new NePProperties(this, "NeLineCurve");
        addProperties(props);
        return props;
    }

    /**
     * Returns the constructor call for source code generation; data and styles are set by the
     * generated code afterwards.
     */
    @Override
    public String getConstructorCall() {
        // Data and styles are left out here: null and an empty style array.
        return "new NeLineCurve(null, new NeICurveStyle[0], " + isVisible() + ", " + isDoubleXValues() + ")";
    }
}
