package de.telrivan.bean.box;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeSymbolBase;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A cell of the legend. This base class is an empty cell; its subclasses draw a text, a layer or
 * a link. The size of a cell (its extent, in 1/100 mm) is set by the legend: first the minimum
 * row height, then the height its row needs.
 */
public class NeObjectInLegend extends NeSymbolBase implements NeIPicture {

    /** the legend the cell belongs to */
    NeLegend legend;

    /** font of the texts of the cell, its size in 1/100 mm */
    Font textFont = null;

    /** the drawing elements built last */
    NeDEList drawingList = null;

    /** height of the cell when it was drawn last */
    int elementHeight = 0;

    /** top and height of the bounding box of the drawing built last */
    int boundingTop = 0;
    int boundingHeight = 0;

    /** top and height of the content, measured by {@link #layout} */
    int contentY = 0;
    int contentHeight = 0;

    public NeObjectInLegend(NeLegend legend) {
        this.legend = legend;
    }

    /**
     * Sets the font of the texts, its size in points.
     */
    public void setFont(Font font) {
        // Converts points to 1/100 mm: 1 pt is 1/72 inch and an inch is 2540/100 mm, so 10 pt give
        // a font size of about 352.8.
        textFont = font.deriveFont(font.getSize2D() * 2540f / 72f);
    }

    /**
     * Sets the size of the cell.
     */
    public void setOILSize(int width, int height) {
        setExtent(new Dimension(width, height));
    }

    /**
     * Sets the height of the cell to the height of its row.
     */
    void setOptimizedHeight(int height) {
        setExtent(new Dimension(getExtent().width, height));
    }

    /**
     * Draws the cell into the rectangle and takes top and height of what was drawn as its content.
     */
    void layout(int x, int y, int width, int height) {
        // Goes through createLayerElement, which each subclass overrides, so the measurement
        // reflects what that kind of cell actually draws.
        createDrawingElement(new Rectangle(x, y, width, height), null);
        // Reads the bounding values that the draw call just set, so it must come after it.
        contentY = boundingTop;
        contentHeight = boundingHeight;
    }

    /**
     * Draws the cell with its extent at the position.
     */
    public NeIDrawingElement createDrawingElement(Point position, NeIEntity e) {
        // The width and height here come from the cell's extent, not from a given rectangle.
        return createLayerElement(getLeftX(position, null), calculateTop(position, null), getWidth(null), getHeight(null));
    }

    @Override
    public NeIDrawingElement createDrawingElement(Rectangle r, NeIEntity e) {
        return createLayerElement(r.x, r.y, r.width, r.height);
    }

    /**
     * Draws the cell into the rectangle. The empty cell draws nothing and counts the middle half of
     * its height as content, so that its row keeps about the height it is given.
     */
    NeIDrawingElement createLayerElement(int leftX, int topY, int width, int height) {
        drawingList = new NeDEList();
        elementHeight = height;
        // Example: a height of 400 at topY 1000 gives content from 1100 to 1300, 200 high.
        boundingTop = topY + height / 4;
        boundingHeight = height / 2;
        return drawingList;
    }

    /**
     * Adds a text in the legend's text color and the font of the cell, left aligned from x and
     * vertically centered on centerY; 5/4 of the font height leave room for the line spacing.
     */
    void addText(String text, int x, int centerY, int width) {
        NeDEText textElement = new NeDEText();
        textElement.setColor(legend.getTextColor());
        textElement.setTextHeight(textFont.getSize());
        textElement.setFontName(textFont.getName());
        textElement.setBold(textFont.isBold() ? 1 : 0);
        textElement.setItalic(textFont.isItalic() ? 1 : 0);
        textElement.setText(text);
        textElement.setAlignment(4);
        // Example: a text height of 400 gives a box 500 high, whose top is 250 above centerY.
        int textHeight = 5 * textElement.getTextHeight() / 4;
        textElement.setPosition(x, centerY - textHeight / 2);
        textElement.setExtension(width, textHeight);
        drawingList.addObject(textElement);
    }

    /**
     * Takes top and height of the bounding box of the drawing list as those of the drawing.
     */
    NeDEList measureDrawingList() {
        // The box must be recomputed first, or top and height would not cover the elements added
        // since the last update.
        drawingList.updateBoundingBox();
        boundingTop = drawingList.getBoundingBox().y;
        boundingHeight = drawingList.getBoundingBox().height;
        return drawingList;
    }

    /**
     * Height of the drawing built last.
     */
    public int getHeight() {
        // This is the drawn height, not the extent that getPreferredHeight returns. It is 0 until
        // a drawing has been built.
        return boundingHeight;
    }

    @Override
    public Dimension getPreferredSize(NeIEntity e) {
        return getExtent();
    }

    @Override
    public int getPreferredHeight(NeIEntity e) {
        return getExtent().height;
    }

    @Override
    public int getPreferredWidth(NeIEntity e) {
        return getExtent().width;
    }

    /**
     * Creates the drawing element of a symbol, with the symbol's extent.
     */
    NeDESymbol createSymbolElement(NeSymbol symbol) {
        NeDESymbol symbolElement = new NeDESymbol();
        symbolElement.setNeSymbol(symbol);
        return symbolElement;
    }

    /**
     * Creates a text element showing the legend text of an annotation in its font and color,
     * sized to the text.
     */
    NeDEText createAnnotationText(NeAnnotation annotation, NeIEntitySet nodeEntities, NeIEntitySet groupEntities) {
        String text = annotation.getTextForLegend(nodeEntities, groupEntities);
        Font font = annotation.getFontForLegend();
        NeDEText textElement = new NeDEText();
        textElement.setText(text);
        textElement.setColor(annotation.getTextColor());
        textElement.setTextHeight(font.getSize());
        textElement.setFontName(font.getName());
        textElement.setBold(font.isBold() ? 1 : 0);
        textElement.setItalic(font.isItalic() ? 1 : 0);
        textElement.setAlignment(annotation.getAlignment());
        textElement.setExtension(annotation.calculateTextWidth(text), annotation.calculateTextHeight(text));
        return textElement;
    }

    /**
     * Returns the size in 1/100 mm of a font given in points.
     */
    float calculateFontSize(Font font) {
        // Same conversion as setFont, without deriving a font.
        return font.getSize2D() * 2540f / 72f;
    }
}
