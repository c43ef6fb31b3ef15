package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.structure.NeHierarchyBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A group of the group layouter. The groups form a tree below the root group:
 * each group stands for one value of the group-by attribute of its grouping
 * level and holds its group node entity (the title), its nodes and its child
 * groups for the next level.
 * <p>
 * A group occupies a band of consecutive rows: its title row (if the level
 * has a subtitle, or the one row of all nodes if the nodes share a row), then
 * one row per node, then the bands of its child groups. A collapsed group
 * shows its title row only. The root group has no title row; without grouping
 * and in hierarchical mode it holds all nodes, in hierarchical mode in the
 * order of their hierarchy codes.
 * <p>
 * Outside of a transaction the group keeps the rows of the row axis in step
 * with its entities. Within a transaction (not in hierarchical mode) entities
 * are only put into their groups; when the transaction ends the root group
 * brings the number of rows up to date and tells the listeners about all
 * entities.
 */
public class NeLayouterGroup implements NeILayouterGroup {

	private NeGroupLayouter layouter;

	private NeLayouterGroup parentGroup;

	private int groupingLevel;

	/** the group node entity, or null */
	private NeIEntity entity = null;

	/** the grouping value of this group */
	private String value = null;

	/** the grouping values of the levels up to this one, separated by "." */
	private String code = null;

	/** group-by attribute -> value, for the levels up to this one */
	private Map groupValues = null;

	private List childGroups = new ArrayList();

	private List nodes = new ArrayList();

	/**
	 * -1 means hidden (below a collapsed group) or not yet assigned. The layouter takes a group
	 * found with -1 as new.
	 */
	private int startRow = -1;

	private boolean collapsed;

	/** true while the title row of the group is in the row axis */
	private boolean rendered = false;

	/**
	 * Taken from the level when the group is created; later changes to the level do not reach
	 * existing groups.
	 */
	private boolean nodesPositionedInSeparateRows;

	private boolean subtitle;

	/**
	 * Set by a child group that is out of order, cleared by checkAndResortChildGroups.
	 */
	private boolean needingResort = false;

	/**
	 * Creates a group; the settings of the grouping level are taken over.
	 *
	 * @param layouter
	 * the layouter the group belongs to
	 * @param parentGroup
	 * the parent group, null for the root group
	 * @param groupingLevel
	 * the grouping level, -1 for the root group
	 */
	public NeLayouterGroup(NeGroupLayouter layouter, NeLayouterGroup parentGroup, int groupingLevel) {
		this.layouter = layouter;
		this.parentGroup = parentGroup;
		this.groupingLevel = groupingLevel;
		NeGroupLayoutPerLevel layout = layouter.getGroupLayoutForLevel(groupingLevel);
		// A level without a layout, as for the root at -1, puts each node in a row of its own.
		nodesPositionedInSeparateRows = layout == null || layout.isNodesPositionedInSeparateRows();
		// The root never has a title row.
		subtitle = parentGroup != null && layout != null && layout.hasSubtitle();
		// The root is never collapsed; it has no title row to show in place of its content.
		collapsed = parentGroup != null && layouter.getInitiallyCollapsed();
	}

	@Override
	public NeIEntity getEntity() {
		return entity;
	}

