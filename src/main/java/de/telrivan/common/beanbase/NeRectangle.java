package de.telrivan.common.beanbase;

import java.awt.Rectangle;

/**
 * {@link Rectangle} helper functions
 */
public class NeRectangle extends Rectangle
{

    /**
     * Returns true if the two rectangles overlap; rectangles that only touch at an edge do not intersect.
     */
    public static final boolean intersects(final Rectangle r1, final Rectangle r2)
    {
        // Edges are half-open, so a rectangle ending at x = 10 does not intersect one starting at
        // x = 10. An empty rectangle can still count as intersecting if it lies strictly inside
        // the other.
        return !(r2.x + r2.width <= r1.x ||
            r2.y + r2.height <= r1.y ||
            r2.x >= r1.x + r1.width ||
            r2.y >= r1.y + r1.height);
    }

}
