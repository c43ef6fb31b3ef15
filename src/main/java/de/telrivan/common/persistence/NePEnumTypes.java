/*
 * Keeps static lookup tables that translate integer property codes to symbolic names and back, one
 * table per value type. Each table is an ArrayList of NePEnumType entries registered in
 * enumTypesByName under a type id string. enumTypeAliases maps property names to those type ids,
 * so a caller holding only a property name can still find the table. The static initializer fills
 * the lists first, then registers them, then adds the aliases. List order matters because
 * stepping, position lookup and name matching all walk a list front to back, and lookups that find
 * no match fall back to NePTools number conversions.
 */
package de.telrivan.common.persistence;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All members are static; the class holds no instance state and is used only through its static
 * methods.
 */
public class NePEnumTypes {
    /**
     * Type id constants: each string keys one table in enumTypesByName and is the target of
     * entries in enumTypeAliases. The string, not the field name, is the key, so two constants
     * with equal strings address the same table.
     */
    public static final String TIMESCALECOLLAPSEDISPLAYMODE = "TimeScaleCollapseDisplayMode";

    public static final String ADDITIONTYPE = "AdditionType";

    public static final String ALIGNMENT = "Alignment";

    public static final String AUTOWRAP = "Autowrap";

    public static final String LINKBENDSTYLE = "LinkBendStyle";

    public static final String CAPTIONPOSITION = "CaptionPosition";

    /**
     * Holds the same string as ALIGNMENT, so it keys the same alignments table; no separate text
     * alignment table is registered.
     */
    public static final String TEXTALIGNMENT = "Alignment";

    /**
     * The type id differs from the property name ClipMode that the alias table maps onto it.
     * Passing ClipMode straight to getString therefore finds no table and yields the plain number.
     */
    public static final String CLIP = "Clipping";

    /**
     * Registered as a table key, but no alias in the static block leads to it. It is reachable
     * only by type id, not through isEnumProperty, getEnumType or getSourceStringAsProperty.
     */
    public static final String FONTSTYLE = "FontStyle";

    public static final String DURATIONUNIT = "DurationUnit";

    public static final String GANTTGRID = "GanttGrid";

    public static final String CONDITION = "Condition";

    public static final String GROUPLAYOUT = "GroupLayout";

    public static final String GROUPMODE = "GroupMode";

    public static final String INTERACTIONMODE = "InteractionMode";

    public static final String HORIZONTALPICTUREFILLMODE = "HorizontalPictureFillMode";

    public static final String INTERACTIONTIMEQUANTUM = "InteractionTimeQuantum";

    public static final String LAYERTYPE = "LayerType";

    public static final String LINESTYLE = "LineStyle";

    public static final String LINKARROWTYPE = "LinkArrowType";

    public static final String MODUS = "Modus";

    public static final String TEXTPOSITION = "TextPosition";

    /**
     * Leading underscore because a Java identifier cannot begin with a digit. Like FONTSTYLE, this
     * id has no alias in the static block.
     */
    public static final String _3D = "3D";

    public static final String NODEMARKSTYLE = "NodeMarkStyle";

    public static final String MOVEMODEWITHCHILDREN = "MoveModeWithChildren";

    public static final String MOUSEWHEELSCROLLINGMODE = "MouseWheelScrollingMode";

    public static final String NODEMOVEMODE = "NodeMoveMode";

    public static final String NODERESIZEMODE = "NodeResizeMode";

    public static final String NODEPHANTOMPOSITIONLINES = "NodePhantomPositionLines";

    public static final String SHOWNONWORKINTERVALS = "ShowNonWorkIntervals";

    public static final String PATTERN = "Pattern";

    public static final String ROWMOVEMODE = "RowMoveMode";

    public static final String SYMBOLTABLE = "SymbolTable";

    public static final String STRETCH = "Stretch";

    public static final String VERTICALPICTUREFILLMODE = "VerticalPictureFillMode";

    public static final String VERTICALNODEALIGNMENTINSIDEROW = "VerticalNodeAlignmentInsideRow";

    public static final String PRINTMODE = "PrintMode";

    public static final String TABLECOLUMNTITLESSOURCE = "TableColumnTitlesSource";

    public static final String PAGEBREAKMODE = "PageBreakMode";

    public static final String VIEWMODE = "ViewMode";


    /**
     * One code-to-name entry. myIndex is the stored integer code, not the list position.
     * myFirstString is the name produced on output and matched on input, and mySecondString is an
     * alternative name that is accepted only on input.
     */
    private static class NePEnumType
    {
        /**
         * The single-name constructor sets the second name to an empty string rather than null, so
         * getInt can call equals on it for every entry without a null check.
         */
        public NePEnumType(int pIndex, String pFirstString)
        {
            myIndex = pIndex;
            myFirstString = pFirstString;
            mySecondString = "";
        }
        /**
         * Used where input may carry either a prefixed or a shorter name. For example, code 2 in
         * alignments accepts both ALIGNMENT_BOTTOM_CENTER and BOTTOM_CENTER, but getString returns
         * the first.
         */
        public NePEnumType(int pIndex, String pFirstString, String pSecondString)
        {
            myIndex = pIndex;
            myFirstString = pFirstString;
            mySecondString = pSecondString;
        }
        public int myIndex;
        public String myFirstString;
        public String mySecondString;
    }

    /**
     * One list per value type. Entry order matters because incrementValue, decrementValue,
     * getStringForIndex and getStrings follow list position, and every lookup takes the first
     * matching entry. These initializers run before the static block because static initializers
     * execute in textual order, so the block finds empty lists to fill.
     */
    static final ArrayList<NePEnumType> additionTypes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> alignments=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> autoWrapModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> linkBendStyles=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> captionPositions=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> clippingModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> conditions=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> durationUnits=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> fontStyles=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> ganttGrids=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> groupLayouts=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> groupModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> interactionModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> horizontalPictureFillModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> interactionTimeQuantums=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> layerTypes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> lineStyles=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> linkArrowTypes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> modusTypes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> moveModeWithChildrenValues=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> mouseWheelScrollingModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> nodeMarkStyles=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> nodeMoveModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> nodeResizeModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> nodePhantomPositionLines=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> pageBreakModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> patterns=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> rowMoveModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> stretches=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> showNonWorkIntervals=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> symbolTables=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> tableColumnTitlesSources=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> textPositions=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> timeScaleCollapseDisplayModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> threeDStyles=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> verticalPictureFillModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> verticalNodeAlignmentInsideRowModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> printModes=new ArrayList<NePEnumType>();
    static final ArrayList<NePEnumType> viewModes=new ArrayList<NePEnumType>();

    /**
     * Type id to table. It is declared above the static block for the same textual-order reason;
     * if the block ran before this initializer, its put calls would hit a null field.
     */
    static final HashMap<String, ArrayList<NePEnumType>> enumTypesByName =
        new HashMap<String, ArrayList<NePEnumType>>();
    /**
     * Property name to type id. Several property names may share one type id; for example,
     * GanttGrid, GanttSectionGrids and Type all lead to the GanttGrid table.
     */
    static final HashMap<String, String> enumTypeAliases = new HashMap<String, String>();

