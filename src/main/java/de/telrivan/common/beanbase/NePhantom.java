package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Rectangle;

/**
 * Phantom shown during a mouse interaction (e.g. the outline of a dragged bar): a drawing element
 * that the interaction paints over the component. Without a drawing element nothing is painted.
 */
public class NePhantom {

    private NeDEObj drawingElement = null;

    /**
     * Sets the drawing element that shows the phantom; null hides it.
     */
    public void setDrawingElement(NeDEObj drawingElement) {
        this.drawingElement = drawingElement;
    }

    public NeDEObj getDrawingElement() {
        return drawingElement;
    }

    /**
     * Paints the drawing element of the phantom with the painter.
     */
    public void paint(NeIPainter painter) {
        // A null drawing element means the phantom is hidden, so nothing is painted.
        if (drawingElement != null)
            drawingElement.paintElements(painter);
    }

    /**
     * Returns the rectangle the phantom covers in world coordinates, filled into <code>rect</code>
     * if given: the bounding box of its drawing element, null without one.
     */
    public Rectangle getPhantomRectWD(Rectangle rect) {
        // Callers must check for null, which means there is currently no phantom.
        return drawingElement == null ? null : drawingElement.getBoundingBox(rect);
    }
}
