/*
 * Builds one Gantt chart component out of many collaborating parts and keeps those parts
 * consistent with its settings. The constructor creates data, calendar, layouter, a shared time
 * axis, graph, time scales, table, histogram, annotations, screen manager, control bar, print
 * manager and helpers, wires their listeners, and sets initialized only near its end;
 * rebuildLayout, timeScaleChanged and timeScaleRebuilt return at once until then. Each setter
 * stores its value, pushes it into the parts through private apply or reapply helpers (entity set
 * names, time range, link references, node design layers, grouping) and fires a
 * PropertyChangeEvent with old and new value. Events from the control bar and the print manager
 * arrive in propertyChange, which runs commands or switches between screen and print layout.
 * getProperties lists the settings in the order they are applied when settings are read from XML
 * or copied from another instance.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.box.NeBox;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.bean.diagramcontrolpanel.NeDiagramControlPanel;
import de.telrivan.bean.diagramcontrolpanel.NeIDCPJGantt;
import de.telrivan.bean.entityeditor.NeEntityEditorDialog;
import de.telrivan.bean.exportmanager.NeSVGPDFEncoder;
import de.telrivan.bean.exportmanager.NeSvgEncoder;
import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdater;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdaterHierarchy;
import de.telrivan.bean.groupvalueupdater.NeGroupValueUpdaterValue;
import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.bean.layouter.NeGroupLayouter;
import de.telrivan.bean.layouter.NeNodeHierarchyPreserver;
import de.telrivan.bean.numericaxis.NeNumericAxis;
import de.telrivan.bean.numericscale.NeNumericScale;
import de.telrivan.bean.printmanager.NePrintManager;
import de.telrivan.bean.screenmanager.NeIPaintListener;
import de.telrivan.bean.screenmanager.NeScreenManager;
import de.telrivan.bean.table.NeExtTable;
import de.telrivan.bean.table.NeTable;
import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.common.beanbase.NeCombinedFilter;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeIGraphicalComponent;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.beanbase.NeValueFilter;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.event.NeObjectChangeAdapter;
import de.telrivan.common.event.NeObjectChangeEvent;
import de.telrivan.common.event.NeObjectChangeListener;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIGroupValueUpdater;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILayouter;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIRowAxis;
import de.telrivan.common.intface.NeIScheduler;
import de.telrivan.common.intface.NeITable;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.intface.NeIVertLineGrids;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeIPersistencePropertiesExtended;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePValueMap;
import de.telrivan.jgantt.propertyeditor.JPEIJGanttPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Die Gantt-Komponente: sie erzeugt und verbindet Daten und Kalender, Layouter, Tabelle,
 * Gantt-Graph, Zeitleisten, Histogramm, Legende, Titel, Kopf- und Fusszeile, die
 * Diagramm-Steuerleiste, den Screen-Manager, der die Teile anordnet, den Print-Manager, den
 * Scheduler, den Selection-Manager, den Entity-Editor und den Settings-Manager, zeigt die
 * Steuerleiste ueber dem Diagramm und fuehrt ihre Befehle aus. Die meisten Methoden des
 * Vertrags {@link JGIJGantt} reichen an diese Teile weiter. Die Einstellungen, die
 * {@link #getProperties()} fuer Property-Editor und XML aufzaehlt, haelt die Komponente selbst
 * oder liest sie aus den Teilen; ihre Aenderungen meldet sie als PropertyChangeEvent mit dem
 * Namen der Einstellung (z.B. "nodeSetName").
 */
