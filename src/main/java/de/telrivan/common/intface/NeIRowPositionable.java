package de.telrivan.common.intface;

import de.telrivan.common.event.NeRowPositionableListener;

/**
 * An object placed in a row; the row takes its height from the heights of
 * its objects above and below the zero line.
 */
public interface NeIRowPositionable {

    /**
     * Height above the zero line of the row.
     */
    public int getHeightAboveZero();

    /**
     * Height below the zero line of the row.
     */
    public int getHeightBelowZero();

    /**
     * Index of the row the object is placed in; -1 if none.
     */
    public int getRowIndex();

    /**
     * Sets the index of the row the object is placed in.
     */
    public void setRowIndex(int rowIndex);

    /**
     * Marks the object as shifted together with its row.
     */
    public void setWasShiftedFlag(boolean value);

    /**
     * Adds a listener to height changes of the object.
     */
    public void addRowPositionableListener(NeRowPositionableListener listener);

    /**
     * Removes a listener.
     */
    public void removeRowPositionableListener(NeRowPositionableListener listener);
}
