package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.appdata.NeEntity;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.layouter.NeLayouterInsertEntityInfo;
import de.telrivan.bean.layouter.NeRowInfo;
import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeIPhantomDrawer;
import de.telrivan.common.beanbase.NeTimeBasedComponent;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.event.NeAppDataEventListener;
import de.telrivan.common.event.NeFilterListener;
import de.telrivan.common.event.NeLayouterEvent;
import de.telrivan.common.event.NeLayouterEventListener;
import de.telrivan.common.event.NeMutableObjectChangeInfo;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.event.NeObjectChangeSupport;
import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIGroupLayouter;
import de.telrivan.common.intface.NeIHorLineGrids;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The Gantt graph: a component on the time axis that shows one node (bar) per entity of the node
 * and group node set, in the rows the layouter gives, and a link between the nodes of each entity
 * of the link set. The layers of a node are drawn by the layer definitions whose filter takes the
 * entity, the links by the link definitions. Behind the nodes lie the calendar grid, the vertical
 * and horizontal line grids and the date lines. The graph identifies the objects at a point,
 * keeps the selection (marked nodes and links) and runs the interactions that move and resize
 * layers, create nodes and links and drop dragged objects; the changes are written to the
 * entities.
 */
public class NeGanttGraph extends NeTimeBasedComponent implements NeAppDataEventListener,
		NeLayouterEventListener, PropertyChangeListener, NeFilterListener, DragGestureListener {

	static final long serialVersionUID = -4237898864120030731L;

	// ----------------------------------------------------------------------------------------
	// Shared static flags; they choose the flow of the interactions and drawing helpers.
	// ----------------------------------------------------------------------------------------

	private static boolean debugMode = false;
	private static boolean releaseMode = true;
	private static boolean flowFlag = true;
	private static boolean altFlowFlag = false;
	private static boolean awtAccessChecked = false;
	private static boolean accessedByAWTThread = true;
	private static boolean alternateFlow = false;
	private static boolean regularFlow = true;
	private static boolean ganttInDrawingGroup = false;
	private static boolean directMode = true;

	/** Interaction mode: a drag moves and resizes layers, a click selects. */
	private static final int INTERACTION_SELECT_NODES = 1;
	/** Interaction mode: a drag creates a node, or a link when it starts on a node. */
	private static final int INTERACTION_CREATE_NODE = 2;
	/** Interaction mode: a drag starts drag and drop of the node. */
	private static final int INTERACTION_DRAGDROP_NODE = 3;

	// ----------------------------------------------------------------------------------------
	// State read and written by the interactions
	// ----------------------------------------------------------------------------------------

	/** Set while the left or right end of a layer is dragged. */
	public boolean endDragActive = false;
	/** Whether a drag with the shift key held moves the node (drag mode 14). */
	public boolean shiftDragModeEnabled = false;
	/** Whether the graph runs in an applet (the pointer position is not read from the screen). */
	public boolean myUsedInApplet = false;
	/** Whether the offset of the cursor to the left edge of the phantoms is kept during a drag. */
	public boolean myHoldDifference = false;
	/** The offset of the cursor to the left edge of the phantoms (WD). */
	public int myCursorDiffValue = 0;
	/** Set while the current drag resizes a layer. */
	public boolean myResizing = false;
	/** The helper of the synchronizer panel the graph belongs to, null if none. */
	public SynchronizerPanelHelper mySynchronizerPanelHelper = null;
	/** Whether this graph is the target graph of its synchronizer panel. */
	public boolean myIsSynchronizerTarget = false;
	/** The other graph of the synchronizer panel. */
	public NeGanttGraph myOtherGanttGraph = null;
	/** Set when a drag of the synchronizer panel was dropped on this graph. */
	public boolean myWasSynchronizerDrop = false;
	/** Set while objects dragged from outside are over the graph. */
	public boolean myExternalDragActive = false;
	/** Set when the tool tip was shown after a drop. */
	public boolean myDropTooltipShown = false;

	// ----------------------------------------------------------------------------------------
	// Data
	// ----------------------------------------------------------------------------------------

	private transient NeIAppData appData;
	private String nodeEntitySetName = null;
	private String groupEntitySetName = null;
	private String linkEntitySetName = null;
	private String linkSourceNodeBy = "";
	private String linkTargetNodeBy = "";
	private String linkTypeBy = "";
	private String nodeProfile = null;
	private String nodeProfileBy = null;
	private String groupNodeProfile = null;
	private String groupNodeProfileBy = null;
	private NeIValueReference linkNodeStartDateBy = null;
	private NeIValueReference linkNodeFinishDateBy = null;

	private transient NeIGroupLayouter layouter = null;
	/** Only entities that pass the node filter are shown; null shows all. */
	private transient NeIFilter nodeFilter = null;
	private transient NeGanttRows rows;

	/** The nodes by entity, in the order they were created. */
	private transient Map nodes = new LinkedHashMap();
	/** The links by link entity. */
	private transient Map links = new LinkedHashMap();
	/** Links whose nodes changed; they are routed again before the next drawing. */
	private transient Set linksToRoute = new HashSet();

	private List layerDefinitions = new ArrayList();
	private List linkDefinitions = new ArrayList();

	private transient NeObjectChangeSupport nodeChangeSupport = new NeObjectChangeSupport(this);
	private transient NeObjectChangeSupport linkChangeSupport = new NeObjectChangeSupport(this);

	// ----------------------------------------------------------------------------------------
	// Appearance
	// ----------------------------------------------------------------------------------------

	private NeIHorLineGrids horLineGrids;
	private transient NeDEList horLines = new NeDEList();
	private transient NeVertLineGrids vertLineGrids;
	private transient NeVertLineGrids dateLineGrids;
	private List dateLines = new ArrayList();
	private boolean calendarGrid = false;
	private String displayProfile = null;
	private String glassProfile = null;
	/**
	 * A light grey for the shaded times without work.
	 */
	private final Color calendarGridColor = new Color(235, 235, 235);
	/**
	 * Alpha 64 of 255 makes this about a quarter opaque, so nodes stay visible beneath it.
	 */
	private final Color glassProfileColor = new Color(128, 128, 128, 64);
	private NeWorldViewRectangle worldViewRectangle = null;

	private int nodeMarkStyle = 0;
	private int linkMarkStyle = 0;
	private Color nodeMarkLineStyle = Color.black;
	private Color nodeMarkAreaStyle = null;
	/**
	 * These sizes are in WD; see getMarkExtent.
	 */
	private int pickMarkSize = 100;
	private int rectangleMarkOffset = 50;
	private int linkOffset = 200;

	private Color nodeMovePhantomLineStyle = Color.black;
	private Color nodeMovePhantomAreaStyle = null;
	private Color nodeResizePhantomLineStyle = Color.blue;
	private Color nodeResizePhantomAreaStyle = null;
	private Color createPhantomLineStyle = Color.black;
	private Color createPhantomAreaStyle = Color.lightGray;
	private Color selectPhantomLineStyle = Color.black;
	private Color selectPhantomAreaStyle = null;
	private Color linkPhantomLineStyle = Color.red;
	private Color linkPhantomAreaStyle = null;

	private Color linkLineStyle = Color.black;
	private Color markedLinkLineStyle = Color.red;
	private int linkArrowSize = 150;
	private int markedLinkArrowSize = 150;
	private int linkArrowType = 3;
	private int linkBendStyle = 0;
	private boolean directLinksEnabled = false;
	private boolean linksForNodesNotInSeparateRowsEnabled = true;
	private boolean linksInFrontOfNodes = false;
	private boolean dateLinesInFrontOfNodesAndLinks = true;
	private boolean glassProfileInFrontOfNodesAndLinks = true;
	private int verticalNodeAlignmentInsideRow = 2;
	private boolean drawingOfBuriedNodesSuppressed = false;

	private String subRowForOptimizeBy = null;
	private Comparator externalSubRowComparator = null;
	private Comparator externalNodeDrawingPriorityComparator = null;
	private NeIFilter ignoredByOptimizationNodeFilter = null;
	private int subRowMinimalHeight = 0;
	private int subRowMargin = 0;

	// ----------------------------------------------------------------------------------------
	// Info window
	// ----------------------------------------------------------------------------------------

	private String[] infoWindowTexts = new String[0];
	private DateFormat infoWindowDateFormat = null;
	private DateFormat infoWindowEndDateFormat = null;
	private DecimalFormat infoWindowDecimalFormat = null;
	private int infoWindowDurationUnit = 3;
	private boolean infoWindowShowGroupCode = false;
	private boolean infoWindowShowStartEndAndDuration = false;
	private static ResourceBundle resBundle = null;

	// ----------------------------------------------------------------------------------------
	// Interactions
	// ----------------------------------------------------------------------------------------

	private int interactionMode = INTERACTION_SELECT_NODES;
	private int interactionNodeMoveMode = 1;
	private int interactionNodeResizeMode = 1;
	private int interactionGroupNodeMoveMode = 0;
	private int interactionGroupNodeResizeMode = 0;
	private boolean moveMultipleNodesEnabled = true;
	private boolean resizeMultipleNodesEnabled = false;
	private boolean limitMoveToTimescaleRange = true;
	private boolean dataEditingEnabled = true;
	private boolean dropEnabled = true;
	private boolean nodeModifyInteractionsOnLabelsEnabled = false;
	private boolean linksAtLeafNodesOnly = false;
	/**
	 * In DV; identifyLinkWD turns it into WD.
	 */
	private int linkSelectionRange = 4;
	private int phantomStyle = 0;
	private boolean copyMode = false;
	private boolean infoWindowEnabled = true;
	private boolean autoScroll = true;
	private int autoScrollMargin = 20;
	private int fixedTopRows = 0;
	private boolean emptyRow = false;

	private transient boolean dragTracking = false;
	private transient boolean internalDragActive = false;
	private transient NeDragInfos currentDragReference = null;
	private transient boolean internalDropFromMove = false;
	private transient boolean wasInternalDrop = false;
	private transient Integer idOfSourceNode = null;

	private transient NeBaseInteraction activeInteraction = null;
	private transient NeIPhantomDrawer phantomDrawer = null;
	/**
	 * modifyInfo describes moves and resizes, modifyContext describes creations; prepareChangeInfo
	 * replaces the latter.
	 */
	private transient NeMutableObjectChangeInfo modifyInfo = new NeMutableObjectChangeInfo("Move", false, false);
	private transient NeMutableObjectChangeInfo modifyContext = new NeMutableObjectChangeInfo("Create", false, false);
	/**
	 * Long.MAX_VALUE until a phantom start is set.
	 */
	private transient long earliestPhantomStart = Long.MAX_VALUE;
	private transient int eGetXOfMousePressed = 0;
	private transient int eGetYOfMousePressed = 0;
	private transient Point mousePosAtLastPopUpTrigger = new Point(0, 0);
	private transient boolean mouseDown = false;

	// ----------------------------------------------------------------------------------------
	// Drawing state
	// ----------------------------------------------------------------------------------------

	private transient boolean hasDirtyNodes = true;
	private transient boolean layoutDirty = true;
	private transient boolean painting = false;
	private transient Rectangle lastVisibleRect = null;
	/** The drawing elements of the links from the last drawing. */
	private transient Map linkElements = new HashMap();

	/**
	 * Creates a graph whose drawing area lies in an inner scroll pane.
	 */
	public NeGanttGraph() {
		this(false);
	}

	/**
	 * @param compressionFlag true: no inner scroll pane, the enclosing container scrolls
	 */
	public NeGanttGraph(boolean compressionFlag) {
		super(compressionFlag);
		// The rows must exist before setTimeAxis or setLayouter can run rebuild, which places the
		// nodes in them.
		rows = new NeGanttRows(this);
		// vertLineGrids is still null here; the repaintAll inside setHorLineGrids relies on its
		// null check.
		setHorLineGrids(new NeHorLineGrids(this));
		vertLineGrids = new NeVertLineGrids(this);
		dateLineGrids = new NeVertLineGrids(this);
		setBackground(Color.white);
		// The DropTarget attaches itself to the drawing area, so it need not be stored. Drops on
		// the canvas then go to NeDropTargetListener.
		new DropTarget(getDrawingArea(), DnDConstants.ACTION_COPY_OR_MOVE, new NeDropTargetListener(this), true);
		// The recognizer reports every drag gesture on the canvas to dragGestureRecognized, which
		// ignores gestures outside drag and drop mode.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(getDrawingArea(),
				DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	// ========================================================================================
	// Static flags
	// ========================================================================================

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isReleaseMode() {
		return releaseMode;
	}

	public static boolean getFlowFlag() {
		return flowFlag;
	}

	public static boolean getAltFlowFlag() {
		return altFlowFlag;
	}

	public static boolean isAWTAccessChecked() {
		return awtAccessChecked;
	}

	public static boolean isAccessedByAWTThread() {
		return accessedByAWTThread;
	}

	public static boolean isAlternateFlow() {
		return alternateFlow;
	}

	public static boolean isRegularFlow() {
		return regularFlow;
	}

	public static boolean isGanttInDrawingGroup() {
		return ganttInDrawingGroup;
	}

	public static boolean isDirectMode() {
		return directMode;
	}

	// ========================================================================================
	// Data: application data, entity sets, layouter, calendar
	// ========================================================================================

	public NeIAppData getAppData() {
		return appData;
	}

	/**
	 * Sets the application data; the nodes and links are built again from its entity sets.
	 */
	public void setAppData(NeIAppData newAppData) {
		// Unlisten runs with the old data and names, listen with the new ones. Reversing either
		// step would leave listeners on sets the graph no longer shows.
		unlistenEntitySets();
		appData = newAppData;
		listenEntitySets();
		rebuild();
	}

	public String getNodeEntitySetName() {
		return nodeEntitySetName;
	}

	/**
	 * Sets the name of the entity set whose entities are shown as nodes.
	 */
	public void setNodeEntitySetName(String name) {
		// Same order as in setAppData: the old name is unlistened before it is replaced.
		unlistenEntitySets();
		nodeEntitySetName = name;
		listenEntitySets();
		rebuild();
	}

	public String getGroupEntitySetName() {
		return groupEntitySetName;
	}

	/**
	 * Sets the name of the entity set whose entities are shown as group nodes.
	 */
	public void setGroupEntitySetName(String name) {
		unlistenEntitySets();
		groupEntitySetName = name;
		listenEntitySets();
		rebuild();
	}

	/**
	 * Sets the name of the entity set whose entities are shown as links.
	 */
	public void setLinkEntitySetName(String name) {
		unlistenEntitySets();
		linkEntitySetName = name;
		listenEntitySets();
		rebuild();
	}

	public NeIEntitySet getNodeEntitySet() {
		return getEntitySet(nodeEntitySetName);
	}

	public NeIEntitySet getGroupEntitySet() {
		return getEntitySet(groupEntitySetName);
	}

	private NeIEntitySet getLinkEntitySet() {
		return getEntitySet(linkEntitySetName);
	}

	private NeIEntitySet getEntitySet(String name) {
		// No set is returned without data, or for a null or empty name.
		if (appData == null || name == null || name.length() == 0)
			return null;
		return appData.getEntitySet(name);
	}

	/**
	 * The names of the entity sets the graph shows, each once.
	 */
	private Set getEntitySetNames() {
		Set names = new LinkedHashSet();
		// The group set comes first. LinkedHashSet drops a name given twice, so a set used in two
		// roles gets one listener and one removal.
		String[] all = { groupEntitySetName, nodeEntitySetName, linkEntitySetName };
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null && all[i].length() > 0)
				names.add(all[i]);
		}
		return names;
	}

	private void listenEntitySets() {
		if (appData == null)
			return;
		for (Iterator it = getEntitySetNames().iterator(); it.hasNext();) {
			appData.addAppDataEventListener(this, (String) it.next(), false);
		}
	}

	private void unlistenEntitySets() {
		if (appData == null)
			return;
		for (Iterator it = getEntitySetNames().iterator(); it.hasNext();) {
			appData.removeAppDataEventListener(this, (String) it.next());
		}
	}

	public NeIGroupLayouter getLayouter() {
		return layouter;
	}

	/**
	 * Sets the layouter that gives the rows of the entities; the rows of this graph become its row
	 * axis and the nodes are placed again.
	 */
	public void setLayouter(NeIGroupLayouter newLayouter) {
		// The nodes are cleared while the old layouter is still set. removeNode then takes their
		// entities out of that layouter, not the new one.
		clearNodes();
		if (layouter != null)
			layouter.removeLayouterEventListener(this);
		layouter = newLayouter;
		if (layouter != null) {
			// Only an NeGroupLayouter is given this graph's rows as its row axis. Any other
			// layouter keeps whatever axis it has.
			if (layouter instanceof NeGroupLayouter)
				((NeGroupLayouter) layouter).setRowAxis(rows);
			// The listener is added after the row axis is set. rebuild then inserts all entities
			// into the new layouter.
			layouter.addLayouterEventListener(this);
		}
		rebuild();
	}

	/**
	 * The manager of the link lanes: the rows, which also give the positions of link ports.
	 */
	public NeGanttRows getLinkManager() {
		return rows;
	}

	/**
	 * The row axis of the graph: its rows (the same object the layouter and the table use).
	 */
	public NeIRowAxis getRowAxis() {
		return rows;
	}

	/**
	 * Sets the calendar whose profiles give the work times of the nodes and the calendar grid.
	 */
	public void setCalendar(NeICalendar calendar) {
		setDefaultCalendar(calendar);
		setAllNodesDirty();
	}

	public String getLinkSourceNodeBy() {
		return linkSourceNodeBy;
	}

	/**
	 * Sets the attribute of a link entity that holds the ID of its source node.
	 */
	public void setLinkSourceNodeBy(String attributeName) {
		linkSourceNodeBy = attributeName;
		rebuildLinks();
	}

	public String getLinkTargetNodeBy() {
		return linkTargetNodeBy;
	}

	/**
	 * Sets the attribute of a link entity that holds the ID of its target node.
	 */
	public void setLinkTargetNodeBy(String attributeName) {
		linkTargetNodeBy = attributeName;
		rebuildLinks();
	}

	public String getLinkTypeBy() {
		// Never null, so callers can test its length.
		return linkTypeBy == null ? "" : linkTypeBy;
	}

	/**
	 * Sets the attribute of a link entity that holds its type (e.g. "FS": from the finish of the
	 * source to the start of the target).
	 */
	public void setLinkTypeBy(String attributeName) {
		linkTypeBy = attributeName;
		rebuildLinks();
	}

	public void setNodeProfile(String profileName) {
		nodeProfile = profileName;
		setAllNodesDirty();
	}

	public void setNodeProfileBy(String attributeName) {
		nodeProfileBy = attributeName;
		setAllNodesDirty();
	}

	public void setGroupNodeProfile(String profileName) {
		groupNodeProfile = profileName;
		setAllNodesDirty();
	}

	public void setGroupNodeProfileBy(String attributeName) {
		groupNodeProfileBy = attributeName;
		setAllNodesDirty();
	}

	public NeIValueReference getLinkNodeStartDateBy() {
		return linkNodeStartDateBy;
	}

	/**
	 * Sets the value of a node where links start and end at its start side.
	 */
	public void setLinkNodeStartDateBy(NeIValueReference reference) {
		linkNodeStartDateBy = reference;
		routeAllLinks();
	}

	public NeIValueReference getLinkNodeFinishDateBy() {
		return linkNodeFinishDateBy;
	}

	/**
	 * Sets the value of a node where links start and end at its finish side.
	 */
	public void setLinkNodeFinishDateBy(NeIValueReference reference) {
		linkNodeFinishDateBy = reference;
		routeAllLinks();
	}

	/**
	 * The calendar profile of an entity: the profile named by its profile attribute, else the
	 * profile set for nodes (or for group nodes); null without calendar.
	 */
	public NeIProfile getProfileForEntity(NeIEntity entity) {
		NeICalendar calendar = getDefaultCalendar();
		if (calendar == null || entity == null)
			return null;
		boolean group = isGroupEntity(entity);
		String by = group ? groupNodeProfileBy : nodeProfileBy;
		String name = null;
		// A null attribute value falls back to the profile set for nodes or group nodes; that
		// profile name may itself be null.
		if (by != null && by.length() > 0)
			name = entity.getValueAsString(by);
		if (name == null)
			name = group ? groupNodeProfile : nodeProfile;
		return calendar.getProfile(name);
	}

	/**
	 * The profile set for nodes; new nodes are rounded to its work time.
	 */
	public NeIProfile getDefaultCalendarProfile() {
		NeICalendar calendar = getDefaultCalendar();
		if (calendar == null)
			return null;
		return calendar.getProfile(nodeProfile);
	}

	/**
	 * The calendar profile of the group at a y coordinate (WD), as the group layout of its level
	 * names it; null if none.
	 */
	public NeIProfile determineCalendarProfileOfGroup(int y) {
		if (!(layouter instanceof NeGroupLayouter) || getDefaultCalendar() == null)
			return null;
		String name = ((NeGroupLayouter) layouter).determineCalendarProfileOfGroup(y);
		if (name == null)
			return null;
		return getDefaultCalendar().getProfile(name);
	}

	/**
	 * Sets the filter of the entities shown as nodes; null shows all. The nodes are built again.
	 */
	public void setNodeFilter(NeIFilter filter) {
		nodeFilter = filter;
		rebuild();
	}

	public boolean isGroupEntity(NeIEntity entity) {
		return entity != null && groupEntitySetName != null && entity.getEntitySet() != null
				&& groupEntitySetName.equals(entity.getEntitySet().getName());
	}

	// ========================================================================================
	// Building the nodes and links
	// ========================================================================================

	/**
	 * Builds all nodes and links again from the entity sets; without a time axis the nodes have
	 * no place yet and are built when it is set.
	 */
	private void rebuild() {
		// The old nodes and links are removed even without a time axis, so nothing from before
		// stays.
		clearNodes();
		if (getTimeAxis() == null)
			return;
		NeIEntitySet[] sets = { getGroupEntitySet(), getNodeEntitySet() };
		for (int s = 0; s < sets.length; s++) {
			// Group entities are added before node entities. When both names give the same set,
			// its entities are added once; addNode also skips entities that already have a node.
			if (sets[s] == null || (s == 1 && sets[1] == sets[0]))
				continue;
			for (int i = 0; i < sets[s].getEntityCount(); i++) {
				addNode(sets[s].getEntityAtIndex(i));
			}
		}
		rebuildLinks();
	}

	/**
	 * Removes all links and nodes; their entities leave the layouter, which gives up their rows.
	 */
	private void clearNodes() {
		// Every link is unrouted before the map is emptied; once dropped, nothing else unroutes
		// it.
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			((NeGanttLink) it.next()).unroute();
		}
		links.clear();
		linksToRoute.clear();
		// This iterates a copy, because removeNode removes from nodes and would break an iterator
		// over the map itself.
		for (Iterator it = new ArrayList(nodes.keySet()).iterator(); it.hasNext();) {
			removeNode((NeIEntity) it.next());
		}
	}

	private void rebuildLinks() {
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			((NeGanttLink) it.next()).unroute();
		}
		links.clear();
		linksToRoute.clear();
		NeIEntitySet set = getLinkEntitySet();
		if (set != null) {
			for (int i = 0; i < set.getEntityCount(); i++) {
				addLink(set.getEntityAtIndex(i));
			}
		}
		// layoutDirty makes the next drawing route all the new links.
		setLayoutDirty(true);
	}

	/**
	 * Creates the node of an entity and places it in the row the layouter gives; without a
	 * layouter each node gets a row of its own at the end.
	 */
	private NeGanttNode addNode(NeIEntity entity) {
		// An entity that already has a node returns that node. One the node filter refuses returns
		// null and gets no node.
		if (nodes.get(entity) != null || (nodeFilter != null && !nodeFilter.apply(entity)))
			return getNode(entity);
		NeGanttNode node = new NeGanttNode(this);
		node.setEntity(entity);
		// A failing setYOffset is ignored; the node keeps the zero line of its row.
		try {
			node.setYOffset(0);
		} catch (Exception e) {
			// the node is placed on the zero line of its row anyway
		}
		nodes.put(entity, node);
		if (layouter != null) {
			// -1 means no row is wanted yet. The layouter fills in the row, and a negative result
			// leaves the node without a row.
			NeLayouterInsertEntityInfo info = new NeLayouterInsertEntityInfo(-1);
			layouter.insertEntity(entity, info, false);
			placeNode(node, info.getRowIndex());
		}
		else {
			// Without a layouter each node appends one row: with 3 rows, row 3 is added and the
			// node placed there. removeNode deletes that row again.
			rows.addRow(rows.getNoOfRows());
			placeNode(node, rows.getNoOfRows() - 1);
		}
		return node;
	}

	/**
	 * Puts a node into a row; -1 takes it out of its row (e.g. hidden in a collapsed group).
	 */
	private void placeNode(NeGanttNode node, int row) {
		// Any index outside the rows, -1 included, takes the node out of its row instead of
		// failing.
		if (row < 0 || row >= rows.getNoOfRows()) {
			rows.removePositionable(node);
		}
		else {
			rows.addPositionable(node, row);
		}
		// The node's links are queued here, so every placement reroutes them.
		rerouteLinks(node);
		setLayoutDirty(true);
	}

	private void removeNode(NeIEntity entity) {
		NeGanttNode node = (NeGanttNode) nodes.remove(entity);
		if (node == null)
			return;
		invalidateNode(node);
		// A copy is iterated, because links are removed from the map inside the loop.
		for (Iterator it = new ArrayList(links.values()).iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			if (link.getSourceNode() == node || link.getTargetNode() == node) {
				link.unroute();
				links.remove(link.getEntity());
				linksToRoute.remove(link);
			}
		}
		// The row is read before removePositionable takes the node out of it. Without a layouter
		// that row is then deleted, so rows and nodes stay one to one.
		int row = node.getRowIndex();
		rows.removePositionable(node);
		if (layouter != null)
			layouter.removeEntity(entity);
		else if (row >= 0)
			rows.removeRows(row, 1);
		// Layers are dropped last; a failure there still leaves the node removed.
		try {
			node.removeAllLayers();
		} catch (Exception e) {
			// the node is gone anyway
		}
		setLayoutDirty(true);
	}

	/**
	 * Creates the link of a link entity between the nodes its source and target attributes name.
	 */
	private void addLink(NeIEntity entity) {
		// Only null attribute names stop link creation here.
		if (linkSourceNodeBy == null || linkTargetNodeBy == null)
			return;
		// findNodeByID looks in the node set before the group set.
		NeGanttNode source = findNodeByID(entity.getValueAsString(linkSourceNodeBy));
		NeGanttNode target = findNodeByID(entity.getValueAsString(linkTargetNodeBy));
		// A link whose source or target has no node is not kept. It is tried again only when the
		// links are rebuilt or its own entity changes.
		if (source == null || target == null)
			return;
		NeGanttLink link = new NeGanttLink(this, entity, source, target);
		links.put(entity, link);
		// New links are queued and routed at the next drawing.
		linksToRoute.add(link);
	}

	private void removeLink(NeIEntity entity) {
		NeGanttLink link = (NeGanttLink) links.remove(entity);
		if (link != null) {
			linksToRoute.remove(link);
			link.unroute();
			repaintAll();
		}
	}

	private NeGanttNode findNodeByID(String id) {
		if (id == null)
			return null;
		NeIEntitySet[] sets = { getNodeEntitySet(), getGroupEntitySet() };
		for (int i = 0; i < sets.length; i++) {
			if (sets[i] == null)
				continue;
			NeIEntity entity = sets[i].getEntityViaUserID(id);
			// An entity that exists but was filtered out has no node and does not count.
			if (entity != null && nodes.get(entity) != null)
				return (NeGanttNode) nodes.get(entity);
		}
		return null;
	}

	private NeGanttNode getNode(NeIEntity entity) {
		return (NeGanttNode) nodes.get(entity);
	}

	// ----------------------------------------------------------------------------------------
	// Application data events
	// ----------------------------------------------------------------------------------------

	@Override
	public void entityCreated(NeAppDataEvent event) {
		NeIEntity entity = event.getEntity();
		// Link entities are told apart by their set name. Any other entity becomes a node if it
		// does not have one yet.
		if (isLinkEntity(entity))
			addLink(entity);
		else if (nodes.get(entity) == null)
			addNode(entity);
		repaintAll();
	}

	@Override
	public void entityDeleted(NeAppDataEvent event) {
		NeIEntity entity = event.getEntity();
		if (isLinkEntity(entity))
			removeLink(entity);
		else
			removeNode(entity);
		repaintAll();
	}

	/**
	 * An entity changed: a node is drawn again and placed in the row the layouter gives now, a
	 * link is built again from its attributes.
	 */
	@Override
	public void entityChanged(NeAppDataEvent event) {
		NeIEntity entity = event.getEntity();
		if (isLinkEntity(entity)) {
			// Removing and adding rebuilds the link from its current source and target attributes.
			removeLink(entity);
			addLink(entity);
		}
		else {
			NeGanttNode node = getNode(entity);
			// The filter is applied again, so a change can make a node appear or vanish.
			boolean shown = nodeFilter == null || nodeFilter.apply(entity);
			if (node == null) {
				if (shown)
					addNode(entity);
				repaintAll();
				return;
			}
			if (!shown) {
				removeNode(entity);
				repaintAll();
				return;
			}
			// The node is invalidated before it is placed again, so the area where it was last
			// drawn is repainted too.
			invalidateNode(node);
			node.setLayerListDirty(true);
			node.setDirty(true);
			if (layouter != null) {
				// The current row index is given as the starting point. The layouter returns the
				// row the entity belongs to now.
				NeLayouterInsertEntityInfo info = new NeLayouterInsertEntityInfo(node.getRowIndex());
				layouter.insertEntity(entity, info, true);
				placeNode(node, info.getRowIndex());
			}
			// This also covers the graph without a layouter, where placeNode is not called here.
			rerouteLinks(node);
		}
		repaintAll();
	}

	@Override
	public void entitySetCreated(NeAppDataEvent event) {
		rebuild();
	}

	@Override
	public void entitySetChanged(NeAppDataEvent event) {
		// A changed set only dirties the nodes. A created or deleted set rebuilds everything.
		setAllNodesDirty();
	}

	@Override
	public void entitySetDeleted(NeAppDataEvent event) {
		rebuild();
	}

	private boolean isLinkEntity(NeIEntity entity) {
		return entity != null && linkEntitySetName != null && entity.getEntitySet() != null
				&& linkEntitySetName.equals(entity.getEntitySet().getName());
	}

	// ----------------------------------------------------------------------------------------
	// Layouter events
	// ----------------------------------------------------------------------------------------

	/**
	 * The layout of an entity changed: its node is placed again (taken out of its row while the
	 * layouter removes it).
	 */
	@Override
	public void layoutChanged(NeLayouterEvent event) {
		if (!(event.getNewValue() instanceof NeIEntity))
			return;
		NeIEntity entity = (NeIEntity) event.getNewValue();
		NeGanttNode node = getNode(entity);
		if (node == null || layouter == null)
			return;
		// While the layouter is removing entities, the node leaves its row. Otherwise the layouter
		// is asked for the node's row again.
		if (layouter.getRemoveNodeFlag()) {
			placeNode(node, -1);
		}
		else {
			NeLayouterInsertEntityInfo info = new NeLayouterInsertEntityInfo(node.getRowIndex());
			layouter.insertEntity(entity, info, true);
			placeNode(node, info.getRowIndex());
			// a node hidden by a collapse loses its mark, as its table row loses the selection
			if (info.getRowIndex() < 0 && !layouter.isInTransaction())
				node.setMarked(false);
		}
		repaintAll();
	}

	/**
	 * The layouter gave an entity a row (e.g. at the end of a transaction).
	 */
	@Override
	public void entityInserted(NeLayouterEvent event) {
		NeGanttNode node = getNode((NeIEntity) event.getNewValue());
		// The row index of the inserted entity comes in the old value of the event.
		if (node != null && event.getOldValue() instanceof Integer)
			placeNode(node, ((Integer) event.getOldValue()).intValue());
		repaintAll();
	}

	@Override
	public void layouterGroupCreated(NeLayouterEvent event) {
		setLayoutDirty(true);
	}

	@Override
	public void layouterGroupDeleted(NeLayouterEvent event) {
		setLayoutDirty(true);
	}

	// ========================================================================================
	// Layer and link definitions
	// ========================================================================================

	/**
	 * Creates a layer definition with the given ID and adds it.
	 */
	public NeLayerDefinition createLayerDefinition(String id) {
		NeLayerDefinition definition = new NeLayerDefinition(id);
		addLayerDefinition(definition);
		return definition;
	}

	/**
	 * Adds a layer definition; a definition with the same ID is replaced. The nodes whose
	 * entities pass its filter show a layer of it.
	 */
	public void addLayerDefinition(NeLayerDefinition definition) {
		// A definition with the same ID is removed first, and the new one goes to the end of the
		// list.
		NeLayerDefinition old = (NeLayerDefinition) findDefinition(layerDefinitions, definition.getID());
		if (old != null)
			removeLayerDefinition(old.getID());
		layerDefinitions.add(definition);
		// These listeners route its changes to propertyChange and filterChanged.
		definition.addPropertyChangeListener(this);
		definition.addFilterListener(this);
		layerDefinitionsChanged();
	}

	public void removeLayerDefinition(String id) {
		NeLayerDefinition definition = (NeLayerDefinition) findDefinition(layerDefinitions, id);
		if (definition == null)
			return;
		layerDefinitions.remove(definition);
		definition.removePropertyChangeListener(this);
		definition.removeFilterListener(this);
		// Each node drops its layer of the definition. A failure is left to the layer lists, which
		// are rebuilt below.
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			try {
				((NeGanttNode) it.next()).removeLayer(definition);
			} catch (Exception e) {
				// the layer list is built again below
			}
		}
		layerDefinitionsChanged();
	}

	public NeLayerDefinition getLayerDefinition(String id) {
		return (NeLayerDefinition) findDefinition(layerDefinitions, id);
	}

	public Iterator<NeILayerDefinition> iterateLayerDefinitions() {
		// A copy is returned, so callers may add or remove definitions while iterating.
		return new ArrayList<NeILayerDefinition>(layerDefinitions).iterator();
	}

	/**
	 * The layer definitions a node shows: those whose filter takes its entity (all without
	 * filter).
	 */
	public List getLayerDefinitionsForNode(NeGanttNode node) {
		List result = new ArrayList();
		for (Iterator it = layerDefinitions.iterator(); it.hasNext();) {
			NeLayerDefinition definition = (NeLayerDefinition) it.next();
			NeIFilter filter = definition.getFilter();
			// A definition with a filter never matches a node without an entity.
			if (filter == null || (node.getEntity() != null && filter.apply(node.getEntity())))
				result.add(definition);
		}
		return result;
	}

	private void layerDefinitionsChanged() {
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			((NeGanttNode) it.next()).setLayerListDirty(true);
		}
		setAllNodesDirty();
	}

	/**
	 * Creates a link definition with the given ID and adds it.
	 */
	public NeLinkDefinition createLinkDefinition(String id) {
		NeLinkDefinition definition = new NeLinkDefinition(id);
		addLinkDefinition(definition);
		return definition;
	}

	/**
	 * Adds a link definition; a definition with the same ID is replaced.
	 */
	public void addLinkDefinition(NeLinkDefinition definition) {
		NeLinkDefinition old = (NeLinkDefinition) findDefinition(linkDefinitions, definition.getID());
		if (old != null)
			removeLinkDefinition(old.getID());
		linkDefinitions.add(definition);
		definition.addPropertyChangeListener(this);
		definition.addFilterListener(this);
		rebuildLinks();
	}

	public void removeLinkDefinition(String id) {
		NeLinkDefinition definition = (NeLinkDefinition) findDefinition(linkDefinitions, id);
		if (definition == null)
			return;
		linkDefinitions.remove(definition);
		definition.removePropertyChangeListener(this);
		definition.removeFilterListener(this);
		rebuildLinks();
	}

	public NeLinkDefinition getLinkDefinition(String id) {
		return (NeLinkDefinition) findDefinition(linkDefinitions, id);
	}

	public Iterator<NeILinkDefinition> iterateLinkDefinitions() {
		return new ArrayList<NeILinkDefinition>(linkDefinitions).iterator();
	}

	private static NeBaseDefinition findDefinition(List definitions, String id) {
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			NeBaseDefinition definition = (NeBaseDefinition) it.next();
			// A null ID matches only a null ID.
			if (definition.getID() == null ? id == null : definition.getID().equals(id))
				return definition;
		}
		return null;
	}

	/**
	 * A layer or link definition or the horizontal grids changed: the graph is drawn again.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The horizontal line grids call this too, since setHorLineGrids listens to them. Only
		// changes of link definitions reroute the links.
		if (event.getSource() instanceof NeLinkDefinition)
			routeAllLinks();
		repaintAll();
	}

	@Override
	public void filterAssigned(Object source, NeIFilter oldFilter, NeIFilter newFilter) {
		filterChanged(source, newFilter);
	}

	@Override
	public void filterChanged(Object source, NeIFilter filter) {
		// A link definition filter rebuilds the links. A layer definition filter rebuilds the
		// layer lists of all nodes.
		if (source instanceof NeLinkDefinition)
			rebuildLinks();
		else
			layerDefinitionsChanged();
		repaintAll();
	}

	// ========================================================================================
	// Node state and layout
	// ========================================================================================

	public int getNumberOfNodes() {
		return nodes.size();
	}

	public int getLinkCount() {
		return links.size();
	}

	/**
	 * The nodes of the graph (the container identification looks into).
	 */
	public Collection getNodeContainer() {
		// A read-only view that follows later changes of the nodes.
		return Collections.unmodifiableCollection(nodes.values());
	}

	/**
	 * Notes that nodes have to be drawn again.
	 */
	public void setHasDirtyNodes(boolean value) {
		hasDirtyNodes = value;
		// No repaint is asked for while getDrawingElements runs. The drawing sets these flags
		// itself, and a request from inside it would queue a further drawing after each one.
		if (value && !painting)
			getDrawingArea().repaint();
	}

	/**
	 * Notes that the rows or the places of nodes changed: the horizontal grids, the size and the
	 * links are laid out again.
	 */
	public void setLayoutDirty(boolean value) {
		layoutDirty = value;
		// The same guard as in setHasDirtyNodes: during a drawing, only the flag is set and no new
		// layout is started.
		if (value && !painting) {
			getDrawingArea().revalidate();
			getDrawingArea().repaint();
		}
	}

	/**
	 * A node built its list of layers again; its height may have changed.
	 */
	public void layerListUpdated() {
		// This sets only the flag, with no repaint. updateNodes runs before the layoutDirty check
		// in getDrawingElements, so a height change found while the nodes update is laid out in
		// the same drawing.
		layoutDirty = true;
	}

	/**
	 * Routes the links of a node again before the next drawing.
	 */
	public void rerouteLinks(NeGanttNode node) {
		// The set holds each link once, however many nodes queue it.
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			if (link.getSourceNode() == node || link.getTargetNode() == node)
				linksToRoute.add(link);
		}
	}

	private void routeAllLinks() {
		linksToRoute.addAll(links.values());
		repaintAll();
	}

	/**
	 * Marks all nodes to be drawn again, e.g. after the time axis changed.
	 */
	private void setAllNodesDirty() {
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			((NeGanttNode) it.next()).setDirty(true);
		}
		// Besides the nodes, every link is rerouted and the vertical grids are rebuilt.
		linksToRoute.addAll(links.values());
		invalidateVertLineGrids();
		setLayoutDirty(true);
	}

	/**
	 * Repaints the area of a node and brings its mark up to date.
	 */
	public void invalidateNode(NeGanttNode node) {
		// A node without a row, or a graph without a time axis, has no area to repaint. Only the
		// dirty flag is set.
		if (getTimeAxis() == null || node.getRowIndex() < 0) {
			setHasDirtyNodes(true);
			return;
		}
		// The mark is created or deleted here whenever it no longer matches the marked state.
		if (node.isMarked() != (node.getMark() != null))
			updateNodeMark(node, node.isMarked());
		Rectangle r = node.getUpdateBoundingBox(null);
		// The repaint reaches 50 WD beyond the mark extent. Pick marks of size 100 give 150: a box
		// at (1000, 500) of 400 by 200 repaints (850, 350, 700, 500).
		int extent = getMarkExtent(node.getMarkStyle()) + 50;
		repaintWD(r.x - extent, r.y - extent, r.width + 2 * extent, r.height + 2 * extent);
		setHasDirtyNodes(true);
	}

	/**
	 * Repaints a rectangle (WD).
	 */
	public void invalidateRectWD(Rectangle rect) {
		if (rect != null)
			repaintRectWD(rect);
	}

	/**
	 * Creates, moves or removes the mark of a node.
	 */
	public void updateNodeMark(NeGanttNode node, boolean marked) {
		int style = node.getMarkStyle();
		// A negative style means no mark, even on a marked node.
		if (!marked || style < 0) {
			node.deleteMark();
			return;
		}
		// An existing mark of the same style is only moved to the node's bounds. A different style
		// needs a new mark.
		if (node.getMark() == null || node.getMark().getStyle() != style)
			node.createMark(style, getMarkExtent(style), getNodeMarkLineStyle(), getNodeMarkAreaStyle());
		node.modifyMark(node.getBoundingBox(null));
	}

	/**
	 * The mark of a marked node, null for anything else.
	 */
	public NeDEObj getMarkElement(Object object) {
		if (object instanceof NeGanttNode)
			return ((NeGanttNode) object).getMark();
		return null;
	}

	/**
	 * The extent of a mark of a style (WD): the size of the pick marks, the offset of the
	 * rectangle.
	 */
	public int getMarkExtent(int markStyle) {
		// Styles 1 and 2 use the pick mark size, 3 and 4 the rectangle offset. Any other style has
		// no extent.
		switch (markStyle) {
		case 1:
		case 2:
			return pickMarkSize;
		case 3:
		case 4:
			return rectangleMarkOffset;
		default:
			return 0;
		}
	}

	/**
	 * The mark style used for the default mark style: pick marks.
	 */
	public int getDefaultMarkStyle() {
		return 1;
	}

	/**
	 * Whether a rectangle lies at a real place: no coordinate at a limit of the int range and,
	 * unless empty ones are allowed, a width and height above 0.
	 */
	public boolean isRectangleValid(Rectangle rect, boolean emptyAllowed) {
		// A coordinate at Integer.MIN_VALUE or MAX_VALUE counts as unset. Rectangle (0, 0, 0, 5)
		// is valid only with emptyAllowed; negative sizes never are.
		if (rect.x == Integer.MIN_VALUE || rect.x == Integer.MAX_VALUE || rect.y == Integer.MIN_VALUE
				|| rect.y == Integer.MAX_VALUE || rect.width < 0 || rect.height < 0)
			return false;
		return emptyAllowed || (rect.width > 0 && rect.height > 0);
	}

	/**
	 * The sub row a node is preset to by its attribute, -1 if none.
	 */
	public int getPresetSubRowForOptimize(NeGanttNode node) {
		// -1 also when the entity has no value for the attribute.
		if (subRowForOptimizeBy == null || subRowForOptimizeBy.length() == 0 || node.getEntity() == null
				|| node.getEntity().getValue(subRowForOptimizeBy) == null)
			return -1;
		return node.getEntity().getValueAsInt(subRowForOptimizeBy);
	}

	/**
	 * The entities of the nodes in a row.
	 */
	public Collection getEntitiesForNodesInRow(int row) {
		List entities = new ArrayList();
		// A row index without a row gives an empty list.
		NeGanttRow ganttRow = rows.getGanttRow(row);
		if (ganttRow == null)
			return entities;
		for (Iterator it = ganttRow.positionableIterator(); it.hasNext();) {
			Object positionable = it.next();
			if (positionable instanceof NeGanttNode)
				entities.add(((NeGanttNode) positionable).getEntity());
		}
		return entities;
	}

	/**
	 * The node entities that pass the filter (all without filter).
	 */
	public Iterator iterateNodeEntities(NeIFilter filter) {
		List entities = new ArrayList();
		// A snapshot is returned; the iterator does not see later changes.
		for (Iterator it = nodes.keySet().iterator(); it.hasNext();) {
			NeIEntity entity = (NeIEntity) it.next();
			if (filter == null || filter.apply(entity))
				entities.add(entity);
		}
		return entities.iterator();
	}

	/**
	 * The link entities that pass the filter (all without filter).
	 */
	public Iterator iterateLinkEntities(NeIFilter filter) {
		List entities = new ArrayList();
		for (Iterator it = links.keySet().iterator(); it.hasNext();) {
			NeIEntity entity = (NeIEntity) it.next();
			if (filter == null || filter.apply(entity))
				entities.add(entity);
		}
		return entities.iterator();
	}

	// ========================================================================================
	// Selection
	// ========================================================================================

	/**
	 * The marked nodes, added to the list if one is given.
	 */
	public Collection getMarkedNodes(List list) {
		// The given list is filled and returned. Marked nodes are appended in the creation order
		// of the nodes.
		Collection result = list != null ? (Collection) list : new ArrayList();
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			NeGanttNode node = (NeGanttNode) it.next();
			if (node.isMarked())
				result.add(node);
		}
		return result;
	}

	/**
	 * Marks or unmarks the node or link of an entity.
	 */
	public void markEntity(NeIEntity entity, boolean marked) {
		NeGanttNode node = getNode(entity);
		if (node != null)
			node.setMarked(marked);
		NeGanttLink link = (NeGanttLink) links.get(entity);
		// Only a real change of state is passed on, so no events fire for a link already in that
		// state.
		if (link != null && link.isMarked() != marked) {
			// A listener can veto the change. The mark then stays and no modified event follows.
			if (linkChangeSupport.fireOnObjectSelectionModify(entity, marked)) {
				link.setMarked(marked);
				linkChangeSupport.fireObjectSelectionModified(entity, marked);
				repaintAll();
			}
		}
	}

	public boolean isMarked(NeIEntity entity) {
		NeGanttNode node = getNode(entity);
		if (node != null)
			return node.isMarked();
		NeGanttLink link = (NeGanttLink) links.get(entity);
		return link != null && link.isMarked();
	}

	/**
	 * Unmarks all nodes and links.
	 */
	private void unmarkAll() {
		// Copies of the keys are used, so a listener that changes the nodes or links while being
		// notified does not break the loop.
		for (Iterator it = new ArrayList(nodes.keySet()).iterator(); it.hasNext();) {
			markEntity((NeIEntity) it.next(), false);
		}
		for (Iterator it = new ArrayList(links.keySet()).iterator(); it.hasNext();) {
			markEntity((NeIEntity) it.next(), false);
		}
	}

	// ========================================================================================
	// Events of nodes and links
	// ========================================================================================

	/**
	 * The listeners to changes of nodes (selection, modification, phantoms).
	 */
	public NeObjectChangeSupport getEventSupport() {
		// These four methods return the same support object.
		return nodeChangeSupport;
	}

	public NeObjectChangeSupport getEventHandler() {
		return nodeChangeSupport;
	}

	public NeObjectChangeSupport getEventDispatcher() {
		return nodeChangeSupport;
	}

	public NeObjectChangeSupport getNodeListenerManager() {
		return nodeChangeSupport;
	}

	/**
	 * The listeners to changes of links.
	 */
	public NeObjectChangeSupport getLinkListenerManager() {
		return linkChangeSupport;
	}

	public void addNodeChangeListener(NeObjectChangeListener listener) {
		nodeChangeSupport.addListener(listener);
	}

	public void removeNodeChangeListener(NeObjectChangeListener listener) {
		nodeChangeSupport.removeListener(listener);
	}

	public void addLinkChangeListener(NeObjectChangeListener listener) {
		linkChangeSupport.addListener(listener);
	}

	public void removeLinkChangeListener(NeObjectChangeListener listener) {
		linkChangeSupport.removeListener(listener);
	}

	/**
	 * The information on the running move or resize that listeners are given.
	 */
	public NeMutableObjectChangeInfo getModifyInfo() {
		return modifyInfo;
	}

	/**
	 * The information on the running creation that listeners are given.
	 */
	public NeMutableObjectChangeInfo getModifyContext() {
		return modifyContext;
	}

	/**
	 * Completes the information on a creation about to start: the start attribute of the layers
	 * set by interactive creation; it becomes the context of the creation.
	 */
	public void prepareChangeInfo(NeMutableObjectChangeInfo info) {
		// The first definition set by interactive creation that has a start reference gives the
		// attribute name. The info then replaces the current creation context.
		info.setIsTableEditing(false);
		for (Iterator it = layerDefinitions.iterator(); it.hasNext();) {
			NeLayerDefinition definition = (NeLayerDefinition) it.next();
			if (definition.hasReferencesSetByInteractiveCreation() && definition.getStartValueReference() != null) {
				info.setAttributeName(definition.getStartValueReference().getAttributeName());
				break;
			}
		}
		modifyContext = info;
	}

	// ========================================================================================
	// Changes written by the interactions
	// ========================================================================================

	/**
	 * Writes the changes of a move or resize to the entity of a node. While the drag runs (apply
	 * false) nothing is written. A vertical move (reference coordinate at or above 0) gives the
	 * node the group codes of the row at that coordinate. In copy mode the node stays as it is:
	 * the drop of the drag creates the copies. Listeners may veto the change.
	 */
	public void applyNodeChanges(NeGanttNode node, Map changes, int refCoordAfter, boolean apply) {
		// Nothing is written during the drag, without changes, or in copy mode.
		if (!apply || changes == null || copyMode)
			return;
		// A copy is used, so the caller's map is left as it is.
		Map values = new HashMap(changes);
		// A negative reference coordinate means the move was only horizontal, and the group codes
		// are kept. Group codes override changed values under the same key.
		if (refCoordAfter >= 0 && layouter != null) {
			Map groupCodes = new HashMap();
			layouter.getGroupCodes(groupCodes, refCoordAfter);
			for (Iterator it = groupCodes.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getKey() != null)
					values.put(entry.getKey(), entry.getValue());
			}
		}
		NeIEntity entity = node.getEntity();
		// Nothing is written when there are no values or no entity to write them to.
		if (values.isEmpty() || entity == null)
			return;
		// A veto leaves the entity unchanged and sends no modified event.
		if (!nodeChangeSupport.fireOnObjectModify(new NeObjectChangeEvent(this, entity, values)))
			return;
		Map previous = new HashMap();
		try {
			// If writing fails, no modified event is sent.
			node.setDataFields(values, previous);
		} catch (Exception e) {
			return;
		}
		nodeChangeSupport.fireObjectModified(new NeObjectChangeEvent(this, entity, values));
	}

	/**
	 * The values of a node created from a start and end date at a y coordinate: the attributes of
	 * the layer definitions set by interactive creation (without such definitions, of those that
	 * show the nodes), and the group codes of the row there.
	 */
	public Map createNodeData(long start, long end, long rowWD, boolean forDrop) {
		Map data = new HashMap();
		NeIEntitySet set = getNodeEntitySet();
		NeIEntity template = set != null ? set.getTemplateEntity() : null;
		NeIProfile profile = getDefaultCalendarProfile();
		List definitions = new ArrayList();
		for (Iterator it = layerDefinitions.iterator(); it.hasNext();) {
			NeLayerDefinition definition = (NeLayerDefinition) it.next();
			if (definition.hasReferencesSetByInteractiveCreation())
				definitions.add(definition);
		}
		// The fallback needs the template, because the filters are tested against it.
		if (definitions.isEmpty() && template != null) {
			for (Iterator it = layerDefinitions.iterator(); it.hasNext();) {
				NeLayerDefinition definition = (NeLayerDefinition) it.next();
				if (definition.getFilter() == null || definition.getFilter().apply(template))
					definitions.add(definition);
			}
		}
		// Later definitions overwrite attributes of the same name. A definition with both
		// references writes two values: the start date and the end date.
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			NeLayerDefinition definition = (NeLayerDefinition) it.next();
			NeIValueReference startReference = definition.getStartValueReference();
			NeIValueReference endReference = definition.getEndValueReference();
			if (startReference != null)
				data.put(startReference.getAttributeName(), startReference.makeAttributeFromValue(start, template, profile));
			if (endReference != null)
				data.put(endReference.getAttributeName(), endReference.makeAttributeFromValue(end, template, profile));
		}
		// The group codes of the row at rowWD are written last and override any value of the same
		// name.
		if (layouter != null) {
			Map groupCodes = new HashMap();
			layouter.getGroupCodes(groupCodes, rowWD);
			for (Iterator it = groupCodes.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (entry.getKey() != null)
					data.put(entry.getKey(), entry.getValue());
			}
		}
		return data;
	}

	/**
	 * Creates a node entity from the template entity of the node set with the values of
	 * {@link #createNodeData(long, long, long, boolean)}; the graph gets its node through the
	 * event of the set.
	 *
	 * @return the new entity, null without node set
	 */
	public NeIEntity createNode(long start, long end, long rowWD, boolean forDrop) {
		NeIEntitySet set = getNodeEntitySet();
		if (set == null)
			return null;
		Map data = createNodeData(start, end, rowWD, forDrop);
		// The values go into the template entity from which the set creates the new entity.
		set.getTemplateEntity().setValues(data);
		return set.createEntity(null);
	}

	/**
	 * Creates a node for a dropped object between two dates at a y coordinate.
	 *
	 * @return the new entity, null if none was created
	 */
	public Object addNodeInteractively(long start, long end, int yWD, boolean forDrop) {
		return createNode(start, end, yWD, forDrop);
	}

	/**
	 * Gives an existing entity the dates and the group of a drop.
	 */
	public void addEntityNodeInteractively(NeIEntity entity, long start, long end, int yWD, boolean forDrop) {
		// The entity's values are replaced, including the group codes of the row at yWD.
		entity.setValues(createNodeData(start, end, yWD, forDrop));
	}

	/**
	 * Creates a link entity from a source to a target node; its type says at which sides of the
	 * nodes it starts and ends ("S" start, "F" finish). The graph gets the link through the event
	 * of the link set.
	 *
	 * @return the new link entity, null if links cannot be created
	 */
	public NeIEntity createLink(NeGanttNode source, NeGanttNode target, String info, boolean sourceStart,
			boolean targetStart) {
		NeIEntitySet set = getLinkEntitySet();
		if (set == null || !isLinkable(source.getEntity()) || !isLinkable(target.getEntity()))
			return null;
		NeIEntity template = set.getTemplateEntity();
		// The template is cleared first, so no value from an earlier link stays in it.
		template.clear();
		// getOrCreateID gives the node entities an ID if they lack one. findNodeByID finds the
		// nodes by this ID when the new link entity arrives.
		template.setValue(linkSourceNodeBy, source.getEntity().getOrCreateID());
		template.setValue(linkTargetNodeBy, target.getEntity().getOrCreateID());
		if (getLinkTypeBy().length() > 0)
			template.setValue(linkTypeBy, (sourceStart ? "S" : "F") + (targetStart ? "S" : "F"));
		return set.createEntity(null);
	}

	/**
	 * Whether links may start or end at the node of an entity: a link set with source and target
	 * attributes is needed, and with links at leaf nodes only the node must be a leaf.
	 */
	public boolean isLinkable(NeIEntity entity) {
		if (getLinkEntitySet() == null || linkSourceNodeBy == null || linkSourceNodeBy.length() == 0
				|| linkTargetNodeBy == null || linkTargetNodeBy.length() == 0)
			return false;
		// Without a layouter every node counts as a leaf.
		return !linksAtLeafNodesOnly || layouter == null || layouter.isLeaf(entity);
	}

	/**
	 * Sets whether links may only start or end at leaf nodes.
	 */
	public void setLinksAtLeafNodesOnly(boolean value) {
		linksAtLeafNodesOnly = value;
	}

	public void setIDOfSourceNode(Integer id) {
		idOfSourceNode = id;
	}

	public void setIsInternalDropFromMove(boolean value) {
		internalDropFromMove = value;
	}

	public void setWasInternalDrop(boolean value) {
		wasInternalDrop = value;
	}

	// ========================================================================================
	// Identification
	// ========================================================================================

	/**
	 * The topmost node whose bounds contain a point (WD), null if none.
	 */
	private NeGanttNode identifyNodeWD(Point p) {
		List drawn = getNodesInDrawingOrder();
		Rectangle r = new Rectangle();
		// The drawing order is walked backwards, so where nodes overlap, the one drawn on top
		// wins. The bounds include their right and bottom edges: x 100 and width 50 hit 100 to
		// 150.
		for (int i = drawn.size() - 1; i >= 0; i--) {
			NeGanttNode node = (NeGanttNode) drawn.get(i);
			if (node.getRowIndex() < 0)
				continue;
			node.getBoundingBox(r);
			if (p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height)
				return node;
		}
		return null;
	}

	/**
	 * A link whose drawing passes a point (WD) within the pick size, null if none.
	 */
	private NeGanttLink identifyLinkWD(Point p) {
		// The pick range is set in DV and turned into WD here. The hit area is a square of twice
		// that range, centred on the point.
		int range = distToWD(linkSelectionRange);
		Rectangle area = new Rectangle(p.x - range, p.y - range, 2 * range, 2 * range);
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			// Only links drawn at the last drawing have elements. A link not drawn yet, or one
			// whose nodes have no row, cannot be hit.
			NeDEList list = (NeDEList) linkElements.get(link);
			if (list != null && hitsLine(list, area))
				return link;
		}
		return null;
	}

	private static boolean hitsLine(NeDEList list, Rectangle area) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object element = it.next();
			// Link elements may be nested lists, searched to any depth. Any element whose box
			// meets the area counts as a hit.
			if (element instanceof NeDEList) {
				if (hitsLine((NeDEList) element, area))
					return true;
			}
			else if (element instanceof NeDEObj && NeDEObj.intersects(area, ((NeDEObj) element).getBoundingBox())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the distance (DV) within which a click hits a link.
	 */
	public void setLinkSelectionRange(int range) {
		linkSelectionRange = range;
	}

	/**
	 * The entities of the node and link at a point of the canvas (DV), the node first; empty if
	 * nothing lies there.
	 */
	public List identifyEntitiesDV(Point p) {
		// Both a node and a link may be returned; a node at the point comes first.
		Point wd = new Point(xCanvasDVToWD(p.x), yCanvasDVToWD(p.y));
		List result = new ArrayList();
		NeGanttNode node = identifyNodeWD(wd);
		if (node != null)
			result.add(node.getEntity());
		NeGanttLink link = identifyLinkWD(wd);
		if (link != null)
			result.add(link.getEntity());
		return result;
	}

	/**
	 * The layers of the topmost node at a point (WD) whose bounds contain the point, from low to
	 * high drawing priority.
	 */
	private List identifyLayersWD(Point p) {
		List result = new ArrayList();
		NeGanttNode node = identifyNodeWD(p);
		if (node == null)
			return result;
		List definitions = getLayerDefinitionsForNode(node);
		// Definitions are sorted in their natural order, from low to high drawing priority. The
		// last layer in the result is the one drawn on top.
		Collections.sort(definitions);
		Rectangle r = new Rectangle();
		for (Iterator it = definitions.iterator(); it.hasNext();) {
			NeLayer layer = node.getLayer((NeLayerDefinition) it.next());
			// Layers missing a date have no place and are skipped.
			if (layer == null || !layer.allDatesAreDefined())
				continue;
			layer.getBounds(r, true);
			if (p.x >= r.x && p.x <= r.x + r.width && p.y >= r.y && p.y <= r.y + r.height)
				result.add(layer);
		}
		return result;
	}

	/**
	 * The layer at the position of a mouse event (canvas coordinates): the layer of highest
	 * drawing priority of the topmost node there that contains the point; null if none.
	 */
	public NeLayer determineIdentifiedLayer(MouseEvent e) {
		List layers = identifyLayersWD(new Point(xCanvasDVToWD(e.getX()), yCanvasDVToWD(e.getY())));
		// The last layer in the list has the highest drawing priority.
		return layers.isEmpty() ? null : (NeLayer) layers.get(layers.size() - 1);
	}

	/**
	 * The nodes and links whose bounds meet a rectangle (WD).
	 */
	public Collection getObjectsInRectWD(Rectangle rect) {
		List result = new ArrayList();
		Rectangle r = new Rectangle();
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			NeGanttNode node = (NeGanttNode) it.next();
			if (node.getRowIndex() < 0)
				continue;
			node.getBoundingBox(r);
			// Sizes are taken as at least 1, so a node with zero width or height still meets a
			// rectangle drawn through it.
			if (rect.intersects(r.x, r.y, Math.max(r.width, 1), Math.max(r.height, 1)))
				result.add(node);
		}
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			NeDEList list = (NeDEList) linkElements.get(link);
			if (list != null && hitsLine(list, rect))
				result.add(link);
		}
		return result;
	}

	/**
	 * The layouter group of the row at a point of the canvas (DV); the row info is filled for
	 * that row if one is given.
	 */
	public NeILayouterGroup identifyLayouterGroupDV(Point p, NeRowInfo info) {
		// A point below the last row gives no group.
		int row = rows.getRowFromWD(yCanvasDVToWD(p.y));
		if (row < 0 || layouter == null)
			return null;
		if (info != null)
			layouter.fillRowInfo(row, info);
		return layouter.getGroupAtRowIndex(row);
	}

	/**
	 * The first and the last row visible on the canvas.
	 */
	public int[] getVisibleStartEndRowIndexes() {
		int first = rows.getRowFromWD(getViewStartWD().y);
		// The -1 is there because the view end is exclusive. Outside the rows, the first falls
		// back to 0 and the last to the last row; with no rows the last is -1.
		int last = rows.getRowFromWD(getViewEndWD().y - 1);
		if (first < 0)
			first = 0;
		if (last < 0)
			last = rows.getNoOfRows() - 1;
		return new int[] { first, last };
	}

	// ========================================================================================
	// Scrolling
	// ========================================================================================

	/**
	 * Scrolls the node of an entity into the middle of the view; with ignoreDate only vertically.
	 */
	public void scrollToEntity(NeIEntity entity, boolean ignoreDate) {
		NeGanttNode node = getNode(entity);
		if (node == null || node.getRowIndex() < 0)
			return;
		Rectangle r = node.getBoundingBox(null);
		Point start = getViewStartWD();
		Point end = getViewEndWD();
		// This centres the node. x 1000 and width 400 in a view 600 wide gives 1200 - 300 = 900;
		// results below 0 are clamped to 0.
		int x = ignoreDate ? start.x : r.x + r.width / 2 - (end.x - start.x) / 2;
		int y = r.y + r.height / 2 - (end.y - start.y) / 2;
		setViewPosition(new Point(Math.max(x, 0), Math.max(y, 0)));
	}

	public boolean isOnScreen(NeIEntity entity) {
		NeGanttNode node = getNode(entity);
		if (node == null || node.getRowIndex() < 0)
			return false;
		// Any overlap counts here; isCompletelyOnScreen needs the whole node in view.
		return getViewRectWD().intersects(node.getBoundingBox(null));
	}

	public boolean isCompletelyOnScreen(NeIEntity entity) {
		NeGanttNode node = getNode(entity);
		if (node == null || node.getRowIndex() < 0)
			return false;
		return getViewRectWD().contains(node.getBoundingBox(null));
	}

	private Rectangle getViewRectWD() {
		Point start = getViewStartWD();
		Point end = getViewEndWD();
		return new Rectangle(start.x, start.y, end.x - start.x, end.y - start.y);
	}

	/**
	 * The lower edge of the view (WD).
	 */
	public int getVisibleBottom() {
		return getViewEndWD().y;
	}

	/**
	 * The lowest y (WD) the world view rectangle may reach: the bottom of the last row.
	 */
	public int getLastRowForMoveWorldView() {
		return (int) rows.getHeightWD();
	}

	public boolean hasAutoScroll() {
		return autoScroll;
	}

	/**
	 * Sets whether the view scrolls when a drag comes near its edges.
	 */
	public void setAutoScroll(boolean value) {
		autoScroll = value;
	}

	public int getAutoScrollMargin() {
		return autoScrollMargin;
	}

	public void setAutoScrollMargin(int margin) {
		autoScrollMargin = margin;
	}

	/**
	 * Starts following the drag position for scrolling at the edges.
	 */
	public void startDragTracking() {
		// The drag is followed only if auto scroll was on when it began. Switching auto scroll on
		// later does not start tracking.
		dragTracking = autoScroll;
	}

	public void disableAutoScroll() {
		dragTracking = false;
	}

	/**
	 * Scrolls when a drag comes near an edge of the view.
	 */
	public void trackMousePosition(DropTargetDragEvent event) {
		if (dragTracking)
			autoScrollTo(event.getLocation().x, event.getLocation().y);
	}

	/**
	 * Scrolls the rows when a drag in the table comes near the upper or lower edge of the view;
	 * the point is in table coordinates, whose y are those of the rows.
	 */
	public void checkForAutoScrollFromTable(Point p) {
		// The x is the left edge of what is already visible, so only the vertical position
		// changes.
		autoScrollTo(getDrawingArea().getVisibleRect().x, p.y);
	}

	private void autoScrollTo(int x, int y) {
		int m = autoScrollMargin;
		// scrollRectToVisible brings a square of twice the margin around the point into view.
		// Margin 20 at (500, 300) asks for (480, 280, 40, 40).
		getDrawingArea().scrollRectToVisible(new Rectangle(x - m, y - m, 2 * m, 2 * m));
	}

	// ========================================================================================
	// Mouse handling and interactions
	// ========================================================================================

	public void setActiveInteraction(NeBaseInteraction interaction) {
		activeInteraction = interaction;
	}

	public void setPhantomDrawer(NeIPhantomDrawer drawer) {
		phantomDrawer = drawer;
	}

	/**
	 * Sets what a drag does: 1 moves and resizes layers, 2 creates nodes and links, 3 starts drag
	 * and drop of nodes.
	 */
	public void setInteractionMode(int mode) {
		interactionMode = mode;
		// The current interaction is dropped, so the next mouse move picks one that fits the new
		// mode.
		activeInteraction = null;
	}

	/**
	 * Sets whether the interactions may change the data (move, resize, create, drag).
	 */
	public void setDataEditingEnabled(boolean enabled) {
		dataEditingEnabled = enabled;
		// As in setInteractionMode, the next mouse move chooses the interaction anew.
		activeInteraction = null;
	}

	/**
	 * Runs the interactions with the mouse events of the canvas (canvas coordinates) before the
	 * mouse listeners of the graph get them: a press selects, a release ends a drag.
	 */
	@Override
	public void handleCanvasMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			eGetXOfMousePressed = e.getX();
			eGetYOfMousePressed = e.getY();
			// Pop-up triggers come on press on some platforms and on release on others, so both
			// positions are kept. Such a press selects nothing.
			if (e.isPopupTrigger()) {
				mousePosAtLastPopUpTrigger = e.getPoint();
				break;
			}
			// Only the left button selects and starts drags.
			if (!SwingUtilities.isLeftMouseButton(e))
				break;
			mouseDown = true;
			// A press on the world view rectangle keeps the selection as it is.
			if (!(activeInteraction instanceof NeMoveWorldViewInteraction))
				select(e);
			break;
		case MouseEvent.MOUSE_RELEASED:
			if (e.isPopupTrigger())
				mousePosAtLastPopUpTrigger = e.getPoint();
			// Only a drag begun by a left press is finished here; a release of another button
			// leaves it running.
			if (mouseDown && activeInteraction != null && SwingUtilities.isLeftMouseButton(e)) {
				activeInteraction.mouseReleased(e);
				hideInfoWindow();
				myResizing = false;
				// the next mouse move starts a new interaction
				activeInteraction = null;
			}
			mouseDown = false;
			break;
		case MouseEvent.MOUSE_EXITED:
			// The cursor stays unchanged during a drag that leaves the canvas.
			if (!mouseDown)
				getDrawingArea().setCursor(Cursor.getDefaultCursor());
			break;
		default:
			break;
		}
		// The interactions see the event before the mouse listeners of the base class.
		super.handleCanvasMouseEvent(e);
	}

	/**
	 * Moving the mouse prepares the interaction for the object under it; dragging runs it.
	 */
	@Override
	public void handleCanvasMouseMotionEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			prepareInteraction(e);
		}
		else if (e.getID() == MouseEvent.MOUSE_DRAGGED && mouseDown && activeInteraction != null
				&& (interactionMode != INTERACTION_DRAGDROP_NODE || activeInteraction instanceof NeMoveWorldViewInteraction)) {
			// the drag begins where the mouse was pressed; AWT reports its first event only some
			// pixels away, maybe over another object
			if (!activeInteraction.isActive())
				activeInteraction.mouseDragged(new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(),
						eGetXOfMousePressed, eGetYOfMousePressed, 0, false, e.getButton()));
			// In drag and drop mode only the world view rectangle is dragged here; node drags go
			// through dragGestureRecognized.
			activeInteraction.mouseDragged(e);
			if (autoScroll)
				autoScrollTo(e.getX(), e.getY());
		}
		super.handleCanvasMouseMotionEvent(e);
	}

	/**
	 * Chooses the interaction for the position of the mouse: the world view rectangle, creation in
	 * create mode, else the move of the layer under the mouse.
	 */
	private void prepareInteraction(MouseEvent e) {
		// No new interaction is chosen while the button is down, so the running drag keeps its
		// interaction.
		if (mouseDown)
			return;
		Point p = new Point(xCanvasDVToWD(e.getX()), yCanvasDVToWD(e.getY()));
		// The world view rectangle is checked first, so it works even with data editing switched
		// off.
		if (worldViewRectangle != null && worldViewRectangle.getDrawingElement() != null
				&& worldViewRectangle.getDrawingElement().getBoundingBox(null).contains(p)) {
			if (!(activeInteraction instanceof NeMoveWorldViewInteraction))
				activeInteraction = new NeMoveWorldViewInteraction(this, e, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			activeInteraction.handleMouseMove(e, worldViewRectangle);
			return;
		}
		if (!dataEditingEnabled) {
			activeInteraction = null;
			return;
		}
		if (interactionMode == INTERACTION_CREATE_NODE) {
			// An interaction of the same kind is kept rather than created anew on every mouse
			// move.
			if (!(activeInteraction instanceof NeNodeCreationInteraction))
				activeInteraction = new NeNodeCreationInteraction(this, e, Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			activeInteraction.handleMouseMove(e, null);
			return;
		}
		// With no layer under the mouse there is no interaction, and the default cursor is shown.
		NeLayer layer = determineIdentifiedLayer(e);
		if (layer == null) {
			activeInteraction = null;
			getDrawingArea().setCursor(Cursor.getDefaultCursor());
			return;
		}
		if (!(activeInteraction instanceof NeLayerMoveInteraction))
			activeInteraction = new NeLayerMoveInteraction(this, e, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		activeInteraction.handleMouseMove(e, layer);
	}

	/**
	 * Marks the node or link under the mouse; with the control key the mark of that object is
	 * toggled, otherwise the other objects lose their marks. A press on no object unmarks all.
	 */
	private void select(MouseEvent e) {
		Point p = new Point(xCanvasDVToWD(e.getX()), yCanvasDVToWD(e.getY()));
		NeGanttNode node = identifyNodeWD(p);
		NeIEntity entity = node != null ? node.getEntity() : null;
		if (entity == null) {
			NeGanttLink link = identifyLinkWD(p);
			if (link != null)
				entity = link.getEntity();
		}
		// With the control key held, the object's mark is toggled and all other marks stay.
		boolean toggle = (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0;
		if (entity != null && toggle) {
			markEntity(entity, !isMarked(entity));
			return;
		}
		// A press on an already marked object leaves all marks as they are.
		if (entity != null && isMarked(entity))
			return;
		// A press on empty space unmarks everything.
		unmarkAll();
		if (entity != null)
			markEntity(entity, true);
	}

	/**
	 * Sets the cursor for the drag mode a layer move interaction computed for the mouse
	 * position: -1 no drag, 4 and 9 resize at the start, 5 and 10 resize at the end, others move.
	 */
	public void applyDragMode(int dragMode, boolean newRefLayer) {
		int cursor;
		switch (dragMode) {
		case -1:
			cursor = Cursor.DEFAULT_CURSOR;
			break;
		case 4:
		case 9:
			cursor = Cursor.W_RESIZE_CURSOR;
			break;
		case 5:
		case 10:
			cursor = Cursor.E_RESIZE_CURSOR;
			break;
		case 7:
			cursor = Cursor.HAND_CURSOR;
			break;
		default:
			cursor = Cursor.MOVE_CURSOR;
			break;
		}
		// Only the four resize modes count as resizing; a release clears the flag.
		myResizing = dragMode == 4 || dragMode == 5 || dragMode == 9 || dragMode == 10;
		getDrawingArea().setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Sets the cursor of a state of the creation interaction: 13 a node may be created, 17 a link
	 * may be created, 18 and 19 creation is refused.
	 */
	public void setInteractionState(int state) {
		int cursor;
		switch (state) {
		case 13:
			cursor = Cursor.CROSSHAIR_CURSOR;
			break;
		case 17:
			cursor = Cursor.HAND_CURSOR;
			break;
		default:
			cursor = Cursor.DEFAULT_CURSOR;
			break;
		}
		getDrawingArea().setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Sets the cursor of the world view rectangle: 20 move, 21 left, 22 right, 23 top, 24 bottom
	 * edge.
	 */
	public void setCursorType(int type, boolean onCanvas) {
		int cursor;
		switch (type) {
		case 21:
			cursor = Cursor.W_RESIZE_CURSOR;
			break;
		case 22:
			cursor = Cursor.E_RESIZE_CURSOR;
			break;
		case 23:
			cursor = Cursor.N_RESIZE_CURSOR;
			break;
		case 24:
			cursor = Cursor.S_RESIZE_CURSOR;
			break;
		default:
			cursor = Cursor.MOVE_CURSOR;
			break;
		}
		// On the canvas the drawing area gets the cursor; elsewhere the graph itself does.
		if (onCanvas)
			getDrawingArea().setCursor(Cursor.getPredefinedCursor(cursor));
		else
			setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Sets whether the interactions show the info window.
	 */
	public void setInfoWindowEnabled(boolean enabled) {
		infoWindowEnabled = enabled;
	}

	/**
	 * Shows the info window at the last mouse position unless it is switched off.
	 */
	@Override
	public void showInfoWindow(int dx, int dy) {
		if (infoWindowEnabled)
			super.showInfoWindow(dx, dy);
	}

	/**
	 * Shows the info window at a point of the canvas unless it is switched off.
	 */
	@Override
	public void showInfoWindow(int x, int y, int dx, int dy) {
		if (infoWindowEnabled)
			super.showInfoWindow(x, y, dx, dy);
	}

	public int getEGetXOfMousePressed() {
		return eGetXOfMousePressed;
	}

	public int getEGetYOfMousePressed() {
		return eGetYOfMousePressed;
	}

	public Point getMousePosAtLastPopUpTrigger() {
		return mousePosAtLastPopUpTrigger;
	}

	public long getEarliestPhantomStart() {
		return earliestPhantomStart;
	}

	public void setEarliestPhantomStart(long date) {
		earliestPhantomStart = date;
	}

	// ----------------------------------------------------------------------------------------
	// Drag and drop
	// ----------------------------------------------------------------------------------------

	/**
	 * In drag and drop mode a drag on a layer starts drag and drop of its node and the marked
	 * nodes; the drop moves them (or copies them with the copy action).
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		// Gestures start drag and drop only in that mode and with data editing on.
		if (interactionMode != INTERACTION_DRAGDROP_NODE || !dataEditingEnabled)
			return;
		MouseEvent e = (MouseEvent) event.getTriggerEvent();
		NeLayer layer = determineIdentifiedLayer(e);
		// Only entities of type NeEntity can be dragged, because the drag helper needs one.
		if (layer == null || !(layer.getGanttNode().getEntity() instanceof NeEntity))
			return;
		currentDragReference = new NeDragInfos(layer);
		// All marked nodes are dragged, plus the node under the mouse when it is not marked.
		for (Iterator it = getMarkedNodes(null).iterator(); it.hasNext();) {
			currentDragReference.addNode((NeGanttNode) it.next());
		}
		if (layer.getGanttNode().isMarked() == false)
			currentDragReference.addNode(layer.getGanttNode());
		NeLayerDefinition definition = layer.getLayerDefinition();
		NeDragDropHelper helper = new NeDragDropHelper((NeEntity) layer.getGanttNode().getEntity(),
				definition.getStartValueReference(), definition.getEndValueReference());
		// Set before startDrag, so drawContent paints the phantoms from the first drag event on.
		// dragDropEnd clears this flag and copy mode.
		internalDragActive = true;
		event.startDrag(null, helper.getTransferable(), new DragSourceAdapter() {
			@Override
			public void dragDropEnd(DragSourceDropEvent dsde) {
				internalDragActive = false;
				copyMode = false;
				repaintAll();
			}
		});
	}

	public boolean isInternalDragActive() {
		return internalDragActive;
	}

	/**
	 * The drag infos of the drag and drop started on this graph.
	 */
	public NeDragInfos getCurrentDragReference() {
		return currentDragReference;
	}

	public boolean isDropEnabled() {
		return dropEnabled;
	}

	public void setDropEnabled(boolean enabled) {
		dropEnabled = enabled;
	}

	public boolean isCopyMode() {
		return copyMode;
	}

	public void setCopyMode(boolean value) {
		copyMode = value;
	}

	// ----------------------------------------------------------------------------------------
	// Synchronizer panel
	// ----------------------------------------------------------------------------------------

	/**
	 * Whether the graph is one of the two graphs of a synchronizer panel on the screen.
	 */
	public boolean belongsToVisibleSynchronizerPanel() {
		// This needs both the helper and the other graph to be set, and the graph to be showing on
		// the screen.
		return mySynchronizerPanelHelper != null && myOtherGanttGraph != null && isShowing();
	}

	public boolean isMasterOfSynchronizerPanel() {
		return !myIsSynchronizerTarget;
	}

	/**
	 * The start of the phantoms dragged on this graph; a drop on the other graph of the
	 * synchronizer panel keeps it.
	 */
	public long getSynchronizerStartDate() {
		// The same value as getEarliestPhantomStart.
		return earliestPhantomStart;
	}

	/**
	 * What the synchronizer panel a graph belongs to does while a drag goes from one graph to the
	 * other.
	 */
	public static class SynchronizerPanelHelper {

		/** The mode of the panel. */
		public final SynchronizerMode mode;

		private boolean dragInProgress = false;

		public SynchronizerPanelHelper(SynchronizerMode mode) {
			this.mode = mode;
		}

		public void setDragInProgress(boolean value) {
			dragInProgress = value;
		}
	}

	/**
	 * Modes of a synchronizer panel: two Gantt charts in step in time, or a chart with a
	 * histogram.
	 */
	public static enum SynchronizerMode {
		SYNCHRO_TIME, SYNCHRO_HISTO;

		public boolean isSYNCHRO_HISTO() {
			return this == SYNCHRO_HISTO;
		}
	}

	// ========================================================================================
	// Drawing
	// ========================================================================================

	public NeIHorLineGrids getHorLineGrids() {
		return horLineGrids;
	}

	/**
	 * Sets the horizontal line grids; the graph draws them and follows their changes.
	 */
	public void setHorLineGrids(NeIHorLineGrids grids) {
		// The old grids stop notifying this graph.
		if (horLineGrids instanceof NeHorLineGrids)
			((NeHorLineGrids) horLineGrids).removePropertyChangeListener(this);
		// Grids made for another graph are not shared. A new NeHorLineGrids of this graph is made
		// from them instead.
		if (grids instanceof NeHorLineGrids && ((NeHorLineGrids) grids).graph != this)
			grids = new NeHorLineGrids(this, grids);
		horLineGrids = grids;
		if (horLineGrids instanceof NeHorLineGrids) {
			((NeHorLineGrids) horLineGrids).addPropertyChangeListener(this);
			((NeHorLineGrids) horLineGrids).fireChanged(false);
		}
		repaintAll();
	}

	/**
	 * Sets the vertical line grids drawn behind the nodes (e.g. those of the whole time range).
	 */
	public void setVertLineGrids(NeVertLineGrids grids) {
		vertLineGrids = grids;
		repaintAll();
	}

	/**
	 * Adds a date line; the date lines are drawn in front of or behind the nodes and links as set.
	 */
	public void addDateLine(NeDateLine dateLine) {
		// A date line is added only once; its index in the grids is its place in the list.
		if (!dateLines.contains(dateLine)) {
			dateLines.add(dateLine);
			dateLineGrids.setVertLineGrid(dateLines.size() - 1, dateLine);
		}
		repaintAll();
	}

	public void removeDateLine(NeDateLine dateLine) {
		if (dateLines.remove(dateLine)) {
			// The grids are built anew so the indexes have no gaps: removing B from A, B, C leaves
			// A at 0 and C at 1.
			dateLineGrids = new NeVertLineGrids(this);
			for (int i = 0; i < dateLines.size(); i++) {
				dateLineGrids.setVertLineGrid(i, (NeDateLine) dateLines.get(i));
			}
		}
		repaintAll();
	}

	public Iterator iterateDateLines() {
		return new ArrayList(dateLines).iterator();
	}

	/**
	 * Shows the calendar grid: the times without work of the display profile are shaded.
	 */
	public void setCalendarGrid(boolean value) {
		calendarGrid = value;
		repaintAll();
	}

	/**
	 * Sets the profile (of the calendar) whose times without work the calendar grid shades.
	 */
	public void setDisplayProfile(String profileName) {
		displayProfile = profileName;
		repaintAll();
	}

	/**
	 * Sets the profile (of the calendar) whose times without work are covered by a translucent
	 * layer.
	 */
	public void setGlassProfile(String profileName) {
		glassProfile = profileName;
		repaintAll();
	}

	public NeWorldViewRectangle getWorldViewRectangle() {
		return worldViewRectangle;
	}

	/**
	 * Sets the rectangle of the world view shown and moved on this graph.
	 */
	public void setWorldViewRectangle(NeWorldViewRectangle rectangle) {
		worldViewRectangle = rectangle;
		repaintAll();
	}

	/**
	 * Sets the time axis; the nodes and links are built again on it.
	 */
	@Override
	public void setTimeAxis(NeITimeAxis timeAxis) {
		super.setTimeAxis(timeAxis);
		// Until the constructor body assigns rows, it is null. A call made that early skips
		// rebuild, which needs the rows and the node maps.
		if (rows != null)
			rebuild();
	}

	/**
	 * Length of the graph in WD: the time axis from start to end date.
	 */
	@Override
	public int getLengthWD() {
		if (getTimeAxis() == null)
			return 0;
		// The whole range of the time axis in WD; 0 without a time axis.
		return (int) getTimeAxis().DateToWD(getStartDate(), getEndDate());
	}

	/**
	 * Height of the graph in WD: all rows.
	 */
	@Override
	public int getExtentWD() {
		if (rows == null)
			return 0;
		// The empty row adds one row of the minimal height below the last row.
		return (int) rows.getHeightWD() + (emptyRow ? rows.getRowMinimalHeight() : 0);
	}

	@Override
	public int getComponentType() {
		return NE_COMPONENT_GANTT;
	}

	/**
	 * Also builds the nodes, links and grids again, whose places depend on the time axis.
	 */
	@Override
	protected void refreshTimeRange() {
		// Nodes are marked dirty before the base class handles the change, so any drawing it
		// starts already redraws them.
		setAllNodesDirty();
		super.refreshTimeRange();
	}

	@Override
	protected void handleResolutionChanged(NeSectionEvent evt) {
		setAllNodesDirty();
		super.handleResolutionChanged(evt);
	}

	@Override
	protected void handleSectionAdded(NeSectionEvent evt) {
		setAllNodesDirty();
		super.handleSectionAdded(evt);
	}

	@Override
	protected void handleSectionRemoved(NeSectionEvent evt) {
		setAllNodesDirty();
		super.handleSectionRemoved(evt);
	}

	@Override
	protected void handleSeparationDateChanged(NeSectionEvent evt) {
		setAllNodesDirty();
		super.handleSeparationDateChanged(evt);
	}

	@Override
	protected void handleCollapseCalendarChanged(NeSectionEvent evt) {
		setAllNodesDirty();
		super.handleCollapseCalendarChanged(evt);
	}

	/**
	 * The drawing elements from back to front: calendar grid, vertical grids, horizontal grids,
	 * date lines behind, links behind, nodes with their marks, links in front, glass profile,
	 * date lines in front and the world view rectangle.
	 */
	@Override
	public Iterator getDrawingElements() {
		NeDEList list = new NeDEList();
		// Without a time axis an empty list is drawn.
		if (getTimeAxis() == null)
			return Collections.singletonList(list).iterator();
		// The finally resets the flag even when a node or link throws. Otherwise setHasDirtyNodes
		// and setLayoutDirty would never ask for a repaint again.
		painting = true;
		try {
			Rectangle visible = getDrawingArea().getVisibleRect();
			// The vertical grids are rebuilt whenever the visible part of the drawing area
			// changes.
			if (!visible.equals(lastVisibleRect)) {
				lastVisibleRect = visible;
				invalidateVertLineGrids();
			}
			NeGanttGraphUpdateInfo updateInfo = new NeGanttGraphUpdateInfo();
			// Nodes are updated before layoutDirty is read. A layer list rebuilt here (see
			// layerListUpdated) therefore makes this same drawing lay out the grids and reroute
			// all links again.
			NeDEList nodeList = updateNodes(updateInfo);
			if (layoutDirty) {
				layoutDirty = false;
				// The horizontal grids follow a change of the rows.
				if (horLineGrids instanceof NeHorLineGrids)
					((NeHorLineGrids) horLineGrids).fireChanged(false);
				// A change of rows or heights can move the nodes the links run between. Every link
				// is routed again, not only those queued by rerouteLinks.
				linksToRoute.addAll(links.values());
			}
			// Links are routed after the nodes are updated, so they use the nodes' new places.
			NeDEList linkList = updateLinks(updateInfo);

			if (calendarGrid)
				drawProfile(list, displayProfile, calendarGridColor);
			vertLineGrids.draw(list);
			// Horizontal lines are drawn only when there is a layouter.
			if (horLineGrids instanceof NeHorLineGrids && layouter != null) {
				((NeHorLineGrids) horLineGrids).rebuildLines(horLines, rows, getLengthWD());
				list.addObject(horLines);
			}
			// Date lines and the glass profile are each added once, either behind or in front of
			// the nodes and links.
			if (!dateLinesInFrontOfNodesAndLinks)
				dateLineGrids.draw(list);
			if (!glassProfileInFrontOfNodesAndLinks)
				drawProfile(list, glassProfile, glassProfileColor);
			// Links go behind or in front of the nodes, as set.
			if (!linksInFrontOfNodes)
				list.addObject(linkList);
			list.addObject(nodeList);
			if (linksInFrontOfNodes)
				list.addObject(linkList);
			if (glassProfileInFrontOfNodesAndLinks)
				drawProfile(list, glassProfile, glassProfileColor);
			if (dateLinesInFrontOfNodesAndLinks)
				dateLineGrids.draw(list);
			// The world view rectangle is always on top.
			if (worldViewRectangle != null && worldViewRectangle.getDrawingElement() != null)
				list.addObject(worldViewRectangle.getDrawingElement());
			list.updateBoundingBox();
		} finally {
			painting = false;
		}
		return Collections.singletonList(list).iterator();
	}

	/**
	 * Draws the content and then the phantoms of the running interaction or drag.
	 */
	@Override
	public void drawContent(NeDEPainter painter) {
		super.drawContent(painter);
		// Phantoms are painted over the content, those of the running interaction first.
		if (activeInteraction != null && activeInteraction.isActive())
			activeInteraction.paintPhantom(painter);
		if (phantomDrawer != null && (myExternalDragActive || internalDragActive))
			phantomDrawer.paintPhantom(painter);
	}

	/**
	 * The nodes in the order they are drawn: by the drawing priority comparator on their entities
	 * if one is set.
	 */
	private List getNodesInDrawingOrder() {
		List list = new ArrayList(nodes.values());
		if (externalNodeDrawingPriorityComparator != null) {
			final Comparator comparator = externalNodeDrawingPriorityComparator;
			// Collections.sort is stable, so nodes of equal priority keep the creation order of
			// the map. Without a comparator, that order alone decides which node lies on top.
			Collections.sort(list, new Comparator() {
				public int compare(Object o1, Object o2) {
					return comparator.compare(((NeGanttNode) o1).getEntity(), ((NeGanttNode) o2).getEntity());
				}
			});
		}
		return list;
	}

	/**
	 * Brings the drawing elements of the nodes in rows up to date and collects them with the
	 * marks of the marked nodes.
	 */
	private NeDEList updateNodes(NeGanttGraphUpdateInfo updateInfo) {
		NeDEList list = new NeDEList();
		NeDEList marks = new NeDEList();
		for (Iterator it = getNodesInDrawingOrder().iterator(); it.hasNext();) {
			NeGanttNode node = (NeGanttNode) it.next();
			// Nodes without a row (row index -1) are neither drawn nor marked. A node whose update
			// throws is left out of this drawing only.
			if (node.getRowIndex() < 0)
				continue;
			try {
				list.addObject(node.updateDrawingElements(updateInfo, list, false));
			} catch (Exception e) {
				continue;
			}
			if (node.isMarked() && node.getMark() != null)
				marks.addObject(node.getMark());
		}
		// The marks go in after all nodes, so a neighbouring node never covers a mark.
		list.addObject(marks);
		hasDirtyNodes = false;
		return list;
	}

	/**
	 * Routes the links whose nodes changed and collects the drawing elements of the links whose
	 * nodes are in rows, the marked links last so that they lie on top.
	 */
	private NeDEList updateLinks(NeGanttGraphUpdateInfo updateInfo) {
		// A copy is routed, then the set is emptied. The set holds each link once, however many
		// nodes queued it.
		for (Iterator it = new ArrayList(linksToRoute).iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			link.unroute();
			link.route();
		}
		linksToRoute.clear();
		NeDEList list = new NeDEList();
		NeDEList marked = new NeDEList();
		// This is rebuilt on every drawing. A link skipped below, because one of its nodes has no
		// row, gets no entry, so identifyLinkWD and getObjectsInRectWD cannot hit it.
		linkElements.clear();
		for (Iterator it = links.values().iterator(); it.hasNext();) {
			NeGanttLink link = (NeGanttLink) it.next();
			if (link.getSourceNode().getRowIndex() < 0 || link.getTargetNode().getRowIndex() < 0)
				continue;
			NeDEList elements = link.updateDrawingElements(updateInfo);
			linkElements.put(link, elements);
			if (link.isMarked())
				marked.addObject(elements);
			else
				list.addObject(elements);
		}
		// Marked links are added last, so they lie on top of the unmarked ones.
		list.addObject(marked);
		return list;
	}

	/**
	 * Shades the spans without work of a profile over the whole height.
	 */
	private void drawProfile(NeDEList list, String profileName, Color color) {
		if (profileName == null || getDefaultCalendar() == null)
			return;
		NeIProfile profile = getDefaultCalendar().getProfile(profileName);
		if (profile == null)
			return;
		long start = getStartDate();
		long end = getEndDate();
		Iterator spans = profile.iterateTimeSpans(start, end);
		if (spans == null)
			return;
		int height = getExtentWD();
		while (spans.hasNext()) {
			NeITimeSpan span = (NeITimeSpan) spans.next();
			// Spans with activity above 0 are work time and stay unshaded.
			if (span.getActivity() > 0)
				continue;
			// Spans are clamped to the graph's time range: a span that begins before the start is
			// shaded from the start on.
			int x1 = dateToWd(Math.max(span.getStart(), start));
			int x2 = dateToWd(Math.min(span.getEnd(), end));
			// Spans that shrink to nothing after clamping are skipped.
			if (x2 > x1) {
				NeDERect rect = new NeDERect();
				rect.setPosition(x1, 0);
				rect.setExtension(x2 - x1, height);
				rect.setAreaStyle(color);
				rect.setBorderWidth(0);
				list.addObject(rect);
			}
		}
	}

	/**
	 * Also builds the lines of the vertical grids again, as their dates may lie elsewhere now.
	 */
	@Override
	public void repaintAll() {
		// In the constructor, setHorLineGrids repaints before vertLineGrids is assigned. Without
		// this check, invalidateVertLineGrids would dereference null there.
		if (vertLineGrids != null)
			invalidateVertLineGrids();
		super.repaintAll();
	}

	/**
	 * The vertical grids and date lines build their lines again at the next drawing.
	 */
	private void invalidateVertLineGrids() {
		vertLineGrids.invalidate(true);
		dateLineGrids.invalidate(true);
	}

	// ========================================================================================
	// Settings: marks, phantoms, links, rows, interactions, info window
	// ========================================================================================

	public int getNodeMarkStyle() {
		return nodeMarkStyle;
	}

	public void setNodeMarkStyle(int style) {
		nodeMarkStyle = style;
		updateMarks();
	}

	public int getLinkMarkStyle() {
		return linkMarkStyle;
	}

	public void setLinkMarkStyle(int style) {
		linkMarkStyle = style;
		repaintAll();
	}

	public Color getNodeMarkLineStyle() {
		return nodeMarkLineStyle;
	}

	public void setNodeMarkLineStyle(Color color) {
		nodeMarkLineStyle = color;
		updateMarks();
	}

	public Color getNodeMarkAreaStyle() {
		return nodeMarkAreaStyle;
	}

	public void setNodeMarkAreaStyle(Color color) {
		nodeMarkAreaStyle = color;
		updateMarks();
	}

	public int getPickMarkSize() {
		return pickMarkSize;
	}

	public void setPickMarkSize(int size) {
		pickMarkSize = size;
		updateMarks();
	}

	public int getRectangleMarkOffset() {
		return rectangleMarkOffset;
	}

	public void setRectangleMarkOffset(int offset) {
		rectangleMarkOffset = offset;
		updateMarks();
	}

	/**
	 * The marks of the marked nodes are created again with the current mark settings.
	 */
	private void updateMarks() {
		for (Iterator it = nodes.values().iterator(); it.hasNext();) {
			NeGanttNode node = (NeGanttNode) it.next();
			// Every mark is deleted first, so marked nodes get new marks with the current
			// settings.
			node.deleteMark();
			if (node.isMarked())
				updateNodeMark(node, true);
		}
		repaintAll();
	}

	public int getLinkOffset() {
		return linkOffset;
	}

	public void setLinkOffset(int offset) {
		linkOffset = offset;
		routeAllLinks();
	}

	public Color getNodeMovePhantomLineStyle() {
		return nodeMovePhantomLineStyle;
	}

	public void setNodeMovePhantomLineStyle(Color color) {
		nodeMovePhantomLineStyle = color;
	}

	public Color getNodeMovePhantomAreaStyle() {
		return nodeMovePhantomAreaStyle;
	}

	public void setNodeMovePhantomAreaStyle(Color color) {
		nodeMovePhantomAreaStyle = color;
	}

	public Color getNodeResizePhantomLineStyle() {
		return nodeResizePhantomLineStyle;
	}

	public void setNodeResizePhantomLineStyle(Color color) {
		nodeResizePhantomLineStyle = color;
	}

	public Color getNodeResizePhantomAreaStyle() {
		return nodeResizePhantomAreaStyle;
	}

	public void setNodeResizePhantomAreaStyle(Color color) {
		nodeResizePhantomAreaStyle = color;
	}

	public Color getCreatePhantomLineStyle() {
		return createPhantomLineStyle;
	}

	public void setCreatePhantomLineStyle(Color color) {
		createPhantomLineStyle = color;
	}

	public Color getCreatePhantomAreaStyle() {
		return createPhantomAreaStyle;
	}

	public void setCreatePhantomAreaStyle(Color color) {
		createPhantomAreaStyle = color;
	}

	public Color getSelectPhantomLineStyle() {
		return selectPhantomLineStyle;
	}

	public void setSelectPhantomLineStyle(Color color) {
		selectPhantomLineStyle = color;
	}

	public Color getSelectPhantomAreaStyle() {
		return selectPhantomAreaStyle;
	}

	public void setSelectPhantomAreaStyle(Color color) {
		selectPhantomAreaStyle = color;
	}

	public Color getLinkPhantomLineStyle() {
		return linkPhantomLineStyle;
	}

	public void setLinkPhantomLineStyle(Color color) {
		linkPhantomLineStyle = color;
	}

	public Color getLinkPhantomAreaStyle() {
		return linkPhantomAreaStyle;
	}

	public void setLinkPhantomAreaStyle(Color color) {
		linkPhantomAreaStyle = color;
	}

	/**
	 * Which guide lines a phantom shows: 0 none, 1 at its start, 2 at its end, 3 both.
	 */
	public int getPhantomStyle() {
		return phantomStyle;
	}

	/**
	 * Sets the guide lines of the phantoms of moved and created nodes (see getPhantomStyle).
	 */
	public void setPhantomPositionLine(int style) {
		phantomStyle = style;
	}

	public Color getLinkLineStyle() {
		return linkLineStyle;
	}

	public void setLinkLineStyle(Color color) {
		linkLineStyle = color;
		routeAllLinks();
	}

	public Color getMarkedLinkLineStyle() {
		return markedLinkLineStyle;
	}

	public void setMarkedLinkLineStyle(Color color) {
		markedLinkLineStyle = color;
		routeAllLinks();
	}

	public int getLinkArrowSize() {
		return linkArrowSize;
	}

	public void setLinkArrowSize(int size) {
		linkArrowSize = size;
		routeAllLinks();
	}

	public int getMarkedLinkArrowSize() {
		return markedLinkArrowSize;
	}

	public void setMarkedLinkArrowSize(int size) {
		markedLinkArrowSize = size;
		routeAllLinks();
	}

	public int getLinkArrowType() {
		return linkArrowType;
	}

	public void setLinkArrowType(int type) {
		linkArrowType = type;
		routeAllLinks();
	}

	public int getLinkBendStyle() {
		return linkBendStyle;
	}

	public void setLinkBendStyle(int style) {
		linkBendStyle = style;
		routeAllLinks();
	}

	public boolean isDirectLinksEnabled() {
		return directLinksEnabled;
	}

	public void setDirectLinksEnabled(boolean enabled) {
		directLinksEnabled = enabled;
		routeAllLinks();
	}

	public boolean isLinksForNodesNotInSeparateRowsEnabled() {
		return linksForNodesNotInSeparateRowsEnabled;
	}

	public void setLinksForNodesNotInSeparateRowsEnabled(boolean enabled) {
		linksForNodesNotInSeparateRowsEnabled = enabled;
		routeAllLinks();
	}

	public boolean hasLinksInFrontOfNodes() {
		return linksInFrontOfNodes;
	}

	public void setLinksInFrontOfNodes(boolean value) {
		linksInFrontOfNodes = value;
		repaintAll();
	}

	public boolean hasDateLinesInFrontOfNodesAndLinks() {
		return dateLinesInFrontOfNodesAndLinks;
	}

	public void setDateLinesInFrontOfNodesAndLinks(boolean value) {
		dateLinesInFrontOfNodesAndLinks = value;
		repaintAll();
	}

	public boolean hasGlassProfileInFrontOfNodesAndLinks() {
		return glassProfileInFrontOfNodesAndLinks;
	}

	public void setGlassProfileInFrontOfNodesAndLinks(boolean value) {
		glassProfileInFrontOfNodesAndLinks = value;
		repaintAll();
	}

	/**
	 * Where nodes lie in rows higher than they need: 1 top, 2 centre, 3 bottom.
	 */
	public int getVerticalNodeAlignmentInsideRow() {
		return verticalNodeAlignmentInsideRow;
	}

	public void setVerticalNodeAlignmentInsideRow(int alignment) {
		verticalNodeAlignmentInsideRow = alignment;
		setAllNodesDirty();
	}

	/**
	 * Shows an empty row below the last one, where nodes can be created.
	 */
	public void setEmptyRow(boolean value) {
		emptyRow = value;
		setLayoutDirty(true);
	}

	/**
	 * Sets the number of rows at the top that stay in view while the rows are scrolled.
	 */
	public void setFixedTopRows(int numberOfRows) {
		fixedTopRows = numberOfRows;
	}

	public boolean isDrawingOfBuriedNodesSuppressed() {
		return drawingOfBuriedNodesSuppressed;
	}

	public void setDrawingOfBuriedNodesSuppressed(boolean value) {
		drawingOfBuriedNodesSuppressed = value;
	}

	/**
	 * Sets the least height of the rows (WD).
	 */
	public void setRowMinimalHeight(int height) {
		rows.setRowMinimalHeight(height);
	}

	/**
	 * Sets the margin above and below the content of the rows (WD).
	 */
	public void setRowMargin(int margin) {
		rows.setRowMargin(margin);
	}

	public String getSubRowForOptimizeBy() {
		return subRowForOptimizeBy;
	}

	public void setSubRowForOptimizeBy(String attributeName) {
		subRowForOptimizeBy = attributeName;
		setAllNodesDirty();
	}

	public Comparator getExternalSubRowComparator() {
		return externalSubRowComparator;
	}

	public void setExternalSubRowComparator(Comparator comparator) {
		externalSubRowComparator = comparator;
		setAllNodesDirty();
	}

	public Comparator getExternalNodeDrawingPriorityComparator() {
		return externalNodeDrawingPriorityComparator;
	}

	public void setExternalNodeDrawingPriorityComparator(Comparator comparator) {
		externalNodeDrawingPriorityComparator = comparator;
		repaintAll();
	}

	public NeIFilter getIgnoredByOptimizationNodeFilter() {
		return ignoredByOptimizationNodeFilter;
	}

	public void setIgnoredByOptimizationNodeFilter(NeIFilter filter) {
		ignoredByOptimizationNodeFilter = filter;
		setAllNodesDirty();
	}

	public int getSubRowMinimalHeight() {
		return subRowMinimalHeight;
	}

	public void setSubRowMinimalHeight(int height) {
		subRowMinimalHeight = height;
		setAllNodesDirty();
	}

	public int getSubRowMargin() {
		return subRowMargin;
	}

	public void setSubRowMargin(int margin) {
		subRowMargin = margin;
		setAllNodesDirty();
	}

	public int getInteractionNodeMoveMode() {
		return interactionNodeMoveMode;
	}

	/**
	 * How nodes may be moved: 0 not at all, 1 nodes and bars, 2 nodes, 3 nodes and bars only
	 * horizontally, 4 nodes only horizontally, 5 nodes only vertically.
	 */
	public void setInteractionNodeMoveMode(int mode) {
		interactionNodeMoveMode = mode;
	}

	public int getInteractionNodeResizeMode() {
		return interactionNodeResizeMode;
	}

	/**
	 * At which end nodes may be resized: 0 none, 1 the end, 2 the start, 3 both.
	 */
	public void setInteractionNodeResizeMode(int mode) {
		interactionNodeResizeMode = mode;
	}

	public int getInteractionGroupNodeMoveMode() {
		return interactionGroupNodeMoveMode;
	}

	public void setInteractionGroupNodeMoveMode(int mode) {
		interactionGroupNodeMoveMode = mode;
	}

	public int getInteractionGroupNodeResizeMode() {
		return interactionGroupNodeResizeMode;
	}

	public void setInteractionGroupNodeResizeMode(int mode) {
		interactionGroupNodeResizeMode = mode;
	}

	public boolean isMoveMultipleNodesEnabled() {
		return moveMultipleNodesEnabled;
	}

	public void setMoveMultipleNodesEnabled(boolean enabled) {
		moveMultipleNodesEnabled = enabled;
	}

	public boolean isResizeMultipleNodesEnabled() {
		return resizeMultipleNodesEnabled;
	}

	public void setResizeMultipleNodesEnabled(boolean enabled) {
		resizeMultipleNodesEnabled = enabled;
	}

	public boolean isLimitMoveToTimescaleRange() {
		return limitMoveToTimescaleRange;
	}

	public boolean hasNodeModifyInteractionsOnLabelsEnabled() {
		return nodeModifyInteractionsOnLabelsEnabled;
	}

	public void setNodeModifyInteractionsOnLabelsEnabled(boolean enabled) {
		nodeModifyInteractionsOnLabelsEnabled = enabled;
	}

	/**
	 * The texts of the info window.
	 */
	public ResourceBundle getResBundle() {
		if (resBundle == null)
			resBundle = ResourceBundle.getBundle("de.telrivan.bean.ganttgraph.NeGanttGraphRes");
		return resBundle;
	}

	/**
	 * The text set for a line of the info window (the INFO_WINDOW_ indexes), null if none is set.
	 */
	public String getInfoWindowTexts(int index) {
		// An index outside the array gives null, not an exception.
		if (index < 0 || index >= infoWindowTexts.length)
			return null;
		return infoWindowTexts[index];
	}

	public String[] getInfoWindowTexts() {
		return infoWindowTexts;
	}

	public void setInfoWindowTexts(int index, String text) {
		// The array grows to fit: index 5 on a length of 3 gives length 6, with entries 3 and 4
		// null.
		if (index >= infoWindowTexts.length) {
			String[] grown = new String[index + 1];
			System.arraycopy(infoWindowTexts, 0, grown, 0, infoWindowTexts.length);
			infoWindowTexts = grown;
		}
		infoWindowTexts[index] = text;
	}

	public void setInfoWindowTexts(String[] texts) {
		// Null gives 15 unset entries.
		infoWindowTexts = texts != null ? texts : new String[15];
	}

	public DateFormat getInfoWindowDateFormat() {
		return infoWindowDateFormat;
	}

	public void setInfoWindowDateFormat(DateFormat format) {
		infoWindowDateFormat = format;
	}

	public DateFormat getInfoWindowEndDateFormat() {
		return infoWindowEndDateFormat;
	}

	public void setInfoWindowEndDateFormat(DateFormat format) {
		infoWindowEndDateFormat = format;
	}

	public DecimalFormat getInfoWindowDecimalFormat() {
		return infoWindowDecimalFormat;
	}

	public void setInfoWindowDecimalFormat(DecimalFormat format) {
		infoWindowDecimalFormat = format;
	}

	/**
	 * The unit of the duration in the info window: 0 seconds, 1 minutes, 2 hours, 3 days.
	 */
	public int getInfoWindowDurationUnit() {
		return infoWindowDurationUnit;
	}

	public void setInfoWindowDurationUnit(int unit) {
		infoWindowDurationUnit = unit;
	}

	public boolean hasInfoWindowShowGroupCode() {
		return infoWindowShowGroupCode;
	}

	public void setInfoWindowShowGroupCode(boolean value) {
		infoWindowShowGroupCode = value;
	}

	public boolean hasInfoWindowShowStartEndAndDuration() {
		return infoWindowShowStartEndAndDuration;
	}

	public void setInfoWindowShowStartEndAndDuration(boolean value) {
		infoWindowShowStartEndAndDuration = value;
	}
}
