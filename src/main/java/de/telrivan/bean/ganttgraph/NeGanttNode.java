/*
 * Keeps a graph node for one entity as a list of layers ordered by drawing priority, builds the
 * node's drawing elements from them, and answers geometry questions for layout, marking and link
 * routing. Setters and layer-definition property events raise dirty flags (dirty, layerListDirty,
 * dirtyChildren, wasShifted), and raising most of them clears the cached bounds.
 * updateDrawingElements later consumes these flags: it rebuilds the layer list through the owning
 * graph, then the drawing elements. Bounds and the heights above and below zero are computed
 * lazily from the layers and cached until the next reset; the height methods first rebuild a dirty
 * layer list. Link ports sit in four x-sorted lists keyed by row and start flags, and are reused,
 * created or moved aside when a port of the other mark kind holds the wanted position.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.rowaxis.NeRow;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEMark;
import de.telrivan.common.drawingelement.NeDERectMark;
import de.telrivan.common.event.NeRowPositionableListener;
import de.telrivan.common.event.NeRowPositionableSupport;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIGraphicalObject;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.intface.NeIRowPositionable;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Listens to the definitions of its own layers: addLayer registers it and detachLayer unregisters
 * it, so definition changes arrive in propertyChange.
 */
public class NeGanttNode implements PropertyChangeListener, NeIGraphicalObject, NeIRowPositionable {


    /**
     * Null until the first layer list build; equal priorities keep their insertion order (see
     * insertLayerSorted).
     */
    private List layers;                    // layers of the node, sorted by drawing priority
    private boolean marked;                 // is the node marked
    private boolean dirty;                  // were watched attributes set dirty

    private boolean wasShifted;             // node was moved and its drawing elements need to be rebuilt
    private NeIEntity entity;
    /**
     * The constructor sets -1, meaning no row; calcYBaseWD then returns yOffset alone.
     */
    private int rowIndex;
    /**
     * Added to the row position in calcYBaseWD and to the raw layer extremes in computeHeightAbove
     * and computeHeightBelow.
     */
    private long yOffset = -99999;

    private boolean layerListDirty;               // list of layers definitions for that node is dirty
    private boolean dirtyChildren;
    private boolean groupNode = false;

    private NeRowPositionableSupport rowPositionableSupport;
    private NeGanttGraph ganttGraph;

    // Optimization
    private transient NeDEList drawingElements;  // a list of all drawing elements of the node; calculated by updateDrawingElements
    private transient NeDEMark mark;
    private transient PropertyChangeSupport propertyChangeSupport;
    /**
     * Integer.MIN_VALUE marks each of these caches as empty; resetCachedBounds writes that
     * sentinel into all of them.
     */
    private transient int cachedY;
    private transient int cachedX;
    private transient int cachedHeight;
    private transient int cachedWidth;
    /**
     * The two y caches hold the raw layer extremes without yOffset, because the height methods add
     * the offset after reading the cache.
     */
    private transient int upperYCache;
    private transient int lowerYCache;
    /**
     * Set only by the full layer computation in computeBoundingBox; the clip variant takes the
     * fast path only while this is non-null.
     */
    Rectangle cachedBounds = null;

    // Links

    private ArrayList portsBothFlags = null, portsFirstFlag = null, portsSecondFlag = null, portsNoFlags = null;
    /**
     * Created lazily by getDirectConnectionPort, one per mark flag, with a null position, and kept
     * outside the four sorted port lists.
     */
    private NeLinkPort defaultConnectionPort, directConnectionPort;

    int pendingAdjust = 0;

    /**
     * setGanttGraph must run before setLayerListDirty(true), which calls the graph to mark the
     * layout dirty and reroute links; layerListDirty starts false, so this call counts as a change
     * and does both.
     */
    public NeGanttNode( NeGanttGraph aGanttGraph ) {
        propertyChangeSupport = new PropertyChangeSupport( this );
        rowPositionableSupport = null;
        entity = null;
        groupNode = false;
        drawingElements = null;
        mark = null;
        setGanttGraph( aGanttGraph );
        dirtyChildren = false;
        wasShifted = false;
        setLayerListDirty( true );
        rowIndex = -1;
        resetCachedBounds();
    }

    /**
     * Compares definitions by identity and returns -1 for a null definition or when no layer uses
     * it.
     */
    private int indexOfLayer( NeLayerDefinition layerToLookFor )
        throws Exception
    {
        if ( layerToLookFor != null )
        for ( int i = 0; i < layerCount(); i++ )
            if ( ((NeLayer)layers.get( i )).getLayerDefinition() == layerToLookFor )
                return i;

        return -1;
    }

    /**
     * Does nothing when no layer uses the definition.
     */
    public void removeLayer( NeLayerDefinition layerToRemove )
        throws Exception
    {
        int i = indexOfLayer( layerToRemove );

        if ( i >= 0 ) {
            detachLayer( (NeLayer)layers.get( i ) );
            layers.remove( i );
        }
    }

    /**
     * Unregisters this node from the definition and takes the layer's elements out of the shared
     * drawing list; removing the layer from layers is left to the caller.
     */
    private void detachLayer( NeLayer layer )
        throws Exception
    {
        layer.getLayerDefinition().removePropertyChangeListener( this );
        if ( drawingElements != null ) layer.removeDrawingElements( drawingElements );
    }

    /**
     * Leaves layers as an empty list rather than null, so a later setDirty(true) does not rebuild
     * the list through its layers == null branch.
     */
    public void removeAllLayers()
        throws Exception
    {
        if ( layers != null ) {
            for ( int i = 0; i < layerCount(); i++ ) {
                detachLayer( (NeLayer)layers.get( i ) );
            }
            layers.clear();
        }
    }

    public NeLayer getLayer( NeLayerDefinition layerDefinition ) {
        return( findLayer( layerDefinition, layers ) );
    }

    /**
     * Identity search in an arbitrary list; updateLayerList also uses it on a copy of the old
     * layers.
     */
    private NeLayer findLayer( NeLayerDefinition layerDefinitionToLookFor, List where ) {
        if ( layerDefinitionToLookFor != null && where != null )
        for ( int i = 0; i < where.size(); i++ ) {
            NeLayer layer = (NeLayer)where.get( i );
            if ( layer.getLayerDefinition() == layerDefinitionToLookFor ) return layer;
        }

        return null;
    }

