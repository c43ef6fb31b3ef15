package de.telrivan.jgantt;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeMappedLabel;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.intface.NeIValueReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.Beans;
import java.text.DateFormat;
import java.util.Iterator;

class JGBarTemplate {

    /**
     * Height of the layer in percent of the row height.
     */
    int heightPercent;

    /**
     * Vertical offset of the bar in percent of the row height.
     */
    int verticalOffsetPercent;

    /**
     * Index of value reference for the start of the layer.
     * <p>
     * If this value is outside the array length of the given value
     * references during configure, the start value reference stays unchanged.
     */
    int startValueIndex;

    /**
     * Index of value reference for the end of the layer.
     * <p>
     * If this value is outside the array length of the given value
     * references during configure, the end value reference stays unchanged.
     * <p>
     * If the end value reference is a <code>NeSumValueReference</code> without base value
     * reference, its base value reference is set to the start value reference of the layer.
     */
    int endValueIndex;

    /**
     * JGantt color index for layer area.
     */
    int colorIndex;

    /**
     * JGantt color index for layer border lines.
     * <p>
     * Default value: <code>5</code> (line color)
     */
    int lineColorIndex = 5;

    /**
     * Layer type: <code>1</code>, <code>2</code> (with a tenth of the row height) or
     * <code>3</code>; any other value gives layer type <code>0</code>.
     */
    int layerType;

    /**
     * Index of label attached at the left of layer or <code>-1</code> for no label.
     */
    int topLabelIndex;

    /**
     * Index of label attached at the right of layer or <code>-1</code> for no label.
     */
    int bottomLabelIndex;

    /**
     * JGantt color index for top label or <code>-2</code> for top
     * label color to follow that of bar.
     */
    int topLabelColorIndex;

    /**
     * JGantt color index for bottom label or <code>-2</code> for bottom
     * label color to follow that of bar.
     */
    int bottomLabelColorIndex;

    /**
     * Width of top or bottom labels of this bar in percent of the row height.
     * <p>
     * Default value: <code>0</code>
     */
    int labelWidthPercent;

    /**
     * Picture index for center picture of layer or <code>-1</code> for no center picture.
     * <p>
     * If set, this has priority before the center text.
     */
    int centerPictureIndex;

    /**
     * Text index for text at left of layer or <code>-1</code> for no text.
     * <p>
     * Default value: <code>-1</code>
     */
    int leftTextIndex = -1;

    /**
     * Text index for text at right of layer or <code>-1</code> for no text.
     * <p>
     * Default value: <code>-1</code>
     */
    int rightTextIndex = -1;

    /**
     * Text index for text at top of layer or <code>-1</code> for no text.
     * <p>
     * Default value: <code>-1</code>
     */
    int topAnnotationIndex = -1;

    /**
     * Text index for text at center of layer or <code>-1</code> for no text.
     * <p>
     * If a <code>centerPictureIndex</code> has been set, that picture has priority.
     * <p>
     * Default value: <code>-1</code>
     */
    int centerTextIndex = -1;

    /**
     * Text index for text at bottom of layer or <code>-1</code> for no text.
     * <p>
     * Default value: <code>-1</code>
     */
    int bottomAnnotationIndex = -1;

    /**
     * Whether the references of the layer are marked as set by interactive creation.
     */
    boolean referencesSetByInteractiveCreation;

    /**
     * Whether this layer is master.
     */
    boolean master;

    /**
     * Whether this layer can be resized at the left border.
     */
    boolean leftResizeable;

    /**
     * Whether the zero length label and the visibility of zero length layers are set.
     */
    boolean zeroLengthLabelEnabled;

    /**
     * Whether this layer can be resized at the right border.
     */
    boolean rightResizeable;

