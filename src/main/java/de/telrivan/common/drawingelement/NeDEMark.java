package de.telrivan.common.drawingelement;

import de.telrivan.common.intface.NeIGraphicalObject;

import java.awt.Color;

/**
 * Base class of the marks drawn around a selected graphical object (see NeDERectMark and
 * NeDELinkMark). The mark refers to the marked object, so identifying the mark identifies the
 * object.
 */
public class NeDEMark extends NeDEObj {

    /**
     * Style of the mark (see the subclasses).
     */
    int style;

    /**
     * Size of the mark handles in world units.
     */
    int extent = 0;

    /**
     * Line width of the mark.
     */
    int markWidth = 1;

    /**
     * Line type of the mark.
     */
    int markType = 0;

    /**
     * Color of the mark; <code>null</code> draws no mark.
     */
    Color markColor = null;

    /**
     * Style and handle size as kept by the link marks.
     */
    int markStyle;
    /**
     * markExtent is separate from extent; setExtent changes only extent.
     */
    int markExtent = 0;

    /**
     * Creates a mark for a graphical object.
     *
     * @param referencedObject the marked object
     * @param style            style of the mark
     */
    public NeDEMark(NeIGraphicalObject referencedObject, int style) {
        setRefObject(referencedObject);
        this.style = style;
        // markStyle takes the constructor style only here. setStyle later changes only style, so
        // the two can differ.
        this.markStyle = style;
    }

    /**
     * Sets the style of the mark.
     *
     * @param style the style
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Returns the style of the mark.
     *
     * @return the style
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets the size of the mark handles.
     *
     * @param extent size in world units
     */
    public void setExtent(int extent) {
        this.extent = extent;
    }

    /**
     * Returns the size of the mark handles.
     *
     * @return size in world units
     */
    public int getExtent() {
        return extent;
    }

    /**
     * Sets the color of the mark.
     *
     * @param color the color, <code>null</code> for no mark
     */
    public void setColor(Color color) {
        markColor = color;
    }

    /**
     * Sets the line width of the mark.
     *
     * @param width line width in world units
     */
    public void setBorderWidth(int width) {
        // Stored in markWidth, which is separate from the inherited line width.
        markWidth = width;
    }

    /**
     * Sets the line type of the mark.
     *
     * @param type the line type
     */
    public void setBorderStyle(int type) {
        // Stored in markType; the fields of the inherited element are not touched.
        markType = type;
    }
}
