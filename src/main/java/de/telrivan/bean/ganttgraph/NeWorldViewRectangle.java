package de.telrivan.bean.ganttgraph;

import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.intface.NeIWorldViewListener;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * The frame in an overview gantt graph (the world view) around the part of the chart that a
 * detail view shows: from its start to its end date and from its start to its end row. The user
 * moves and resizes it with a {@link NeMoveWorldViewInteraction}; the world view listener (the
 * detail view) then follows it.
 */
public class NeWorldViewRectangle {

    /** the least time span of the frame: one day */
    private static final long MINIMUM_TIME_SPAN = 24L * 60 * 60 * 1000;

    private NeGanttGraph ganttGraph;
    private NeDEExtRect drawingElement = new NeDEExtRect();
    private long startDate, endDate;
    private int startRowIndex, endRowIndex;
    private int oldHeight;
    private boolean interactionActive;

    /** the bounds of the frame while it is moved or resized */
    public Rectangle currentBounds;

    /** the line style of the frame */
    public Color lineStyle = Color.red;

    /** the area style of the frame (translucent) */
    public Color areaStyle = new Color(255, 0, 0, 40);

    /** the listener the changes of the frame are told to (the detail view) */
    public NeIWorldViewListener worldViewListener;

    /**
     * @param ganttGraph the gantt graph of the world view
     */
    public NeWorldViewRectangle(NeGanttGraph ganttGraph) {
        this.ganttGraph = ganttGraph;
        // Whoever gets the drawing element can reach this frame through its ref object.
        drawingElement.setRefObject(this);
    }

    /**
     * Returns the frame, placed at its dates and rows.
     */
    public NeDEExtRect getDrawingElement() {
        // While the user moves or resizes the frame, the drawing element keeps the bounds the
        // interaction gave it. Placing it from the dates and rows here would make it jump back.
        if (!interactionActive) {
            updateDrawingElement();
        }
        return drawingElement;
    }

    private void updateDrawingElement() {
        NeIRowAxis rowAxis = ganttGraph.getRowAxis();
        int x = ganttGraph.dateToWd(startDate);
        // A negative world value is held at 0, so the frame never starts above the drawing area.
        int y = (int) Math.max(0, rowAxis.getWDFromRow(startRowIndex, 1));
        // The bottom is at least y, so the height set below is never negative.
        int bottom = (int) Math.max(y, rowAxis.getWDFromRow(endRowIndex, 3) + 1);
        drawingElement.setLineStyle(lineStyle);
        drawingElement.setAreaStyle(areaStyle);
        drawingElement.setPosition(x, y);
        // The width comes from the two dates and the height from the two rows.
        drawingElement.setExtension(ganttGraph.dateToWd(endDate) - x, bottom - y);
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public int getStartRowIndex() {
        return startRowIndex;
    }

    public void setStartRowIndex(int startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    public void setEndRowIndex(int endRowIndex) {
        this.endRowIndex = endRowIndex;
    }

    /**
     * @return the row at a y coordinate of the drawing area (device values)
     */
    public int getRowIndex(int yDV) {
        // The row axis works in world values, so the device y is converted first.
        return ganttGraph.getRowAxis().getRowFromWD(ganttGraph.yCanvasDVToWD(yDV));
    }

    /**
     * Keeps the height of the frame before a resize, to compare it with the new one.
     */
    public void setOldHeight(int oldHeight) {
        this.oldHeight = oldHeight;
    }

    public int getOldHeight() {
        return oldHeight;
    }

    /**
     * @return the least time span of the frame
     */
    public long getMinimumTimeSpan() {
        return MINIMUM_TIME_SPAN;
    }

    /**
     * @return the least height of the frame: that of its start row
     */
    public int getMinimumHeight() {
        // This follows the start row, so the least height changes when the frame moves to another
        // row.
        return ganttGraph.getRowAxis().getRowHeight(startRowIndex);
    }

    /**
     * The user begins to move or resize the frame: it keeps its place until the changes are done.
     */
    public void prepareInteraction() {
        interactionActive = true;
    }

    /**
     * Places the frame at its new dates and rows and repaints the gantt graph.
     */
    public void repaintAfterChanges() {
        // This is cleared first, so later calls of getDrawingElement place the frame from its
        // dates and rows again.
        interactionActive = false;
        updateDrawingElement();
        ganttGraph.repaintAll();
    }

    /**
     * Tells the listener that the frame changed.
     */
    public void worldViewChangedForCTR() {
        // Without a listener, changes are only drawn.
        if (worldViewListener != null) {
            worldViewListener.worldViewChangedForCTR();
        }
    }
}
