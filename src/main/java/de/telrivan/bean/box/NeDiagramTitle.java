package de.telrivan.bean.box;

import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureStripe;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

/**
 * The title, header or footer of a diagram: a text with up to three pictures, left of it, in
 * front of it and right of it. Instead it can show a matrix of pictures, or the legend built by
 * {@link NeLegend} in its grid.
 */
public class NeDiagramTitle extends NeBorderBox {

    /** positions of the pictures, as in JGDiagramAnnotation */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_RIGHT = 2;

    /** the objects of the legend, each in its grid cell; the legend replaces the list to start anew */
    ArrayList<NeGridObject> legendObjects = new ArrayList<>();

    /**
     * Indexed by POSITION_LEFT, POSITION_CENTER and POSITION_RIGHT; any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    private final NePicture[] pictures = new NePicture[3];

    /** shows the text */
    private final NeAnnotation textAnnotation = new NeAnnotation();

    private String text = null;

    /**
     * The matrix starts empty; its size comes from setNoOfRows and setNoOfColumns.
     */
    private NeIPicture[][] matrixPictures = new NeIPicture[0][0];
    private float[][] matrixCellWeights = new float[0][0];
    private int matrixColumns = 0;

    /**
     * Creates an empty title.
     */
    public NeDiagramTitle() {
        setBorderExistence(false);
        textAnnotation.setAlignment(NeAnnotation.ALIGNMENT_CENTER_CENTER);
        buildTitle();
    }

    /**
     * Lays out pictures and text: left and right picture at the borders, the center picture and
     * the text between them.
     */
    private void buildTitle() {
        // The grid is rebuilt from scratch on every change.
        gridObjects.clear();
        int column = 1;
        // The center picture keeps its preferred size in column 1 and pushes the text to column 2;
        // without it the text takes column 1 and shares the free space.
        if (pictures[POSITION_CENTER] != null) {
            addGridObject(pictures[POSITION_CENTER], column++, 1, true);
        }
        // A null or empty text takes no cell.
        if (text != null && text.length() > 0) {
            addGridObject(textAnnotation, column, 1, false);
        }
        addLeftBox(pictures[POSITION_LEFT]);
        addRightBox(pictures[POSITION_RIGHT]);
    }

    public NePicture getPicture(int position) {
        return pictures[position];
    }

    public void setPicture(NePicture picture, int position) {
        pictures[position] = picture;
        buildTitle();
    }

    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        textAnnotation.setFormatString(text);
        buildTitle();
    }

    public int getTextAlignment() {
        return textAnnotation.getAlignment();
    }

    public void setTextAlignment(int alignment) {
        textAnnotation.setAlignment(alignment);
        setDirty(true);
        repaintAll();
    }

    /**
     * Returns the font of the text, its size in 1/100 mm.
     */
    @Override
    public Font getFont() {
        // the look and feel asks for the font while the component is constructed
        return textAnnotation == null ? super.getFont() : textAnnotation.getFont();
    }

    /**
     * Sets the font of the text, its size in points.
     */
    @Override
    public void setFont(Font font) {
        // As in getFont, the field is still null while the superclass constructor runs.
        if (textAnnotation == null) {
            super.setFont(font);
            return;
        }
        textAnnotation.setFont(font);
        setDirty(true);
        repaintAll();
    }

    public void setForegroundColor(Color color) {
        textAnnotation.setTextColor(color);
        setDirty(true);
        repaintAll();
    }

    public void setBackgroundColor(Color color) {
        setBackground(color);
        repaintAll();
    }

    // ------------------------------------------------------------------------------------------
    // Legend
    // ------------------------------------------------------------------------------------------

    /**
     * Puts a picture into a cell of the legend grid (rows and columns from 1).
     */
    public void addExternalPicture(int row, int column, NeIPicture picture) {
        // From here on the grid of the box is the legend list, so the legend objects take the
        // place of the title's pictures and text.
        gridObjects = legendObjects;
        addGridObject(picture, column, row, false);
    }

    /**
     * Puts a legend object into a cell of the legend grid (rows and columns from 1).
     */
    public void addLegendObject(int row, int column, NeObjectInLegend legendObject) {
        // A legend object is placed like any other picture.
        addExternalPicture(row, column, legendObject);
    }

    // ------------------------------------------------------------------------------------------
    // Matrix
    // ------------------------------------------------------------------------------------------

    public void setNoOfRows(int rows) {
        resizeMatrix(rows, matrixColumns);
    }

    public void setNoOfColumns(int columns) {
        // Keeps the current row count.
        resizeMatrix(matrixPictures.length, columns);
    }

    /**
     * Cells inside both the old and the new size keep picture and weight; new cells are empty with
     * weight 1. E.g. 2x3 to 3x2: rows 0 and 1 keep columns 0 and 1, and row 2 is new.
     */
    private void resizeMatrix(int rows, int columns) {
        NeIPicture[][] newPictures = new NeIPicture[rows][columns];
        float[][] newWeights = new float[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                boolean old = r < matrixPictures.length && c < matrixPictures[r].length;
                newPictures[r][c] = old ? matrixPictures[r][c] : null;
                newWeights[r][c] = old ? matrixCellWeights[r][c] : 1.0f;
            }
        }
        matrixPictures = newPictures;
        matrixCellWeights = newWeights;
        matrixColumns = columns;
    }

    /**
     * Returns the picture of a matrix cell (row and column from 0).
     */
    public NeIPicture getMatrixPicture(int row, int column) {
        // Rows and columns count from 0 here, unlike the legend grid; an index outside the matrix
        // throws.
        return matrixPictures[row][column];
    }

    public void setMatrixPicture(int row, int column, NeIPicture picture) {
        matrixPictures[row][column] = picture;
    }

    /**
     * Sets the share of the free width a matrix cell takes within its row; 0 keeps its preferred
     * width.
     */
    public void setMatrixCellWeight(int row, int column, float weight) {
        matrixCellWeights[row][column] = weight;
    }

    /**
     * Shows the matrix: one stripe per row holding the pictures of its cells.
     */
    public void makeDiagramTitleMatrix() {
        // Empty cells are skipped, so the pictures of a row close up; a row without pictures is
        // left out. An empty matrix shows an empty stripe.
        NePictureStripe matrix = new NePictureStripe(NePictureStripe.VERTICAL_STRIPE);
        for (int r = 0; r < matrixPictures.length; r++) {
            NePictureStripe row = new NePictureStripe(NePictureStripe.HORIZONTAL_STRIPE);
            for (int c = 0; c < matrixPictures[r].length; c++) {
                if (matrixPictures[r][c] != null) {
                    row.addPicture(matrixPictures[r][c], matrixCellWeights[r][c]);
                }
            }
            if (row.getNoOfPictures() > 0) {
                matrix.addPicture(row);
            }
        }
        // Replaces whatever picture object the title showed before.
        setPictureObject(matrix);
    }

    /**
     * Tells whether a matrix cell holds a picture.
     */
    public boolean hasSomethingToShowMatrix() {
        for (NeIPicture[] row : matrixPictures) {
            for (NeIPicture picture : row) {
                if (picture != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
