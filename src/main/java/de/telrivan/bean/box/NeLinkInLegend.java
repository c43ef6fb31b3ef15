package de.telrivan.bean.box;

import de.telrivan.bean.ganttgraph.NeGanttGraph;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeILinkDefinition;

import java.awt.Color;

/**
 * A link in a cell of the legend: a sample line with an arrow in the link's color, followed by
 * the ID of its link definition. Without a definition it shows the default links of the gantt
 * graph.
 */
public class NeLinkInLegend extends NeObjectInLegend {

    /** text of the default links */
    static final String DEFAULT_LINK_TEXT = "Link";

    private final Color lineColor;
    private final int arrowSize;
    private final String legendText;

    public NeLinkInLegend(NeLegend legend, NeILinkDefinition linkDefinition, NeGanttGraph ganttGraph) {
        super(legend);
        setFont(legend.getFont());
        // Without a definition, ganttGraph supplies the defaults and must not be null.
        if (linkDefinition != null) {
            lineColor = linkDefinition.getLineStyle();
            arrowSize = linkDefinition.getArrowSize();
            legendText = linkDefinition.getID();
        } else {
            lineColor = ganttGraph.getLinkLineStyle();
            arrowSize = ganttGraph.getLinkArrowSize();
            legendText = DEFAULT_LINK_TEXT;
        }
    }

    /**
     * Draws the sample from 5 % to 45 % of the width at the vertical middle, its arrow tip at the
     * end, and the text from 55 % of the width on.
     */
    @Override
    NeIDrawingElement createLayerElement(int leftX, int topY, int width, int height) {
        // A new list on each call, so earlier samples don't pile up.
        drawingList = new NeDEList();
        elementHeight = height;
        int centerY = topY + height / 2;
        // E.g. leftX 0 and width 200 give a line from 10 to 90 and text from 110 with width 80, up
        // to 190.
        int startX = leftX + width / 20;
        int endX = leftX + width * 9 / 20;

        NeDELine line = new NeDELine();
        line.setStartEnd(startX, centerY, endX, centerY);
        line.setColor(lineColor);
        drawingList.addObject(line);

        NeDEPolygon arrow = new NeDEPolygon();
        // A triangle with its tip at endX and arrowSize long; the half height is rounded down,
        // e.g. arrowSize 7 gives plus and minus 3.
        arrow.setPoints(new int[] {endX, endX - arrowSize, endX - arrowSize},
                new int[] {centerY, centerY - arrowSize / 2, centerY + arrowSize / 2}, 3);
        arrow.setAreaStyle(lineColor);
        arrow.setLineStyle(lineColor);
        drawingList.addObject(arrow);

        addText(legendText, leftX + width * 11 / 20, centerY, width * 2 / 5);
        return measureDrawingList();
    }
}
