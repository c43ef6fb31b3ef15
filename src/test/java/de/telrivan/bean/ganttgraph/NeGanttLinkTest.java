/*
 * Builds nodes straight into the graph's row axis and joins them with links whose entity carries a
 * type such as FS or SS, routing each link as it is made. Routing yields three sections: a
 * vertical one out of the source bar, a horizontal one in a sub band, and a vertical one into the
 * target bar. The tests check the ends of that path against the bar bounds and dates, that links
 * from one port to one day share a sub band, that unrouting frees the bands, and which colour the
 * drawn lines take from a link definition or from the graph.
 */
package de.telrivan.bean.ganttgraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.beanbase.NeValueFilter;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * A routed link runs from the port of its source node's side that its link type names to that of
 * its target node: down or up out of the source, along a sub band, and into the target.
 */
public class NeGanttLinkTest {

    private final NeAppData appData = new NeAppData();
    private final NeIEntitySet nodeSet = appData.createEntitySet("Nodes");
    private final NeIEntitySet linkSet = appData.createEntitySet("Links");
    private final NeGanttGraph graph = new NeGanttGraph();
    private final NeLayerDefinition bar = new NeLayerDefinition("Bar");
    /**
     * The graph's row axis as NeGanttRows, so node() can add rows and place nodes without a
     * layouter.
     */
    private NeGanttRows rows;

    /**
     * Days of March 2025; the time axis set up below runs from the 1st to the 31st.
     */
    private static Date day(int day) {
        return new GregorianCalendar(2025, 2, day).getTime();
    }

    @Before
    public void setUp() throws Exception {
        // Reuses the other test's setup: each day 1000 WD wide, bars 200 WD high from start to
        // end.
        NeGanttGraphTest.showBarsByDays(graph, day(1), day(31), nodeSet, bar);
        linkSet.addEntityAttribute("type", String.class, "Type");
        // Links find the dates of their nodes through the same start and end attributes the bars
        // use.
        graph.setLinkNodeStartDateBy(new NeValueReference("start"));
        graph.setLinkNodeFinishDateBy(new NeValueReference("end"));
        // The link type is read from the "type" attribute set on each link entity.
        graph.setLinkTypeBy("type");
        graph.setLinkArrowType(NeGanttLinkSection.ARROWTYPE_FILLED_TRIANGLE);
        rows = (NeGanttRows) graph.getRowAxis();
    }

    /**
     * Creates the entity and its node, then adds empty rows one at a time until the row index
     * exists; for row 2 on an empty axis that adds rows 0, 1 and 2.
     */
    private NeGanttNode node(String id, int row, int start, int end) throws Exception {
        NeIEntity entity = nodeSet.createEntity(id);
        entity.setValue("start", day(start));
        entity.setValue("end", day(end));
        NeGanttNode node = new NeGanttNode(graph);
        node.setEntity(entity);
        node.setYOffset(0);
        while (rows.getNoOfRows() <= row) {
            rows.addRow(rows.getNoOfRows());
        }
        // Placed directly in the row, the node gets its bounds from the row and the bar layer.
        rows.addPositionable(node, row);
        return node;
    }

    /**
     * Routes at once, so a link's sub band is already taken when the next link is made.
     */
    private NeGanttLink link(String id, String type, NeGanttNode source, NeGanttNode target) {
        NeIEntity entity = linkSet.createEntity(id);
        entity.setValue("type", type);
        NeGanttLink link = new NeGanttLink(graph, entity, source, target);
        link.route();
        return link;
    }

    /**
     * Bounds of the bar layer, giving the top and bottom edges the path ends are checked against.
     */
    private Rectangle bounds(NeGanttNode node) {
        return node.getLayer(bar).computeBounds(null);
    }

    /**
     * Checks that the sections join one another and that the path leaves (fromX, fromY) and
     * ends at (toX, toY), its middle running between the two.
     */
    private static void assertPath(NeGanttLink link, int fromX, int fromY, int toX, int toY) {
        // Expects exactly three sections: out of the source, along the band, into the target.
        NeGanttLinkSection pre = link.sections.get(0), mid = link.sections.get(1), suc = link.sections.get(2);
        assertEquals(fromX, pre.fromX);
        assertEquals(fromY, pre.fromY);
        assertEquals(pre.toX, mid.fromX);
        assertEquals(pre.toY, mid.fromY);
        // The middle section is horizontal: it keeps one y.
        assertEquals(mid.fromY, mid.toY);
        assertEquals(mid.toX, suc.fromX);
        assertEquals(mid.toY, suc.fromY);
        assertEquals(toX, suc.toX);
        assertEquals(toY, suc.toY);
        // Strictly between the two ends, so the middle runs in a band between the rows, not on
        // either bar.
        assertTrue(Math.min(fromY, toY) < mid.fromY && mid.fromY < Math.max(fromY, toY));
    }