    // Adds a layer for layerDefinition, sorted by drawing priority
    // If a layer with this definition exists, it is not added and null is returned

    private NeLayer addLayer( NeLayerDefinition layerDefinition )
        throws Exception
    {
        NeLayer layer = null;

        if ( layerDefinition != null ) {
            if ( layers == null ) layers = new ArrayList();
            if ( indexOfLayer( layerDefinition ) < 0 ) {
                layer = new NeLayer( this, layerDefinition );
                insertLayerSorted( layer );
                // Registering here is what makes later definition changes reach propertyChange; a
                // definition already present gets no second registration, because addLayer then
                // returns null.
                layerDefinition.addPropertyChangeListener( this );
            }
        }

        return layer;
    }

    private void insertLayerSorted( NeLayer layerToInsert )
        throws Exception
    {
        // Example: with priorities 1, 3, 3, 5 and a new layer of priority 3, the scan from the end
        // stops at index 2, and the layer goes to index 3, after the equal ones.
        int priority = layerToInsert.getLayerDefinition().getDrawingPriority();

        int i;
        for ( i = layerCount()-1; i >= 0; i-- )
            if ( ((NeLayer)layers.get( i )).getLayerDefinition().getDrawingPriority() <= priority ) break;

        layers.add( i+1, layerToInsert );
    }

    /**
     * Synchronizes layers with the definitions the graph chooses for this node, and returns
     * whether anything changed. Setting layerListDirty to false here is what stops the repeated
     * rebuilds in the height and bounds methods.
     */
    public synchronized boolean updateLayerList()
        throws Exception
    {
        boolean modified = false;

        // create list of layer definitions the node should show
        List definitionList = getGanttGraph().getLayerDefinitionsForNode( this );

        // Definitions are matched by identity through indexOf and findLayer.
        int definitionCount = definitionList.size();

        if ( layers != null ) {
            // delete layers
            for ( ListIterator li = layers.listIterator(); li.hasNext() ; ) {
                NeLayer layer = (NeLayer)li.next();
                // Each layer whose definition is no longer wanted is detached, so its drawing
                // elements and its listener go too.
                if ( definitionList.indexOf( layer.getLayerDefinition() ) < 0 ) {
                    modified = true;
                    detachLayer( layer );
                    li.remove();
                }
            }

            // insert new layers
            if ( definitionCount > layerCount() ) {
                // After the deletions, only wanted layers remain, so more definitions than layers
                // means some are missing. The list is then rebuilt in definition order: existing
                // layers are reused and missing ones created, and each is placed by priority. When
                // the counts are equal, the kept layers stay as they are.
                modified = true;
                // insert new definitions into layers list
                List oldLayers = new ArrayList( layers );
                layers.clear();
                for ( int i = 0; i < definitionCount; i++ ) {
                    NeLayerDefinition layerDefinition = (NeLayerDefinition) definitionList.get( i );
                    NeLayer layer = findLayer( layerDefinition, oldLayers );
                    if ( layer == null ) addLayer( layerDefinition );
                    else insertLayerSorted( layer );
                }
            }
        }
        else {
            // no layers yet => add all layers
            if ( definitionCount > 0 ) {
                modified = true;
                for ( int i = 0; i < definitionCount; i++ ) {
                    addLayer( (NeLayerDefinition)definitionList.get( i ) );
                }
            }
        }

        // Runs even when nothing changed, so the graph's layerListUpdated is called on every
        // rebuild.
        setLayerListDirty( false );

        if ( modified ) {
            // The -1 values pass listeners no concrete old or new heights.
            notifyHeightChanged();
        }

        return modified;
    }

    public NeGanttGraph getGanttGraph() {
        return ganttGraph;
    }

    private void setGanttGraph( NeGanttGraph ganttGraph ) {
        this.ganttGraph = ganttGraph;
    }

    /**
     * Setting true clears the cached bounds every time, but reports to the graph only on the
     * transition from false.
     */
    public void setHasDirtyChildren( boolean value ) {
        if ( value ) resetCachedBounds();
        if ( value != dirtyChildren ) {
            if ( value ) getGanttGraph().setHasDirtyNodes( value );
            dirtyChildren = value;
        }
    }

    public boolean hasDirtyChildren() {
        return( dirtyChildren );
    }

    public boolean isDirtyWithChildren() throws Exception {
        if ( dirtyChildren || dirty ) return true;
        return false;
    }

    //
    // Vertical offset of the node
    //

    public void setYOffset( long newOffset )
        throws Exception
    {
        if ( newOffset != yOffset ) {
            int oldHeightAbove = computeHeightAbove(true);
            int oldHeightBelow = computeHeightBelow(true);
            // Example: yOffset 0 changed to 10 with a height of 20 above and 5 below gives 10
            // above and 15 below; the heights are shifted linearly, not recomputed from the
            // layers.
            int newHeightAbove = oldHeightAbove - (int)(newOffset - yOffset);
            int newHeightBelow = oldHeightBelow + (int)(newOffset - yOffset);
            yOffset = newOffset;
            fireHeightChangedRange( oldHeightAbove, oldHeightBelow, newHeightAbove, newHeightBelow );
            // setDirty resets the caches, so later height and bounds queries see the new offset.
            setDirty( true );
        }
    }

    /**
     * Reorders the arguments to old above, new above, old below, new below for the support object,
     * and does nothing while no row listener was ever added.
     */
    private void fireHeightChangedRange( int oldAbove, int oldBelow, int newAbove, int newBelow )
    {
        if ( rowPositionableSupport != null ) rowPositionableSupport.fireHeightChanged( oldAbove, newAbove, oldBelow, newBelow );
    }


    void notifyHeightChanged()
    {
        if ( rowPositionableSupport != null ) rowPositionableSupport.fireHeightChanged( -1, -1, -1, -1 );
    }

    public long getYOffset() {
        return( yOffset );
    }

