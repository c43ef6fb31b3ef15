/*
 * Changes a grid got from a NeHorLineGrids through its setters and checks that the collection
 * reports each change to its listeners as one horLineGridsModified event.
 */
package de.telrivan.bean.ganttgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NeHorLineGridTest {

	@Test
	public void aChangedGridMakesItsGridsRebuildTheLines() {
		NeHorLineGrids grids = new NeHorLineGrids();
		NeHorLineGrid grid = (NeHorLineGrid) grids.getGridForNodes(0);
		final List<String> changes = new ArrayList<String>();
		grids.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				changes.add(event.getPropertyName());
			}
		});

		// The grid starts hidden, so setVisible(true) is a real change.
		assertFalse(grid.isVisible());
		grid.setVisible(true);
		grid.setLineColor(Color.red);
		// Two setter calls, two events, both under the collection's property name.
		assertEquals(Arrays.asList("horLineGridsModified", "horLineGridsModified"), changes);
	}
}
