package de.telrivan.bean.ganttgraph;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A link between two gantt nodes, drawn for an entity of the link set. The link type of the
 * entity (e.g. "FS") says which side of the source node (S start, F finish) it leaves and which
 * side of the target node it enters; without one a link runs from finish to start.
 * <p>
 * A routed link leaves a link port of the source node vertically, runs horizontally in a sub band
 * of the source node's row (below it, or above it if the target lies in an upper row) and enters
 * a link port of the target node vertically, with its arrow. Between nodes of the same row it is
 * a direct link from the source's border to the target's border if the gantt graph enables direct
 * links. The first section of the link is the beginner of its bends drawer, which draws the
 * visible lines and bends.
 */
public class NeGanttLink {

    private NeGanttGraph ganttGraph;
    private NeIEntity entity;
    private NeGanttNode sourceNode;
    private NeGanttNode targetNode;
    List<NeGanttLinkSection> sections = new ArrayList<NeGanttLinkSection>();
    private NeLinkPort fromPort, toPort;
    private boolean direct;
    private boolean marked;
    private NeLinksWithBendsDrawer bendsDrawer;

    /**
     * @param ganttGraph the gantt graph
     * @param entity     the link entity
     * @param sourceNode the node the link starts at
     * @param targetNode the node the link ends at
     */
    public NeGanttLink(NeGanttGraph ganttGraph, NeIEntity entity, NeGanttNode sourceNode, NeGanttNode targetNode) {
        this.ganttGraph = ganttGraph;
        this.entity = entity;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        bendsDrawer = new NeLinksWithBendsDrawer(ganttGraph);
    }

    public NeGanttGraph getGanttGraph() {
        return ganttGraph;
    }

    public NeIEntity getEntity() {
        return entity;
    }

    public NeGanttNode getSourceNode() {
        return sourceNode;
    }

    public NeGanttNode getTargetNode() {
        return targetNode;
    }

    /**
     * @return the link type of the entity, "FS" if it has none
     */
    private String getLinkType() {
        String attribute = ganttGraph.getLinkTypeBy();
        if (attribute != null && attribute.length() > 0) {
            String type = entity.getValueAsString(attribute);
            // Two letters are needed because route reads both the source side and the target side.
            // A shorter value gives "FS", and lower case counts because of toUpperCase.
            if (type != null && type.length() >= 2) {
                return type.toUpperCase();
            }
        }
        return "FS";
    }

    //
    // Routing
    //

    /**
     * Lays the link out between the ports of its nodes. A link whose nodes have no row, or lie
     * in one row while the graph shows no links between such nodes, gets no sections.
     */
    public void route() {
        int sourceRow = sourceNode.getRowIndex();
        int targetRow = targetNode.getRowIndex();
        // A negative row index means the node has no row.
        if (sourceRow < 0 || targetRow < 0) {
            return;
        }
        boolean sameRow = sourceRow == targetRow;
        if (sameRow && !ganttGraph.isLinksForNodesNotInSeparateRowsEnabled()) {
            return;
        }
        if (sameRow && ganttGraph.isDirectLinksEnabled()) {
            direct = true;
            fromPort = sourceNode.getDirectConnectionPort(false);
            toPort = targetNode.getDirectConnectionPort(true);
            NeDirectGanttLinkSection section = new NeDirectGanttLinkSection(this);
            section.setFromPort(fromPort);
            section.setToPort(toPort);
            addSection(section);
        } else {
            direct = false;
            String type = getLinkType();
            int portDistance = ganttGraph.getLinkOffset();
            // The first letter picks the source side and the second the target side; 'S' means
            // start and any other letter means finish. For example, "SF" leaves the source at its
            // start and enters the target at its finish.
            fromPort = sourceNode.getConnectionPort(type.charAt(0) == 'S', sameRow, false, portDistance);
            toPort = targetNode.getConnectionPort(type.charAt(1) == 'S', sameRow, true, portDistance);

            NeGanttLinkSection pre = new NeGanttLinkSection(this, NeGanttLinkSection.SECTION_TYPE.PRE);
            NeGanttLinkSection mid = new NeGanttLinkSection(this, NeGanttLinkSection.SECTION_TYPE.MID);
            NeGanttLinkSection suc = new NeGanttLinkSection(this, NeGanttLinkSection.SECTION_TYPE.SUC);
            pre.setFromPort(fromPort);
            // The sections are linked both ways, PRE to MID to SUC, so the bends drawer can walk
            // the chain.
            pre.addNextSection(mid);
            mid.addPrevSection(pre);
            mid.addNextSection(suc);
            suc.addPrevSection(mid);
            suc.setToPort(toPort);
            addSection(pre);
            addSection(mid);
            addSection(suc);

            // The end sections are recorded at the positions of their ports, and the middle
            // section goes into a sub band.
            fromPort.getPosition().addSection(pre);
            toPort.getPosition().addSection(suc);
            // 1 when the target lies in an upper row (smaller index), otherwise 2; it selects the
            // side of the source row for the sub band.
            int orientation = targetRow < sourceRow ? 1 : 2;
            findSubBand(sourceRow, orientation, fromPort.getPosition().getCoordinate(),
                    toPort.getPosition().getCoordinate()).addSection(mid);
        }
        // The first section is the direct section or the PRE section; either way it is the
        // beginner of the bends drawer.
        bendsDrawer.addBeginnerLinkSection(sections.get(0));
    }

