package de.telrivan.common.intface;

import java.awt.Color;

/**
 * A grid of horizontal lines drawn after every n-th row of nodes or groups.
 */
public interface NeIHorLineGrid {

    /**
     * True if the lines are drawn.
     */
    public boolean isVisible();

    /**
     * Sets whether the lines are drawn.
     */
    public void setVisible(boolean visible);

    /**
     * Color of the lines; it may be a dynamic color.
     */
    public Color getLineColor();

    /**
     * Thickness of the lines.
     */
    public int getLineThickness();

    /**
     * Line type of the lines.
     */
    public int getLineType();

    /**
     * Number of rows between two lines.
     */
    public int getNoOfElementsBetweenLines();
}
