package de.telrivan.common.intface;

import de.telrivan.common.drawingelement.NeDEList;

/**
 * Vertical line grid of a time based component.
 */
public interface NeIVertLineGrid {

    /**
     * Adds the lines of the grid to the drawing elements.
     */
    public void draw(NeDEList visList);

    /**
     * Sets the grids this grid belongs to.
     */
    public void setVertLineGrids(NeIVertLineGrids vertLineGrids);

    /**
     * The grids this grid belongs to.
     */
    public NeIVertLineGrids getVertLineGrids();
}
