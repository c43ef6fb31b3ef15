package de.telrivan.common.intface;

import de.telrivan.common.contentsdefinition.NeContentsDefinition;

/**
 * The table of a Gantt chart.
 */
public interface NeITable {

    /**
     * InteractionRowMoveMode values; the generated source code names them
     * (see NePEnumTypes).
     */
    public static final int INTERACTION_MOVE_MODE_DISABLED = 0;
    /**
     * These are the only two defined values. Since only 1 enables moving rows, any other value
     * leaves moving disabled.
     */
    public static final int INTERACTION_MOVE_MODE_ROWS = 1;

    /**
     * The contents definition (rows and fields) of the table.
     */
    public NeContentsDefinition getContentsDefinition();

    /**
     * Sets the row interaction mode; only mode 1 enables moving rows.
     */
    public void setInteractionRowMoveMode(int rowInteractionMode);
}
