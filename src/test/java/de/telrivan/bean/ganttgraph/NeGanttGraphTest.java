package de.telrivan.bean.ganttgraph;

import static org.junit.Assert.assertEquals;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;

/**
 * The graph shows a bar per node entity in the row its layouter gives, from the x of its start to
 * that of its end; it identifies the node under a point; and dragging a bar with the mouse writes
 * the moved or resized dates to the entity, keeping the work time of the bar by the calendar; in
 * create mode a drag beside the bars makes a node.
 */
public class NeGanttGraphTest {

	private final NeAppData appData = new NeAppData();
	private final NeIEntitySet nodeSet = appData.createEntitySet("Nodes");
	private final NeGanttGraph graph = new NeGanttGraph(true);
	private final NeLayerDefinition bar = new NeLayerDefinition("Bar");
	private NeIEntity a, b;

	/** Days of January 2024; the 1st is a Monday. */
	private static Date day(int day) {
		// Months are zero-based, so 0 is January.
		return new GregorianCalendar(2024, 0, day).getTime();
	}

	/**
	 * The graph shows the days from first to last, each 1000 WD long, and the layer definition
	 * draws a bar 200 WD high from the start to the end of each node of the set.
	 */
	static void showBarsByDays(NeGanttGraph graph, Date first, Date last, NeIEntitySet nodeSet, NeLayerDefinition bar)
			throws Exception {
		NeTimeAxis timeAxis = new NeTimeAxis();
		// The resolution is 86400000 / 1000 = 86400 ms per WD, so one day is 1000 WD.
		timeAxis.getSection(0).setResolution(86400000 / 1000.0);
		graph.setTimeAxis(timeAxis);
		// The start date makes January 1 WD 0, so day 8 begins at 7000.
		graph.setStartDate(first.getTime());
		graph.setEndDate(last.getTime());
		nodeSet.addEntityAttribute("start", Date.class, "Start");
		nodeSet.addEntityAttribute("end", Date.class, "End");
		bar.setStartValueReference(new NeValueReference("start"));
		bar.setEndValueReference(new NeValueReference("end"));
		bar.setHeight(200);
		graph.addLayerDefinition(bar);
	}

	@Before
	public void setUp() throws Exception {
		showBarsByDays(graph, day(1), day(31), nodeSet, bar);
		NeCalendar calendar = new NeCalendar();
		calendar.setValidRange("1.1.2024-31.12.2024");
		NeIProfile profile = calendar.createProfile();
		// Weekends have activity 0, so moves and created ends skip them.
		profile.addTimeSpan(calendar.createTimeSpan("Samstag-Sonntag.*.*", 0, 0));
		graph.setCalendar(calendar);
		graph.setNodeProfile(profile.getName());
		graph.setLayouter(new NeGroupLayouter());
		graph.setNodeEntitySetName("Nodes");
		graph.setAppData(appData);

		// created after the graph joined the data: the graph follows the events of the set
		a = node("A", 8, 10);
		b = node("B", 15, 19);
	}

	private NeIEntity node(String id, int start, int end) {
		NeIEntity entity = nodeSet.createEntity(id);
		entity.setValue("start", day(start));
		entity.setValue("end", day(end));
		return entity;
	}

	private Rectangle barOf(NeIEntity entity) {
		for (Object node : graph.getNodeContainer()) {
			if (((NeGanttNode) node).getEntity() == entity)
				return ((NeGanttNode) node).getLayer(bar).getBounds(null, true);
		}
		return null;
	}

	/** the canvas point (DV) of a point of the world (WD) */
	private Point dv(int x, int y) {
		return new Point(graph.xWDToCanvasDV(x), graph.yWDToCanvasDV(y));
	}

	private void mouse(int id, Point p) {
		// Pressed and dragged events carry the button 1 mask, while moved and released events
		// carry none.
		MouseEvent e = new MouseEvent(graph.getDrawingArea(), id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
				p.x, p.y, 1, false, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
		// Moved and dragged events go to the motion handler, and all others to the mouse handler.
		if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED)
			graph.handleCanvasMouseMotionEvent(e);
		else
			graph.handleCanvasMouseEvent(e);
	}

