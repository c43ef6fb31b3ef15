package de.telrivan.bean.screenmanager;

import de.telrivan.bean.table.NeExtTableHeader;
import de.telrivan.bean.timescale.NeTimeScale;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out the components of a screen manager in a grid of panes. The components fill the grid
 * row by row, each in its own scroll pane. With horizontal orientation every column is a group of
 * panes stacked by nested vertical split panes, and the main split panes put the columns side by
 * side; with vertical orientation rows and columns swap roles. The nesting keeps every divider
 * location measured from the top left corner of the grid panel.
 * <p>Panes of one row scroll vertically together and panes of one column horizontally, and an
 * inner divider moved in one group moves in all groups, so the rows stay aligned.</p>
 * <p>Divider placement: a group whose components have no grid weight keeps the preferred size of
 * its panes; the groups with weight share the rest by weight, or the last group takes it when no
 * group has weight. An initial screen tiling divides the space into equal tiles instead. The
 * preferred size of the grid is the size at which every pane gets its whole component so.</p>
 * <p>Events fired to the property change listeners: <code>"resizingGridPanel"</code> for every
 * divider move, <code>"mainDividerLocation"</code> (the new location) for a main divider,
 * <code>"innerDividerLocation"</code> (the moved split pane) for an inner divider and
 * <code>"validationIsScheduled"</code> (TRUE when it grew) when a component of a fixed group
 * changes its size.</p>
 */
public class NeGridPanel extends JPanel {

    /** views that scroll with the table's wheel setting */
    private static final NeScrollPane.VPViewType[] TABLE_VIEWS = {NeScrollPane.tableView, NeScrollPane.tableSlaveView, NeScrollPane.rowView, NeScrollPane.rowViewSlave};
    /** views that scroll with the gantt graph's wheel setting */
    private static final NeScrollPane.VPViewType[] GANTT_GRAPH_VIEWS = {NeScrollPane.ganttGraphView, NeScrollPane.ganttGraphSlaveView};

    /** flow flag of the grid panel; null lets every caller take its normal flow */
    private static String flowFlag = null;

    /** data shared by the scroll panes of this grid panel */
    GridPanelData gridPanelData = new GridPanelData();

    /** all split panes, outer ones first: main split panes, then the inner ones of each group */
    public List<Object> myPanes = new ArrayList<>();

    /** number of split panes in {@link #myPanes} */
    public int myNoOfPanes = 0;

    /** location of the main divider that was set or dragged last, -1 if none */
    public int myMainDividerLocation = -1;

    /** number of the main divider that was set or dragged last, -1 if none */
    private int mainDividerNo = -1;

    private final NeScreenManager screenManager;

    private int orientation = JSplitPane.HORIZONTAL_SPLIT;
    private int rows = 1;
    private int columns = 1;

    /** the laid out components, in grid order */
    private Component[] components = new Component[0];
    /** the scroll pane of each component */
    private NeScrollPane[] scrollPanes = new NeScrollPane[0];
    /** main split pane of each main divider */
    private NeSplitPane[] mainSplitPanes = new NeSplitPane[0];
    /** inner split pane of each group and inner divider */
    private NeSplitPane[][] innerSplitPanes = new NeSplitPane[0][0];

    /** divider sizes of the split panes with horizontal split; index 0 for all, i for divider i */
    private final int[] horizontalSplitDividerSizes = new int[100];
    /** divider sizes of the split panes with vertical split; index 0 for all, i for divider i */
    private final int[] verticalSplitDividerSizes = new int[100];
    private boolean oneTouchHorizontalSplit = false;
    private boolean oneTouchVerticalSplit = false;

    /** divider locations saved by {@link #savePaneDimensions()} */
    private int[] savedMainLocations = null;
    private int[] savedInnerLocations = null;
    /** main divider locations saved by {@link #saveMainDividerValues()} */
    private int[] mainDividerValues = null;

    private int[] savedHorValues = null;
    private int[] savedVerValues = null;
    private Point[] savedViewStarts = null;

    /** preferred height (width in vertical orientation) of each component when it was laid out */
    private int[] fixedExtents = new int[0];

    private boolean dividersPlaced = false;
    private int tilingColumns = 0;
    private int tilingRows = 0;
    private int dividerCorrectMode = 0;
    private boolean synchronizing = true;
    private boolean innerScrollBarsSynchronized = true;
    private boolean allowDividerReset = true;
    private boolean adjustMainDivider = false;
    private boolean reorganizeDisabled = false;
    private boolean saveScrollBarsAllowed = true;
    private boolean resetScrollBarsAllowed = false;
    private boolean tSystems = false;
    private boolean tableEditing = false;

    /** set while this panel moves dividers or views itself */
    private boolean adjusting = false;

    /** set while the grid is laid out for printing */
    private boolean printing = false;
    /** set until the next layout puts back the dividers and views of the screen after printing */
    private boolean screenLayoutPending = false;
    /** dividers of the screen, kept while printing */
    private int[] screenMainLocations = null;
    private int[] screenInnerLocations = null;
    /** scroll bar policies of the panes on the screen (horizontal, vertical), kept while printing */
    private int[][] screenScrollBarPolicies = null;

    /** wheel events needed for one scroll step of the table and of the gantt graph */
    private int tableMouseWheelScrolling;
    private int ganttGraphMouseWheelScrolling;
    /** wheel rotation not yet turned into scroll steps, per component */
    private int[] wheelRotations = new int[0];
    private ArrayList<MouseWheelListener> mouseWheelListeners = new ArrayList<>();

