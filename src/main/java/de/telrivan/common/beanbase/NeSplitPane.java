package de.telrivan.common.beanbase;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Split pane of the screen layout, numbered in the order of creation. Its sync identifier tells
 * its place among the nested split panes, so that split panes at the same place of two layouts
 * (e.g. of a master and a slave panel) can be kept in line.
 */
public class NeSplitPane extends JSplitPane {

    private static int splitPaneCounter = 0;

    private final int id;

    /**
     * @param orientation HORIZONTAL_SPLIT or VERTICAL_SPLIT
     */
    public NeSplitPane(int orientation) {
        super(orientation);
        // The pre-increment makes the first id 1, and ids follow creation order.
        id = ++splitPaneCounter;
    }

    public int getID() {
        return id;
    }

    /**
     * The orientation (H or V) followed by the path from the outermost enclosing split pane:
     * 0 for its left or top side, 1 for its right or bottom side, e.g. "V/0/1".
     */
    public String getSyncIdentifier() {
        StringBuffer path = new StringBuffer();
        Component child = this;
        Component parent = getParent();
        // The walk stops at the first parent that is not a split pane, so a pane wrapped in
        // another container starts a new path.
        while (parent instanceof NeSplitPane) {
            // Inserting at the front puts the outermost pane's side first.
            path.insert(0, ((NeSplitPane) parent).getLeftComponent() == child ? "/0" : "/1");
            child = parent;
            parent = parent.getParent();
        }
        // The letter is this pane's orientation, not that of the enclosing panes.
        path.insert(0, getOrientation() == VERTICAL_SPLIT ? "V" : "H");
        return path.toString();
    }
}
