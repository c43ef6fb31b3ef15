package de.telrivan.bean.screenmanager;

import java.util.EnumMap;
import java.util.Map;

/**
 * Data that all scroll panes of one grid panel share: the pane registered for each view
 * stereotype and the flags that decide the scroll bar policies of the groups.
 */
public class GridPanelData {

    /** set when the grid shows a histogram (an xy graph) */
    boolean histo = false;

    /** set when the grid holds a lower time scale */
    boolean hasLowerTimeScale = false;

    /** set when the grid holds a slave gantt graph */
    boolean hasGanttGraphSlave = false;

    /** the scroll pane registered for each view stereotype */
    Map<NeScrollPane.VPViewType, NeScrollPane> scrollPanes = new EnumMap<>(NeScrollPane.VPViewType.class);
}
