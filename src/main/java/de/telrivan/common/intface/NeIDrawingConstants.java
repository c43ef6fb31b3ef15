/*
 * Declares the integer codes for area fill patterns as interface constants, so every class that
 * implements or imports the interface uses one numbering. The codes form families whose numbers
 * are spaced regularly, so the family and variant of a code can be read from its value. The
 * interface has no methods and holds no state.
 */
package de.telrivan.common.intface;

/**
 * Constants shared by the drawing elements: the fill patterns of areas.
 * Values up to 37 are hatches, solid fills and gradients, values from 101
 * on are texture paints.
 */
public interface NeIDrawingConstants {

    /**
     * Zero means transparent and is a different code from FILL_PATTERN_NONE (20), so a comparison
     * must test the code it actually means.
     */
    public static final int FILL_PATTERN_TRANSPARENT                 = 0;
    /**
     * Codes 1 to 18 repeat the same six directions (slash, backslash, horizontal, vertical,
     * diagonal, cross) in three blocks of six: plain, wide and double. For example, CROSS_WIDE is
     * 6 + 6 = 12 and SLASH_DOUBLE is 1 + 12 = 13.
     */
    public static final int FILL_PATTERN_SLASH                       = 1;
    public static final int FILL_PATTERN_BACKSLASH                   = 2;
    public static final int FILL_PATTERN_HORIZONTAL                  = 3;
    public static final int FILL_PATTERN_VERTICAL                    = 4;
    public static final int FILL_PATTERN_DIAGONAL                    = 5;
    public static final int FILL_PATTERN_CROSS                       = 6;
    public static final int FILL_PATTERN_SLASH_WIDE                  = 7;
    public static final int FILL_PATTERN_BACKSLASH_WIDE              = 8;
    public static final int FILL_PATTERN_HORIZONTAL_WIDE             = 9;
    public static final int FILL_PATTERN_VERTICAL_WIDE               = 10;
    public static final int FILL_PATTERN_DIAGONAL_WIDE               = 11;
    public static final int FILL_PATTERN_CROSS_WIDE                  = 12;
    public static final int FILL_PATTERN_SLASH_DOUBLE                = 13;
    public static final int FILL_PATTERN_BACKSLASH_DOUBLE            = 14;
    public static final int FILL_PATTERN_HORIZONTAL_DOUBLE           = 15;
    public static final int FILL_PATTERN_VERTICAL_DOUBLE             = 16;
    public static final int FILL_PATTERN_DIAGONAL_DOUBLE             = 17;
    public static final int FILL_PATTERN_CROSS_DOUBLE                = 18;
    public static final int FILL_PATTERN_SOLID                       = 19;
    public static final int FILL_PATTERN_NONE                        = 20;
    /**
     * No code lies between 21 and 29. The gradients come in horizontal and vertical pairs, such as
     * 30 and 31 for the plain pair and 32 and 33 for the convex pair.
     */
    public static final int FILL_PATTERN_GRADIENT_HORIZONTAL         = 30;
    public static final int FILL_PATTERN_GRADIENT_VERTICAL           = 31;
    public static final int FILL_PATTERN_GRADIENT_HORIZONTAL_CONVEX  = 32;
    public static final int FILL_PATTERN_GRADIENT_VERTICAL_CONVEX    = 33;
    public static final int FILL_PATTERN_GRADIENT_TOP_LIGHTED        = 34;
    public static final int FILL_PATTERN_GRADIENT_LEFT_LIGHTED       = 35;
    public static final int FILL_PATTERN_GRADIENT_DIAGONAL_UP        = 36;
    public static final int FILL_PATTERN_GRADIENT_DIAGONAL_DOWN      = 37;

    /**
     * Each texture code from 101 to 118 is the hatch code of the same name plus 100. For example,
     * TEXTUREPAINT_PATTERN_CROSS_WIDE 112 = FILL_PATTERN_CROSS_WIDE 12 + 100.
     */
    public static final int TEXTUREPAINT_PATTERN_SLASH               = 101;
    public static final int TEXTUREPAINT_PATTERN_BACKSLASH           = 102;
    public static final int TEXTUREPAINT_PATTERN_HORIZONTAL          = 103;
    public static final int TEXTUREPAINT_PATTERN_VERTICAL            = 104;
    public static final int TEXTUREPAINT_PATTERN_DIAGONAL            = 105;
    public static final int TEXTUREPAINT_PATTERN_CROSS               = 106;
    public static final int TEXTUREPAINT_PATTERN_SLASH_WIDE          = 107;
    public static final int TEXTUREPAINT_PATTERN_BACKSLASH_WIDE      = 108;
    public static final int TEXTUREPAINT_PATTERN_HORIZONTAL_WIDE     = 109;
    public static final int TEXTUREPAINT_PATTERN_VERTICAL_WIDE       = 110;
    public static final int TEXTUREPAINT_PATTERN_DIAGONAL_WIDE       = 111;
    public static final int TEXTUREPAINT_PATTERN_CROSS_WIDE          = 112;
    public static final int TEXTUREPAINT_PATTERN_SLASH_DOUBLE        = 113;
    public static final int TEXTUREPAINT_PATTERN_BACKSLASH_DOUBLE    = 114;
    public static final int TEXTUREPAINT_PATTERN_HORIZONTAL_DOUBLE   = 115;
    public static final int TEXTUREPAINT_PATTERN_VERTICAL_DOUBLE     = 116;
    public static final int TEXTUREPAINT_PATTERN_DIAGONAL_DOUBLE     = 117;
    public static final int TEXTUREPAINT_PATTERN_CROSS_DOUBLE        = 118;
    /**
     * This code has no hatch counterpart: 119 - 100 = 19 is FILL_PATTERN_SOLID, so the plus-100
     * rule does not hold here.
     */
    public static final int TEXTUREPAINT_PATTERN_USER_DEFINED        = 119;
}
