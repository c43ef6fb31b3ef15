package de.telrivan.bean.box;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;

/**
 * A text in a cell of the legend, e.g. a title, left aligned and vertically centered in the
 * legend's text color.
 */
public class NeTextInLegend extends NeObjectInLegend {

    private final String text;

    public NeTextInLegend(NeLegend legend, String text) {
        super(legend);
        this.text = text;
    }

    /**
     * Draws the text from 5 % of the width on, 90 % wide; the 5/4 of the font height leave room
     * for the line spacing.
     */
    @Override
    NeIDrawingElement createLayerElement(int leftX, int topY, int width, int height) {
        drawingList = new NeDEList();
        elementHeight = height;
        NeDEText textElement = new NeDEText();
        textElement.setColor(legend.getTextColor());
        textElement.setTextHeight(textFont.getSize());
        textElement.setFontName(textFont.getName());
        textElement.setBold(textFont.isBold() ? 1 : 0);
        textElement.setItalic(textFont.isItalic() ? 1 : 0);
        textElement.setText(text);
        textElement.setAlignment(4);
        int textHeight = 5 * textElement.getTextHeight() / 4;
        textElement.setPosition(leftX + width / 20, topY + height / 2 - textHeight / 2);
        textElement.setExtension(width * 9 / 10, textHeight);
        drawingList.addObject(textElement);
        drawingList.updateBoundingBox();
        boundingTop = drawingList.getBoundingBox().y;
        boundingHeight = drawingList.getBoundingBox().height;
        return drawingList;
    }
}
