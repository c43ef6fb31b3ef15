package de.telrivan.common.intface;

import java.awt.Point;

/**
 * Attaches a label to a link.
 */
public interface NeILinkLabelAttachment {

    /**
     * The attached label.
     */
    public NeILabel getLabel();

    /**
     * Position along the link from -100 (start) over 0 (middle) to 100 (end).
     */
    public int getPosition();

    /**
     * Reference point of the label, in units where 200 spans the full label
     * size (100 shifts by half of it).
     */
    public Point getRefPosition();
}
