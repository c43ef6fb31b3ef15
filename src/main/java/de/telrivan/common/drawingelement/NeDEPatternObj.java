package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * This is the base class of the drawing elements that fill an area with a color and a fill
 * pattern and draw a border around it (rectangle, ellipse, polygon).
 * <p>
 * The subclasses keep the same settings in fields of their own names: the rectangle fills with
 * <code>fillColor</code>, draws its pattern with <code>patternColor</code> and its border with
 * <code>lineColor</code>; the ellipse uses <code>fillColor</code>, <code>highlightColor</code> and
 * <code>strokeColor</code>; the polygon fills with <code>outerColor</code>, draws its pattern with
 * <code>lineColor</code> and its border with <code>borderColor</code>. The setters of this class
 * keep these fields in step, so every subclass is styled through the same methods.
 * <p>
 * Fill patterns (see NeIDrawingConstants): 0 transparent, 1 to 18 hatches, 19 solid in the
 * pattern color, 20 solid in the area color, 30 to 37 gradients, 101 to 118 hatches on the area
 * color.
 */
public class NeDEPatternObj extends NeDEObj {

    /**
     * Hatch line distance in world units at a pattern scaling factor of 1.
     */
    static final int PATTERN_DISTANCE = 150;

    // rectangle
    Color fillColor = null;
    Color patternColor = null;
    Color lineColor = null;
    int fillStyle = FILL_PATTERN_TRANSPARENT;
    /**
     * Negative modes draw the pattern; -2 is also the mode that setAreaStyle sets.
     */
    int mode = -2;
    int borderStyle = 1;
    int borderWidth = 1;

    // ellipse
    Color highlightColor = null;
    Color strokeColor = null;
    /**
     * Ellipse and polygon start with a solid pattern and the rectangle starts transparent, until
     * setFillPattern sets all three.
     */
    int patternType = FILL_PATTERN_SOLID;
    int patternMode = -2;
    int strokeWidth = 1;
    int breadth = 1;

    // polygon
    Color outerColor = null;
    Color borderColor = null;
    int patternIndex = FILL_PATTERN_SOLID;
    int lineStyle = 1;
    int attributes = 0;
    int id = 0;

    // plus rectangle
    Color shadowColor = null;
    /**
     * The setters of this class never set these plus-rectangle fields; setFillPattern, for one,
     * leaves fillPattern alone.
     */
    int fillPattern = FILL_PATTERN_TRANSPARENT;
    int saveVersion = 0;
    int lineType = 0;

    /**
     * Line width of the hatch lines.
     */
    int patternLineWidth = 1;

    /**
     * Factor applied to the hatch line distance.
     */
    double patternScalingFactor = 1.0;

    /**
     * The rectangle the last rectangular pattern was drawn into, <code>null</code> before.
     */
    Rectangle clipRect = null;

    /**
     * The area style as it was set (a plain color or an NeAreaStyle).
     */
    Color areaStyle = null;

    /**
     * Sets the area color and, for an NeAreaStyle, its fill pattern and pattern color. A plain
     * color fills the area solid (pattern 20), <code>null</code> leaves it unfilled.
     *
     * @param style area color or NeAreaStyle
     */
    public void setAreaStyle(Color style) {
        int pattern = FILL_PATTERN_NONE;
        Color color = style;

        // The style is kept as given. The steps below split it into area color, pattern color and
        // pattern.
        areaStyle = style;
        // An NeAreaStyle is itself a Color, so it also becomes the area color. For a plain color
        // the pattern color is that same color: red gives a red area and a red pattern.
        if (style instanceof NeAreaStyle) {
            pattern = ((NeAreaStyle) style).getPattern();
            color = ((NeAreaStyle) style).getPatternColor();
        }
        setAreaColor(style);
        setPatternColor(color);
        setFillPattern(pattern);
        // Set last, so any earlier fill mode is replaced by the negative pattern mode.
        setFillMode(-2);
    }

    /**
     * Returns the area style as it was set.
     *
     * @return area color or NeAreaStyle
     */
    public Color getAreaStyle() {
        return areaStyle;
    }

