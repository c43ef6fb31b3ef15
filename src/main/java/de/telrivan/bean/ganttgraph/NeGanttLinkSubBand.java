package de.telrivan.bean.ganttgraph;

import de.telrivan.common.event.NeRowPositionableListener;
import de.telrivan.common.event.NeRowPositionableSupport;
import de.telrivan.common.intface.NeIRowPositionable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A lane that link sections run in. Orientation 1 is a horizontal lane above the nodes of a row,
 * orientation 2 one below them; the lanes of a row side lie one beyond the other, each at the
 * offset {@link NeGanttRow} gives it, measured from the row's own height. Orientation 3 is a
 * vertical lane at an x coordinate: the position of a link port, holding the vertical sections
 * that leave or enter the port.
 * <p>
 * A lane is as thick as the link offset of the gantt graph, or as the arrow space of its
 * sections if that is more. The sections of a horizontal lane do not overlap.
 */
public class NeGanttLinkSubBand implements NeIRowPositionable {

    private NeGanttRows rows;
    private int orientation;
    private int rowIndex = -1;
    private int offset = 0;
    private int thickness = 0;
    /**
     * Starts true so that the first updateHeight computes the thickness.
     */
    private boolean changed = true;
    private List sections = new ArrayList();
    private NeRowPositionableSupport rowPositionableSupport;

    /**
     * Creates a lane; a horizontal one gets its row index when it is added to a row, a vertical
     * one its x coordinate by {@link #applyOffset(int)}.
     *
     * @param rows        the rows of the gantt graph
     * @param orientation 1 above the nodes of a row, 2 below them, 3 vertical
     */
    public NeGanttLinkSubBand(NeGanttRows rows, int orientation) {
        this.rows = rows;
        this.orientation = orientation;
    }

    /**
     * @return 1 above the row's nodes, 2 below them, 3 vertical
     */
    public int getOrientation() {
        return orientation;
    }

    public boolean isHorizontal() {
        return orientation != 3;
    }

    /**
     * Sets the distance of the lane from the row's own height and returns the distance of the
     * next lane beyond it; for a vertical lane it sets its x coordinate.
     */
    int applyOffset(int offset) {
        this.offset = offset;
        updateHeight();
        // The returned value is where the next lane on the same side starts. For example, offset 0
        // and thickness 50 give 50.
        return offset + thickness;
    }

    /**
     * Computes the thickness again after sections or their arrow space changed.
     */
    void updateHeight() {
        // The thickness is computed again only after setChanged(true). If a section's arrow space
        // changes without that call, the old thickness stays.
        if (!changed) {
            return;
        }
        // The link offset is the least thickness, so an empty lane is still that thick.
        int t = rows.getGanttGraph().getLinkOffset();
        for (Iterator it = sections.iterator(); it.hasNext();) {
            t = Math.max(t, ((NeGanttLinkSection) it.next()).getEffectiveArrowSpace());
        }
        thickness = t;
        changed = false;
    }

    /**
     * Marks the lane for a new computation of its thickness.
     */
    void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * @return the distance of the lane's far edge from the zero line of its row
     */
    int getHeight() {
        return getRowHeight() + offset + thickness;
    }

    /**
     * @return the width of a vertical lane, the thickness of a horizontal one
     */
    int getExtent() {
        updateHeight();
        return thickness;
    }

    /**
     * The own height of the row on the lane's side, without the lanes.
     */
    private int getRowHeight() {
        NeGanttRow row = getRow();
        if (row == null) {
            return 0;
        }
        // Orientation 1 measures from the row's height above the zero line; every other horizontal
        // lane measures from the height below it.
        return orientation == 1 ? row.getHeightAboveZero() : row.getHeightBelowZero();
    }

    private NeGanttRow getRow() {
        if (!isHorizontal()) {
            return null;
        }
        return (NeGanttRow) rows.getRow(rowIndex);
    }

    /**
     * @return the y coordinate of the middle of a horizontal lane, the x coordinate of a vertical
     * one (world coordinates)
     */
    int getCoordinate() {
        if (!isHorizontal()) {
            return offset;
        }
        int zero = (int) rows.getWDFromRow(rowIndex, 2);
        // This is the distance from the zero line to the middle of the lane. For example, a row
        // height of 300, offset 100 and thickness 50 give 425, which is subtracted above the line
        // and added below it.
        int distance = getRowHeight() + offset + thickness / 2;
        return orientation == 1 ? zero - distance : zero + distance;
    }

    /**
     * Checks if a section from one coordinate to another fits between the sections of the lane.
     * A section running exactly where another one runs (links leaving one port for the same x)
     * shares the lane with it: their lines lie on each other.
     *
     * @param strict if true, a section may not even touch another one
     */
    boolean canHold(int from, int to, boolean strict) {
        int min = Math.min(from, to), max = Math.max(from, to);
        for (Iterator it = sections.iterator(); it.hasNext();) {
            NeGanttLinkSection section = (NeGanttLinkSection) it.next();
            int f = section.getFromCoordinate(), t = section.getToCoordinate();
            int sMin = Math.min(f, t), sMax = Math.max(f, t);
            // Only a section with the same from and to in the same direction shares the lane; the
            // same span reversed is tested like any other section.
            if (f == from && t == to) {
                continue;
            }
            // In strict mode touching ends collide: a section 0..100 and a new one 100..200 fail
            // strict and pass non-strict.
            if (strict ? (min <= sMax && sMin <= max) : (min < sMax && sMin < max)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts a section into the lane.
     */
    void addSection(NeGanttLinkSection section) {
        sections.add(section);
        // The section gets its lane before the thickness is computed again from the sections.
        section.setSubBand(this);
        sectionsChanged();
    }

    /**
     * Takes a section out of the lane.
     */
    void removeSection(NeGanttLinkSection section) {
        sections.remove(section);
        sectionsChanged();
    }

    /**
     * The thickness may change with the sections; the row is told to fit its height again.
     */
    private void sectionsChanged() {
        setChanged(true);
        // The thickness is made current before listeners ask for the new height.
        updateHeight();
        if (rowPositionableSupport != null) {
            // The values are placeholders; the height listener in NeGanttRows does not read them
            // and sets the row again from its objects.
            rowPositionableSupport.fireHeightChanged(-1, -1, -1, -1);
        }
    }

    /**
     * @return an iterator over the sections; it may remove them
     */
    Iterator sectionIterator() {
        return sections.iterator();
    }

    @Override
    public int getHeightAboveZero() {
        // A lane adds height only on its own side of the row.
        return orientation == 1 ? getHeight() : 0;
    }

    @Override
    public int getHeightBelowZero() {
        return orientation == 2 ? getHeight() : 0;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    @Override
    public void setWasShiftedFlag(boolean value) {
        // the sections take the lane's coordinate each time they are drawn
    }

    @Override
    public void addRowPositionableListener(NeRowPositionableListener listener) {
        // The support object is created only when a first listener is added.
        if (rowPositionableSupport == null) {
            rowPositionableSupport = new NeRowPositionableSupport(this);
        }
        rowPositionableSupport.addRowPositionableListener(listener);
    }

    @Override
    public void removeRowPositionableListener(NeRowPositionableListener listener) {
        if (rowPositionableSupport != null) {
            rowPositionableSupport.removeRowPositionableListener(listener);
        }
    }
}
