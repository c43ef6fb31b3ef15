/*
 * Stacks two JGantt components in a vertical JSplitPane and keeps the lower one, the slave, in
 * step with the upper one, the master. The constructor shares the master's app data and calendar
 * with the slave, registers this panel with both components and their tables, copies seven
 * followed settings once through followMaster, and then listens to the master's property changes
 * and to moves of its gantt graph. A separation filter splits the nodes: the slave gets the filter
 * itself, the master the filter wrapped in NeNotFilter. As a JGIJGantt the panel forwards every
 * call to the master, and only setTimeScaleViewStart, setTimeScaleAbsoluteResolution and
 * setDiagramZoomFactor also write the slave directly. In SYNCHRO_HISTO mode the divider is moved
 * so the slave gets a height computed from its table height, a fixed height and a maximum.
 */
package de.telrivan.jgantt;

import de.telrivan.bean.entityeditor.NeEntityEditorDialog;
import de.telrivan.bean.histogram.NeXYGraph;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeNotFilter;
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
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Zeigt zwei JGantt mit denselben Daten uebereinander und haelt sie im Gleichschritt: der
 * Slave unter dem Master folgt dessen Zeitleiste (Bereich, Typ, Aufloesung, Anzeigebeginn),
 * Zoom und Tabellenbreite. Ein Trennfilter verteilt die Knoten: der Slave zeigt die, die er
 * annimmt, der Master die anderen. Im Modus SYNCHRO_HISTO steht der Slave wie ein Histogramm
 * unter dem Master; seine Hoehe folgt der Hoehe seiner Tabelle bis zur Hoechsthoehe, oder sie
 * ist fest.
 */
public class JGanttSynchronizerPanel extends JPanel implements NeIPersistenceProperties, JGIJGantt {

    /**
     * The upper component; every JGIJGantt call below reads from or writes to it, and its property
     * changes drive the slave.
     */
    private final JGantt master;
    /**
     * The lower component; it is changed by the constructor, followMaster, the scroll listener,
     * setSeparationFilter and the three setters that write both components, and read by the height
     * calculation.
     */
    private final JGantt slave;
    /**
     * Fixed at construction; it decides whether the slave shows a top time scale, the split pane's
     * resize weight and whether a table height moves the divider.
     */
    private final boolean synchroHisto;
    /**
     * Vertical split with the master as top and the slave as bottom component; its divider
     * location is measured in pixels from the top edge.
     */
    private final JSplitPane splitPane;
    /**
     * Null until setSeparationFilter is called; only that method and its getter use it.
     */
    private NeIFilter separationFilter = null;
    /** feste Hoehe des Slaves in Pixeln, -1 fuer keine */
    private int slaveFixedHeight = -1;
    /** groesste Hoehe des Slaves in Pixeln, -1 fuer keine */
    private int slaveMaximumHeight = -1;

