/*
 * Models one straight piece of a routed Gantt link and turns it into drawing elements. Each
 * section lies in a sub-band whose orientation decides whether it runs along x or y. Its two ends
 * come either from an attached port or from the coordinate of the neighbouring section's sub-band,
 * and a previous section must lie in a sub-band of the other orientation. updateDrawingElements
 * computes the ends, adds an arrowhead at a target port, the line and, for middle sections, the
 * labels, and stores the coordinates that getLength reads. Colours, widths, arrow sizes and
 * priority come from the highest-priority attached link definition, falling back to the link's own
 * settings.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.bean.rowaxis.NeRow;
import de.telrivan.bean.rowaxis.NeRowAxis;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeOrderedMap;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeILinkLabelAttachment;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NeGanttLinkSection {

    /**
     * Shared across all instances; the constructor takes its current value as the section id and
     * increments it, so ids follow construction order.
     */
    private static int sectionCounter = 0;
    /**
     * Shared origin and zero-size bounds passed to label bounding-box calculations, where only the
     * resulting width or height is used.
     */
    private static final Point origin = new Point(0, 0);
    private static final Rectangle emptyBounds = new Rectangle(0, 0);

    /**
     * Absolute directions returned by getDirection and passed to addArrowhead; left/right belong
     * to horizontal sub-bands, up/down to vertical ones.
     */
    public static final byte ABS_LEFT_DIRECTION = 1;
    public static final byte ABS_RIGHT_DIRECTION = 2;
    public static final byte ABS_UP_DIRECTION = 3;
    public static final byte ABS_DOWN_DIRECTION = 4;

    /**
     * No Arrow
     */
    public static final int ARROWTYPE_NONE = 0;
    /**
     * Arrow with angles
     */
    public static final int ARROWTYPE_ANGLE = 1;
    /**
     * Arrow which is a triangle
     */
    public static final int ARROWTYPE_TRIANGLE = 2;
    /**
     * Arrow which is a filled triangle
     */
    public static final int ARROWTYPE_FILLED_TRIANGLE = 3;

    /**
     * Link bends forming a rectilinear face
     */
    public static final int LINK_BEND_STYLE_RECT = 0;
    /**
     * Link bends are sloped
     */
    public static final int LINK_BEND_STYLE_SLANT = 1;
    /**
     * Link bends are round
     */
    public static final int LINK_BEND_STYLE_ROUND = 2;
    /**
     * Link bends forming a rectilinear face (deprecated variant)
     */
    public static final int LINK_BEND_STYLE_RECT_DEPRECATED = 3;

    /**
     * Shared iterator returned when a section has no neighbours on one side.
     */
    static Iterator emptyIterator = new EmptyIterator();

    /**
     * Role of the section within its link; only MID sections receive labels in addLabels.
     */
    public static enum SECTION_TYPE {
        UNKOWN, DIRECT, PRENEEDED, PRE, MID, SUC
    }

    Point anchorPoint = null;

    /**
     * Neighbours are kept either in the ordered map or, while there is only one and the map is
     * null, in the single field; the add methods move the single entry into a fresh map when a
     * second neighbour arrives.
     */
    private NeOrderedMap prevSections = new NeOrderedMap();
    private NeGanttLinkSection prevSection = null;
    private NeOrderedMap nextSections = new NeOrderedMap();
    private NeGanttLinkSection nextSection = null;
    /**
     * Links that share this section; only read when building the debug text in updateInfo.
     */
    private ArrayList<NeGanttLink> links = new ArrayList<NeGanttLink>();

    /**
     * Set whenever a neighbour is added; the sub-band is flagged as changed at the same time.
     */
    private boolean prevChanged, nextChanged;
    private NeGanttLinkSubBand subBand;
    private Object fromPort, toPort;
    /**
     * Room reserved around a port for the arrowhead; getEffectiveArrowSpace never returns less
     * than the unmarked arrow size.
     */
    private int arrowSpace = 150;
    /**
     * Built lazily by the first updateDrawingElements call and reused afterwards; cleared and
     * refilled whenever coordinates are recomputed.
     */
    NeDEList drawingElements;
    private NeGanttLink link;
    /**
     * Selection state; selects the marked colour, width and arrow size and lets the section pass
     * the priority filter at Integer.MAX_VALUE.
     */
    public boolean myMarkedFlag = false;
    SECTION_TYPE sectionType = SECTION_TYPE.UNKOWN;
    /**
     * Null until the first addDefinition call, so whenever it is non-null it holds at least one
     * entry and getTopDefinition finds a result.
     */
    List<NeLinkDefinition> linkDefinitions;
    int sectionId = -1;

    private NeGanttLinkSectionInfo info = new NeGanttLinkSectionInfo();

    public NeGanttLinkSectionInfo getInfo() {
        return info;
    }

    /**
     * The section id comes from the shared counter; sub-band, ports and neighbours are attached
     * later by the package-level setters.
     */
    public NeGanttLinkSection(NeGanttLink link, SECTION_TYPE sectionType) {
        this.link = link;
        this.sectionType = sectionType;
        sectionId = sectionCounter++;
    }

    /**
     * returns the Length on the gantlinksection
     */
    public int getLength() {
        // Manhattan length of the last drawn geometry, read from the coordinates stored by
        // updateDrawingElements; e.g. from (100,50) to (400,50) gives 300, and before any drawing
        // all four are 0, giving 0.
        return Math.abs(toX - fromX) + Math.abs(toY - fromY);
    }

    void setSubBand(NeGanttLinkSubBand subBand) {
        this.subBand = subBand;
    }

    NeGanttLinkSubBand getSubBand() {
        return subBand;
    }

    Iterator getPrevSections() {
        if (prevSections != null) {
            return prevSections.values().iterator();
        } else {
            if (prevSection != null) {
                return new SingleObjectIterator(prevSection);
            }
        }
        return emptyIterator;
    }

    /**
     * The first neighbour goes into the single field only when the map is null; the map is filled
     * in insertion order and keyed by the section itself, so adding the same section twice keeps
     * one entry.
     */
    void addPrevSection(NeGanttLinkSection prevSection) {
        if (prevSections == null) {
            if (this.prevSection == null) {
                this.prevSection = prevSection;
            } else {
                prevSections = new NeOrderedMap();
                prevSections.put(this.prevSection, this.prevSection);
                this.prevSection = null;
                prevSections.put(prevSection, prevSection);
            }
        } else {
            prevSections.put(prevSection, prevSection);
        }
        prevChanged = true;
        if (subBand != null) {
            subBand.setChanged(true);
        }
    }

    Iterator getNextSections() {
        if (nextSections != null) {
            return nextSections.values().iterator();
        } else {
            if (nextSection != null) {
                return new SingleObjectIterator(nextSection);
            }
        }
        return emptyIterator;
    }

    /**
     * Mirrors addPrevSection for the following side, including flagging the sub-band as changed so
     * it is laid out again.
     */
    void addNextSection(NeGanttLinkSection nextSection) {
        if (nextSections == null) {
            if (this.nextSection == null) {
                this.nextSection = nextSection;
            } else {
                nextSections = new NeOrderedMap();
                nextSections.put(this.nextSection, this.nextSection);
                this.nextSection = null;
                nextSections.put(nextSection, nextSection);
            }
        } else {
            nextSections.put(nextSection, nextSection);
        }
        nextChanged = true;
        if (subBand != null) {
            subBand.setChanged(true);
        }
    }

    /**
     * Without a sub-band the section reports left; otherwise the comparison of its two ends along
     * the band picks right/down when the start lies before the end and left/up when it does not,
     * equal ends included.
     */
    byte getDirection() {
        if (subBand == null) {
            return ABS_LEFT_DIRECTION;
        }
        if (isFromBeforeTo()) {
            return subBand.isHorizontal() ? ABS_RIGHT_DIRECTION : ABS_DOWN_DIRECTION;
        } else {
            return subBand.isHorizontal() ? ABS_LEFT_DIRECTION : ABS_UP_DIRECTION;
        }
    }

    /**
     * Compares the start and end positions along the sub-band axis: a port contributes the centre
     * of its drawing element's bounding box on x for horizontal bands or y for vertical ones,
     * otherwise the from/to coordinate is used. The coordinate methods call this only when a port
     * is set, and this calls them only when that port is null, so the two never loop. With a port
     * present the sub-band must be set.
     */
    boolean isFromBeforeTo() {
        Rectangle rect = new Rectangle();
        int left, right;
        if (fromPort == null) {
            left = getFromCoordinate();
        } else {
            ((NeLinkPort) fromPort).getDrawingElement().getBoundingBox(rect);
            left = subBand.isHorizontal() ? rect.x + rect.width / 2 : rect.y + rect.height / 2;
        }
        if (toPort == null) {
            right = getToCoordinate();
        } else {
            ((NeLinkPort) toPort).getDrawingElement().getBoundingBox(rect);
            right = subBand.isHorizontal() ? rect.x + rect.width / 2 : rect.y + rect.height / 2;
        }
        return (left < right);
    }

    void addLink(NeGanttLink link) {
        links.add(link);
    }

    /**
     * Rebuilds the geometry only when asked to or on the first call, and returns the element list,
     * or null when the priority filter rejects the section. A section is drawn in the pass whose
     * priority equals its own, e.g. priority 5 is skipped in pass 3, and a marked section is also
     * drawn in the Integer.MAX_VALUE pass. The value fix is the fixed cross coordinate of the
     * section, the y of a horizontal line or the x of a vertical one.
     */
    public NeDEObj updateDrawingElements(NeGanttGraphUpdateInfo updateInfo, NeDEList drawingElementList, boolean updateCoords, int fix, int drawingPriority, Point relPos) {
        if (getDrawingPriority() != drawingPriority) {
            if (!myMarkedFlag || drawingPriority != Integer.MAX_VALUE) {
                return null;
            }
        }
        // Counts every section that passes the filter, whether or not its coordinates are rebuilt.
        updateInfo.updatedSectionCount++;
        if (drawingElements == null) {
            drawingElements = new NeDEList();
            // A new list is empty, so its content must be computed even if the caller did not ask
            // for it.
            updateCoords = true;
        }
        if (updateCoords) {
            NeDELine line = new NeDELine();

            drawingElements.clear();
            try {
                int fromEndPoint = getFromCoordinate();
                int toEndPoint = getToCoordinate();
                // Only the line end is shortened for an arrowhead; the arrowhead itself is drawn
                // at the unaltered end point.
                int alteredToEndPoint = toEndPoint;

                if (getDirection() == ABS_LEFT_DIRECTION || getDirection() == ABS_RIGHT_DIRECTION) {
                    // Arrow malen
                    if ((getArrowType() != 0) && (toPort != null)) {
                        // The arrowhead points right when the start is not after the end, else
                        // left, and is drawn only at a target port.
                        addArrowhead(toEndPoint, fix,
                                fromEndPoint <= toEndPoint ? ABS_RIGHT_DIRECTION : ABS_LEFT_DIRECTION);
                        // Only the open triangle pulls the line back by the arrow size, so the
                        // line stops at its base, e.g. end 1000 with size 80 heading right gives
                        // 920; angle and filled arrows keep the full length.
                        if (getArrowType() == ARROWTYPE_TRIANGLE) {
                            alteredToEndPoint += (getDirection() == ABS_LEFT_DIRECTION
                                    ? getArrowSizeFor(myMarkedFlag) : -getArrowSizeFor(myMarkedFlag));
                        }
                    }
                    line.setStartEnd(fromEndPoint, fix, alteredToEndPoint, fix);
                    fromX = fromEndPoint;
                    this.lastFromX = fromEndPoint;
                    this.lastFromY = this.fromY = fix;
                    toX = alteredToEndPoint;
                    this.toY = fix;
                } else {
                    // Arrow malen
                    if ((getArrowType() != 0) && (toPort != null)) {
                        // Vertical counterpart: the arrowhead points down when the start is not
                        // above the end, else up.
                        addArrowhead(fix, toEndPoint,
                                fromEndPoint <= toEndPoint ? ABS_DOWN_DIRECTION : ABS_UP_DIRECTION);
                        if (getArrowType() == ARROWTYPE_TRIANGLE) {
                            alteredToEndPoint += (getDirection() == ABS_UP_DIRECTION
                                    ? getArrowSizeFor(myMarkedFlag) : -getArrowSizeFor(myMarkedFlag));
                        }
                    }

                    // Vertical sections may be moved inside the row of the neighbouring section's
                    // sub-band, depending on the graph's node alignment value; value 2 leaves them
                    // as they are.
                    NeRowAxis ra = (NeRowAxis) link.getGanttGraph().getRowAxis();
                    if (ra != null) {
                        if (link.getGanttGraph().getVerticalNodeAlignmentInsideRow() != 2) {
                            NeRow row = null;
                            if (fromPort == null) {
                                // Without a from-port the row comes from the first previous
                                // section; if there is none, next() throws and the catch below
                                // empties the element list.
                                Iterator it = getPrevSections();
                                NeGanttLinkSection section = (NeGanttLinkSection) it.next();
                                row = ra.getRow(section.getSubBand().getRowIndex());
                            }
                            if (row != null) {
                                if (link.getGanttGraph().getVerticalNodeAlignmentInsideRow() == 1) {
                                    // Value 1 moves the start by the inner height and margin
                                    // against the current height above zero, value 3 by those
                                    // below zero; other values change nothing.
                                    fromEndPoint = fromEndPoint - row.getCurHeightAboveZero()
                                            + row.getInnerHeightAboveZero() + row.getMargin();
                                } else if (link.getGanttGraph().getVerticalNodeAlignmentInsideRow() == 3) {
                                    fromEndPoint = fromEndPoint + row.getCurHeightBelowZero()
                                            - row.getInnerHeightBelowZero() - row.getMargin();
                                }
                            }

                            row = null;
                            // Same row adjustment for the end, taken from the first following
                            // section's row when there is no target port.
                            if (toPort == null) {
                                Iterator it = getNextSections();
                                NeGanttLinkSection section = (NeGanttLinkSection) it.next();
                                row = ra.getRow(section.getSubBand().getRowIndex());
                            }
                            if (row != null) {
                                if (link.getGanttGraph().getVerticalNodeAlignmentInsideRow() == 1) {
                                    alteredToEndPoint = alteredToEndPoint - row.getCurHeightAboveZero()
                                            + row.getInnerHeightAboveZero() + row.getMargin();
                                } else if (link.getGanttGraph().getVerticalNodeAlignmentInsideRow() == 3) {
                                    alteredToEndPoint = alteredToEndPoint + row.getCurHeightBelowZero()
                                            - row.getInnerHeightBelowZero() - row.getMargin();
                                }
                            }

                        }
                    }

                    line.setStartEnd(fix, fromEndPoint, fix, alteredToEndPoint);
                    fromX = fix;
                    this.lastFromX = fix;
                    this.lastFromY = this.fromY = fromEndPoint;
                    toX = fix;
                    this.toY = alteredToEndPoint;
                }

                // Unless the deprecated rectilinear bend style is used, the straight line is made
                // fully transparent, leaving the bends to be drawn elsewhere while the line still
                // exists in the list.
                if (link.getGanttGraph().getLinkBendStyle() != LINK_BEND_STYLE_RECT_DEPRECATED) {
                    line.setColor(new Color(0, 0, 0, 0));
                }

                drawingElements.addObject(line);
                // The bounding box is refreshed here, after the arrowhead and line but before the
                // labels are added.
                drawingElements.updateBoundingBox();

                addLabels(fromEndPoint, alteredToEndPoint, fix);

                // The colour is applied again after the labels, so the transparency for
                // non-deprecated bend styles has to be restored right after it.
                line.setColor(getLineColor(myMarkedFlag));
                if (link.getGanttGraph().getLinkBendStyle() != LINK_BEND_STYLE_RECT_DEPRECATED) {
                    line.setColor(new Color(0, 0, 0, 0));
                }

                line.setStyle(getLineStyleType());
                line.setWidth(getLineWidth(myMarkedFlag));
                line.setRefObject(link);
            } catch (Exception ee) {
                drawingElements.clear();
            }
        }
        // Port positions depend on the freshly computed ends, so they are refreshed only after a
        // recomputation and only when a start port exists.
        if (updateCoords && fromPort != null) {
            link.updatePortPositions();
        }
        return drawingElements;
    }

    /**
     * Places the labels of every attached definition along the section, but only for MID sections.
     * The usable range starts 200 after x1 and ends 500 before x2, and an attachment position maps
     * linearly onto it: with x1 0 and x2 1500 the range is 200 to 1000, so position -100 gives
     * 200, 0 gives 600 and 100 gives 1000.
     */
    private void addLabels(int x1, int x2, int y) throws Exception {
        if (linkDefinitions != null) {
            int portion1 = x1 + 100 * 2;
            int portion2 = x2 - 100 * 5;
            Iterator definitionIt = linkDefinitions.iterator();
            while (definitionIt.hasNext()) {
                NeILinkDefinition lkd = (NeILinkDefinition) definitionIt.next();
                if (sectionType == SECTION_TYPE.MID) {
                    Iterator labelIt = lkd.iterateLabels();
                    while (labelIt.hasNext()) {
                        NeILinkLabelAttachment lla = (NeILinkLabelAttachment) labelIt.next();
                        NeILabel label = lla.getLabel();
                        int p = portion1 + (int) ((100 + lla.getPosition()) * 1.0 * (portion2 - portion1) / 200);
                        // The reference position shifts the label by a share of its own size, in
                        // steps of 1/200; e.g. 100 moves it back by half its width or height.
                        int rx = lla.getRefPosition().x;
                        int ry = lla.getRefPosition().y;
                        if (label instanceof NeAnnotation) {
                            NeAnnotation anno = (NeAnnotation) label;
                            // Annotations take their x from computeLabelX and are raised by ry/200
                            // of their height; the p computed above is replaced.
                            p = computeLabelX(lla, link.getEntity(), portion1, portion2);
                            int h = (int) (-lla.getLabel().calculateBoundingBox(new Point(0, 0), link.getEntity(), emptyBounds).height * 1.0 * ry / 200);
                            drawingElements.addObject(anno.createDrawingElement(new Point(p, y + h), link.getEntity()));
                        } else if (label instanceof NeSymbol) {
                            NeSymbol symbol = (NeSymbol) label;
                            NeDESymbol deSymbol = new NeDESymbol();
                            // Symbol type is encoded as table times 1000 plus symbol number.
                            deSymbol.setType(symbol.getSymbolTable() * 1000 + symbol.getSymbolNumber());
                            deSymbol.setExtension(symbol.getExtent());
                            deSymbol.setColor(symbol.getAreaStyle());
                            int xOffset = (int) (-deSymbol.getExtension().width * 1.0 * rx / 200);
                            // Besides the reference shift, symbols and pictures are raised by half
                            // their height, so with ry 0 they sit centred on the line.
                            int yOffset = (int) (-deSymbol.getExtension().height * 1.0 * ry / 200) - deSymbol.getExtension().height / 2;
                            deSymbol.setPosition(p + xOffset, y + yOffset);
                            drawingElements.addObject(deSymbol);
                        } else if (label instanceof NePicture) {
                            NePicture picture = (NePicture) label;
                            int xOffset = (int) (-picture.getExtent().width * 1.0 * rx / 200);
                            int yOffset = (int) (-picture.getExtent().height * 1.0 * ry / 200) - picture.getExtent().height / 2;
                            drawingElements.addObject(picture.createDrawingElement(new Rectangle(p + xOffset, y + yOffset, picture.getExtent().width, picture.getExtent().height), link.getEntity()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same linear placement as in addLabels, then moved back by rx/200 of the label width; e.g. p
     * 600, width 300 and rx 100 give 450. With rx 0 no bounding box is calculated.
     */
    private int computeLabelX(NeILinkLabelAttachment atc, NeIEntity entity, int portion1, int portion2) {
        int p = portion1 + (int) ((100 + atc.getPosition()) * 1.0 * (portion2 - portion1) / 200);
        int rx = atc.getRefPosition().x;
        if (rx != 0) {
            int pw = atc.getLabel().calculateBoundingBox(origin, entity, emptyBounds).width;
            p = p - (rx - 0) * pw / 200;
        }
        return p;
    }

    /**
     * Zeichnet den Pfeil am Zielport
     */
    private void addArrowhead(int tipX, int tipY, int direction) throws Exception {
        // The two base corners lie arrowSize behind the tip and arrowHeight, half the size, to
        // each side; e.g. a right-pointing tip at (1000,50) with size 80 gives (920,10) and
        // (920,90). The default case covers down and any other value.
        int arrowSize = getArrowSizeFor(myMarkedFlag), arrowHeight = arrowSize / 2, v2x = 0, v2y = 0, v3x = 0, v3y = 0;
        switch (direction) {
            case ABS_LEFT_DIRECTION:
                v2x = tipX + arrowSize;
                v2y = tipY - arrowHeight;
                v3x = tipX + arrowSize;
                v3y = tipY + arrowHeight;
                break;
            case ABS_RIGHT_DIRECTION:
                v2x = tipX - arrowSize;
                v2y = tipY - arrowHeight;
                v3x = tipX - arrowSize;
                v3y = tipY + arrowHeight;
                break;
            case ABS_UP_DIRECTION:
                v2x = tipX + arrowHeight;
                v2y = tipY + arrowSize;
                v3x = tipX - arrowHeight;
                v3y = tipY + arrowSize;
                break;
            default:
                v2x = tipX + arrowHeight;
                v2y = tipY - arrowSize;
                v3x = tipX - arrowHeight;
                v3y = tipY - arrowSize;
                break;
        }
        // Any arrow type other than the angle, including the plain triangle, is drawn as a
        // polygon.
        if (getArrowType() == ARROWTYPE_ANGLE) {
            drawAngleArrow(tipX, tipY, v2x, v2y, v3x, v3y);
        } else {
            drawTriangleArrow(tipX, tipY, v2x, v2y, v3x, v3y);
        }
    }

    /**
     * Draws an open arrowhead as two lines meeting at the tip.
     */
    private void drawAngleArrow(int tipX, int tipY, int v2x, int v2y, int v3x, int v3y) throws Exception {
        // Both strokes share the line's colour, style and width for the current marked state, and
        // reference the link like the main line.
        NeDELine line = new NeDELine();
        line.setStartEnd(v2x, v2y, tipX, tipY);
        line.setColor(getLineColor(myMarkedFlag));
        line.setStyle(getLineStyleType());
        line.setWidth(getLineWidth(myMarkedFlag));
        line.setRefObject(link);
        drawingElements.addObject(line);

        line = new NeDELine();
        line.setStartEnd(v3x, v3y, tipX, tipY);
        line.setColor(getLineColor(myMarkedFlag));
        line.setStyle(getLineStyleType());
        line.setWidth(getLineWidth(myMarkedFlag));
        line.setRefObject(link);
        drawingElements.addObject(line);
    }

    /**
     * Draws a triangular arrowhead, filled for ARROWTYPE_FILLED_TRIANGLE.
     */
    private void drawTriangleArrow(int tipX, int tipY, int v2x, int v2y, int v3x, int v3y) throws Exception {
        NeDEPolygon polygon = new NeDEPolygon();
        // The tip is repeated as a fourth point to close the outline.
        polygon.setPoints(new int[]{tipX, v2x, v3x, tipX}, new int[]{tipY, v2y, v3y, tipY}, 4);
        if (getArrowType() == ARROWTYPE_FILLED_TRIANGLE) {
            int style = myMarkedFlag ? 1 : 0;
            // The filled variant uses the line colour for its area; the plain triangle gets no
            // area and only a border.
            polygon.setAreaStyle(getAreaColor(myMarkedFlag));
        } else {
            polygon.setAreaStyle(null);
        }
        polygon.setBorderColor(getLineColor(myMarkedFlag));
        polygon.setRefObject(link);
        drawingElements.addObject(polygon);
    }

    NeDEObj getDrawingElements() {
        return drawingElements;
    }

    /**
     * Changing either port marks the sub-band as changed, since the ends and bounds depend on the
     * ports.
     */
    void setFromPort(Object fromPort) {
        this.fromPort = fromPort;
        if (subBand != null) {
            subBand.setChanged(true);
        }
    }

    Object getFromPort() {
        return fromPort;
    }

    void setToPort(Object toPort) {
        this.toPort = toPort;
        if (subBand != null) {
            subBand.setChanged(true);
        }
    }

    Object getToPort() {
        return toPort;
    }

    /**
     * Null until the first updateDrawingElements call has created the list.
     */
    Rectangle getBoundingBox2() {
        return (drawingElements != null) ? drawingElements.getBoundingBox() : null;
    }

    /**
     * Startpunkt des Linksgments im Verhältnis zur Y-Koordinate der Subband
     * berechnen
     */
    int getFromCoordinate() {
        // Stays -1 when there is no start port and no previous section, or when that section has
        // no sub-band.
        int coordinate = -1;

        if (this.fromPort != null) {
            // The port's connection point is asked for the opposite side of the one used at the
            // end, taken from whether the start lies before the end.
            coordinate = ((NeLinkPort) fromPort).getConnectionPointY(subBand.getHeight(), !(isFromBeforeTo()));
        } else {
            Iterator it = getPrevSections();
            if (it.hasNext()) {
                NeGanttLinkSection section = (NeGanttLinkSection) it.next();
                NeGanttLinkSubBand sb = section.getSubBand();
                if (sb != null) {
                    coordinate = sb.getCoordinate();
                    // The previous section must run across this one; equal orientations mean the
                    // chain is inconsistent and an exception is thrown.
                    if (sb.getOrientation() == subBand.getOrientation()) {
                        throw (new IllegalStateException("falsches Subband"));
                    }
                }
            }
        }

        return coordinate;
    }

    /**
     * Endpunkt des Linksgments im Verhältnis zur Y-Koordinate der Subband berechnen
     */
    int getToCoordinate() {
        // Without a target port there must be a following section, since next() is called without
        // checking; its sub-band coordinate becomes the end.
        int coordinate;

        if (toPort != null) {
            coordinate = ((NeLinkPort) toPort).getConnectionPointY(subBand.getHeight(), isFromBeforeTo());
        } else {
            Iterator it = getNextSections();
            NeGanttLinkSection section = (NeGanttLinkSection) it.next();
            coordinate =  section.getSubBandCoordinate();
        }

        return coordinate;
    }

    /**
     * y-Koordinate des Subbands
     */
    int getSubBandCoordinate() {
        // A section without a sub-band reports 0.
        if (getSubBand() != null) {
            return getSubBand().getCoordinate();
        }
        return 0;

    }

    /**
     * Returns the arrow space, but at least the arrow size
     */
    int getEffectiveArrowSpace() {
        if (getArrowSize2() < arrowSpace) {
            return arrowSpace;
        }
        return getArrowSize2();
    }

    void setArrowSpace(int arrowSpace) {
        this.arrowSpace = arrowSpace;
        if (subBand != null) {
            subBand.setChanged(true);
        }
    }

    /**
     * Bounding Box der aktuellen Gantt-Link-Section init setzen (für die
     * anhängenden Ports)
     */
    void extendBounds(Rectangle bounds, int portSize, int portHalf) {
        // Only sections with a port widen the bounds: around the sub-band coordinate by half the
        // effective arrow space plus half a port, on x for orientation 3 and on y otherwise. E.g.
        // coordinate 500, space 150 and portHalf 20 need 405 to 595. Each side grows only when it
        // lies outside.
        if (toPort != null || fromPort != null) {
            if (subBand.getOrientation() == 3) {
                int bx = subBand.getCoordinate() - getEffectiveArrowSpace() / 2 - portHalf;
                if (bx < bounds.x) {
                    bounds.add(bx, bounds.y);
                }

                bx = subBand.getCoordinate() + getEffectiveArrowSpace() / 2 + portHalf;
                if (bx > bounds.x + bounds.width) {
                    bounds.add(bx, bounds.y);
                }
            } else {
                int by = subBand.getCoordinate() - getEffectiveArrowSpace() / 2 - portHalf;
                if (by < bounds.y) {
                    bounds.add(bounds.x, by);
                }

                by = subBand.getCoordinate() + getEffectiveArrowSpace() / 2 + portHalf;
                if (by > bounds.y + bounds.height) {
                    bounds.add(bounds.x, by);
                }
            }
        }
    }

    /**
     * Restyles the existing elements in place instead of rebuilding them. Arrow polygons get the
     * new border colour, and area too when filled; lines are recoloured only while visible, so
     * transparent lines stay transparent.
     */
    void setMarked(boolean marked) {
        this.myMarkedFlag = marked;
        if (drawingElements != null) {
            Object de;
            for (Iterator it = drawingElements.iterator(); it.hasNext();) {
                de = it.next();
                if (de instanceof NeDEPolygon) {
                    ((NeDEPolygon) de).setBorderColor(getLineColor(marked));
                    if (getArrowType() == ARROWTYPE_FILLED_TRIANGLE) {
                        ((NeDEPolygon) de).setAreaStyle(getAreaColor(marked));
                    }
                } else if (de instanceof NeDELine) {
                    NeDELine lin = (NeDELine) de;
                    if (lin.getColor().getAlpha() > 0) {
                        lin.setColor(getLineColor(marked));
                        lin.setWidth(getLineWidth(marked));
                    }
                }
            }
        }
    }

    boolean isMarked() {
        return myMarkedFlag;
    }

    public int getArrowType() {
        return link.getArrowType();
    }

    private int getArrowSize2() {
        return getArrowSizeFor(false);
    }

    /**
     * The top definition's size wins unless it reports -1, in which case the link's own size is
     * used.
     */
    private int getArrowSizeFor(boolean marked) {
        if (marked) {
            int s = -1;
            if (linkDefinitions != null) {
                s = getTopDefinition().getMarkedArrowSize();
            }
            if (s != -1) {
                return s;
            }
            return link.getMarkedArrowSize();
        } else {
            int s = -1;
            if (linkDefinitions != null) {
                s = getTopDefinition().getArrowSize();
            }
            if (s != -1) {
                return s;
            }
            return link.getArrowSize();
        }
    }

    private Color getAreaColor(boolean marked) {
        return getLineColor(marked);
    }

    /**
     * Returns the definition with the highest drawing priority; on ties the first one added is
     * kept. Callers check linkDefinitions for null first, and the list is never empty once
     * created.
     */
    private NeILinkDefinition getTopDefinition() {
        NeILinkDefinition def = null;
        int p = Integer.MIN_VALUE;
        for (NeILinkDefinition link : linkDefinitions) {
            if (link.getDrawingPriority() > p) {
                def = link;
                p = link.getDrawingPriority();
            }
        }
        return def;
    }

    public int getDrawingPriority() {
        // Sections without definitions have priority 0.
        int p = 0;
        if (linkDefinitions != null) {
            p = getTopDefinition().getDrawingPriority();
        }
        return p;
    }

    void addLine(NeDELine line, int priority) throws Exception {
        // Integer.MAX_VALUE accepts the line regardless of priority; the list must already exist.
        if ((priority == Integer.MAX_VALUE) || getDrawingPriority() == priority) {
            drawingElements.addObject(line);
        }
    }

    /**
     * Marked colour falls back to the link's setting when the top definition has none. Unmarked
     * colour falls back to the link's setting in the same way.
     */
    public Color getLineColor(boolean marked) {
        // A colour missing from the top definition falls back to the link's colour for the same
        // marked state.
        Color s = null;
        if (marked) {
            if (linkDefinitions != null) {
                s = getTopDefinition().getMarkedLineStyle();
            }
            if (s == null) {
                return link.getMarkedLineStyle();
            }
            return s;
        } else {
            if (linkDefinitions != null) {
                s = getTopDefinition().getLineStyle();
            }
            if (s == null) {
                s = link.getLineStyle();
            }
            return s;
        }
    }

    /**
     * Widths are taken from NeLineStyle values only: top definition first, then the link, and 1
     * when neither holds one.
     */
    public int getLineWidth(boolean marked) {
        if (marked) {
            if (linkDefinitions != null) {
                if (getTopDefinition().getMarkedLineStyle() instanceof NeLineStyle) {
                    return ((NeLineStyle) getTopDefinition().getMarkedLineStyle()).getWidth();
                }
            }
            if (link.getMarkedLineStyle() instanceof NeLineStyle) {
                return ((NeLineStyle) link.getMarkedLineStyle()).getWidth();
            }

            return 1;
        }
        if (linkDefinitions != null) {

            if (getTopDefinition().getLineStyle() instanceof NeLineStyle) {
                return ((NeLineStyle) getTopDefinition().getLineStyle()).getWidth();
            }
        }

        if (link.getLineStyle() instanceof NeLineStyle) {
            return ((NeLineStyle) link.getLineStyle()).getWidth();
        }

        return 1;
    }

    int getLineStyleType() throws Exception {
        // Only the unmarked style supplies the type, so marking does not change it; 100 is
        // returned when no NeLineStyle is found.
        if (linkDefinitions != null && getTopDefinition().getLineStyle() instanceof NeLineStyle) {
            return ((NeLineStyle) getTopDefinition().getLineStyle()).getType();
        }
        if (link.getLineStyle() instanceof NeLineStyle) {
            return ((NeLineStyle) link.getLineStyle()).getType();
        }
        return 100;
    }

    /**
     * Each added definition takes part in choosing the top definition and its MID labels are
     * drawn.
     */
    void addDefinition(NeLinkDefinition def) {
        if (linkDefinitions == null) {
            linkDefinitions = new ArrayList<NeLinkDefinition>();
        }
        linkDefinitions.add(def);
    }

    /**
     * Fills the debug info with the current state; sections are identified by hash code modulo
     * 100000. This recomputes the ends, so it throws when there is no target port and no following
     * section.
     */
    public void updateInfo(int coordinate) {
        info.myLinkSection = this;
        info.myHashCode = hashCode() % 100000;

        info.myFrom = getFromCoordinate();
        info.myTo = getToCoordinate();

        if (getDirection() == ABS_LEFT_DIRECTION) {
            info.myDirection = "Left";
        } else if (getDirection() == ABS_RIGHT_DIRECTION) {
            info.myDirection = "Right";
        } else if (getDirection() == ABS_UP_DIRECTION) {
            info.myDirection = "Up";
        } else if (getDirection() == ABS_DOWN_DIRECTION) {
            info.myDirection = "Down";
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder stb = new StringBuilder();
        // Per shared link, source and target values go into one text and the link type into
        // another, each wrapped in parentheses.
        for (NeGanttLink lk : links) {
            sb.append("(");
            sb.append(lk.getEntity().getValueAsString(link.getGanttGraph().getLinkSourceNodeBy()));
            sb.append("->");
            sb.append(lk.getEntity().getValueAsString(link.getGanttGraph().getLinkTargetNodeBy()));
            sb.append(")");

            stb.append("(");
            stb.append(lk.getEntity().getValueAsString(link.getGanttGraph().getLinkTypeBy()));
            stb.append(")");
        }
        info.myLinkList = sb.toString();
        info.myLinkTypeList = stb.toString();

        sb = new StringBuilder();
        // Neighbour ids are listed each followed by ", ", or "_" when there are none.
        Iterator it = getPrevSections();
        if (it.hasNext()) {
            while (it.hasNext()) {
                NeGanttLinkSection section = (NeGanttLinkSection) it.next();
                sb.append(section.hashCode() % 100000);
                sb.append(", ");
            }
        } else {
            sb.append("_");
        }
        info.myPreviousGLS = sb.toString();

        sb = new StringBuilder();
        it = getNextSections();
        if (it.hasNext()) {
            while (it.hasNext()) {
                NeGanttLinkSection section = (NeGanttLinkSection) it.next();
                // Overwritten on every pass, so it ends up holding the id of the last following
                // section.
                info.myNext = section.hashCode() % 100000;
                sb.append(section.hashCode() % 100000);
                sb.append(", ");
            }
        } else {
            sb.append("_");
        }
        info.myNextGLS = sb.toString();

        info.myCoordinate = coordinate;
    }

    /** start coordinates of the current section */
    int fromX, lastFromX, fromY, lastFromY;

    /** end coordinates of the current section */
    int toX, toY;

}
