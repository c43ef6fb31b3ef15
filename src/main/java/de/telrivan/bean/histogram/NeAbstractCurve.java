package de.telrivan.bean.histogram;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveData;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePTools;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This is the abstract base class encapsulating basic functionality for all curve types being available in the histogram. Access functions and basic drawing routines are
 * implemented here.
 * 
 */
public abstract class NeAbstractCurve implements NeICurve, Serializable {
    static final long serialVersionUID = -4237898864120030731L;

    /** The array list of curve styles */
    ArrayList<NeICurveStyle> curveStyles = new ArrayList<NeICurveStyle>(5);

    /** The intersection array list */
    transient ArrayList intersections = new ArrayList<NeCurveIntersection>(50);

    /** The data for this curve */
    NeICurveData curveData;

    /** The decision flag if this curve is visible in the diagram or not */
    boolean visible;

    /** The decision flag to decide whether the x values of this curve are double or long values */
    boolean doubleXValues;

    /** A transient reference to the graph this curve is linked to */
    transient NeXYGraph graph;

    /** The container for the curve drawing elements */
    protected transient NeDEList drawElements;

    /** A second container for drawing elements */
    protected transient NeDEList secondaryDrawElements;

    /** An id of this curve */
    public int myID = 0;

    /**
     * Constructor for initiating all elements that do not need any data.
     */
    NeAbstractCurve() {
        visible = true;
        doubleXValues = false;
        // Every curve starts with one black line style at index 0, so getCurveStyles(0) works
        // before any style has been set.
        NeCurveStyle curveStyle = new NeCurveStyle();
        curveStyle.setLineStyle(Color.black);
        curveStyles.add(0, curveStyle);
    }

    // ---------------- internal convenience functions ----------------------------------------

    /**
     * Internal function that converts an x value to a pixel coordinate in the drawing pane.
     * 
     * @param x the x value to be converted
     * @return the converted pixel coordinate
     */
    int xToPixel(long x) {
        // x is turned into a pixel through the time axis, relative to the start date of the graph.
        // This needs graph to be set before any drawing.
        return (int) graph.getTimeAxis().DateToWD(graph.getStartDate(), x);
    }

    /**
     * Internal function that converts an y value to a pixel coordinate in the drawing pane.
     * 
     * @param value the y value to be converted
     * @return the converted pixel coordinate
     */
    int valueToPixel(double value) {
        return graph.numValueToWD(value);
    }