    /**
     * Each change is dispatched by name to followMaster; a change with a name other than the seven
     * it handles leaves the slave untouched.
     */
    private final PropertyChangeListener masterListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            followMaster(evt.getPropertyName());
        }
    };

    /** der Gantt-Graph des Masters rueckt in seinem Viewport, welche Scrollleiste seine Scroll-Pane auch zeigt */
    private final ComponentAdapter scrollListener = new ComponentAdapter() {
        // Each move of the master's graph copies the master's current view start, not the size of
        // the move; a vertical move copies it too, while the slave's vertical position is not
        // changed here.
        public void componentMoved(ComponentEvent e) {
            slave.setTimeScaleViewStart(master.getTimeScaleViewStart());
        }
    };

    /**
     * @param master der obere JGantt, dem der Slave folgt
     * @param slave der untere JGantt; er nimmt Daten und Kalender des Masters
     * @param synchroHisto true: der Slave steht wie ein Histogramm unter dem Master
     */
    public JGanttSynchronizerPanel(JGantt master, JGantt slave, boolean synchroHisto) {
        // BorderLayout with the split pane in CENTER lets the pair fill the whole panel.
        super(new BorderLayout());
        this.master = master;
        this.slave = slave;
        this.synchroHisto = synchroHisto;
        // Both components get their reference to this panel before any setting is copied between
        // them.
        master.synchronizerPanel = this;
        slave.synchronizerPanel = this;
        // The slave takes the master's app data and calendar objects before the settings are
        // copied, so both start with the same data and the same calendar.
        slave.setAppData(master.getAppData());
        slave.setCalendar(master.getCalendar());
        // The slave never shows its own control bar; in SYNCHRO_HISTO it also hides its top time
        // scale.
        slave.setDiagramControlBarVisible(false);
        slave.setTimeScaleAtTopVisible(!synchroHisto);
        // The inner table of each component gets this panel too, so both tables hold a reference
        // to it.
        master.table.getTable2().getTable().setSynchronizerPanel(this);
        slave.table.getTable2().getTable().setSynchronizerPanel(this);
        // The seven names are applied once, in this order, before the listener is registered, so
        // the slave starts in step even if the master never fires them. timeScaleType comes before
        // the two resolution names, so the section resolutions it copies are copied again by those
        // later entries, and diagramTableWidthPercent is passed on by the master itself.
        for (String name : new String[] {"timeScaleStart", "timeScaleEnd", "timeScaleType", "timeScaleAbsoluteResolution",
                "timeScaleSectionAbsoluteResolutions", "diagramZoomFactor", "diagramTableWidthPercent"}) {
            followMaster(name);
        }
        // Registered only after the first copy; from then on changes the master fires reach the
        // slave through followMaster, while nothing in this class passes the slave's own changes
        // back to the master.
        master.addPropertyChangeListener(masterListener);
        // The scroll listener sits on the master's gantt graph itself, not on the scroll pane
        // around it.
        master.ganttGraph.addComponentListener(scrollListener);
        // Created last, after both components are configured; the master becomes the top and the
        // slave the bottom component.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, master, slave);
        // With weight 1.0 all height gained or lost on resizing goes to the master, so the slave
        // below keeps its height; with 0.5 the change is split evenly between both.
        splitPane.setResizeWeight(synchroHisto ? 1.0 : 0.5);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Uebertraegt eine Einstellung des Masters auf den Slave.
     */
    private void followMaster(String name) {
        // A name that matches no branch runs none of them and changes nothing; the last branch
        // lets the master pass its table width to the slave.
        if (name.equals("timeScaleStart"))
            slave.setTimeScaleStart(master.getTimeScaleStart());
        else if (name.equals("timeScaleEnd"))
            slave.setTimeScaleEnd(master.getTimeScaleEnd());
        else if (name.equals("timeScaleType")) {
            // the slave's own type change sets a resolution of its own, so the master's follows
            slave.setTimeScaleType(master.getTimeScaleType());
            slave.setTimeScaleSectionAbsoluteResolutions(master.getTimeScaleSectionAbsoluteResolutions());
        } else if (name.equals("timeScaleAbsoluteResolution") || name.equals("timeScaleSectionAbsoluteResolutions"))
            slave.setTimeScaleSectionAbsoluteResolutions(master.getTimeScaleSectionAbsoluteResolutions());
        else if (name.equals("diagramZoomFactor"))
            slave.setDiagramZoomFactor(master.getDiagramZoomFactor());
        else if (name.equals("diagramTableWidthPercent"))
            master.synchronizeDiagramTableWidthPercent(new JGantt[] {slave});
    }

    /**
     * Liefert den unteren JGantt.
     */
    public JGantt getSlave() {
        return slave;
    }

    /**
     * Liefert, ob der Slave wie ein Histogramm unter dem Master steht.
     */
    public boolean isSYNCHRO_HISTO() {
        // Fixed at construction; no setter changes it.
        return synchroHisto;
    }

    /**
     * Die Tabelle des Slaves hat ihre Hoehe geaendert: im Modus SYNCHRO_HISTO bekommt der Slave
     * diese Hoehe, begrenzt durch die Hoechsthoehe, oder seine feste Hoehe.
     */
    public void setSlaveHeightFromExtTable_SYNCHRO_HISTO(int tableHeight) {
        // Outside SYNCHRO_HISTO the divider stays wherever the user or the resize weight has put
        // it.
        if (!synchroHisto)
            return;
        // A fixed height above 0 wins over the table; otherwise the height is the table height
        // plus the height of the slave's upper time scale, e.g. table 120 and scale 40 give 160.
        // Any value of 0 or below counts as unset, not only -1.
        int height = slaveFixedHeight > 0 ? slaveFixedHeight : tableHeight + slave.getTimeScale().getUpperTimeScale().getHeight();
        // The maximum caps both cases, fixed height included: fixed 300 with maximum 200 gives
        // 200, and the computed 160 with maximum 150 gives 150.
        if (slaveMaximumHeight > 0)
            height = Math.min(height, slaveMaximumHeight);
        // The divider is placed so the space below it equals the height: pane 600, divider size 5
        // and height 150 give location 445, leaving 600 - 445 - 5 = 150 for the slave. A height
        // above 595 clamps the location to 0, which leaves the master no height.
        splitPane.setDividerLocation(Math.max(splitPane.getHeight() - splitPane.getDividerSize() - height, 0));
    }

    /**
     * Liefert den Filter, der die Knoten des Slaves auswaehlt.
     */
    public NeIFilter getSeparationFilter() {
        return separationFilter;
    }

    /**
     * Setzt den Filter, der die Knoten des Slaves auswaehlt; der Master zeigt die anderen.
     */
    public void setSeparationFilter(NeIFilter separationFilter) {
        // Stored first, so getSeparationFilter already returns the new value while the two
        // components apply their filters.
        this.separationFilter = separationFilter;
        // The slave gets the filter as it is, the master the same filter wrapped in NeNotFilter; a
        // null filter is passed as null to both rather than being wrapped.
        slave.setActiveNodeFilter(separationFilter);
        master.setActiveNodeFilter(separationFilter == null ? null : new NeNotFilter(separationFilter));
    }

    public int getSlaveFixedHeight() {
        return slaveFixedHeight;
    }

    public void setSlaveFixedHeight(int slaveFixedHeight) {
        this.slaveFixedHeight = slaveFixedHeight;
        // The new value is used the next time setSlaveHeightFromExtTable_SYNCHRO_HISTO runs;
        // revalidate only marks the panel for a new layout and does not move the divider here.
        revalidate();
    }

    public int getSlaveMaximumHeight() {
        return slaveMaximumHeight;
    }

    public void setSlaveMaximumHeight(int slaveMaximumHeight) {
        this.slaveMaximumHeight = slaveMaximumHeight;
        // A value of 0 or below removes the cap at the next height calculation.
        revalidate();
    }

    /**
     * Die Einstellungen des Panels fuer den Property-Editor.
     */
    public NePProperties getProperties() {
        // Each of the three names matches a getter and setter pair of this class, e.g.
        // SlaveFixedHeight with getSlaveFixedHeight and setSlaveFixedHeight; the settings of the
        // master and the slave are not part of this set.
        NePProperties properties = new NePProperties(this, "SynchronizerPanel.");
        properties.addDefaultProperty("SeparationFilter");
        properties.addDefaultProperty("SlaveFixedHeight");
        properties.addDefaultProperty("SlaveMaximumHeight");
        return properties;
    }

    // JGIJGantt: each call goes to the master; zoom, resolution and view start also to the slave
    public NeIFilter getActiveNodeFilter() { return master.getActiveNodeFilter(); }
    /**
     * Sets the master's filter directly, replacing the NeNotFilter that setSeparationFilter gave
     * it; the slave's filter and the stored separationFilter stay as they are.
     */
    public void setActiveNodeFilter(NeIFilter filter) { master.setActiveNodeFilter(filter); }
    /**
     * The panel reports the master's id, so the panel and its master cannot be told apart by id.
     */
    public String getId() { return master.getId(); }
    /**
     * Only the master gets the new app data; the slave keeps the object it took in the
     * constructor, since app data is not among the followed names.
     */
    public void setAppData(NeIAppData appData) { master.setAppData(appData); }
    /**
     * Only the master gets the new calendar; the slave keeps the one copied in the constructor.
     */
    public void setCalendar(NeICalendar calendar) { master.setCalendar(calendar); }
    public NeICalendar getCalendar() { return master.getCalendar(); }
    public NeIFilter getCollapseFilter() { return master.getCollapseFilter(); }
    public NeIFilter getLeafNodeFilter() { return master.getLeafNodeFilter(); }
    public NeIFilter getNonLeafNodeFilter() { return master.getNonLeafNodeFilter(); }
    public NeIFilter getGroupSetFilter() { return master.getGroupSetFilter(); }
    public NeIGroupValueUpdater getGroupValueUpdater() { return master.getGroupValueUpdater(); }
    public boolean isInteractionDataEditingEnabled() { return master.isInteractionDataEditingEnabled(); }
    public void setInteractionDataEditingEnabled(boolean pEnable) { master.setInteractionDataEditingEnabled(pEnable); }
    public void setNodeSetName(String s) { master.setNodeSetName(s); }
    public void setGroupNodeSetName(String s) { master.setGroupNodeSetName(s); }
    public void setGroupsInitiallyCollapsed(boolean b) { master.setGroupsInitiallyCollapsed(b); }
    public boolean isGroupsInitiallyCollapsed() { return master.isGroupsInitiallyCollapsed(); }
    public void setGroupLayout(int l) { master.setGroupLayout(l); }
    public int getGroupLayout() { return master.getGroupLayout(); }
    public void setGroupMode(int m) { master.setGroupMode(m); }
    public int getGroupMode() { return master.getGroupMode(); }
    /**
     * The time scale returned is the master's; the slave's own scale is read only by the height
     * calculation.
     */
    public JGTimeScale getTimeScale() { return master.getTimeScale(); }
    /**
     * The start reaches the slave only if the master fires a timeScaleStart change, which
     * followMaster then copies.
     */
    public void setTimeScaleStart(long l) { master.setTimeScaleStart(l); }
    /**
     * The end reaches the slave only through a timeScaleEnd change fired by the master.
     */
    public void setTimeScaleEnd(long l) { master.setTimeScaleEnd(l); }
    /**
     * Both components are set directly, because the scroll listener copies the view start only
     * when the master's graph moves.
     */
    public void setTimeScaleViewStart(long l) {
        master.setTimeScaleViewStart(l);
        slave.setTimeScaleViewStart(l);
    }
    public long getTimeScaleViewStart() { return master.getTimeScaleViewStart(); }
    /**
     * The grids returned are drawn on the master; since JGVertLineGrids.addGrid stores a copy, a
     * grid meant for both components has to be added to the slave's grids through getSlave as
     * well.
     */
    public JGVertLineGrids getVertLineGridsEx() { return master.getVertLineGridsEx(); }
    public JGVertLineGrids getSectionVertLineGridsEx(int sec) { return master.getSectionVertLineGridsEx(sec); }
    public JGVertLineGrids[] getSectionVertLineGridsEx() { return master.getSectionVertLineGridsEx(); }
    public long getTimeScaleViewEnd() { return master.getTimeScaleViewEnd(); }
    /**
     * A type set here reaches the slave through a timeScaleType change of the master, which also
     * copies the master's section resolutions.
     */
    public void setTimeScaleType(String type) { master.setTimeScaleType(type); }
    /**
     * Section types are not among the followed names, so they change on the master only.
     */
    public void setTimeScaleSectionTypes(String[] sectionTypes) { master.setTimeScaleSectionTypes(sectionTypes); }
    public void setTimeScaleSectionTypes(int sectionIdx, String sectionType) { master.setTimeScaleSectionTypes(sectionIdx, sectionType); }
    public void setTimeScaleDynamic(boolean dynamic) { master.setTimeScaleDynamic(dynamic); }
    public void setTimeScaleAntialiasText(boolean antialias) { master.setTimeScaleAntialiasText(antialias); }
    public boolean isTimeScaleAntialiasText() { return master.isTimeScaleAntialiasText(); }
    public void setTimeScaleColorScheme(JGColorScheme scheme) { master.setTimeScaleColorScheme(scheme); }
    public void setTableColorScheme(JGColorScheme scheme) { master.setTableColorScheme(scheme); }
    public JGColorScheme getTableColorScheme() { return master.getTableColorScheme(); }
    public void setGanttColorScheme(JGColorScheme scheme) { master.setGanttColorScheme(scheme); }
    public JGColorScheme getGanttColorScheme() { return master.getGanttColorScheme(); }
    public void setTimeScaleFont(java.awt.Font font) { master.setTimeScaleFont(font); }
    /**
     * The relative resolution goes to the master only; followMaster reacts to absolute and section
     * absolute resolutions, not to timeScaleResolution.
     */
    public void setTimeScaleResolution(double resolution) { master.setTimeScaleResolution(resolution); }
    public void setTimeScaleSectionResolutions(double[] sectionResolutions) { master.setTimeScaleSectionResolutions(sectionResolutions); }
    public void setTimeScaleSectionResolutions(int sectionIdx, double sectionResolution) { master.setTimeScaleSectionResolutions(sectionIdx, sectionResolution); }
    /**
     * Both components get the same absolute value directly; if the master also fires
     * timeScaleAbsoluteResolution, followMaster then copies its whole section array to the slave.
     */
    public void setTimeScaleAbsoluteResolution(double absoluteResolution) {
        master.setTimeScaleAbsoluteResolution(absoluteResolution);
        slave.setTimeScaleAbsoluteResolution(absoluteResolution);
    }
    /**
     * Set on the master; a timeScaleSectionAbsoluteResolutions change it fires copies the master's
     * whole array to the slave, not just this index.
     */
    public void setTimeScaleSectionAbsoluteResolutions(double[] sectionAbsoluteResolutions) { master.setTimeScaleSectionAbsoluteResolutions(sectionAbsoluteResolutions); }
    public void setTimeScaleSectionAbsoluteResolutions(int index, double sectionAbsoluteResolution) { master.setTimeScaleSectionAbsoluteResolutions(index, sectionAbsoluteResolution); }
    /**
     * Data, node set and group settings are read from the master; setters of these settings change
     * the master and are not copied to the slave here.
     */
    public NeIAppData getAppData() { return master.getAppData(); }
    public String getNodeSetName() { return master.getNodeSetName(); }
    public String getGroupNodeSetName() { return master.getGroupNodeSetName(); }
    public void setGroupBy(String groupBy) { master.setGroupBy(groupBy); }
    public String getGroupBy() { return master.getGroupBy(); }
    public void setNodeColorScheme(JGColorScheme scheme) { master.setNodeColorScheme(scheme); }
    public JGColorScheme getNodeColorScheme() { return master.getNodeColorScheme(); }
    public void setGroupNodeColorScheme(JGColorScheme scheme) { master.setGroupNodeColorScheme(scheme); }
    public JGColorScheme getGroupNodeColorScheme() { return master.getGroupNodeColorScheme(); }
    public long getTimeScaleStart() { return master.getTimeScaleStart(); }
    public long getTimeScaleEnd() { return master.getTimeScaleEnd(); }
    public boolean isTimeScaleAtBottomVisible() { return master.isTimeScaleAtBottomVisible(); }
    /**
     * Bottom scale and histogram visibility change on the master only.
     */
    public void setTimeScaleAtBottomVisible(boolean visible) { master.setTimeScaleAtBottomVisible(visible); }
    public boolean isHistogramVisible() { return master.isHistogramVisible(); }
    public void setHistogramVisible(boolean visible) { master.setHistogramVisible(visible); }
    /**
     * Reports the master's flag; the slave's top scale was set to the negation of synchroHisto in
     * the constructor and can differ.
     */
    public boolean isTimeScaleAtTopVisible() { return master.isTimeScaleAtTopVisible(); }
    public void setTableRowTitlesVisible(boolean visible) { master.setTableRowTitlesVisible(visible); }
    public boolean isTableRowTitlesVisible() { return master.isTableRowTitlesVisible(); }
    /**
     * Sections are added and removed on the master only; no followed name carries separation
     * dates, so the slave's sections change only through calls made on it.
     */
    public int addTimeSection(long date) { return master.addTimeSection(date); }
    public int addTimeScaleSection(long date) { return master.addTimeScaleSection(date); }
    public void removeTimeSection(int startIndex, int count) { master.removeTimeSection(startIndex, count); }
    public void removeTimeScaleSection(int startIndex, int count) { master.removeTimeScaleSection(startIndex, count); }
    /**
     * The separation dates returned are the master's.
     */
    public long[] getTimeScaleSectionSeparationDates() { return master.getTimeScaleSectionSeparationDates(); }
    public String getTimeScaleType() { return master.getTimeScaleType(); }
    public String getTimeScaleSectionTypes(int index) { return master.getTimeScaleSectionTypes(index); }
    public String[] getTimeScaleSectionTypes() { return master.getTimeScaleSectionTypes(); }
    public boolean isTimeScaleDynamic() { return master.isTimeScaleDynamic(); }
    public JGColorScheme getTimeScaleColorScheme() { return master.getTimeScaleColorScheme(); }
    public java.awt.Font getTimeScaleFont() { return master.getTimeScaleFont(); }
    public double getTimeScaleResolution() { return master.getTimeScaleResolution(); }
    public double getTimeScaleSectionResolutions(int sectionIdx) { return master.getTimeScaleSectionResolutions(sectionIdx); }
    public double[] getTimeScaleSectionResolutions() { return master.getTimeScaleSectionResolutions(); }
    public double getTimeScaleAbsoluteResolution() { return master.getTimeScaleAbsoluteResolution(); }
    public double[] getTimeScaleSectionAbsoluteResolutions() { return master.getTimeScaleSectionAbsoluteResolutions(); }
    public double getTimeScaleSectionAbsoluteResolutions(int index) { return master.getTimeScaleSectionAbsoluteResolutions(index); }
    /**
     * Tree queries are answered from the master's hierarchy.
     */
    public NeIEntity getParentNode(NeIEntity node) { return master.getParentNode(node); }
    public java.util.Iterator getChildNodes(NeIEntity node) { return master.getChildNodes(node); }
    /**
     * Listeners are registered on the master only, so they hear the master's node and link
     * changes, not the slave's.
     */
    public void addNodeChangeListener(NeObjectChangeListener l) { master.addNodeChangeListener(l); }
    public void removeNodeChangeListener(NeObjectChangeListener l) { master.removeNodeChangeListener(l); }
    public void addLinkChangeListener(NeObjectChangeListener l) { master.addLinkChangeListener(l); }
    public void removeLinkChangeListener(NeObjectChangeListener l) { master.removeLinkChangeListener(l); }
    public void setTimeScaleDisplayProfile(String s) { master.setTimeScaleDisplayProfile(s); }
    public String getTimeScaleDisplayProfile() { return master.getTimeScaleDisplayProfile(); }
    public void setTimeScaleCollapseProfile(String s) { master.setTimeScaleCollapseProfile(s); }
    public java.awt.Color getTimeScaleCollapseLineColor() { return master.getTimeScaleCollapseLineColor(); }
    public String getTimeScaleCollapseProfile() { return master.getTimeScaleCollapseProfile(); }
    public void setTimeScaleCollapseFactor(double factor) { master.setTimeScaleCollapseFactor(factor); }
    public int getTimeScaleCollapseDisplayMode() { return master.getTimeScaleCollapseDisplayMode(); }
    public void setTimeScaleCollapseDisplayMode(int mode) { master.setTimeScaleCollapseDisplayMode(mode); }
    public double getTimeScaleCollapseFactor() { return master.getTimeScaleCollapseFactor(); }
    public void setNodeProfile(String s) { master.setNodeProfile(s); }
    public String getNodeProfile() { return master.getNodeProfile(); }
    public void setNodeProfileBy(String s) { master.setNodeProfileBy(s); }
    public String getNodeProfileBy() { return master.getNodeProfileBy(); }
    public void setGroupNodeProfile(String s) { master.setGroupNodeProfile(s); }
    public String getGroupNodeProfile() { return master.getGroupNodeProfile(); }
    public void setGroupNodeProfileBy(String s) { master.setGroupNodeProfileBy(s); }
    public String getGroupNodeProfileBy() { return master.getGroupNodeProfileBy(); }
    /**
     * The table returned is the master's; the slave's table is reached through getSlave.
     */
    public NeITable getTable() { return master.getTable(); }
    /**
     * Designs such as JGNodeDesign.BAR or SUMMARY change the master's bars only.
     */
    public void setNodeDesign(JGNodeDesign design) { master.setNodeDesign(design); }
    public JGNodeDesign getNodeDesign() { return master.getNodeDesign(); }
    public void setGroupNodeDesign(JGNodeDesign design) { master.setGroupNodeDesign(design); }
    public JGNodeDesign getGroupNodeDesign() { return master.getGroupNodeDesign(); }
    /**
     * Node dates and link settings change the master only; the slave keeps its own date settings
     * even though it shares the app data.
     */
    public void setNodeDates(String[] nodeDates) { master.setNodeDates(nodeDates); }
    public void setNodeDates(int index, String nodeDate) { master.setNodeDates(index, nodeDate); }
    public String[] getNodeDates() { return master.getNodeDates(); }
    public String getNodeDates(int index) { return master.getNodeDates(index); }
    public void setLinkNodeDateIndexes(int[] linkNodeDateIndexes) { master.setLinkNodeDateIndexes(linkNodeDateIndexes); }
    public int[] getLinkNodeDateIndexes() { return master.getLinkNodeDateIndexes(); }
    public void setLinkNodeDateIndexes(int index, int linkNodeDateIndex) { master.setLinkNodeDateIndexes(index, linkNodeDateIndex); }
    public int getLinkNodeDateIndexes(int index) { return master.getLinkNodeDateIndexes(index); }
    public void setLinkSetName(String s) { master.setLinkSetName(s); }
    public String getLinkSetName() { return master.getLinkSetName(); }
    public void setLinkSourceNodeBy(String s) { master.setLinkSourceNodeBy(s); }
    public String getLinkSourceNodeBy() { return master.getLinkSourceNodeBy(); }
    public void setLinkTargetNodeBy(String s) { master.setLinkTargetNodeBy(s); }
    public String getLinkTargetNodeBy() { return master.getLinkTargetNodeBy(); }
    public void setLinkTypeBy(String s) { master.setLinkTypeBy(s); }
    public String getLinkTypeBy() { return master.getLinkTypeBy(); }
    public void setGroupNodeDates(String[] groupNodeDates) { master.setGroupNodeDates(groupNodeDates); }
    public void setGroupNodeDates(int index, String groupNodeDate) { master.setGroupNodeDates(index, groupNodeDate); }
    public String[] getGroupNodeDates() { return master.getGroupNodeDates(); }
    public String getGroupNodeDates(int index) { return master.getGroupNodeDates(index); }
    public void setNodeAnnotations(String[] nodeAnnotations) { master.setNodeAnnotations(nodeAnnotations); }
    public void setNodeAnnotations(int index, String nodeAnnotation) { master.setNodeAnnotations(index, nodeAnnotation); }
    public String[] getNodeAnnotations() { return master.getNodeAnnotations(); }
    public String getNodeAnnotations(int index) { return master.getNodeAnnotations(index); }
    public void setGroupNodeAnnotations(String[] groupNodeAnnotations) { master.setGroupNodeAnnotations(groupNodeAnnotations); }
    public void setGroupNodeAnnotations(int index, String groupNodeAnnotation) { master.setGroupNodeAnnotations(index, groupNodeAnnotation); }
    public String[] getGroupNodeAnnotations() { return master.getGroupNodeAnnotations(); }
    public String getGroupNodeAnnotations(int index) { return master.getGroupNodeAnnotations(index); }
    public void setNodeFont(java.awt.Font font) { master.setNodeFont(font); }
    public java.awt.Font getNodeFont() { return master.getNodeFont(); }
    public void setGroupNodeFont(java.awt.Font font) { master.setGroupNodeFont(font); }
    public java.awt.Font getGroupNodeFont() { return master.getGroupNodeFont(); }
    public java.text.DateFormat getNodeDateFormat() { return master.getNodeDateFormat(); }
    public void setNodeDateFormat(java.text.DateFormat format) { master.setNodeDateFormat(format); }
    public java.text.DateFormat getGroupNodeDateFormat() { return master.getGroupNodeDateFormat(); }
    public void setGroupNodeDateFormat(java.text.DateFormat format) { master.setGroupNodeDateFormat(format); }
    /**
     * Column settings change the master's table only; the slave's columns stay as set on the
     * slave.
     */
    public void setTableColumns(String[] tableColumns) { master.setTableColumns(tableColumns); }
    public void setTableColumns(int index, String tableColumn) { master.setTableColumns(index, tableColumn); }
    public String[] getTableColumns() { return master.getTableColumns(); }
    public String getTableColumns(int index) { return master.getTableColumns(index); }
    public void setTableColumnWidths(double[] tableColumnWidths) { master.setTableColumnWidths(tableColumnWidths); }
    public void setTableColumnWidths(int index, double width) { master.setTableColumnWidths(index, width); }
    public double[] getTableColumnWidths() { return master.getTableColumnWidths(); }
    public double getTableColumnWidths(int index) { return master.getTableColumnWidths(index); }
    /**
     * The optimized width is computed for a column of the master's table.
     */
    public double calcOptimizedTableColumnWidth(int col) { return master.calcOptimizedTableColumnWidth(col); }
    public void setTableColumnTitlesSource(int tableColumnTitlesSource) { master.setTableColumnTitlesSource(tableColumnTitlesSource); }
    public int getTableColumnTitlesSource() { return master.getTableColumnTitlesSource(); }
    public void setTableHierarchyColumn(int tableHierarchyColumn) { master.setTableHierarchyColumn(tableHierarchyColumn); }
    public int getTableHierarchyColumn() { return master.getTableHierarchyColumn(); }
    public void setTableHierarchyIndentWidth(double width) { master.setTableHierarchyIndentWidth(width); }
    public double getTableHierarchyIndentWidth() { return master.getTableHierarchyIndentWidth(); }
    /**
     * Hierarchy settings shape the master's tree only.
     */
    public void setNodeHierarchyBy(String nodeHierarchyBy) { master.setNodeHierarchyBy(nodeHierarchyBy); }
    public String getNodeHierarchyBy() { return master.getNodeHierarchyBy(); }
    public void setKeepIncompleteHierarchy(boolean b) { master.setKeepIncompleteHierarchy(b); }
    public boolean isKeepIncompleteHierarchy() { return master.isKeepIncompleteHierarchy(); }
    public void setCanonicalHierarchyCode(String s) { master.setCanonicalHierarchyCode(s); }
    public String getCanonicalHierarchyCode() { return master.getCanonicalHierarchyCode(); }
    public void setGroupHierarchyBy(String groupHierarchyBy) { master.setGroupHierarchyBy(groupHierarchyBy); }
    public String getGroupHierarchyBy() { return master.getGroupHierarchyBy(); }
    public void setNodeSymbols(NeILabel[] nodeSymbols) { master.setNodeSymbols(nodeSymbols); }
    public void setNodeSymbols(int index, NeILabel nodeSymbol) { master.setNodeSymbols(index, nodeSymbol); }
    public NeILabel[] getNodeSymbols() { return master.getNodeSymbols(); }
    public NeILabel getNodeSymbols(int index) { return master.getNodeSymbols(index); }
    public void setGroupNodeSymbols(NeILabel[] groupNodeSymbols) { master.setGroupNodeSymbols(groupNodeSymbols); }
    public void setGroupNodeSymbols(int index, NeILabel groupNodeSymbol) { master.setGroupNodeSymbols(index, groupNodeSymbol); }
    public NeILabel[] getGroupNodeSymbols() { return master.getGroupNodeSymbols(); }
    public NeILabel getGroupNodeSymbols(int index) { return master.getGroupNodeSymbols(index); }
    /**
     * Interaction settings apply to the master; work with mouse and keyboard in the slave follows
     * the slave's own settings.
     */
    public int getInteractionLinkSelectionRange() { return master.getInteractionLinkSelectionRange(); }
    public void setInteractionLinkSelectionRange(int range) { master.setInteractionLinkSelectionRange(range); }
    public int getInteractionTableMouseWheelScrolling() { return master.getInteractionTableMouseWheelScrolling(); }
    public void setInteractionTableMouseWheelScrolling(int b) { master.setInteractionTableMouseWheelScrolling(b); }
    public long getInteractionTimeQuantum() { return master.getInteractionTimeQuantum(); }
    public void setInteractionTimeQuantum(long q) { master.setInteractionTimeQuantum(q); }
    public boolean isInteractionPopupEnabled() { return master.isInteractionPopupEnabled(); }
    public void setTimeScalePopupEnabled(boolean pEnabled) { master.setTimeScalePopupEnabled(pEnabled); }
    public boolean isTimeScalePopupEnabled() { return master.isTimeScalePopupEnabled(); }
    public void setInteractionPopupEnabled(boolean pEnable) { master.setInteractionPopupEnabled(pEnable); }
    public boolean isInteractionDropEnabled() { return master.isInteractionDropEnabled(); }
    public void setInteractionDropEnabled(boolean pEnable) { master.setInteractionDropEnabled(pEnable); }
    public boolean isInteractionDragEnabled() { return master.isInteractionDragEnabled(); }
    public void setInteractionDragEnabled(boolean pEnable) { master.setInteractionDragEnabled(pEnable); }
    public boolean isInteractionMoveMultipleNodesEnabled() { return master.isInteractionMoveMultipleNodesEnabled(); }
    public void setInteractionMoveMultipleNodesEnabled(boolean p) { master.setInteractionMoveMultipleNodesEnabled(p); }
    public boolean isInteractionResizeMultipleNodesEnabled() { return master.isInteractionResizeMultipleNodesEnabled(); }
    public void setInteractionResizeMultipleNodesEnabled(boolean p) { master.setInteractionResizeMultipleNodesEnabled(p); }
    public int getInteractionMode() { return master.getInteractionMode(); }
    public void setInteractionMode(int mode) { master.setInteractionMode(mode); }
    public void setInteractionScrollingByRows(int rows) { master.setInteractionScrollingByRows(rows); }
    public int getInteractionScrollingByRows() { return master.getInteractionScrollingByRows(); }
    /**
     * Set on both directly; if the master fires diagramZoomFactor, followMaster copies the same
     * value to the slave once more.
     */
    public void setDiagramZoomFactor(double diagramZoomFactor) {
        master.setDiagramZoomFactor(diagramZoomFactor);
        slave.setDiagramZoomFactor(diagramZoomFactor);
    }
    public double getDiagramZoomFactor() { return master.getDiagramZoomFactor(); }
    /**
     * The master sets its width; if it fires diagramTableWidthPercent, followMaster calls
     * synchronizeDiagramTableWidthPercent with the slave.
     */
    public void setDiagramTableWidthPercent(int diagramTableWidthPercent) { master.setDiagramTableWidthPercent(diagramTableWidthPercent); }
    /**
     * The histogram height is not followed and changes on the master only.
     */
    public void setDiagramHistogramHeightPercent(int diagramHistogramHeightPercent) { master.setDiagramHistogramHeightPercent(diagramHistogramHeightPercent); }
    public int getDiagramTableWidthPercent() { return master.getDiagramTableWidthPercent(); }
    public int getDiagramHistogramHeightPercent() { return master.getDiagramHistogramHeightPercent(); }
    /**
     * Runs on the master only.
     */
    public void deleteSelectedNodes() { master.deleteSelectedNodes(); }
    /**
     * Hit tests take x and y in the master's coordinates and search only the master's entities.
     */
    public NeILayouterGroup identifyLayouterGroup(int x, int y) { return master.identifyLayouterGroup(x, y); }
    public java.util.Iterator selectedEntitiesIterator() { return master.selectedEntitiesIterator(); }
    public java.util.Iterator identifyEntities(int x, int y) { return master.identifyEntities(x, y); }
    public java.util.Iterator identifyLabels(int x, int y) { return master.identifyLabels(x, y); }
    public java.util.Iterator identifyLayers(int x, int y) { return master.identifyLayers(x, y); }
    public String identifyEntityAttribute(int x, int y) { return master.identifyEntityAttribute(x, y); }
    /**
     * Rows are the master's; getNumberOfRows does not count the slave's rows.
     */
    public int getRowIndexForNode(NeIEntity node) { return master.getRowIndexForNode(node); }
    public java.util.Iterator iterateNodeEntitiesInRow(int row) { return master.iterateNodeEntitiesInRow(row); }
    public int getNumberOfRows() { return master.getNumberOfRows(); }
    /**
     * Wrapping, fonts and editing apply to the master's table only.
     */
    public void setTableAutoWrap(int autoWrap) { master.setTableAutoWrap(autoWrap); }
    public int getTableAutoWrap() { return master.getTableAutoWrap(); }
    public void setTableFont(java.awt.Font tableFont) { master.setTableFont(tableFont); }
    public java.awt.Font getTableFont() { return master.getTableFont(); }
    public void setTableGroupFont(java.awt.Font tableGroupFont) { master.setTableGroupFont(tableGroupFont); }
    public java.awt.Font getTableGroupFont() { return master.getTableGroupFont(); }
    public void setTableColumnTitleFont(java.awt.Font tableColumnTitleFont) { master.setTableColumnTitleFont(tableColumnTitleFont); }
    public java.awt.Font getTableColumnTitleFont() { return master.getTableColumnTitleFont(); }
    public void setTableRowTitleFont(java.awt.Font tableRowTitleFont) { master.setTableRowTitleFont(tableRowTitleFont); }
    public java.awt.Font getTableRowTitleFont() { return master.getTableRowTitleFont(); }
    public void setTable3D(boolean table3D) { master.setTable3D(table3D); }
    public boolean isTable3D() { return master.isTable3D(); }
    public boolean isTableEditable() { return master.isTableEditable(); }
    public void setTableEditable(boolean tableEditable) { master.setTableEditable(tableEditable); }
    public java.text.DateFormat getTableDateFormat() { return master.getTableDateFormat(); }
    public void setTableDateFormat(java.text.DateFormat tableDateFormat) { master.setTableDateFormat(tableDateFormat); }
    public boolean isTableVisible() { return master.isTableVisible(); }
    /**
     * The types listed are the master's; the slave copies only the type chosen.
     */
    public String[] getTimeScaleTypes() { return master.getTimeScaleTypes(); }
    /**
     * Printing and page layout cover the master only, not the split pane with the slave.
     */
    public void openPrintPreview() { master.openPrintPreview(); }
    public void openPrintDialog() { master.openPrintDialog(); }
    public void openPageLayoutDialog(java.awt.Frame owner) { master.openPageLayoutDialog(owner); }
    /**
     * Calendar grid, glass and display profiles change the master's graph only.
     */
    public void setGanttCalendarGrid(boolean flag) { master.setGanttCalendarGrid(flag); }
    public void setGanttGlassProfile(String profileName) { master.setGanttGlassProfile(profileName); }
    public String getGanttGlassProfile() { return master.getGanttGlassProfile(); }
    public void setGanttDisplayProfile(String profileName) { master.setGanttDisplayProfile(profileName); }
    public String getGanttDisplayProfile() { return master.getGanttDisplayProfile(); }
    public boolean hasGanttCalendarGrid() { return master.hasGanttCalendarGrid(); }
    /**
     * Date lines are drawn on the master only; the slave needs its own calls through getSlave.
     */
    public void setGanttDateLine(long time) { master.setGanttDateLine(time); }
    public long getGanttDateLine() { return master.getGanttDateLine(); }
    public void setGanttFixedTopRow(boolean flag) { master.setGanttFixedTopRow(flag); }
    public boolean getGanttFixedTopRow() { return master.getGanttFixedTopRow(); }
    public void setGanttFixedTopRows(int numRows) { master.setGanttFixedTopRows(numRows); }
    public long getGanttFixedTopRows() { return master.getGanttFixedTopRows(); }
    public void addGanttDateLine(NeDateLine dateLine) { master.addGanttDateLine(dateLine); }
    public void addDateLine(NeDateLine dateLine) { master.addDateLine(dateLine); }
    /**
     * These return the master's grid lists, like getVertLineGridsEx.
     */
    public NeIVertLineGrids getSectionVertLineGrids() { return master.getSectionVertLineGrids(); }
    public NeIVertLineGrids getVertLineGrids() { return master.getVertLineGrids(); }
    public void setVertLineGrids(NeIVertLineGrids v) { master.setVertLineGrids(v); }
    public void removeGanttDateLine(NeDateLine dateLine) { master.removeGanttDateLine(dateLine); }
    public void removeDateLine(NeDateLine dateLine) { master.removeDateLine(dateLine); }
    /**
     * Title, header, footer and annotations change on the master only.
     */
    public boolean hasDiagramAnnotationsOnScreen() { return master.hasDiagramAnnotationsOnScreen(); }
    public void setDiagramAnnotationsOnScreen(boolean flag) { master.setDiagramAnnotationsOnScreen(flag); }
    public void setDiagramTitleOnScreen(boolean flag) { master.setDiagramTitleOnScreen(flag); }
    public void setDiagramHeaderOnScreen(boolean flag) { master.setDiagramHeaderOnScreen(flag); }
    public void setDiagramFooterOnScreen(boolean flag) { master.setDiagramFooterOnScreen(flag); }
    public boolean hasDiagramTitleOnScreen() { return master.hasDiagramTitleOnScreen(); }
    public boolean hasDiagramHeaderOnScreen() { return master.hasDiagramHeaderOnScreen(); }
    public boolean hasDiagramFooterOnScreen() { return master.hasDiagramFooterOnScreen(); }
    public void setDiagramEmptyRow(boolean visible) { master.setDiagramEmptyRow(visible); }
    public boolean hasDiagramEmptyRow() { return master.hasDiagramEmptyRow(); }
    public void setGroupNodePropertiesEnabled(boolean flag) { master.setGroupNodePropertiesEnabled(flag); }
    public boolean hasGroupNodePropertiesEnabled() { return master.hasGroupNodePropertiesEnabled(); }
    public void setDiagramTitleColorScheme(JGColorScheme colorScheme) { master.setDiagramTitleColorScheme(colorScheme); }
    public JGColorScheme getDiagramTitleColorScheme() { return master.getDiagramTitleColorScheme(); }
    public void setDiagramTitleFont(java.awt.Font diagramTitleFont) { master.setDiagramTitleFont(diagramTitleFont); }
    public java.awt.Font getDiagramTitleFont() { return master.getDiagramTitleFont(); }
    public void setTableCornerText(String tableCornerText) { master.setTableCornerText(tableCornerText); }
    public String getTableCornerText() { return master.getTableCornerText(); }
    public void setDiagramTitleText(String diagramTitleText) { master.setDiagramTitleText(diagramTitleText); }
    public void setDiagramTitlePicture(de.telrivan.common.beanbase.NePicture p, int verticalAlignment) { master.setDiagramTitlePicture(p, verticalAlignment); }
    public String getDiagramTitleText() { return master.getDiagramTitleText(); }
    public void setNodePhantomPositionLine(int yPosition) { master.setNodePhantomPositionLine(yPosition); }
    public int getNodePhantomPositionLine() { return master.getNodePhantomPositionLine(); }
    /**
     * Grid type and line styles go to the master; the slave's grid is set on the slave itself.
     */
    public void setGanttGrid(int grid) { master.setGanttGrid(grid); }
    public void setGanttGridLineStyle(java.awt.Color lineStyle) { master.setGanttGridLineStyle(lineStyle); }
    public void setGanttSectionGridLineStyles(int sectionIdx, java.awt.Color lineStyle) { master.setGanttSectionGridLineStyles(sectionIdx, lineStyle); }
    public void setGanttSectionGridLineStyles(java.awt.Color[] sectionGridLineStyles) { master.setGanttSectionGridLineStyles(sectionGridLineStyles); }
    public void setGanttSectionGrids(int[] sectionGrids) { master.setGanttSectionGrids(sectionGrids); }
    public void setGanttSectionGrids(int sectionIdx, int sectionGrid) { master.setGanttSectionGrids(sectionIdx, sectionGrid); }
    public int getGanttGrid() { return master.getGanttGrid(); }
    public int[] getGanttSectionGrids() { return master.getGanttSectionGrids(); }
    public int getGanttSectionGrids(int sectionIdx) { return master.getGanttSectionGrids(sectionIdx); }
    public java.awt.Color getGanttGridLineStyle() { return master.getGanttGridLineStyle(); }
    public java.awt.Color[] getGanttSectionGridLineStyles() { return master.getGanttSectionGridLineStyles(); }
    public int getGanttSectionGridLineStyles(int sectionIdx) { return master.getGanttSectionGridLineStyles(sectionIdx); }
    /**
     * Histogram section grids are read from the master.
     */
    public int[] getHistoSectionGrids() { return master.getHistoSectionGrids(); }
    public int getHistoSectionGrids(int sectionIdx) { return master.getHistoSectionGrids(sectionIdx); }
    /**
     * Move and resize modes apply to drags in the master.
     */
    public void setInteractionNodeMoveMode(int b) { master.setInteractionNodeMoveMode(b); }
    public int getInteractionNodeMoveMode() { return master.getInteractionNodeMoveMode(); }
    public void setInteractionMoveHorizontalWithChildren(int b) { master.setInteractionMoveHorizontalWithChildren(b); }
    public int getInteractionMoveHorizontalWithChildren() { return master.getInteractionMoveHorizontalWithChildren(); }
    public void setInteractionNodeResizeMode(int b) { master.setInteractionNodeResizeMode(b); }
    public int getInteractionNodeResizeMode() { return master.getInteractionNodeResizeMode(); }
    public void setInteractionGroupNodeMoveMode(int b) { master.setInteractionGroupNodeMoveMode(b); }
    public int getInteractionGroupNodeMoveMode() { return master.getInteractionGroupNodeMoveMode(); }
    public void setInteractionGroupNodeResizeMode(int b) { master.setInteractionGroupNodeResizeMode(b); }
    public int getInteractionGroupNodeResizeMode() { return master.getInteractionGroupNodeResizeMode(); }
    public void setInteractionEditNewNodeEnabled(boolean flag) { master.setInteractionEditNewNodeEnabled(flag); }
    public boolean isInteractionEditNewNodeEnabled() { return master.isInteractionEditNewNodeEnabled(); }
    public void setInteractionEditNewLinkEnabled(boolean flag) { master.setInteractionEditNewLinkEnabled(flag); }
    public boolean isInteractionEditNewLinkEnabled() { return master.isInteractionEditNewLinkEnabled(); }
    public void setInteractionSelectionSynchronized(boolean synchronizedSelection) { master.setInteractionSelectionSynchronized(synchronizedSelection); }
    public boolean isInteractionSelectionSynchronized() { return master.isInteractionSelectionSynchronized(); }
    public javax.swing.JComponent getDiagramControlBar() { return master.getDiagramControlBar(); }
    /**
     * Sorting is not followed: the master's rows are sorted, while the slave keeps its own order.
     */
    public void setNodesSortedBy(java.util.Comparator comparator) { master.setNodesSortedBy(comparator); }
    public java.util.Comparator getNodesSortedBy() { return master.getNodesSortedBy(); }
    public void setGroupsSortedBy(java.util.Comparator comparator) { master.setGroupsSortedBy(comparator); }
    public java.util.Comparator getGroupsSortedBy() { return master.getGroupsSortedBy(); }
    public void setInteractionLinksAtLeafNodesOnly(boolean leafNodesOnly) { master.setInteractionLinksAtLeafNodesOnly(leafNodesOnly); }
    public boolean isInteractionLinksAtLeafNodesOnly() { return master.isInteractionLinksAtLeafNodesOnly(); }
    public void setInteractionAutoScrollEnabled(boolean enabled) { master.setInteractionAutoScrollEnabled(enabled); }
    public boolean isInteractionAutoScrollEnabled() { return master.isInteractionAutoScrollEnabled(); }
    public void setNodeZeroLengthVisible(boolean visible) { master.setNodeZeroLengthVisible(visible); }
    public boolean hasNodeZeroLengthVisible() { return master.hasNodeZeroLengthVisible(); }
    public void setGroupNodeZeroLengthVisible(boolean visible) { master.setGroupNodeZeroLengthVisible(visible); }
    public boolean hasGroupNodeZeroLengthVisible() { return master.hasGroupNodeZeroLengthVisible(); }
    public void setNodeZeroLengthSymbol(NeILabel zeroLengthSymbol) { master.setNodeZeroLengthSymbol(zeroLengthSymbol); }
    public NeILabel getNodeZeroLengthSymbol() { return master.getNodeZeroLengthSymbol(); }
    public void setGroupNodeZeroLengthSymbol(NeILabel zeroLengthSymbol) { master.setGroupNodeZeroLengthSymbol(zeroLengthSymbol); }
    public NeILabel getGroupNodeZeroLengthSymbol() { return master.getGroupNodeZeroLengthSymbol(); }
    /**
     * Indent, outdent, collapse and expand act on the master's tree.
     */
    public void indentNode(NeIEntity node) { master.indentNode(node); }
    public void outdentNode(NeIEntity node) { master.outdentNode(node); }
    public void collapseNode(NeIEntity node) { master.collapseNode(node); }
    public void expandNode(NeIEntity node) { master.expandNode(node); }
    public void editSelectedEntities() { master.editSelectedEntities(); }
    public boolean isIndentNodeAllowed(NeIEntity node) { return master.isIndentNodeAllowed(node); }
    public boolean isOutdentNodeAllowed(NeIEntity node) { return master.isOutdentNodeAllowed(node); }
    /**
     * Marks are set and read on the master.
     */
    public void markEntity(NeIEntity entity, int mark) { master.markEntity(entity, mark); }
    public boolean isMarked(NeIEntity entity) { return master.isMarked(entity); }
    public void markAll(int mark, int state) { master.markAll(mark, state); }
    public java.util.Iterator getNodeEntitiesInRow(int row) { return master.getNodeEntitiesInRow(row); }
    public void setLinkNodeDateIndexes(String[] indexes) { master.setLinkNodeDateIndexes(indexes); }
    public NeILayouterGroup getLayouterGroup(int x, int y) { return master.getLayouterGroup(x, y); }
    public java.util.Collection getEntities(int x, int y) { return master.getEntities(x, y); }
    public long identifyTime(int x, int y) { return master.identifyTime(x, y); }
    public void setNodeAppearance(JGNodeDesign design) { master.setNodeAppearance(design); }
    public void setGroupAppearance(JGNodeDesign design) { master.setGroupAppearance(design); }
    public void setGroupAnnotations(String[] groupAnnotations) { master.setGroupAnnotations(groupAnnotations); }
    public void setGroupAnnotations(int index, String groupAnnotation) { master.setGroupAnnotations(index, groupAnnotation); }
    public void setGroupDates(String[] groupDates) { master.setGroupDates(groupDates); }
    public void setGroupDates(int index, String groupDate) { master.setGroupDates(index, groupDate); }
    public void setGroupColorScheme(JGColorScheme groupColorScheme) { master.setGroupColorScheme(groupColorScheme); }
    public JGColorScheme getGroupColorScheme() { return master.getGroupColorScheme(); }
    public void setGroupSetName(String nodeSetName) { master.setGroupSetName(nodeSetName); }
    public String getGroupSetName() { return master.getGroupSetName(); }
    public void setTableColumnNames(String[] tableColumnNames) { master.setTableColumnNames(tableColumnNames); }
    public void setTableColumnNames(int index, String tableColumnName) { master.setTableColumnNames(index, tableColumnName); }
    public String[] getTableColumnNames() { return master.getTableColumnNames(); }
    public String getTableColumnNames(int index) { return master.getTableColumnNames(index); }
    /**
     * setZoomFactor goes to the master only; the slave follows zoom only through
     * setDiagramZoomFactor or a diagramZoomFactor change of the master.
     */
    public void setZoomFactor(double zoomFactor) { master.setZoomFactor(zoomFactor); }
    public double getZoomFactor() { return master.getZoomFactor(); }
    public void setTableRowHeaderFont(java.awt.Font tableRowHeaderFont) { master.setTableRowHeaderFont(tableRowHeaderFont); }
    public java.awt.Font getTableRowHeaderFont() { return master.getTableRowHeaderFont(); }
    public void setTableColumnHeaderFont(java.awt.Font tableColumnHeaderFont) { master.setTableColumnHeaderFont(tableColumnHeaderFont); }
    public java.awt.Font getTableColumnHeaderFont() { return master.getTableColumnHeaderFont(); }
    public void setDocumentBase(String documentBase) { master.setDocumentBase(documentBase); }
    public String getDocumentBase() { return master.getDocumentBase(); }
    public void setToolTipsOnMouseWheelMoved(boolean b) { master.setToolTipsOnMouseWheelMoved(b); }
    public boolean isToolTipsOnMouseWheelMoved() { return master.isToolTipsOnMouseWheelMoved(); }
    /**
     * Shows or hides the master's bar; the slave's bar stays hidden as set in the constructor.
     */
    public void setDiagramControlBarVisible(boolean diagramControlBarVisible) { master.setDiagramControlBarVisible(diagramControlBarVisible); }
    public boolean isDiagramControlBarVisible() { return master.isDiagramControlBarVisible(); }
    /**
     * Table and top scale visibility change on the master only.
     */
    public void setTableVisible(boolean tableVisible) { master.setTableVisible(tableVisible); }
    public void setTimeScaleAtTopVisible(boolean timeScaleAtTopVisible) { master.setTimeScaleAtTopVisible(timeScaleAtTopVisible); }
    /**
     * Exports contain the master only; the slave is exported by calling export on getSlave.
     */
    public void export(java.io.OutputStream output, int format) { master.export(output, format); }
    public void export(java.io.OutputStream output, int ganttWidth, int histoWidth, int tableWidth, int height) { master.export(output, ganttWidth, histoWidth, tableWidth, height); }
    public void export(java.io.OutputStream output, int format, int pageBreakPercent, int pageOverlap) { master.export(output, format, pageBreakPercent, pageOverlap); }
    public void setTimeScaleResolutionUserModifiable(boolean modifiable) { master.setTimeScaleResolutionUserModifiable(modifiable); }
    public boolean isTimeScaleResolutionUserModifiable() { return master.isTimeScaleResolutionUserModifiable(); }
    public void setInteractionInfoWindowEnabled(boolean flag) { master.setInteractionInfoWindowEnabled(flag); }
    public boolean isInteractionInfoWindowEnabled() { return master.isInteractionInfoWindowEnabled(); }
    public void setDataDefinitionName(String dataDefinitionName) { master.setDataDefinitionName(dataDefinitionName); }
    public String getDataDefinitionName() { return master.getDataDefinitionName(); }
    /**
     * Copies into the master only; the slave takes over only those copied settings for which the
     * master fires a followed change.
     */
    public void copyPropertiesFrom(JGantt source) { master.copyPropertiesFrom(source); }
    public NeUserAction getUserAction(Object key) { return master.getUserAction(key); }
    /**
     * The parts returned are the master's; the slave's parts are reached through getSlave.
     */
    public JGIGanttGraph getGanttGraph() { return master.getGanttGraph(); }
    public JGDiagramAnnotation getDiagramHeader() { return master.getDiagramHeader(); }
    public JGDiagramAnnotation getDiagramFooter() { return master.getDiagramFooter(); }
    public JGDiagramAnnotation getDiagramAnnotation(int position) { return master.getDiagramAnnotation(position); }
    public void setDiagramAnnotation(int annotationType, JGDiagramAnnotation diagramAnnotation) { master.setDiagramAnnotation(annotationType, diagramAnnotation); }
    public JGIHistogram getHistogram() { return master.getHistogram(); }
    public JGLegend getLegend() { return master.getLegend(); }
    public JGIPrintManager getPrintManager() { return master.getPrintManager(); }
    public NeIScheduler getScheduler() { return master.getScheduler(); }
    /**
     * Row margin and minimum row height change the master's rows only.
     */
    public void setDiagramRowMargin(double diagramRowMargin) { master.setDiagramRowMargin(diagramRowMargin); }
    public double getDiagramRowMargin() { return master.getDiagramRowMargin(); }
    public void setDiagramRowMinimumHeight(double diagramRowMinimumHeight) { master.setDiagramRowMinimumHeight(diagramRowMinimumHeight); }
    public double getDiagramRowMinimumHeight() { return master.getDiagramRowMinimumHeight(); }
    public NeXYGraph getXYGraph() { return master.getXYGraph(); }
    public NeEntityEditorDialog getEntityEditorDialog() { return master.getEntityEditorDialog(); }
    public void setInteractionEditNodesEnabled(boolean enabled) { master.setInteractionEditNodesEnabled(enabled); }
    public boolean isInteractionEditNodesEnabled() { return master.isInteractionEditNodesEnabled(); }
    public void setInteractionEditLinksEnabled(boolean enabled) { master.setInteractionEditLinksEnabled(enabled); }
    public boolean isInteractionEditLinksEnabled() { return master.isInteractionEditLinksEnabled(); }
    public NeILayouterGroup getLayouterGroupForNode(NeIEntity node) { return master.getLayouterGroupForNode(node); }
    public void setServerVersion(boolean flag) { master.setServerVersion(flag); }
    public boolean isServerVersion() { return master.isServerVersion(); }
    /**
     * The version strings are the master's.
     */
    public String getVersion() { return master.getVersion(); }
    public String getServiceRelease() { return master.getServiceRelease(); }
    public String getBuild() { return master.getBuild(); }
    /**
     * The layouter groups are the master's.
     */
    public java.util.Iterator iterateLayouterGroups() { return master.iterateLayouterGroups(); }
    public NeILayouterGroup getRootGroup() { return master.getRootGroup(); }
    /**
     * Coarser and finer steps change the master's type; a timeScaleType change the master fires
     * then carries it to the slave.
     */
    public void nextCoarserTimeScaleType() { master.nextCoarserTimeScaleType(); }
    public void nextCoarserTimeScaleSectionType(int sectionIdx) { master.nextCoarserTimeScaleSectionType(sectionIdx); }
    public void nextFinerTimeScaleType() { master.nextFinerTimeScaleType(); }
    public void nextFinerTimeScaleSectionType(int sectionIdx) { master.nextFinerTimeScaleSectionType(sectionIdx); }
    public void setDiagramPageBreakMode(int pageBreakMode) { master.setDiagramPageBreakMode(pageBreakMode); }
    public int getDiagramPageBreakMode() { return master.getDiagramPageBreakMode(); }
    /**
     * Images show the master only.
     */
    public boolean makeImage(String fileName, String fileType) { return master.makeImage(fileName, fileType); }
    public boolean makeImage(java.io.OutputStream os, String fileType) { return master.makeImage(os, fileType); }
    /**
     * The click is generated on the master, at the master's coordinates.
     */
    public void generateMouseClicked(int x, int y) { master.generateMouseClicked(x, y); }
    /**
     * The vertical scroll model is the master's; no vertical position is passed to the slave in
     * this class.
     */
    public javax.swing.BoundedRangeModel getVerticalScrollBarModel() { return master.getVerticalScrollBarModel(); }
    /**
     * Returns the master's layouter helper, so a JGLevelFilter built with this panel judges node
     * levels by the master's layouter.
     */
    public JGLayouterHelper getLayouterHelper() { return master.getLayouterHelper(); }
    /**
     * The persistence manager returned is the master's.
     */
    public JGIPersistenceManager getPersistenceManager() { return master.getPersistenceManager(); }
    /**
     * Code that turns the panel into a JGantt gets whatever the master returns for itself, never
     * the slave.
     */
    public JGantt toJGantt() { return master.toJGantt(); }
    /**
     * The given diagrams take the master's table width; followMaster passes the slave here.
     */
    public void synchronizeDiagramTableWidthPercent(JGantt[] diagrams) { master.synchronizeDiagramTableWidthPercent(diagrams); }
}
