package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;

/**
 * A symbol (a small geometric shape) drawn into the rectangle given by position and extension.
 * <p>
 * The type is the symbol table times 1000 plus the symbol number, e.g. 101008. The shape is
 * chosen by the number; the shapes repeat every eight numbers: 1 cross, 2 circle, 3 triangle up,
 * 4 diamond, 5 triangle left, 6 triangle right, 7 triangle down, 8 rectangle. The shape is filled
 * with the fill color (the line color if there is none) and outlined with the line color.
 */
public class NeDESymbol extends NeDEObj implements Cloneable {

    /**
     * 101001 is table 101, number 1: a cross.
     */
    int type = 101001;
    Color color = Color.black;
    Color fillColor = null;

    /**
     * Creates a symbol of type 101001 with a line width of 1.
     */
    public NeDESymbol() {
        lineWidth = 1;
    }

    /**
     * Takes type, extension, colors and line width from a symbol bean.
     *
     * @param symbol the symbol bean
     */
    public void setNeSymbol(NeSymbol symbol) {
        // A number above 999 spills into the table: table 101 with number 8 gives 101008, but
        // number 1008 would give 102008.
        setType(symbol.getSymbolTable() * 1000 + symbol.getSymbolNumber());
        setExtension(symbol.getExtent());
        setColor(symbol.getLineStyle());
        setFillColor(symbol.getAreaStyle());
        setLineWidth(symbol.getLineWidth());
    }

    /**
     * Sets the type: symbol table times 1000 plus symbol number.
     *
     * @param type the symbol type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets the line color (and the fill color while no fill color is set).
     *
     * @param color the line color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the fill color.
     *
     * @param color the fill color
     */
    public void setFillColor(Color color) {
        fillColor = color;
    }

    /**
     * Sets the line width of the outline.
     *
     * @param width line width in world units
     */
    public void setLineWidth(int width) {
        lineWidth = width;
    }

    /**
     * Draws the symbol.
     *
     * @param g      graphics context
     * @param option current draw option
     * @return <code>NE_OBJECT_DISPLAYED</code>
     */
    @Override
    public int paintElements(Graphics2D g, int option) {
        // Without a fill color the shape is filled in the line color. If both are null, nothing is
        // drawn.
        Color fill = (fillColor != null) ? fillColor : color;
        Stroke oldStroke = g.getStroke();
        // Numbers wrap every eight: 8 is the rectangle and 9 the cross again. Number 0 gives -1 %
        // 8 = -1 in Java, so shape 0 falls to the default rectangle.
        int shape = ((type % 1000) - 1) % 8 + 1;
        int x = posX, y = posY, w = width, h = height;
        // These are integer halves: a width of 5 puts the centre 2 to the right of x.
        int cx = x + w / 2, cy = y + h / 2;
        Polygon polygon = null;

        // A negative lineWidth makes BasicStroke throw IllegalArgumentException.
        g.setStroke(new BasicStroke(lineWidth));
        switch (shape) {
            // The cross is only stroked; the fill color is not used.
            case 1:
                if (color != null) {
                    g.setColor(color);
                    g.drawLine(x, y, x + w, y + h);
                    g.drawLine(x, y + h, x + w, y);
                }
                break;
            // The circle is drawn here directly and leaves polygon null.
            case 2:
                if (fill != null) {
                    g.setColor(fill);
                    g.fillOval(x, y, w, h);
                }
                if (color != null) {
                    g.setColor(color);
                    g.drawOval(x, y, w, h);
                }
                break;
            case 3:
                polygon = new Polygon(new int[]{x, cx, x + w}, new int[]{y + h, y, y + h}, 3);
                break;
            case 4:
                polygon = new Polygon(new int[]{cx, x + w, cx, x}, new int[]{y, cy, y + h, cy}, 4);
                break;
            case 5:
                polygon = new Polygon(new int[]{x + w, x, x + w}, new int[]{y, cy, y + h}, 3);
                break;
            case 6:
                polygon = new Polygon(new int[]{x, x + w, x}, new int[]{y, cy, y + h}, 3);
                break;
            case 7:
                polygon = new Polygon(new int[]{x, x + w, cx}, new int[]{y, y, y + h}, 3);
                break;
            default:
                polygon = new Polygon(new int[]{x, x + w, x + w, x}, new int[]{y, y, y + h, y + h}, 4);
        }
        if (polygon != null) {
            if (fill != null) {
                g.setColor(fill);
                g.fillPolygon(polygon);
            }
            if (color != null) {
                g.setColor(color);
                g.drawPolygon(polygon);
            }
        }
        // Only the stroke is restored; the graphics color stays at the last one set.
        g.setStroke(oldStroke);
        return NE_OBJECT_DISPLAYED;
    }
}
