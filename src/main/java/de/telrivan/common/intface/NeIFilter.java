package de.telrivan.common.intface;

import java.beans.PropertyChangeListener;

/**
 * A filter that decides for an entity whether it is accepted.
 */
public interface NeIFilter {

    /**
     * True if the entity passes the filter.
     */
    public boolean apply(NeIEntity entity);

    /**
     * Adds a listener to changes of the filter.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
