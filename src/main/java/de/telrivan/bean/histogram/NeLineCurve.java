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
        setCurveData(source.getCurveData());
        NeICurveStyle[] styles = source.getCurveStyles();
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new NeCurveStyle((NeCurveStyle) styles[i]);
        }
        setCurveStyles(styles);
        setVisible(source.isVisible());
        setDoubleXValues(source.isDoubleXValues());
    }

    /**
     * Returns the points of the curve whose x lies strictly between start and end.
     */
    @Override
    public NeICurveData getCurvePointsInInterval(long start, long end) {
        NeICurveData data = getCurvePoints();
        NeArrayCurveData points = new NeArrayCurveData();
        for (int i = 0; i < data.getNumberOfPoints(); i++) {
            if (data.getXValueAsDouble(i) > start && data.getXValueAsDouble(i) < end) {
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
        this.graph = graph;
        drawElements = new NeDEList();
        NeICurveData data = getCurvePoints();
        if (!isVisible() || data.getNumberOfPoints() == 0) {
            return drawElements;
        }
        NeICurveStyle[] styles = getCurveStyles();
        for (int i = 0; i < styles.length; i++) {
            // the area to a reference curve needs points on both curves
            if (styles[i].getRefCurve() == null || styles[i].getRefCurve().getCurvePoints().getNumberOfPoints() > 0) {
                drawAreaFill(styles[i]);
            }
        }
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].getLineStyle() != null) {
                for (int j = 1; j < data.getNumberOfPoints(); j++) {
                    NeDELine line = new NeDELine();
                    line.setStartEnd(xToPixel(data.getXValueAsLong(j - 1)), valueToPixel(data.getYValueAsDouble(j - 1)),
                            xToPixel(data.getXValueAsLong(j)), valueToPixel(data.getYValueAsDouble(j)));
                    line.setColor(styles[i].getLineStyle());
                    drawElements.addObject(line);
                }
            }
        }
        return drawElements;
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
        return "new NeLineCurve(null, new NeICurveStyle[0], " + isVisible() + ", " + isDoubleXValues() + ")";
    }
}
