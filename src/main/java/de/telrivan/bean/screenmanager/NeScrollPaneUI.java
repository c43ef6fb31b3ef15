package de.telrivan.bean.screenmanager;

import de.telrivan.common.beanbase.NeViewComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * UI-delegate for JScrollPanes,
 * synchronizes the scroll pane with its viewport.
 */
public class NeScrollPaneUI extends BasicScrollPaneUI {

    /**
     * Currently unused.
     */
    private boolean pendingSync = false;
    /**
     * Vertical position saved when the view was extended beyond its height.
     */
    private int savedYPosition = -1;
    /**
     * Last vertical scroll value.
     */
    private int lastVerticalValue = -1;
    /**
     * Scroll pane used when the UI has none.
     */
    private JScrollPane pendingScrollPane = null;
    /**
     * Set while the view position is changed from here.
     */
    private boolean suppressViewportChange = false;
    /**
     * Needed for avoiding infinity recursion on repaints.
     */
    private boolean repainting = false;
    /**
     * Indicates whether a table is in editing mode.
     */
    private boolean tableEditing = false;

    @Override
    protected void syncScrollPaneWithViewport() {
        JViewport viewport = scrollpane.getViewport();
        String flag = NeGridPanel.getFlowFlag();
        JScrollBar vsb = scrollpane.getVerticalScrollBar();

        JScrollBar hsb = scrollpane.getHorizontalScrollBar();
        JViewport rowHead = scrollpane.getRowHeader();
        JViewport colHead = scrollpane.getColumnHeader();
        int viewportWidth = 0;
        int viewportHeight = 0;

        if (viewport != null) {
            Dimension extentSize = viewport.getExtentSize();
            Dimension viewSize = viewport.getViewSize();
            Point viewPosition = viewport.getViewPosition();

            // Synchronize the vertical scrollbar.

            if (vsb != null) {
                viewportHeight = extentSize.height;
                int viewHeight = viewSize.height;
                int verticalMaximum;
                // Within 25 pixels of the bottom the current position is kept even when it lies
                // beyond the normal range, so the view can be scrolled past its end.
                if (viewPosition.y > viewHeight - viewportHeight - 25) {
                    verticalMaximum = viewPosition.y;
                    if (flag != null) {
                        verticalMaximum = Math.max(0, Math.min(viewPosition.y, viewHeight - viewportHeight));
                    }
                } else {
                    verticalMaximum = Math.max(0, Math.min(viewPosition.y, viewHeight - viewportHeight));
                }

                // Reentrant call caused by our own setViewPosition: only the bar is updated so no
                // further scroll position change happens.
                if (suppressViewportChange) {
                    vsb.setValues(verticalMaximum, viewportHeight, 0, verticalMaximum + viewportHeight);
                    return;
                }

                // When scrolled to the exact end and the last value was beyond it, the range is
                // extended so the last row is not hidden behind the horizontal bar.
                if (verticalMaximum > 0 && verticalMaximum + viewportHeight == viewHeight &&
                        lastVerticalValue > viewHeight - viewportHeight && viewHeight - viewportHeight > 0) {

                    if (hsb.isVisible()) {
                        verticalMaximum++;
                        if (flag != null) {
                            verticalMaximum += hsb.getHeight() + 1;
                        }
                    } else {
                        verticalMaximum += hsb.getHeight() + 1;
                    }
                }

                positioning:
                {
                    // Extends the virtual view height to hold the position and remembers it, so
                    // the next sync can restore it.
                    if (verticalMaximum > 0 && verticalMaximum + viewportHeight > viewHeight) {
                        viewHeight = verticalMaximum + viewportHeight;
                        savedYPosition = verticalMaximum;
                        suppressViewportChange = true;
                        // no automatic scrolling while a table is edited
                        if (!isTableEditing()) {
                            viewport.setViewPosition(new Point(viewPosition.x, verticalMaximum));
                        }
                        suppressViewportChange = false;
                        if (flag == null) {
                            break positioning;
                        }
                    }
                    // Restores the position saved earlier unless the user has scrolled further
                    // down since then.
                    if (verticalMaximum > 0 && savedYPosition != -1) {
                        viewHeight = savedYPosition + viewportHeight;
                        if (lastVerticalValue < verticalMaximum) {
                            verticalMaximum = savedYPosition;
                        }
                        suppressViewportChange = true;
                        viewport.setViewPosition(new Point(viewPosition.x, verticalMaximum));
                        suppressViewportChange = false;
                        savedYPosition = -1;
                        if (flag == null) {
                            break positioning;
                        }
                    }
                    suppressViewportChange = true;
                    viewport.setViewPosition(new Point(viewPosition.x, verticalMaximum));
                    suppressViewportChange = false;
                    savedYPosition = -1;
                }
                lastVerticalValue = verticalMaximum;

                // Nothing is sent to the bar when the computed value is negative.
                if (verticalMaximum >= 0) {
                    vsb.setValues(verticalMaximum, viewportHeight, 0, viewHeight);
                }
            }

            // Synchronize the horizontal scrollbar.
            if (hsb != null) {
                viewportWidth = extentSize.width;
                int horizontalMaximum = viewSize.width - viewportWidth;
                // Keeps the value between 0 and the width overflow; for example, a 500 wide view
                // in a 200 wide viewport gives a value between 0 and 300.
                horizontalMaximum = Math.max(0, Math.min(viewPosition.x, horizontalMaximum));
                hsb.setValues(horizontalMaximum, viewportWidth, 0, viewSize.width);
            }

            // Synchronize the row header.
            if (rowHead != null) {
                Point position = rowHead.getViewPosition();
                position.y = viewport.getViewPosition().y;
                rowHead.setViewPosition(position);
            }

            // Synchronize the column header.
            if (colHead != null) {
                Point position = colHead.getViewPosition();
                position.x = viewport.getViewPosition().x;
                colHead.setViewPosition(position);
            }

            // Repaint the view to make sure all is shown correctly.
            if (!repainting) {
                Component comp = viewport.getView();
                if (comp != null && comp instanceof NeViewComponent) {
                    repainting = true;
                    comp.getParent().repaint();
                    repainting = false;
                }
            }
        }
    }