    @Test
    public void linkJoinsThePortsOfTheSidesItsTypeNames() throws Exception {
        // A in row 0 on days 3-7, B in row 1 on 10-14, C in row 2 on 12-16.
        NeGanttNode a = node("A", 0, 3, 7);
        NeGanttNode b = node("B", 1, 10, 14);
        NeGanttNode c = node("C", 2, 12, 16);
        // finish of A down to the start of B, start of C up to the start of A
        NeGanttLink down = link("L1", "FS", a, b);
        NeGanttLink up = link("L2", "SS", c, a);
        // drawn once both are routed: their sub bands have grown the rows
        down.updateDrawingElements(new NeGanttGraphUpdateInfo());
        up.updateDrawingElements(new NeGanttGraphUpdateInfo());
        Rectangle boundsA = bounds(a), boundsB = bounds(b), boundsC = bounds(c);

        // FS: from A's finish (day 7) at A's bottom edge down to B's start (day 10) at B's top
        // edge.
        assertPath(down, graph.dateToWd(day(7).getTime()), boundsA.y + boundsA.height,
                graph.dateToWd(day(10).getTime()), boundsB.y);
        // SS from C to A: out of C's start (day 12) at its top edge, up into A's start (day 3) at
        // A's bottom edge.
        assertPath(up, graph.dateToWd(day(12).getTime()), boundsC.y,
                graph.dateToWd(day(3).getTime()), boundsA.y + boundsA.height);

        // unrouted, the links leave no sub band in the rows
        down.unroute();
        up.unroute();
        // With both links unrouted, these band queries on rows 0 and 2 return null.
        assertEquals(null, rows.getGanttRow(0).getAdjacentBand(2, 2, null));
        assertEquals(null, rows.getGanttRow(2).getAdjacentBand(1, 2, null));
    }

    @Test
    public void linksFromOnePortToOneDayShareTheirLane() throws Exception {
        // B and C both start on day 10, D on day 12; all three links leave A's finish port.
        NeGanttNode a = node("A", 0, 3, 7);
        NeGanttNode b = node("B", 1, 10, 14);
        NeGanttNode c = node("C", 2, 10, 16);
        NeGanttNode d = node("D", 3, 12, 16);
        NeGanttLink toB = link("L1", "FS", a, b);
        NeGanttLink toC = link("L2", "FS", a, c);
        NeGanttLink toD = link("L3", "FS", a, d);
        // the lines to B and C lie on each other; the one to D runs further and takes a lane
        // of its own
        assertSame(toB.sections.get(1).getSubBand(), toC.sections.get(1).getSubBand());
        assertNotSame(toB.sections.get(1).getSubBand(), toD.sections.get(1).getSubBand());
    }

    /** The colours of the visible lines of the link. */
    private static Set colours(NeDEList list) {
        // Collects from nested lists recursively; lines with alpha 0 are left out as not visible.
        Set colours = new HashSet();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof NeDEList)
                colours.addAll(colours((NeDEList) element));
            else if (element instanceof NeDELine && ((NeDELine) element).getColor().getAlpha() > 0)
                colours.add(((NeDELine) element).getColor());
        }
        return colours;
    }

    @Test
    public void aLinkTakesTheLineColourOfItsDefinitionElseThatOfTheGraph() throws Exception {
        // The graph's colour, used where no definition gives one.
        graph.setLinkLineStyle(Color.blue);
        NeLinkDefinition definition = graph.createLinkDefinition("red");
        definition.setLineStyle(Color.red);
        // The definition applies only to links whose type is SS.
        definition.setFilter(new NeValueFilter("type", "==", "SS"));
        NeGanttNode a = node("A", 0, 3, 7);
        NeGanttNode b = node("B", 1, 10, 14);
        // FS does not pass the filter, so this link keeps the graph's colour.
        NeGanttLink plain = link("L1", "FS", a, b);
        NeGanttLink defined = link("L2", "SS", a, b);

        // A singleton set: every visible line of each link has that one colour.
        assertEquals(java.util.Collections.singleton(Color.blue), colours(plain.updateDrawingElements(new NeGanttGraphUpdateInfo())));
        assertEquals(java.util.Collections.singleton(Color.red), colours(defined.updateDrawingElements(new NeGanttGraphUpdateInfo())));
    }

    @Test
    public void aDefinitionWithoutLineColourLeavesTheLinkThatOfTheGraph() throws Exception {
        graph.setLinkLineStyle(Color.blue);
        NeLinkDefinition definition = graph.createLinkDefinition("unset");
        // A definition without a filter and with no line colour must not override the graph's
        // blue.
        definition.setLineStyle(null);
        NeGanttNode a = node("A", 0, 3, 7);
        NeGanttNode b = node("B", 1, 10, 14);
        NeGanttLink link = link("L1", "FS", a, b);

        assertEquals(java.util.Collections.singleton(Color.blue), colours(link.updateDrawingElements(new NeGanttGraphUpdateInfo())));
    }
}
