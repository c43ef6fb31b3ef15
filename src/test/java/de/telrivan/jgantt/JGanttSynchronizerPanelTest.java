/*
 * Builds two example charts into a synchronizer panel before each test and disposes every window
 * after it. Each test drives the master through its control bar, scroll bar, divider percent or
 * mouse events on a world view, one step at a time on the event dispatch thread, each step
 * followed by settle(). It then compares the slave's view start or table share with the master's.
 */
package de.telrivan.jgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.ganttgraph.NeGanttGraph;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two charts of the example in a JGanttSynchronizerPanel, shown in a frame: the slave follows
 * the master's scrolling and table width, and a world view drives both charts.
 */
public class JGanttSynchronizerPanelTest {

    /**
     * One day in milliseconds, the unit of the time scale values compared below.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private JGantt master;
    private JGantt slave;

    @Before
    public void showPanel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            master = JGanttExample.createGantt();
            slave = JGanttExample.createGantt();
            // The slave gets other columns than the master, yet the width test still expects it to
            // take the master's share.
            slave.setTableColumns(new String[] {"name", "progress"});
            show(new JGanttSynchronizerPanel(master, slave, false), 0);
        });
        settle();
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    private static void show(Component content, int x) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(content);
        frame.setBounds(x, 0, 1200, 800);
        frame.setVisible(true);
    }

    private static void settle() throws Exception {
        // Two empty round trips through the event queue: the first returns after the events queued
        // before it, the second after the events those posted in turn.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Clicks the button of the master's control bar that carries the action. */
    private void click(String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Matches buttons by component name, not label, and clicks every match; a non-button
            // with that name would fail the cast.
            for (Component c : master.controlPanel.getComponents()) {
                if (action.equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        settle();
    }

    private void assertSlaveFollows() {
        // The master must be more than a day past the scale start so the comparison cannot pass
        // trivially; the slave may differ by half a day.
        assertTrue(master.getTimeScaleViewStart() > master.getTimeScaleStart() + DAY);
        assertEquals(master.getTimeScaleViewStart(), slave.getTimeScaleViewStart(), DAY / 2);
    }

    @Test
    public void slaveFollowsTheBarTheMasterShowsAfterAZoom() throws Exception {
        click("zoomIn");
        SwingUtilities.invokeAndWait(() -> {
            JScrollBar bar = master.horizontalScrollBar();
            bar.setValue(bar.getValue() + 100);
        });
        settle();
        assertSlaveFollows();
    }

    /** The share of the table in the width of table and gantt graph, in percent. */
    private static double tableShare(JGantt gantt) {
        int table = gantt.screenManager.getGridPanel().getScrollPaneFromComponent(gantt.table.getTable2().getTable()).getWidth();
        int graph = gantt.screenManager.getGridPanel().getScrollPaneFromComponent(gantt.ganttGraph).getWidth();
        // For example, a 540 pixel table beside a 660 pixel graph gives 100 * 540 / 1200 = 45.0.
        return 100.0 * table / (table + graph);
    }

    @Test
    public void tableWidthPercentMovesTheDividersAfterAZoom() throws Exception {
        click("zoomIn");
        click("zoomOut");
        SwingUtilities.invokeAndWait(() -> master.setDiagramTableWidthPercent(45));
        settle();
        // One percentage point of tolerance covers rounding to whole pixels.
        assertEquals(45, tableShare(master), 1);
        assertEquals(45, tableShare(slave), 1);
    }

    /** A detail view for the master, whose world view is on a third chart: its frame is dragged. */
    @Test
    public void worldViewFrameDraggedMovesBothCharts() throws Exception {
        // One-element arrays carry values out of the lambdas, whose captured locals must be
        // effectively final.
        JGantt[] overview = new JGantt[1];
        JGWorldView[] worldView = new JGWorldView[1];
        SwingUtilities.invokeAndWait(() -> {
            overview[0] = JGanttExample.createGantt();
            show(overview[0], 100);
            worldView[0] = overview[0].getGanttGraph().getOrCreateWorldView();
            master.getGanttGraph().createDetailView(worldView[0]);
        });
        click("zoomIn");
        SwingUtilities.invokeAndWait(() -> master.horizontalScrollBar().setValue(10));
        settle();
        long before = master.getTimeScaleViewStart();
        SwingUtilities.invokeAndWait(() -> {
            NeGanttGraph graph = overview[0].ganttGraph;
            Component canvas = graph.getDrawingArea();
            // Aims at the middle of the world view's date range, converted from world to device
            // coordinates, so the press lands on its frame.
            int x = graph.xWDToDV(graph.dateToWd((worldView[0].getStartDate() + worldView[0].getEndDate()) / 2));
            int y = graph.yWDToDV((int) graph.getRowAxis().getWDFromRow(1, 2));
            long when = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when, 0, x, y, 0, false));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            // Four drags of 20 pixels each, then a release at x + 80, move the frame 80 pixels to
            // the right.
            for (int i = 1; i <= 4; i++) {
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when, MouseEvent.BUTTON1_DOWN_MASK,
                        x + 20 * i, y, 0, false, MouseEvent.BUTTON1));
            }
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, x + 80, y, 1, false, MouseEvent.BUTTON1));
        });
        settle();
        assertTrue(master.getTimeScaleViewStart() > before + 5 * DAY);
        assertSlaveFollows();
    }
}
