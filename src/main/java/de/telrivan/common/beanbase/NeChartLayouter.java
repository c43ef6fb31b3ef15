package de.telrivan.common.beanbase;

import java.util.Vector;

/**
 * Lays out the components of a chart in a grid (for a GridBagLayout) by their print areas: the
 * center area in a given cell, the north, south, west and east areas around it (their numbered
 * stripes further outward, e.g. NORTH_2 above NORTH_1), the corner areas in the corners, and the
 * outermost areas (LEFT_MOST, TOP_MOST, ...) along a whole side. Components without a print area
 * keep their place in the center.
 */
public class NeChartLayouter {

    /**
     * Sets the grid bag constraints of the components.
     *
     * @param components the components (NeIGraphicalComponent)
     * @param x the column of the center area
     * @param y the row of the center area
     */
    public void doLayout(Vector components, int x, int y) {
        int size = components.size();
        // The cell of each component is computed once here and reused in the second pass.
        int cells[][] = new int[size][];
        // The bounds start at the center cell, so they always include it.
        int minX = x;
        int maxX = x;
        int minY = y;
        int maxY = y;
        for (int i = 0; i < size; i++) {
            int area = ((NeIGraphicalComponent) components.elementAt(i)).getPrintArea();
            cells[i] = getCell(area, x, y);
            // The outermost areas are left out of the bounds, so they do not widen the sides they
            // span.
            if (isMost(area))
                continue;
            minX = Math.min(minX, cells[i][0]);
            maxX = Math.max(maxX, cells[i][0]);
            minY = Math.min(minY, cells[i][1]);
            maxY = Math.max(maxY, cells[i][1]);
        }
        for (int i = 0; i < size; i++) {
            NeIGraphicalComponent component = (NeIGraphicalComponent) components.elementAt(i);
            int area = component.getPrintArea();
            int gridX = cells[i][0];
            int gridY = cells[i][1];
            int width = 1;
            int height = 1;
            // The outermost areas lie outside all others and span a whole side.
            switch (area) {
            case NeIGraphicalComponent.NE_CHART_AREA_LEFT_MOST:
                gridX = minX - 1;
                gridY = minY;
                height = maxY - minY + 1;
                break;
            case NeIGraphicalComponent.NE_CHART_AREA_RIGHT_MOST:
                gridX = maxX + 1;
                gridY = minY;
                height = maxY - minY + 1;
                break;
            case NeIGraphicalComponent.NE_CHART_AREA_TOP_MOST:
                gridX = minX;
                gridY = minY - 1;
                width = maxX - minX + 1;
                break;
            case NeIGraphicalComponent.NE_CHART_AREA_BOTTOM_MOST:
                gridX = minX;
                gridY = maxY + 1;
                width = maxX - minX + 1;
                break;
            default:
                break;
            }
            // Only the center column and row grow with the available space.
            double weightX = gridX == x && !isMost(area) ? 1.0 : 0.0;
            double weightY = gridY == y && !isMost(area) ? 1.0 : 0.0;
            // Shifted so that the outermost column and row are 0.
            component.setGridBagConstraints(gridX - minX + 1, gridY - minY + 1, width, height, weightX, weightY);
        }
    }

    private static boolean isMost(int area) {
        return area >= NeIGraphicalComponent.NE_CHART_AREA_LEFT_MOST
                && area <= NeIGraphicalComponent.NE_CHART_AREA_BOTTOM_MOST;
    }

    /**
     * The cell of a print area, relative to the center cell. A three-digit area lies in the cell
     * of its two-digit area.
     */
    private static int[] getCell(int area, int x, int y) {
        // The four plain areas are checked first, so their constants are never decoded as digits.
        switch (area) {
        case NeIGraphicalComponent.NE_CHART_AREA_NORTH:
            return new int[] { x, y - 1 };
        case NeIGraphicalComponent.NE_CHART_AREA_EAST:
            return new int[] { x + 1, y };
        case NeIGraphicalComponent.NE_CHART_AREA_SOUTH:
            return new int[] { x, y + 1 };
        case NeIGraphicalComponent.NE_CHART_AREA_WEST:
            return new int[] { x - 1, y };
        default:
            break;
        }
        // Areas below 11, above 999 or outermost fall back to the center cell.
        if (area < 11 || isMost(area) || area > 999)
            return new int[] { x, y };
        // A three-digit area drops its last digit, e.g. 312 becomes 31, north stripe 1.
        if (area > 99)
            area = area / 10;
        // The last digit is the distance from the center, e.g. 32 lies two rows above it.
        int stripe = area % 10;
        switch (area / 10) {
        case 1: // north east, horizontal stripes
            return new int[] { x + 1, y - stripe };
        case 2: // north west
            return new int[] { x - 1, y - stripe };
        case 3: // north
            return new int[] { x, y - stripe };
        case 4: // east
            return new int[] { x + stripe, y };
        case 5: // west
            return new int[] { x - stripe, y };
        case 7: // south west, horizontal stripes 1 to 3, vertical stripes 4 to 6
            // For example, 71 goes to (x-1, y+1) and 75 to (x-2, y+1).
            return stripe > 3 ? new int[] { x - (stripe - 3), y + 1 } : new int[] { x - 1, y + stripe };
        case 8: // south east
            return stripe > 3 ? new int[] { x + (stripe - 3), y + 1 } : new int[] { x + 1, y + stripe };
        case 9: // south
            return new int[] { x, y + stripe };
        default: // center
            return new int[] { x, y };
        }
    }
}