	/**
	 * Makes the entity the group node entity (title) of this group.
	 */
	public void setEntity(NeIEntity entity) {
		this.entity = entity;
		// The mapping lets findGroupForEntity reach this group from the entity.
		layouter.addMappedEntity(entity, this);
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public int getGroupingLevel() {
		return groupingLevel;
	}

	@Override
	public NeILayouterGroup getParentGroup() {
		return parentGroup;
	}

	/**
	 * @return group-by attribute -> value for the levels up to this group
	 */
	public Map getGroupValues() {
		return groupValues;
	}

	@Override
	public int getNoofChildGroups() {
		return childGroups.size();
	}

	@Override
	public Iterator iterateChildGroups() {
		// A copy, so the caller may change the groups while iterating.
		return new ArrayList(childGroups).iterator();
	}

	@Override
	public int getNoofNodes() {
		return nodes.size();
	}

	@Override
	public Iterator iterateEntities() {
		// A copy, so the caller may add or remove nodes while iterating.
		return new ArrayList(nodes).iterator();
	}

	@Override
	public boolean isNodesPositionedInSeparateRows() {
		return nodesPositionedInSeparateRows;
	}

	public void setNodesPositionedInSeparateRows(boolean separateRows) {
		nodesPositionedInSeparateRows = separateRows;
	}

	/**
	 * True if the group has a title row of its own above its nodes.
	 */
	public boolean hasSubtitleRow() {
		return subtitle;
	}

	public boolean isRendered() {
		return rendered;
	}

	public void setIsRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public boolean isNeedingResort() {
		return needingResort;
	}

	// ------------------------------------------------------------------ rows

	/** rows above the nodes: the title row, or the one row of all nodes */
	private int getFixedRows() {
		// The root has no title row.
		if (parentGroup == null)
			return 0;
		// Nodes that share a row need that one row even without a subtitle; it holds all of them.
		return (subtitle || !nodesPositionedInSeparateRows) ? 1 : 0;
	}

	/** the rows of the nodes, each node in a row of its own */
	private int getNodeRows() {
		// A shared row is counted in the fixed rows, so it stays visible when collapsed.
		if (collapsed || !nodesPositionedInSeparateRows)
			return 0;
		return nodes.size();
	}

	/** all rows of the group including those of its child groups */
	private int getBandRows() {
		int rows = getNoofRows();
		// Child groups of a collapsed group add no rows.
		if (!collapsed) {
			for (Iterator i = childGroups.iterator(); i.hasNext();) {
				rows += ((NeLayouterGroup) i.next()).getBandRows();
			}
		}
		return rows;
	}

	/**
	 * @return the number of rows of the group itself, without its child
	 * groups: title row and node rows
	 */
	public int getNoofRows() {
		return getFixedRows() + getNodeRows();
	}

	@Override
	public int getStartRow() {
		return startRow;
	}

	/**
	 * @return the last row of the group including its child groups; -1 if
	 * the group is hidden
	 */
	public int getEndRow() {
		if (startRow < 0)
			return -1;
		// With start row 5 and a band of 3 rows, the end row is 7.
		return startRow + getBandRows() - 1;
	}

	/**
	 * @return the row of the first node
	 */
	public int getNodeStartRow() {
		// All nodes sit in the start row when they share it.
		if (!nodesPositionedInSeparateRows)
			return startRow;
		return startRow + getFixedRows();
	}

	/**
	 * @return the row of the last node; less than the node start row if no
	 * node is shown
	 */
	public int getNodesEndRow() {
		// Start row - 1 makes the end fall before the start when no node shows, so a loop from
		// start to end visits nothing.
		if (!nodesPositionedInSeparateRows)
			return (collapsed || nodes.isEmpty()) ? startRow - 1 : startRow;
		// With start row 4, a subtitle and 3 nodes, the nodes fill rows 5 to 7.
		return getNodeStartRow() + getNodeRows() - 1;
	}

	/**
	 * Assigns the start rows of this group and of its child groups, starting
	 * with the given row; -1 marks the group and its child groups as hidden.
	 */
	public void assignStartRows(int start) {
		assign(start);
	}

	/** @return the row after the band of the group */
	private int assign(int start) {
		startRow = start;
		if (start < 0) {
			// A hidden group hides its whole subtree.
			for (Iterator i = childGroups.iterator(); i.hasNext();) {
				((NeLayouterGroup) i.next()).assign(-1);
			}
			return -1;
		}
		// Child bands follow right after the group's own rows. With start 10 and 3 own rows, the
		// first child starts at 13.
		int next = start + getNoofRows();
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			NeLayouterGroup child = (NeLayouterGroup) i.next();
			// Children of a collapsed group are hidden and take no rows, so next does not advance.
			if (collapsed)
				child.assign(-1);
			else
				next = child.assign(next);
		}
		return next;
	}