    /**
     * Sets the relative height and top, bottom and center labels for this
     * template to the given layer.
     *
     * @param layer     layer that should be modified corresponding to the label
     * @param rowHeight row height of the chart
     */
    void configure(NeLayerDefinition layer, int rowHeight, String[] dataFields,
                   NeILabel[] labels, NeIPicture[] pictures,
                   JGColorScheme colorScheme, boolean labelOutsideOfVisibleRange, int moveableVertically,
                   int resizeable, boolean zeroLengthLayerVisibleOnLabel, NeILabel zeroLengthLabel,
                   NeIValueReference[] valueReferences, Font annotationFont, DateFormat df) {
        boolean outside = false;
        // Integer arithmetic truncates; row height 25 and 30 percent give a layer height of 7, not
        // 7.5.
        int layerHeight = rowHeight * heightPercent / 100;

        // Only a non-zero offset is written, so a zero percent leaves any offset the layer already
        // has.
        int verticalOffset = (rowHeight * verticalOffsetPercent) / 100;
        if (verticalOffset != 0) {
            layer.setVerticalOffset(verticalOffset);
        }

        layer.setAreaStyle(colorScheme.getMainColor());
        // This line style is overwritten for layer type 2 when the color index resolves to a
        // color.
        layer.setLineStyle(pickColor(colorScheme, lineColorIndex));

        if (startValueIndex >= 0) {
            try {
                layer.setStartValueReference(valueReferences[startValueIndex]);
            } catch (ArrayIndexOutOfBoundsException ee) {
                // index out of range: start value reference stays unchanged
            }
        }
        if (endValueIndex >= 0) {
            try {
                layer.setEndValueReference(valueReferences[endValueIndex]);
            } catch (ArrayIndexOutOfBoundsException ee) {
                // index out of range: end value reference stays unchanged
            }

            // base value reference usually is bar's start value reference
            if (layer.getEndValueReference() instanceof NeSumValueReference) {
                NeSumValueReference sv = (NeSumValueReference) layer.getEndValueReference();
                if (sv.getBaseValueReference() == null)
                    sv.setBaseValueReference(layer.getStartValueReference());
            }
        }
        // Outside is set when both indexes are equal (including both -1) or exactly one is
        // negative, since the product is negative only then; a zero index makes the product zero,
        // so e.g. 0 and -1 does not count as outside.
        if (startValueIndex == endValueIndex || ((startValueIndex * endValueIndex) < 0))
            outside = true;

        Color col = pickColor(colorScheme, colorIndex);
        Color lineCol = pickColor(colorScheme, lineColorIndex);

        switch (layerType) {
            case 1:
                layer.setLayerType(1);
                if (col != null) {
                    layer.setAreaStyle(col);
                    layer.setLineWidth(10);
                }
                break;

            case 2:
                layer.setLayerType(2);
                if (col != null)
                    layer.setLineStyle(col);
                // Layer type 2 ignores heightPercent and is a tenth of the row height, e.g. 4 for
                // a row height of 40.
                layerHeight = rowHeight / 10;
                break;

            case 3:
                layer.setLayerType(3);
                if (col != null) {
                    layer.setAreaStyle(col);
                    layer.setLineWidth(10);
                }
                break;

            default:
                layer.setLayerType(0);
                break;
        }

        layer.setHeight(layerHeight);
        // labels
        int maxLabelHeight = rowHeight * heightPercent / 100;
        int labelLeftAdjustmentTop = 0;
        int labelLeftAdjustmentBottom = 0;
        // Labels are removed before any are attached, so calling configure again on the same layer
        // does not pile up labels.
        clearLabels(layer);
        if (topLabelIndex >= 0 && labels != null && labels.length > topLabelIndex) {
            NeILabel label = labels[topLabelIndex];
            if (label != null) {
                int colorIndex = (topLabelColorIndex == -2)
                        ? this.colorIndex : topLabelColorIndex;
                // col is reused here, so the zero length label below gets the color of the last
                // styled top or bottom label, or the bar color if there was none.
                col = pickColor(colorScheme, colorIndex);
                styleLabel(label, maxLabelHeight, rowHeight * labelWidthPercent / 100, col, lineCol);
                // Half the label height is passed on to the left and right annotations so their
                // text is pushed clear of the attached label.
                labelLeftAdjustmentTop = (maxLabelHeight / 2);
            }
            // The label is attached even when the array entry is null; attachLabel receives null
            // then.
            attachLabel(label, NeILabelAttachment.POINT_CENTER_LEFT, layer);
        }
        if (bottomLabelIndex >= 0 && labels != null && labels.length > bottomLabelIndex) {
            NeILabel label = labels[bottomLabelIndex];
            if (label != null) {
                int colorIndex = (bottomLabelColorIndex == -2)
                        ? this.colorIndex : bottomLabelColorIndex;
                col = pickColor(colorScheme, colorIndex);
                styleLabel(label, maxLabelHeight, rowHeight * labelWidthPercent / 100, col, lineCol);
                labelLeftAdjustmentBottom = (maxLabelHeight / 2);
            }
            attachLabel(label, NeILabelAttachment.POINT_CENTER_RIGHT, layer);
        }
        // A picture that is not a NeSymbol leaves the previous center picture in place; a negative
        // index clears it so that the center text can be used below.
        if (centerPictureIndex >= 0) {
            try {
                // Only the cast is caught; an index beyond the pictures array or a null array
                // still throws.
                NeSymbol sym = (NeSymbol) pictures[centerPictureIndex];
                sym.setAreaStyle(pickColor(colorScheme, colorIndex));
                layer.setCenterPicture(sym);
            } catch (ClassCastException cce) {
                // no symbol: center picture stays unchanged
            }
        } else {
            layer.setCenterPicture(null);
        }


        // Null annotations from createAnnotation are also passed to attachLabel, and to
        // setTopPicture and setBottomPicture.
        attachLabel(createAnnotation(leftTextIndex, dataFields, colorScheme.getMainTextColor(),
                        maxLabelHeight, outside, false, labelLeftAdjustmentTop, labelLeftAdjustmentBottom,
                        annotationFont, df),
                NeILabelAttachment.POINT_CENTER_LEFT, layer);
        attachLabel(createAnnotation(rightTextIndex, dataFields, colorScheme.getMainTextColor(),
                        maxLabelHeight, outside, false, labelLeftAdjustmentTop, labelLeftAdjustmentBottom,
                        annotationFont, df),
                NeILabelAttachment.POINT_CENTER_RIGHT, layer);

        NeAnnotation picture = createAnnotation(topAnnotationIndex, dataFields, colorScheme.getMainTextColor(),
                maxLabelHeight, outside, true, labelLeftAdjustmentTop, labelLeftAdjustmentBottom,
                annotationFont, df);
        // When outside, the top annotation is hung at the right of the layer and the bottom one at
        // the left instead of above and below the bar, so texts do not overlap a bar that has no
        // proper extent.
        if (outside)
            attachLabel(picture, NeILabelAttachment.POINT_CENTER_RIGHT, layer);
        else
            layer.setTopPicture(picture);
        // The center picture set earlier from centerPictureIndex takes priority; the center text
        // is only created when no picture is in place, and it uses the shaded text color rather
        // than the main text color.
        if (layer.getCenterPicture() == null)
            layer.setCenterPicture(createAnnotation(centerTextIndex, dataFields, colorScheme.getShadedTextColor(),
                            maxLabelHeight, outside, true, labelLeftAdjustmentTop, labelLeftAdjustmentBottom,
                            annotationFont, df));
        picture = createAnnotation(bottomAnnotationIndex, dataFields, colorScheme.getMainTextColor(),
                maxLabelHeight, outside, true, labelLeftAdjustmentTop, labelLeftAdjustmentBottom,
                annotationFont, df);
        if (outside)
            attachLabel(picture, NeILabelAttachment.POINT_CENTER_LEFT, layer);
        else
            layer.setBottomPicture(picture);

        // The interactive creation flag is only copied when the caller asks for labels outside the
        // visible range.
        if (labelOutsideOfVisibleRange)
            layer.setReferencesSetByInteractiveCreation(referencesSetByInteractiveCreation);

        if (zeroLengthLabelEnabled) {
            if (zeroLengthLabel != null) {
                styleLabel(zeroLengthLabel, maxLabelHeight, 0, col, lineCol);
                layer.setZeroLengthLabel(zeroLengthLabel);
            }
            layer.setZeroLengthLayerVisible(zeroLengthLayerVisibleOnLabel);
        }

        // Moveable and master are reset to defaults first so the moveableVertically code can only
        // restrict or add to them: 0 fixes the layer, 3 keeps it horizontal, 2 forces master and 4
        // forces master and keeps it horizontal.
        layer.setMoveable(true);
        layer.setMaster(master);
        switch (moveableVertically) {
            case 0:
                layer.setMoveable(false);
                break;
            case 3:
                layer.setVerticallyMoveable(false);
                break;
            case 2:
                layer.setMaster(true);
                break;
            case 4:
                layer.setMaster(true);
                layer.setVerticallyMoveable(false);
                break;
            default:
                // ok as supposed
        }

        // The template flags are applied first and resizeable can only remove a side: 1 locks the
        // left, 2 the right and 0 both; other values keep the template flags.
        layer.setLeftResizeable(leftResizeable);
        layer.setRightResizeable(rightResizeable);
        switch (resizeable) {
            case 1:
                layer.setLeftResizeable(false);
                break;
            case 2:
                layer.setRightResizeable(false);
                break;
            case 0:
                layer.setLeftResizeable(false);
                layer.setRightResizeable(false);
                break;
            default:
                // no action needed
        }
    }