    /**
     * Computes the node's y base as yOffset plus the row's position from the row axis, adjusted
     * for vertical alignment inside a tall row. It falls back to yOffset alone when there is no
     * row index, no row axis or no valid row position.
     */
    public long calcYBaseWD()
    {
        if ( rowIndex <= -1 ) return yOffset;

        NeIRowAxis rowAxis = getGanttGraph().getRowAxis();

        if ( rowAxis == null ) return yOffset;
        long rowPositionInWD = rowAxis.getWDFromRow( rowIndex, 2 );

        if ( rowPositionInWD <= -1 ) return yOffset;

        int tVariableYOffset = 0;

        NeRow lRow = ((NeRowAxis)getGanttGraph().getRowAxis()).getRow( getRowIndex() );

        // Only a row whose minimal height exceeds its inner height plus two margins has spare
        // room. Alignment value 1 moves the node up by the spare room above zero less one margin;
        // value 3 moves it down by the spare room below less one margin. Example: a current height
        // above zero of 30, an inner height above of 20 and a margin of 2 give -8.
        if ( lRow != null ) if ( lRow.getMinimalHeight() > lRow.getInnerHeight() + 2 * lRow.getMargin()  ) {

            if ( getGanttGraph().getVerticalNodeAlignmentInsideRow() == 1 )
            {
                tVariableYOffset -= ((lRow.getCurHeightAboveZero() - lRow.getInnerHeightAboveZero()) - lRow.getMargin());
            }
            else if ( getGanttGraph().getVerticalNodeAlignmentInsideRow() == 3 )
            {
                tVariableYOffset += ((lRow.getCurHeightBelowZero() - lRow.getInnerHeightBelowZero()) - lRow.getMargin());
            }
        }

        return( yOffset + rowPositionInWD + tVariableYOffset );
    }


    public NeIEntity getEntity() {
        return entity;
    }

    /**
     * ganttGraph must already be set. The layer list is marked dirty because the graph picks layer
     * definitions per node through getLayerDefinitionsForNode.
     */
    public void setEntity( NeIEntity entity ) {
        this.entity = entity;
        groupNode = ganttGraph.isGroupEntity(getEntity());
        setLayerListDirty( true );
        setDirty( true );
    }

    /**
     * Changes the date in place on the Date object held by the entity, and only when the field's
     * current value is a Date; any other value is ignored without an error.
     */
    public void setDate( String field, long date ) {
        Object value = entity.getValue( field );

        if ( value instanceof Date ) {
            Date dateObj = (Date)value;
            // invalidateNode is called once with the old state and once after the change, so the
            // graph sees the node both before and after the date moves.
            getGanttGraph().invalidateNode( this );
            dateObj.setTime( date );
            setLayerListDirty( true );
            setDirty( true );
            getGanttGraph().invalidateNode( this );
        }
    }

    /**
     * Same invalidate, change, invalidate order as setDate, but stores the value through the
     * entity for any type.
     */
    public void setDataField( String field, Object value ) {
        getGanttGraph().invalidateNode( this );
        entity.setValue( field, value );
        setLayerListDirty( true );
        setDirty( true );
        getGanttGraph().invalidateNode( this );
    }

    /**
     * Applies all fields to the entity in one setValues call. For each String key whose value
     * differs from the current one (null-safe equals), the old value is recorded in prevValues
     * when that map is given. This method does not raise any dirty flag.
     */
    public void setDataFields( Map dataFields, Map prevValues ) 
        throws Exception
    {
        for ( Iterator fieldIterator = dataFields.keySet().iterator(); fieldIterator.hasNext(); ) {
            Object fieldObject = fieldIterator.next();

            if ( fieldObject instanceof String ) {

                String fieldName = (String)fieldObject;

                Object curValue = entity.getValue( fieldName );
                Object newValue = dataFields.get( fieldName );
                // Equal values, including both null, hit the empty statement, so only real changes
                // are recorded.
                if ( ( curValue == null && newValue == null ) ||
                     ( curValue != null && curValue.equals( newValue ) ) );
                else if ( prevValues != null ) prevValues.put( fieldName, curValue );
            }
        }

        entity.setValues( dataFields );
    }

    @Override
    public void setMarked( boolean newValue )
    {
        boolean oldMarked = marked;

        // The selection veto is consulted only when the value actually changes; a false answer
        // leaves marked untouched and fires nothing.
        if ( newValue != oldMarked && ganttGraph.getEventSupport().fireOnObjectSelectionModify( getEntity(), newValue ) ) {

            marked = newValue;

            propertyChangeSupport.firePropertyChange( "marked", new Boolean( oldMarked ), new Boolean( newValue ) );

            getGanttGraph().invalidateNode( this );

            ganttGraph.getEventSupport().fireObjectSelectionModified( getEntity(), newValue );

        }
    }

    //
    // Creates and updates the list of the node's drawing elements
    //

    public NeDEList updateDrawingElements( NeGanttGraphUpdateInfo updateInfo, NeDEList paintList, boolean forceUpdate )
        throws Exception
    {
        // Rebuilds the node's drawing elements only when a flag asks for it and otherwise returns
        // the existing list unchanged; only nodesVisited is counted then. The returned list is
        // null while the node has no layers.
        boolean dataChanged = false;
        boolean drawingElementsCreated = false;
        // True when anything beyond a pure shift requests work.
        boolean nodeOrLayerDataChanged = isDirty() || forceUpdate || hasDirtyChildren() || isLayerListDirty();

        updateInfo.nodesVisited++;

        if ( nodeOrLayerDataChanged || wasShifted ) {

            // Only data changes, forced updates and shifts discard the cached bounds here; a
            // layer-list-only change relies on setLayerListDirty(true) having reset them already.
            if ( isDirty() || forceUpdate || wasShifted ) {
                dataChanged = true;
                resetCachedBounds();
            }

            // A modified layer list counts as new drawing elements, so the list is cleared and the
            // layers refill it.
            if ( isLayerListDirty() ) if ( updateLayerList() ) drawingElementsCreated = true;

            // A newly created list sets nodeOrLayerDataChanged, so the layer loop below uses its
            // flag-driven branch for it.
            if ( drawingElements == null && layers != null ) {
                drawingElements = new NeDEList( layerCount() );
                drawingElements.setRefObject( this );
                nodeOrLayerDataChanged = true;
            }
            else if ( dataChanged || drawingElementsCreated || wasShifted ) {
                if ( drawingElements != null ) {
                    drawingElements.clear();
                    drawingElementsCreated = true;
                }
            }

            if ( hasDirtyChildren() && drawingElements != null ) {
                // drawingElements is null while the node has no layers, so there is nothing to clear.
                drawingElements.clear();
                drawingElementsCreated = true;
            }


            if ( layers != null )

            synchronized( layers ) {
                // Each layer appends its elements to the node's shared list; the arguments decide
                // whether a layer rebuilds fully or uses the caller's forceUpdate and creation
                // flags.
                for ( int i = 0, layerCount = layerCount(); i < layerCount; i++ ) {
                    NeLayer layer = (NeLayer)layers.get( i );
                    // layers of a node that was only shifted or whose data changed are fully rebuilt
                    if ( ! nodeOrLayerDataChanged || dataChanged ) layer.updateDrawingElements( updateInfo, drawingElements, true, true );
                    else layer.updateDrawingElements( updateInfo, drawingElements, forceUpdate, drawingElementsCreated );
                }
            }

            if ( dataChanged ) updateInfo.nodesUpdated++;

            if ( drawingElements != null ) drawingElements.updateBoundingBox();

            // The graph refreshes the node's mark whenever geometry or element set may have
            // changed, whether or not the node is marked.
            if ( dataChanged || drawingElementsCreated ) getGanttGraph().updateNodeMark( this, isMarked() );

            // Flags are cleared only after all layers are rebuilt, so an exception thrown by a
            // layer leaves them set and the node is processed again next time.
            setHasDirtyChildren( false );

            setDirty( false );

            setWasShiftedFlag( false );
        }

        return( drawingElements );
    }

