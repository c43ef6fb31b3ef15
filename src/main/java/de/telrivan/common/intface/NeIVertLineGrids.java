package de.telrivan.common.intface;

/**
 * The vertical line grids of a time based component.
 */
public interface NeIVertLineGrids {

    /**
     * Sets the grid at an index.
     */
    public void setVertLineGrid(int index, NeIVertLineGrid grid);
}
