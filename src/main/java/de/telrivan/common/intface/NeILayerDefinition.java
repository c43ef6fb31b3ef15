package de.telrivan.common.intface;

import java.awt.Color;
import java.awt.Point;
import java.util.Iterator;

/**
 * Definition of a layer of gantt nodes: which entities it is drawn for
 * (filter), where it starts and ends (value references), how it looks and
 * how it may be changed interactively.
 */
public interface NeILayerDefinition {

    /**
     * LayerType: invisible, symbols only, rectangle, line, summary bar; the
     * generated source code names these values (see NePEnumTypes).
     */
    public static final int LAYERTYPE_INVISIBLE = -1;
    /**
     * Symbol only is 0 and invisible is -1, so the types that draw a shape of their own
     * (rectangle, line, summary) are exactly the values above 0. A test for type >= 0 also takes
     * symbol-only layers.
     */
    public static final int LAYERTYPE_SYMBOL_ONLY = 0;
    /**
     * These ints are compile-time constants, so their values are copied into every class that uses
     * them. A changed value reaches those classes only when they are recompiled.
     */
    public static final int LAYERTYPE_RECTANGLE = 1;
    public static final int LAYERTYPE_LINE = 2;
    /**
     * The named types run from -1 to 3 with no gaps. setLayerType takes a plain int, so its
     * signature also accepts numbers that have no name here.
     */
    public static final int LAYERTYPE_SUMMARY = 3;

    /**
     * ShowNonWorkIntervals: how the non-working time inside a node is shown.
     */
    public static final int NWI_NO = 0;
    /**
     * The NWI values 0 to 3 overlap the layer type values, and both are plain ints, so the
     * compiler does not catch a mix-up. For example, NWI_RECT (2) passed to setLayerType reads as
     * LAYERTYPE_LINE, and LAYERTYPE_RECTANGLE (1) passed to setShowNonWorkIntervals reads as
     * NWI_INVISIBLE.
     */
    public static final int NWI_INVISIBLE = 1;
    public static final int NWI_RECT = 2;
    /**
     * NWI_LINE, 3, is the highest named value; adding a new value after it leaves the existing
     * numbers unchanged.
     */
    public static final int NWI_LINE = 3;

    /**
     * The ID of the definition.
     */
    public String getID();

    /**
     * Sets the drawing priority; layers of higher priority are drawn later.
     */
    public void setDrawingPriority(int priority);

    /**
     * The filter that selects the entities the layer is drawn for.
     */
    public NeIFilter getFilter();

    /**
     * Sets the filter that selects the entities the layer is drawn for.
     */
    public void setFilter(NeIFilter filter);

    /**
     * The text of the layer in the legend.
     */
    public String getLegendText();

    /**
     * True if the layer is not shown in the legend.
     */
    public boolean isExcludedFromLegend();

    /**
     * Sets the line style.
     */
    public void setLineStyle(Color lineStyle);

    /**
     * The line style.
     */
    public Color getLineStyle();

    /**
     * Sets the area style.
     */
    public void setAreaStyle(Color areaStyle);

    /**
     * The area style.
     */
    public Color getAreaStyle();

    /**
     * Sets the line width in pixels.
     */
    public void setLineWidth(int lineWidth);

    /**
     * The line width in pixels.
     */
    public int getLineWidth();

    /**
     * Sets the height in pixels.
     */
    public void setHeight(int height);

    /**
     * The height in pixels.
     */
    public int getHeight();

    /**
     * Sets the vertical offset in pixels relative to the center of the lane
     * the layer is drawn on.
     */
    public void setVerticalOffset(int verticalOffset);

    /**
     * The vertical offset in pixels relative to the center of the lane the
     * layer is drawn on.
     */
    public int getVerticalOffset();

    /**
     * Sets the value reference for the start values.
     */
    public void setStartValueReference(NeIValueReference startValueReference);

    /**
     * The value reference for the start values.
     */
    public NeIValueReference getStartValueReference();

    /**
     * Sets the value reference for the end values.
     */
    public void setEndValueReference(NeIValueReference endValueReference);

    /**
     * The value reference for the end values.
     */
    public NeIValueReference getEndValueReference();

