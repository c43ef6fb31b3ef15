package de.telrivan.jgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.printmanager.NePreviewFrame;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the component through the JGantt as the example joins it, shown in a frame, and
 * the buttons of its diagram control bar.
 */
public class JGanttTest {

    private static final long DAY = 24L * 3600 * 1000;

    private JFrame frame;
    private JGantt gantt;

    @Before
    public void showExample() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gantt = JGanttExample.createGantt();
            frame = new JFrame();
            frame.getContentPane().add(gantt);
            frame.setSize(1200, 700);
            frame.setVisible(true);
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

    private static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Clicks the button of the control bar that carries the action. */
    private void click(String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if (action.equals(c.getName())) {
                    ((AbstractButton) c).doClick();
                    return;
                }
            }
            throw new AssertionError("no button " + action);
        });
        settle();
    }

    /** Passes the file or URL the control bar asks the user for with a command. */
    private void command(String name, Object value) throws Exception {
        SwingUtilities.invokeAndWait(() -> gantt.propertyChange(new PropertyChangeEvent(gantt.controlPanel, name, null, value)));
        settle();
    }

    private NeIEntity node(String name) {
        for (String setName : new String[] {"Nodes", "Groups"}) {
            NeIEntitySet set = gantt.getAppData().getEntitySet(setName);
            for (int i = 0; i < set.getEntityCount(); i++) {
                if (name.equals(set.getEntityAtIndex(i).getValue("name")))
                    return set.getEntityAtIndex(i);
            }
        }
        throw new AssertionError("no node " + name);
    }

    private long date(NeIEntity node, String attribute) {
        return ((Date) node.getValue(attribute)).getTime();
    }

    @Test
    public void chartShowsABarPerNodeInTheRowsOfItsGroup() throws Exception {
        assertEquals(12 + 3, gantt.getGanttGraph().getNumberOfNodes());
        assertEquals(15, gantt.getNumberOfRows());
        assertEquals(0, gantt.getRowIndexForNode(node("Planning")));
        assertEquals(1, gantt.getRowIndexForNode(node("Kick-off")));
        assertEquals(node("Design"), gantt.table.getTable2().getTableModel().getEntity(3));
        assertEquals("Design", gantt.table.getTable2().getTableModel().getValueAt(3, 0));
    }

    @Test
    public void draggingABarMovesTheNodeDates() throws Exception {
        NeIEntity design = node("Design");
        long start = date(design, "start");
        long end = date(design, "end");
        SwingUtilities.invokeAndWait(() -> {
            Component canvas = gantt.aM.getDrawingArea();
            int x = gantt.aM.xWDToDV(gantt.aM.dateToWd(start + (end - start) / 2));
            int y = gantt.aM.yWDToDV((int) gantt.aM.getRowAxis().getWDFromRow(3, 2));
            Point p = SwingUtilities.convertPoint(gantt.aM, x, y, canvas);
            int dx = gantt.aM.xWDToDV(gantt.aM.dateToWd(start + 7 * DAY)) - gantt.aM.xWDToDV(gantt.aM.dateToWd(start));
            long when = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            for (int i = 1; i <= 4; i++) {
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when, MouseEvent.BUTTON1_DOWN_MASK, p.x + dx * i / 4, p.y, 0, false, MouseEvent.BUTTON1));
            }
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, p.x + dx, p.y, 1, false, MouseEvent.BUTTON1));
        });
        settle();
        long moved = date(design, "start") - start;
        assertTrue("moved by " + moved / DAY + " days", moved > 5 * DAY && moved < 9 * DAY);
        assertEquals(end - start, date(design, "end") - date(design, "start"));
    }

    @Test
    public void collapsingAGroupHidesItsRowsAndExpandingShowsThem() throws Exception {
        gantt.markEntity(node("Planning"), 1);
        click("collapseSelectedNodes");
        assertEquals(12, gantt.getNumberOfRows());
        assertEquals(node("Development"), gantt.table.getTable2().getTableModel().getEntity(1));
        click("expandSelectedNodes");
        assertEquals(15, gantt.getNumberOfRows());
    }

    @Test
    public void indentAndOutdentChangeTheParentInTheHierarchy() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NeIEntitySet nodes = gantt.getAppData().getEntitySet("Nodes");
            nodes.addEntityAttribute("code", String.class, "Code");
            for (int i = 0; i < nodes.getEntityCount(); i++) {
                nodes.getEntityAtIndex(i).setValue("code", String.valueOf(i + 1));
            }
            gantt.setGroupBy("");
            gantt.setNodeHierarchyBy("code");
        });
        gantt.markEntity(node("Requirements"), 1);
        click("indentSelectedNodes");
        assertEquals(node("Kick-off"), gantt.getParentNode(node("Requirements")));
        click("outdentSelectedNodes");
        assertEquals(null, gantt.getParentNode(node("Requirements")));
    }

    @Test
    public void coarserAndFinerButtonsStepTheTimeScaleType() throws Exception {
        assertEquals("day", gantt.getTimeScaleType());
        double resolution = gantt.getTimeScaleResolution();
        click("nextCoarserTimeScaleType");
        assertEquals("week", gantt.getTimeScaleType());
        assertTrue(gantt.getTimeScaleResolution() < resolution);
        click("nextFinerTimeScaleType");
        assertEquals("day", gantt.getTimeScaleType());
    }

    @Test
    public void zoomButtonsZoomTheDiagram() throws Exception {
        click("zoomIn");
        assertEquals(1.25, gantt.getDiagramZoomFactor(), 0.01);
        click("zoomOneToOne");
        assertEquals(1.0, gantt.getDiagramZoomFactor(), 0.01);
    }

    @Test
    public void scrollingMovesTheViewStart() throws Exception {
        long target = date(node("Frontend"), "start");
        SwingUtilities.invokeAndWait(() -> gantt.setTimeScaleViewStart(target));
        assertEquals(target, gantt.getTimeScaleViewStart(), 2 * DAY);
    }

    @Test
    public void scheduleMovesASuccessorBehindItsPredecessor() throws Exception {
        NeIEntity design = node("Design");
        SwingUtilities.invokeAndWait(() -> design.setValue("end", new Date(date(design, "end") + 7 * DAY)));
        click("schedule");
        assertTrue(date(node("Database"), "start") >= date(design, "end"));
    }

    @Test
    public void deleteRemovesTheMarkedNodeAndItsLinks() throws Exception {
        gantt.markEntity(node("Review"), 1);
        click("deleteSelectedNodes");
        assertEquals(11, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
        assertEquals(11, gantt.getAppData().getEntitySet("Links").getEntityCount());
        assertEquals(14, gantt.getNumberOfRows());
    }

    @Test
    public void makeImageWritesThePngOfTheDiagram() throws Exception {
        File file = File.createTempFile("jgantt", ".png");
        assertTrue(gantt.makeImage(file.getPath(), "png"));
        BufferedImage image = ImageIO.read(file);
        assertEquals(gantt.diagramPanel.getWidth(), image.getWidth());
        assertEquals(gantt.diagramPanel.getHeight(), image.getHeight());
    }

    @Test
    public void exportWritesTheFormatOfTheFileExtension() throws Exception {
        File file = File.createTempFile("jgantt", ".vmf");
        command("export", file);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            assertEquals(0x564D4620, in.readInt());
        }
    }

    @Test
    public void settingsSavedAndLoadedGiveEqualProperties() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        SwingUtilities.invokeAndWait(() -> {
            gantt.setDiagramTableWidthPercent(40);
            gantt.setTimeScaleType("week");
            gantt.setNodeColorScheme(JGColorScheme.BEACH);
        });
        command("saveSettings", file);
        JGantt[] loaded = new JGantt[1];
        SwingUtilities.invokeAndWait(() -> {
            loaded[0] = new JGantt();
            loaded[0].getPersistenceManager().readPropertiesFromFile(file.getPath());
        });
        assertEquals(40, loaded[0].getDiagramTableWidthPercent());
        assertEquals("week", loaded[0].getTimeScaleType());
        assertEquals("Groups", loaded[0].getGroupNodeSetName());
        assertEquals("group", loaded[0].getGroupBy());
        assertEquals(gantt.getTimeScaleStart(), loaded[0].getTimeScaleStart());
        assertEquals(JGColorScheme.BEACH, loaded[0].getNodeColorScheme());
        assertEquals(java.util.Arrays.asList(gantt.getTableColumns()), java.util.Arrays.asList(loaded[0].getTableColumns()));
    }

    @Test
    public void printPreviewShowsTheChartOnPages() throws Exception {
        assertTrue(gantt.printManager.getNumberOfPages() > 0);
        click("openPrintPreview");
        boolean shown = false;
        for (Window window : Window.getWindows()) {
            shown |= window instanceof NePreviewFrame && window.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void histogramTakesItsRowUnderTheChart() throws Exception {
        assertFalse(gantt.screenManager.getComponentList().contains(gantt.xyGraph));
        SwingUtilities.invokeAndWait(() -> gantt.setHistogramVisible(true));
        assertTrue(gantt.screenManager.getComponentList().contains(gantt.xyGraph));
        assertTrue(gantt.screenManager.getComponentList().contains(gantt.numericScale));
    }

    /** The number of pixels of the gantt graph that are not white. */
    private int paintedPixels() throws Exception {
        int[] count = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            BufferedImage image = new BufferedImage(gantt.aM.getWidth(), gantt.aM.getHeight(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            gantt.aM.printAll(g);
            g.dispose();
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
                        count[0]++;
                }
            }
        });
        return count[0];
    }

    @Test
    public void calendarGridShadesTheTimesWithoutWorkOfTheProfile() throws Exception {
        assertNotNull(gantt.getCalendar().getProfile("Standard"));
        int before = paintedPixels();
        SwingUtilities.invokeAndWait(() -> {
            gantt.setGanttDisplayProfile("Standard");
            gantt.setGanttCalendarGrid(true);
        });
        settle();
        assertTrue(paintedPixels() > before);
    }

    @Test
    public void dataSentToTheServerLoadsAgain() throws Exception {
        Process server = new ProcessBuilder("python3", "stubs/xmlserver.py", "0").start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String url = line.substring(line.indexOf("http")) + "plan.xml";
            command("sendData", url);
            SwingUtilities.invokeAndWait(() -> gantt.getAppData().getEntitySet("Nodes").deleteAllEntitySetEntities());
            command("receiveData", url);
            assertEquals(12, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
            assertEquals(15, gantt.getNumberOfRows());
        } finally {
            server.destroy();
        }
    }
}