    NeDEList getDrawingElements() {
        return drawingElements;
    }

    @Override
    public Rectangle getUpdateBoundingBox( Rectangle rectangle )
    {
        // Gives the area to repaint. A dirty node uses its bounds, grown on every side by the mark
        // extent while it is marked. A clean node uses the graph's mark element bounds, or its own
        // bounds when there is no mark element.
        if ( rectangle == null ) rectangle = new Rectangle();

        if ( isDirty() ) {
            rectangle = getBoundingBox( rectangle );
            if ( isMarked() ) {
                // Example: bounds (10, 20, 100, 30) with an extent of 4 become (6, 16, 108, 38);
                // with node mark style 3, a line style's width is added to the extent first.
                int bloatFactor = getGanttGraph().getMarkExtent(getGanttGraph().getNodeMarkStyle());
                if ( getGanttGraph().getNodeMarkStyle() == 3 ) {
                    Color lineStyleObject = getGanttGraph().getNodeMarkLineStyle();
                    if ( lineStyleObject instanceof NeLineStyle ) bloatFactor += ((NeLineStyle)lineStyleObject).getWidth();
                }
                rectangle.x -= bloatFactor;
                rectangle.y -= bloatFactor;
                rectangle.width += 2*bloatFactor;
                rectangle.height += 2*bloatFactor;
            }
        }
        else {

          NeIDrawingElement mark = getGanttGraph().getMarkElement((Object) this);
          if (mark != null) rectangle = mark.getBoundingBox( rectangle );
          else rectangle = getBoundingBox( rectangle );
        }

        return( rectangle );
    }


    @Override
    public void propertyChange( PropertyChangeEvent event ) {
        // Only events from layer definitions are handled; the matching layer gets the event first,
        // and then the node reacts by property name.
        if ( event.getSource() instanceof NeLayerDefinition ) {
            NeLayer layer = getLayer((NeLayerDefinition)event.getSource());
            if ( layer != null ) layer.propertyChange( event );
            if ( event.getPropertyName() == "drawingPriority" ) {
                // Re-sorting keeps layers in drawing priority order after a definition's priority
                // changes, since insertLayerSorted only orders at insertion time.
                Collections.sort( layers );
                setDirty( true );
            }
            else if ( event.getPropertyName() == "verticalOffset" ||
                      event.getPropertyName() == "height" ||
                      event.getPropertyName() == "startLabel" ||
                      event.getPropertyName() == "endLabel" ||
                      event.getPropertyName() == "topPicture" ||
                      event.getPropertyName() == "bottomPicture" ||
                      event.getPropertyName() == "labelChanged" )
            {
                // These properties can change the node's vertical extent, so row listeners are
                // told the height changed as well.
                setDirty( true );
                notifyHeightChanged();
            }
            else if ( event.getPropertyName() == "lineWidth" ||
                      event.getPropertyName() == "centerPicture" )
            {
                setDirty( true );
            }
        }
    }

    public synchronized void removePropertyChangeListener( PropertyChangeListener aListener ) {
        propertyChangeSupport.removePropertyChangeListener( aListener );
    }

    public synchronized void addPropertyChangeListener( PropertyChangeListener aListener ) {
        propertyChangeSupport.addPropertyChangeListener( aListener );
    }


    @Override
    public Rectangle getBoundingBox( Rectangle rectangle ) {
        return( computeBoundingBox( rectangle, false ) );
    }

