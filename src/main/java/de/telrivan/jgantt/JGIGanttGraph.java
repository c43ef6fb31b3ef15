package de.telrivan.jgantt;

import de.telrivan.common.event.NeMouseObserverListener;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIHorLineGrids;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.Action;

/** 
 * Interface for JGanttGraph
 */
public interface JGIGanttGraph {
	// Mark styles
	public static final int DEFAULT_MARKSTYLE = 0;
	/**
	 * The mark style constants share one int space for both nodes and links; DEFAULT_MARKSTYLE is
	 * 0 and no-marks is the only negative value.
	 */
	public static final int MARKSTYLE_NOMARKS = -1;
	public static final int MARKSTYLE_PICKMARKS = 1;
	public static final int MARKSTYLE_PICKMARKS_INSIDE = 2;
	public static final int MARKSTYLE_RECTANGLE = 3;
	public static final int MARKSTYLE_RECTANGLE_INSIDE = 4;

	// Link arrow types
	public static final int LINK_ARROW_TYPE_NONE = 0;
	/**
	 * Arrow type values are passed to setLinkArrowType and read back from getLinkArrowType.
	 */
	public static final int LINK_ARROW_TYPE_ANGLE = 1;
	public static final int LINK_ARROW_TYPE_TRIANGLE = 2;
	public static final int LINK_ARROW_TYPE_FILLED_TRIANGLE = 3;

	// Link bend styles
	public static final int LINK_BEND_STYLE_RECT = 0;
	/**
	 * Bend style values are passed to setLinkBendStyle and read back from getLinkBendStyle.
	 */
	public static final int LINK_BEND_STYLE_SLANT = 1;
	public static final int LINK_BEND_STYLE_ROUND = 2;

	// Antialiasing
	public boolean isAntialiasSymbols();
	/**
	 * The flag for symbols is separate from the flag for text, so each can be switched on or off
	 * alone.
	 */
	public void setAntialiasSymbols(boolean p_antialiasSymbols);
	public void setAntialiasText(boolean p_antialiasText);

	public boolean isAntialiasText();
	public void setMenuActions(String[] p_menuActions);
	/**
	 * Indexed form of setMenuActions; the index addresses one entry of the array that the array
	 * form sets.
	 */
	public void setMenuActions(int p_index, String p_menuAction);
	public String[] getMenuActions();
	public String getMenuActions(int p_index);
	/**
	 * The point where the last popup trigger was seen, so that a menu action can refer to the
	 * place where the menu was opened.
	 */
	public Point getMousePosAtLastPopUpTrigger();
	public int getNodeMarkStyle();
	public void setLinkMarkStyle(int p_style);
	public int getLinkBendStyle();
	public void setLinkBendStyle(int p_style);
	public int getLinkMarkStyle();
	public void setNodeMarkStyle(int p_style);
	/**
	 * The fill colour of the node mark area; the line colour is set separately with
	 * setNodeMarkLineStyle.
	 */
	public void setNodeMarkAreaStyle(Color p_clr);
	public Color getNodeMarkAreaStyle();
	public void setNodeMarkLineStyle(Color p_clr);
	public Color getNodeMarkLineStyle();
	/**
	 * Each phantom kind (move, resize, create, select, link) has its own line colour and area
	 * colour pair.
	 */
	public Color getNodeMovePhantomLineStyle();
	public void setNodeMovePhantomLineStyle(Color p_nodeMovePhantomLineStyle);
	public Color getNodeMovePhantomAreaStyle();
	public void setNodeMovePhantomAreaStyle(Color p_nodeMovePhantomAreaStyle);
	public Color getNodeResizePhantomLineStyle();
	public void setNodeResizePhantomLineStyle(Color p_nodeResizePhantomLineStyle);
	public Color getNodeResizePhantomAreaStyle();
	public void setNodeResizePhantomAreaStyle(Color p_nodeResizePhantomAreaStyle);
	public Color getCreatePhantomLineStyle();
	public void setCreatePhantomLineStyle(Color p_createPhantomLineStyle);
	public Color getCreatePhantomAreaStyle();
	public void setCreatePhantomAreaStyle(Color p_createPhantomAreaStyle);
	public Color getSelectPhantomLineStyle();
	public void setSelectPhantomLineStyle(Color p_selectPhantomLineStyle);
	public Color getSelectPhantomAreaStyle();
	public void setSelectPhantomAreaStyle(Color p_selectPhantomAreaStyle);
	public Color getLinkPhantomLineStyle();
	public void setLinkPhantomLineStyle(Color p_linkPhantomLineStyle);
	public Color getLinkPhantomAreaStyle();
	public void setLinkPhantomAreaStyle(Color p_linkPhantomAreaStyle);

