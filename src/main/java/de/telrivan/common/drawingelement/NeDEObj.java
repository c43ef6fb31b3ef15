package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIDrawingConstants;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIPainter;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Collection;

/**
 * This class is the base class for all graphical elements, that will be drawn with the common
 * drawing module.
 * <p/>
 * <p/>
 * It implements the minimal features, that are needed to drawing elements from different
 * subsystems with the same interface.
 */

public class NeDEObj implements NeIDrawingElement, NeIDrawingConstants {
    /**
     * A global object to hold a default drawing context used for some object activities.
     */
    static private Graphics2D context = null;

    /**
     * Set by <code>setPhantomMode()</code>; the element may then be painted in
     * a different mode (see descendants).
     */
    boolean phantom;

    /**
     * This stores the coordinates of the bounding box.
     */
    int posX = 0, posY = 0, width = 0, height = 0;

    /**
     * This element may be droped for the drawing (see sub classes).
     * The visible attribute is the negative decision.
     */
    boolean visible = true;

    /**
     * This variable allows multiple link each draw element by a second object. This should be a visual oject identifier
     * like a graphical composite element from a chart, circuit, flow sheet and so on.
     */
    Object refObject = null;

    /**
     * Each objects belongs to a level. This permits a selective drawing (see sub classes for details).
     */
    int level = 0;

    int lineWidth;

    /**
     * These are states, that may be returned by some objects.
     */
    final static public int NE_OBJECT_DISPLAYED = 0;
    final static public int NE_OBJECT_NOT_DISPLAYED = 1;
    int state = 0;

    /**
     * This will be set by <code>drawClippedLine()</code> during the drawing process.
     */
    boolean drawn = false;

    static private int[] tag = null;

    static {
        // The tag starts out null, so this block never allocates at class load; the tag stays null
        // until setTag() is called from outside.
        if (getTag() != null) {
            setTag(new int[2]);
        }
    }

    /**
     * Class constructor (dummy)
     */
    public NeDEObj() {
    }

    public Object clone() throws CloneNotSupportedException {
        Object clone;

        // This is the field-by-field copy made by Object.clone(), so the copy shares refObject
        // with the original.
        clone = super.clone();
        return clone;
    }

    /**
     * Retrieve a pointer to a global drawing context, that may be used for some object activities.<br>
     * The context is constructed with an off-screen buffer.
     *
     * @return pointer to a drawing context instance.
     */
    public static Graphics2D getDefaultContext() {
        // return a dummy context
        if (context == null) {
            // The context is created once and shared. A scale of 0.01 makes 100 drawing units one
            // pixel of the 100 x 100 buffer.
            context = (Graphics2D) new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
            double pointScale = 0.028346456692913385;
            double                   unit       =         0.01;
            context.scale(unit, unit);
        }
        return context;
    }

