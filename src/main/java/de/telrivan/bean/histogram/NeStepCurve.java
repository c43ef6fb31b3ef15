package de.telrivan.bean.histogram;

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
 * A curve that keeps the value of a point until it steps to the value of the next point. The
 * reference point tells where between two points the step lies: at 1 on the later point, at 0 on
 * the earlier one, at 0.5 in the middle.
 */
public class NeStepCurve extends NeAbstractCurve implements NeIPersistence, NeIPersistenceProperties, NeISourceString {
    static final long serialVersionUID = -4237898864120030731L;

    /** Where between two points the step lies, from 0 (earlier point) to 1 (later point) */
    private float referencePoint = 1.0F;

    /**
     * Creates a visible curve without data, with one black line style and the steps on the later
     * points.
     */
    public NeStepCurve() {
        // The reference point keeps its field default of 1, so steps lie on the later points.
        super();
    }

    /**
     * Creates a curve.
     * 
     * @param curveData the data of the curve
     * @param curveStyles the styles of the curve
     * @param referencePoint where between two points the step lies, from 0 to 1
     * @param visible whether the curve is shown
     * @param doubleXValues whether the x values are double rather than long values
     */
    public NeStepCurve(NeICurveData curveData, NeICurveStyle[] curveStyles, float referencePoint, boolean visible,
            boolean doubleXValues) {
        super();
        setCurveData(curveData);
        setCurveStyles(curveStyles);
        this.referencePoint = referencePoint;
        setVisible(visible);
        setDoubleXValues(doubleXValues);
    }

    /**
     * Creates a copy of a curve. The copy shares the data and has copies of the styles.
     * 
     * @param source the curve to copy
     */
    public NeStepCurve(NeStepCurve source) {
        super();
        NeLineCurve.copy(source, this);
        // The reference point is copied after NeLineCurve.copy, which only handles the fields that
        // all curves share.
        referencePoint = source.referencePoint;
    }

    /**
     * Returns where between two points the step lies.
     * 
     * @return the reference point, from 0 (earlier point) to 1 (later point)
     */
    public float getReferencePoint() {
        return referencePoint;
    }

    /**
     * Sets where between two points the step lies.
     * 
     * @param referencePoint from 0 (earlier point) to 1 (later point)
     */
    public void setReferencePoint(float referencePoint) {
        // Nothing is redrawn here; the new position shows on the next drawing.
        this.referencePoint = referencePoint;
    }

    /**
     * Returns the corners of the step line: the first point, then for every further point the
     * step at x = (1 - r) * x[i-1] + r * x[i] (r the reference point), once with the value before
     * and once with the value after it. Example: (0,1), (10,3) with r = 1 give (0,1), (10,1),
     * (10,3); with r = 0.5 they give (0,1), (5,1), (5,3).
     * 
     * @return the corners in order of x
     */
    public NeICurveData getAllPointsExtended() {
        // Uses getCurveData and not getCurvePoints, because getCurvePoints is overridden to call
        // this method and would recurse.
        NeICurveData data = getCurveData();
        NeArrayCurveData corners = new NeArrayCurveData();
        int n = data.getNumberOfPoints();
        // No points give no corners. n points give 2n - 1 corners: the first point plus two per
        // step.
        if (n > 0) {
            corners.addValue(data.getXValueAsLong(0), data.getYValueAsFloat(0));
        }
        for (int i = 1; i < n; i++) {
            // The cast truncates toward zero, for example points at x 0 and 5 with r = 0.5 give a
            // step at 2.5 and so at x 2.
            long x = (long) ((1.0 - referencePoint) * data.getXValueAsDouble(i - 1) + referencePoint * data.getXValueAsDouble(i));
            corners.addValue(x, data.getYValueAsFloat(i - 1));
            // Both corners share the same x, so the joining line is vertical at the step.
            corners.addValue(x, data.getYValueAsFloat(i));
        }
        return corners;
    }

    /**
     * Returns the corners of the step line, so that the area to the x axis and the intersections
     * with a line curve follow the steps.
     */
    @Override
    public NeICurveData getCurvePoints() {
        return getAllPointsExtended();
    }

    /**
     * Returns the corners of the step line whose x lies strictly between start and end.
     */
    @Override
    public NeICurveData getCurvePointsInInterval(long start, long end) {
        // The filter works on the corners, so steps that lie inside the interval are included even
        // where the data points are not.
        return NeLineCurve.pointsInInterval(getAllPointsExtended(), start, end);
    }

    /**
     * Builds the drawing elements of the curve: first the areas of all styles, then the step line
     * in the colour of each style that has one. A hidden curve or one without points draws
     * nothing.
     */
    @Override
    public NeDEList updateDrawingElements(NeXYGraph graph) {
        return NeLineCurve.drawLines(this, graph);
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    @Override
    public Element toDOMElement(String name, Document doc) {
        NePElement element = new NePElement("NeStepCurve", name, doc);
        element.setClass("NeStepCurve");
        writeElement(element);
        element.addProperty("ReferencePoint", getReferencePoint());
        return element.getElement();
    }

    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        readElement(filler);
        // ReferencePoint must be present as a Float, and it is read after the common properties.
        setReferencePoint(((Float) filler.getProperty("ReferencePoint")).floatValue());
        return this;
    }

    @Override
    public NePProperties getProperties() {
        NePProperties props = new NePProperties(this, "NeStepCurve");
        addProperties(props);
        props.addDefaultProperty("ReferencePoint");
        return props;
    }

    /**
     * Returns the constructor call for source code generation; data and styles are set by the
     * generated code afterwards.
     */
    @Override
    public String getConstructorCall() {
        // The F suffix makes the printed value a float literal, so the generated call matches the
        // float parameter.
        return "new NeStepCurve(null, new NeICurveStyle[0], " + getReferencePoint() + "F, " + isVisible() + ", "
                + isDoubleXValues() + ")";
    }
}
