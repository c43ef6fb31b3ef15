package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeILayouterGroup;

/**
 * Information about one row of a layouter, filled by
 * {@link NeGroupLayouter#fillRowInfo(int, NeRowInfo)}: the group the row
 * belongs to, the kind of row and the levels of its background and of its
 * separation line.
 */
public class NeRowInfo {

	/** The group the row belongs to, or null for a row outside of any group. */
	public NeILayouterGroup myLayouterGroup = null;

	/**
	 * Kind of row, combined with |: 1 separation line row, 2 node row, 4 row
	 * within the row axis. 0 for a row beyond the row axis.
	 */
	private int rowType = 0;

	/** Grouping level of the row's background; -1 if none. */
	private int backgroundLevel = -1;

	/** Grouping level of the line below the row; -1 if none. */
	private int separationLineLevel = -1;

	/** True if the group of the row is collapsed. */
	private boolean collapsed = false;

	/**
	 * Resets all values, so that the info can be filled for another row.
	 */
	public void init() {
		// Same defaults as the field initialisers, so one instance can be reused row after row. A
		// field left out here would carry over from the previous row.
		myLayouterGroup = null;
		rowType = 0;
		backgroundLevel = -1;
		separationLineLevel = -1;
		collapsed = false;
	}

	public int getRowType() {
		return rowType;
	}

	/**
	 * Replaces the whole type, so flags are combined before the call. For example, a node row
	 * within the row axis is 2 | 4 = 6.
	 */
	public void setRowType(int rowType) {
		this.rowType = rowType;
	}

	public int getBackgroundLevel() {
		return backgroundLevel;
	}

	public void setBackgroundLevel(int backgroundLevel) {
		this.backgroundLevel = backgroundLevel;
	}

	public int getSeparationLineLevel() {
		return separationLineLevel;
	}

	public void setSeparationLineLevel(int separationLineLevel) {
		this.separationLineLevel = separationLineLevel;
	}

	/**
	 * Sets whether the group of the row is collapsed.
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}
}
