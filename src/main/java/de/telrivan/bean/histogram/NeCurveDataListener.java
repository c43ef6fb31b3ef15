package de.telrivan.bean.histogram;

/**
 * Interface which is used by subcomponents of NeCurveData to report
 * that at least one part of the curve is no longer accurate. This
 * information is used to know when the curve needs to be recalculated.
 */
public interface NeCurveDataListener
{
    
    /**
     * Notifies implementing classes that the curve is no longer accurate.
     */
    public void curveIsDirty ();
}
