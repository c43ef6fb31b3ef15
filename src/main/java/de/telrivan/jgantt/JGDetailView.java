/*
 * Keeps a world view (an overview of the diagram) and the Gantt chart's detail view in step, in
 * both directions. Scroll-bar and zoom listeners push the detail view's visible time range and row
 * range into the world view. worldViewChangedForDetail goes the other way and applies world view
 * changes to the chart. While it runs it clears syncEnabled, so the listeners it triggers do not
 * write back. setWorldView must run before any scroll event reaches these listeners, because they
 * use worldView.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.intface.NeIWorldViewListener;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JGDetailView implements NeIWorldViewListener
{
	JGantt gantt;
	JGanttSynchronizerPanel synchronizerPanel = null;
	JGantt slaveGantt;
	JGIJGantt ijGantt;
	JGWorldView worldView;
    JScrollBar horScrollBar;
	JScrollBar verScrollBar;
	/**
	 * Added to the scroll index when a start row is reported to the world view, and subtracted
	 * when scrolling to the world view's start row; only the constructor sets it, to 0.
	 */
	int rowOffset = 0;
	/**
	 * Holds the scroll index from the last vertical scroll event that was handled while sync was
	 * on.
	 */
	int lastScrollIndex = 0;
    /**
     * Cleared while a world view change is applied, so scroll events caused by that change are not
     * sent back to the world view.
     */
    boolean syncEnabled = true;
    
	JGDetailView( JGantt g )
	{
		gantt = g;
		synchronizerPanel = gantt.synchronizerPanel;
		rowOffset = 0;
		// With a synchronizer panel, rows, scroll bars and zoom belong to its slave chart;
		// otherwise the chart itself plays that role.
		slaveGantt = synchronizerPanel != null ? synchronizerPanel.getSlave()
		        : gantt;
		// Zoom and resolution changes go through this reference, so in a synchronized setup they
		// reach the panel rather than one chart; the object chosen must implement JGIJGantt.
		ijGantt = ( JGIJGantt ) ( synchronizerPanel != null ? synchronizerPanel : gantt );
		slaveGantt.setDetailView( this );
	}

    /**
     * Links both directions and attaches the scroll-bar listeners. Every call also adds another
     * zoom listener to the slave chart.
     */
    public void setWorldView( JGWorldView w )
    {
        worldView = w;
        w.setDetailView( this );
        connectScrollBars();
        
        slaveGantt.addPropertyChangeListener( new PropertyChangeListener()
        {
            public void propertyChange( PropertyChangeEvent pce )
            {
                if( pce.getPropertyName().equals( "diagramZoomFactor" ) )
                {
                    worldView.detailViewZoomFactorChanged();
                }
            }
        } );
    }

    public NeGanttGraph getGanttGraph()
    {
        return gantt.getInternalGanttGraph();
    }

    int[] getVisibleRowIndexes()
    {
        return getGanttGraph().getVisibleStartEndRowIndexes();
    }

    long getTimeScaleStart()
    {
        return gantt.getTimeScaleViewStart();
    }

    long getTimeScaleEnd()
    {
        return gantt.getTimeScaleViewEnd();
    }

    /**
     * Fetches the current scroll bars and adds a listener only when the bar object differs from
     * the one seen last time, so repeated calls for the same bars add no duplicate listeners.
     */
    void connectScrollBars()
    {
        JScrollBar p_dtwHorSB = horScrollBar;
        boolean complain = JGantt.isComplaining();
        horScrollBar = slaveGantt.horizontalScrollBar();
        if( p_dtwHorSB != horScrollBar )
        {
            if( horScrollBar != null )
            {
                horScrollBar.getModel().addChangeListener( new ChangeListener()
                {
                    public void stateChanged( ChangeEvent ce )
                    {
                        if( syncEnabled )
                        {
                            worldView.setStartDate( getTimeScaleStart() );
                            worldView.setEndDate( getTimeScaleEnd() );
                        }
                    }
                } );
                if( complain )
                    System.out
                            .println( "JGDetailView.connectScrollBarsToWorldView: myDTWHorSB==null" );
            }
            else
                System.out
                        .println( "JGDetailView.connectScrollBarsToWorldView: myDTWHorSB==null" );
        }
        JScrollBar p_dtwVerSB = verScrollBar;
        // In a synchronized setup the vertical bar is the slave's row scroll bar, except in
        // complain mode, where the chart's own vertical bar is used instead.
        if( synchronizerPanel != null )
        {
        	verScrollBar = synchronizerPanel.getSlave().rowController.scrollBar;
        	
        	if (complain)
        		verScrollBar = gantt.verticalScrollBar();
        }
        else
        {
            verScrollBar = gantt.verticalScrollBar();

        }
        if( p_dtwVerSB != verScrollBar )
        {
            // The vertical bar must be non-null at this point, since it is used without a check.
            verScrollBar.getModel().addChangeListener( new ChangeListener()
            {
                public void stateChanged( ChangeEvent ce )
                {
                    if( syncEnabled )
                    {
                        // The scroll index is captured now, while the visible end row is read
                        // later on the event thread, after events already queued. Example: scroll
                        // index 12, rowOffset 0, visible end row 30 gives the world view {12, 30}.
                        final int curScrollIndex = slaveGantt.rowController.scrollIndex;
        				EventQueue.invokeLater( new Runnable()
                        {
                            public void run()
                            {
                                int nRowStartEndIdx[] = getGanttGraph().getVisibleStartEndRowIndexes();
                                worldView
                                        .setStartEndRowIndexFromDetail( new int[] {
                                                curScrollIndex + rowOffset, //Start
                                                nRowStartEndIdx[1] } ); //Ende
                            }
                        } );
        				lastScrollIndex = curScrollIndex;
                    }
                }
            } );
        }
    }

    public void worldViewChangedForCTR()
    {

    }

    /**
     * Applies a world view change to the chart in three steps: zoom when a resize handle moved,
     * then the time scale, then the rows.
     */
    public void worldViewChangedForDetail( MODE how, boolean rowIndexChanged )
    {
        boolean complain = JGantt.isComplaining();
        syncEnabled = false;
        boolean resized = how == NeIWorldViewListener.MODE.RESIZE_TOP
                || how == NeIWorldViewListener.MODE.RESIZE_BOTTOM;
        if( resized )
        {
            //Detail View zoom connected to the resize handles for the upper part
            worldView.updatesEnabled = false;
            // The zoom scales by old height over new height. Example: the world view frame shrinks
            // from 200 to 100, so the factor is 2.0 and the diagram zoom doubles.
            double dZoomFactor = (double) worldView.getOldHeight()
                    / worldView.getNewHeight();
            ijGantt.setDiagramZoomFactor( ijGantt.getDiagramZoomFactor()
                    * dZoomFactor );
            // The row layout is revalidated only when there is no synchronizer panel, because only
            // then is ijGantt the chart itself.
            if( synchronizerPanel == null )
            {
                ( ( JGantt ) ijGantt ).rowController.revalidate( false );
            }
            syncTimeScale();
            worldView.updatesEnabled = true;
        }
        
        // after a resize the time scale is only adjusted in complain mode
        if( !resized || complain )
        {
            final double dDetailViewTimeScale = slaveGantt
                    .getTimeScaleViewEnd()
                    - slaveGantt.getTimeScaleViewStart();
            final double dWorldViewTimeScale = worldView.getEndDate()
                    - worldView.getStartDate();

            // Resolution is rescaled only when the spans differ by more than 0.1 percent. Example:
            // detail span 10,000 and world span 20,000 give ratio 0.5, so the resolution is
            // multiplied by 0.5.
            if( Math.abs( 1.0 - dDetailViewTimeScale / dWorldViewTimeScale ) > 0.001 )
            {
                final double dTimeScaleResolution = gantt
                        .getTimeScaleAbsoluteResolution();
                ijGantt.setTimeScaleAbsoluteResolution( dTimeScaleResolution
                        * ( dDetailViewTimeScale / dWorldViewTimeScale ) );
            }

            gantt.setTimeScaleViewStart( worldView.getStartDate() );
        }
        
        // After a move to the bottom or a row index change, the detail view's own visible row
        // range is reported back to the world view.
        if( how == NeIWorldViewListener.MODE.MOVE_TO_BOTTOM || rowIndexChanged )
        {
            slaveGantt.rowController.refresh();
            int[] p_nRowStartEndIdx = getGanttGraph()
                    .getVisibleStartEndRowIndexes();
            worldView.setStartEndRowIndexFromDetail( p_nRowStartEndIdx );
        }
        else
        {
            if( rowIndexChanged )
            {
                slaveGantt.rowController.refresh();
                if( complain )
                    slaveGantt.rowController.scrollToRow( 
                            worldView.getStartRowIndexForDetail() - rowOffset );
            }
            else
            {
                // Otherwise the chart follows the world view's start row, and the resulting
                // visible end row is reported back.
                slaveGantt.rowController.scrollToRow( 
                        worldView.getStartRowIndexForDetail() - rowOffset );
            }
            worldView.setEndRowIndexFromDetail( getVisibleRowIndexes()[1] );
        }
        syncEnabled = true;
    }
    
    /**
     * Sets the start first, so that the view end read next belongs to the new start. The
     * resolution is then scaled by view span over world span; for example, 500 against 1000 gives
     * 0.5. The start is applied again after the resolution change.
     */
    private void syncTimeScale()
    {
        ijGantt.setTimeScaleViewStart( worldView.getStartDate() );
        final long nS = worldView.getStartDate(), nE = worldView
                .getEndDate();
        final long nViewS = ijGantt.getTimeScaleViewStart(), nViewE = ijGantt
                .getTimeScaleViewEnd();
        final double fZoomFactor = ( nViewE - nViewS ) * 1.0 / ( nE - nS );
        ijGantt.setTimeScaleAbsoluteResolution( ijGantt
                .getTimeScaleAbsoluteResolution()
                * fZoomFactor );
        ijGantt.setTimeScaleViewStart( worldView.getStartDate() );
    }

    /**
     * Pushes the detail view's current state into the world view: it reconnects scroll bars that
     * may have been replaced, then sends the time range and the row range beginning at the slave's
     * scroll index.
     */
    void updateWorldView()
    {
        connectScrollBars();
        worldView.setStartDate( getTimeScaleStart() );
        worldView.setEndDate( getTimeScaleEnd() );
        int[] p_nRowStartEndIdx = getGanttGraph()
                .getVisibleStartEndRowIndexes();

        worldView.setStartEndRowIndexFromDetail( new int[] {
                slaveGantt.rowController.scrollIndex, p_nRowStartEndIdx[1] } );
    }
}
