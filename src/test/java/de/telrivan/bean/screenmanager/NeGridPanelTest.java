/*
 * Lays boxes out in a grid panel or screen manager inside a frame on the Swing event thread and
 * checks the resulting geometry. The checks cover widths split by horizontal weights, a row of
 * weight zero held at its preferred height, an inner divider followed by the other columns, a
 * single component kept in the screen manager's list, and where the info window opens. Every test
 * assigns frame, because the @After method disposes it.
 */
package de.telrivan.bean.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.box.NeBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The grid panel gives each part the share of the space its settings ask and keeps the rows of
 * all columns aligned.
 */
public class NeGridPanelTest {

    private JFrame frame;
    private NeGridPanel gridPanel;

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Every box prefers a width of 100 and sits at cell 0,0 spanning one cell, so only the weights
     * tell the panel how to share space; weightY 0 marks a row that keeps its preferred height.
     */
    private static NeBox box(int preferredHeight, double weightX, double weightY) {
        NeBox box = new NeBox();
        box.setPreferredSize(new Dimension(100, preferredHeight));
        box.setGridBagConstraints(0, 0, 1, 1, weightX, weightY);
        return box;
    }

    /**
     * Lays out the boxes row by row in a 2 x 2 grid of 1000 x 600 pixels.
     */
    private void layOut(NeBox... boxes) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gridPanel = new NeGridPanel(new NeScreenManager(() -> { }));
            gridPanel.setGridParameters(JSplitPane.HORIZONTAL_SPLIT, 2, 2);
            gridPanel.addComponents(new Vector<>(Arrays.asList(boxes)));
            frame = new JFrame();
            frame.getContentPane().add(gridPanel);
            frame.setSize(1000, 600);
            // addNotify creates the native peer, so validate lays out the components without the
            // frame being shown.
            frame.addNotify();
            frame.validate();
        });
    }

    @Test
    public void weightedColumnsShareTheWidthAndAFixedRowKeepsItsPreferredHeight() throws Exception {
        NeBox header1 = box(50, 1, 0);
        NeBox header2 = box(70, 3, 0);
        layOut(header1, header2, box(900, 1, 1), box(900, 3, 1));

        // the columns get a quarter and three quarters, the header row the height of the higher header
        assertEquals(0.25, width(header1) / (double) (width(header1) + width(header2)), 0.01);
        // The headers prefer heights 50 and 70, so both panes of the row take the preferred height
        // of the pane holding the higher header.
        int headerHeight = gridPanel.getScrollPaneFromComponent(header2).getPreferredSize().height;
        assertEquals(headerHeight, gridPanel.getScrollPaneFromComponent(header1).getHeight());
        assertEquals(headerHeight, gridPanel.getScrollPaneFromComponent(header2).getHeight());
    }

    private int width(NeBox box) {
        return gridPanel.getScrollPaneFromComponent(box).getWidth();
    }

    @Test
    public void anInnerDividerMovedInOneColumnMovesInAllColumns() throws Exception {
        layOut(box(50, 1, 0), box(50, 1, 0), box(900, 1, 1), box(900, 1, 1));
        List<Object> moved = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The listener records each new value, and the moved split pane itself is expected
            // among them.
            gridPanel.addPropertyChangeListener("innerDividerLocation", e -> moved.add(e.getNewValue()));
            ((JSplitPane) gridPanel.myPanes.get(1)).setDividerLocation(120);
        });

        assertEquals(120, ((JSplitPane) gridPanel.myPanes.get(2)).getDividerLocation());
        assertTrue(moved.contains(gridPanel.myPanes.get(1)));
    }

    @Test
    public void aSingleComponentShownInPanesStaysInTheScreenManager() throws Exception {
        NeBox box = box(600, 1, 1);
        NeScreenManager screenManager = new NeScreenManager(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Checked exceptions are wrapped because the Runnable given to invokeAndWait
                // cannot throw them.
                screenManager.setGridParameters(JSplitPane.HORIZONTAL_SPLIT, 1, 1);
                screenManager.showPanes(true);
                screenManager.addComponent(new Vector<>(Arrays.asList(box)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            frame = new JFrame();
            frame.getContentPane().add(screenManager);
        });

        assertEquals(Arrays.asList(box), screenManager.getComponentList());
    }

    @Test
    public void theInfoWindowIsShownBelowThePointAtItsHeight() throws Exception {
        NeBox box = box(600, 1, 1);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            frame.getContentPane().add(box);
            frame.setSize(1000, 600);
            frame.addNotify();
            frame.validate();
            box.setVisibleXStart(500);
            new NeScreenManager(() -> { }).showInfoWindow(new Point(500, 100), "Start", "Monday", box, Color.white);
        });

        Component infoWindow = (Component) box.getOrCreateInfoWindow();
        // The expected top is 25 pixels below the point's y scaled by distToDV, converted from the
        // drawing area into the coordinates of the window's parent.
        Point pointOnCanvas = SwingUtilities.convertPoint(box.getDrawingArea(), 0, box.distToDV(100) + 25, infoWindow.getParent());
        assertEquals(pointOnCanvas.y, infoWindow.getY());
    }
}