	/**
	 * Row of an entity of this group; -1 if it is not in the group, is hidden
	 * or was changed in the open transaction (then it gets its row when the
	 * transaction ends).
	 */
	@Override
	public int getRowIndexForEntity(NeIEntity entity) {
		if (startRow < 0)
			return -1;
		// Outside hierarchical mode, entities changed in an open transaction get their rows only
		// when it ends.
		if (layouter.isInTransaction() && !layouter.isHierarchy() && layouter.isChangedEntity(entity))
			return -1;
		// The title entity has a row only if the group has fixed rows. Nodes in separate rows
		// without a subtitle leave it none.
		if (entity == this.entity)
			return getNoofRows() > 0 ? startRow : -1;
		int index = nodes.indexOf(entity);
		if (index < 0)
			return -1;
		// The index counts nodes only, so the title row is skipped.
		return getRowIndexFromEntityIndex(index, false);
	}

	/**
	 * Row of the node at a position in the group; -1 if the nodes are hidden.
	 *
	 * @param entityIndex
	 * position of the node
	 * @param includesTitleRow
	 * true if the position counts the title row, too
	 */
	public int getRowIndexFromEntityIndex(int entityIndex, boolean includesTitleRow) {
		if (startRow < 0 || collapsed)
			return -1;
		// All nodes share the start row.
		if (!nodesPositionedInSeparateRows)
			return startRow;
		// With includesTitleRow the index already counts the fixed rows.
		return startRow + (includesTitleRow ? 0 : getFixedRows()) + entityIndex;
	}

	/**
	 * @return the innermost group that shows the row; null if no group does
	 */
	public NeLayouterGroup getGroupViaRowIndex(int rowIndex) {
		if (startRow < 0 || rowIndex < startRow)
			return null;
		// The group's own rows come before the bands of its children.
		if (rowIndex < startRow + getNoofRows())
			return this;
		if (!collapsed) {
			for (Iterator i = childGroups.iterator(); i.hasNext();) {
				NeLayouterGroup group = ((NeLayouterGroup) i.next()).getGroupViaRowIndex(rowIndex);
				if (group != null)
					return group;
			}
		}
		return null;
	}

	/**
	 * @return the entity shown in a row of the group itself, null if none
	 */
	public NeIEntity getEntityAtRowIndex(int rowIndex) {
		if (startRow < 0 || rowIndex < startRow || rowIndex >= startRow + getNoofRows())
			return null;
		if (!nodesPositionedInSeparateRows) {
			// A shared row shows the title entity if there is one, else the first node.
			if (entity != null || collapsed || nodes.isEmpty())
				return entity;
			return (NeIEntity) nodes.get(0);
		}
		// A negative index means the title row.
		int index = rowIndex - startRow - getFixedRows();
		if (index < 0)
			return entity;
		return (NeIEntity) nodes.get(index);
	}

	/**
	 * Adds the title rows of this group and of its parent groups that are
	 * not in the row axis yet, from the top down.
	 */
	private void render() {
		if (parentGroup == null)
			return;
		// Parents render first, so title rows are added top-down and each insert sees the correct
		// rows above it.
		parentGroup.render();
		// The rendered flag keeps title rows from being added twice.
		if (!rendered && startRow >= 0) {
			rendered = true;
			for (int i = 0; i < getFixedRows(); i++) {
				layouter.addRow2(startRow + i);
			}
		}
	}

