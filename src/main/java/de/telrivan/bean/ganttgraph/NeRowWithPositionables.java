package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.rowaxis.NeRow;
import de.telrivan.common.intface.NeIRowPositionable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A row that holds objects placed in it ({@link NeIRowPositionable}, e.g.
 * nodes). Its inner height above and below the zero line is at least its own
 * height and grows to fit the heights of its objects.
 */
public class NeRowWithPositionables extends NeRow {

	/** The objects placed in this row. */
	protected List positionables = new ArrayList();

	/** The height of the row itself above the zero line, without its objects. */
	private int ownHeightAboveZero;

	/** The height of the row itself below the zero line, without its objects. */
	private int ownHeightBelowZero;

	/**
	 * @param heightAboveZero
	 * the height of the row itself above the zero line
	 * @param heightBelowZero
	 * the height of the row itself below the zero line
	 */
	public NeRowWithPositionables(int heightAboveZero, int heightBelowZero) {
		super();
		ownHeightAboveZero = heightAboveZero;
		ownHeightBelowZero = heightBelowZero;
		// No objects are placed yet, so the inner heights equal the row's own heights.
		setHeightAboveZero(heightAboveZero);
		setHeightBelowZero(heightBelowZero);
	}

	/**
	 * Sets the inner height above the zero line to the given height, raised
	 * to the highest object of the row.
	 */
	protected void setHeightAboveZero(int height) {
		for (Iterator i = positionables.iterator(); i.hasNext();) {
			// Heights only grow here: own 10 and objects of 8 and 14 give 14.
			height = Math.max(height, ((NeIRowPositionable) i.next()).getHeightAboveZero());
		}
		setInnerHeightAboveZero(height);
	}

	/**
	 * Sets the inner height below the zero line to the given height, raised
	 * to the deepest object of the row.
	 */
	protected void setHeightBelowZero(int height) {
		for (Iterator i = positionables.iterator(); i.hasNext();) {
			height = Math.max(height, ((NeIRowPositionable) i.next()).getHeightBelowZero());
		}
		setInnerHeightBelowZero(height);
	}

	/**
	 * Lets the row grow to fit an object with the given heights.
	 */
	protected void addHeights(int heightAboveZero, int heightBelowZero) {
		// Strict comparison: an object no higher than the current height changes nothing.
		if (heightAboveZero > getInnerHeightAboveZero())
			setHeightAboveZero(heightAboveZero);
		if (heightBelowZero > getInnerHeightBelowZero())
			setHeightBelowZero(heightBelowZero);
	}

	/**
	 * Lets the row shrink after an object with the given heights left it; the
	 * heights are fitted to the objects still in the row.
	 */
	protected void removeHeights(int heightAboveZero, int heightBelowZero) {
		// An equal height may be the one defining the row, so it is recomputed from the own height
		// and the objects left, e.g. own 10 and remaining 12 give 12. The object must already be
		// gone from the list, else it still counts.
		if (heightAboveZero >= getInnerHeightAboveZero())
			setHeightAboveZero(ownHeightAboveZero);
		if (heightBelowZero >= getInnerHeightBelowZero())
			setHeightBelowZero(ownHeightBelowZero);
	}

	/**
	 * True if no object is placed in the row.
	 */
	public boolean isEmpty() {
		return positionables.isEmpty();
	}

	/**
	 * @return an iterator over the objects of the row; it may remove them
	 */
	public Iterator positionableIterator() {
		// Removing through the iterator does not change the heights; removeHeights must be called
		// for that.
		return positionables.iterator();
	}
}
