/*
 * Lays out a list of graphical sub-beans in one of two modes and keeps zoom, dividers and scroll
 * bars consistent across rebuilds. In pane mode the components go into a grid panel of split
 * panes, or into one scroll pane when only a single component is to be shown. Otherwise they are
 * placed by grid-bag constraints in a content panel on a layered pane, with an optional glass
 * panel above it for zooming and mouse handling, all inside a scroll pane. Adding components and
 * toggling panes call rebuildLayout, and the validate override also rebuilds first. Zoom requests
 * pass through setZoomFactor and applyZoomFactor, which hide the component, zoom each sub-bean,
 * validate and leave a pending scroll offset for doLayout to apply. Events from the sub-beans, the
 * grid panel and the glass panel are handled in propertyChange and the mouse callbacks, and
 * several are fired again with this manager as source.
 */
package de.telrivan.bean.screenmanager;

import de.telrivan.bean.diagramcontrolpanel.NeDiagramControlPanel;
import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeChartLayouter;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NeSplitPane;
import de.telrivan.common.beanbase.NeViewComponent;
import de.telrivan.common.event.NeMouseObserverEvent;
import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.intface.NeIInfoWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

/**
 * Registers itself as property change listener on every added component, on the grid panel and on
 * the glass panel, and as mouse observer on each component and on the glass panel, so
 * propertyChange and the mouse callbacks receive events from all of them.
 */
public class NeScreenManager extends JComponent implements PropertyChangeListener, NeMouseObserverListener { 
  
  // Maus-Parameter 
  
  //
  // Anzahl der Mausradereignisse, bis bei der Tabelle automatisch gescrollt wird.
  // Legt Geschwindigkeit des Scrollens invers fest, groessere Werte bedeuten langsameres Scrollen.
  
  private int tableMouseWheelScrolling = 2;
  
  //
  // Anzahl der Mausradereignisse, bis bei Gantt-Graphiken automatisch gescrollt wird.
  // Legt Geschwindigkeit des Scrollens invers fest, groessere Werte bedeuten langsameres Scrollen.
  
  private int ganttGraphMouseWheelScrolling = 2;
  // ----------------------------------------------------------------------------------------------------------------------------------------
  // Attribute
  // ----------------------------------------------------------------------------------------------------------------------------------------
  private final NeIPaintListener paintListener;

  // ----------------------------------------------------------------------------------------------------------------------------------------
  // Maximaler ZoomFactor fuer Zooming auf Pane-Ebene (bei gezeigten Panes).
  // ----------------------------------------------------------------------------------------------------------------------------------------
  private double maxPaneZoomFactor = 10.0;

  // ----------------------------------------------------------------------------------------------------------------------------------------
  // Maximaler ZoomFactor fuer globales Zooming (alle Panes gemeinsam), wenn Panes nicht gezeigt werden.
  // ----------------------------------------------------------------------------------------------------------------------------------------
  private double maxZoomFactor = 20.0;

  // ----------------------------------------------------------------------------------------------------------------------------------------
  URL documentBase = null;

  /**
   * Raw vector of the managed sub-beans in display order. Every entry is cast to
   * NeIGraphicalComponent, and position i here matches position i in the saved scroll bar arrays.
   */
  Vector componentList=new Vector();
  /**
   * The product rows * columns decides the mode in many places: below 2 means a single cell, and
   * doLayout, rebuildLayout and the zoom code branch on it.
   */
  int rows = 1;
  int columns = 1;
  int dividerState=0;
  /** orientation of the main pane dividers */
  int orientation = JSplitPane.HORIZONTAL_SPLIT;
  /**
   * Length of the saved scroll bar arrays, so saveScrollBarState holds values for component
   * indices 0 to 99.
   */
  private final static int MAX_DIVIDERS = 100;
  Dimension savedSize=null;
  /**
   * Created on demand by ensureGridPanel and kept afterwards. setTableMouseWheelScrolling, the
   * mouse wheel methods, getScrollPaneFromComponent and resetMainDivider use it without a check,
   * so setGridParameters (or a setter calling it) or setInitialScreenTiling must have run first.
   */
  NeGridPanel gridPanel=null;

  /** contains all components for the one-pane display */
  JPanel contentPanel=null;

  /**
   * Used outside pane mode only: built once around the layered pane by createScrollPane and added
   * to this container again on each layered rebuild.
   */
  JScrollPane scrollPane = null;
  /**
   * Exists only outside pane mode while zoom is enabled; a pane-mode rebuild drops it. Its
   * presence switches cursor handling, mouseMoved, mouseExited and getPositionWD to the
   * layered-pane path.
   */
  NeScreenManagerGlassPanel glassPanel=null;
  boolean initialized=true;
  boolean loaded = true;
  boolean busy=false;
  /**
   * Set by the zoom routines after they compute scrollOffset, and consumed by the next doLayout,
   * which either moves the layered pane to scrollOffset or calls setZoomMode2(5).
   */
  boolean locationPending=false;
  boolean dirty=false;
  boolean needsLayout=true;
  /**
   * When true, a layered rebuild puts the glass panel above the content panel; showPanes(true)
   * clears it.
   */
  boolean zoomEnabled = false;
  BorderLayout borderLayout=null;
  /**
   * does the screen manager show panes at the moment ?
   */
  boolean showPanes = false;

  double previousZoomFactor = -1;

  double lastZoomFactor = -1;

  /**
   * Cached zoom factor: applyZoomFactor refreshes it from the first component after zooming,
   * removeAll resets it to startZoomFactor, and setZoomFactor only zooms when a request differs
   * from it by more than 0.001.
   */
  double currentZoomFactor = 1;

  /**
   * Zoom applied to each component as it is added, and the value removeAll restores into
   * currentZoomFactor.
   */
  private double startZoomFactor = 1.0;

  Rectangle visibleArea = null;

  Dimension overviewSize = null;

  /**
   * Target location for the layered pane after zooming; zoomToRectangle stores the negated, zoomed
   * corner of the chosen rectangle here, and overview resets it to the origin.
   */
  Point scrollOffset = null;
  /**
   * Subtracted from the parent size in doLayout and added to the vertical position there; overview
   * records the current location here when it leaves pane mode.
   */
  Point panelOffset = new Point(0,0);

  /**
   * define if the vertical divider of the grid panel are oneTouchExpandable
   */
  boolean oneTouchableVertical = false;
  /**
   * Counterpart for VERTICAL_SPLIT dividers. Both flags reach the grid panel only through
   * setGridParameters, and only when the grid has more than one cell.
   */
  boolean oneTouchableHorizontal = false;

  /** vertical divider sizes of the main pane */
  int[] verticalDividerSizes = null;
  /** horizontal divider sizes of the main pane */
  int[] horizontalDividerSizes = null;

  /** main divider locations of the main pane */
  int[] mainDividerLocations = null;

  /**
   * Last location handed to setMainDividerLocation; the validationIsScheduled handler compares the
   * grid panel's current value with it to decide whether a divider move still counts as a change.
   */
  int lastDividerLocation = -1;
  /**
   * Copy of lastDividerLocation taken just before the grid is reorganized in the
   * validationIsScheduled handler.
   */
  int previousDividerLocation = -1;

  private transient NeBaseInteraction interaction = null;

  boolean sizeFixed=false;

  /** the mainFrame as a parent window, e.g. for dialogs etc. */
  JFrame mainFrame=null;
  JApplet mainApplet=null;

  /**
   * Holds the content panel on the default layer and, with zoom enabled, the glass panel on the
   * drag layer. JLayeredPane orders children from the highest layer down, so with a glass panel
   * the content panel is child 1.
   */
  private JLayeredPane layeredPane = null;

  /**
   * Horizontal scroll bar options of each component, captured by saveScrollBarState before it
   * overrides them; indexed like componentList.
   */
  int savedHorScrollBars[] = null;

  int savedVerScrollBars[] = null;

  /**
   * Ensures only the first save after the components change is kept; each add and clear resets it
   * so the next save captures the new components' own settings.
   */
  boolean scrollBarsSaved = false;

  /**
   * Copy-on-write list: add and remove build a clone and swap the reference, so the fire methods
   * can walk the vector they read without holding the lock.
   */
  private transient Vector mouseObserverListeners = null;

  /**
   * Set by showInfoWindow, cleared by hideInfoWindow and hideInfoWindows, and reported by
   * isInfoWindowVisible.
   */
  boolean infoWindowVisible = false;
  boolean layoutDone = true;

  /**
   * When set, doLayout centres and sizes this component even for a single cell,
   * addComponent(Vector) and overview switch the zoom glass panel on, and inner scroll bar
   * synchronisation of the grid panel is switched off.
   */
  private boolean zoomModePermanent = false;

  private JComponent topComponent = null;
  private JComponent bottomComponent = null;
  private JComponent leftComponent = null;
  private JComponent rightComponent = null;

  /**
   * A side component joins the border layout in a pane-mode rebuild only when its reference is set
   * and its flag is true; the add methods set the flag and the enable methods toggle it.
   */
  private boolean topComponentEnabled = false;
  private boolean bottomComponentEnabled = false;
  private boolean leftComponentEnabled = false;
  private boolean rightComponentEnabled = false;

  /**
   * Kept here so a grid panel created later by ensureGridPanel receives the same setting.
   */
  private boolean resetScrollBarsAllowed = false;

  /**
   * Gate for rebuildLayout when the grid has more than one cell; single-cell layouts rebuild
   * regardless of it.
   */
  private boolean reorganizeEnabled = true;

  /**
   * Set by setGridParameters when the grid has fewer than two cells and cleared by showPanes when
   * it first shows panes for such a grid; while set, setGridParameters still creates the grid
   * panel.
   */
  private boolean singlePaneForced = false;

  /**
   * External listeners stored by setExtMouseListeners. They are attached only when
   * ensureGlassPanel builds a new glass panel, so setting them later does not reach an existing
   * one.
   */
  private MouseListener mouseListener = null;

  private MouseMotionListener mouseMotionListener = null;

  private NeMouseObserverListener extMouseObserverListener = null;

  /** The currently dragged main divider */
  int mainDividerLocation = -1;

  /** The number of the currently dragged main divider */
  int mainDividerNo = -1;

  /** set to true if subbeans added (also in the initializing phase) */
  boolean componentsChanged = false;

  /**
   * Component whose info window was shown last, so hideInfoWindow can hide that one as well.
   */
  private NeGraphicalComponent infoWindowComponent = null;

  /**
   * True while a collection thread from scheduleGarbageCollection is waiting, so rebuilds in that
   * 500 ms window start no further thread.
   */
  boolean gcScheduled = false;

  private boolean dividerReset = false;

  /**
   * Pane-mode wrapper used when only one component is shown; it is recreated on each such rebuild
   * and removed when the grid panel takes over.
   */
  private JScrollPane singlePaneScrollPane = null;

  private JPanel singlePanePanel = null;

  /**
   * Index last passed on by setVerDividerLocation; the innerDividerLocation handler compares a
   * split pane's divider with the grid panel's vertical divider at this index. Stays -1 until that
   * call.
   */
  private int verDividerNo = -1;

  /**
   * Lets setZoomFactor run a single validate when the first request matches the current zoom.
   */
  private boolean validated = false;

  /**
   * Set through setTSystems and passed to the grid panel; when true, setZoomFactor copies one
   * horizontal scroll bar value to another after zooming.
   */
  private boolean syncHorScrollBars = false;

  /** while zooming is active some of the correction functions are locked */
  private boolean zooming = false;

  /**
   * Pairs savePatchValues2 with restorePatchValues2, so a second save before the restore does not
   * overwrite the stored values with the zeroed ones.
   */
  private boolean patchValuesSaved = false;

  /** number of entries of the divider size and location arrays */
  int maxDividers = 100;

  /** set when a main divider location was set, cleared by divider and zoom events */
  boolean dividerChanged = false;

  /** is painting enabled ? */
  private boolean paintingEnabled = true;

  /** does this screen manager belong to a synchronous preview and analyzing application? */
  boolean belongsToSyncPaSlave = false;

  /** does this screen manager belong to the master component in a synchronous preview and analyzing application? */
  boolean belongsToSyncPaMaster = false;

  /** is the master in a synchronous preview and analyzing application active? */
  boolean syncPaMasterActive = false;

