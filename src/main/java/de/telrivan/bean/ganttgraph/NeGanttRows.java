package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.rowaxis.NeRow;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.event.NeRowAxisEvent;
import de.telrivan.common.event.NeRowAxisEventListener;
import de.telrivan.common.event.NeRowPositionableListener;
import de.telrivan.common.intface.NeIRowPositionable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of a Gantt graph. Each row is a {@link NeGanttRow} that holds the nodes placed in it
 * and the link sub bands of the links routed through it, and grows to fit them. When rows are
 * added or removed, or a row changes its height, the objects of the rows below get their new row
 * index and are marked as shifted, so that they are drawn at their new place.
 */
public class NeGanttRows extends NeRowAxis implements NeRowPositionableListener {

	/** The least height of a row in world coordinates. */
	private int rowMinimalHeight = 500;

	/** The margin above and below the content of a row. */
	private int rowMargin = 0;

	/** The listeners of the axis; they are also told when the height of a row changes. */
	private List heightListeners = new ArrayList();

	/**
	 * @param ganttGraph the Gantt graph whose rows these are
	 */
	public NeGanttRows(NeGanttGraph ganttGraph) {
		super(ganttGraph);
	}

	/**
	 * Creates an empty row of the least height and margin set for the rows.
	 */
	@Override
	protected NeRow createRow() {
		NeGanttRow row = new NeGanttRow(this, 0, 0);
		row.setMinimalHeight(rowMinimalHeight);
		row.setMargin(rowMargin);
		return row;
	}

	/**
	 * @return the row at an index, null if there is none
	 */
	public NeGanttRow getGanttRow(int row) {
		return (NeGanttRow) getRow(row);
	}

	/**
	 * Inserts a row; the objects of the rows below it get their new row index.
	 */
	@Override
	public void addRow(int row) {
		super.addRow(row);
		// The new row has no objects yet; only the rows below it get new indices.
		rowsShifted(row + 1);
	}

	/**
	 * Removes rows; their objects lose their row (index -1) and the objects of the rows below get
	 * their new row index.
	 */
	@Override
	public void removeRows(int row, int numberOfRows) {
		// The count is cut at the last row, so a range past the end stops there.
		for (int i = row; i < row + numberOfRows && i < getNoOfRows(); i++) {
			NeGanttRow ganttRow = getGanttRow(i);
			for (Iterator it = ganttRow.positionableIterator(); it.hasNext();) {
				((NeIRowPositionable) it.next()).removeRowPositionableListener(this);
			}
			ganttRow.clearPositionables();
		}
		super.removeRows(row, numberOfRows);
		// The rows that moved up now start at the first removed index.
		rowsShifted(row);
	}

	/**
	 * Gives the objects of the rows from an index on their row index and marks them shifted.
	 */
	private void rowsShifted(int fromRow) {
		// A negative start index counts as 0.
		for (int i = Math.max(fromRow, 0); i < getNoOfRows(); i++) {
			NeGanttRow ganttRow = getGanttRow(i);
			ganttRow.updateRowIndex(i);
			ganttRow.markAllShifted();
		}
		getGanttGraph().setLayoutDirty(true);
	}

	/**
	 * Places an object (a node) in a row; it leaves the row it was in before.
	 */
	void addPositionable(NeIRowPositionable positionable, int row) {
		NeGanttRow ganttRow = getGanttRow(row);
		if (ganttRow == null) {
			removePositionable(positionable);
			return;
		}
		// An object already in this row is left as it is, so its listener is not added twice.
		if (positionable.getRowIndex() == row && ganttRow.positionables.contains(positionable)) {
			return;
		}
		// The object leaves its old row first, so that row may shrink and report it.
		removePositionable(positionable);
		int oldHeight = ganttRow.getCurHeight();
		ganttRow.addPositionable(positionable);
		// The row index is set before the listener is added, so an event from the object already
		// names the new row.
		positionable.setRowIndex(row);
		positionable.addRowPositionableListener(this);
		if (ganttRow.getCurHeight() != oldHeight) {
			rowHeightChanged(row);
		}
	}

	/**
	 * Takes an object out of its row; its row index becomes -1.
	 */
	void removePositionable(NeIRowPositionable positionable) {
		// The row is read before removal, since the index is set to -1 at the end.
		int row = positionable.getRowIndex();
		positionable.removeRowPositionableListener(this);
		NeGanttRow ganttRow = getGanttRow(row);
		if (ganttRow != null) {
			int oldHeight = ganttRow.getCurHeight();
			ganttRow.removePositionable(positionable);
			if (ganttRow.getCurHeight() != oldHeight) {
				rowHeightChanged(row);
			}
		}
		if (row >= 0) {
			positionable.setRowIndex(-1);
		}
	}

