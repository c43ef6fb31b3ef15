/*
 * Draws the connecting lines of gantt links that run as chains of sections with bends between
 * them. Callers register the first section of each chain with addBeginnerLinkSection. drawSections
 * then walks each chain through getNextSections, and for each consecutive pair drawBend adds the
 * previous section's straight part and the bend to that section's lines. drawBend also stores the
 * bend's end point in the next section's lastFromX and lastFromY, which is where the next straight
 * part begins, so the sections must be drawn in chain order. The bend shape follows the graph's
 * link bend style.
 */
package de.telrivan.bean.ganttgraph;

import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;

import java.util.ArrayList;

public class NeLinksWithBendsDrawer {

    /**
     * Supplies the link bend style that picks the bend shape in drawBend.
     */
    NeGanttGraph graph;
    /**
     * First section of each chain to draw; entries stay until clearBeginnerLinkSections is called,
     * and each drawSections call walks from them again.
     */
    private ArrayList<NeGanttLinkSection> beginnerLinkSections = new ArrayList<NeGanttLinkSection>();
    /**
     * Equals cos 30°, about 0.866; bend style 2 samples a quarter ellipse at 30° and 60° with it
     * and with 1 − SQRT3_HALF.
     */
    private static final double SQRT3_HALF = Math.sqrt(3) / 2; // used for
                                                               // calculating
                                                               // the bends

    public NeLinksWithBendsDrawer(NeGanttGraph graph) {
        this.graph = graph;
    }

    public ArrayList<NeGanttLinkSection> getBeginnerLinkSections() {
        return beginnerLinkSections;
    }

    public void addBeginnerLinkSection(NeGanttLinkSection linkSection) {
        beginnerLinkSections.add(linkSection);
    }

    public void clearBeginnerLinkSections() {
        beginnerLinkSections.clear();
    }

    /**
     * Names a bend by the direction codes of its two sections, as drawBend maps them: the first
     * letter stands for the previous section's code and the second for the next's, with D for 4, U
     * for 3, R for 2 and L for 1.
     */
    private enum BEND_DIRECTION {
        UNDEFINED,
        DL, DR, UL, UR, LU, LD, RD, RU
    }


    /**
     * Walks each registered chain in order, so that every bend sees the start point stored by the
     * bend before it. When the gantt is in a drawing group, only the first registered chain is
     * visited, and only its first following section.
     */
    void drawSections(NeDEList deList, int drawingPrio) throws Exception {
        boolean ganttInDrawingGroup = NeGanttGraph.isGanttInDrawingGroup();

        for (NeGanttLinkSection linkSection : beginnerLinkSections) {
            // From the bended links which starts in this resource line search
            // the one with the shortest vertical line
            int shortestStartHeight = linkSection.getLength();
            NeGanttLinkSection beginnerLinkSection = linkSection;
            {

            NeGanttLinkSection next = linkSection;
            while (next.getNextSections().hasNext()) {
                next = (NeGanttLinkSection) next.getNextSections().next();

                if (next.getLength() < shortestStartHeight) {
                    shortestStartHeight = next.getLength();
                    beginnerLinkSection = next;
                }

                if (ganttInDrawingGroup) {
                    break;
                }
            }

            }

            {

            // (1) Now draw each part of a link
            NeGanttLinkSection next = linkSection;
            // last trails next by one section, so each drawBend call gets a consecutive pair.
            // After the loop it holds the chain's final section, or the start section itself when
            // there is no successor.
            NeGanttLinkSection last = next;
            while (next.getNextSections().hasNext()) {
                // Last line section

                next = (NeGanttLinkSection) next.getNextSections().next();

                drawBend(deList, last, next, drawingPrio);

                last = next;

                if (ganttInDrawingGroup) {
                    break;
                }
                
            }

            // draw last section
            if (last.getDrawingPriority() == drawingPrio) {
                // The final section has no bend after it, so its straight part is drawn here from
                // its stored start (lastFromX, lastFromY) to its own end point, and only in the
                // pass whose priority matches the section's.
                NeDELine deLine = new NeDELine();
                deLine.setColor( last.getLineColor((last.isMarked())));
                deLine.setStyle(last.getLineStyleType());
                deLine.setWidth(last.getLineWidth((last.isMarked())));
                deLine.setStartEnd(last.lastFromX, last.lastFromY, last.toX, last.toY);
              last.drawingElements.addObject(deLine);

            }

            }
            if (ganttInDrawingGroup) {
                break;
            }
        }
    }

