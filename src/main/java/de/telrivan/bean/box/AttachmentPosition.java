package de.telrivan.bean.box;

import java.awt.Point;

/**
 * Where a label attached to a layer in the legend is drawn: the anchor point on the layer sample
 * and the offset of the label's top left corner from it.
 */
class AttachmentPosition {

    /** point on the layer sample the label is attached to */
    final Point anchor;

    /** offset of the label's top left corner from the anchor */
    final Point offset;

    /**
     * The points are stored as given, not copied, so a later change to either Point shows here.
     */
    AttachmentPosition(Point anchor, Point offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
