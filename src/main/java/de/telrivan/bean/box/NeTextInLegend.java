package de.telrivan.bean.box;

import de.telrivan.common.drawingelement.NeDEList;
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
     * Draws the text from 5 % of the width on, 90 % wide, at the vertical middle.
     */
    @Override
    NeIDrawingElement createLayerElement(int leftX, int topY, int width, int height) {
        drawingList = new NeDEList();
        elementHeight = height;
        // Example: a width of 1000 at leftX 0 starts the text at 50 and makes it 900 wide, leaving
        // 50 on each side.
        addText(text, leftX + width / 20, topY + height / 2, width * 9 / 10);
        // The content becomes the box of the text itself, not the middle half that the empty base
        // cell uses.
        return measureDrawingList();
    }
}