	//	-----------------------------------------------------------------------------------------------
	//	 methods to manipulate the text content of the info window: 
	//	 - get and set parts of the text content by index
	//	 - get and set of whole text content (for backwards compatibility)
	//	-----------------------------------------------------------------------------------------------

	public static final int INFO_WINDOW_MOVE_LAYER                 = 0;
	/**
	 * These constants index the info window text array used by getInfoWindowTexts(int) and
	 * setInfoWindowTexts(int, String), so their values must stay contiguous from 0 to 14.
	 */
	public static final int INFO_WINDOW_MOVE_NODE                  = 1;
	public static final int INFO_WINDOW_COPY_NODE                  = 2;
	public static final int INFO_WINDOW_RESIZE_LAYER               = 3;
	public static final int INFO_WINDOW_RESIZE_NODE                = 4;
	/** The info window is in the moving mode and shows the <b>start date</b>. */
	public static final int INFO_WINDOW_START_DATE                 = 5;
	/** The info window is in the moving mode and shows the <b>end date</b>. */
	public static final int INFO_WINDOW_END_DATE                   = 6;
	/** The info window is in the moving mode and shows the <b>duration</b>. */
	public static final int INFO_WINDOW_DURATION                   = 7;
	public static final int INFO_WINDOW_CREATE_NODE                = 8;
	public static final int INFO_WINDOW_CREATE_LINK                = 9;
	public static final int INFO_WINDOW_LINK_TYPE                  = 10;
	public static final int INFO_WINDOW_INVALID                    = 11;
	public static final int INFO_WINDOW_CHANGE_PREDECESSOR         = 12;
	public static final int INFO_WINDOW_CHANGE_SUCCESSOR           = 13;
	/** The info window is in the moving mode and shows the <b>group description</b>. */
	public static final int INFO_WINDOW_GROUP                      = 14;
	/** String that can be used by getInfoWindowTexts and setInfoWindowTexts to
	 * disable one line. */
	public static final String INFO_WINDOW_LINE_DISABLED = "<NO>";

	// setter and getter for info window texts
	public String getInfoWindowTexts(int p_index);
	/**
	 * The array form covers the whole text content; the indexed form reads or writes one entry
	 * named by the INFO_WINDOW_ constants.
	 */
	public String[] getInfoWindowTexts();
	/**
	 * Passing INFO_WINDOW_LINE_DISABLED as the text disables the line at that index.
	 */
	public void setInfoWindowTexts(int p_index, String p_infoWindowText);
	public void setInfoWindowTexts(String[] p_infoWindowText);

	// setter and getter for date input format
	public DateFormat getInfoWindowDateFormat();
	public void setInfoWindowDateFormat(DateFormat p_infoWindowDateFormat);
	/**
	 * The end date may use a different format from the one that getInfoWindowDateFormat returns.
	 */
	public DateFormat getInfoWindowEndDateFormat();
	public void setInfoWindowEndDateFormat(final DateFormat p_infoWindowEndDateFormat);
	public DecimalFormat getInfoWindowDecimalFormat();
	public void setInfoWindowDecimalFormat(DecimalFormat p_infoWindowDecimalFormat);


	/** Duration is shown in <b>seconds</b> in the info window */
	public static final int NE_INFO_WINDOW_SECONDS = 0;
	/** Duration is shown in <b>minutes</b> in the info window */
	public static final int NE_INFO_WINDOW_MINUTES = 1;
	/** Duration is shown in <b>hours</b> in the info window */
	public static final int NE_INFO_WINDOW_HOURS = 2;
	/** Duration is shown in <b>days</b> in the info window */
	public static final int NE_INFO_WINDOW_DAYS = 3;
	/**
	 * Returns one of the NE_INFO_WINDOW_ unit constants, which run from seconds (0) to days (3).
	 */
	public int getInfoWindowDurationUnit();
	public void setInfoWindowDurationUnit(int p_infoWindowDurationUnitMode);