    private void addSection(NeGanttLinkSection section) {
        section.addLink(this);
        // A definition without a filter applies to every link; one with a filter applies only when
        // the filter accepts the entity.
        for (Iterator it = ganttGraph.iterateLinkDefinitions(); it.hasNext();) {
            NeLinkDefinition definition = (NeLinkDefinition) it.next();
            NeIFilter filter = definition.getFilter();
            if (filter == null || filter.apply(entity)) {
                section.addDefinition(definition);
            }
        }
        // A link marked before routing gets marked sections from the start.
        section.setMarked(marked);
        sections.add(section);
    }

    /**
     * Finds the innermost sub band on a side of a row that the section between two coordinates
     * fits in, or adds one beyond the others.
     */
    private NeGanttLinkSubBand findSubBand(int row, int orientation, int from, int to) {
        NeGanttRows rows = (NeGanttRows) ganttGraph.getRowAxis();
        NeGanttRow ganttRow = rows.getGanttRow(row);
        for (NeGanttLinkSubBand band = ganttRow.getAdjacentBand(orientation, 2, null); band != null;
                band = ganttRow.getAdjacentBand(orientation, 1, band)) {
            if (band.canHold(from, to, true)) {
                return band;
            }
        }
        return rows.addSubBand(row, orientation, 1, null);
    }

    /**
     * Takes the link out of its sub bands and ports; the rows drop the sub bands left empty and
     * merge the others.
     */
    public void unroute() {
        NeGanttRows rows = (NeGanttRows) ganttGraph.getRowAxis();
        for (NeGanttLinkSection section : sections) {
            NeGanttLinkSubBand band = section.getSubBand();
            if (band == null) {
                continue;
            }
            band.removeSection(section);
            if (band.isHorizontal()) {
                NeGanttRow row = rows.getGanttRow(band.getRowIndex());
                // A sub band is dropped only when this was its last section; the remaining bands
                // on that side are merged afterwards.
                if (!band.sectionIterator().hasNext()) {
                    rows.deleteSubBand(band);
                }
                if (row != null) {
                    row.mergeSections(band.getOrientation());
                }
            }
        }
        // Only a routed link releases its ports. Both ports are set together, so toPort is not
        // null here.
        if (fromPort != null && !direct) {
            fromPort.removeUser();
            sourceNode.removePort(fromPort);
            toPort.removeUser();
            targetNode.removePort(toPort);
        }
        sections.clear();
        bendsDrawer.clearBeginnerLinkSections();
        // Clearing the ports makes updatePortPositions a no-op and keeps a second unroute from
        // releasing the ports again.
        fromPort = toPort = null;
    }

    /**
     * Moves the areas of the ports to the current places of the nodes.
     */
    void updatePortPositions() {
        if (fromPort != null) {
            fromPort.updateDrawingElement();
            toPort.updateDrawingElement();
        }
    }

    //
    // Drawing
    //

    /**
     * Draws the sections of the link, each in the drawing priority of its link definitions, and
     * the bends between them.
     *
     * @return the drawing elements of the link
     */
    public NeDEList updateDrawingElements(NeGanttGraphUpdateInfo updateInfo) {
        NeDEList drawingElements = new NeDEList();
        drawingElements.setRefObject(this);
        // An unrouted link still returns a list that refers to it, only an empty one.
        if (sections.isEmpty()) {
            return drawingElements;
        }
        updatePortPositions();
        // The first section's priority is used for every section and for the bends, so the whole
        // link draws at one level.
        int drawingPriority = sections.get(0).getDrawingPriority();
        for (NeGanttLinkSection section : sections) {
            drawingElements.addObject(section.updateDrawingElements(updateInfo, drawingElements, true,
                    section.getSubBandCoordinate(), drawingPriority, null));
        }
        try {
            bendsDrawer.drawSections(drawingElements, drawingPriority);
        } catch (Exception e) {
            // the sections stay drawn without their bends
        }
        drawingElements.updateBoundingBox();
        return drawingElements;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
        for (NeGanttLinkSection section : sections) {
            section.setMarked(marked);
        }
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * @return the arrow type of the gantt graph's links
     */
    int getArrowType() {
        return ganttGraph.getLinkArrowType();
    }

    int getArrowSize() {
        return ganttGraph.getLinkArrowSize();
    }

    int getMarkedArrowSize() {
        return ganttGraph.getMarkedLinkArrowSize();
    }

    Color getLineStyle() {
        return ganttGraph.getLinkLineStyle();
    }

    Color getMarkedLineStyle() {
        return ganttGraph.getMarkedLinkLineStyle();
    }
}
