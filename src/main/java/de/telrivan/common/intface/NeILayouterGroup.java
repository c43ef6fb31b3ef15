package de.telrivan.common.intface;

import java.util.Iterator;

/**
 * A group of a group layouter: its group node entity, its nodes and its
 * child groups, laid out in consecutive rows.
 */
public interface NeILayouterGroup {

    /**
     * The group node entity, or null.
     */
    public NeIEntity getEntity();

    /**
     * The code of the group.
     */
    public String getCode();

    /**
     * The grouping level; -1 for the root group.
     */
    public int getGroupingLevel();

    /**
     * The parent group, or null for the root group.
     */
    public NeILayouterGroup getParentGroup();

    /**
     * Number of child groups.
     */
    public int getNoofChildGroups();

    /**
     * Iterator over the child groups.
     */
    public Iterator iterateChildGroups();

    /**
     * Number of node entities.
     */
    public int getNoofNodes();

    /**
     * Iterator over the node entities.
     */
    public Iterator iterateEntities();

    /**
     * The first row of the group.
     */
    public int getStartRow();

    /**
     * The row of an entity of the group.
     */
    public int getRowIndexForEntity(NeIEntity entity);

    /**
     * True if each node gets a row of its own.
     */
    public boolean isNodesPositionedInSeparateRows();

    /**
     * True if the group is collapsed.
     */
    public boolean isCollapsed();

    /**
     * Collapses or expands the group.
     */
    public void setCollapsed(boolean collapsed);
}
