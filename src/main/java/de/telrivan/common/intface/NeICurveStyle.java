package de.telrivan.common.intface;

import java.awt.Color;

/**
 * Style of a curve: the area filled between the curve and a reference
 * curve (or the x axis) where a condition holds.
 */
public interface NeICurveStyle {

    /**
     * Color (or area style) of the fill; null for no fill.
     */
    public Color getAreaStyle();

    /**
     * Color of the line.
     */
    public Color getLineStyle();

    /**
     * The condition on which the area is filled.
     */
    public int getCondition();

    /**
     * Curve to which the area is filled; null for the x axis.
     */
    public NeICurve getRefCurve();

    /**
     * Sets the curve to which the area is filled.
     */
    public void setRefCurve(NeICurve refCurve);

    /**
     * The calendar profile of this style.
     */
    public NeIProfile getProfile();
}