	public void setInfoWindowShowGroupCode(boolean p_infoWindowShowGroupCode);
	/**
	 * Boolean getters in this interface use either a has or an is prefix; keep the existing names
	 * so that callers are not broken.
	 */
	public boolean hasInfoWindowShowGroupCode();
	public void setInfoWindowShowStartEndAndDuration(boolean p_infoWindowShowStartEndAndDuration);
	public boolean hasInfoWindowShowStartEndAndDuration();
	public NeIHorLineGrids getHorLineGrids();
	public void setNodeModifyInteractionsOnLabelsEnabled(boolean p_nodeModifyInteractionsOnLabelsEnabled);
	public boolean hasNodeModifyInteractionsOnLabelsEnabled();
	public int getNumberOfNodes();
	public int getNumberOfLinks();
	/**
	 * Set size of PickMarkStyle.
	 */
	public void setPickMarkSize(int p_pickMarkSize);
	/**
	 * The size applies to marks drawn with MARKSTYLE_PICKMARKS and MARKSTYLE_PICKMARKS_INSIDE.
	 */
	public int getPickMarkSize();
	/**
	 * Set offset of links in relation to the rectangle inside that
	 * start and end nodes are drawn at default setting of setDirectLinksEnabled(boolean p_isDirectLinksEnabled)
	 */
	public void setLinkOffset(int p_linkOffset);
	/**
	 * The offset applies when setDirectLinksEnabled keeps its default setting.
	 */
	public int getLinkOffset();
	/**
	 * The offset applies to marks drawn with the rectangle mark styles.
	 */
	public void setRectangleMarkOffset(int p_rectangleMarkOffset);
	public int getRectangleMarkOffset();
	/**
	 * Delete MouseObserverListener
	 * @param p_mouseObserverListener
	 */
	public void removeMouseObserverListener(NeMouseObserverListener p_mouseObserverListener);
	/**
	 * Add a MouseObserverListener
	 * @param p_mouseObserverListener
	 */
	public void addMouseObserverListener(NeMouseObserverListener p_mouseObserverListener);
	/**
	 * Layer and link definitions are looked up, created and removed by name.
	 */
	public void removeLayerDefinition(String p_name);
	public NeILayerDefinition createLayerDefinition(String p_name);
	public void removeLinkDefinition(String p_name);
	public NeILinkDefinition createLinkDefinition(String p_name);
	public NeILayerDefinition getLayerDefinition(String p_name);
	public NeILinkDefinition getLinkDefinition(String p_name);
	/**
	 * Raw iterators; callers must cast the elements to the definition types themselves.
	 */
	public Iterator iterateLayerDefinitions();
	public Iterator iterateLinkDefinitions();

	/**
	 * Associates the specified action with the specified key. For example, an
	 * action could be associated with the key <code>center</code> as follows:
	 *
	 * <pre>
	 * JGanttGraph component = new JGanttGraph( &hellip; );
	 * Action action = &hellip;;
	 * component.putAction( &quot;center&quot;, action );
	 * </pre>
	 *
	 * @param key  the key with which the specified action is to be associated
	 * @param action  the action to be associated with the specified key
	 */
	public void putAction(Object key, Action action);


	/**
	 * Removes any action associated with the specified key.
	 *
	 * @param key  the key for which the action currently associated is to be removed
	 */
	public void removeAction(Object key);


	/**
	 * Retrieves the action to which this key is mapped.
	 *
	 * @param key this action's key
	 */
	public Action getAction(Object key);



	/**
	 * Creates a <code>ValueReference</code> for the given name.
	 *
	 * @param name name the reference is based upon
	 * @return the created ValueReference
	 */
	public NeIValueReference createValueReference(String name);

	/**
	 * Scrolls view to center the element provided.
	 *
	 * @param entity element which shall be set into center
	 */
	public void scrollToEntity(NeIEntity entity, boolean smooth);


	/**
	 * Checks if the passed element is on the viewable are of the detail screen.
	 *
	 * @param entity element to check
	 * @return <code>true</code> if element is on display
	 * <code>false</code> if else.
	 */
	public boolean isOnScreen(NeIEntity entity);


	/**
	 * Checks if the passed element is complete on the detail screen.
	 *
	 * @param entity element to check
	 * @return <code>true</code> if element is on display
	 * <code>false</code> if else.
	 */
	public boolean isCompletelyOnScreen(NeIEntity entity);


	/**
	 * Iterates through all NodeEntities matched by filter.
	 * @param p_filter filter to use
	 * @return Iterator with Object == NodeEntity
	 */
	public Iterator iterateNodeEntities(NeIFilter p_filter);

	/**
	 * Iterates through all LinkEntities matched by filter.
	 * @param p_filter filter to use 
	 * @return Iterator with Object == LinkEntity
	 */
	public Iterator iterateLinkEntities(NeIFilter p_filter);

	/**
	 * The setter parameter is named p_drawBuriedNodes, but what it sets is the suppressed flag, so
	 * true means that drawing is suppressed.
	 */
	public boolean isDrawingOfBuriedNodesSuppressed();
	public void setDrawingOfBuriedNodesSuppressed(boolean p_drawBuriedNodes);



