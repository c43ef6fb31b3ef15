/*
 * Checks the grid cells and weights that the chart layouter gives to graphical components
 * according to their print area. doLayout gets the components in a Vector, and the test reads each
 * component's grid position, span and weights back as one string, so one comparison covers all of
 * them.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class NeChartLayouterTest {

	private static NeGraphicalComponent component(int printArea) {
		NeGraphicalComponent component = new NeGraphicalComponent(true);
		component.setPrintArea(printArea);
		return component;
	}

	/**
	 * Renders the placement as "x,y widthxheight weightX/weightY". For example, "2,2 1x1 1.0/1.0"
	 * means column 2, row 2, one cell and full weight in both directions.
	 */
	private static String cell(NeGraphicalComponent c) {
		return c.getGridX() + "," + c.getGridY() + " " + c.getGridWidth() + "x" + c.getGridHeight() + " "
				+ c.getGridWeightX() + "/" + c.getGridWeightY();
	}

	@Test
	public void areasLieAroundTheCenterAndTheOutermostOnesSpanASide() {
		NeGraphicalComponent center = component(NeIGraphicalComponent.NE_CHART_AREA_CENTER);
		NeGraphicalComponent north = component(NeIGraphicalComponent.NE_CHART_AREA_NORTH);
		NeGraphicalComponent west = component(NeIGraphicalComponent.NE_CHART_AREA_WEST);
		NeGraphicalComponent south2 = component(NeIGraphicalComponent.NE_CHART_AREA_SOUTH_2);
		NeGraphicalComponent top = component(NeIGraphicalComponent.NE_CHART_AREA_TOP_MOST);
		Vector components = new Vector();
		components.add(center);
		components.add(north);
		components.add(west);
		components.add(south2);
		components.add(top);

		new NeChartLayouter().doLayout(components, 2, 1);

		assertEquals("2,2 1x1 1.0/1.0", cell(center));
		assertEquals("2,1 1x1 1.0/0.0", cell(north));
		assertEquals("1,2 1x1 0.0/1.0", cell(west));
		assertEquals("2,4 1x1 1.0/0.0", cell(south2));
		// The top-most area starts at column 1, spans two columns and takes no weight. Only the
		// center takes weight both ways, north and south2 only along x, and west only along y.
		assertEquals("1,0 2x1 0.0/0.0", cell(top));
	}
}