	/** marks the shown groups of the band as rendered, the hidden ones not */
	private void markRendered() {
		rendered = startRow >= 0;
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			((NeLayouterGroup) i.next()).markRendered();
		}
	}

	/** brings the number of rows of the row axis to the number of rows of the band */
	private void adjustRowAxis() {
		NeIRowAxis rowAxis = layouter.getRowAxis();
		int needed = getBandRows();
		int present = rowAxis.getNoOfRowsConst();
		for (; present < needed; present++) {
			layouter.addRow2(present);
		}
		// Rows beyond the band are cut. With 10 present and 7 needed, 3 rows from row 7 go; with 5
		// present and 7 needed, rows 5 and 6 were added and the count here is 0.
		layouter.deleteRows(needed, present - needed);
		// Once the axis matches the band, every shown group has its title rows.
		markRendered();
	}

	// -------------------------------------------------------------- entities

	/**
	 * True if the entity is the group node entity of this group.
	 */
	public boolean ownsEntity(NeIEntity entity) {
		// The null check keeps a group without an entity from matching null.
		return entity != null && entity == this.entity;
	}

	/**
	 * @return the position of a node in the group, -1 if it is none of its
	 * nodes
	 */
	public int getIndexOf(NeIEntity entity) {
		return nodes.indexOf(entity);
	}

	/**
	 * True if the group has neither nodes nor child groups.
	 */
	public boolean isEmpty() {
		return nodes.isEmpty() && childGroups.isEmpty();
	}

	/**
	 * True if the group is empty and may be removed: it has no group node
	 * entity, or empty groups are deleted. The root group is never vacant.
	 */
	public boolean isVacant() {
		// A group with a title entity stays when empty unless empty groups are to be deleted.
		return parentGroup != null && isEmpty() && (layouter.getDeleteEmptyGroupsFlag() || entity == null);
	}

	/**
	 * @return the group of this group or below it that holds the entity as
	 * node or group node entity; null if there is none
	 */
	public NeLayouterGroup findGroupForEntity(NeIEntity entity) {
		// The layouter's map gives the group directly; the walk up only checks that it lies at or
		// below this group.
		NeLayouterGroup group = (NeLayouterGroup) layouter.getMappedGroupForEntity(entity);
		for (NeLayouterGroup g = group; g != null; g = g.parentGroup) {
			if (g == this)
				return group;
		}
		return null;
	}

	/**
	 * Finds the group the entity belongs to by its group-by values, level by
	 * level below this group; missing groups are created if create is set.
	 * The descent stops at a level without group-by attribute or where the
	 * entity has no value. In hierarchical mode the entity is put into the
	 * hierarchy and this group is returned.
	 *
	 * @return the group, or null if it does not exist and create is false
	 */
	public NeLayouterGroup findOrCreateGroup(NeIEntity entity, boolean create) {
		// Inside a transaction outside hierarchical mode, new groups get no rows now; the row axis
		// is updated when the transaction ends.
		return findOrCreateGroup(entity, create, !(layouter.isInTransaction() && !layouter.isHierarchy()));
	}

	/**
	 * @param renderNewGroups
	 * true if new groups above the found one get their title rows at once
	 */
	private NeLayouterGroup findOrCreateGroup(NeIEntity entity, boolean create, boolean renderNewGroups) {
		if (layouter.isHierarchy()) {
			if (create) {
				NeHierarchyBuilder builder = layouter.getHierarchyBuilder();
				// In hierarchical mode there are no child groups; the entity goes into the tree
				// and the root group holds it.
				builder.addEntity(entity, null, builder.getTree().childNodeReverseIterator(null), 0);
			}
			return this;
		}
		NeLayouterGroup group = this;
		NeLayouterGroup newGroup = null;
		for (int level = groupingLevel + 1; level < layouter.getNoOfGroupingLevels(); level++) {
			NeGroupLayoutPerLevel layout = layouter.getGroupLayoutForLevel(level);
			String fieldID = layout.getGroupByFieldID();
			// A level without a group-by attribute ends the descent; the entity stays in the group
			// reached so far.
			if (fieldID == null || fieldID.length() == 0)
				break;
			String groupValue = layout.determineGroupingValueFromData(entity);
			// No value also ends the descent at the group reached so far.
			if (groupValue == null || groupValue.length() == 0)
				break;
			// A group created one level up gets its row before a group is put
			// below it. The group found last keeps start row -1, so that the
			// layouter sees it is new.
			if (newGroup != null && renderNewGroups) {
				// Start rows are recalculated first so the new group has a row to render at.
				layouter.recalcStartRows();
				newGroup.render();
			}
			newGroup = null;
			NeLayouterGroup child = group.findChildGroup(groupValue);
			if (child == null) {
				if (!create)
					return null;
				child = new NeLayouterGroup(layouter, group, level);
				child.value = groupValue;
				// Parent code "A" and value "B" give "A.B". Below the root, whose code is null,
				// the code is the value alone.
				child.code = group.code == null ? groupValue : group.code + "." + groupValue;
				child.groupValues = layout.fillValueMapFromData(entity, null);
				group.insertChildGroup(child);
				// Fired after the group is in place among its siblings.
				layouter.getLayouterEventSupport().fireLayouterGroupCreated(child);
				newGroup = child;
			}
			group = child;
		}
		return group;
	}

	private NeLayouterGroup findChildGroup(String groupValue) {
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			NeLayouterGroup child = (NeLayouterGroup) i.next();
			if (groupValue.equals(child.value))
				return child;
		}
		return null;
	}

	/** inserts a child group at its place in the order of the child groups */
	private void insertChildGroup(NeLayouterGroup child) {
		// Inserted before the first greater group, so a new group goes after equal ones.
		int index = childGroups.size();
		for (int i = 0; i < childGroups.size(); i++) {
			if (compareChildGroups(child, (NeLayouterGroup) childGroups.get(i)) < 0) {
				index = i;
				break;
			}
		}
		childGroups.add(index, child);
	}

	/**
	 * Order of the child groups: by the group comparator of their level, else
	 * by their grouping value; reversed if the level says so.
	 */
	private int compareChildGroups(NeLayouterGroup group1, NeLayouterGroup group2) {
		// The order of the child groups is set by the layout of the next level.
		NeGroupLayoutPerLevel layout = layouter.getGroupLayoutForLevel(groupingLevel + 1);
		Comparator comparator = layout.getGroupComparator();
		int result;
		if (comparator != null) {
			result = comparator.compare(group1, group2);
		} else {
			String fieldID = layout.getGroupByFieldID();
			// The values come from fillValueMapFromData; a missing value is null and sorts first.
			result = compareValues(group1.groupValues.get(fieldID), group2.groupValues.get(fieldID));
		}
		// Applied on top of any reversing inside the comparator.
		return layout.hasReversedSubGroupOrder() ? -result : result;
	}

	/**
	 * Compares two values: null first, values of the same comparable class
	 * by their natural order, others by their text.
	 */
	static int compareValues(Object value1, Object value2) {
		if (value1 == value2)
			return 0;
		if (value1 == null)
			return -1;
		if (value2 == null)
			return 1;
		// Only values of the same class use their natural order. Integer 10 against Long 9
		// compares as text, so "10" sorts before "9".
		if (value1 instanceof Comparable && value1.getClass() == value2.getClass())
			return ((Comparable) value1).compareTo(value2);
		return value1.toString().compareTo(value2.toString());
	}

	/**
	 * Removes a child group from this group.
	 */
	public void removeChildGroup(NeLayouterGroup child) {
		// The event is fired only if the group really was a child.
		if (childGroups.remove(child))
			layouter.getLayouterEventSupport().fireLayouterGroupDeleted(child);
	}

	/**
	 * Removes the entity from the group: the group node entity leaves its
	 * title row to the group, a node gives its row back to the row axis.
	 *
	 * @return true if the entity was in this group
	 */
	public boolean removeEntity(NeIEntity entity) {
		// The title row belongs to the group, so no row is removed.
		if (entity != null && entity == this.entity) {
			this.entity = null;
			layouter.removeMappedEntity(entity);
			return true;
		}
		// Read before the removal; afterwards the node has no index to give a row.
		int row = getRowIndexForEntity(entity);
		if (!nodes.remove(entity))
			return false;
		layouter.removeMappedEntity(entity);
		// A shared row is not deleted; it is the group's fixed row.
		if (row >= 0 && nodesPositionedInSeparateRows)
			layouter.deleteRows(row, 1);
		// Later groups shift up to close the gap.
		layouter.recalcStartRows();
		return true;
	}

	/**
	 * Adds a node to the group.
	 * <p>
	 * With a row index of -1 the node goes to its place in the order of the
	 * nodes; the rows it needs (and the title rows of new groups) are added to
	 * the row axis, unless it is hidden or a transaction is open outside of
	 * hierarchical mode. With a row index the node is put at the position of
	 * that row and the row axis is left to the caller.
	 *
	 * @return the row of the node, -1 if it has none
	 */
	public int addNodeEntity(NeIEntity entity, int rowIndex) {
		boolean deferred = layouter.isInTransaction() && !layouter.isHierarchy();
		if (rowIndex >= 0) {
			// Removed first so the target index is counted against the other nodes.
			nodes.remove(entity);
			// With start row 10 and a subtitle, row 13 gives index 2.
			int index = nodesPositionedInSeparateRows ? rowIndex - startRow - getFixedRows() : calculateEntityIndex(entity);
			// The index is clamped to 0..size, so a row outside the group still inserts.
			nodes.add(Math.max(0, Math.min(index, nodes.size())), entity);
			layouter.addMappedEntity(entity, this);
			if (deferred)
				layouter.addChangedEntity(entity);
			layouter.recalcStartRows();
			return rowIndex;
		}
		// Reading the index before the removal gives the same result: calculateEntityIndex skips
		// the entity itself, and without a comparator it keeps its current place.
		int entityIndex = calculateEntityIndex(entity);
		boolean wasNode = nodes.remove(entity);
		// Entities hidden in the hierarchy are kept out of the nodes, the map and the rows.
		if (layouter.isHierarchy() && layouter.getHierarchyBuilder().getTree().isCollapsed(entity)) {
			layouter.removeMappedEntity(entity);
			return -1;
		}
		nodes.add(entityIndex, entity);
		layouter.addMappedEntity(entity, this);
		// Deferred: the row comes when the transaction ends, so -1 is returned.
		if (deferred) {
			layouter.addChangedEntity(entity);
			return -1;
		}
		layouter.recalcStartRows();
		// A node that moved within the group already has its row in the axis; only its position
		// changed.
		if (wasNode)
			return getRowIndexForEntity(entity);
		// Title rows of new groups are added before the node's row is read and inserted.
		render();
		int row = getRowIndexForEntity(entity);
		// A shared row needs no new row; it is the group's fixed row.
		if (row >= 0 && nodesPositionedInSeparateRows)
			layouter.addRow2(row);
		return row;
	}

	private Comparator getNodeComparator() {
		// The root uses level -1.
		return layouter.getComparatorForLevel(parentGroup == null ? -1 : groupingLevel);
	}

	/**
	 * @return the position the entity takes among the other nodes of the
	 * group by the node comparator (after nodes equal to it)
	 */
	public int calculateEntityIndex(NeIEntity entity) {
		Comparator comparator = getNodeComparator();
		// Without a comparator, nodes keep their place and new ones go last.
		if (comparator == null) {
			int index = nodes.indexOf(entity);
			return index >= 0 ? index : nodes.size();
		}
		int index = 0;
		int count = 0;
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			Object node = i.next();
			// Skipping the entity lets a node already in the list be placed again without being
			// compared with itself.
			if (node == entity)
				continue;
			count++;
			// <= places the entity after equal nodes. Keys 1,2,2,3 and a new 2 give index 3.
			if (comparator.compare(node, entity) <= 0)
				index = count;
		}
		return index;
	}

	/**
	 * True if a node still stands at its place in the order of the nodes.
	 * For the group node entity it is always true; if the group comparator
	 * is dynamic, the parent group notes that its child groups need to be
	 * resorted when the group is out of order.
	 */
	public boolean isPositionValid(NeIEntity entity) {
		if (entity == this.entity) {
			// The root has no siblings to compare with.
			if (parentGroup != null)
				checkPositionAmongSiblings();
			return true;
		}
		int index = nodes.indexOf(entity);
		if (index < 0)
			return false;
		Comparator comparator = getNodeComparator();
		if (comparator == null)
			return true;
		// Only the neighbours are checked, which is enough if the nodes were in order before this
		// entity changed.
		if (index > 0 && comparator.compare(nodes.get(index - 1), entity) > 0)
			return false;
		if (index < nodes.size() - 1 && comparator.compare(entity, nodes.get(index + 1)) > 0)
			return false;
		return true;
	}

	private void checkPositionAmongSiblings() {
		Comparator comparator = layouter.getGroupLayoutForLevel(groupingLevel).getGroupComparator();
		// Only a dynamic NeGroupComparator leads to a resort.
		if (!(comparator instanceof NeGroupComparator) || !((NeGroupComparator) comparator).isDynamic())
			return;
		List siblings = parentGroup.childGroups;
		int index = siblings.indexOf(this);
		// Only the parent is flagged; the resort happens later in checkAndResortChildGroups.
		if ((index > 0 && parentGroup.compareChildGroups((NeLayouterGroup) siblings.get(index - 1), this) > 0)
			|| (index < siblings.size() - 1 && parentGroup.compareChildGroups(this, (NeLayouterGroup) siblings.get(index + 1)) > 0))
			parentGroup.needingResort = true;
	}

	/**
	 * Sorts the child groups again; if their order changed, the rows are
	 * assigned anew and the listeners are told about the entities.
	 */
	public void checkAndResortChildGroups() {
		// Cleared first, so the flag is off even if nothing moves.
		needingResort = false;
		List sorted = new ArrayList();
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			NeLayouterGroup child = (NeLayouterGroup) i.next();
			int index = sorted.size();
			// A group moves only past greater ones, so equal groups keep their order.
			while (index > 0 && compareChildGroups(child, (NeLayouterGroup) sorted.get(index - 1)) < 0) {
				index--;
			}
			sorted.add(index, child);
		}
		// NeLayouterGroup does not override equals, so this compares the groups by identity and
		// position.
		if (!sorted.equals(childGroups)) {
			childGroups = sorted;
			// Start rows are recalculated before the listeners are told. Reordering keeps the row
			// count the same.
			layouter.recalcStartRows();
			fireLayoutChanged(null, true, false);
		}
	}

	/**
	 * Builds the child groups anew from the entities below this group, by the
	 * current grouping levels and comparators; the row axis gets the new
	 * number of rows and the listeners are told about all entities.
	 */
	public void rebuildChildGroups() {
		List entities = new ArrayList();
		getLayoutables(entities, true, true);
		// This group's own title entity stays; only the entities below it are placed anew.
		entities.remove(entity);
		List oldGroups = new ArrayList();
		getAllChildGroups(oldGroups);

		for (Iterator i = entities.iterator(); i.hasNext();) {
			// Old mappings are dropped so placeEntity maps each entity to its new group.
			layouter.removeMappedEntity((NeIEntity) i.next());
		}
		childGroups.clear();
		nodes.clear();
		for (Iterator i = oldGroups.iterator(); i.hasNext();) {
			layouter.getLayouterEventSupport().fireLayouterGroupDeleted((NeILayouterGroup) i.next());
		}

		for (Iterator i = entities.iterator(); i.hasNext();) {
			// Groups are created without rendering; rows come through fireLayoutChanged below.
			placeEntity((NeIEntity) i.next());
		}
		layouter.recalcStartRows();
		fireLayoutChanged(null, true, true);
	}

	/** puts an entity into its group without touching the row axis */
	private void placeEntity(NeIEntity entity) {
		NeLayouterGroup group = findOrCreateGroup(entity, true, false);
		if (layouter.isInEntitySet(entity)) {
			// The first title entity found for a group becomes its title; later ones are dropped.
			if (group.entity == null)
				group.setEntity(entity);
			return;
		}
		// Entities hidden in the hierarchy get no place.
		if (layouter.isHierarchy() && layouter.getHierarchyBuilder().getTree().isCollapsed(entity))
			return;
		group.nodes.add(group.calculateEntityIndex(entity), entity);
		layouter.addMappedEntity(entity, group);
	}

	/**
	 * Collects the entities of the group in the order of their rows.
	 *
	 * @param list
	 * the list the entities are added to
	 * @param recursive
	 * true to collect the entities of the child groups, too
	 * @param withGroupEntities
	 * true to collect the group node entities, too
	 */
	public void getLayoutables(List list, boolean recursive, boolean withGroupEntities) {
		// Title, then nodes, then child groups: the order of the rows.
		if (withGroupEntities && entity != null)
			list.add(entity);
		list.addAll(nodes);
		if (recursive) {
			for (Iterator i = childGroups.iterator(); i.hasNext();) {
				((NeLayouterGroup) i.next()).getLayoutables(list, true, withGroupEntities);
			}
		}
	}

	/**
	 * Collects all groups below this group.
	 */
	public void getAllChildGroups(List list) {
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			NeLayouterGroup child = (NeLayouterGroup) i.next();
			list.add(child);
			child.getAllChildGroups(list);
		}
	}

	/**
	 * Tells the listeners of the layouter that the layout of entities of
	 * this group changed. Fired for the root group with all its child groups,
	 * it first brings the number of rows of the row axis up to date.
	 *
	 * @param entity
	 * the only entity to tell about, or null for all
	 * @param recursive
	 * true to include the entities of the child groups
	 * @param withOwnEntity
	 * true to include the group node entity of this group
	 */
	public void fireLayoutChanged(NeIEntity entity, boolean recursive, boolean withOwnEntity) {
		// Only a full fire on the root brings the row axis in line.
		if (parentGroup == null && entity == null && recursive)
			adjustRowAxis();
		List entities = new ArrayList();
		if (entity != null) {
			entities.add(entity);
		} else {
			getLayoutables(entities, recursive, true);
			// Without a title entity, nothing is removed here.
			if (!withOwnEntity)
				entities.remove(this.entity);
		}
		for (Iterator i = entities.iterator(); i.hasNext();) {
			layouter.getLayouterEventSupport().fireLayoutChanged((NeIEntity) i.next());
		}
	}

	// -------------------------------------------------------------- collapse

	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Collapses or expands the group: the rows of its nodes and child groups
	 * are removed from or added to the row axis, and the listeners are told
	 * about the entities of the group.
	 */
	@Override
	public void setCollapsed(boolean state) {
		if (parentGroup == null || collapsed == state)
			return;
		// The difference between the bands is the number of rows to delete or add. With a title
		// row and 4 nodes, collapsing deletes 4 rows from startRow + 1.
		int rowsBefore = getBandRows();
		collapsed = state;
		int rowsAfter = getBandRows();
		// For a hidden group only the state changes; it has no rows in the axis.
		if (startRow >= 0) {
			if (rowsAfter < rowsBefore) {
				layouter.deleteRows(startRow + rowsAfter, rowsBefore - rowsAfter);
			} else {
				// Rows are added at the end of the band, top to bottom.
				for (int row = rowsBefore; row < rowsAfter; row++) {
					layouter.addRow2(startRow + row);
				}
			}
		}
		// Later groups shift by the change.
		layouter.recalcStartRows();
		markRendered();
		fireLayoutChanged(null, true, true);
		// Clears the flag the layouter set before asking the group to collapse or expand.
		layouter.setExpandUpdateSuspended(false);
	}

	/**
	 * True if the group can be collapsed: it is expanded and not empty.
	 */
	public boolean isCollapseable() {
		// An empty group has nothing to hide.
		return parentGroup != null && !collapsed && !isEmpty();
	}

	/**
	 * True if the group can be expanded.
	 */
	public boolean isExpandable() {
		// An empty collapsed group may still be expanded.
		return parentGroup != null && collapsed;
	}

	/**
	 * True if the group looks collapsed: no row is shown below its title row.
	 */
	public boolean isCollapsedLook() {
		// An expanded group that is empty also looks collapsed; a collapsed group with a title row
		// has a band of 1 and 1 fixed row.
		return getBandRows() <= getFixedRows();
	}

	/**
	 * Prints the group tree with its rows (for testing).
	 */
	public void dump() {
		dump("");
	}

	private void dump(String indent) {
		System.out.println(indent + "group " + code + " level " + groupingLevel + " rows " + startRow + "-" + getEndRow()
			+ (collapsed ? " collapsed" : "") + " entity " + entity);
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			System.out.println(indent + "  node " + i.next());
		}
		for (Iterator i = childGroups.iterator(); i.hasNext();) {
			((NeLayouterGroup) i.next()).dump(indent + "  ");
		}
	}
}
