package de.telrivan.bean.box;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureStripe;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDEPicture;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.MediaTracker;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * In a border box you are able to place several pictures at any cell of a box
 * grid with any number of columns and rows. The border box consists of at
 * most 5 areas:<BR>
 * <BR>
 * top area<BR>
 * bottom area<BR>
 * left area<BR>
 * right area<BR>
 * center area<BR>
 * <BR>
 * Each of the top, bottom, left and right areas holds one object, which can be
 * an image or a formatted text. The center area is either a given picture
 * stripe or a grid of image and text objects. Adding an object to an occupied
 * grid cell replaces the previous content of that cell.
 */
public class NeBorderBox extends NeBox implements PropertyChangeListener {

    /**
     * Weighting mode: pictures are weighted higher than texts.
     */
    public static final boolean PICTURE_WEIGHT_HIGHER_THAN_TEXT = false;

    /**
     * Weighting mode: texts are weighted higher than pictures.
     */
    public static final boolean TEXT_WEIGHT_HIGHER_THAN_PICTURES = true;

    /**
     * Text mode: the texts will be scaled to fit into their allocated box.
     */
    public static final boolean SCALE_TEXT_INTO_BOX = true;

    /**
     * Text mode: the texts will be cut at their box borders.
     */
    public static final boolean CUT_TEXT_INTO_BOX = false;

    /**
     * Layout modes for the arrangement of the grid elements.
     */
    public static final boolean ROW_LAYOUT = false;
    public static final boolean COLUMN_LAYOUT = true;

    /**
     * Defines which layout is used for displaying the grid.
     */
    private boolean layoutMode = COLUMN_LAYOUT;

    /**
     * Holds the objects of the center grid.
     */
    protected ArrayList gridObjects = new ArrayList<>();

    /**
     * The image tracker used for loading all pictures of this box.
     */
    private MediaTracker mediaTracker = new MediaTracker(this);

    /**
     * The objects of the border areas.
     */
    private NeIPicture leftPicture = null;
    private NeIPicture rightPicture = null;
    private NeIPicture topPicture = null;
    private NeIPicture bottomPicture = null;

    /**
     * Responsible for the weighting of the text/pictures
     */
    private boolean objectWeight = PICTURE_WEIGHT_HIGHER_THAN_TEXT;
    /**
     * Defines the text behavior on the size of its parent object
     */
    private boolean textScaleMode = CUT_TEXT_INTO_BOX;

    private int pictureCounter = 0;
    private NePictureStripe centerStripe = null;
    private boolean borderExistence = true;
    private int borderWidth = 0;
    private Color borderColor = Color.black;
    private boolean borderSeparationLines = false;
    private boolean horizontalGridSeparationLines = false;
    private boolean verticalGridSeparationLines = false;
    private boolean[] borderSeparationFlags = null;
    private boolean[] horizontalGridSeparationFlags = null;
    private boolean[] verticalGridSeparationFlags = null;

    public NeBorderBox() {
        createStartAnnotation();
        setPrintArea(102);
    }

    /**
     * Rebuilds the whole layout of the border box. Is called whenever an
     * object is added.
     */
    private void refresh() {
        // When getLoopFlags returns non-null, both builders run one after the other, and
        // buildRowLayout runs last, so its result is the one kept by setPictureObject.
        int[] flags = NeBox.getLoopFlags();
        // ROW_LAYOUT is false, so the row mode goes to buildColumnLayout and COLUMN_LAYOUT goes to
        // buildRowLayout. The method names are crossed with respect to the mode names.
        if (!layoutMode) {
            buildColumnLayout();
            if (flags == null) {
                return;
            }
        }
        buildRowLayout();
    }

