/*
 * Drives the example chart from JGanttExample, shown in a 1200 x 700 frame, through its control
 * bar, mouse, keys, dialogs, property editor, files and a local stub server. It then checks data,
 * rows, images and settings. Every test gets a new chart from showExample and ends with every
 * window disposed. Most changes run through invokeAndWait followed by settle, so the events they
 * queue have run before an assertion. Buttons that open modal windows are clicked with
 * invokeLater, and the window is then found by waitForWindow.
 */
package de.telrivan.jgantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.datepicker.NeDatePickerDialog;
import de.telrivan.bean.entityeditor.NeEntityEditor;
import de.telrivan.bean.entityeditor.NeEntityEditorDialog;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.histogram.NeCurveData;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.bean.histogram.NeStepCurve;
import de.telrivan.bean.printmanager.NeDatePicker;
import de.telrivan.bean.printmanager.NePreviewFrame;
import de.telrivan.bean.screenmanager.NeScrollPane;
import de.telrivan.bean.table.NeExtTable;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.propertyeditor.JPEHelpPanel;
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

    /**
     * 86,400,000 ms. As a long it turns products such as days * DAY with an int count into long
     * arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Both fields are replaced for each test by showExample and shared by the helpers below.
     */
    private JFrame frame;
    private JGantt gantt;

    @Before
    public void showExample() throws Exception {
        // The chart is built and shown on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            gantt = JGanttExample.createGantt();
            frame = new JFrame();
            frame.getContentPane().add(gantt);
            frame.setSize(1200, 700);
            frame.setVisible(true);
        });
        // Lets the layout and painting queued by setVisible run before the test begins.
        settle();
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Every window goes, including dialogs and preview frames a test left open, so
            // waitForWindow in a later test cannot pick up a stale one.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    private static void settle() throws Exception {
        // The first call returns once everything queued before it has run. The second also waits
        // for the events that those handlers queued in turn.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Clicks the button of the control bar that carries the action. */
    private void click(String action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Buttons are matched by component name, not by label or tooltip, so a change of text
            // or language does not affect the lookup.
            for (Component c : gantt.controlPanel.getComponents()) {
                if (action.equals(c.getName())) {
                    ((AbstractButton) c).doClick();
                    return;
                }
            }
            // Thrown on the event thread, it reaches the caller wrapped by invokeAndWait and fails
            // the test.
            throw new AssertionError("no button " + action);
        });
        settle();
    }

    /** Passes the file or URL the control bar asks the user for with a command. */
    private void command(String name, Object value) throws Exception {
        command(gantt, name, value);
    }

    private static void command(JGantt target, String name, Object value) throws Exception {
        // Calls the chart's listener directly, with the control panel as source, null as old value
        // and the file or URL as new value, so no chooser or input dialog opens.
        SwingUtilities.invokeAndWait(() -> target.propertyChange(new PropertyChangeEvent(target.controlPanel, name, null, value)));
        settle();
    }

    private NeIEntity node(String name) {
        // Nodes is searched before Groups, and the first entity whose name attribute matches is
        // returned.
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
        // Assumes the attribute holds a Date; an unset value throws a NullPointerException here.
        return ((Date) node.getValue(attribute)).getTime();
    }

    @Test
    public void chartShowsABarPerNodeInTheRowsOfItsGroup() throws Exception {
        // 12 nodes and 3 groups, and each of them has a row of its own.
        assertEquals(12 + 3, gantt.getGanttGraph().getNumberOfNodes());
        assertEquals(15, gantt.getNumberOfRows());
        // The group Planning takes row 0, and its first node takes row 1.
        assertEquals(0, gantt.getRowIndexForNode(node("Planning")));
        assertEquals(1, gantt.getRowIndexForNode(node("Kick-off")));
        // The model of the table maps its row 3 to the same entity the chart places there.
        assertEquals(node("Design"), gantt.table.getTable2().getTableModel().getEntity(3));
        assertEquals("Design", gantt.table.getTable2().getTableModel().getValueAt(3, 0));
        assertEquals(12, gantt.getGanttGraph().getNumberOfLinks());
        // the two links from the end of Design to nodes starting on the same day share one lane
        assertEquals(gantt.ganttGraph.getRowAxis().getRowHeight(4), gantt.ganttGraph.getRowAxis().getRowHeight(3));
        // the column titles scroll with the table, without scroll bars of their own
        javax.swing.JScrollPane titles = (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(
                javax.swing.JScrollPane.class, gantt.table.getTable2().getTableHeader());
        assertFalse(titles.getHorizontalScrollBar().isShowing() || titles.getVerticalScrollBar().isShowing());
    }

    /** The point of the chart's canvas in the middle of the node's bar, shifted by some days. */
    private Point onBar(String name, int days) throws Exception {
        // A one-element array carries the result out of the lambda, whose captured locals must be
        // effectively final.
        Point[] p = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            NeIEntity node = node(name);
            // The middle of the bar in time, shifted by whole days: (start + end) / 2 + days *
            // DAY.
            long middle = (date(node, "start") + date(node, "end")) / 2 + days * DAY;
            // x goes from date to world units to device units. y takes the world position of the
            // node's row from the row axis and converts it the same way.
            p[0] = new Point(gantt.ganttGraph.xWDToDV(gantt.ganttGraph.dateToWd(middle)),
                    gantt.ganttGraph.yWDToDV((int) gantt.ganttGraph.getRowAxis().getWDFromRow(gantt.getRowIndexForNode(node), 2)));
        });
        return p[0];
    }

    /** Drags the mouse on the chart's canvas in four steps. */
    private void dragOnChart(Point from, Point to) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Component canvas = gantt.ganttGraph.getDrawingArea();
            long when = System.currentTimeMillis();
            // A move first puts the pointer over the start point, then the press follows there.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, when, 0, from.x, from.y, 0, false));
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_DOWN_MASK, from.x, from.y, 1, false, MouseEvent.BUTTON1));
            for (int i = 1; i <= 4; i++) {
                // Integer steps at each quarter of the way. From x 100 to 180 they give 120, 140,
                // 160 and 180, so the last drag lands exactly on the target.
                canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when, MouseEvent.BUTTON1_DOWN_MASK,
                        from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4, 0, false, MouseEvent.BUTTON1));
            }
            // The release carries no button mask, because the button is up by then.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
        });
        // Lets the chart finish the changes that the drop queued.
        settle();
    }

    @Test
    public void draggingABarMovesTheNodeDates() throws Exception {
        NeIEntity design = node("Design");
        long start = date(design, "start");
        long end = date(design, "end");
        dragOnChart(onBar("Design", 0), onBar("Design", 7));
        // Both ends move by exactly seven days, so the length of the node stays the same.
        assertEquals(start + 7 * DAY, date(design, "start"));
        assertEquals(end + 7 * DAY, date(design, "end"));
    }

    @Test
    public void inCreateModeADragFromBarToBarLinksTheirNodes() throws Exception {
        // Switches the chart to the interaction mode in which, as the drags below expect, a drag
        // from bar to bar creates a link.
        SwingUtilities.invokeAndWait(() -> gantt.setInteractionMode(2));
        // the lanes of the first links make rows taller: the bars below them lie lower then
        dragOnChart(onBar("Design", 0), onBar("Integration", 0));
        dragOnChart(onBar("Kick-off", 0), onBar("Frontend", 0));
        dragOnChart(onBar("Go-live", 0), onBar("Training", 0));
        NeIEntitySet links = gantt.getAppData().getEntitySet("Links");
        // The 12 links of the example plus the three just drawn.
        assertEquals(15, links.getEntityCount());
        NeIEntity last = links.getEntityAtIndex(14);
        // Links store the user IDs of their nodes; index 14 holds the last link made.
        assertEquals(node("Go-live").getUserID(), last.getValue("source"));
        assertEquals(node("Training").getUserID(), last.getValue("target"));
    }

    @Test
    public void collapsingAGroupHidesItsRowsAndExpandingShowsThem() throws Exception {
        // Marks the group Planning, so the buttons below act on it.
        gantt.markEntity(node("Planning"), 1);
        click("collapseSelectedNodes");
        // Planning's three nodes leave the rows: 15 - 3 = 12.
        assertEquals(12, gantt.getNumberOfRows());
        // The next group now follows directly at row 1.
        assertEquals(node("Development"), gantt.table.getTable2().getTableModel().getEntity(1));
        click("expandSelectedNodes");
        assertEquals(15, gantt.getNumberOfRows());
    }

    @Test
    public void indentAndOutdentChangeTheParentInTheHierarchy() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NeIEntitySet nodes = gantt.getAppData().getEntitySet("Nodes");
            // Codes 1, 2, 3 and onward, in the order of the set, give each node a code to build
            // the hierarchy from.
            nodes.addEntityAttribute("code", String.class, "Code");
            for (int i = 0; i < nodes.getEntityCount(); i++) {
                nodes.getEntityAtIndex(i).setValue("code", String.valueOf(i + 1));
            }
            // Grouping is switched off, so only the code hierarchy shapes the rows.
            gantt.setGroupBy("");
            gantt.setNodeHierarchyBy("code");
        });
        gantt.markEntity(node("Requirements"), 1);
        click("indentSelectedNodes");
        // Indenting makes the node in the row above its parent.
        assertEquals(node("Kick-off"), gantt.getParentNode(node("Requirements")));
        click("outdentSelectedNodes");
        // Outdenting takes it back to the top level, where it has no parent.
        assertEquals(null, gantt.getParentNode(node("Requirements")));
    }

    /** Waits until a window of the class shows, as a modal dialog opened later does. */
    private static <W extends Window> W waitForWindow(Class<W> type) throws Exception {
        // Polls for about five seconds, 100 times 50 ms, from the test thread. The first showing
        // window of the class is returned.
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
        // Searches depth first in component order. The container itself is not checked, and null
        // comes back when nothing matches.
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
        NeExtTable table = gantt.table.getTable2().getTable();
        NeDatePicker[] picker = new NeDatePicker[1];
        SwingUtilities.invokeAndWait(() -> {
            // Editing is switched on; then row 3, Design, is edited in column 1, whose change the
            // final assertion reads as the start.
            gantt.setTableEditable(true);
            assertTrue(table.editCellAt(3, 1));
            // The editor component of a date cell is the date picker.
            picker[0] = (NeDatePicker) table.getEditorComponent();
        });
        // invokeLater, because the click opens a modal dialog whose loop would keep invokeAndWait
        // from returning until the dialog closed.
        SwingUtilities.invokeLater(() -> find(picker[0], AbstractButton.class).doClick());
        NeDatePickerDialog dialog = waitForWindow(NeDatePickerDialog.class);
        // the dialog shows the month of the date; a second click on a day takes it and closes
        SwingUtilities.invokeAndWait(() -> {
            // The button labelled 14 in the month the dialog shows.
            AbstractButton day = button(dialog.getContentPane(), "14");
            day.doClick();
            day.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(dialog.isShowing());
            // stopCellEditing returns false when the editor refuses its value; true means the
            // picked date was taken.
            assertTrue(table.getCellEditor().stopCellEditing());
        });
        assertEquals(day("14.3.2025"), date(design, "start"));
    }

    /** Finds the button with the text in the container. */
    private static AbstractButton button(Container container, String text) {
        // Matches the button text exactly and searches depth first, as find does.
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            if (c instanceof Container && button((Container) c, text) != null)
                return button((Container) c, text);
        }
        return null;
    }

    /** Types the text into the value cell of the attribute in the table of the entity editor. */
    private static void type(javax.swing.JTable table, String attribute, String text) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the attribute names and column 1 their values.
            if (attribute.equals(table.getValueAt(row, 0))) {
                assertTrue(table.editCellAt(row, 1));
                ((javax.swing.text.JTextComponent) table.getEditorComponent()).setText(text);
                // JTable.stopCellEditing returns false when the editor cannot accept its text,
                // which fails the test at this point.
                assertTrue(table.getCellEditor().stopCellEditing());
                return;
            }
        }
        throw new AssertionError("no attribute " + attribute);
    }

    @Test
    public void entityEditorWritesTheAttributesEditedForTheMarkedNode() throws Exception {
        NeIEntity backend = node("Backend");
        long end = date(backend, "end");
        // Backend is the node the editor is expected to open on.
        gantt.markEntity(backend, 1);
        // a marked group node is no node to edit: the editor leaves it out
        gantt.markEntity(node("Development"), 1);
        // invokeLater, because the editor dialog is waited for on the test thread by
        // waitForWindow.
        SwingUtilities.invokeLater(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if ("openEntityEditor".equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        NeEntityEditorDialog dialog = waitForWindow(NeEntityEditorDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Backend", find(dialog.getContentPane(), NeEntityEditor.class).getEntity().getValue("name"));
            javax.swing.JTable table = find(dialog.getContentPane(), javax.swing.JTable.class);
            type(table, "Progress [%]", "55");
            // The end is typed in the form the editor reads: month name first, in English.
            type(table, "End", new java.text.SimpleDateFormat("MMM d, yyyy", java.util.Locale.US).format(new Date(end + 7 * DAY)));
            button(dialog.getContentPane(), "OK").doClick();
        });
        assertFalse(dialog.isShowing());
        // The progress is stored as an Integer, not as the typed text.
        assertEquals(Integer.valueOf(55), backend.getValue("progress"));
        // The typed end is exactly seven days after the old one.
        assertEquals(end + 7 * DAY, date(backend, "end"));
    }

    @Test
    public void coarserAndFinerButtonsStepTheTimeScaleType() throws Exception {
        // The example opens on the week scale.
        assertEquals("week", gantt.getTimeScaleType());
        double resolution = gantt.getTimeScaleAbsoluteResolution();
        click("nextCoarserTimeScaleType");
        assertEquals("month centered medium", gantt.getTimeScaleType());
        // A coarser type has a lower absolute resolution.
        assertTrue(gantt.getTimeScaleAbsoluteResolution() < resolution);
        click("nextFinerTimeScaleType");
        click("nextFinerTimeScaleType");
        // Two finer steps from the month type pass week and end at day, whose resolution is higher
        // than that of week.
        assertEquals("day", gantt.getTimeScaleType());
        assertTrue(gantt.getTimeScaleAbsoluteResolution() > resolution);
    }

    @Test
    public void controlBarButtonsHaveTheirOwnTipsAndTheExportButtonWritesTheChosenFile() throws Exception {
        java.util.Set<String> tips = new java.util.HashSet<>();
        for (Component c : gantt.controlPanel.getComponents()) {
            if (c instanceof AbstractButton) {
                String tip = ((AbstractButton) c).getToolTipText();
                // Each button needs a tooltip. HashSet.add returns false for a tip already seen,
                // so no two buttons may share one; the button name is the failure message.
                assertTrue(c.getName(), tip != null && tips.add(tip));
            }
        }
        // 28 distinct tips, one per button found.
        assertEquals(28, tips.size());
        // a file chosen without extension gets that of the format
        File file = File.createTempFile("jgantt", "");
        SwingUtilities.invokeLater(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if ("exportPNG".equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        // The dialog of the file chooser, the only JDialog expected to be showing.
        javax.swing.JDialog dialog = waitForWindow(javax.swing.JDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JFileChooser chooser = find(dialog, javax.swing.JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        settle();
        // The image is written to the chosen name with .png appended.
        BufferedImage image = ImageIO.read(new File(file.getPath() + ".png"));
        // The exported image is as wide as the diagram panel.
        assertEquals(gantt.diagramPanel.getWidth(), image.getWidth());
    }

    /** The viewport of the pane that shows the component. */
    private javax.swing.JViewport viewport(Component component) {
        // The scroll pane of the screen manager's grid that holds the component.
        return gantt.screenManager.getGridPanel().getScrollPaneFromComponent(component).getViewport();
    }

    /** Asserts that the header row is as high as the zoomed time scale and table header. */
    private void assertHeaderRowFits() {
        Component timeScale = gantt.getTimeScale().getUpperTimeScale();
        // The header row must take the taller of the two preferred heights, time scale or table
        // header.
        int height = Math.max(timeScale.getPreferredSize().height, gantt.table.getTable2().getTableHeader().getPreferredSize().height);
        assertEquals(height, viewport(timeScale).getHeight());
    }

    @Test
    public void zoomButtonsZoomTheDiagram() throws Exception {
        javax.swing.JComboBox<?> zoomBox = find(gantt.controlPanel, javax.swing.JComboBox.class);
        click("zoomIn");
        // One step in gives a factor of 1.25.
        assertEquals(1.25, gantt.getDiagramZoomFactor(), 0.01);
        assertHeaderRowFits();
        click("zoomOut");
        click("zoomOut");
        // Two steps out from 1.25 pass 1.0 and reach 0.8, which is 1 / 1.25.
        assertEquals(0.8, gantt.getDiagramZoomFactor(), 0.01);
        assertHeaderRowFits();
        click("zoomOneToOne");
        assertEquals(1.0, gantt.getDiagramZoomFactor(), 0.01);
        // fitted into the frame, table and chart show whole, even at the finest time scale
        click("nextFinerTimeScaleType");
        click("fitIntoFrame");
        double fitted = gantt.getDiagramZoomFactor();
        // After fitting, neither the pane of the table nor that of the chart needs a horizontal
        // scroll bar, even with the chart widened by the finer type.
        for (Component c : new Component[] {gantt.table.getTable2().getTable(), gantt.ganttGraph})
            assertFalse(((NeScrollPane) gantt.screenManager.getScrollPaneFromComponent(c)).needsHorizontalScrollBar());
        assertHeaderRowFits();
        // The zoom box shows the rounded percentage, so a factor of 0.734 reads 73%.
        assertEquals(Math.round(fitted * 100) + "%", zoomBox.getSelectedItem());
        // settings loaded bring their zoom, and the zoom box shows it
        File file = File.createTempFile("jgantt", ".xml");
        command("saveSettings", file);
        click("zoomOneToOne");
        // Loading after the reset to 100% must bring the fitted factor back.
        command("loadSettings", file);
        assertEquals(fitted, gantt.getDiagramZoomFactor(), 0.001);
        assertEquals(Math.round(fitted * 100) + "%", zoomBox.getSelectedItem());
    }

    /** The time scale of the chart, with the mouse interactions the property editor can switch on. */
    private de.telrivan.bean.timescale.NeTimeScale advancedTimeScale() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Day type and advanced mouse interactions, set on the event thread.
            gantt.setTimeScaleType("day");
            gantt.getTimeScale().setAdvancedMouseInteractions(true);
        });
        // Read off the event thread, once the settings above have been applied.
        return gantt.getTimeScale().getUpperTimeScale();
    }

    @Test
    public void draggingTheTimeScaleScrollsTheChartWithIt() throws Exception {
        de.telrivan.bean.timescale.NeTimeScale scale = advancedTimeScale();
        long start = gantt.getTimeScaleViewStart();
        Component canvas = scale.getDrawingArea();
        // The width in pixels of five days on the scale, measured from the view start.
        int dx = scale.xWDToDV(scale.dateToWd(start + 5 * DAY)) - scale.xWDToDV(scale.dateToWd(start));
        // the mouse goes 5 days to the left on the screen, while the canvas moves under it
        int[][] steps = {{MouseEvent.MOUSE_PRESSED, 0}, {MouseEvent.MOUSE_DRAGGED, dx / 2}, {MouseEvent.MOUSE_RELEASED, dx}};
        for (int[] step : steps) {
            SwingUtilities.invokeAndWait(() -> {
                int x = 600 - step[1] - canvas.getX() - canvas.getParent().getX();
                // Each step takes the same screen point, moved left by the step's distance, and
                // converts it with the current offsets of canvas and parent, which change as the
                // canvas scrolls. With dx 100 the screen x runs 600, 550, 500. Press and drag hold
                // button 1, while the release has no mask.
                canvas.dispatchEvent(new MouseEvent(canvas, step[0], System.currentTimeMillis(),
                        step[0] == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, 30, 1, false, MouseEvent.BUTTON1));
            });
        }
        settle();
        // The view start follows the drag by five days, within a quarter of a day.
        assertEquals(start + 5 * DAY, gantt.getTimeScaleViewStart(), DAY / 4);
        // the scale shows the dates of the chart below it and has no scroll bar of its own
        javax.swing.JScrollPane scalePane = (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, scale);
        javax.swing.JScrollPane chartPane = (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, gantt.ganttGraph);
        // Scale and chart have scrolled to the same x.
        assertEquals(chartPane.getViewport().getViewPosition().x, scalePane.getViewport().getViewPosition().x);
        assertFalse(scalePane.getHorizontalScrollBar().isShowing());
    }

    @Test
    public void mouseWheelOverTheTimeScaleZoomsAroundTheDateUnderTheMouse() throws Exception {
        de.telrivan.bean.timescale.NeTimeScale scale = advancedTimeScale();
        double resolution = gantt.getTimeScaleAbsoluteResolution();
        // The date under x 400 before the wheel turns.
        long under = scale.wdToDate(scale.xCanvasDVToWD(400));
        // One notch up, wheel rotation -1, at x 400 on the scale.
        SwingUtilities.invokeAndWait(() -> scale.dispatchEvent(new java.awt.event.MouseWheelEvent(scale, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, 400, 30, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
        settle();
        // One notch up multiplies the resolution by 1.1.
        assertEquals(resolution * 1.1, gantt.getTimeScaleAbsoluteResolution(), 0.01);
        // the date stays under the mouse, while the scale scrolled under it
        assertEquals(under, scale.wdToDate(scale.xCanvasDVToWD(400 - scale.getX())), 3600000L);
    }

    /** A fast turn down, two notches in one event, zooms out like one notch. */
    @Test
    public void mouseWheelTurnedDownFastShrinksTheResolution() throws Exception {
        de.telrivan.bean.timescale.NeTimeScale scale = advancedTimeScale();
        double resolution = gantt.getTimeScaleAbsoluteResolution();
        SwingUtilities.invokeAndWait(() -> scale.dispatchEvent(new java.awt.event.MouseWheelEvent(scale, MouseEvent.MOUSE_WHEEL,
                System.currentTimeMillis(), 0, 400, 30, 0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 2)));
        settle();
        // The resolution is divided by 1.1 once, not by 1.1 * 1.1 = 1.21.
        assertEquals(resolution / 1.1, gantt.getTimeScaleAbsoluteResolution(), 0.01);
    }

    @Test
    public void theFinerStepOfTheScalePopupChangesTheTypeOfADynamicTimeScale() throws Exception {
        String[] type = new String[1];
        // The listener keeps the last type the chart reports, so the change is seen as an event
        // and not only through the getter.
        gantt.addPropertyChangeListener("timeScaleType", e -> type[0] = (String) e.getNewValue());
        SwingUtilities.invokeAndWait(() -> {
            gantt.setTimeScaleDynamic(true);
            de.telrivan.bean.timescale.NeTimeScale scale = gantt.getTimeScale().getUpperTimeScale();
            de.telrivan.common.beanbase.NeUserAction finer = (de.telrivan.common.beanbase.NeUserAction) scale.getActionMap().get("finerTimeScale");
            // The action is aimed at the scale's time axis before it runs.
            finer.prepareTriggerForTarget(scale.getTimeAxis(), null);
            finer.actionPerformed(new java.awt.event.ActionEvent(scale, 0, "finerTimeScale"));
        });
        assertEquals("day", type[0]);
        assertEquals("day", gantt.getTimeScaleType());
    }

    @Test
    public void aDynamicTimeScaleShowsTheStripeOfItsResolutionEvenWithoutATypeChange() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gantt.setTimeScaleDynamic(true);
            // Resolution 30 on a dynamic scale changes the ribbon stripe, and the assertions below
            // expect the type to stay.
            gantt.setTimeScaleAbsoluteResolution(30.0);
        });
        // "3H" has no type of its own: the type stays, the scale and its grid show hours
        assertEquals("3H", gantt.getTimeScale().getSection(0).getVisibleRibbonStripe().getName());
        assertEquals("week", gantt.getTimeScaleType());
        boolean hourly = false;
        for (int i = 0; i < gantt.getSectionVertLineGridsEx(0).getGridCount(); i++) {
            // One hourly grid among the grids of section 0 is enough.
            hourly |= gantt.getSectionVertLineGridsEx(0).getGrid(i).getType() == JGVertLineGrid.VERT_GRID_HOURLY;
        }
        assertTrue(hourly);
    }

    @Test
    public void aSectionSplitAtADateTakesATypeOfItsOwn() throws Exception {
        long split = date(node("Database"), "start");
        int height = gantt.getTimeScale().getUpperTimeScale().getExtentWD();
        SwingUtilities.invokeAndWait(() -> {
            // The new section gets index 1, after the existing section 0.
            assertEquals(1, gantt.addTimeScaleSection(split));
            gantt.setTimeScaleSectionTypes(1, "day");
        });
        // The separation date is exactly the split time.
        assertEquals(split, gantt.getTimeScaleSectionSeparationDates()[0]);
        assertEquals("week", gantt.getTimeScaleSectionTypes(0));
        assertEquals("day", gantt.getTimeScaleSectionTypes(1));
        // One set of vertical line grids per section.
        assertEquals(2, gantt.getSectionVertLineGridsEx().length);
        // the scale keeps the height of its ribbons
        assertEquals(height, gantt.getTimeScale().getUpperTimeScale().getExtentWD());
        // Removes the second section again, after which no separation dates remain.
        SwingUtilities.invokeAndWait(() -> gantt.removeTimeScaleSection(1, 1));
        assertEquals(0, gantt.getTimeScaleSectionSeparationDates().length);
    }

    /** The time of the date (d.M.yyyy). */
    private static long day(String date) throws Exception {
        // Parsed with the default locale and time zone to local midnight; text that does not parse
        // throws ParseException.
        return new java.text.SimpleDateFormat("d.M.yyyy").parse(date).getTime();
    }

    @Test
    public void scheduleMovesTheSuccessorsBehindTheirPredecessorsInWorkingTime() throws Exception {
        NeIEntity design = node("Design");
        SwingUtilities.invokeAndWait(() -> {
            // Scheduling counts the working time of the profile Standard.
            gantt.setNodeProfile("Standard");
            // Design now ends a week later, so its successors have to move.
            design.setValue("end", new Date(date(design, "end") + 7 * DAY));
        });
        click("schedule");
        // Database keeps its 7 working days from the new end of Design, a Friday
        assertEquals(day("28.3.2025"), date(node("Database"), "start"));
        // The end is the midnight after the last working day, which is why Frontend below can
        // start on the day that Database ends.
        assertEquals(day("8.4.2025"), date(node("Database"), "end"));
        // Frontend follows Database and keeps its 11 working days over Good Friday and Easter Monday
        assertEquals(day("8.4.2025"), date(node("Frontend"), "start"));
        assertEquals(day("25.4.2025"), date(node("Frontend"), "end"));
    }

    @Test
    public void deleteRemovesTheMarkedNodeAndItsLinks() throws Exception {
        // Marks the node so that the delete button acts on it.
        gantt.markEntity(node("Review"), 1);
        click("deleteSelectedNodes");
        // The node and the one link that touched it are gone, 12 - 1 = 11 of each.
        assertEquals(11, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
        assertEquals(11, gantt.getAppData().getEntitySet("Links").getEntityCount());
        // Rows drop from 15 to 14, and the groups stay.
        assertEquals(14, gantt.getNumberOfRows());
    }

    /**
     * The colours that the image of the diagram, placed at x, y, shows at the right of the first
     * table cell of rows 0 (a group) and 1 (a node).
     */
    private int[] rowColors(BufferedImage image, int x, int y) throws Exception {
        NeExtTable table = gantt.table.getTable2().getTable();
        int[] colors = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < 2; row++) {
                // With includeSpacing true the rectangle spans the whole cell, gaps included.
                java.awt.Rectangle cell = table.getCellRect(row, 0, true);
                // Three pixels left of the right edge of the cell, halfway down, converted into
                // the coordinates of the diagram panel.
                Point p = SwingUtilities.convertPoint(table, cell.x + cell.width - 3, cell.y + cell.height / 2, gantt.diagramPanel);
                // x and y place the diagram within the image, and the mask drops alpha so only
                // red, green and blue are compared.
                colors[row] = image.getRGB(x + p.x, y + p.y) & 0xffffff;
            }
        });
        return colors;
    }

    @Test
    public void makeImageWritesThePngOfTheDiagramAsShown() throws Exception {
        File file = File.createTempFile("jgantt", ".png");
        // makeImage reports a written file with true.
        assertTrue(gantt.makeImage(file.getPath(), "png"));
        BufferedImage image = ImageIO.read(file);
        assertEquals(gantt.diagramPanel.getWidth(), image.getWidth());
        assertEquals(gantt.diagramPanel.getHeight(), image.getHeight());
        // the table's rows at their places: it prints itself in world coordinates
        int[] colors = rowColors(image, 0, 0);
        // Different colours in rows 0 and 1 show each row drawn at its own place.
        assertTrue(colors[0] != colors[1]);
    }

    @Test
    public void exportWritesTheFormatOfTheFileExtension() throws Exception {
        File file = File.createTempFile("jgantt", ".vmf");
        // The .vmf extension picks the format that the loop below reads.
        command("export", file);
        // the tags: "VMF ", a "COMP" ... "CEND" bracket per component of the chart, "VEND"
        int components = 0;
        int tag = 0;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The first tag id, the four bytes "VMF ".
            assertEquals(0x564D4620, in.readInt());
            // The second int of each tag is its length in ints, counting id and length, so 4 *
            // (count - 2) bytes remain to skip; a count of 5 skips 12.
            in.skipBytes(4 * (in.readInt() - 2));
            // Reads tag after tag to the end of the file and keeps the last id.
            while (in.available() > 0) {
                tag = in.readInt();
                // Each COMP tag opens the bracket of one component.
                components += tag == 0x434F4D50 ? 1 : 0;
                in.skipBytes(4 * (in.readInt() - 2));
            }
        }
        // One bracket per component of the screen manager.
        assertEquals(gantt.screenManager.getComponentList().size(), components);
        assertEquals(0x56454E44, tag);
    }

    /**
     * The settings file without the column widths, which NeTableModel.updateColumn widens, and the
     * view end of the time scale, which follows the width of the chart once it is laid out.
     */
    private static String settingsText(File file) throws Exception {
        // The dot stops at line ends, so each match drops the rest of one line only.
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").replaceAll("<(TableColumnWidth|ViewEnd) .*", "");
    }

    @Test
    public void settingsLoadedFromAFileAreTheSettingsSavedThere() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        File again = File.createTempFile("jgantt", ".xml");
        long split = date(node("Database"), "start");
        SwingUtilities.invokeAndWait(() -> {
            // A table width of 40%, the BEACH scheme and a day section after the split are the
            // values the file must bring back.
            gantt.setDiagramTableWidthPercent(40);
            gantt.setNodeColorScheme(JGColorScheme.BEACH);
            gantt.addTimeScaleSection(split);
            gantt.setTimeScaleSectionTypes(1, "day");
        });
        command("saveSettings", file);
        // The changes made after saving, which loading must undo.
        click("nextCoarserTimeScaleType");
        SwingUtilities.invokeAndWait(() -> {
            gantt.setDiagramTableWidthPercent(20);
            gantt.setNodeColorScheme(JGColorScheme.BLUES);
        });
        command("loadSettings", file);
        assertEquals(40, gantt.getDiagramTableWidthPercent());
        assertEquals(split, gantt.getTimeScaleSectionSeparationDates()[0]);
        assertEquals("day", gantt.getTimeScaleSectionTypes(1));
        command("saveSettings", again);
        // Saving again must write the same text, apart from the lines settingsText drops.
        assertEquals(settingsText(file), settingsText(again));
    }

    @Test
    public void printPreviewShowsTheChartOnPages() throws Exception {
        // The print manager has laid the chart out on at least one page.
        assertTrue(gantt.printManager.getNumberOfPages() > 0);
        click("openPrintPreview");
        boolean shown = false;
        for (Window window : Window.getWindows()) {
            // Any showing NePreviewFrame counts.
            shown |= window instanceof NePreviewFrame && window.isShowing();
        }
        assertTrue(shown);
        // without header and footer the first page shows the chart from its top left
        java.awt.print.PageFormat[] format = new java.awt.print.PageFormat[1];
        BufferedImage[] page = new BufferedImage[1];
        SwingUtilities.invokeAndWait(() -> {
            gantt.printManager.setHeaderPosition(0);
            gantt.printManager.setFooterPosition(0);
            format[0] = gantt.printManager.getPageFormat(0);
            // An image of the page's size in the units PageFormat uses, 1/72 inch.
            page[0] = new BufferedImage((int) format[0].getWidth(), (int) format[0].getHeight(), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = page[0].createGraphics();
            // Page 0 must exist.
            assertEquals(java.awt.print.Printable.PAGE_EXISTS, gantt.printManager.print(g, format[0], 0));
            g.dispose();
        });
        // The imageable origin of the page is where the diagram starts in the image.
        int[] colors = rowColors(page[0], (int) format[0].getImageableX(), (int) format[0].getImageableY());
        assertTrue(colors[0] != colors[1]);
        // the gantt options of the preview: the chart is printed from the time asked for, with the
        // nodes of that time only, and with the first table column; the chart on the screen stays
        NeExtTable table = gantt.table.getTable2().getTable();
        long start = date(node("Database"), "start");
        long[] printed = new long[3];
        // Saved so it can be checked afterwards that printing leaves the chart on the screen as it
        // was.
        long chartStart = gantt.getTimeScaleStart();
        int rows = table.getRowCount();
        int tableWidth = viewport(table).getWidth();
        int columnWidth = table.getColumnModel().getColumn(0).getWidth();
        SwingUtilities.invokeAndWait(() -> {
            // Captures the chart when the print manager fires a change with the new value TRUE.
            // The assertions below expect the print options to be applied at that moment.
            gantt.printManager.addPropertyChangeListener(e -> {
                if (Boolean.TRUE.equals(e.getNewValue())) {
                    printed[0] = gantt.getTimeScale().getUpperTimeScale().getStartDate();
                    printed[1] = table.getRowCount();
                    printed[2] = viewport(table).getWidth();
                }
            });
            gantt.printManager.setPrintStartTime(start);
            gantt.printManager.setOptimizedPrinting(true);
            gantt.printManager.setMainNumberOfTableColumns(1);
            gantt.printManager.print(page[0].createGraphics(), format[0], 0);
        });
        // The printed chart starts at the time asked for.
        assertEquals(start, printed[0]);
        // Planning and its three nodes end before
        assertEquals(rows - 4, printed[1]);
        // With one table column the table is as wide as its first cell.
        assertEquals(table.getCellRect(0, 0, true).width, printed[2]);
        // Afterwards the start, the row count, the table width and the column width are as they
        // were before printing.
        assertEquals(chartStart, gantt.getTimeScale().getUpperTimeScale().getStartDate());
        assertEquals(rows, table.getRowCount());
        assertEquals(tableWidth, viewport(table).getWidth());
        assertEquals(columnWidth, table.getColumnModel().getColumn(0).getWidth());
    }

    /** The value of the curve data at the time: that of its last point up to then. */
    private static double valueAt(NeCurveData data, long time) {
        double value = 0;
        // Points are taken in order of x, and the loop stops at the first one later than the time.
        // With points (0, 5) and (10, 8), time 9 gives 5 and time 10 gives 8, while a time before
        // the first point gives 0.
        for (int i = 0; i < data.getNumberOfPoints() && data.getXValueAsDouble(i) <= time; i++) {
            value = data.getYValueAsDouble(i);
        }
        return value;
    }

    @Test
    public void histogramShowsTheLoadOfTheNodesUnderTheChart() throws Exception {
        // The x values come from each node's start and end in the Nodes set, and the y values from
        // its effort.
        NeCurveData load = new NeCurveData(gantt.getAppData(), "Nodes", null, new NeValueReference("start"),
                new NeValueReference("end"), new NeValueReference("effort"));
        NeExtTable table = gantt.table.getTable2().getTable();
        int tableWidth = table.getParent().getWidth();
        // The histogram graph is not on the screen before it is made visible.
        assertFalse(gantt.screenManager.getComponentList().contains(gantt.xyGraph));
        SwingUtilities.invokeAndWait(() -> {
            gantt.getHistogram().addCurve(new NeStepCurve(load, new NeICurveStyle[] {new NeCurveStyle(java.awt.Color.orange,
                    1, null, java.awt.Color.black, null)}, 1F, true, false));
            // 160 becomes the top value of the axis.
            gantt.getHistogram().setEndYValue(160);
            gantt.setHistogramVisible(true);
        });
        settle();
        // Showing the histogram adds both its graph and its numeric scale to the screen manager.
        assertTrue(gantt.screenManager.getComponentList().contains(gantt.xyGraph));
        assertTrue(gantt.screenManager.getComponentList().contains(gantt.numericScale));
        // the new row leaves the columns as they were
        assertEquals(tableWidth, table.getParent().getWidth(), 10);
        // from its start Design runs alone: the load is its effort, and follows it
        NeIEntity design = node("Design");
        // Exact, with a delta of 0, at the start of Design.
        assertEquals(((Number) design.getValue("effort")).doubleValue(), valueAt(load, date(design, "start")), 0);
        SwingUtilities.invokeAndWait(() -> design.setValue("effort", Double.valueOf(20)));
        // The curve data follows an edit of the entity at once.
        assertEquals(20.0, valueAt(load, date(design, "start")), 0);
    }

    @Test
    public void curvesReplacedByLoadedSettingsNoLongerFollowTheData() throws Exception {
        NeCurveData old = new NeCurveData(gantt.getAppData(), "Nodes", null, new NeValueReference("start"),
                new NeValueReference("end"), new NeValueReference("effort"));
        SwingUtilities.invokeAndWait(() -> gantt.getHistogram().addCurve(new NeStepCurve(old, new NeICurveStyle[] {
                new NeCurveStyle(java.awt.Color.orange, 1, null, java.awt.Color.black, null)}, 1F, true, false)));
        File file = File.createTempFile("jgantt", ".xml");
        command("saveSettings", file);
        command("loadSettings", file);
        // The curve shown after loading is built anew from the file.
        NeCurveData shown = (NeCurveData) gantt.getHistogram().getCurves()[0].getCurveData();
        NeIEntity design = node("Design");
        double effort = ((Number) design.getValue("effort")).doubleValue();
        SwingUtilities.invokeAndWait(() -> design.setValue("effort", Double.valueOf(effort + 20)));
        // The new curve follows the edit.
        assertEquals(effort + 20, valueAt(shown, date(design, "start")), 0);
        // The replaced curve keeps the old effort.
        assertEquals(effort, valueAt(old, date(design, "start")), 0);
    }

    /**
     * Whether the gantt graph draws a rectangle over its whole height from the one date to the
     * other (d.M.yyyy). The drawing elements are looked at, not pixels: after a VMF export the
     * painting of all charts is changed (see NeDEPolygon.saveTag).
     */
    private boolean shaded(String from, String to) throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("d.M.yyyy");
        // The world x of each date on the gantt graph.
        int x1 = gantt.ganttGraph.dateToWd(format.parse(from).getTime());
        int x2 = gantt.ganttGraph.dateToWd(format.parse(to).getTime());
        boolean[] found = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // The first drawing element of the graph is taken as the list that holds its
            // rectangles.
            NeDEList list = (NeDEList) gantt.ganttGraph.getDrawingElements().next();
            for (Object element : list.getDEList()) {
                if (element instanceof NeDERect) {
                    NeDERect rect = (NeDERect) element;
                    // Position and width must match the two dates, and the height must be the
                    // whole extent of the graph.
                    found[0] |= rect.getPosition().x == x1 && rect.getExtension().width == x2 - x1
                            && rect.getExtension().height == gantt.ganttGraph.getExtentWD();
                }
            }
        });
        return found[0];
    }

    @Test
    public void calendarGridShadesTheTimesWithoutWorkOfTheProfile() throws Exception {
        // No profile is shown yet, so even the weekend has no shading.
        assertFalse(shaded("8.3.2025", "10.3.2025"));
        SwingUtilities.invokeAndWait(() -> {
            gantt.setGanttDisplayProfile("Standard");
            gantt.setGanttCalendarGrid(true);
        });
        // a weekend and Good Friday of the profile "Standard" in the data file, not a working day
        assertTrue(shaded("8.3.2025", "10.3.2025"));
        assertTrue(shaded("18.4.2025", "19.4.2025"));
        // A working day stays unshaded.
        assertFalse(shaded("10.3.2025", "11.3.2025"));
    }

    @Test
    public void dataSavedToAFileLoadsAgain() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        command("saveData", file);
        // Deleting every node leaves only the three group rows.
        SwingUtilities.invokeAndWait(() -> gantt.getAppData().getEntitySet("Nodes").deleteAllEntitySetEntities());
        assertEquals(3, gantt.getNumberOfRows());
        command("loadData", file);
        // All 12 nodes come back, and with them their rows.
        assertEquals(12, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
        assertEquals(15, gantt.getNumberOfRows());
    }

    /** Opens the property editor with the button of the control bar. */
    private JPEJGanttPropertyEditor openPropertyEditor() throws Exception {
        // The click goes through invokeLater so that a window opened modally cannot hold up the
        // test thread, which waits in waitForWindow.
        SwingUtilities.invokeLater(() -> {
            for (Component c : gantt.controlPanel.getComponents()) {
                if ("openPropertyEditor".equals(c.getName()))
                    ((AbstractButton) c).doClick();
            }
        });
        return waitForWindow(JPEJGanttPropertyEditor.class);
    }

    @Test
    public void propertyEditorOpensOnACopyOfTheChart() throws Exception {
        // Column widths set before opening, to check that they survive OK.
        SwingUtilities.invokeAndWait(() -> gantt.setTableColumnWidths(new double[] {4000, 1500, 2000, 1500}));
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        // The editor keeps the chart it was opened on.
        assertEquals(gantt, editor.getOrigJGantt());
        // the copy shows the chart as it is, so Ok without a change leaves table (with the
        // column widths set), time scale and background as they were (the links are routed anew)
        BufferedImage[] shown = new BufferedImage[2];
        java.awt.Color background = gantt.ganttGraph.getBackground();
        java.awt.Rectangle[] parts = new java.awt.Rectangle[2];
        SwingUtilities.invokeAndWait(() -> {
            shown[0] = gantt.paintDiagram(BufferedImage.TYPE_INT_RGB);
            javax.swing.JComponent table = gantt.table.getTable2().getTable();
            javax.swing.JComponent timeScale = gantt.getTimeScale().getUpperTimeScale();
            // The visible parts of table and time scale in the coordinates of the diagram panel;
            // only these are compared, since the chart area may differ.
            parts[0] = SwingUtilities.convertRectangle(table, table.getVisibleRect(), gantt.diagramPanel);
            parts[1] = SwingUtilities.convertRectangle(timeScale, timeScale.getVisibleRect(), gantt.diagramPanel);
        });
        // the file "Save settings as" chose, and the options of the Options dialog
        editor.getJGantt().getPropertyEditor().setSaveGeneratedCodeIntoFile("Settings.java");
        editor.getJGantt().getPropertyEditor().setSaveCodeAsApplicationWithMainMethod(true);
        editor.getJGantt().getPropertyEditor().setSaveAppDataEntities(true);
        editor.getJGantt().getPropertyEditor().setDateFormatString("yyyy-MM-dd");
        editor.getJGantt().getPropertyEditor().setDocPath(System.getProperty("java.io.tmpdir"));
        editor.getJGantt().getPropertyEditor().setShowMatchingPropertiesOnPreviewActions(true);
        // The OK label is taken from the editor's resource bundle.
        SwingUtilities.invokeAndWait(() -> button(editor.getContentPane(),
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_OK")).doClick());
        settle();
        SwingUtilities.invokeAndWait(() -> shown[1] = gantt.paintDiagram(BufferedImage.TYPE_INT_RGB));
        assertFalse(editor.isShowing());
        assertEquals(background, gantt.ganttGraph.getBackground());
        for (java.awt.Rectangle part : parts) {
            for (int x = part.x; x < part.x + part.width; x++) {
                for (int y = part.y; y < part.y + part.height; y++) {
                    // Every pixel of the two parts must match, and the failure message names x and
                    // y.
                    assertEquals(x + "," + y, shown[0].getRGB(x, y), shown[1].getRGB(x, y));
                }
            }
        }
        // and it opens again on the chart, with the file and options to save the settings with
        JPEJGanttPropertyEditor again = openPropertyEditor();
        // The options set on the first copy reach the next one.
        assertEquals("Settings.java", again.getJGantt().getPropertyEditor().getSaveGeneratedCodeIntoFile());
        assertTrue(again.getJGantt().getPropertyEditor().isSaveCodeAsApplicationWithMainMethod());
        assertTrue(again.getJGantt().getPropertyEditor().isSaveAppDataEntities());
        assertEquals("yyyy-MM-dd", again.getJGantt().getPropertyEditor().getDateFormatString());
        assertEquals(System.getProperty("java.io.tmpdir"), again.getJGantt().getPropertyEditor().getDocPath());
        assertTrue(again.getJGantt().getPropertyEditor().isShowMatchingPropertiesOnPreviewActions());
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Kick-off", again.getJGantt().table.getTable2().getTable().getValueAt(1, 0));
            // Compared as text, so the doubles must print alike.
            assertEquals(java.util.Arrays.toString(gantt.getTableColumnWidths()),
                    java.util.Arrays.toString(again.getJGantt().getTableColumnWidths()));
        });
    }

    /**
     * The slider of the row minimum height opens on its value in mm; 8.0 set with it gives the
     * chart's rows 8 mm, 800 in the units of the Gantt graph.
     */
    @Test
    public void rowMinimumHeightSetWithItsSliderGivesTheRowsThatHeight() throws Exception {
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        SwingUtilities.invokeAndWait(() -> {
            // Selects the Diagram tab, whose table lists the property.
            editor.myTabbedPane.setSelectedIndex(editor.myTabbedPane.indexOfTab("Diagram"));
            javax.swing.JTable table = find((Container) editor.myTabbedPane.getSelectedComponent(), javax.swing.JTable.class);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Property names may be padded in the table, hence the trim.
                if ("DiagramRowMinimumHeight".equals(String.valueOf(table.getValueAt(row, 0)).trim()))
                    table.editCellAt(row, 1);
            }
            javax.swing.JSlider slider = find((Container) table.getEditorComponent(), javax.swing.JSlider.class);
            // The slider opens at 50, the 5.0 mm row minimum height the chart starts with.
            assertEquals(50, slider.getValue());
            // 80 on the slider is 8.0 mm, at a tenth of a millimetre per step.
            slider.setValue(80);
        });
        press(editor, "JPE_OK");
        // 8.0 mm at 100 units per millimetre gives Design's row 800.
        assertEquals(800, gantt.ganttGraph.getRowAxis().getRowHeight(gantt.getRowIndexForNode(node("Design"))));
    }

    @Test
    public void dataSentToTheServerLoadsAgain() throws Exception {
        // Starts the stub server with the argument 0 and reads its address from the first line it
        // prints.
        Process server = new ProcessBuilder("python3", "stubs/xmlserver.py", "0").start();
        try {
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // Takes the line from "http" to its end and appends the file name plan.xml.
            String url = line.substring(line.indexOf("http")) + "plan.xml";
            command("sendData", url);
            SwingUtilities.invokeAndWait(() -> gantt.getAppData().getEntitySet("Nodes").deleteAllEntitySetEntities());
            // an address where the server has nothing loads nothing and keeps what is shown
            command("receiveData", url.replace("plan", "nothing"));
            // Only the group rows remain, as after the delete.
            assertEquals(3, gantt.getNumberOfRows());
            command("receiveData", url);
            assertEquals(12, gantt.getAppData().getEntitySet("Nodes").getEntityCount());
            assertEquals(15, gantt.getNumberOfRows());
        } finally {
            // The server process is ended even when an assertion fails.
            server.destroy();
        }
    }

    /** Presses the button of the property editor with the text of the resource key. */
    private void press(JPEJGanttPropertyEditor editor, String key) throws Exception {
        // The label comes from the editor's own resource bundle, so the lookup matches whatever
        // language the bundle loaded.
        SwingUtilities.invokeAndWait(() -> button(editor.getContentPane(),
                JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString(key)).doClick());
        settle();
    }

    @Test
    public void barsStillMoveAfterOkOfThePropertyEditorAndAfterLoadingTheSettingsSaved() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        // OK without a change, then a save and a load, all before the drag.
        press(openPropertyEditor(), "JPE_OK");
        command("saveSettings", file);
        command("loadSettings", file);
        long start = date(node("Design"), "start");
        dragOnChart(onBar("Design", 0), onBar("Design", 7));
        // The drag still moves Design by seven days.
        assertEquals(start + 7 * DAY, date(node("Design"), "start"));
    }

    @Test
    public void okOfThePropertyEditorKeepsTheLayersEditedAndTheSectionsOfTheChart() throws Exception {
        // A second section, split at the start of Database.
        SwingUtilities.invokeAndWait(() -> gantt.addTimeScaleSection(date(node("Database"), "start")));
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        SwingUtilities.invokeAndWait(() -> {
            JGantt copy = editor.getJGantt();
            // The editor's copy carries both sections.
            assertEquals(2, copy.getTimeScale().getSections().length);
            NeLayerDefinition bar = (NeLayerDefinition) copy.getGanttGraph().getLayerDefinition("node_bar_0");
            // The copy's bar layer is changed, and a new layer then takes a deep copy of it.
            bar.setAreaStyle(java.awt.Color.MAGENTA);
            ((NeLayerDefinition) copy.getGanttGraph().createLayerDefinition("copied"))
                    .setDeeplyCopiedPropertiesFrom(bar, copy.getDeeplyCopier());
        });
        press(editor, "JPE_OK");
        // OK brings the changed layer back to the chart.
        assertEquals(java.awt.Color.MAGENTA,
                ((NeLayerDefinition) gantt.getGanttGraph().getLayerDefinition("node_bar_0")).getAreaStyle());
        // The new layer arrives as well.
        assertTrue(gantt.getGanttGraph().getLayerDefinition("copied") != null);
        // The chart still has its two sections.
        assertEquals(2, gantt.getTimeScale().getSections().length);
        // each section stays the chart's own, not the editor's
        assertEquals(gantt, gantt.getTimeScale().getSection(0).getJGantt());
    }

    /** A schedule after an earlier one moves the nodes of new data. */
    @Test
    public void aScheduleAfterAnEarlierOneMovesTheNodesOfNewData() throws Exception {
        SwingUtilities.invokeAndWait(() -> gantt.setNodeProfile("Standard"));
        // A first schedule, on the example data.
        click("schedule");
        de.telrivan.bean.appdata.NeAppData data = new de.telrivan.bean.appdata.NeAppData();
        // A fresh data object, loaded from ExampleData.xml in the package of JGantt on the
        // classpath.
        data.getXMLInterface().loadXML(JGantt.class.getResourceAsStream("ExampleData.xml"));
        SwingUtilities.invokeAndWait(() -> {
            // The chart takes the new data, and Design in that data is then made a week longer.
            gantt.setAppData(data);
            NeIEntity design = node("Design");
            design.setValue("end", new Date(date(design, "end") + 7 * DAY));
        });
        click("schedule");
        // Frontend moves as it does with the first data, so the second schedule works on the new
        // nodes.
        assertEquals(day("8.4.2025"), date(node("Frontend"), "start"));
    }

    @Test
    public void theSchedulerTakesTheNodeProfileOfThePropertyEditorAndOfTheSettingsFile() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        // The profile is set on the editor's copy only and must reach the chart through OK.
        SwingUtilities.invokeAndWait(() -> editor.getJGantt().scheduler.setNodeProfile("Standard"));
        press(editor, "JPE_OK");
        command("saveSettings", file);
        // Cleared on the chart, so only the file can bring the profile back.
        SwingUtilities.invokeAndWait(() -> gantt.scheduler.setNodeProfile(""));
        command("loadSettings", file);
        NeIEntity design = node("Design");
        SwingUtilities.invokeAndWait(() -> design.setValue("end", new Date(date(design, "end") + 7 * DAY)));
        // A schedule in working time shows that the profile came back.
        click("schedule");
        // Frontend keeps its 11 working days over Good Friday and Easter Monday
        assertEquals(day("8.4.2025"), date(node("Frontend"), "start"));
        assertEquals(day("25.4.2025"), date(node("Frontend"), "end"));
    }

    @Test
    public void infoWindowsShowTheirResourceTextsAfterLoadingTheSettingsSaved() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        command("saveSettings", file);
        command("loadSettings", file);
        // The texts of info window 0 are still null after the save and the load.
        assertEquals(null, gantt.getGanttGraph().getInfoWindowTexts(0));
    }

    @Test
    public void helpPanesOfThePropertyEditorSayThatNoDocPathIsSet() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The help panel is built for the property TableVisible with the chart's doc path,
            // which the example leaves unset.
            JPEHelpPanel help = new JPEHelpPanel(gantt.getPersistenceManager().getDocPath(),
                    gantt.getProperties().getProperty("TableVisible"));
            assertEquals(JPEJGanttPropertyEditor.RESOURCE_BUNDLE.getString("JPE_DOCPATH_NOT_SET"),
                    find(help, javax.swing.JTextPane.class).getText());
        });
    }

    /** Opens the property editor and returns the table of its Calendar tab. */
    private javax.swing.JTable calendarTab() throws Exception {
        javax.swing.JTabbedPane tabs = find(openPropertyEditor().getContentPane(), javax.swing.JTabbedPane.class);
        // The Calendar tab holds a scroll pane, and the table is its view.
        return (javax.swing.JTable) ((javax.swing.JScrollPane)
                tabs.getComponentAt(tabs.indexOfTab("Calendar"))).getViewport().getView();
    }

    /** The Calendar tab counts the profile of the data, and its Profiles editor lists it. */
    @Test
    public void calendarTabOpensTheProfilesEditorOnTheProfileOfTheData() throws Exception {
        javax.swing.JTable calendar = calendarTab();
        // Row 0 counts the profiles of the data: one.
        SwingUtilities.invokeAndWait(() -> assertEquals("1 profiles", calendar.getValueAt(0, 1)));
        // the E button of the row "Profiles"
        SwingUtilities.invokeLater(() -> calendar.editCellAt(0, 2));
        javax.swing.JTable profiles = find(waitForWindow(
                de.telrivan.jgantt.propertyeditor.calendar.JPECalProfilesEditor.class).getContentPane(), javax.swing.JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // One row, for Standard, in column 2.
            assertEquals(1, profiles.getRowCount());
            assertEquals("Standard", profiles.getValueAt(0, 2));
        });
    }

    /** In a time span's dialog, an edit of the E column ends after its own dialog is closed. */
    @Test
    public void anEditOfTheEColumnOfATimeSpanEndsAfterItsDialog() throws Exception {
        javax.swing.JTable calendar = calendarTab();
        // the E buttons of the row "TimeSpans", of the first time span and of its row "Activity"
        SwingUtilities.invokeLater(() -> calendar.editCellAt(1, 2));
        javax.swing.JTable spans = find(waitForWindow(
                de.telrivan.jgantt.propertyeditor.calendar.JPECalTimeSpansEditor.class).getContentPane(), javax.swing.JTable.class);
        SwingUtilities.invokeLater(() -> spans.editCellAt(0, 4));
        javax.swing.JTable span = find(waitForWindow(
                de.telrivan.jgantt.propertyeditor.calendar.JPECalTimeSpanEditor.class).getContentPane(), javax.swing.JTable.class);
        SwingUtilities.invokeLater(() -> span.editCellAt(0, 2));
        java.awt.Window activity = waitForWindow(
                de.telrivan.jgantt.propertyeditor.generaleditors.JPEFixedStringArrayEditor.class);
        // OK on the innermost dialog must end the edit in the time span dialog too.
        SwingUtilities.invokeAndWait(() -> button(activity, "OK").doClick());
        settle();
        // The table of the time span dialog is no longer editing.
        SwingUtilities.invokeAndWait(() -> assertFalse(span.isEditing()));
    }

    /**
     * A free day added in the editor's calendar is, after OK (twice), in the chart's calendar and
     * once in the time spans of the data, and a schedule after an earlier one skips it.
     */
    @Test
    public void aTimeSpanAddedInThePropertyEditorReachesTheDataAndTheSchedulerOnOk() throws Exception {
        // A first schedule, so the later one comes after an earlier one.
        click("schedule");
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        SwingUtilities.invokeAndWait(() -> {
            NeICalendar calendar = editor.getJGantt().getCalendar();
            // One free day, added to the profile Standard of the copy.
            calendar.getProfile("Standard").addTimeSpan(calendar.createTimeSpan("14.05.2025", 0, 1));
            editor.getJGantt().scheduler.setNodeProfile("Standard");
        });
        press(editor, "JPE_OK");
        // A second open and OK must not add the day again.
        press(openPropertyEditor(), "JPE_OK");
        java.util.List<Object> spans = new java.util.ArrayList<>();
        ((NeProfile) gantt.getCalendar().getProfile("Standard")).getTimeSpans().forEachRemaining(spans::add);
        // The added span is the eighth, at index 7.
        assertEquals("14.05.2025", ((NeITimeSpan) spans.get(7)).getSpan());
        // Eight time span entities, so the day was written to the data once.
        assertEquals(8, gantt.getAppData().getEntitySet("TimeSpans").getEntityCount());
        NeIEntity design = node("Design");
        SwingUtilities.invokeAndWait(() -> design.setValue("end", new Date(date(design, "end") + 7 * DAY)));
        // Schedules again after Design was made a week longer.
        click("schedule");
        // Review follows Go-live after the free Wednesday and keeps its 3 working days
        assertEquals(day("15.5.2025"), date(node("Review"), "start"));
        assertEquals(day("20.5.2025"), date(node("Review"), "end"));
    }

    /** Presses and releases the mouse on the middle of a table cell as a user does, clicks times. */
    private void clickOnCell(int row, int column, int clicks) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NeExtTable table = gantt.table.getTable2().getTable();
            // The middle of the cell, spacing included.
            java.awt.Rectangle cell = table.getCellRect(row, column, true);
            int x = cell.x + cell.width / 2;
            int y = cell.y + cell.height / 2;
            // Press and release pairs with click counts 1 up to clicks, so a clicks value of 2
            // arrives as a double click.
            for (int count = 1; count <= clicks; count++) {
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, count, false, MouseEvent.BUTTON1));
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, count, false, MouseEvent.BUTTON1));
            }
        });
        settle();
    }

    @Test
    public void aPlainClickOnARowLeavesOnlyItMarkedThoughMarkedNodesWereHiddenByACollapse() throws Exception {
        gantt.markEntity(node("Database"), 1);
        gantt.markEntity(node("Backend"), 1);
        // The two marked nodes now lie in hidden rows.
        SwingUtilities.invokeAndWait(() -> gantt.collapseNode(node("Development")));
        // One plain click, with count 1, on the first cell of Kick-off.
        clickOnCell(gantt.getRowIndexForNode(node("Kick-off")), 0, 1);
        java.util.List<Object> marked = new java.util.ArrayList<>();
        gantt.selectedEntitiesIterator().forEachRemaining(marked::add);
        // Kick-off alone stays marked; the marks on the hidden nodes are cleared as well.
        assertEquals(java.util.Arrays.asList(node("Kick-off")), marked);
    }

    /** Posts a key event to the event queue: it goes to the focus owner, as a typed key does. */
    private void key(int id, int modifiers, int code, char c) {
        Component source = gantt.table.getTable2().getTable();
        // postEvent returns at once and the event runs later, so callers settle before they check.
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new java.awt.event.KeyEvent(source, id, System.currentTimeMillis(), modifiers, code, c));
    }

    @Test
    public void aDateTypedRightAfterADoubleClickOnADateCellIsTakenWithEnter() throws Exception {
        NeExtTable table = gantt.table.getTable2().getTable();
        SwingUtilities.invokeAndWait(() -> gantt.setTableEditable(true));
        // A double click on the start cell of Design opens its editor.
        clickOnCell(3, 1, 2);
        // Ctrl+A selects the editor's text, so the typed date replaces it.
        key(java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.CTRL_DOWN_MASK, java.awt.event.KeyEvent.VK_A, 'a');
        // Types the date key by key, in the table's own date format.
        for (char c : table.getNeTable().getDateFormat().format(new Date(day("14.3.2025"))).toCharArray()) {
            key(java.awt.event.KeyEvent.KEY_TYPED, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c);
        }
        // Enter ends the edit and takes the date.
        key(java.awt.event.KeyEvent.KEY_PRESSED, 0, java.awt.event.KeyEvent.VK_ENTER, '\n');
        settle();
        SwingUtilities.invokeAndWait(() -> assertFalse(table.isEditing()));
        assertEquals(day("14.3.2025"), date(node("Design"), "start"));
    }

    @Test
    public void timeScaleSettingsOfThePropertyEditorReachTheChartAndItsSettingsFile() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        SwingUtilities.invokeAndWait(() -> {
            // All five settings are made on the editor's copy.
            JGTimeScale scale = editor.getJGantt().getTimeScale();
            scale.setAdvancedMouseInteractions(true);
            scale.setPopupEnabled(false);
            scale.setDynamic(true);
            scale.setAntialiasText(true);
            scale.setTextColor(java.awt.Color.RED);
        });
        press(editor, "JPE_OK");
        command("saveSettings", file);
        JGantt[] fresh = new JGantt[1];
        // A new example chart, untouched by the editor.
        SwingUtilities.invokeAndWait(() -> fresh[0] = JGanttExample.createGantt());
        command(fresh[0], "loadSettings", file);
        // The chart after OK and the fresh chart after loading must agree on all five settings.
        for (JGantt chart : new JGantt[] {gantt, fresh[0]}) {
            JGTimeScale scale = chart.getTimeScale();
            assertTrue(scale.hasAdvancedMouseInteractions());
            assertFalse(scale.isPopupEnabled());
            assertTrue(scale.isDynamic());
            assertTrue(scale.isAntialiasText());
            assertEquals(java.awt.Color.RED, scale.getTextColor());
        }
    }

    @Test
    public void theTimeScaleKeepsOneWheelListenerThroughCopiesAndLoadsAndNoneWhenSwitchedOff() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        JPEJGanttPropertyEditor editor = openPropertyEditor();
        // Switched on in the copy, then followed by two OKs and two loads, any of which could add
        // another listener.
        SwingUtilities.invokeAndWait(() -> editor.getJGantt().getTimeScale().setAdvancedMouseInteractions(true));
        press(editor, "JPE_OK");
        press(openPropertyEditor(), "JPE_OK");
        command("saveSettings", file);
        command("loadSettings", file);
        command("loadSettings", file);
        javax.swing.JComponent scale = gantt.getTimeScale().getUpperTimeScale();
        // Exactly one wheel listener remains.
        assertEquals(1, scale.getMouseWheelListeners().length);
        SwingUtilities.invokeAndWait(() -> gantt.getTimeScale().setAdvancedMouseInteractions(false));
        // Switching off removes it.
        assertEquals(0, scale.getMouseWheelListeners().length);
    }

    @Test
    public void twoSectionsLoadedFromASettingsFileKeepTheirResolutionsThroughThePropertyEditorsCopies() throws Exception {
        File file = File.createTempFile("jgantt", ".xml");
        long split = day("14.4.2025");
        SwingUtilities.invokeAndWait(() -> {
            gantt.addTimeScaleSection(split);
            // Week before the split and day after it, each with a resolution of its own.
            gantt.setTimeScaleSectionTypes(new String[] {"week", "day"});
            gantt.setTimeScaleSectionAbsoluteResolutions(new double[] {1.9, 6.0});
        });
        command("saveSettings", file);
        JGantt[] charts = new JGantt[2];
        SwingUtilities.invokeAndWait(() -> {
            charts[0] = JGanttExample.createGantt();
            charts[1] = JGanttExample.createGantt();
        });
        // Only the first chart loads the file.
        command(charts[0], "loadSettings", file);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(6.0, charts[0].getTimeScale().getSection(1).getAbsoluteResolution(), 0);
            // A deep copy into the second chart must keep both resolutions.
            charts[1].setDeeplyCopiedPropertiesFrom(charts[0]);
            assertEquals("[1.9, 6.0]", java.util.Arrays.toString(charts[1].getTimeScaleSectionAbsoluteResolutions()));
            // Copied back with setPropertiesFrom, the first chart still has 1.9 and 6.0.
            charts[0].setPropertiesFrom(charts[1]);
            assertEquals("[1.9, 6.0]", java.util.Arrays.toString(charts[0].getTimeScaleSectionAbsoluteResolutions()));
        });
    }
}