  int syncPaState = 0;

  /**
   * NeScreenManager constructor.
   */
  public NeScreenManager(NeIPaintListener paintListener) {
    super();
    this.paintListener = paintListener;
    // The border layout serves both modes: pane mode puts the grid panel in the centre with side
    // components around it, the layered mode puts its scroll pane in the centre.
    borderLayout = new BorderLayout();
    setLayout(borderLayout);
    dividerState=0;

    scrollOffset = new Point();

    savedHorScrollBars = new int[MAX_DIVIDERS];
    savedVerScrollBars = new int[MAX_DIVIDERS];

    verticalDividerSizes = new int[maxDividers];
    horizontalDividerSizes = new int[maxDividers];
    mainDividerLocations = new int[maxDividers];
    // -1 marks an entry as unset: setGridParameters only applies divider sizes above -1, and
    // getDividerSize returns -1 until a size is stored.
    for (int i=0; i < maxDividers; i++) {
      verticalDividerSizes[i] = -1;
      horizontalDividerSizes[i] = -1;
      mainDividerLocations[i] = -1;
    }
  }

  /**
   * zeigt an, ob die Panes dargestellt werden
   */
  public boolean getShowPanes() {
    return showPanes;
  }
  /**
   * Adds a component at the end of the list.
   *
   * @param component java.awt.Component
   */
  public void addComponent(Component component) {
    // A null component is ignored. Any other component must implement NeIGraphicalComponent, since
    // it is cast without a check.
    if (component != null) {
      scrollBarsSaved = false;
      ((NeIGraphicalComponent)component).enableInfoBusZooming(false);
      // The start zoom is applied before the component joins the list; a failure is ignored and
      // the component keeps whatever zoom it has.
      try {
        ((NeIGraphicalComponent)component).setZoomFactor(startZoomFactor);
      } catch(Exception e) {
      }
      // Registering before the rebuild lets this manager receive the component's zoomFactor,
      // zoomRect and divider events from the first layout on.
      component.addPropertyChangeListener(this);
      addObserversTo(component);
      componentList.add(component);
      componentsChanged = true;
      // rebuildLayout places the whole list again, not just the new entry, and does nothing while
      // reorganizeEnabled is false on a grid with more than one cell.
      rebuildLayout();
    }
  }

  /**
   * Adds a component at the specified position
   *
   * @param component java.awt.Component
   */
  public void addComponent(int position, Component component) {
    // Same steps as the appending overload; position must lie between 0 and the current list size,
    // as Vector.add requires.
    if (component != null) {
      scrollBarsSaved = false;
      ((NeIGraphicalComponent)component).enableInfoBusZooming(false);
      try {
        ((NeIGraphicalComponent)component).setZoomFactor(startZoomFactor);
      } catch(Exception e) {
      }
      component.addPropertyChangeListener(this);
      addObserversTo(component);
      componentList.add(position, component);
      componentsChanged = true;
      rebuildLayout();
    }
  }
  /**
   * Adds a component with the given print area.
   */
  public void addComponent(Component component, int printArea) {
    ((NeIGraphicalComponent)component).setPrintArea(printArea);
    ((NeIGraphicalComponent)component).enableInfoBusZooming(false);
    try {
      ((NeIGraphicalComponent)component).setZoomFactor(startZoomFactor);
    } catch(Exception e) {
    }
    // The print area decides placement later: a layered rebuild only puts components whose print
    // area is not -1 into the content panel. The zoom step is repeated inside
    // addComponent(Component).
    addComponent(component);
  }
  /**
   * contains components to add
   */
  public void addComponent(Vector components) throws Exception {
    // Reorganizing in the grid panel is switched on for the whole replacement and switched off
    // again at the end.
    try {
      if (gridPanel != null )
        gridPanel.setReorganizePanesActive( true);
    }
    catch(Exception exc) {throw exc;}

    // Replaces the whole list: existing components are detached before the new ones are added in
    // vector order. Null entries are skipped.
    removeAll();

    // Clearing the flag lets the next saveScrollBarState capture the new components' own scroll
    // bar options.
    scrollBarsSaved = false;
    for (int i=0; i < components.size(); i++) {
      Component component = (Component)components.elementAt(i);
      if (component != null) {
        component.addPropertyChangeListener(this);
        ((NeIGraphicalComponent)component).enableInfoBusZooming(false);
        try {
          ((NeIGraphicalComponent)component).setZoomFactor(startZoomFactor);
        } catch(Exception e) {
        }
        addObserversTo(component);
        // Null entries are skipped, so each component is appended at the end of the list.
        componentList.add(component);
      }
    }
    
    try {
      // In permanent zoom mode the glass panel is enabled before the rebuild, so the layered pane
      // is built with it.
      if (zoomModePermanent) {
        setZoomEnabled(true);
      }
    }
    catch(Exception exc) {throw exc;}
    
    componentsChanged = true;
    
    // rebuildLayout skips multi-cell grids while reorganizeEnabled is false, so the flag is forced
    // true for this one rebuild and then restored.
    boolean reorganizeEnabledValue = reorganizeEnabled;
    
    try {
      reorganizeEnabled = true;
      rebuildLayout();
      reorganizeEnabled = reorganizeEnabledValue;
    
    // apply zoom factor 
    if (rows > 2) {
      // removeAll reset currentZoomFactor to startZoomFactor, and setZoomFactor ignores requests
      // within 0.001 of it, so the zoom is moved away and back to make it apply. With a start of
      // 1.0 the first call goes to 1.1 and the second back to 1.0, each passing the 0.001 test.
      // Only grids with more than two rows do this.
      setZoomFactor(startZoomFactor+0.1);
      setZoomFactor(startZoomFactor);
    }
    }
    catch(Exception exc) {throw exc;}
    
    try {
      if (gridPanel != null )
        gridPanel.setReorganizePanesActive( false);
    }
    catch(Exception exc) {throw exc;}
  }

  /**
   * Removes the {@link NeMouseObserverListener} from the listener list and all components
   * contained in the component list.
   * @param l to remove
   */
  public synchronized void removeMouseObserverListener(NeMouseObserverListener l) {
    // A listener that is not in the list leaves the vector as it is, but it is still removed from
    // every component below.
    if ((mouseObserverListeners != null) && mouseObserverListeners.contains(l)) {
      @SuppressWarnings("unchecked")
      final Vector<NeMouseObserverListener> v = (Vector<NeMouseObserverListener>) mouseObserverListeners.clone();
      v.removeElement(l);
      mouseObserverListeners = v;
    }
    if (componentList != null) {
      for (int i=0; i < componentList.size(); i++)
        ((NeIGraphicalComponent)componentList.get(i)).removeMouseObserverListener(l);
    }
  }