    private final MouseWheelListener wheelHandler = new MouseWheelListener() {
        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            wheelMoved(e);
        }
    };

    private final ChangeListener viewportHandler = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            viewMoved((JViewport) e.getSource());
        }
    };

    private final PropertyChangeListener dividerHandler = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            dividerMoved((NeSplitPane) e.getSource(), (Integer) e.getOldValue(), (Integer) e.getNewValue());
        }
    };

    private final ComponentListener sizeHandler = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            componentSizeChanged(e.getComponent());
        }
    };

    /**
     * Creates the grid panel of a screen manager.
     *
     * @param screenManager the screen manager whose components are laid out
     */
    public NeGridPanel(NeScreenManager screenManager) {
        super(new BorderLayout());
        this.screenManager = screenManager;
        // -1 marks a divider size as unset.
        for (int i = 0; i < horizontalSplitDividerSizes.length; i++) {
            horizontalSplitDividerSizes[i] = -1;
            verticalSplitDividerSizes[i] = -1;
        }
        tableMouseWheelScrolling = screenManager.getTableMouseWheelScrolling();
        ganttGraphMouseWheelScrolling = screenManager.getGanttGraphMouseWheelScrolling();
    }

    /**
     * Returns the flow flag; null means the normal flow.
     */
    public static String getFlowFlag() {
        return flowFlag;
    }

    // ------------------------------------------------------------------------------------------
    // Grid structure
    // ------------------------------------------------------------------------------------------

    /**
     * Sets orientation and size of the grid. The grid is rebuilt if it holds components.
     *
     * @param orientation JSplitPane.HORIZONTAL_SPLIT: columns side by side, else rows
     * @param rows number of rows
     * @param columns number of columns
     */
    public void setGridParameters(int orientation, int rows, int columns) {
        this.orientation = orientation;
        this.rows = rows;
        this.columns = columns;
        // Without components the parameters only take effect at the next addComponents.
        if (components.length > 0) {
            buildGrid(components);
        }
    }

    /**
     * Lays out the components anew, row by row. Divider locations are placed at the next layout.
     *
     * @param componentList the components
     */
    public void addComponents(Vector componentList) {
        buildGrid((Component[]) componentList.toArray(new Component[0]));
    }

    /**
     * Lays out the components again if they are not the ones shown, keeping the divider
     * locations. Does nothing while reorganizing is disabled.
     *
     * @param componentList the components
     */
    public void reorganize(Vector componentList) {
        if (reorganizeDisabled) {
            return;
        }
        // Dividers are saved before the rebuild, and the next layout puts them back if the grid
        // keeps its shape.
        if (!showsComponents(componentList)) {
            savePaneDimensions();
            addComponents(componentList);
        }
        revalidate();
    }

    /**
     * Makes the grid show the given components and validates it.
     *
     * @param componentList the components
     */
    public void validateGrid(Vector componentList) {
        if (!showsComponents(componentList)) {
            addComponents(componentList);
        }
        invalidate();
        validate();
    }

    /**
     * Disables (true) or enables (false) the reorganizing of the panes.
     */
    public void setReorganizePanesActive(boolean disable) {
        reorganizeDisabled = disable;
    }

    private boolean showsComponents(Vector componentList) {
        if (componentList.size() != components.length) {
            return false;
        }
        for (int i = 0; i < components.length; i++) {
            // Compared by identity, in order.
            if (componentList.get(i) != components[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds scroll panes and split panes for the components.
     */
    private void buildGrid(Component[] newComponents) {
        // Must run before the arrays below are replaced, since it walks the old ones.
        detachComponents();
        super.removeAll();
        int cells = rows * columns;
        int count = Math.min(cells, newComponents.length);
        // the same components keep their noted preferred sizes, so that the next layout sees
        // which of them changed meanwhile (e.g. by a zoom)
        if (!Arrays.equals(components, newComponents) || fixedExtents.length != count) {
            fixedExtents = new int[count];
        }
        components = newComponents;
        gridPanelData = new GridPanelData();
        myPanes = new ArrayList<>();
        scrollPanes = new NeScrollPane[count];
        wheelRotations = new int[count];
        Component[] cellComponents = new Component[cells];
        for (int i = 0; i < cells; i++) {
            if (i < count) {
                scrollPanes[i] = createScrollPane(i);
                cellComponents[i] = scrollPanes[i];
            } else {
                // Empty cells get a plain panel, so every group has one part per cell to nest.
                cellComponents[i] = new JPanel();
            }
        }
        int mainCount = getMainCount();
        int innerCount = getInnerCount();
        int innerSplit = (orientation == JSplitPane.HORIZONTAL_SPLIT) ? JSplitPane.VERTICAL_SPLIT : JSplitPane.HORIZONTAL_SPLIT;
        Component[] groups = new Component[mainCount];
        innerSplitPanes = new NeSplitPane[mainCount][innerCount - 1];
        for (int m = 0; m < mainCount; m++) {
            Component[] cellsOfGroup = new Component[innerCount];
            for (int k = 0; k < innerCount; k++) {
                cellsOfGroup[k] = cellComponents[componentIndex(m, k)];
            }
            groups[m] = nest(cellsOfGroup, innerSplit, innerSplitPanes[m]);
        }
        mainSplitPanes = new NeSplitPane[mainCount - 1];
        Component root = nest(groups, orientation, mainSplitPanes);
        // nest creates the innermost split pane first, so the panes are added in reverse to keep
        // the outer ones first.
        for (int d = mainSplitPanes.length - 1; d >= 0; d--) {
            myPanes.add(mainSplitPanes[d]);
        }
        for (int m = 0; m < mainCount; m++) {
            for (int d = innerSplitPanes[m].length - 1; d >= 0; d--) {
                myPanes.add(innerSplitPanes[m][d]);
            }
        }
        myNoOfPanes = myPanes.size();
        add(root, BorderLayout.CENTER);
        // The dividers of the new grid are placed at the next layout that has a size.
        dividersPlaced = false;
        revalidate();
    }

    /**
     * Nests the parts in split panes: divider d lies between part d and part d+1, and the pane
     * of divider d holds parts 0..d in its left or top component.
     */
    private Component nest(Component[] parts, int splitOrientation, NeSplitPane[] splitPanes) {
        Component result = parts[0];
        for (int d = 0; d < splitPanes.length; d++) {
            NeSplitPane splitPane = new NeSplitPane(splitOrientation);
            splitPane.setLeftComponent(result);
            splitPane.setRightComponent(parts[d + 1]);
            int size = getDividerSizeFor(splitOrientation, d);
            if (size > -1) {
                splitPane.setDividerSize(size);
            }
            splitPane.setOneTouchExpandable(splitOrientation == JSplitPane.HORIZONTAL_SPLIT ? oneTouchHorizontalSplit : oneTouchVerticalSplit);
            splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, dividerHandler);
            splitPanes[d] = splitPane;
            result = splitPane;
        }
        return result;
    }

    private NeScrollPane createScrollPane(int index) {
        NeScrollPane scrollPane = new NeScrollPane(this);
        NeScrollPaneUI ui = new NeScrollPaneUI();
        scrollPane.setUI(ui);
        // Panes built later take the editing state that is current now.
        ui.setIsTableEditing(tableEditing);
        scrollPane.setViewportView(components[index]);
        // a table header scrolls with the table below it and has no scroll bars of its own, a
        // time scale scrolls sideways with the gantt graph below it
        boolean header = components[index] instanceof NeExtTableHeader;
        boolean timeScale = components[index] instanceof NeTimeScale;
        scrollPane.setHorizontalScrollBarPolicy(header || timeScale ? JScrollPane.HORIZONTAL_SCROLLBAR_NEVER : JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(header ? JScrollPane.VERTICAL_SCROLLBAR_NEVER : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        if (timeScale) {
            // the texts of a time scale are centered in the visible part of their areas, so it
            // is drawn anew when it scrolls, not moved
            scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        }
        // Built-in wheel scrolling is off, so a pane scrolls only through wheelMoved, by the step
        // settings of the screen manager.
        scrollPane.setWheelScrollingEnabled(false);
        scrollPane.addMouseWheelListener(wheelHandler);
        scrollPane.getViewport().addChangeListener(viewportHandler);
        components[index].addComponentListener(sizeHandler);
        return scrollPane;
    }

    /**
     * Removes the listeners of this panel from the components laid out so far.
     */
    private void detachComponents() {
        for (int i = 0; i < scrollPanes.length; i++) {
            components[i].removeComponentListener(sizeHandler);
            scrollPanes[i].getViewport().removeChangeListener(viewportHandler);
        }
    }

    /**
     * Frees what this panel holds for the components laid out so far: its listeners on them and
     * the saved values.
     */
    public void freeRessources() {
        detachComponents();
        savedMainLocations = null;
        savedInnerLocations = null;
        mainDividerValues = null;
        savedHorValues = null;
        savedVerValues = null;
        savedViewStarts = null;
    }

    /** number of groups side by side (columns in horizontal orientation) */
    private int getMainCount() {
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? columns : rows;
    }

    /** number of panes in a group (rows in horizontal orientation) */
    private int getInnerCount() {
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? rows : columns;
    }

    /** index in row order of the cell k of group m */
    private int componentIndex(int m, int k) {
        // Example with 3 columns: in horizontal orientation index 5 is cell 1 of group 2 (1 * 3 +
        // 2), and in vertical orientation it is cell 2 of group 1 (1 * 3 + 2).
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? k * columns + m : m * columns + k;
    }

    /** group of a component index */
    private int groupOf(int index) {
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? index % columns : index / columns;
    }

    /** position of a component index within its group */
    private int cellOf(int index) {
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? index / columns : index % columns;
    }

    // ------------------------------------------------------------------------------------------
    // Divider sizes
    // ------------------------------------------------------------------------------------------

    /**
     * Sets the divider size of all split panes with the given split orientation.
     */
    public void setDividerSize(int orientation, int size) {
        getDividerSizes(orientation)[0] = size;
        applyDividerSizes();
    }

    /**
     * Sets the divider size of divider index (1 for the first) of the split panes with the given
     * split orientation.
     */
    public void setDividerSize(int index, int orientation, int size) {
        getDividerSizes(orientation)[index] = size;
        applyDividerSizes();
    }

    /**
     * Sets whether the dividers of the given split orientation are one touch expandable.
     */
    public void setOneTouchableExpandable(int orientation, boolean oneTouchableExpandable) {
        if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
            oneTouchHorizontalSplit = oneTouchableExpandable;
        } else {
            oneTouchVerticalSplit = oneTouchableExpandable;
        }
        // The flag is also stored for the split panes of later grids.
        for (Object pane : myPanes) {
            NeSplitPane splitPane = (NeSplitPane) pane;
            if (splitPane.getOrientation() == orientation) {
                splitPane.setOneTouchExpandable(oneTouchableExpandable);
            }
        }
    }

    private int[] getDividerSizes(int splitOrientation) {
        return splitOrientation == JSplitPane.HORIZONTAL_SPLIT ? horizontalSplitDividerSizes : verticalSplitDividerSizes;
    }

    /** size of divider d (from 0) of the given split orientation, -1 for the look and feel size */
    private int getDividerSizeFor(int splitOrientation, int d) {
        int[] sizes = getDividerSizes(splitOrientation);
        // Index 0 holds the size for all dividers and index d + 1 overrides it for divider d, so
        // per divider indexes run from 1 to 99. The value -1 leaves the look and feel size.
        return sizes[d + 1] > -1 ? sizes[d + 1] : sizes[0];
    }

    private void applyDividerSizes() {
        for (int d = 0; d < mainSplitPanes.length; d++) {
            applyDividerSize(mainSplitPanes[d], d);
        }
        for (NeSplitPane[] group : innerSplitPanes) {
            for (int d = 0; d < group.length; d++) {
                applyDividerSize(group[d], d);
            }
        }
    }

    private void applyDividerSize(NeSplitPane splitPane, int d) {
        int size = getDividerSizeFor(splitPane.getOrientation(), d);
        if (size > -1) {
            splitPane.setDividerSize(size);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Divider locations
    // ------------------------------------------------------------------------------------------

    /**
     * Places the dividers once the panel has its size: at the saved locations if there are saved
     * ones for this grid, else anew; while and after printing see {@link #beginPrintLayout}.
     */
    @Override
    public void doLayout() {
        super.doLayout();
        // While printing, and at the first layout after it, the dividers follow the print or
        // screen rules instead of the normal placement.
        if (printing || screenLayoutPending) {
            layOutSplitPanes();
            return;
        }
        // The flag is set before the dividers move, because moving them revalidates and would
        // place them again at the next layout.
        if (!dividersPlaced && getWidth() > 0 && getHeight() > 0) {
            dividersPlaced = true;
            // Saved locations are used only when they fit the shape of the current grid.
            // savedInnerLocations is always saved together with savedMainLocations, so it is not
            // null here.
            if (savedMainLocations != null && savedMainLocations.length == mainSplitPanes.length
                    && savedInnerLocations.length == getInnerCount() - 1) {
                setMainLocations(savedMainLocations);
                setInnerLocations(savedInnerLocations);
                // a fixed pane whose component changed its preferred size since the dividers were
                // placed (e.g. a zoomed time scale) is fitted to it
                if (preferredExtentsChanged()) {
                    // Mode 0 lets the fixed panes both grow and shrink to their components' new
                    // preferred sizes.
                    fitInnerLocations(0);
                } else {
                    notePreferredExtents();
                }
            } else {
                placeDividers();
            }
        }
    }

    /**
     * Lays the grid out for printing: every pane is as large as its whole component, the panes of
     * the column holding the limited component only so wide that they show the given width of
     * their components, no view is scrolled and no scroll bar shown. The preferred size of the
     * grid is then the size of all panes. The layout of the screen comes back with
     * {@link #endPrintLayout()}.
     *
     * @param limited component whose column is narrowed, or null
     * @param limitedWidth the width of its component each pane of that column shows
     */
    public void beginPrintLayout(Component limited, int limitedWidth) {
        // The screen dividers and views are saved before the views are moved to the origin below.
        screenMainLocations = getMainLocations();
        screenInnerLocations = getInnerLocations();
        saveViewStart();
        screenScrollBarPolicies = new int[scrollPanes.length][];
        int[] widths = new int[getMainCount()];
        int[] heights = new int[getInnerCount()];
        for (int i = 0; i < scrollPanes.length; i++) {
            // Per group the widest pane and per cell the highest pane are taken. The arrays hold
            // main and inner extents, so in vertical orientation "widths" holds heights and the
            // reverse.
            widths[groupOf(i)] = Math.max(widths[groupOf(i)], extentOf(wholeSize(i), true));
            heights[cellOf(i)] = Math.max(heights[cellOf(i)], extentOf(wholeSize(i), false));
        }
        for (int i = 0; i < scrollPanes.length; i++) {
            if (components[i] == limited) {
                Insets insets = scrollPanes[i].getInsets();
                if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
                    widths[groupOf(i)] = limitedWidth + insets.left + insets.right;
                } else {
                    // In vertical orientation a column is a cell index and its width is an inner
                    // extent, so the limited width goes into heights.
                    heights[cellOf(i)] = limitedWidth + insets.left + insets.right;
                }
            }
        }
        // Set while the views move to the origin, so that the panes do not synchronize one
        // another.
        adjusting = true;
        for (int i = 0; i < scrollPanes.length; i++) {
            scrollPanes[i].getViewport().setViewPosition(new Point(0, 0));
            screenScrollBarPolicies[i] = new int[] {scrollPanes[i].getHorizontalScrollBarPolicy(), scrollPanes[i].getVerticalScrollBarPolicy()};
            scrollPanes[i].applyHorizontalPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPanes[i].applyVerticalPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            int width = widths[groupOf(i)];
            int height = heights[cellOf(i)];
            scrollPanes[i].setPreferredSize(orientation == JSplitPane.HORIZONTAL_SPLIT ? new Dimension(width, height) : new Dimension(height, width));
        }
        adjusting = false;
        // Set only after the panes have their print sizes, because getPreferredSize then sums
        // those sizes instead of computing from the dividers.
        printing = true;
        invalidate();
    }

    /**
     * Ends the layout for printing; the next layout puts back the dividers and views of the
     * screen.
     */
    public void endPrintLayout() {
        // Must follow beginPrintLayout on the same grid, since it reads the scroll bar policies
        // noted there.
        for (int i = 0; i < scrollPanes.length; i++) {
            scrollPanes[i].setPreferredSize(null);
            scrollPanes[i].applyHorizontalPolicy(screenScrollBarPolicies[i][0]);
            scrollPanes[i].applyVerticalPolicy(screenScrollBarPolicies[i][1]);
        }
        printing = false;
        // The next doLayout puts back the screen dividers and views through layOutSplitPanes.
        screenLayoutPending = true;
        invalidate();
    }

    /**
     * Lays out the split panes at their new sizes and then places their dividers: while printing
     * at the preferred sizes of their parts, after printing where they were on the screen. (A
     * split pane that changes its size shares the change out by its resize weight, so the
     * dividers are placed after.)
     */
    private void layOutSplitPanes() {
        if (getComponentCount() == 0) {
            return;
        }
        Component root = getComponent(0);
        adjusting = true;
        root.validate();
        // a nested split pane changes its size with the divider of the pane around it, so the
        // dividers are placed a second time once the sizes are settled
        for (int i = 0; i < 2; i++) {
            if (printing) {
                for (Object pane : myPanes) {
                    NeSplitPane splitPane = (NeSplitPane) pane;
                    Insets insets = splitPane.getInsets();
                    Dimension left = splitPane.getLeftComponent().getPreferredSize();
                    // Each divider sits behind the whole preferred size of its left (upper) part,
                    // measured from the pane's leading inset.
                    splitPane.setDividerLocation(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? insets.left + left.width : insets.top + left.height);
                }
            } else {
                setMainLocations(screenMainLocations);
                setInnerLocations(screenInnerLocations);
                // setMainLocations and setInnerLocations clear the flag, so it is set again for
                // the validation that follows.
                adjusting = true;
            }
            root.validate();
        }
        if (!printing) {
            // Puts back the view positions saved when printing began; only after this are the
            // screen dividers done with.
            resetViewStart();
            screenLayoutPending = false;
        }
        adjusting = false;
    }

    /**
     * Sets the initial tiling: the main dimension is divided into this many equal tiles, the
     * first groups taking one tile each and the last the rest.
     */
    public void setInitialScreenTiling(int panesColumns) {
        tilingColumns = panesColumns;
    }

    /**
     * Sets the initial tiling of both dimensions, see {@link #setInitialScreenTiling(int)}.
     */
    public void setInitialScreenTiling(int panesRows, int panesColumns) {
        tilingRows = panesRows;
        tilingColumns = panesColumns;
    }

    /**
     * Sets how far fixed groups may grow: mode 0 without limit, mode 1 up to a half, mode 2 up to
     * a third of the space.
     */
    public void setDividerCorrectMode(int mode) {
        dividerCorrectMode = mode;
    }

    /**
     * Places all dividers from the sizes and weights of the components, or from the tiling.
     */
    private void placeDividers() {
        int[] mainLocations = computeMainLocations();
        // A main divider set through setMainDividerLocation, or dragged, overrides its computed
        // location if the new grid still has it.
        if (mainDividerNo >= 0 && mainDividerNo < mainLocations.length && myMainDividerLocation >= 0) {
            mainLocations[mainDividerNo] = myMainDividerLocation;
        }
        setMainLocations(mainLocations);
        setInnerLocations(computeInnerLocations());
        // Recomputes the resize weights from the new locations.
        setAdjustMainDivider(adjustMainDivider);
        // Noted so that doLayout can later see whether a fixed component changed its preferred
        // size.
        notePreferredExtents();
    }

    private int[] computeMainLocations() {
        int[] preferred = new int[getMainCount()];
        double[] weights = new double[preferred.length];
        collectParts(true, preferred, weights);
        int tiles = orientation == JSplitPane.HORIZONTAL_SPLIT ? tilingColumns : tilingRows;
        return locationsInPanes(preferred, weights, extentOf(getSize(), true), mainSplitPanes, true, tiles);
    }

    private int[] computeInnerLocations() {
        int[] preferred = new int[getInnerCount()];
        double[] weights = new double[preferred.length];
        collectParts(false, preferred, weights);
        int tiles = orientation == JSplitPane.HORIZONTAL_SPLIT ? tilingRows : tilingColumns;
        return locationsInPanes(preferred, weights, getInnerExtent(), getInnerPanes(), false, tiles);
    }

    /** the split panes of a group (those of the first group; all groups have the same) */
    private NeSplitPane[] getInnerPanes() {
        return innerSplitPanes.length > 0 ? innerSplitPanes[0] : new NeSplitPane[0];
    }

    /**
     * Extent of a group in the inner dimension: the grid's, within the borders of the main split
     * panes.
     */
    private int getInnerExtent() {
        int[] border = bordersOf(mainSplitPanes, false);
        // Measured for the first group, which lies inside all main split panes, so the borders of
        // every main split pane are taken off.
        return extentOf(getSize(), false) - mainSplitPanes.length * (border[0] + border[1]);
    }

    /**
     * Widths of the leading and trailing borders of the split panes in the main or inner
     * dimension.
     */
    private int[] bordersOf(NeSplitPane[] splitPanes, boolean main) {
        if (splitPanes.length == 0) {
            return new int[2];
        }
        Insets insets = splitPanes[0].getInsets();
        boolean x = (orientation == JSplitPane.HORIZONTAL_SPLIT) == main;
        return x ? new int[] {insets.left, insets.right} : new int[] {insets.top, insets.bottom};
    }

    /**
     * Divider locations in nested split panes: {@link #computeLocations} within the extent their
     * borders leave, each divider moved by the borders before it.
     */
    private int[] locationsInPanes(int[] preferred, double[] weights, int extent, NeSplitPane[] splitPanes, boolean main, int tiles) {
        int[] border = bordersOf(splitPanes, main);
        int[] locations = computeLocations(preferred, weights, extent - splitPanes.length * (border[0] + border[1]), dividerSizeOf(splitPanes), tiles, dividerCorrectMode);
        for (int d = 0; d < locations.length; d++) {
            // The parts are sized within the extent minus the borders of all nested panes. Divider
            // d is then moved past the leading border of its own pane and of the d panes inside
            // it, plus the trailing borders of those d panes. Example with borders 1 and 1 and two
            // dividers: divider 0 moves by 1 and divider 1 by 3.
            locations[d] += (d + 1) * border[0] + d * border[1];
        }
        return locations;
    }

    /**
     * Collects the preferred extent and the grid weight of each group (main) or of each pane row
     * of the groups (inner): the largest of their panes; a group is wider (main) by the borders
     * of its split panes.
     */
    private void collectParts(boolean main, int[] preferred, double[] weights) {
        // In the main dimension a group is wider than its panes by the borders of all its nested
        // inner split panes. In the inner dimension the borders are taken off later in
        // locationsInPanes, so none are added here.
        int[] border = main ? bordersOf(getInnerPanes(), true) : new int[2];
        int borders = getInnerPanes().length * (border[0] + border[1]);
        for (int i = 0; i < scrollPanes.length; i++) {
            int part = main ? groupOf(i) : cellOf(i);
            preferred[part] = Math.max(preferred[part], extentOf(wholeSize(i), main) + borders);
            weights[part] = Math.max(weights[part], weightOf(components[i], main));
        }
    }

    /**
     * Size of pane i that shows its whole component.
     */
    private Dimension wholeSize(int i) {
        Dimension size = components[i].getPreferredSize();
        Insets insets = scrollPanes[i].getInsets();
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }

    /**
     * Returns the size at which every pane gets the size of its whole component where the
     * dividers are placed: the fixed parts their own, the parts with weight their share.
     */
    @Override
    public Dimension getPreferredSize() {
        if (printing || scrollPanes.length == 0) {
            return super.getPreferredSize();
        }
        int[] mainBorder = bordersOf(mainSplitPanes, true);
        int[] innerBorder = bordersOf(getInnerPanes(), false);
        int[] outerBorder = bordersOf(mainSplitPanes, false);
        int mainExtent = neededExtent(true, getMainCount(), mainSplitPanes) + mainSplitPanes.length * (mainBorder[0] + mainBorder[1]);
        int innerExtent = neededExtent(false, getInnerCount(), getInnerPanes()) + getInnerPanes().length * (innerBorder[0] + innerBorder[1])
                + mainSplitPanes.length * (outerBorder[0] + outerBorder[1]);
        return orientation == JSplitPane.HORIZONTAL_SPLIT ? new Dimension(mainExtent, innerExtent) : new Dimension(innerExtent, mainExtent);
    }

    /**
     * The extent in which {@link #computeLocations} gives every part at least its preferred extent.
     */
    private int neededExtent(boolean main, int count, NeSplitPane[] splitPanes) {
        int[] preferred = new int[count];
        double[] weights = new double[count];
        collectParts(main, preferred, weights);
        int fixedSum = 0;
        double weightSum = 0.0;
        double share = 0.0;
        for (int i = 0; i < count; i++) {
            if (weights[i] > 0.0) {
                weightSum += weights[i];
                // The largest preferred/weight ratio is the space one weight unit must get so that
                // every weighted part reaches its preferred extent. Example: 100 at weight 1 and
                // 300 at weight 2 give share 150, hence 450 in total, split as 150 and 300.
                share = Math.max(share, preferred[i] / weights[i]);
            } else {
                fixedSum += preferred[i];
            }
        }
        // The cap of the divider correct mode is not applied here, so this is the extent at which
        // the fixed parts keep their full preferred size.
        return fixedSum + (int) Math.ceil(share * weightSum) + (count - 1) * dividerSizeOf(splitPanes);
    }

    /**
     * Computes the divider locations of parts laid out one after the other. Parts without weight
     * keep their preferred size (within the limit of the divider correct mode), the parts with
     * weight share the rest by weight; without any weight the last part takes the rest. With
     * tiles, every part but the last takes one equal tile.
     */
    static int[] computeLocations(int[] preferred, double[] weights, int extent, int dividerSize, int tiles, int correctMode) {
        // Worked example: preferred {100, 200, 50}, weights {0, 1, 0}, extent 600, divider size 5,
        // no tiles, mode 0. Then available is 590, the fixed parts keep 100 and 50, and the
        // weighted part gets the rest of 440. The dividers land at 100 and 545, which leaves the
        // last part 600 - 545 - 5 = 50. With a single part the result is empty.
        int n = preferred.length;
        int available = extent - (n - 1) * dividerSize;
        int[] sizes = new int[n];
        if (tiles > 0) {
            // With tiles 4 and 590 available, every part but the last gets 147, giving dividers at
            // 147 and 299. The last part is never sized here because it takes whatever lies after
            // the last divider.
            for (int i = 0; i < n - 1; i++) {
                sizes[i] = available / tiles;
            }
        } else {
            // Mode 1 caps each fixed part at half of the available space and mode 2 at a third.
            // Mode 0 divides by 1, so there is no cap.
            int limit = available / (correctMode + 1);
            double weightSum = 0.0;
            int fixedSum = 0;
            for (int i = 0; i < n; i++) {
                if (weights[i] > 0.0) {
                    weightSum += weights[i];
                } else {
                    sizes[i] = Math.min(preferred[i], limit);
                    fixedSum += sizes[i];
                }
            }
            int rest = Math.max(0, available - fixedSum);
            for (int i = 0; i < n; i++) {
                if (weights[i] > 0.0) {
                    // Only parts with weight reach this division, so weightSum is above zero here.
                    // Without any weight this loop sets nothing, and the last part takes the rest
                    // because its own size never enters a location.
                    sizes[i] = (int) (rest * weights[i] / weightSum);
                }
            }
        }
        int[] locations = new int[n - 1];
        int location = 0;
        for (int d = 0; d < n - 1; d++) {
            location += sizes[d];
            // The running sum is clamped to the available space (0 if that is negative), so too
            // many tiles or too large fixed parts pile the dividers up at the end instead of
            // pushing them out. The d dividers before this one are then added.
            locations[d] = Math.min(location, Math.max(0, available)) + d * dividerSize;
        }
        return locations;
    }

    /** width (main of horizontal orientation) or height of a size */
    private int extentOf(Dimension size, boolean main) {
        boolean width = (orientation == JSplitPane.HORIZONTAL_SPLIT) == main;
        return width ? size.width : size.height;
    }

    /** grid weight of a component in the main or inner dimension */
    private double weightOf(Component component, boolean main) {
        boolean x = (orientation == JSplitPane.HORIZONTAL_SPLIT) == main;
        // Every laid out component must implement NeIGraphicalComponent, or this cast fails.
        NeIGraphicalComponent graphicalComponent = (NeIGraphicalComponent) component;
        return x ? graphicalComponent.getGridWeightX() : graphicalComponent.getGridWeightY();
    }

    private static int dividerSizeOf(NeSplitPane[] splitPanes) {
        return splitPanes.length == 0 ? 0 : splitPanes[0].getDividerSize();
    }

    private int[] getMainLocations() {
        int[] locations = new int[mainSplitPanes.length];
        for (int d = 0; d < locations.length; d++) {
            locations[d] = mainSplitPanes[d].getDividerLocation();
        }
        return locations;
    }

    private int[] getInnerLocations() {
        int[] locations = new int[getInnerCount() - 1];
        for (int d = 0; d < locations.length; d++) {
            locations[d] = innerSplitPanes[0][d].getDividerLocation();
        }
        return locations;
    }

    private void setMainLocations(int[] locations) {
        adjusting = true;
        for (int d = 0; d < mainSplitPanes.length && d < locations.length; d++) {
            mainSplitPanes[d].setDividerLocation(locations[d]);
        }
        adjusting = false;
    }

    private void setInnerLocations(int[] locations) {
        adjusting = true;
        for (NeSplitPane[] group : innerSplitPanes) {
            for (int d = 0; d < group.length && d < locations.length; d++) {
                group[d].setDividerLocation(locations[d]);
            }
        }
        adjusting = false;
    }

    /**
     * Saves the current divider locations.
     */
    public void savePaneDimensions() {
        // Only placed dividers are saved; a new grid's unplaced locations would otherwise
        // overwrite the saved ones.
        if (dividersPlaced) {
            savedMainLocations = getMainLocations();
            savedInnerLocations = getInnerLocations();
        }
    }

    /**
     * Puts back the divider locations saved by {@link #savePaneDimensions()}, or places the
     * dividers anew when none are saved. Does nothing while divider reset is not allowed.
     */
    public void resetDividerLocations() {
        if (!allowDividerReset) {
            return;
        }
        // With nothing saved, the dividers are placed anew instead.
        if (savedMainLocations == null) {
            placeDividers();
            return;
        }
        setMainLocations(savedMainLocations);
        setInnerLocations(savedInnerLocations);
    }

    /**
     * Puts back the saved main divider locations and fits the inner dividers of the fixed groups
     * to the preferred sizes of their panes: mode 0 lets them grow and shrink, mode 1 only shrink.
     */
    public void resetDividerLocations(int mode) {
        if (savedMainLocations != null) {
            setMainLocations(savedMainLocations);
        }
        fitInnerLocations(mode);
    }

    /**
     * Fits the inner dividers of the fixed groups to the preferred sizes of their panes (mode 0
     * lets them grow and shrink, mode 1 only shrink) and saves them.
     */
    private void fitInnerLocations(int mode) {
        int[] locations = getInnerLocations();
        int[] fitted = computeInnerLocations();
        for (int d = 0; d < locations.length; d++) {
            // Mode 1 takes a fitted location only when it is smaller, so the panes can only
            // shrink.
            if (mode == 0 || fitted[d] < locations[d]) {
                locations[d] = fitted[d];
            }
        }
        setInnerLocations(locations);
        savedInnerLocations = locations;
        notePreferredExtents();
    }

    /**
     * Keeps the saved divider locations within the panel and in ascending order.
     */
    public void checkDividerLocations() {
        if (savedMainLocations != null) {
            checkLocations(savedMainLocations, extentOf(getSize(), true), dividerSizeOf(mainSplitPanes));
            checkLocations(savedInnerLocations, getInnerExtent(), dividerSizeOf(getInnerPanes()));
        }
    }

    private static void checkLocations(int[] locations, int extent, int dividerSize) {
        int minimum = 0;
        for (int d = 0; d < locations.length; d++) {
            // Each divider leaves room for the dividers after it and starts behind the one before.
            // Example: extent 300, divider size 5 and {290, 100} become {290, 295}.
            int maximum = extent - (locations.length - d) * dividerSize;
            locations[d] = Math.max(minimum, Math.min(locations[d], maximum));
            minimum = locations[d] + dividerSize;
        }
    }

    /**
     * Allows or blocks {@link #resetDividerLocations()}.
     */
    public void setAllowDividerReset(boolean allowDividerReset) {
        this.allowDividerReset = allowDividerReset;
    }

    /**
     * Sets a main divider.
     *
     * @param index number of the main divider, 0 for the first
     * @param dividerLocation location in pixels from the left (top) of the grid
     * @return true if the divider exists
     */
    public boolean setMainDividerLocation(int index, int dividerLocation) {
        // Recorded even when the divider does not exist yet, so that placeDividers applies it once
        // a grid with that divider is built.
        mainDividerNo = index;
        myMainDividerLocation = dividerLocation;
        if (index < 0 || index >= mainSplitPanes.length) {
            return false;
        }
        adjusting = true;
        mainSplitPanes[index].setDividerLocation(dividerLocation);
        adjusting = false;
        return true;
    }

    /**
     * Returns the location of a main divider, -1 if it does not exist.
     */
    public int getMainDividerLocation(int index) {
        if (index < 0 || index >= mainSplitPanes.length) {
            return -1;
        }
        return mainSplitPanes[index].getDividerLocation();
    }

    /**
     * Returns the number of the main divider set or dragged last, -1 if none.
     */
    public int getMainDividerNo() {
        return mainDividerNo;
    }

    /**
     * Sets an inner divider in all groups.
     *
     * @param index number of the inner divider, 0 for the first
     * @param dividerLocation location in pixels from the top (left) of the grid
     * @return true if the divider exists
     */
    public boolean setVerDividerLocation(int index, int dividerLocation) {
        if (index < 0 || index >= getInnerCount() - 1) {
            return false;
        }
        adjusting = true;
        for (NeSplitPane[] group : innerSplitPanes) {
            group[index].setDividerLocation(dividerLocation);
        }
        adjusting = false;
        return true;
    }

    /**
     * Returns the location of an inner divider, -1 if it does not exist.
     */
    public int getVerDividerLocation(int index) {
        if (index < 0 || index >= getInnerCount() - 1) {
            return -1;
        }
        return innerSplitPanes[0][index].getDividerLocation();
    }

    /**
     * Saves the main divider locations, e.g. before zooming; none while the dividers of a new
     * grid are not placed yet.
     */
    public void saveMainDividerValues() {
        mainDividerValues = dividersPlaced ? getMainLocations() : null;
    }

    /**
     * Puts back the main divider locations saved by {@link #saveMainDividerValues()}.
     */
    public void resetMainDividerValues() {
        if (mainDividerValues != null) {
            setMainLocations(mainDividerValues);
        }
    }

    /**
     * Forgets all set and saved main divider locations and places the main dividers anew.
     */
    public void resetMainDividerLocation() {
        myMainDividerLocation = -1;
        mainDividerNo = -1;
        mainDividerValues = null;
        savedMainLocations = null;
        // Only the main dividers are placed anew; the inner ones keep their locations.
        setMainLocations(computeMainLocations());
    }

    /**
     * Sets the current main divider (the first if none was set) to the location and saves it, so
     * that later resets keep it.
     */
    public void forceMainDividerLocation(int mainDividerLocation) {
        int index = Math.max(mainDividerNo, 0);
        // The saved copy is changed only when the divider exists, so a later reset to the saved
        // locations keeps this value.
        if (setMainDividerLocation(index, mainDividerLocation) && savedMainLocations != null) {
            savedMainLocations[index] = mainDividerLocation;
        }
    }

    /**
     * With adjusting, the main dividers keep their share of the space when the grid is resized,
     * else the left (upper) groups keep their size.
     */
    public void setAdjustMainDivider(boolean adjust) {
        adjustMainDivider = adjust;
        int extent = extentOf(getSize(), true);
        for (NeSplitPane splitPane : mainSplitPanes) {
            double weight = 0.0;
            if (adjust) {
                // The resize weight is the divider's share of the current extent. Example: divider
                // 200 in an extent of 800 gives 0.25, so growing the grid by 100 moves the divider
                // by 25. Before the panel has a size, or with the divider at 0, the share is 0.5.
                weight = (extent > 0 && splitPane.getDividerLocation() > 0) ? Math.min(1.0, (double) splitPane.getDividerLocation() / extent) : 0.5;
            }
            // Weight 0 gives all extra space to the right (lower) part, so the groups before the
            // divider keep their size.
            splitPane.setResizeWeight(weight);
        }
    }

    /**
     * Turns the synchronizing of the inner dividers of all groups on or off.
     */
    public void enableSynchronizing(boolean enable) {
        synchronizing = enable;
    }

    /**
     * Reacts to a moved divider: synchronizes the inner dividers and tells the listeners.
     */
    private void dividerMoved(NeSplitPane splitPane, Integer oldLocation, Integer newLocation) {
        // Moves made by this panel itself are ignored. Otherwise synchronizing one group would set
        // off the others again, and placed locations would be recorded as the user's main divider.
        if (adjusting) {
            return;
        }
        firePropertyChange("resizingGridPanel", oldLocation, newLocation);
        for (int d = 0; d < mainSplitPanes.length; d++) {
            if (mainSplitPanes[d] == splitPane) {
                mainDividerNo = d;
                myMainDividerLocation = newLocation;
                firePropertyChange("mainDividerLocation", oldLocation, newLocation);
                // A main divider ends here, so "innerDividerLocation" is fired only for inner
                // split panes.
                return;
            }
        }
        for (NeSplitPane[] group : innerSplitPanes) {
            for (int d = 0; d < group.length; d++) {
                if (group[d] == splitPane && synchronizing) {
                    // Set while the other groups follow, so that their divider events are not
                    // handled as moves of their own.
                    adjusting = true;
                    for (NeSplitPane[] otherGroup : innerSplitPanes) {
                        if (otherGroup != group) {
                            otherGroup[d].setDividerLocation(newLocation);
                        }
                    }
                    adjusting = false;
                }
            }
        }
        firePropertyChange("innerDividerLocation", null, splitPane);
    }

    /**
     * A component of a fixed group changed its size: if its preferred size changed, the listeners
     * are asked to validate.
     */
    private void componentSizeChanged(Component component) {
        for (int i = 0; i < scrollPanes.length; i++) {
            if (components[i] != component) {
                continue;
            }
            // Only components without weight in the inner dimension are watched. Nothing is
            // reported before the dividers are placed or while reorganizing is disabled.
            if (weightOf(component, false) > 0.0 || reorganizeDisabled || !dividersPlaced) {
                return;
            }
            int preferred = extentOf(component.getPreferredSize(), false);
            if (preferred != fixedExtents[i]) {
                boolean grown = preferred > fixedExtents[i];
                // The new extent is noted at once, so each change is reported a single time.
                fixedExtents[i] = preferred;
                firePropertyChange("validationIsScheduled", null, Boolean.valueOf(grown));
            }
            return;
        }
    }

    /**
     * Notes the preferred sizes of the components, to see later whether they changed.
     */
    private void notePreferredExtents() {
        for (int i = 0; i < scrollPanes.length; i++) {
            fixedExtents[i] = extentOf(components[i].getPreferredSize(), false);
        }
    }

    /**
     * Returns whether a component of a fixed group changed its preferred size since it was noted.
     */
    private boolean preferredExtentsChanged() {
        for (int i = 0; i < scrollPanes.length; i++) {
            if (weightOf(components[i], false) <= 0.0 && extentOf(components[i].getPreferredSize(), false) != fixedExtents[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invalidates all panes, so that the next validation lays them out anew.
     */
    public void invalidatePanes() {
        for (Object pane : myPanes) {
            ((Component) pane).invalidate();
        }
        for (NeScrollPane scrollPane : scrollPanes) {
            scrollPane.invalidate();
        }
        invalidate();
    }

    // ------------------------------------------------------------------------------------------
    // Scrolling
    // ------------------------------------------------------------------------------------------

    /**
     * Turns the synchronized scrolling of the panes (a row vertically, a column horizontally) on
     * or off.
     */
    public void synchInnerScrollBars(boolean synchronize) {
        innerScrollBarsSynchronized = synchronize;
    }

    /**
     * Moves the views of the other panes in the row and the column of a moved view.
     */
    private void viewMoved(JViewport viewport) {
        if (adjusting || !innerScrollBarsSynchronized) {
            return;
        }
        int index = -1;
        for (int i = 0; i < scrollPanes.length; i++) {
            if (scrollPanes[i].getViewport() == viewport) {
                index = i;
            }
        }
        if (index < 0) {
            return;
        }
        Point position = viewport.getViewPosition();
        // Set while the other views move, so that their change events do not start a
        // synchronization of their own.
        adjusting = true;
        for (int i = 0; i < scrollPanes.length; i++) {
            if (i == index) {
                continue;
            }
            JViewport other = scrollPanes[i].getViewport();
            Point otherPosition = other.getViewPosition();
            // Rows and columns here are those of the grid (index / columns and index % columns)
            // whatever the orientation. Panes of the same row share the y position, and panes of
            // the same column share the x position.
            if (i / columns == index / columns && otherPosition.y != position.y) {
                other.setViewPosition(new Point(otherPosition.x, position.y));
            } else if (i % columns == index % columns && otherPosition.x != position.x) {
                other.setViewPosition(new Point(position.x, otherPosition.y));
            }
        }
        adjusting = false;
    }

    /**
     * Returns the scroll pane that shows the component, null if none does.
     */
    public JScrollPane getScrollPaneFromComponent(Component component) {
        for (int i = 0; i < scrollPanes.length; i++) {
            if (components[i] == component) {
                return scrollPanes[i];
            }
        }
        return null;
    }

    /**
     * Returns the horizontal scroll bar of pane scrollBarNo (1 for the first component).
     */
    public JScrollBar getHorScrollBar(int scrollBarNo) {
        // Pane numbers start at 1; only the panes of the shown components count.
        return scrollPanes[scrollBarNo - 1].getHorizontalScrollBar();
    }

    /**
     * Returns the vertical scroll bar of pane scrollBarNo (1 for the first component).
     */
    public JScrollBar getVerScrollBar(int scrollBarNo) {
        return scrollPanes[scrollBarNo - 1].getVerticalScrollBar();
    }

    public void setHorScrollBarValue(int scrollBarNo, int value) {
        getHorScrollBar(scrollBarNo).setValue(value);
    }

    public int getHorScrollBarValue(int scrollBarNo) {
        return getHorScrollBar(scrollBarNo).getValue();
    }

    public void setVerScrollBarValue(int scrollBarNo, int value) {
        getVerScrollBar(scrollBarNo).setValue(value);
    }

    public int getVerScrollBarValue(int scrollBarNo) {
        return getVerScrollBar(scrollBarNo).getValue();
    }

    /**
     * Allows or blocks {@link #saveScrollBarValues()}.
     */
    public void saveScrollBarsAllowed(boolean allowed) {
        saveScrollBarsAllowed = allowed;
    }

    /**
     * Allows or blocks putting back the saved values in {@link #resetScrollBarValues()}.
     */
    public void setResetScrollBarsAllowed(boolean allowed) {
        resetScrollBarsAllowed = allowed;
    }

    /**
     * Turns on or off that the panes of a column take the horizontal scroll value of the last
     * pane of the column in {@link #resetScrollBarValues()}, e.g. after zooming.
     */
    public void setTSystems(boolean enabled) {
        tSystems = enabled;
    }

    /**
     * Saves the values of all scroll bars, if saving is allowed.
     */
    public void saveScrollBarValues() {
        if (!saveScrollBarsAllowed) {
            return;
        }
        savedHorValues = new int[scrollPanes.length];
        savedVerValues = new int[scrollPanes.length];
        for (int i = 0; i < scrollPanes.length; i++) {
            savedHorValues[i] = scrollPanes[i].getHorizontalScrollBar().getValue();
            savedVerValues[i] = scrollPanes[i].getVerticalScrollBar().getValue();
        }
    }

    /**
     * Puts back the saved scroll bar values, if allowed, and synchronizes the columns in the
     * TSystems mode.
     */
    public void resetScrollBarValues() {
        if (resetScrollBarsAllowed && savedHorValues != null && savedHorValues.length == scrollPanes.length) {
            for (int i = 0; i < scrollPanes.length; i++) {
                scrollPanes[i].getHorizontalScrollBar().setValue(savedHorValues[i]);
                scrollPanes[i].getVerticalScrollBar().setValue(savedVerValues[i]);
            }
        }
        if (tSystems) {
            for (int i = 0; i < scrollPanes.length; i++) {
                // Index of the last existing pane in the column of i. Example: 3 columns and 8
                // panes give pane 7 for i = 1 and pane 5 for i = 2.
                int last = i % columns + ((scrollPanes.length - 1 - i % columns) / columns) * columns;
                scrollPanes[i].getHorizontalScrollBar().setValue(scrollPanes[last].getHorizontalScrollBar().getValue());
            }
        }
    }

    /**
     * Saves the view positions of all panes.
     */
    public void saveViewStart() {
        savedViewStarts = new Point[scrollPanes.length];
        for (int i = 0; i < scrollPanes.length; i++) {
            savedViewStarts[i] = scrollPanes[i].getViewport().getViewPosition();
        }
    }

    /**
     * Puts back the view positions saved by {@link #saveViewStart()}.
     */
    public void resetViewStart() {
        if (savedViewStarts == null || savedViewStarts.length != scrollPanes.length) {
            return;
        }
        adjusting = true;
        for (int i = 0; i < scrollPanes.length; i++) {
            scrollPanes[i].getViewport().setViewPosition(savedViewStarts[i]);
        }
        adjusting = false;
    }

    /**
     * Repaints the background of pane index (from 0), e.g. after its component got lower.
     */
    public void clearPaneBackground(int index) {
        scrollPanes[index].getViewport().repaint();
    }

    /**
     * Tells the scroll panes whether a table is being edited; they do not scroll then.
     */
    public void setIsTableEditing(boolean editing) {
        tableEditing = editing;
        for (NeScrollPane scrollPane : scrollPanes) {
            if (scrollPane.getUI() instanceof NeScrollPaneUI) {
                ((NeScrollPaneUI) scrollPane.getUI()).setIsTableEditing(editing);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Mouse wheel
    // ------------------------------------------------------------------------------------------

    /**
     * Takes over the table's number of wheel events per scroll step from the screen manager.
     */
    public void updateTableMouseWheelScrolling() {
        tableMouseWheelScrolling = screenManager.getTableMouseWheelScrolling();
    }

    /**
     * Takes over the gantt graph's number of wheel events per scroll step from the screen manager.
     */
    public void updateGanttGraphMouseWheelScrolling() {
        ganttGraphMouseWheelScrolling = screenManager.getGanttGraphMouseWheelScrolling();
    }

    /**
     * Sets the listeners that get the wheel events of all panes.
     */
    public void setMouseWheelListeners(ArrayList<MouseWheelListener> mouseWheelListeners) {
        this.mouseWheelListeners = mouseWheelListeners;
    }

    /**
     * Adds a listener that gets the wheel events of all panes.
     */
    @Override
    public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
        mouseWheelListeners.add(mouseWheelListener);
    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
        mouseWheelListeners.remove(mouseWheelListener);
    }

    /**
     * Prints the wheel listeners of the grid panel and of each pane.
     */
    public void listMouseWheelListeners() {
        System.out.println("NeGridPanel: " + mouseWheelListeners.size() + " mouse wheel listeners");
        for (MouseWheelListener listener : mouseWheelListeners) {
            System.out.println("  " + listener);
        }
        for (int i = 0; i < scrollPanes.length; i++) {
            for (MouseWheelListener listener : scrollPanes[i].getMouseWheelListeners()) {
                System.out.println("  pane " + (i + 1) + " (" + scrollPanes[i].getVPViewType() + "): " + listener);
            }
        }
    }

    /**
     * Passes a wheel event to the listeners and, unless one consumed it, scrolls the pane one unit
     * for every so many wheel events (the table and gantt graph settings of the screen manager).
     */
    private void wheelMoved(MouseWheelEvent e) {
        // A copy is iterated, so a listener may add or remove listeners while the event is passed
        // on.
        for (MouseWheelListener listener : new ArrayList<>(mouseWheelListeners)) {
            listener.mouseWheelMoved(e);
        }
        if (e.isConsumed()) {
            return;
        }
        for (int i = 0; i < scrollPanes.length; i++) {
            if (scrollPanes[i] != e.getSource()) {
                continue;
            }
            NeScrollPane.VPViewType type = scrollPanes[i].getVPViewType();
            int eventsPerStep = 1;
            if (type.isIn(TABLE_VIEWS)) {
                eventsPerStep = Math.max(1, tableMouseWheelScrolling);
            } else if (type.isIn(GANTT_GRAPH_VIEWS)) {
                eventsPerStep = Math.max(1, ganttGraphMouseWheelScrolling);
            }
            wheelRotations[i] += e.getWheelRotation();
            JScrollBar bar = scrollPanes[i].getVerticalScrollBar();
            // Rotation accumulates per pane until it reaches the number of events per step. With 3
            // events per step, every third single click scrolls one unit. A rotation of 5 at 2 per
            // step scrolls two units and keeps 1. The Math.max(1, ...) above keeps a setting of 0
            // or less from looping forever here.
            while (Math.abs(wheelRotations[i]) >= eventsPerStep) {
                int direction = wheelRotations[i] > 0 ? 1 : -1;
                // A negative direction scrolls up by the bar's unit increment for that direction.
                bar.setValue(bar.getValue() + direction * bar.getUnitIncrement(direction));
                wheelRotations[i] -= direction * eventsPerStep;
            }
            // Consumed so that nothing after this handler scrolls with the same event.
            e.consume();
        }
    }
}