    /**
     * This method will draw the bend between two line sections. While drawing,
     * the start point of the next line section is calculated and saved in the
     * link section.
     * 
     * @param deList
     *            is the drawing element list to fill
     * @param lastLink
     *            the last link section
     * @param link
     *            the current link section
     * @param drawingPrio
     *            is the actual drawing priority which should be drawn
     * @throws Exception
     */
    void drawBend(NeDEList deList, NeGanttLinkSection lastLink, NeGanttLinkSection link, int drawingPrio) throws Exception {
        // Stays UNDEFINED unless one of the pairings below matches.
        BEND_DIRECTION dir = BEND_DIRECTION.UNDEFINED;
        boolean ganttInDrawingGroup = NeGanttGraph.isGanttInDrawingGroup();

        // Only the eight pairings of code 1 or 2 with code 3 or 4, in either order, give a bend.
        // Equal codes or any other value leave dir UNDEFINED, and the method returns without
        // drawing anything or storing a start for the next section.
        if (link.getDirection() == 2 && lastLink.getDirection() == 4)
            dir = BEND_DIRECTION.DR;
        else if (link.getDirection() == 2 && lastLink.getDirection() == 3)
            dir = BEND_DIRECTION.UR;
        else if (link.getDirection() == 1 && lastLink.getDirection() == 4)
            dir = BEND_DIRECTION.DL;
        else if (link.getDirection() == 1 && lastLink.getDirection() == 3)
            dir = BEND_DIRECTION.UL;
        else if (lastLink.getDirection() == 2 && link.getDirection() == 4)
            dir = BEND_DIRECTION.RD;
        else if (lastLink.getDirection() == 2 && link.getDirection() == 3)
            dir = BEND_DIRECTION.RU;
        else if (lastLink.getDirection() == 1 && link.getDirection() == 4)
            dir = BEND_DIRECTION.LD;
        else if (lastLink.getDirection() == 1 && link.getDirection() == 3)
            dir = BEND_DIRECTION.LU;

        if (dir == BEND_DIRECTION.UNDEFINED) {
            return;
        }

        int toX1 = 0, toY1 = 0, fromX2 = 0, fromY2 = 0;

        // Starting bend size; each branch below shrinks it so the bend ends no further than the
        // midpoint of the next section.
        int bendLength = 120;

        NeDELine deLine = new NeDELine();
        deLine.setColor(lastLink.getLineColor((lastLink.isMarked())));
        deLine.setStyle(lastLink.getLineStyleType());
        deLine.setWidth(lastLink.getLineWidth((lastLink.isMarked())));

        // For DR the corner sits at lastLink's end. Example: lastLink.toX 1000 and a next section
        // from 1000 to 1100 give a midpoint of 1050, so bendLength becomes min(1120, 1050) − 1000
        // = 50, toY1 = lastLink.toY − 50 and fromX2 = 1050.
        if (dir == BEND_DIRECTION.DR) {
            int maxBendLength = (link.fromX + link.toX) / 2;
            bendLength = Math.min(lastLink.toX + bendLength, maxBendLength) - lastLink.toX;
            toX1 = lastLink.toX;
            toY1 = lastLink.toY - bendLength;
            fromX2 = lastLink.toX + bendLength;
            fromY2 = lastLink.toY;
        } else if (dir == BEND_DIRECTION.UR) {
            int maxBendLength = (link.fromX + link.toX) / 2;
            bendLength = Math.min(lastLink.toX + bendLength, maxBendLength) - lastLink.toX;
            toX1 = lastLink.toX;
            toY1 = lastLink.toY + bendLength;
            fromX2 = lastLink.toX + bendLength;
            fromY2 = lastLink.toY;
        } else if (dir == BEND_DIRECTION.DL) {
            // This mirrors DR toward smaller x. With lastLink.toX 1000 and a next section from
            // 1000 to 900, the midpoint is 950, max(880, 950) = 950 and bendLength = 50, so fromX2
            // = 950.
            int maxBendLength = (link.fromX + link.toX) / 2;
            bendLength = lastLink.toX - Math.max(lastLink.toX - bendLength, maxBendLength);
            toX1 = lastLink.toX;
            toY1 = lastLink.toY - bendLength;
            fromX2 = lastLink.toX - bendLength;
            fromY2 = lastLink.toY;
        } else if (dir == BEND_DIRECTION.UL) {
            int maxBendLength = (link.fromX + link.toX) / 2;
            bendLength = lastLink.toX - Math.max(lastLink.toX - bendLength, maxBendLength);
            toX1 = lastLink.toX;
            toY1 = lastLink.toY + bendLength;
            fromX2 = lastLink.toX - bendLength;
            fromY2 = lastLink.toY;
        } else if (dir == BEND_DIRECTION.RD) {
            // For bends into code 3 or 4 the cap uses the vertical midpoint of the next section.
            // toX1 is never smaller than the previous section's stored start x, so the bend cannot
            // begin before that section does.
            int maxBendLength = (link.fromY + link.toY) / 2;
            bendLength = Math.min(lastLink.toY + bendLength, maxBendLength) - lastLink.toY;

            toX1 = Math.max(lastLink.lastFromX, lastLink.toX - bendLength);
            toY1 = lastLink.toY;
            fromX2 = lastLink.toX;
            fromY2 = lastLink.toY + bendLength;
        } else if (dir == BEND_DIRECTION.RU) {
            int maxBendLength = (link.fromY + link.toY) / 2;
            bendLength = lastLink.toY - Math.max(lastLink.toY - bendLength, maxBendLength);
            toX1 = Math.max(lastLink.lastFromX, lastLink.toX - bendLength);
            toY1 = lastLink.toY;
            fromX2 = lastLink.toX;
            fromY2 = lastLink.toY - bendLength;
        } else if (dir == BEND_DIRECTION.LD || dir == BEND_DIRECTION.LU) {
            // Here the sign of the bend size and of fromY2 depends on the direction code and on
            // the drawing group flag. toX1 is clamped between link.fromX below and
            // lastLink.lastFromX above. Example: toX 500, bendLength 40, link.fromX 500 and
            // lastFromX 520 give min(max(540, 500), 520) = 520.
            int maxBendLength = (link.fromY + link.toY) / 2;
            if (dir == BEND_DIRECTION.LD) {
                bendLength = Math.min(lastLink.toY + bendLength, maxBendLength) - lastLink.toY;
                if (ganttInDrawingGroup) {
                    bendLength = lastLink.toY - Math.max(lastLink.toY - bendLength, maxBendLength);
                }
            } else {
                bendLength = lastLink.toY - Math.max(lastLink.toY - bendLength, maxBendLength);
            }
            // When the previous section's fromX equals its toX, the bend starts right at its end,
            // except in a drawing group, where the clamp is applied as well.
            if (lastLink.fromX == lastLink.toX) {
                toX1 = lastLink.toX;
                if (ganttInDrawingGroup) {
                    toX1 = Math.min(Math.max(lastLink.toX + bendLength, link.fromX), lastLink.lastFromX);
                }
            } else {
                toX1 = Math.min(Math.max(lastLink.toX + bendLength, link.fromX), lastLink.lastFromX);
            }

            toY1 = lastLink.toY;
            fromX2 = lastLink.toX;
            if (dir == BEND_DIRECTION.LD) {
                fromY2 = lastLink.toY + bendLength;
                if (ganttInDrawingGroup) {
                    fromY2 = lastLink.toY - bendLength;
                }
            } else {
                fromY2 = lastLink.toY - bendLength;
            }
        }
        // ------------------------------------------------------------------------------
        link.lastFromX = fromX2;
        link.lastFromY = fromY2;

        // The previous section's straight part runs from its stored start to the first point of
        // the bend, so that line and the bend meet.
        deLine.setStartEnd(lastLink.lastFromX, lastLink.lastFromY, toX1, toY1);
        lastLink.addLine(deLine, drawingPrio);
        // ------------------------------------------------------------------------------

        // Draw the line depending on the line bend style ------------------------------
        NeDELine line1, line2;

        // Style 0 draws the bend as two axis-parallel lines meeting at a corner. For RD, RU, LD
        // and LU outside a drawing group the horizontal leg comes first; in every other case the
        // vertical leg comes first.
        if (graph.getLinkBendStyle() == 0) {

            line1 = new NeDELine();
            line1.setColor(lastLink.getLineColor((lastLink.isMarked())));
            line1.setStyle(lastLink.getLineStyleType());
            line1.setWidth(lastLink.getLineWidth((lastLink.isMarked())));

            line2 = new NeDELine();
            line2.setColor(lastLink.getLineColor((lastLink.isMarked())));
            line2.setStyle(lastLink.getLineStyleType());
            line2.setWidth(lastLink.getLineWidth((lastLink.isMarked())));

            if (dir == BEND_DIRECTION.RD || dir == BEND_DIRECTION.RU || dir == BEND_DIRECTION.LD  || dir == BEND_DIRECTION.LU) {
                line1.setStartEnd(toX1, toY1, fromX2, toY1);
                line2.setStartEnd(fromX2, toY1, fromX2, fromY2);
                if (ganttInDrawingGroup) {
                    line1.setStartEnd(toX1, toY1, toX1, fromY2);
                    line2.setStartEnd(toX1, fromY2, fromX2, fromY2);
                }
            } else {
                line1.setStartEnd(toX1, toY1, toX1, fromY2);
                line2.setStartEnd(toX1, fromY2, fromX2, fromY2);
            }

            lastLink.addLine(line1, drawingPrio);
            lastLink.addLine(line2, drawingPrio);

        } else if (graph.getLinkBendStyle() == 1) {
            // a straight line

            line1 = new NeDELine();
            line1.setColor(lastLink.getLineColor((lastLink.isMarked())));
            line1.setStyle(lastLink.getLineStyleType());
            line1.setWidth(lastLink.getLineWidth((lastLink.isMarked())));
            line1.setStartEnd(toX1, toY1, fromX2, fromY2);
            lastLink.addLine(line1, drawingPrio);

        } else if (graph.getLinkBendStyle() == 2) {

            // Style 2 replaces the corner with three segments through two points of a quarter
            // ellipse spanning w by h, taken at 30° and 60°. Example for RD with w = h = 60: the
            // inner points are (toX1 + 30, toY1 + 8) and (toX1 + 51, toY1 + 30), because the int
            // casts truncate 8.04 and 51.96 toward zero.
            int w = fromX2 - toX1;
            int h = fromY2 - toY1;
            NeDELine[] bendLines = new NeDELine[3];
            for (int i = 0; i < 3; i++) {
                bendLines[i] = createLine(lastLink);
                if (ganttInDrawingGroup) {
                    break;
                }
            }

            // -----------------------------------------------
            // down/top down/top down/top down/top down/top


            if (dir == BEND_DIRECTION.RD) {
                bendLines[0].setStartEnd(toX1, toY1, toX1 + w / 2, (int) (toY1 + (1. - SQRT3_HALF) * h));
                bendLines[1].setStartEnd(toX1 + w / 2, (int) (toY1 + (1. - SQRT3_HALF) * h), (int) (toX1 + w * SQRT3_HALF), toY1 + h / 2);
                bendLines[2].setStartEnd((int) (toX1 + w * SQRT3_HALF), toY1 + h / 2, fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.DR) {
                // For bends out of code 3 or 4 the sampling is swapped: x takes 1 − SQRT3_HALF and
                // 1/2 of w, and y takes 1/2 and SQRT3_HALF of h.
                bendLines[0].setStartEnd(toX1, toY1, (int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2);
                bendLines[1].setStartEnd((int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2, toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF));
                bendLines[2].setStartEnd(toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF), fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.DL) {
                bendLines[0].setStartEnd(toX1, toY1, (int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2);
                bendLines[1].setStartEnd((int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2, toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF));
                bendLines[2].setStartEnd(toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF), fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.UR) {
                bendLines[0].setStartEnd(toX1, toY1, (int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2);
                bendLines[1].setStartEnd((int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2, toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF));
                bendLines[2].setStartEnd(toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF), fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.UL) {
                // Sets the same three segments as the UR branch, passing the points explicitly
                // through setBendLines.
                setBendLines(bendLines, toX1, toY1, (int) (toX1 + (1. - SQRT3_HALF) * w), toY1 + h / 2, toX1 + w / 2, (int) (toY1 + h * SQRT3_HALF), fromX2, fromY2);

            }

            // -----------------------------------------------
            // right/left right/left right/left right/left right/left

            if (dir == BEND_DIRECTION.RU) {
                bendLines[0].setStartEnd(toX1, toY1, toX1 + w / 2, (int) (toY1 + h * (1. - SQRT3_HALF)));
                bendLines[1].setStartEnd(toX1 + w / 2, (int) (toY1 + h * (1. - SQRT3_HALF)), (int) (toX1 + SQRT3_HALF * w), toY1 + h / 2);
                bendLines[2].setStartEnd((int) (toX1 + SQRT3_HALF * w), toY1 + h / 2, fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.LU) {
                bendLines[0].setStartEnd(toX1, toY1, toX1 + w / 2, (int) (toY1 + h * (1. - SQRT3_HALF)));
                bendLines[1].setStartEnd(toX1 + w / 2, (int) (toY1 + h * (1. - SQRT3_HALF)), (int) (toX1 + SQRT3_HALF * w), toY1 + h / 2);
                bendLines[2].setStartEnd((int) (toX1 + SQRT3_HALF * w), toY1 + h / 2, fromX2, fromY2);

            }

            if (dir == BEND_DIRECTION.LD) {
                // Same points as the LU branch, passed through setBendLines.
                setBendLines(bendLines, toX1, toY1, toX1 + w / 2, (int) (toY1 + h * (1. - SQRT3_HALF)), (int) (toX1 + SQRT3_HALF * w), toY1 + h / 2, fromX2, fromY2);

            }


            // All three segments belong to the previous section and are added with the current
            // priority.
            lastLink.addLine(bendLines[0], drawingPrio);
            lastLink.addLine(bendLines[1], drawingPrio);
            lastLink.addLine(bendLines[2], drawingPrio);
        }

        // Store the start for the next line section ---------------
        if (lastLink.getDrawingPriority() == drawingPrio) {
            link.lastFromX = fromX2;
            link.lastFromY = fromY2;
        }
    }

    /**
     * Connects four points into three consecutive segments; bendLines must hold three lines.
     */
    private void setBendLines(NeDELine[] bendLines, int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        bendLines[0].setStartEnd(x1, y1, x2, y2);
        bendLines[1].setStartEnd(x2, y2, x3, y3);
        bendLines[2].setStartEnd(x3, y3, x4, y4);
    }

    /**
     * Creates a line styled like lastLink, using its marked state for color and width, with no
     * coordinates set yet.
     */
    private NeDELine createLine(NeGanttLinkSection lastLink) throws Exception {
        NeDELine deLine = new NeDELine();
        deLine.setColor(lastLink.getLineColor(lastLink.isMarked()));
        deLine.setWidth(lastLink.getLineWidth(lastLink.isMarked()));
        deLine.setStyle(lastLink.getLineStyleType());
        return deLine;
    }
}
