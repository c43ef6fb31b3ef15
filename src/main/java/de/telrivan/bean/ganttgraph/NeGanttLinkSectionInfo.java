package de.telrivan.bean.ganttgraph;

/**
 * Trace information about a link section, filled by {@link NeGanttLinkSection#updateInfo(int)}:
 * its short id, coordinates, direction, the links it carries and its neighbour sections.
 */
public class NeGanttLinkSectionInfo {

    /** the section described */
    public NeGanttLinkSection myLinkSection;

    /** short id of the section (hash code modulo 100000) */
    public int myHashCode;

    /** start coordinate along the sub band */
    public int myFrom;

    /** end coordinate along the sub band */
    public int myTo;

    /** "Left", "Right", "Up" or "Down" */
    public String myDirection;

    /** the links of the section as "(source->target)" pairs */
    public String myLinkList;

    /** the link types of the section as "(type)" entries */
    public String myLinkTypeList;

    /** short ids of the previous sections, "_" if none */
    public String myPreviousGLS;

    /** short id of the last next section */
    public int myNext;

    /** short ids of the next sections, "_" if none */
    public String myNextGLS;

    /** the coordinate the information was taken at */
    public int myCoordinate;
}
