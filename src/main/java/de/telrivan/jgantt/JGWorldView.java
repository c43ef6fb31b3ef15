package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.ganttgraph.NeWorldViewRectangle;

/**
 * The world view of a gantt chart: an overview chart whose gantt graph shows the frame
 * ({@link NeWorldViewRectangle}) around the part of the chart that a detail view shows. The
 * detail view ({@link JGDetailView}) passes its dates and rows to the world view; when the user
 * moves or resizes the frame, the detail view, the frame's listener, follows it.
 */
public class JGWorldView
{
    /**
     * False while the detail view follows a change of the frame; a zoom of the detail view is then
     * not passed back to the frame.
     */
    public boolean updatesEnabled = true;

    private NeWorldViewRectangle worldViewRectangle;
    private JGDetailView detailView;

    /**
     * Puts the frame onto the gantt graph of the overview chart.
     *
     * @param ganttGraph the gantt graph of the overview chart
     */
    public JGWorldView( NeGanttGraph ganttGraph )
    {
        worldViewRectangle = new NeWorldViewRectangle( ganttGraph );
        // The gantt graph draws the frame only once it is given this rectangle.
        ganttGraph.setWorldViewRectangle( worldViewRectangle );
    }

    /**
     * Joins the detail view: it becomes the listener of the frame.
     */
    public void setDetailView( JGDetailView detailView )
    {
        this.detailView = detailView;
        // There is a single listener: a later detail view replaces the earlier one.
        worldViewRectangle.worldViewListener = detailView;
    }

    /**
     * The zoom of the detail view changed: the frame takes the detail view's dates and rows again.
     */
    public void detailViewZoomFactorChanged()
    {
        // Nothing happens before a detail view has joined, or while the detail view is following
        // the frame.
        if( updatesEnabled && detailView != null )
        {
            detailView.updateWorldView();
        }
    }

    public void setStartDate( long startDate )
    {
        worldViewRectangle.setStartDate( startDate );
        // Each setter repaints at once, so setting start and end repaints twice.
        worldViewRectangle.repaintAfterChanges();
    }

    public long getStartDate()
    {
        return worldViewRectangle.getStartDate();
    }

    public void setEndDate( long endDate )
    {
        worldViewRectangle.setEndDate( endDate );
        worldViewRectangle.repaintAfterChanges();
    }

    public long getEndDate()
    {
        return worldViewRectangle.getEndDate();
    }

    /**
     * Sets the first and the last row of the frame to the rows the detail view shows.
     *
     * @param rowIndexes start and end row index
     */
    public void setStartEndRowIndexFromDetail( int[] rowIndexes )
    {
        // The array needs at least two elements: the start row at 0 and the end row at 1.
        worldViewRectangle.setStartRowIndex( rowIndexes[0] );
        worldViewRectangle.setEndRowIndex( rowIndexes[1] );
        worldViewRectangle.repaintAfterChanges();
    }

    /**
     * Sets the last row of the frame to the last row the detail view shows.
     */
    public void setEndRowIndexFromDetail( int endRowIndex )
    {
        worldViewRectangle.setEndRowIndex( endRowIndex );
        worldViewRectangle.repaintAfterChanges();
    }

    /**
     * @return the first row of the frame, for the detail view to scroll to
     */
    public int getStartRowIndexForDetail()
    {
        return worldViewRectangle.getStartRowIndex();
    }

    /**
     * @return the height of the frame before it was resized
     */
    public int getOldHeight()
    {
        return worldViewRectangle.getOldHeight();
    }

    /**
     * @return the height of the frame after it was resized
     */
    public int getNewHeight()
    {
        // Read from the frame's current bounds, not from a stored value as getOldHeight is.
        return worldViewRectangle.currentBounds.height;
    }
}
