package de.telrivan.bean.histogram;

/**
 * A NeCurveIntersection contains status information from an intersection
 * test between a lower and an upper curve.
 */
public class NeCurveIntersection
{
    /**
     * Status of the intersection test.
     */
    public int status                   =  0;
    public double x                     =  0;
    public double y                     =  0;
    public boolean fromAbove            =  true;
    public boolean isBegin              =  false;
    public boolean isEnd                =  false;
    public boolean refIsVertical        =  false;
    public boolean mainIsVertical       =  false;
    public boolean mySecondIsRef        =  false;
    
    /**
     * y2 is set through setSecondY, y3 only by direct field access. Both take part in fetchY2,
     * with 0 as their default.
     */
    public double y2                    = 0;
    public double y3                    = 0;
    
    public NeCurveIntersection (final int status)
    {
        this.status = status;
    }

    public NeCurveIntersection (final int status, final double x, 
                                final double y, final boolean fromAbove)
    {
        this.status    = status;
        this.x         = x;
        this.y         = y;
        this.fromAbove = fromAbove;
    }
    
    /**
     * This method is used to supply the partner value of this
     * vertical position.
     */
    public void setSecondY (final double y2)
    {
        this.y2 = y2;
    }
    
    /**
     * Returns the lower or the higher of the two second y values,
     * depending on which curve is vertical and on the given flag.
     */
    public double fetchY2 (final boolean upper)
    {
        // The result is the larger of y2 and y3, unless a vertical curve calls for the smaller
        // one. Example: y2 3 and y3 7 give 7, or 3 in those cases.
        final double minY = Math.min (this.y2, this.y3);
        final double maxY = Math.max (this.y2, this.y3);
        final int flag = NeAbstractCurveData.getSecondaryControlFlag ();
        double result = maxY;

        if (this.refIsVertical && (this.fromAbove != upper))
        {
            result = minY;
            // With a non-zero secondary flag, the reference case returns at once without checking
            // the main curve.
            if (flag != 0)
            {
                return result;
            }
        }
        if (this.mainIsVertical && (this.fromAbove == upper))
        {
            result = minY;
        }

        return result;
    }
}
