package de.telrivan.bean.screenmanager;

import de.telrivan.bean.box.NeBox;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.bean.numericscale.NeNumericScale;
import de.telrivan.bean.table.NeExtTable;
import de.telrivan.bean.table.NeExtTableHeader;
import de.telrivan.bean.table.NeRowView;
import de.telrivan.bean.table.NeTableCornerBox;
import de.telrivan.bean.timescale.NeTimeScale;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeViewComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

/**
 * Scroll pane that classifies its view and keeps the scroll bar policies of related views
 * within the same grid panel in sync.
 */
public class NeScrollPane extends JScrollPane {
    /** turns on/off this feature */
    public static final boolean IS_ACTIVE = true;
    /**
     * The look-and-feel value is read once when the class loads, so a look and feel installed
     * later does not change these sizes.
     */
    public static final Object SCROLLBAR_WIDTH = (Integer) UIManager.getLookAndFeelDefaults().get("ScrollBar.width");
    /**
     * Falls back to 18 pixels when the look and feel defines no scroll bar width; the same value
     * serves as the horizontal bar height.
     */
    public static final int VERTSB_WIDTH = SCROLLBAR_WIDTH != null ? (Integer) SCROLLBAR_WIDTH : 18;
    public static final int HORSB_HEIGHT = SCROLLBAR_WIDTH != null ? (Integer) SCROLLBAR_WIDTH : 18;
    /**
     * Evaluates to 0 while IS_ACTIVE is true, so the width is only reserved when the group
     * handling is off.
     */
    public static final int VERTSB_WIDTH_FOR_JGANTT = !IS_ACTIVE ? VERTSB_WIDTH : 0;
    /* some quicker access to the enums */
    static final VPViewType unknownView = VPViewType.UNKNOWN;
    static final VPViewType tableCornerView = VPViewType.TABLECORNER;
    static final VPViewType tableCornerLowView = VPViewType.TABLECORNER_LOW;
    static final VPViewType tableHeaderView = VPViewType.TABLEHEADER;
    static final VPViewType tableHeaderLowView = VPViewType.TABLEHEADER_LOW;
    static final VPViewType timeScaleView = VPViewType.TIMESCALE;
    static final VPViewType timeScaleLowView = VPViewType.TIMESCALE_LOW;
    static final VPViewType rowView = VPViewType.ROWVIEW;
    static final VPViewType rowViewHisto = VPViewType.ROWVIEW_HISTO;
    static final VPViewType rowViewSlave = VPViewType.ROWVIEW_SLAVE;
    static final VPViewType tableView = VPViewType.TABLE;
    static final VPViewType tableSlaveView = VPViewType.TABLE_SLAVE;
    static final VPViewType ganttGraphView = VPViewType.GANTTGRAPH;
    static final VPViewType ganttGraphSlaveView = VPViewType.GANTTGRAPH_SLAVE;
    static final VPViewType numScaleView = VPViewType.NUMSCALE;
    static final VPViewType xyGraphView = VPViewType.XYGRAPH;
    /* some quicker access to the enum collections */
    static final VPViewType[] rowTableGanttViews = {rowView, tableView, ganttGraphView};
    static final VPViewType[] slaveViews = {rowViewSlave, tableSlaveView, ganttGraphSlaveView};
    static final VPViewType[] histoViews = {rowViewHisto, numScaleView, xyGraphView};
    /**
     * The wrapped corner, header and lower time scale views scroll horizontally together as one
     * group.
     */
    static final VPViewType[] cornerHeaderViews = {tableCornerLowView, tableHeaderLowView, timeScaleLowView};
    /* some helping groups */
    static final VPViewType[] timeGanttViews = {timeScaleView, ganttGraphView};
    static final VPViewType[] timeGanttXyViews = {timeScaleView, ganttGraphView, xyGraphView};
    /**
     * Members that must agree on the vertical policy so that the time scale and both gantt graphs
     * keep the same width.
     */
    static final VPViewType[] timeGanttSlaveViews = {timeScaleView, ganttGraphSlaveView, ganttGraphView};
    static final VPViewType[] timeGanttLowViews = {timeScaleView, ganttGraphView, timeScaleLowView};
    /** stereotype of the view held in this scroll pane */
    VPViewType vpViewType = VPViewType.UNKNOWN;
    /** set by setViewportView() */
    boolean viewPortHasNeViewComponent = false;
    /** alignment taken from the view component */
    int vieComponentAlignmentFixed = 0;
    /** top fixed value taken from the view component */
    int topFixedForScreen = -1;
    /** the grid panel that this scroll pane belongs to */
    NeGridPanel gridPanel;
    /** shortcut to the data of the grid panel */
    GridPanelData gridData;
    /** simply save the orig horizontal scroll bar */
    JScrollBar savedHorizontalScrollBar;
    /** height taken by the horizontal scroll bar */
    int horizontalScrollBarHeight;
    /** simply save the orig vertical scroll bar */
    JScrollBar savedVerticalScrollBar;
    /** width taken by the vertical scroll bar */
    int verticalScrollBarWidth;

