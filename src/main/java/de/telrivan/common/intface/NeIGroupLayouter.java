package de.telrivan.common.intface;

import java.util.ArrayList;
import java.util.Map;

/**
 * A layouter that presents a tree of groups and their entities as rows.
 */
public interface NeIGroupLayouter extends NeILayouter {

    /**
     * The root group, the entry point to iterate through the groups.
     */
    public NeILayouterGroup getRootGroup();

    /**
     * The group shown in a row.
     */
    public NeILayouterGroup getGroupAtRowIndex(int rowIndex);

    /**
     * Inserts an entity into its group, moving it out of its former group
     * if the group has changed.
     *
     * @return the group of the entity
     */
    public NeILayouterGroup insertEntity(NeIEntity entity, NeILayouterInsertEntityInfo info, boolean fireLayoutChange);

    /**
     * Removes an entity from its group; groups left empty are removed as well.
     */
    public void removeEntity(NeIEntity entity);

    /**
     * Deletes the rows of the empty parent groups of a group.
     *
     * @return the number of rows deleted
     */
    public int removeEmptyParentRows(NeILayouterGroup group);

    /**
     * Recalculates the start rows of all groups.
     */
    public void recalcStartRows();

    /**
     * Collects the group codes of the group at the given position.
     */
    public void getGroupCodes(Map groupCodes, long date);

    /**
     * True if groups left empty are deleted.
     */
    public boolean getDeleteEmptyGroupsFlag();

    /**
     * Sets whether groups left empty are deleted.
     *
     * @return the former value
     */
    public boolean setDeleteEmptyGroupsFlag(boolean deleteEmptyGroups);

    /**
     * Removes all groups.
     *
     * @return all entities that were laid out
     */
    public ArrayList ungroup();

    /**
     * Notes an entity changed during a transaction; it is laid out again when
     * the transaction ends.
     */
    public void addChangedEntity(NeIEntity entity);

    /**
     * True while the end of the outermost transaction is processed.
     */
    public boolean getIsEndingTransaction();
}
