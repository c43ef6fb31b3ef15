/*
 * Declares the public contract of a Gantt diagram component: binding to application data by set
 * and attribute names, time scale and its sections, table columns, node and group appearance,
 * interaction switches, printing and export, and access to parts such as the graph, histogram,
 * legend, scheduler and persistence manager. Settings are expressed as getter and setter pairs,
 * and many list-valued settings come as a whole-array form plus a per-index form. Dates,
 * time-scale bounds and identified times are long values. Modes, grids and similar options are
 * plain int codes for which the interface itself declares no constants. Several listener and
 * keyboard methods repeat Swing component signatures, and toJGantt and copyPropertiesFrom tie the
 * interface to the concrete JGantt type.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.entityeditor.NeEntityEditorDialog;
import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIGroupValueUpdater;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIScheduler;
import de.telrivan.common.intface.NeITable;
import de.telrivan.common.intface.NeIVertLineGrids;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.KeyStroke;

public interface JGIJGantt
{
  /**
   * Only the active node filter has a setter here, so the collapse, leaf, non-leaf and group-set
   * filters returned below can be read but not replaced through this interface.
   */
  public NeIFilter getActiveNodeFilter();
  public void setActiveNodeFilter(NeIFilter filter);
  /**
   * There is no setId in this interface, so callers can only read the identifier.
   */
  public String getId();
  public void setAppData(NeIAppData appData);
  public void setCalendar(NeICalendar calendar);
  public NeICalendar getCalendar();
  public NeIFilter getCollapseFilter();
  public NeIFilter getLeafNodeFilter();
  public NeIFilter getNonLeafNodeFilter();
  public NeIFilter getGroupSetFilter();
  public NeIGroupValueUpdater getGroupValueUpdater();
  public boolean isInteractionDataEditingEnabled();
  public void setInteractionDataEditingEnabled(boolean pEnable);
  /**
   * Node, group and link sets, grouping and profiles are chosen by plain String values, so a
   * misspelt value still compiles and any mismatch can only show up at run time.
   */
  public void setNodeSetName(String s);
  public void setGroupNodeSetName(String s);
  public void setGroupsInitiallyCollapsed(boolean b);
  public boolean isGroupsInitiallyCollapsed();
  /**
   * The int taken here, like the group mode and the many interaction modes below, has no named
   * constants in this interface, so valid values have to come from the implementing code.
   */
  public void setGroupLayout(int l);
  public int getGroupLayout();
  public void setGroupMode(int m);
  public int getGroupMode();
  public JGTimeScale getTimeScale();
  /**
   * Start, end and view start are set as long values, while getTimeScaleViewEnd has no setter
   * here, so the visible end can only be read through this interface.
   */
  public void setTimeScaleStart(long l);
  public void setTimeScaleEnd(long l);
  public void setTimeScaleViewStart(long l);
  public long getTimeScaleViewStart();
  public JGVertLineGrids getVertLineGridsEx();
  /**
   * Section-indexed variants take an int section index and return one JGVertLineGrids, while the
   * no-argument form returns all sections as an array; getVertLineGrids and
   * getSectionVertLineGrids further down return the NeIVertLineGrids type instead.
   */
  public JGVertLineGrids getSectionVertLineGridsEx(int sec);
  public JGVertLineGrids[] getSectionVertLineGridsEx();

  public long getTimeScaleViewEnd();
  public void setTimeScaleType(String type);
  /**
   * The one-argument form replaces the whole array and the two-argument form targets one section
   * index; because the arity differs, passing a literal null to the one-argument form resolves
   * without ambiguity.
   */
  public void setTimeScaleSectionTypes(String[] sectionTypes);
  public void setTimeScaleSectionTypes(int sectionIdx, String sectionType);
  public void setTimeScaleDynamic(boolean dynamic);
  public void setTimeScaleAntialiasText(boolean antialias);
  public boolean isTimeScaleAntialiasText();
  public void setTimeScaleColorScheme(JGColorScheme scheme);
  public void setTableColorScheme(JGColorScheme scheme);
  public JGColorScheme getTableColorScheme();
  public void setGanttColorScheme(JGColorScheme scheme);
  public JGColorScheme getGanttColorScheme();
  public void setTimeScaleFont(java.awt.Font font);
  public void setTimeScaleResolution(double resolution);
  public void setTimeScaleSectionResolutions(double[] sectionResolutions);
  public void setTimeScaleSectionResolutions(int sectionIdx, double sectionResolution);
  public void setTimeScaleAbsoluteResolution(double absoluteResolution);
  public void setTimeScaleSectionAbsoluteResolutions(double[] sectionAbsoluteResolutions);
  public void setTimeScaleSectionAbsoluteResolutions(int index, double sectionAbsoluteResolution);
  public NeIAppData getAppData();
  public String getNodeSetName();
  public String getGroupNodeSetName();
  public void setGroupBy(String groupBy);
  public String getGroupBy();
  public void setNodeColorScheme(JGColorScheme scheme);
  public JGColorScheme getNodeColorScheme();
  public void setGroupNodeColorScheme(JGColorScheme scheme);
  public JGColorScheme getGroupNodeColorScheme();
  public long getTimeScaleStart();
  public long getTimeScaleEnd();
  public boolean isTimeScaleAtBottomVisible();
  public void setTimeScaleAtBottomVisible(boolean visible);
  public boolean isHistogramVisible();
  public void setHistogramVisible(boolean visible);
  public boolean isTimeScaleAtTopVisible();
  public void setTableRowTitlesVisible(boolean visible);
  public boolean isTableRowTitlesVisible();
  /**
   * Adding a section takes a date as long and returns an int, but removal is by start index and
   * count, so a caller removing sections works with positions rather than dates.
   */
  public int addTimeSection(long date);
  public int addTimeScaleSection(long date);
  public void removeTimeSection(int startIndex, int count);
  public void removeTimeScaleSection(int startIndex, int count);
  public long[] getTimeScaleSectionSeparationDates();
  public String getTimeScaleType();
  public String getTimeScaleSectionTypes(int index);
  public String[] getTimeScaleSectionTypes();
  public boolean isTimeScaleDynamic();
  public JGColorScheme getTimeScaleColorScheme();
  public java.awt.Font getTimeScaleFont();
  public double getTimeScaleResolution();
  public double getTimeScaleSectionResolutions(int sectionIdx);
  public double[] getTimeScaleSectionResolutions();
  public double getTimeScaleAbsoluteResolution();
  public double[] getTimeScaleSectionAbsoluteResolutions();
  public double getTimeScaleSectionAbsoluteResolutions(int index);
  public NeIEntity getParentNode(NeIEntity node);
  /**
   * The Iterator here is the raw type, as are the other Iterator results in this interface, so
   * elements come back as Object and need a cast, for example to NeIEntity.
   */
  public java.util.Iterator getChildNodes(NeIEntity node);
  /**
   * Node and link change listeners are kept as separate registrations, so a listener interested in
   * both needs two add calls and, later, two remove calls.
   */
  public void addNodeChangeListener(NeObjectChangeListener l);
  public void removeNodeChangeListener(NeObjectChangeListener l);
  public void addLinkChangeListener(NeObjectChangeListener l);
  public void removeLinkChangeListener(NeObjectChangeListener l);
  public void setTimeScaleDisplayProfile(String s);
  public String getTimeScaleDisplayProfile();
  public void setTimeScaleCollapseProfile(String s);
  /**
   * The collapse line color has no setter in this interface and can only be read.
   */
  public java.awt.Color getTimeScaleCollapseLineColor();
  public String getTimeScaleCollapseProfile();
  public void setTimeScaleCollapseFactor(double factor);
  public int getTimeScaleCollapseDisplayMode();
  public void setTimeScaleCollapseDisplayMode(int mode);
  public double getTimeScaleCollapseFactor();
  public void setNodeProfile(String s);
  public String getNodeProfile();
  public void setNodeProfileBy(String s);
  public String getNodeProfileBy();
  public void setGroupNodeProfile(String s);
  public String getGroupNodeProfile();
  public void setGroupNodeProfileBy(String s);
  public String getGroupNodeProfileBy();
  public NeITable getTable();
  public void setNodeDesign(JGNodeDesign design);
  public JGNodeDesign getNodeDesign();
  public void setGroupNodeDesign(JGNodeDesign design);
  public JGNodeDesign getGroupNodeDesign();
  /**
   * Node dates, annotations, columns, widths and symbols follow the array-plus-index pattern; the
   * index forms take the position first and the value second.
   */
  public void setNodeDates(String[] nodeDates);
  public void setNodeDates(int index, String nodeDate);
  public String[] getNodeDates();
  public String getNodeDates(int index);
  /**
   * setLinkNodeDateIndexes is overloaded with int[] and, further down, String[]; a bare null
   * argument matches both and does not compile, so callers write (int[]) null or (String[]) null.
   */
  public void setLinkNodeDateIndexes(int[] linkNodeDateIndexes);
  public int[] getLinkNodeDateIndexes();
  public void setLinkNodeDateIndexes(int index, int linkNodeDateIndex);
  public int getLinkNodeDateIndexes(int index);
  public void setLinkSetName(String s);
  public String getLinkSetName();
  public void setLinkSourceNodeBy(String s);
  public String getLinkSourceNodeBy();
  public void setLinkTargetNodeBy(String s);
  public String getLinkTargetNodeBy();
  public void setLinkTypeBy(String s);
  public String getLinkTypeBy();
  public void setGroupNodeDates(String[] groupNodeDates);
  public void setGroupNodeDates(int index, String groupNodeDate);
  public String[] getGroupNodeDates();
  public String getGroupNodeDates(int index);
  public void setNodeAnnotations(String[] nodeAnnotations);
  public void setNodeAnnotations(int index, String nodeAnnotation);
  public String[] getNodeAnnotations();
  public String getNodeAnnotations(int index);
  public void setGroupNodeAnnotations(String[] groupNodeAnnotations);
  public void setGroupNodeAnnotations(int index, String groupNodeAnnotation);
  public String[] getGroupNodeAnnotations();
  public String getGroupNodeAnnotations(int index);
  public void setNodeFont(java.awt.Font font);
  public java.awt.Font getNodeFont();
  public void setGroupNodeFont(java.awt.Font font);
  public java.awt.Font getGroupNodeFont();
  /**
   * java.text.DateFormat objects are mutable and not synchronized, so one instance handed to the
   * node, group node and table setters may end up shared if the implementation keeps the
   * reference.
   */
  public java.text.DateFormat getNodeDateFormat();
  public void setNodeDateFormat(java.text.DateFormat format);
  public java.text.DateFormat getGroupNodeDateFormat();
  public void setGroupNodeDateFormat(java.text.DateFormat format);
  public void setTableColumns(String[] tableColumns);
  public void setTableColumns(int index, String tableColumn);
  public String[] getTableColumns();
  public String getTableColumns(int index);
  public void setTableColumnWidths(double[] tableColumnWidths);
  public void setTableColumnWidths(int index, double width);
  public double[] getTableColumnWidths();
  public double getTableColumnWidths(int index);
  /**
   * The result is a double, the same type setTableColumnWidths(int, double) accepts, so it can be
   * passed straight back, for example setTableColumnWidths(2, calcOptimizedTableColumnWidth(2)).
   */
  public double calcOptimizedTableColumnWidth(int col);
  /**
   * The titles source and hierarchy column are int values; the hierarchy column is an int column
   * position like the index taken by setTableColumns(int, String).
   */
  public void setTableColumnTitlesSource(int tableColumnTitlesSource);
  public int getTableColumnTitlesSource();
  public void setTableHierarchyColumn(int tableHierarchyColumn);
  public int getTableHierarchyColumn();
  public void setTableHierarchyIndentWidth(double width);
  public double getTableHierarchyIndentWidth();
  public void setNodeHierarchyBy(String nodeHierarchyBy);
  public String getNodeHierarchyBy();
  public void setKeepIncompleteHierarchy(boolean b);
  public boolean isKeepIncompleteHierarchy();
  public void setCanonicalHierarchyCode(String s);
  public String getCanonicalHierarchyCode();
  public void setGroupHierarchyBy(String groupHierarchyBy);
  public String getGroupHierarchyBy();
  /**
   * Symbols are NeILabel objects rather than Strings, with the same array and per-index overloads
   * as the String-valued lists.
   */
  public void setNodeSymbols(NeILabel[] nodeSymbols);
  public void setNodeSymbols(int index, NeILabel nodeSymbol);
  public NeILabel[] getNodeSymbols();
  public NeILabel getNodeSymbols(int index);
  public void setGroupNodeSymbols(NeILabel[] groupNodeSymbols);
  public void setGroupNodeSymbols(int index, NeILabel groupNodeSymbol);
  public NeILabel[] getGroupNodeSymbols();
  public NeILabel getGroupNodeSymbols(int index);


  public int getInteractionLinkSelectionRange();
  public void setInteractionLinkSelectionRange(int range);
  public int getInteractionTableMouseWheelScrolling();
  public void setInteractionTableMouseWheelScrolling(int b);
  /**
   * This pair has the same signature as the mouse wheel listener methods of java.awt.Component, so
   * a Component subclass satisfies it by inheritance.
   */
  public void addMouseWheelListener(java.awt.event.MouseWheelListener l);
  public void removeMouseWheelListener(java.awt.event.MouseWheelListener l);
  /**
   * The time quantum is a long, the same type as the time-scale bounds, so it can be combined with
   * them without conversion.
   */
  public long getInteractionTimeQuantum();
  public void setInteractionTimeQuantum(long q);
  public boolean isInteractionPopupEnabled();
  public void setTimeScalePopupEnabled(boolean pEnabled);
  public boolean isTimeScalePopupEnabled();
  public void setInteractionPopupEnabled(boolean pEnable);
  public boolean isInteractionDropEnabled();
  public void setInteractionDropEnabled(boolean pEnable);
  public boolean isInteractionDragEnabled();
  public void setInteractionDragEnabled(boolean pEnable);
  public boolean isInteractionMoveMultipleNodesEnabled();
  public void setInteractionMoveMultipleNodesEnabled(boolean p);
  public boolean isInteractionResizeMultipleNodesEnabled();
  public void setInteractionResizeMultipleNodesEnabled(boolean p);
  public int getInteractionMode();
  public void setInteractionMode(int mode);
  public void setInteractionScrollingByRows(int rows);
  public int getInteractionScrollingByRows();
  public void setDiagramZoomFactor(double diagramZoomFactor);
  public double getDiagramZoomFactor();
  public void setDiagramTableWidthPercent(int diagramTableWidthPercent);
  public void setDiagramHistogramHeightPercent(int diagramHistogramHeightPercent);
  public int getDiagramTableWidthPercent();
  public int getDiagramHistogramHeightPercent();
  public void deleteSelectedNodes();
  /**
   * Hit-testing methods take an x and y int pair; most return a raw Iterator, while getEntities
   * further down returns a Collection, which can report its size and be iterated more than once,
   * unlike a single-pass Iterator.
   */
  public NeILayouterGroup identifyLayouterGroup(int x, int y);
  public java.util.Iterator selectedEntitiesIterator();
  public java.util.Iterator identifyEntities(int x, int y);
  public java.util.Iterator identifyLabels(int x, int y);
  public java.util.Iterator identifyLayers(int x, int y);
  public String identifyEntityAttribute(int x, int y);
  /**
   * Rows are addressed by int; getNodeEntitiesInRow further down has the same parameter and return
   * type as iterateNodeEntitiesInRow.
   */
  public int getRowIndexForNode(NeIEntity node);
  public java.util.Iterator iterateNodeEntitiesInRow(int row);
  public int getNumberOfRows();
  public void setTableAutoWrap(int autoWrap);
  public int getTableAutoWrap();
  public void setTableFont(java.awt.Font tableFont);
  public java.awt.Font getTableFont();
  public void setTableGroupFont(java.awt.Font tableGroupFont);
  public java.awt.Font getTableGroupFont();
  public void setTableColumnTitleFont(java.awt.Font tableColumnTitleFont);
  public java.awt.Font getTableColumnTitleFont();
  public void setTableRowTitleFont(java.awt.Font tableRowTitleFont);
  public java.awt.Font getTableRowTitleFont();
  public void setTable3D(boolean table3D);
  public boolean isTable3D();
  public boolean isTableEditable();
  public void setTableEditable(boolean tableEditable);
  public java.text.DateFormat getTableDateFormat();
  public void setTableDateFormat(java.text.DateFormat tableDateFormat);
  public boolean isTableVisible();
  public String[] getTimeScaleTypes();
  public void openPrintPreview();
  public void openPrintDialog();
  public void openPageLayoutDialog(java.awt.Frame owner);
  public void setGanttCalendarGrid(boolean flag);
  public void setGanttGlassProfile(String profileName);
  public String getGanttGlassProfile();
  public void setGanttDisplayProfile(String profileName);
  public String getGanttDisplayProfile();
  public boolean hasGanttCalendarGrid();
  /**
   * The date line setter takes a single long, whereas addGanttDateLine and addDateLine take
   * NeDateLine objects that are passed again to the matching remove methods.
   */
  public void setGanttDateLine(long time);
  public long getGanttDateLine();
  public void setGanttFixedTopRow(boolean flag);
  /**
   * getGanttFixedTopRow returns a boolean while getGanttFixedTopRows returns long although its
   * setter takes int, so reading the count back into an int needs an explicit cast.
   */
  public boolean getGanttFixedTopRow();
  public void setGanttFixedTopRows(int numRows);
  public long getGanttFixedTopRows();
  /**
   * Date lines are removed by passing an NeDateLine object rather than an index, so callers keep
   * the instance they added.
   */
  public void addGanttDateLine(NeDateLine dateLine);
  public void addDateLine(NeDateLine dateLine);
  public NeIVertLineGrids getSectionVertLineGrids();
  public NeIVertLineGrids getVertLineGrids();
  public void setVertLineGrids(NeIVertLineGrids v);
  public void removeGanttDateLine(NeDateLine dateLine);
  public void removeDateLine(NeDateLine dateLine);
  /**
   * Annotation, title, header and footer visibility use set/has pairs with boolean flags.
   */
  public boolean hasDiagramAnnotationsOnScreen();
  public void setDiagramAnnotationsOnScreen(boolean flag);
  public void setDiagramTitleOnScreen(boolean flag);
  public void setDiagramHeaderOnScreen(boolean flag);
  public void setDiagramFooterOnScreen(boolean flag);
  public boolean hasDiagramTitleOnScreen();
  public boolean hasDiagramHeaderOnScreen();
  public boolean hasDiagramFooterOnScreen();
  public void setDiagramEmptyRow(boolean visible);
  public boolean hasDiagramEmptyRow();
  public void setGroupNodePropertiesEnabled(boolean flag);
  public boolean hasGroupNodePropertiesEnabled();
  public void setDiagramTitleColorScheme(JGColorScheme colorScheme);
  public JGColorScheme getDiagramTitleColorScheme();
  public void setDiagramTitleFont(java.awt.Font diagramTitleFont);
  public java.awt.Font getDiagramTitleFont();
  public void setTableCornerText(String tableCornerText);
  public String getTableCornerText();
  public void setDiagramTitleText(String diagramTitleText);
  /**
   * The picture is placed with an int vertical alignment, another code without constants in this
   * interface.
   */
  public void setDiagramTitlePicture(de.telrivan.common.beanbase.NePicture p, int verticalAlignment);
  public String getDiagramTitleText();
  /**
   * These two signatures match the property change listener methods of java.awt.Component, so a
   * Component subclass satisfies them by inheritance.
   */
  public void removePropertyChangeListener(java.beans.PropertyChangeListener l);
  public void addPropertyChangeListener(java.beans.PropertyChangeListener listener);
  public void setNodePhantomPositionLine(int yPosition);
  public int getNodePhantomPositionLine();
  /**
   * Grids are int codes and line styles are java.awt.Color values, each with whole-array and
   * per-section forms.
   */
  public void setGanttGrid(int grid);
  public void setGanttGridLineStyle(java.awt.Color lineStyle);
  public void setGanttSectionGridLineStyles(int sectionIdx, java.awt.Color lineStyle);
  public void setGanttSectionGridLineStyles(java.awt.Color[] sectionGridLineStyles);
  public void setGanttSectionGrids(int[] sectionGrids);
  public void setGanttSectionGrids(int sectionIdx, int sectionGrid);
  public int getGanttGrid();
  public int[] getGanttSectionGrids();
  public int getGanttSectionGrids(int sectionIdx);
  public java.awt.Color getGanttGridLineStyle();
  public java.awt.Color[] getGanttSectionGridLineStyles();
  public int getGanttSectionGridLineStyles(int sectionIdx);
  /**
   * Histogram section grids are only readable through this interface; there are no matching
   * setters.
   */
  public int[] getHistoSectionGrids();
  public int getHistoSectionGrids(int sectionIdx);
  public void setInteractionNodeMoveMode(int b);
  public int getInteractionNodeMoveMode();
  public void setInteractionMoveHorizontalWithChildren(int b);
  public int getInteractionMoveHorizontalWithChildren();
  public void setInteractionNodeResizeMode(int b);
  public int getInteractionNodeResizeMode();
  public void setInteractionGroupNodeMoveMode(int b);
  public int getInteractionGroupNodeMoveMode();
  public void setInteractionGroupNodeResizeMode(int b);
  public int getInteractionGroupNodeResizeMode();
  public void setInteractionEditNewNodeEnabled(boolean flag);
  public boolean isInteractionEditNewNodeEnabled();
  public void setInteractionEditNewLinkEnabled(boolean flag);
  public boolean isInteractionEditNewLinkEnabled();
  public void setInteractionSelectionSynchronized(boolean synchronizedSelection);
  public boolean isInteractionSelectionSynchronized();
  /**
   * The control bar is returned as a javax.swing.JComponent, so it can be added to any Swing
   * container.
   */
  public javax.swing.JComponent getDiagramControlBar();
  /**
   * Both Comparator parameters are raw, so any comparator compiles here, and assigning the raw
   * result of the getters to a parameterised Comparator produces an unchecked warning.
   */
  public void setNodesSortedBy(java.util.Comparator comparator);
  public java.util.Comparator getNodesSortedBy();
  public void setGroupsSortedBy(java.util.Comparator comparator);
  public java.util.Comparator getGroupsSortedBy();
  public void setInteractionLinksAtLeafNodesOnly(boolean leafNodesOnly);
  public boolean isInteractionLinksAtLeafNodesOnly();
  public void setInteractionAutoScrollEnabled(boolean enabled);
  public boolean isInteractionAutoScrollEnabled();
  public void setNodeZeroLengthVisible(boolean visible);
  public boolean hasNodeZeroLengthVisible();
  public void setGroupNodeZeroLengthVisible(boolean visible);
  public boolean hasGroupNodeZeroLengthVisible();
  public void setNodeZeroLengthSymbol(NeILabel zeroLengthSymbol);
  public NeILabel getNodeZeroLengthSymbol();
  public void setGroupNodeZeroLengthSymbol(NeILabel zeroLengthSymbol);
  public NeILabel getGroupNodeZeroLengthSymbol();
  /**
   * Indent and outdent act on a given node, and isIndentNodeAllowed and isOutdentNodeAllowed take
   * the same node and return a boolean a caller can test before calling them.
   */
  public void indentNode(NeIEntity node);
  public void outdentNode(NeIEntity node);
  public void collapseNode(NeIEntity node);
  public void expandNode(NeIEntity node);
  public void editSelectedEntities();
  public boolean isIndentNodeAllowed(NeIEntity node);
  public boolean isOutdentNodeAllowed(NeIEntity node);
  /**
   * markEntity takes an int mark, but isMarked takes only the entity and returns a boolean;
   * markAll takes both an int mark and an int state.
   */
  public void markEntity(NeIEntity entity, int mark);
  public boolean isMarked(NeIEntity entity);
  public void markAll(int mark, int state);
  public java.util.Iterator getNodeEntitiesInRow(int row);
  public void setLinkNodeDateIndexes(String[] indexes);
  public NeILayouterGroup getLayouterGroup(int x, int y);
  public java.util.Collection getEntities(int x, int y);

  /**
   * The identified time is a long like getTimeScaleViewStart and getTimeScaleViewEnd, so the two
   * can be compared directly.
   */
  public long identifyTime(int x, int y);
  /**
   * These take the same JGNodeDesign type as setNodeDesign and setGroupNodeDesign but have no
   * matching getters in this interface.
   */
  public void setNodeAppearance(JGNodeDesign design);
  public void setGroupAppearance(JGNodeDesign design);
  public void setGroupAnnotations(String[] groupAnnotations);
  public void setGroupAnnotations(int index, String groupAnnotation);
  public void setGroupDates(String[] groupDates);
  public void setGroupDates(int index, String groupDate);
  public void setGroupColorScheme(JGColorScheme groupColorScheme);
  public JGColorScheme getGroupColorScheme();
  public void setGroupSetName(String nodeSetName);
  public String getGroupSetName();
  public void setTableColumnNames(String[] tableColumnNames);
  public void setTableColumnNames(int index, String tableColumnName);
  public String[] getTableColumnNames();
  public String getTableColumnNames(int index);
  public void setZoomFactor(double zoomFactor);
  public double getZoomFactor();
  public void setTableRowHeaderFont(java.awt.Font tableRowHeaderFont);
  public java.awt.Font getTableRowHeaderFont();
  public void setTableColumnHeaderFont(java.awt.Font tableColumnHeaderFont);
  public java.awt.Font getTableColumnHeaderFont();
  public void setDocumentBase(String documentBase);
  public String getDocumentBase();
  public void setToolTipsOnMouseWheelMoved(boolean b);
  public boolean isToolTipsOnMouseWheelMoved();
  public void setDiagramControlBarVisible(boolean diagramControlBarVisible);
  public boolean isDiagramControlBarVisible();
  public void setTableVisible(boolean tableVisible);
  public void setTimeScaleAtTopVisible(boolean timeScaleAtTopVisible);
  /**
   * The three export overloads are told apart by the number of int arguments: one for format, four
   * for widths and height, or three for format, page break percent and overlap.
   */
  public void export(java.io.OutputStream output, int format);
  public void export(java.io.OutputStream output, int ganttWidth, int histoWidth, int tableWidth, int height);
  public void export(java.io.OutputStream output, int format, int pageBreakPercent, int pageOverlap);
  public void setTimeScaleResolutionUserModifiable(boolean modifiable);
  public boolean isTimeScaleResolutionUserModifiable();
  public void setInteractionInfoWindowEnabled(boolean flag);
  public boolean isInteractionInfoWindowEnabled();
  public void setDataDefinitionName(String dataDefinitionName);
  public String getDataDefinitionName();
  /**
   * The parameter is the concrete JGantt rather than this interface, so a caller holding only a
   * JGIJGantt passes source.toJGantt().
   */
  public void copyPropertiesFrom(JGantt source);

  // additional methods
  public NeUserAction getUserAction(Object key);


  /**
   * Parts such as the graph, histogram, legend, scheduler and print manager are only obtained
   * here; apart from setDiagramAnnotation there are no setters to replace them.
   */
  public JGIGanttGraph getGanttGraph();
  public JGDiagramAnnotation getDiagramHeader();
  public JGDiagramAnnotation getDiagramFooter();
  /**
   * Annotations are looked up by an int position and stored by an int annotation type.
   */
  public JGDiagramAnnotation getDiagramAnnotation(int position);
  public void setDiagramAnnotation(int annotationType, JGDiagramAnnotation diagramAnnotation);
  public JGIHistogram getHistogram();
  public JGLegend getLegend();
  public JGIPrintManager getPrintManager();
  public NeIScheduler getScheduler();
  public void setDiagramRowMargin(double diagramRowMargin);
  public double getDiagramRowMargin();
  public void setDiagramRowMinimumHeight(double diagramRowMinimumHeight);
  public double getDiagramRowMinimumHeight();
  public NeXYGraph getXYGraph();
  public NeEntityEditorDialog getEntityEditorDialog();
  public void setInteractionEditNodesEnabled( boolean enabled );
  public boolean isInteractionEditNodesEnabled();
  public void setInteractionEditLinksEnabled( boolean enabled );
  public boolean isInteractionEditLinksEnabled();
  public NeILayouterGroup getLayouterGroupForNode( NeIEntity node );
  public void setServerVersion( boolean flag );
  public boolean isServerVersion();
  /**
   * Version, service release and build are read-only Strings in this interface.
   */
  public String getVersion();
  public String getServiceRelease();
  public String getBuild();
  public java.util.Iterator iterateLayouterGroups();
  public NeILayouterGroup getRootGroup();

  /**
   * The coarser and finer steps return nothing; the section forms take the section index the step
   * applies to.
   */
  public void nextCoarserTimeScaleType();
  public void nextCoarserTimeScaleSectionType(int sectionIdx);
  public void nextFinerTimeScaleType();
  public void nextFinerTimeScaleSectionType(int sectionIdx);

  public void setDiagramPageBreakMode( int pageBreakMode );
  public int getDiagramPageBreakMode();

  /**
   * Both overloads return a boolean for the caller to check, one writing to a named file and the
   * other to an OutputStream the caller supplies.
   */
  public boolean makeImage( String fileName, String fileType );
  public boolean makeImage( java.io.OutputStream os, String fileType );

  public void generateMouseClicked( int x, int y );

  /**
   * A javax.swing.BoundedRangeModel carries minimum, maximum, value and extent and accepts
   * ChangeListeners, so callers can both follow and drive the vertical scroll position.
   */
  public javax.swing.BoundedRangeModel getVerticalScrollBarModel();
  public JGLayouterHelper getLayouterHelper();
  public JGIPersistenceManager getPersistenceManager();

  public JGantt toJGantt();

  /**
   * The diagrams are passed as concrete JGantt objects, like the argument to copyPropertiesFrom.
   */
  public void synchronizeDiagramTableWidthPercent( JGantt[] diagrams );

    /**
     * These signatures match the mouse, motion and key listener methods of java.awt.Component and
     * setToolTipText of javax.swing.JComponent.
     */
    public void addMouseListener( MouseListener l );
    public void addMouseMotionListener( MouseMotionListener l );
    public void addKeyListener( KeyListener l );
    public void setToolTipText( String toolTipText );
    /**
     * The two overloads match JComponent.registerKeyboardAction, whose int condition is
     * WHEN_FOCUSED, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT or WHEN_IN_FOCUSED_WINDOW; one form also
     * takes a command String.
     */
    public void registerKeyboardAction( ActionListener anAction,
                                        String aCommand,
                                        KeyStroke aKeyStroke,
                                        int aFocusCondition );
    public void registerKeyboardAction( ActionListener anAction,
                                        KeyStroke aKeyStroke,
                                        int aFocusCondition );
}
