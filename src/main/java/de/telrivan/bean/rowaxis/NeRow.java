package de.telrivan.bean.rowaxis;

import de.telrivan.common.beanbase.NeBaseRow;

/**
 * A row of a {@link NeRowAxis}: its height is its minimal height, or its inner
 * height above and below the zero line plus the margins if that is more.
 */
public class NeRow extends NeBaseRow {

	/**
	 * Creates a row with the default minimal height and no margin.
	 */
	public NeRow() {
		// All height and margin rules live in NeBaseRow; this class adds none.
		super();
	}
}
