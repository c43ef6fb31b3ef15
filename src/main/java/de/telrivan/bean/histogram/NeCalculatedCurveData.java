package de.telrivan.bean.histogram;

/**
 * Base class of curve data whose points are calculated rather than given point by point. The
 * property editor recognizes it but offers no settings for it yet.
 */
public abstract class NeCalculatedCurveData extends NeAbstractCurveData {
    /**
     * The same serialVersionUID as the other curve data classes.
     */
    static final long serialVersionUID = -4237898864120030731L;
}
