package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeILayouterInsertEntityInfo;

/**
 * Information passed to and returned from
 * {@link NeGroupLayouter#insertEntity(de.telrivan.common.intface.NeIEntity, NeILayouterInsertEntityInfo, boolean)}:
 * the caller gives the row the entity had so far, the layouter returns the
 * row it has now (-1 if it has none) and the number of rows deleted above the
 * former row.
 */
public class NeLayouterInsertEntityInfo implements NeILayouterInsertEntityInfo {

	private int oldRowIndex;

	/**
	 * Stays -1 until the layouter sets a row, so an entity the layouter never placed reads as
	 * having no row.
	 */
	private int rowIndex = -1;

	private int noofDeletedRowsAboveOldIndex = 0;

	/**
	 * @param oldRowIndex
	 * the row the entity had so far, -1 if none
	 */
	public NeLayouterInsertEntityInfo(int oldRowIndex) {
		this.oldRowIndex = oldRowIndex;
	}

	/**
	 * Resets the info before the layouter fills it.
	 */
	public void init() {
		// This also clears the old row given to the constructor, so getOldRowIndex returns -1
		// afterwards.
		oldRowIndex = -1;
		rowIndex = -1;
		noofDeletedRowsAboveOldIndex = 0;
	}

	/**
	 * @return the row the entity had before the insertion, -1 if none
	 */
	public int getOldRowIndex() {
		return oldRowIndex;
	}

	/**
	 * @return the row of the entity after the insertion, -1 if it has none
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setNoofDeletedRowsAboveOldIndex(int noofDeletedRows) {
		this.noofDeletedRowsAboveOldIndex = noofDeletedRows;
	}
}