    /**
     * Internal function that draws an area fill based on a specified curve style
     * 
     * @param curveAreaFill the curve style containing the information where to fill the area
     */
    void drawAreaFill(NeICurveStyle curveAreaFill) {
        Color aStyle = curveAreaFill.getAreaStyle();
        // A style without an area colour draws no fill.
        if (aStyle == null) {
            return;
        }
        int condition = curveAreaFill.getCondition();
        NeICurve refCurve = curveAreaFill.getRefCurve();

        // reference curve is the X-axis
        if (refCurve == null) {
            // With no reference curve, the fill reaches down to y = 0. The polygon starts at the
            // last x and the first x on the zero line and then follows the curve.
            NeICurveData data = getCurvePoints();
            int n = data.getNumberOfPoints();
            if (n > 0) {
                NeDEPolygon poly = new NeDEPolygon();
                int[] polyX = new int[n + 2];
                int[] polyY = new int[n + 2];
                polyX[0] = xToPixel(data.getXValueAsLong(n - 1));
                polyX[1] = xToPixel(data.getXValueAsLong(0));
                polyY[0] = valueToPixel(0);
                polyY[1] = valueToPixel(0);
                for (int i = 0; i < n; i++) {
                    polyX[i + 2] = xToPixel(data.getXValueAsLong(i));
                    polyY[i + 2] = valueToPixel(data.getYValueAsFloat(i));
                }
                poly.setPoints(polyX, polyY, n + 2);
                poly.setBorderWidth(0);
                poly.setAreaStyle(curveAreaFill.getAreaStyle());
                drawElements.addObject(poly);
            }
            return;
        }
        // traverse the full curve and draw the polygons accordingly
        else if (this instanceof NeStepCurve && refCurve instanceof NeStepCurve) {
            NeArrayCurveData myCurve;
            NeICurveData theCurve = curveData;
            double r;
            // we have to check whether we have to process same x value double points
            if (((NeStepCurve) this).getReferencePoint() < 1) {
                r = ((NeStepCurve) this).getReferencePoint();
                myCurve = new NeArrayCurveData();
                // Reads index 0 without any check, so this branch needs this curve to hold at
                // least one point.
                myCurve.addValue(this.curveData.getXValueAsLong(0), this.curveData.getYValueAsFloat(0));
                for (int i = 1; i < theCurve.getNumberOfPoints(); i++) {
                    myCurve.addValue((long) ((1.0 - r) * this.curveData.getXValueAsDouble(i - 1) + r * this.curveData.getXValueAsDouble(i)), this.curveData.getYValueAsFloat(i));
                }
                theCurve = myCurve;
            }
            // traverse reference curve
            NeICurveData theCurve2 = refCurve.getCurveData();
            // we have to check whether we have to process same x value double points
            if (((NeStepCurve) refCurve).getReferencePoint() < 1) {
                r = ((NeStepCurve) refCurve).getReferencePoint();
                myCurve = new NeArrayCurveData();
                // Reads index 0 of the reference data without any check, so the reference curve
                // also needs at least one point.
                myCurve.addValue(theCurve2.getXValueAsLong(0), theCurve2.getYValueAsFloat(0));
                for (int i = 1; i < theCurve2.getNumberOfPoints(); i++) {
                    myCurve.addValue((long) ((1.0 - r) * theCurve2.getXValueAsDouble(i - 1) + r * theCurve2.getXValueAsDouble(i)), theCurve2.getYValueAsFloat(i));
                }
                theCurve2 = myCurve;
            }

            // merge the X-Values of the two curves and compute the Y-Values of the reference curve
            int curve1Ptr = 0;
            int curve2Ptr = 0;
            int k = 0;
            double yCurve1 = 0;
            double yCurve2 = 0;
            int nValues1 = theCurve.getNumberOfPoints();
            int nValues2 = theCurve2.getNumberOfPoints();
            // The arrays are sized for every point of both curves plus spare room, since the merge
            // writes at most nValues1 + nValues2 entries.
            double[] X = new double[nValues1 + nValues2 + 10];
            double[] Y1 = new double[nValues1 + nValues2 + 10];
            double[] Y2 = new double[nValues1 + nValues2 + 10];
            // Merge walk over both curves ordered by x: at each step the point with the smaller x
            // is taken, and the other curve keeps its last y, which is what a step curve holds
            // until its next point. Y2 holds this curve's y and Y1 the reference curve's y at each
            // merged x. Example: x values 0,10 on this curve and 5 on the other give X = 0,5,10.
            while ((curve1Ptr < nValues1) && (curve2Ptr < nValues2)) {
                // process points from this curve
                if (theCurve.getXValueAsLong(curve1Ptr) < theCurve2.getXValueAsLong(curve2Ptr))	{
                    X[k] = theCurve.getXValueAsDouble(curve1Ptr);
                    yCurve1 = theCurve.getYValueAsDouble(curve1Ptr);
                    Y1[k] = yCurve2;
                    Y2[k] = yCurve1;
                    k++;
                    curve1Ptr++;
                } 
                // we have same x values - that is ok - at least for the first trial
                else if (theCurve.getXValueAsLong(curve1Ptr) == theCurve2.getXValueAsLong(curve2Ptr)) {
                    X[k] = theCurve.getXValueAsDouble(curve1Ptr);
                    yCurve1 = theCurve.getYValueAsDouble(curve1Ptr);
                    yCurve2 = theCurve2.getYValueAsDouble(curve2Ptr);
                    Y1[k] = yCurve2;
                    Y2[k] = yCurve1;
                    k++;
                    curve1Ptr++;
                    curve2Ptr++;
                }
                // process points in reference curve
                else {
                    X[k] = theCurve2.getXValueAsDouble(curve2Ptr);
                    yCurve2 = theCurve2.getYValueAsDouble(curve2Ptr);
                    Y1[k] = yCurve2;
                    Y2[k] = yCurve1;
                    k++;
                    curve2Ptr++;
                }
            }
            // process remaining points in reference curve
            if (curve2Ptr < nValues2) {
                for (int i = curve2Ptr; i < nValues2; i++) {
                    X[k] = theCurve2.getXValueAsDouble(i);
                    yCurve2 = theCurve2.getYValueAsDouble(i);
                    Y1[k] = yCurve2;
                    Y2[k] = yCurve1;
                    k++;
                }
            }

            else if (curve1Ptr < nValues1) {
                for (int i = curve1Ptr; i < nValues1; i++) {
                    X[k] = theCurve.getXValueAsDouble(i);
                    yCurve1 = theCurve.getYValueAsDouble(i);
                    Y1[k] = yCurve2;
                    Y2[k] = yCurve1;
                    k++;
                }
            }
            // here we have X, Y1, Y2 - Arrays that we can traverse to decide what is to be filled
            nValues1 = k;
            int sign = 0;
            int i = 0;
            double[] polyX = new double[nValues1 + nValues2 + 10];
            double[] polyY = new double[nValues1 + nValues2 + 10];
            // decide about the start sign
            if (Math.abs(Y2[0] - Y1[0]) < 1e-6) {
                sign = 0;
                i = 0;
            } else if (Y2[0] > Y1[0]) {
                sign = 1;
            } else if (Y2[0] < Y1[0]) {
                sign = -1;
            }
            // check for circumstances to fill
            for (k = 1; k < nValues1; k++) {
                // the curves cross
                if (Math.abs(Y2[k] - Y1[k]) < 1e-6) {
                    if (sign != 0) {
                        // the sign was positive before -> fill if in colored above mode
                        if ((sign == 1) && (condition == 2)) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        }
                        // the sign was negative before -> fill if in colored below mode
                        else if ((sign == -1) && (condition == 0)) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        }
                        // fill in between mode regardless of the sign
                        else if (condition == 1) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        }
                    }
                    // Touching ends the current run, and the next run starts at this index.
                    sign = 0;
                    i = k;
                }
                // sign switched from negative to positive
                else if (Y2[k] > Y1[k]) {
                    // fill the negative region!
                    if (sign == -1) {
                        if ((sign == -1) && (condition == 0)) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        } else if (condition == 1) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        }
                        // The new run starts where the side changed, so the adjacent fills share
                        // the column at k.
                        i = k;
                    }
                    // now collect the positive area
                    sign = 1;
                } 
                // sign switched from positive to negative
                else if (Y2[k] < Y1[k]) {
                    // fill the positive region!
                    if (sign == 1) {
                        if ((sign == 1) && (condition == 2)) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        } else if (condition == 1) {
                            fillSegment(curveAreaFill, k, i, X, Y2, Y1);
                        }
                        i = k;
                    }					
                    // now collect the negative area
                    sign = -1;
                }
            }
            // The loop leaves k equal to nValues1, so k - 1 is the last merged index. This call
            // closes the run that is still open.
            if ((sign == 1) && (condition == 2)) {
                fillSegment(curveAreaFill, k - 1, i, X, Y2, Y1);
            } else if ((sign == -1) && (condition == 0)) {
                fillSegment(curveAreaFill, k - 1, i, X, Y2, Y1);
            } else if (condition == 1) {
                fillSegment(curveAreaFill, k - 1, i, X, Y2, Y1);
            }
        } 
        else if (refCurve instanceof NeLineCurve || refCurve instanceof NeStepCurve) {
            // get the values of the two curves in question!
            NeICurveData refData;
            if (refCurve instanceof NeLineCurve) {
                refData = refCurve.getCurvePoints();
            } else {
                refData = ((NeStepCurve) refCurve).getAllPointsExtended();
            }

            // decide on the intersection points
            computeIntersections(refData);

            // to become the drawing elements
            NeDEPolygon poly;
            // Each pair of consecutive intersections bounds one region. Whether it is filled
            // depends on fromAbove of the later intersection and on the condition.
            for (int i = 1; i < intersections.size(); i++) {
                NeCurveIntersection curr = (NeCurveIntersection) intersections.get(i);
                // we are in a region to be colored
                if ((curr.fromAbove && condition == 2) || (!curr.fromAbove && condition == 0)
                        || condition == 1) {
                    NeCurveIntersection last = (NeCurveIntersection) intersections.get(i - 1);
                    // generate the polygon arrays 
                    poly = new NeDEPolygon();
                    // here we should deal with single X values for the area fill: through this and
                    // the intersections we have all X - values so let us use them!
                    NeICurveData area1 = getCurvePointsInInterval((long) last.x, (long) curr.x);
                    NeICurveData area2 = refCurve.getCurvePointsInInterval((long) last.x, (long) curr.x);
                    double[] valX = new double[area1.getNumberOfPoints() + area2.getNumberOfPoints() + 5];
                    double[] valY = new double[area1.getNumberOfPoints() + area2.getNumberOfPoints() + 5];
                    int start = 0;
                    // Vertical segments and begin points put extra points at the same x, so the
                    // polygon follows the vertical edge instead of cutting across it.
                    if (last.refIsVertical) {
                        valX[start] = last.x;
                        valY[start++] = last.fetchY2(true);
                    }
                    valX[start] = last.x;
                    if (last.isBegin) {
                        valY[start++] = last.mySecondIsRef ? last.y2 : last.y;
                        valX[start] = valX[start - 1];
                        valY[start++] = last.mySecondIsRef ? last.y : last.y2;
                    } else {
                        valY[start++] = last.y;
                    }
                    if (last.mainIsVertical) {
                        valX[start] = last.x;
                        valY[start++] = last.fetchY2(true);
                    }
                    // Points of this curve are added in ascending x and the reference points in
                    // descending x, so the outline goes around the region without crossing itself.
                    for (int indexArea1 = 0; indexArea1 < area1.getNumberOfPoints(); indexArea1++) {
                        valX[indexArea1 + start] = area1.getXValueAsDouble(indexArea1);
                        valY[indexArea1 + start] = area1.getYValueAsDouble(indexArea1);
                    }
                    start += area1.getNumberOfPoints();
                    if (curr.mainIsVertical) {
                        valX[start] = curr.x;
                        valY[start++] = curr.fetchY2(false);
                    }
                    valX[start] = curr.x;
                    if (curr.isEnd) {
                        valY[start++] = curr.mySecondIsRef ? curr.y : curr.y2;
                        valX[start] = valX[start - 1];
                        valY[start++] = curr.mySecondIsRef ? curr.y2 : curr.y;
                    } else {
                        valY[start++] = curr.y;
                    }
                    if (curr.refIsVertical) {
                        valX[start] = valX[start - 1];
                        valY[start++] = curr.fetchY2(false);
                    }
                    int nValues = area2.getNumberOfPoints();
                    for (int indexArea1 = 0; indexArea1 < nValues; indexArea1++) {
                        // we need the traversal in reverse!
                        valX[indexArea1 + start] = area2.getXValueAsDouble(nValues - 1 - indexArea1);
                        valY[indexArea1 + start] = area2.getYValueAsDouble(nValues - 1 - indexArea1);
                    }
                    start += area2.getNumberOfPoints();
                    // close the polygon
                    valX[start] = valX[0];
                    valY[start++] = valY[0];
                    // With three points or fewer after closing, the outline encloses no area and
                    // nothing is drawn.
                    if (start > 3) {
                        setPolygonPoints(poly, valX, valY, start);
                        poly.setForegroundColor(aStyle);
                        poly.setBorderWidth(0);
                        // A pattern area style sets the pattern and its colour as the background.
                        // A plain colour fills the background with that colour.
                        if (curveAreaFill.getAreaStyle() instanceof NeAreaStyle) {
                            poly.setBackgroundColor(((NeAreaStyle) curveAreaFill.getAreaStyle()).getPatternColor());
                            poly.setFillPattern(((NeAreaStyle) curveAreaFill.getAreaStyle()).getPattern());
                        } else {
                            poly.setBackgroundColor(aStyle);
                        }
                        // add to drawing elements
                        drawElements.addObject(poly);
                    }
                }
            }
        }
    }

    /**
     * Convenience function that determines all the intersection points between this curve and the given data
     * 
     * @param data the reference data to intersect against.
     */
    void computeIntersections(NeICurveData data) {
        // reset the intersections
        if (intersections == null) {
            intersections = new ArrayList<NeCurveIntersection>(50);
        }
        intersections.clear();
        // intersect all the segments
        double xmin, y1, y2;
        NeICurveData firstData, secondData;
        boolean refIsFirst = false;
        NeICurveData dataCurve = this.getCurvePoints();
        if (dataCurve.getXValueAsDouble(0) <= data.getXValueAsDouble(0)) {
            refIsFirst = true;
            firstData = data;
            // Whichever curve starts later is checked against the first point of the curve that
            // starts earlier, so that the fill can begin at the point where the two curves
            // overlap.
            secondData = dataCurve;
        } else {
            firstData = dataCurve;
            secondData = data;
        }
        // check the starting segments
        xmin = firstData.getXValueAsDouble(0);
        y1 = firstData.getYValueAsDouble(0);
        for (int i = 1; i < secondData.getNumberOfPoints(); i++) {
            // is this segment entirely before the current segment?
            double tmp1 = secondData.getXValueAsDouble(i - 1);
            double tmp2 = secondData.getXValueAsDouble(i);
            if (tmp2 < xmin) {
                continue;
            }
            if (tmp1 > xmin) {
                break;
            }
            double value1 = secondData.getYValueAsDouble(i - 1);
            double value2 = secondData.getYValueAsDouble(i);
            // now this goes through the y axis
            double minVal = Math.abs(value1) + Math.abs(value2) + 2 * Math.abs(y1);
            NeCurveIntersection pt;
            pt = NeHistoFunctions.checkForIntersectionPoint(tmp1, value1, tmp2, value2, xmin, -minVal, xmin, minVal);
            if (pt.status == 4) {
                intersections.add(pt);
                // A begin intersection keeps both y values at xmin. setSecondY records the y of
                // the other curve, and mySecondIsRef tells which of the two belongs to the
                // reference curve.
                pt.fromAbove = true;
                pt.setSecondY(y1);
                pt.isBegin = true;
                pt.mySecondIsRef = refIsFirst;
            }
        }
        double x1, x2, y3, y4;
        // The loop bound calls getCurvePoints() again, while the body indexes dataCurve. Both come
        // from the same getter.
        for (int i = 1; i < getCurvePoints().getNumberOfPoints(); i++) {
            x1 = dataCurve.getXValueAsDouble(i - 1);
            x2 = dataCurve.getXValueAsDouble(i);
            y1 = dataCurve.getYValueAsDouble(i - 1);
            y2 = dataCurve.getYValueAsDouble(i);
            // Reference segments are taken in ascending x. A segment wholly to the left is
            // skipped, and the first segment wholly to the right ends the search for this segment
            // of this curve.
            for (int j = 1; j < data.getNumberOfPoints(); j++) {
                // is this segment entirely before the current segment?
                double tmp1 = data.getXValueAsDouble(j - 1);
                double tmp2 = data.getXValueAsDouble(j);
                if (tmp2 < x1) {
                    continue;
                }
                if (tmp1 > x2) {
                    break;
                }
                y3 = data.getYValueAsDouble(j - 1);
                y4 = data.getYValueAsDouble(j);
                NeCurveIntersection pt;
                pt = NeHistoFunctions.checkForIntersectionPoint(x1, y1, x2, y2, tmp1, y3, tmp2, y4);
                if (pt.status == 4) {
                    intersections.add(pt);
                    // a segment counts as vertical if its relative x difference is negligible
                    if (!(tmp1 == 0) && Math.abs((tmp1 - tmp2) / tmp1) < 1E-9) {
                        pt.refIsVertical = true;
                        pt.y2 = y3;
                        pt.y3 = y4;
                    } else if (!(x1 == 0) && Math.abs((x1 - x2) / x1) < 1E-9) {
                        pt.mainIsVertical = true;
                        pt.y2 = y1;
                        pt.y3 = y2;
                    }
                }
            }
        }
        int length = dataCurve.getNumberOfPoints() - 1;
        int dataLen = data.getNumberOfPoints() - 1;
        // check the ending segments
        boolean endIsFirst = false;
        // Mirror of the start check: the curve that ends first gives xmin, and the curve that ends
        // later is tested at that x.
        if (dataCurve.getXValueAsDouble(length) >= data.getXValueAsDouble(dataLen)) {
            endIsFirst = true;
            firstData = dataCurve;
            secondData = data;
            xmin = data.getXValueAsDouble(dataLen);
            y1 = data.getYValueAsDouble(dataLen);
        } else {
            secondData = dataCurve;
            firstData = data;
            xmin = dataCurve.getXValueAsDouble(length);
            y1 = dataCurve.getYValueAsDouble(length);
        }
        for (int i = 1; i < firstData.getNumberOfPoints(); i++) {
            // is this segment entirely before the current segment?
            double tmp1 = firstData.getXValueAsDouble(i - 1);
            double tmp2 = firstData.getXValueAsDouble(i);
            if (tmp2 < xmin) {
                continue;
            }
            if (tmp1 > xmin) {
                break;
            }
            double value1 = firstData.getYValueAsDouble(i - 1);
            double value2 = firstData.getYValueAsDouble(i);
            // now this goes through the y axis
            double minVal = Math.abs(value1) + Math.abs(value2) + 2 * Math.abs(y1);
            NeCurveIntersection pt;
            pt = NeHistoFunctions.checkForIntersectionPoint(tmp1, value1, tmp2, value2, xmin, -minVal, xmin, minVal);
            if (pt.status == 4) {
                intersections.add(pt);
                pt.setSecondY(y1);
                pt.isEnd = true;
                pt.mySecondIsRef = endIsFirst;
                // At the end, fromAbove depends on which curve ends first, because pt.y2 then
                // belongs to a different curve.
                pt.fromAbove = ((endIsFirst && pt.y2 < pt.y) || (!endIsFirst && pt.y2 > pt.y));
            }
        }
    }

    /**
     * Function to get the points of the curve. Required by icurve which is in turn required by curve chart.
     * 
     * @return the array of points
     */
    @Override
    public NeICurveData getCurvePoints() {
        return getCurveData();
    }

    /**
     * Function retrieves and computes all drawing elements for this curve.
     * 
     * @param graph the reference to the graph this curve belongs to.
     */
    @Override
    public abstract NeDEList updateDrawingElements(NeXYGraph graph);

    // --------------- curve style specific functions ----------------------------------------------------------------------------

    /**
     * This function sets a curve style of the array list
     * 
     * @param index the starting index of the array
     * @param curveStyle the array to be set
     */
    @Override
    public void setCurveStyles(int index, NeICurveStyle curveStyle) {
        // An index inside the list replaces the style there. Otherwise the style is added at that
        // index, and ArrayList.add throws if the index is greater than the size.
        if (curveStyles.size() > index) {
            curveStyles.set(index, curveStyle);
        } else {
            curveStyles.add(index, curveStyle);
        }
    }

    /**
     * This function sets an array of curve styles
     * 
     * @param curveStyle the array of styles to be set
     */
    @Override
    public void setCurveStyles(NeICurveStyle[] curveStyle) {
        // The list is replaced rather than changed in place, so the default black style from the
        // constructor is removed as well.
        curveStyles = new ArrayList<NeICurveStyle>(curveStyle.length);
        for (int i = 0; i < curveStyle.length; i++) {
            curveStyles.add(curveStyle[i]);
        }
    }

    /**
     * This function gets a given array from the curve styles array list
     * 
     * @param index the starting index of the array
     * @return the curve style to be returned
     */
    @Override
    public NeICurveStyle getCurveStyles(int index) {
        return curveStyles.get(index);
    }

    /**
     * This function returns an array of curve styles
     * 
     * @return the array of styles to be returned
     */
    @Override
    public NeICurveStyle[] getCurveStyles() {
        NeICurveStyle[] curves = new NeICurveStyle[curveStyles.size()];
        for (int i = 0; i < curveStyles.size(); i++) {
            curves[i] = curveStyles.get(i);
        }
        return curves;
    }

    /**
     * Compatibility to ICurve
     * 
     * @see #setCurveStyles(int, NeICurveStyle)
     */
    @Override
    public void setCurveStyle(int index, NeICurveStyle curveStyle) {
        setCurveStyles(index, curveStyle);
    }

    /**
     * Compatibility to ICurve
     * 
     * @see #setCurveStyles(NeICurveStyle[])
     */
    @Override
    public void setCurveStyle(NeICurveStyle[] curveStyle) {
        setCurveStyles(curveStyle);
    }

    /**
     * Compatibility to ICurve
     * 
     * @see #getCurveStyles(int)
     */
    @Override
    public NeICurveStyle getCurveStyle(int index) {
        return getCurveStyles(index);
    }

    /**
     * Compatibility to ICurve
     * 
     * @see #getCurveStyles()
     */
    @Override
    public NeICurveStyle[] getCurveStyle() {
        return getCurveStyles();
    }

    // ------------------- curve data functions -------------------------------------------------------------------------------

    /**
     * This function sets the data to the curve
     * 
     * @param curveData the data to be set
     */
    public void setCurveData(NeICurveData curveData) {
        this.curveData = curveData;
    }

    /**
     * This function returns the data from the curve
     * 
     * @return the data to be returned
     */
    @Override
    public NeICurveData getCurveData() {
        return curveData;
    }

    // ------------------- additional functionality -------------------------------------------------------------------------------

    /**
     * This function sets whether the curve is visible or not
     * 
     * @param visible the decision flag
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * This function returns whether the curve is visible or not
     * 
     * @return the decision flag
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * This function sets whether the curve's X-values are double or long type
     * 
     * @param doubleXValues the decision flag
     */
    public void setDoubleXValues(boolean doubleXValues) {
        this.doubleXValues = doubleXValues;
    }

    /**
     * This function returns whether the curve's X-values are double or long type
     * 
     * @return the decision flag
     */
    public boolean isDoubleXValues() {
        return doubleXValues;
    }

    // ----------- private functionality ---------------------------------------------------------------
    private void fillSegment(NeICurveStyle curveAreaFill, int to, int from, double[] X, double[] Y1, double[] Y2) {
        // Every point except the first adds a second point, which gives the step shape, so 4 *
        // X.length + 4 covers both outlines plus the closing point.
        double[] polyX = new double[4 * X.length + 4];
        double[] polyY = new double[4 * X.length + 4];
        int l = 0;
        // This outline runs forward along the first array. Each x gets the previous y first, so
        // the edges stay horizontal and vertical.
        for (int i = from; i <= to; i++) {
            if (i > from) {
                polyX[l] = X[i];
                polyY[l] = Y1[i - 1];
                l++;
            }
            polyX[l] = X[i];
            polyY[l] = Y1[i];
            l++;
        }
        for (int i = to; i >= from; i--) {
            polyX[l] = X[i];
            polyY[l] = Y2[i];
            l++;
            if (i > from) {
                polyX[l] = X[i];
                polyY[l] = Y2[i - 1];
                l++;
            }
        }
        // close the polygon
        polyX[l] = polyX[0];
        polyY[l] = polyY[0];
        l++;
        if (l > 3) {
            NeDEPolygon poly = new NeDEPolygon();
            setPolygonPoints(poly, polyX, polyY, l);
            poly.setForegroundColor(curveAreaFill.getAreaStyle());
            poly.setBorderWidth(0);
            // BorderColor must be kept consistent account for filling patterns!
            poly.setAreaStyle(curveAreaFill.getAreaStyle());
            drawElements.addObject(poly);
        }
    }

    private void setPolygonPoints(NeDEPolygon poly, double[] polyX, double[] polyY, int l) {
        int[] nPX = new int[l];
        int[] nPY = new int[l];
        for (int i = 0; i < l; i++) {
            nPX[i] = xToPixel((long) polyX[i]);
            nPY[i] = valueToPixel(polyY[i]);
        }
        poly.setPoints(nPX, nPY, l);
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    /**
     * This function forms an abstract curve writing element, so that all specific curve elements can use this function to write out their data
     * 
     * @param element the abstract curve writing element
     */
    protected void writeElement(NePElement element) {
        // The ID is written as "Curve " followed by the number. readElement removes those first
        // six characters to read the number back.
        element.setID("Curve " + NePTools.intToString(myID));
        // curve data
        element.addProperty("CurveData", getCurveData());
        // curve styles
        element.addProperty("CurveStyles", getCurveStyles());
        // visible
        element.addProperty("Visible", isVisible());
    }

    /**
     * This function forms an abstract curve reading element, so that all specific curve elements can use this function to read their data
     * 
     * @param filler the abstract curve reading element
     */
    protected void readElement(NePFiller filler) {
        // Expects the ID in the form that writeElement writes. Any other form makes parsing throw.
        myID = new Integer(filler.getAttribute("ID").substring(6)).intValue();
        // curve data
        setCurveData((NeICurveData) filler.getProperty("CurveData"));
        // curve styles
        setCurveStyles((NeICurveStyle[]) filler.getProperty("CurveStyles"));
        // visible
        setVisible(((Boolean) filler.getProperty("Visible")).booleanValue());
    }

    /**
     * This function calls all the resolve functions to give a second access to already read data, in order to resolve all references
     * 
     * @param mynePersistenceRoot the reference to the root to be passed on
     */
    public void resolveReferences(NeXYGraph mynePersistenceRoot) {
        // Every style is cast to NeCurveStyle, so a style of another implementation of
        // NeICurveStyle throws ClassCastException here.
        for (int i = 0; i < curveStyles.toArray().length; i++) {
            // curve style
            ((NeCurveStyle) curveStyles.get(i)).resolveReferences(mynePersistenceRoot);
        }
    }

    /**
     * This function adds sub properties that are needed for this element
     * 
     * @param properties the NePProperties element that needs the sub property
     */
    public void addProperties(NePProperties properties) {
        // curve data
        properties.addProperty("CurveData").build();
        // curve styles
        properties.addProperty("CurveStyles").addHasProperties().build();
        // visible
        properties.addProperty("Visible").addGetPreFix("is").build();
    }

    /**
     * This function adds all sub properties of this element to the given curve styles properties and returns this properties
     * 
     * @param curveNumber the number of the curve
     * @return the properties
     */
    public NePProperties getCurveStylesAsProperties(int curveNumber) {
        // The property names use the prefix "Histogram.Curves.Curve" followed by the curve number,
        // with one CurveStyle entry for each index.
        NePProperties properties = new NePProperties((NeIPersistence) this, "Histogram.Curves.Curve" + curveNumber + ".");
        for (int i = 0; i < getCurveStyles().length; i++) {
            properties.addProperty("CurveStyle" + i).addIsCurveStyle().build();
        }
        return properties;
    }
}
