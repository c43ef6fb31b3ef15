package de.telrivan.bean.layouter;

import de.telrivan.common.beanbase.NeEntityTokenizingComparator;
import de.telrivan.common.beanbase.NeLogger;
import de.telrivan.common.beanbase.NeLogicalComponent;
import de.telrivan.common.beanbase.NeOrderedSet;
import de.telrivan.common.event.NeLayouterEventSupport;
import de.telrivan.common.event.NeTransactionEvent;
import de.telrivan.common.event.NeTransactionListener;
import de.telrivan.common.intface.NeIComponent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIGroupLayouter;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeILayouterInsertEntityInfo;
import de.telrivan.common.intface.NeIRowAxis;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * This is the main class for the <b>Group</b> Layouter.
 * 
 * The Group Layouter presents a list of groups and their entities as rows.
 * Parts of the layout are delegated
 * <ul>
 * <li>to the group layout objects per grouping level ({@link NeGroupLayoutPerLevel})</li>
 * <li>to the parent class ({@link NeLayouter})</li>
 * </ul>
 */
@SuppressWarnings("all")
public class NeGroupLayouter extends NeLayouter implements NeIGroupLayouter, PropertyChangeListener, NeTransactionListener {
	private NeLayouterGroup rootGroup;
	private ArrayList groupLayoutLevels;
	private NeIRowAxis rowAxis;
	private Comparator nodeComparator = null;
	private Comparator groupComparator = null;	
	private boolean deleteEmptyGroupsFlag = false;
	private boolean deleteChildrenWithGroupNodeFlag = true;
	private boolean initiallyCollapsed = false;
	private Map mappedGroups = new HashMap(); //entity->NeLayouterGroup

	private String groupNodeSetName;

	private Set changedEntities = new NeOrderedSet();
	// used to determine, if we have to recalc the rowtable or not (done at end
	// of transaction)
	private int transactionDepth = 0;

	// set while a node is being positioned / removed
	private boolean addNodeFlag = false;
	private boolean removeNodeFlag = false;

	private int rowIndex = -1;

	// indicates, if we are during the last onTransactionEnd call
	private boolean isEndingTransaction = false;

	// action keys
	public static final String ACTION_COLLAPSE_GROUP = "collapseGroup";

	public static final String ACTION_EXPAND_GROUP = "expandGroup";

	public static final String ACTION_INDENT_NODE = "indentNode";

	public static final String ACTION_OUTDENT_NODE = "outdentNode";

	/** indicator, whether the actions have been defined yet. */
	private boolean actionsInitialized = false;

	/** hierarchy-support. */
	public NeNodeHierarchyPreserver myNodeHierarchyPreserver = null;

	/**
	 * code of the group which is currently being collapsed
	 */
	String collapsingGroupCode = null;


	/**
	 * Creates a NeGroupLayouter with its root group and the group layout
	 * object for level 0.
	 */
	public NeGroupLayouter() {
		super();
		rowAxis = null;
		groupLayoutLevels = null;
		// depth -1 for rootgroup
		rootGroup = new NeLayouterGroup(this, null, -1);
		rootGroup.setNodesPositionedInSeparateRows(true);
		rootGroup.assignStartRows(0);

		try {
			// create assigned group layout object for level 0
			createGroupLayoutForLevel(0);
		} catch (PropertyVetoException e) {
			// ignored
		}
	}


	public String getGroupNodeSetName() {
		return groupNodeSetName;
	}

	@Override
	public NeILayouterGroup getGroupForEntity(NeIEntity e) {
		return (NeILayouterGroup) mappedGroups.get(e);
	}

	public void setIsEndingTransaction(boolean isendingTransaction) {
		this.isEndingTransaction = isendingTransaction;
	}

	@Override
	public boolean getIsEndingTransaction() {
		return this.isEndingTransaction;
	}

