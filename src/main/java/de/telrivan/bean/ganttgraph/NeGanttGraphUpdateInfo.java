package de.telrivan.bean.ganttgraph;

/**
 * Counters of one update of the drawing elements of a Gantt graph: the nodes visited and
 * updated and the link sections drawn again. The graph creates one per update and passes it to
 * its nodes and link sections.
 */
public class NeGanttGraphUpdateInfo {

    /** Number of nodes visited by the update. */
    public int nodesVisited = 0;

    /** Number of nodes whose data changed and whose drawing elements were built again. */
    public int nodesUpdated = 0;

    /** Number of link sections whose drawing elements were updated. */
    public int updatedSectionCount = 0;
}