  /**
   * Adds the {@link NeMouseObserverListener} to the listener list and all components
   * contained in the component list.
   * @param l to add
   */
  public synchronized void addMouseObserverListener(NeMouseObserverListener l) {
    // Works on a clone and publishes it only when the listener is new, so a duplicate is stored
    // once here, yet each call still adds it to every current component.
    @SuppressWarnings("unchecked")
    final Vector<NeMouseObserverListener> v = (mouseObserverListeners == null) ?
      new Vector<NeMouseObserverListener>(2) : (Vector<NeMouseObserverListener>) mouseObserverListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      mouseObserverListeners = v;
    }
    // Components added later receive the registered listeners through addObserversTo.
    if (componentList != null) {
      for (int i=0; i < componentList.size(); i++)
        ((NeIGraphicalComponent)componentList.get(i)).addMouseObserverListener(l);
    }
  }

  /**
   * remove all components from the vector list.
   */
  public void removeAll() {
    // Overrides Container.removeAll: it empties the managed list and both layout panels but keeps
    // this container's own children, which the next rebuild replaces. Resetting currentZoomFactor
    // means the next setZoomFactor compares against the start zoom.
    currentZoomFactor = startZoomFactor;
    for (int i=0; i < componentList.size(); i++) {
      Component component = (Component)componentList.elementAt(i);
      if (component != null) {
        // Each component is detached from this manager and from every registered observer before
        // the list is cleared, while a reference to it still exists.
        component.removePropertyChangeListener(this);
        removeObserversFrom(component);
      }
    }
    componentList.clear();

    if (contentPanel != null) {
      contentPanel.removeAll();
    }

    if (gridPanel != null)
      gridPanel.removeAll();

    needsLayout = true;
  }

  /**
   * necessary for updating the screen manager as soon as possible when
   * the size of the layout area changes.
   */
  public void doLayout() {
    int x = 0;
    int y = 0;

    // The centred layout applies when panes are hidden and either zoom mode is permanent or the
    // grid has more than one cell. Example: parent 800 x 600, panelOffset (0, 0) and preferred
    // size 600 x 400 give x = 100, y = 100 and a size of 600 x 400; a preferred width of 1000
    // gives x = 0 and a width clipped to 800.
    if ((!showPanes && zoomModePermanent) || (!showPanes && !zoomModePermanent && (rows * columns) > 1)) {
      int x_adjust = 0;
      int y_adjust = 0;

      // set fixed size
      Dimension preferredSize = getPreferredSize();
      // getParent is used without a check, so this branch needs the component to be inside a
      // container.
      int parentWidth = getParent().getSize().width ;
      parentWidth -= panelOffset.x;
      int parentHeight = getParent().getSize().height;
      parentHeight -= panelOffset.y;

      x = (parentWidth-preferredSize.width) / 2 ;
      if (x < 0)
        x = 0;
      y = (parentHeight-preferredSize.height) / 2;
      if (y < 0)
        y = 0;

      int w = preferredSize.width;
      int h = preferredSize.height;
      if (w > parentWidth)
        w = parentWidth;
      if (h > parentHeight)
        h = parentHeight;

      // When zooming left a pending offset and the content does not fit (both centring values are
      // 0), the layered pane is moved to scrollOffset instead of centring this component, and the
      // flag is consumed.
      if (locationPending && contentPanel != null && x == 0 && y == 0) {
        layeredPane.setLocation(scrollOffset);
        locationPending = false;
      }
      else {
        // Only the vertical position adds panelOffset; the horizontal one is the centred x alone.
        setLocation((x),(y+y_adjust)+panelOffset.y);
      }
      setSize(w-x_adjust,h-y_adjust);
    }
    else {
      if (locationPending) {
        // In the other layouts a pending location is consumed by switching each component to zoom
        // mode 5 instead.
        setZoomMode2(5);
        locationPending = false;
      }

    }


    // The border layout places the children after the own bounds are fixed, and the layout-done
    // flag is set last.
    super.doLayout();

    setLayoutDone(true);
  }

  /**
   * add one component to the GridBagLayoutManagerLayouter
   * @return void
   * @param Container frame, the panel to laid out.
   * @param Object component, the component wanted to be laid out.
   * @param int x, x-Position of the object.
   * @param int y, y-Position of the object.
   * @param int w, width of the object
   * @param int h, height of the object.
   * @param double wX
   * @param double wY
   * @param int fill
   */
  private static void addToGridBag(Container frame, Object component, int x, int y, int w, int h, double wX, double wY, int fill) {
    // The container must use a GridBagLayout, since its layout is cast without a check.
    GridBagLayout gblObject = (GridBagLayout)frame.getLayout();

    GridBagConstraints gbcObject = new GridBagConstraints();

    gbcObject.fill = fill;
    gbcObject.gridx = x;
    gbcObject.gridy = y;
    gbcObject.gridwidth = w;
    gbcObject.gridheight = h;
    gbcObject.weightx = wX;
    gbcObject.weighty = wY;
    
    // A grid x or y of -1 (the value of GridBagConstraints.RELATIVE) means the component is not
    // added at all.
    if (gbcObject.gridx == -1 || gbcObject.gridy == -1)
      return;

    frame.add((Component)component);
    gblObject.setConstraints((Component)component, gbcObject);
  }

  /**
   * Events are fired by the NeIGraphicalComponents:<br>
   * <ul><li><code>"resizingGridPanel"</code>: This event originates from a divider between panes. This is just a notification,
   *     that the size of a pane is changed.</li>
   *     <li><code>"mainDividerLocation"</code>: This event originates from a divider, that is located at the side of
   *     the pane group, if you want to get the value of the divider location, use getDividerLocation().</li>
   *     <li><code>"innerDividerLocation"</code>: This event originates from a divider that is inside a pane group,
   *     if you want to get the value of the divider location, use getDividerLocation().</li></ul>
   */
  public void propertyChange(PropertyChangeEvent event) {
    // Resets the divider flag and fires resizingScreenManager; the old and new values -1 and 1
    // differ, so Component.firePropertyChange does not drop the event.
    if (event.getPropertyName() == "resizingGridPanel") {
      dividerChanged = false;
      firePropertyChange("resizingScreenManager",-1, 1);
    }

    // The new value must be an Integer. It becomes the current main divider location and is fired
    // again with -1 as old value, so a location of -1 produces no event; while setZoomFactor runs
    // nothing is fired.
    if (event.getPropertyName() == "mainDividerLocation") {
      dividerChanged = false;
      int dividerLocation = ((Integer)event.getNewValue()).intValue();
      mainDividerLocation = dividerLocation;
      clearDividerReset();

      if (!zooming)
        firePropertyChange("mainDividerLocation",-1, dividerLocation);

    }

    if (event.getPropertyName() == "innerDividerLocation") {
      // The new value here is the split pane itself. If its divider sits exactly on the grid
      // panel's vertical divider at verDividerNo, it is reported as mainVerDividerLocation,
      // otherwise as innerDividerLocation.
      NeSplitPane splitPane = (NeSplitPane)event.getNewValue();
      if (splitPane != null && splitPane.getParent() != null) {
        int parentSize = splitPane.getParent().getHeight();

        int mainVerDividerLocation = splitPane.getDividerLocation();
        // The grid panel is used without a check, so this event needs it to exist.
        int pos = gridPanel.getVerDividerLocation(verDividerNo);
        if (mainVerDividerLocation == pos) {
          // firePropertyChange drops int events whose old and new values are equal, so a divider
          // at the full parent height is raised by one to keep the event. Example: parent height
          // 400 and divider 400 fire 400 to 401.
          if (parentSize == pos)
            mainVerDividerLocation++;

          dividerChanged = false;
          firePropertyChange("mainVerDividerLocation",parentSize, mainVerDividerLocation);
        }
        else {
          firePropertyChange("innerDividerLocation",-1, mainVerDividerLocation);
        }
      }
    }


    if (event.getPropertyName() == "zoomFactor") {
      dividerChanged = false;
      // A zoomFactor event from one sub-bean is applied to all components through applyZoomFactor;
      // failures are ignored.
      double zoomFactor = ((Double)event.getNewValue()).doubleValue();
      try {
        applyZoomFactor(zoomFactor);
      } catch (Exception exc) {
      }
    }

    // Zooming auf ein Rechteck
    if (event.getPropertyName() == "zoomRect") {
      // The rectangle is taken in this manager's coordinates and handed to zoomToRectangle;
      // failures are ignored.
      Rectangle zoomRect = (Rectangle)event.getNewValue();
      try {
        zoomToRectangle(zoomRect);
      } catch (Exception exc) {
      }
    }

    if (event.getPropertyName() == "dividerAdjustMode") {
      Boolean adjustMode = (Boolean)event.getNewValue();
      try {
        setAdjustMainDividers(adjustMode.booleanValue());
      } catch (Exception exc) {
      }
    }

    if (event.getPropertyName() == "validationIsScheduled") {
      // Patch values are saved and zeroed before the grid is reorganized and restored at the end
      // of this block.
      savePatchValues2();

      // Read before anything moves, so the distance test below compares the grid's current main
      // divider with the last location set.
      int newValue = gridPanel.getMainDividerLocation(mainDividerNo);

      // Without a pending divider change the current grid locations are saved, which also
      // refreshes mainDividerLocation and mainDividerNo.
      if (!dividerChanged) {
        saveMainDividerLocations();
      }

      if (dividerChanged) {
        // A pending change is dropped when the divider moved less than 50 pixels or lies within
        // 100 pixels of the right edge. Example: last location 300 and new 320 differ by 20, so
        // the flag clears; with width 1000 a new value of 950 is above 900 and clears it as well.
        if (Math.abs(newValue-lastDividerLocation) < 50 || newValue > (getSize().width-100)) {
          dividerChanged = false;
        }
      }
      previousDividerLocation = lastDividerLocation;
      // The new value is a Boolean grow mode; it picks the divider reset mode in reorganizeGrid
      // and decides whether scroll bar values are protected while the grid validates.
      Boolean growMode = (Boolean)event.getNewValue();
      reorganizeGrid(growMode.booleanValue());
      if (growMode.booleanValue()) {
        if (gridPanel != null) {
          // In grow mode the scroll bar values are saved and further saving is blocked while the
          // grid validates; afterwards the saved values are put back and saving is allowed again.
          gridPanel.saveScrollBarValues();
          gridPanel.saveScrollBarsAllowed(false);
        }
        gridPanel.validate();
      }
      // super.validate skips this class's override, so the layout is validated without another
      // rebuild; the main divider is then set back to the stored location.
      super.validate();
      setMainDividerLocation(mainDividerNo, mainDividerLocation);
      if (growMode.booleanValue()) {
        if (gridPanel != null) {
          gridPanel.resetScrollBarValues();
          gridPanel.saveScrollBarsAllowed(true);
        }
      }
      restorePatchValues2();
    }

    if (event.getPropertyName() == "componentHeightReduced") {
      // The source is looked up in componentList, so only a managed component maps to its pane
      // index; any exception is ignored.
      JComponent c = (JComponent)event.getSource();
      try {
        if (gridPanel != null && showPanes) {
          int i = componentList.indexOf(c);
          gridPanel.clearPaneBackground(i);
        }
      } catch (Exception exc) {
      }
    }

    if (event.getPropertyName() == "isTableEditing") {
      // Passed on without a check, so the grid panel must exist when this event arrives.
      gridPanel.setIsTableEditing(((Boolean) event.getNewValue()).booleanValue());
    }

  }

  /**
   * Heranzoomen an ein bestimmtes Rechteck.
   */
  private void zoomToRectangle(Rectangle r) throws Exception {

    // Rectangles narrower or lower than 5 pixels are ignored, as are requests when the zoom is
    // already within 0.001 of maxZoomFactor.
    if (r.width < 5 || r.height < 5)
      return;

    if (currentZoomFactor > (maxZoomFactor-0.001))
      return;

    setAdjustMainDividers(false);
    // Rechteck ggf. noch entsprechend des Seitenverhaeltnisses erweitern ...
    int x = r.x;
    int y = r.y;

    int w = r.width;
    int h = r.height;

    // The parent's size is the frame to fill, so the component must have a parent.
    Dimension parentSize = getParent().getSize();

    double parentWidth = parentSize.width;
    double parentHeight = parentSize.height;

    // The rectangle is widened to the parent's aspect ratio around its centre. Example: parent 800
    // x 600 and rectangle (100, 50, 100, 100): 800 / 100 = 8 is not below 600 / 100 = 6, so the
    // width becomes 100 * 800 / 600 = 133 and x becomes 100 - 33 / 2 = 84.
    if ((parentWidth/r.width) < (parentHeight/r.height)) {
      // entsprechend der Breite ...

      int heightAdjust = (int) (r.width * parentHeight / parentWidth);
      // Only the top edge moves in this branch. Example: parent 800 x 600 and rectangle (100, 50,
      // 200, 100): 4 is below 6, the matching height is 200 * 600 / 800 = 150, so y becomes 50 -
      // 25 = 25.
      y = r.y - (heightAdjust - r.height)/2 ;
      if (y < 0)
        y = 0;

    }
    else {
      // entspechend der Hoehe ...
      w = (int) (r.height * parentWidth / parentHeight);
      x = r.x - (w - r.width) / 2 ;
      if (x < 0)
        x = 0;

    }
    Rectangle rect = layeredPane.getVisibleRect();
    double zoomFactor = getZoomFactor();

    // The zoom grows by the ratio of parent width to the widened width; in the first example 800 /
    // 133 gives about 6.0 times the current zoom, capped by applyZoomFactor.
    double newZoomFactor = applyZoomFactor(zoomFactor * parentWidth / w);

    // doLayout applies the offset computed below on its next run.
    locationPending = true;

    if (!showPanes) {
      scrollPane.validate();
    }

    if (contentPanel != null && rect != null) {
      // The offset is the rectangle's corner scaled by the zoom ratio and negated, moving the
      // layered pane so that corner is at the view's origin. Example: x = 84 and a ratio of 6.0
      // give -504.
      scrollOffset.x = -1 * (int) (x * newZoomFactor / zoomFactor);
      scrollOffset.y = -1 * (int) (y * newZoomFactor / zoomFactor);
    }

    currentZoomFactor = newZoomFactor;

  }

  /**
   * Zooms all components; used by {@link #setZoomFactor(double)}.
   * This applies the maximum zoom factors.
   *
   * @param zoomFactor
   * @return real zoom value
   */
  private double applyZoomFactor(double zoomFactor) throws  Exception{

    // The cap depends on the mode: with panes shown anything above maxPaneZoomFactor (10) is cut
    // to it, otherwise the cap is maxZoomFactor (20). Example: a request of 25 without panes
    // becomes 20.
    dividerChanged = false;
    if (showPanes && zoomFactor > maxPaneZoomFactor)
      zoomFactor = maxPaneZoomFactor;
    if (!showPanes && zoomFactor > maxZoomFactor)
      zoomFactor = maxZoomFactor;

    // Returned unchanged when the list is empty, so callers then get the previous zoom.
    double returnValue = currentZoomFactor;

    if (isZoomLocked() == true) {
      return -1;
    }

    if (gridPanel != null) {
      // The correction mode is chosen from the zoom before this change: below 1.6 gives mode 0,
      // below 3.0 mode 1, otherwise mode 2; a current zoom of 2.0 selects mode 1. Synchronizing
      // stays off until the end of this method.
      if (returnValue < 1.6) {
        gridPanel.setDividerCorrectMode(0);
      }
      else if (returnValue < 3.0) {
        gridPanel.setDividerCorrectMode(1);
      }
      else
        gridPanel.setDividerCorrectMode(2);
      gridPanel.enableSynchronizing(false);
      gridPanel.savePaneDimensions();
    }

    // The component stays hidden during the zoom so intermediate layouts are not shown;
    // setVisible(true) near the end shows it again.
    setVisible(false);

    setLayoutDone(false);

    setAdjustMainDividers(false);

    // Position und sichtbarer Bereich vor dem Zoomen, fuer die Bestimmung des Zoom-Mittelpunktes ...
    Component p1 = null;

    double z1 = 1.0;

    Point location = null;
    Rectangle visibleRect = null;

    if (componentList.size() > 0) {

      // Zooming auf Pane-Ebene statt globalem Zooming ...
      if (showPanes) {
        zoomComponents(zoomFactor);
      }
      else {
        try {
          if (contentPanel == null) {
            ((NeIGraphicalComponent)p1).setZoomMode(5);
          }
          else {
            // Location, visible part and zoom of the layered pane are captured before zooming, so
            // the scroll offset can be derived afterwards.
            location = new Point(layeredPane.getLocation());
            visibleRect = layeredPane.getVisibleRect();

            z1 = currentZoomFactor;
          }

          // try to avoid scaling (difficult) by setting sub bean's ZoomFactor
          zoomComponents(zoomFactor);
        } catch (Exception exc) {
        }

      }

      // The first component's actual zoom becomes the result and the cache, so a component that
      // limits its own zoom decides the reported value.
      returnValue = getZoomFactor();
      currentZoomFactor = returnValue;

      // Fired with -1.0 as old value, so any result other than -1 produces the event.
      firePropertyChange("zoomFactorChanged", -1.0, returnValue);

      // Pseudo-Layout ...
      if (!showPanes) {

        // Without panes, validate also rebuilds the layered layout through the override. With
        // panes a single cell only repaints, and a multi-cell grid saves its scroll bars and
        // validates only when it has more than one row.
        validate();
      }
      else {
        if ((rows * columns) < 2)
          repaint();
        else {
          gridPanel.saveScrollBarValues();
          if (rows > 1) {
            validate();
          }
        }
      }

      if (contentPanel != null && visibleRect != null) {
        // Example: layered pane at x -200, previous zoom 1, new zoom 2, visible width 400: -200 *
        // 2 - 400 * (1 - 0.5) * 0.5 = -400 - 100 = -500. doLayout applies it because
        // locationPending is set.
        scrollOffset.x = (int) (location.x * returnValue / z1 - visibleRect.width * (1.0 - z1 / returnValue) * 0.5);
        scrollOffset.y = (int) (location.y * returnValue / z1 - visibleRect.height * (1.0 - z1 / returnValue) * 0.5);
        locationPending = true;
      }
    }

    if (showPanes) {
      if (gridPanel != null) {
        // Multi-cell grids get their divider locations and scroll bar values reset after a
        // pane-level zoom.
        if (rows * columns > 1) {
          gridPanel.resetDividerLocations();
          gridPanel.resetScrollBarValues();
        }
      }
    }

    setVisible(true);

    if (gridPanel != null) {
      gridPanel.enableSynchronizing(true);
    }

    return returnValue;
  }

  /**
   * Set zoom for whole pane group.
   */
  public double setZoomFactor(double zoomFactor) throws Exception {

    // Returns the request itself when no zoom is needed, otherwise the value applyZoomFactor
    // reports.
    double returnValue = zoomFactor;
    double initialZoomFactor = currentZoomFactor;
    // While set, propertyChange does not fire mainDividerLocation events again.
    zooming = true;

    setVisible(false);

    if (gridPanel != null && getShowPanes()) {
      gridPanel.setAllowDividerReset(false);
    }

    // Changes within 0.001 count as no change; only larger ones save the divider locations and
    // apply the zoom, while a matching first request validates once instead.
    if (Math.abs(zoomFactor-initialZoomFactor) > 0.001) {
      saveMainDividerLocations();
      if (gridPanel != null)
        gridPanel.saveMainDividerValues();

      returnValue = applyZoomFactor(zoomFactor);
    }
    else {
      if (!validated) {
        validate();
        validated = true;
      }
    }

    if (gridPanel != null && getShowPanes()) {
      gridPanel.setAllowDividerReset(true);
      if (componentList.size() > 1) {
        gridPanel.validateGrid(componentList);
      }
    }

    // Zooming in on a single-row grid reorganizes it in grow mode; zooming out on a three-row grid
    // validates the grid again.
    if (gridPanel != null && getShowPanes() && rows == 1) {
      if (initialZoomFactor < zoomFactor) {
        reorganizeGrid(true);
      }
    }
    if (showPanes && gridPanel != null && rows == 3 && initialZoomFactor > returnValue) {
      if (componentList.size() > 1)
        gridPanel.validateGrid(componentList);
    }

    // The stored main divider location is applied again at the grid panel's current main divider
    // number.
    if (mainDividerLocation != -1 && gridPanel != null) {
      setMainDividerLocation(gridPanel.getMainDividerNo(), mainDividerLocation);
    }

    // Saves the locations as they stand after zooming, and resets the grid's stored main divider
    // values when a main divider number is known.
    if (gridPanel != null && getShowPanes()) {
      int dividerLocation = mainDividerLocations[0];
      saveMainDividerLocations();
      if (mainDividerNo >= 0) {
        gridPanel.resetMainDividerValues();
      }
    }

    // scrollbars synchronisieren
    if (gridPanel != null && syncHorScrollBars) {
      // Copies the value of horizontal scroll bar number rows * columns to number columns.
      // Example: a 2 x 2 grid copies bar 4 to bar 2.
      int pos = gridPanel.getHorScrollBar((rows * columns)).getValue();
      gridPanel.getHorScrollBar(columns).setValue(pos);
    }

    setVisible(true);

    zooming = false;

    return returnValue;
  }

  /**
   * Scales every component of the screen manager to the zoom factor.
   * @return new calculated zoom factor.
   */
  private double zoomComponents(double zoomFactor) {
    // Zooms each component in turn and returns the factor read back from the last one that zoomed
    // without error, or 0.0 if none did; a failing component is skipped.
    double nowZoomFactor = 0.0;

    double newZoomFactor = 0.0;
    for (int i=0; i < componentList.size(); i++) {

      Component component = (Component)componentList.get(i);
      nowZoomFactor = ((NeIGraphicalComponent)component).getZoomFactor();

      try {
        ((NeIGraphicalComponent)component).zoom(zoomFactor);
        newZoomFactor = ((NeIGraphicalComponent)component).getZoomFactor();
      }
      catch (Exception exc) {
      }
    }
    // Fired with the cached and the requested factors; Component.firePropertyChange drops it when
    // both are equal.
    firePropertyChange("zoomFactorChanged", currentZoomFactor, zoomFactor);

    return newZoomFactor;
  }

  /**
   * Gets the current zoom factor.
   * The current zoom factor is taken from the first element of the components list
   * and the corresponding NeIGraphicalComponent sub-bean.
   */
  public double getZoomFactor() {
    Component component;
    // Falls back to 1.0 when the list is empty, its first entry is null or reading the factor
    // fails.
    double zoomFactor = 1.0;
    if (componentList.size() > 0) {
      component = (Component)componentList.get(0);

      if (component != null) {
        try {
          zoomFactor = ((NeIGraphicalComponent)component).getZoomFactor();
        } catch(Exception e) {
        }
      }
    }
    return zoomFactor;
  }

  /**
   * Sets the grid layout parameter of the screen manager
   *
   * @param orientation int
   * @param rows int
   * @param columns int
   */
  public void setGridParameters(int orientation, int rows, int columns) throws Exception {

    // The shape forces the orientation: one row gives HORIZONTAL_SPLIT, one column VERTICAL_SPLIT,
    // and a 1 x 1 grid ends as VERTICAL_SPLIT because the column check runs second.
    if (rows == 1)
      orientation = JSplitPane.HORIZONTAL_SPLIT;
    if (columns == 1)
      orientation = JSplitPane.VERTICAL_SPLIT;

    this.orientation = orientation;
    this.rows = rows;
    this.columns = columns;

    // A grid below two cells sets singlePaneForced, which makes the next condition true, so this
    // method creates the grid panel in every case.
    if ((rows * columns) < 2)
      singlePaneForced = true;

    if ((rows * columns) > 1 || showPanes || singlePaneForced) {

      ensureGridPanel().setGridParameters(orientation, rows, columns);

      if ((rows * columns) > 1) {

        // Size entry 0 goes through the two-argument setter, entries 1 to columns - 1 and 1 to
        // rows - 1 through the indexed one; entries still at -1 are not applied.
        if (verticalDividerSizes[0] > -1)
          ensureGridPanel().setDividerSize(JSplitPane.HORIZONTAL_SPLIT, verticalDividerSizes[0]);
        if (horizontalDividerSizes[0] > -1)
          ensureGridPanel().setDividerSize(JSplitPane.VERTICAL_SPLIT, horizontalDividerSizes[0]);

        if (columns > 1) {
          for (int i = 1; i < columns; i++)
            if (verticalDividerSizes[i] > -1) {
              ensureGridPanel().setDividerSize(i, JSplitPane.HORIZONTAL_SPLIT, verticalDividerSizes[i]);
            }
        }

        if (rows > 1) {
          for (int i = 1; i < rows; i++)
            if (horizontalDividerSizes[i] > -1)
              ensureGridPanel().setDividerSize(i, JSplitPane.VERTICAL_SPLIT, horizontalDividerSizes[i]);
        }

        // The one-touch flags are pushed on each call, so setOneTouchableExpandable takes effect
        // only at the next setGridParameters.
        ensureGridPanel().setOneTouchableExpandable(JSplitPane.HORIZONTAL_SPLIT, oneTouchableVertical);
        ensureGridPanel().setOneTouchableExpandable(JSplitPane.VERTICAL_SPLIT, oneTouchableHorizontal);

        setAdjustMainDividers(true);
      }
    }

  }

  /**
   * Each setter stores its value and applies the whole configuration again through
   * setGridParameters, which may override the orientation for single-row or single-column grids.
   */
  public void setOrientation(int orientation) throws Exception {
    this.orientation = orientation;
    setGridParameters(this.orientation, this.rows, this.columns);
  }

  public void setRows(int rows) throws Exception {
    this.rows = rows;
    setGridParameters(this.orientation, this.rows, this.columns);
  }

  public void setColumns(int columns) throws Exception {
    this.columns = columns;
    setGridParameters(this.orientation, this.rows, this.columns);
  }

  /**
   * Gets the orientation
   */
  public int getOrientation() {
    return orientation;
  }

  /**
   * Gets the rows
   */
  public int getRows() {
    return rows;
  }

  /**
   * Gets the columns
   */
  public int getColumns() {
    return columns;
  }

  private NeGridPanel ensureGridPanel() throws Exception {

    // Created once with this manager as owner and listener, and given the stored scroll bar and
    // setTSystems settings.
    if (gridPanel == null) {
      gridPanel = new NeGridPanel(this);
      gridPanel.setResetScrollBarsAllowed(resetScrollBarsAllowed);
      gridPanel.setTSystems(syncHorScrollBars);
      gridPanel.addPropertyChangeListener(this);
    }
    // Runs on every call, as does applying the stored main divider again; setMainDividerLocation
    // also marks the divider as changed.
    gridPanel.freeRessources();
    setMainDividerLocation(mainDividerNo, mainDividerLocation);

    if (zoomModePermanent) {
      // In permanent zoom mode inner scroll bar synchronisation is switched off on each call,
      // covering a grid panel created after setZoomModePermanent.
      gridPanel.synchInnerScrollBars(false);
    }

    return gridPanel;
  }

  private JPanel ensureContentPanel() {

    // Created once with a grid-bag layout and emptied on every call, so a rebuild starts without
    // children and adds the components again.
    if (contentPanel == null) {
      contentPanel = new JPanel();
      contentPanel.setLayout(new GridBagLayout());
      contentPanel.setOpaque(true);
    }
    contentPanel.removeAll();
    return contentPanel;
  }

  private void rebuildLayout() {

    // Does nothing for an empty list, nor for multi-cell grids while reorganizeEnabled is false.
    if (componentList.size() > 0) {

      if (reorganizeEnabled || (rows * columns) <= 1) {

        if (showPanes) {

          // Leaving the layered mode: this container's children are dropped and the content panel
          // is discarded, so it is built afresh if panes are hidden again.
          if (contentPanel != null) {
            super.removeAll();
            contentPanel = null;
          }

          // ----------------------------------------------------------
          // A new glass panel is only needed for the non-panes mode ...
          // ----------------------------------------------------------

          glassPanel = null;

          // Pane mode needs an existing grid panel; without one nothing is added.
          if (gridPanel != null) {

            // Sets every component's scroll bar options to the fixed values used in
            // saveScrollBarState, keeping the originals from the first save.
            saveScrollBarState(false);

            // One scroll pane is used for fewer than two components, for two when the top
            // component is enabled, and for two or three in a 1 x 1 grid; only component 0 is
            // placed in it. Example: three components with rows = columns = 1 show just the first.
            if (componentList.size() < 2 || (componentList.size() == 2 && topComponentEnabled) ||
                ( (componentList.size() >= 2 && componentList.size() <= 3) && (rows*columns) == 1)) {


              if (singlePanePanel == null) {

                singlePanePanel = new JPanel();
                singlePanePanel.setLayout(new BorderLayout());
              }
              else {
                this.singlePanePanel.removeAll();
              }
              singlePanePanel.setOpaque(true);
              singlePanePanel.add((Component)componentList.get(0), BorderLayout.CENTER);

              if (singlePaneScrollPane != null) {
                remove(singlePaneScrollPane);
                singlePaneScrollPane = null;
              }

              // A new scroll pane is built on each such rebuild around the reused panel.
              singlePaneScrollPane = new JScrollPane(singlePanePanel);

              if (gridPanel != null)
                remove(gridPanel);

              // super.removeAll clears only the children of this container; componentList,
              // listeners and the zoom are kept.
              super.removeAll();

              add(singlePaneScrollPane, BorderLayout.CENTER);
            }
            else {

              if (singlePaneScrollPane != null) {
                remove(singlePaneScrollPane);
                singlePaneScrollPane = null;
              }

              // Otherwise the grid panel receives the whole list and the enabled side components
              // are placed around it in the border layout.
              gridPanel.addComponents(componentList);
              add(gridPanel, BorderLayout.CENTER);

              if (topComponent != null && topComponentEnabled)
                add(topComponent, BorderLayout.NORTH);
              if (bottomComponent != null && bottomComponentEnabled)
                add(bottomComponent, BorderLayout.SOUTH);
              if (leftComponent != null && leftComponentEnabled)
                add(leftComponent, BorderLayout.WEST);
              if (rightComponent != null && rightComponentEnabled)
                add(rightComponent, BorderLayout.EAST);
            }
            if ((componentsChanged) && (mainDividerNo > -1) && (mainDividerLocation > -1)) {
              componentsChanged = false;
            }
          }
        }

        else if (componentList.size() >= 1) {

          // Leaving pane mode: the grid panel and side components are dropped from this container,
          // and an old glass panel is removed from the layered pane so a fresh one is built with
          // the current listeners.
          if (gridPanel != null) {
            super.removeAll();
          }

          if (glassPanel != null) {
            if (layeredPane != null) {
              layeredPane.remove(glassPanel);
              glassPanel = null;
            }
          }

          ensureContentPanel();
          // The first component is left out of the content panel unless it is the only one or the
          // grid is 1 x 1. Example: four components in a 2 x 2 grid place components 1 to 3.
          int start = 1;
          if (componentList.size() == 1 || ((rows*columns) == 1 && componentList.size() > 1))
            start = 0;
          NeIGraphicalComponent component = null;
          int size = componentList.size();

          NeChartLayouter valid = null;

          valid = new NeChartLayouter();

          int x = 2;
          int y = 1;

          // The chart layouter receives the whole list with the values 2 and 1 before the grid-bag
          // placement reads each component's grid values.
          valid.doLayout(componentList, x, y);

          for (int i=start; i < size; i++) {

            component = (NeIGraphicalComponent)componentList.elementAt(i);

            int x2 = component.getGridX();
            // Components whose print area is -1 are not placed.
            if (component.getPrintArea() != -1)
              addToGridBag(contentPanel,component,component.getGridX(), component.getGridY(), component.getGridWidth(), component.getGridHeight(), component.getGridWeightX(), component.getGridWeightY(),component.getGridFill());
          }

          // The layered pane is emptied, then receives the content panel and, with zoom enabled,
          // the glass panel; setLayer puts the glass panel on the drag layer above the content.
          ensureLayeredPane();
          if (layeredPane != null) {

            // hinzufuegen vom contentPanel ...
            layeredPane.add(contentPanel);

            // glass panel for zooming
            if (zoomEnabled) {
              ensureGlassPanel();
              layeredPane.add(glassPanel);
            }

            layeredPane.setLayer(contentPanel, JLayeredPane.DEFAULT_LAYER.intValue());

            if (glassPanel != null) {
              layeredPane.setLayer(glassPanel, JLayeredPane.DRAG_LAYER.intValue());
            }

            // The scroll pane is created on the first layered rebuild and reused afterwards.
            createScrollPane(layeredPane);

            add(scrollPane,BorderLayout.CENTER);
          }

          // The layered pane takes the content panel's preferred size, and this component's
          // preferred size is that plus 5 pixels each way. Example: 600 x 400 gives 605 x 405,
          // which doLayout then centres.
          contentPanel.getPreferredSize();
          contentPanel.setSize(contentPanel.getPreferredSize());
          contentPanel.validate();

          layeredPane.setPreferredSize(contentPanel.getPreferredSize());


          layeredPane.validate();

          int w = (int) layeredPane.getPreferredSize().getWidth() + 5;
          int h = (int) layeredPane.getPreferredSize().getHeight()+ 5;

          setPreferredSize(new Dimension(w, h));

        }

        // Single-cell layouts repaint the visible area, and each rebuild asks for a delayed
        // garbage collection.
        if ((rows * columns) == 1) {
           repaint(getVisibleRect());
        }

        scheduleGarbageCollection();
      }

    }
  }

  /**
   * Shows or hides the panes of the grid panel.
   */
  public void showPanes(boolean show) throws Exception {
    // The component stays hidden while the mode changes and is shown again at the end, including
    // on the early return below.
    setVisible(false);
    boolean oldPanes = false;
    
    // On the first switch to panes for a grid below two cells, the grid panel validates the list
    // and the force flag is cleared; the grid panel must exist here.
    if (((rows * columns) < 2) && show && !showPanes && singlePaneForced) {
      gridPanel.validateGrid(componentList);
       singlePaneForced = false;
      }

    // Showing panes when they are already shown only invalidates the panes and validates.
    if (show && showPanes) {
      if (gridPanel != null)
        gridPanel.invalidatePanes();
      validate();
      setVisible(true);
      return;
    }

    oldPanes = showPanes;

    // With more than one row the flag is set before rebuilding, so this rebuild already builds the
    // grid; with one row the rebuild still runs in the old mode and the switch happens below.
    if (show && (show != showPanes)) {
      if (rows > 1)
        showPanes = show;
      rebuildLayout();
    }
    if (show) {
      // Showing panes turns the zoom glass panel off and sets the zoom to 1.0001.
      zoomEnabled = false;
      applyZoomFactor(1.0001);
    }

    if (componentList.size() > 1)
      setAdjustMainDividers(true);

    // Reached when hiding panes, or when showing them with a single row: the flag flips, the
    // layout is rebuilt, and multi-cell grids get their pane layout reset.
    if (show != showPanes) {
      showPanes = show;
      rebuildLayout();
      revalidate();

      if ((rows * columns) > 1) {
        resetPaneLayout();

        if (componentList.size() > 0 && showPanes) {
          if (gridPanel != null) {
            gridPanel.savePaneDimensions();
            gridPanel.saveScrollBarValues();

            gridPanel.resetDividerLocations();
            gridPanel.invalidatePanes();
            validate();
          }
        }
      }
    }

    else if (show && showPanes) {
      // Showing panes with more than one row ends here, rebuilding once more after the zoom was
      // reset.
      rebuildLayout();
      revalidate();
    }

    if (gridPanel != null && zoomModePermanent) {
        gridPanel.invalidatePanes();
      }

    setVisible(true);

    // A single-row grid is validated again after the component is visible.
    if (show && rows == 1 && gridPanel != null)
        gridPanel.validateGrid(componentList);

  }

  public void overview() throws Exception {
    // Hides the component, forces the scroll bar options, restores a stored overview size,
    // switches panes off and fits the layout into the parent; the location is recorded as
    // panelOffset only when leaving pane mode.
    setVisible(false);
    saveScrollBarState(false);
    if (overviewSize != null)
      setSize(overviewSize);

    if (getShowPanes())
      panelOffset = getLocation();
    showPanes(false);
    if (zoomModePermanent) {
      setZoomEnabled(true);
    }
    fitIntoFrame();
    // Cleared after fitting, so a pending layout moves the layered pane to the origin.
    scrollOffset.x=0;
    scrollOffset.y=0;

    setVisible(true);
  }

  /**
   * Wrapper around {@link #applyZoomFactor(double)}.
   * Set zoom to 100%.
   */
  public void oneToOne() throws Exception{
    setVisible(false);
    double newZoomFactor = 1.00;

    // Main divider adjustment is switched on before zooming to exactly 1.0; with panes the grid is
    // validated again, without them the layered layout is rebuilt.
    setAdjustMainDividers(true);

    try {
      newZoomFactor = applyZoomFactor(newZoomFactor);
    } catch(Exception exc) {
    }

    if (gridPanel != null && getShowPanes()) {
      gridPanel.validateGrid(componentList);
    }

    if (!showPanes)
      rebuildLayout();

    setVisible(true);
  }

  /**
   * An adjustment is made so that everything fits into the frame.
   */
  public void fitIntoFrame() {
    setVisible(false);

    try {
    // target size to fit ...
    Dimension targetSize = null;

    double totalZoomFactorRight=0.0;
    double totalZoomFactorDown=0.0;

    // The preferred size is divided by the current zoom to get the size at zoom 1, and the new
    // zoom is the smaller of the two ratios fitting it into the parent minus 10 pixels. Example:
    // preferred 1000 x 500 at zoom 2 gives 500 x 250; a parent of 610 x 410 gives 1.2 across and
    // 1.6 down, so 1.2.
    final double currentZoomFactor = getZoomFactor();
    final Dimension preferredSize = getPreferredSize();
    final double preferredZoomedWidth = preferredSize.width/currentZoomFactor;
    final double preferredZoomedHeight = preferredSize.height/currentZoomFactor;

    targetSize = getParent().getSize();
    totalZoomFactorRight = (targetSize.width-10) / preferredZoomedWidth;
    totalZoomFactorDown = (targetSize.height-10) / preferredZoomedHeight;

    double newZoomFactor = (totalZoomFactorRight < totalZoomFactorDown) ? totalZoomFactorRight : totalZoomFactorDown;

    // Exact comparison: the zoom is applied unless the new value equals the current one. Any
    // exception, such as a missing parent, skips the rest and the component is shown again.
    if (currentZoomFactor != newZoomFactor) {
      newZoomFactor = applyZoomFactor(newZoomFactor);
    }

    validate();

    }
    catch(Exception exc) {};
    setVisible(true);

  }

  /**
   * Has no effect.
   *
   * @param controlPanel NeDiagramControlPanel
   */
  public void setControlPanel(NeDiagramControlPanel controlPanel) {
  }

  /**
   * Returns the list of NeGraphicalComponents stored within the screen manager.
   *
   * @return components Vector
   */
  public Vector getComponentList() {
    // Returns the live list, not a copy, so changes made through it bypass listener registration
    // and rebuilding.
    return componentList;
  }

  private void setZoomMode2(int zoomMode) {

    // Sets the given zoom mode on each component, ignoring any that fail.
    if (componentList.size() > 0) {

      for (int i=0; i < componentList.size(); i++) {

        Component component = (Component)componentList.get(i);
        try {
          ((NeIGraphicalComponent)component).setZoomMode(zoomMode);
        } catch(Exception e) {
        }

      }
    }

  }

  /**
   * Returns the number of panes shown if setShowPanes is set.
   */
  public int getNoOfPanes() {
    // Counts grid cells whether or not panes are shown.
    return rows * columns;
  }

  /**
   * Sets the main frame as the parent window, e.g. for dialogs etc.
   */
  public void setMainFrame(JFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  /**
   * Sets the main applet as the parent window, e.g. for dialogs etc.
   */
  public void setMainFrame(JApplet mainApplet) {
    this.mainApplet = mainApplet;
  }

  /**
   * Enables the zoom glass panel.
   */
  public void setZoomEnabled(boolean zoomEnabled) {
    // Rebuilds only on an actual change, so the glass panel is added or left out by the next
    // layered rebuild.
    if (zoomEnabled != this.zoomEnabled) {
      this.zoomEnabled = zoomEnabled;
      rebuildLayout();
    }
  }
  /**
   * Returns whether the zoom glass panel is enabled.
   */
  public boolean getZoomEnabled() {
    return zoomEnabled;
  }

  private void saveScrollBarState(boolean reset) {
    // Lists with fewer than two components are left untouched.
    if (componentList.size() < 2)
      return;

    NeIGraphicalComponent comp = null;

    if (!reset) {
      for (int i=0; i < componentList.size(); i++) {
        comp = (NeIGraphicalComponent)componentList.get(i);
        // Originals are stored only on the first save after the components change, so a second
        // call keeps the real settings rather than the forced ones.
        if (!scrollBarsSaved) {
          savedHorScrollBars[i] = comp.getShowHorScrollBar();
          savedVerScrollBars[i] = comp.getShowVerScrollBar();
        }
        try {
          // Each component is set to the fixed options 31 and 21, whether or not its originals
          // were just stored.
          comp.setShowHorScrollBar(31);
          comp.setShowVerScrollBar(21);

        } catch(Exception e) {
        }

      }

      scrollBarsSaved = true;

    } else if (scrollBarsSaved) {
      // With reset true the stored originals are written back, and only when a save has happened.
      for (int i=0; i < componentList.size(); i++) {
        comp = (NeIGraphicalComponent)componentList.get(i);
        try {
          comp.setShowHorScrollBar(savedHorScrollBars[i]);
          comp.setShowVerScrollBar(savedVerScrollBars[i]);
        } catch(Exception e) {
        }
      }
    }
  }

  private JLayeredPane ensureLayeredPane() {
    // Created once with a border layout and emptied on each call, so each layered rebuild adds the
    // content and glass panels again.
    if (layeredPane == null) {
      layeredPane = new JLayeredPane();
      layeredPane.setLayout(new BorderLayout());
      layeredPane.setOpaque(true);
    }
    layeredPane.removeAll();
    return layeredPane;
  }

  private NeScreenManagerGlassPanel ensureGlassPanel() {
    // A new glass panel reports to this manager and receives the external listeners stored at that
    // moment; an existing one is returned as it is.
    if (glassPanel == null) {
      glassPanel = new NeScreenManagerGlassPanel();
      glassPanel.addPropertyChangeListener(this);
      glassPanel.addMouseObserverListener(this);
      if (extMouseObserverListener != null)
        glassPanel.addMouseObserverListener(extMouseObserverListener);
      if (mouseListener != null)
        glassPanel.addMouseListener(mouseListener);
      if (mouseMotionListener != null)
        glassPanel.addMouseMotionListener(mouseMotionListener);
    }

    return glassPanel;
  }

  private JScrollPane createScrollPane(JLayeredPane layeredPane) {
    // Built once: scrolling moves 10 pixels per unit and 50 per block, with blit scrolling and
    // scroll bars shown as needed. Later calls return the existing pane without looking at the
    // argument.
    int block = 50;
    int unit = 10;
    if (scrollPane == null) {
      scrollPane = new JScrollPane(layeredPane);
      scrollPane.getHorizontalScrollBar().setBlockIncrement(block);
      scrollPane.getVerticalScrollBar().setBlockIncrement(block);

      scrollPane.getHorizontalScrollBar().setUnitIncrement(unit);
      scrollPane.getVerticalScrollBar().setUnitIncrement(unit);
      scrollPane.getViewport().setOpaque(true);
      scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    return scrollPane;

  }

  /**
   * Legt fest, ob die Divider der gegebenen Orientierung oneTouchExpandable sein sollen.
   */
  public void setOneTouchableExpandable(int orientation, boolean oneTouchableExpandable) {
    // HORIZONTAL_SPLIT dividers are the vertical ones and VERTICAL_SPLIT the horizontal ones, so
    // each orientation sets the opposite-named flag; other values are ignored.
    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      this.oneTouchableVertical = oneTouchableExpandable;
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      this.oneTouchableHorizontal = oneTouchableExpandable;
  }

  /**
   * Liefert, ob die Divider der gegebenen Orientierung oneTouchExpandable sind.
   */
  public boolean getOneTouchableExpandable(int orientation) {
    // Returns false for any orientation other than the two split constants.
    boolean result = false;

    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      result = oneTouchableVertical;
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      result = oneTouchableHorizontal;

    return result;
  }

  /**
   * Stores the size for setGridParameters; index must lie between 0 and 99, and orientations other
   * than the two split constants are ignored.
   */
  public void setDividerSize(int index, int orientation, int size) {
    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      verticalDividerSizes[index] = size;
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      horizontalDividerSizes[index] = size;
  }

  public int getDividerSize(int index, int orientation) {
    // Returns -1 for an unset entry or an unknown orientation.
    int result = -1;
    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      result = verticalDividerSizes[index];
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      result = horizontalDividerSizes[index];
    return result;
  }

  /**
   * Index 0 is the entry setGridParameters passes to the grid panel's two-argument setter.
   */
  public void setDividerSize(int orientation, int size) {
    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      verticalDividerSizes[0] = size;
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      horizontalDividerSizes[0] = size;
  }

  public int getDividerSize(int orientation) {
    int result = -1;
    if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      result = verticalDividerSizes[0];
    if (orientation == JSplitPane.VERTICAL_SPLIT)
      result = horizontalDividerSizes[0];
    return result;
  }

  public boolean setMainDividerLocation(int index, int dividerLocation) {
    // Records index and location and marks the divider as changed even when nothing reaches the
    // grid panel; only with a grid panel, an index other than -1 and a non-negative location is it
    // passed on, and the stored location then becomes what the grid panel reports back.
    mainDividerNo = index;
    boolean returnValue = false;
    mainDividerLocation = dividerLocation;
    lastDividerLocation = dividerLocation;
    dividerChanged = true;
    if (gridPanel != null && index != -1 && dividerLocation >= 0) {
      returnValue = gridPanel.setMainDividerLocation(index, dividerLocation);
      mainDividerLocation = gridPanel.getMainDividerLocation(index);
    }

    return returnValue;
  }

  public int getMainDividerLocation(int index) {
    // Returns -1 until a grid panel exists.
    int value = -1;
    if (gridPanel != null) {
      return gridPanel.getMainDividerLocation(index);
    }
    return value;
  }

  public int getVerDividerLocation(int index) throws Exception {
    int dividerLocation = -1;

    if (gridPanel != null) {
      dividerLocation = gridPanel.getVerDividerLocation(index);
    }

    return dividerLocation;
  }

  public boolean setVerDividerLocation(int index, int dividerLocation) throws Exception {
    boolean returnValue = false;

    // verDividerNo is recorded only when the call reaches the grid panel.
    if (gridPanel != null && index != -1 && dividerLocation >= 0) {
      verDividerNo = index;
      returnValue = gridPanel.setVerDividerLocation(index, dividerLocation);
    }

    return returnValue;
  }

  private void setAdjustMainDividers(boolean draw) throws Exception {
    // Only lists of two or more components need main divider adjustment; the grid panel is created
    // on demand for them.
    if (componentList.size() > 1) {
      if (gridPanel == null)
        ensureGridPanel();
    }

    if (componentList.size() > 1 && gridPanel != null)
      gridPanel.setAdjustMainDivider(draw);
  }

  public void mouseStopped(NeMouseObserverEvent e) {
    // The event is re-sourced to this manager, keeping point and parent, and passed on only when
    // it came from a Component.
    Point p = e.getPoint();

    if (e.getSource() instanceof Component) {
      Component parent = e.getParent();
      fireMouseStopped(new NeMouseObserverEvent(this, p, parent));
    }
  }

  public void mouseClickedLeft(NeMouseObserverEvent e) {

    // Outside pane mode only; the component under the point is looked up in child 0 of the layered
    // pane and reported with the point.
    if (!showPanes) {

      Point p = e.getPoint();
      Component comp = layeredPane.getComponent(0).getComponentAt(e.getPoint());

      fireMouseClickedLeft(new NeMouseObserverEvent(this, p, comp));
    }
  }

  public void mouseClickedRight(NeMouseObserverEvent e) {

    // Outside pane mode only; the point is passed on unchanged with the component found under it.
    if (!showPanes) {

      Point p = e.getPoint();
      // The content panel is on the lowest layer, so it is the last child of the layered pane,
      // with or without a glass panel.
      Component comp = layeredPane.getComponent(layeredPane.getComponentCount() - 1).getComponentAt(e.getPoint());

      fireMouseClickedRight(new NeMouseObserverEvent(this, p, comp));
    }
  }

  public void mouseMoved(NeMouseObserverEvent e) {

    // Needs the glass panel: with it, child 1 of the layered pane is the content panel, where the
    // component under the point is looked up.
    if (!showPanes && glassPanel != null) {

      Point p = e.getPoint();
      Component comp = layeredPane.getComponent(1).getComponentAt(e.getPoint());

      fireMouseMoved(new NeMouseObserverEvent(this, p, comp));
    }

  }

  public void mouseExited(NeMouseObserverEvent e) {

    // Same lookup as mouseMoved, for the exit event.
    if (!showPanes && glassPanel != null) {

      Point p = e.getPoint();
      Component comp = layeredPane.getComponent(1).getComponentAt(e.getPoint());

      fireMouseExited(new NeMouseObserverEvent(this, p, comp));
    }

  }


  /**
   * Forwards the mouse clicked left events to all registered listener objects
   */
  protected void fireMouseClickedLeft(NeMouseObserverEvent event) {
    // Reads the listener vector once; because add and remove replace it rather than change it,
    // listeners registered during dispatch are not called for this event.
    if (mouseObserverListeners != null) {
      final Vector listeners = mouseObserverListeners;
      final int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((NeMouseObserverListener)listeners.elementAt(i)).mouseClickedLeft(event);
      }
    }
  }

  /**
   * Forwards the mouse clicked right events to all registered listener objects
   */
  protected void fireMouseClickedRight(NeMouseObserverEvent event) {
    if (mouseObserverListeners != null) {
      final Vector listeners = mouseObserverListeners;
      final int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((NeMouseObserverListener)listeners.elementAt(i)).mouseClickedRight(event);
      }
    }
  }

  /**
   * Forwards the mouse moved event to all registered listener objects
   */
  protected void fireMouseMoved(NeMouseObserverEvent event) {
    if (mouseObserverListeners != null) {
      final Vector listeners = mouseObserverListeners;
      final int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((NeMouseObserverListener)listeners.elementAt(i)).mouseMoved(event);
      }
    }
  }

  /**
   * Forwards the mouse exit event to all registered listener objects
   */
  protected void fireMouseExited(NeMouseObserverEvent event) {
    if (mouseObserverListeners != null) {
      final Vector listeners = mouseObserverListeners;
      final int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((NeMouseObserverListener)listeners.elementAt(i)).mouseExited(event);
      }
    }
  }

  /**
   * Forwards the mouse stopped event to all registered listener objects
   */
  protected void fireMouseStopped(NeMouseObserverEvent event) {
    // Called from mouseStopped with an event already re-sourced to this manager.
    if (mouseObserverListeners != null) {
      final Vector listeners = mouseObserverListeners;
      final int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((NeMouseObserverListener)listeners.elementAt(i)).mouseStopped(event);
      }
    }
  }

  /**
   * Converts the coordinates of the mouse position according to the size of a
   * component of the diagram and from DV to WD coordinates and returns them.
   *
   * @param event MouseObserverEvent
   *
   * @return positionWD awt.Point
   */
  public Point getPositionWD(NeMouseObserverEvent event) {

    int x = 0;
    int y = 0;

    Point positionWD = new Point(x,y);
    Component c = null;
    // With a glass panel the point is in layered pane coordinates: the component under it is
    // looked up in the content panel (child 1) and the point is made relative to that component
    // before conversion. Example: point (150, 80) over a component at (100, 50) converts (50, 30).
    if (glassPanel != null) {

      Point p = event.getPoint();

      if (layeredPane != null)
        c = (Component) ((JPanel) layeredPane.getComponent(1)).getComponentAt(p);

      try {
        // A point over no component gives (0, 0), and a failed conversion leaves the result at (0,
        // 0) because both fields are written only after both conversions.
        if (c != null) {
          Point loc = c.getLocation();
          x = ((NeIGraphicalComponent)c).xCanvasDVToWD(p.x-loc.x);
          y = ((NeIGraphicalComponent)c).yCanvasDVToWD(p.y-loc.y);
        }

        positionWD.x = x;
        positionWD.y = y;
      }
      catch(Exception exc){}
    }
    else {
      // Without a glass panel the point is taken as already relative to the event's parent
      // component and converted directly.
      Point p = event.getPoint();
      c = event.getParent();

      try {
        if (c != null) {
          Point loc = c.getLocation();
          x = ((NeIGraphicalComponent)c).xCanvasDVToWD(p.x);
          y = ((NeIGraphicalComponent)c).yCanvasDVToWD(p.y);
        }

        positionWD.x = x;
        positionWD.y = y;
      }
      catch(Exception exc){}
    }

    return positionWD;
  }

  /**
   * Undoes addObserversTo: this manager and every registered observer are removed from the
   * component.
   */
  private void removeObserversFrom(Component component) {
    ((NeIGraphicalComponent)component).removeMouseObserverListener(this);

    if (mouseObserverListeners != null) {
      for (int i=0; i < mouseObserverListeners.size(); i++) {
        NeMouseObserverListener observer = (NeMouseObserverListener) mouseObserverListeners.get(i);
        ((NeIGraphicalComponent)component).removeMouseObserverListener(observer);
      }
    }
  }

  /**
   * Subscribes this manager and every currently registered observer to the component, so observers
   * added earlier also receive its events.
   */
  private void addObserversTo(Component component) {
    ((NeIGraphicalComponent)component).addMouseObserverListener(this);

    if (mouseObserverListeners != null) {
      for (int i=0; i < mouseObserverListeners.size(); i++) {
        NeMouseObserverListener observer = (NeMouseObserverListener) mouseObserverListeners.get(i);
        ((NeIGraphicalComponent)component).addMouseObserverListener(observer);
      }
    }
  }

  /**
   * Displays an info window at a specified position.
   *
   * @param point Point
   * @param pointLabel String
   * @param infoLine2 String
   * @param graphicalComponent NeGraphicalComponent
   * @param backColor Color
   */
  public void showInfoWindow(Point point, String pointLabel, String infoLine2, NeGraphicalComponent graphicalComponent, Color backColor) {

    // The info window comes from the component and is filled with the non-null texts in entry 0,
    // resized and coloured before it is shown.
    NeIInfoWindow infoWindow = graphicalComponent.getOrCreateInfoWindow();
    if (pointLabel != null) {
      infoWindow.setInfolineHeader((short)0,pointLabel);
    }
    if (infoLine2 != null) {
      infoWindow.setInfolineText((short)0,infoLine2);
    }
    infoWindow.recalculateSize();
    infoWindow.setBackgroundColor(backColor);

    int x = point.x;
    int y = point.y;

    // The point holds WD coordinates; they are converted to canvas DV coordinates and the window
    // is placed 25 pixels lower. Example: a point converting to (200, 100) puts the window at
    // (200, 125).
    graphicalComponent.showInfoWindow(graphicalComponent.xWDToCanvasDV(x), graphicalComponent.yWDToCanvasDV(y) + 25, 0, 0);

    // Tooltip nach 10s ausblenden
    (new NeTooltipThread(graphicalComponent)).start();

    // A separate thread hides this window after 10 seconds; the component is remembered so
    // hideInfoWindow can hide it too.
    infoWindowComponent =  graphicalComponent;

    infoWindowVisible = true;

  }

  /**
   * Hides an info window.
   *
   * @param graphicalComponent NeGraphicalComponent
   */
  public void hideInfoWindow(NeIGraphicalComponent graphicalComponent) {

    ((NeGraphicalComponent)graphicalComponent).hideInfoWindow();

    // Hides the window of the given component, which must be an NeGraphicalComponent, and that of
    // the last one shown, which may be the same.
    if (infoWindowComponent != null)
      infoWindowComponent.hideInfoWindow();

    infoWindowVisible = false;
  }

  /**
   * Hides all info windows contained in the screen manager.
   */
  public void hideInfoWindows() {
    // A component that is not an NeGraphicalComponent or fails to hide is reported on standard
    // output and skipped.
    for (Enumeration e=componentList.elements();e.hasMoreElements();) {
      try {
        ((NeGraphicalComponent) e.nextElement()).hideInfoWindow();
      }
      catch(Exception exc){
        System.out.println("NeScreenManager: Error ! Cannot hide info window.");
        exc.printStackTrace();
      }
    }

    infoWindowVisible = false;
  }

  public boolean isInfoWindowVisible() {
    return infoWindowVisible;
  }

  public int getTableMouseWheelScrolling() {
    return this.tableMouseWheelScrolling;
  }

  public void setTableMouseWheelScrolling(int tableMouseWheelScrolling) {
    this.tableMouseWheelScrolling = tableMouseWheelScrolling;
    // pass the value over to the grid panel
    this.gridPanel.updateTableMouseWheelScrolling();
  }

  public int getGanttGraphMouseWheelScrolling() {
    return this.ganttGraphMouseWheelScrolling;
  }

  public void setGanttGraphMouseWheelScrolling(int ganttGraphMouseWheelScrolling) {
    this.ganttGraphMouseWheelScrolling = ganttGraphMouseWheelScrolling;
    // pass the value over to the grid panel
    this.gridPanel.updateGanttGraphMouseWheelScrolling();
  }

  /**
   * Set the list of mouse wheel listeners of the grid panel.
   * @param mouseWheelListeners
   */
  public void setMouseWheelListeners(ArrayList<MouseWheelListener> mouseWheelListeners) {
    this.gridPanel.setMouseWheelListeners(mouseWheelListeners);
  }

  /**
   * Adds a mouse wheel listener to the grid panel.
   *
   * @param mouseWheelListener to listen for mouse wheel events.
   */
  public void addMouseWheelListener(MouseWheelListener mouseWheelListener) {
    this.gridPanel.addMouseWheelListener(mouseWheelListener);
  }

  /**
   * Removes a mouse wheel listener from the grid panel.
   *
   * @param mouseWheelListener to listen for mouse wheel events.
   */
  public void removeMouseWheelListener(MouseWheelListener mouseWheelListener) {
    this.gridPanel.removeMouseWheelListener(mouseWheelListener);
  }

  /**
   * Set the document base.
   */
  public void setDocumentBase(URL documentBase) {
    this.documentBase = documentBase;
  }

  private void setLayoutDone(boolean layoutDone) {
    this.layoutDone = layoutDone;
  }

  /**
   * This method clears all reports currently displayed.
   */
  public void clearComponents() {

    // Divider locations are saved before the list is emptied, so they stay stored for the next set
    // of components.
    saveMainDividerLocations();
    removeAll();
    scrollBarsSaved = false;
  }

  private boolean isZoomLocked() {
    boolean returnValue = false;

    return returnValue;
  }

  public NeViewComponent addComponentRightFixed(NeIGraphicalComponent diagram, NeIGraphicalComponent horSyncComponent, NeIGraphicalComponent verSyncComponent, int graphicalComponentSelector) {

    // Wraps the diagram in a new view component that copies its paging mode and grid fill and
    // keeps both sync components, then adds it with the selector as print area.
    NeViewComponent newComponent = new NeViewComponent(diagram, true);
    newComponent.setHorSyncComponent(horSyncComponent);
    newComponent.setVerSyncComponent(verSyncComponent);
    newComponent.setPagingMode(diagram.getPagingMode());
    newComponent.setGridFill(diagram.getGridFill());
    addComponent(newComponent, graphicalComponentSelector);

    return newComponent;
  }

  public NeViewComponent addComponentDouble(Component diagram, int graphicalComponentSelector) {
    // Same for any diagram: the wrapper views it as external component and also copies background
    // and opacity; the diagram must implement NeIGraphicalComponent.
    NeViewComponent newComponent = new NeViewComponent(true, true);
    newComponent.setExternalComponentToView((NeIGraphicalComponent)diagram);
    newComponent.setPagingMode(((NeIGraphicalComponent)diagram).getPagingMode());
    newComponent.setGridFill(((NeIGraphicalComponent)diagram).getGridFill());
    newComponent.setBackground(diagram.getBackground());
    newComponent.setOpaque(diagram.isOpaque());
    addComponent(newComponent, graphicalComponentSelector);
    return newComponent;
  }

  /**
   * Sets the permanent zoom mode.
   */
  public void setZoomModePermanent(boolean zoomPermanent) {

    // Only switching it on touches the grid panel; ensureGridPanel repeats that step for a grid
    // panel created later.
    zoomModePermanent = zoomPermanent;

    if (zoomModePermanent && gridPanel != null) {
      gridPanel.synchInnerScrollBars(false);
    }
  }

  public void setCumulativeRedraw(boolean cumulativeRedraw) {
    // Each component must be an NeGraphicalComponent. Switching cumulative redraw off repaints and
    // shows the glass panel's hand cursor; switching it on hides that cursor.
    for (int i=0; i < componentList.size(); i++)
      ((NeGraphicalComponent)componentList.get(i)).setCumulativeRedraw(cumulativeRedraw);
    if (!cumulativeRedraw) {
      repaint();
      if (glassPanel != null)
          glassPanel.showHandCursor(true);
    } else if (glassPanel != null)
                 glassPanel.showHandCursor(false);
  }

  public void cumulativeRedraw() {

    if (false) {
      repaint();
      return;
    }

    // Switches cumulative redraw on and paints the whole component at once through the overridden
    // paintImmediately and its painting-enabled check.
    setCumulativeRedraw(true);

    paintImmediately(0,0,getBounds().width,getBounds().height);
  }

  public void setTopComponent(JComponent topComp) {
    // Removes the old top component from the container before storing the new one; a null argument
    // only clears the reference and leaves the flag as it was.
    if (topComponent != null) {
      remove(topComponent);
    }
    addTopComponent(topComp);
  }

  public void addTopComponent(JComponent topComp) {
    // Does not remove an earlier top component; setTopComponent does that first.
    this.topComponent = topComp;
    if (topComp != null) {
      this.topComponentEnabled = true;
      rebuildLayout();
    }
  }

  public JComponent getTopComponent() {
    return topComponent;
  }

  public void setBottomComponent(JComponent bottomComp) {
    if (bottomComponent != null) {
      remove(bottomComponent);
    }
    addBottomComponent(bottomComp);
  }

  public void addBottomComponent(JComponent bottomComp) {
    this.bottomComponent = bottomComp;
    if (bottomComp != null) {
      this.bottomComponentEnabled = true;
      // Also marks the components as changed before the rebuild.
      componentsChanged = true;
      rebuildLayout();
    }
  }

  public JComponent getBottomComponent() {
    return bottomComponent;
  }

  public void addLeftComponent(JComponent leftComp) {
    this.leftComponent = leftComp;
    if (leftComp != null) {
      this.leftComponentEnabled = true;
      rebuildLayout();
    }
  }

  public JComponent getLeftComponent() {
    return leftComponent;
  }

  public void addRightComponent(JComponent rightComp) {
    this.rightComponent = rightComp;
    if (rightComp != null) {
      this.rightComponentEnabled = true;
      rebuildLayout();
    }
  }

  public JComponent getRightComponent() {
    return rightComponent;
  }

  /**
   * Rebuilds the layout before validating.
   */
  public void validate() {
    // Each validate rebuilds the layout first, so code here that validates also rebuilds;
    // superValidate and the direct super.validate calls skip that.
    rebuildLayout();
    super.validate();
  }

  /**
   * Passes the reset-scroll-bars flag on to the grid panel.
   */
  public void setResetScrollBarsAllowed(boolean resetScrollBars) {
    this.resetScrollBarsAllowed = resetScrollBars;
    if (gridPanel != null)
      gridPanel.setResetScrollBarsAllowed(this.resetScrollBarsAllowed);
  }
  /**
   * enable/enableRightComponent are the methods to display the component that
   * some times are needed and some times not.
   * @param true for display, false for stealthed
   */
  public void enableTopComponent(boolean topCompEnable) {
    if (topComponent != null) {
      // Disabling removes the top component and drops the reference, so enabling it again needs
      // setTopComponent first; super.validate avoids a full rebuild.
      if (topCompEnable) {
        add(topComponent, BorderLayout.NORTH);
      } else {
        remove(topComponent);
        topComponent = null;
      }
      this.topComponentEnabled = topCompEnable;
      super.validate();
    }
  }

  public void enableBottomComponent(boolean bottomCompEnable) {
    if (bottomComponent != null) {
      if (bottomCompEnable) {
        add(bottomComponent, BorderLayout.SOUTH);
      } else {
        remove(bottomComponent);
        bottomComponent = null;
      }
      this.bottomComponentEnabled = bottomCompEnable;
      super.validate();
    }
  }

  public void enableLeftComponent(boolean leftComEnable) {
    if (leftComponent != null) {
      if (leftComEnable) {
        add(leftComponent, BorderLayout.WEST);
      } else {
        // Unlike top and bottom, the left component keeps its reference when disabled, so it can
        // be enabled again.
        remove(leftComponent);
      }
      this.leftComponentEnabled = leftComEnable;
      super.validate();
    }
  }

  public void enableRightComponent(boolean rightCompEnable) {
    if (rightComponent != null) {
      if (rightCompEnable) {
        add(rightComponent, BorderLayout.EAST);
      } else {
        remove(rightComponent);
      }
      this.rightComponentEnabled = rightCompEnable;
      super.validate();
    }
  }

  /**
   * Validates the current grid
   * @throws Exception
   */
  public void validateGrid() throws Exception {
    if (gridPanel != null && showPanes)
      gridPanel.validateGrid(componentList);
  }

  private void resetPaneLayout() throws Exception{

    // Only with panes shown and a grid panel: pane sizes and scroll values are saved, dividers
    // reset and panes invalidated, then validate rebuilds and lays out.
    if (componentList.size() > 0 && showPanes) {
      if (gridPanel != null) {
        gridPanel.savePaneDimensions();
        gridPanel.saveScrollBarValues();
        gridPanel.resetDividerLocations();
        gridPanel.invalidatePanes();
        validate();
      }
    }
  }

  /**
   * Enables automatic reorganization of the pane layout.
   */
  public void setReorganizeEnabled(boolean reorganizeEnabled) {
    this.reorganizeEnabled = reorganizeEnabled;
  }

  /**
   * set the initial tiling layout when showing panes
   */
  public void setInitialScreenTiling(int panesColumns) throws Exception{
    // Creates the grid panel if needed, so this can run before panes are shown.
    ensureGridPanel();
    gridPanel.setInitialScreenTiling(panesColumns);
  }

  /**
   * set the initial tiling layout when showing panes
   */
  public void setInitialScreenTiling(int panesRows, int panesColumns) throws Exception {
    ensureGridPanel();
    gridPanel.setInitialScreenTiling(panesRows, panesColumns);
  }

  /**
   * Sets the cursor on the glass panel if there is one, otherwise on this component.
   *
   * @see #getCursor()
   * @param cursor the cursor to set
   */
  public void setCursor(Cursor cursor) {

    // The glass panel lies above the content in the layered pane, so its cursor is the one seen
    // over the diagram.
    if (glassPanel != null)
      glassPanel.setCursor(cursor);
    else
      super.setCursor(cursor);
  }

  /**
   * Returns the cursor of the glass panel if there is one, otherwise of this component.
   * @see #setCursor(Cursor)
   */
  public Cursor getCursor() {
    return (glassPanel != null) ? glassPanel.getCursor() : super.getCursor();
  }

  public void setVisible(boolean show) {
        super.setVisible(show);
    }


  /**
   * Sets external mouse listeners, which are registered on the
   * NeScreenManagerGlassPanel when it is created.
   * @param mouseListener
   * @param mouseMotionListener
   * @param mouseObserverListener
   */
  public void setExtMouseListeners(MouseListener mouseListener, MouseMotionListener mouseMotionListener, NeMouseObserverListener mouseObserverListener) {
    this.mouseListener = mouseListener;
    this.mouseMotionListener = mouseMotionListener;
    this.extMouseObserverListener = mouseObserverListener;
  }

  private void saveMainDividerLocations() {

    // Only in pane mode with a grid panel. The main dividers run across the columns, or across the
    // rows for VERTICAL_SPLIT, so there are columns - 1 or rows - 1 of them.
    if (!showPanes)
      return;

    if (gridPanel != null) {

      int mainDividerLimit = columns -1;
      if (orientation == JSplitPane.VERTICAL_SPLIT)
        mainDividerLimit = rows -1;

      for (int i = 0; i < mainDividerLimit; i++) {
        int dividerLocation = gridPanel.getMainDividerLocation(i);
        mainDividerLocations[i] = dividerLocation;
        // The last divider with a positive location becomes the current main divider. Example:
        // three columns with locations 250 and 0 store both and select divider 0 at 250.
        if (dividerLocation > 0) {
          mainDividerLocation = dividerLocation;
          mainDividerNo = i;
        }
      }

    }
  }

  /**
   * Sets the zoom factor applied to components when they are added.
   *
   * @param startZoomFactor
   */
  public void setStartZoomFactor(double startZoomFactor) {
    this.startZoomFactor = startZoomFactor;
  }

  public void setVerScrollBarValue(int scrollBarNo, int value) throws Exception{
    if (showPanes)
      gridPanel.setVerScrollBarValue(scrollBarNo, value);
  }

  public int getVerScrollBarValue(int scrollBarNo) throws Exception {
    // Returns -1 while panes are hidden; with panes shown the grid panel must exist.
    int result = -1;
    if (showPanes)
      result = gridPanel.getVerScrollBarValue(scrollBarNo);
    return result;
  }

  public void setHorScrollBarValue(int scrollBarNo, int value) throws Exception {
    if (showPanes)
      gridPanel.setHorScrollBarValue(scrollBarNo, value);
  }

  public int getHorScrollBarValue(int scrollBarNo) {
    int result = -1;
    if (showPanes)
      result = gridPanel.getHorScrollBarValue(scrollBarNo);
    return result;
  }

  public JScrollBar getHorScrollBar(int scrollBarNo) {
    JScrollBar horScrollBar = null;
    if (showPanes) {
      horScrollBar = gridPanel.getHorScrollBar(scrollBarNo);
    }
    return horScrollBar;
  }

  public JScrollBar getVerScrollBar(int scrollBarNo) throws Exception {
    JScrollBar verScrollBar = null;
    if (showPanes) {
      verScrollBar = gridPanel.getVerScrollBar(scrollBarNo);
    }
    return verScrollBar;
  }

  private void scheduleGarbageCollection() {

    if (!gcScheduled) {
      // The thread waits 500 ms, requests a collection and clears the flag; the flag is set before
      // the start, so a call during the wait starts nothing.
      Thread gcThread = new Thread() {public void run() {try {  Thread.sleep(500); } catch (Exception e) {} Runtime.getRuntime().gc(); gcScheduled = false;}};
      gcScheduled = true;
      gcThread.start();

    }
  }

  private void reorganizeGrid(boolean oneTouch) {

    try {
      // Without panes the layered layout is rebuilt and validated. With panes the grid panel
      // reorganizes the list, saves pane sizes, checks dividers and resets them with mode 0 when
      // oneTouch is true, else mode 1. Exceptions are ignored.
      if (!showPanes) {
        rebuildLayout();
        validate();
      }
      else {
        gridPanel.reorganize(componentList);
        gridPanel.savePaneDimensions();
        gridPanel.checkDividerLocations();

        if (oneTouch)
          gridPanel.resetDividerLocations(0);
        else
          gridPanel.resetDividerLocations(1);
      }
    } catch (Exception e) {
    }


  }

  /**
   * Clears the divider reset flag.
   */
  private void clearDividerReset() {

    if (gridPanel != null) {
      this.dividerReset = false;
    }
  }

  public void saveScrollBarValues() {
    if (gridPanel != null) {
      gridPanel.saveScrollBarValues();
    }
  }

  public void resetScrollBarValues() {
    if (gridPanel != null) {
      gridPanel.resetScrollBarValues();
    }
  }

  public JScrollPane getScrollPaneFromComponent(Component component) throws Exception {
    // Needs an existing grid panel.
    return gridPanel.getScrollPaneFromComponent(component);
  }

  /**
   * Enables a special mode of the grid panel.
   * It synchronizes the horizontal scroll bars when zooming.
   */
  public void setTSystems(boolean enabled) {
    this.syncHorScrollBars = enabled;
    if (gridPanel != null)
      gridPanel.setTSystems(this.syncHorScrollBars);
  }

  public void saveViewStart() throws Exception{
    if (gridPanel != null)
      gridPanel.saveViewStart();
  }

  public void resetViewStart() throws Exception{
    if (gridPanel != null)
      gridPanel.resetViewStart();
  }

  /**
   * Disables reorganizing actions for the grid panel.
   * Use setReorganizePanesActive(false) to reenable them.
   * @param disable
   */
  public void setReorganizePanesActive(boolean disable) throws Exception {
    if (gridPanel != null && showPanes)
      gridPanel.setReorganizePanesActive(disable);
  }

  /**
   * Validates without rebuilding the layout.
   */
  public void superValidate() {
    super.validate();
  }

  /**
   * Enables or disables saving of scroll bar values in the grid panel.
   */
  public void setSaveScrollBarValuesAreAllowed(boolean saveScrollBarValuesAreAllowed) {
    if (gridPanel != null)
      gridPanel.saveScrollBarsAllowed(saveScrollBarValuesAreAllowed);
  }

  private void savePatchValues2() {
    Component component = null;
    // Each NeViewComponent stores its patch values and has patch height and width set to 0; other
    // components are skipped. A second call before restorePatchValues2 does nothing.
    if (!patchValuesSaved) {
      for (int i=0; i < componentList.size(); i++) {
        component = (Component) componentList.get(i);
        if (component instanceof NeViewComponent) {
          ((NeViewComponent)component).savePatchValues();
          ((NeViewComponent) component).setPatchHeight(0);
          ((NeViewComponent) component).setPatchWidth(0);
        }
      }

      patchValuesSaved = true;

    }
  }


  private void restorePatchValues2() {
    Component component = null;
    // Puts the stored values back and allows the next save.
    if (patchValuesSaved) {
      for (int i=0; i < componentList.size(); i++) {
        component = (Component) componentList.get(i);
        if (component instanceof NeViewComponent)
          ((NeViewComponent)component).restorePatchValues();
      }
      patchValuesSaved = false;
    }
  }
  
  /**
   * Reset a main divider
   * @throws Exception
   */
  public void resetMainDivider() throws Exception {
    // Resets the stored location and every divider size and location to -1, then resets the grid
    // panel's location; the grid panel must exist.
    mainDividerLocation = -1;
    for (int i=0; i < maxDividers; i++) {
      verticalDividerSizes[i] = -1;
      horizontalDividerSizes[i] = -1;
      mainDividerLocations[i] = -1;
    }
    gridPanel.resetMainDividerLocation();
  }
  
  /**
   * Forces the grid panel's main divider to the stored location.
   */
  public void forceSetMainDividerLocation() {
    if (gridPanel != null)
    gridPanel.forceMainDividerLocation(mainDividerLocation);
  }
   
 /**
  * Paints only while painting is enabled and then notifies the paint listener.
  */
 public void paint(Graphics g) {
   // While painting is disabled nothing is drawn and the listener is not called; otherwise the
   // listener is called after every paint, not only the first, so it must not be null.
   if (isPaintingEnabled()) {
     super.paint(g);
     paintListener.toDoAfterFirstPaint();
   }
 }
   
 public void paintImmediately(int x, int y, int w, int h) {
   // Same gate for synchronous painting, as used by cumulativeRedraw.
   if (isPaintingEnabled()) {
     super.paintImmediately(x, y, w, h);
     paintListener.toDoAfterFirstPaint();
   }
 }
   
 public boolean isPaintingEnabled() {
   return paintingEnabled;
 }
   
 public void setPaintingEnabled(boolean paintingEnabled) {
   this.paintingEnabled = paintingEnabled;
 }

  public NeGridPanel getGridPanel() {
    return gridPanel;
  }
  
  public int getSlaveHeight() {
    // Adds the heights of components 2 and 4, so the list must hold at least five components while
    // the slave flag is set; otherwise returns -1.
    if (belongsToSyncPaSlave) {
    return (((Component)componentList.get(2)).getSize().height + ((Component)componentList.get(4)).getSize().height);
    }
    else
      return -1;
  }

  public void setBelongsToSyncPaSlave( boolean value) {
    belongsToSyncPaSlave = value;
  }

  public void setBelongsToSyncPaMaster( boolean value) {
    // Joining the master also marks it active; validateSyncPaMaster2 can deactivate it later.
    belongsToSyncPaMaster = value;
    syncPaMasterActive = value;
  }

  public void validateSyncPaMaster2( boolean value) {
    // Active only when value is true and this manager belongs to the master.
    if (!value)
      syncPaMasterActive = false;
    else
      syncPaMasterActive = belongsToSyncPaMaster;
  }

  /**
   * Hides the info window of one component 10 seconds after it starts.
   */
  private class NeTooltipThread extends Thread {

    private NeGraphicalComponent graphics = null;

    public NeTooltipThread(NeGraphicalComponent graphics) {
      this.graphics = graphics;
    }

    /**
     * Waits for the info window time, then hides the info window.
     */
    public void run() {
      boolean sleep = true;
      // An interruption or any other exception restarts the full 10 second wait, so the window is
      // hidden only after a wait that ends without error.
      while (sleep) {
        try {
          Thread.sleep(10000);
          graphics.hideInfoWindow();
          sleep = false;
        }
        catch (Exception exc) {

        }
      }

    }
  }

}