    /**
     * Creates an annotation from the given parameters and returns it.
     * <p>
     * Color and position of annotation are configured to match the given criteria.
     *
     * @param dataFieldIndex dataField's index to be used or -1 for none
     * @param textColor      text color of the annotation
     * @param barHeight      height of the bar this annotation is taken for
     * @return the created annotation or <code>null</code> if there is no data field for the index
     */
    private NeAnnotation createAnnotation(int dataFieldIndex, String[] dataFields, Color textColor,
                                          int barHeight, boolean outside, boolean symmetric,
                                          int leftAdjustment, int rightAdjustment, Font annotationFont, DateFormat df) {
        // A negative index, an index beyond the array, or a null or empty data field gives no
        // annotation.
        if (dataFieldIndex < 0 || dataFields == null || dataFieldIndex >= dataFields.length
                || dataFields[dataFieldIndex] == null || dataFields[dataFieldIndex].length() == 0)
            return null;

        NeAnnotation result = new NeAnnotation();
        result.setFont(annotationFont);
        result.setDateFormat(df);
        // At design time the field name itself is shown as the text; at run time the format shows
        // the first data field's value.
        if (Beans.isDesignTime())
            result.setFormatString(dataFields[dataFieldIndex]);
        else
            result.setFormatString("{0}");
        result.setTextColor(textColor);
        result.setDataFieldIDs(new String[]{dataFields[dataFieldIndex]});

        // Placement depends on the data field index, not on which text slot is being filled, so
        // the same field index is placed alike wherever it is used.
        switch (dataFieldIndex) {
            case 0:
                if (outside) {
                    result.setAlignment(2);
                    result.setOffset(new Dimension(0, -barHeight / 2));
                } else if (!symmetric) {
                    result.setRefPointPosition(4);
                    result.setAlignment(1);
                    result.setOffset(new Dimension(0, -barHeight / 2));
                }
                return result;
            case 1:
                if (outside) {
                    result.setRefPointPosition(2);
                    result.setOffset(new Dimension(0, barHeight / 2));
                } else if (!symmetric) {
                    result.setRefPointPosition(3);
                    result.setAlignment(6);
                    result.setOffset(new Dimension(0, barHeight / 2));
                }
                // Only indexes 1, 2 and 6 fall through to the shared code after the switch, which
                // moves the text below the bar when outside.
                break;
            case 2:
            case 6:
                break;
            case 3:
            case 7:
                result.setRefPointPosition(6);
                // The text sits left of the layer by the label adjustment plus a quarter of the
                // bar height; with bar height 20 and no label that is 5.
                result.setOffset(new Dimension(-(leftAdjustment + (barHeight / 4)), 0));
                return result;
            case 4:
            case 9:
                result.setRefPointPosition(4);
                result.setOffset(new Dimension(rightAdjustment + (barHeight / 4), 0));
                return result;
            case 5:
            case 8:
                if (outside) {
                    result.setRefPointPosition(8);
                    result.setOffset(new Dimension(0, -barHeight / 2));
                }
                return result;
            default:
                // unknown, but ok
                return result;
        }
        if (outside) {
            result.setRefPointPosition(2);
            result.setOffset(new Dimension(0, barHeight / 2));
        }

        return result;
    }