    /**
     * Creates a new <code>ViewportChangeHandler</code>.
     *
     * @return The listener that synchronizes the scroll pane with its viewport.
     */
    @Override
    protected ChangeListener createViewportChangeListener() {
        return new ViewportChangeHandler();
    }

    /**
     * Sets the scroll pane used when the UI has none.
     *
     * @param scrollPane the scroll pane to synchronize
     */
    public void setScrollPane(JScrollPane scrollPane) {
        pendingScrollPane = scrollPane;
    }

    /**
     * Setter to set the editing mode of the table.
     *
     * @param value true if the table is in editing mode
     */
    public void setIsTableEditing(boolean value) {
        tableEditing = value;
    }

    /**
     * Getter to check whether the table is in editing mode.
     *
     * @return true if the table is in editing mode
     */
    public boolean isTableEditing() {
        return tableEditing;
    }

    /**
     * Synchronizes the scroll pane with its viewport whenever the viewport changes.
     */
    public class ViewportChangeHandler implements ChangeListener {

        @Override
        public void stateChanged(final ChangeEvent e) {
            /* Fall back to the pending scroll pane if the UI has none. */
            final String flag = NeGridPanel.getFlowFlag();
            // Falls back to the scroll pane set from outside only when the UI has no scroll pane
            // of its own, and binds the UI to it from then on.
            if (scrollpane != null) {
                syncScrollPaneWithViewport();
                if (flag == null) {
                    return;
                }
            }
            if (pendingScrollPane != null) {
                scrollpane = pendingScrollPane;
                syncScrollPaneWithViewport();
            }
        }
    }
}
