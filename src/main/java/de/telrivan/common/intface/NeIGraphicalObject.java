package de.telrivan.common.intface;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A graphical object of a diagram that can be marked (selected) and is
 * redrawn when dirty.
 */
public interface NeIGraphicalObject {

    /**
     * Marks or unmarks the object.
     */
    public void setMarked(boolean marked);

    /**
     * True if the object is marked.
     */
    public boolean isMarked();

    /**
     * Sets whether the object must be redrawn.
     */
    public void setDirty(boolean dirty);

    /**
     * True if the object must be redrawn.
     */
    public boolean isDirty();

    /**
     * The bounding box of the object; a non-null rectangle is reused and
     * returned.
     */
    public Rectangle getBoundingBox(Rectangle rectangle);

    /**
     * The area to be redrawn for the object, including its mark.
     */
    public Rectangle getUpdateBoundingBox(Rectangle rectangle);

    /**
     * The style of the mark.
     */
    public int getMarkStyle();

    /**
     * The line style of the mark.
     */
    public Color getMarkLineStyle();

    /**
     * The area style of the mark.
     */
    public Color getMarkAreaStyle();

    /**
     * The mark of the object, or null.
     */
    public NeIDrawingElement getMark();

    /**
     * Creates the mark of the object.
     */
    public NeIDrawingElement createMark(int shape, int extent, Color lineStyle, Color areaStyle);

    /**
     * Removes the mark.
     */
    public void deleteMark();

    /**
     * Moves and resizes the mark to a rectangle.
     */
    public void modifyMark(Rectangle rect);
}