    /**
     * Returns the node's bounds through three paths: cached values, the drawing-element list's
     * box, or a union of the layer bounds. With cutListForClip true, only the cache written by the
     * layer union path is accepted.
     */
    private Rectangle computeBoundingBox( Rectangle rectangle, boolean cutListForClip )
    {
        if ( rectangle == null ) rectangle = new Rectangle();

        // Example: after resetCachedBounds, cachedY is Integer.MIN_VALUE, so this fast path is
        // skipped until a computation stores real values.
        if ( cachedY != Integer.MIN_VALUE && cachedY != Integer.MAX_VALUE && ( ! cutListForClip || cachedBounds != null ) ) {

            if ( cutListForClip ) {
                // cachedBounds is set by a full computation since the last reset.
                rectangle.y = cachedBounds.y;
                rectangle.x = cachedBounds.x;
                rectangle.width = cachedBounds.width;
                rectangle.height = cachedBounds.height;
            }
            else {
                rectangle.y = cachedY;
                rectangle.x = cachedX;
                rectangle.width = cachedWidth;
                rectangle.height = cachedHeight;
            }
            return( rectangle );
        }

        // A clean node with built drawing elements takes their bounding box; this path does not
        // set cachedBounds.
        if ( drawingElements != null && ! isDirty() && ! cutListForClip ) {
            if ( cutListForClip ) {
                rectangle.y = cachedBounds.y;
                rectangle.x = cachedBounds.x;
                rectangle.width = cachedBounds.width;
                rectangle.height = cachedBounds.height;
            }
            else {
                rectangle = drawingElements.getBoundingBox( rectangle );
            }
        }
        else {

            // The layer list must be current before its layers are read, and checked exceptions
            // are rethrown unchecked because this method declares none.
            if ( isLayerListDirty() ) {
                try {
                    if ( updateLayerList() ) notifyHeightChanged();
                }
                catch ( Exception e ) {
                    throw rethrowUnchecked( e );
                }
            }
            int layerCount = layerCount();


            if ( layerCount > 0 ) {

                long minX = Long.MAX_VALUE;
                long minY = Long.MAX_VALUE;
                long maxX = Long.MIN_VALUE;
                long maxY = Long.MIN_VALUE;

                for ( int i = 0; i < layerCount; i++ ) {
                    NeLayer layer = (NeLayer) layers.get( i );

                    // Layers excluded from marking, and layers without all their dates, do not
                    // widen the bounds. A layer whose calcBounds throws is skipped as well.
                    if ( ! layer.getLayerDefinition().isExcludedFromMarking() && layer.allDatesAreDefined( true ) ) {

                        try {
                            rectangle = layer.calcBounds(rectangle);

                            if ( rectangle.x < minX ) minX = rectangle.x;
                            if ( rectangle.y < minY ) minY = rectangle.y;
                            if ( rectangle.x + rectangle.width > maxX ) maxX = rectangle.x + rectangle.width;
                            if ( rectangle.y + rectangle.height > maxY ) maxY = rectangle.y + rectangle.height;
                        }
                        catch ( Exception e ) {
                            // a layer whose bounds cannot be calculated is left out
                        }
                    }
                }

                // If only one of the x extremes was set, both are set to the same value (minX when
                // it is at least 0, otherwise maxX), which gives width 0.
                if ( (minX == Long.MAX_VALUE && maxX != Long.MIN_VALUE) || (maxX == Long.MIN_VALUE && minX != Long.MAX_VALUE) ) {
                    if ( minX >= 0 ) maxX = minX;
                    else minX = maxX;
                }
                rectangle.x = (int)minX;
                rectangle.width = (int)(maxX - minX);
                rectangle.y = (int)minY;
                rectangle.height = (int)(maxY - minY);
            }


            // With no layers, the rectangle keeps its incoming values, and those are cached too.
            cachedBounds = new Rectangle( rectangle );
        }

        // Every path that computes writes the plain cache, so the next getBoundingBox returns at
        // once.
        cachedY = rectangle.y;
        cachedX = rectangle.x;
        cachedWidth = rectangle.width;
        cachedHeight = rectangle.height;

        return( rectangle );
    }

    /**
     * Fills the caller's rectangle in place, since the value returned by computeBoundingBox is
     * dropped here; a rectangle the graph rejects becomes (-1, -1, 0, 0).
     */
    public Rectangle getOptimizeBoundingBox( Rectangle rectangle ) {
        computeBoundingBox(rectangle, true );

        if ( ! (getGanttGraph()).isRectangleValid(rectangle, true ) ) rectangle.setBounds( -1, -1, 0 , 0 );

        return rectangle;
    }

    @Override
    public void setDirty( boolean value )
    {
        // Marking dirty clears the bounds and height caches and marks every existing layer dirty;
        // clearing only resets the flag.
        if ( value ) resetCachedBounds();
        if ( value ) {
            // The count is read before the layer list may be built below, so layers created by
            // that build are not flagged by this call.
            int layerCount = layerCount();
            if ( layers == null && ! dirty ) {
                try {
                    updateLayerList();
                }
                catch ( Exception e ) {
                    throw rethrowUnchecked( e );
                }
            }
            if ( layerCount > 0 )
            for ( int i = 0; i < layerCount; i++ ) {
                ((NeLayer)layers.get( i )).setDirty( true );    
            }
        }
        dirty = value;
    }

    /**
     * The upper and lower y caches are reset here as well, so computeHeightAbove and
     * computeHeightBelow re-read the layers after any dirty event.
     */
    private void resetCachedBounds() {
        cachedY = Integer.MIN_VALUE;
        cachedX = Integer.MIN_VALUE;
        cachedWidth = Integer.MIN_VALUE;
        cachedHeight = Integer.MIN_VALUE;
        upperYCache = Integer.MIN_VALUE;
        lowerYCache = Integer.MIN_VALUE;
        cachedBounds = null;
    }

    @Override
    public int getMarkStyle() {
        // Node mark style 0 stands for the graph's default style.
        int markStyle = getGanttGraph().getNodeMarkStyle();
        if ( markStyle == 0 ) markStyle = getGanttGraph().getDefaultMarkStyle();
        return markStyle;
    }

    @Override
    public Color getMarkLineStyle() {
        return getGanttGraph().getNodeMarkLineStyle();
    }

    @Override
    public Color getMarkAreaStyle() {
        return getGanttGraph().getNodeMarkAreaStyle();
    }

    @Override
    public boolean isDirty() {
        return(dirty);
    }

    @Override
    public boolean isMarked() {
        return(marked);
    }

    @Override
    public de.telrivan.common.drawingelement.NeDEMark getMark() {
        return(mark);
    }


    /**
     * Setting true clears the caches; setting false reports layerListUpdated to the graph on every
     * call. Layout dirtiness and link rerouting follow only a real change, and rerouting only when
     * the list becomes dirty.
     */
    public void setLayerListDirty( boolean value )
    {
        if ( value ) resetCachedBounds();
        else getGanttGraph().layerListUpdated();

        if ( value == layerListDirty ) return; // only do something if value changed

        layerListDirty = value;
        getGanttGraph().setLayoutDirty( true );
        if ( value ) getGanttGraph().rerouteLinks( this );
    }

    public boolean isLayerListDirty() {
        return layerListDirty;
    }

    //
    // Calculates the minimum of the layers' upper y coord and returns its part above 0
    //