	/**
	 * The height of an object changed: its row fits its height to its objects again.
	 */
	@Override
	public void heightChanged(NeIRowPositionable source, int oldHeightAbove, int newHeightAbove,
			int oldHeightBelow, int newHeightBelow) {
		int row = source.getRowIndex();
		NeGanttRow ganttRow = getGanttRow(row);
		if (ganttRow == null) {
			return;
		}
		int oldHeight = ganttRow.getCurHeight();
		int oldAbove = ganttRow.getCurHeightAboveZero();
		// The event's height values are not used; both sides are set from 0 so the row fits its
		// objects again.
		ganttRow.setHeightAboveZero(0);
		ganttRow.setHeightBelowZero(0);
		if (ganttRow.getCurHeightAboveZero() != oldAbove) {
			// A new height above the zero line moves the zero line, so every object of this row is
			// drawn at a new place.
			ganttRow.markAllShifted();
		}
		if (ganttRow.getCurHeight() != oldHeight) {
			rowHeightChanged(row);
		}
	}

	/**
	 * A row got another height: the rows below it move and the listeners are told.
	 */
	private void rowHeightChanged(int row) {
		// Only the rows below move; the rows above keep their place.
		for (int i = row + 1; i < getNoOfRows(); i++) {
			getGanttRow(i).markAllShifted();
		}
		getGanttGraph().setLayoutDirty(true);
		NeRowAxisEvent event = new NeRowAxisEvent(this, row, 1);
		// The loop runs over a copy, so a listener may add or remove listeners while it is told.
		Object[] copy = heightListeners.toArray();
		for (int i = 0; i < copy.length; i++) {
			((NeRowAxisEventListener) copy[i]).rowHeightChanged(event);
		}
	}

	@Override
	public void addRowAxisEventListener(NeRowAxisEventListener listener) {
		super.addRowAxisEventListener(listener);
		// The listener is kept here as well, so that rowHeightChanged can tell it about height
		// changes.
		heightListeners.add(listener);
	}

	@Override
	public void removeRowAxisEventListener(NeRowAxisEventListener listener) {
		super.removeRowAxisEventListener(listener);
		heightListeners.remove(listener);
	}

	/**
	 * Creates a link sub band in a row, in front of (2) or behind the referenced band, or at the
	 * start (2) or end of the bands on that side without one; orientation 1 above the zero line
	 * of the row, 2 below it.
	 */
	NeGanttLinkSubBand addSubBand(int row, int orientation, int whereToInsert,
			NeGanttLinkSubBand referencedBand) {
		NeGanttRow ganttRow = getGanttRow(row);
		if (ganttRow == null) {
			return null;
		}
		NeGanttLinkSubBand subBand = ganttRow.addBand(orientation, whereToInsert, referencedBand);
		// As a positionable the sub band reports its thickness changes to the row through
		// heightChanged.
		addPositionable(subBand, row);
		return subBand;
	}

	/**
	 * Removes a link sub band from its row.
	 */
	void deleteSubBand(NeGanttLinkSubBand subBand) {
		NeGanttRow ganttRow = getGanttRow(subBand.getRowIndex());
		if (ganttRow != null) {
			// The band leaves the row's band order before it leaves its positionables.
			ganttRow.removeBand(subBand);
		}
		removePositionable(subBand);
	}

	/**
	 * Creates the position of a link port at a coordinate along the time axis: a vertical sub
	 * band (orientation 3) at that coordinate.
	 */
	NeGanttLinkSubBand createPortPosition(int coordinate) {
		NeGanttLinkSubBand position = new NeGanttLinkSubBand(this, 3);
		// A port position belongs to no row; its offset is its x coordinate.
		position.applyOffset(coordinate);
		return position;
	}

	/**
	 * Sets the least height of the rows.
	 */
	public void setRowMinimalHeight(int height) {
		rowMinimalHeight = height;
		for (int i = 0; i < getNoOfRows(); i++) {
			getGanttRow(i).setMinimalHeight(height);
			// The row heights may change, so the objects of every row are drawn again.
			getGanttRow(i).markAllShifted();
		}
		getGanttGraph().setLayoutDirty(true);
	}

	public int getRowMinimalHeight() {
		return rowMinimalHeight;
	}

	/**
	 * Sets the margin above and below the content of the rows.
	 */
	public void setRowMargin(int margin) {
		rowMargin = margin;
		for (int i = 0; i < getNoOfRows(); i++) {
			getGanttRow(i).setMargin(margin);
			getGanttRow(i).markAllShifted();
		}
		getGanttGraph().setLayoutDirty(true);
	}
}
