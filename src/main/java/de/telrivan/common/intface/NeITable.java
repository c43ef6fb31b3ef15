package de.telrivan.common.intface;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;

/**
 * The table of a Gantt chart.
 */
public interface NeITable {

    /**
     * The contents definition (rows and fields) of the table.
     */
    public NeContentsDefinition getContentsDefinition();

    /**
     * Sets the row interaction mode; only mode 1 enables moving rows.
     */
    public void setInteractionRowMoveMode(int rowInteractionMode);
}
