package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.event.NeMouseObserverEvent;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.event.NeRangeChangeEvent;
import de.telrivan.common.intface.NeIComponent;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIInfoWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Base class of the graphical beans (Gantt graph, time scale, histogram, boxes, ...). The content
 * is drawn by {@link #drawContent(NeDEPainter)} in world units (WD, 1/100 mm) onto a
 * {@link NeCanvas} (the drawing area), scaled by the zoom factor and the screen resolution to
 * device values (DV, pixels). The drawing area lies in an inner scroll pane unless the component
 * is created compressed. The component forwards the mouse events of its canvas to its own mouse
 * listeners, tells mouse observer listeners where the mouse rests, shows a popup menu of its menu
 * actions and an info window.
 */
public class NeGraphicalComponent extends JPanel implements NeIGraphicalComponent, NeIComponent {

    // ****************************************************************************************
    // Shared static flags; they are read and toggled by several classes.
    // ****************************************************************************************

    private static boolean flag;
    private static boolean stateFlag;
    /** Set: a saved polygon leaves the drawing elements' shared tag alone (NeDEPolygon.saveTag). */
    private static boolean globalFlag = true;
    private static boolean flowToggle;
    private static boolean guardActive;
    private static boolean guardSet;
    private static boolean controlSwitch;
    private static boolean restrictedMode;
    private static boolean guardFlag;
    private static boolean guardCheck = true;
    private static boolean ready;
    private static boolean toggled;
    private static boolean flowStateRequired = true;
    private static boolean xFlag = true;
    private static boolean wFlag;
    private static boolean suppressMode;
    private static boolean checked;
    private static int flags[] = new int[3];

    /** Shared scroll bar models by bus name; components on the same bus scroll together. */
    private static Hashtable scrollBuses = new Hashtable();

    /** Counts the created components for their default ids. */
    private static int componentCounter = 0;

    private String id;

    private double zoomFactor = 1.0;
    /**
     * Cached DV per WD, computed on first use by getDVWDRatio.
     */
    private transient double dvwdRatio = -1.0;
    private boolean infoBusZooming = false;
    private int zoomMode = NE_ZOOM_MODE_TOP_LEFT;

    private int printArea = NE_CHART_AREA_CENTER;
    private int pagingMode = NE_PAGE_HORIZONTAL_AND_VERTICAL;

    private int showHorScrollBar = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
    private int showVerScrollBar = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;

    private int gridX;
    private int gridY;
    private int gridWidth = 1;
    private int gridHeight = 1;
    private double gridWeightX;
    private double gridWeightY;
    private int gridFill = GridBagConstraints.BOTH;

    /** The visible range; -1 means the default (the whole content). */
    private long visibleXStart = -1;
    private long visibleXEnd = -1;
    private long visibleYStart = -1;
    private long visibleYEnd = -1;
    private long savedVisibleXStart = -1;
    private long savedVisibleXEnd = -1;
    private long savedVisibleYStart = -1;
    private long savedVisibleYEnd = -1;
    private boolean visibleXStored = false;
    private boolean visibleYStored = false;

    private transient JRootPane externalRootPane;
    private Dimension externalDrawingSize;

    private final boolean innerScrollEnabled;
    private NeCanvas drawingArea;
    private JScrollPane scrollPane;

    private boolean dirty = true;
    private boolean cumulativeRedraw = false;
    private boolean redrawPending = false;
    private boolean screenUpdate = true;

    private boolean antialiasText = true;
    private boolean antialiasSymbols = true;

    /** Subclasses switch this on to let the user scroll by dragging the canvas. */
    protected boolean dragScrollingEnabled = false;

    private String menuActions[] = new String[0];
    private boolean popupEnabled = true;

    private transient Vector mouseObserverListeners;
    private transient NeMouseObserver mouseObserver;
    private transient InfoWindow infoWindow;
    /** Last mouse position on the canvas (DV). */
    private Point lastMousePosition = new Point(0, 0);

    /**
     * Creates a component whose drawing area lies in an inner scroll pane.
     */
    public NeGraphicalComponent() {
        this(false);
    }

    /**
     * @param compressionFlag true: the drawing area is placed directly into the component,
     *            without an inner scroll pane (the enclosing container scrolls it).
     */
    public NeGraphicalComponent(boolean compressionFlag) {
        super(new BorderLayout());
        // The default id is the simple class name plus a counter shared by all components of every
        // subclass. Example: the third component created, of class a.b.Chart, gets "Chart3".
        id = getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)
                + (++componentCounter);
        // When compressed, scrollPane stays null, and every scroll bar method below checks for
        // that.
        innerScrollEnabled = !compressionFlag;
        drawingArea = new NeCanvas(this);
        if (innerScrollEnabled) {
            // JScrollPane takes the vertical policy before the horizontal one.
            scrollPane = new JScrollPane(drawingArea, showVerScrollBar, showHorScrollBar);
            add(scrollPane, BorderLayout.CENTER);
        } else {
            add(drawingArea, BorderLayout.CENTER);
        }
    }

    // ****************************************************************************************
    // Static helpers and flags
    // ****************************************************************************************

    /**
     * Returns the screen size of the default toolkit.
     */
    public static Dimension getToolkitScreenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Returns the screen resolution (dots per inch) of the default toolkit.
     */
    public static int getToolkitScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Loads an icon that lies beside the given class; null if there is no such resource.
     */
    public static ImageIcon loadIconFromResource(Class c, String name) {
        URL url = c.getResource(name);
        if (url == null) {
            // A missing icon is only reported on standard error; callers must handle the null.
            System.err.println("icon not found: " + name);
            return null;
        }
        return new ImageIcon(url);
    }

    /**
     * Tells whether the component implements the interface of the given (full) name.
     */
    public static boolean isInstanceOf(NeIComponent component, String interfaceName) {
        try {
            // The interface is loaded by name on every call. An unknown name yields false rather
            // than an exception.
            return Class.forName(interfaceName).isInstance(component);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a dynamic color (e.g. a color mapped from an attribute) for the given object;
     * a plain color is returned as it is.
     */
    public static Color getActualColor(Color color, Object object) {
        if (color instanceof NeIDynamicColor) {
            return ((NeIDynamicColor) color).getActualColor(object);
        }
        return color;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static boolean isFlagSet() {
        return flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean getStateFlag() {
        return stateFlag;
    }

    public static boolean isStateFlag() {
        return stateFlag;
    }

    public static void setStateFlag(boolean value) {
        stateFlag = value;
    }

    public static boolean isGlobalFlag() {
        return globalFlag;
    }

    public static void setGlobalFlag(boolean value) {
        globalFlag = value;
    }

    public static boolean isFlowToggle() {
        return flowToggle;
    }

    public static void setFlowToggle(boolean value) {
        flowToggle = value;
    }

    public static boolean isGuardActive() {
        return guardActive;
    }

    public static void setGuardActive(boolean value) {
        guardActive = value;
    }

    public static boolean isGuardSet() {
        return guardSet;
    }

    public static boolean isControlSwitch() {
        return controlSwitch;
    }

    public static void setControlSwitch(boolean value) {
        controlSwitch = value;
    }

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    public static boolean getGuardFlag() {
        return guardFlag;
    }

    public static boolean isGuardFlag() {
        return guardFlag;
    }

    public static void setGuardFlag(boolean value) {
        guardFlag = value;
    }

    public static boolean checkGuard() {
        return guardCheck;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isToggled() {
        return toggled;
    }

    public static void setToggled(boolean value) {
        toggled = value;
    }

    public static boolean isFlowStateRequired() {
        return flowStateRequired;
    }

    public static boolean X() {
        return xFlag;
    }

    public static boolean W() {
        return wFlag;
    }

    public static void d(boolean value) {
        wFlag = value;
    }

    public static boolean isSuppressMode() {
        return suppressMode;
    }

    public static void setSuppressMode(boolean value) {
        suppressMode = value;
    }

    public static boolean isChecked() {
        return checked;
    }

    /**
     * The array itself is returned, so writes by a caller change the shared values.
     */
    public static int[] getFlags() {
        return flags;
    }

    // ****************************************************************************************
    // Identification and linked components
    // ****************************************************************************************

    public String getId() {
        return id;
    }

    public void setId(String id) {
        String oldValue = this.id;
        this.id = id;
        firePropertyChange("id", oldValue, id);
    }

    /**
     * Looks for a component that implements the named interface among the components below the
     * root of this component and attaches the first one found.
     *
     * @return the component found or null
     */
    protected NeIComponent lookupComponent(String interfaceName) {
        // The search starts at the root of the window and goes depth first in component order. It
        // returns the first match and skips this component itself, but not its children.
        NeIComponent found = findComponent(SwingUtilities.getRoot(this), interfaceName);
        if (found != null)
            attachComponent(found);
        return found;
    }

    private NeIComponent findComponent(Component component, String interfaceName) {
        if (component == null)
            return null;
        if (component != this && component instanceof NeIComponent
                && isInstanceOf((NeIComponent) component, interfaceName))
            return (NeIComponent) component;
        if (component instanceof Container) {
            Component children[] = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++) {
                NeIComponent found = findComponent(children[i], interfaceName);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Takes over a component found by {@link #lookupComponent(String)}; subclasses keep the
     * components they need.
     */
    protected void attachComponent(NeIComponent component) {
    }

    // ****************************************************************************************
    // Range handling
    // ****************************************************************************************

    /**
     * Returns the graphical component that holds this one and shares its range with all the
     * graphical components inside it, or null if there is none.
     */
    public NeGraphicalComponent getRangeOwner() {
        // getAncestorOfClass starts at the parent, so a component is never its own range owner.
        return (NeGraphicalComponent) SwingUtilities.getAncestorOfClass(NeGraphicalComponent.class, this);
    }

    /**
     * Tells this component and all graphical components inside it that a range changed.
     */
    public void fireRangeChange(String propertyName, Object oldStart, Object oldEnd, Object newStart,
            Object newEnd) {
        NeRangeChangeEvent event = new NeRangeChangeEvent(this, propertyName, oldStart, newStart, oldEnd,
                newEnd);
        // The firing component handles the event first. Then all graphical components below it
        // follow, even those nested inside plain containers.
        handleRangeChange(event);
        Component descendants[] = getComponents();
        for (int i = 0; i < descendants.length; i++)
            fireRangeChangeBelow(descendants[i], event);
    }

    private void fireRangeChangeBelow(Component component, NeRangeChangeEvent event) {
        if (component instanceof NeGraphicalComponent)
            ((NeGraphicalComponent) component).handleRangeChange(event);
        if (component instanceof Container) {
            Component children[] = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++)
                fireRangeChangeBelow(children[i], event);
        }
    }

    /**
     * A range of the range owner changed: the drawing has to be built again.
     */
    public void handleRangeChange(NeRangeChangeEvent event) {
        // The component is only marked; nothing is repainted here.
        setDirty(true);
    }

    // ****************************************************************************************
    // Drawing
    // ****************************************************************************************

    /**
     * Returns the canvas the content is drawn on.
     */
    public NeCanvas getDrawingArea() {
        return drawingArea;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Marks whether the drawing (e.g. the drawing elements) has to be built again.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Recalculates the sizes after a change of the data or the range.
     */
    protected void recalculate() {
        setDirty(true);
        // Revalidates without repainting; the caller repaints when needed.
        drawingArea.revalidate();
    }

    /**
     * Lays out and repaints the whole component. While cumulative redraw is on, the repaint is
     * only noted and done when it is switched off.
     */
    public void repaintAll() {
        // While suppressed, the repaint is only noted. redrawPending is cleared only when a
        // repaint actually runs.
        if (cumulativeRedraw || !screenUpdate) {
            redrawPending = true;
            return;
        }
        redrawPending = false;
        drawingArea.revalidate();
        revalidate();
        drawingArea.repaint();
        repaint();
    }

    /**
     * Repaints an area given in WD.
     */
    public void repaintWD(int x, int y, int width, int height) {
        if (cumulativeRedraw || !screenUpdate) {
            redrawPending = true;
            return;
        }
        // Adds 1 DV because distToDV rounds down. Example: 100 WD at 96 dpi and zoom 1 is 3.78,
        // truncated to 3, so 4 pixels are repainted.
        drawingArea.repaint(xWDToCanvasDV(x), yWDToCanvasDV(y), distToDV(width) + 1,
                distToDV(height) + 1);
    }

    /**
     * Repaints a rectangle given in WD.
     */
    public void repaintRectWD(Rectangle rect) {
        repaintWD(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Repaints a rectangle given in WD.
     */
    public void repaintWD(Rectangle rect) {
        // This delegates to repaintRectWD, which calls the int version, so there is no loop.
        repaintRectWD(rect);
    }

    /**
     * While on, repaints are collected; switching it off repaints once.
     */
    public void setCumulativeRedraw(boolean cumulativeRedraw) {
        this.cumulativeRedraw = cumulativeRedraw;
        // Switching off repaints only if something was noted meanwhile.
        if (!cumulativeRedraw && redrawPending)
            repaintAll();
    }

    /**
     * Switches the screen updates on or off; switching them on repaints what was left out.
     */
    public void doScreenUpdate(boolean b) {
        screenUpdate = b;
        if (b && redrawPending)
            repaintAll();
    }

    /**
     * Paints the canvas: the content scaled from WD to DV and moved by the visible start.
     */
    public void paintCanvas(Graphics g) {
        // Drawing happens on a copy, so the scale and the translation do not leak into Swing's
        // Graphics. The copy is disposed in finally.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (drawingArea.isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, drawingArea.getWidth(), drawingArea.getHeight());
            }
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasText
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            // Example: zoom 2 at 96 dpi gives 2 * 96 / 2540, about 0.0756 pixels per WD, so 1 cm
            // (1000 WD) is about 76 pixels.
            double scale = zoomFactor * getDVWDRatio();
            g2.scale(scale, scale);
            // The translation comes after the scale, so it is in WD and moves the visible start to
            // the canvas origin.
            g2.translate(-getVisibleXStartWD(), -getVisibleYStartWD());
            NeDEPainter painter = NeDEPainter.getPainter(g2, 0);
            painter.setDefaultHints(g2.getRenderingHints());
            RenderingHints symbolHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                    antialiasSymbols ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            painter.setSymbolHints(symbolHints);
            // An external drawing size replaces the visible size passed to the painter.
            painter.setDrawingAreaSize(externalDrawingSize != null ? externalDrawingSize
                    : new Dimension(getWidthWD(), getHeightWD()));
            drawContent(painter);
            NeDEPainter.releasePainter(painter);
            // Any paint counts as a rebuilt drawing, so handleRangeChange and recalculate only
            // matter until the next paint.
            setDirty(false);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Draws the drawing elements of the component with the painter.
     */
    public void drawContent(NeDEPainter painter) {
        Iterator it = getDrawingElements();
        while (it.hasNext())
            ((NeDEObj) it.next()).paintElements(painter);
    }

    /**
     * Returns the drawing elements of the component; the base component has none.
     */
    public Iterator getDrawingElements() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * Writes the drawing elements as one component into the VMF encoder.
     */
    public boolean exportAsVMF(NeVMFEncoder ve) {
        // startComponent and endComponent must enclose the element tags, with the same component
        // type on both.
        ve.startComponent(getComponentType(), getWidthWD(), getHeightWD(), getPrintArea(),
                getPrintAreaPosition(), getPagingMode(), getBackground());
        Iterator it = getDrawingElements();
        while (it.hasNext())
            ((NeDEObj) it.next()).saveTag(ve);
        ve.endComponent(getComponentType());
        return true;
    }

    public int getComponentType() {
        return NE_COMPONENT_VMF;
    }

    public int getComponentBaseType() {
        return 0;
    }

    public boolean isAntialiasText() {
        return antialiasText;
    }

    public void setAntialiasText(boolean b) {
        boolean oldValue = antialiasText;
        antialiasText = b;
        firePropertyChange("antialiasText", oldValue, b);
        repaintAll();
    }

    public boolean isAntialiasSymbols() {
        return antialiasSymbols;
    }

    public void setAntialiasSymbols(boolean b) {
        boolean oldValue = antialiasSymbols;
        antialiasSymbols = b;
        firePropertyChange("antialiasSymbols", oldValue, b);
        repaintAll();
    }

    // ****************************************************************************************
    // Sizes and coordinates
    // ****************************************************************************************

    /**
     * DV per WD at zoom factor 1: WD are 1/100 mm, so dpi / 2540. The screen resolution is read
     * once.
     */
    private double getDVWDRatio() {
        // The test is <= 0 rather than == -1. After deserialization the transient field is 0.0, so
        // the ratio is computed again.
        if (dvwdRatio <= 0.0)
            dvwdRatio = getToolkitScreenResolution() / 2540.0;
        return dvwdRatio;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Sets the zoom factor; a veto leaves it unchanged.
     */
    public void setZoomFactor(double dZoom) throws PropertyVetoException {
        // An equal factor returns before any event. A veto throws here, before the field changes.
        if (dZoom == zoomFactor)
            return;
        Double oldValue = new Double(zoomFactor);
        Double newValue = new Double(dZoom);
        fireVetoableChange("zoomFactor", oldValue, newValue);
        zoomFactor = dZoom;
        // Listeners hear of zoom changes only if info bus zooming is switched on.
        if (infoBusZooming)
            firePropertyChange("zoomFactor", oldValue, newValue);
        repaintAll();
    }

    /**
     * Zooms to the given factor; the point of the view given by the zoom mode stays in place.
     */
    public void zoom(double dZoomFactor) {
        Rectangle visible = drawingArea.getVisibleRect();
        // Zoom modes 1 to 9 map to a 3x3 grid read row by row. Mode 1 gives fx = fy = 0 (top
        // left), and mode 5 gives fx = (4 % 3) / 2 = 0.5 and fy = (4 / 3) / 2 = 0.5 (centre).
        double fx = ((zoomMode - 1) % 3) / 2.0;
        double fy = ((zoomMode - 1) / 3) / 2.0;
        // The anchor is taken in WD before the zoom changes; after the zoom it is put back at the
        // same pixel offset in the view.
        int anchorX = xCanvasDVToWD(visible.x + (int) (fx * visible.width));
        int anchorY = yCanvasDVToWD(visible.y + (int) (fy * visible.height));
        try {
            setZoomFactor(dZoomFactor);
        } catch (PropertyVetoException e) {
            return;
        }
        JViewport viewport = getEnclosingViewport();
        if (viewport != null) {
            // Validating first lets the viewport see the view size of the new zoom before
            // setViewPosition clamps against it.
            viewport.getParent().validate();
            setViewPosition(new Point(anchorX - distToWD((int) (fx * visible.width)),
                    anchorY - distToWD((int) (fy * visible.height))));
        }
    }

    public void setZoomMode(int iZoomMode) {
        zoomMode = iZoomMode;
    }

    public int getZoomMode() {
        return zoomMode;
    }

    public void enableInfoBusZooming(boolean bIsZoomFromInfoBus) {
        infoBusZooming = bIsZoomFromInfoBus;
    }

    /**
     * Converts a distance in WD to DV.
     */
    public int distToDV(int iWD) {
        // The cast truncates toward zero. Example: 2540 WD (1 inch) at 96 dpi and zoom 1 is 96 DV.
        return (int) (iWD * zoomFactor * getDVWDRatio());
    }

    /**
     * Converts a distance in DV to WD.
     */
    public int distToWD(int iDV) {
        return (int) (iDV / (zoomFactor * getDVWDRatio()));
    }

    public int xCanvasDVToWD(int iCanvasDVValue) {
        // Canvas DV are measured from the visible start, so it is added back in WD.
        return distToWD(iCanvasDVValue) + getVisibleXStartWD();
    }

    public int yCanvasDVToWD(int iCanvasDVValue) {
        return distToWD(iCanvasDVValue) + getVisibleYStartWD();
    }

    public int xWDToCanvasDV(int iWDValue) {
        return distToDV(iWDValue - getVisibleXStartWD());
    }

    public int yWDToCanvasDV(int iWDValue) {
        return distToDV(iWDValue - getVisibleYStartWD());
    }

    /**
     * Converts an x value on the canvas (DV) to WD.
     */
    public int xDVToWD(int iDV) {
        return xCanvasDVToWD(iDV);
    }

    /**
     * Converts an x value in WD to the canvas (DV).
     */
    public int xWDToDV(int iWD) {
        return xWDToCanvasDV(iWD);
    }

    /**
     * Converts a y value in WD to the canvas (DV).
     */
    public int yWDToDV(int iWD) {
        return yWDToCanvasDV(iWD);
    }

    /**
     * Converts an x value within the visible part of the canvas (DV) to WD.
     */
    public int visibleDVToWD(int iDV) {
        // iDV is relative to the visible part of the canvas, so the view start is added before
        // converting.
        return xCanvasDVToWD(iDV + getViewStartDV().x);
    }

    /**
     * Width of the whole content in WD; by default the column width.
     */
    protected int getAxisExtentWD() {
        return getColumnWidth();
    }

    /**
     * Height of the whole content in WD.
     */
    protected int getCompleteHeightWD() {
        return 0;
    }

    /**
     * Width of a column shown by this component in WD.
     */
    protected int getColumnWidth() {
        return 0;
    }

    /**
     * Converts a visible start value to WD; values of 0 or less mean the start of the content.
     */
    protected int dateToVisibleWD(long date) {
        // 0 or less, including the default -1, means the start of the content.
        if (date > 0)
            return (int) date;
        return 0;
    }

    protected int getVisibleXStartWD() {
        if (getVisibleXStart() > 0)
            return (int) getVisibleXStart();
        return 0;
    }

    protected int getVisibleXEndWD() {
        // An end of 0 or less, or one beyond the content, means the full extent.
        if (getVisibleXEnd() > 0 && getVisibleXEnd() < getAxisExtentWD())
            return (int) getVisibleXEnd();
        return getAxisExtentWD();
    }

    protected int getVisibleYStartWD() {
        return dateToVisibleWD(getVisibleYStart());
    }

    protected int getVisibleYEndWD() {
        if (getVisibleYEnd() > 0 && getVisibleYEnd() < getCompleteHeightWD())
            return (int) getVisibleYEnd();
        return getCompleteHeightWD();
    }

    public int getWidthWD() {
        // Example: start -1 and end -1 with an extent of 5000 WD gives 5000 - 0 = 5000. Start 1000
        // gives 4000.
        return getVisibleXEndWD() - getVisibleXStartWD();
    }

    public int getHeightWD() {
        return getVisibleYEndWD() - getVisibleYStartWD();
    }

    /**
     * Width between two x values in WD; -1 stands for the visible start or end.
     */
    public int getWidthWD(long lVisibleXStart, long lVisibleXEnd) {
        // Only exactly -1 is replaced; other values are used as given.
        if (lVisibleXStart == -1)
            lVisibleXStart = getVisibleXStartWD();
        if (lVisibleXEnd == -1)
            lVisibleXEnd = getVisibleXEndWD();
        return (int) (lVisibleXEnd - lVisibleXStart);
    }

    /**
     * Height between two y values in WD; -1 stands for the visible start or end.
     */
    public int getHeightWD(long lXStart, long lXEnd) {
        if (lXStart == -1)
            lXStart = getVisibleYStartWD();
        if (lXEnd == -1)
            lXEnd = getVisibleYEndWD();
        return (int) (lXEnd - lXStart);
    }

    /**
     * The base component cannot stretch its content: the width stays as it is.
     */
    public int adjustWidth(int iOldWidth, long lXStart, long lXEnd) {
        return getWidthWD(lXStart, lXEnd);
    }

    /**
     * The base component breaks its content anywhere: the border stays as it is.
     */
    public int checkLowerPagingBorder(int iPixelValue, int iDimensionStartPixel, int iDimensionEndPixel) {
        return iPixelValue;
    }

    /**
     * Size of the visible content in DV.
     */
    public Dimension getTotalSize() {
        return new Dimension(distToDV(getWidthWD()), distToDV(getHeightWD()));
    }

    /**
     * Width the enclosing viewport offers the canvas (DV).
     */
    public int getAvailableWidth() {
        JViewport viewport = getEnclosingViewport();
        // Without an enclosing viewport, the canvas size is used instead.
        return viewport != null ? viewport.getWidth() : drawingArea.getWidth();
    }

    /**
     * Height the enclosing viewport offers the canvas (DV).
     */
    public int getAvailableHeight() {
        JViewport viewport = getEnclosingViewport();
        return viewport != null ? viewport.getHeight() : drawingArea.getHeight();
    }

    private JViewport getEnclosingViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, drawingArea);
    }

    // ****************************************************************************************
    // View and visible range
    // ****************************************************************************************

    /**
     * Scrolls the enclosing viewport so that the given point (WD) is at its top left.
     */
    public void setViewPosition(Point p) {
        JViewport viewport = getEnclosingViewport();
        if (viewport == null)
            return;
        Point canvasPoint = new Point(xWDToCanvasDV(p.x), yWDToCanvasDV(p.y));
        // The point is converted into the view's coordinates, because the canvas may lie inside
        // the view rather than be the view.
        Point viewPoint = SwingUtilities.convertPoint(drawingArea, canvasPoint, viewport.getView());
        Dimension viewSize = viewport.getViewSize();
        Dimension extent = viewport.getExtentSize();
        // Clamped to 0 .. viewSize - extent. Math.max comes last, so a view smaller than its
        // extent still gives 0.
        viewPoint.x = Math.max(0, Math.min(viewPoint.x, viewSize.width - extent.width));
        viewPoint.y = Math.max(0, Math.min(viewPoint.y, viewSize.height - extent.height));
        viewport.setViewPosition(viewPoint);
    }

    /**
     * Top left of the visible part of the canvas (DV).
     */
    public Point getViewStartDV() {
        // getVisibleRect is in canvas coordinates, so this is the scroll offset of the canvas.
        return drawingArea.getVisibleRect().getLocation();
    }

    /**
     * Top left of the visible part of the canvas (WD).
     */
    public Point getViewStartWD() {
        Rectangle visible = drawingArea.getVisibleRect();
        return new Point(xCanvasDVToWD(visible.x), yCanvasDVToWD(visible.y));
    }

    /**
     * Bottom right of the visible part of the canvas (WD).
     */
    public Point getViewEndWD() {
        Rectangle visible = drawingArea.getVisibleRect();
        return new Point(xCanvasDVToWD(visible.x + visible.width), yCanvasDVToWD(visible.y + visible.height));
    }

    public Point getXRange() {
        return new Point((int) getContentXStart(), (int) getContentXEnd());
    }

    public Point getYRange() {
        return new Point((int) getContentYStart(), (int) getContentYEnd());
    }

    public Point getVisibleXRange() {
        return new Point((int) getVisibleXStart(), (int) getVisibleXEnd());
    }

    public Point getVisibleYRange() {
        return new Point((int) getVisibleYStart(), (int) getVisibleYEnd());
    }

    public void setVisibleXRange(Point p) {
        // The Point carries start in x and end in y. Each of the two setters fires its own event
        // and repaints.
        setVisibleXStart(p.x);
        setVisibleXEnd(p.y);
    }

    public void setVisibleYRange(Point p) {
        setVisibleYStart(p.x);
        setVisibleYEnd(p.y);
    }

    public void setVisibleXStart(long lVisibleXStart) {
        long oldValue = visibleXStart;
        visibleXStart = lVisibleXStart;
        // The repaint runs even when no event is fired because the value did not change.
        firePropertyChange("visibleXStart", oldValue, lVisibleXStart);
        repaintAll();
    }

    public long getVisibleXStart() {
        return visibleXStart;
    }

    public void setVisibleXEnd(long lVisibleXEnd) {
        long oldValue = visibleXEnd;
        visibleXEnd = lVisibleXEnd;
        firePropertyChange("visibleXEnd", oldValue, lVisibleXEnd);
        repaintAll();
    }

    public long getVisibleXEnd() {
        return visibleXEnd;
    }

    public void setVisibleYStart(long lVisibleYStart) {
        long oldValue = visibleYStart;
        visibleYStart = lVisibleYStart;
        firePropertyChange("visibleYStart", oldValue, lVisibleYStart);
        repaintAll();
    }

    public long getVisibleYStart() {
        return visibleYStart;
    }

    public void setVisibleYEnd(long lVisibleYEnd) {
        long oldValue = visibleYEnd;
        visibleYEnd = lVisibleYEnd;
        firePropertyChange("visibleYEnd", oldValue, lVisibleYEnd);
        repaintAll();
    }

    public long getVisibleYEnd() {
        return visibleYEnd;
    }

    public long getDefaultVisibleXStart() {
        return 0;
    }

    public long getDefaultVisibleXEnd() {
        return getAxisExtentWD();
    }

    public long getDefaultVisibleYStart() {
        return 0;
    }

    public long getDefaultVisibleYEnd() {
        return getCompleteHeightWD();
    }

    public long getContentXStart() {
        return getDefaultVisibleXStart();
    }

    public long getContentXEnd() {
        return getDefaultVisibleXEnd();
    }

    public long getContentYStart() {
        return getDefaultVisibleYStart();
    }

    public long getContentYEnd() {
        return getDefaultVisibleYEnd();
    }

    /**
     * Saves the visible x values and shows the whole width until {@link #resetVisibleXValues()}.
     * Repeated calls keep the first saved values.
     */
    public void storeAndInitVisibleXValues() {
        // Only the first call saves; later calls do nothing until the matching reset. The fields
        // are set directly, with no property events and no repaint.
        if (!visibleXStored) {
            savedVisibleXStart = visibleXStart;
            savedVisibleXEnd = visibleXEnd;
            visibleXStart = -1;
            visibleXEnd = -1;
            visibleXStored = true;
        }
    }

    public void resetVisibleXValues() {
        if (visibleXStored) {
            // Does nothing unless values were stored, so an extra reset cannot overwrite the range
            // with stale values.
            visibleXStart = savedVisibleXStart;
            visibleXEnd = savedVisibleXEnd;
            visibleXStored = false;
        }
    }

    public void storeAndInitVisibleYValues() {
        if (!visibleYStored) {
            savedVisibleYStart = visibleYStart;
            savedVisibleYEnd = visibleYEnd;
            visibleYStart = -1;
            visibleYEnd = -1;
            visibleYStored = true;
        }
    }

    public void resetVisibleYValues() {
        if (visibleYStored) {
            visibleYStart = savedVisibleYStart;
            visibleYEnd = savedVisibleYEnd;
            visibleYStored = false;
        }
    }

    public void setExternalRootPane(JRootPane jRootPane) {
        externalRootPane = jRootPane;
    }

    public JRootPane getExternalRootPane() {
        return externalRootPane;
    }

    public void setExternalDrawingSize(Dimension d) {
        externalDrawingSize = d;
    }

    public Dimension getExternalDrawingSize() {
        return externalDrawingSize;
    }

    // ****************************************************************************************
    // Printing and layout
    // ****************************************************************************************

    public int getPrintArea() {
        return printArea;
    }

    public void setPrintArea(int iArea) {
        printArea = iArea;
    }

    public int getPrintAreaPosition() {
        return NE_CHART_AREA_POSITION_NONE;
    }

    public int getPagingMode() {
        return pagingMode;
    }

    public void setPagingMode(int pagingMode) {
        this.pagingMode = pagingMode;
    }

    public void setGridBagConstraints(int iGridX, int iGridY, int iGridWidth, int iGridHeight,
            double dGridWeightX, double dGridWeightY) {
        gridX = iGridX;
        gridY = iGridY;
        gridWidth = iGridWidth;
        gridHeight = iGridHeight;
        gridWeightX = dGridWeightX;
        gridWeightY = dGridWeightY;
    }

    public int getGridX() {
        return gridX;
    }

    public int getGridY() {
        return gridY;
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    public double getGridWeightX() {
        return gridWeightX;
    }

    public double getGridWeightY() {
        return gridWeightY;
    }

    public int getGridFill() {
        return gridFill;
    }

    public void setGridFill(int iGridFill) {
        gridFill = iGridFill;
    }

    // ****************************************************************************************
    // Scroll bars
    // ****************************************************************************************

    public boolean isInnerScrollEnabled() {
        return innerScrollEnabled;
    }

    public int getShowHorScrollBar() {
        return showHorScrollBar;
    }

    /**
     * Sets the policy of the inner horizontal scroll bar (the JScrollPane constants).
     */
    public void setShowHorScrollBar(int iMode) throws PropertyVetoException {
        // A veto throws before anything changes. Without an inner scroll pane the policy is still
        // kept, though it has no effect.
        Integer oldValue = new Integer(showHorScrollBar);
        Integer newValue = new Integer(iMode);
        fireVetoableChange("showHorScrollBar", oldValue, newValue);
        showHorScrollBar = iMode;
        if (scrollPane != null)
            scrollPane.setHorizontalScrollBarPolicy(iMode);
        firePropertyChange("showHorScrollBar", oldValue, newValue);
    }

    public int getShowVerScrollBar() {
        return showVerScrollBar;
    }

    /**
     * Sets the policy of the inner vertical scroll bar (the JScrollPane constants).
     */
    public void setShowVerScrollBar(int iMode) throws PropertyVetoException {
        Integer oldValue = new Integer(showVerScrollBar);
        Integer newValue = new Integer(iMode);
        fireVetoableChange("showVerScrollBar", oldValue, newValue);
        showVerScrollBar = iMode;
        if (scrollPane != null)
            scrollPane.setVerticalScrollBarPolicy(iMode);
        firePropertyChange("showVerScrollBar", oldValue, newValue);
    }

    /**
     * Width of the inner vertical scroll bar; 0 without inner scroll pane.
     */
    public int getVerScrollBarWidth() {
        if (scrollPane == null)
            return 0;
        return scrollPane.getVerticalScrollBar().getPreferredSize().width;
    }

    /**
     * Height of the inner horizontal scroll bar; 0 without inner scroll pane.
     */
    public int getHorScrollBarHeight() {
        if (scrollPane == null)
            return 0;
        return scrollPane.getHorizontalScrollBar().getPreferredSize().height;
    }

    /**
     * Whether the inner vertical scroll bar is shown, so its space is taken already.
     */
    public boolean isVerScrollBarIncluded() {
        // The bar's own visibility is used, so this reflects the last layout of the scroll pane.
        return scrollPane != null && scrollPane.getVerticalScrollBar().isVisible();
    }

    /**
     * Whether the inner horizontal scroll bar is shown, so its space is taken already.
     */
    public boolean isHorScrollBarIncluded() {
        return scrollPane != null && scrollPane.getHorizontalScrollBar().isVisible();
    }

    /**
     * Sets the border around the drawing area (of the inner scroll pane if there is one).
     */
    public void setInnerBorder(Border border) {
        if (scrollPane != null)
            scrollPane.setBorder(border);
        else
            drawingArea.setBorder(border);
    }

    /**
     * Joins the horizontal scroll bar to the bus of that name: all components on a bus scroll
     * together.
     */
    public void setHorScrollBusName(String name) {
        // The "H" and "V" prefixes keep the horizontal and vertical buses of one name apart.
        if (scrollPane != null)
            joinScrollBus(scrollPane.getHorizontalScrollBar(), "H" + name);
    }

    /**
     * Joins the vertical scroll bar to the bus of that name.
     */
    public void setVerScrollBusName(String name) {
        if (scrollPane != null)
            joinScrollBus(scrollPane.getVerticalScrollBar(), "V" + name);
    }

    private static void joinScrollBus(JScrollBar scrollBar, String busName) {
        // The first bar on a bus donates its model, and later bars adopt it, so all share one
        // BoundedRangeModel. The table is static, so buses span all components, and entries are
        // never removed.
        BoundedRangeModel model = (BoundedRangeModel) scrollBuses.get(busName);
        if (model == null)
            scrollBuses.put(busName, scrollBar.getModel());
        else
            scrollBar.setModel(model);
    }

    // ****************************************************************************************
    // Mouse handling
    // ****************************************************************************************

    /**
     * Whether the canvas may be scrolled by dragging.
     */
    public boolean hasDragScrollingEnabled() {
        return dragScrollingEnabled;
    }

    /**
     * Dragging scrolls only if the canvas is larger than its viewport.
     */
    public boolean isDragScrollingPossible() {
        JViewport viewport = getEnclosingViewport();
        if (viewport == null)
            return false;
        Dimension viewSize = viewport.getViewSize();
        Dimension extent = viewport.getExtentSize();
        // Dragging is possible only if the view exceeds its extent in at least one direction.
        return viewSize.width > extent.width || viewSize.height > extent.height;
    }

    /**
     * Handles a mouse event of the canvas: the mouse observer listeners are told and the event is
     * passed to the mouse listeners of this component.
     */
    public void handleCanvasMouseEvent(MouseEvent e) {
        // The position is kept in canvas DV for showInfoWindow(dx, dy).
        lastMousePosition = e.getPoint();
        switch (e.getID()) {
        case MouseEvent.MOUSE_ENTERED:
            startMouseObserver(e);
            break;
        case MouseEvent.MOUSE_EXITED:
            // The observer is stopped before the exit is reported, so no rest arrives after it.
            stopMouseObserver();
            fireMouseObserverEvent(MouseEvent.MOUSE_EXITED, e.getPoint());
            break;
        case MouseEvent.MOUSE_CLICKED:
            // Any button that is not the right one, including the middle one, is reported as a
            // left click.
            fireMouseObserverEvent(SwingUtilities.isRightMouseButton(e) ? MouseEvent.BUTTON3
                    : MouseEvent.BUTTON1, e.getPoint());
            break;
        default:
            break;
        }
        // Every event, whatever its id, reaches the mouse listeners of this component.
        doMouseEvent(e, null);
    }

    /**
     * Handles a mouse motion event of the canvas.
     */
    public void handleCanvasMouseMotionEvent(MouseEvent e) {
        lastMousePosition = e.getPoint();
        // A motion without a prior enter starts the observer as well.
        if (mouseObserver != null)
            mouseObserver.mouseMoved(e);
        else
            startMouseObserver(e);
        fireMouseObserverEvent(MouseEvent.MOUSE_MOVED, e.getPoint());
        doMouseMotionEvent(e, null);
    }

    /**
     * Runs after the canvas and this component handled a mouse event: a popup trigger shows the
     * popup menu of the menu actions.
     */
    public void postProcessMouseEvent(MouseEvent e) {
        // The menu is built anew on every trigger. Keys without an action are skipped, and an
        // empty menu is not shown.
        if (!popupEnabled || !e.isPopupTrigger())
            return;
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < menuActions.length; i++) {
            Action action = getAction(menuActions[i]);
            if (action != null)
                popup.add(action);
        }
        if (popup.getComponentCount() > 0)
            popup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Passes a mouse event of the canvas to the mouse listeners of this component, in the
     * coordinates of this component. A virtual position (visible x and y start in WD, -1 for
     * the current one) moves the event as if that part were visible.
     */
    public void doMouseEvent(MouseEvent event, Point p) {
        processMouseEvent(convertCanvasEvent(event, p));
    }

    /**
     * Passes a mouse motion event of the canvas to the mouse motion listeners of this component.
     */
    public void doMouseMotionEvent(MouseEvent event, Point p) {
        processMouseMotionEvent(convertCanvasEvent(event, p));
    }

    private MouseEvent convertCanvasEvent(MouseEvent event, Point p) {
        int dx = 0;
        int dy = 0;
        if (p != null) {
            // A negative coordinate keeps the current start. dx is the DV shift from the current
            // visible start to the virtual one. Example: visible start 0 and virtual x 2540 at 96
            // dpi and zoom 1 gives dx = 96.
            if (p.x >= 0)
                dx = distToDV(p.x - getVisibleXStartWD());
            if (p.y >= 0)
                dy = distToDV(p.y - getVisibleYStartWD());
        }
        Point point = SwingUtilities.convertPoint(drawingArea, event.getX() + dx, event.getY() + dy, this);
        // The new event has this component as its source, so listeners see coordinates of this
        // component, not of the canvas.
        return new MouseEvent(this, event.getID(), event.getWhen(), event.getModifiers(), point.x, point.y,
                event.getClickCount(), event.isPopupTrigger(), event.getButton());
    }

    public void addMouseObserverListener(NeMouseObserverListener nmol) {
        if (mouseObserverListeners == null)
            mouseObserverListeners = new Vector();
        // The Vector is created lazily, and a listener is added only once.
        if (!mouseObserverListeners.contains(nmol))
            mouseObserverListeners.addElement(nmol);
    }

    public void removeMouseObserverListener(NeMouseObserverListener nmol) {
        if (mouseObserverListeners != null)
            mouseObserverListeners.removeElement(nmol);
    }

    private void startMouseObserver(MouseEvent e) {
        // An observer runs only while there are listeners, and never more than one at a time.
        if (mouseObserver != null || mouseObserverListeners == null || mouseObserverListeners.isEmpty())
            return;
        mouseObserver = new NeMouseObserver();
        mouseObserver.setPoint(e.getPoint());
        // The rests of the mouse are passed on with this component as source and parent.
        mouseObserver.addMouseObserverListener(new NeMouseObserverListener() {
            public void mouseStopped(NeMouseObserverEvent event) {
                // A rest is passed on as kind 0, which fireMouseObserverEvent maps to
                // mouseStopped.
                fireMouseObserverEvent(0, event.getPoint());
            }

            public void mouseClickedLeft(NeMouseObserverEvent event) {
            }

            public void mouseClickedRight(NeMouseObserverEvent event) {
            }

            public void mouseMoved(NeMouseObserverEvent event) {
            }

            public void mouseExited(NeMouseObserverEvent event) {
            }
        });
        mouseObserver.start();
    }

    private void stopMouseObserver() {
        if (mouseObserver != null) {
            mouseObserver.stopRun();
            // Cleared so that the next enter or motion starts a new observer.
            mouseObserver = null;
        }
    }

    /**
     * Tells the mouse observer listeners: 0 stopped, BUTTON1/BUTTON3 clicked left/right,
     * MOUSE_MOVED moved, MOUSE_EXITED exited.
     */
    private void fireMouseObserverEvent(int kind, Point point) {
        if (mouseObserverListeners == null)
            return;
        NeMouseObserverEvent event = new NeMouseObserverEvent(this, point, this);
        // Dispatch runs over a copy, so listeners may add or remove themselves during the loop.
        Vector listeners = (Vector) mouseObserverListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            NeMouseObserverListener listener = (NeMouseObserverListener) listeners.elementAt(i);
            switch (kind) {
            case 0:
                listener.mouseStopped(event);
                break;
            case MouseEvent.BUTTON1:
                listener.mouseClickedLeft(event);
                break;
            case MouseEvent.BUTTON3:
                listener.mouseClickedRight(event);
                break;
            case MouseEvent.MOUSE_MOVED:
                listener.mouseMoved(event);
                break;
            // MOUSE_EXITED and any other unknown kind end up as mouseExited.
            default:
                listener.mouseExited(event);
                break;
            }
        }
    }

    // ****************************************************************************************
    // Actions and popup menu
    // ****************************************************************************************

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    /**
     * Sets the keys of the actions (see {@link #putAction(Object, Action)}) the popup menu shows.
     */
    public void setMenuActions(String[] menuActions) {
        // null becomes an empty array, so postProcessMouseEvent never sees null.
        this.menuActions = menuActions != null ? menuActions : new String[0];
    }

    /**
     * Sets one entry of the menu actions; the array grows as needed.
     */
    public void setMenuActions(int index, String menuAction) {
        if (index >= menuActions.length) {
            // The array grows to index + 1. The new entries are null, and getAction skips them
            // because a null key yields null.
            String grown[] = new String[index + 1];
            System.arraycopy(menuActions, 0, grown, 0, menuActions.length);
            menuActions = grown;
        }
        menuActions[index] = menuAction;
    }

    public String[] getMenuActions() {
        return menuActions;
    }

    public String getMenuActions(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index beyond the array.
        return menuActions[index];
    }

    public void putAction(Object key, Action action) {
        getActionMap().put(key, action);
    }

    public Action getAction(Object key) {
        return key == null ? null : getActionMap().get(key);
    }

    public void removeAction(Object key) {
        getActionMap().remove(key);
    }

    // ****************************************************************************************
    // Info window
    // ****************************************************************************************

    /**
     * Returns the info window of this component, created on first use.
     */
    public NeIInfoWindow getOrCreateInfoWindow() {
        if (infoWindow == null)
            infoWindow = new InfoWindow();
        return infoWindow;
    }

    /**
     * Shows the info window at the last mouse position, moved by the offset.
     */
    public void showInfoWindow(int dx, int dy) {
        showInfoWindow(lastMousePosition.x, lastMousePosition.y, dx, dy);
    }

    /**
     * Shows the info window at a point of the canvas (DV), moved by the offset, above the other
     * components of the root pane.
     */
    public void showInfoWindow(int x, int y, int dx, int dy) {
        // An external root pane takes precedence over the one this component sits in.
        JRootPane rootPane = externalRootPane != null ? externalRootPane : SwingUtilities.getRootPane(this);
        if (rootPane == null)
            return;
        getOrCreateInfoWindow();
        JLayeredPane layeredPane = rootPane.getLayeredPane();
        // The window moves to this layered pane only if it sits elsewhere. POPUP_LAYER keeps it
        // above the normal components.
        if (infoWindow.getParent() != layeredPane) {
            if (infoWindow.getParent() != null)
                infoWindow.getParent().remove(infoWindow);
            layeredPane.add(infoWindow, JLayeredPane.POPUP_LAYER);
        }
        // x and y are canvas DV; the offset is added before converting to layered pane
        // coordinates.
        Point p = SwingUtilities.convertPoint(drawingArea, x + dx, y + dy, layeredPane);
        // JLayeredPane has no layout manager, so the size must be set explicitly before the window
        // is shown.
        infoWindow.recalculateSize();
        infoWindow.setLocation(p);
        infoWindow.setVisible(true);
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.isVisible()) {
            infoWindow.setVisible(false);
            // Repainting the parent clears the area the window covered.
            if (infoWindow.getParent() != null)
                infoWindow.getParent().repaint();
        }
    }

    /**
     * The info window: a headline and lines of a header and a text.
     */
    private static class InfoWindow extends JPanel implements NeIInfoWindow {

        private final JLabel headline = new JLabel();
        private final List headers = new ArrayList();
        private final List texts = new ArrayList();

        InfoWindow() {
            super(new GridBagLayout());
            setOpaque(true);
            setBackground(new Color(255, 255, 225));
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
                    BorderFactory.createEmptyBorder(2, 4, 2, 4)));
            GridBagConstraints c = new GridBagConstraints();
            // The headline spans both columns, header and text.
            c.gridwidth = 2;
            c.anchor = GridBagConstraints.WEST;
            headline.setFont(headline.getFont().deriveFont(java.awt.Font.BOLD));
            add(headline, c);
            setVisible(false);
        }

        private void ensureLine(int line) {
            // Rows are created on demand. Row 0 holds the headline, so line n sits in grid row n +
            // 1.
            while (headers.size() <= line) {
                int row = headers.size() + 1;
                JLabel header = new JLabel();
                JLabel text = new JLabel();
                GridBagConstraints c = new GridBagConstraints();
                c.gridy = row;
                c.anchor = GridBagConstraints.WEST;
                c.insets = new Insets(0, 0, 0, 6);
                add(header, c);
                c.gridx = 1;
                c.insets = new Insets(0, 0, 0, 0);
                add(text, c);
                headers.add(header);
                texts.add(text);
            }
        }

        public void clear() {
            headline.setText("");
            for (int i = 0; i < headers.size(); i++) {
                ((JLabel) headers.get(i)).setText("");
                ((JLabel) texts.get(i)).setText("");
                // Lines are hidden, not removed, so their labels are reused by later calls.
                setInfoline((short) i, false);
            }
        }

        public void setHeadline(String text) {
            headline.setText(text);
        }

        public void setInfoline(short line, boolean visible) {
            ensureLine(line);
            ((JComponent) headers.get(line)).setVisible(visible);
            ((JComponent) texts.get(line)).setVisible(visible);
        }

        public void setInfolineHeader(short line, String header) {
            ensureLine(line);
            ((JLabel) headers.get(line)).setText(header);
        }

        public void setInfolineText(short line, String text) {
            ensureLine(line);
            ((JLabel) texts.get(line)).setText(text);
        }

        public void setBackgroundColor(Color color) {
            setBackground(color);
        }

        public void recalculateSize() {
            // The panel sits in a layered pane without a layout manager, so it takes its preferred
            // size itself.
            setSize(getPreferredSize());
            validate();
            repaint();
        }
    }
}