    /**
     * Get the stereotype of view currently held in this scroll pane.
     * @return the stereotype of the view
     */
    public VPViewType getVPViewType() {
        return vpViewType;
    }

    /**
     * @return if the view component of this scroll pane is the torso of the numScale bean
     */
    public boolean isNumScale() {
        return vpViewType == NeScrollPane.numScaleView;
    }

    /**
     * @return Flag set in
     *          {@link #setViewportView(java.awt.Component)}
     */
    public boolean hasNeViewComponentAsViewPortView() {
        return viewPortHasNeViewComponent;
    }

    /**
     * @return the alignment of the view component if {@link #hasNeViewComponentAsViewPortView()}
     *      is {@code true} else the default value.
     */
    public int getViewComponentAlignmentFixed() {
        return vieComponentAlignmentFixed;
    }

    /**
     * @return the top fixed value of the view component if {@link #hasNeViewComponentAsViewPortView()}
     *      is {@code true} else the default value.
     */
    public int getTopFixedForScreen() {
        return topFixedForScreen;
    }

    /**
     * Reads the grid data from the panel at construction, so the panel must already hold its data;
     * every pane of one panel shares that data and the stereotype registry.
     */
    NeScrollPane(NeGridPanel gridPanel) {
        this.gridPanel = gridPanel;
        gridData = this.gridPanel.gridPanelData;
        // recheck the policies whenever the scroll pane is resized
        addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent pE) {
                checkHorizontalScrollBarPolicy();
                checkVerticalScrollBarPolicy();
            }

            @Override
            public void componentMoved(ComponentEvent pE) {
                // nothing to do here
            }

            @Override
            public void componentShown(ComponentEvent pE) {
                // nothing to do here
            }

