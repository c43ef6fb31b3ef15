package de.telrivan.jgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.datepicker.NeDateEntryField;
import de.telrivan.bean.datepicker.NeDatePickerDialog;
import de.telrivan.bean.entityeditor.NeEntityEditor;
import de.telrivan.bean.entityeditor.NeEntityEditorDialog;
import de.telrivan.bean.printmanager.NeDatePicker;
import de.telrivan.bean.printmanager.NePreviewFrame;
import de.telrivan.bean.table.NeExtTable;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.awt.Component;
import java.awt.Container;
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
        command(gantt, name, value);
    }

    private static void command(JGantt target, String name, Object value) throws Exception {
        SwingUtilities.invokeAndWait(() -> target.propertyChange(new PropertyChangeEvent(target.controlPanel, name, null, value)));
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
            Point p = new Point(gantt.aM.xWDToDV(gantt.aM.dateToWd(start + (end - start) / 2)),
                    gantt.aM.yWDToDV((int) gantt.aM.getRowAxis().getWDFromRow(3, 2)));
            int dx = gantt.aM.xWDToDV(gantt.aM.dateToWd(start + 7 * DAY)) - gantt.aM.xWDToDV(gantt.aM.dateToWd(start));
            long when = System.currentTimeMillis();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when, 0, p.x, p.y, 0, false));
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

    /** Waits until a window of the class shows, as a modal dialog opened later does. */
    private static <W extends Window> W waitForWindow(Class<W> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing())
                    return type.cast(window);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Finds the component of the class in the container. */
    private static <C> C find(Container container, Class<C> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container && find((Container) c, type) != null)
                return find((Container) c, type);
        }
        return null;
    }

    @Test
    public void dateCellOfTheTableIsEditedWithTheDatePicker() throws Exception {
        NeIEntity design = node("Design");
        long newStart = date(design, "start") + 2 * DAY;
        NeExtTable table = gantt.table.getTable2().getTable();
        NeDatePicker[] picker = new NeDatePicker[1];
        SwingUtilities.invokeAndWait(() -> {
            gantt.setTableEditable(true);
            assertTrue(table.editCellAt(3, 1));
            picker[0] = (NeDatePicker) table.getEditorComponent();
        });
        SwingUtilities.invokeLater(() -> find(picker[0], AbstractButton.class).doClick());
        NeDatePickerDialog dialog = waitForWindow(NeDatePickerDialog.class);
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        SwingUtilities.invokeAndWait(() -> {
            find(picker[0], NeDateEntryField.class).setValue(new Date(newStart));
            table.getCellEditor().stopCellEditing();
        });
        assertEquals(newStart, date(design, "start"));
    }

    @Test
    public void entityEditorOpensOnTheMarkedNode() throws Exception {
        gantt.markEntity(node("Backend"), 1);
        SwingUtilities.invokeLater(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if ("openEntityEditor".equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        NeEntityEditorDialog dialog = waitForWindow(NeEntityEditorDialog.class);
        NeEntityEditor[] editor = new NeEntityEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = find(dialog.getContentPane(), NeEntityEditor.class);
            dialog.setVisible(false);
        });
        assertEquals("Backend", editor[0].getEntity().getValue("name"));
    }

    @Test
    public void coarserAndFinerButtonsStepTheTimeScaleType() throws Exception {
        assertEquals("week", gantt.getTimeScaleType());
        double resolution = gantt.getTimeScaleAbsoluteResolution();
        click("nextCoarserTimeScaleType");
        assertEquals("month centered medium", gantt.getTimeScaleType());
        assertTrue(gantt.getTimeScaleAbsoluteResolution() < resolution);
        click("nextFinerTimeScaleType");
        click("nextFinerTimeScaleType");
        assertEquals("day", gantt.getTimeScaleType());
        assertTrue(gantt.getTimeScaleAbsoluteResolution() > resolution);
    }

    @Test
    public void zoomButtonsZoomTheDiagram() throws Exception {
        click("zoomIn");
        assertEquals(1.25, gantt.getDiagramZoomFactor(), 0.01);
        click("zoomOut");
        click("zoomOut");
        assertEquals(0.8, gantt.getDiagramZoomFactor(), 0.01);
        click("zoomOneToOne");
        assertEquals(1.0, gantt.getDiagramZoomFactor(), 0.01);
        click("fitIntoFrame");
        assertTrue(gantt.getDiagramZoomFactor() != 1.0);
    }

    @Test
    public void scrollingMovesTheViewStart() throws Exception {
        long target = date(node("Frontend"), "start");
        click("nextFinerTimeScaleType");
        SwingUtilities.invokeAndWait(() -> gantt.setTimeScaleViewStart(target));
        assertEquals(target, gantt.getTimeScaleViewStart(), 2 * DAY);
    }

    @Test
    public void aSectionSplitAtADateTakesATypeOfItsOwn() throws Exception {
        long split = date(node("Database"), "start");
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, gantt.addTimeScaleSection(split));
            gantt.setTimeScaleSectionTypes(1, "day");
        });
        assertEquals(split, gantt.getTimeScaleSectionSeparationDates()[0]);
        assertEquals("week", gantt.getTimeScaleSectionTypes(0));
        assertEquals("day", gantt.getTimeScaleSectionTypes(1));
        assertEquals(2, gantt.getSectionVertLineGridsEx().length);
        SwingUtilities.invokeAndWait(() -> gantt.removeTimeScaleSection(1, 1));
        assertEquals(0, gantt.getTimeScaleSectionSeparationDates().length);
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
            gantt.setTimeScaleType("day");
            gantt.setNodeColorScheme(JGColorScheme.BEACH);
        });
        command("saveSettings", file);
        JGantt[] loaded = new JGantt[1];
        SwingUtilities.invokeAndWait(() -> loaded[0] = new JGantt());
        command(loaded[0], "loadSettings", file);
        assertEquals(40, loaded[0].getDiagramTableWidthPercent());
        assertEquals("day", loaded[0].getTimeScaleType());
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
    public void dataSavedToAFileLoadsAgain() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        command("saveData", file);
        SwingUtilities.invokeAndWait(() -> gantt.getAppData().getEntitySet("Nodes").deleteAllEntitySetEntities());
        assertEquals(3, gantt.getNumberOfRows());
        command("loadData", file);
        assertEquals(12, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
        assertEquals(15, gantt.getNumberOfRows());
    }

    @Test
    public void propertyEditorOpensOnACopyOfTheChart() throws Exception {
        SwingUtilities.invokeLater(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if ("openPropertyEditor".equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        JPEJGanttPropertyEditor editor = waitForWindow(JPEJGanttPropertyEditor.class);
        SwingUtilities.invokeAndWait(() -> editor.setVisible(false));
        assertEquals(gantt, editor.getOrigJGantt());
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
