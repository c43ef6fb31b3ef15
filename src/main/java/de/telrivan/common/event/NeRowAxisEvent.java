package de.telrivan.common.event;

import java.util.EventObject;

/**
 * Event of a row axis: rows were added or removed at an index, or the height of rows changed.
 */
public class NeRowAxisEvent extends EventObject {

	private final int index;
	private final int numberOfRows;

	/**
	 * @param source the row axis
	 * @param index the index of the first row concerned
	 * @param numberOfRows the number of rows concerned
	 */
	public NeRowAxisEvent(Object source, int index, int numberOfRows) {
		super(source);
		this.index = index;
		this.numberOfRows = numberOfRows;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Together with the index this gives a block of rows: e.g. index 3 and 2 rows means rows 3 and
	 * 4.
	 */
	public int getNumberOfRows() {
		return numberOfRows;
	}
}
