package de.telrivan.bean.histogram;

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
 * Curve data that is the sum of two other curve data. Its x values are the x values of both, and
 * at each of them the y value is the sum of the values the two curve data have there; a curve
 * data keeps the value of its last point up to its next one and has the value 0 before its first
 * point. The sum follows every change of the two.
 */
public class NeAddedCurveData extends NeAbstractCurveData
        implements NeCurveDataListener, NeIPersistence, NeIPersistenceProperties, NeISourceString {
    static final long serialVersionUID = -4237898864120030731L;

    /** The first summand */
    private NeAbstractCurveData curveData1;

    /** The second summand */
    private NeAbstractCurveData curveData2;

    /**
     * Creates curve data without summands and points.
     */
    public NeAddedCurveData() {
        super();
    }

    /**
     * Creates the sum of two curve data.
     * 
     * @param curveData1 the first summand
     * @param curveData2 the second summand
     */
    public NeAddedCurveData(NeAbstractCurveData curveData1, NeAbstractCurveData curveData2) {
        super();
        // Each setter builds the points again, so this first builds the sum of curveData1 alone,
        // then of both.
        setCurveData1(curveData1);
        setCurveData2(curveData2);
    }

    /**
     * Sets the first summand.
     * 
     * @param curveData the curve data, or null for none
     */
    public void setCurveData1(NeAbstractCurveData curveData) {
        // The old summand no longer makes this sum build itself again.
        if (curveData1 != null) {
            curveData1.removeCurveDataListener(this);
        }
        curveData1 = curveData;
        if (curveData1 != null) {
            curveData1.addCurveDataListener(this);
        }
        // The sum is built at once, and its own listeners are told.
        addPoints();
    }

    /**
     * Returns the first summand.
     * 
     * @return the curve data
     */
    public NeAbstractCurveData getCurveData1() {
        return curveData1;
    }

    /**
     * Sets the second summand.
     * 
     * @param curveData the curve data, or null for none
     */
    public void setCurveData2(NeAbstractCurveData curveData) {
        if (curveData2 != null) {
            curveData2.removeCurveDataListener(this);
        }
        curveData2 = curveData;
        if (curveData2 != null) {
            curveData2.addCurveDataListener(this);
        }
        addPoints();
    }

    /**
     * Returns the second summand.
     * 
     * @return the curve data
     */
    public NeAbstractCurveData getCurveData2() {
        return curveData2;
    }

    /**
     * A summand has changed, so the sum is built again.
     */
    @Override
    public void curveIsDirty() {
        addPoints();
    }

    /**
     * Builds the points of the sum. Both summands are walked in order of x; at an x of one of
     * them the other keeps its last value. Example: (0,1), (10,0) and (5,2), (15,0) give (0,1),
     * (5,3), (10,2), (15,0).
     */
    private void addPoints() {
        int n1 = (curveData1 == null) ? 0 : curveData1.getNumberOfPoints();
        int n2 = (curveData2 == null) ? 0 : curveData2.getNumberOfPoints();
        // n1 + n2 is the most points there can be. A shared x gives one point, so only k entries
        // are valid.
        double[] x = new double[n1 + n2];
        double[] y = new double[n1 + n2];
        int i = 0;
        int j = 0;
        int k = 0;
        // A summand counts as 0 before its first point.
        double y1 = 0;
        double y2 = 0;
        while (i < n1 || j < n2) {
            // The summands must be in order of x. The i < n1 test guards the read of curveData1.
            // With no second summand, n2 is 0 and curveData2 is never read.
            if (j >= n2 || (i < n1 && curveData1.getXValueAsDouble(i) < curveData2.getXValueAsDouble(j))) {
                x[k] = curveData1.getXValueAsDouble(i);
                y1 = curveData1.getYValueAsDouble(i++);
            } else if (i >= n1 || curveData2.getXValueAsDouble(j) < curveData1.getXValueAsDouble(i)) {
                x[k] = curveData2.getXValueAsDouble(j);
                y2 = curveData2.getYValueAsDouble(j++);
            } else {
                // both have a point at this x
                x[k] = curveData1.getXValueAsDouble(i);
                y1 = curveData1.getYValueAsDouble(i++);
                // Both indices move on, so (0,1) and (0,2) give the single point (0,3).
                y2 = curveData2.getYValueAsDouble(j++);
            }
            // The summand without a point at this x adds its last value.
            y[k++] = y1 + y2;
        }
        // The arrays are replaced whole, never changed in place.
        xValues = x;
        yValues = y;
        valueCount = k;
        sendDirty();
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    /**
     * Writes the two summands into a DOM element.
     */
    @Override
    public Element toDOMElement(String name, Document doc) {
        NePElement element = new NePElement("NeAddedCurveData", name, doc);
        element.setClass("NeAddedCurveData");
        element.addProperty("CurveData1", getCurveData1());
        element.addProperty("CurveData2", getCurveData2());
        return element.getElement();
    }

    /**
     * Reads the two summands from a DOM element written by toDOMElement.
     */
    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        // Each setter stops listening to the old summand and builds the sum again.
        setCurveData1((NeAbstractCurveData) filler.getProperty("CurveData1"));
        setCurveData2((NeAbstractCurveData) filler.getProperty("CurveData2"));
        return this;
    }

    /**
     * Returns the properties of this class: the two summands.
     */
    @Override
    public NePProperties getProperties() {
        NePProperties props = new NePProperties(this, "NeAddedCurveData");
        props.addDefaultProperty("CurveData1");
        props.addDefaultProperty("CurveData2");
        return props;
    }

    /**
     * Returns the constructor call for source code generation; a summand that cannot give its
     * own constructor call is written as null.
     */
    @Override
    public String getConstructorCall() {
        String s1 = "null";
        // A summand that is null, or cannot give its constructor call, is written as null.
        if (curveData1 instanceof NeISourceString) {
            s1 = ((NeISourceString) curveData1).getConstructorCall();
        }
        String s2 = "null";
        if (curveData2 instanceof NeISourceString) {
            s2 = ((NeISourceString) curveData2).getConstructorCall();
        }
        return "new NeAddedCurveData(" + s1 + ", " + s2 + ")";
    }
}
