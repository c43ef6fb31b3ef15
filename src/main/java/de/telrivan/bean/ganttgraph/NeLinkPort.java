package de.telrivan.bean.ganttgraph;

import de.telrivan.common.drawingelement.NeDERect;

/**
 * A point of a gantt node where links end. A port lies at an x position of the node (its start
 * or finish date) given by a vertical sub band, the lane of the vertical link sections that leave
 * or enter it; it is shared by the links of the same kind that end there. The direct connection
 * ports of a node have no position: direct links end at the node's left or right border.
 * <p>
 * A mark port is one where links end with their arrow; a port of the other kind never shares the
 * position of a mark port.
 */
public class NeLinkPort {

    private NeGanttNode node;
    private boolean markPort;
    private boolean rowPort;
    private boolean startPort;
    private NeGanttLinkSubBand position;
    /**
     * Number of links currently ending at this port.
     */
    private int users = 0;
    private NeDERect drawingElement;

    /**
     * @param node     the node of the port
     * @param markPort true if links end here with their arrow
     * @param rowPort  true for links to nodes of the same row
     * @param startPort true at the node's start, false at its finish
     * @param position the vertical sub band of the port; null for a direct connection port
     */
    public NeLinkPort(NeGanttNode node, boolean markPort, boolean rowPort, boolean startPort, NeGanttLinkSubBand position) {
        this.node = node;
        this.markPort = markPort;
        this.rowPort = rowPort;
        this.startPort = startPort;
        this.position = position;
    }

    public NeGanttNode getNode() {
        return node;
    }

    NeGanttLinkSubBand getPosition() {
        return position;
    }

    boolean isMarkPort() {
        return markPort;
    }

    boolean isRowPort() {
        return rowPort;
    }

    boolean isStartPort() {
        return startPort;
    }

    /**
     * Counts one more link using the port.
     */
    void addUser() {
        users++;
    }

    /**
     * Counts one link less using the port.
     */
    void removeUser() {
        users--;
    }

    /**
     * @return true if no link uses the port any more; the direct connection ports stay with
     * their node
     */
    boolean isRemovable() {
        // A direct connection port (no position) is never removable, whatever its user count.
        return users <= 0 && position != null;
    }

    /**
     * Returns the y coordinate where a link leaves or enters the node at the port: the node's
     * upper or lower border at the port's x. The band height of the section asking is not needed
     * for it.
     */
    int getConnectionPointY(int bandHeight, boolean upper) {
        return node.getConnectionPointY(getX(), upper);
    }

    private int getX() {
        if (position != null) {
            return position.getCoordinate();
        }
        // Without a sub band the x is the horizontal center of the node's bounding box.
        return (int) node.getBoundingBox(null).getCenterX();
    }

    /**
     * Returns the area of the port: as wide as its lane, from the node's upper to its lower
     * border at the port.
     */
    NeDERect getDrawingElement() {
        // Created lazily; after the node moves, updateDrawingElement must be called to follow it.
        if (drawingElement == null) {
            updateDrawingElement();
        }
        return drawingElement;
    }

    /**
     * Moves the area of the port to the node's current place.
     */
    void updateDrawingElement() {
        if (drawingElement == null) {
            drawingElement = new NeDERect();
            // The reference lets a hit on the rectangle lead back to this port.
            drawingElement.setRefObject(this);
        }
        int x = getX();
        int top = node.getConnectionPointY(x, true);
        // Direct ports get a zero-wide area. Centered on x: x 100 and extent 10 give 95 to 105; an
        // odd extent 11 gives 95 to 106.
        int extent = position != null ? position.getExtent() : 0;
        drawingElement.setPosition(x - extent / 2, top);
        drawingElement.setExtension(extent, node.getConnectionPointY(x, false) - top);
    }
}
