package de.telrivan.common.intface;

/**
 * Line attributes of grid lines. The line type constants are the line
 * pattern codes of the drawing elements (see NeDEPainter), counted from 100.
 */
public interface NeILineAttributes {

    /**
     * The values run without a gap from 100 to 118, so NE_LINE_TYPE_n equals 100 + n
     * (NE_LINE_TYPE_7 is 107). A further type would continue the sequence at 119.
     */
    public static final int NE_LINE_TYPE_0 = 100;
    public static final int NE_LINE_TYPE_1 = 101;
    public static final int NE_LINE_TYPE_2 = 102;
    public static final int NE_LINE_TYPE_3 = 103;
    public static final int NE_LINE_TYPE_4 = 104;
    public static final int NE_LINE_TYPE_5 = 105;
    public static final int NE_LINE_TYPE_6 = 106;
    public static final int NE_LINE_TYPE_7 = 107;
    public static final int NE_LINE_TYPE_8 = 108;
    public static final int NE_LINE_TYPE_9 = 109;
    public static final int NE_LINE_TYPE_10 = 110;
    public static final int NE_LINE_TYPE_11 = 111;
    public static final int NE_LINE_TYPE_12 = 112;
    public static final int NE_LINE_TYPE_13 = 113;
    public static final int NE_LINE_TYPE_14 = 114;
    public static final int NE_LINE_TYPE_15 = 115;
    public static final int NE_LINE_TYPE_16 = 116;
    public static final int NE_LINE_TYPE_17 = 117;
    public static final int NE_LINE_TYPE_18 = 118;
}
