package de.telrivan.common.intface;

import de.telrivan.common.event.NeFilterListener;

/**
 * An object that holds a filter and tells listeners when the filter is
 * assigned or changed.
 */
public interface NeIFilterSource {

    /**
     * Adds a listener to the filter events.
     */
    public void addFilterListener(NeFilterListener listener);

    /**
     * Removes a listener.
     */
    public void removeFilterListener(NeFilterListener listener);
}
