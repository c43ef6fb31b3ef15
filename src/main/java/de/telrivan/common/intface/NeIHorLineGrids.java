package de.telrivan.common.intface;

/**
 * The horizontal line grids of a gantt graph: one grid per grouping level
 * for groups, and one per level for nodes.
 */
public interface NeIHorLineGrids {

    /**
     * The grid for groups of a level; it is created if missing.
     */
    public NeIHorLineGrid getGridForGroups(int group);

    /**
     * All grids for groups.
     */
    public NeIHorLineGrid[] getGridsForGroups();

    /**
     * The grid for nodes of a level; it is created if missing.
     */
    public NeIHorLineGrid getGridForNodes(int node);

    /**
     * All grids for nodes.
     */
    public NeIHorLineGrid[] getGridsForNodes();

    /**
     * True if the first separation lines are shown.
     */
    public boolean isShowFirstSeparationLines();

    /**
     * Sets whether the first separation lines are shown.
     */
    public void setShowFirstSeparationLines(boolean value);
}
