package de.telrivan.bean.box;

import de.telrivan.common.intface.NeIPicture;

/**
 * An object in a cell of the grid of a border box. Columns and rows count from 1.
 */
class NeGridObject {

    /** the object shown in the cell */
    NeIPicture picture;

    /** column of the cell */
    int column;

    /** row of the cell */
    int row;

    /** true: the object keeps its preferred size, false: it shares the free space */
    boolean weight;
}