    /**
     * Picks the color for this template according to the given JGantt color index and the
     * given color scheme.
     * <p>
     * May return <code>null</code> if the color index is unknown.
     *
     * @param colorScheme current color scheme
     * @param colorIndex  index of the color
     * @return the color from scheme matching the given color index or <code>null</code>, if unknown
     */
    private Color pickColor(JGColorScheme colorScheme, int colorIndex) {
        // Index -1 is treated like 5 as the line color; any unknown index gives null, which
        // callers must allow for.
        switch (colorIndex) {
            case 1:
                return colorScheme.getShadedColor();
            case 4:
                return colorScheme.getAlternateColor();
            case 2:
                return colorScheme.getShadedAlternateColor();
            case -1:
            case 5:
                return colorScheme.getLineColor();
            case 3:
                return colorScheme.getMainColor();
            default:
                return null;
        }
    }

    /**
     * Styles the given label according to the given color.
     *
     * @param label        label to be styled
     * @param maxToleratedHeight maximum tolerated height of label
     * @param labelWidth   desired label width
     * @param labelColor   desired color for label
     * @param borderColor  desired border color for label
     */
    private void styleLabel(NeILabel label, int maxToleratedHeight, int labelWidth, Color labelColor,
                            Color borderColor) {
        // JGSymbol labels are styled directly; mapped labels have their default label and every
        // mapped label styled recursively; any other type is left as it is.
        try {
            JGSymbol sym = (JGSymbol) label;
            sym.applySize(maxToleratedHeight, labelWidth);
            sym.applyAreaStyle(labelColor);
            sym.applyLineStyle(borderColor);
        } catch (ClassCastException e) {
            try {
                NeMappedLabel ml = (NeMappedLabel) label;
                NeILabel defaultLabel = ml.getDefaultLabel();
                if (defaultLabel != null) {
                    styleLabel(defaultLabel, maxToleratedHeight, labelWidth, labelColor,
                            borderColor);
                }
                for (Iterator iter = ml.iterateLabels(); iter.hasNext();) {
                    NeILabel currentLabel = (NeILabel) iter.next();
                    if (currentLabel != null) {
                        styleLabel(currentLabel, maxToleratedHeight, labelWidth, labelColor,
                                borderColor);
                    }
                }
            } catch (ClassCastException ce) {
                // nothing to set color to
            }
        }
    }


    /**
     * Clears all labels from the given layer.
     *
     * @param layer layer to be cleared from labels
     */
    private void clearLabels(NeILayerDefinition layer) {
        // Removal goes through the iterator, so the layer's label collection must support
        // Iterator.remove.
        Iterator iter = layer.iterateLabels();
        while (iter.hasNext()) {
            iter.next();
            iter.remove();
        }
    }

    /**
     * Attaches the given label to the given layer at the given point.
     *
     * @param label       label to be attached at given point
     * @param whereAt     point where to attach the label
     * @param whereWhereWhereAt layer where to attach the label
     */
    private void attachLabel(NeILabel label, Point whereAt, NeILayerDefinition whereWhereWhereAt) {
        whereWhereWhereAt.attachLabel(label, whereAt, NeILabelAttachment.POINT_CENTER_CENTER);
    }
}