    /**
     * Builds the layout used when the layout mode is COLUMN_LAYOUT.
     */
    private void buildRowLayout() {
        // Grid positions are 1-based. Both maxima start at -1, so with no grid objects the row and
        // column loops run zero times.
        int maximalCounterX = -1;
        int[] flags = NeBox.getLoopFlags();
        int maximalCounterY = -1;
        NePictureStripe pictureRowStripe = null;
        try {
            /* the outer stripe holds top, center section and bottom */
            NePictureStripe outerBorderLayer = new NePictureStripe(true);
            if (borderSeparationLines) {
                outerBorderLayer.setSeparationLines(borderSeparationFlags);
            }
            outerBorderLayer.setScalingDownProportional(objectWeight);
            if (topPicture != null) {
                outerBorderLayer.addPicture(topPicture);
            }
            /* the inner stripe holds left, center and right */
            NePictureStripe innerBorderStripe = new NePictureStripe(false);
            if (verticalGridSeparationLines) {
                innerBorderStripe.setSeparationLines(verticalGridSeparationFlags);
            }
            if (leftPicture != null) {
                innerBorderStripe.addPicture(leftPicture, 0.0F);
                if (borderSeparationLines) {
                    innerBorderStripe.setSeparationLines(borderSeparationFlags);
                }
            }
            if (centerStripe != null) {
                innerBorderStripe.addPicture(centerStripe);
            }
            // The grid is only laid out when no center stripe is set. A set center stripe replaces
            // the grid unless loop flags are present.
            if ((centerStripe == null || flags != null) && gridObjects.size() > 0) {
                /* catch maximal dimension for the grid: */
                for (NeGridObject gridObject : (ArrayList<NeGridObject>) gridObjects) {
                    int column = gridObject.column;
                    int row = gridObject.row;
                    if (column > maximalCounterX) {
                        maximalCounterX = column;
                    }
                    // With loop flags set, the scan stops at the first object that raises the row
                    // maximum, so the dimensions may cover only part of the grid.
                    if (row <= maximalCounterY) {
                        continue;
                    }
                    maximalCounterY = row;
                    if (flags != null) {
                        break;
                    }
                }
                /* one stripe per grid row */
                boolean newRowNeeded = true;
                boolean pictureAdded = false;
                for (int rowCounter = 0; rowCounter < maximalCounterY; rowCounter++) {
                    if (newRowNeeded) {
                        pictureRowStripe = new NePictureStripe(true);
                        if (horizontalGridSeparationLines) {
                            pictureRowStripe.setSeparationLines(horizontalGridSeparationFlags);
                        }
                        newRowNeeded = false;
                    }
                    for (int columnCounter = 0; columnCounter < maximalCounterX; columnCounter++) {
                        for (NeGridObject gridObject : (ArrayList<NeGridObject>) gridObjects) {
                            // Cell matching is linear over all objects for each cell, which costs
                            // columns times rows times the object count.
                            if (gridObject.column != columnCounter + 1 || gridObject.row != rowCounter + 1) {
                                continue;
                            }
                            // A weighted object is added with a zero share and an unweighted one
                            // with the default share. Without loop flags, exactly one of the two
                            // adds happens.
                            if (gridObject.weight) {
                                pictureRowStripe.addPicture(gridObject.picture, 0.0F);
                            }
                            if (!gridObject.weight || flags != null) {
                                pictureRowStripe.addPicture(gridObject.picture);
                            }
                            pictureAdded = true;
                            if (flags != null) {
                                break;
                            }
                        }
                        if (flags != null) {
                            break;
                        }
                    }
                    // Only rows that received at least one picture become part of the inner
                    // stripe.
                    if (pictureAdded) {
                        innerBorderStripe.addPicture(pictureRowStripe);
                        newRowNeeded = true;
                        pictureAdded = false;
                    }
                    if (flags != null) {
                        break;
                    }
                }
            }
            // The right object goes after the grid rows, so it appears at the far end of the
            // horizontal inner stripe.
            if (rightPicture != null) {
                innerBorderStripe.addPicture(rightPicture, 0.0F);
                if (borderSeparationLines) {
                    innerBorderStripe.setSeparationLines(borderSeparationFlags);
                }
            }
            /* finally add the grid layout to the outer border layout */
            outerBorderLayer.addPicture(innerBorderStripe);
            if (bottomPicture != null) {
                outerBorderLayer.addPicture(bottomPicture);
            }
            // Any exception while building leaves the previously set picture object in place, and
            // only the stack trace is printed.
            setPictureObject(outerBorderLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout used when the layout mode is ROW_LAYOUT.
     */
    private void buildColumnLayout() {
        int maximalCounterX = -1;
        int maximalCounterY = -1;
        int[] flags = NeBox.getLoopFlags();
        NePictureStripe pictureRowStripe = null;
        // Once set, this stays true for the remaining columns, so later columns without objects
        // still add an empty column stripe to the center section.
        boolean centerSectionExists = false;
        try {
            NePictureStripe centerSectionStripe = null;

            /* the outer stripe holds top, center section and bottom */
            NePictureStripe outerBorderLayer = new NePictureStripe(true);
            if (borderSeparationLines) {
                outerBorderLayer.setSeparationLines(borderSeparationFlags);
            }
            outerBorderLayer.setScalingDownProportional(objectWeight);
            if (topPicture != null) {
                outerBorderLayer.addPicture(topPicture);
            }
            /* the inner stripe holds left, center and right */
            NePictureStripe innerBorderStripe = new NePictureStripe(false);
            if (borderSeparationLines) {
                innerBorderStripe.setSeparationLines(borderSeparationFlags);
            }
            if (leftPicture != null) {
                innerBorderStripe.addPicture(leftPicture, 0.0F);
            }
            if (centerStripe != null) {
                innerBorderStripe.addPicture(centerStripe);
            }
            if ((centerStripe == null || flags != null) && gridObjects.size() > 0) {
                /* catch maximal dimension for the grid: */
                for (NeGridObject gridObject : (ArrayList<NeGridObject>) gridObjects) {
                    int column = gridObject.column;
                    int row = gridObject.row;
                    if (column > maximalCounterX) {
                        maximalCounterX = column;
                    }
                    if (row <= maximalCounterY) {
                        continue;
                    }
                    maximalCounterY = row;
                    if (flags != null) {
                        break;
                    }
                }
                // The center section is vertical and receives one column stripe per grid column.
                // Each column stripe wraps a horizontal stripe that holds that column's cells.
                centerSectionStripe = new NePictureStripe(true);
                boolean newStripeNeeded = true;
                boolean pictureAdded = false;
                /* one stripe per grid column */
                for (int columnCounter = 0; columnCounter < maximalCounterX; columnCounter++) {
                    NePictureStripe columnStripe = new NePictureStripe(true);
                    if (horizontalGridSeparationLines) {
                        // The horizontal flags are applied to the whole center section again on
                        // every column pass.
                        centerSectionStripe.setSeparationLines(horizontalGridSeparationFlags);
                    }
                    // A pending cell stripe is kept across columns until one of its cells was
                    // filled, so a column without objects does not allocate a new one.
                    if (newStripeNeeded) {
                        pictureRowStripe = new NePictureStripe(false);
                        if (verticalGridSeparationLines) {
                            pictureRowStripe.setSeparationLines(verticalGridSeparationFlags);
                        }
                        newStripeNeeded = false;
                    }
                    for (int rowCounter = 0; rowCounter < maximalCounterY; rowCounter++) {
                        for (NeGridObject gridObject : (ArrayList<NeGridObject>) gridObjects) {
                            if (gridObject.column != columnCounter + 1 || gridObject.row != rowCounter + 1) {
                                continue;
                            }
                            if (gridObject.weight) {
                                pictureRowStripe.addPicture(gridObject.picture, 0.0F);
                            }
                            if (!gridObject.weight || flags != null) {
                                pictureRowStripe.addPicture(gridObject.picture);
                            }
                            pictureAdded = true;
                            if (flags != null) {
                                break;
                            }
                        }
                        if (flags != null) {
                            break;
                        }
                    }
                    if (pictureAdded) {
                        columnStripe.addPicture(pictureRowStripe);
                        pictureAdded = false;
                        centerSectionExists = true;
                    }
                    if (centerSectionExists) {
                        centerSectionStripe.addPicture(columnStripe);
                        newStripeNeeded = true;
                    }
                    if (flags != null) {
                        break;
                    }
                }
            }
            // The center section is only added when at least one column got a picture. Otherwise
            // the left and right objects sit directly next to each other.
            if (centerSectionExists) {
                innerBorderStripe.addPicture(centerSectionStripe);
            }
            if (rightPicture != null) {
                innerBorderStripe.addPicture(rightPicture, 0.0F);
                if (verticalGridSeparationLines) {
                    innerBorderStripe.setSeparationLines(verticalGridSeparationFlags);
                }
            }
            /* finally add the grid layout to the outer border layout */
            outerBorderLayer.addPicture(innerBorderStripe);
            if (bottomPicture != null) {
                outerBorderLayer.addPicture(bottomPicture);
            }
            setPictureObject(outerBorderLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the border box
     */
    @Override
    public void drawContent(NeDEPainter painter) {
        // The content is painted first and the border rectangle on top of it, so the border is
        // never hidden by the grid.
        super.drawContent(painter);
        if (borderExistence) {

            NeDERect rect = new NeDERect();
            rect.setPosition(0, 0);
            // The border spans the full drawing area at origin 0,0, so its size follows the
            // painter rather than the box extent.
            rect.setExtension(painter.getDrawingAreaSize().width, painter.getDrawingAreaSize().height);
            rect.setBorderColor(borderColor);
            rect.setBorderWidth(borderWidth);
            rect.paintElements(painter);
        }
    }

    /**
     * Adds an object to a cell of the center grid.
     * 
     * @param pictureObject
     *            NeIPicture
     * @param column
     *            int
     * @param row
     *            int
     */
    public void addCenterBox(NeIPicture pictureObject, int column, int row) {
        // Center boxes are stored unweighted and get the default share in their stripe.
        this.addGridObject(pictureObject, column, row, PICTURE_WEIGHT_HIGHER_THAN_TEXT);
    }

    /**
     * Sets the object of the top area.
     */
    public void addTopBox(NeIPicture topObject) {
        // Border setters replace the previous object and rebuild immediately. Passing null removes
        // that area from the layout.
        topPicture = topObject;
        refresh();
    }

    /**
     * Sets the object of the bottom area.
     */
    public void addBottomBox(NeIPicture bottomObject) {
        bottomPicture = bottomObject;
        refresh();
    }

    /**
     * Sets the object of the left area.
     */
    public void addLeftBox(NeIPicture leftObject) {
        leftPicture = leftObject;
        refresh();
    }

    /**
     * Sets the object of the right area.
     */
    public void addRightBox(NeIPicture rightObject) {
        rightPicture = rightObject;
        refresh();
    }

    /**
     * Adds a formatted text to a cell of the grid.
     */
    public void addText(int column, int row, Font font, Color textColor,
            Color transparencyColor, int alignment, String text) {
        // Texts are always stored unweighted, so next to weighted pictures they get the default
        // share.
        this.addGridObject(this.createText(font, textColor, transparencyColor, alignment, 0, text), column, row,
                PICTURE_WEIGHT_HIGHER_THAN_TEXT);
    }


    /**
     * Adds a formatted text with the given clip mode to a cell of the grid.
     */
    public void addText(int column, int row, Font font, Color textColor,
            Color transparencyColor, int alignment, int clipMode, String text) {
        this.addGridObject(this.createText(font, textColor, transparencyColor, alignment, clipMode, text), column, row,
                PICTURE_WEIGHT_HIGHER_THAN_TEXT);
    }

    /**
     * Sets a formatted text as the object of the top area.
     */
    public void addTopText(Font font, Color textColor, Color transparencyColor,
            int alignment, String text) {
        topPicture = this.createText(font, textColor, transparencyColor, alignment, text);
        refresh();
    }

    /**
     * Sets a formatted text as the object of the bottom area.
     */
    public void addBottomText(Font font, Color textColor, Color transparencyColor,
            int alignment, String text) {
        bottomPicture = this.createText(font, textColor, transparencyColor, alignment, text);
        refresh();
    }

    /**
     * Adds a picture with a program pictures base selection to the left box.
     */
    public void addLeftPicture(String base, String key) {
        // An extent of 0 by 0 leaves the size to the layout of the stripe.
        leftPicture = this.createPicture(base, key, new Dimension(0, 0),
                PICTURE_WEIGHT_HIGHER_THAN_TEXT);
        refresh();
    }

    /**
     * Adds a picture with a program pictures base selection to the right box.
     */
    public void addRightPicture(String base, String key) {
        rightPicture = this.createPicture(base, key, new Dimension(0, 0),
                false);
        refresh();
    }

    /**
     * Adds a picture with a program pictures base selection to a position in
     * the grid.
     */
    public void addPicture(int column, int row, String base, String key) {
        // Grid pictures are stored weighted, which adds them to their stripe with a zero share.
        addGridObject(createPicture(base, key, new Dimension(0, 0),
                true), column, row, true);
    }

    /**
     * Adds a new picture to the left panel.
     *
     * @param pictObj
     *            The picture to be displayed on the left side
     */
    public void addLeftPicture(NeDEPicture pictObj) {
        leftPicture = this.createPicture(pictObj);
        refresh();
    }

    /**
     * Adds a new picture to the right panel.
     *
     * @param pictObj
     *            The picture to be displayed on the right side
     */
    public void addRightPicture(NeDEPicture pictObj) {
        rightPicture = this.createPicture(pictObj);
        refresh();
    }

    /**
     * Adds a picture with a program pictures base key selection and the given
     * size to a position in the grid.
     */
    public void addPicture(int column, int row, String base, String key, Dimension size) {
        addGridObject(createPicture(base, key, size, true), column, row, true);
    }

    /**
     * Creates and loads a new picture object.
     */
    private NeIPicture createPicture(String userbase, String key, Dimension size, boolean weight) {
        NePicture picture = null;
        // The counter gives every created picture its own identifier for the shared media tracker.
        // It only grows and is never reset.
        pictureCounter++;
        picture = new NePicture();
        picture.setExtent(size);
        picture.setStretchMode(1);
        // Loading is registered with the media tracker of this box, and the key is looked up in
        // the given picture base.
        picture.setPicture(mediaTracker, key, pictureCounter, userbase);

        return picture;
    }


    /**
     * Creates a new picture object from a drawing element picture.
     *
     * @param pictObj
     *            The given drawing element picture holding the information for
     *            constructing the internal picture.
     */
    private NeIPicture createPicture(NeDEPicture pictObj) {
        NePicture picture = null;
        // The counter is advanced here too, so identifiers stay unique across both creation paths
        // even though this one uses the image's own identifier.
        pictureCounter++;
        picture = new NePicture();
        picture.setExtent(new Dimension(0, 0));
        picture.setStretchMode(1);
        picture.setPicture(pictObj.getImage(), pictObj.getImageID());
        return picture;
    }

    /**
     * Adds an object to the grid, replacing an object at the same position.
     */
    protected void addGridObject(NeIPicture pictureObjectI, int gridPositionX, int gridPositionY, boolean weight) {
        NeGridObject box = new NeGridObject();
        box.picture = pictureObjectI;
        // With loop flags set, only the first stored object is examined before the scan stops.
        int[] flags = NeBox.getLoopFlags();
        box.column = gridPositionX;
        box.row = gridPositionY;
        box.weight = weight;
        int[] regions = flags;
        // At most one object is removed per call. This keeps one entry per cell, because every add
        // removes the previous occupant of that cell. Breaking right after the removal also avoids
        // skipping the element that shifts into index i.
        for (int i = 0; i < gridObjects.size(); i++) {
            NeGridObject tempCube = (NeGridObject) gridObjects.get(i);
            if ((tempCube.column == gridPositionX) && (tempCube.row == gridPositionY)) {
                gridObjects.remove(i);
                if (regions == null) {
                    break;
                }
            }
            if (regions != null) {
                break;
            }
        }
        // New objects are appended, so the list order reflects insertion order, not grid position.
        gridObjects.add(box);
        // Every grid addition triggers a full rebuild of the layout.
        refresh();
    }


    /**
     * Creates and builds a formatted text object.
     */
    private NeIPicture createText(Font desiredFont, Color textC,
            Color transparC, int alignment, String textCustom) {
        return createText(desiredFont, textC, transparC, alignment, 0, textCustom);
    }

    /**
     * Creates and builds a formatted text object with the given clip mode.
     */
    private NeIPicture createText(Font desiredFont, Color textC,
            Color transparC, int alignment, int clipMode, String textCustom) {
        NeAnnotation annot = new NeAnnotation();
        annot.setFormatString(textCustom);
        annot.setTextColor(textC);
        annot.setFont(desiredFont);
        // The current text scale mode is copied into the text when it is created. Changing the
        // mode later affects only texts created afterwards.
        annot.setScaleFontToFit(textScaleMode);
        annot.setAlignment(alignment);
        annot.setClipMode(clipMode);
        return annot;
    }

    /**
     * Change the percentual allocation of the display space for text and
     * pictures.
     * 
     * @param setValue boolean
     *            - Defines, if the weighting is set or not.
     * @see #getObjectWeight()
     */
    public void setObjectWeight(boolean setValue) {
        // The weight is read only during the next rebuild. No rebuild is triggered here.
        objectWeight = setValue;
    }

    /**
     * Return the percentual allocation of the display space for text and
     * pictures.
     * 
     * @return boolean - Defines, if the weighting is set or not.
     * @see #setObjectWeight(boolean)
     */
    public boolean getObjectWeight() {
        return objectWeight;
    }

    /**
     * Defines if the text should be scaled to fit into areas the text will be
     * displayed in or not.
     * 
     * @param setValue boolean.
     *            Defines, if relative space fitting has to be set or not.
     * @see #getTextScaleMode()
     */
    public void setTextScaleMode(boolean setValue) {
        textScaleMode = setValue;
    }

    /**
     * Return if the text should be scaled to fit into areas the text will be
     * displayed in.
     * 
     * @return boolean - Returns a boolean value, if the text should be scaled to
     *         its parent or not.
     * @see #setTextScaleMode(boolean)
     */
    public boolean getTextScaleMode() {
        return textScaleMode;
    }

    /**
     * The text property is not used by this bean.
     */
    @Override
    public void setText(String value) {
    }

    /**
     * Change to the new layout mode.
     *
     * @param newMode
     *            Layout style
     * @see #ROW_LAYOUT
     * @see #COLUMN_LAYOUT
     */
    public void setLayoutMode(boolean newMode) {
        // The new mode takes effect at the next rebuild, which happens on the next add call.
        layoutMode = newMode;
    }

    /**
     * Supply the actual layout mode. For mode options see setLayoutMode();
     *
     * @return layout code
     * @see #ROW_LAYOUT
     * @see #COLUMN_LAYOUT
     */
    public boolean getLayoutMode() {
        return layoutMode;
    }

    /**
     * Decides if the border is drawn.
     */
    public void setBorderExistence(boolean border) {
        borderExistence = border;
    }

    /**
     * Supply whether the border is drawn.
     *
     * @return true if the border is drawn
     */
    public boolean getBorderExistence() {
        return borderExistence;
    }

    /**
     * Define whether the box should divide the border itself by drawn 'lines'.
     */
    public void setBorderSeparationLines(boolean value) {
        // Enabling resets the flags to 100 true entries, discarding any flags passed earlier.
        // Disabling keeps the current flags.
        borderSeparationLines = value;
        if (borderSeparationLines) {
            initBorderSeparationFlags();
        }
    }

    /**
     * Define whether the box should divide the border itself by drawn 'lines',
     * using the given line flags.
     */
    public void setBorderSeparationLines(boolean value, boolean[] flags) {
        // The given array is stored as passed, with no copy and no length check. Null is kept as
        // null.
        borderSeparationLines = value;
        borderSeparationFlags = flags;
    }

    /**
     * Supply the actual setting whether the box has dividing 'lines' on its
     * borders.
     */
    public boolean getBorderSeparationLines() {
        return borderSeparationLines;
    }

    /**
     * Define whether the grid should be divided horizontally by drawn 'lines'.
     */
    public void setHorizontalGridSeparationLines(boolean separationState) {
        horizontalGridSeparationLines = separationState;
        if (horizontalGridSeparationLines) {
            initHorizontalSeparationFlags();
        }
    }

    /**
     * Define whether the grid should be divided horizontally by drawn 'lines',
     * using the given line flags.
     */
    public void setHorizontalGridSeparationLines(boolean separationState,
            boolean[] separationFlags) {
        // The flags are stored as given. Unlike the single-argument variant, no defaults are
        // created.
        horizontalGridSeparationLines = separationState;
        horizontalGridSeparationFlags = separationFlags;
    }

    /**
     * Supply the actual setting whether the grid has horizontal dividing
     * 'lines'.
     */
    public boolean getHorizontalGridSeparationLines() {
        return horizontalGridSeparationLines;
    }

    /**
     * Define whether the grid should be divided vertically by drawn 'lines'.
     */
    public void setVerticalGridSeparationLines(boolean separationState) {
        verticalGridSeparationLines = separationState;
        if (verticalGridSeparationLines) {
            initVerticalSeparationFlags();
        }
    }

    /**
     * Define whether the grid should be divided vertically by drawn 'lines',
     * using the given line flags.
     */
    public void setVerticalGridSeparationLines(boolean separationState,
            boolean[] separationFlags) {
        // The flags are stored as given. Unlike the single-argument variant, no defaults are
        // created.
        verticalGridSeparationLines = separationState;
        verticalGridSeparationFlags = separationFlags;
    }

    /**
     * Supply the actual setting whether the grid has vertical dividing
     * 'lines'.
     */
    public boolean getVerticalGridSeparationLines() {
        return verticalGridSeparationLines;
    }

    /**
     * Sets the border color.
     */
    public void setBorderColor(Color color) {
        borderColor = color;
    }

    /**
     * Supply the actual border color...
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Sets a new line thickness of the border in pixel.
     *
     * @param width The new width of border lines in pixel
     */
    public void setBorderWidth(int width) {
        borderWidth = width;
    }

    /**
     * Gets the current line thickness of the border in pixel.
     *
     * @return The width of border lines in pixel
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Sets a picture stripe to be shown in the center area instead of the grid.
     */
    public void setCenterStripe(NePictureStripe stripe) {
        // Setting a stripe hides the grid objects at the next rebuild, but no rebuild is triggered
        // here.
        centerStripe = stripe;
    }

    /**
     * Prepares the default vertical grid separation line flags for at most 100
     * lines.
     */
    private void initVerticalSeparationFlags() {
        verticalGridSeparationFlags = new boolean[100];
        int[] regions = NeBox.getLoopFlags();
        // Without loop flags, all 100 entries are true. With loop flags, only the first entry is
        // true and the rest stay false.
        for (int i = 0; i < 100; i++) {
            verticalGridSeparationFlags[i] = true;
            if (regions != null) {
                break;
            }
        }
    }

    /**
     * Prepares the default horizontal grid separation line flags for at most
     * 100 lines.
     */
    private void initHorizontalSeparationFlags() {
        horizontalGridSeparationFlags = new boolean[100];
        int[] regions = NeBox.getLoopFlags();
        // Without loop flags, all 100 entries are true. With loop flags, only the first entry is
        // true and the rest stay false.
        for (int i = 0; i < 100; i++) {
            horizontalGridSeparationFlags[i] = true;
            if (regions != null) {
                break;
            }
        }
    }

    /**
     * Prepares the default border separation line flags for at most 100 lines.
     */
    private void initBorderSeparationFlags() {
        borderSeparationFlags = new boolean[100];
        int[] regions = NeBox.getLoopFlags();
        // Without loop flags, all 100 entries are true. With loop flags, only the first entry is
        // true and the rest stay false.
        for (int i = 0; i < 100; i++) {
            borderSeparationFlags[i] = true;
            if (regions != null) {
                break;
            }
        }
    }

    /**
     * Adds a drawing object to the object container of the box.
     *
     * @return 1 if the object was added, else 0
     */
    public int addObject(NeDEObj graphicsObject) {
        // The method returns 0 when either the container or the object is null, and nothing is
        // added in that case.
        if ((objectContainer != null) && (graphicsObject != null)) {
            objectContainer.addObject(graphicsObject);
            return 1;
        }
        return 0;
    }
}
