/*
 * Keeps a Gantt graph's drawing, interaction and layer settings behind the public JGIGanttGraph
 * interface by forwarding almost every call to a wrapped NeGanttGraph. The wrapped graph is
 * transient, so on serialization cacheSettings copies selected settings and all layer definitions
 * into plain fields, and on deserialization readObject takes the internal graph from the restored
 * JGantt and applySettings writes the cached values back into it. The same cache feeds
 * copyPropertiesTo, which transfers settings to another graph. For DOM persistence, getProperties
 * builds a property table of named getters and setters that NePProperties uses to read or write
 * this object.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.ganttgraph.NeLinkDefinition;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIHorLineGrids;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeIPersistencePropertiesExtended;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePValueMap;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Apart from the serialization and copy paths, each public method here either forwards to the
 * wrapped graph or builds persistence metadata. The only state held beside the wrapped graph is
 * the owning JGantt, the settings cache, and the current world and detail views.
 */
public class JGGanttGraphWrapper implements JGIGanttGraph, Serializable, NeIPersistence, NeIPersistencePropertiesExtended
{
    /*
     * Note:
     * This class wraps an NeGanttGraph to offer the same features via a public interface. 
     * In addition, it remembers information about all profiles etc. that are only stored in 
     * the hidden GanttGraph.
     */
    static final long serialVersionUID = -4237898864120030731L;

    /**
     * Transient, so it is never written by defaultWriteObject; readObject must obtain it again
     * from the restored gantt before any delegating method can run.
     */
    private transient de.telrivan.bean.ganttgraph.NeGanttGraph ganttGraph;
    
    /**
     * Reference to the encapsulating Gantt.
     */
    private JGantt gantt;

    // cache settings:
    boolean antialiasSymbols;

    /**
     * Like the other cache fields, this holds a meaningful value only after cacheSettings has run;
     * between calls it can lag behind the wrapped graph.
     */
    boolean antialiasText;

    int nodeMarkStyle;

    boolean nodeModifyInteractionsOnLabelsEnabled;

    int pickMarkSize;

    int linkOffset;

    int rectangleMarkOffset;

    /**
     * Snapshot of the wrapped graph's layer definitions taken by cacheSettings, in iterator order.
     * It is serialized with this object and used to recreate layers by ID in copyPropertiesTo and
     * applySettings.
     */
    NeILayerDefinition[] layerDefinitions;

    private boolean linksForNodesNotInSeparateRowsEnabled;

    private boolean linksInFrontOfNodes;

    private int linkArrowSize;

    private int linkArrowType;

    private boolean directLinksEnabled;

    /**
     * Created lazily by getOrCreateWorldView and then reused, so every caller gets the same world
     * view bound to the graph wrapped at creation time.
     */
    private JGWorldView curWorldView = null;
    
    /**
     * Holds the detail view most recently made by createDetailView; it stays null until that
     * method is first called.
     */
    private JGDetailView curDetailView = null;
    
    
    