    /**
     * Sets the color the area is filled with.
     *
     * @param color the area color
     */
    public void setAreaColor(Color color) {
        fillColor = color;
        // Both fields are written whatever the subclass, so the getter only has to pick the right
        // one.
        outerColor = color;
    }

    /**
     * Returns the color the area is filled with.
     *
     * @return the area color
     */
    public Color getAreaColor() {
        if (this instanceof NeDEPolygon)
            return outerColor;
        return fillColor;
    }

    /**
     * Sets the color of the fill pattern.
     *
     * @param color the pattern color
     */
    public void setPatternColor(Color color) {
        // the polygon draws its pattern with lineColor, the rectangle its border
        if (this instanceof NeDEPolygon)
            lineColor = color;
        else
            patternColor = color;
        // highlightColor is the ellipse's pattern color and is set for every subclass.
        highlightColor = color;
    }

    /**
     * Sets the foreground color, the color the area is filled with.
     *
     * @param color the foreground color
     */
    public void setForegroundColor(Color color) {
        setAreaColor(color);
    }

    /**
     * Returns the foreground color, the color the area is filled with.
     *
     * @return the foreground color
     */
    public Color getForegroundColor() {
        return getAreaColor();
    }

    /**
     * Sets the background color, the color the fill pattern is drawn with (pattern 19 fills the
     * area with it).
     *
     * @param color the background color
     */
    public void setBackgroundColor(Color color) {
        setPatternColor(color);
    }

    /**
     * Sets the color of the border; <code>null</code> draws no border.
     *
     * @param color the border color
     */
    public void setBorderColor(Color color) {
        // The polygon's lineColor holds its pattern color and must keep it, so only the other
        // subclasses take the border color there.
        if (!(this instanceof NeDEPolygon))
            lineColor = color;
        strokeColor = color;
        borderColor = color;
    }

    /**
     * Returns the color of the border.
     *
     * @return the border color
     */
    public Color getBorderColor() {
        if (this instanceof NeDEPolygon)
            return borderColor;
        if (this instanceof NeDEEllipse)
            return strokeColor;
        return lineColor;
    }

    /**
     * Sets the border from a line style: its color, and for an NeLineStyle its width. A
     * <code>null</code> style draws no border.
     *
     * @param style line color or NeLineStyle
     */
    public void setLineStyle(Color style) {
        setBorderColor(style);
        // A plain Color changes only the color and keeps the current border width.
        if (style == null)
            setBorderWidth(0);
        else if (style instanceof NeLineStyle)
            setBorderWidth(((NeLineStyle) style).getWidth());
    }

    /**
     * Sets the border type (0 draws no border).
     *
     * @param type the border type
     */
    public void setBorderType(int type) {
        borderStyle = type;
        lineStyle = type;
    }

    /**
     * Returns the border type.
     *
     * @return the border type
     */
    public int getBorderType() {
        if (this instanceof NeDEPolygon)
            return lineStyle;
        return borderStyle;
    }

    /**
     * Sets the width of the border.
     *
     * @param width border width in world units
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
        strokeWidth = width;
    }

    /**
     * Returns the width of the border.
     *
     * @return border width in world units
     */
    public int getBorderWidth() {
        if (this instanceof NeDEEllipse)
            return strokeWidth;
        return borderWidth;
    }

    /**
     * Sets the fill pattern (see the class comment).
     *
     * @param pattern the fill pattern
     */
    public void setFillPattern(int pattern) {
        fillStyle = pattern;
        patternType = pattern;
        patternIndex = pattern;
    }

    /**
     * Returns the fill pattern.
     *
     * @return the fill pattern
     */
    public int getFillPattern() {
        if (this instanceof NeDEPolygon)
            return patternIndex;
        if (this instanceof NeDEEllipse)
            return patternType;
        return fillStyle;
    }

    /**
     * Sets the fill mode; a negative mode draws the fill pattern.
     *
     * @param fillMode the fill mode
     */
    public void setFillMode(int fillMode) {
        mode = fillMode;
        patternMode = fillMode;
    }