	/** Vertical alignment of nodes inside row: The top of the nodes are aligned with the top of the rows. */
	public static final int VERTICAL_NODE_ALIGNMENT_TOP_OF_ROW = 1;
	/** Vertical alignment of nodes inside row: The nodes are centered vertically inside the rows. */
	public static final int VERTICAL_NODE_ALIGNMENT_CENTER_OF_ROW = 2;
	/** Vertical alignment of nodes inside row: The bottom of the nodes are aligned with the bottom of the rows. */
	public static final int VERTICAL_NODE_ALIGNMENT_BOTTOM_OF_ROW = 3;
	/**
	 * A margin in the view, used while auto-scrolling.
	 */
	public int getAutoScrollMargin();
	public void setAutoScrollMargin(int p_autoScrollMargin);
	/**
	 * These three flags control paint order: links, date lines and the glass profile can each be
	 * drawn in front of the nodes.
	 */
	public boolean hasLinksInFrontOfNodes();
	public void setLinksInFrontOfNodes(boolean p_linksInFrontOfNodes);
	public boolean hasDateLinesInFrontOfNodesAndLinks();
	public void setDateLinesInFrontOfNodesAndLinks(boolean p_dateLinesInFrontOfNodesAndLinks);
	public boolean hasGlassProfileInFrontOfNodesAndLinks();
	public void setGlassProfileInFrontOfNodesAndLinks(boolean p_glassProfileInFrontOfNodesAndLinks);
	/**
	 * Takes one of the VERTICAL_NODE_ALIGNMENT_ constants, which start at 1, not 0.
	 */
	public int getVerticalNodeAlignmentInsideRow();
	public void setVerticalNodeAlignmentInsideRow(int p_verticalNodeAlignmentInsideRow);
	public boolean isDirectLinksEnabled();
	public void setDirectLinksEnabled(boolean p_isDirectLinksEnabled);
	public boolean isLinksForNodesNotInSeparateRowsEnabled();
	public void setLinksForNodesNotInSeparateRowsEnabled(boolean p_linksForNodesNotInSeparateRowsEnabled);
	public int getLinkArrowSize();
	public void setLinkArrowSize(int p_linkArrowSize);
	/**
	 * Marked links have their own arrow size and line colour, separate from those of unmarked
	 * links.
	 */
	public int getMarkedLinkArrowSize();
	public void setMarkedLinkArrowSize(int p_markedLinkArrowSize);
	public int getLinkArrowType();
	public void setLinkArrowType(int p_linkArrowType);
	public Color getLinkLineStyle();
	public void setLinkLineStyle(Color p_linkLineStyle);
	public Color getMarkedLinkLineStyle();
	public void setMarkedLinkLineStyle(Color p_markedLinkLineStyle);
	/**
	 * Sub-row grouping is set by a name; the comparator, minimal height and margin below control
	 * how the sub-rows are ordered and laid out.
	 */
	public void setSubRowBy(String p_subRowBy);
	public String getSubRowBy();
	public void setSubRowComparator(Comparator p_subRowComparator);
	public Comparator getSubRowComparator();
	/**
	 * The comparator decides which node is drawn over which when nodes overlap.
	 */
	public void setNodeDrawingPriorityComparator(Comparator p_comparator);
	public Comparator getNodeDrawingPriorityComparator();
	public void setIgnoredByOptimizationNodeFilter(NeIFilter p_ignoredByOptimizationNodeFilter);
	public NeIFilter getIgnoredByOptimizationNodeFilter();
	public void setSubRowMinimalHeight(int p_subRowMinimalHeight);
	public int getSubRowMinimalHeight();
	public void setSubRowMargin(int p_subRowMargin);
	public int getSubRowMargin();
	/**
	 * The world view is created on first request; the detail view is created from a world view
	 * that is passed in.
	 */
	public JGWorldView getOrCreateWorldView();
	public JGDetailView createDetailView(JGWorldView p_worldView);
	public JGDetailView getDetailView();
	/**
	 * The references name the values that a link reads to find its start node and its end node.
	 */
	public void setLinkNodeStartReference(NeIValueReference p_linkNodeStartRef);
	public NeIValueReference getLinkNodeStartReference();
	public void setLinkNodeEndReference(NeIValueReference p_linkNodeEndRef);
	public NeIValueReference getLinkNodeEndReference();
	public void addFocusListener(FocusListener p_listener);
	public void removeFocusListener(FocusListener p_listener);
	public void requestFocusInWindow();
}
