package de.telrivan.common.intface;

import java.awt.Rectangle;

/**
 * A drawing element of a diagram (a shape, text, picture or a list of
 * them) that paints itself with a painter.
 */
public interface NeIDrawingElement {

    /**
     * The bounding box of the element; a non-null rectangle is reused and
     * returned.
     */
    public Rectangle getBoundingBox(Rectangle res);
}