    /**
     * This method checks, if two <code>Rectangle</code> objects intersect.
     *
     * @param r1 Rectangle (1)
     * @param r2 Rectangle (2)
     * @return <code>true</code> if intersects
     */
    public static boolean intersects(final Rectangle r1, final Rectangle r2) {
        boolean result = false;
        try {
            if (r1 == null) {
                return result;
            }
            // Rectangles that only share an edge do not intersect. A null r1 yields false, but r2
            // must not be null.
            if (r1.x + r1.width <= r2.x)
                return result;
            if (r1.y + r1.height <= r2.y)
                return result;
            if (r1.x >= r2.x + r2.width)
                return result;
            if (r1.y >= r2.y + r2.height)
                return result;
            boolean intersecting = true;
            result = intersecting;
            return result;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * To load the drawing tag (nothing is done in this class).
     *
     * @param tag from the respective option
     */
    public void loadTag(int[] tag) {
    }

    /**
     * This method provides an indirect call of the drawing method.
     *
     * @param painter reference to the painting object (see NeIPainter)
     */
    public int paintElements(NeIPainter painter) {
        return paintElements(painter.getGraphics(), painter.getDrawOption());
    }

    /**
     * This returns the pointer to the linked object, that is bind to this
     * instance.
     *
     * @return pointer to a linked Object / <code>null</code> if none.
     */
    public Object getRefObject() {
        return refObject;
    }

    /**
     * This has to set/override the linked to object.
     *
     * @param ref pointer to the linked Object.
     */
    public void setRefObject(Object ref) {
        refObject = ref;
    }

    /**
     * This method identifies the components inside an area.
     *
     * @param area    area in which id's were looked for
     * @param objList list of found components
     * @param multi   multi selection mode (if true)
     * @return <code>true</code> if the component was found
     */
    public boolean identifyObjects(final Rectangle area, final Collection objList, final boolean multi) {
        try {
            // A hit with no linked object still returns true but adds nothing to the list.
            if (!intersects(area, getBoundingBox()))
                return false;

            if (getRefObject() == null)
                return true;

            objList.add(getRefObject());
        } catch (ClassCastException e) {
            throw e;
        }
        return true;
    }

    /**
     * This method identifies the components that were at the point pos.
     *
     * @param pos     position to check
     * @param objList list of found component id's
     * @param multi   multi selection ( if true)
     * @return <code>true</code> if an component ID was found
     */
    public boolean identifyObjects(final Point pos, final Collection objList, final boolean multi) {
        try {
            if (!identify(pos))
                return false;
            if (getRefObject() == null)
                return true;
            objList.add(getRefObject());
        } catch (ClassCastException e) {
            throw e;
        }
        return true;
    }

    /**
     * Check if the point is inside the element
     * or not.
     *
     * @param pos point position to check
     * @return <code>true</code> element touched by the point/<code>false</code> rectangle does
     *         not touch the point
     */
    public boolean identify(Point pos) {
        try {
            // Unlike intersects(), the edges count here, so a point exactly on the right or bottom
            // border is still identified.
            if (pos.x < posX)
                return false;
            if (pos.x > posX + width)
                return false;
            if (pos.y < posY)
                return false;
            if (pos.y > posY + height)
                return false;

            return (true);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * This methods draws the current Object in an phantom mode (darker colors, or else) - the phantom
     * mode has be activated with mark(true).
     *
     * @param g  graphics object / paper
     * @param d  dimension of the painter object
     * @param mo current scroll offset
     */
    public void drawAsPhantom(Graphics2D g, int mo, Dimension d) {
    }

    /**
     * This enables/disables the phantom mode (see drawAsPhantom(...)).
     *
     * @param m phantom enabled if <code>true</code>
     */
    public void mark(boolean m) {
    }

    /**
     * This sets the position of this element via separate values for x and y.
     *
     * @param x horizontal position
     * @param y vertical position
     */
    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * This sets the position of this element.
     *
     * @param p pointer to the position vector
     */
    public void setPosition(Point p) {
        posX = p.x;
        posY = p.y;
    }

    public Point getPosition() {
        // A new Point is returned each time, so changing it does not move the element.
        return new Point(posX, posY);
    }

    public void setExtension(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * This sets the extension of this element.
     *
     * @param p pointer to the extension vector
     */
    public void setExtension(Dimension p) {
        width = p.width;
        height = p.height;
    }

    public Dimension getExtension() {
        return new Dimension(width, height);
    }

    /**
     * This sets the id of this element. Without an id no identification is possible. See sub classes for
     * more details.
     *
     * @param id integer id
     */
    public void setId(int id) {
        int[] tag;
        try {
            tag = NeDEObj.getTag();

            // With no tag, id 0 leaves the element unlinked, so getId() returns 0. With a tag set,
            // id 0 is stored as an Integer like any other id.
            if (id == 0) {
                setRefObject(null);

                if (tag == null) {
                    return;
                }
            }

            setRefObject(new Integer(id));

        } catch (ClassCastException e) {
            throw e;
        }
    }

    /**
     * Get the id of this element.
     *
     * @return id integer id / 0 if no id
     */
    public int getId() {
        int id = 0;

        try {
            // A linked object that is not an Integer is reported as id 0 rather than failing.
            if (getRefObject() != null)
                id = ((Integer) getRefObject()).intValue();

        } catch (ClassCastException e) {
            id = 0;
        }

        return id;
    }

    /**
     * This sets the level id/index  of this element. Elements of same level may be drawn
     * as a group.
     *
     * @param level level number
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * This returns the level id of this element.
     *
     * @return integer level id
     */
    public int getLevel() {
        return level;
    }

    /**
     * Enable/disable the painting mode for phantom objects (see
     * sub classes for more details).
     *
     * @param t phantom mode (if true)
     */
    public void setPhantomMode(boolean t) {
        phantom = t;
    }

    /**
     * Is the current object a phantom object inside the phantom mode?
     *
     * @return phantom  state ( if true)
     */
    public boolean isPhantom() {
        return phantom;
    }

    /**
     * This returns the bounding box of this component. If the  pointer
     * <code>res</code> is valid, the result will be filled into this structure (see also
     * <code>getBoundingBox()</code>.
     *
     * @param res if not <code>null</code>, this pointer to the result will be filled
     */
    public Rectangle getBoundingBox(Rectangle res) {
        try {
            // Filling the given rectangle avoids a new allocation. A null argument falls back to a
            // fresh rectangle from getBoundingBox().
            if (res != null) {
                res.x = posX;
                res.y = posY;
                res.width = width;
                res.height = height;

                return res;
            }
        } catch (ClassCastException e) {
            throw e;
        }
        return getBoundingBox();
    }

    /**
     * This method returns the current bounding box of this component.
     * It must be overwritten by the sub class, if this is a more complex
     * structure then same size.
     *
     * @return bounding box (simple rectangle object or a sub class of Rectangle)
     */
    public Rectangle getBoundingBox() {
        return (new Rectangle(posX, posY, width, height));
    }

    /**
     * Set the line width parameters of the graphics object.
     *
     * @param g          graphics context
     * @param lineWidth  desired width in the current units
     * @param lineStroke current line style
     */
    public void setLineWidth(Graphics2D g, int lineWidth, int lineStroke) {
        this.lineWidth = lineWidth;

        double x = NeDEPainter.getScaleX(g);

        try {
            // lines of stroke 3 that would be thinner than one unit get a minimum width
            if ((lineStroke == 3) && (lineWidth * x < 1.0)) {
                lineWidth = (int) (1.15 / x);
            }
        } catch (ClassCastException e) {
            throw e;
        }

        // The stroke is replaced only when its truncated width differs, which saves a new
        // BasicStroke per call. The current stroke must be a BasicStroke, or the cast fails.
        if ((int) ((BasicStroke) g.getStroke()).getLineWidth() != lineWidth) {
            g.setStroke(new BasicStroke(lineWidth));
        }
    }

    /**
     * Make the current object visible (default state) or invisible.
     *
     * @param t visibility status (if true)
     */
    public void setVisible(boolean t) {
        visible = t;
    }

    /**
     * Get the visibility of this drawing object.
     *
     * @return <code>true</code> if visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * This saves the tag of the object (nothing is saved in this class).
     *
     * @param vmf VMF encoder
     * @return <code>false</code>
     */
    public boolean saveTag(NeVMFEncoder vmf) {
        return false;
    }

    /**
     * This indicates, that the current object is a medium. That means, that only the background og the object
     * is opaque. The function returns "false". The designated sub classes has to overwrite this function, and/or to
     * designate the concrete drawing methods.
     *
     * @return <code>false</code>, if the object is a medium, or <code>true</code> for a non-medium.
     */
    public boolean isOpaque() {
        return false;
    }

    /**
     * This is the drawing method for all objects in this system. It has to be overwritten in a sub
     * class for performing the corresponding drawing activities.
     *
     * @param g      graphics context of the object
     * @param option current option bits (see list of NE_DRAW_... as)
     * @return <code>NE_OBJECT_NOT_DISPLAYED</code> in this class
     */
    public int paintElements(Graphics2D g, int option) {
        // The base class draws nothing, so callers always get NE_OBJECT_NOT_DISPLAYED unless a
        // subclass overrides this.
        return NE_OBJECT_NOT_DISPLAYED;
    }

    /**
     * This method draws an graphical line with a certain style.
     *
     * @param xStart         new line x1
     * @param yStart         new y1
     * @param xEnd           new line x2
     * @param yEnd           new y2
     * @param xBase          base line x1
     * @param yBase          base line y1
     * @param xFollower      base line x2
     * @param yFollower      base line y2
     * @param lineWidth      with of the new line
     * @param axialClearance axial clearance of the ne line
     * @param style          draw style (101 to 118 select the dotted and dashed patterns)
     * @param g              graphics context to paint to
     * @param mode           draw mode (2 clips horizontal and vertical lines to the visible area)
     */
    protected void drawStyledLine(int xStart, int yStart, int xEnd, int yEnd, int xBase, int yBase, int xFollower, int yFollower, int lineWidth, int axialClearance, int style, Graphics2D g, int mode) {
        int                                                                                            localStyle;
        g.setStroke(new BasicStroke((new Integer(lineWidth)).floatValue(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

        localStyle = style;

        int[] myTag             =                         NeDEObj.getTag();

        final Rectangle clip    =                         g.getClipBounds();

        float xStartF   = xStart, xEndF           = xEnd, yStartF = yStart, yEndF = yEnd, xBaseF = xBase, yBaseF = yBase, xFollowerF = xFollower;
        float yFollowerF   = yFollower, wdF   = lineWidth, axialClearanceF         = axialClearance;

        float xh                   = 1.0f;
        float axialRatio           = 0.0f;
        float ratio                = 1.0f;


        final Rectangle zeichenFlaeche =                         new Rectangle();
        g.getClipBounds(zeichenFlaeche);

        // at very small scales the line is drawn without a pattern
        double scaleFactorX =               NeDEPainter.getScaleX(g);
        double scaleFactorY =               NeDEPainter.getScaleY(g);

        // Below a scale of 0.01 the pattern pieces would be too small to see, so the line is drawn
        // solid and the mode-2 clipping is skipped.
        if (                        (scaleFactorX < 0.01) ||                         (scaleFactorY < 0.01) ) {
            g.drawLine(xStart, yStart, xEnd, yEnd);
            return;
        }

        // horizontal and vertical lines in mode 2 are clipped to the visible area first

        try {
            // Only axis-parallel lines are pulled in to the clip bounds, because a sloped line
            // cannot be shortened per coordinate without bending it. The base and follower points
            // are clamped as well so the pattern is laid out over the visible part only. In this
            // mode a clip must be set on g.
            if ( ((xStart == xEnd) || (yStart == yEnd)) && (mode == 2) ) {
                try {
                    final boolean horizontal = (yStart == yEnd);
                    final boolean vertical = (xStart == xEnd);
                    if (horizontal) {
                        if (clip.getX() > xStart)
                            xStart = (int) clip.getX();
                        if (clip.getX() + clip.getWidth() < xEnd)
                            xEnd = (int) (clip.getX() + clip.getWidth());
                    }
                    if (vertical) {
                        if (clip.getY() > yStart)
                            yStart = (int) clip.getY();
                        if (clip.getY() + clip.getHeight() < yEnd)
                            yEnd = (int) (clip.getY() + clip.getHeight());
                    }

                    if (horizontal) {
                        if (clip.getX() > xBase)
                            xBase = (int) clip.getX();
                        if (clip.getX() + clip.getWidth() < xFollower)
                            xFollower = (int) (clip.getX() + clip.getWidth());
                    }
                    if (vertical) {
                        if (clip.getY() > yBase)
                            yBase = (int) clip.getY();
                        if (clip.getY() + clip.getHeight() < yFollower)
                            yFollower = (int) (clip.getY() + clip.getHeight());
                    }

                    // The float copies drive all later arithmetic, so they must be refreshed after
                    // clamping.
                    xStartF = xStart;
                    yStartF = yStart;
                    xEndF = xEnd;
                    yEndF = yEnd;

                    xBaseF = xBase;
                    yBaseF = yBase;
                    xFollowerF = xFollower;
                    yFollowerF = yFollower;

                } catch (ClassCastException e) {
                    throw e;
                }
            }
        } catch (ClassCastException e) {
            throw e;
        }


        // This flag must be cleared before the first segment. Otherwise a previous call's state
        // would make drawClippedLine() stop this line at its first invisible segment.
        drawn = false;

        switch (localStyle) {
            case 101:
                ratio = 0.25f;
                axialRatio = 0.10f;
                break;
            case 102:
                ratio = 0.06f;
                axialRatio = 0.04f;
                break;
            case        103:
                ratio      = 0.11F;
                axialRatio = 0.11F;
                break;
            case 104:
                ratio = 0.10f;
                axialRatio = 0.15f;
                break;
            case        105:
                ratio      =         0.7F;
                axialRatio = 0.1f;
                break;
            case 106:
                ratio = 0.50f;
                axialRatio = 0.50f;
                break;
            case 107:
                ratio = 0.10f;
                axialRatio = 0.30f;
                break;
            case 108:
                ratio = 0.20f;
                axialRatio = 0.20f;
                break;
            case        109:
                ratio      =         0.7F;
                axialRatio = 0.7f;
                break;
            case 110:
                ratio = 0.40f;
                axialRatio = 0.35f;
                break;
            case 111:
                ratio = 0.5f;
                axialRatio = 0.5f;
                break;
            case 112:
                ratio = 0.30f;
                axialRatio = 0.25f;
                break;
            case 113:
                ratio = 0.40f;
                axialRatio = 0.40f;
                break;
            case 114:
                ratio = 0.25f;
                axialRatio = 0.15f;
                break;
            case 115:
                ratio = 0.5f;
                axialRatio = 0.15f;
                break;
            case 116:
                ratio = 0.30f;
                axialRatio = 1.05f;
                break;
            case 117:
                ratio = 0.5f;
                axialRatio = 1.20f;
                break;
            case 118:
                ratio = 0.9f;
                axialRatio = 0.9f;
                break;
        }

        // with a tag set, every style uses the plain default pattern
        if (myTag != null) {
            ratio = 1.0f;
            axialRatio = 0.0f;
        }

        // When line width and clearance add up to exactly 200, the width offset is taken from the
        // clearance instead.
        if (wdF + axialClearanceF == 200) {
            wdF = axialClearanceF;
        }

        // pattern lengths
        float length    =         ratio * 1000.0f * xh;
        float distance  =         axialRatio * 1000.0f * xh;
        float bFactorF5 =         wdF * xh;
        float axFactorF5 =         axialClearanceF * xh;


        // Styles below 109 shorten the dash by one unit for the line width and widen the gap by
        // two units, or by seven with a tag. Style 101 gives length 250 - 1 = 249 and distance 100
        // + 2 = 102.
        if (localStyle < 109) {
            // Line width correction
            length -= xh;
            if (length < 1.0f)
                length = 1.0f;
            if (distance > 0) {
                distance += 2.0f * xh;
                if (myTag != null) {
                    distance += 5.0f * xh;
                }
            }
        }
        else {
            if (length < 1.0f)
                length = 1.0f;
            if (distance > 0)
                distance += 5.0f * xh;
        }

        int x, y, n = 0, sx, sy, ex, ey;
        float lx;

        float lgA   =         (float) Math.sqrt((yFollowerF - yBaseF) * (yFollowerF - yBaseF) + (xFollowerF - xBaseF) * (xFollowerF - xBaseF));

        x = (int) xStartF;
        y = (int) yStartF;

        // A pattern is laid out only for styles above 100 and only when the base line is longer
        // than the offsets plus half a gap. Otherwise the whole line is drawn as one segment
        // below.
        if ((bFactorF5 + axFactorF5 + distance * 0.5f < lgA) && (localStyle > 100)) { // base line and pattern

            // n is the rounded number of dashes that fit. Take lgA = 1000, bFactorF5 = 10,
            // axFactorF5 = 0 and style 101: (1000 - 10 - 102) / 351 + 0.5 = 3.03, so n = 3.
            n = (int) ((lgA - bFactorF5 - axFactorF5 - distance) / (length + distance) + 0.5);

            // This stretches dashes and gaps so that n dashes and n + 1 gaps fill the line
            // exactly. In the example above, 990 / (3 * 249 + 4 * 102) = 0.857, which scales the
            // dash to about 213 and the gap to about 87. If n is 0 the result is divided over the
            // gap alone.
            lx = (lgA - bFactorF5 - axFactorF5) / (n * length + (n + 1) * distance);
            length *= lx;
            distance *= lx;

            // Points are placed along the base-to-follower direction, so the segment from the
            // start to sx/sy joins the line to the first offset.
            sy = (int) (yBaseF + (yFollowerF - yBaseF) / lgA * bFactorF5);
            sx = (int) (xBaseF + (xFollowerF - xBaseF) / lgA * bFactorF5);

            // first part - from the current point to the first pattern
            ex = (int) (xBaseF + (xFollowerF - xBaseF) / lgA * (bFactorF5 + distance));
            ey = (int) (yBaseF + (yFollowerF - yBaseF) / lgA * (bFactorF5 + distance));

            // A false result means the line has already left the visible area, so the rest of it
            // is not drawn.
            if (drawClippedLine(g, zeichenFlaeche, x, y, sx, sy) == false)
                return;

            x = ex;
            y = ey;

            // For styles 109 to 118 the first gap is filled with small dashes by
            // computeDashPoint(). Its returned point equals ex/ey, so the position does not
            // change.
            if (localStyle > 108) { // the  integrated dash/space/dash algorithm

                final Point p =                         computeDashPoint(sx, sy, ex, ey, distance, localStyle, xh, g, zeichenFlaeche);

                ex = p.x;
                ey = p.y;

                x = ex;
                y = ey;
            }

            // second part - dashed

            if ((n != 0) && (localStyle > 0)) {
                // Each pass draws one dash from the current point and moves to the start of the
                // next one. With a tag set only the first dash is drawn.
                for (int i = 1; i <= n; i++) {
                    ey = (int) (yBaseF + (yFollowerF - yBaseF) / lgA * (bFactorF5 + distance * i + length * i));
                    ex = (int) (xBaseF + (xFollowerF - xBaseF) / lgA * (bFactorF5 + distance * i + length * i));

                    if (drawClippedLine(g, zeichenFlaeche, x, y, ex, ey) == false)
                        return;


                    sy = (int) (yBaseF + (yFollowerF - yBaseF) / lgA * (bFactorF5 + distance * (i + 1) + length * i));
                    sx = (int) (xBaseF + (xFollowerF - xBaseF) / lgA * (bFactorF5 + distance * (i + 1) + length * i));

                    if (localStyle > 108) { // the - integrated dash/space/dash algorithm
                        final Point p =                         computeDashPoint(ex, ey, sx, sy, distance, localStyle, xh, g, zeichenFlaeche);
                        sx = p.x;
                        sy = p.y;
                    }

                    x = sx;
                    y = sy;

                    if (myTag != null)
                        break;
                }
            }
        }

        // the last part - from the last point to the end of the line
        // does not need double clipping - this is done in the drawClippedLine() method

        drawClippedLine(g, zeichenFlaeche, x, y, (int) xEndF, (int) yEndF);
    }

    /**
     * Draws the small dash pattern of a gap between two points and returns the end point.
     */
    private Point computeDashPoint(int xx, int yy, int ex, int ey, float distance, final int s, float xh, Graphics2D g, Rectangle zeichenFlaeche) {
        float xf = xx, yf = yy, exf = ex, eyf = ey;
        final float hft =         1000;
        final float endPoint = 1.0f;

        int[] myTag           =         NeDEObj.getTag();

        float length = 1.0f;   // relative length of a single dash
        float gapRatio = 0.0f; // relative length of a single gap
        int nc = 1;            // number of dashes
        Point pl    =         new Point(0, 0);

        switch (s) {
            case 109:
                length = 0.1f;
                gapRatio = 0.1f;
                nc = 3;
                break;
            case 110:
                length = 0.05f;
                gapRatio = 0.05f;
                nc = 3;
                break;
            case 111:
                length = 0.1f;
                gapRatio = 0.1f;
                nc = 2;
                break;
            case 112:
                length = 0.05f;
                gapRatio = 0.05f;
                nc = 2;
                break;
            case 113:
                length = 0.1f;
                gapRatio = 0.1f;
                nc = 1;
                break;
            case 114:
            case 115:
                length = 0.05f;
                gapRatio = 0.05f;
                nc = 1;
                break;
            case 116:
                length = 0.15f;
                gapRatio = 0.15f;
                nc = 3;
                break;
            case 117:
                length = 0.2f;
                gapRatio = 0.2f;
                nc = 2;
                break;
            case 118:
                length = 0.1f;
                gapRatio = 0.1f;
                nc = 4;
                break;
        }

        // with a tag set, every dash style uses the pattern of style 118
        if ((myTag != null) && (s >= 109) && (s <= 118)) {
            length = 0.1f;
            gapRatio = 0.1f;
            nc = 4;
        }

        float dash = length * hft * endPoint;
        float gap = gapRatio * hft * endPoint;

        float dashF = dash - xh;

        if (dashF < 1.0f)
            dashF = 1.0f;

        float gapF = gap + 2.0f * xh;

        // The gap of length distance is divided into nc dashes and nc + 1 gaps, so distance must
        // be greater than zero. For style 109 the dash is 100 - 1 = 99 and the gap is 100 + 2 =
        // 102. With a distance of 200, the factor is 200 / (3 * 99 + 4 * 102) = 0.284, giving
        // dashes of about 28 and gaps of about 29.
        float dashFactorF = distance / (nc * dashF + (nc + 1) * gapF);
        float realDash = dashF * dashFactorF;
        float realGap = gapF * dashFactorF;

        int sy = (int) (yf + (eyf - yf) / distance * realGap);
        int sx = (int) (xf + (exf - xf) / distance * realGap);

        // The loop ends early when a dash leaves the visible area after drawing, or after the
        // first dash when a tag is set.
        for (int i = 1; i <= nc; i++) {
            int dashEndY = (int) (yf + (eyf - yf) / distance * (realGap * i + realDash * i));
            int dashEndX = (int) (xf + (exf - xf) / distance * (realGap * i + realDash * i));

            if (drawClippedLine(g, zeichenFlaeche, sx, sy, dashEndX, dashEndY) == false)
                break;


            sy = (int) (yf + (eyf - yf) / distance * (realGap * (i + 1) + realDash * i));
            sx = (int) (xf + (exf - xf) / distance * (realGap * (i + 1) + realDash * i));

            if (myTag != null)
                break;
        }

        // The gap's end point is returned unchanged, so the caller continues exactly where the gap
        // ends.
        pl.x = ex;
        pl.y = ey;

        return pl;
    }

    /**
     * Draws the line if it touches the visible area. Returns <code>false</code> when the line lies
     * outside after something has already been drawn, so that the caller can stop.
     */
    boolean drawClippedLine(Graphics2D g, Rectangle zeichenFlaeche, int sx, int sy, int ex, int ey) {
        int[] myTag =         NeDEObj.getTag();

        try {
            // A segment counts as outside only when it lies wholly beyond the area. Touching an
            // edge still counts as inside, so boundary lines are drawn.
            boolean outside =
                    Math.min(sx, ex) > zeichenFlaeche.x + zeichenFlaeche.width
                    || Math.max(sx, ex) < zeichenFlaeche.x
                    || Math.min(sy, ey) > zeichenFlaeche.y + zeichenFlaeche.height
                    || Math.max(sy, ey) < zeichenFlaeche.y;

            // With no tag, any visible segment returns true at once. With a tag, control falls
            // through, and because drawn is now true the method returns false, so the caller stops
            // after this first segment.
            if (!outside) {
                g.drawLine(sx, sy, ex, ey);

                drawn = true;

                if (myTag == null)
                    return true;
            }

        } catch (ClassCastException e) {
            throw e;
        }

        // A segment lying outside ends the drawing only after something earlier has been drawn.
        // Leading segments before the visible area are skipped without stopping the line.
        try {
            if (drawn == true)
                return false;
        } catch (ClassCastException e) {
            throw e;
        }
        return true;
    }

    /**
     * The tag is static and shared by every drawing element. Setting it switches all of them to
     * the plain patterns in drawStyledLine() and computeDashPoint(), and drawClippedLine() then
     * stops after the first visible segment.
     */
    public static void setTag(int[] tag) {
        NeDEObj.tag = tag;
    }

    public static int[] getTag() {
        return tag;
    }

}
