/*
 * Checks how a row axis turns rows into world coordinates and back, and which events it sends when
 * rows are added or removed.
 */
package de.telrivan.bean.rowaxis;

import static org.junit.Assert.assertEquals;

import de.telrivan.common.event.NeRowAxisEvent;
import de.telrivan.common.event.NeRowAxisEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NeRowAxisTest {

	@Test
	public void mapsRowsToWorldCoordinatesAndBack() {
		NeRowAxis axis = new NeRowAxis(null);
		for (int i = 0; i < 3; i++)
			axis.addRow(i);
		// The other two rows are 300 high, as the total shows: 300 + 500 + 300 = 1100.
		axis.getRow(1).setMinimalHeight(500);

		assertEquals(1100, axis.getHeightWD());
		// The last argument picks the top (1), middle (2) or bottom (3) of a row. Row 1 spans 300
		// to 799, and its middle is 300 + 500 / 2 = 550.
		assertEquals(300, axis.getWDFromRow(1, 1));
		assertEquals(550, axis.getWDFromRow(1, 2));
		assertEquals(799, axis.getWDFromRow(1, 3));
		// A row that doesn't exist gives -1, and so does any position outside 0 to 1099.
		assertEquals(-1, axis.getWDFromRow(3, 1));
		assertEquals(0, axis.getRowFromWD(299));
		assertEquals(1, axis.getRowFromWD(300));
		assertEquals(1, axis.getRowFromWD(799));
		assertEquals(2, axis.getRowFromWD(800));
		assertEquals(-1, axis.getRowFromWD(1100));
		assertEquals(-1, axis.getRowFromWD(-1));
	}

	@Test
	public void tellsListenersOfAddedAndRemovedRows() {
		NeRowAxis axis = new NeRowAxis(null);
		final List<String> events = new ArrayList<String>();
		axis.addRowAxisEventListener(new NeRowAxisEventListener() {
			public void rowAdded(NeRowAxisEvent e) {
				events.add("added " + e.getIndex());
			}

			public void rowRemoved(NeRowAxisEvent e) {
				events.add("removed " + e.getIndex() + "+" + e.getNumberOfRows());
			}

			public void rowHeightChanged(NeRowAxisEvent e) {
			}

			public void getRowHeight(NeRowAxisEvent e) {
			}
		});
		axis.addRow(0);
		axis.addRow(0);
		// After two inserts at index 0, index 1 holds the row added first.
		NeRow last = axis.getRow(1);
		axis.addRow(2);
		// Removing two rows from index 0 drops both early rows and sends a single event carrying
		// the count.
		axis.removeRows(0, 2);

		assertEquals("[added 0, added 0, added 2, removed 0+2]", events.toString());
		assertEquals(1, axis.getNoOfRows());
		assertEquals(null, axis.getRow(1));
		// The row that remains is the one added at index 2, not the row held in last.
		assertEquals(true, axis.getRow(0) != last);
	}
}
