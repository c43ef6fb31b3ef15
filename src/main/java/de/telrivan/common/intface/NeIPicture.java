package de.telrivan.common.intface;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * A picture that is drawn into a rectangle for an entity.
 */
public interface NeIPicture {

    /**
     * Alignment of a picture in its rectangle; the generated source code
     * names these values (see NePEnumTypes).
     */
    public static final int ALIGNMENT_BOTTOM_LEFT = 1;
    /**
     * The nine alignments run 1 to 9 from the bottom row up, left to right within each row. (value
     * - 1) % 3 gives the column and (value - 1) / 3 the row from the bottom, e.g. CENTER_RIGHT 6
     * gives column 2, row 1.
     */
    public static final int ALIGNMENT_BOTTOM_CENTER = 2;
    public static final int ALIGNMENT_BOTTOM_RIGHT = 3;
    public static final int ALIGNMENT_CENTER_LEFT = 4;
    public static final int ALIGNMENT_CENTER_CENTER = 5;
    public static final int ALIGNMENT_CENTER_RIGHT = 6;
    public static final int ALIGNMENT_TOP_LEFT = 7;
    public static final int ALIGNMENT_TOP_CENTER = 8;
    public static final int ALIGNMENT_TOP_RIGHT = 9;

    /**
     * HorizontalPictureFillMode, VerticalPictureFillMode: the picture sized
     * automatically, tiled or stretched, or placed from -100 (left, top) over
     * 0 (center) to 100 (right, bottom).
     */
    public static final int AUTO = 200;
    /**
     * TILE and STRETCH follow AUTO at 201 and 202, above the position range of -100 to 100, so a
     * mode never collides with a position.
     */
    public static final int TILE = 201;
    public static final int STRETCH = 202;
    /**
     * TOP shares -100 with LEFT and BOTTOM shares 100 with RIGHT, so the value alone does not tell
     * which axis it was meant for.
     */
    public static final int LEFT = -100;
    public static final int TOP = -100;
    public static final int CENTER = 0;
    public static final int RIGHT = 100;
    public static final int BOTTOM = 100;

    /**
     * Creates the drawing element of the picture in the rectangle for an
     * entity.
     */
    public NeIDrawingElement createDrawingElement(Rectangle rectangle, NeIEntity entity);

    /**
     * Preferred size of the picture for an entity.
     */
    public Dimension getPreferredSize(NeIEntity entity);

    /**
     * Preferred height of the picture for an entity.
     */
    public int getPreferredHeight(NeIEntity entity);

    /**
     * Preferred width of the picture for an entity.
     */
    public int getPreferredWidth(NeIEntity entity);

    /**
     * Adds a listener to changes of the picture.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);
}