            @Override
            public void componentHidden(ComponentEvent pE) {
                // nothing to do here
            }
        });
    }

    /**
     * Histogram specific.
     * @param flag affects scroll pane policies of this scroll pane, numScale and xyGraph views
     */
    public void setIsHisto(boolean flag) {
        gridData.histo = flag;
    }

    /**
     * @param scrollableViewport the component to check
     * @return {@code true} if the print area has a high value
     */
    private boolean isPrintAreaLarge(NeIGraphicalComponent scrollableViewport) {
        // The area is divided by 100 with integer division, so an area of 300 or more counts as
        // large (300/100 = 3 > 2), while 299 gives 2 and does not.
        int divisor = 100;
        int threshold = 2;
        return scrollableViewport.getPrintArea() / divisor > threshold;
    }

    @Override
    public void setViewportView(Component view) {
        String flag = NeGridPanel.getFlowFlag();
        detection:
        {
            // Corner boxes never scroll horizontally; a disabled placeholder bar keeps the bar
            // height so the corner stays aligned with its neighbours.
            if (view instanceof NeTableCornerBox) {
                vpViewType = tableCornerView;
                setHorizontalScrollBar(new NeInvalidScrollBar(JScrollBar.HORIZONTAL));
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeExtTableHeader) {
                vpViewType = isPrintAreaLarge((NeIGraphicalComponent) view) ? tableHeaderLowView : tableHeaderView;
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeTimeScale) {
                // The lower time scale is recognised only by its id prefix, and the shared flag
                // tells the other panes that a second time scale exists.
                if (((NeTimeScale) view).getId().startsWith("lowerScale")) {
                    vpViewType = timeScaleLowView;
                    gridData.hasLowerTimeScale = true;
                    if (flag != null) {
                        vpViewType = timeScaleView;
                        gridData.hasLowerTimeScale = false;
                    }
                } else {
                    vpViewType = timeScaleView;
                    gridData.hasLowerTimeScale = false;
                }
                // Time scales never scroll vertically; the placeholder keeps their width aligned
                // with the gantt graph below.
                setVerticalScrollBar(new NeInvalidScrollBar(JScrollBar.VERTICAL));
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeRowView) {
                vpViewType = rowView;
                setHorizontalScrollBar(new NeInvalidScrollBar(JScrollBar.HORIZONTAL));
                if (flag == null) {
                    break detection;
                }
            }
            // A table that is a slave in histogram synchronisation gets its own stereotype, so it
            // is not grouped with the master table.
            if (view instanceof NeExtTable) {
                if (((NeExtTable) view).isSlaveInSYNCHRO_HISTO()) {
                    vpViewType = tableSlaveView;
                    if (flag != null) {
                        vpViewType = tableView;
                    }
                } else {
                    vpViewType = tableView;
                }
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeNumericScale) {
                vpViewType = numScaleView;
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeGanttGraph) {
                NeGanttGraph ganttGraph = (NeGanttGraph) view;
                // Only a non-master gantt graph in a visible synchronizer panel is a slave; this
                // also records for later row views that a slave exists.
                if (ganttGraph.belongsToVisibleSynchronizerPanel() && !ganttGraph.isMasterOfSynchronizerPanel()) {
                    vpViewType = ganttGraphSlaveView;
                    gridData.hasGanttGraphSlave = true;
                    if (flag != null) {
                        vpViewType = ganttGraphView;
                    }
                } else {
                    vpViewType = ganttGraphView;
                }
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeXYGraph) {
                vpViewType = xyGraphView;
                // An xy graph switches the whole grid into histogram mode, which changes the
                // policies of all groups.
                gridData.histo = true;
                if (flag == null) {
                    break detection;
                }
            }
            if (view instanceof NeBox) {
                vpViewType = unknownView;
                if (flag == null) {
                    break detection;
                }
            }
            // the view is a view component wrapping the component that is actually shown
            NeIGraphicalComponent scrollableViewport = ((NeViewComponent) view).getExternalComponentToView();
            viewPortHasNeViewComponent = true;
            vieComponentAlignmentFixed = ((NeViewComponent) view).getAlignmentFixed();
            topFixedForScreen = ((NeViewComponent) view).getTopFixed();
            // From here the wrapped component decides the stereotype, so the same bean type gets
            // its lower or slave variant when wrapped.
            if (scrollableViewport instanceof NeNumericScale) {
                vpViewType = numScaleView;
                if (flag == null) {
                    break detection;
                }
            }
            if (scrollableViewport instanceof NeTableCornerBox) {
                vpViewType = tableCornerLowView;
                setHorizontalScrollBar(new NeInvalidScrollBar(JScrollBar.HORIZONTAL));
                if (flag == null) {
                    break detection;
                }
            }
            if (scrollableViewport instanceof NeBox) {
                vpViewType = rowViewHisto;
                setHorizontalScrollBar(new NeInvalidScrollBar(JScrollBar.HORIZONTAL));
                if (flag == null) {
                    break detection;
                }
            }
            if (scrollableViewport instanceof NeExtTableHeader) {
                vpViewType = tableHeaderLowView;
                if (flag == null) {
                    break detection;
                }
            }
            if (scrollableViewport instanceof NeRowView) {
                // Once a gantt graph slave exists, the wrapped row view takes the row view slot,
                // and the old row view pane is also listed as the slave row view so group lookups
                // still find it.
                if (gridData.hasGanttGraphSlave) {
                    // the slave row view shares the scroll pane of the row view
                    gridData.scrollPanes.put(rowViewSlave, gridData.scrollPanes.get(rowView));
                    vpViewType = rowView;
                    if (flag == null) {
                        break detection;
                    }
                }
                vpViewType = rowViewSlave;
                if (flag == null) {
                    break detection;
                }
            }
            if (scrollableViewport instanceof NeExtTable) {
                vpViewType = tableSlaveView;
                if (flag == null) {
                    break detection;
                }
            }
            // A wrapped gantt graph is a slave; any other wrapped component ends up as unknown.
            if (scrollableViewport instanceof NeGanttGraph) {
                vpViewType = ganttGraphSlaveView;
                if (flag != null) {
                    vpViewType = unknownView;
                }
            } else {
                vpViewType = unknownView;
            }
        }
        // Registration replaces any pane registered before under the same stereotype, so the
        // latest pane of a stereotype wins.
        registerView(vpViewType);
        // The view's own size changes also decide whether a bar is needed, so the policies are
        // checked again whenever the view is resized.
        view.addComponentListener(new ComponentListener() {
            @Override
            public void componentResized(ComponentEvent pE) {
                checkHorizontalScrollBarPolicy();
                checkVerticalScrollBarPolicy();
            }

            @Override
            public void componentMoved(ComponentEvent pE) {
                // nothing to do here
            }

            @Override
            public void componentShown(ComponentEvent pE) {
                // nothing to do here
            }

            @Override
            public void componentHidden(ComponentEvent pE) {
                // nothing to do here
            }
        });
        /* set the view component to the pane */
        super.setViewportView(view);
    }

    @Override
    public void setHorizontalScrollBarPolicy(int horizontalScrollBarPolicy) {
        String flag = NeGridPanel.getFlowFlag();
        if (vpViewType != null) {
            if (checkHorizontalScrollBarPolicy()) {
                // policies have been set
                return;
            }
            applyHorizontalPolicy(horizontalScrollBarPolicy);
            if (flag == null) {
                return;
            }
        }
        applyHorizontalPolicy(horizontalScrollBarPolicy);
    }

    /**
     * Sets the horizontal policies of the group this scroll pane belongs to.
     * @return {@code true} if the policy has been set
     */
    public boolean checkHorizontalScrollBarPolicy() {
        String flag = NeGridPanel.getFlowFlag();
        if (vpViewType.isIn(rowTableGanttViews)) {
            // In histogram mode or with a lower time scale the upper row, table and gantt views
            // show no horizontal bar at all.
            if (gridData.histo || gridData.hasLowerTimeScale) {
                // no horizontal scroll bar in histo mode or with a lower time scale
                setHorizontalPolicyForGroup(rowTableGanttViews, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                if (flag == null) {
                    return true;
                }
            }
            applyHorizontalPolicyToGroup(rowTableGanttViews);
            return true;
        } else if (vpViewType.isIn(cornerHeaderViews)) {
            applyHorizontalPolicyToGroup(cornerHeaderViews);
            return true;
        } else if (vpViewType.isIn(slaveViews)) {
            // Slaves never show a horizontal bar; they follow the scrolling of their masters.
            setHorizontalPolicyForGroup(slaveViews, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            return true;
        } else if (vpViewType.isIn(histoViews)) {
            if (gridData.hasLowerTimeScale) {
                setHorizontalPolicyForGroup(histoViews, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                if (flag == null) {
                    return true;
                }
            }
            applyHorizontalPolicyToGroup(histoViews);
            return true;
        }
        return false;
    }

    @Override
    public void setVerticalScrollBarPolicy(int verticalScrollBarPolicy) {
        String flag = NeGridPanel.getFlowFlag();
        if (vpViewType != null) {
            if (checkVerticalScrollBarPolicy()) {
                // policies have been set
                return;
            }
            applyVerticalPolicy(verticalScrollBarPolicy);
            if (flag == null) {
                return;
            }
        }
        applyVerticalPolicy(verticalScrollBarPolicy);
    }

    /**
     * Sets the vertical policies of the group this scroll pane belongs to.
     * @return {@code true} if the policy has been set
     */
    public boolean checkVerticalScrollBarPolicy() {
        // The more specific groups are tried first, histogram before lower time scale before
        // slaves, and the first group that holds this pane decides.
        if (gridData.histo) {
            if (vpViewType.isIn(timeGanttXyViews)) {
                // all members show the vertical scroll bar if any of them needs it
                int policy;
                if (anyNeedsVerticalScrollBar(timeGanttXyViews)) {
                    policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
                } else {
                    policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
                }
                applyVerticalPolicyToGroup(timeGanttXyViews, policy);
                return true;
            }
        }
        if (gridData.hasLowerTimeScale) {
            if (vpViewType.isIn(timeGanttLowViews)) {
                int policy;
                if (anyNeedsVerticalScrollBar(timeGanttLowViews)) {
                    policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
                } else {
                    policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
                }
                applyVerticalPolicyToGroup(timeGanttLowViews, policy);
                return true;
            }
        }
        if (vpViewType.isIn(timeGanttSlaveViews)) {
            int policy;
            if (anyNeedsVerticalScrollBar(timeGanttSlaveViews)) {
                policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS;
            } else {
                policy = ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER;
            }
            applyVerticalPolicyToGroup(timeGanttSlaveViews, policy);
            return true;
        }
        return false;
    }

    /**
     * Don't expose Map.get()
     * @param viewStereotype the stereotype requested
     * @return The scrollPane registered with viewStereotype or {@code null} if not registered
     */
    private NeScrollPane getScrollPaneFor(VPViewType viewStereotype) {
        return gridData.scrollPanes.get(viewStereotype);
    }

    /**
     * Don't expose Map.put()
     * @param viewStereotype the stereotype to attach to {@code this} object
     */
    private void registerView(VPViewType viewStereotype) {
        gridData.scrollPanes.put(viewStereotype, this);
    }

    /**
     * Applies HORIZONTAL_SCROLLBAR_ALWAYS to all group members if any of them needs
     * a horizontal scroll bar, else HORIZONTAL_SCROLLBAR_NEVER.
     * @param groupMembers to apply the policy to
     */
    void applyHorizontalPolicyToGroup(VPViewType[] groupMembers) {
        int policy;
        if (anyNeedsHorizontalScrollBar(groupMembers)) {
            policy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS;
        } else {
            policy = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
        }
        setHorizontalPolicyForGroup(groupMembers, policy);
    }

    /**
     * Sets the given policy on all registered group members.
     * @param groupMembers to apply the policy to
     * @param horizontalScrollBarPolicy the policy to set
     */
    void setHorizontalPolicyForGroup(VPViewType[] groupMembers, int horizontalScrollBarPolicy) {
        String flag = NeGridPanel.getFlowFlag();
        for (VPViewType groupMember : groupMembers) {
            NeScrollPane pane = getScrollPaneFor(groupMember);
            if (pane != null) {
                // With ALWAYS every member reserves bar space, but only members that overflow get
                // the real bar; the rest get a placeholder of equal height.
                if (horizontalScrollBarPolicy == ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS) {
                    /* the scroll bar is always shown, so put in the real one only where it is needed
                     * and a placeholder elsewhere */
                    pane.refreshHorizontalScrollBar();
                    if (flag != null) {
                        horizontalScrollBarHeight = 0;
                    }
                } else {
                    // The field changed here belongs to this pane, not to the member being
                    // updated.
                    horizontalScrollBarHeight = 0;
                }
                pane.applyHorizontalPolicy(horizontalScrollBarPolicy);
            }
            if (flag != null) {
                break;
            }
        }
    }

    /**
     * Bypasses the group handling of {@link #setHorizontalScrollBarPolicy(int)}.
     * @param horizontalScrollBarPolicy same as super
     */
    void applyHorizontalPolicy(int horizontalScrollBarPolicy) {
        super.setHorizontalScrollBarPolicy(horizontalScrollBarPolicy);
    }

    /**
     * Shows the original horizontal scroll bar if needed, else a placeholder.
     */
    private void refreshHorizontalScrollBar() {
        String flag = NeGridPanel.getFlowFlag();
        // The original bar is saved once, before any placeholder replaces it, so it can be put
        // back later.
        if (savedHorizontalScrollBar == null) {
            /* simply save the orig */
            savedHorizontalScrollBar = getHorizontalScrollBar();
        }
        if (needsHorizontalScrollBar()) {
            setHorizontalScrollBar(savedHorizontalScrollBar);
            horizontalScrollBarHeight = savedHorizontalScrollBar.getHeight();
            if (flag == null) {
                return;
            }
        }
        setHorizontalScrollBar(new NeInvalidScrollBar(JScrollBar.HORIZONTAL));
        // The placeholder height is the look-and-feel width, not a measured height.
        horizontalScrollBarHeight = HORSB_HEIGHT;
    }

    /**
     * Just tell if some of given group needs an horizontal scroll bar.
     * @param groupMembers to test
     */
    private boolean anyNeedsHorizontalScrollBar(VPViewType[] groupMembers) {
        String flag = NeGridPanel.getFlowFlag();
        for (VPViewType groupMember : groupMembers) {
            NeScrollPane pane = getScrollPaneFor(groupMember);
            if (pane != null) {
                if (pane.needsHorizontalScrollBar()) {
                    return true;
                }
            }
            if (flag != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Just tell if this scroll pane needs an horizontal scroll bar by comparing with viewport
     * @return {@code true} if this scroll pane needs an horizontal scroll bar, <br>
     * that is, the view of this pane is wider than the viewport contained
     */
    public boolean needsHorizontalScrollBar() {
        boolean needed = false;
        if (getViewport() != null) {
            if (getViewport().getView() != null) {
                // Row views are excluded because they scroll only along with their neighbours.
                if ((vpViewType == rowView) || (vpViewType == rowViewHisto)) {
                    // row views never need a horizontal scroll bar
                } else if ((getWidth() == 0) && (vpViewType == numScaleView)) {
                    // not laid out yet: ask the table
                    needed = gridData.scrollPanes.get(tableView).needsHorizontalScrollBar();
                } else if (vpViewType == xyGraphView) {
                    // An xy graph always counts as overflowing, so its group always keeps space
                    // for a horizontal bar.
                    needed = true;
                } else {
                    // Space for a visible vertical bar is subtracted, and 3 pixels of tolerance
                    // apply; for example, a 200 wide pane with an 18 wide bar needs a bar only for
                    // views wider than 185.
                    needed = getWidth() - verticalScrollBarWidth + 3 < getViewport().getView().getWidth();
                }
            }
        }
        return needed;
    }

    /**
     * Sets the given policy on all registered group members.
     * @param groupMembers to apply the policy to
     * @param verticalScrollBarPolicy the policy to set
     */
    void applyVerticalPolicyToGroup(VPViewType[] groupMembers, int verticalScrollBarPolicy) {
        String flag = NeGridPanel.getFlowFlag();
        for (VPViewType groupMember : groupMembers) {
            NeScrollPane pane = getScrollPaneFor(groupMember);
            if (pane != null) {
                // Mirrors the horizontal case: only overflowing members get the real vertical bar,
                // the others get a placeholder of equal width.
                if (verticalScrollBarPolicy == ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS) {
                    /* the scroll bar is always shown, so put in the real one only where it is needed
                     * and a placeholder elsewhere */
                    pane.refreshVerticalScrollBar();
                    if (flag != null) {
                        verticalScrollBarWidth = 0;
                    }
                } else {
                    verticalScrollBarWidth = 0;
                }
                pane.applyVerticalPolicy(verticalScrollBarPolicy);
            }
            if (flag != null) {
                break;
            }
        }
    }

    /**
     * Bypasses the group handling of {@link #setVerticalScrollBarPolicy(int)}.
     * @param verticalScrollBarPolicy same as super
     */
    void applyVerticalPolicy(int verticalScrollBarPolicy) {
        super.setVerticalScrollBarPolicy(verticalScrollBarPolicy);
    }

    /**
     * Shows the original vertical scroll bar if needed, else a placeholder.
     */
    private void refreshVerticalScrollBar() {
        String flag = NeGridPanel.getFlowFlag();
        if (savedVerticalScrollBar == null) {
            /* simply save the orig */
            savedVerticalScrollBar = getVerticalScrollBar();
        }
        if (needsVerticalScrollBar()) {
            setVerticalScrollBar(savedVerticalScrollBar);
            verticalScrollBarWidth = savedVerticalScrollBar.getWidth();
            if (flag == null) {
                return;
            }
        }
        setVerticalScrollBar(new NeInvalidScrollBar(JScrollBar.VERTICAL));
        verticalScrollBarWidth = VERTSB_WIDTH;
    }

    /**
     * Just tell if some of given group needs a vertical scroll bar.
     * @param groupMembers to test
     */
    private boolean anyNeedsVerticalScrollBar(VPViewType[] groupMembers) {
        String flag = NeGridPanel.getFlowFlag();
        for (VPViewType groupMember : groupMembers) {
            NeScrollPane pane = getScrollPaneFor(groupMember);
            if (pane != null) {
                if (pane.needsVerticalScrollBar()) {
                    return true;
                }
            }
            if (flag != null) {
                break;
            }
        }
        return false;
    }

    /**
     * Just tell if this scroll pane needs a vertical scroll bar by comparing with viewport
     * @return {@code true} if this scroll pane needs a vertical scroll bar, <br>
     * that is, the view of this pane is higher than the viewport contained
     */
    public boolean needsVerticalScrollBar() {
        boolean needed = false;
        if (getViewport() != null) {
            if (getViewport().getView() != null) {
                if (vpViewType == rowView) {
                    // the row view never needs a vertical scroll bar
                } else {
                    // leave room for a visible horizontal scroll bar
                    needed = getHeight() - horizontalScrollBarHeight + 3 < getViewport().getView().getHeight();
                }
            }
        }
        return needed;
    }

    /**
     * Stereotypes of the viewports' views.
     */
    public enum VPViewType {
        /** none of the other stereotypes */
        UNKNOWN,
        /** {@link de.telrivan.bean.table.NeTableCornerBox} as view */
        TABLECORNER,
        /** {@link de.telrivan.bean.table.NeTableCornerBox} wrapped in a view component */
        TABLECORNER_LOW,
        /** {@link de.telrivan.bean.table.NeExtTableHeader} as view */
        TABLEHEADER,
        /** {@link de.telrivan.bean.table.NeExtTableHeader} wrapped in a view component or with a large print area */
        TABLEHEADER_LOW,
        /** {@link de.telrivan.bean.timescale.NeTimeScale} */
        TIMESCALE,
        /** lower {@link de.telrivan.bean.timescale.NeTimeScale} */
        TIMESCALE_LOW,
        /** {@link de.telrivan.bean.table.NeRowView} as view */
        ROWVIEW,
        /** {@link de.telrivan.bean.box.NeBox} wrapped in a view component */
        ROWVIEW_HISTO,
        /** {@link de.telrivan.bean.table.NeRowView} wrapped in a view component */
        ROWVIEW_SLAVE,
        /** {@link de.telrivan.bean.table.NeExtTable} */
        TABLE,
        /** {@link de.telrivan.bean.table.NeExtTable} as slave */
        TABLE_SLAVE,
        /** {@link de.telrivan.bean.ganttgraph.NeGanttGraph} */
        GANTTGRAPH,
        /** {@link de.telrivan.bean.ganttgraph.NeGanttGraph} as slave */
        GANTTGRAPH_SLAVE,
        /** {@link de.telrivan.bean.numericscale.NeNumericScale} */
        NUMSCALE,
        /** {@link de.telrivan.bean.histogram.NeXYGraph} */
        XYGRAPH;

        /**
         * Simply mind answering {@code false} on empty input.
         * @param viewGroup the stereotypes to search
         * @return {@code true} if this VPViewType is in given collection's stereotypes
         */
        public boolean isIn(VPViewType[] viewGroup) {
            String flag = NeGridPanel.getFlowFlag();
            // An empty group always gives false.
            for (VPViewType viewType : viewGroup) {
                if (this == viewType) {
                    return true;
                }
                if (flag != null) {
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Disabled placeholder scroll bar that only paints the scroll pane background.
     */
    class NeInvalidScrollBar extends JScrollBar {
        /**
         * constructor of the dummy scroll bar.
         * @param orientation as used with orig
         */
        public NeInvalidScrollBar(int orientation) {
            // Disabled so the placeholder never reacts to input and only reserves space.
            setEnabled(false);
            setOrientation(orientation);
        }

        @Override
        public void paint(Graphics g) {
            String flag = NeGridPanel.getFlowFlag();
            Color color = (Color) UIManager.get("ScrollPane.background");
            if (getOrientation() == JScrollBar.HORIZONTAL) {
                g.setColor(color);
                // x, y, width, height
                g.fillRect(0, 0, NeScrollPane.this.getWidth(), HORSB_HEIGHT);
                if (flag == null) {
                    return;
                }
            }
            if (getOrientation() == JScrollBar.VERTICAL) {
                g.setColor(color);
                // x, y, width, height
                g.fillRect(0, 0, VERTSB_WIDTH + 2, NeScrollPane.this.getHeight());
                if (flag == null) {
                    return;
                }
            }
            super.paint(g);
        }
    }
}
