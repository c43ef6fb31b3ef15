package de.telrivan.common.intface;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * A picture that is drawn into a rectangle for an entity.
 */
public interface NeIPicture {

    /**
     * Creates the drawing element of the picture in the rectangle for an
     * entity.
     */
    public NeIDrawingElement createDrawingElement(Rectangle rectangle, NeIEntity entity);

    /**
     * Preferred size of the picture for an entity.
     */
    public Dimension getPreferredSize(NeIEntity entity);

    /**
     * Preferred height of the picture for an entity.
     */
    public int getPreferredHeight(NeIEntity entity);

    /**
     * Preferred width of the picture for an entity.
     */
    public int getPreferredWidth(NeIEntity entity);

    /**
     * Adds a listener to changes of the picture.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
