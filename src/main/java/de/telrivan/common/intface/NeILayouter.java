package de.telrivan.common.intface;

import de.telrivan.bean.layouter.NeRowInfo;
import de.telrivan.common.event.NeLayouterEventListener;
import de.telrivan.common.structure.NeHierarchyBuilder;

import javax.swing.Action;

/**
 * A layouter assigns the entities (nodes and group nodes) to rows, either
 * in groups or as a hierarchy.
 */
public interface NeILayouter {

    /**
     * Adds a listener to changes of the layout.
     */
    public void addLayouterEventListener(NeLayouterEventListener listener);

    /**
     * Removes a listener.
     */
    public void removeLayouterEventListener(NeLayouterEventListener listener);

    /**
     * True if the layouter acts in hierarchical mode.
     */
    public boolean isHierarchy();

    /**
     * The hierarchy builder used in hierarchical mode.
     */
    public NeHierarchyBuilder getHierarchyBuilder();

    /**
     * True while a transaction is open.
     */
    public boolean isInTransaction();

    /**
     * True while a node is being removed.
     */
    public boolean getRemoveNodeFlag();

    /**
     * True while a node is being added.
     */
    public boolean getAddNodeFlag();

    /**
     * The row index (indentation depth) given for the node being added;
     * read while getAddNodeFlag() is true.
     */
    public int getRowIndex();

    /**
     * The entity shown in a row.
     */
    public NeIEntity getEntityAtRowIndex(int rowIndex);

    /**
     * The row of an entity, or -1.
     */
    public int getRowIndexForEntity(NeIEntity entity);

    /**
     * The group an entity belongs to.
     */
    public NeILayouterGroup getGroupForEntity(NeIEntity entity);

    /**
     * The grouping or hierarchy level of an entity.
     */
    public int getLevel(NeIEntity entity);

    /**
     * True if the entity has no children.
     */
    public boolean isLeaf(NeIEntity entity);

    /**
     * True if the entity (its group) is collapsed.
     */
    public boolean isCollapsed(NeIEntity entity);

    /**
     * Collapses or expands the entity (its group).
     */
    public void setCollapsed(NeIEntity entity, boolean state);

    /**
     * Creates a row info to be filled by fillRowInfo.
     */
    public NeRowInfo createRowInfo();

    /**
     * Fills the row info of a row.
     */
    public void fillRowInfo(int rowNo, NeRowInfo info);

    /**
     * Sets whether the resolution of the rows has changed.
     */
    public void setResolutionChanged(boolean resolutionChanged);

    /**
     * The action of the layouter for a key, e.g. to collapse or expand a
     * group.
     */
    public Action getAction(Object key);
}
