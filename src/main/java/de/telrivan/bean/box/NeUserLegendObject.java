package de.telrivan.bean.box;

import java.awt.Color;
import java.awt.Font;

/**
 * An entry of a user defined legend ({@link NeLegend#showUserDefinedLegend()}): a row break, an
 * empty cell, a text, a picture or a layer. A layer entry shows the layer definition of its key,
 * or without a key a colored area with a text.
 */
public class NeUserLegendObject {

    /**
     * Any type value other than these four is a layer entry.
     */
    public static final int ROW_BREAK = 0;
    public static final int EMPTY_CELL = 1;
    public static final int TEXT = 2;
    public static final int PICTURE = 3;

    /** kind of the entry: ROW_BREAK, EMPTY_CELL, TEXT, PICTURE, or another value for a layer */
    int type;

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
     * A layer entry is one for which all four of these tests are false.
     */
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
