package de.telrivan.common.intface;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * A label (text, picture or symbol) that is drawn at a position for an
 * entity.
 */
public interface NeILabel {

    /**
     * Creates the drawing element of the label at a position for an entity.
     */
    public NeIDrawingElement createDrawingElement(Point position, NeIEntity entity);

    /**
     * The minimum bounding box of the label at a position; a non-null
     * <code>boundingBox</code> is reused and returned.
     */
    public Rectangle calculateBoundingBox(Point position, NeIEntity entity, Rectangle boundingBox);

    /**
     * Top y coordinate of the label at a position.
     */
    public int calculateTop(Point position, NeIEntity entity);

    /**
     * Bottom y coordinate of the label at a position.
     */
    public int calculateBottom(Point position, NeIEntity entity);

    /**
     * Adds a listener to changes of the label.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