    /**
     * Returns the fill mode.
     *
     * @return the fill mode
     */
    public int getFillMode() {
        // Polygon and ellipse share patternMode; every other subclass reads mode.
        if ((this instanceof NeDEPolygon) || (this instanceof NeDEEllipse))
            return patternMode;
        return mode;
    }

    /**
     * Sets the line width of the hatch lines.
     *
     * @param width line width in world units
     */
    public void setPatternLineWidth(int width) {
        patternLineWidth = width;
    }

    /**
     * Sets the factor applied to the distance of the hatch lines (1 for world units).
     *
     * @param factor the scaling factor
     */
    public void setPatternScalingFactor(double factor) {
        patternScalingFactor = factor;
    }

    /**
     * Checks if the area lets the elements below shine through.
     *
     * @return <code>true</code> if there is no area color or it is not fully opaque
     */
    public boolean isTransparent() {
        Color color = getAreaColor();
        // Only the area color counts, not the pattern. A pattern-19 fill with no area color still
        // reports transparent, as does any alpha below 255.
        return (color == null) || (color.getAlpha() < 255);
    }

    /**
     * Draws the fill pattern into a rectangle with the current color of the painter's graphics.
     *
     * @param painter the painter
     * @param pattern the fill pattern
     * @param x       left of the rectangle
     * @param y       top of the rectangle
     * @param w       width of the rectangle
     * @param h       height of the rectangle
     */
    protected void drawPattern(NeIPainter painter, int pattern, int x, int y, int w, int h) {
        // Only this rectangle version records clipRect; the polygon version leaves it unchanged.
        clipRect = new Rectangle(x, y, w, h);
        fillWithPattern(painter.getGraphics(), pattern, clipRect);
    }

    /**
     * Draws the fill pattern into a polygon with the current color of the painter's graphics.
     *
     * @param painter the painter
     * @param pattern the fill pattern
     * @param xPoints x coordinates of the polygon
     * @param yPoints y coordinates of the polygon
     * @param n       number of points
     */
    protected void drawPattern(NeIPainter painter, int pattern, int[] xPoints, int[] yPoints, int n) {
        fillWithPattern(painter.getGraphics(), pattern, new Polygon(xPoints, yPoints, n));
    }

    /**
     * Fills the shape with hatch lines or a gradient, clipped to the shape.
     */
    private void fillWithPattern(Graphics2D g, int pattern, Shape shape) {
        // Clip, paint and color are saved here and set again at the end, so the caller gets them
        // back after the pattern.
        Shape oldClip = g.getClip();
        Paint oldPaint = g.getPaint();
        Color color = g.getColor();
        // Without an area color, the current color stands in for it.
        Color area = (getAreaColor() != null) ? getAreaColor() : color;
        Rectangle b = shape.getBounds();

        // clip intersects with the existing clip, so the pattern stays inside both the shape and
        // the caller's clip region.
        g.clip(shape);
        if ((pattern >= FILL_PATTERN_GRADIENT_HORIZONTAL) && (pattern <= FILL_PATTERN_GRADIENT_DIAGONAL_DOWN)) {
            g.setPaint(createGradient(pattern, b, area, color));
            g.fill(shape);
        } else {
            int hatch = pattern;
            // Texture pattern 101 becomes hatch 1 on a filled area. The fill comes first so that
            // the hatch lies on top.
            if (pattern > 100) {
                // texture patterns are hatches on the area color
                hatch = pattern - 100;
                g.setColor(area);
                g.fill(shape);
                g.setColor(color);
            }
            // Values outside the hatch range draw no lines here, so 119 and 120 give only the area
            // fill.
            if ((hatch >= FILL_PATTERN_SLASH) && (hatch <= FILL_PATTERN_CROSS_DOUBLE))
                drawHatch(g, hatch, b);
        }
        g.setPaint(oldPaint);
        g.setColor(color);
        g.setClip(oldClip);
    }

