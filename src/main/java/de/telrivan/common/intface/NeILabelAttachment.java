package de.telrivan.common.intface;

import java.awt.Point;

/**
 * A label attached to a layer. Both points are given from -100 to 100 in
 * each direction, with (0, 0) at the center: the position on the layer and
 * the reference point of the label that is placed there.
 */
public interface NeILabelAttachment {

    /** Center of the left edge. */
    public static final Point POINT_CENTER_LEFT = new Point(-100, 0);

    /** Center. */
    public static final Point POINT_CENTER_CENTER = new Point(0, 0);

    /** Center of the right edge. */
    public static final Point POINT_CENTER_RIGHT = new Point(100, 0);

    /**
     * The attached label.
     */
    public NeILabel getLabel();

    /**
     * The position on the layer.
     */
    public Point getPosition();

    /**
     * The reference point of the label.
     */
    public Point getRefPosition();
}