    protected int computeHeightAbove( boolean withOffset )
    {
        // Returns how far the node reaches above zero: the smallest layer upper y, plus yOffset
        // when asked, negated if below zero, otherwise 0. Example: layer tops of -12 and -4 with
        // yOffset 5 give -7, so the result is 7.
        int zeroCutHeight = 0;

        if ( isLayerListDirty() ) {
            try {
                updateLayerList();
            }
            catch ( Exception e ) {
                throw rethrowUnchecked( e );
            }
        }

        int layerCount = layerCount();

        if ( layerCount > 0 ) {

            int minY = Integer.MAX_VALUE;

            if ( upperYCache != Integer.MIN_VALUE ) minY = upperYCache;
            else {
                for ( int i = 0; i < layerCount; i++ ) {
                    int layerMinY = ((NeLayer)layers.get( i )).getUpperYValue();
                    if ( layerMinY < minY ) minY = layerMinY;
                }

                upperYCache = minY;
            }

            if ( withOffset ) minY += (int) yOffset;

            if ( minY < 0 ) zeroCutHeight = -minY;
        }

        return( zeroCutHeight );
    }

    //
    // Calculates the maximum of the layers' lower y coord cutted by 0 and returns it
    //

    protected int computeHeightBelow( boolean withOffset )
    {
        // Returns how far the node reaches below zero: the largest layer lower y, plus yOffset
        // when asked, if positive, otherwise 0. Example: layer bottoms of 3 and 8 with yOffset 5
        // give 13.
        int zeroCutHeight = 0;

        if ( isLayerListDirty() ) {
            try {
                updateLayerList();
            }
            catch ( Exception e ) {
                throw rethrowUnchecked( e );
            }
        }

        int layerCount = layerCount();

        if ( layerCount > 0 ) {

            int maxY = Integer.MIN_VALUE;

            if ( lowerYCache != Integer.MIN_VALUE ) maxY = lowerYCache;
            else {
                for ( int i = 0; i < layerCount; i++ ) {
                    int layerMaxY = ((NeLayer)layers.get( i )).getLowerYValue();
                    if ( layerMaxY > maxY ) maxY = layerMaxY;
                }

                lowerYCache = maxY;
            }

            if ( withOffset ) maxY += (int) yOffset;

            if ( maxY > 0 ) zeroCutHeight = maxY;
        }

        return( zeroCutHeight );
    }


    @Override
    public int getHeightAboveZero() {
        return computeHeightAbove(true);
    }