    /**
     * Draws the hatch lines of the patterns 1 to 18 over the rectangle. Patterns 7 to 12 use the
     * double distance, patterns 13 to 18 draw each line twice.
     */
    private void drawHatch(Graphics2D g, int pattern, Rectangle b) {
        // There are six directions per group of six patterns: pattern 14 gives direction 1
        // (backslash) and kind 2 (lines drawn twice).
        int direction = (pattern - 1) % 6;
        int kind = (pattern - 1) / 6;
        int distance = (int) (PATTERN_DISTANCE * patternScalingFactor);

        if (kind == 1)
            distance *= 2;
        // Without this floor, a small or negative scaling factor gives a distance of 0 or less and
        // the loops never end; 150 * 0.001 is 0 after the cast.
        if (distance < 2)
            distance = 2;
        drawHatchLines(g, direction, b, distance, 0);
        // The second pass is shifted by a quarter of the distance: 37 at a distance of 150.
        if (kind == 2)
            drawHatchLines(g, direction, b, distance, distance / 4);
    }

    /**
     * Draws one set of parallel lines: 0 slash, 1 backslash, 2 horizontal, 3 vertical,
     * 4 slash and backslash, 5 horizontal and vertical.
     */
    private void drawHatchLines(Graphics2D g, int direction, Rectangle b, int distance, int shift) {
        int right = b.x + b.width;
        int bottom = b.y + b.height;

        if ((direction == 2) || (direction == 5)) {
            for (int y = b.y + shift; y <= bottom; y += distance)
                g.drawLine(b.x, y, right, y);
        }
        if ((direction == 3) || (direction == 5)) {
            for (int x = b.x + shift; x <= right; x += distance)
                g.drawLine(x, b.y, x, bottom);
        }
        if ((direction == 0) || (direction == 4)) {
            // Each line moves left by the box height while it drops by it, so it runs at 45
            // degrees. k up to width + height covers the whole box, and the parts outside are cut
            // by the clip set in fillWithPattern.
            for (int k = shift; k <= b.width + b.height; k += distance)
                g.drawLine(b.x + k, b.y, b.x + k - b.height, bottom);
        }
        if ((direction == 1) || (direction == 4)) {
            for (int k = shift; k <= b.width + b.height; k += distance)
                g.drawLine(b.x + k - b.height, b.y, b.x + k, bottom);
        }
    }

    /**
     * Creates the gradient of the patterns 30 to 37 from the area color to the pattern color.
     */
    private GradientPaint createGradient(int pattern, Rectangle b, Color area, Color color) {
        float left = b.x, top = b.y, right = b.x + b.width, bottom = b.y + b.height;
        float centerX = b.x + b.width / 2f, centerY = b.y + b.height / 2f;

        switch (pattern) {
            case FILL_PATTERN_GRADIENT_HORIZONTAL:
                return new GradientPaint(left, top, area, right, top, color);
            case FILL_PATTERN_GRADIENT_VERTICAL:
                return new GradientPaint(left, top, area, left, bottom, color);
            case FILL_PATTERN_GRADIENT_HORIZONTAL_CONVEX:
                // This gradient is cyclic: the pattern color at the left edge, the area color at
                // the centre, and back again. For a width of 100, the centre is at 50.
                return new GradientPaint(left, top, color, centerX, top, area, true);
            case FILL_PATTERN_GRADIENT_VERTICAL_CONVEX:
                return new GradientPaint(left, top, color, left, centerY, area, true);
            case FILL_PATTERN_GRADIENT_TOP_LIGHTED:
                // The lighted gradients use only the area color, brightened at the start; the
                // pattern color plays no part.
                return new GradientPaint(left, top, NeDEPainter.createBrighterColor(area), left, bottom, area);
            case FILL_PATTERN_GRADIENT_LEFT_LIGHTED:
                return new GradientPaint(left, top, NeDEPainter.createBrighterColor(area), right, top, area);
            case FILL_PATTERN_GRADIENT_DIAGONAL_UP:
                return new GradientPaint(left, bottom, area, right, top, color);
            default:
                // Diagonal down, and also any value not listed above.
                return new GradientPaint(left, top, area, right, bottom, color);
        }
    }
}