	/**
	 * Sets the configured grouping from a comma separated list of field IDs,
	 * one per grouping level. Levels beyond the list are removed.
	 */
	public void parseGroupByString(String s) throws PropertyVetoException {
		// e.g. s="pro1,pro2,pro3"

		if (s == null)
			return;

		// level counts the tokens already assigned, and cutPos is the start of the current token.
		// "pro1, pro2" gives "pro1" to level 0 inside the loop and "pro2" to level 1 after it.
		int level = 0;
		int cutPos = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ',') {
				String token = s.substring(cutPos, i);
				token = token.trim(); // kill white spaces for property
				cutPos = i + 1; // next token

				// ensure we have a GroupLayoutObject for our current level
				if (level < getNoOfGroupingLevels())
					setGroupByFieldID(level, token);
				else {
					createGroupLayoutForLevel(level);
					setGroupByFieldID(level, token);
				}
				level++;
			}
		}
		// The text after the last comma, or the whole string if there is no comma, always becomes
		// the top level. An empty string therefore still sets one level, with an empty field ID.
		String token = s.substring(cutPos).trim();
		if (level < getNoOfGroupingLevels()) {
			setGroupByFieldID(level, token);
			// remove all levels above the last token
			while (level + 1 < getNoOfGroupingLevels()) {
				removeGroupLayoutForLevel(level + 1);
			}
		} else {
			// createGroupLayoutForLevel only accepts a level equal to the current count, so levels
			// have to be created in order, one per token.
			createGroupLayoutForLevel(level);
			setGroupByFieldID(level, token);
		}
	}

	/**
	 * Removes this Entity from its group; groups left empty are removed as well.
	 *
	 * @param entity
	 * the entity to remove
	 */
	@Override
	public void removeEntity(NeIEntity entity) {
		if (rootGroup != null) {
			NeLayouterGroup layouterGroup = rootGroup.findGroupForEntity(entity);
			if (layouterGroup != null) {
				boolean wasGroupNode = layouterGroup.removeEntity(entity);
				if (wasGroupNode && (deleteEmptyGroupsFlag || layouterGroup.getEntity() == null)) {
					// remove empty groups upwards
					while (layouterGroup != null && layouterGroup.isVacant()) {
						if (layouterGroup.getEntity() != null) {
							fireLayoutChangedForRemoval(layouterGroup.getEntity());
							layouterGroup.removeEntity(layouterGroup.getEntity());
						}
						NeLayouterGroup nextGroup = (NeLayouterGroup) layouterGroup.getParentGroup();
						if (nextGroup == null)
							break;
						nextGroup.removeChildGroup(layouterGroup);
						// A group that occupies exactly one row with a valid start row gives its
						// row back to the row axis. The start rows are then set to -1 so the group
						// no longer claims a position.
						if (layouterGroup.getStartRow() >= 0 && layouterGroup.getNoofRows() == 1)
							deleteRows(layouterGroup.getStartRow(),1);
						layouterGroup.assignStartRows(-1);
						layouterGroup = nextGroup;
						// The root group is never detached; the upward cleanup stops as soon as it
						// reaches the root.
						if (layouterGroup == rootGroup)
							break;
					}
				}
				// Start rows are recalculated once, after all removals, so later lookups by row
				// index match the row axis again.
				recalcStartRows();
			}
		}
	}
	public String setGroupNodeSetName(String nodeSetName) {
		String buffer = groupNodeSetName;
		if (nodeSetName == null)
			nodeSetName = "";
		groupNodeSetName = nodeSetName;
		// iterate through all groupLayoutPerLevel objects
		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			getGroupLayoutForLevel(i).setEntitySetName(nodeSetName);
		}
		return buffer;
	}

	public boolean hasSubtitle(int level) {
		if (level >= 0) {
			return getGroupLayoutForLevel(level).hasSubtitle();
		}
		// check in all levels
		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			NeGroupLayoutPerLevel layoutPerLevel = getGroupLayoutForLevel(i);
			if (layoutPerLevel.hasSubtitle())
				return true;
		}
		return false;
	}

	public void setReversedSubGroupOrder(int level, boolean what) {

		if (level >= 0) {
			try {
				getGroupLayoutForLevel(level).setReversedSubGroupOrder(what);
			} catch (PropertyVetoException e) {
				// ignored
			}
			return;
		}

		try {
			for (int i = 0; i < getNoOfGroupingLevels(); i++) {
				getGroupLayoutForLevel(i).setReversedSubGroupOrder(what);
			}
		} catch (PropertyVetoException e) {
			// ignored
		}
	}
	
	public void setGroupByFieldID(int level, String fieldIDs) {

		if (level >= 0) {
			try {
				NeGroupLayoutPerLevel gl = getGroupLayoutForLevel(level);
				gl.setGroupByFieldID(fieldIDs);
			} catch (PropertyVetoException e) {
				// ignored
			}
			return;
		}
		try {
			parseGroupByString(fieldIDs);
		} catch (PropertyVetoException e) {
			// ignored
		}
	}

	public String getGroupByFieldID(int level) {

		if (level >= 0) {
			NeGroupLayoutPerLevel gl = getGroupLayoutForLevel(level);
			return gl.getGroupByFieldID();
		}

		// return all fieldIDs in one comma separated string
		String fieldIDs = new String("");

		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			if (i > 0)
				fieldIDs += ",";

			NeGroupLayoutPerLevel gl = getGroupLayoutForLevel(i);
			fieldIDs += gl.getGroupByFieldID();
		}
		return fieldIDs;
	}

	/**
	 * Inserts the entity into its group, moving it out of its former group
	 * if the group has changed.
	 */
	@Override
	public NeILayouterGroup insertEntity(NeIEntity entity, NeILayouterInsertEntityInfo info, boolean fireLayoutChange) {

		if (info == null || !(info instanceof NeLayouterInsertEntityInfo))
			return null;

		NeLayouterInsertEntityInfo myInfo = (NeLayouterInsertEntityInfo) info;
		// The old row index is read before init(), which may reset the info object. It is also
		// taken before the entity moves, because deleted rows are reported relative to this index.
		int oldRowIndex = myInfo.getOldRowIndex();

		myInfo.init();
		// In hierarchy mode a collapsed entity gets no row. It is only detached from its group,
		// and the root group is returned with a row index of -1.
		if (isHierarchy()) { // return at once if entity is collapsed
			if (getHierarchyBuilder().getTree().isCollapsed(entity)) {
				myInfo.setRowIndex(-1);
				// check whether the entity is part of a group; if yes
				// remove it from this group
				rootGroup.removeEntity(entity);
				return rootGroup;
			}
		}
		if (rootGroup != null) {
			NeLayouterGroup oldGroup = rootGroup.findGroupForEntity(entity);
			// The old group has to be found before findOrCreateGroup runs, because that call may
			// create the new group and change where the entity is found.
			NeLayouterGroup group = rootGroup.findOrCreateGroup(entity, true);

			if (oldGroup != null) {
				// Outside a transaction the live row index is more current than the one the caller
				// passed in.
				if (!isInTransaction()) {
					oldRowIndex = getRowIndexForEntity(entity);
				}

			}
			if (oldGroup != group) {
				// The row count is taken before any removal so that the difference later shows
				// whether rows were actually deleted.
				int noOfRowsInLayouter = getRowAxis().getNoOfRowsConst();
				int noOfRemovedRows = 0;

				if (oldGroup != null) {
					boolean wasGroupNode = oldGroup.removeEntity(entity);
					if (wasGroupNode && (deleteEmptyGroupsFlag || oldGroup.getEntity() == null)) {
						// remove vacant groups upwards
						while (oldGroup != null && oldGroup.isVacant()) {
							NeLayouterGroup nextGroup = (NeLayouterGroup) oldGroup.getParentGroup();

							if (oldGroup.getEntity() != null) {
								fireLayoutChangedForRemoval(oldGroup.getEntity());
								oldGroup.removeEntity(oldGroup.getEntity());
							}

							// nextGroup is dereferenced here before the null check below, so a
							// vacant group is expected to have a parent.
							nextGroup.removeChildGroup(oldGroup);

							if (oldGroup.getStartRow() >= 0 && oldGroup.getNoofRows() == 1) {
								deleteRows(oldGroup.getStartRow(),1);
								noOfRemovedRows++;
							}
							oldGroup.assignStartRows(-1);
							// The loop stops at the root group, so oldGroup is left at the topmost
							// removed group. Its start row is -1 at that point, which keeps the
							// check below from firing.
							if (nextGroup == null || nextGroup == rootGroup)
								break;
							oldGroup = nextGroup;
						}
						int startRow = oldGroup.getStartRow();
						// Rows deleted above the entity's former row shift that row up. The count
						// lets the caller correct the old index, for example from 10 to 8 after
						// two group rows above it were removed.
						if (oldRowIndex > startRow && startRow >= 0) {
							myInfo.setNoofDeletedRowsAboveOldIndex(noOfRemovedRows);
						}
					}
					
					fireLayoutChangedForRemoval(entity);
				}
				// This is the number of rows removed during this call, before counted minus after.
				// A positive value means the start rows are stale.
				noOfRowsInLayouter = noOfRowsInLayouter - getRowAxis().getNoOfRowsConst();
				// we have actually removed rows - recalculate startRows
				if (noOfRowsInLayouter > 0) {
					recalcStartRows();
				}
				if (group != null) {
					int rowIndex = -1;
					// An entity from the group node set becomes the title entity of its group if
					// that group has none yet. Any other entity is added as a plain node.
					if (isInEntitySet(entity)) {
						if (group.getEntity() == null) {
							group.setEntity(entity);
						}

						if (group.getEntity() == entity) {
							// is group node

							if (!isInTransaction()) {
								rowIndex = group.getStartRow();
								// A start row of -1 means the group has no row yet. The start rows
								// are recalculated, and if the group now has a row, that row is
								// added to the axis.
								if (rowIndex == -1) {
									recalcStartRows();
									rowIndex = group.getStartRow();
									if (rowIndex >= 0) {
										addRow2(rowIndex);
										group.setIsRendered(true);
									}
								}
							} else {
								addChangedEntity(entity);
							}
						}
					} else {
						if (!isInTransaction() && group.getStartRow() == -1) {
							recalcStartRows();
						}
						rowIndex = group.addNodeEntity(entity, -1);
						// During a transaction, outside hierarchy mode, the row is not reported.
						// The entity is recorded and processed when the outermost transaction
						// ends.
						if (isInTransaction() && !isHierarchy()) {
							rowIndex = -1;
							addChangedEntity(entity);
						}
					}
					// The insert event is fired only when a real row was assigned. Entities that
					// were deferred or have no row produce no event.
					if (rowIndex > -1) {
						entityEventSupport.fireEntityInserted(entity, rowIndex);
					}
					myInfo.setRowIndex(rowIndex);
				}
				return group;
			}
			// we were already in this group, search for position
			if (group != null) {
				int rowIndex = group.getRowIndexForEntity(entity);

				if (rowIndex < 0) {
					if (!isInEntitySet(entity)) {
						group.addNodeEntity(entity, -1);
					}
				} else {
					if (!group.isPositionValid(entity)) {

						// the entity is positioned in a different row
						int offset = rowIndex - group.getStartRow();
						if (group.hasSubtitleRow())
							offset--;

						int entityIndex = group.calculateEntityIndex(entity);
						if (oldRowIndex < 0)
							oldRowIndex = group.getRowIndexFromEntityIndex(offset, false);
						rowIndex = group.getRowIndexFromEntityIndex(entityIndex, false);
						// A misplaced entity is moved by deleting its old row and adding a row at
						// the new index. The row axis is only changed outside a transaction.
						if (rowIndex != oldRowIndex) {
							deleteRows(oldRowIndex,1);
							group.addNodeEntity(entity, rowIndex);
							if (!isInTransaction()) {
								addRow2(rowIndex);
								group.setIsRendered(true);
							}
						}
					}
				}
				myInfo.setRowIndex(rowIndex);
				if (rowIndex < 0)
					return group;

				if (isInTransaction())
					return group;

				boolean firstNodeElement = false;
				// An index at or beyond the group's current end means the entity needs a new row
				// at the end of the group.
				if (rowIndex >= group.getStartRow() + group.getNoofRows())
					firstNodeElement = true;

				if (fireLayoutChange && !firstNodeElement)
					return group;

				// When nodes share rows, a group that has already been rendered needs no new row
				// for another node.
				if (!group.isNodesPositionedInSeparateRows()) {
					if (group.isRendered()) {
						return group;
					}
				}
				addRow2(rowIndex);
				group.setIsRendered(true);
			}
			return group;
		}
		return null;
	}

	/**
	 * @param group
	 * @return int
	 */
	@Override
	public int removeEmptyParentRows(NeILayouterGroup group) {
		int removedRows = 0;
		NeLayouterGroup nextGroup = (NeLayouterGroup) group.getParentGroup();

		if (nextGroup != null) {
			if (nextGroup.isEmpty()) {
				deleteRows(nextGroup.getStartRow(),1);
				removedRows++;
				// Recursion continues only while each parent is empty. The result is the total
				// number of rows deleted, one per empty ancestor.
				removedRows = removedRows + removeEmptyParentRows(nextGroup);
			}

		}

		return removedRows;

	}

	/**
	 * Finds out which calendar-profile should be used for the group at the
	 * given position.
	 *
	 * @return profile-name (null, if none found)
	 */
	public String determineCalendarProfileOfGroup(int rowIndex) {
		if (rootGroup == null)
			return null;
		NeIRowAxis rowAx = getRowAxis();
		if (rowAx == null)
			return null;
		// The row axis turns the given position into a row number. Any negative result means no
		// row is there, so null is returned.
		int rowNo = rowAx.getRowFromWD(rowIndex);
		if (rowNo <= -1)
			return null;

		// find our group
		NeLayouterGroup lg = (NeLayouterGroup) rootGroup.getGroupViaRowIndex(rowNo);

		if (lg == null)
			return null;

		// traverse upwards until we find a group level with a non-null profile
		int level = lg.getGroupingLevel();
		// The search walks from the group's own level down to level 0. The first non-null profile
		// wins, so deeper levels override shallower ones.
		while (level >= 0) {
			NeGroupLayoutPerLevel glpl = getGroupLayoutForLevel(level);
			String calendarProfile = glpl.getProfileFieldValue(lg);
			if (calendarProfile != null)
				return calendarProfile;
			level--;
		}
		return null; // no profile found
	}

	/**
	 * Collects the group codes of the group at the given date.
	 */
	@Override
	public void getGroupCodes(Map groupCodes, long date) {

		if (rootGroup == null)
			return;
		NeIRowAxis rowAx = getRowAxis();
		if (rowAx == null)
			return;
		int rowNo = rowAx.getRowFromWD(date);
		if (rowNo <= -1)
			return;

		// find our group
		NeLayouterGroup lg = (NeLayouterGroup) rootGroup.getGroupViaRowIndex(rowNo);

		// collect group codes
		collectGroupCodes(groupCodes, lg);
	}

	/**
	 * Fills RowInfos.
	 *
	 * @param rowNo
	 * the row
	 * @param info
	 * info values
	 */
	@Override
	public void fillRowInfo(int rowNo, NeRowInfo info) {
		if (info == null)
			return;
		NeLayouterGroup lg = (NeLayouterGroup) rootGroup.getGroupViaRowIndex(rowNo);

		info.init();

		int rowType = 0;

		if (lg != null && lg != rootGroup) {
			info.myLayouterGroup = lg;

			int groupLevel = lg.getGroupingLevel();

			info.setCollapsed(lg.isCollapsed());
			info.setBackgroundLevel(groupLevel);

			// Only a group's last row carries a separation line. Its level is the level shared
			// with the group in the next row.
			if (rowNo == lg.getEndRow())
				info.setSeparationLineLevel(getCommonGroupingLevel(lg, (NeLayouterGroup) rootGroup.getGroupViaRowIndex(rowNo + 1)));
			if (info.getSeparationLineLevel() > -1)
				rowType |= 1; // separation line row
			else if (rowNo >= lg.getNodeStartRow() && rowNo <= lg.getNodesEndRow()) {
				rowType |= 2; // node row
				info.setSeparationLineLevel(groupLevel);
			}
		}

		NeIRowAxis rowAx = getRowAxis();
		if (rowAx != null) {
			if (rowNo < rowAx.getNoOfRows())
				rowType |= 4; // row within the row axis
		}

		info.setRowType(rowType);
	}

	/**
	 * This returns the grouping level at which two groups first share an ancestor, which is used
	 * as the depth of the separation line. A missing or root second group gives 0.
	 */
	private int getCommonGroupingLevel(NeLayouterGroup firstGroup, NeLayouterGroup secondGroup) {
		if (secondGroup == null || secondGroup == rootGroup)
			return 0;

		int level = 0;
		NeLayouterGroup shallowGroup = null;
		NeLayouterGroup deepGroup = null;

		int level1 = firstGroup.getGroupingLevel();
		int level2 = secondGroup.getGroupingLevel();

		if (level1 > level2) {
			level = level1 - level2;
			shallowGroup = secondGroup;
			deepGroup = firstGroup;
			level1 = level2;
		} else if (level2 > level1) {
			level = level2 - level1;
			shallowGroup = firstGroup;
			deepGroup = secondGroup;
			level2 = level1;
		} else {
			shallowGroup = firstGroup;
			deepGroup = secondGroup;
		}

		// The deeper group is raised to the same level as the shallower one, so both can then be
		// walked upwards in step.
		while (level > 0) {
			deepGroup = (NeLayouterGroup) deepGroup.getParentGroup();
			level--;
		}

		// The loop ends at the latest when both chains reach the root or null, because each pass
		// moves each group up one level.
		for (;;) {
			// allow to go back up to the root groups
			shallowGroup = (NeLayouterGroup) shallowGroup.getParentGroup();
			deepGroup = (NeLayouterGroup) deepGroup.getParentGroup();

			if ((shallowGroup == null && deepGroup == null) || (shallowGroup == rootGroup && deepGroup == rootGroup)) {
				// up to level 0, no common group found
				return level1;
			}

			if (shallowGroup == deepGroup) {
				return level1;
			}

			if (shallowGroup == null || shallowGroup == rootGroup || deepGroup == null || deepGroup == rootGroup) {
				// we ran past the lowest common group; return our current
				// position as the separation level.
				return level1;
			}

			level1--; // go up one level
		}
	}

	/**
	 * Collects the group codes of all grouping levels for the given group.
	 *
	 * @param groupCodes
	 * a Map used to store the group codes
	 * @param group
	 * the group, for which the codes shall be collected
	 * @return boolean always true
	 */
	private boolean collectGroupCodes(Map groupCodes, NeLayouterGroup group) {

		if (group != null) {
			// Codes are collected from the deepest level to level 0, and each level object adds
			// its part to the map.
			for (int i = groupLayoutLevels.size() - 1; i >= 0; i--) {
				NeGroupLayoutPerLevel glpl = getGroupLayoutForLevel(i);
				glpl.fillValueMapFromGroup(groupCodes, group);
			}
			return true;
		}

		return true;
	}

	/**
	 * Gets or create the leading List groupLayout.
	 *
	 * @return ArrayList
	 */
	private ArrayList ensureGroupLayoutList() {
		if (groupLayoutLevels == null) {
			groupLayoutLevels = new ArrayList(1);
		}
		return groupLayoutLevels;
	}

	public NeGroupLayoutPerLevel getGroupLayoutForLevel(int level) {
		int noOfLevels = ensureGroupLayoutList().size();
		if (level <= -1 || level >= noOfLevels)
			return null;

		return (NeGroupLayoutPerLevel) groupLayoutLevels.get(level);

	}

	/**
	 * Creates group layout object for specified level.
	 *
	 * @param level
	 * the desired level
	 * @return the group layout object just created
	 * @throws PropertyVetoException
	 * propagates changes of the parameter to it's listeners
	 */
	public NeGroupLayoutPerLevel createGroupLayoutForLevel(int level) throws PropertyVetoException {
		int noOfLevels = getNoOfGroupingLevels();
		// The level may equal the current count, which appends a level, or be lower, which inserts
		// a level and shifts the levels above it up by one.
		if (level < 0 || level > noOfLevels)
			return null; // level not in range

		ensureGroupLayoutList();
		NeGroupLayoutPerLevel gl = new NeGroupLayoutPerLevel(this, level);
		groupLayoutLevels.add(level, gl);
		// take over layout properties from lowest level
		if ( level > 0 )
		{
			NeGroupLayoutPerLevel glLow = (NeGroupLayoutPerLevel)groupLayoutLevels.get( 0 );
			gl.setNodesPositionedInSeparateRows( glLow.isNodesPositionedInSeparateRows() );
			gl.setNodesArrangedOptimized( glLow.isNodesArrangedOptimized() );
		}
		// The layouter listens to every level, so that changes of grouping properties trigger a
		// relayout through propertyChange.
		gl.addPropertyChangeListener(this);
		return gl;

	}

	public boolean removeGroupLayoutForLevel(int level) {
		// A negative level is not rejected here, and the list would throw for it.
		if (level < getNoOfGroupingLevels()) {
			groupLayoutLevels.remove(level);
			return true;
		}
		return false;
	}

	public int getNoOfGroupingLevels() {

		if (groupLayoutLevels == null)
			return 0;

		return groupLayoutLevels.size();
	}

	/**
	 * Rowaxis is set by link from parent.
	 *
	 * @param newRa
	 * new Rowaxis
	 */
	public void setRowAxis(NeIRowAxis newRa) {
		NeIRowAxis oldRa = rowAxis;
		rowAxis = newRa;
		propertyChangeSupport.firePropertyChange("rowAxis", oldRa, newRa);
	}

	/**
	 * @return Rowaxis
	 */
	public NeIRowAxis getRowAxis() {
		// The row axis is resolved lazily. When resolveComponent finds one, it arrives through
		// addComponent, which calls setRowAxis.
		if (rowAxis == null) {
			resolveComponent("de.telrivan.common.intface.NeIRowAxis");
		}

		return rowAxis;

	}

	/**
	 * @see de.telrivan.bean.layouter.NeLayouter#addComponent(NeIComponent)
	 */
	@Override
	protected void addComponent(NeIComponent component) {
		if (NeLogicalComponent.implementsInterface(component, new String("de.telrivan.common.intface.NeIRowAxis"))) {
			try {
				setRowAxis((NeIRowAxis) component);
			} catch (Exception e) {
				// ignored
			}
		}
		else {
			super.addComponent(component);
		}
	}

	/**
	 * The rootGroup is the main entrypoint to iterate through the groups.
	 *
	 * @return NeLayouterGroup root Group
	 */
	public NeLayouterGroup getRootLayouterGroup() {
		return rootGroup;
	}

	/**
	 * get method for the root layouter group.
	 * this method is simply a proxy to <code>getRootLayouterGroup()</code>
	 * 
	 * @return the root group
	 * @see NeIGroupLayouter#getRootGroup()
	 */
	@Override
	public NeILayouterGroup getRootGroup() {
		return getRootLayouterGroup();
	}

	/**
	 * This method is used to determine if the Layouter has to act in
	 * hierarchical mode.
	 *
	 * @return boolean
	 */
	@Override
	public boolean isHierarchy() {
		// Hierarchy mode is on exactly when a non-empty hierarchy attribute name is configured.
		if (getHierarchyBuilder().getHierarchyAttributeName().equals(""))
			return false;

		return true;
	}

	/**
	 * Returns the node comparator for the given grouping level.
	 */
	Comparator getComparatorForLevel(int level) {
		try {
			// In hierarchy mode every level sorts by the hierarchy attribute, split at ".", and
			// the per-level comparators are ignored.
			if (isHierarchy()) {
				return new NeEntityTokenizingComparator(
					getHierarchyBuilder().getHierarchyAttributeName(),
					false,
					".",
					true);
			}

			if (level >= 0) {
				NeGroupLayoutPerLevel groupLayout = getGroupLayoutForLevel(level);
				return groupLayout.getNodeComparator();
			}

			return nodeComparator;
		} catch ( NullPointerException e ) {
			// no group layout for this level: search in the upper level
			if ( level > 0 ) {
				return getComparatorForLevel( level - 1 );	
			}	
			return getNodeComparator();
		}
	}

	public Comparator getNodeComparator() {
		if (isHierarchy()) {
			return new NeEntityTokenizingComparator(
				getHierarchyBuilder().getHierarchyAttributeName(),
				false,
				".",
				true);
		}

		return nodeComparator;
	}

	public void setNodeComparator(Comparator newComparator) {
		nodeComparator = newComparator;

		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			NeGroupLayoutPerLevel groupLayout = getGroupLayoutForLevel(i);
			groupLayout.setNodeComparator(nodeComparator);
		}
	}

	public Comparator getGroupComparator() {
		return groupComparator;
	}

	public void setGroupComparator(Comparator newComparator) {
		groupComparator = newComparator;

		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			NeGroupLayoutPerLevel groupLayout = getGroupLayoutForLevel(i);
			groupLayout.setGroupComparator(groupComparator);
		}

		// Changing the group comparator reorders existing groups immediately by rebuilding the
		// child groups.
		if (rootGroup != null) {
			rootGroup.rebuildChildGroups();
		}
	}

	/** comparator for subrows, that will be provided externally */
	Comparator externalSubRowComparator = null;

	/**
	 * Sets an external comparator to sort the subrows
	 * @param c
	 */
	public void setExternalSubRowComparator(Comparator c) {
		externalSubRowComparator = c;
	}
	
	/**
	 * Returns an external comparator to sort the subrows.
	 */
	public Comparator getExternalSubRowComparator() {
		return externalSubRowComparator;
	}
	
	/**
	 * Rebuilds the child groups and fires a layout change for all entities.
	 */
	public void relayoutAllEntities() {
		if (getRootGroup() != null) {

			// The rebuild runs inside a transaction, so entities changed during it are collected
			// and processed once, at the matching transactionEnd.
			transactionStart(null);

			List listOfEntities = new ArrayList();
			// Entities are collected before the rebuild, while the old group structure is still
			// intact.
			getRootLayouterGroup().getLayoutables(listOfEntities, true, true);

			NeLayouterEventSupport eventSupport = getLayouterEventSupport();
			rootGroup.rebuildChildGroups();

			Iterator it = listOfEntities.iterator();

			while (it.hasNext()) {
				NeIEntity entity = (NeIEntity) it.next();
				eventSupport.fireLayoutChanged(entity);
			}

			transactionEnd(null);
		}
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Only these three level properties change the group membership or order, so only they
		// force a full relayout.
		if (e.getPropertyName().equals("groupByFieldID")
			|| e.getPropertyName().equals("reversedSubGroupOrder")
			|| e.getPropertyName().equals("groupMode")) {
			relayoutAllEntities();
		}
	}

	@Override
	public boolean getDeleteEmptyGroupsFlag() {
		return deleteEmptyGroupsFlag;
	}

	@Override
	public NeIEntity getEntityAtRowIndex(int rowIndex) {
		if (isHierarchy())
			// in hierarchical layout mode use the built-in method
			return super.getEntityAtRowIndex(rowIndex);

		// get entity responsible for this row
		NeIEntity entity = null;

		NeILayouterGroup layoutGroup = rootGroup.getGroupViaRowIndex(rowIndex);
		if (layoutGroup != null)
			entity = ((NeLayouterGroup) layoutGroup).getEntityAtRowIndex(rowIndex);

		return entity;
	}

	@Override
	public NeILayouterGroup getGroupAtRowIndex(int rowIndex) {
		return (NeILayouterGroup) rootGroup.getGroupViaRowIndex(rowIndex);
	}

	/**
	 * Return physical Rowindex for Entity
	 *
	 * @param entity
	 * the entity to find the row for.
	 * @return int returns the physical row index
	 */
	@Override
	public int getRowIndexForEntity(NeIEntity entity) {
		if (isHierarchy()) {
			// in hierarchical layout mode use the built-in method
			if (getHierarchyBuilder().getTree().isCollapsed(entity))
				return -1;
			// In hierarchy mode the root group's index of the entity serves as its row index, and
			// a collapsed entity has none.
			return rootGroup.getIndexOf(entity);
		}
		// get entity responsible for this row
		NeILayouterGroup layoutGroup = getGroupForEntity(entity);
		if (layoutGroup != null)
			return layoutGroup.getRowIndexForEntity(entity);

		return -1;
	}

	@Override
	public int getLevel(NeIEntity entity) {
		if (isHierarchy())
			return super.getLevel(entity);
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return -1;
		else if (lg.ownsEntity(entity)) {
			return lg.getGroupingLevel();
		}
		else
			return lg.getGroupingLevel() + 1;
	}

	@Override
	public boolean isLeaf(NeIEntity entity) {
		if (isHierarchy())
			return super.isLeaf(entity);
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return true;
		else if (lg.ownsEntity(entity))
			return false;
		else
			return true;
	}

	@Override
	public boolean isCollapsed(NeIEntity entity) {
		if (isHierarchy())
			return super.isCollapsed(entity);
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return false;
		else if (lg.isCollapsed())
			return true;
		else
			return false;
	}

	public boolean isCollapseable(NeIEntity entity) {
		if (isHierarchy()) {
			if (isLeaf(entity))
				return false;
			if (!isCollapsed(entity))
				return true;
			else
				return false;
		}
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return false;
		else if (lg.isCollapseable())
			return true;
		else
			return false;
	}

	public boolean isExpandable(NeIEntity entity) {
		if (isHierarchy()) {
			if (isLeaf(entity))
				return false;
			if (isCollapsed(entity))
				return true;
			else
				return false;
		}
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return false;
		else if (lg.isExpandable())
			return true;
		else
			return false;
	}

	/**
	 * Recalculate startRows for group layouter
	 */
	@Override
	public void recalcStartRows() {
		rootGroup.assignStartRows(0);
	}

	@Override
	public void setCollapsed(NeIEntity entity, boolean state) {
		if (isHierarchy()) {
			super.setCollapsed(entity, state);
			return;
		}
		NeLayouterGroup lg = rootGroup.findGroupForEntity(entity);
		if (lg == null)
			return;
		if (lg.isCollapsed() == state)
			return;
		// Expand updates are suspended before the collapse state changes. Unchanged states and
		// entities without a group return earlier and leave the flag untouched.
		this.setExpandUpdateSuspended(true);
		lg.setCollapsed(state);
	}

	/**
	 * Returns the initiallyCollapsed.
	 */
	public boolean getInitiallyCollapsed() {
		return initiallyCollapsed;
	}

	/**
	 * Sets the initiallyCollapsed.
	 *
	 * @param initiallyCollapsed
	 * The initiallyCollapsed to set
	 */
	public void setInitiallyCollapsed(boolean initiallyCollapsed) {
		this.initiallyCollapsed = initiallyCollapsed;
	}

	@Override
	public boolean setDeleteEmptyGroupsFlag(boolean newEmptyGroups) {
		boolean oldEmptyGroups = this.deleteEmptyGroupsFlag;
		this.deleteEmptyGroupsFlag = newEmptyGroups;
		return oldEmptyGroups;
	}

	/**
	 * This method tests if an entity belongs to the group node entity set of
	 * this layouter.
	 *
	 * @param entity
	 * entity to check
	 * @return true, if entity is in entityset
	 */
	boolean isInEntitySet(NeIEntity entity) {
		// Membership is decided by identity of the entity set, compared with the app data's set of
		// the configured name.
		return (entity.getEntitySet() == entity.getEntitySet().getAppData().getEntitySet(groupNodeSetName));
	}

	/**
	 * Returns the Action for the passed in key.
	 *
	 * @see javax.swing.Action
	 */
	@Override
	public Action getAction(Object key) {

		// The actions are created on first request, since they need the resource bundle.
		if (!actionsInitialized)
			initActions();

		return super.getAction(key);

	}

	/**
	 * Registers the collapse/expand and indent/outdent actions.
	 */
	private void initActions() {
		putAction(ACTION_COLLAPSE_GROUP, new NeCollapseExpandAction(ACTION_COLLAPSE_GROUP, getResBundle().getString("NE_GG_MENU_CollapseGroup"), null, true, this));
		putAction(ACTION_EXPAND_GROUP, new NeCollapseExpandAction(ACTION_EXPAND_GROUP, getResBundle().getString("NE_GG_MENU_ExpandGroup"), null, false, this));
		putAction(ACTION_OUTDENT_NODE, new NeIndentOutdentAction(ACTION_OUTDENT_NODE, getResBundle().getString("NE_GG_MENU_OutdentNode"), null, false, this));
		putAction(ACTION_INDENT_NODE, new NeIndentOutdentAction(ACTION_INDENT_NODE, getResBundle().getString("NE_GG_MENU_IndentNode"), null, true, this));

		actionsInitialized = true;
	}

	public ArrayList sortChangedEntities() {
		ArrayList sortedEntities = new ArrayList();
		sortedEntities.addAll(changedEntities);
		// Entities in the same group are ordered by their index in that group. Entities in
		// different groups are ordered by the groups' start rows. An entity without a mapped group
		// compares equal to everything.
		Collections.sort(sortedEntities, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				NeIEntity entity1 = (NeIEntity) o1;
				NeIEntity entity2 = (NeIEntity) o2;
				NeLayouterGroup parentGroup1 = (NeLayouterGroup) getMappedGroupForEntity(entity1);
				NeLayouterGroup parentGroup2 = (NeLayouterGroup) getMappedGroupForEntity(entity2);
				if (parentGroup1 == null || parentGroup2 == null)
					return 0;
				int rowIndex1;
				int rowIndex2;

				if (parentGroup1 == parentGroup2) {
					// for entities in same group, use the index in group
					rowIndex1 = parentGroup1.getIndexOf(entity1);
					rowIndex2 = parentGroup2.getIndexOf(entity2);
				} else {
					rowIndex1 = parentGroup1.getStartRow();
					rowIndex2 = parentGroup2.getStartRow();
				}
				if (rowIndex1 < rowIndex2)
					return -1;
				if (rowIndex1 > rowIndex2)
					return 1;
				return 0;
			}

		});

		return sortedEntities;
	}

	/**
	 * Increments the transaction counter.
	 * 
	 * @see NeTransactionListener#transactionStart(NeTransactionEvent)
	 */
	@Override
	public void transactionStart(NeTransactionEvent e) {
		beginTransaction();
	}

	/**
	 * Finishes the transaction and flushes the changed entities.
	 *
	 * @see NeTransactionListener#transactionEnd(NeTransactionEvent)
	 */
	@Override
	public void transactionEnd(NeTransactionEvent e) {
		// transactionEnd does not decrement the depth directly; flushChangedEntities does it.
		// Every transactionStart or beginTransaction must be paired with exactly one of them.
		flushChangedEntities(rootGroup);
	}

	/**
	 * Is your entry routine for starting a transaction.
	 * Increments the transaction counter.
	 */
	public void beginTransaction() {
		transactionDepth++;
	}

	/**
	 * Is your exit routine for finishing a transaction.
	 * Decrements the transaction counter; when it hits zero and entities
	 * have changed, the start rows are recalculated, the layout change is
	 * fired and the child groups are resorted. If the transaction counter
	 * does not hit zero nothing is done, because the enclosing transaction
	 * is not finished yet.
	 *
	 * @param lastGroup
	 * the group to fire the layout change on
	 */
	void flushChangedEntities(NeLayouterGroup lastGroup) {

		// The depth is decremented on every call. Only the call that reaches zero, with entities
		// pending, does the work, so nested transactions are handled once, at the outermost end.
		transactionDepth--;

		if (transactionDepth != 0) {
			return;
		}
		if (changedEntities.size() <= 0) {
			return;
		}

		if (!isHierarchy()) {
			// The ending flag makes addChangedEntity ignore entities reported while the layout
			// change fires, so the set is not refilled during the flush.
			setIsEndingTransaction(true);
			recalcStartRows();
			lastGroup.fireLayoutChanged(null, true, false);
			setIsEndingTransaction(false);
			// Groups are resorted only after the layout change, and only those flagged as needing
			// it, walking the whole tree depth first.
			sortChildGroups(rootGroup);
		}
		changedEntities.clear();
	}

	private void sortChildGroups(NeLayouterGroup layoutGroup) {
		if (layoutGroup.isNeedingResort()) {
			layoutGroup.checkAndResortChildGroups();
		}

		for (Iterator i = layoutGroup.iterateChildGroups(); i.hasNext();) {
			NeLayouterGroup group = (NeLayouterGroup) i.next();
			sortChildGroups(group);
		}
	}

	private int getTransactionDepth() {
		return transactionDepth;
	}

	@Override
	public boolean isInTransaction() {
		return getTransactionDepth() > 0;
	}

	@Override
	public ArrayList ungroup() {
		List layoutables = new ArrayList();
		getRootLayouterGroup().getLayoutables(layoutables, true, true);
		ArrayList allEntities = new ArrayList();
		allEntities.addAll(layoutables);

		Iterator iterLayoutables = layoutables.iterator();
		while (iterLayoutables.hasNext()) {
			// first remove all node entities from their groups

			NeIEntity entity = (NeIEntity) iterLayoutables.next();
			NeILayouterGroup lg = getGroupForEntity(entity);
			fireLayoutChangedForRemoval(entity);
			// Title entities stay with their groups for now. Only plain nodes are removed here,
			// and the start rows are recalculated after each removal.
			if (entity != lg.getEntity()) {
				// remove all nodes
				((NeLayouterGroup) lg).removeEntity(entity);
				recalcStartRows();
			}
		}

		// now clean up empty groups and fix all row index changes by this
		List allGroups = new ArrayList();
		getRootLayouterGroup().getAllChildGroups(allGroups);
		// now sort on group nesting level descending.
		Collections.sort(allGroups, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				NeILayouterGroup g1 = (NeILayouterGroup) o1;
				NeILayouterGroup g2 = (NeILayouterGroup) o2;

				if (g1.getGroupingLevel() > g2.getGroupingLevel())
					return -1;
				else if (g1.getGroupingLevel() < g2.getGroupingLevel())
					return 1;
				else
					return 0;
			}
		});

		Iterator iterAllGroups = allGroups.iterator();

		while (iterAllGroups.hasNext()) {
			NeLayouterGroup layouterGroup = (NeLayouterGroup) iterAllGroups.next();
			NeLayouterGroup parentGroup = (NeLayouterGroup) layouterGroup.getParentGroup();
			parentGroup.removeChildGroup(layouterGroup);

			if (layouterGroup.getEntity() != null) {
				removeMappedEntity(layouterGroup.getEntity());
			}

			int startRow = layouterGroup.getStartRow();
			deleteRows(startRow,1);
			// recalculate after each removal, else the next removal would
			// affect the wrong rows

			recalcStartRows();
		}

		// After ungroup the root group is expected to have no rows and no children. Anything left
		// over is only logged.
		if (!(getRootLayouterGroup().getNoofRows() == 0 && getRootLayouterGroup().getNoofChildGroups() <= 0)) {
			NeLogger.log(getRootLayouterGroup().getNoofRows() + " rows and " + getRootLayouterGroup().getNoofChildGroups() + " left after ungroup (NeGroupLayouter.ungroup");
		}

		return allEntities;
	}

	@Override
	public void addChangedEntity(NeIEntity e) {
		// A null entity is logged but still added when a transaction is open.
		if (e == null) {
			NeLogger.log("NeGroupLayouter.addChangedEntity : null");
		}
		if (getIsEndingTransaction()) {
			return;
		}
		// Changes outside a transaction are handled immediately by the caller, so there is nothing
		// to defer.
		if (!isInTransaction()) {
			return;
		}
		changedEntities.add(e);
	}

	boolean isChangedEntity(NeIEntity e) {
		return changedEntities.contains(e);
	}

	public Iterator iterateChangedEntities() {
		return changedEntities.iterator();
	}

	/**
	 * Fires a layout change for the given entity.
	 *
	 * @param entity
	 * the entity whose layout changed
	 */
	public void changeLayout(NeIEntity entity) {
		getLayouterEventSupport().fireLayoutChanged(entity);
	}

	/**
	 * Removes an entity from the internal mapping entity->group layouter
	 *
	 * @param entity
	 * the entity to remove
	 */
	public void removeMappedEntity(NeIEntity entity) {
		mappedGroups.remove(entity);
	}

	/**
	 * Adds an entity to the internal mapping entity->group layouter
	 *
	 * @param entity
	 * the entity to add
	 * @param group
	 * the group the entity has to be added to
	 */
	public void addMappedEntity(NeIEntity entity, NeILayouterGroup group) {
		mappedGroups.put(entity, group);
	}

	/**
	 * get the internal mapping between entity and group layouter
	 *
	 * @param entity
	 * the entity to get the group for
	 * @return NeILayouterGroup the mapped group to the passed entity
	 */
	public NeILayouterGroup getMappedGroupForEntity(NeIEntity entity) {
		return (NeILayouterGroup) mappedGroups.get(entity);
	}

	/**
	 * fires a layout change while the remove node flag is set.
	 */
	private void fireLayoutChangedForRemoval(NeIEntity entity) {
		// Listeners can query getRemoveNodeFlag while the event is dispatched. The flag is true
		// only for the duration of the call.
		removeNodeFlag = true;
		getLayouterEventSupport().fireLayoutChanged(entity);
		removeNodeFlag = false;
	}

	/**
	 * fires a layout change while the add node flag is set.
	 */
	public void positionNode(NeIEntity entity, int indentationDepth) {
		addNodeFlag = true;
		// rowIndex holds the indentation depth here. Listeners read it through getRowIndex while
		// addNodeFlag is set.
		rowIndex = indentationDepth;
		getLayouterEventSupport().fireLayoutChanged(entity);
		addNodeFlag = false;
	}

	@Override
	public boolean getRemoveNodeFlag() {
		return removeNodeFlag;
	}

	@Override
	public boolean getAddNodeFlag() {
		return addNodeFlag;
	}

	@Override
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * @return Returns the deleteChildrenWithGroupNodeFlag.
	 */
	public boolean getDeleteChildrenWithGroupNodeFlag() {
		return deleteChildrenWithGroupNodeFlag;
	}

	/**
	 * @param newValue The deleteChildrenWithGroupNodeFlag to set.
	 */
	public boolean setDeleteChildrenWithGroupNodeFlag(boolean newValue) {
		boolean oldValue = deleteChildrenWithGroupNodeFlag;
		this.deleteChildrenWithGroupNodeFlag = newValue;
		return oldValue;
	}

	/**
	 * Setter for Property NodesArrangedOptimized.
	 *
	 * @param level
	 * grouping level to set property for (-1: all)
	 * @param optimized
	 * true implies optimized nodes arrangement
	 */
	public void setNodesArrangedOptimized(int level, boolean optimized) throws PropertyVetoException {
		if (level == -1) {
			for (int i = 0; i < getNoOfGroupingLevels(); i++) {
				getGroupLayoutForLevel(i).setNodesArrangedOptimized(optimized);
			}
		} else {
			// set property for specified level
			if (level < 0 || level >= getNoOfGroupingLevels())
				return;

			getGroupLayoutForLevel(level).setNodesArrangedOptimized(optimized);
		}
	}

	/**
	 * Setter for Property NodesPositionedInSeparateRows.
	 *
	 * @param level
	 * grouping level to set property for (-1: all)
	 */
	public void setNodesPositionedInSeparateRows(int level, boolean whatB) throws PropertyVetoException {
		if (level == -1) {
			for (int i = 0; i < getNoOfGroupingLevels(); i++) {
				getGroupLayoutForLevel(i).setNodesPositionedInSeparateRows(whatB);
			}
		} else {
			// set property for specified level
			if (level < 0 || level >= getNoOfGroupingLevels())
				return;

			getGroupLayoutForLevel(level).setNodesPositionedInSeparateRows(whatB);
		}
	}

	/**
	 * Setter for Property HasSubTitle
	 */
	public void setHasSubtitle(int level, boolean hasIt) throws PropertyVetoException {
		if (level >= 0) {
			getGroupLayoutForLevel(level).setHasSubtitle(hasIt);
			return;
		}

		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			getGroupLayoutForLevel(i).setHasSubtitle(hasIt);
		}
	}

	/**
	 * Setter for Property ProfileFieldID
	 */
	public void setProfileFieldID(int level, String pro) throws PropertyVetoException {
		if (level >= 0) {
			getGroupLayoutForLevel(level).setProfileFieldID(pro);
			return;
		}

		for (int i = 0; i < getNoOfGroupingLevels(); i++) {
			getGroupLayoutForLevel(i).setProfileFieldID(pro);
		}
	}

	/**
	 * Calls dump of RootLayouter-Group.
	 */
	public void dump() {
		rootGroup.dump();
	}

	/** add a single row to rowaxis. */
	void addRow2(int row) {
		getRowAxis().addRow(row);
	}

	/**
	 * delete numberOfRows from row.
	 */
	void deleteRows(int row, int numberOfRows) {
		// A non-positive count or a negative row is ignored, which lets callers pass the start row
		// of a group that has no row yet (-1).
		if (numberOfRows <= 0 || row < 0)
			return;
		getRowAxis().removeRows(row, numberOfRows);
	}

	/**
	 * Lets the node hierarchy preserver, if there is one, recalculate its
	 * hierarchy codes.
	 */
	public void checkForPreservedNodeHierarchy() {
		if (myNodeHierarchyPreserver != null) {
			myNodeHierarchyPreserver.recalculateInputHCs();
		}
	}

	/**
	 * @return String the code of the group currently being collapsed
	 */
	public String getGroupCodeOfCollapsingGroup() {
		return collapsingGroupCode;
	}

}
