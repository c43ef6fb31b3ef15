package de.telrivan.common.intface;

import de.telrivan.common.event.NeRowAxisEventListener;

/**
 * Row axis: the rows of a chart with their heights, and the conversion
 * between rows and world coordinates.
 */
public interface NeIRowAxis {

    /**
     * Number of rows.
     */
    public int getNoOfRows();

    /**
     * Number of rows, without any update of the axis.
     */
    public int getNoOfRowsConst();

    /**
     * Total height of all rows in world coordinates.
     */
    public long getHeightWD();

    /**
     * Height of a row in world coordinates.
     */
    public int getRowHeight(int row);

    /**
     * Index of the row at a world y coordinate; negative if there is none.
     */
    public int getRowFromWD(long wd);

    /**
     * World y coordinate of a row: position 1 is its top, 2 its zero line,
     * 3 its bottom. Negative if the row does not exist.
     */
    public long getWDFromRow(int row, int position);

    /**
     * Inserts a row at the given index.
     */
    public void addRow(int row);

    /**
     * Removes a number of rows starting at the given index.
     */
    public void removeRows(int row, int numberOfRows);

    /**
     * Adds a listener to changes of the rows.
     */
    public void addRowAxisEventListener(NeRowAxisEventListener listener);

    /**
     * Removes a listener.
     */
    public void removeRowAxisEventListener(NeRowAxisEventListener listener);
}