    @Override
    public int getHeightBelowZero() {
        return computeHeightBelow(true);
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setRowIndex( int rowIndex )
    {
        // A new row changes calcYBaseWD, so the node is marked dirty to be redrawn at its new
        // place.
        this.rowIndex = rowIndex;
        setDirty( true );
        if ( rowPositionableSupport != null ) {}
    }

    @Override
    public void setWasShiftedFlag( boolean value ) {
        // Only setting true reports to the graph, so that its next update pass visits this node.
        wasShifted = value;
    	if ( wasShifted) getGanttGraph().setHasDirtyNodes(true);
    }

    protected boolean isWasShifted() {
        return wasShifted;
    }

    @Override
    public void addRowPositionableListener( NeRowPositionableListener listener ) {
        // The support object is created on the first listener; before that, height change events
        // are dropped.
        if ( rowPositionableSupport == null ) rowPositionableSupport = new NeRowPositionableSupport( this );
        rowPositionableSupport.addRowPositionableListener( listener );
    }

    @Override
    public void removeRowPositionableListener( NeRowPositionableListener listener ) {
        if ( rowPositionableSupport != null ) rowPositionableSupport.removeRowPositionableListener( listener );
    }

    /**
     * Treats a missing list as empty, so callers need no null check.
     */
    private int layerCount()
    {
        if ( layers != null ) return layers.size();
        else return 0;
    }

    public boolean hasLayers() throws Exception {
        return layerCount() != 0;
    }

    public boolean isGroupNode() {
        return groupNode;
    }

    public NeIProfile getProfile()
    {
        return(ganttGraph.getProfileForEntity(getEntity()));
    }

    @Override
    public NeDEMark createMark( int shape, int extent, Color lineStyle, Color areaStyle )
    {
        // Replaces any existing mark; the extent and both styles are applied to the new rectangle
        // mark.
        mark = new NeDERectMark( this, shape );
        mark.setExtent( extent );
        ((NeDERectMark)mark).applyLineStyle( lineStyle );
        ((NeDERectMark)mark).applyAreaStyle( areaStyle );
        return mark;
    }

    @Override
    public void deleteMark() {
        mark = null;
    }

    @Override
    public void modifyMark( Rectangle rect )
    {
        // Needs a mark created by createMark. The style is switched to 4 while position and size
        // are set, then restored to the node's current mark style.
        mark.setStyle( 4 );
        mark.setPosition( rect.getLocation() );
        mark.setExtension( rect.getSize() );
        mark.setStyle( getMarkStyle() );
    }

    /**
     * Returns one of two lazily created ports chosen by the mark flag; repeated calls return the
     * same port.
     */
    public NeLinkPort getDirectConnectionPort( boolean pMark )
    {
        if ( pMark ) {
            if ( directConnectionPort == null ) directConnectionPort = new NeLinkPort( this, true, false, false, null );
            return( directConnectionPort );
        }
        else {
            if ( defaultConnectionPort == null ) defaultConnectionPort = new NeLinkPort( this, false, false, false, null );
            return( defaultConnectionPort );
        }
    }

    /**
     * Finds or creates a link port at the x of the node's start or finish date, chosen by isStart
     * through the graph's date references. Ports of the same mark kind at that x are shared. When
     * a port of the other kind holds the x, chooseLinkPort picks a nearby position within the
     * node's bounds, using preferredX as the spacing. Each returned port gets one more user.
     */
    public NeLinkPort getConnectionPort( boolean isStart, boolean isRow, boolean isMark, int preferredX )
    {
        NeIValueReference startFinishDateBy = ( isStart ? ganttGraph.getLinkNodeStartDateBy() : ganttGraph.getLinkNodeFinishDateBy() );

        // A missing date reference for the requested end fails at once, with both references in
        // the message.
        if ( startFinishDateBy == null ) throw new RuntimeException( "NeGanttNode.getConnectionPort: NodeStartDateBy: "+ganttGraph.getLinkNodeStartDateBy() + ", NodeFinishDateBy: " + ganttGraph.getLinkNodeFinishDateBy() );


        int actX = ganttGraph.dateToWd( startFinishDateBy.getValueAsLong( getEntity(), getProfile() ));

        ArrayList aList = null;

        // Row start ports go to portsBothFlags, row finish ports to portsFirstFlag, other start
        // ports to portsSecondFlag and other finish ports to portsNoFlags; removePort uses the
        // same mapping.
        if ( isRow ) {
            if ( isStart ) {
                aList = portsBothFlags;
                if ( aList == null ) aList = portsBothFlags = new ArrayList();
            }
            else {
                aList = portsFirstFlag;
                if ( aList == null ) aList = portsFirstFlag = new ArrayList();
            }
        }
        else {
            if ( isStart ) {
                aList = portsSecondFlag;    
                if ( aList == null ) aList = portsSecondFlag = new ArrayList();
            }
            else {
                aList = portsNoFlags;
                if ( aList == null ) aList = portsNoFlags = new ArrayList();
            }
        }

        NeLinkPort exactPort = null;

        // After the scan, li stands just past the port that stopped it, and chooseLinkPort
        // continues from there.
        boolean positionOccupied = false;
        ListIterator li;

        // the port lists are sorted by x position
        for ( li = aList.listIterator(); li.hasNext(); ) {
            exactPort = (NeLinkPort) li.next();
            if ( exactPort.getPosition().getCoordinate() > actX ) {
                exactPort = null;
                break;
            }
            if ( exactPort.getPosition().getCoordinate() == actX ) {
                // a port of the other kind at this position requires another position
                if ( exactPort.isMarkPort() != isMark ) positionOccupied = true;
                break;
            }
            exactPort = null;
        }

        // Only a port of the other mark kind at exactly actX forces a search; with a same-kind
        // match, exactPort is reused as it is.
        if ( positionOccupied ) {

            Rectangle bounds = getBoundingBox(null);

            exactPort = chooseLinkPort( aList, exactPort, li, isMark, isRow, isStart, preferredX, actX, bounds.x, (bounds.x + bounds.width) );
        }
        else if ( exactPort == null ) {
            // Example: for coordinates 10 and 30 and actX 20, the scan stops at 30 with nextIndex
            // 2, and the new port is added at index 1; for actX 40, the list runs out and the port
            // is appended.
            exactPort = new NeLinkPort( this, isMark, isRow, isStart, ganttGraph.getLinkManager().createPortPosition( actX ) );
            // After a break on a larger coordinate, nextIndex()-1 is that port's index, so the new
            // port goes in front of it. When the list is exhausted without a break, the port goes
            // after the last element.
            if ( li.nextIndex() == 0 ) aList.add( 0, exactPort );
            else if ( ((NeLinkPort)aList.get( li.nextIndex()-1 )).getPosition().getCoordinate() > actX ) aList.add( li.nextIndex()-1, exactPort );
            else aList.add( li.nextIndex(), exactPort );
        }

        // Both reused and new ports are counted here, so each call to this method adds exactly one
        // user.
        exactPort.addUser();

        return( exactPort );
    }

    /**
     * Walks outward from the occupied port in both directions at the same time, until each side
     * finds a gap wide enough or a same-kind port to reuse. The nearer candidate wins, and ties go
     * to the after side. -1 serves as the not-found value for both sides.
     */
    private NeLinkPort chooseLinkPort( ArrayList aList, NeLinkPort exactPort, ListIterator li, boolean isMark, boolean isRow, boolean isStart, int portDistance, int actX, int minX, int maxX )
    {
        NeLinkPort lastPortAfter = exactPort;
        NeLinkPort lastPortBefore = exactPort;

        NeLinkPort portBefore = null, portAfter = null;

        int lastXAfter = actX;
        int lastXBefore = actX;
        int xAfter = -1;
        int xBefore = -1;

        // search the nearest usable position after and before the occupied one

        ListIterator iterator1 = aList.listIterator( li.previousIndex() );

        // iterator1 starts at the occupied port's index, so its first previous() returns the port
        // before it, while li continues after it.
        while ( ( xAfter == -1 && li.hasNext() ) || ( xBefore == -1 && iterator1.hasPrevious() ) ) {

            if ( xAfter == -1 && li.hasNext() ) {

                NeLinkPort curPort = (NeLinkPort) li.next();

                // A gap counts when it exceeds the spacing plus half of each neighbour's extent;
                // the candidate is then one spacing after the last port inspected, if that stays
                // within maxX.
                if ( curPort.getPosition().getCoordinate() - lastXAfter > portDistance + lastPortAfter.getPosition().getExtent()/2 + curPort.getPosition().getExtent()/2 ) {

                    int tempX = lastXAfter + portDistance;

                    if ( tempX <= maxX ) xAfter = tempX;
                }
                else if ( curPort.isMarkPort() == isMark ) {
                    portAfter = curPort;
                    xAfter = portAfter.getPosition().getCoordinate();
                }
                else {
                    lastXAfter = curPort.getPosition().getCoordinate();
                    lastPortAfter = curPort;
                }
            }

            if ( xBefore == -1 && iterator1.hasPrevious() ) {

                NeLinkPort curPort = (NeLinkPort) iterator1.previous();

                if ( lastXBefore - curPort.getPosition().getCoordinate() > portDistance + lastPortBefore.getPosition().getExtent()/2 + curPort.getPosition().getExtent()/2 ) {

                    // On the before side, the candidate lies half a spacing and half the last
                    // port's extent before that port, and must stay at or above minX.
                    int tempX = lastXBefore - portDistance / 2 - lastPortBefore.getPosition().getExtent()/2;

                    if ( tempX >= minX ) xBefore = tempX;
                }
                else if ( curPort.isMarkPort() == isMark ) {
                    portBefore = curPort;
                    xBefore = portBefore.getPosition().getCoordinate();
                }
                else {
                    lastXBefore = curPort.getPosition().getCoordinate();
                    lastPortBefore = curPort;
                }
            }
        }

        // choice of the final x position, the nearer one wins

        int choiceX;
        NeLinkPort portChoice;

        // Example: for actX 100 with xAfter 130 and xBefore 80, the distances are 30 and 20, so
        // the before position wins.
        if ( xAfter != -1 ) {
            if ( xBefore != -1 && Math.abs(xAfter-actX) > Math.abs(xBefore-actX) ) {
                choiceX = xBefore;
                portChoice = portBefore;
            }
            else {
                choiceX = xAfter;
                portChoice = portAfter;
            }
        }
        else if ( xBefore != -1 ) {
            choiceX = xBefore;
            portChoice = portBefore;
        }
        else {
            // no usable position found: place the port right beside the occupied one
            int xBehind = actX - exactPort.getPosition().getExtent() / 2 - portDistance / 2;
            // Example: for actX 100, an extent of 10 and a spacing of 20, xBehind is 85 and xFront
            // 115; with minX 90, the port goes to 115.
            int xFront = actX + exactPort.getPosition().getExtent() / 2 + portDistance / 2;

            if ( xBehind >= minX ) choiceX = xBehind;
            else choiceX = xFront;

            portChoice = null;
        }

        // Only a newly created port is inserted; a reused port is already in aList.
        boolean portCreated = portChoice == null;
        // Without a reusable port, a new one is created at choiceX, and only this new port is
        // inserted below.
        if ( portCreated ) portChoice = new NeLinkPort( this, isMark, isRow, isStart, ganttGraph.getLinkManager().createPortPosition( choiceX ) );

        // Determine the position in the aList where the current port should be inserted

        ListIterator insertIt;

        for ( insertIt = aList.listIterator(); insertIt.hasNext() && ((NeLinkPort)insertIt.next()).getPosition().getCoordinate() <= choiceX; ) {};

        // Inserts at previousIndex(), i.e. before the last element visited, or at the end when no
        // port has a greater x. Example: coordinates
        // 10, 20, 40 and choiceX 30 stop after 40 with previousIndex() 2, giving 10, 20, 30, 40.
        int insertIndex = insertIt.previousIndex();
        // An empty list gives previousIndex -1, so the port becomes its only element.
        if ( insertIndex < 0 || ((NeLinkPort)aList.get( insertIndex )).getPosition().getCoordinate() <= choiceX ) insertIndex = aList.size();
        if ( portCreated ) aList.add( insertIndex, portChoice );

        return portChoice;
    } 

    /**
     * Finds the list with the same row/start mapping as getConnectionPort; ports that report
     * themselves not removable stay where they are.
     */
    public void removePort( NeLinkPort port )
    {
        if ( port.isRemovable() ) {

            boolean isRow = port.isRowPort();
            boolean isStart = port.isStartPort();
            ArrayList aList;

            if ( isRow ) {
                if ( isStart ) aList = portsBothFlags;
                else aList = portsFirstFlag;
            } else if ( isStart ) {
                aList = portsSecondFlag;
            } else {
                aList = portsNoFlags;
            }

            aList.remove( port );
        }
    }


    /**
     * Returns the y value of the node's upper or lower border at x, used as connection point for links.
     */
    public int getConnectionPointY( int x, boolean upper )
    {
        // Returns the topmost or bottommost y among layers whose bounds span x; when none does, it
        // falls back to the vertical center of the node's bounds.
        Rectangle rect = new Rectangle();
        int y = ( upper ? Integer.MAX_VALUE : Integer.MIN_VALUE );
        // Without a layers list no layer covers x.
        if ( layers != null )
        for ( ListIterator li = layers.listIterator(); li.hasNext(); ) {
            NeLayer layer = (NeLayer) li.next();
            layer.getBounds( rect, true );
            // The right edge check allows one unit more than the width, so an x just past a layer
            // still counts as inside it.
            if ( x >= rect.x && x <= rect.x + rect.width + 1 ) {
                if ( upper ) {
                    if ( y > rect.y ) y = rect.y;
                } else {
                    if ( y < rect.y + rect.height ) y = rect.y + rect.height;
                }
            }
        }

        int maxValue = ( upper ? Integer.MAX_VALUE : Integer.MIN_VALUE );

        if ( y == maxValue ) {
            y = (int) getBoundingBox( rect ).getCenterY();
        }

        return y;
    }

    /**
     * Returns the x value of the node's left or right border at y, used as connection point for links.
     */
    public int getConnectionPointX( int y, boolean left )
    {
        // Mirrors getConnectionPointY on the other axis, but walks layers without a null check, so
        // it needs a built layer list.
        Rectangle rect = new Rectangle();
        int x = ( left ? Integer.MAX_VALUE : Integer.MIN_VALUE );
        for ( ListIterator li = layers.listIterator(); li.hasNext(); ) {
            NeLayer layer = (NeLayer) li.next();
            layer.getBounds( rect, true );
            if ( y >= rect.y && y <= rect.y + rect.height + 1 ) {
                if ( left ) {
                    if ( x > rect.x ) x = rect.x;
                } else {
                    if ( x < rect.x + rect.width ) x = rect.x + rect.width;
                }
            }
        }

        int maxValue = ( left ? Integer.MAX_VALUE : Integer.MIN_VALUE );

        if ( x == maxValue ) {
            x = (int) getBoundingBox( rect ).getCenterX();
        }

        return x;
    }

    /**
     * Compares the distance from distX to the start x with the distance to the finish x. Example:
     * for distX 50, start 40 and finish 100, the difference is 10 - 50 = -40, so the result is
     * true.
     */
    boolean isNearerToStart( int distX, boolean preferFinish )
    {

        int posDiff = 0;

        try {

            NeIValueReference startFinishDateBy = ganttGraph.getLinkNodeStartDateBy();

            int startX = ganttGraph.dateToWd( startFinishDateBy.getValueAsLong( getEntity(), getProfile() ));

            startFinishDateBy = ganttGraph.getLinkNodeFinishDateBy();    

            int finishX = ganttGraph.dateToWd( startFinishDateBy.getValueAsLong( getEntity(), getProfile()) );    

            posDiff = Math.abs(distX - startX) - Math.abs(distX - finishX);    
        }

        catch ( Exception e ) { };


        // Equal distances, or any exception while reading the dates (which leaves posDiff at 0),
        // return the opposite of preferFinish.
        return( posDiff == 0 ? !preferFinish : posDiff < 0 );

    }

    /**
     * The graph decides the preset sub-row for this node.
     */
    public int getPresetSubRow() {
        return getGanttGraph().getPresetSubRowForOptimize( this );
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
        // At the call sites, T is inferred as RuntimeException, so a checked exception passes
        // through undeclared; the declared return type lets callers write throw
        // rethrowUnchecked(e) to end the branch.
        throw (T) thrown;
    }
}