public class JGantt extends JComponent implements JGIJGantt, NeIDCPJGantt, NeIPaintListener,
        PropertyChangeListener, NeIPersistence, NeIPersistencePropertiesExtended {

    // ****************************************************************************************
    // Statische Flags; sie steuern den Ablauf mehrerer Klassen des Pakets.
    // ****************************************************************************************

    private static boolean flowFlag = false;
    /**
     * These flags are private and no code in the class assigns them after initialization, so they
     * keep these initial values for the life of the program; each is exposed only through a static
     * package-private getter near the end of the class.
     */
    private static boolean secondFlowFlag = true;
    private static boolean alternateFlow = false;
    private static boolean strictMode = true;
    private static boolean complaining = false;
    private static boolean controlFlag = false;
    private static boolean alternateControlFlag = false;
    private static boolean fullProcessing = true;
    private static boolean earlyExit = false;
    private static boolean firstPaneOnly = false;
    private static boolean singlePartOnly = false;
    private static boolean tableControlFlag = true;
    private static boolean tableAltControlFlag = true;
    private static boolean standardMode = true;
    private static boolean hfwMode = false;
    private static boolean loopingEnabled = true;

    /** Zaehler fuer die Ids der Komponenten */
    private static int ganttCounter = 0;

    /** Typ der Annotation: Titel, Kopfzeile, Fusszeile, Legende */
    private static final int ANNOTATION_TITLE = 0;
    /**
     * The four values match the position argument of getDiagramAnnotation; setDiagramAnnotation
     * accepts only the first three and returns for the legend without replacing anything.
     */
    private static final int ANNOTATION_HEADER = 1;
    private static final int ANNOTATION_FOOTER = 2;
    private static final int ANNOTATION_LEGEND = 3;

    // Die Werte der Einstellungen, wie NePEnumTypes sie benennt; der erzeugte Source Code setzt
    // die Einstellungen mit diesen Namen (z.B. JGantt.GROUP_BY_VALUE).

    /** InteractionMode: Knoten auswaehlen, Knoten erzeugen, Knoten ziehen und ablegen */
    public static final int INTERACTION_SELECT_NODES = 1;
    /**
     * INTERACTION_DRAGDROP_NODE is never stored in interactionMode; it is handed to the graph
     * instead of interactionMode whenever interactionDragEnabled is true (see
     * setInteractionDragEnabled and setInteractionMode).
     */
    public static final int INTERACTION_CREATE_NODE = 2;
    public static final int INTERACTION_DRAGDROP_NODE = 3;

    /** GroupMode */
    public static final int GROUP_BY_VALUE = 0;
    /**
     * With GROUP_BY_HIERARCHY, applyEntitySetNames hands the group node set to the graph even when
     * groupBy is empty, and applyGrouping parses groupHierarchyBy instead of groupBy.
     */
    public static final int GROUP_BY_HIERARCHY = 1;

    /** GroupLayout */
    public static final int GROUP_ROWLAYOUT_MULTIPLE = 0;
    /**
     * setGroupLayout only tests for 0: 0 puts the nodes of every grouping level into rows of their
     * own, any other value (SINGLE or SINGLE_OPTIMIZED) puts them into the group's row, so the
     * last two are treated alike by this class.
     */
    public static final int GROUP_ROWLAYOUT_SINGLE = 1;
    public static final int GROUP_ROWLAYOUT_SINGLE_OPTIMIZED = 2;

    /** TableColumnTitlesSource */
    public static final int ENTITY_ATTRIBUTE_NAME = 1;
    /**
     * These values are passed unchanged to the table by setTableColumnTitlesSource and read back
     * from it by getTableColumnTitlesSource; the component keeps no copy of its own.
     */
    public static final int ENTITY_ATTRIBUTE_DISPLAY_NAME = 2;
    public static final int NODE_ENTITY_ATTRIBUTE_DISPLAY_NAME = 3;
    public static final int GROUP_ENTITY_ATTRIBUTE_DISPLAY_NAME = 4;

    /** TableAutoWrap */
    public static final int AUTO_WRAP_OFF = 0;
    /**
     * Passed unchanged to table.setAutoWrapMode and read back from the table, so the table decides
     * what each value means.
     */
    public static final int AUTO_WRAP_AT_CHARACTER = 2;
    public static final int AUTO_WRAP_AT_WORD = 3;

    /** GanttGrid, GanttSectionGrids: kein Raster, automatisch, die Zeiteinheit der Linien */
    public static final int VERT_GRID_NONE = -1;
    /**
     * setGanttGrid draws a whole-range grid only for values above 0, so NONE and AUTO both leave
     * it empty; in the section grids 0 lets SectionGrids.rebuild ask the time scale section for
     * its automatic grid and a negative value clears the section grid.
     */
    public static final int VERT_GRID_AUTO = 0;
    public static final int VERT_GRID_BY_SECONDS = 1;
    public static final int VERT_GRID_BY_MINUTES = 2;
    public static final int VERT_GRID_HOURLY = 3;
    public static final int VERT_GRID_DAILY = 4;
    public static final int VERT_GRID_WEEKLY = 5;
    public static final int VERT_GRID_MONTHLY = 6;
    public static final int VERT_GRID_QUARTERLY = 7;
    public static final int VERT_GRID_YEARLY = 8;

    /** NodePhantomPositionLine */
    public static final int INTERACTION_NODE_PHANTOM_NO_LINE = 0;
    /**
     * Forwarded to ganttGraph.setPhantomPositionLine by setNodePhantomPositionLine; the field
     * nodePhantomPositionLine only remembers the value for the getter and for saving.
     */
    public static final int INTERACTION_NODE_PHANTOM_START_LINE = 1;
    public static final int INTERACTION_NODE_PHANTOM_END_LINE = 2;
    public static final int INTERACTION_NODE_PHANTOM_BOTH_LINES = 3;

    /** InteractionTableMouseWheelScrolling */
    public static final int INTERACTION_MOUSEWHEEL_SCROLLING_NO = 0;
    /**
     * The field interactionTableMouseWheelScrolling starts at 2 and is forwarded to
     * screenManager.setTableMouseWheelScrolling whenever it changes.
     */
    public static final int INTERACTION_MOUSEWHEEL_SCROLLING_VERTICAL = 1;
    public static final int INTERACTION_MOUSEWHEEL_SCROLLING_HORIZONTAL = 2;

    /** InteractionNodeMoveMode, InteractionGroupNodeMoveMode */
    public static final int INTERACTION_MOVE_MODE_DISABLED = 0;
    /**
     * A move mode is used twice: it goes straight to the graph and it is passed to every bar
     * template through configureDesign, which is why the move-mode setters also call
     * reapplyNodeDesigns.
     */
    public static final int INTERACTION_MOVE_MODE_NODES_BARS = 1;
    public static final int INTERACTION_MOVE_MODE_NODES = 2;
    public static final int INTERACTION_MOVE_MODE_NODES_BARS_HORIZONTALLY = 3;
    public static final int INTERACTION_MOVE_MODE_NODES_HORIZONTALLY = 4;
    public static final int INTERACTION_MOVE_MODE_NODES_VERTICALLY = 5;

    /** InteractionNodeResizeMode, InteractionGroupNodeResizeMode */
    public static final int INTERACTION_RESIZE_MODE_DISABLED = 0;
    /**
     * Same double use as the move modes: the graph gets the value and the design layers are
     * rebuilt with it; nodes and group nodes both start with 3, resizing at both ends.
     */
    public static final int INTERACTION_RESIZE_MODE_RIGHT = 1;
    public static final int INTERACTION_RESIZE_MODE_LEFT = 2;
    public static final int INTERACTION_RESIZE_MODE_LEFT_RIGHT = 3;

    /** InteractionMoveHorizontalWithChildren */
    public static final int INTERACTION_MOVE_WITH_CHILDREN_DISABLED = 0;
    /**
     * Any value other than 0 makes setInteractionMoveHorizontalWithChildren register a
     * JGChildrenMover on the graph; the distinction between 1 and 2 is left to that mover.
     */
    public static final int INTERACTION_MOVE_WITH_CHILDREN_WHEN_COLLAPSED = 1;
    public static final int INTERACTION_MOVE_WITH_CHILDREN_ALWAYS = 2;

    /** DiagramPageBreakMode */
    public static final int PAGE_BREAK_KEEP_ROWS = 0;
    /**
     * setDiagramPageBreakMode forwards the value to the graph, the table and the time scale, so
     * all three break pages in the same way.
     */
    public static final int PAGE_BREAK_KEEP_FIRST_LEVEL_GROUPS = 1;
    public static final int PAGE_BREAK_KEEP_SECOND_LEVEL_GROUPS = 2;
    public static final int PAGE_BREAK_KEEP_THIRD_LEVEL_GROUPS = 3;

    /** Exportformate: PNG, JPEG, SVG, PDF, VMF */
    private static final int EXPORT_PNG = 0;
    /**
     * exportToFile maps a file extension to one of these; the switch in export(OutputStream, int)
     * writes nothing for any other number.
     */
    private static final int EXPORT_JPEG = 1;
    private static final int EXPORT_SVG = 2;
    private static final int EXPORT_PDF = 3;
    private static final int EXPORT_VMF = 4;

    // ****************************************************************************************
    // Die Teile der Komponente
    // ****************************************************************************************

    /** Daten */
    NeIAppData appData;
    /** Kalender */
    NeICalendar calendar;
    /** Layouter der Zeilen */
    NeGroupLayouter layouter;
    /** Zeitachse, gemeinsam fuer Gantt-Graph, Zeitleisten und Histogramm */
    NeTimeAxis timeAxis;
    /** der Gantt-Graph; ganttGraph und ganttGraphBean sind dasselbe Objekt */
    NeGanttGraph ganttGraph;
    NeGanttGraph ganttGraphBean;
    /** Fassade des Gantt-Graphen */
    JGGanttGraphWrapper ganttGraphWrapper;
    /** Zeitleisten */
    JGTimeScale timeScale;
    /** Tabelle */
    JGTable table;
    /** Histogramm */
    NeXYGraph xyGraph;
    /**
     * The numeric axis is shared by numericScale and xyGraph, so the value scale beside the
     * histogram and the histogram itself always use the same value range.
     */
    NeNumericScale numericScale;
    NeNumericAxis numericAxis;
    JGHistogramWrapper histogram;
    /** Titel, Kopfzeile, Fusszeile und Legende */
    JGDiagramAnnotation diagramTitle;
    JGDiagramAnnotation diagramHeader;
    JGDiagramAnnotation diagramFooter;
    JGLegend legend;
    /** Diagramm-Steuerleiste */
    NeDiagramControlPanel controlPanel;
    /** ordnet Tabelle, Zeitleisten, Gantt-Graph und Histogramm in Panes an */
    NeScreenManager screenManager;
    /** der Screen-Manager als Diagrammflaeche der Komponente */
    NeScreenManager chartPanel;
    /** Titel, Kopfzeile, Screen-Manager, Fusszeile und Legende; wird gedruckt und exportiert */
    JPanel diagramPanel;
    /**
     * Both use a one-column GridLayout, so each annotation added by showDiagramAnnotations gets a
     * row of its own, stacked in the order it was added.
     */
    JPanel northPanel;
    JPanel southPanel;
    /** Eckfelder neben der unteren Zeitleiste und neben dem Histogramm */
    NeBox lowerCornerBox;
    /**
     * The corner boxes fill the grid cells beside the lower time scale and beside the histogram,
     * so that every row handed to the screen manager has a component in each shown column.
     */
    NeBox lowerHeaderBox;
    NeBox histoCornerBox;
    /**
     * The print manager is built on diagramPanel, not on this component, so printing never
     * includes the control bar; the wrapper exposes it as a JGIPrintManager.
     */
    NePrintManager printManager;
    JGPrintManagerWrapper printManagerWrapper;
    /**
     * If building the scheduler throws, the constructor prints the stack trace and this field
     * stays null; setAppData checks for that before using it.
     */
    JGScheduler scheduler;
    JGSelectionManager selectionManager;
    NeEntityEditorDialog entityEditorDialog;
    JGPersistenceManagerWrapper persistenceManager;
    /**
     * Non-null only while interactionMoveHorizontalWithChildren is not 0; it is then registered as
     * a node change listener of the graph.
     */
    JGChildrenMover childrenMover;
    /**
     * Built lazily by getGroupValueUpdater and set back to null whenever data, set names or
     * grouping change, so the next call chooses the kind that fits the layouter at that moment.
     */
    NeGroupValueUpdater groupValueUpdater;
    /** vertikale Gitter fuer den gesamten Zeitbereich */
    JGVertLineGrids vertLineGrids;
    /** Gitter, Linienstile und vertikale Gitter der Sektionen */
    SectionGrids sectionVertLineGrids;
    /** zeilenweises Scrollen des Gantt-Graphen */
    RowController rowController;
    /** Panel, das diese Komponente mit anderen synchronisiert, oder null */
    JGanttSynchronizerPanel synchronizerPanel;
    /** markiert Entitaeten an Stelle dieser Komponente, wenn gesetzt; sonst null */
    JGIJGantt entityMarker;
    JGDetailView detailView;

    /**
     * The filters are created on first request by their getters and then reused, so every caller
     * gets the same filter instance for the life of this component.
     */
    JGCollapseFilter collapseFilter;
    JGLeafNodeFilter leafNodeFilter;
    JGLeafNodeFilter nonLeafNodeFilter;
    JGGroupSetFilter groupSetFilter;

    /** Komponente ist aufgebaut und verbunden */
    private boolean initialized = false;
    /** waehrend rebuildScales gesetzt */
    boolean rebuildingScales = false;
    /** Typwechsel der Zeitleisten werden auch ohne dynamische Zeitleiste uebernommen */
    boolean applyTypeChangesAlways = false;
    /** die Komponente ist die Vorschau des Property-Editors */
    private boolean inPropertyEditor = false;
    /** Properties werden tief kopiert */
    private boolean deepCopy = false;
    /** der Screen-Manager hat schon gezeichnet */
    private boolean painted = false;

    // ****************************************************************************************
    // Einstellungen
    // ****************************************************************************************

    private final String id;
    /**
     * The filter the user set; during optimized printing the graph temporarily shows a section
     * filter combined with it, and restoreAfterPrinting applies this one again.
     */
    private NeIFilter activeNodeFilter = null;

    /** Zeitbereich und Groesse des Diagramms auf dem Bildschirm, waehrend es gedruckt wird */
    private long screenTimeScaleStart;
    /**
     * Written by layOutForPrinting and read back by restoreAfterPrinting, so their values mean
     * something only between the two calls.
     */
    private long screenTimeScaleEnd;
    private Dimension screenDiagramSize;
    private boolean interactionDataEditingEnabled = true;
    /**
     * An empty groupNodeSetName means the chart has no group nodes: applyNodeDesigns creates no
     * group layers and entitiesOf leaves the set out.
     */
    private String nodeSetName = "Nodes";
    private String groupNodeSetName = "";
    private String linkSetName = "Links";
    /** Name der Datenmenge der Verbindungen, die der Gantt-Graph zeigt */
    private String graphLinkSetName = null;
    /**
     * Names of the link attributes that hold the user ids of the source and target node and the
     * link type; forwarded to the graph and also used by deleteSelectedNodes to find the links of
     * deleted nodes.
     */
    private String linkSourceNodeBy = "source";
    private String linkTargetNodeBy = "target";
    private String linkTypeBy = "type";
    private boolean groupsInitiallyCollapsed = false;
    /**
     * groupLayout and groupMode start at 0: group rows above their nodes, grouping by the values
     * named in groupBy.
     */
    private int groupLayout = 0;
    private int groupMode = 0;
    private String groupBy = "";
    private String nodeHierarchyBy = "";
    private String groupHierarchyBy = "";
    private boolean keepIncompleteHierarchy = false;
    /**
     * Handed to a NeNodeHierarchyPreserver only when keepIncompleteHierarchy is set and
     * nodeHierarchyBy is not empty; otherwise applyGrouping removes the preserver and the code is
     * not used.
     */
    private String canonicalHierarchyCode = "";
    /**
     * Null means no comparator; applyGrouping passes both values to the layouter as they are.
     */
    private Comparator nodesSortedBy = null;
    private Comparator groupsSortedBy = null;

    /** Hintergrund und helle Linien der Gitter des Gantt-Graphen */
    private JGColorScheme ganttColorScheme = new JGColorScheme(java.awt.SystemColor.control,
            java.awt.SystemColor.controlShadow, Color.white, java.awt.SystemColor.info,
            new Color(200, 200, 200), new Color(232, 232, 232));
    /**
     * The colors of node and group node bars; they reach the graph only through configureDesign,
     * so changing them rebuilds the design layers.
     */
    private JGColorScheme nodeColorScheme = JGColorScheme.BLUES;
    private JGColorScheme groupNodeColorScheme = JGColorScheme.SYSTEM2;

    /**
     * Read by rebuildLayout, which decides from them which rows and columns the screen manager
     * gets; changing any of them rebuilds the layout.
     */
    private boolean timeScaleAtTopVisible = true;
    private boolean timeScaleAtBottomVisible = false;
    private boolean histogramVisible = false;
    private boolean tableVisible = true;
    private boolean tableRowTitlesVisible = false;
    private boolean diagramControlBarVisible = true;
    /**
     * Stored here and changed only through their setters, each of which rebuilds the time scales
     * after storing the color.
     */
    private java.awt.Color timeScaleCollapseColor = new Color(230, 230, 230);
    private java.awt.Color timeScaleCollapseLineColor = Color.gray;

    /**
     * Profile names and the attributes that name a profile per node; each setter forwards its
     * value to the graph unchanged.
     */
    private String nodeProfile = "";
    private String nodeProfileBy = "";
    private String groupNodeProfile = "";
    private String groupNodeProfileBy = "";
    /**
     * A null nodeDesign leaves nodes without design layers; groupNodeDesign is used only while a
     * group node set is named, and only while groupNodePropertiesEnabled is true.
     */
    private JGNodeDesign nodeDesign = JGNodeDesign.BAR;
    private JGNodeDesign groupNodeDesign = JGNodeDesign.SUMMARY;
    /**
     * Attribute names of the node dates; index 0 is read as the start and index 1 as the end by
     * sectionFilter, and linkNodeDateIndexes select the entries the links attach to.
     */
    private String[] nodeDates = {"start", "end"};
    private String[] groupNodeDates = {"start", "end"};
    /**
     * Indexes into nodeDates: the first picks the date links start at, the second the date they
     * end at; applyLinkReferences falls back to 0 and 1 when entries are missing.
     */
    private int[] linkNodeDateIndexes = {0, 1};
    private String[] nodeAnnotations = new String[0];
    private String[] groupNodeAnnotations = new String[0];
    /**
     * Each bar template receives these fonts and date formats through configureDesign, so setting
     * one rebuilds the design layers.
     */
    private Font nodeFont = new Font("Dialog", Font.PLAIN, 10);
    private Font groupNodeFont = new Font("Dialog", Font.BOLD, 10);
    private DateFormat nodeDateFormat = new SimpleDateFormat("dd.MM.yy");
    private DateFormat groupNodeDateFormat = new SimpleDateFormat("dd.MM.yy");
    /**
     * Symbol labels drawn on the bars; empty arrays mean none, and the indexed setters grow the
     * array when needed.
     */
    private NeILabel[] nodeSymbols = new NeILabel[0];
    private NeILabel[] groupNodeSymbols = new NeILabel[0];
    private boolean nodeZeroLengthVisible = true;
    private boolean groupNodeZeroLengthVisible = true;
    private NeILabel nodeZeroLengthSymbol = null;
    private NeILabel groupNodeZeroLengthSymbol = null;

    /**
     * Null means no explicit column list: getTableColumns then returns the table model's current
     * field names.
     */
    private String[] tableColumns = null;
    private boolean tableEditable = false;
    /** das Format, mit dem die Tabelle anfaengt */
    private DateFormat tableDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private String tableCornerText = "";

    /**
     * A click within 3 pixels of a link selects it; forwarded to the graph by
     * setInteractionLinkSelectionRange.
     */
    private int interactionLinkSelectionRange = 3;
    private int interactionTableMouseWheelScrolling = 2;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, so by default moving and creating nodes rounds to whole
     * days.
     */
    private long interactionTimeQuantum = 1000L * 60L * 60L * 24L;
    private boolean interactionPopupEnabled = true;
    private boolean interactionDropEnabled = false;
    private boolean interactionDragEnabled = false;
    private boolean interactionMoveMultipleNodesEnabled = true;
    private boolean interactionResizeMultipleNodesEnabled = true;
    /**
     * Drag behaviour of the graph; the value actually given to the graph is
     * INTERACTION_DRAGDROP_NODE while drag is enabled.
     */
    private int interactionMode = INTERACTION_SELECT_NODES;
    /**
     * 0 scrolls by a fixed unit of 10 pixels; a positive count makes RowController.revalidate set
     * the unit to that many row heights.
     */
    private int interactionScrollingByRows = 0;
    private int interactionNodeMoveMode = 1;
    private int interactionMoveHorizontalWithChildren = 0;
    private int interactionNodeResizeMode = 3;
    private int interactionGroupNodeMoveMode = 1;
    private int interactionGroupNodeResizeMode = 3;
    private boolean interactionEditNewNodeEnabled = false;
    private boolean interactionEditNewLinkEnabled = false;
    private boolean interactionSelectionSynchronized = true;
    private boolean interactionLinksAtLeafNodesOnly = false;
    private boolean interactionAutoScrollEnabled = true;
    private boolean interactionInfoWindowEnabled = true;
    private boolean interactionEditNodesEnabled = true;
    private boolean interactionEditLinksEnabled = true;

    /**
     * Both are percentages used as GridBag weights by rebuildLayout: with 30 and 25 the table
     * column gets weight 30 and the diagram 70, the graph row 75 and the histogram row 25.
     */
    private int diagramTableWidthPercent = 30;
    private int diagramHistogramHeightPercent = 25;
    /**
     * Both in millimetres; the setters and applyNodeDesigns multiply by 100 and round to get 1/100
     * mm, so the default minimum height of 5 becomes 500.
     */
    private double diagramRowMargin = 0;
    private double diagramRowMinimumHeight = 5;
    private boolean diagramEmptyRow = false;
    private boolean groupNodePropertiesEnabled = true;
    private int diagramPageBreakMode = 0;
    /**
     * showDiagramAnnotations adds title, header and footer only if both the general flag and their
     * own flag are set and they have something to show; the legend depends on the general flag
     * only.
     */
    private boolean diagramAnnotationsOnScreen = true;
    private boolean diagramTitleOnScreen = true;
    private boolean diagramHeaderOnScreen = true;
    private boolean diagramFooterOnScreen = true;

    /**
     * Stored for getters and saving; each setter forwards its value to the graph, which does the
     * drawing.
     */
    private boolean ganttCalendarGrid = false;
    private String ganttGlassProfile = "";
    private String ganttDisplayProfile = "";
    /**
     * 0 stands for no date line; ganttDateLineObject is the NeDateLine built from the time, kept
     * apart from the user date lines and merged with them by applyDateLines.
     */
    private long ganttDateLine = 0L;
    private NeDateLine ganttDateLineObject = null;
    /**
     * Count of top rows the graph keeps fixed; the boolean setGanttFixedTopRow maps true to 1 and
     * false to 0.
     */
    private int ganttFixedTopRows = 0;
    /**
     * Date lines added through addDateLine, in the order added; duplicates are allowed, and
     * applyDateLines adds ganttDateLineObject to them before handing all to the graph.
     */
    private final ArrayList<NeDateLine> dateLines = new ArrayList<NeDateLine>();
    /**
     * Grid kind of the whole time range, 0 meaning none; ganttGridLineStyle is the color its lines
     * are drawn in.
     */
    private int ganttGrid = 0;
    private Color ganttGridLineStyle = Color.lightGray;
    private int nodePhantomPositionLine = 0;

    /**
     * Set by the constructor to the current calendar year; layOutForPrinting replaces them by the
     * print range and restoreAfterPrinting puts them back.
     */
    private long timeScaleStart;
    private long timeScaleEnd;

    /**
     * Kept as a string; setDocumentBase turns it into a URL for the screen manager, empty or null
     * giving null.
     */
    private String documentBase = "";
    private boolean toolTipsOnMouseWheelMoved = false;
    private String dataDefinitionName = "";
    private boolean serverVersion = false;

    // ****************************************************************************************
    // Aufbau
    // ****************************************************************************************

    /**
     * Erzeugt die Komponente mit eigenen, leeren Daten und Kalender.
     */
    public JGantt() {
        // The id numbers instances in creation order ("JGantt1", "JGantt2", ...); it also names
        // the scroll buses, so it must be assigned before getVerScrollBusName is called a few
        // steps later.
        id = "JGantt" + (++ganttCounter);
        setLayout(new BorderLayout());

        // Every new instance starts with its own empty data and calendar; the calendar is bound to
        // the data so its entities live there.
        appData = new NeAppData();
        calendar = new NeCalendar();
        calendar.setAppData(appData);
        layouter = new NeGroupLayouter();
        // The layouter lays the entities of a transaction (e.g. a load) out at its end and tells
        // the table and the gantt graph then.
        appData.getTransactionHandlerInterface().addTransactionListener(layouter);
        // One time axis is shared by the graph, the time scales and the histogram, so zooming and
        // scrolling one moves all of them.
        timeAxis = new NeTimeAxis();

        // The graph gets axis, calendar, layouter and data before the wrapper is built around it.
        ganttGraph = new NeGanttGraph(true);
        ganttGraphBean = ganttGraph;
        ganttGraph.setTimeAxis(timeAxis);
        ganttGraph.setCalendar(calendar);
        ganttGraph.setLayouter(layouter);
        ganttGraph.setAppData(appData);
        // Table and graph scroll vertically together because both use the bus named id + "V".
        ganttGraph.setVerScrollBusName(getVerScrollBusName());
        ganttGraphWrapper = new JGGanttGraphWrapper(ganttGraph, this);

        // The time scale hears section changes of the axis and type changes of its upper scale
        // through listeners it owns; createUserActions builds its menu actions.
        timeScale = new JGTimeScale(this);
        timeScale.setTimeAxis(timeAxis);
        timeAxis.addSectionListener(timeScale.sectionListener);
        timeScale.getUpperTimeScale().addTimeScaleTypeChangeListener(timeScale.timeScaleTypeChangeListener);
        timeScale.createUserActions();

        // The table is built with this component as owner; setupTable runs later in the
        // constructor, once the colors are known.
        table = new JGTable(this, false);

        // The wrapper bundles graph, scale and axis of the histogram and is registered as the
        // graph's divider listener.
        numericAxis = new NeNumericAxis();
        numericScale = new NeNumericScale(true);
        numericScale.setNumericAxis(numericAxis);
        xyGraph = new NeXYGraph(true);
        xyGraph.setNumericAxis(numericAxis);
        xyGraph.setTimeAxis(timeAxis);
        xyGraph.setAppData(appData);
        xyGraph.setCalendar(calendar);
        histogram = new JGHistogramWrapper(xyGraph, numericScale, numericAxis, this);
        xyGraph.myDividerListener = histogram;

        // Title, header and footer know this component; the legend is built on the graph, whose
        // layers it lists.
        diagramTitle = new JGDiagramAnnotation(this);
        diagramHeader = new JGDiagramAnnotation(this);
        diagramFooter = new JGDiagramAnnotation(this);
        legend = new JGLegend(ganttGraph);
        lowerCornerBox = new NeBox();
        lowerHeaderBox = new NeBox();
        histoCornerBox = new NeBox();

        screenManager = new NeScreenManager(this);
        chartPanel = screenManager;
        // The control bar reports its commands as PropertyChangeEvents; propertyChange runs them
        // because it accepts events whose source is the control bar.
        controlPanel = new NeDiagramControlPanel(this);
        controlPanel.addPropertyChangeListener(this);
        // the zoom factor box of the control bar shows the zoom, however it was set
        addPropertyChangeListener("diagramZoomFactor", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                controlPanel.showZoomFactor();
            }
        });
        // The control bar goes into this component's NORTH and the diagram into its CENTER, so
        // printing and export, which use diagramPanel, never include the control bar.
        northPanel = new JPanel(new java.awt.GridLayout(0, 1));
        southPanel = new JPanel(new java.awt.GridLayout(0, 1));
        diagramPanel = new JPanel(new BorderLayout());
        diagramPanel.add(northPanel, BorderLayout.NORTH);
        diagramPanel.add(screenManager, BorderLayout.CENTER);
        diagramPanel.add(southPanel, BorderLayout.SOUTH);
        add(controlPanel, BorderLayout.NORTH);
        add(diagramPanel, BorderLayout.CENTER);

        // The print manager's own property events switch between screen layout and print layout in
        // propertyChange.
        printManager = new NePrintManager(diagramPanel);
        printManager.addPropertyChangeListener(this);
        printManagerWrapper = new JGPrintManagerWrapper(printManager);

        // A failure here is only printed; the component works on without a scheduler.
        try {
            scheduler = new JGScheduler(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // The selection manager links the selection of the table and the graph.
        selectionManager = new JGSelectionManager(this, table, ganttGraph);
        // A double click with the left button hands the event to editEntityAt, which checks the
        // edit flags.
        ganttGraph.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
                    editEntityAt(e);
            }
        });
        // Nodes and links created interactively go to editCreatedEntity, which opens the editor
        // only if the matching flag is set.
        ganttGraph.addNodeChangeListener(new NeObjectChangeAdapter() {
            public void objectCreated(NeObjectChangeEvent e) {
                editCreatedEntity(e.getEntity(), false);
            }
        });
        ganttGraph.addLinkChangeListener(new NeObjectChangeAdapter() {
            public void objectCreated(NeObjectChangeEvent e) {
                editCreatedEntity(e.getEntity(), true);
            }
        });
        persistenceManager = new JGPersistenceManagerWrapper(this);
        rowController = new RowController();

        // The whole-range grids carry section index -1, section 0 gets its own grids, and
        // ChartGrids makes the graph draw both kinds.
        vertLineGrids = new JGVertLineGrids(ganttGraph, -1);
        sectionVertLineGrids = new SectionGrids();
        ganttGraph.setVertLineGrids(new ChartGrids());

        // The default range runs from midnight at the start of the current calendar year to the
        // start of the next one; month 0 is January for java.util.Calendar, and the milliseconds
        // are cleared separately because set(...) leaves them.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(cal.get(java.util.Calendar.YEAR), 0, 1, 0, 0, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        timeScaleStart = cal.getTimeInMillis();
        cal.add(java.util.Calendar.YEAR, 1);
        timeScaleEnd = cal.getTimeInMillis();

        // Table, time scale and histogram start with the SYSTEM color scheme; errors from setting
        // up the table are only printed.
        table.setColorScheme(JGColorScheme.SYSTEM);
        try {
            table.setupTable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        table.getTable2().getTable().operateSingleComponents(true);
        timeScale.setColorScheme(JGColorScheme.SYSTEM);
        // The time scale gets the calendar and the horizontal scroll bus id + "H"; a veto is only
        // printed.
        timeScale.propagateCalendar(calendar);
        try {
            timeScale.propagateScrollBus(getHorScrollBusName());
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        histogram.setHistoColorScheme(JGColorScheme.SYSTEM);

        // These helpers run before initialized is set; none of them checks that flag, so the parts
        // get their names, range, link references and design layers now.
        applyEntitySetNames();
        applyTimeRange();
        applyLinkReferences();
        applyNodeDesigns();

        // Set before the last steps because rebuildLayout, timeScaleChanged and timeScaleRebuilt
        // return at once while the flag is false.
        initialized = true;

        // The chart starts with week type and section 0 at the minimum absolute resolution of the
        // week stripe; applySectionResolutions then copies that resolution onto the time axis.
        timeScale.setType("week");
        timeScale.setSectionAbsoluteResolutions(0, minimumAbsoluteResolutionOf("week"));
        timeScale.rebuildScales();
        applySectionResolutions();
        showDiagramAnnotations();
        rebuildLayout();
    }

    /**
     * Liefert, ob die Komponente aufgebaut und verbunden ist.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Liefert, ob die Komponente die Vorschau des Property-Editors ist; dort zeigt die Zeitleiste
     * statt des Zusammenfassungsprofils das Standardprofil.
     */
    boolean isInPropertyEditor() {
        return inPropertyEditor;
    }

    /**
     * Nach dem Neuaufbau der Zeitleisten: ihre Hoehe kann sich geaendert haben, die Panes werden
     * neu angeordnet.
     */
    void timeScaleRebuilt() {
        // Calls that arrive while the constructor is still running are ignored.
        if (!initialized)
            return;
        // The scales are validated first so that their new height is known when the screen manager
        // lays the panes out again.
        timeScale.validateScales();
        screenManager.revalidate();
        screenManager.repaint();
    }

    /**
     * Nach einer Aenderung von Typ oder Aufloesung der Zeitleiste: Layouter, Gantt-Graph,
     * Histogramm und Gitter werden neu gezeichnet.
     */
    void timeScaleChanged() {
        if (!initialized)
            return;
        // The layouter is told the resolution changed, all grids are invalidated and the graph is
        // marked dirty before the repaints, so nothing is drawn with stale positions.
        layouter.setResolutionChanged(true);
        invalidateVertLineGrids(true);
        ganttGraph.setDirty(true);
        ganttGraph.repaintAll();
        xyGraph.repaintAll();
        screenManager.revalidate();
        if (detailView != null)
            detailView.updateWorldView();
    }

    /**
     * Uebertraegt die absoluten Aufloesungen der Sektionen der Zeitleiste auf die Zeitachse.
     */
    void applySectionResolutions() {
        // The copy stops at the shorter of the two section counts; a resolution the axis section
        // vetoes keeps its old value, and timeScaleChanged runs once after the loop.
        double[] scales = timeScale.sectionAbsoluteResolutions;
        for (int i = 0; i < scales.length && i < timeAxis.getNoOfSections(); i++) {
            try {
                timeAxis.getSection(i).setResolution(scales[i]);
            } catch (PropertyVetoException e) {
                // Aufloesung bleibt
            }
        }
        timeScaleChanged();
    }

    /**
     * Stellt den Anzeigebeginn wieder her, z.B. nach einem Typwechsel der Zeitleiste.
     */
    void restoreViewStart(long viewStart) {
        ganttGraph.scrollViewStartToDate(viewStart);
    }

    /**
     * Liefert die absolute Skalierung einer Sektion in der Form der Zeitachse.
     */
    public double getTimeScaleSectionAbsoluteScales(int sectionIndex) {
        // Returns the stored value as it is, unlike getTimeScaleSectionAbsoluteResolutions, which
        // converts it with scaleToResolution; an invalid index throws
        // ArrayIndexOutOfBoundsException.
        return timeScale.sectionAbsoluteResolutions[sectionIndex];
    }

    /**
     * Liefert die Datumsformate der Zeitleiste je Typ.
     */
    HashMap getTimeScaleDateFormats() {
        // Returns the time scale's map itself, not a copy.
        return timeScale.dateFormatsByType;
    }

    /**
     * Setzt die Datumsformate der Zeitleiste je Typ.
     */
    void setTimeScaleDateFormats(HashMap dateFormats) {
        // Null is ignored; any other map replaces the formats and the scales are rebuilt with
        // them.
        if (dateFormats != null) {
            timeScale.dateFormatsByType = dateFormats;
            timeScale.rebuildScales();
        }
    }

    /**
     * Ruft der Screen-Manager nach dem Zeichnen auf: nach dem ersten Zeichnen oeffnet sich der
     * Property-Editor, wenn der Settings-Manager es verlangt.
     */
    public void toDoAfterFirstPaint() {
        // The flag makes the body run once per instance, on the first paint only.
        if (painted)
            return;
        painted = true;
        // The property editor is opened later on the event thread, after the current paint has
        // finished.
        if (persistenceManager.isCallPropertyEditorAfterJGanttInitialization()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    persistenceManager.showPropertyBrowser();
                }
            });
        }
    }

    // ****************************************************************************************
    // Anordnung der Teile
    // ****************************************************************************************

    /**
     * Ordnet Tabelle, Zeitleisten, Gantt-Graph und Histogramm neu in den Panes des
     * Screen-Managers an: Spalten fuer Zeilentitel, Tabelle und Diagramm, Zeilen fuer obere
     * Zeitleiste, Gantt-Graph, Histogramm und untere Zeitleiste. Die Gewichte teilen den Platz
     * nach Tabellenbreite und Histogrammhoehe in Prozent.
     */
    void rebuildLayout() {
        if (!initialized)
            return;
        // Row titles need the table, so hiding the table hides them as well.
        NeTable neTable = table.getTable2();
        boolean rowTitles = tableRowTitlesVisible && tableVisible;
        boolean tableColumn = tableVisible;
        List<Component[]> rows = new ArrayList<Component[]>();
        List<Double> rowWeights = new ArrayList<Double>();
        if (timeScaleAtTopVisible) {
            // Each row holds three components, one for the row-title column, one for the table
            // column and one for the diagram column; a row's weight of 0 keeps the time scales at
            // their own height.
            rows.add(new Component[] {neTable.getCorner(), neTable.getTableHeader(), timeScale.getUpperTimeScale()});
            rowWeights.add(0.0);
        }
        rows.add(new Component[] {neTable.getRowView(), neTable.getTable(), ganttGraph});
        // The graph row gets what the histogram leaves: with the histogram shown at 25 percent the
        // graph row weighs 75, otherwise 100.
        rowWeights.add((double) (100 - (histogramVisible ? diagramHistogramHeightPercent : 0)));
        if (histogramVisible) {
            rows.add(new Component[] {histoCornerBox, numericScale, xyGraph});
            rowWeights.add((double) diagramHistogramHeightPercent);
        }
        if (timeScaleAtBottomVisible) {
            rows.add(new Component[] {lowerCornerBox, lowerHeaderBox, timeScale.getLowerTimeScale()});
            rowWeights.add(0.0);
        }
        // Column weights: 0 for row titles, the table percentage for the table and the rest for
        // the diagram, e.g. 0, 30 and 70.
        double[] columnWeights = {0.0, diagramTableWidthPercent, 100 - diagramTableWidthPercent};
        boolean[] columnShown = {rowTitles, tableColumn, true};
        // Counts the shown columns for setGridParameters; the diagram column is always shown, so
        // the count is 1 to 3.
        int columns = 0;
        for (boolean shown : columnShown) {
            if (shown)
                columns++;
        }
        Vector components = new Vector();
        for (int r = 0; r < rows.size(); r++) {
            int c = 0;
            // c advances only for shown columns, so grid x positions stay contiguous: with the
            // table hidden, each row's diagram component sits at x 0.
            for (int col = 0; col < 3; col++) {
                if (!columnShown[col])
                    continue;
                // The cast needs every component of every row, corner boxes and table parts
                // included, to be an NeIGraphicalComponent.
                NeIGraphicalComponent component = (NeIGraphicalComponent) rows.get(r)[col];
                component.setGridBagConstraints(c++, r, 1, 1, columnWeights[col], rowWeights.get(r).doubleValue());
                components.add(component);
            }
        }
        // the components added anew keep the zoom of the diagram
        screenManager.setStartZoomFactor(getDiagramZoomFactor());
        try {
            // A horizontal split with as many rows and columns as collected; any exception from
            // the screen manager is only printed.
            screenManager.setGridParameters(JSplitPane.HORIZONTAL_SPLIT, rows.size(), columns);
            screenManager.showPanes(true);
            screenManager.addComponent(components);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        screenManager.revalidate();
        screenManager.repaint();
    }

    /**
     * Zeigt Titel und Kopfzeile ueber, Fusszeile und Legende unter dem Diagramm, soweit sie
     * eingeschaltet sind und etwas zu zeigen haben.
     */
    void showDiagramAnnotations() {
        // Both panels are emptied first, so each call rebuilds them from the flags; title goes
        // above header and footer above legend.
        northPanel.removeAll();
        southPanel.removeAll();
        if (diagramAnnotationsOnScreen) {
            if (diagramTitleOnScreen && diagramTitle.hasSomethingToShow())
                northPanel.add(diagramTitle.getTitle());
            if (diagramHeaderOnScreen && diagramHeader.hasSomethingToShow())
                northPanel.add(diagramHeader.getTitle());
            if (diagramFooterOnScreen && diagramFooter.hasSomethingToShow())
                southPanel.add(diagramFooter.getTitle());
            if (legend.hasSomethingToShow())
                southPanel.add(legend.getTitle());
        }
        // The panels changed their children, so diagramPanel lays out and paints again.
        diagramPanel.revalidate();
        diagramPanel.repaint();
    }

    /**
     * Uebertraegt die Namen der Datenmengen auf Gantt-Graph, Layouter, Tabelle und
     * Entity-Editor.
     */
    private void applyEntitySetNames() {
        // The group set goes to the graph only when grouping by hierarchy or by a non-empty
        // groupBy; e.g. mode 0 with groupBy "" gives "", and the graph then shows no group nodes.
        String groupEntitySetName = groupMode == 1 || (groupBy != null && groupBy.length() > 0) ? groupNodeSetName : "";
        // graphLinkSetName remembers the link set last given to the graph; the sets are reassigned
        // only when one of the three names changed.
        if (!equal(ganttGraph.getNodeEntitySetName(), nodeSetName) || !equal(ganttGraph.getGroupEntitySetName(), groupEntitySetName)
                || !equal(graphLinkSetName, linkSetName)) {
            // The table fills a row when it hears of a new entity, from the row the layouter gives
            // it; so it has to hear after the gantt graph, which places the entity in the
            // layouter. The graph listens anew to its sets, so the table does it after.
            table.getTable2().setNodeEntitySetName(null);
            // Both table set names are cleared before the graph gets its new sets, so the table
            // registers only afterwards, in updateEntitySetNames.
            table.getTable2().setGroupEntitySetName(null);
            ganttGraph.setNodeEntitySetName(nodeSetName);
            ganttGraph.setGroupEntitySetName(groupEntitySetName);
            ganttGraph.setLinkEntitySetName(linkSetName);
            graphLinkSetName = linkSetName;
        }
        // Each link attribute name is forwarded only when it differs from the graph's current one.
        if (!equal(ganttGraph.getLinkSourceNodeBy(), linkSourceNodeBy))
            ganttGraph.setLinkSourceNodeBy(linkSourceNodeBy);
        if (!equal(ganttGraph.getLinkTargetNodeBy(), linkTargetNodeBy))
            ganttGraph.setLinkTargetNodeBy(linkTargetNodeBy);
        if (!equal(ganttGraph.getLinkTypeBy(), linkTypeBy))
            ganttGraph.setLinkTypeBy(linkTypeBy);
        // The layouter always gets the configured group node set name, even when the graph was
        // given "" above.
        layouter.setGroupNodeSetName(groupNodeSetName);
        table.updateEntitySetNames();
        // Only a dialog that already exists is updated; getEntityEditorDialog calls this method
        // right after creating one.
        if (entityEditorDialog != null) {
            entityEditorDialog.setNodeEntitySet(appData.getEntitySet(nodeSetName));
            entityEditorDialog.setLinkEntitySet(appData.getEntitySet(linkSetName));
        }
    }

    /**
     * Null-safe comparison: two nulls are equal, null and any string are not.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Uebertraegt Beginn und Ende der Zeitleiste auf alle zeitbasierten Teile, den
     * Print-Manager und den Gueltigkeitsbereich des Kalenders.
     */
    private void applyTimeRange() {
        try {
            // A veto from any of these setters is printed and skips the rest of the block.
            ganttGraph.setStartDate(timeScaleStart);
            ganttGraph.setEndDate(timeScaleEnd);
            xyGraph.setStartDate(timeScaleStart);
            xyGraph.setEndDate(timeScaleEnd);
            timeScale.setStartDateOnScales(timeScaleStart);
            timeScale.setEndDateOnScales(timeScaleEnd);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        // The print manager's default range follows the time scale range.
        printManager.setDefaultTimeRange(timeScaleStart, timeScaleEnd);
        // The calendar computes work times only inside its valid range, so the range is widened
        // to whole years around the time scale.
        if (calendar.getValidRange().getStart() > timeScaleStart || calendar.getValidRange().getEnd() < timeScaleEnd) {
            // The range is widened only when it does not cover the time scale; a range from year A
            // to year B becomes "1.1.A-31.12.B", whole years around both ends.
            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            calendar.setValidRange("1.1." + year.format(new java.util.Date(timeScaleStart)) + "-31.12."
                    + year.format(new java.util.Date(timeScaleEnd)));
        }
    }

    /**
     * Setzt die Wertreferenzen, an denen die Verbindungen an den Knoten ansetzen: das Datum
     * mit dem ersten Index der Knotendaten fuer den Anfang, das mit dem zweiten fuer das Ende.
     */
    private void applyLinkReferences() {
        // Missing entries fall back to indexes 0 and 1; nodeDateReference gives null for an index
        // outside nodeDates, so nodeDates {"start"} with indexes {0, 1} yields a start reference
        // and a null finish reference.
        ganttGraph.setLinkNodeStartDateBy(nodeDateReference(linkNodeDateIndexes.length > 0 ? linkNodeDateIndexes[0] : 0));
        ganttGraph.setLinkNodeFinishDateBy(nodeDateReference(linkNodeDateIndexes.length > 1 ? linkNodeDateIndexes[1] : 1));
    }

    private NeIValueReference nodeDateReference(int index) {
        // Null for a null array, a negative index, an index past the end or a null entry;
        // otherwise a reference to the attribute named there.
        if (nodeDates == null || index < 0 || index >= nodeDates.length || nodeDates[index] == null)
            return null;
        return new NeValueReference(nodeDates[index]);
    }

    /**
     * Erzeugt die Ebenendefinitionen der Knoten und Gruppenknoten aus ihren Designs: je
     * Balkenvorlage eine Ebene, die Daten, Beschriftungen, Symbole, Farben und Interaktionen
     * der Komponente nimmt.
     */
    private void applyNodeDesigns() {
        // The minimum row height in millimetres becomes 1/100 mm for the templates: 5.0 gives 500,
        // 5.126 gives 513.
        int rowHeight = (int) Math.round(diagramRowMinimumHeight * 100);
        if (nodeDesign != null) {
            // Node layers show only entities of the node set because each layer gets a filter on
            // that set name.
            configureDesign(nodeDesign, "node", nodeDates, nodeAnnotations, nodeSymbols, nodeColorScheme,
                    interactionNodeMoveMode, interactionNodeResizeMode, nodeZeroLengthVisible,
                    nodeZeroLengthSymbol, nodeFont, nodeDateFormat, rowHeight, new JGEntitySetFilter(nodeSetName));
        }
        // No group layers are built without a named group node set.
        if (groupNodeDesign != null && groupNodeSetName != null && groupNodeSetName.length() > 0) {
            // With group node properties disabled, groups take the node design's bar templates but
            // still their own dates, annotations, symbols, colors, modes, font and date format.
            JGNodeDesign design = groupNodePropertiesEnabled ? groupNodeDesign : nodeDesign;
            configureDesign(design, "group", groupNodeDates, groupNodeAnnotations, groupNodeSymbols,
                    groupNodeColorScheme, interactionGroupNodeMoveMode, interactionGroupNodeResizeMode,
                    groupNodeZeroLengthVisible, groupNodeZeroLengthSymbol, groupNodeFont, groupNodeDateFormat,
                    rowHeight, new JGEntitySetFilter(groupNodeSetName));
        }
    }

    /**
     * Configures one layer per bar template of the design, creating missing layers and reusing
     * existing ones with the same id.
     */
    private void configureDesign(JGNodeDesign design, String prefix, String[] dates, String[] annotations,
            NeILabel[] symbols, JGColorScheme colorScheme, int moveMode, int resizeMode, boolean zeroLengthVisible,
            NeILabel zeroLengthSymbol, Font font, DateFormat dateFormat, int rowHeight, NeIFilter filter) {
        // A null dates array gives no references; a null entry gives a null reference at its
        // index.
        NeIValueReference[] references = new NeIValueReference[dates == null ? 0 : dates.length];
        for (int i = 0; i < references.length; i++) {
            references[i] = dates[i] == null ? null : new NeValueReference(dates[i]);
        }
        JGBarTemplate[] templates = design.getBarTemplates();
        for (int i = 0; i < templates.length; i++) {
            // The id is prefix + "_" + design name + "_" + template index, e.g. "node_X_0" and
            // "node_X_1" for a design named X with two templates; removeDesignLayers finds the
            // layers again by the prefix.
            String layerId = prefix + "_" + design.getName() + "_" + i;
            NeILayerDefinition layer = ganttGraph.getLayerDefinition(layerId);
            // An existing layer with the same id is reused and only reconfigured.
            if (layer == null)
                layer = ganttGraph.createLayerDefinition(layerId);
            layer.setFilter(filter);
            // The template needs the concrete NeLayerDefinition, so the layer returned by the
            // graph must be one.
            templates[i].configure((de.telrivan.bean.ganttgraph.NeLayerDefinition) layer, rowHeight, annotations,
                    symbols, null, colorScheme, false, moveMode, resizeMode, zeroLengthVisible, zeroLengthSymbol,
                    references, font, dateFormat);
        }
    }

    /**
     * Entfernt die Ebenendefinitionen, die aus einem Design erzeugt wurden.
     */
    private void removeDesignLayers(String prefix) {
        // The ids are collected first and removed afterwards, so the graph's layer collection is
        // not changed while it is being iterated.
        ArrayList<String> ids = new ArrayList<String>();
        for (Iterator it = ganttGraph.iterateLayerDefinitions(); it.hasNext();) {
            String layerId = ((NeILayerDefinition) it.next()).getID();
            // Every layer whose id starts with prefix + "_" is removed, including layers not
            // created by configureDesign if their id starts the same way.
            if (layerId.startsWith(prefix + "_"))
                ids.add(layerId);
        }
        for (String layerId : ids) {
            ganttGraph.removeLayerDefinition(layerId);
        }
    }

    /**
     * Erzeugt die Ebenen der Designs neu.
     */
    private void reapplyNodeDesigns() {
        // Both prefixes are cleared, so layers of a design that is no longer used disappear before
        // the current designs are applied again.
        removeDesignLayers("node");
        removeDesignLayers("group");
        applyNodeDesigns();
        ganttGraph.repaintAll();
    }

    /**
     * Ordnet die Knoten neu nach Gruppierung oder Hierarchie.
     */
    private void applyGrouping() {
        try {
            // The hierarchy attribute is set in every case, null becoming "".
            layouter.getHierarchyBuilder().setHierachyAttributeName(nodeHierarchyBy == null ? "" : nodeHierarchyBy);
            // groupBy counts only in mode 0 and groupHierarchyBy only in mode 1; an empty group
            // string for the current mode removes grouping.
            if (groupMode == 0 && groupBy != null && groupBy.length() > 0) {
                layouter.parseGroupByString(groupBy);
            } else if (groupMode == 1 && groupHierarchyBy != null && groupHierarchyBy.length() > 0) {
                layouter.parseGroupByString(groupHierarchyBy);
            } else {
                layouter.parseGroupByString("");
            }
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        // Collapse state and comparators are applied after parsing, so they apply to the groups
        // just defined.
        layouter.setInitiallyCollapsed(groupsInitiallyCollapsed);
        layouter.setNodeComparator(nodesSortedBy);
        layouter.setGroupComparator(groupsSortedBy);
        // A preserver exists only while incomplete hierarchies are kept and a hierarchy attribute
        // is set; otherwise it is removed.
        if (keepIncompleteHierarchy && nodeHierarchyBy != null && nodeHierarchyBy.length() > 0) {
            layouter.myNodeHierarchyPreserver = new NeNodeHierarchyPreserver(layouter, canonicalHierarchyCode);
        } else {
            layouter.myNodeHierarchyPreserver = null;
        }
        // The updater type depends on the grouping, so it is dropped and built anew on the next
        // request.
        groupValueUpdater = null;
        // The group mode and groupBy decide which group set the graph gets, so the set names are
        // applied again.
        applyEntitySetNames();
        // During construction only the settings are made; all entities are laid out again only
        // once the component is initialized.
        if (initialized) {
            layouter.relayoutAllEntities();
            ganttGraph.repaintAll();
        }
    }

    // ****************************************************************************************
    // Daten
    // ****************************************************************************************

    public NeIFilter getActiveNodeFilter() {
        return activeNodeFilter;
    }

    /**
     * Setzt den Filter der angezeigten Knoten; bei unvollstaendiger Hierarchie werden die
     * fehlenden Vorgaenger danach ergaenzt.
     */
    public void setActiveNodeFilter(NeIFilter filter) {
        // derselbe Filter laesst Graph und Tabelle, wie sie sind
        if (filter == activeNodeFilter)
            return;
        // Identity comparison: an equal but distinct filter object is applied again.
        NeIFilter old = activeNodeFilter;
        activeNodeFilter = filter;
        applyNodeFilter(filter);
        firePropertyChange("activeNodeFilter", old, filter);
    }

    /**
     * Zeigt die Knoten, die durch den Filter kommen.
     */
    private void applyNodeFilter(NeIFilter filter) {
        // The graph applies the filter first; the preserver then recomputes its hierarchy codes
        // for the nodes that pass.
        ganttGraph.setNodeFilter(filter);
        if (layouter.myNodeHierarchyPreserver != null)
            layouter.myNodeHierarchyPreserver.recalculateInputHCs();
        // The gantt graph lays its nodes out anew; the table takes its rows anew.
        table.getTable2().setNodeEntitySetName(null);
        // Both table set names are cleared and set again, so the table rebuilds its rows from the
        // new layout.
        table.getTable2().setGroupEntitySetName(null);
        table.updateEntitySetNames();
    }

    public String getId() {
        return id;
    }

    /**
     * Setzt die Daten; Gantt-Graph, Tabelle, Histogramm, Scheduler und Entity-Editor arbeiten
     * danach mit ihnen. Der Kalender bleibt an seinen Daten: die Kopie im Eigenschafteneditor
     * teilt die Daten, aendert ihren Kalender aber erst mit OK (copyCalendarFrom). Dieselben Daten
     * noch einmal zu setzen aendert nichts: der Layouter muss sein Transaktionsende vor dem der
     * Tabelle hoeren, die Tabelle laedt dieselben Daten nicht neu.
     */
    public void setAppData(NeIAppData appData) {
        // Identity check only; a different data object with the same contents is switched to.
        if (appData == this.appData)
            return;
        NeIAppData old = this.appData;
        // The layouter leaves the old data's transactions and listens to the new data before the
        // graph and the table are switched, keeping it first among the listeners.
        old.getTransactionHandlerInterface().removeTransactionListener(layouter);
        this.appData = appData;
        appData.getTransactionHandlerInterface().addTransactionListener(layouter);
        ganttGraph.setAppData(appData);
        xyGraph.setAppData(appData);
        table.setAppData2(appData);
        // The scheduler is skipped when it failed to build or has data of its own (appDataSet).
        if (scheduler != null && !scheduler.appDataSet)
            scheduler.setAppData(null);
        // The new data may lack the sets the updater was built for, so it is dropped.
        groupValueUpdater = null;
        applyEntitySetNames();
        firePropertyChange("appData", old, appData);
    }

    public NeIAppData getAppData() {
        return appData;
    }

    /**
     * Setzt den Kalender fuer Gantt-Graph, Zeitleisten und Histogramm.
     */
    public void setCalendar(NeICalendar calendar) {
        NeICalendar old = calendar;
        this.calendar = calendar;
        ganttGraph.setCalendar(calendar);
        xyGraph.setCalendar(calendar);
        // The new calendar reaches the scales; applyTimeRange then widens its valid range to cover
        // the time scale before the scales are rebuilt.
        timeScale.propagateCalendar(calendar);
        applyTimeRange();
        timeScale.rebuildScales();
        firePropertyChange("calendar", old, calendar);
    }

    public NeICalendar getCalendar() {
        return calendar;
    }

    public NeIFilter getCollapseFilter() {
        // Created on first request and then reused.
        if (collapseFilter == null)
            collapseFilter = new JGCollapseFilter(this);
        return collapseFilter;
    }

    public NeIFilter getLeafNodeFilter() {
        if (leafNodeFilter == null)
            leafNodeFilter = new JGLeafNodeFilter(this, true);
        return leafNodeFilter;
    }

    public NeIFilter getNonLeafNodeFilter() {
        if (nonLeafNodeFilter == null)
            nonLeafNodeFilter = new JGLeafNodeFilter(this, false);
        return nonLeafNodeFilter;
    }

    public NeIFilter getGroupSetFilter() {
        if (groupSetFilter == null)
            groupSetFilter = new JGGroupSetFilter(this);
        return groupSetFilter;
    }

    /**
     * Liefert den Updater der Gruppenwerte; in der Hierarchie einen fuer die Hierarchie, sonst
     * einen fuer die Gruppierung nach Werten. Er wird bei Aenderung der Gruppierung neu erzeugt.
     */
    public NeIGroupValueUpdater getGroupValueUpdater() {
        // The kind is chosen at the first call after a reset: a hierarchy updater while the
        // layouter builds a hierarchy, otherwise one that groups by values.
        if (groupValueUpdater == null) {
            if (layouter.isHierarchy())
                groupValueUpdater = new NeGroupValueUpdaterHierarchy(ganttGraph);
            else
                groupValueUpdater = new NeGroupValueUpdaterValue(ganttGraph);
        }
        return groupValueUpdater;
    }

    /**
     * Liefert die Quelle, aus der der Zusammenfassungsfilter die zugeklappten Knoten liest.
     */
    NeILayouter getCollapseSource() {
        return layouter;
    }

    public boolean isInteractionDataEditingEnabled() {
        return interactionDataEditingEnabled;
    }

    /**
     * Schaltet das Aendern der Daten durch Maus und Tabelle ein oder aus.
     */
    public void setInteractionDataEditingEnabled(boolean pEnable) {
        boolean old = interactionDataEditingEnabled;
        interactionDataEditingEnabled = pEnable;
        // The table is editable only while both this flag and tableEditable are true;
        // setTableEditable applies the same rule.
        ganttGraph.setDataEditingEnabled(pEnable);
        table.getTable2().setEditable(pEnable && tableEditable);
        firePropertyChange("interactionDataEditingEnabled", old, pEnable);
    }

    public void setNodeSetName(String s) {
        String old = nodeSetName;
        nodeSetName = s;
        // The updater is dropped and the design layers rebuilt because their filters are bound to
        // the node set name.
        groupValueUpdater = null;
        applyEntitySetNames();
        reapplyNodeDesigns();
        firePropertyChange("nodeSetName", old, s);
    }

    public String getNodeSetName() {
        return nodeSetName;
    }

    public void setGroupNodeSetName(String s) {
        String old = groupNodeSetName;
        // Same reasons as setNodeSetName: the group layers filter on this set name, and
        // applyNodeDesigns creates no group layers while it is empty.
        groupNodeSetName = s;
        groupValueUpdater = null;
        applyEntitySetNames();
        reapplyNodeDesigns();
        firePropertyChange("groupNodeSetName", old, s);
    }

    public String getGroupNodeSetName() {
        return groupNodeSetName;
    }

    /**
     * Name der Datenmenge der Knoten, wie sie Gantt-Graph und Tabelle verwenden.
     */
    String getNodeEntitySetName() {
        return ganttGraph.getNodeEntitySetName();
    }

    /**
     * Name der Datenmenge der Gruppenknoten, wie sie Gantt-Graph und Tabelle verwenden; leer
     * ohne Gruppierung.
     */
    String getGroupEntitySetName() {
        return ganttGraph.getGroupEntitySetName();
    }

    public void setGroupSetName(String nodeSetName) {
        setGroupNodeSetName(nodeSetName);
    }

    public String getGroupSetName() {
        return getGroupNodeSetName();
    }

    public void setGroupsInitiallyCollapsed(boolean b) {
        boolean old = groupsInitiallyCollapsed;
        groupsInitiallyCollapsed = b;
        layouter.setInitiallyCollapsed(b);
        firePropertyChange("groupsInitiallyCollapsed", old, b);
    }

    public boolean isGroupsInitiallyCollapsed() {
        return groupsInitiallyCollapsed;
    }

    /**
     * Setzt die Anordnung der Gruppen: 0 Gruppenzeile ueber den Knoten, 1 Gruppe in einer Zeile.
     */
    public void setGroupLayout(int l) {
        int old = groupLayout;
        groupLayout = l;
        // Applied to each grouping level the layouter has before the grouping is parsed again by
        // applyGrouping; a veto is only printed.
        try {
            for (int i = 0; i < layouter.getNoOfGroupingLevels(); i++) {
                layouter.setNodesPositionedInSeparateRows(i, l == 0);
            }
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        // The table takes its set names again before applyGrouping lays the entities out.
        table.updateEntitySetNames();
        applyGrouping();
        firePropertyChange("groupLayout", old, l);
    }

    public int getGroupLayout() {
        return groupLayout;
    }

    /**
     * Setzt die Art der Gruppierung: 0 nach den Werten von GroupBy, 1 nach der Hierarchie der
     * Gruppenknoten (GroupHierarchyBy).
     */
    public void setGroupMode(int m) {
        int old = groupMode;
        // applyGrouping decides from the mode which group string to parse and which group set the
        // graph gets.
        groupMode = m;
        applyGrouping();
        firePropertyChange("groupMode", old, m);
    }

    public int getGroupMode() {
        return groupMode;
    }

    public void setGroupBy(String groupBy) {
        String old = this.groupBy;
        this.groupBy = groupBy;
        applyGrouping();
        reapplyNodeDesigns();
        firePropertyChange("groupBy", old, groupBy);
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setNodeHierarchyBy(String nodeHierarchyBy) {
        String old = this.nodeHierarchyBy;
        this.nodeHierarchyBy = nodeHierarchyBy;
        applyGrouping();
        firePropertyChange("nodeHierarchyBy", old, nodeHierarchyBy);
    }

    public String getNodeHierarchyBy() {
        return nodeHierarchyBy;
    }

    public void setKeepIncompleteHierarchy(boolean b) {
        boolean old = keepIncompleteHierarchy;
        keepIncompleteHierarchy = b;
        // applyGrouping creates or removes the preserver; only a preserver just created gets its
        // hierarchy codes recomputed.
        applyGrouping();
        if (layouter.myNodeHierarchyPreserver != null)
            layouter.myNodeHierarchyPreserver.recalculateInputHCs();
        firePropertyChange("keepIncompleteHierarchy", old, b);
    }

    public boolean isKeepIncompleteHierarchy() {
        return keepIncompleteHierarchy;
    }

    public void setCanonicalHierarchyCode(String s) {
        String old = canonicalHierarchyCode;
        canonicalHierarchyCode = s;
        applyGrouping();
        firePropertyChange("canonicalHierarchyCode", old, s);
    }

    public String getCanonicalHierarchyCode() {
        return canonicalHierarchyCode;
    }

    public void setGroupHierarchyBy(String groupHierarchyBy) {
        String old = this.groupHierarchyBy;
        this.groupHierarchyBy = groupHierarchyBy;
        applyGrouping();
        firePropertyChange("groupHierarchyBy", old, groupHierarchyBy);
    }

    public String getGroupHierarchyBy() {
        return groupHierarchyBy;
    }

    public void setNodesSortedBy(Comparator comparator) {
        Comparator old = nodesSortedBy;
        nodesSortedBy = comparator;
        applyGrouping();
        firePropertyChange("nodesSortedBy", old, comparator);
    }

    public Comparator getNodesSortedBy() {
        return nodesSortedBy;
    }

    public void setGroupsSortedBy(Comparator comparator) {
        Comparator old = groupsSortedBy;
        groupsSortedBy = comparator;
        applyGrouping();
        firePropertyChange("groupsSortedBy", old, comparator);
    }

    public Comparator getGroupsSortedBy() {
        return groupsSortedBy;
    }

    /**
     * Liefert den Layouter der Zeilen.
     */
    NeILayouter getLayouter() {
        return layouter;
    }

    /**
     * Liefert die Zeilenachse des Gantt-Graphen, der die Tabelle folgt.
     */
    NeIRowAxis getRowAxis() {
        return ganttGraph.getRowAxis();
    }

    /**
     * Liefert den Baum der Gruppen und Knoten, wie der Layouter sie anordnet.
     */
    NeILayouter getTree() {
        return layouter;
    }

    public JGLayouterHelper getLayouterHelper() {
        // Returns a new helper on each call; it keeps no state across calls.
        return new JGLayouterHelper(layouter);
    }

    public NeIEntity getParentNode(NeIEntity node) {
        // In a hierarchy the parent comes from the layouter's tree.
        if (layouter.isHierarchy())
            return (NeIEntity) layouter.getHierarchyBuilder().getTree().getParentNode(node);
        // Without a hierarchy the parent is the entity of the enclosing group; null when the node
        // is in no group.
        NeILayouterGroup group = layouter.getGroupForEntity(node);
        if (group == null)
            return null;
        // A group node is the entity of its own group, so for it the search moves up one group:
        // group node G of group A inside B gives B's entity, a plain node in A gives A's entity.
        if (group.getEntity() == node)
            group = group.getParentGroup();
        return group == null ? null : group.getEntity();
    }

    public Iterator getChildNodes(NeIEntity node) {
        return getLayouterHelper().getChildNodes(node);
    }

    public void addNodeChangeListener(NeObjectChangeListener l) {
        ganttGraph.addNodeChangeListener(l);
    }

    public void removeNodeChangeListener(NeObjectChangeListener l) {
        ganttGraph.removeNodeChangeListener(l);
    }

    public void addLinkChangeListener(NeObjectChangeListener l) {
        ganttGraph.addLinkChangeListener(l);
    }

    public void removeLinkChangeListener(NeObjectChangeListener l) {
        ganttGraph.removeLinkChangeListener(l);
    }

    public void setLinkSetName(String s) {
        String old = linkSetName;
        // Link set and link attribute setters all go through applyEntitySetNames, which forwards
        // only what changed.
        linkSetName = s;
        applyEntitySetNames();
        firePropertyChange("linkSetName", old, s);
    }

    public String getLinkSetName() {
        return linkSetName;
    }

    public void setLinkSourceNodeBy(String s) {
        String old = linkSourceNodeBy;
        linkSourceNodeBy = s;
        applyEntitySetNames();
        firePropertyChange("linkSourceNodeBy", old, s);
    }

    public String getLinkSourceNodeBy() {
        return linkSourceNodeBy;
    }

    public void setLinkTargetNodeBy(String s) {
        String old = linkTargetNodeBy;
        linkTargetNodeBy = s;
        applyEntitySetNames();
        firePropertyChange("linkTargetNodeBy", old, s);
    }

    public String getLinkTargetNodeBy() {
        return linkTargetNodeBy;
    }

    public void setLinkTypeBy(String s) {
        String old = linkTypeBy;
        linkTypeBy = s;
        applyEntitySetNames();
        firePropertyChange("linkTypeBy", old, s);
    }

    public String getLinkTypeBy() {
        return linkTypeBy;
    }

    public void setDataDefinitionName(String dataDefinitionName) {
        String old = this.dataDefinitionName;
        this.dataDefinitionName = dataDefinitionName;
        firePropertyChange("dataDefinitionName", old, dataDefinitionName);
    }

    public String getDataDefinitionName() {
        return dataDefinitionName;
    }

    // ****************************************************************************************
    // Zeitleiste
    // ****************************************************************************************

    public JGTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Setzt den Beginn der Zeitleiste fuer Gantt-Graph, Zeitleisten und Histogramm.
     */
    public void setTimeScaleStart(long l) {
        long old = timeScaleStart;
        // The new start reaches graph, histogram, scales, print manager and calendar range through
        // applyTimeRange.
        timeScaleStart = l;
        applyTimeRange();
        firePropertyChange("timeScaleStart", old, l);
    }

    public long getTimeScaleStart() {
        return timeScaleStart;
    }

    /**
     * Setzt das Ende der Zeitleiste fuer Gantt-Graph, Zeitleisten und Histogramm.
     */
    public void setTimeScaleEnd(long l) {
        long old = timeScaleEnd;
        timeScaleEnd = l;
        applyTimeRange();
        firePropertyChange("timeScaleEnd", old, l);
    }

    public long getTimeScaleEnd() {
        return timeScaleEnd;
    }

    /**
     * Scrollt Gantt-Graph, Zeitleisten und Histogramm so, dass der Zeitpunkt am linken Rand
     * steht.
     */
    public void setTimeScaleViewStart(long l) {
        // The old value is read before scrolling and the new one after, so the event carries the
        // start the graph actually took, which may differ from l.
        long old = getTimeScaleViewStart();
        ganttGraph.scrollViewStartToDate(l);
        if (detailView != null)
            detailView.updateWorldView();
        firePropertyChange("timeScaleViewStart", old, getTimeScaleViewStart());
    }

    public long getTimeScaleViewStart() {
        return ganttGraph.getViewStartDate();
    }

    public long getTimeScaleViewEnd() {
        return ganttGraph.getViewEndDate();
    }

    public void setTimeScaleType(String type) {
        timeScale.setType(type);
    }

    public String getTimeScaleType() {
        // The type of the whole time scale is that of section 0.
        return timeScale.sectionTypes[0];
    }

    public void setTimeScaleSectionTypes(String[] sectionTypes) {
        timeScale.setSectionTypes(sectionTypes);
    }

    public void setTimeScaleSectionTypes(int sectionIdx, String sectionType) {
        timeScale.setSectionTypes(sectionIdx, sectionType);
    }

    public String getTimeScaleSectionTypes(int index) {
        return timeScale.sectionTypes[index];
    }

    public String[] getTimeScaleSectionTypes() {
        // Returns a copy, so callers cannot change the scale's types through it.
        return timeScale.sectionTypes.clone();
    }

    /**
     * Liefert die Typen der Zeitleiste, vom groebsten zum feinsten.
     */
    public String[] getTimeScaleTypes() {
        // The names come from the predefined stripe map and are sorted ascending by minimum
        // absolute resolution.
        ArrayList<String> types = new ArrayList<String>(de.telrivan.jgantt.timescale.JGTimeScalePredefinedRibbonStripes
                .RIBBONSTRIPES_FOR_TIMESCALETYPES.keySet());
        java.util.Collections.sort(types, new Comparator<String>() {
            public int compare(String a, String b) {
                return Double.compare(minimumAbsoluteResolutionOf(a), minimumAbsoluteResolutionOf(b));
            }
        });
        return types.toArray(new String[types.size()]);
    }

    private static double minimumAbsoluteResolutionOf(String type) {
        // An unknown type name makes the map lookup return null and this call throw
        // NullPointerException.
        return de.telrivan.jgantt.timescale.JGTimeScalePredefinedRibbonStripes.RIBBONSTRIPES_FOR_TIMESCALETYPES
                .get(type).getMinimumAbsoluteResolution();
    }

    /**
     * Schaltet die Zeitleiste auf den naechst groeberen Typ.
     */
    public void nextCoarserTimeScaleType() {
        nextCoarserTimeScaleSectionType(0);
    }

    /**
     * Schaltet eine Sektion der Zeitleiste auf den naechst groeberen Typ.
     */
    public void nextCoarserTimeScaleSectionType(int sectionIdx) {
        stepTimeScaleSectionType(sectionIdx, -1);
    }

    /**
     * Schaltet die Zeitleiste auf den naechst feineren Typ.
     */
    public void nextFinerTimeScaleType() {
        nextFinerTimeScaleSectionType(0);
    }

    /**
     * Schaltet eine Sektion der Zeitleiste auf den naechst feineren Typ.
     */
    public void nextFinerTimeScaleSectionType(int sectionIdx) {
        stepTimeScaleSectionType(sectionIdx, 1);
    }

    /**
     * Setzt eine Sektion auf den Typ der naechst feineren (1) oder groeberen (-1) Leiste der
     * Sektion, die einen Typ hat, mit der Aufloesung, fuer die diese Leiste gemacht ist. Am
     * feinsten oder groebsten Typ geschieht nichts.
     */
    private void stepTimeScaleSectionType(int sectionIdx, int direction) {
        // The starting point is the predefined minimum resolution of the current type, or the
        // section's current absolute resolution when the type is not predefined.
        String current = getTimeScaleSectionTypes(sectionIdx);
        double currentResolution = de.telrivan.jgantt.timescale.JGTimeScalePredefinedRibbonStripes
                .RIBBONSTRIPES_FOR_TIMESCALETYPES.containsKey(current) ? minimumAbsoluteResolutionOf(current)
                : getTimeScaleSectionAbsoluteResolutions(sectionIdx);
        String type = null;
        double resolution = 0;
        // Stripes without a type are skipped; finer (1) keeps the smallest resolution above the
        // current, coarser (-1) the largest below it. With stripes at 1, 4 and 9 and current 4,
        // finer picks 9 and coarser picks 1.
        for (de.telrivan.jgantt.timescale.JGTimeScaleRibbonStripe stripe : timeScale.getSection(sectionIdx).getRibbonStripes()) {
            String stripeType = stripe.getTimeScaleType();
            double r = stripe.getMinimumAbsoluteResolution();
            if (stripeType == null)
                continue;
            if (direction > 0 ? r > currentResolution && (type == null || r < resolution)
                    : r < currentResolution && (type == null || r > resolution)) {
                type = stripeType;
                resolution = r;
            }
        }
        // No stripe beyond the current resolution in that direction: the section stays as it is.
        if (type == null)
            return;
        // Section 0 goes through setType, which changes the type of the whole scale; other
        // sections change only their own type.
        if (sectionIdx == 0)
            timeScale.setType(type);
        else
            timeScale.setSectionTypes(sectionIdx, type);
        // The resolution of the chosen stripe is set after the type, so the section shows the
        // stripe at the resolution it is made for.
        setTimeScaleSectionAbsoluteResolutions(sectionIdx, resolution);
    }

    public void setTimeScaleDynamic(boolean dynamic) {
        timeScale.setDynamic(dynamic);
    }

    public boolean isTimeScaleDynamic() {
        return timeScale.isDynamic();
    }

    public void setTimeScaleAntialiasText(boolean antialias) {
        boolean old = timeScale.isAntialiasText();
        timeScale.setAntialiasText(antialias);
        firePropertyChange("timeScaleAntialiasText", old, antialias);
    }

    public boolean isTimeScaleAntialiasText() {
        return timeScale.isAntialiasText();
    }

    public void setTimeScaleColorScheme(JGColorScheme scheme) {
        timeScale.setColorScheme(scheme);
    }

    public JGColorScheme getTimeScaleColorScheme() {
        return timeScale.getColorScheme();
    }

    /**
     * Liefert die Farbschemata der Sektionen der Zeitleiste.
     */
    public JGColorScheme[] getTimeScaleSectionColorSchemes() {
        return timeScale.getSectionColorSchemes();
    }

    /**
     * Setzt die Farbschemata der Sektionen der Zeitleiste, eines je Sektion.
     */
    public void setTimeScaleSectionColorSchemes(JGColorScheme[] colorSchemes) {
        timeScale.setColorSchemes(colorSchemes);
    }

    public void setTimeScaleFont(Font font) {
        timeScale.setFont(font);
    }

    public Font getTimeScaleFont() {
        return timeScale.getFont();
    }

    /**
     * Setzt die Schriftarten der Sektionen der Zeitleiste, eine je Sektion.
     */
    public void setTimeScaleSectionFonts(Font[] fonts) {
        timeScale.setSectionFonts(fonts);
    }

    public Font[] getTimeScaleSectionFonts() {
        Font[] fonts = new Font[timeScale.getNoOfSections()];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = timeScale.getSection(i).getActiveTextFont();
        }
        return fonts;
    }

    public void setTimeScaleResolution(double resolution) {
        timeScale.setResolution(resolution);
    }

    public double getTimeScaleResolution() {
        return timeScale.getResolution();
    }

    public void setTimeScaleSectionResolutions(double[] sectionResolutions) {
        timeScale.setSectionResolutions(sectionResolutions);
    }

    public void setTimeScaleSectionResolutions(int sectionIdx, double sectionResolution) {
        timeScale.setSectionResolutions(sectionIdx, sectionResolution);
    }

    public double getTimeScaleSectionResolutions(int sectionIdx) {
        return timeScale.getSectionResolutions(sectionIdx);
    }

    public double[] getTimeScaleSectionResolutions() {
        return timeScale.getSectionResolutions();
    }

    public void setTimeScaleAbsoluteResolution(double absoluteResolution) {
        timeScale.setAbsoluteResolution(absoluteResolution);
    }

    public double getTimeScaleAbsoluteResolution() {
        return getTimeScaleSectionAbsoluteResolutions(0);
    }

    public void setTimeScaleSectionAbsoluteResolutions(double[] sectionAbsoluteResolutions) {
        // Sektion fuer Sektion, damit die Sektionen selbst ihre Aufloesung bekommen
        for (int i = 0; i < sectionAbsoluteResolutions.length; i++)
            timeScale.setSectionAbsoluteResolutions(i, sectionAbsoluteResolutions[i]);
    }

    public void setTimeScaleSectionAbsoluteResolutions(int index, double sectionAbsoluteResolution) {
        timeScale.setSectionAbsoluteResolutions(index, sectionAbsoluteResolution);
    }

    public double[] getTimeScaleSectionAbsoluteResolutions() {
        // The stored array is copied before conversion, so the result does not alias the time
        // scale's array.
        return de.telrivan.jgantt.timescale.JGTimeScaleHelper.scaleToResolution(timeScale.sectionAbsoluteResolutions.clone());
    }

    public double getTimeScaleSectionAbsoluteResolutions(int index) {
        return de.telrivan.jgantt.timescale.JGTimeScaleHelper.scaleToResolution(timeScale.sectionAbsoluteResolutions[index]);
    }

    public void setTimeScaleResolutionUserModifiable(boolean modifiable) {
        boolean old = timeScale.isResolutionUserModifiable();
        // A veto keeps the scales' setting; the event reports the state the scales actually have.
        try {
            timeScale.setResolutionUserModifiable(modifiable);
        } catch (PropertyVetoException e) {
            // the scales keep their setting
        }
        firePropertyChange("timeScaleResolutionUserModifiable", old, timeScale.isResolutionUserModifiable());
    }

    public boolean isTimeScaleResolutionUserModifiable() {
        return timeScale.isResolutionUserModifiable();
    }

    public void setTimeScalePopupEnabled(boolean pEnabled) {
        boolean old = timeScale.isPopupEnabled();
        timeScale.setPopupEnabled(pEnabled);
        firePropertyChange("timeScalePopupEnabled", old, pEnabled);
    }

    public boolean isTimeScalePopupEnabled() {
        return timeScale.isPopupEnabled();
    }

    public void setTimeScaleDisplayProfile(String s) {
        timeScale.setDisplayProfile(s);
    }

    public String getTimeScaleDisplayProfile() {
        return timeScale.getDisplayProfile();
    }

    public void setTimeScaleCollapseProfile(String s) {
        timeScale.setCollapseProfile(s);
    }

    public String getTimeScaleCollapseProfile() {
        return timeScale.getCollapseProfile();
    }

    public void setTimeScaleCollapseFactor(double factor) {
        timeScale.setCollapseFactor(factor);
    }

    public double getTimeScaleCollapseFactor() {
        return timeScale.getCollapseFactor();
    }

    public int getTimeScaleCollapseDisplayMode() {
        return timeScale.getCollapseDisplayMode();
    }

    public void setTimeScaleCollapseDisplayMode(int mode) {
        timeScale.setCollapseDisplayMode(mode);
    }

    /**
     * Flaechenfarbe der zusammengefassten Zeitbereiche der Zeitleiste.
     */
    public Color getTimeScaleCollapseColor() {
        return timeScaleCollapseColor;
    }

    public void setTimeScaleCollapseColor(Color color) {
        Color old = timeScaleCollapseColor;
        timeScaleCollapseColor = color;
        timeScale.rebuildScales();
        firePropertyChange("timeScaleCollapseColor", old, color);
    }

    public Color getTimeScaleCollapseLineColor() {
        return timeScaleCollapseLineColor;
    }

    public void setTimeScaleCollapseLineColor(Color color) {
        Color old = timeScaleCollapseLineColor;
        timeScaleCollapseLineColor = color;
        timeScale.rebuildScales();
        firePropertyChange("timeScaleCollapseLineColor", old, color);
    }

    /**
     * Leitet eine Aenderung der Zeitleiste als PropertyChangeEvent der Komponente weiter.
     */
    void firePropertyChangeFromTimeScaleHandler(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    public boolean isTimeScaleAtTopVisible() {
        return timeScaleAtTopVisible;
    }

    public void setTimeScaleAtTopVisible(boolean timeScaleAtTopVisible) {
        boolean old = this.timeScaleAtTopVisible;
        this.timeScaleAtTopVisible = timeScaleAtTopVisible;
        // Both top and bottom visibility fire "timeScalePosition", so a listener cannot tell from
        // the name which of the two changed.
        rebuildLayout();
        firePropertyChange("timeScalePosition", old, timeScaleAtTopVisible);
    }

    public boolean isTimeScaleAtBottomVisible() {
        return timeScaleAtBottomVisible;
    }

    public void setTimeScaleAtBottomVisible(boolean visible) {
        boolean old = timeScaleAtBottomVisible;
        timeScaleAtBottomVisible = visible;
        rebuildLayout();
        firePropertyChange("timeScalePosition", old, visible);
    }

    /**
     * Hoehe des Tabellenkopfes: die Hoehe der oberen Zeitleiste, neben der er steht.
     */
    int getHeaderHeightWd() {
        return timeScale.getHeight();
    }

    /**
     * Fuegt eine Sektion ab dem Datum ein.
     *
     * @return Index der neuen Sektion
     */
    public int addTimeSection(long date) {
        // The event has no old value; it carries the separation dates after the insertion.
        int index = timeScale.addSection(date);
        firePropertyChange("timeScaleSectionSeparationDates", null, getTimeScaleSectionSeparationDates());
        return index;
    }

    public int addTimeScaleSection(long date) {
        return addTimeSection(date);
    }

    /**
     * Entfernt count Sektionen ab startIndex; die vorhergehende Sektion nimmt ihren Zeitraum.
     */
    public void removeTimeSection(int startIndex, int count) {
        // Always removes at startIndex, since each removal shifts the later sections down:
        // removeTimeSection(1, 2) on sections 0 to 3 removes the original 1 and 2. The flag tells
        // the time scale when the first section is the one removed.
        for (int i = 0; i < count; i++) {
            timeScale.removeSection(startIndex, startIndex == 0);
        }
        firePropertyChange("timeScaleSectionSeparationDates", null, getTimeScaleSectionSeparationDates());
    }

    public void removeTimeScaleSection(int startIndex, int count) {
        removeTimeSection(startIndex, count);
    }

    public long[] getTimeScaleSectionSeparationDates() {
        return timeScale.getSectionSeparationDates();
    }

    // ****************************************************************************************
    // Vertikale Gitter
    // ****************************************************************************************

    public JGVertLineGrids getVertLineGridsEx() {
        return vertLineGrids;
    }

    public JGVertLineGrids getSectionVertLineGridsEx(int sec) {
        // No range check: an index outside the sections throws IndexOutOfBoundsException.
        return sectionVertLineGrids.sectionGrids.get(sec);
    }

    public JGVertLineGrids[] getSectionVertLineGridsEx() {
        return sectionVertLineGrids.toArray();
    }

    public NeIVertLineGrids getVertLineGrids() {
        return vertLineGrids;
    }

    public NeIVertLineGrids getSectionVertLineGrids() {
        // Section 0's grids stand for the section grids in the NeIVertLineGrids form.
        return sectionVertLineGrids.sectionGrids.get(0);
    }

    /**
     * Setzt die vertikalen Gitter fuer den gesamten Zeitbereich.
     */
    public void setVertLineGrids(NeIVertLineGrids v) {
        NeIVertLineGrids old = vertLineGrids;
        // A JGVertLineGrids replaces the whole-range grids drawn through ChartGrids; any other
        // value is given to the graph directly and must then be a NeVertLineGrids, or the cast
        // fails.
        if (v instanceof JGVertLineGrids) {
            vertLineGrids = (JGVertLineGrids) v;
            invalidateVertLineGrids(true);
        } else {
            ganttGraph.setVertLineGrids((de.telrivan.common.beanbase.NeVertLineGrids) v);
        }
        ganttGraph.repaintAll();
        firePropertyChange("vertLineGrids", old, v);
    }

    /**
     * Markiert die vertikalen Gitter fuer den gesamten Zeitbereich und die der Sektionen als
     * ungueltig (oder gueltig).
     */
    private void invalidateVertLineGrids(boolean invalid) {
        vertLineGrids.invalidate(invalid);
        for (JGVertLineGrids grids : sectionVertLineGrids.sectionGrids) {
            grids.invalidate(invalid);
        }
    }

    /**
     * Gitterart fuer den gesamten Zeitbereich: 0 keines, sonst die Zeiteinheit
     * (1 Sekunde, 2 Minute, 3 Stunde, 4 Tag, 5 Woche, 6 Monat, 7 Quartal, 8 Jahr).
     */
    public void setGanttGrid(int grid) {
        int old = ganttGrid;
        ganttGrid = grid;
        // The old grid is always cleared, then one grid with step 1 in the current line style is
        // added for values above 0; e.g. 4 gives daily lines, 0 or -1 no lines.
        vertLineGrids.clear();
        if (grid > 0)
            vertLineGrids.addGrid(new JGVertLineGrid(grid, 1, ganttGridLineStyle));
        ganttGraph.repaintAll();
        firePropertyChange("ganttGrid", old, grid);
    }

    public int getGanttGrid() {
        return ganttGrid;
    }

    public void setGanttGridLineStyle(Color lineStyle) {
        Color old = ganttGridLineStyle;
        ganttGridLineStyle = lineStyle;
        // Rebuilding the grid with the stored kind is what brings the new color into the drawn
        // lines.
        setGanttGrid(ganttGrid);
        firePropertyChange("ganttGridLineStyle", old, lineStyle);
    }

    public Color getGanttGridLineStyle() {
        return ganttGridLineStyle;
    }

    /**
     * Gitterarten der Sektionen: 0 automatisch aus der Zeitleiste, -1 keines, sonst die
     * Zeiteinheit wie bei {@link #setGanttGrid(int)}.
     */
    public void setGanttSectionGrids(int[] sectionGrids) {
        // Values past the number of sections are ignored; sections without a new value keep their
        // old one.
        int[] old = sectionVertLineGrids.grids.clone();
        for (int i = 0; i < sectionGrids.length && i < sectionVertLineGrids.grids.length; i++) {
            sectionVertLineGrids.grids[i] = sectionGrids[i];
        }
        sectionVertLineGrids.rebuild();
        firePropertyChange("ganttSectionGrids", old, sectionVertLineGrids.grids.clone());
    }

    public void setGanttSectionGrids(int sectionIdx, int sectionGrid) {
        int[] old = sectionVertLineGrids.grids.clone();
        // No range check: an index past the sections throws ArrayIndexOutOfBoundsException.
        sectionVertLineGrids.grids[sectionIdx] = sectionGrid;
        sectionVertLineGrids.rebuild();
        firePropertyChange("ganttSectionGrids", old, sectionVertLineGrids.grids.clone());
    }

    public int[] getGanttSectionGrids() {
        return sectionVertLineGrids.grids.clone();
    }

    public int getGanttSectionGrids(int sectionIdx) {
        return sectionVertLineGrids.grids[sectionIdx];
    }

    public void setGanttSectionGridLineStyles(Color[] sectionGridLineStyles) {
        Color[] old = sectionVertLineGrids.lineStyles.clone();
        for (int i = 0; i < sectionGridLineStyles.length && i < sectionVertLineGrids.lineStyles.length; i++) {
            sectionVertLineGrids.lineStyles[i] = sectionGridLineStyles[i];
        }
        sectionVertLineGrids.rebuild();
        firePropertyChange("ganttSectionGridLineStyles", old, sectionVertLineGrids.lineStyles.clone());
    }

    public void setGanttSectionGridLineStyles(int sectionIdx, Color lineStyle) {
        Color[] old = sectionVertLineGrids.lineStyles.clone();
        sectionVertLineGrids.lineStyles[sectionIdx] = lineStyle;
        sectionVertLineGrids.rebuild();
        firePropertyChange("ganttSectionGridLineStyles", old, sectionVertLineGrids.lineStyles.clone());
    }

    public Color[] getGanttSectionGridLineStyles() {
        return sectionVertLineGrids.lineStyles.clone();
    }

    /**
     * Liefert den Linienstil des Gitters einer Sektion als RGB-Wert.
     */
    public int getGanttSectionGridLineStyles(int sectionIdx) {
        // The color is returned as a packed ARGB int, the form Color.getRGB gives.
        return sectionVertLineGrids.lineStyles[sectionIdx].getRGB();
    }

    /**
     * Liefert die vertikale Gitterart des Histogramms je Sektion.
     */
    public int[] getHistoSectionGrids() {
        // The histogram has one grid type, so every section reports the same value; the array has
        // one entry per section grid setting.
        int[] grids = new int[sectionVertLineGrids.grids.length];
        java.util.Arrays.fill(grids, histogram.getVerticalGridType());
        return grids;
    }

    public int getHistoSectionGrids(int sectionIdx) {
        return getHistoSectionGrids()[sectionIdx];
    }

    /**
     * Die vertikalen Gitter, die der Gantt-Graph zeichnet: die fuer den gesamten Zeitbereich und
     * die der Sektionen.
     */
    class ChartGrids extends de.telrivan.common.beanbase.NeVertLineGrids {

        /**
         * Draws through the graph and forwards invalidation to both kinds of grids of the
         * enclosing component.
         */
        ChartGrids() {
            super(ganttGraph);
        }

        public void invalidate(boolean invalid) {
            invalidateVertLineGrids(invalid);
        }

        public void draw(de.telrivan.common.drawingelement.NeDEList list) {
            // The whole-range grids are drawn first, then the grids of each section in section
            // order.
            vertLineGrids.draw(list);
            for (JGVertLineGrids grids : sectionVertLineGrids.sectionGrids) {
                grids.draw(list);
            }
        }
    }

    /**
     * Gitterart, Linienstil und vertikale Gitter je Sektion der Zeitleiste. Die Zeitleiste meldet
     * neue (e) und entfernte (f) Sektionen und einen Typwechsel (b).
     */
    class SectionGrids {

        /** Gitterart je Sektion, 0 automatisch */
        int[] grids = {0};
        /** Linienstil je Sektion */
        Color[] lineStyles = {Color.lightGray};
        /** vertikale Gitter je Sektion */
        final ArrayList<JGVertLineGrids> sectionGrids = new ArrayList<JGVertLineGrids>();

        /**
         * Starts with one section, matching the one-element arrays grids and lineStyles.
         */
        SectionGrids() {
            sectionGrids.add(new JGVertLineGrids(ganttGraph, 0));
        }

        JGVertLineGrids[] toArray() {
            return sectionGrids.toArray(new JGVertLineGrids[sectionGrids.size()]);
        }

        /**
         * Baut die Gitter aller Sektionen neu auf: automatische aus der sichtbaren Leiste der
         * Zeitleiste, feste aus Gitterart und Linienstil.
         */
        void rebuild() {
            // Works through all sections of the list; the grids and lineStyles arrays must be at
            // least as long as the list.
            for (int i = 0; i < sectionGrids.size(); i++) {
                JGVertLineGrids gridsOfSection = sectionGrids.get(i);
                // 0 lets the time scale section build its automatic grid; a positive kind adds one
                // fixed grid in the section's style; a negative kind only clears the section.
                if (grids[i] == 0) {
                    timeScale.getSection(i).checkVertLineGridAuto();
                } else {
                    gridsOfSection.clear();
                    if (grids[i] > 0)
                        gridsOfSection.addGrid(new JGVertLineGrid(grids[i], 1, lineStyles[i]));
                }
                // Every section is invalidated, automatic or fixed, so the graph recomputes all
                // lines before the repaint.
                gridsOfSection.invalidate(true);
            }
            ganttGraph.repaintAll();
        }

        /**
         * Eine Sektion wurde am Index eingefuegt; sie uebernimmt die Einstellungen der
         * vorhergehenden.
         */
        void sectionInserted(int index) {
            // The new section copies the settings of the one before it: grids {4, 6} with an
            // insertion at 1 become {4, 4, 6}; an insertion at 0 copies the first entry.
            grids = insert(grids, index);
            lineStyles = insert(lineStyles, index);
            // The grids of the sections from the insertion point on are replaced by new objects
            // carrying their shifted index, then the new section's grids go in at the index, so
            // every object's index matches its position.
            for (int i = index; i < sectionGrids.size(); i++) {
                sectionGrids.set(i, new JGVertLineGrids(ganttGraph, i + 1));
            }
            sectionGrids.add(index, new JGVertLineGrids(ganttGraph, index));
            rebuild();
        }

        /**
         * Die Sektion am Index wurde entfernt.
         */
        void sectionRemoved(int index) {
            // Builds arrays one shorter that skip the removed index, keeping the order of the
            // others.
            int[] newGrids = new int[grids.length - 1];
            Color[] newStyles = new Color[lineStyles.length - 1];
            for (int i = 0, j = 0; i < grids.length; i++) {
                if (i != index) {
                    newGrids[j] = grids[i];
                    newStyles[j++] = lineStyles[i];
                }
            }
            grids = newGrids;
            lineStyles = newStyles;
            // After removal the later sections move down one place, so their grids are rebuilt
            // with their new index.
            sectionGrids.remove(index);
            for (int i = index; i < sectionGrids.size(); i++) {
                sectionGrids.set(i, new JGVertLineGrids(ganttGraph, i));
            }
            rebuild();
        }

        private int[] insert(int[] values, int index) {
            int[] result = new int[values.length + 1];
            for (int i = 0, j = 0; i < result.length; i++) {
                // Positions before the index copy the same position, the index itself copies
                // values[index - 1] (values[0] for index 0), later positions copy values[i - 1].
                result[i] = i == index ? values[Math.max(index - 1, 0)] : values[j++];
            }
            return result;
        }

        private Color[] insert(Color[] values, int index) {
            Color[] result = new Color[values.length + 1];
            for (int i = 0, j = 0; i < result.length; i++) {
                result[i] = i == index ? values[Math.max(index - 1, 0)] : values[j++];
            }
            return result;
        }
    }

    // ****************************************************************************************
    // Knoten und Gruppenknoten
    // ****************************************************************************************

    public void setNodeDesign(JGNodeDesign design) {
        JGNodeDesign old = nodeDesign;
        nodeDesign = design;
        // The design layers are rebuilt so the new design's bar templates take effect at once.
        reapplyNodeDesigns();
        firePropertyChange("nodeDesign", old, design);
    }

    public JGNodeDesign getNodeDesign() {
        return nodeDesign;
    }

    public void setNodeAppearance(JGNodeDesign design) {
        setNodeDesign(design);
    }

    public void setGroupNodeDesign(JGNodeDesign design) {
        JGNodeDesign old = groupNodeDesign;
        groupNodeDesign = design;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeDesign", old, design);
    }

    public JGNodeDesign getGroupNodeDesign() {
        return groupNodeDesign;
    }

    public void setGroupAppearance(JGNodeDesign design) {
        setGroupNodeDesign(design);
    }

    /**
     * Setzt die Datumsattribute der Knoten, abwechselnd Beginn und Ende.
     */
    public void setNodeDates(String[] nodeDates) {
        String[] old = this.nodeDates;
        this.nodeDates = nodeDates;
        // New dates change the references links attach to and the dates the bar templates use.
        applyLinkReferences();
        reapplyNodeDesigns();
        // The children mover is recreated through its own setter, so it works with the new dates.
        if (childrenMover != null)
            setInteractionMoveHorizontalWithChildren(interactionMoveHorizontalWithChildren);
        firePropertyChange("nodeDates", old, nodeDates);
    }

    public void setNodeDates(int index, String nodeDate) {
        // copyWith grows the array if the index is past its end, so callers can set entries beyond
        // the current length.
        String[] dates = copyWith(nodeDates, index, nodeDate);
        setNodeDates(dates);
    }

    public String[] getNodeDates() {
        return nodeDates;
    }

    public String getNodeDates(int index) {
        return nodeDates[index];
    }

    public void setGroupNodeDates(String[] groupNodeDates) {
        String[] old = this.groupNodeDates;
        this.groupNodeDates = groupNodeDates;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeDates", old, groupNodeDates);
    }

    public void setGroupNodeDates(int index, String groupNodeDate) {
        setGroupNodeDates(copyWith(groupNodeDates, index, groupNodeDate));
    }

    public String[] getGroupNodeDates() {
        return groupNodeDates;
    }

    public String getGroupNodeDates(int index) {
        return groupNodeDates[index];
    }

    public void setGroupDates(String[] groupDates) {
        setGroupNodeDates(groupDates);
    }

    public void setGroupDates(int index, String groupDate) {
        setGroupNodeDates(index, groupDate);
    }

    /**
     * Setzt die Indizes der Knotendaten, an denen Verbindungen beginnen und enden.
     */
    public void setLinkNodeDateIndexes(int[] linkNodeDateIndexes) {
        int[] old = this.linkNodeDateIndexes;
        this.linkNodeDateIndexes = linkNodeDateIndexes;
        applyLinkReferences();
        ganttGraph.repaintAll();
        firePropertyChange("linkNodeDateIndexes", old, linkNodeDateIndexes);
    }

    public void setLinkNodeDateIndexes(int index, int linkNodeDateIndex) {
        // The array grows to index + 1 when needed; new entries in between are 0.
        int[] indexes = java.util.Arrays.copyOf(linkNodeDateIndexes, Math.max(linkNodeDateIndexes.length, index + 1));
        indexes[index] = linkNodeDateIndex;
        setLinkNodeDateIndexes(indexes);
    }

    /**
     * Setzt die Indizes der Knotendaten fuer Verbindungen aus Texten.
     */
    public void setLinkNodeDateIndexes(String[] indexes) {
        int[] values = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            // Each text is trimmed and parsed; one that is not a number throws
            // NumberFormatException before anything is set.
            values[i] = Integer.parseInt(indexes[i].trim());
        }
        setLinkNodeDateIndexes(values);
    }

    public int[] getLinkNodeDateIndexes() {
        return linkNodeDateIndexes;
    }

    public int getLinkNodeDateIndexes(int index) {
        return linkNodeDateIndexes[index];
    }

    public void setNodeAnnotations(String[] nodeAnnotations) {
        String[] old = this.nodeAnnotations;
        this.nodeAnnotations = nodeAnnotations;
        reapplyNodeDesigns();
        firePropertyChange("nodeAnnotations", old, nodeAnnotations);
    }

    public void setNodeAnnotations(int index, String nodeAnnotation) {
        setNodeAnnotations(copyWith(nodeAnnotations, index, nodeAnnotation));
    }

    public String[] getNodeAnnotations() {
        return nodeAnnotations;
    }

    public String getNodeAnnotations(int index) {
        return nodeAnnotations[index];
    }

    public void setGroupNodeAnnotations(String[] groupNodeAnnotations) {
        String[] old = this.groupNodeAnnotations;
        this.groupNodeAnnotations = groupNodeAnnotations;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeAnnotations", old, groupNodeAnnotations);
    }

    public void setGroupNodeAnnotations(int index, String groupNodeAnnotation) {
        setGroupNodeAnnotations(copyWith(groupNodeAnnotations, index, groupNodeAnnotation));
    }

    public String[] getGroupNodeAnnotations() {
        return groupNodeAnnotations;
    }

    public String getGroupNodeAnnotations(int index) {
        return groupNodeAnnotations[index];
    }

    public void setGroupAnnotations(String[] groupAnnotations) {
        setGroupNodeAnnotations(groupAnnotations);
    }

    public void setGroupAnnotations(int index, String groupAnnotation) {
        setGroupNodeAnnotations(index, groupAnnotation);
    }

    /**
     * Kopie des Feldes mit dem Wert am Index; das Feld waechst bei Bedarf.
     */
    private static String[] copyWith(String[] values, int index, String value) {
        // A null array counts as empty; e.g. {"a"} with index 2 and value "c" gives {"a", null,
        // "c"}.
        String[] result = java.util.Arrays.copyOf(values == null ? new String[0] : values,
                Math.max(values == null ? 0 : values.length, index + 1));
        result[index] = value;
        return result;
    }

    public void setNodeFont(Font font) {
        Font old = nodeFont;
        nodeFont = font;
        reapplyNodeDesigns();
        firePropertyChange("nodeFont", old, font);
    }

    public Font getNodeFont() {
        return nodeFont;
    }

    public void setGroupNodeFont(Font font) {
        Font old = groupNodeFont;
        groupNodeFont = font;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeFont", old, font);
    }

    public Font getGroupNodeFont() {
        return groupNodeFont;
    }

    public DateFormat getNodeDateFormat() {
        return nodeDateFormat;
    }

    public void setNodeDateFormat(DateFormat format) {
        DateFormat old = nodeDateFormat;
        nodeDateFormat = format;
        reapplyNodeDesigns();
        firePropertyChange("nodeDateFormat", old, format);
    }

    public DateFormat getGroupNodeDateFormat() {
        return groupNodeDateFormat;
    }

    public void setGroupNodeDateFormat(DateFormat format) {
        DateFormat old = groupNodeDateFormat;
        groupNodeDateFormat = format;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeDateFormat", old, format);
    }

    public void setNodeSymbols(NeILabel[] nodeSymbols) {
        NeILabel[] old = this.nodeSymbols;
        this.nodeSymbols = nodeSymbols;
        reapplyNodeDesigns();
        firePropertyChange("nodeSymbols", old, nodeSymbols);
    }

    public void setNodeSymbols(int index, NeILabel nodeSymbol) {
        // The array grows to index + 1 when needed; new entries in between are null.
        NeILabel[] symbols = java.util.Arrays.copyOf(nodeSymbols, Math.max(nodeSymbols.length, index + 1));
        symbols[index] = nodeSymbol;
        setNodeSymbols(symbols);
    }

    public NeILabel[] getNodeSymbols() {
        return nodeSymbols;
    }

    public NeILabel getNodeSymbols(int index) {
        return nodeSymbols[index];
    }

    public void setGroupNodeSymbols(NeILabel[] groupNodeSymbols) {
        NeILabel[] old = this.groupNodeSymbols;
        this.groupNodeSymbols = groupNodeSymbols;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeSymbols", old, groupNodeSymbols);
    }

    public void setGroupNodeSymbols(int index, NeILabel groupNodeSymbol) {
        NeILabel[] symbols = java.util.Arrays.copyOf(groupNodeSymbols, Math.max(groupNodeSymbols.length, index + 1));
        symbols[index] = groupNodeSymbol;
        setGroupNodeSymbols(symbols);
    }

    public NeILabel[] getGroupNodeSymbols() {
        return groupNodeSymbols;
    }

    public NeILabel getGroupNodeSymbols(int index) {
        return groupNodeSymbols[index];
    }

    public void setNodeZeroLengthVisible(boolean visible) {
        boolean old = nodeZeroLengthVisible;
        nodeZeroLengthVisible = visible;
        reapplyNodeDesigns();
        firePropertyChange("nodeZeroLengthVisible", old, visible);
    }

    public boolean hasNodeZeroLengthVisible() {
        return nodeZeroLengthVisible;
    }

    public void setGroupNodeZeroLengthVisible(boolean visible) {
        boolean old = groupNodeZeroLengthVisible;
        groupNodeZeroLengthVisible = visible;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeZeroLengthVisible", old, visible);
    }

    public boolean hasGroupNodeZeroLengthVisible() {
        return groupNodeZeroLengthVisible;
    }

    public void setNodeZeroLengthSymbol(NeILabel zeroLengthSymbol) {
        NeILabel old = nodeZeroLengthSymbol;
        nodeZeroLengthSymbol = zeroLengthSymbol;
        reapplyNodeDesigns();
        firePropertyChange("nodeZeroLengthSymbol", old, zeroLengthSymbol);
    }

    public NeILabel getNodeZeroLengthSymbol() {
        return nodeZeroLengthSymbol;
    }

    public void setGroupNodeZeroLengthSymbol(NeILabel zeroLengthSymbol) {
        NeILabel old = groupNodeZeroLengthSymbol;
        groupNodeZeroLengthSymbol = zeroLengthSymbol;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeZeroLengthSymbol", old, zeroLengthSymbol);
    }

    public NeILabel getGroupNodeZeroLengthSymbol() {
        return groupNodeZeroLengthSymbol;
    }

    public void setNodeColorScheme(JGColorScheme scheme) {
        JGColorScheme old = nodeColorScheme;
        nodeColorScheme = scheme;
        reapplyNodeDesigns();
        firePropertyChange("nodeColorScheme", old, scheme);
    }

    public JGColorScheme getNodeColorScheme() {
        return nodeColorScheme;
    }

    public void setGroupNodeColorScheme(JGColorScheme scheme) {
        JGColorScheme old = groupNodeColorScheme;
        groupNodeColorScheme = scheme;
        reapplyNodeDesigns();
        firePropertyChange("groupNodeColorScheme", old, scheme);
    }

    public JGColorScheme getGroupNodeColorScheme() {
        return groupNodeColorScheme;
    }

    public void setGroupColorScheme(JGColorScheme groupColorScheme) {
        setGroupNodeColorScheme(groupColorScheme);
    }

    public JGColorScheme getGroupColorScheme() {
        return getGroupNodeColorScheme();
    }

    /**
     * Setzt das Farbschema des Gantt-Graphen: Hintergrund, Linien und automatische Gitter.
     */
    public void setGanttColorScheme(JGColorScheme scheme) {
        JGColorScheme old = ganttColorScheme;
        ganttColorScheme = scheme;
        // The graph's background takes the scheme's shaded color; section grids are rebuilt after
        // the scheme change.
        ganttGraph.setBackground(scheme.getShadedColor());
        sectionVertLineGrids.rebuild();
        firePropertyChange("ganttColorScheme", old, scheme);
    }

    public JGColorScheme getGanttColorScheme() {
        return ganttColorScheme;
    }

    public void setTableColorScheme(JGColorScheme scheme) {
        JGColorScheme old = table.getColorScheme();
        table.setColorScheme(scheme);
        firePropertyChange("tableColorScheme", old, scheme);
    }

    public JGColorScheme getTableColorScheme() {
        return table.getColorScheme();
    }

    public void setGroupNodePropertiesEnabled(boolean flag) {
        boolean old = groupNodePropertiesEnabled;
        groupNodePropertiesEnabled = flag;
        reapplyNodeDesigns();
        firePropertyChange("groupNodePropertiesEnabled", old, flag);
    }

    public boolean hasGroupNodePropertiesEnabled() {
        return groupNodePropertiesEnabled;
    }

    /**
     * Setzt das Kalenderprofil der Knoten, wenn sie keines ueber NodeProfileBy angeben.
     */
    public void setNodeProfile(String s) {
        String old = nodeProfile;
        nodeProfile = s;
        ganttGraph.setNodeProfile(s);
        firePropertyChange("nodeProfile", old, s);
    }

    public String getNodeProfile() {
        return nodeProfile;
    }

    public void setNodeProfileBy(String s) {
        String old = nodeProfileBy;
        nodeProfileBy = s;
        ganttGraph.setNodeProfileBy(s);
        firePropertyChange("nodeProfileBy", old, s);
    }

    public String getNodeProfileBy() {
        return nodeProfileBy;
    }

    public void setGroupNodeProfile(String s) {
        String old = groupNodeProfile;
        groupNodeProfile = s;
        ganttGraph.setGroupNodeProfile(s);
        firePropertyChange("groupNodeProfile", old, s);
    }

    public String getGroupNodeProfile() {
        return groupNodeProfile;
    }

    public void setGroupNodeProfileBy(String s) {
        String old = groupNodeProfileBy;
        groupNodeProfileBy = s;
        ganttGraph.setGroupNodeProfileBy(s);
        firePropertyChange("groupNodeProfileBy", old, s);
    }

    public String getGroupNodeProfileBy() {
        return groupNodeProfileBy;
    }

    // ****************************************************************************************
    // Tabelle
    // ****************************************************************************************

    public NeITable getTable() {
        return table;
    }

    /**
     * Setzt die Attribute, die die Tabelle als Spalten zeigt.
     */
    public void setTableColumns(String[] tableColumns) {
        String[] old = this.tableColumns;
        this.tableColumns = tableColumns;
        // The table gets the new field names and the print manager the number of columns, 0 for
        // null.
        table.setFieldNames2(tableColumns);
        printManager.setMaxNumberOfTableColumns(tableColumns == null ? 0 : tableColumns.length);
        firePropertyChange("tableColumns", old, tableColumns);
    }

    public void setTableColumns(int index, String tableColumn) {
        setTableColumns(copyWith(getTableColumns(), index, tableColumn));
    }

    /**
     * Liefert die Attribute der Tabellenspalten; ohne eigene Angabe alle Attribute der
     * Datenmenge.
     */
    public String[] getTableColumns() {
        // Without an explicit list the table model's current field names are returned, so the
        // result is never the stored null.
        return tableColumns != null ? tableColumns : table.getTable2().getTableModel().getCurrentFieldNames();
    }

    public String getTableColumns(int index) {
        return getTableColumns()[index];
    }

    public void setTableColumnNames(String[] tableColumnNames) {
        setTableColumns(tableColumnNames);
    }

    public void setTableColumnNames(int index, String tableColumnName) {
        setTableColumns(index, tableColumnName);
    }

    public String[] getTableColumnNames() {
        return getTableColumns();
    }

    public String getTableColumnNames(int index) {
        return getTableColumns(index);
    }

    /**
     * Setzt die Breiten der Tabellenspalten in 1/100 mm.
     */
    public void setTableColumnWidths(double[] tableColumnWidths) {
        double[] old = getTableColumnWidths();
        // Widths beyond the table's column count are ignored; each value is truncated to an int,
        // e.g. 12.7 becomes 12.
        for (int i = 0; i < tableColumnWidths.length && i < table.getTable2().getTable().getColumnCount(); i++) {
            table.getTable2().setColumnWidth(i, (int) tableColumnWidths[i]);
        }
        firePropertyChange("tableColumnWidths", old, getTableColumnWidths());
    }

    public void setTableColumnWidths(int index, double width) {
        double[] widths = java.util.Arrays.copyOf(getTableColumnWidths(), Math.max(getTableColumnWidths().length, index + 1));
        widths[index] = width;
        setTableColumnWidths(widths);
    }

    public double[] getTableColumnWidths() {
        // Reads the width of each column in the order of the column model.
        javax.swing.table.TableColumnModel columns = table.getTable2().getTable().getColumnModel();
        double[] widths = new double[columns.getColumnCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columns.getColumn(i).getWidth();
        }
        return widths;
    }

    public double getTableColumnWidths(int index) {
        return getTableColumnWidths()[index];
    }

    /**
     * Macht eine Spalte so breit wie ihr breitester Inhalt und liefert die Breite.
     */
    public double calcOptimizedTableColumnWidth(int col) {
        // The table sizes the column; the width is then read back from the column model.
        table.getTable2().calcOptimizedColumnWidth(col);
        return getTableColumnWidths(col);
    }

    public void setTableColumnTitlesSource(int tableColumnTitlesSource) {
        int old = table.getColumnTitlesSource2();
        table.setColumnTitlesSource2(tableColumnTitlesSource);
        firePropertyChange("tableColumnTitlesSource", old, tableColumnTitlesSource);
    }

    public int getTableColumnTitlesSource() {
        return table.getColumnTitlesSource2();
    }

    public void setTableHierarchyColumn(int tableHierarchyColumn) {
        int old = getTableHierarchyColumn();
        table.getTable2().getTableModel().setHierarchyColumn(tableHierarchyColumn);
        firePropertyChange("tableHierarchyColumn", old, tableHierarchyColumn);
    }

    public int getTableHierarchyColumn() {
        return table.getTable2().getTableModel().getHierarchyColumn();
    }

    public void setTableHierarchyIndentWidth(double width) {
        double old = getTableHierarchyIndentWidth();
        table.getTable2().getTable().setHierarchyIndentWidth((int) width);
        firePropertyChange("tableHierarchyIndentWidth", old, width);
    }

    public double getTableHierarchyIndentWidth() {
        return table.getTable2().getTable().getHierarchyIndentWidth();
    }

    public void setTableAutoWrap(int autoWrap) {
        int old = table.getAutoWrapMode();
        table.setAutoWrapMode(autoWrap);
        firePropertyChange("tableAutoWrap", old, autoWrap);
    }

    public int getTableAutoWrap() {
        return table.getAutoWrapMode();
    }

    public void setTableFont(Font tableFont) {
        Font old = table.getBaseFont();
        table.setBaseFont(tableFont);
        firePropertyChange("tableFont", old, tableFont);
    }

    public Font getTableFont() {
        return table.getBaseFont();
    }

    /**
     * Setzt die Schrift der Gruppenzeilen; ohne eigene ist es die Schrift der Tabelle.
     */
    public void setTableGroupFont(Font tableGroupFont) {
        Font old = getTableGroupFont();
        table.setAlternateFont(tableGroupFont);
        firePropertyChange("tableGroupFont", old, tableGroupFont);
    }

    public Font getTableGroupFont() {
        return table.getResolvedAlternateFont();
    }

    /**
     * Setzt die Schrift der Spaltentitel; ohne eigene ist es die Schrift der Tabelle.
     */
    public void setTableColumnTitleFont(Font tableColumnTitleFont) {
        Font old = getTableColumnTitleFont();
        table.setHeaderFont(tableColumnTitleFont);
        firePropertyChange("tableColumnTitleFont", old, tableColumnTitleFont);
    }

    public Font getTableColumnTitleFont() {
        return table.getResolvedHeaderFont();
    }

    public void setTableColumnHeaderFont(Font tableColumnHeaderFont) {
        setTableColumnTitleFont(tableColumnHeaderFont);
    }

    public Font getTableColumnHeaderFont() {
        return getTableColumnTitleFont();
    }

    /**
     * Setzt die Schrift der Zeilentitel; ohne eigene ist es die Schrift der Tabelle.
     */
    public void setTableRowTitleFont(Font tableRowTitleFont) {
        Font old = getTableRowTitleFont();
        table.setRowFont(tableRowTitleFont);
        firePropertyChange("tableRowTitleFont", old, tableRowTitleFont);
    }

    public Font getTableRowTitleFont() {
        return table.getResolvedRowFont();
    }

    public void setTableRowHeaderFont(Font tableRowHeaderFont) {
        setTableRowTitleFont(tableRowHeaderFont);
    }

    public Font getTableRowHeaderFont() {
        return getTableRowTitleFont();
    }

    public void setTable3D(boolean table3D) {
        boolean old = table.is3DEnabled();
        table.set3DEnabled(table3D);
        firePropertyChange("table3D", old, table3D);
    }

    public boolean isTable3D() {
        return table.is3DEnabled();
    }

    public boolean isTableEditable() {
        return tableEditable;
    }

    public void setTableEditable(boolean tableEditable) {
        boolean old = this.tableEditable;
        this.tableEditable = tableEditable;
        table.getTable2().setEditable(tableEditable && interactionDataEditingEnabled);
        firePropertyChange("tableEditable", old, tableEditable);
    }

    public DateFormat getTableDateFormat() {
        return tableDateFormat;
    }

    /**
     * Setzt das Datumsformat der Tabellenzellen; die Tabelle uebernimmt sein Muster.
     */
    public void setTableDateFormat(DateFormat tableDateFormat) {
        DateFormat old = this.tableDateFormat;
        this.tableDateFormat = tableDateFormat;
        // Only a pattern moves from one SimpleDateFormat to another; with any other format the
        // table keeps its own while the field and event still show the new format.
        if (tableDateFormat instanceof SimpleDateFormat && table.getTable2().getDateFormat() instanceof SimpleDateFormat)
            ((SimpleDateFormat) table.getTable2().getDateFormat()).applyPattern(((SimpleDateFormat) tableDateFormat).toPattern());
        table.getTable2().repaint();
        firePropertyChange("tableDateFormat", old, tableDateFormat);
    }

    public boolean isTableVisible() {
        return tableVisible;
    }

    public void setTableVisible(boolean tableVisible) {
        boolean old = this.tableVisible;
        this.tableVisible = tableVisible;
        rebuildLayout();
        firePropertyChange("tableVisible", old, tableVisible);
    }

    public void setTableRowTitlesVisible(boolean visible) {
        boolean old = tableRowTitlesVisible;
        tableRowTitlesVisible = visible;
        rebuildLayout();
        firePropertyChange("tableRowTitlesVisible", old, visible);
    }

    public boolean isTableRowTitlesVisible() {
        return tableRowTitlesVisible;
    }

    public void setTableCornerText(String tableCornerText) {
        String old = this.tableCornerText;
        this.tableCornerText = tableCornerText;
        table.setFormatString(tableCornerText);
        firePropertyChange("tableCornerText", old, tableCornerText);
    }

    public String getTableCornerText() {
        return tableCornerText;
    }

    /**
     * Die Tabelle meldet eine neue Inhaltsdefinition.
     */
    void contentsDefinitionChanged() {
        if (entityEditorDialog != null)
            entityEditorDialog.setContentsDefinition(table.getContentsDefinition());
        firePropertyChange("contentsDefinition", null, table.getContentsDefinition());
    }

    /**
     * Busname der gemeinsamen horizontalen Scrollleisten.
     */
    String getHorScrollBusName() {
        // E.g. "JGantt1H" for the first instance; the time scales scroll together on this bus.
        return id + "H";
    }

    /**
     * Busname der gemeinsamen vertikalen Scrollleisten von Tabelle und Gantt-Graph.
     */
    String getVerScrollBusName() {
        return id + "V";
    }

    // ****************************************************************************************
    // Interaktion
    // ****************************************************************************************

    public int getInteractionLinkSelectionRange() {
        return interactionLinkSelectionRange;
    }

    /**
     * Abstand in Pixeln, in dem ein Mausklick eine Verbindung trifft.
     */
    public void setInteractionLinkSelectionRange(int range) {
        int old = interactionLinkSelectionRange;
        interactionLinkSelectionRange = range;
        ganttGraph.setLinkSelectionRange(range);
        firePropertyChange("interactionLinkSelectionRange", old, range);
    }

    public int getInteractionTableMouseWheelScrolling() {
        return interactionTableMouseWheelScrolling;
    }

    /**
     * Anzahl der Mausradereignisse, nach denen die Tabelle um eine Zeile scrollt.
     */
    public void setInteractionTableMouseWheelScrolling(int b) {
        int old = interactionTableMouseWheelScrolling;
        interactionTableMouseWheelScrolling = b;
        screenManager.setTableMouseWheelScrolling(b);
        firePropertyChange("interactionTableMouseWheelScrolling", old, b);
    }

    public long getInteractionTimeQuantum() {
        return interactionTimeQuantum;
    }

    /**
     * Zeitraster, auf das Verschieben und Erzeugen von Knoten runden.
     */
    public void setInteractionTimeQuantum(long q) {
        long old = interactionTimeQuantum;
        interactionTimeQuantum = q;
        ganttGraph.setTimeQuantum(q);
        firePropertyChange("interactionTimeQuantum", old, q);
    }

    public boolean isInteractionPopupEnabled() {
        return interactionPopupEnabled;
    }

    public void setInteractionPopupEnabled(boolean pEnable) {
        boolean old = interactionPopupEnabled;
        interactionPopupEnabled = pEnable;
        ganttGraph.setPopupEnabled(pEnable);
        firePropertyChange("interactionPopupEnabled", old, pEnable);
    }

    public boolean isInteractionDropEnabled() {
        return interactionDropEnabled;
    }

    public void setInteractionDropEnabled(boolean pEnable) {
        boolean old = interactionDropEnabled;
        interactionDropEnabled = pEnable;
        ganttGraph.setDropEnabled(pEnable);
        firePropertyChange("interactionDropEnabled", old, pEnable);
    }

    public boolean isInteractionDragEnabled() {
        return interactionDragEnabled;
    }

    public void setInteractionDragEnabled(boolean pEnable) {
        boolean old = interactionDragEnabled;
        interactionDragEnabled = pEnable;
        // While drag is enabled the graph is in drag-and-drop mode whatever interactionMode is;
        // disabling drag restores the stored mode.
        ganttGraph.setInteractionMode(pEnable ? INTERACTION_DRAGDROP_NODE : interactionMode);
        firePropertyChange("interactionDragEnabled", old, pEnable);
    }

    public boolean isInteractionMoveMultipleNodesEnabled() {
        return interactionMoveMultipleNodesEnabled;
    }

    public void setInteractionMoveMultipleNodesEnabled(boolean p) {
        boolean old = interactionMoveMultipleNodesEnabled;
        interactionMoveMultipleNodesEnabled = p;
        ganttGraph.setMoveMultipleNodesEnabled(p);
        firePropertyChange("interactionMoveMultipleNodesEnabled", old, p);
    }

    public boolean isInteractionResizeMultipleNodesEnabled() {
        return interactionResizeMultipleNodesEnabled;
    }

    public void setInteractionResizeMultipleNodesEnabled(boolean p) {
        boolean old = interactionResizeMultipleNodesEnabled;
        interactionResizeMultipleNodesEnabled = p;
        ganttGraph.setResizeMultipleNodesEnabled(p);
        firePropertyChange("interactionResizeMultipleNodesEnabled", old, p);
    }

    public int getInteractionMode() {
        return interactionMode;
    }

    /**
     * Setzt, was Ziehen im Gantt-Graphen tut: 1 Knoten verschieben und ihre Groesse aendern,
     * 2 Knoten und Verbindungen erzeugen.
     */
    public void setInteractionMode(int mode) {
        int old = interactionMode;
        interactionMode = mode;
        // A new mode reaches the graph only while drag is disabled; otherwise it is stored for
        // later.
        ganttGraph.setInteractionMode(interactionDragEnabled ? INTERACTION_DRAGDROP_NODE : mode);
        firePropertyChange("interactionMode", old, mode);
    }

    /**
     * Scrollt vertikal um die Anzahl Zeilen je Schritt; 0 scrollt pixelweise.
     */
    public void setInteractionScrollingByRows(int rows) {
        int old = interactionScrollingByRows;
        interactionScrollingByRows = rows;
        // The row controller recomputes its step and scrolls the top row back to the upper edge.
        rowController.revalidate(true);
        firePropertyChange("interactionScrollingByRows", old, rows);
    }

    public int getInteractionScrollingByRows() {
        return interactionScrollingByRows;
    }

    /**
     * Verschiebemodus der Knoten (0 fest, 1 frei, 2 als Master, 3 nur waagerecht, 4 Master nur
     * waagerecht, 5 Master nur senkrecht); er gilt fuer die Ebenen der Knotendesigns.
     */
    public void setInteractionNodeMoveMode(int b) {
        int old = interactionNodeMoveMode;
        interactionNodeMoveMode = b;
        // The graph gets the mode directly and the design layers are rebuilt with it.
        ganttGraph.setInteractionNodeMoveMode(b);
        reapplyNodeDesigns();
        firePropertyChange("interactionNodeMoveMode", old, b);
    }

    public int getInteractionNodeMoveMode() {
        return interactionNodeMoveMode;
    }

    /**
     * Verschiebt Knoten mit ihren Kindern: 0 nie, 1 nur zugeklappte, 2 immer.
     */
    public void setInteractionMoveHorizontalWithChildren(int b) {
        int old = interactionMoveHorizontalWithChildren;
        interactionMoveHorizontalWithChildren = b;
        // The old mover is unregistered before a new one is made, so at most one listens to the
        // graph.
        if (childrenMover != null)
            ganttGraph.removeNodeChangeListener(childrenMover);
        childrenMover = null;
        if (b != 0) {
            childrenMover = new JGChildrenMover(this);
            ganttGraph.addNodeChangeListener(childrenMover);
        }
        firePropertyChange("interactionMoveHorizontalWithChildren", old, b);
    }

    public int getInteractionMoveHorizontalWithChildren() {
        return interactionMoveHorizontalWithChildren;
    }

    /**
     * Groessenaenderung der Knoten (0 keine, 1 nur rechts, 2 nur links, 3 beide Seiten).
     */
    public void setInteractionNodeResizeMode(int b) {
        int old = interactionNodeResizeMode;
        interactionNodeResizeMode = b;
        ganttGraph.setInteractionNodeResizeMode(b);
        reapplyNodeDesigns();
        firePropertyChange("interactionNodeResizeMode", old, b);
    }

    public int getInteractionNodeResizeMode() {
        return interactionNodeResizeMode;
    }

    public void setInteractionGroupNodeMoveMode(int b) {
        int old = interactionGroupNodeMoveMode;
        interactionGroupNodeMoveMode = b;
        ganttGraph.setInteractionGroupNodeMoveMode(b);
        reapplyNodeDesigns();
        firePropertyChange("interactionGroupNodeMoveMode", old, b);
    }

    public int getInteractionGroupNodeMoveMode() {
        return interactionGroupNodeMoveMode;
    }

    public void setInteractionGroupNodeResizeMode(int b) {
        int old = interactionGroupNodeResizeMode;
        interactionGroupNodeResizeMode = b;
        ganttGraph.setInteractionGroupNodeResizeMode(b);
        reapplyNodeDesigns();
        firePropertyChange("interactionGroupNodeResizeMode", old, b);
    }

    public int getInteractionGroupNodeResizeMode() {
        return interactionGroupNodeResizeMode;
    }

    /**
     * Oeffnet fuer einen interaktiv erzeugten Knoten den Entity-Editor.
     */
    public void setInteractionEditNewNodeEnabled(boolean flag) {
        boolean old = interactionEditNewNodeEnabled;
        interactionEditNewNodeEnabled = flag;
        firePropertyChange("interactionEditNewNodeEnabled", old, flag);
    }

    public boolean isInteractionEditNewNodeEnabled() {
        return interactionEditNewNodeEnabled;
    }

    /**
     * Oeffnet fuer eine interaktiv erzeugte Verbindung den Entity-Editor.
     */
    public void setInteractionEditNewLinkEnabled(boolean flag) {
        boolean old = interactionEditNewLinkEnabled;
        interactionEditNewLinkEnabled = flag;
        firePropertyChange("interactionEditNewLinkEnabled", old, flag);
    }

    public boolean isInteractionEditNewLinkEnabled() {
        return interactionEditNewLinkEnabled;
    }

    /**
     * Oeffnet bei Doppelklick auf einen Knoten den Entity-Editor.
     */
    public void setInteractionEditNodesEnabled(boolean enabled) {
        boolean old = interactionEditNodesEnabled;
        interactionEditNodesEnabled = enabled;
        firePropertyChange("interactionEditNodesEnabled", old, enabled);
    }

    public boolean isInteractionEditNodesEnabled() {
        return interactionEditNodesEnabled;
    }

    /**
     * Oeffnet bei Doppelklick auf eine Verbindung den Entity-Editor.
     */
    public void setInteractionEditLinksEnabled(boolean enabled) {
        boolean old = interactionEditLinksEnabled;
        interactionEditLinksEnabled = enabled;
        firePropertyChange("interactionEditLinksEnabled", old, enabled);
    }

    public boolean isInteractionEditLinksEnabled() {
        return interactionEditLinksEnabled;
    }

    public void setInteractionSelectionSynchronized(boolean synchronizedSelection) {
        boolean old = interactionSelectionSynchronized;
        interactionSelectionSynchronized = synchronizedSelection;
        selectionManager.setSelectionSynchronized(synchronizedSelection);
        firePropertyChange("interactionSelectionSynchronized", old, synchronizedSelection);
    }

    public boolean isInteractionSelectionSynchronized() {
        return interactionSelectionSynchronized;
    }

    /**
     * Verbindungen koennen nur zwischen Blattknoten erzeugt werden.
     */
    public void setInteractionLinksAtLeafNodesOnly(boolean leafNodesOnly) {
        boolean old = interactionLinksAtLeafNodesOnly;
        interactionLinksAtLeafNodesOnly = leafNodesOnly;
        ganttGraph.setLinksAtLeafNodesOnly(leafNodesOnly);
        firePropertyChange("interactionLinksAtLeafNodesOnly", old, leafNodesOnly);
    }

    public boolean isInteractionLinksAtLeafNodesOnly() {
        return interactionLinksAtLeafNodesOnly;
    }

    public void setInteractionAutoScrollEnabled(boolean enabled) {
        boolean old = interactionAutoScrollEnabled;
        interactionAutoScrollEnabled = enabled;
        ganttGraph.setAutoScroll(enabled);
        firePropertyChange("interactionAutoScrollEnabled", old, enabled);
    }

    public boolean isInteractionAutoScrollEnabled() {
        return interactionAutoScrollEnabled;
    }

    public void setInteractionInfoWindowEnabled(boolean flag) {
        boolean old = interactionInfoWindowEnabled;
        interactionInfoWindowEnabled = flag;
        ganttGraph.setInfoWindowEnabled(flag);
        firePropertyChange("interactionInfoWindowEnabled", old, flag);
    }

    public boolean isInteractionInfoWindowEnabled() {
        return interactionInfoWindowEnabled;
    }

    /**
     * Merkt sich, ob beim Drehen des Mausrades die Tooltips weiter gezeigt werden sollen; kein
     * Teil der Komponente liest die Einstellung.
     */
    public void setToolTipsOnMouseWheelMoved(boolean b) {
        boolean old = toolTipsOnMouseWheelMoved;
        toolTipsOnMouseWheelMoved = b;
        firePropertyChange("toolTipsOnMouseWheelMoved", old, b);
    }

    public boolean isToolTipsOnMouseWheelMoved() {
        return toolTipsOnMouseWheelMoved;
    }

    /**
     * Das Mausrad ueber dem Gantt-Graphen zoomt die Zeitleiste; die Listener bekommen es
     * ausserdem.
     */
    public void addMouseWheelListener(java.awt.event.MouseWheelListener l) {
        // The listener is registered on this component, the graph and the histogram graph, so it
        // hears the wheel over any of them.
        super.addMouseWheelListener(l);
        ganttGraph.addMouseWheelListener(l);
        xyGraph.addMouseWheelListener(l);
    }

    public void removeMouseWheelListener(java.awt.event.MouseWheelListener l) {
        super.removeMouseWheelListener(l);
        ganttGraph.removeMouseWheelListener(l);
        xyGraph.removeMouseWheelListener(l);
    }

    /**
     * Meldet Mausereignisse von Gantt-Graph, Tabelle, Zeitleisten und Histogramm an den
     * Listener.
     */
    public void addMouseListener(java.awt.event.MouseListener l) {
        super.addMouseListener(l);
        // Before the constructor has built the parts, the listener is registered on this component
        // only.
        if (ganttGraph == null)
            return;
        ganttGraph.addMouseListener(l);
        table.getTable2().getTable().addMouseListener(l);
        timeScale.addMouseListenerToScales(l);
        xyGraph.addMouseListener(l);
    }

    public void addMouseMotionListener(java.awt.event.MouseMotionListener l) {
        super.addMouseMotionListener(l);
        // As with mouse listeners, the parts are skipped while the graph does not exist yet.
        if (ganttGraph == null)
            return;
        ganttGraph.addMouseMotionListener(l);
        table.getTable2().getTable().addMouseMotionListener(l);
        timeScale.addMouseMotionListenerToScales(l);
        xyGraph.addMouseMotionListener(l);
    }

    public void addKeyListener(java.awt.event.KeyListener l) {
        super.addKeyListener(l);
        // Key listeners reach graph, table and time scales but not the histogram.
        if (ganttGraph == null)
            return;
        ganttGraph.addKeyListener(l);
        table.getTable2().getTable().addKeyListener(l);
        timeScale.addKeyListenerToScales(l);
    }

    public void setToolTipText(String toolTipText) {
        super.setToolTipText(toolTipText);
        // The tooltip also goes to the graph once it exists.
        if (ganttGraph != null)
            ganttGraph.setToolTipText(toolTipText);
    }

    // ****************************************************************************************
    // Diagramm
    // ****************************************************************************************

    /**
     * Zoomt alle Teile des Diagramms.
     */
    public void setDiagramZoomFactor(double diagramZoomFactor) {
        // The old zoom is read before the change; an exception from the screen manager is only
        // printed.
        double old = getDiagramZoomFactor();
        try {
            screenManager.setZoomFactor(diagramZoomFactor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The row height in pixels changes with the zoom, so the scroll step is recomputed without
        // scrolling.
        rowController.revalidate(false);
        firePropertyChange("diagramZoomFactor", old, getDiagramZoomFactor());
    }

    public double getDiagramZoomFactor() {
        return screenManager.getZoomFactor();
    }

    public void setZoomFactor(double zoomFactor) {
        setDiagramZoomFactor(zoomFactor);
    }

    public double getZoomFactor() {
        return getDiagramZoomFactor();
    }

    /**
     * Breite der Tabelle in Prozent der Breite des Diagramms.
     */
    public void setDiagramTableWidthPercent(int diagramTableWidthPercent) {
        int old = this.diagramTableWidthPercent;
        // The layout is rebuilt with the new weights before the divider is reset.
        this.diagramTableWidthPercent = diagramTableWidthPercent;
        rebuildLayout();
        try {
            // the divider follows the new percentage, not the location kept from a zoom or a drag
            screenManager.resetMainDivider();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        firePropertyChange("diagramTableWidthPercent", old, diagramTableWidthPercent);
    }

    public int getDiagramTableWidthPercent() {
        return diagramTableWidthPercent;
    }

    /**
     * Gibt den Diagrammen die Tabellenbreite dieses Diagramms.
     */
    public void synchronizeDiagramTableWidthPercent(JGantt[] diagrams) {
        // Every other diagram in the array gets this diagram's table width; this one is skipped.
        for (JGantt diagram : diagrams) {
            if (diagram != this)
                diagram.setDiagramTableWidthPercent(diagramTableWidthPercent);
        }
    }

    /**
     * Hoehe des Histogramms in Prozent der Hoehe von Gantt-Graph und Histogramm.
     */
    public void setDiagramHistogramHeightPercent(int diagramHistogramHeightPercent) {
        int old = this.diagramHistogramHeightPercent;
        this.diagramHistogramHeightPercent = diagramHistogramHeightPercent;
        rebuildLayout();
        firePropertyChange("diagramHistogramHeightPercent", old, diagramHistogramHeightPercent);
    }

    public int getDiagramHistogramHeightPercent() {
        return diagramHistogramHeightPercent;
    }

    public boolean isHistogramVisible() {
        return histogramVisible;
    }

    public void setHistogramVisible(boolean visible) {
        boolean old = histogramVisible;
        histogramVisible = visible;
        rebuildLayout();
        firePropertyChange("histogramVisible", old, visible);
    }

    /**
     * Abstand der Knoten zum Zeilenrand in mm (der Gantt-Graph rechnet in 1/100 mm).
     */
    public void setDiagramRowMargin(double diagramRowMargin) {
        double old = this.diagramRowMargin;
        this.diagramRowMargin = diagramRowMargin;
        // Millimetres become 1/100 mm: 1.5 gives 150.
        ganttGraph.setRowMargin((int) Math.round(diagramRowMargin * 100));
        firePropertyChange("diagramRowMargin", old, diagramRowMargin);
    }

    public double getDiagramRowMargin() {
        return diagramRowMargin;
    }

    /**
     * Mindesthoehe einer Zeile in mm (der Gantt-Graph rechnet in 1/100 mm); die Ebenen der
     * Designs richten sich nach ihr.
     */
    public void setDiagramRowMinimumHeight(double diagramRowMinimumHeight) {
        double old = this.diagramRowMinimumHeight;
        this.diagramRowMinimumHeight = diagramRowMinimumHeight;
        // The graph's minimum row height and the design layers, which take the row height from the
        // same setting, are both updated.
        ganttGraph.setRowMinimalHeight((int) Math.round(diagramRowMinimumHeight * 100));
        reapplyNodeDesigns();
        firePropertyChange("diagramRowMinimumHeight", old, diagramRowMinimumHeight);
    }

    public double getDiagramRowMinimumHeight() {
        return diagramRowMinimumHeight;
    }

    /**
     * Zeigt unter den Zeilen eine leere Zeile, z.B. um dort Knoten zu erzeugen.
     */
    public void setDiagramEmptyRow(boolean visible) {
        boolean old = diagramEmptyRow;
        diagramEmptyRow = visible;
        ganttGraph.setEmptyRow(visible);
        firePropertyChange("diagramEmptyRow", old, visible);
    }

    public boolean hasDiagramEmptyRow() {
        return diagramEmptyRow;
    }

    /**
     * Art der Seitenumbrueche beim Drucken der Teile.
     */
    public void setDiagramPageBreakMode(int pageBreakMode) {
        int old = diagramPageBreakMode;
        diagramPageBreakMode = pageBreakMode;
        // Graph, table and time scale all get the same page break mode.
        ganttGraph.setPagingMode(pageBreakMode);
        table.getTable2().setPagingMode(pageBreakMode);
        timeScale.setPagingMode(pageBreakMode);
        firePropertyChange("diagramPageBreakMode", old, pageBreakMode);
    }

    public int getDiagramPageBreakMode() {
        return diagramPageBreakMode;
    }

    public javax.swing.JComponent getDiagramControlBar() {
        return controlPanel;
    }

    public void setDiagramControlBarVisible(boolean diagramControlBarVisible) {
        boolean old = this.diagramControlBarVisible;
        this.diagramControlBarVisible = diagramControlBarVisible;
        // Hiding the bar changes this component's layout, so it revalidates.
        controlPanel.setVisible(diagramControlBarVisible);
        revalidate();
        firePropertyChange("diagramControlBarVisible", old, diagramControlBarVisible);
    }

    public boolean isDiagramControlBarVisible() {
        return diagramControlBarVisible;
    }

    // ****************************************************************************************
    // Titel, Kopfzeile, Fusszeile, Legende
    // ****************************************************************************************

    public boolean hasDiagramAnnotationsOnScreen() {
        return diagramAnnotationsOnScreen;
    }

    public void setDiagramAnnotationsOnScreen(boolean flag) {
        boolean old = diagramAnnotationsOnScreen;
        diagramAnnotationsOnScreen = flag;
        showDiagramAnnotations();
        firePropertyChange("diagramAnnotationsOnScreen", old, flag);
    }

    public void setDiagramTitleOnScreen(boolean flag) {
        boolean old = diagramTitleOnScreen;
        diagramTitleOnScreen = flag;
        showDiagramAnnotations();
        firePropertyChange("diagramTitleOnScreen", old, flag);
    }

    public boolean hasDiagramTitleOnScreen() {
        return diagramTitleOnScreen;
    }

    public void setDiagramHeaderOnScreen(boolean flag) {
        boolean old = diagramHeaderOnScreen;
        diagramHeaderOnScreen = flag;
        showDiagramAnnotations();
        firePropertyChange("diagramHeaderOnScreen", old, flag);
    }

    public boolean hasDiagramHeaderOnScreen() {
        return diagramHeaderOnScreen;
    }

    public void setDiagramFooterOnScreen(boolean flag) {
        boolean old = diagramFooterOnScreen;
        diagramFooterOnScreen = flag;
        showDiagramAnnotations();
        firePropertyChange("diagramFooterOnScreen", old, flag);
    }

    public boolean hasDiagramFooterOnScreen() {
        return diagramFooterOnScreen;
    }

    public void setDiagramTitleColorScheme(JGColorScheme colorScheme) {
        JGColorScheme old = diagramTitle.getColorScheme();
        diagramTitle.setColorScheme(colorScheme);
        firePropertyChange("diagramTitleColorScheme", old, colorScheme);
    }

    public JGColorScheme getDiagramTitleColorScheme() {
        return diagramTitle.getColorScheme();
    }

    public void setDiagramTitleFont(Font diagramTitleFont) {
        Font old = diagramTitle.getFont();
        diagramTitle.setFont(diagramTitleFont);
        firePropertyChange("diagramTitleFont", old, diagramTitleFont);
    }

    public Font getDiagramTitleFont() {
        return diagramTitle.getFont();
    }

    public void setDiagramTitleText(String diagramTitleText) {
        String old = diagramTitle.getText();
        diagramTitle.setText(diagramTitleText);
        showDiagramAnnotations();
        firePropertyChange("diagramTitleText", old, diagramTitleText);
    }

    public String getDiagramTitleText() {
        return diagramTitle.getText();
    }

    /**
     * Setzt ein Bild des Titels an der Position (0 links, 1 Mitte, 2 rechts).
     */
    public void setDiagramTitlePicture(NePicture p, int verticalAlignment) {
        // The second parameter is passed to the annotation as the first argument of setPicture,
        // which picks the picture's position.
        diagramTitle.setPicture(verticalAlignment, p);
        showDiagramAnnotations();
    }

    public JGDiagramAnnotation getDiagramHeader() {
        return diagramHeader;
    }

    public JGDiagramAnnotation getDiagramFooter() {
        return diagramFooter;
    }

    /**
     * Liefert eine Annotation: 0 Titel, 1 Kopfzeile, 2 Fusszeile, 3 Legende.
     */
    public JGDiagramAnnotation getDiagramAnnotation(int position) {
        switch (position) {
            case ANNOTATION_TITLE:
                return diagramTitle;
            case ANNOTATION_HEADER:
                return diagramHeader;
            case ANNOTATION_FOOTER:
                return diagramFooter;
            case ANNOTATION_LEGEND:
                return legend;
            default:
                return null;
        }
    }

    /**
     * Ersetzt Titel (0), Kopfzeile (1) oder Fusszeile (2).
     */
    public void setDiagramAnnotation(int annotationType, JGDiagramAnnotation diagramAnnotation) {
        // The back reference is set before the switch, so for the legend or an unknown type it is
        // set although nothing is replaced.
        diagramAnnotation.gantt = this;
        switch (annotationType) {
            case ANNOTATION_TITLE:
                diagramTitle = diagramAnnotation;
                break;
            case ANNOTATION_HEADER:
                diagramHeader = diagramAnnotation;
                break;
            case ANNOTATION_FOOTER:
                diagramFooter = diagramAnnotation;
                break;
            default:
                return;
        }
        showDiagramAnnotations();
    }

    public JGLegend getLegend() {
        return legend;
    }

    // ****************************************************************************************
    // Gantt-Graph
    // ****************************************************************************************

    public JGIGanttGraph getGanttGraph() {
        return ganttGraphWrapper;
    }

    /**
     * Liefert den Gantt-Graphen selbst.
     */
    NeGanttGraph getInternalGanttGraph() {
        return ganttGraph;
    }

    /**
     * Zeigt die arbeitsfreien Zeiten des Anzeigeprofils als Kalendergitter im Gantt-Graphen.
     */
    public void setGanttCalendarGrid(boolean flag) {
        boolean old = ganttCalendarGrid;
        ganttCalendarGrid = flag;
        ganttGraph.setCalendarGrid(flag);
        firePropertyChange("ganttCalendarGrid", old, flag);
    }

    public boolean hasGanttCalendarGrid() {
        return ganttCalendarGrid;
    }

    /**
     * Setzt das Profil, dessen Zeiten ueber Knoten und Verbindungen gezeichnet werden.
     */
    public void setGanttGlassProfile(String profileName) {
        String old = ganttGlassProfile;
        ganttGlassProfile = profileName;
        ganttGraph.setGlassProfile(profileName);
        firePropertyChange("ganttGlassProfile", old, profileName);
    }

    public String getGanttGlassProfile() {
        return ganttGlassProfile;
    }

    /**
     * Setzt das Profil, das das Kalendergitter zeigt.
     */
    public void setGanttDisplayProfile(String profileName) {
        String old = ganttDisplayProfile;
        ganttDisplayProfile = profileName;
        ganttGraph.setDisplayProfile(profileName);
        firePropertyChange("ganttDisplayProfile", old, profileName);
    }

    public String getGanttDisplayProfile() {
        return ganttDisplayProfile;
    }

    /**
     * Setzt die Datumslinie des Gantt-Graphen (z.B. den Stichtag); 0 zeigt keine.
     */
    public void setGanttDateLine(long time) {
        long old = ganttDateLine;
        ganttDateLine = time;
        // The line takes the line color of the graph's color scheme; 0 removes it.
        ganttDateLineObject = time != 0 ? new NeDateLine(time, ganttColorScheme.getLineColor()) : null;
        applyDateLines();
        // The histogram shows the same date line.
        histogram.setDateLineDate(time);
        firePropertyChange("ganttDateLine", old, time);
    }

    public long getGanttDateLine() {
        return ganttDateLine;
    }

    public void addGanttDateLine(NeDateLine dateLine) {
        addDateLine(dateLine);
    }

    public void removeGanttDateLine(NeDateLine dateLine) {
        removeDateLine(dateLine);
    }

    /**
     * Fuegt dem Gantt-Graphen eine Datumslinie hinzu.
     */
    public void addDateLine(NeDateLine dateLine) {
        // Duplicates are allowed; removeDateLine removes the first equal entry.
        dateLines.add(dateLine);
        applyDateLines();
        firePropertyChange("dateLines", null, getDateLines());
    }

    public void removeDateLine(NeDateLine dateLine) {
        dateLines.remove(dateLine);
        applyDateLines();
        firePropertyChange("dateLines", null, getDateLines());
    }

    /**
     * Liefert die hinzugefuegten Datumslinien.
     */
    public NeDateLine[] getDateLines() {
        return dateLines.toArray(new NeDateLine[dateLines.size()]);
    }

    private void applyDateLines() {
        // The graph's own list is copied first and then emptied completely, which also removes
        // lines put into the graph by other code, before the user lines and the single date line
        // are added again.
        ArrayList<NeDateLine> lines = new ArrayList<NeDateLine>(dateLines);
        if (ganttDateLineObject != null)
            lines.add(ganttDateLineObject);
        ArrayList<NeDateLine> shown = new ArrayList<NeDateLine>();
        for (Iterator it = ganttGraph.iterateDateLines(); it.hasNext();) {
            shown.add((NeDateLine) it.next());
        }
        for (NeDateLine line : shown) {
            ganttGraph.removeDateLine(line);
        }
        for (NeDateLine line : lines) {
            ganttGraph.addDateLine(line);
        }
    }

    /**
     * Haelt die oberste Zeile beim vertikalen Scrollen fest.
     */
    public void setGanttFixedTopRow(boolean flag) {
        // The boolean form keeps at most one row fixed; true gives 1, false 0.
        setGanttFixedTopRows(flag ? 1 : 0);
    }

    public boolean getGanttFixedTopRow() {
        return ganttFixedTopRows > 0;
    }

    /**
     * Anzahl der obersten Zeilen, die beim vertikalen Scrollen stehen bleiben.
     */
    public void setGanttFixedTopRows(int numRows) {
        // The event carries longs, matching getGanttFixedTopRows.
        long old = ganttFixedTopRows;
        ganttFixedTopRows = numRows;
        ganttGraph.setFixedTopRows(numRows);
        firePropertyChange("ganttFixedTopRows", old, (long) numRows);
    }

    public long getGanttFixedTopRows() {
        return ganttFixedTopRows;
    }

    /**
     * Zeigt beim Verschieben eines Knotens Linien an seinem Phantom: 0 keine, 1 am Anfang, 2 am
     * Ende, 3 an beiden.
     */
    public void setNodePhantomPositionLine(int yPosition) {
        int old = nodePhantomPositionLine;
        nodePhantomPositionLine = yPosition;
        ganttGraph.setPhantomPositionLine(yPosition);
        firePropertyChange("nodePhantomPositionLine", old, yPosition);
    }

    public int getNodePhantomPositionLine() {
        return nodePhantomPositionLine;
    }

    // ****************************************************************************************
    // Identifizieren, Zeilen, Markierungen
    // ****************************************************************************************

    /**
     * Rechnet einen Punkt der Komponente in Koordinaten des Gantt-Graphen um; null, wenn er
     * nicht ueber ihm liegt.
     */
    private Point toGanttGraph(int x, int y) {
        // Points outside the graph's bounds give null.
        Point p = SwingUtilities.convertPoint(this, x, y, ganttGraph);
        return ganttGraph.contains(p) ? p : null;
    }

    public NeILayouterGroup identifyLayouterGroup(int x, int y) {
        Point p = toGanttGraph(x, y);
        // Null when the point is not over the graph.
        return p == null ? null : ganttGraph.identifyLayouterGroupDV(p, null);
    }

    public NeILayouterGroup getLayouterGroup(int x, int y) {
        return identifyLayouterGroup(x, y);
    }

    /**
     * Liefert die Entitaeten am Punkt: Knoten und Verbindungen im Gantt-Graphen, die Entitaet
     * der Zeile in der Tabelle.
     */
    public Iterator identifyEntities(int x, int y) {
        return getEntities(x, y).iterator();
    }

    public Collection getEntities(int x, int y) {
        Point p = toGanttGraph(x, y);
        // The graph is tried first, then the table; outside both the result is an empty list.
        if (p != null)
            return ganttGraph.identifyEntitiesDV(p);
        NeExtTable extTable = table.getTable2().getTable();
        Point tp = SwingUtilities.convertPoint(this, x, y, extTable);
        if (extTable.contains(tp))
            return table.getTable2().identifyEntitiesDV(tp);
        return new ArrayList();
    }

    /**
     * Liefert die Beschriftungen der Ebene am Punkt.
     */
    public Iterator identifyLabels(int x, int y) {
        ArrayList labels = new ArrayList();
        // For each layer found, all labels attached to its definition are collected.
        for (Iterator it = identifyLayers(x, y); it.hasNext();) {
            NeILayerDefinition definition = ((de.telrivan.bean.ganttgraph.NeLayer) it.next()).getLayerDefinition();
            for (Iterator attachments = definition.iterateLabels(); attachments.hasNext();) {
                labels.add(((de.telrivan.common.intface.NeILabelAttachment) attachments.next()).getLabel());
            }
        }
        return labels.iterator();
    }

    /**
     * Liefert die Ebene des Knotens am Punkt.
     */
    public Iterator identifyLayers(int x, int y) {
        ArrayList layers = new ArrayList();
        Point p = toGanttGraph(x, y);
        if (p != null) {
            // A synthetic mouse-moved event at the point, sent to the graph's drawing area, lets
            // the graph find the layer as it would under the mouse.
            MouseEvent e = new MouseEvent(ganttGraph.getDrawingArea(), MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                    p.x, p.y, 0, false);
            Object layer = ganttGraph.determineIdentifiedLayer(e);
            if (layer != null)
                layers.add(layer);
        }
        return layers.iterator();
    }

    /**
     * Liefert das Attribut der Tabellenspalte am Punkt, oder null.
     */
    public String identifyEntityAttribute(int x, int y) {
        NeExtTable extTable = table.getTable2().getTable();
        Point p = SwingUtilities.convertPoint(this, x, y, extTable);
        // Points outside the table give null.
        if (!extTable.contains(p))
            return null;
        int column = extTable.columnAtPoint(p);
        String[] columns = getTableColumns();
        // The view column is converted to a model index, so reordered columns still map to their
        // attribute.
        return column < 0 || column >= columns.length ? null : columns[extTable.convertColumnIndexToModel(column)];
    }

    /**
     * Liefert den Zeitpunkt an der x-Position des Punktes im Gantt-Graphen.
     */
    public long identifyTime(int x, int y) {
        Point p = SwingUtilities.convertPoint(this, x, y, ganttGraph);
        // No bounds check: points outside the graph are still converted, giving times before or
        // after the visible range.
        return ganttGraph.wdToDate(ganttGraph.xCanvasDVToWD(p.x));
    }

    public int getRowIndexForNode(NeIEntity node) {
        // The layouter maps a node to its row.
        return layouter.getRowIndexForEntity(node);
    }

    public NeILayouterGroup getLayouterGroupForNode(NeIEntity node) {
        return layouter.getMappedGroupForEntity(node);
    }

    public Iterator iterateNodeEntitiesInRow(int row) {
        return ganttGraph.getEntitiesForNodesInRow(row).iterator();
    }

    public Iterator getNodeEntitiesInRow(int row) {
        return iterateNodeEntitiesInRow(row);
    }

    public int getNumberOfRows() {
        // The number of rows of the graph's row axis.
        return ganttGraph.getRowAxis().getNoOfRows();
    }

    public NeILayouterGroup getRootGroup() {
        return layouter.getRootGroup();
    }

    /**
     * Liefert alle Gruppen des Layouters, von der Wurzel abwaerts.
     */
    public Iterator iterateLayouterGroups() {
        // Collects groups depth-first, each group before its children.
        ArrayList<NeILayouterGroup> groups = new ArrayList<NeILayouterGroup>();
        collectGroups(layouter.getRootGroup(), groups);
        return groups.iterator();
    }

    private static void collectGroups(NeILayouterGroup group, List<NeILayouterGroup> groups) {
        groups.add(group);
        for (Iterator it = group.iterateChildGroups(); it.hasNext();) {
            collectGroups((NeILayouterGroup) it.next(), groups);
        }
    }

    /**
     * Markiert eine Entitaet (1) oder hebt ihre Markierung auf (0).
     */
    public void markEntity(NeIEntity entity, int mark) {
        // Any nonzero mark marks the entity, 0 unmarks it.
        ganttGraph.markEntity(entity, mark != 0);
    }

    public boolean isMarked(NeIEntity entity) {
        return ganttGraph.isMarked(entity);
    }

    /**
     * Setzt die Markierung aller Knoten (mark 0), Verbindungen (1) oder beider (2) auf den
     * Zustand.
     */
    public void markAll(int mark, int state) {
        // mark 0 selects nodes only, 1 links only, anything else both; state 0 unmarks, any other
        // value marks.
        for (NeIEntity entity : entitiesOf(mark != 1, mark != 0)) {
            ganttGraph.markEntity(entity, state != 0);
        }
    }

    /**
     * Entitaeten der Datenmengen von Knoten und Gruppenknoten und/oder Verbindungen.
     */
    private List<NeIEntity> entitiesOf(boolean nodes, boolean links) {
        // The group node set is added only if it is named and differs from the node set, so no
        // entity is listed twice through it.
        ArrayList<NeIEntity> entities = new ArrayList<NeIEntity>();
        ArrayList<String> setNames = new ArrayList<String>();
        if (nodes) {
            setNames.add(nodeSetName);
            if (groupNodeSetName != null && groupNodeSetName.length() > 0 && !groupNodeSetName.equals(nodeSetName))
                setNames.add(groupNodeSetName);
        }
        if (links)
            setNames.add(linkSetName);
        for (String name : setNames) {
            // A null name or a set missing in the data contributes nothing.
            NeIEntitySet set = name == null ? null : appData.getEntitySet(name);
            for (int i = 0; set != null && i < set.getEntityCount(); i++) {
                entities.add(set.getEntityAtIndex(i));
            }
        }
        return entities;
    }

    private List<NeIEntity> markedEntities(boolean nodes, boolean links) {
        // Returns, in set order, the entities the graph reports as marked.
        ArrayList<NeIEntity> marked = new ArrayList<NeIEntity>();
        for (NeIEntity entity : entitiesOf(nodes, links)) {
            if (ganttGraph.isMarked(entity))
                marked.add(entity);
        }
        return marked;
    }

    /**
     * Liefert die markierten Knoten und Verbindungen.
     */
    public Iterator selectedEntitiesIterator() {
        return markedEntities(true, true).iterator();
    }

    /**
     * Loescht die markierten Knoten und die Verbindungen, die an ihnen haengen, in einer
     * Transaktion.
     */
    public void deleteSelectedNodes() {
        // Nothing happens while data editing is disabled or no node is marked.
        if (!interactionDataEditingEnabled)
            return;
        final List<NeIEntity> nodes = markedEntities(true, false);
        if (nodes.isEmpty())
            return;
        // Links and nodes are deleted inside one transaction.
        appData.getTransactionHandlerInterface().commitTransaction(new de.telrivan.common.beanbase.NeTransaction("deleteSelectedNodes") {
            public boolean commit() {
                NeIEntitySet links = appData.getEntitySet(linkSetName);
                // Walks the links from the last index down, so deleting one does not shift links
                // not yet visited; a missing link set gives -1 and skips the loop.
                for (int i = links == null ? -1 : links.getEntityCount() - 1; i >= 0; i--) {
                    NeIEntity link = links.getEntityAtIndex(i);
                    for (NeIEntity node : nodes) {
                        String userId = node.getUserID();
                        // A link belongs to a node when its source or target attribute string
                        // equals the node's user id; nodes without a user id match no link.
                        if (userId != null && (userId.equals(link.getValueAsString(linkSourceNodeBy))
                                || userId.equals(link.getValueAsString(linkTargetNodeBy)))) {
                            links.deleteEntity(link);
                            // One deleted link is enough; the break stops the node loop so the
                            // same link is not deleted twice.
                            break;
                        }
                    }
                }
                // Nodes are deleted after their links, each from its own entity set.
                for (NeIEntity node : nodes) {
                    node.getEntitySet().deleteEntity(node);
                }
                return true;
            }
        });
    }

    // ****************************************************************************************
    // Hierarchie
    // ****************************************************************************************

    /**
     * Fuehrt eine Aktion des Layouters fuer den Knoten aus.
     */
    private void performLayouterAction(String key, NeIEntity node) {
        NeUserAction action = (NeUserAction) layouter.getAction(key);
        // The action runs only if it accepts the node as target.
        if (action != null && action.prepareTriggerForTarget(node, this))
            action.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, key));
    }

    private boolean isLayouterActionEnabled(String key, NeIEntity node) {
        NeUserAction action = (NeUserAction) layouter.getAction(key);
        // False when the layouter has no such action.
        return action != null && action.isEnabledForTarget(node);
    }

    public void indentNode(NeIEntity node) {
        performLayouterAction(NeGroupLayouter.ACTION_INDENT_NODE, node);
    }

    public void outdentNode(NeIEntity node) {
        performLayouterAction(NeGroupLayouter.ACTION_OUTDENT_NODE, node);
    }

    public void collapseNode(NeIEntity node) {
        performLayouterAction(NeGroupLayouter.ACTION_COLLAPSE_GROUP, node);
    }

    public void expandNode(NeIEntity node) {
        performLayouterAction(NeGroupLayouter.ACTION_EXPAND_GROUP, node);
    }

    public boolean isIndentNodeAllowed(NeIEntity node) {
        return isLayouterActionEnabled(NeGroupLayouter.ACTION_INDENT_NODE, node);
    }

    public boolean isOutdentNodeAllowed(NeIEntity node) {
        return isLayouterActionEnabled(NeGroupLayouter.ACTION_OUTDENT_NODE, node);
    }

    // ****************************************************************************************
    // Entity-Editor, Scheduler, Aktionen
    // ****************************************************************************************

    /**
     * Liefert den Dialog, in dem die Attribute von Knoten und Verbindungen bearbeitet werden.
     */
    public NeEntityEditorDialog getEntityEditorDialog() {
        if (entityEditorDialog == null) {
            // The owner is the nearest Frame above this component, or null when it has none.
            Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
            entityEditorDialog = new NeEntityEditorDialog(frame, id);
            entityEditorDialog.setContentsDefinition(table.getContentsDefinition());
            // Gives the new dialog the node and link sets.
            applyEntitySetNames();
        }
        return entityEditorDialog;
    }

    /**
     * Bearbeitet die markierten Knoten und Verbindungen im Entity-Editor.
     */
    public void editSelectedEntities() {
        List<NeIEntity> marked = markedEntities(true, true);
        // the entity editor edits nodes and links, not group nodes
        for (int i = marked.size() - 1; i >= 0; i--) {
            // Removes from the end so removals do not shift entries not yet checked; only entities
            // of the node and link sets remain.
            String setName = marked.get(i).getEntitySet().getName();
            if (!setName.equals(nodeSetName) && !setName.equals(linkSetName))
                marked.remove(i);
        }
        if (!marked.isEmpty())
            getEntityEditorDialog().editEntities(marked.iterator());
    }

    public NeIScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Liefert die Aktion unter dem Schluessel: eine der Komponente, sonst eine des Layouters
     * oder des Gantt-Graphen.
     */
    public NeUserAction getUserAction(Object key) {
        // Looks in this component's action map, then in the layouter, then in the graph; a result
        // that is not an NeUserAction gives null.
        Object action = getActionMap().get(key);
        if (action == null)
            action = layouter.getAction(key);
        if (action == null)
            action = ganttGraph.getAction(key);
        return action instanceof NeUserAction ? (NeUserAction) action : null;
    }

    // ****************************************************************************************
    // Drucken und Export
    // ****************************************************************************************

    public JGIPrintManager getPrintManager() {
        return printManagerWrapper;
    }

    public void openPrintPreview() {
        printManager.openPrintPreview();
    }

    /**
     * Legt das Diagramm fuer den Print-Manager aus: mit dem Zeitbereich, auf Wunsch nur mit den
     * Knoten darin, und mit den Tabellenspalten der Druckoptionen, so gross, dass es ganz zu
     * sehen ist. restoreAfterPrinting stellt es wieder her, wie es war.
     */
    private void layOutForPrinting() {
        // Range and panel size are saved first, to be restored after printing.
        screenTimeScaleStart = timeScaleStart;
        screenTimeScaleEnd = timeScaleEnd;
        screenDiagramSize = diagramPanel.getSize();
        timeScaleStart = printManager.getPrintStartTime();
        timeScaleEnd = printManager.getPrintEndTime();
        applyTimeRange();
        // Optimized printing shows only nodes that overlap the print range.
        if (printManager.getOptimizedPrinting())
            applyNodeFilter(sectionFilter());
        NeExtTable tableView = table.getTable2().getTable();
        int mainColumns = printManager.getMainNumberOfTableColumns();
        // A negative number of main table columns prints without the table; otherwise the given
        // number of leading columns is printed.
        screenManager.getGridPanel().beginPrintLayout(mainColumns < 0 ? null : tableView, columnsWidth(tableView, mainColumns));
        // At its preferred size the whole diagram fits on the panel.
        diagramPanel.setSize(diagramPanel.getPreferredSize());
        diagramPanel.validate();
        int repeatedColumns = printManager.getRepeatedNumberOfTableColumns();
        // The width of the repeated columns is measured from the table and converted to diagram
        // panel coordinates.
        if (tableVisible && repeatedColumns > 0)
            printManager.setRepeatedWidth(SwingUtilities.convertPoint(tableView, columnsWidth(tableView, repeatedColumns), 0, diagramPanel).x);
    }

    private void restoreAfterPrinting() {
        // Range and size return to the values saved by layOutForPrinting, and the active filter
        // replaces the section filter.
        timeScaleStart = screenTimeScaleStart;
        timeScaleEnd = screenTimeScaleEnd;
        applyTimeRange();
        if (printManager.getOptimizedPrinting())
            applyNodeFilter(activeNodeFilter);
        diagramPanel.setSize(screenDiagramSize);
        screenManager.getGridPanel().endPrintLayout();
        diagramPanel.validate();
    }

    /**
     * Filter der Knoten, die im Zeitbereich liegen (und durch den aktiven Filter kommen).
     */
    private NeIFilter sectionFilter() {
        // Without an end date the start date serves for both ends.
        String startBy = nodeDates[0];
        String endBy = nodeDates.length > 1 && nodeDates[1] != null ? nodeDates[1] : startBy;
        // A node passes when it ends at or after the range start and starts at or before the range
        // end, i.e. it overlaps the range.
        NeIFilter section = new NeCombinedFilter(new NeValueFilter(endBy, ">=", new java.util.Date(timeScaleStart)), "&&",
                new NeValueFilter(startBy, "<=", new java.util.Date(timeScaleEnd)));
        // Combined with the active filter if one is set.
        return activeNodeFilter == null ? section : new NeCombinedFilter(activeNodeFilter, "&&", section);
    }

    /**
     * Breite der ersten Spalten der Tabelle in Pixeln.
     */
    private static int columnsWidth(NeExtTable tableView, int columns) {
        // 0 or fewer columns give 0.
        if (columns <= 0)
            return 0;
        // The count is capped at the table's column count; row -1 yields the column's x and width,
        // so two columns of 80 and 120 pixels give 200.
        java.awt.Rectangle cell = tableView.getCellRect(-1, Math.min(columns, tableView.getColumnCount()) - 1, true);
        return cell.x + cell.width;
    }

    public void openPrintDialog() {
        printManager.openPrintDialog();
    }

    public void openPageLayoutDialog(Frame owner) {
        printManager.openPageFormatDialog();
    }

    /**
     * Zeichnet das Diagramm (ohne Steuerleiste) in ein Bild seiner Groesse.
     */
    BufferedImage paintDiagram(int imageType) {
        // A panel that was never laid out is sized to its preferred size first.
        if (diagramPanel.getWidth() <= 0 || diagramPanel.getHeight() <= 0) {
            diagramPanel.setSize(diagramPanel.getPreferredSize());
            diagramPanel.doLayout();
            diagramPanel.validate();
        }
        // At least 1 by 1 pixel, since BufferedImage needs a positive size.
        BufferedImage image = new BufferedImage(Math.max(diagramPanel.getWidth(), 1),
                Math.max(diagramPanel.getHeight(), 1), imageType);
        Graphics2D g2 = image.createGraphics();
        // The white background is painted before the panel, so transparent areas show white.
        g2.setColor(Color.white);
        g2.fillRect(0, 0, image.getWidth(), image.getHeight());
        diagramPanel.printAll(g2);
        g2.dispose();
        return image;
    }

    /**
     * Schreibt das Diagramm als Bild des Typs (z.B. "png", "jpg") in die Datei.
     */
    public boolean makeImage(String fileName, String fileType) {
        // The stream is closed after writing, also on error; errors give false.
        try (OutputStream os = new FileOutputStream(fileName)) {
            return makeImage(os, fileType);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Schreibt das Diagramm als Bild des Typs (z.B. "png", "jpg") in den Strom.
     */
    public boolean makeImage(OutputStream os, String fileType) {
        String type = fileType.toLowerCase();
        // JPEG gets an RGB image without alpha, other types an ARGB image; ImageIO.write returns
        // false when it has no writer for the type.
        boolean jpeg = type.equals("jpg") || type.equals("jpeg");
        try {
            return ImageIO.write(paintDiagram(jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB),
                    jpeg ? "jpeg" : type, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Exportiert das Diagramm: 0 PNG, 1 JPEG, 2 SVG, 3 PDF, 4 VMF.
     */
    public void export(OutputStream output, int format) {
        switch (format) {
            case EXPORT_PNG:
                makeImage(output, "png");
                break;
            case EXPORT_JPEG:
                makeImage(output, "jpg");
                break;
            case EXPORT_SVG: {
                // The panel is painted into the SVG encoder's graphics; without graphics nothing
                // is written.
                NeSvgEncoder encoder = new NeSvgEncoder();
                Graphics2D g2 = encoder.getGraphics2D();
                if (g2 != null) {
                    diagramPanel.printAll(g2);
                    encoder.stream(output, diagramPanel.getWidth(), diagramPanel.getHeight());
                }
                break;
            }
            case EXPORT_PDF: {
                NeSVGPDFEncoder encoder = new NeSVGPDFEncoder();
                Graphics2D g2 = encoder.getGraphics2D();
                if (g2 != null) {
                    diagramPanel.printAll(g2);
                    // The PDF is made from an SVG written to memory first.
                    ByteArrayOutputStream svg = new ByteArrayOutputStream();
                    encoder.streamSVG(svg, diagramPanel.getWidth(), diagramPanel.getHeight());
                    encoder.streamPDF(new ByteArrayInputStream(svg.toByteArray()), output,
                            diagramPanel.getWidth(), diagramPanel.getHeight());
                }
                break;
            }
            case EXPORT_VMF: {
                // Every component of the screen manager exports itself to the VMF encoder, which
                // is then closed.
                NeVMFEncoder encoder = new NeVMFEncoder(output);
                for (Object component : screenManager.getComponentList()) {
                    ((NeIGraphicalComponent) component).exportAsVMF(encoder);
                }
                try {
                    encoder.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Exportiert das Diagramm als PNG mit den gegebenen Breiten von Gantt-Graph und Tabelle in
     * Pixeln, der Hoehe des Histogramms und der Gesamthoehe.
     */
    public void export(OutputStream output, int ganttWidth, int histoWidth, int tableWidth, int height) {
        // Table and histogram percentages are set from the pixel sizes for one image and restored
        // after it; e.g. table 300 and graph 700 give 30 percent, histoWidth 200 over height 800
        // gives 25 percent.
        Dimension size = diagramPanel.getSize();
        int tablePercent = diagramTableWidthPercent;
        int histoPercent = diagramHistogramHeightPercent;
        diagramTableWidthPercent = (int) Math.round(100.0 * tableWidth / Math.max(tableWidth + ganttWidth, 1));
        diagramHistogramHeightPercent = (int) Math.round(100.0 * histoWidth / Math.max(height, 1));
        rebuildLayout();
        diagramPanel.setSize(tableWidth + ganttWidth, height);
        diagramPanel.validate();
        makeImage(output, "png");
        diagramTableWidthPercent = tablePercent;
        diagramHistogramHeightPercent = histoPercent;
        rebuildLayout();
        diagramPanel.setSize(size);
        diagramPanel.validate();
    }

    /**
     * Exportiert das Diagramm auf Seiten aufgeteilt: die Seiten des Print-Managers mit der
     * Ueberlappung, untereinander in einem Bild oder Dokument des Formats.
     */
    public void export(OutputStream output, int format, int pageBreakPercent, int pageOverlap) {
        // The overlap is always set, the scale factor only for values above 0.
        printManager.setPageOverlap(pageOverlap);
        if (pageBreakPercent > 0)
            printManager.setScaleFactor(pageBreakPercent);
        if (format == EXPORT_PNG || format == EXPORT_JPEG) {
            java.awt.print.PageFormat page = printManager.getPageFormat(0);
            int pages = printManager.getNumberOfPages();
            // One image holding all pages one below the other: 3 pages of 842 pixels give a height
            // of 2526.
            BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight() * pages,
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = image.createGraphics();
            g2.setColor(Color.white);
            g2.fillRect(0, 0, image.getWidth(), image.getHeight());
            for (int i = 0; i < pages; i++) {
                // Each page is printed into its own strip of the image.
                Graphics2D pageGraphics = (Graphics2D) g2.create(0, (int) page.getHeight() * i,
                        (int) page.getWidth(), (int) page.getHeight());
                printManager.print(pageGraphics, page, i);
                pageGraphics.dispose();
            }
            g2.dispose();
            try {
                ImageIO.write(image, format == EXPORT_JPEG ? "jpeg" : "png", output);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Other formats export the whole diagram without page breaks.
            export(output, format);
        }
    }

    /**
     * Exportiert in eine Datei; die Endung (png, jpg, jpeg, svg, pdf, vmf) bestimmt das Format.
     */
    private void exportToFile(File file) {
        // Takes the text after the last dot, the whole name if there is none; an unknown extension
        // exports nothing.
        String name = file.getName().toLowerCase();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        int format = extension.equals("png") ? EXPORT_PNG : extension.equals("jpg") || extension.equals("jpeg")
                ? EXPORT_JPEG : extension.equals("svg") ? EXPORT_SVG : extension.equals("pdf") ? EXPORT_PDF
                : extension.equals("vmf") ? EXPORT_VMF : -1;
        if (format < 0)
            return;
        try (OutputStream os = new FileOutputStream(file)) {
            export(os, format);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ****************************************************************************************
    // Histogramm
    // ****************************************************************************************

    public JGIHistogram getHistogram() {
        return histogram;
    }

    public NeXYGraph getXYGraph() {
        return xyGraph;
    }

    /**
     * Das Histogramm hat seine Werteachse geaendert: es und seine Skala werden neu angeordnet.
     */
    void revalidateHistogram() {
        // Graph and scale are marked dirty and repainted, then the panes are laid out again.
        xyGraph.setDirty(true);
        xyGraph.repaintAll();
        numericScale.setDirty(true);
        numericScale.repaintAll();
        screenManager.revalidate();
    }

    // ****************************************************************************************
    // Sonstiges
    // ****************************************************************************************

    public void setDocumentBase(String documentBase) {
        String old = this.documentBase;
        this.documentBase = documentBase;
        try {
            // An empty or null base gives the screen manager null; a malformed URL is only printed
            // and the screen manager keeps its old base.
            screenManager.setDocumentBase(documentBase == null || documentBase.length() == 0 ? null
                    : new java.net.URL(documentBase));
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
        }
        firePropertyChange("documentBase", old, documentBase);
    }

    public String getDocumentBase() {
        return documentBase;
    }

    /**
     * Merkt sich, ob die Komponente auf einem Server ohne Bildschirm laeuft; kein Teil der
     * Komponente liest die Einstellung.
     */
    public void setServerVersion(boolean flag) {
        boolean old = serverVersion;
        serverVersion = flag;
        firePropertyChange("serverVersion", old, flag);
    }

    public boolean isServerVersion() {
        return serverVersion;
    }

    public String getVersion() {
        return "1.0";
    }

    public String getServiceRelease() {
        return "0";
    }

    public String getBuild() {
        return "1";
    }

    public JGIPersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    /**
     * Liefert den Property-Editor, der die Einstellungen der Komponente bearbeitet.
     */
    public JPEIJGanttPropertyEditor getPropertyEditor() {
        return persistenceManager;
    }

    public JGantt toJGantt() {
        return this;
    }

    /**
     * Liefert den Kopierer, der Objekte beim tiefen Kopieren durch die dieser Komponente
     * ersetzt.
     */
    public NePDeeplyCopier getDeeplyCopier() {
        // Returns a new copier on each call.
        return new NePDeeplyCopier(this);
    }

    /**
     * Properties werden gerade tief kopiert.
     */
    boolean isDeepCopy() {
        return deepCopy;
    }

    /**
     * Liefert innere Teile fuer Fehlersuche und Property-Editor: das Grid-Panel, die
     * NeTable, den Gantt-Graphen, die obere Zeitleiste. Der Schluessel
     * "120201IsInPropertyEditor" kennzeichnet die Komponente als Vorschau des
     * Property-Editors.
     */
    public Object getCTR(String key) {
        // Keys are matched exactly; unknown keys give null.
        if (key.equals("120713GridPanel"))
            return screenManager.getGridPanel();
        if (key.equals("101111myTable"))
            return table.getTable2();
        if (key.equals("101111myGanttGraph"))
            return ganttGraph;
        if (key.equals("101111myUpperTimeScale"))
            return timeScale.getUpperTimeScale();
        // Asking with this key marks the component as the property editor's preview; nothing
        // resets the flag afterwards.
        if (key.equals("120201IsInPropertyEditor")) {
            inPropertyEditor = true;
            return Boolean.TRUE;
        }
        return null;
    }

    public JGanttSynchronizerPanel getSynchronizerPanel() {
        return synchronizerPanel;
    }

    /**
     * Liefert, ob die Komponente in einem Panel einen Slave hat.
     */
    SyncState getSyncState() {
        // Each call returns a new object; it reads the synchronizer panel when asked.
        return new SyncState();
    }

    /**
     * Liefert, welcher Teil des Panels ausgewaehlt ist.
     */
    ViewMode getViewMode() {
        return new ViewMode();
    }

    /**
     * Liefert die Verwaltung der Ansichten des Gantt-Graphen.
     */
    ViewManager getViewManager() {
        return new ViewManager();
    }

    /**
     * Unterscheidet die Hauptansicht des Gantt-Graphen von anderen Ansichten (z.B. der
     * Weltansicht).
     */
    class ViewManager {

        /**
         * Der Gantt-Graph ist der dieser Komponente.
         */
        boolean isMainView(NeGanttGraph graph) {
            return graph == ganttGraph;
        }
    }

    /**
     * Verbindet die Detailansicht einer Weltansicht mit dieser Komponente.
     */
    void setDetailView(JGDetailView detailView) {
        this.detailView = detailView;
    }

    /**
     * Zustand der Synchronisation mit einem Panel.
     */
    class SyncState {

        /**
         * Die Komponente ist Master eines Panels mit einem anderen Gantt als Slave.
         */
        boolean hasSlave() {
            // True only when a panel exists and its slave is a component other than this one.
            return synchronizerPanel != null && synchronizerPanel.getSlave() != null
                    && synchronizerPanel.getSlave() != JGantt.this;
        }
    }

    /**
     * Auswahl des Teils eines Panels.
     */
    class ViewMode {

        /**
         * Der Slave des Panels hat den Fokus.
         */
        boolean isSlaveSelected() {
            // True when the current keyboard focus owner lies inside the slave.
            return synchronizerPanel != null && synchronizerPanel.getSlave() != null
                    && synchronizerPanel.getSlave().isAncestorOf(java.awt.KeyboardFocusManager
                            .getCurrentKeyboardFocusManager().getFocusOwner());
        }
    }

    /**
     * Horizontale Scrollleiste des Gantt-Graphen.
     */
    JScrollBar horizontalScrollBar() {
        // Null when there is no grid panel or the graph has no scroll pane.
        JScrollPane pane = screenManager.getGridPanel() == null ? null
                : screenManager.getGridPanel().getScrollPaneFromComponent(ganttGraph);
        return pane == null ? null : pane.getHorizontalScrollBar();
    }

    /**
     * Vertikale Scrollleiste des Gantt-Graphen.
     */
    JScrollBar verticalScrollBar() {
        JScrollPane pane = screenManager.getGridPanel() == null ? null
                : screenManager.getGridPanel().getScrollPaneFromComponent(ganttGraph);
        return pane == null ? null : pane.getVerticalScrollBar();
    }

    public BoundedRangeModel getVerticalScrollBarModel() {
        // Null without a vertical scroll bar.
        JScrollBar bar = verticalScrollBar();
        return bar == null ? null : bar.getModel();
    }

    /**
     * Scrollt den Gantt-Graphen vertikal zeilenweise und kennt die oberste sichtbare Zeile.
     */
    class RowController {

        /** Index der obersten sichtbaren Zeile */
        int scrollIndex = 0;
        /** vertikale Scrollleiste des Gantt-Graphen */
        JScrollBar scrollBar = null;

        /**
         * Liest Scrollleiste und oberste sichtbare Zeile neu.
         */
        void refresh() {
            // The scroll bar value is turned into world units and then into a row, never below 0;
            // without rows the index keeps its value.
            scrollBar = verticalScrollBar();
            if (scrollBar != null && ganttGraph.getRowAxis().getNoOfRows() > 0)
                scrollIndex = Math.max(ganttGraph.getRowAxis().getRowFromWD(ganttGraph.distToWD(scrollBar.getValue())), 0);
        }

        /**
         * Scrollt die Zeile an den oberen Rand.
         */
        void scrollToRow(int row) {
            refresh();
            // A negative world position means the row has no place; nothing scrolls then.
            long wd = ganttGraph.getRowAxis().getWDFromRow(row, 1);
            if (scrollBar != null && wd >= 0) {
                scrollBar.setValue(ganttGraph.distToDV((int) wd));
                scrollIndex = row;
            }
        }

        /**
         * Passt den Scrollschritt an: die Zeilen je Schritt, oder pixelweise. Mit scroll wird
         * die oberste Zeile wieder an den oberen Rand gebracht.
         */
        void revalidate(boolean scroll) {
            refresh();
            if (scrollBar == null)
                return;
            if (interactionScrollingByRows > 0 && ganttGraph.getRowAxis().getNoOfRows() > 0) {
                // The step is the pixel height of the top row times the rows per step: 20-pixel
                // rows and 3 rows give 60; at least 1.
                int rowHeight = ganttGraph.distToDV(ganttGraph.getRowAxis().getRowHeight(scrollIndex));
                scrollBar.setUnitIncrement(Math.max(rowHeight * interactionScrollingByRows, 1));
            } else {
                // Without row scrolling, or without rows, the step is a fixed 10 pixels.
                scrollBar.setUnitIncrement(10);
            }
            if (scroll)
                scrollToRow(scrollIndex);
        }
    }

    // ****************************************************************************************
    // Befehle der Steuerleiste und des Print-Managers
    // ****************************************************************************************

    /**
     * Fuehrt die Befehle der Diagramm-Steuerleiste aus und passt das Diagramm an die
     * Druckoptionen an.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        Object value = evt.getNewValue();
        // Every event from the print manager is taken as a Boolean switch: true lays the diagram
        // out for printing, false restores the screen layout.
        if (evt.getSource() == printManager) {
            if (((Boolean) value).booleanValue())
                layOutForPrinting();
            else
                restoreAfterPrinting();
            return;
        }
        // Events from any source other than the control bar are ignored.
        if (evt.getSource() != controlPanel)
            return;
        if (name.equals("diagramZoomFactor")) {
            setDiagramZoomFactor(((Double) value).doubleValue());
        } else if (name.equals("fitIntoFrame")) {
            // fitIntoFrame changes the zoom without setDiagramZoomFactor, so the event is fired
            // here; the zoom listener from the constructor then updates the control bar.
            double old = getDiagramZoomFactor();
            screenManager.fitIntoFrame();
            firePropertyChange("diagramZoomFactor", old, getDiagramZoomFactor());
        } else if (name.equals("nextCoarserTimeScaleType")) {
            nextCoarserTimeScaleType();
        } else if (name.equals("nextFinerTimeScaleType")) {
            nextFinerTimeScaleType();
        } else if (name.equals("openPrintPreview")) {
            openPrintPreview();
        } else if (name.equals("openPrintDialog")) {
            openPrintDialog();
        } else if (name.equals("openPageLayoutDialog")) {
            openPageLayoutDialog((Frame) value);
        } else if (name.equals("openPropertyEditor")) {
            persistenceManager.showPropertyBrowser();
        } else if (name.equals("deleteSelectedNodes")) {
            deleteSelectedNodes();
        } else if (name.equals("collapseSelectedNodes")) {
            // The selected nodes include group nodes, since markedEntities covers both node sets.
            for (NeIEntity node : markedEntities(true, false))
                collapseNode(node);
        } else if (name.equals("expandSelectedNodes")) {
            for (NeIEntity node : markedEntities(true, false))
                expandNode(node);
        } else if (name.equals("indentSelectedNodes")) {
            for (NeIEntity node : markedEntities(true, false))
                indentNode(node);
        } else if (name.equals("outdentSelectedNodes")) {
            for (NeIEntity node : markedEntities(true, false))
                outdentNode(node);
        } else if (name.equals("openEntityEditor")) {
            editSelectedEntities();
        } else if (name.equals("schedule")) {
            scheduler.schedule();
        } else if (name.equals("export")) {
            // The file's extension picks the format; an unknown one exports nothing.
            exportToFile((File) value);
        } else if (name.equals("saveSettings")) {
            // Settings go to and come from files through the persistence manager.
            persistenceManager.writeToFile(((File) value).getPath(), this);
        } else if (name.equals("loadSettings")) {
            persistenceManager.readPropertiesFromFile(((File) value).getPath());
        } else if (name.equals("saveData")) {
            appData.getXMLInterface().saveXML(((File) value).getPath());
        } else if (name.equals("loadData")) {
            loadData(((File) value).getPath());
        } else if (name.equals("sendData")) {
            // Send and receive use the event value as the location string.
            appData.getXMLInterface().saveXML((String) value);
        } else if (name.equals("receiveData")) {
            loadData((String) value);
        }
    }

    /**
     * Laedt die Daten aus der XML-Quelle (Datei oder URL); eine Quelle mit Schema ersetzt alle
     * Datenmengen, eine ohne Schema fuegt ein, aendert oder loescht Entitaeten nach ihrem "op".
     */
    private void loadData(String uri) {
        // The XML interface of the data does the loading.
        appData.getXMLInterface().loadXML(uri);
    }

    /**
     * Oeffnet bei Doppelklick auf einen Knoten oder eine Verbindung den Entity-Editor.
     */
    private void editEntityAt(MouseEvent e) {
        // The click point is converted to this component's coordinates, then the entities there
        // are examined in order.
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), this);
        for (Object o : getEntities(p.x, p.y)) {
            NeIEntity entity = (NeIEntity) o;
            String setName = entity.getEntitySet().getName();
            boolean link = setName.equals(linkSetName);
            // The first link passes when link editing is enabled, the first entity of the node set
            // when node editing is; group nodes and entities of other sets are passed over.
            if (link ? interactionEditLinksEnabled : setName.equals(nodeSetName) && interactionEditNodesEnabled) {
                getEntityEditorDialog().editEntity(entity);
                return;
            }
        }
    }

    /**
     * Oeffnet fuer einen interaktiv erzeugten Knoten oder eine Verbindung den Entity-Editor.
     */
    private void editCreatedEntity(NeIEntity entity, boolean link) {
        // Only when the flag for that kind of entity is set.
        if (link ? interactionEditNewLinkEnabled : interactionEditNewNodeEnabled)
            getEntityEditorDialog().editCreatedEntity(entity);
    }

    // ****************************************************************************************
    // Einstellungen: Properties, XML, Kopieren
    // ****************************************************************************************

    /**
     * Liefert die Einstellungen der Komponente in der Reihenfolge, in der sie gesetzt werden:
     * Daten, Gruppierung, Knoten, Tabelle, Zeitleiste, Gantt-Graph, Histogramm, Interaktion,
     * Diagramm.
     */
    public NePProperties getProperties() {
        // The deep copy flag goes into the property list so the copier knows whether to copy
        // values deeply.
        NePProperties p = new NePProperties(this, "");
        p.setIsDeepCopy(deepCopy);
        // Data and calendar are listed with their own properties but not saved to XML.
        p.addProperty("AppData").addHasProperties().addIsNotSavedToXML().build();
        p.addProperty("Calendar").addHasProperties().addIsNotSavedToXML().build();
        p.addDefaultProperty("NodeSetName");
        p.addDefaultProperty("GroupNodeSetName");
        p.addDefaultProperty("LinkSetName");
        p.addDefaultProperty("LinkSourceNodeBy");
        p.addDefaultProperty("LinkTargetNodeBy");
        p.addDefaultProperty("LinkTypeBy");
        p.addDefaultProperty("DataDefinitionName");
        p.addDefaultProperty("GroupMode");
        p.addDefaultProperty("GroupLayout");
        p.addDefaultProperty("GroupBy");
        p.addDefaultProperty("GroupHierarchyBy");
        p.addDefaultProperty("NodeHierarchyBy");
        p.addDefaultProperty("CanonicalHierarchyCode");
        p.addProperty("KeepIncompleteHierarchy").addGetPreFix("is").build();
        p.addProperty("GroupsInitiallyCollapsed").addGetPreFix("is").build();
        // Filters without setters are listed for the editor but not saved.
        p.addProperty("CollapseFilter").addNoSetMethod().addIsNotSavedToXML().build();
        p.addProperty("LeafNodeFilter").addNoSetMethod().addIsNotSavedToXML().build();
        p.addProperty("ActiveNodeFilter").build();
        p.addProperty("GroupValueUpdater").addHasProperties().addNoSetMethod().addIsNotSavedToXML().build();

        p.addProperty("NodeDesign").addIsNotSavedToXML().build();
        p.addProperty("GroupNodeDesign").addIsNotSavedToXML().build();
        p.addDefaultProperty("NodeDates");
        p.addDefaultProperty("GroupNodeDates");
        p.addDefaultProperty("LinkNodeDateIndexes");
        p.addDefaultProperty("NodeAnnotations");
        p.addDefaultProperty("GroupNodeAnnotations");
        p.addDefaultProperty("NodeFont");
        p.addDefaultProperty("GroupNodeFont");
        p.addDefaultProperty("NodeDateFormat");
        p.addDefaultProperty("GroupNodeDateFormat");
        p.addDefaultProperty("NodeSymbols");
        p.addDefaultProperty("GroupNodeSymbols");
        p.addProperty("NodeZeroLengthVisible").addGetPreFix("has").build();
        p.addProperty("GroupNodeZeroLengthVisible").addGetPreFix("has").build();
        p.addDefaultProperty("NodeZeroLengthSymbol");
        p.addDefaultProperty("GroupNodeZeroLengthSymbol");
        p.addDefaultProperty("NodeColorScheme");
        p.addDefaultProperty("GroupNodeColorScheme");
        p.addProperty("GroupNodePropertiesEnabled").addGetPreFix("has").build();
        p.addDefaultProperty("NodeProfile");
        p.addDefaultProperty("NodeProfileBy");
        p.addDefaultProperty("GroupNodeProfile");
        p.addDefaultProperty("GroupNodeProfileBy");

        // The table's settings come from its own child element or from the source in
        // setPropertiesFrom, not through a setter here.
        p.addProperty("Table").addHasProperties().addNoSetMethod().addIsSetBySetPropertiesFrom().build();
        p.addDefaultProperty("TableColumns");
        p.addDefaultProperty("TableColumnWidths");
        p.addDefaultProperty("TableColumnTitlesSource");
        p.addDefaultProperty("TableHierarchyColumn");
        p.addDefaultProperty("TableHierarchyIndentWidth");
        p.addDefaultProperty("TableAutoWrap");
        p.addDefaultProperty("TableFont");
        p.addDefaultProperty("TableGroupFont");
        p.addDefaultProperty("TableColumnTitleFont");
        p.addDefaultProperty("TableRowTitleFont");
        p.addProperty("Table3D").addGetPreFix("is").build();
        p.addProperty("TableEditable").addGetPreFix("is").build();
        p.addDefaultProperty("TableDateFormat");
        p.addProperty("TableVisible").addGetPreFix("is").build();
        p.addProperty("TableRowTitlesVisible").addGetPreFix("is").build();
        p.addDefaultProperty("TableColorScheme");
        p.addDefaultProperty("TableCornerText");

        // nach den anderen Einstellungen der Zeitleiste: sie ersetzt ihre Sektionen durch so viele,
        // wie die Quelle nach deren Trenndaten hat, und ihre Farben gelten vor denen der Farbschemata
        p.addProperty("TimeScale").addHasProperties().addNoSetMethod().addIsSetBySetPropertiesFrom()
                .addCanOnlyBeSetAfterProperty("TimeScalePopupEnabled").build();
        // Start and end are saved as dates; the view start further down can only be set after the
        // end.
        p.addProperty("TimeScaleStart").addIsDate().build();
        p.addProperty("TimeScaleEnd").addIsDate().build();
        // The separation dates have no setter; fromDOMElement and setPropertiesFrom remove the
        // extra sections first so the source's sections are added to a single one.
        p.addProperty("TimeScaleSectionSeparationDates").addIsDate().addIsTimeScaleSectionSeparationDate().addNoSetMethod()
                .build();
        p.addDefaultProperty("TimeScaleType");
        p.addDefaultProperty("TimeScaleSectionResolutions");
        p.addDefaultProperty("TimeScaleSectionTypes");
        p.addProperty("TimeScaleDynamic").addGetPreFix("is").build();
        p.addProperty("TimeScaleDateFormats").addIsTimeScaleDateFormats().build();
        p.addDefaultProperty("TimeScaleResolution");
        p.addDefaultProperty("TimeScaleAbsoluteResolution");
        p.addDefaultProperty("TimeScaleSectionAbsoluteResolutions");
        p.addProperty("TimeScaleAntialiasText").addGetPreFix("is").build();
        p.addDefaultProperty("TimeScaleColorScheme");
        // Felder von Farbschemata und Schriften kann NePObjectToElement nicht schreiben
        p.addProperty("TimeScaleSectionColorSchemes").addIsNotSavedToXML().build();
        p.addDefaultProperty("TimeScaleFont");
        p.addProperty("TimeScaleSectionFonts").addIsNotSavedToXML().build();
        p.addDefaultProperty("TimeScaleDisplayProfile");
        p.addDefaultProperty("TimeScaleCollapseProfile");
        p.addDefaultProperty("TimeScaleCollapseFactor");
        p.addDefaultProperty("TimeScaleCollapseDisplayMode");
        p.addDefaultProperty("TimeScaleCollapseColor");
        p.addDefaultProperty("TimeScaleCollapseLineColor");
        p.addProperty("TimeScaleAtTopVisible").addGetPreFix("is").build();
        p.addProperty("TimeScaleAtBottomVisible").addGetPreFix("is").build();
        p.addProperty("TimeScaleResolutionUserModifiable").addGetPreFix("is").build();
        p.addProperty("TimeScalePopupEnabled").addGetPreFix("is").build();
        p.addProperty("TimeScaleViewStart").addIsDate().addCanOnlyBeSetAfterProperty("TimeScaleEnd").build();

        p.addProperty("GanttGraph").addHasProperties().addNoSetMethod().addIsSetBySetPropertiesFrom().build();
        p.addDefaultProperty("GanttColorScheme");
        p.addProperty("GanttCalendarGrid").addGetPreFix("has").build();
        p.addDefaultProperty("GanttGlassProfile");
        p.addDefaultProperty("GanttDisplayProfile");
        p.addProperty("GanttDateLine").addIsDate().build();
        // The boolean form: only whether any top row is fixed is saved, so a count above 1 reads
        // back as 1.
        p.addDefaultProperty("GanttFixedTopRow");
        p.addDefaultProperty("GanttGrid");
        p.addDefaultProperty("GanttGridLineStyle");
        p.addDefaultProperty("GanttSectionGrids");
        p.addDefaultProperty("GanttSectionGridLineStyles");
        // The grids themselves are listed but not saved.
        p.addProperty("VertLineGridsEx").addIsAllVertLineGrids().addNoSetMethod().addIsNotSavedToXML().build();
        p.addProperty("SectionVertLineGridsEx").addIsAllVertLineGrids().addNoSetMethod().addIsNotSavedToXML().build();
        p.addProperty("DateLines").addNoSetMethod().addIsNotSavedToXML().build();
        p.addDefaultProperty("NodePhantomPositionLine");

        // Histogram and scheduler have their own properties and are read from their own child
        // elements.
        p.addProperty("Histogram").addHasProperties().addNoSetMethod().build();
        p.addProperty("HistogramVisible").addGetPreFix("is").build();
        p.addProperty("Scheduler").addHasProperties().addNoSetMethod().build();

        p.addProperty("InteractionDataEditingEnabled").addGetPreFix("is").build();
        p.addDefaultProperty("InteractionLinkSelectionRange");
        p.addDefaultProperty("InteractionTableMouseWheelScrolling");
        p.addDefaultProperty("InteractionTimeQuantum");
        p.addProperty("InteractionPopupEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionDropEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionDragEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionMoveMultipleNodesEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionResizeMultipleNodesEnabled").addGetPreFix("is").build();
        p.addDefaultProperty("InteractionMode");
        p.addDefaultProperty("InteractionScrollingByRows");
        p.addDefaultProperty("InteractionNodeMoveMode");
        p.addDefaultProperty("InteractionMoveHorizontalWithChildren");
        p.addDefaultProperty("InteractionNodeResizeMode");
        p.addDefaultProperty("InteractionGroupNodeMoveMode");
        p.addDefaultProperty("InteractionGroupNodeResizeMode");
        p.addProperty("InteractionEditNewNodeEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionEditNewLinkEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionEditNodesEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionEditLinksEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionSelectionSynchronized").addGetPreFix("is").build();
        p.addProperty("InteractionLinksAtLeafNodesOnly").addGetPreFix("is").build();
        p.addProperty("InteractionAutoScrollEnabled").addGetPreFix("is").build();
        p.addProperty("InteractionInfoWindowEnabled").addGetPreFix("is").build();

        // Diagram settings come last, after the parts they size exist.
        p.addDefaultProperty("DiagramZoomFactor");
        p.addDefaultProperty("DiagramTableWidthPercent");
        p.addDefaultProperty("DiagramHistogramHeightPercent");
        p.addDefaultProperty("DiagramRowMargin");
        p.addDefaultProperty("DiagramRowMinimumHeight");
        p.addProperty("DiagramEmptyRow").addGetPreFix("has").build();
        p.addDefaultProperty("DiagramPageBreakMode");
        p.addProperty("DiagramAnnotationsOnScreen").addGetPreFix("has").build();
        p.addProperty("DiagramTitleOnScreen").addGetPreFix("has").build();
        p.addProperty("DiagramHeaderOnScreen").addGetPreFix("has").build();
        p.addProperty("DiagramFooterOnScreen").addGetPreFix("has").build();
        p.addDefaultProperty("DiagramTitleText");
        p.addDefaultProperty("DiagramTitleFont");
        p.addDefaultProperty("DiagramTitleColorScheme");
        p.addProperty("DiagramControlBarVisible").addGetPreFix("is").build();

        // The synchronizer panel is listed but not saved.
        p.addProperty("SynchronizerPanel").addNoSetMethod().addIsNotSavedToXML().build();
        p.addDefaultProperty("DocumentBase");
        p.addProperty("ToolTipsOnMouseWheelMoved").addGetPreFix("is").build();
        p.addProperty("ServerVersion").addGetPreFix("is").build();
        return p;
    }

    /**
     * Schreibt die Einstellungen als Element.
     */
    public Element toDOMElement(String xmlElement, Document xmlDoc) {
        // The element is built from the same property list that setPropertiesFrom uses.
        return getProperties().toDOMElement(xmlElement, xmlDoc);
    }

    /**
     * Setzt die Einstellungen aus einem Element, das toDOMElement geschrieben hat; Gantt-Graph,
     * Tabelle, Histogramm, Scheduler und Zeitleiste lesen ihre Kindelemente selbst.
     */
    public NeIPersistence fromDOMElement(Node element) {
        // Die Trenndaten der Datei fuegen Sektionen nur hinzu: die vorhandenen weichen ihnen.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            // If the element holds separation dates, all sections after the first are removed
            // first, so the read dates add to a single section.
            if ("TimeScaleSectionSeparationDates".equals(child.getLocalName()))
                removeTimeSection(1, getTimeScaleSectionSeparationDates().length);
        }
        // Simple settings first, then the children of the parts.
        getProperties().fromDOMElement(element);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            String name = child.getLocalName();
            // Each part reads the child element named after it.
            if ("GanttGraph".equals(name))
                ganttGraphWrapper.fromDOMElement(child);
            else if ("Table".equals(name))
                readTable(child);
            else if ("Histogram".equals(name))
                histogram.fromDOMElement(child);
            else if ("Scheduler".equals(name))
                scheduler.getProperties().fromDOMElement(child);
            else if ("TimeScale".equals(name))
                timeScale.getProperties().fromDOMElement(child);
        }
        return this;
    }

    /**
     * Liest die Tabelle; die Gruppenzeilen bekommen wieder den Gruppenfilter dieser Komponente,
     * den JGGroupSetFilter nicht aus XML liest.
     */
    private void readTable(Node element) {
        // The table reads itself; its group rows then get this component's group set filter.
        table.fromDOMElement(element);
        for (Iterator it = table.getContentsDefinition().iterateRowDefinitions(); it.hasNext();) {
            NeRowDefinition rowDefinition = (NeRowDefinition) it.next();
            if (rowDefinition.getIsGroupingRowDefinition())
                rowDefinition.setFilter(getGroupSetFilter());
        }
    }

    public void finalActionsOfPropertySetting(NePValueMap valueMap) {
        // After all settings are applied, the panes are arranged once.
        rebuildLayout();
    }

    /**
     * Uebernimmt die Einstellungen einer anderen Komponente.
     */
    public void setPropertiesFrom(NeIPersistenceProperties source) {
        // die Trenndaten der Quelle fuegen Sektionen nur hinzu: die vorhandenen weichen ihnen
        removeTimeSection(1, getTimeScaleSectionSeparationDates().length);
        // der Kalender bleibt der der Daten und des Schedulers; er nimmt Profile und Zeitspannen der Quelle auf
        NePProperties properties = getProperties();
        // The calendar is excluded from the automatic copy; copyCalendarFrom merges it instead.
        properties.getProperty("Calendar").addIsNotSetAutomatically();
        properties.setPropertiesFrom(source);
        // Only another JGantt gets calendar, histogram, scheduler, graph layers, date lines and
        // editor options copied.
        if (source instanceof JGantt) {
            JGantt gantt = (JGantt) source;
            // The source calendar must be an NeCalendar.
            copyCalendarFrom((NeCalendar) gantt.calendar);
            histogram.setPropertiesFrom(gantt.histogram);
            scheduler.getProperties().setPropertiesFrom(gantt.scheduler);
            // die Ebenen der Quelle gelten: Setter nach dem Gantt-Graphen haben die Designebenen neu erzeugt
            ganttGraphWrapper.setPropertiesFrom(gantt.ganttGraphWrapper);
            // Date lines and editor options are copied last, after the graph.
            copyDateLinesFrom(gantt);
            copyEditorOptionsFrom(gantt);
        }
        rebuildLayout();
    }

    public void copyPropertiesFrom(JGantt source) {
        setPropertiesFrom(source);
    }

    /**
     * Uebernimmt die Einstellungen einer anderen Komponente als tiefe Kopien: Kalender, Ebenen
     * und Filter dieser Komponente haengen danach nicht an denen der anderen; die Daten teilen
     * beide.
     */
    public void setDeeplyCopiedPropertiesFrom(JGantt source) {
        // Both flags are set for the duration of the copy and reset afterwards.
        deepCopy = true;
        table.deepCopyContents = true;
        removeTimeSection(1, getTimeScaleSectionSeparationDates().length);
        // The copy follows the order of getProperties, as in setPropertiesFrom.
        getProperties().setPropertiesFrom(source);
        histogram.setDeeplyCopiedPropertiesFrom(source.histogram);
        scheduler.getProperties().setPropertiesFrom(source.scheduler);
        ganttGraphWrapper.setPropertiesFrom(source.ganttGraphWrapper);
        copyDateLinesFrom(source);
        copyEditorOptionsFrom(source);
        // The flags are reset before the layout is rebuilt.
        table.deepCopyContents = false;
        deepCopy = false;
        rebuildLayout();
    }

    /**
     * Nimmt Profile und Zeitspannen eines anderen Kalenders in den eigenen auf, den der Daten und
     * des Schedulers: seine Entitaeten verlassen die Daten (und mit ihnen seine Profile und
     * Zeitspannen); losgeloest von den Daten nimmt er die des anderen auf, ohne dessen temporaere
     * Zeitspannen (ohne DOM-Id), und schreibt sie beim Anbinden in die Daten, "_emptyProfile"
     * ausgenommen.
     */
    private void copyCalendarFrom(NeCalendar source) {
        // Copying a calendar onto itself would clear it, so that case returns.
        if (source == calendar)
            return;
        // The entities of the calendar's sets are deleted from its data before it is detached.
        NeIAppData data = calendar.getAppData();
        for (String name : calendar.fetchEntitySetNames())
            if (data != null && data.getEntitySet(name) != null)
                data.getEntitySet(name).deleteAllEntitySetEntities();
        // Detached and cleared, the calendar can take the source's contents without writing them
        // into the data one by one.
        calendar.setAppData(null);
        calendar.clear();
        HashMap copies = new HashMap();
        for (Iterator it = source.getTimeSpans(); it.hasNext();) {
            NeTimeSpan span = (NeTimeSpan) it.next();
            // Only time spans with a DOM id are copied; the map pairs each source span with its
            // copy.
            if (span.getDOMId() != null)
                copies.put(span, calendar.createTimeSpan(span.getSpan(), span.getActivity(), span.getSpanID()));
        }
        for (Iterator it = source.getProfiles(); it.hasNext();) {
            NeProfile profile = (NeProfile) it.next();
            // Each profile is copied by name, holding the copies of its spans.
            NeIProfile copy = calendar.createProfile();
            copy.setName(profile.getName());
            for (Iterator spans = profile.getTimeSpans(); spans.hasNext();)
                copy.addTimeSpan((NeTimeSpan) copies.get(spans.next()));
        }
        // Reattaching writes the copied profiles and spans into the data.
        calendar.setAppData(data);
    }

    /**
     * Uebernimmt die Optionen des Eigenschafteneditors (Optionen-Dialog und Codeerzeugung).
     */
    private void copyEditorOptionsFrom(JGantt source) {
        // The options of the editor are taken one by one from the source's persistence manager.
        persistenceManager.setSaveAppDataEntities(source.persistenceManager.isSaveAppDataEntities());
        persistenceManager.setSaveCodeAsApplicationWithMainMethod(source.persistenceManager.isSaveCodeAsApplicationWithMainMethod());
        persistenceManager.setDateFormatString(source.persistenceManager.getDateFormatString());
        persistenceManager.setDocPath(source.persistenceManager.getDocPath());
        persistenceManager.setShowMatchingPropertiesOnPreviewActions(source.persistenceManager.isShowMatchingPropertiesOnPreviewActions());
    }

    private void copyDateLinesFrom(JGantt source) {
        // The list is replaced; the NeDateLine objects themselves are shared with the source.
        dateLines.clear();
        dateLines.addAll(source.dateLines);
        applyDateLines();
    }

    // ****************************************************************************************
    // Statische Flags
    // ****************************************************************************************

    static boolean getFlowFlag() {
        return flowFlag;
    }

    static boolean getSecondFlowFlag() {
        return secondFlowFlag;
    }

    static boolean isAlternateFlow() {
        return alternateFlow;
    }

    static boolean isStrictMode() {
        return strictMode;
    }

    static boolean isComplaining() {
        return complaining;
    }

    static boolean getControlFlag() {
        return controlFlag;
    }

    static boolean getAlternateControlFlag() {
        return alternateControlFlag;
    }

    static boolean isFullProcessing() {
        return fullProcessing;
    }

    static boolean isEarlyExit() {
        return earlyExit;
    }

    static boolean isFirstPaneOnly() {
        return firstPaneOnly;
    }

    static boolean isSinglePartOnly() {
        return singlePartOnly;
    }

    /**
     * isControlFlag and isAltControlFlag return the table flags; controlFlag and
     * alternateControlFlag are returned by getControlFlag and getAlternateControlFlag.
     */
    static boolean isControlFlag() {
        return tableControlFlag;
    }

    static boolean isAltControlFlag() {
        return tableAltControlFlag;
    }

    static boolean isStandardMode() {
        return standardMode;
    }

    static boolean isHfwMode() {
        return hfwMode;
    }

    static boolean isLoopingEnabled() {
        return loopingEnabled;
    }

    /**
     * The opposite of isLoopingEnabled.
     */
    static boolean isLoopingDisabled() {
        return !loopingEnabled;
    }

    /**
     * Erzeugt eine Wertreferenz auf das Attribut der Knoten des Gantt-Graphen.
     */
    static NeIValueReference createValueReferenceFor(NeGanttGraph ganttGraph, String referenceString) {
        return new NeValueReference(referenceString);
    }

    /**
     * Erzeugt an der Stelle einen Mausklick auf dem Teil der Komponente, der dort liegt.
     */
    public void generateMouseClicked(int x, int y) {
        // The deepest component at the point; outside the component nothing happens.
        Component target = SwingUtilities.getDeepestComponentAt(this, x, y);
        if (target == null)
            return;
        Point p = SwingUtilities.convertPoint(this, x, y, target);
        long when = System.currentTimeMillis();
        // Press, release and click with the same time, left button and click count 1 are
        // dispatched at once, so the double-click editor in the constructor is not triggered.
        target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, when, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, when, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
        target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, when, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }
}
