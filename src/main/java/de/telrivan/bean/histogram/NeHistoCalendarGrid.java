package de.telrivan.bean.histogram;

import de.telrivan.common.beanbase.NeCalendarGrid;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.intface.NeIVertLineGrids;

import java.awt.Color;
import java.util.Iterator;

/**
 * The calendar grid of the histogram: it shades the time spans of a calendar profile over the
 * whole height of the graph, the inactive spans (e.g. nights and weekends) in the calendar grid
 * colour and the active spans the profile marks with a span id in the alternate colour.
 */
public class NeHistoCalendarGrid extends NeCalendarGrid {

    /** The graph the grid is drawn on */
    private NeXYGraph graph;

    /** The profile whose spans are shaded, null for none */
    private NeIProfile profile;

    /**
     * Creates a calendar grid without profile for a graph.
     * 
     * @param graph the graph
     */
    public NeHistoCalendarGrid(NeXYGraph graph) {
        // Without a profile, draw adds nothing until setProfile is called.
        this.graph = graph;
    }

    @Override
    public void setProfile(NeIProfile p) {
        profile = p;
        // Repaints so that the new spans are shaded at once; a null profile clears the shading.
        graph.repaintAll();
    }

    @Override
    public void setCalendarGridColor(Color color) {
        gridColor = color;
        graph.repaintAll();
    }

    @Override
    public Color getCalendarGridColor() {
        return gridColor;
    }

    /**
     * Sets the colour of the active spans with a span id.
     * 
     * @param color the colour
     */
    public void setAlternateCalendarGridColor(Color color) {
        lightGridColor = color;
        graph.repaintAll();
    }

    @Override
    public void setVertLineGrids(NeIVertLineGrids grids) {
        // The grids must be an NeVertLineGrids, otherwise the cast throws a ClassCastException.
        vertLineGrids = (NeVertLineGrids) grids;
    }

    @Override
    public NeIVertLineGrids getVertLineGrids() {
        return vertLineGrids;
    }

    /**
     * Adds a rectangle over the whole height of the graph for each span of the profile between
     * the start and end date of the graph that is inactive or marked.
     */
    @Override
    public void draw(NeDEList des) {
        if (profile == null) {
            return;
        }
        long start = graph.getStartDate();
        long end = graph.getEndDate();
        // Only the spans that the profile returns for the shown date range are considered; a null
        // iterator draws nothing.
        Iterator spans = profile.iterateTimeSpans(start, end);
        if (spans == null) {
            return;
        }
        // Every rectangle spans the full graph height, from 0 down to the extent of the y range.
        int height = graph.getExtentWD();
        while (spans.hasNext()) {
            NeITimeSpan span = (NeITimeSpan) spans.next();
            Color color;
            // Inactive spans use the grid colour, and active spans with a span id use the
            // alternate colour. Active spans with id 0 are not shaded.
            if (span.getActivity() <= 0) {
                color = gridColor;
            } else if (span.getSpanID() != 0) {
                color = lightGridColor;
            } else {
                continue;
            }
            // Spans are clipped to the shown range, so a span that starts before the start date
            // begins at x of the start date.
            int x1 = graph.dateToWd(Math.max(span.getStart(), start));
            int x2 = graph.dateToWd(Math.min(span.getEnd(), end));
            // Skips spans that are empty after clipping or narrower than one WD unit.
            if (x2 > x1) {
                NeDERect rect = new NeDERect();
                rect.setPosition(x1, 0);
                rect.setExtension(x2 - x1, height);
                rect.setAreaStyle(color);
                rect.setBorderWidth(0);
                des.addObject(rect);
            }
        }
    }
}
