package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;

/**
 * One layer of a gantt node: the part of the node's bar that a layer definition draws for the
 * node's entity. It runs in x from the date of the definition's start value reference to that of
 * its end value reference, and in y by the definition's height and vertical offset around the
 * zero line of the node. Layer type 1 is a rectangle, 2 a line along its top, 3 a bar with
 * diagonal lower ends (height plus the same again at the ends), 0 draws no body but its labels
 * and pictures at its end date. Labels and pictures of the definition are placed on the body.
 */
public class NeLayer implements Comparable {

    /** width of the end regions of a layer for resizing (world coordinates) */
    private static final int END_REGION_WIDTH = 200;

    private NeGanttNode ganttNode;
    private NeLayerDefinition layerDefinition;
    private NeDEList drawingElements;
    /**
     * Starts dirty so the first update creates the drawing elements.
     */
    private boolean dirty = true;

    public NeLayer(NeGanttNode ganttNode, NeLayerDefinition layerDefinition) {
        this.ganttNode = ganttNode;
        this.layerDefinition = layerDefinition;
    }

    public NeGanttNode getGanttNode() {
        return ganttNode;
    }

    public NeLayerDefinition getLayerDefinition() {
        return layerDefinition;
    }

    /**
     * Orders layers by the drawing priority of their definitions.
     */
    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException if the other object is no NeLayer.
        return layerDefinition.compareTo(((NeLayer) other).layerDefinition);
    }

    private NeIEntity getEntity() {
        return ganttNode.getEntity();
    }

    /**
     * @return the date of the start value reference
     */
    public long getStartDate() {
        return layerDefinition.getStartValueReference().getValueAsLong(getEntity(), ganttNode.getProfile());
    }

    /**
     * @return the date of the end value reference; without one the start date
     */
    public long getEndDate() {
        NeIValueReference end = layerDefinition.getEndValueReference();
        if (end == null) {
            // Without an end reference the layer has zero length at its start date.
            return getStartDate();
        }
        return end.getValueAsLong(getEntity(), ganttNode.getProfile());
    }

    /**
     * @return true if the entity has values for the start and end value references
     */
    public boolean allDatesAreDefined() {
        return allDatesAreDefined(false);
    }

    /**
     * @param drawnOnly if true, a layer of zero length that its definition does not show counts
     *                  as undefined too
     * @return true if the entity has values for the start and end value references
     */
    public boolean allDatesAreDefined(boolean drawnOnly) {
        NeIValueReference end = layerDefinition.getEndValueReference();
        // The start reference must be defined; the end reference is checked only if there is one.
        if (!isDefined(layerDefinition.getStartValueReference()) || (end != null && !isDefined(end))) {
            return false;
        }
        // Layer type 0 draws no body, so its zero length never hides it.
        if (drawnOnly && layerDefinition.getLayerType() != 0 && !layerDefinition.isZeroLengthLayerVisible()) {
            return getStartDate() != getEndDate();
        }
        return true;
    }

    private boolean isDefined(NeIValueReference reference) {
        // A reference without an attribute name counts as defined.
        return reference != null
                && (reference.getAttributeName() == null || getEntity().getValue(reference.getAttributeName()) != null);
    }

    /**
     * @return true if the length of the layer cannot change: its end is its start, or follows
     * its start at the distance of another attribute
     */
    public boolean isFixedLength() {
        NeIValueReference start = layerDefinition.getStartValueReference();
        NeIValueReference end = layerDefinition.getEndValueReference();
        if (end == null || end.equals(start)) {
            return true;
        }
        // The end is the start plus another attribute, so the end moves with the start and the
        // length stays.
        return end instanceof NeSumValueReference && start != null
                && start.equals(((NeSumValueReference) end).getBaseValueReference());
    }

    /**
     * @return true if the layer cannot be resized at its ends: it has a fixed length or no body
     */
    public boolean isResizeLocked() {
        return isFixedLength() || layerDefinition.getLayerType() == 0;
    }

    //
    // Geometry
    //

    /**
     * Computes the rectangle of the layer's body from the current dates and the node's place.
     */
    public Rectangle computeBounds(Rectangle rectangle) {
        return computeBounds(rectangle, (int) ganttNode.calcYBaseWD());
    }

    private Rectangle computeBounds(Rectangle rectangle, int yBase) {
        if (rectangle == null) {
            rectangle = new Rectangle();
        }
        int startX = ganttNode.getGanttGraph().dateToWd(getStartDate());
        int endX = ganttNode.getGanttGraph().dateToWd(getEndDate());
        int height = layerDefinition.getHeight();
        // The body is centred on the vertical offset: yBase 1000, offset 0 and height 200 give a
        // top of 900.
        int top = yBase + layerDefinition.getVerticalOffset() - height / 2;
        if (layerDefinition.getLayerType() == 0) {
            // Type 0 is a zero-width marker at the end date.
            rectangle.setBounds(endX, top, 0, height);
        } else {
            // With min and abs the body is right even if the end lies before the start. Type 3 is
            // twice as high for its lower ends.
            rectangle.setBounds(Math.min(startX, endX), top, Math.abs(endX - startX),
                    layerDefinition.getLayerType() == 3 ? 2 * height : height);
        }
        return rectangle;
    }

    /**
     * Computes the rectangle of the layer's body, the part of the node that is marked.
     */
    public Rectangle calcBounds(Rectangle rectangle) {
        return computeBounds(rectangle);
    }

    /**
     * Gets the bounds of the layer. A layer that draws nothing gets a rectangle far outside that
     * no point lies in.
     *
     * @param bodyOnly true for the body, false for everything drawn, labels and pictures too
     */
    public Rectangle getBounds(Rectangle rectangle, boolean bodyOnly) {
        if (rectangle == null) {
            rectangle = new Rectangle();
        }
        if (!allDatesAreDefined(true)) {
            // A rectangle of size 0 far outside contains no point, so hit tests skip this layer.
            rectangle.setBounds(Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
            return rectangle;
        }
        // The body, or stale or missing elements, are computed from the dates rather than taken
        // from the drawn elements.
        if (bodyOnly || drawingElements == null || dirty) {
            return computeBounds(rectangle);
        }
        return drawingElements.getBoundingBox(rectangle);
    }

    /**
     * @return the least y of all the layer draws, relative to the zero line of the node
     */
    public int getUpperYValue() {
        Rectangle r = computeRelativeExtent();
        return r.y;
    }

    /**
     * @return the greatest y of all the layer draws, relative to the zero line of the node
     */
    public int getLowerYValue() {
        Rectangle r = computeRelativeExtent();
        return r.y + r.height;
    }

    private Rectangle computeRelativeExtent() {
        NeDEList list = new NeDEList();
        if (allDatesAreDefined(true)) {
            // A yBase of 0 gives y values relative to the node's zero line.
            createDrawingElements(list, 0);
        }
        list.updateBoundingBox();
        return list.getBoundingBox();
    }

    /**
     * Finds the region of the layer at a point: the row (0 top, 1 middle, 2 bottom third of the
     * body) times 4 plus the column (0 start end, 1 middle, 2 finish end).
     *
     * @param withLabels if true, a point on a label of the layer counts as the middle region
     * @return the region, -1 if the point is not on the layer
     */
    public int identifyHotRegion(int x, int y, boolean withLabels) {
        Rectangle body = computeBounds(null);
        if (x < body.x || x > body.x + body.width || y < body.y || y > body.y + body.height) {
            // A label hit uses the elements from the last update; before the first update labels
            // are never hit.
            if (withLabels && drawingElements != null && drawingElements.getBoundingBox().contains(x, y)) {
                // 5 is row 1, column 1: the middle region.
                return 5;
            }
            return -1;
        }
        // An end region is a quarter of the width and at most 200. A width of 400 gives 100; a
        // width of 2000 gives 200.
        int endWidth = Math.min(body.width / 4, END_REGION_WIDTH);
        int column = 1;
        if (x < body.x + endWidth) {
            column = 0;
        } else if (x > body.x + body.width - endWidth) {
            column = 2;
        }
        // A point on the bottom edge gives 3, which is cut to 2. With height 300 and y 150 below
        // the top the row is 1. A body of height 0 counts as the middle row.
        int row = body.height == 0 ? 1 : Math.min(2, 3 * (y - body.y) / body.height);
        return row * 4 + column;
    }

    //
    // Drawing
    //

    /**
     * Creates the drawing elements of the layer again if asked or dirty, and adds them to the
     * node's list if that was emptied.
     *
     * @param nodeElements the drawing elements of the node
     * @param update       true to create the elements again
     * @param add          true if the node's list was emptied and the layer has to add its elements
     */
    public void updateDrawingElements(NeGanttGraphUpdateInfo updateInfo, NeDEList nodeElements, boolean update, boolean add) {
        if (update || dirty || drawingElements == null) {
            if (drawingElements == null) {
                drawingElements = new NeDEList();
                drawingElements.setRefObject(this);
            }
            // The same list object is cleared and filled again, so a node list that holds it sees
            // the new content.
            drawingElements.clear();
            if (allDatesAreDefined(true)) {
                createDrawingElements(drawingElements, (int) ganttNode.calcYBaseWD());
            }
            drawingElements.updateBoundingBox();
            dirty = false;
        }
        // an empty list would stretch the node's bounds to the origin
        if (add && !drawingElements.getDEList().isEmpty()) {
            nodeElements.addObject(drawingElements);
        }
    }

    /**
     * Takes the layer's elements out of the node's list.
     */
    public void removeDrawingElements(NeDEList nodeElements) {
        if (drawingElements != null) {
            nodeElements.getDEList().remove(drawingElements);
        }
    }

    private void createDrawingElements(NeDEList list, int yBase) {
        NeIEntity entity = getEntity();
        Rectangle body = computeBounds(null, yBase);
        int type = layerDefinition.getLayerType();

        // A layer with a body but zero width draws only the zero length label.
        if (type != 0 && body.width == 0) {
            // zero length: only the zero length label at the date, if the definition shows one
            NeILabel label = layerDefinition.getCurrentZeroLenghtLabel();
            if (label != null) {
                // The label is centred at the middle of the layer height.
                addLabel(list, label, new Point(body.x, body.y + layerDefinition.getHeight() / 2),
                        NeILabelAttachment.POINT_CENTER_CENTER, entity);
            }
            return;
        }

        Color area = NeGraphicalComponent.getActualColor(layerDefinition.getAreaStyle(), entity);
        Color line = NeGraphicalComponent.getActualColor(layerDefinition.getLineStyle(), entity);
        int height = layerDefinition.getHeight();
        switch (type) {
            case 1:
                NeDEExtRect rect = new NeDEExtRect();
                rect.setPosition(body.x, body.y);
                rect.setExtension(body.width, body.height);
                rect.setAreaStyle(area);
                rect.setLineStyle(line);
                rect.setBorderWidth(layerDefinition.getLineWidth());
                rect.set3DMode(layerDefinition.get3DMode());
                list.addObject(rect);
                addNonWorkIntervals(list, body);
                break;
            case 2:
                NeDELine topLine = new NeDELine();
                topLine.setStartEnd(body.x, body.y, body.x + body.width, body.y);
                topLine.setColor(line);
                topLine.setWidth(layerDefinition.getLineWidth());
                list.addObject(topLine);
                break;
            case 3:
                // the ends reach down by the height again, the lower edges run diagonal
                int diagonal = Math.min(height, body.width / 2);
                NeDEPolygon polygon = new NeDEPolygon();
                // Seven points, the last equal to the first, trace the top, the right end, the
                // raised middle and the left end.
                polygon.setPoints(
                        new int[]{body.x, body.x + body.width, body.x + body.width, body.x + body.width - diagonal,
                            body.x + diagonal, body.x, body.x},
                        new int[]{body.y, body.y, body.y + 2 * height, body.y + height,
                            body.y + height, body.y + 2 * height, body.y}, 7);
                polygon.setAreaStyle(area);
                polygon.setBorderColor(line);
                polygon.setBorderWidth(layerDefinition.getLineWidth());
                list.addObject(polygon);
                break;
            default:
                break;
        }

        addPicture(list, layerDefinition.getTopPicture(), body, -1, entity);
        addPicture(list, layerDefinition.getCenterPicture(), body, 0, entity);
        addPicture(list, layerDefinition.getBottomPicture(), body, 1, entity);

        for (Iterator it = layerDefinition.iterateLabels(); it.hasNext();) {
            NeILabelAttachment attachment = (NeILabelAttachment) it.next();
            if (attachment == null || attachment.getLabel() == null) {
                continue;
            }
            Point anchor;
            if (type == 0) {
                anchor = new Point(body.x, body.y);
            } else {
                Point position = attachment.getPosition();
                // A position of -100..100 maps from the start to the end of the body. For example,
                // x 50 on a width of 1000 lies 750 from body.x. The layer height is used, not the
                // body height, so type 3 labels sit on its upper part.
                anchor = new Point(body.x + (position.x + 100) * body.width / 200,
                        body.y + (position.y + 100) * height / 200);
            }
            addLabel(list, attachment.getLabel(), anchor, attachment.getRefPosition(), entity);
        }
    }

    /**
     * Puts a label so that its reference point (-100..100 of its size) lies on the anchor.
     */
    private void addLabel(NeDEList list, NeILabel label, Point anchor, Point refPosition, NeIEntity entity) {
        Rectangle box = label.calculateBoundingBox(new Point(0, 0), entity, new Rectangle());
        // box.x and box.y are subtracted because the label's box may not start at its drawing
        // point.
        int x = anchor.x - box.x - (refPosition.x + 100) * box.width / 200;
        int y = anchor.y - box.y - (refPosition.y + 100) * box.height / 200;
        list.addObject(label.createDrawingElement(new Point(x, y), entity));
    }

    /**
     * Puts a picture above (-1), into (0) or below (1) the body.
     */
    private void addPicture(NeDEList list, NeIPicture picture, Rectangle body, int where, NeIEntity entity) {
        if (picture == null) {
            return;
        }
        Rectangle rect = new Rectangle(body);
        if (where != 0) {
            // Pictures above or below keep the body width and take their preferred height.
            rect.height = picture.getPreferredHeight(entity);
            rect.y = where < 0 ? body.y - rect.height : body.y + body.height;
        }
        list.addObject(picture.createDrawingElement(rect, entity));
    }

    /**
     * Draws the non-work time of the node's calendar profile within the body, if the definition
     * shows it.
     */
    private void addNonWorkIntervals(NeDEList list, Rectangle body) {
        NeIProfile profile = ganttNode.getProfile();
        if (layerDefinition.getShowNonWorkIntervals() == 0 || profile == null) {
            return;
        }
        // min and max make reversed dates give the same interval.
        long start = Math.min(getStartDate(), getEndDate());
        long end = Math.max(getStartDate(), getEndDate());
        Iterator it = profile.iterateTimeSpans(start, end);
        while (it != null && it.hasNext()) {
            NeITimeSpan timeSpan = (NeITimeSpan) it.next();
            // Time spans with activity above 0 are work time; only spans with 0 or less are drawn.
            if (timeSpan.getActivity() > 0) {
                continue;
            }
            // Each span is cut to the layer's dates.
            int x1 = ganttNode.getGanttGraph().dateToWd(Math.max(timeSpan.getStart(), start));
            int x2 = ganttNode.getGanttGraph().dateToWd(Math.min(timeSpan.getEnd(), end));
            NeDERect rect = new NeDERect();
            rect.setPosition(x1, body.y);
            rect.setExtension(x2 - x1, body.height);
            rect.setAreaStyle(layerDefinition.getNonWorkIntervalAreaStyle());
            rect.setLineStyle(layerDefinition.getNonWorkIntervalLineStyle());
            list.addObject(rect);
        }
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * A property of the layer definition changed: the layer is drawn again.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Only marks the layer; its elements are created again on the next update.
        setDirty(true);
    }
}
