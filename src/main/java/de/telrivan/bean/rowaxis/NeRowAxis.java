package de.telrivan.bean.rowaxis;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.event.NeRowAxisEvent;
import de.telrivan.common.event.NeRowAxisEventListener;
import de.telrivan.common.intface.NeIRowAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a Gantt graph, one below the other from world coordinate 0 on,
 * each as high as its {@link NeRow} says. The axis maps rows to world y
 * coordinates and back and tells its listeners when rows are added or
 * removed.
 */
public class NeRowAxis implements NeIRowAxis {

	private NeGanttGraph ganttGraph;

	/** The rows, from top to bottom. */
	protected List rows = new ArrayList();

	private List listeners = new ArrayList();

	/**
	 * @param ganttGraph
	 * the Gantt graph whose rows this axis holds
	 */
	public NeRowAxis(NeGanttGraph ganttGraph) {
		this.ganttGraph = ganttGraph;
	}

	/**
	 * @return the Gantt graph whose rows this axis holds
	 */
	public NeGanttGraph getGanttGraph() {
		return ganttGraph;
	}

	/**
	 * Creates the row that {@link #addRow(int)} inserts.
	 */
	protected NeRow createRow() {
		return new NeRow();
	}

	/**
	 * @return the row at an index, null if there is none
	 */
	public NeRow getRow(int row) {
		if (row < 0 || row >= rows.size())
			return null;
		return (NeRow) rows.get(row);
	}

	@Override
	public int getNoOfRows() {
		return rows.size();
	}

	@Override
	public int getNoOfRowsConst() {
		return rows.size();
	}

	@Override
	public long getHeightWD() {
		long height = 0;
		for (int i = 0; i < rows.size(); i++) {
			// The sum is kept in a long so that many tall rows cannot overflow an int.
			height += ((NeRow) rows.get(i)).getCurHeight();
		}
		return height;
	}

	/**
	 * @return the height of the row; 0 if the row does not exist
	 */
	@Override
	public int getRowHeight(int row) {
		NeRow r = getRow(row);
		return r == null ? 0 : r.getCurHeight();
	}

	/**
	 * @return the row that covers the world y coordinate; -1 above the first
	 * and below the last row
	 */
	@Override
	public int getRowFromWD(long wd) {
		if (wd < 0)
			return -1;
		long top = 0;
		for (int i = 0; i < rows.size(); i++) {
			// A row covers [top, top + height). With heights 10 and 20, wd 9 gives 0, wd 10 gives
			// 1 and wd 30 gives -1. A row of height 0 is never returned.
			top += ((NeRow) rows.get(i)).getCurHeight();
			if (wd < top)
				return i;
		}
		return -1;
	}

	/**
	 * @param position
	 * 1 the top of the row, 2 its zero line, 3 its last coordinate (top plus
	 * height minus 1)
	 * @return the world y coordinate; -1 if the row does not exist
	 */
	@Override
	public long getWDFromRow(int row, int position) {
		if (row < 0 || row >= rows.size())
			return -1;
		long top = 0;
		for (int i = 0; i < row; i++) {
			top += ((NeRow) rows.get(i)).getCurHeight();
		}
		NeRow r = (NeRow) rows.get(row);
		// Any position other than 2 or 3 gives the top of the row.
		switch (position) {
			case 2:
				return top + r.getCurHeightAboveZero();
			case 3:
				// With top 10 and height 20 this is 29.
				return top + r.getCurHeight() - 1;
			default:
				return top;
		}
	}

	/**
	 * Inserts a new row at an index; the rows from there on move down.
	 */
	@Override
	public void addRow(int row) {
		// An index equal to the row count appends. Any other index outside 0..size throws before a
		// listener is told.
		rows.add(row, createRow());
		NeRowAxisEvent event = new NeRowAxisEvent(this, row, 1);
		// Listeners get a copy, so they may add or remove listeners while they are notified.
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++) {
			((NeRowAxisEventListener) copy[i]).rowAdded(event);
		}
	}

	/**
	 * Removes rows starting at an index; the rows below move up.
	 */
	@Override
	public void removeRows(int row, int numberOfRows) {
		// This removes rows row to row + numberOfRows - 1 and throws if that range lies outside
		// the list. With numberOfRows 0 nothing is removed, but listeners are still told.
		rows.subList(row, row + numberOfRows).clear();
		NeRowAxisEvent event = new NeRowAxisEvent(this, row, numberOfRows);
		Object[] copy = listeners.toArray();
		for (int i = 0; i < copy.length; i++) {
			((NeRowAxisEventListener) copy[i]).rowRemoved(event);
		}
	}

	@Override
	public void addRowAxisEventListener(NeRowAxisEventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeRowAxisEventListener(NeRowAxisEventListener listener) {
		listeners.remove(listener);
	}
}
