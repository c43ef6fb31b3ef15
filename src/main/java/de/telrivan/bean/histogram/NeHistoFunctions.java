package de.telrivan.bean.histogram;

/**
 * Geometric functions of the histogram.
 */
public class NeHistoFunctions {

    /**
     * Tests whether the segment (x1,y1)-(x2,y2) of a curve meets the segment (x3,y3)-(x4,y4) of a
     * reference. Both segments run with growing x (a vertical one with x1 == x2). If they meet in
     * one point, the result has status 4 and holds the point; fromAbove tells that the first
     * segment comes from above the second, i.e. lies above it to the left of the point. Segments
     * that touch at an end point count as meeting. Otherwise the status is 0 (apart) or 1
     * (parallel).
     * 
     * @return the result of the test
     */
    public static NeCurveIntersection checkForIntersectionPoint(double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4) {
        double dx1 = x2 - x1;
        double dy1 = y2 - y1;
        double dx2 = x4 - x3;
        double dy2 = y4 - y3;
        // Cross product of the two directions; zero for parallel segments.
        double denominator = dx1 * dy2 - dy1 * dx2;
        // The tolerance is relative to the size of the products, so very long and very short
        // segments are judged by the same rule.
        double scale = Math.abs(dx1 * dx2) + Math.abs(dy1 * dy2) + Math.abs(dx1 * dy2) + Math.abs(dy1 * dx2);
        if (denominator == 0 || Math.abs(denominator) <= 1E-12 * scale) {
            return new NeCurveIntersection(1);
        }
        // t runs along the first segment and u along the second, each from 0 to 1.
        double t = ((x3 - x1) * dy2 - (y3 - y1) * dx2) / denominator;
        // Example: (0,0)-(2,2) against (0,2)-(2,0) gives denominator -8 and t = u = 0.5, so the
        // segments meet at (1,1).
        double u = ((x3 - x1) * dy1 - (y3 - y1) * dx1) / denominator;
        // A small slack on t and u lets segments that only touch at an end point still count as
        // meeting, despite rounding.
        double eps = 1E-9;
        if (t < -eps || t > 1 + eps || u < -eps || u > 1 + eps) {
            return new NeCurveIntersection(0);
        }
        // Both segments run to the right, so a positive cross product means that the first one
        // falls relative to the second and therefore comes from above.
        return new NeCurveIntersection(4, x1 + t * dx1, y1 + t * dy1, denominator > 0);
    }
}