    /**
     * Used when a JGantt already owns an NeGanttGraph; the wrapper then shares that graph rather
     * than creating one.
     */
    JGGanttGraphWrapper(final de.telrivan.bean.ganttgraph.NeGanttGraph theWrappedGanttGraph, final JGantt theGantt)
    {
        JGGanttGraphWrapper.this.ganttGraph = theWrappedGanttGraph;
        this.gantt = theGantt;
    }
    
    
    /**
     * Default constructor; wraps a new Gantt graph without an encapsulating Gantt.
     */
    public JGGanttGraphWrapper()
    {
        // A fresh, independent graph is created here and gantt stays null, so methods that read
        // gantt (pop-up position, detail view, deep copier, readObject) rely on the other
        // constructor having supplied one.
        JGGanttGraphWrapper.this.ganttGraph = new NeGanttGraph();
        this.gantt = null;
    }
    
    
    /**
     * Reads the current values from the wrapped graph through this class's own getters and stores
     * them in the cache fields. It must run before defaultWriteObject or before copying, because
     * the cache is not updated when setters are called.
     */
    private void cacheSettings()
    {
        antialiasSymbols = JGGanttGraphWrapper.this.isAntialiasSymbols();
        antialiasText = JGGanttGraphWrapper.this.isAntialiasText();
        nodeMarkStyle = JGGanttGraphWrapper.this.getNodeMarkStyle();
        nodeModifyInteractionsOnLabelsEnabled = JGGanttGraphWrapper.this
                .hasNodeModifyInteractionsOnLabelsEnabled();
        pickMarkSize = JGGanttGraphWrapper.this.getPickMarkSize();
        linkOffset = JGGanttGraphWrapper.this.getLinkOffset();
        rectangleMarkOffset = JGGanttGraphWrapper.this.getRectangleMarkOffset();
        linksForNodesNotInSeparateRowsEnabled = JGGanttGraphWrapper.this
                .isLinksForNodesNotInSeparateRowsEnabled();
        linksInFrontOfNodes = hasLinksInFrontOfNodes();
        directLinksEnabled = isDirectLinksEnabled();

        linkArrowSize = getLinkArrowSize();
        linkArrowType = getLinkArrowType();

        // Layer definitions are exposed only through an iterator, so a first pass counts them to
        // size the array and a second pass fills it. With no layers the array has length 0 and
        // later copy loops do nothing.
        int i = 0;
        for (Iterator it = iterateLayerDefinitions(); it.hasNext();)
        {
            it.next();
            i++;
            // When JGantt.isLoopingEnabled() is false the loop ends after its first element, so
            // the count is at most 1. The filling loop below applies the same test, which keeps
            // the array size and the number of entries written equal.
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
        layerDefinitions = new NeILayerDefinition[i];
        i = 0;
        for (Iterator it = iterateLayerDefinitions(); it.hasNext();)
        {
            // Each element is cast to NeILayerDefinition, so the wrapped graph's iterator must
            // yield only that type or a ClassCastException is thrown.
            layerDefinitions[i++] = (NeILayerDefinition) it.next();
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
    }
    
    /**
     * This method is called when this component is being serialized. Caches all
     * internal values, as the wrapped Gantt graph is not serialized.
     * 
     * @param theOutputStream  the stream to write the object to.
     * @throws IOException if an I/O error occurred.
     */
    private void writeObject(final ObjectOutputStream theOutputStream) throws IOException
    {
        // Caching has to come first: defaultWriteObject writes only non-transient fields, and the
        // wrapped graph's settings reach the stream only through these cache fields.
        cacheSettings();

        theOutputStream.defaultWriteObject();
    }
    
    /**
     * Helper method to copy the properties of this gantt graph to the other.
     * @param theOtherGanttGraph the other gantt graph, who shall have the same properties.
     */
    public void copyPropertiesTo(final JGIGanttGraph theOtherGanttGraph)
    {
        // Refreshes the cache so the copied values match the wrapped graph at this moment rather
        // than at the last serialization. AutoScrollMargin is not in the cache and is read
        // directly from the wrapped graph.
        cacheSettings();
        theOtherGanttGraph.setAntialiasSymbols(antialiasSymbols);
        theOtherGanttGraph.setAntialiasText(antialiasText);
        theOtherGanttGraph.setAutoScrollMargin(getAutoScrollMargin());
        theOtherGanttGraph.setNodeMarkStyle(nodeMarkStyle);
        theOtherGanttGraph.setNodeModifyInteractionsOnLabelsEnabled(nodeModifyInteractionsOnLabelsEnabled);
        theOtherGanttGraph.setPickMarkSize(pickMarkSize);
        theOtherGanttGraph.setLinkOffset(linkOffset);
        theOtherGanttGraph.setRectangleMarkOffset(rectangleMarkOffset);
        theOtherGanttGraph.setLinksForNodesNotInSeparateRowsEnabled(linksForNodesNotInSeparateRowsEnabled);
        theOtherGanttGraph.setLinksInFrontOfNodes(linksInFrontOfNodes);
        theOtherGanttGraph.setDirectLinksEnabled(directLinksEnabled);

        theOtherGanttGraph.setLinkArrowSize(linkArrowSize);
        theOtherGanttGraph.setLinkArrowType(linkArrowType);

        // This empties the layer definitions of the other graph before the cached layers
        // are recreated on it.
        removeAllLayerDefinitionsOf(theOtherGanttGraph);
        // Each cached layer is recreated on the target under the same ID, and its properties are
        // then copied onto the new definition. For example, two cached layers with IDs A and B
        // leave the target with exactly layers A and B after the removal step above.
        for (int i = 0; i < layerDefinitions.length; i++)
        {
            final NeILayerDefinition aLayer = layerDefinitions[i];
            aLayer.copyPropertiesTo(theOtherGanttGraph.createLayerDefinition(aLayer.getID()));
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
    }

    /**
     * Removes all layer definitions of the given gantt graph.
     */
    private static void removeAllLayerDefinitionsOf(final JGIGanttGraph theGanttGraph)
    {
        // Works in two passes, IDs first and removals second, so the target graph's layer
        // collection is never changed while its iterator is still being walked.
        final ArrayList anIDs = new ArrayList();
        for (Iterator anIt = theGanttGraph.iterateLayerDefinitions(); anIt.hasNext();)
        {
            anIDs.add(((NeILayerDefinition) anIt.next()).getID());
            // Like the other loops in this class, this stops after one element whenever
            // JGantt.isLoopingEnabled() returns false, so at most one layer is removed in that
            // case.
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
        for (Iterator anIDIt = anIDs.iterator(); anIDIt.hasNext();)
        {
            theGanttGraph.removeLayerDefinition((String) anIDIt.next());
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
    }

    //
    //     Methods below simply delegate to the containing Gantt Graph.
    //
    
    /**
     * {@inheritDoc}
     */
    public boolean isAntialiasSymbols()
    {
        // From here on, each accessor forwards one-to-one to the wrapped graph. No value is stored
        // in this object, so a setting read back here always reflects the wrapped graph's current
        // state.
        return ganttGraph.isAntialiasSymbols();
    }

    /**
     * {@inheritDoc}
     */
    public void setAntialiasSymbols(final boolean theFlag)
    {
        ganttGraph.setAntialiasSymbols(theFlag);
    }

    /**
     * {@inheritDoc}
     */
    public void setAntialiasText(final boolean theFlag)
    {
        ganttGraph.setAntialiasText(theFlag);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAntialiasText()
    {
        return ganttGraph.isAntialiasText();
    }

    /**
     * {@inheritDoc}
     */
    public void setMenuActions(final String[] theMenuActions)
    {
        ganttGraph.setMenuActions(theMenuActions);
    }

    /**
     * {@inheritDoc}
     */
    public void setMenuActions(final int theIndex, final String theMenuAction)
    {
        ganttGraph.setMenuActions(theIndex, theMenuAction);
    }

    /**
     * {@inheritDoc}
     */
    public String[] getMenuActions()
    {
        return ganttGraph.getMenuActions();
    }

    /**
     * {@inheritDoc}
     */
    public String getMenuActions(final int theIndex)
    {
        return ganttGraph.getMenuActions(theIndex);
    }

    /**
     * {@inheritDoc}
     */
    public Point getMousePosAtLastPopUpTrigger()
    {
        // The wrapped graph reports the point in its own coordinates. That point is returned
        // unchanged only when the view manager treats this graph as the main view; otherwise it is
        // converted into the gantt's coordinate space.
        final Point aLocalPoint = ganttGraph.getMousePosAtLastPopUpTrigger();
        if (gantt.getViewManager().isMainView(ganttGraph))
        {        
            return aLocalPoint;
        }
        
        // Requires a non-null gantt and a non-null recorded point, because both are dereferenced
        // here and in the main-view check.
        return convertComponentPoint(aLocalPoint.x, aLocalPoint.y, ganttGraph);
    }
    
    /**
     * Helper method to convert a point with given coordinates relative to component <tt>theComponent</tt>
     * to relative coordinates of the Gantt.
     * Takes the view start position into account: A negative y coordinate is assumed to be 
     * actually counted from the view start y coordinate.
     */
    private Point convertComponentPoint(final int theX, final int theY, final NeGraphicalComponent theComponent)
    {
        // A negative y is treated as an offset from the view start rather than an absolute
        // position. For example, with y = -10 and a view start y of 200 the point passed on has y
        // = 190, while y = 35 is passed on as 35.
        int anActualY = theY;
        if (anActualY < 0)
        {
            anActualY += theComponent.getViewStartDV().y;
        }
        // SwingUtilities.convertPoint maps the point from the component's coordinate system into
        // the gantt's, accounting for where each sits in the Swing hierarchy.
        return SwingUtilities.convertPoint(theComponent, theX, anActualY, gantt);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeMovePhantomLineStyle()
    {
        return ganttGraph.getNodeMovePhantomLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeMovePhantomLineStyle(final Color theColor)
    {
        ganttGraph.setNodeMovePhantomLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeMovePhantomAreaStyle()
    {
        return ganttGraph.getNodeMovePhantomAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeMovePhantomAreaStyle(final Color theColor)
    {
        ganttGraph.setNodeMovePhantomAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeResizePhantomLineStyle()
    {
        return ganttGraph.getNodeResizePhantomLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeResizePhantomLineStyle(final Color theColor)
    {
        ganttGraph.setNodeResizePhantomLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeResizePhantomAreaStyle()
    {
        return ganttGraph.getNodeResizePhantomAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeResizePhantomAreaStyle(final Color theColor)
    {
        ganttGraph.setNodeResizePhantomAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getCreatePhantomLineStyle()
    {
        return ganttGraph.getCreatePhantomLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setCreatePhantomLineStyle(final Color theColor)
    {
        ganttGraph.setCreatePhantomLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getCreatePhantomAreaStyle()
    {
        return ganttGraph.getCreatePhantomAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setCreatePhantomAreaStyle(final Color theColor)
    {
        ganttGraph.setCreatePhantomAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getSelectPhantomLineStyle()
    {
        return ganttGraph.getSelectPhantomLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectPhantomLineStyle(final Color theColor)
    {
        ganttGraph.setSelectPhantomLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getSelectPhantomAreaStyle()
    {
        return ganttGraph.getSelectPhantomAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectPhantomAreaStyle(final Color theColor)
    {
        ganttGraph.setSelectPhantomAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getLinkPhantomLineStyle()
    {
        return ganttGraph.getLinkPhantomLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkPhantomLineStyle(final Color theColor)
    {
        ganttGraph.setLinkPhantomLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getLinkPhantomAreaStyle()
    {
        return ganttGraph.getLinkPhantomAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkPhantomAreaStyle(final Color theColor)
    {
        ganttGraph.setLinkPhantomAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public String getInfoWindowTexts(final int theIndex)
    {
        return ganttGraph.getInfoWindowTexts(theIndex);
    }

    /**
     * {@inheritDoc}
     */
    public String[] getInfoWindowTexts()
    {
        return ganttGraph.getInfoWindowTexts();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowTexts(final int theIndex, final String theText)
    {
        ganttGraph.setInfoWindowTexts(theIndex, theText);
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowTexts(final String[] theTexts)
    {
        ganttGraph.setInfoWindowTexts(theTexts);
    }

    /**
     * {@inheritDoc}
     */
    public DateFormat getInfoWindowDateFormat()
    {
        return ganttGraph.getInfoWindowDateFormat();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowDateFormat(final DateFormat theInfoWindowDateFormat)
    {
        ganttGraph.setInfoWindowDateFormat(theInfoWindowDateFormat);
    }

    /**
     * {@inheritDoc}
     */
    public DateFormat getInfoWindowEndDateFormat()
    {
        return ganttGraph.getInfoWindowEndDateFormat();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowEndDateFormat(final DateFormat theInfoWindowEndDateFormat)
    {
        ganttGraph.setInfoWindowEndDateFormat(theInfoWindowEndDateFormat);
    }

    /**
     * {@inheritDoc}
     */
    public DecimalFormat getInfoWindowDecimalFormat()
    {
        return ganttGraph.getInfoWindowDecimalFormat();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowDecimalFormat(final DecimalFormat theInfoWindowDecimalFormat)
    {
        ganttGraph.setInfoWindowDecimalFormat(theInfoWindowDecimalFormat);
    }

    /**
     * {@inheritDoc}
     */
    public int getInfoWindowDurationUnit()
    {
        return ganttGraph.getInfoWindowDurationUnit();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowDurationUnit(final int theInfoWindowDurationUnit)
    {
        ganttGraph.setInfoWindowDurationUnit(theInfoWindowDurationUnit);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasInfoWindowShowGroupCode()
    {
        return ganttGraph.hasInfoWindowShowGroupCode();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowShowGroupCode(final boolean theInfoWindowShowGroupCode)
    {
        ganttGraph.setInfoWindowShowGroupCode(theInfoWindowShowGroupCode);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasInfoWindowShowStartEndAndDuration()
    {
        return ganttGraph.hasInfoWindowShowStartEndAndDuration();
    }

    /**
     * {@inheritDoc}
     */
    public void setInfoWindowShowStartEndAndDuration(final boolean theInfoWindowShowStartEndAndDuration)
    {
        ganttGraph.setInfoWindowShowStartEndAndDuration(theInfoWindowShowStartEndAndDuration);
    }

    /**
     * {@inheritDoc}
     */
    public int getNodeMarkStyle()
    {
        // The node mark style is one of the cached settings, so changes made here reach a
        // serialized copy only through cacheSettings at write time.
        return ganttGraph.getNodeMarkStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeMarkStyle(final int theNodeMarkStyle)
    {
        ganttGraph.setNodeMarkStyle(theNodeMarkStyle);
    }

    /**
     * {@inheritDoc}
     */
    public int getLinkMarkStyle()
    {
        return ganttGraph.getLinkMarkStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkMarkStyle(final int theLinkMarkStyle)
    {
        ganttGraph.setLinkMarkStyle(theLinkMarkStyle);
    }

    /**
     * {@inheritDoc}
     */
    public int getLinkBendStyle()
    {
        return ganttGraph.getLinkBendStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkBendStyle(final int theLinkBendStyle)
    {
        ganttGraph.setLinkBendStyle(theLinkBendStyle);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeMarkLineStyle()
    {
        return ganttGraph.getNodeMarkLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeMarkLineStyle(final Color theColor)
    {
        ganttGraph.setNodeMarkLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getNodeMarkAreaStyle()
    {
        return ganttGraph.getNodeMarkAreaStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeMarkAreaStyle(final Color theColor)
    {
        ganttGraph.setNodeMarkAreaStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public void setNodeModifyInteractionsOnLabelsEnabled(final boolean theFlag)
    {
        ganttGraph.setNodeModifyInteractionsOnLabelsEnabled(theFlag);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasNodeModifyInteractionsOnLabelsEnabled()
    {
        return ganttGraph.hasNodeModifyInteractionsOnLabelsEnabled();
    }

    /**
     * {@inheritDoc}
     */
    public int getNumberOfNodes()
    {
        return ganttGraph.getNumberOfNodes();
    }

    /**
     * {@inheritDoc}
     */
    public int getNumberOfLinks()
    {
        // The interface name and the wrapped graph's name differ; this reports the wrapped graph's
        // link count.
        return ganttGraph.getLinkCount();
    }

    /**
     * {@inheritDoc}
     */
    public void setPickMarkSize(final int thePickMarkSize)
    {
        ganttGraph.setPickMarkSize(thePickMarkSize);
    }

    /**
     * {@inheritDoc}
     */
    public int getPickMarkSize()
    {
        return ganttGraph.getPickMarkSize();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkOffset(final int theLinkOffset)
    {
        ganttGraph.setLinkOffset(theLinkOffset);
    }

    /**
     * {@inheritDoc}
     */
    public int getLinkOffset()
    {
        return ganttGraph.getLinkOffset();
    }

    /**
     * {@inheritDoc}
     */
    public void setRectangleMarkOffset(final int theRectangleMarkOffset)
    {
        ganttGraph.setRectangleMarkOffset(theRectangleMarkOffset);
    }

    /**
     * {@inheritDoc}
     */
    public int getRectangleMarkOffset()
    {
        return ganttGraph.getRectangleMarkOffset();
    }

    /**
     * {@inheritDoc}
     */
    public void removeMouseObserverListener(final NeMouseObserverListener theListener)
    {
        ganttGraph.removeMouseObserverListener(theListener);
    }

    /**
     * {@inheritDoc}
     */
    public void addMouseObserverListener(final NeMouseObserverListener theListener)
    {
        ganttGraph.addMouseObserverListener(theListener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeLayerDefinition(final String theDefinitionID)
    {
        ganttGraph.removeLayerDefinition(theDefinitionID);
    }

    /**
     * {@inheritDoc}
     */
    public void removeLinkDefinition(final String theDefinitionID)
    {
        ganttGraph.removeLinkDefinition(theDefinitionID);
    }
    
    /**
     * Removal goes through this class's removeLayerDefinition, so each ID is removed from the
     * wrapped graph one at a time in the order the iterator returned them.
     */
    public void removeAllLayerDefinitions()
    {
        // First get all IDs, to avoid ConcurrentModificationException:
        final ArrayList anIDs = new ArrayList();    
        for (Iterator anIt = iterateLayerDefinitions(); anIt.hasNext();)
        {
            final NeILayerDefinition aLayerDefinition = (NeILayerDefinition) anIt.next();
            anIDs.add(aLayerDefinition.getID());
            // With looping not enabled only the first ID is collected and removed, so other layers
            // remain.
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }

        for (Iterator anIDIt = anIDs.iterator(); anIDIt.hasNext();)
        {
            final String anID = (String) anIDIt.next();
            removeLayerDefinition(anID);
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }                
    }

    
    /**
     * Unlike the layer variant, this first checks for a null iterator; when the wrapped graph
     * returns null, nothing is collected or removed.
     */
    public void removeAllLinkDefinitions()
    {
        // First get all IDs, to avoid ConcurrentModificationException:
        final ArrayList anIDs = new ArrayList();   

        Iterator anIt = iterateLinkDefinitions();

        if (anIt != null)
        {
            while ( anIt.hasNext())
            {
                final NeILinkDefinition aLinkDefinition = (NeILinkDefinition) anIt.next();
                anIDs.add(aLinkDefinition.getID());
                // This loop uses JGantt.isLoopingDisabled() as its stop test and ends after the
                // first element whenever that returns true.
                if (JGantt.isLoopingDisabled())
                {
                    break;
                }
            }
            
            for (Iterator anIDIt = anIDs.iterator(); anIDIt.hasNext();)
            {
                final String anID = (String) anIDIt.next();
                removeLinkDefinition(anID);
                if (JGantt.isLoopingDisabled())
                {
                    break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public NeILayerDefinition createLayerDefinition(final String theID)
    {
        // Creates the definition inside the wrapped graph and returns it, so changes made to the
        // returned object act on the wrapped graph directly.
        return ganttGraph.createLayerDefinition(theID);
    }

    /**
     * {@inheritDoc}
     */
    public NeILinkDefinition createLinkDefinition(final String theID)
    {
        return ganttGraph.createLinkDefinition(theID);
    }
    
    /**
     * Takes the concrete NeLayerDefinition rather than the interface type, so only that
     * implementation can be added this way.
     */
    public void addLayerDefinition(final NeLayerDefinition theLayerDef)
    {
        ganttGraph.addLayerDefinition(theLayerDef);
    }

    /**
     * {@inheritDoc}
     */
    public NeILayerDefinition getLayerDefinition(final String theID)
    {
        return ganttGraph.getLayerDefinition(theID);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator iterateLayerDefinitions()
    {
        return ganttGraph.iterateLayerDefinitions();
    }
    
    public void addLinkDefinition(final NeLinkDefinition theLinkDef)
    {
        ganttGraph.addLinkDefinition(theLinkDef);
    }

    /**
     * {@inheritDoc}
     */
    public NeILinkDefinition getLinkDefinition(final String theID)
    {
        return ganttGraph.getLinkDefinition(theID);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator iterateLinkDefinitions()
    {
        return ganttGraph.iterateLinkDefinitions();
    }

    /**
     * {@inheritDoc}
     */
    public void removeAction(final Object theKey)
    {
        ganttGraph.removeAction(theKey);
    }

    /**
     * {@inheritDoc}
     */
    public void putAction(final Object theKey, final Action theAction)
    {
        ganttGraph.putAction(theKey, theAction);
    }

    /**
     * {@inheritDoc}
     */
    public Action getAction(final Object theKey)
    {
        return ganttGraph.getAction(theKey);
    }
    
    /**
     * {@inheritDoc}
     */
    public NeIValueReference createValueReference(final String theReferenceString)
    {
        // The reference string is resolved against the wrapped graph by a static JGantt helper
        // rather than by the graph itself.
        return JGantt.createValueReferenceFor(ganttGraph, theReferenceString);
    }
    
    /**
     * {@inheritDoc}
     */
    public void scrollToEntity(final NeIEntity theEntity, final boolean theIgnoreDate)
    {
        ganttGraph.scrollToEntity(theEntity, theIgnoreDate);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isOnScreen(final NeIEntity theEntity)
    {
        return ganttGraph.isOnScreen(theEntity);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCompletelyOnScreen(final NeIEntity theEntity)
    {
        return ganttGraph.isCompletelyOnScreen(theEntity);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator iterateNodeEntities(final NeIFilter theFilter)
    {
        return ganttGraph.iterateNodeEntities(theFilter);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator iterateLinkEntities(final NeIFilter theFilter)
    {
        return ganttGraph.iterateLinkEntities(theFilter);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isDrawingOfBuriedNodesSuppressed()
    {
        return ganttGraph.isDrawingOfBuriedNodesSuppressed();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setDrawingOfBuriedNodesSuppressed(final boolean theFlag)
    {
        ganttGraph.setDrawingOfBuriedNodesSuppressed(theFlag);
    }
    
    /**
     * {@inheritDoc}
     */
    public int getAutoScrollMargin()
    {
        // AutoScrollMargin is not part of the serialization cache; copyPropertiesTo reads it
        // through this getter instead.
        return ganttGraph.getAutoScrollMargin();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setAutoScrollMargin(final int theAutoScrollMargin)
    {
        ganttGraph.setAutoScrollMargin(theAutoScrollMargin);
    }

    /**
     * {@inheritDoc}
     */
    public boolean hasLinksInFrontOfNodes()
    {
        return ganttGraph.hasLinksInFrontOfNodes();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDirectLinksEnabled()
    {
        return ganttGraph.isDirectLinksEnabled();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLinksForNodesNotInSeparateRowsEnabled()
    {
        return ganttGraph.isLinksForNodesNotInSeparateRowsEnabled();
    }

    /**
     * {@inheritDoc}
     */
    public void setDirectLinksEnabled(final boolean theDirectLinksEnabled)
    {
        ganttGraph.setDirectLinksEnabled(theDirectLinksEnabled);
    }

    /**
     * {@inheritDoc}
     */
    public void setLinksForNodesNotInSeparateRowsEnabled(final boolean theStartLinksForNodesNotInSeparateRows)
    {
        ganttGraph.setLinksForNodesNotInSeparateRowsEnabled(theStartLinksForNodesNotInSeparateRows);
    }

    /**
     * {@inheritDoc}
     */
    public void setLinksInFrontOfNodes(final boolean theStartLinksInFrontOfNodes)
    {
        ganttGraph.setLinksInFrontOfNodes(theStartLinksInFrontOfNodes);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean hasDateLinesInFrontOfNodesAndLinks()
    {
        return ganttGraph.hasDateLinesInFrontOfNodesAndLinks();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setDateLinesInFrontOfNodesAndLinks(final boolean theEnable)
    {
        ganttGraph.setDateLinesInFrontOfNodesAndLinks(theEnable);
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean hasGlassProfileInFrontOfNodesAndLinks()
    {
        return ganttGraph.hasGlassProfileInFrontOfNodesAndLinks();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setGlassProfileInFrontOfNodesAndLinks(final boolean theEnable)
    {
        ganttGraph.setGlassProfileInFrontOfNodesAndLinks(theEnable);
    }

    /**
     * {@inheritDoc}
     */
    public int getVerticalNodeAlignmentInsideRow()
    {
        return ganttGraph.getVerticalNodeAlignmentInsideRow();
    }

    /**
     * {@inheritDoc}
     */
    public void setVerticalNodeAlignmentInsideRow(final int theAlignment)
    {
        ganttGraph.setVerticalNodeAlignmentInsideRow(theAlignment);
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkArrowType(final int theArrowType)
    {
        ganttGraph.setLinkArrowType(theArrowType);
    }

    /**
     * {@inheritDoc}
     */
    public int getLinkArrowType()
    {
        return ganttGraph.getLinkArrowType();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkLineStyle(final Color theColor)
    {
        ganttGraph.setLinkLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getLinkLineStyle()
    {
        return ganttGraph.getLinkLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setMarkedLinkLineStyle(final Color theColor)
    {
        ganttGraph.setMarkedLinkLineStyle(theColor);
    }

    /**
     * {@inheritDoc}
     */
    public Color getMarkedLinkLineStyle()
    {
        return ganttGraph.getMarkedLinkLineStyle();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkArrowSize(final int theArrowSize)
    {
        ganttGraph.setLinkArrowSize(theArrowSize);
    }

    /**
     * {@inheritDoc}
     */
    public int getLinkArrowSize()
    {
        return ganttGraph.getLinkArrowSize();
    }

    /**
     * {@inheritDoc}
     */
    public void setMarkedLinkArrowSize(final int theArrowSize)
    {
        ganttGraph.setMarkedLinkArrowSize(theArrowSize);
    }

    /**
     * {@inheritDoc}
     */
    public int getMarkedLinkArrowSize()
    {
        return ganttGraph.getMarkedLinkArrowSize();
    }

    /**
     * {@inheritDoc}
     */
    public void setSubRowBy(final String theNodeEntryName)
    {
        // The public name SubRowBy maps to the wrapped graph's sub-row-for-optimize setting;
        // getSubRowBy reads the same value back.
        ganttGraph.setSubRowForOptimizeBy(theNodeEntryName);
    }

    /**
     * {@inheritDoc}
     */
    public String getSubRowBy()
    {
        return ganttGraph.getSubRowForOptimizeBy();
    }

    /**
     * {@inheritDoc}
     */
    public void setSubRowComparator(final Comparator theComparator)
    {
        // The comparator is stored as the wrapped graph's external sub-row comparator and is
        // returned as-is by getSubRowComparator.
        ganttGraph.setExternalSubRowComparator(theComparator);
    }

    /**
     * {@inheritDoc}
     */
    public Comparator getSubRowComparator()
    {
        return ganttGraph.getExternalSubRowComparator();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setNodeDrawingPriorityComparator(final Comparator theComparator)
    {
        ganttGraph.setExternalNodeDrawingPriorityComparator(theComparator);
    }
    
    /**
     * {@inheritDoc}
     */
    public Comparator getNodeDrawingPriorityComparator()
    {
        return ganttGraph.getExternalNodeDrawingPriorityComparator();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setIgnoredByOptimizationNodeFilter(final NeIFilter theFilter)
    {
        ganttGraph.setIgnoredByOptimizationNodeFilter(theFilter);
    }

    /**
     * {@inheritDoc}
     */
    public NeIFilter getIgnoredByOptimizationNodeFilter()
    {
        return ganttGraph.getIgnoredByOptimizationNodeFilter();
    }

    /**
     * {@inheritDoc}
     */
    public void setSubRowMinimalHeight(final int theMinimalHeight)
    {
        ganttGraph.setSubRowMinimalHeight(theMinimalHeight);
    }
    
    /**
     * {@inheritDoc}
     */
    public int getSubRowMinimalHeight()
    {
        return ganttGraph.getSubRowMinimalHeight();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setSubRowMargin(final int theMargin)
    {
        ganttGraph.setSubRowMargin(theMargin);
    }

    /**
     * {@inheritDoc}
     */
    public int getSubRowMargin()
    {
        return ganttGraph.getSubRowMargin();
    }

    /**
     * {@inheritDoc}
     */
    public JGWorldView getOrCreateWorldView()
    {
        // Lazy creation: the first call builds the view around the wrapped graph, and later calls
        // return that same instance even if called from elsewhere.
        if (curWorldView == null)
        {
            curWorldView = new JGWorldView(ganttGraph);
        }
        return curWorldView;
    }
    
    /**
     * {@inheritDoc}
     */
    public JGDetailView createDetailView(final JGWorldView theWorldView)
    {
        // Each call builds a new detail view for the gantt, links it to the given world view, and
        // replaces the previously stored one. Earlier detail views are no longer reachable through
        // getDetailView.
        this.curDetailView = new JGDetailView(gantt);
        this.curDetailView.setWorldView(theWorldView);
        return curDetailView;
    }
    
    /**
     * {@inheritDoc}
     */
    public JGDetailView getDetailView()
    {
        return curDetailView;
    }
    
    /**
     * This method is called when this component is being deserialized.
     * 
     * @param theInputStream
     *            the stream to read the object from.
     * @throws IOException if an I/O error occurred.
     * @throws ClassNotFoundException if the class of a serialized object could not be found.
     */
    private void readObject(final ObjectInputStream theInputStream) throws IOException, ClassNotFoundException
    {
        // Restores the gantt reference and all cache fields first; only then can the internal
        // graph be fetched from the restored gantt.
        theInputStream.defaultReadObject();

        // The wrapper is re-attached to the graph the restored JGantt already owns rather than to
        // a new one, so the cached values below are pushed into that shared graph.
        ganttGraph = gantt.getInternalGanttGraph();

        applySettings();
    }
    
    /**
     * Applies the cache to the wrapped graph in the same order and over the same fields that
     * cacheSettings filled, so a write followed by a read gives the wrapped graph those values
     * again.
     */
    private void applySettings()
    {
        setAntialiasSymbols(antialiasSymbols);
        setAntialiasText(antialiasText);
        setNodeMarkStyle(nodeMarkStyle);
        setNodeModifyInteractionsOnLabelsEnabled(nodeModifyInteractionsOnLabelsEnabled);
        setPickMarkSize(pickMarkSize);
        setLinkOffset(linkOffset);
        setRectangleMarkOffset(rectangleMarkOffset);
        setLinksForNodesNotInSeparateRowsEnabled(linksForNodesNotInSeparateRowsEnabled);
        setLinksInFrontOfNodes(linksInFrontOfNodes);
        setDirectLinksEnabled(directLinksEnabled);

        setLinkArrowSize(linkArrowSize);
        setLinkArrowType(linkArrowType);

        final ArrayList anIDs = new ArrayList();

        // Existing layers are removed before the cached ones are recreated, so after this method
        // the wrapped graph's layer IDs match the cached array. Same-named layers are replaced
        // rather than doubled.
        for (Iterator anIt = ganttGraph.iterateLayerDefinitions(); anIt.hasNext();)
        {
            final NeILayerDefinition aLayerDefinition = (NeILayerDefinition) anIt.next();
            anIDs.add(aLayerDefinition.getID());
            if (JGantt.isLoopingDisabled())
            {
                break;
            }
        }

        for (Iterator anIDIt = anIDs.iterator(); anIDIt.hasNext();)
        {
            final String anID = (String) anIDIt.next();
            // Removes directly on the wrapped graph, bypassing this class's removeLayerDefinition;
            // both reach the same graph.
            ganttGraph.removeLayerDefinition(anID);
            if (JGantt.isLoopingDisabled())
            {
                break;
            }
        }

        for (int i = 0; i < layerDefinitions.length; i++)
        {
            final NeILayerDefinition aLayer = layerDefinitions[i];
            // Creates a fresh definition with the cached ID in the wrapped graph and copies the
            // cached layer's properties onto it.
            aLayer.copyPropertiesTo(ganttGraph.createLayerDefinition(aLayer.getID()));
            if (JGantt.isLoopingDisabled())
            {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkNodeStartReference(final NeIValueReference theDateValueReference)
    {
        // The public start reference maps to the wrapped graph's link-node start date; the end
        // reference below maps to its finish date.
        ganttGraph.setLinkNodeStartDateBy(theDateValueReference);
    }

    /**
     * {@inheritDoc}
     */
    public NeIValueReference getLinkNodeStartReference()
    {
        return ganttGraph.getLinkNodeStartDateBy();
    }

    /**
     * {@inheritDoc}
     */
    public void setLinkNodeEndReference(final NeIValueReference theDateValueReference)
    {
        ganttGraph.setLinkNodeFinishDateBy(theDateValueReference);
    }

    /**
     * {@inheritDoc}
     */
    public NeIValueReference getLinkNodeEndReference()
    {
        return ganttGraph.getLinkNodeFinishDateBy();
    }

    /**
     * {@inheritDoc}
     */
    public NeIHorLineGrids getHorLineGrids()
    {
        return ganttGraph.getHorLineGrids();
    }

    /**
     * Forwards the grids object to the wrapped graph; getHorLineGrids returns whatever the wrapped
     * graph then holds.
     */
    public void setHorLineGrids (final NeIHorLineGrids horLineGrids)
    {
    	ganttGraph.setHorLineGrids(horLineGrids);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addFocusListener(final FocusListener theFocusListener)
    {
        // Focus listeners are registered on the wrapped graph component itself, so they see its
        // focus events and not the wrapper's.
        ganttGraph.addFocusListener(theFocusListener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeFocusListener(final FocusListener theFocusListener)
    {
        ganttGraph.removeFocusListener(theFocusListener);
    }

    /**
     * {@inheritDoc}
     */
    public void requestFocusInWindow()
    {
        ganttGraph.requestFocusInWindow();
    }

    /** {@inheritDoc} */
    public Element toDOMElement(String theName, Document theDocument)
    {
        // A new property table is built on every call, so the written element reflects the wrapped
        // graph's state at the moment of the call.
        return getProperties().toDOMElement(theName, theDocument);
    }

    /** {@inheritDoc} */
    public NeIPersistence fromDOMElement(Node theDOMElement)
    {
        // Reads are applied through a freshly built property table; the result is cast to
        // NeIPersistence, so the table must return a persistence object.
        return (NeIPersistence) getProperties().fromDOMElement(theDOMElement);
    }

    /** {@inheritDoc} */
    public void setPropertiesFrom(NeIPersistenceProperties theProperties)
    {
        // Routed through a fresh property table, so only the properties listed in getProperties
        // are taken over from theProperties.
        getProperties().setPropertiesFrom(theProperties);
    }

    /** {@inheritDoc} */
    public void finalActionsOfPropertySetting(NePValueMap theMap)
    {
    }

    /** {@inheritDoc} */
    public NePProperties getProperties()
    {
        // Every property name is registered under the prefix GanttGraph., which groups these
        // entries apart from other components' properties.
        NePProperties aProperties = new NePProperties(this, "GanttGraph.");
        if (this.gantt != null)
        {
            // The deep-copy flag is taken from the gantt only when one is present; a wrapper built
            // with the default constructor leaves the table's own default in place.
            aProperties.setIsDeepCopy(gantt.isDeepCopy());
        }
        // Properties whose getter is not get-prefixed declare the prefix explicitly, matching
        // accessors such as isAntialiasSymbols and hasLinksInFrontOfNodes in this class.
        aProperties.addProperty("AntialiasSymbols").addGetPreFix("is").build();
        aProperties.addProperty("AntialiasText").addGetPreFix("is").build();
        aProperties.addDefaultProperty("AutoScrollMargin");
        aProperties.addDefaultProperty("CreatePhantomAreaStyle");
        aProperties.addDefaultProperty("CreatePhantomLineStyle");
        aProperties.addProperty("DateLinesInFrontOfNodesAndLinks").addGetPreFix("has").build();
        aProperties.addProperty("DirectLinksEnabled").addGetPreFix("is").build();
        // Marked as having nested properties and as the full set of horizontal line grids, so the
        // value is treated as a structured object rather than a single value.
        aProperties.addProperty("HorLineGrids").addHasProperties().addIsAllHorLineGrids().build();
        aProperties.addDefaultProperty("IgnoredByOptimizationNodeFilter");
        aProperties.addDefaultProperty("InfoWindowDateFormat");
        aProperties.addDefaultProperty("InfoWindowEndDateFormat");
        aProperties.addDefaultProperty("InfoWindowDecimalFormat");
        aProperties.addDefaultProperty("InfoWindowDurationUnit");
        aProperties.addProperty("InfoWindowShowGroupCode").addGetPreFix("has").build();
        aProperties.addProperty("InfoWindowShowStartEndAndDuration").addGetPreFix("has").build();
        aProperties.addDefaultProperty("InfoWindowTexts");
        // Layer definitions are read through iterateLayerDefinitions and declare no set method,
        // since this class has no setter for the whole collection; layers are added or removed
        // individually instead.
        aProperties.addProperty("LayerDefinitions").addGetPreFix("iterate").addHasProperties()
                .addIsAllLayerDefinitions().addNoSetMethod().build();
        aProperties.addDefaultProperty("LinkArrowSize");
        aProperties.addDefaultProperty("LinkArrowType");
        aProperties.addDefaultProperty("LinkBendStyle");
        // Link definitions follow the same pattern as layer definitions: read through
        // iterateLinkDefinitions, nested, and with no collection setter.
        aProperties.addProperty("LinkDefinitions").addGetPreFix("iterate").addHasProperties()
                .addIsAllLinkDefinitions().addNoSetMethod().build();
        aProperties.addProperty("LinksForNodesNotInSeparateRowsEnabled").addGetPreFix("is").build();
        aProperties.addProperty("LinksInFrontOfNodes").addGetPreFix("has").build();
        aProperties.addDefaultProperty("LinkNodeStartReference");
        aProperties.addDefaultProperty("LinkNodeEndReference");
        aProperties.addDefaultProperty("LinkOffset");
        aProperties.addDefaultProperty("LinkPhantomAreaStyle");
        aProperties.addDefaultProperty("LinkPhantomLineStyle");
        aProperties.addDefaultProperty("MenuActions");
        aProperties.addDefaultProperty("NodeDrawingPriorityComparator");
        aProperties.addDefaultProperty("NodeMarkAreaStyle");
        aProperties.addDefaultProperty("NodeMarkLineStyle");
        aProperties.addDefaultProperty("NodeMarkStyle");
        aProperties.addDefaultProperty("NodeMovePhantomAreaStyle");
        aProperties.addDefaultProperty("NodeMovePhantomLineStyle");
        aProperties.addDefaultProperty("NodeResizePhantomAreaStyle");
        aProperties.addDefaultProperty("NodeResizePhantomLineStyle");
        aProperties.addDefaultProperty("PickMarkSize");
        aProperties.addDefaultProperty("RectangleMarkOffset");
        aProperties.addDefaultProperty("SelectPhantomAreaStyle");
        aProperties.addDefaultProperty("SelectPhantomLineStyle");
        aProperties.addDefaultProperty("SubRowBy");
        aProperties.addDefaultProperty("SubRowComparator");
        aProperties.addDefaultProperty("SubRowMargin");
        aProperties.addDefaultProperty("SubRowMinimalHeight");
        aProperties.addDefaultProperty("VerticalNodeAlignmentInsideRow");
        return aProperties;
    }
    
    public NePProperties getLayerDefinitionsAsProperties()
    {
        // Builds one property for each layer, named by the layer's ID under the
        // GanttGraph.LayerDefinitions. prefix, so each layer can be persisted as its own nested
        // entry.
        NePProperties aProperties = new NePProperties(this, "GanttGraph.LayerDefinitions.");
        for (Iterator anIt = iterateLayerDefinitions(); anIt.hasNext();)
        {
            // Casts to the concrete NeLayerDefinition class, so every layer yielded by the wrapped
            // graph must be that implementation.
            NeLayerDefinition aLayerDefinition = (NeLayerDefinition) anIt.next();
            aProperties.addProperty(aLayerDefinition.getID()).addHasProperties().addIsALayerDefinition().build();
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
        return aProperties;
    }
    
    public NePProperties getLinkDefinitionsAsProperties()
    {
        // Mirrors the layer variant for link definitions under the GanttGraph.LinkDefinitions.
        // prefix.
        NePProperties aProperties = new NePProperties(this, "GanttGraph.LinkDefinitions.");
        final Iterator anIt = iterateLinkDefinitions();
        // A null iterator from the wrapped graph yields an empty property table rather than an
        // exception.
        if (anIt == null)
        {
            return aProperties;
        }
        while (anIt.hasNext())
        {
            NeLinkDefinition aLinkDefinition = (NeLinkDefinition) anIt.next();
            aProperties.addProperty(aLinkDefinition.getID()).addHasProperties().addIsALinkDefinition().build();
            // With looping not enabled only the first link definition becomes a property.
            if (!JGantt.isLoopingEnabled())
            {
                break;
            }
        }
        return aProperties;
    }
    
    
    public NePDeeplyCopier getDeeplyCopier()
    {
        // Deep copying uses the owning gantt's copier, so this method needs a wrapper constructed
        // with a gantt.
        return gantt.getDeeplyCopier();
    }
}
