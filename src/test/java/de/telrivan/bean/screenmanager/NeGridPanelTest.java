package de.telrivan.bean.screenmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.box.NeBox;

import java.awt.Dimension;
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

    private static NeBox box(int preferredHeight, double weightX, double weightY) {
        NeBox box = new NeBox();
        box.setPreferredSize(new Dimension(100, preferredHeight));
        box.setGridBagConstraints(0, 0, 1, 1, weightX, weightY);
        return box;
    }

    /**
     * Lays out the boxes row by row in a 2 x 2 grid of 1000 x 600 pixels.
     */
    private void layOut(int tilingColumns, NeBox... boxes) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            gridPanel = new NeGridPanel(new NeScreenManager(() -> { }));
            gridPanel.setInitialScreenTiling(tilingColumns);
            gridPanel.setGridParameters(JSplitPane.HORIZONTAL_SPLIT, 2, 2);
            gridPanel.addComponents(new Vector<>(Arrays.asList(boxes)));
            frame = new JFrame();
            frame.getContentPane().add(gridPanel);
            frame.setSize(1000, 600);
            frame.addNotify();
            frame.validate();
        });
    }

    private int dividerSize() {
        return ((JSplitPane) gridPanel.myPanes.get(0)).getDividerSize();
    }

    @Test
    public void weightedColumnsShareTheWidthAndAFixedRowKeepsItsPreferredHeight() throws Exception {
        NeBox header1 = box(50, 1, 0);
        NeBox header2 = box(70, 3, 0);
        layOut(0, header1, header2, box(900, 1, 1), box(900, 3, 1));

        assertEquals((gridPanel.getWidth() - dividerSize()) / 4, gridPanel.getMainDividerLocation(0));
        int headerHeight = gridPanel.getScrollPaneFromComponent(header2).getPreferredSize().height;
        assertEquals(headerHeight, gridPanel.getVerDividerLocation(0));
        assertEquals(headerHeight, ((JSplitPane) gridPanel.myPanes.get(1)).getDividerLocation());
        assertEquals(headerHeight, ((JSplitPane) gridPanel.myPanes.get(2)).getDividerLocation());
    }

    @Test
    public void initialTilingOverridesTheWeights() throws Exception {
        layOut(3, box(50, 1, 0), box(50, 1, 0), box(900, 1, 1), box(900, 1, 1));

        assertEquals((gridPanel.getWidth() - dividerSize()) / 3, gridPanel.getMainDividerLocation(0));
    }

    @Test
    public void anInnerDividerMovedInOneColumnMovesInAllColumns() throws Exception {
        layOut(0, box(50, 1, 0), box(50, 1, 0), box(900, 1, 1), box(900, 1, 1));
        List<Object> moved = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            gridPanel.addPropertyChangeListener("innerDividerLocation", e -> moved.add(e.getNewValue()));
            ((JSplitPane) gridPanel.myPanes.get(1)).setDividerLocation(120);
        });

        assertEquals(120, ((JSplitPane) gridPanel.myPanes.get(2)).getDividerLocation());
        assertTrue(moved.contains(gridPanel.myPanes.get(1)));
    }
}
