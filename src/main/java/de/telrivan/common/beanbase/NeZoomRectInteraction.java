package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDERect;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Interaction that spans a zoom rectangle with the mouse: it starts where the mouse is pressed
 * and ends where it is dragged to. The rectangle is shown as a phantom while dragging.
 */
public class NeZoomRectInteraction extends NeBaseInteraction {

    private NeDERect zoomRectElement = null;

    /**
     * @param creator the component zoomed; null to work in the coordinates of the events
     */
    public NeZoomRectInteraction(NeGraphicalComponent creator, MouseEvent startEvent, Cursor startCursor) {
        super(creator, startEvent, startCursor);
    }

    /**
     * Before the drag starts, the start of the rectangle follows the mouse.
     */
    @Override
    public void handleMouseMove(MouseEvent e, Object ctx) {
        // Once dragging, the start stays where it is.
        if (isActive())
            return;
        updateFromMouseEvent(e);
        // Before the drag, the start follows the moving mouse, so the rectangle begins at the last
        // position the mouse reached.
        setStartWD(getCurrentPositionWD().x, getCurrentPositionWD().y);
    }

    /**
     * Spans the rectangle from the start to the mouse.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        updateFromMouseEvent(e);
        setIsActive(true);
        // The phantom is made on the first drag and reused for every later one.
        if (zoomRectElement == null) {
            zoomRectElement = new NeDERect();
            zoomRectElement.setLineStyle(Color.black);
            setPhantom(zoomRectElement);
        }
        Rectangle rect = getZoomRect();
        zoomRectElement.setPosition(rect.getLocation());
        zoomRectElement.setExtension(rect.getSize());
    }

    /**
     * Ends the rectangle where the mouse is released.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        updateFromMouseEvent(e);
        setIsActive(false);
    }

    /**
     * The rectangle between the start and the current mouse position, with a positive width and
     * height.
     */
    public Rectangle getZoomRect() {
        Point start = getStartWD();
        Point current = getCurrentPositionWD();
        // Dragging up or left gives a negative width or height, e.g. start (100,50) and mouse
        // (40,80) give (100,50,-60,30), normalized to (40,50,60,30).
        return staticNormalizeRect(new Rectangle(start.x, start.y, current.x - start.x, current.y - start.y));
    }
}
