package de.telrivan.common.intface;

import java.awt.Color;

/**
 * A small window that shows a headline and some info lines, each with a
 * header and a text, e.g. the dates of a node while it is moved.
 */
public interface NeIInfoWindow {

    /**
     * Empties the window.
     */
    public void clear();

    /**
     * Sets the headline.
     */
    public void setHeadline(String headline);

    /**
     * Shows or hides an info line.
     */
    public void setInfoline(short line, boolean visible);

    /**
     * Sets the header of an info line.
     */
    public void setInfolineHeader(short line, String header);

    /**
     * Sets the text of an info line.
     */
    public void setInfolineText(short line, String text);

    /**
     * Sets the background color.
     */
    public void setBackgroundColor(Color color);

    /**
     * Recalculates the size of the window from its contents.
     */
    public void recalculateSize();
}