    /**
     * Sets the 3D mode: 0 for no 3D display, else the depth of the shadow.
     */
    public void set3DMode(int mode);

    /**
     * The 3D mode.
     */
    public int get3DMode();

    /**
     * Sets the layer type, which is interval or event.
     */
    public void setLayerType(int type);

    /**
     * The layer type, which is interval or event.
     */
    public int getLayerType();

    /**
     * Sets how non-work intervals are shown.
     */
    public void setShowNonWorkIntervals(int showNonWorkIntervals);

    /**
     * How non-work intervals are shown.
     */
    public int getShowNonWorkIntervals();

    /**
     * Sets the line style of non-work intervals.
     */
    public void setNonWorkIntervalLineStyle(Color nonWorkIntervalLineStyle);

    /**
     * The line style of non-work intervals.
     */
    public Color getNonWorkIntervalLineStyle();

    /**
     * Sets the area style of non-work intervals.
     */
    public void setNonWorkIntervalAreaStyle(Color nonWorkIntervalAreaStyle);

    /**
     * The area style of non-work intervals.
     */
    public Color getNonWorkIntervalAreaStyle();

    /**
     * Sets the picture drawn in the center of the layer.
     */
    public void setCenterPicture(NeIPicture picture);

    /**
     * The picture drawn in the center of the layer.
     */
    public NeIPicture getCenterPicture();

    /**
     * Sets the picture drawn above the layer.
     */
    public void setTopPicture(NeIPicture picture);

    /**
     * The picture drawn above the layer.
     */
    public NeIPicture getTopPicture();

    /**
     * Sets the picture drawn below the layer.
     */
    public void setBottomPicture(NeIPicture picture);

    /**
     * The picture drawn below the layer.
     */
    public NeIPicture getBottomPicture();

    /**
     * Sets the label drawn for a layer of zero length.
     */
    public void setZeroLengthLabel(NeILabel zeroLengthLabel);

    /**
     * The label drawn for a layer of zero length.
     */
    public NeILabel getZeroLengthLabel();

    /**
     * Sets whether a layer of zero length is drawn.
     */
    public void setZeroLengthLayerVisible(boolean visible);

    /**
     * True if a layer of zero length is drawn.
     */
    public boolean isZeroLengthLayerVisible();

    /**
     * The text of a layer of zero length in the legend.
     */
    public String getZeroLengthLegendText();

    /**
     * Sets the text of a layer of zero length in the legend.
     */
    public void setZeroLengthLegendText(String zeroLengthLegendText);

    /**
     * Sets whether the layer may be moved.
     */
    public void setMoveable(boolean moveable);

    /**
     * True if the layer may be moved.
     */
    public boolean isMoveable();

    /**
     * Sets whether the left side of the layer may be resized.
     */
    public void setLeftResizeable(boolean leftResizeable);

    /**
     * True if the left side of the layer may be resized.
     */
    public boolean isLeftResizeable();

    /**
     * Sets whether the right side of the layer may be resized.
     */
    public void setRightResizeable(boolean rightResizeable);

    /**
     * True if the right side of the layer may be resized.
     */
    public boolean isRightResizeable();

    /**
     * Sets whether this is the master layer of a node.
     */
    public void setMaster(boolean master);

    /**
     * True if this is the master layer of a node.
     */
    public boolean isMaster();

    /**
     * Sets whether the value references are set when a node is created
     * interactively.
     */
    public void setReferencesSetByInteractiveCreation(boolean set);

    /**
     * True if the value references are set when a node is created
     * interactively.
     */
    public boolean hasReferencesSetByInteractiveCreation();

    /**
     * Attaches a label to the layer.
     *
     * @param normalPoint the point on the layer, relative to its size
     * @param attachmentPoint the point of the label placed there, relative to
     *        the size of the label
     */
    public NeILabelAttachment attachLabel(NeILabel label, Point normalPoint, Point attachmentPoint);

    /**
     * Removes an attached label.
     */
    public void removeLabel(NeILabelAttachment attachment);

    /**
     * Iterator over the label attachments.
     */
    public Iterator iterateLabels();

    /**
     * Copies the properties of this definition to another one.
     */
    public void copyPropertiesTo(NeILayerDefinition layerDef);
}
