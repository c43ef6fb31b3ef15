package de.telrivan.common.intface;

import java.awt.Color;
import java.util.Iterator;

/**
 * Definition of the appearance of links: line and arrow styles, labels and
 * the drawing priority among several definitions for the same link.
 */
public interface NeILinkDefinition {

    /**
     * Identifier of the definition.
     */
    public String getID();

    /**
     * Priority; of several definitions for one link the highest wins.
     */
    public int getDrawingPriority();

    /**
     * Line style of the link.
     */
    public Color getLineStyle();

    /**
     * Line style of the marked link; null means not set.
     */
    public Color getMarkedLineStyle();

    /**
     * Size of the arrow head; -1 means not set.
     */
    public int getArrowSize();

    /**
     * Size of the arrow head of the marked link; -1 means not set.
     */
    public int getMarkedArrowSize();

    /**
     * Iterates the label attachments (NeILinkLabelAttachment) of the link.
     */
    public Iterator iterateLabels();

    /**
     * True if the definition is not shown in the legend.
     */
    public boolean isExcludedFromLegend();
}
