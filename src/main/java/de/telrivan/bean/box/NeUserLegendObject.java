package de.telrivan.bean.box;

import java.awt.Color;
import java.awt.Font;

/**
 * An entry of a user defined legend ({@link NeLegend#showUserDefinedLegend()}): a row break, an
 * empty cell, a text, a picture or a layer. A layer entry shows the layer definition of its key,
 * or without a key a colored area with a text.
 */
public class NeUserLegendObject {

    public static final int ROW_BREAK = 0;
    public static final int EMPTY_CELL = 1;
    public static final int TEXT = 2;
    public static final int PICTURE = 3;
    public static final int LAYER = 4;

    private final int type;

    /** text of a text entry */
    String text = null;

    /** font of a text entry, null for the legend font */
    Font font = null;

    /** file or URL of the picture of a picture entry */
    String picture = null;

    /** alignment of the picture in its cell */
    int pictureAlignment = 5;

    /** key of the layer definition of a layer entry, or null */
    String layerKey = null;

    /** area color of a layer entry, null for the one of the definition */
    Color layerLabel = null;

    /** text of a layer entry, null for the one of the definition */
    String layerAttribute = null;

    /**
     * Creates a row break or an empty cell.
     */
    public NeUserLegendObject(int type) {
        this.type = type;
    }

    /**
     * Creates a text entry.
     *
     * @param font the font, null for the legend font
     */
    public NeUserLegendObject(String text, Font font) {
        this.type = TEXT;
        this.text = text;
        this.font = font;
    }

    /**
     * Creates a picture entry.
     */
    public NeUserLegendObject(String picture, int pictureAlignment) {
        this.type = PICTURE;
        this.picture = picture;
        this.pictureAlignment = pictureAlignment;
    }

    /**
     * Creates a layer entry.
     *
     * @param layerKey key of the layer definition, or null
     * @param areaColor area color, null for the one of the definition
     * @param legendText text, null for the one of the definition
     */
    public NeUserLegendObject(String layerKey, Color areaColor, String legendText) {
        this.type = LAYER;
        this.layerKey = layerKey;
        this.layerLabel = areaColor;
        this.layerAttribute = legendText;
    }

    public boolean isRowBreak() {
        return type == ROW_BREAK;
    }

    public boolean isEmptyCell() {
        return type == EMPTY_CELL;
    }

    public boolean isText() {
        return type == TEXT;
    }

    public boolean isPicture() {
        return type == PICTURE;
    }
}