	/** moves the mouse to a point, presses it there and drags it by some days */
	private void drag(Point from, int days) {
		// The distance in days is converted to WD at 1000 per day and then to canvas units.
		Point to = new Point(from.x + graph.distToDV(days * 1000), from.y);
		mouse(MouseEvent.MOUSE_MOVED, from);
		mouse(MouseEvent.MOUSE_PRESSED, from);
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
	}

	@Test
	public void barSpansItsDatesAndIdentifyFindsTheNodeUnderThePointOnly() {
		Rectangle barA = barOf(a), barB = barOf(b);
		assertEquals(7000, barA.x);
		// Day 8 to day 10 is two days, so the width is 2000.
		assertEquals(2000, barA.width);
		assertEquals(graph.dateToWd(day(15).getTime()), barB.x);
		assertEquals(graph.dateToWd(day(19).getTime()), barB.x + barB.width);
		// each node in a row of its own, the rows no higher than their least height (500) as the
		// bars (200) fit in it
		NeIRowAxis rows = graph.getRowAxis();
		int rowA = rows.getRowFromWD(barA.y);
		assertEquals(rowA + 1, rows.getRowFromWD(barB.y));
		assertEquals(rowA, rows.getRowFromWD(barA.y + barA.height));
		assertEquals(500, rows.getRowHeight(rowA));

		int middleA = barA.y + barA.height / 2;
		assertEquals(Arrays.asList(a), graph.identifyEntitiesDV(dv(barA.x + 1000, middleA)));
		// between the bars, and at A's dates in B's row, lies nothing
		assertEquals(Collections.emptyList(), graph.identifyEntitiesDV(dv(barA.x + 4000, middleA)));
		assertEquals(Collections.emptyList(), graph.identifyEntitiesDV(dv(barA.x + 1000, barB.y + barB.height / 2)));
	}

	@Test
	public void movingABarMovesItsDatesByTheDragAndKeepsItsWorkTime() {
		Rectangle barA = barOf(a);
		// Monday 8 to Wednesday 10, two working days, dragged by four days to Friday 12: the
		// weekend does not count, so it ends on Tuesday 16
		drag(dv(barA.x + 1000, barA.y + barA.height / 2), 4);
		assertEquals(day(12), a.getValue("start"));
		assertEquals(day(16), a.getValue("end"));
		assertEquals(graph.dateToWd(day(12).getTime()), barOf(a).x);
	}

	@Test
	public void theBarPressedIsMovedThoughTheFirstDragEventLiesOverAnother() {
		Rectangle barA = barOf(a), barB = barOf(b);
		Point onA = dv(barA.x + 1000, barA.y + barA.height / 2);
		Point to = new Point(onA.x + graph.distToDV(1000), onA.y);
		mouse(MouseEvent.MOUSE_MOVED, onA);
		mouse(MouseEvent.MOUSE_PRESSED, onA);
		// The first drag event lies over B, yet A stays the bar being moved and B's dates do not
		// change.
		mouse(MouseEvent.MOUSE_DRAGGED, dv(barB.x + 1000, barB.y + barB.height / 2));
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
		assertEquals(day(9), a.getValue("start"));
		assertEquals(day(15), b.getValue("start"));
	}

	@Test
	public void inCreateModeADragBesideTheBarsMakesANodeEndingInWorkTime() {
		graph.setInteractionMode(2);
		// from Monday 22 to Sunday 28 in B's row: the end moves on to work time, Monday 29
		Rectangle barB = barOf(b);
		// Six days from Monday 22 is Sunday 28, which is not working time.
		drag(dv(graph.dateToWd(day(22).getTime()), barB.y + barB.height / 2), 6);
		assertEquals(3, nodeSet.getEntityCount());
		NeIEntity created = nodeSet.getEntityAtIndex(2);
		assertEquals(day(22), created.getValue("start"));
		assertEquals(day(29), created.getValue("end"));
	}

	@Test
	public void draggingTheEndOfABarChangesOnlyItsEnd() {
		Rectangle barB = barOf(b);
		// Monday 15 to Friday 19, its end dragged two days back to Wednesday 17
		drag(dv(barB.x + barB.width - 50, barB.y + barB.height / 2), -2);
		assertEquals(day(15), b.getValue("start"));
		assertEquals(day(17), b.getValue("end"));
	}
}