    /**
     * Package-private check whether a type id has a table. It ignores aliases, so a property name
     * such as ClipMode returns false.
     */
    static boolean hasEnumType(String pEnumType){return NePEnumTypes.enumTypesByName.get(pEnumType) != null;}

    /**
     * A registered type yields the first name whose code equals the value; otherwise
     * NePTools.longToString formats the number. Unlike the int overload, it adds no prefix for the
     * Pattern type.
     */
    public static String getSourceString(Long pValue, String pTypeId)
                                      {
        ArrayList<NePEnumType> enumValues = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enumValues != null)
                    return NePEnumTypes.getString(pValue, enumValues);

        return NePTools.longToString(pValue);
    }


    /**
     * Converts an int code to source text for a type id. An unregistered type yields
     * NePTools.intToString of the value.
     */
    public static String getSourceString(int pValue, String pTypeId)
                                      {
        ArrayList<NePEnumType> enumValues = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enumValues != null) {
            // The Pattern type is singled out and gets a NeIDrawingConstants. prefix; for example,
            // 19 gives NeIDrawingConstants.FILL_PATTERN_SOLID. The prefix is added even for an
            // unlisted code, because the nested getString then falls back to the plain number.
            if (pTypeId.equals(NePEnumTypes.PATTERN)) {
                // Goes through the type-id overload, which looks the table up a second time; the
                // result equals getString(pValue, enumValues).
                return "NeIDrawingConstants." + NePEnumTypes.getString(pValue, pTypeId);
            }
            return NePEnumTypes.getString(pValue,enumValues);
        }

        return NePTools.intToString(pValue);
    }


    /**
     * Takes a property name rather than a type id: enumTypeAliases maps it to a type id, which
     * then selects the table. For an unknown property name the alias lookup gives null, and
     * HashMap.get(null) finds nothing because the static block stores no null key. The value then
     * falls back to NePTools.intToString with no prefix. For example, TextAlignment maps to
     * Alignment, so code 5 gives the prefix followed by ALIGNMENT_CENTER_CENTER.
     */
    public static String getSourceStringAsProperty(int pValue, String pPropertyName,
                                                   String pSourceCodePrefix) {
        ArrayList<NePEnumType> enumValues =
            NePEnumTypes.enumTypesByName.get(NePEnumTypes.enumTypeAliases.get(pPropertyName));

        // The prefix is applied whenever a table is found, including when the code is missing from
        // it and the number is returned instead of a name.
        if (enumValues != null)
                    return pSourceCodePrefix + NePEnumTypes.getString(pValue, enumValues);

        return NePTools.intToString(pValue);
    }


    /**
     * Name to code for a type id. An unregistered type returns 0 without trying to parse the
     * string, unlike the list overload, which falls back to NePTools.stringToInt. So 0 comes back
     * both for an unknown type and for names that map to code 0.
     */
    public static int getInt(String pValue, String pTypeId) {
        ArrayList<NePEnumType> enumValues = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enumValues != null)
                    return NePEnumTypes.getInt(pValue, enumValues);

        return 0;
    }


    /**
     * Code to primary name for a type id. For GanttGrid, -1 gives VERT_GRID_NONE, while 9 is not
     * listed and comes back as NePTools.intToString(9).
     */
    public static String getString(int pValue, String pTypeId) {
        ArrayList<NePEnumType> enumValues = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enumValues != null)
                    return NePEnumTypes.getString(pValue, enumValues);

        return NePTools.intToString(pValue);
    }


    /**
     * The Long is compared against each int code by widening the int. A value outside the int
     * range can never match and always falls back to NePTools.longToString.
     */
    public static String getString(Long pValue, String pTypeId) {
        ArrayList<NePEnumType> enumValues = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enumValues != null)
                    return NePEnumTypes.getString(pValue, enumValues);

        return NePTools.longToString(pValue);
    }


    /**
     * Returns a new list of the primary names in table order; for LinkBendStyle that is
     * LINK_BEND_STYLE_RECT, LINK_BEND_STYLE_SLANT and LINK_BEND_STYLE_ROUND. Second names are left
     * out, and an unregistered type gives an empty list, not null.
     */
    public static ArrayList<String> getStrings(String pTypeId) {
        ArrayList<NePEnumType> eTypes = NePEnumTypes.enumTypesByName.get(pTypeId);
        ArrayList<String> enumStrings=new ArrayList<String>();

        if (eTypes != null) {
            for (NePEnumType et : eTypes) {
                enumStrings.add(et.myFirstString);
            }
        }

        return enumStrings;
    }


    /**
     * Treats pIdx as a list position, not a code. The entry at that position supplies its code,
     * which getString turns back into the first name carrying that code. A position outside 0 to
     * size minus 1 throws IndexOutOfBoundsException from ArrayList.get, and an unregistered type
     * returns the position as a number.
     */
    public static String getStringForIndex(int pIdx, String pTypeId) {
        ArrayList<NePEnumType> enums = NePEnumTypes.enumTypesByName.get(pTypeId);

        if (enums != null) {
            return NePEnumTypes.getString(enums.get(pIdx).myIndex, enums);
        } else {
            return NePTools.intToString(pIdx);
        }
    }


    /**
     * Maps a code to its first name like getString, but reads the table without a null check. An
     * unregistered type id makes the loop throw NullPointerException, so callers must pass a
     * registered id; unlisted codes fall back to NePTools.intToString.
     */
    public static String getStringForValue(int pValue, String pTypeId) {
        ArrayList<NePEnumType> enums = NePEnumTypes.enumTypesByName.get(pTypeId);

        for (NePEnumType et : enums) {
            if (pValue == et.myIndex) {
                return et.myFirstString;
            }
        }

        return NePTools.intToString(pValue);
    }


    /**
     * Linear scan in list order; the first entry whose code matches wins. For AutoWrap, codes 0
     * and 1 both carry the first name AUTO_WRAP_OFF, so either code prints that name.
     */
    public static String getString(int pIdentifier, ArrayList<NePEnumType> pEnumValues) {
        for (NePEnumType et : pEnumValues) {
            if (et.myIndex == pIdentifier) {
                return et.myFirstString;
            }
        }

        return NePTools.intToString(pIdentifier);
    }


    /**
     * The == between an int and a Long unboxes the Long, so a null identifier throws
     * NullPointerException at the first entry. An empty list skips the loop and hands the Long
     * straight to NePTools.longToString.
     */
    public static String getString(Long pIdentifier, ArrayList<NePEnumType> pEnumValues) {
        for (NePEnumType et : pEnumValues) {
            if (et.myIndex == pIdentifier) {
                return et.myFirstString;
            }
        }

        return NePTools.longToString(pIdentifier);
    }


    /**
     * Steps to the next entry in list order, not to the next larger code. For GanttGrid, code 0
     * sits at position 1, so the result is 8 at position 2; code 1 is last and wraps to -1. The
     * type must be registered, since size() is called on the lookup result without a check.
     */
    public static int incrementValue(int pIdentifier, String pTypeId) {
        ArrayList<NePEnumType> eTypes = NePEnumTypes.enumTypesByName.get(pTypeId);
        int noOfVal = eTypes.size();

        for (int i = 0; i < noOfVal; i++) {
            if (eTypes.get(i).myIndex == pIdentifier) {
                // Not the last entry: take the code of the following one.
                if (i < (noOfVal - 1)) {
                    return (eTypes.get(i + 1).myIndex);
                }

                // Last entry: wrap to the first, so repeated calls cycle through every listed
                // value.
                return (eTypes.get(0).myIndex);
            }
        }

        // Unlisted code: plain arithmetic step; for example, 50 gives 51, and Integer.MAX_VALUE
        // overflows to Integer.MIN_VALUE.
        return (pIdentifier + 1);
    }


    /**
     * Mirror of incrementValue: steps backwards in list order and wraps from the first entry to
     * the last. For AdditionType, listed as codes 0, 2, 3, 1, code 3 steps back to 2 and code 0
     * wraps to 1. Unlisted codes return pIdentifier minus 1, and an unregistered type throws
     * NullPointerException at size().
     */
    public static int decrementValue(int pIdentifier, String pTypeId) {
        ArrayList<NePEnumType> eTypes = NePEnumTypes.enumTypesByName.get(pTypeId);
        int noOfVal = eTypes.size();

        for (int i = 0; i < noOfVal; i++) {
            if (eTypes.get(i).myIndex == pIdentifier) {
                if (i > 0) {
                    return (eTypes.get(i - 1).myIndex);
                }

                // First entry: wrap to the code of the last entry.
                return (eTypes.get(noOfVal - 1).myIndex);
            }
        }

        return (pIdentifier - 1);
    }


    /**
     * Entry count for a registered type id; for example, 19 for LineStyle. An unregistered id
     * throws NullPointerException because size() is called on null.
     */
    public static int getNoOfEnumValues(String pTypeId) {
        return (NePEnumTypes.enumTypesByName.get(pTypeId).size());
    }


    /**
     * Name to code. Each entry is tested on its first name, then its second, before moving to the
     * next entry, so the earliest entry matching either name wins. For AutoWrap, AUTO_WRAP_OFF
     * returns 0 because the first entry carries it, while OFF, the second name of the next entry,
     * returns 1. Names that match nothing go to NePTools.stringToInt.
     */
    public static int getInt(String pStringValue, ArrayList<NePEnumType> pEnumValues) {
        for (NePEnumType et : pEnumValues) {
            if (et.myFirstString.equals(pStringValue)) {
                return et.myIndex;
            } else if (et.mySecondString.equals(pStringValue)) {
                return et.myIndex;
            }
        }

        return NePTools.stringToInt(pStringValue);
    }


    /**
     * True when the property name has an alias entry. It never consults enumTypesByName, so it
     * answers for property names, not for type ids.
     */
    public static boolean isEnumProperty(String pPropertyName) {
        return (NePEnumTypes.enumTypeAliases.get(pPropertyName) != null);
    }


    /**
     * Property name to type id, or null for a name with no alias. The result can be passed to the
     * type-id methods above.
     */
    public static String getEnumType(String pPropertyName){return NePEnumTypes.enumTypeAliases.get(pPropertyName);}

    static {
        //initialize the enum table
        NePEnumTypes.additionTypes.add(new NePEnumType(0, "CAPACITY"));
        // AdditionType entries are listed by name, not by code, so stepping with incrementValue
        // goes CAPACITY, LINE, MERGE, STEP, which are codes 0, 2, 3, 1.
        NePEnumTypes.additionTypes.add(new NePEnumType(2, "LINE"));
        NePEnumTypes.additionTypes.add(new NePEnumType(3, "MERGE"));
        NePEnumTypes.additionTypes.add(new NePEnumType(1, "STEP"));

        // Each alignment accepts a prefixed and an unprefixed name on input. Codes run 1 to 9 but
        // the list is ordered by name, so incrementValue from code 2 moves to code 1.
        NePEnumTypes.alignments.add(new NePEnumType(2,"ALIGNMENT_BOTTOM_CENTER", "BOTTOM_CENTER"));
        NePEnumTypes.alignments.add(new NePEnumType(1, "ALIGNMENT_BOTTOM_LEFT","BOTTOM_LEFT"));
        NePEnumTypes.alignments.add(new NePEnumType(3, "ALIGNMENT_BOTTOM_RIGHT","BOTTOM_RIGHT"));
        NePEnumTypes.alignments.add(new NePEnumType(5, "ALIGNMENT_CENTER_CENTER","CENTER_CENTER"));
        NePEnumTypes.alignments.add(new NePEnumType(4, "ALIGNMENT_CENTER_LEFT","CENTER_LEFT"));
        NePEnumTypes.alignments.add(new NePEnumType(6, "ALIGNMENT_CENTER_RIGHT","CENTER_RIGHT"));
        NePEnumTypes.alignments.add(new NePEnumType(8, "ALIGNMENT_TOP_CENTER","TOP_CENTER"));
        NePEnumTypes.alignments.add(new NePEnumType(7, "ALIGNMENT_TOP_LEFT","TOP_LEFT"));
        NePEnumTypes.alignments.add(new NePEnumType(9, "ALIGNMENT_TOP_RIGHT","TOP_RIGHT"));

        // Codes 0 and 1 both print as AUTO_WRAP_OFF. On input, only their second names DEFAULT and
        // OFF tell them apart, and AUTO_WRAP_OFF itself parses to 0.
        NePEnumTypes.autoWrapModes.add(new NePEnumType(0,"AUTO_WRAP_OFF","DEFAULT"));
        NePEnumTypes.autoWrapModes.add(new NePEnumType(1, "AUTO_WRAP_OFF","OFF"));
        NePEnumTypes.autoWrapModes.add(new NePEnumType(2, "AUTO_WRAP_AT_CHARACTER","AT_CHARACTER"));
        NePEnumTypes.autoWrapModes.add(new NePEnumType(3, "AUTO_WRAP_AT_WORD","AT_WORD"));

        NePEnumTypes.linkBendStyles.add(new NePEnumType(0, "LINK_BEND_STYLE_RECT"));
        NePEnumTypes.linkBendStyles.add(new NePEnumType(1, "LINK_BEND_STYLE_SLANT"));
        NePEnumTypes.linkBendStyles.add(new NePEnumType(2, "LINK_BEND_STYLE_ROUND"));

        NePEnumTypes.captionPositions.add(new NePEnumType(0, "CAPTION_TOP","TOP"));
        NePEnumTypes.captionPositions.add(new NePEnumType(1, "CAPTION_CENTER","CENTER"));
        NePEnumTypes.captionPositions.add(new NePEnumType(2, "CAPTION_BOTTOM","BOTTOM"));

        // Clipping has just two entries, codes 0 and 3, and only the first has a short input name.
        NePEnumTypes.clippingModes.add(new NePEnumType(0, "CLIP_TO_RECTANGLE","TO_RECTANGLE"));
        NePEnumTypes.clippingModes.add(new NePEnumType(3, "COMPLETE_DISPLAY"));

        NePEnumTypes.conditions.add(new NePEnumType(0, "APPLY_IF_LESS_THAN"));
        NePEnumTypes.conditions.add(new NePEnumType(1, "APPLY_ALWAYS"));
        NePEnumTypes.conditions.add(new NePEnumType(2, "APPLY_IF_GREATER_THAN"));

        NePEnumTypes.durationUnits.add(new NePEnumType(0, "NE_INFO_WINDOW_SECONDS"));
        NePEnumTypes.durationUnits.add(new NePEnumType(1, "NE_INFO_WINDOW_MINUTES"));
        NePEnumTypes.durationUnits.add(new NePEnumType(2, "NE_INFO_WINDOW_HOURS"));
        NePEnumTypes.durationUnits.add(new NePEnumType(3, "NE_INFO_WINDOW_DAYS"));

        NePEnumTypes.fontStyles.add(new NePEnumType(0, "PLAIN"));
        NePEnumTypes.fontStyles.add(new NePEnumType(1, "BOLD"));
        NePEnumTypes.fontStyles.add(new NePEnumType(2, "ITALIC"));

        // Codes run from -1 to 8, but after the first two the list goes from coarse to fine, so
        // position and code rarely agree. For example, 2 gives VERT_GRID_YEARLY through
        // getStringForIndex but VERT_GRID_BY_MINUTES through getStringForValue.
        NePEnumTypes.ganttGrids.add(new NePEnumType(-1, "VERT_GRID_NONE"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(0, "VERT_GRID_AUTO"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(8, "VERT_GRID_YEARLY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(7, "VERT_GRID_QUARTERLY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(6, "VERT_GRID_MONTHLY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(5, "VERT_GRID_WEEKLY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(4, "VERT_GRID_DAILY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(3, "VERT_GRID_HOURLY"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(2, "VERT_GRID_BY_MINUTES"));
        NePEnumTypes.ganttGrids.add(new NePEnumType(1, "VERT_GRID_BY_SECONDS"));

        NePEnumTypes.groupLayouts.add(new NePEnumType(0, "GROUP_ROWLAYOUT_MULTIPLE"));
        NePEnumTypes.groupLayouts.add(new NePEnumType(1, "GROUP_ROWLAYOUT_SINGLE"));
        NePEnumTypes.groupLayouts.add(new NePEnumType(2, "GROUP_ROWLAYOUT_SINGLE_OPTIMIZED"));

        NePEnumTypes.groupModes.add(new NePEnumType(1, "GROUP_BY_HIERARCHY"));
        NePEnumTypes.groupModes.add(new NePEnumType(0, "GROUP_BY_VALUE"));


        NePEnumTypes.interactionModes.add(new NePEnumType(2, "INTERACTION_CREATE_NODE"));
        NePEnumTypes.interactionModes.add(new NePEnumType(3, "INTERACTION_DRAGDROP_NODE"));
        NePEnumTypes.interactionModes.add(new NePEnumType(1, "INTERACTION_SELECT_NODES"));

        // Codes mix 200 to 202 with -100, 0 and 100. The vertical table reuses the names AUTO,
        // TILE, STRETCH and CENTER, but it is a separate list, so a lookup in one never sees the
        // other.
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(200, "AUTO"));
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(201, "TILE"));
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(202, "STRETCH"));
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(-100, "LEFT"));
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(0, "CENTER"));
        NePEnumTypes.horizontalPictureFillModes.add(new NePEnumType(100, "RIGHT"));

        // The first code is 1, and each later code multiplies the one before it: 1000, then 60000
        // (times 60), 3600000 (times 60), 86400000 (times 24) and 604800000 (times 7). All stay
        // below Integer.MAX_VALUE of 2147483647.
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(1, "INTERACTION_TIMEQUANTUM_NONE"));
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(1000,
                "INTERACTION_TIMEQUANTUM_SECOND"));
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(60000,
                "INTERACTION_TIMEQUANTUM_MINUTE"));
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(3600000,
                "INTERACTION_TIMEQUANTUM_HOUR"));
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(86400000,
                "INTERACTION_TIMEQUANTUM_DAY"));
        NePEnumTypes.interactionTimeQuantums.add(new NePEnumType(604800000,
                "INTERACTION_TIMEQUANTUM_WEEK"));

        // Codes start at -1; decrementValue from LAYERTYPE_INVISIBLE wraps to 3, the last entry,
        // rather than yielding -2.
        NePEnumTypes.layerTypes.add(new NePEnumType(-1, "LAYERTYPE_INVISIBLE"));
        NePEnumTypes.layerTypes.add(new NePEnumType(0, "LAYERTYPE_SYMBOL_ONLY"));
        NePEnumTypes.layerTypes.add(new NePEnumType(1, "LAYERTYPE_RECTANGLE"));
        NePEnumTypes.layerTypes.add(new NePEnumType(2, "LAYERTYPE_LINE"));
        NePEnumTypes.layerTypes.add(new NePEnumType(3, "LAYERTYPE_SUMMARY"));


        // Nineteen line styles with consecutive codes 100 to 118 in list order, so here
        // incrementValue gives code plus 1, except that 118 wraps to 100.
        NePEnumTypes.lineStyles.add(new NePEnumType(100, "NE_LINE_TYPE_0"));
        NePEnumTypes.lineStyles.add(new NePEnumType(101, "NE_LINE_TYPE_1"));
        NePEnumTypes.lineStyles.add(new NePEnumType(102, "NE_LINE_TYPE_2"));
        NePEnumTypes.lineStyles.add(new NePEnumType(103, "NE_LINE_TYPE_3"));
        NePEnumTypes.lineStyles.add(new NePEnumType(104, "NE_LINE_TYPE_4"));
        NePEnumTypes.lineStyles.add(new NePEnumType(105, "NE_LINE_TYPE_5"));
        NePEnumTypes.lineStyles.add(new NePEnumType(106, "NE_LINE_TYPE_6"));
        NePEnumTypes.lineStyles.add(new NePEnumType(107, "NE_LINE_TYPE_7"));
        NePEnumTypes.lineStyles.add(new NePEnumType(108, "NE_LINE_TYPE_8"));
        NePEnumTypes.lineStyles.add(new NePEnumType(109, "NE_LINE_TYPE_9"));
        NePEnumTypes.lineStyles.add(new NePEnumType(110, "NE_LINE_TYPE_10"));
        NePEnumTypes.lineStyles.add(new NePEnumType(111, "NE_LINE_TYPE_11"));
        NePEnumTypes.lineStyles.add(new NePEnumType(112, "NE_LINE_TYPE_12"));
        NePEnumTypes.lineStyles.add(new NePEnumType(113, "NE_LINE_TYPE_13"));
        NePEnumTypes.lineStyles.add(new NePEnumType(114, "NE_LINE_TYPE_14"));
        NePEnumTypes.lineStyles.add(new NePEnumType(115, "NE_LINE_TYPE_15"));
        NePEnumTypes.lineStyles.add(new NePEnumType(116, "NE_LINE_TYPE_16"));
        NePEnumTypes.lineStyles.add(new NePEnumType(117, "NE_LINE_TYPE_17"));
        NePEnumTypes.lineStyles.add(new NePEnumType(118, "NE_LINE_TYPE_18"));

        NePEnumTypes.linkArrowTypes.add(new NePEnumType(0, "LINK_ARROW_TYPE_NONE"));
        NePEnumTypes.linkArrowTypes.add(new NePEnumType(1, "LINK_ARROW_TYPE_ANGLE"));
        NePEnumTypes.linkArrowTypes.add(new NePEnumType(2, "LINK_ARROW_TYPE_TRIANGLE"));
        NePEnumTypes.linkArrowTypes.add(new NePEnumType(3, "LINK_ARROW_TYPE_FILLED_TRIANGLE"));


        NePEnumTypes.modusTypes.add(new NePEnumType(0, "MINIMUM"));
        NePEnumTypes.modusTypes.add(new NePEnumType(1, "MAXIMUM"));
        NePEnumTypes.modusTypes.add(new NePEnumType(2, "SUM"));


        // Each entry carries a long and a short name. The listed order 2, 0, 1 means
        // incrementValue from 2 gives 0.
        NePEnumTypes.moveModeWithChildrenValues.add(new NePEnumType(2,
                "INTERACTION_MOVE_WITH_CHILDREN_ALWAYS", "MOVE_WITH_CHILDREN_ALWAYS"));
        NePEnumTypes.moveModeWithChildrenValues.add(new NePEnumType(0,
                "INTERACTION_MOVE_WITH_CHILDREN_DISABLED", "MOVE_WITH_CHILDREN_DISABLED"));
        NePEnumTypes.moveModeWithChildrenValues.add(new NePEnumType(1,
                "INTERACTION_MOVE_WITH_CHILDREN_WHEN_COLLAPSED",
                "MOVE_WITH_CHILDREN_ONLY_WHEN_PARENT_COLLAPSED"));


        NePEnumTypes.mouseWheelScrollingModes.add(new NePEnumType(0,
                "INTERACTION_MOUSEWHEEL_SCROLLING_NO"));
        NePEnumTypes.mouseWheelScrollingModes.add(new NePEnumType(1,
                "INTERACTION_MOUSEWHEEL_SCROLLING_VERTICAL"));
        NePEnumTypes.mouseWheelScrollingModes.add(new NePEnumType(2,
                "INTERACTION_MOUSEWHEEL_SCROLLING_HORIZONTAL"));

        NePEnumTypes.nodeMarkStyles.add(new NePEnumType(0, "DEFAULT_MARKSTYLE"));
        NePEnumTypes.nodeMarkStyles.add(new NePEnumType(1, "MARKSTYLE_PICKMARKS"));
        NePEnumTypes.nodeMarkStyles.add(new NePEnumType(2, "MARKSTYLE_PICKMARKS_INSIDE"));
        NePEnumTypes.nodeMarkStyles.add(new NePEnumType(3, "MARKSTYLE_RECTANGLE"));
        NePEnumTypes.nodeMarkStyles.add(new NePEnumType(4, "MARKSTYLE_RECTANGLE_INSIDE"));

        // Codes 0 to 5 in order, each with an INTERACTION_ prefixed name for output and an
        // unprefixed one accepted on input.
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(0, "INTERACTION_MOVE_MODE_DISABLED",
                "MOVE_MODE_DISABLED"));
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(1, "INTERACTION_MOVE_MODE_NODES_BARS",
                "MOVE_MODE_NODES_BARS"));
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(2, "INTERACTION_MOVE_MODE_NODES",
                "MOVE_MODE_NODES"));
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(3,
                "INTERACTION_MOVE_MODE_NODES_BARS_HORIZONTALLY",
                "MOVE_MODE_NODES_BARS_HORIZONTALLY"));
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(4,
                "INTERACTION_MOVE_MODE_NODES_HORIZONTALLY", "MOVE_MODE_NODES_HORIZONTALLY"));
        NePEnumTypes.nodeMoveModes.add(new NePEnumType(5, "INTERACTION_MOVE_MODE_NODES_VERTICALLY",
                "MOVE_MODE_NODES_VERTICALLY"));

        // Listed as codes 0, 2, 3, 1, so RIGHT with code 1 is last and steps forward, wrapping to
        // DISABLED with code 0.
        NePEnumTypes.nodeResizeModes.add(new NePEnumType(0, "INTERACTION_RESIZE_MODE_DISABLED",
                "RESIZE_MODE_DISABLED"));
        NePEnumTypes.nodeResizeModes.add(new NePEnumType(2, "INTERACTION_RESIZE_MODE_LEFT",
                "RESIZE_MODE_LEFT"));
        NePEnumTypes.nodeResizeModes.add(new NePEnumType(3, "INTERACTION_RESIZE_MODE_LEFT_RIGHT",
                "RESIZE_MODE_LEFT_RIGHT"));
        NePEnumTypes.nodeResizeModes.add(new NePEnumType(1, "INTERACTION_RESIZE_MODE_RIGHT",
                "RESIZE_MODE_RIGHT"));

        NePEnumTypes.nodePhantomPositionLines.add(new NePEnumType(0,
                "INTERACTION_NODE_PHANTOM_NO_LINE", "NO_LINE"));
        NePEnumTypes.nodePhantomPositionLines.add(new NePEnumType(1,
                "INTERACTION_NODE_PHANTOM_START_LINE", "START_LINE"));
        NePEnumTypes.nodePhantomPositionLines.add(new NePEnumType(2,
                "INTERACTION_NODE_PHANTOM_END_LINE", "END_LINE"));
        NePEnumTypes.nodePhantomPositionLines.add(new NePEnumType(3,
                "INTERACTION_NODE_PHANTOM_BOTH_LINES", "BOTH_LINES"));

        NePEnumTypes.pageBreakModes.add(new NePEnumType(0, "PAGE_BREAK_KEEP_ROWS"));
        NePEnumTypes.pageBreakModes.add(new NePEnumType(1, "PAGE_BREAK_KEEP_FIRST_LEVEL_GROUPS"));
        NePEnumTypes.pageBreakModes.add(new NePEnumType(2, "PAGE_BREAK_KEEP_SECOND_LEVEL_GROUPS"));
        NePEnumTypes.pageBreakModes.add(new NePEnumType(3, "PAGE_BREAK_KEEP_THIRD_LEVEL_GROUPS"));

        // getSourceString(int, String) prefixes names from this table. Codes jump from 20 to 30
        // and from 37 to 101, so incrementValue from 20 gives 30 where plain arithmetic would give
        // 21.
        NePEnumTypes.patterns.add(new NePEnumType(-1, "NO Pattern"));
        NePEnumTypes.patterns.add(new NePEnumType(0, "FILL_PATTERN_TRANSPARENT"));
        NePEnumTypes.patterns.add(new NePEnumType(1, "FILL_PATTERN_SLASH"));
        NePEnumTypes.patterns.add(new NePEnumType(2, "FILL_PATTERN_BACKSLASH"));
        NePEnumTypes.patterns.add(new NePEnumType(3, "FILL_PATTERN_HORIZONTAL"));
        NePEnumTypes.patterns.add(new NePEnumType(4, "FILL_PATTERN_VERTICAL"));
        NePEnumTypes.patterns.add(new NePEnumType(5, "FILL_PATTERN_DIAGONAL"));
        NePEnumTypes.patterns.add(new NePEnumType(6, "FILL_PATTERN_CROSS"));
        NePEnumTypes.patterns.add(new NePEnumType(7, "FILL_PATTERN_SLASH_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(8, "FILL_PATTERN_BACKSLASH_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(9, "FILL_PATTERN_HORIZONTAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(10, "FILL_PATTERN_VERTICAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(11, "FILL_PATTERN_DIAGONAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(12, "FILL_PATTERN_CROSS_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(13, "FILL_PATTERN_SLASH_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(14, "FILL_PATTERN_BACKSLASH_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(15, "FILL_PATTERN_HORIZONTAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(16, "FILL_PATTERN_VERTICAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(17, "FILL_PATTERN_DIAGONAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(18, "FILL_PATTERN_CROSS_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(19, "FILL_PATTERN_SOLID"));
        NePEnumTypes.patterns.add(new NePEnumType(20, "FILL_PATTERN_NONE"));
        NePEnumTypes.patterns.add(new NePEnumType(30, "FILL_PATTERN_GRADIENT_HORIZONTAL"));
        NePEnumTypes.patterns.add(new NePEnumType(31, "FILL_PATTERN_GRADIENT_VERTICAL"));
        NePEnumTypes.patterns.add(new NePEnumType(32, "FILL_PATTERN_GRADIENT_HORIZONTAL_CONVEX"));
        NePEnumTypes.patterns.add(new NePEnumType(33, "FILL_PATTERN_GRADIENT_VERTICAL_CONVEX"));
        NePEnumTypes.patterns.add(new NePEnumType(34, "FILL_PATTERN_GRADIENT_TOP_LIGHTED"));
        NePEnumTypes.patterns.add(new NePEnumType(35, "FILL_PATTERN_GRADIENT_LEFT_LIGHTED"));
        NePEnumTypes.patterns.add(new NePEnumType(36, "FILL_PATTERN_GRADIENT_DIAGONAL_UP"));
        NePEnumTypes.patterns.add(new NePEnumType(37, "FILL_PATTERN_GRADIENT_DIAGONAL_DOWN"));
        NePEnumTypes.patterns.add(new NePEnumType(101, "TEXTUREPAINT_PATTERN_SLASH"));
        NePEnumTypes.patterns.add(new NePEnumType(102, "TEXTUREPAINT_PATTERN_BACKSLASH"));
        NePEnumTypes.patterns.add(new NePEnumType(103, "TEXTUREPAINT_PATTERN_HORIZONTAL"));
        NePEnumTypes.patterns.add(new NePEnumType(104, "TEXTUREPAINT_PATTERN_VERTICAL"));
        NePEnumTypes.patterns.add(new NePEnumType(105, "TEXTUREPAINT_PATTERN_DIAGONAL"));
        NePEnumTypes.patterns.add(new NePEnumType(106, "TEXTUREPAINT_PATTERN_CROSS"));
        NePEnumTypes.patterns.add(new NePEnumType(107, "TEXTUREPAINT_PATTERN_SLASH_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(108, "TEXTUREPAINT_PATTERN_BACKSLASH_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(109, "TEXTUREPAINT_PATTERN_HORIZONTAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(110, "TEXTUREPAINT_PATTERN_VERTICAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(111, "TEXTUREPAINT_PATTERN_DIAGONAL_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(112, "TEXTUREPAINT_PATTERN_CROSS_WIDE"));
        NePEnumTypes.patterns.add(new NePEnumType(113, "TEXTUREPAINT_PATTERN_SLASH_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(114, "TEXTUREPAINT_PATTERN_BACKSLASH_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(115, "TEXTUREPAINT_PATTERN_HORIZONTAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(116, "TEXTUREPAINT_PATTERN_VERTICAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(117, "TEXTUREPAINT_PATTERN_DIAGONAL_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(118, "TEXTUREPAINT_PATTERN_CROSS_DOUBLE"));
        NePEnumTypes.patterns.add(new NePEnumType(119, "TEXTUREPAINT_PATTERN_USER_DEFINED"));

        // Shares the name INTERACTION_MOVE_MODE_DISABLED with the node move table. Each table is
        // scanned on its own, and the name resolves to 0 in both.
        NePEnumTypes.rowMoveModes.add(new NePEnumType(0, "INTERACTION_MOVE_MODE_DISABLED"));
        NePEnumTypes.rowMoveModes.add(new NePEnumType(1, "INTERACTION_MOVE_MODE_ROWS"));

        NePEnumTypes.stretches.add(new NePEnumType(0, "NOT_STRETCHED"));
        NePEnumTypes.stretches.add(new NePEnumType(1, "STRETCHED"));
        NePEnumTypes.stretches.add(new NePEnumType(2, "STRETCHED_ANISOTROPIC"));
        NePEnumTypes.stretches.add(new NePEnumType(3, "STRETCHED_HORIZONTAL"));
        NePEnumTypes.stretches.add(new NePEnumType(4, "STRETCHED_VERTICAL"));

        // Listed as 0, 1, 3, 2, so NWI_LINE with code 3 comes before NWI_RECT with code 2 in
        // stepping order.
        NePEnumTypes.showNonWorkIntervals.add(new NePEnumType(0, "NWI_NO"));
        NePEnumTypes.showNonWorkIntervals.add(new NePEnumType(1, "NWI_INVISIBLE"));
        NePEnumTypes.showNonWorkIntervals.add(new NePEnumType(3, "NWI_LINE"));
        NePEnumTypes.showNonWorkIntervals.add(new NePEnumType(2, "NWI_RECT"));

        NePEnumTypes.symbolTables.add(new NePEnumType(0, "SYMBOL_TABLE_VC_WITH_OFFSET"));
        NePEnumTypes.symbolTables.add(new NePEnumType(101, "SYMBOL_TABLE_VC_WITHOUT_OFFSET"));
        NePEnumTypes.symbolTables.add(new NePEnumType(102, "SYMBOL_TABLE_GR_BAR"));
        NePEnumTypes.symbolTables.add(new NePEnumType(103, "SYMBOL_TABLE_GR_MMG"));

        // Listed as 2, 1, 4, 3, so getStringForIndex(0, ...) gives ENTITY_ATTRIBUTE_DISPLAY_NAME,
        // whose code is 2.
        NePEnumTypes.tableColumnTitlesSources.add(new NePEnumType(2,
                "ENTITY_ATTRIBUTE_DISPLAY_NAME"));
        NePEnumTypes.tableColumnTitlesSources.add(new NePEnumType(1, "ENTITY_ATTRIBUTE_NAME"));
        NePEnumTypes.tableColumnTitlesSources.add(new NePEnumType(4,
                "GROUP_ENTITY_ATTRIBUTE_DISPLAY_NAME"));
        NePEnumTypes.tableColumnTitlesSources.add(new NePEnumType(3,
                "NODE_ENTITY_ATTRIBUTE_DISPLAY_NAME"));

        NePEnumTypes.textPositions.add(new NePEnumType(1, "AREA_CENTERED"));
        NePEnumTypes.textPositions.add(new NePEnumType(2, "AREA_CENTERED_HIGH"));
        NePEnumTypes.textPositions.add(new NePEnumType(0, "TICK_CENTERED"));

        // Listed by name, so the first entry has code 4 and getStrings returns
        // COLLAPSE_DISPLAY_BOWTIE first.
        NePEnumTypes.timeScaleCollapseDisplayModes.add(new NePEnumType(4, "COLLAPSE_DISPLAY_BOWTIE"));
        NePEnumTypes.timeScaleCollapseDisplayModes.add(new NePEnumType(3, "COLLAPSE_DISPLAY_DARKEN"));
        NePEnumTypes.timeScaleCollapseDisplayModes.add(new NePEnumType(0, "COLLAPSE_DISPLAY_NONE"));
        NePEnumTypes.timeScaleCollapseDisplayModes.add(new NePEnumType(1, "COLLAPSE_DISPLAY_RECT"));
        NePEnumTypes.timeScaleCollapseDisplayModes.add(new NePEnumType(2, "COLLAPSE_DISPLAY_WAVE"));

        NePEnumTypes.threeDStyles.add(new NePEnumType(0, "3D_NONE"));
        NePEnumTypes.threeDStyles.add(new NePEnumType(1, "3D_LOWERED"));
        NePEnumTypes.threeDStyles.add(new NePEnumType(2, "3D_RAISED"));


        // Same codes as the horizontal table, with TOP and BOTTOM in place of LEFT and RIGHT.
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(200, "AUTO"));
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(201, "TILE"));
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(202, "STRETCH"));
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(-100, "TOP"));
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(0, "CENTER"));
        NePEnumTypes.verticalPictureFillModes.add(new NePEnumType(100, "BOTTOM"));

        // Listed as 2, 1, 3, so the center entry comes first in getStrings and in stepping.
        NePEnumTypes.verticalNodeAlignmentInsideRowModes.add(new NePEnumType(2,
                "VERTICAL_NODE_ALIGNMENT_CENTER_OF_ROW"));
        NePEnumTypes.verticalNodeAlignmentInsideRowModes.add(new NePEnumType(1,
                "VERTICAL_NODE_ALIGNMENT_TOP_OF_ROW"));
        NePEnumTypes.verticalNodeAlignmentInsideRowModes.add(new NePEnumType(3,
                "VERTICAL_NODE_ALIGNMENT_BOTTOM_OF_ROW"));

        // Codes start at 1 and no entry has code 0, so 0 prints as a plain number.
        NePEnumTypes.printModes.add(new NePEnumType(1, "SLAVE_ONLY"));
        NePEnumTypes.printModes.add(new NePEnumType(2, "MASTER_ONLY"));
        NePEnumTypes.printModes.add(new NePEnumType(3, "MASTER_AND_SLAVE"));

        NePEnumTypes.viewModes.add(new NePEnumType(0, "OLD_MODE"));
        NePEnumTypes.viewModes.add(new NePEnumType(1, "SYNCHRO_HISTO"));

        // Registration runs after every list is filled. The map holds the list objects themselves,
        // so any later change to a list is also seen through enumTypesByName. ALIGNMENT and
        // TEXTALIGNMENT share a string, so the single alignments put covers both.
        NePEnumTypes.enumTypesByName.put(NePEnumTypes._3D, NePEnumTypes.threeDStyles);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.ADDITIONTYPE, NePEnumTypes.additionTypes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.ALIGNMENT, NePEnumTypes.alignments);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.AUTOWRAP, NePEnumTypes.autoWrapModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.LINKBENDSTYLE, NePEnumTypes.linkBendStyles);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.CAPTIONPOSITION,
                NePEnumTypes.captionPositions);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.CLIP, NePEnumTypes.clippingModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.CONDITION, NePEnumTypes.conditions);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.DURATIONUNIT, NePEnumTypes.durationUnits);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.FONTSTYLE, NePEnumTypes.fontStyles);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.GANTTGRID, NePEnumTypes.ganttGrids);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.GROUPLAYOUT, NePEnumTypes.groupLayouts);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.GROUPMODE, NePEnumTypes.groupModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.HORIZONTALPICTUREFILLMODE,
                NePEnumTypes.horizontalPictureFillModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.INTERACTIONMODE,
                NePEnumTypes.interactionModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.INTERACTIONTIMEQUANTUM,
                NePEnumTypes.interactionTimeQuantums);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.LAYERTYPE, NePEnumTypes.layerTypes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.LINESTYLE, NePEnumTypes.lineStyles);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.LINKARROWTYPE, NePEnumTypes.linkArrowTypes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.MODUS, NePEnumTypes.modusTypes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.MOVEMODEWITHCHILDREN,
                NePEnumTypes.moveModeWithChildrenValues);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.MOUSEWHEELSCROLLINGMODE,
                NePEnumTypes.mouseWheelScrollingModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.NODEMARKSTYLE, NePEnumTypes.nodeMarkStyles);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.NODEMOVEMODE, NePEnumTypes.nodeMoveModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.NODERESIZEMODE, NePEnumTypes.nodeResizeModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.NODEPHANTOMPOSITIONLINES,
                NePEnumTypes.nodePhantomPositionLines);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.PAGEBREAKMODE, NePEnumTypes.pageBreakModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.PATTERN, NePEnumTypes.patterns);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.PRINTMODE, NePEnumTypes.printModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.ROWMOVEMODE, NePEnumTypes.rowMoveModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.STRETCH, NePEnumTypes.stretches);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.SHOWNONWORKINTERVALS,
                NePEnumTypes.showNonWorkIntervals);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.SYMBOLTABLE, NePEnumTypes.symbolTables);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.TABLECOLUMNTITLESSOURCE,
                NePEnumTypes.tableColumnTitlesSources);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.TEXTPOSITION, NePEnumTypes.textPositions);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.TIMESCALECOLLAPSEDISPLAYMODE,
                NePEnumTypes.timeScaleCollapseDisplayModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.VERTICALPICTUREFILLMODE,
                NePEnumTypes.verticalPictureFillModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.VERTICALNODEALIGNMENTINSIDEROW,
                NePEnumTypes.verticalNodeAlignmentInsideRowModes);
        NePEnumTypes.enumTypesByName.put(NePEnumTypes.VIEWMODE, NePEnumTypes.viewModes);

        // Aliases map property names to type ids. The key may equal the type id, as here, or
        // differ from it, as DiagramPageBreakMode does from PageBreakMode.
        NePEnumTypes.enumTypeAliases.put("AdditionType", NePEnumTypes.ADDITIONTYPE);

        NePEnumTypes.enumTypeAliases.put("Alignment", NePEnumTypes.ALIGNMENT);

        NePEnumTypes.enumTypeAliases.put("AutoWrapMode", NePEnumTypes.AUTOWRAP);

        NePEnumTypes.enumTypeAliases.put("ClipMode", NePEnumTypes.CLIP);

        NePEnumTypes.enumTypeAliases.put("Condition", NePEnumTypes.CONDITION);

        NePEnumTypes.enumTypeAliases.put("DiagramPageBreakMode", NePEnumTypes.PAGEBREAKMODE);

        NePEnumTypes.enumTypeAliases.put("GanttGrid", NePEnumTypes.GANTTGRID);

        // GanttGrid, GanttSectionGrids and Type further below all resolve to the same grid table.
        NePEnumTypes.enumTypeAliases.put("GanttSectionGrids", NePEnumTypes.GANTTGRID);

        NePEnumTypes.enumTypeAliases.put("GroupLayout", NePEnumTypes.GROUPLAYOUT);

        NePEnumTypes.enumTypeAliases.put("GroupMode", NePEnumTypes.GROUPMODE);

        NePEnumTypes.enumTypeAliases.put("HorizontalPictureFillMode",
                NePEnumTypes.HORIZONTALPICTUREFILLMODE);
        // InfoWindowDurationUnit is the only alias that leads to the DurationUnit table.
        NePEnumTypes.enumTypeAliases.put("InfoWindowDurationUnit", NePEnumTypes.DURATIONUNIT);
        // The group and non-group node move and resize properties share tables, so they accept and
        // print the same codes.
        NePEnumTypes.enumTypeAliases.put("InteractionGroupNodeMoveMode",
                NePEnumTypes.NODEMOVEMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionGroupNodeResizeMode",
                NePEnumTypes.NODERESIZEMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionMode", NePEnumTypes.INTERACTIONMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionTableMouseWheelScrolling",
                NePEnumTypes.MOUSEWHEELSCROLLINGMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionMoveHorizontalWithChildren",
                NePEnumTypes.MOVEMODEWITHCHILDREN);
        NePEnumTypes.enumTypeAliases.put("InteractionNodeMoveMode", NePEnumTypes.NODEMOVEMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionNodeResizeMode", NePEnumTypes.NODERESIZEMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionRowMoveMode", NePEnumTypes.ROWMOVEMODE);
        NePEnumTypes.enumTypeAliases.put("InteractionTimeQuantum",
                NePEnumTypes.INTERACTIONTIMEQUANTUM);
        NePEnumTypes.enumTypeAliases.put("LineStyle", NePEnumTypes.LINESTYLE);
        // LineType is a second property name for the LineStyle table.
        NePEnumTypes.enumTypeAliases.put("LineType", NePEnumTypes.LINESTYLE);
        NePEnumTypes.enumTypeAliases.put("LayerType", NePEnumTypes.LAYERTYPE);
        NePEnumTypes.enumTypeAliases.put("LinkArrowType", NePEnumTypes.LINKARROWTYPE);
        NePEnumTypes.enumTypeAliases.put("LinkBendStyle", NePEnumTypes.LINKBENDSTYLE);
        NePEnumTypes.enumTypeAliases.put("Modus", NePEnumTypes.MODUS);
        NePEnumTypes.enumTypeAliases.put("NodeMarkStyle", NePEnumTypes.NODEMARKSTYLE);
        NePEnumTypes.enumTypeAliases.put("NodePhantomPositionLine",
                NePEnumTypes.NODEPHANTOMPOSITIONLINES);
        NePEnumTypes.enumTypeAliases.put("NumScaleCaptionPosition",
                NePEnumTypes.CAPTIONPOSITION);
        NePEnumTypes.enumTypeAliases.put("Pattern", NePEnumTypes.PATTERN);
        NePEnumTypes.enumTypeAliases.put("PrintMode", NePEnumTypes.PRINTMODE);
        NePEnumTypes.enumTypeAliases.put("ShowNonWorkIntervals",
                NePEnumTypes.SHOWNONWORKINTERVALS);
        NePEnumTypes.enumTypeAliases.put("SymbolTable", NePEnumTypes.SYMBOLTABLE);
        NePEnumTypes.enumTypeAliases.put("StretchMode", NePEnumTypes.STRETCH);
        // TableAutoWrap and AutoWrapMode share the AutoWrap table, including its two entries that
        // print as AUTO_WRAP_OFF.
        NePEnumTypes.enumTypeAliases.put("TableAutoWrap", NePEnumTypes.AUTOWRAP);
        NePEnumTypes.enumTypeAliases.put("TableColumnTitlesSource",
                NePEnumTypes.TABLECOLUMNTITLESSOURCE);
        // TextAlignment resolves to the same id as Alignment.
        NePEnumTypes.enumTypeAliases.put("TextAlignment", NePEnumTypes.ALIGNMENT);
        NePEnumTypes.enumTypeAliases.put("TextPosition", NePEnumTypes.TEXTPOSITION);
        NePEnumTypes.enumTypeAliases.put("CollapseDisplayMode",
                NePEnumTypes.TIMESCALECOLLAPSEDISPLAYMODE);
        // Binds the generic property name Type to the Gantt grid table, so the alias-based methods
        // treat any property called Type as a grid value.
        NePEnumTypes.enumTypeAliases.put("Type", NePEnumTypes.GANTTGRID);
        NePEnumTypes.enumTypeAliases.put("VerticalPictureFillMode",
                NePEnumTypes.VERTICALPICTUREFILLMODE);
        NePEnumTypes.enumTypeAliases.put("VerticalNodeAlignmentInsideRow",
                NePEnumTypes.VERTICALNODEALIGNMENTINSIDEROW);
        // A property name not entered in this map makes isEnumProperty return false and makes
        // getSourceStringAsProperty return the plain number.
        NePEnumTypes.enumTypeAliases.put("ViewMode", NePEnumTypes.VIEWMODE);
    }
}
