package de.telrivan.common.drawingelement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** NeDEClock is a passive clock object displaying the current time or a set date.
  */
public class NeDEClock extends NeDEObj
{
    /**
     * A null date makes every paint show the current time; a set date freezes the hands at that
     * moment.
     */
    Date date = null;
    Color color = Color.black;
    Color backgroundColor = null;
    Color handColor = null;
    Color secondHandColor = null;
    double scale;      // scale factor from private coordinate system to world coordinate system
    double offsetX;    // x offset from private coordinate system to world coordinate system
    double offsetY;    // y offset from private coordinate system to world coordinate system
    /**
     * Shared by all clocks, so two threads painting clocks at once would overwrite each other's
     * time.
     */
    static GregorianCalendar calendar = new GregorianCalendar();

    @Override
    public void setExtension(int width, int height)
    {
        super.setExtension(width, height);
        updateScale();
    }

    @Override
    public void setExtension(Dimension extension)
    {
        setExtension(extension.width, extension.height);
    }

    /**
     * Must run after every size change; the offsets also fold in the position, so they are
     * computed in private units divided by scale.
     */
    private void updateScale()
    {
        // scale so that independent of special width and height clock will be painted round
        scale = Math.min(width, height) / 2000d;
        // Example: width 400, height 200 gives scale 0.1, so the private 2000-unit dial spans 200
        // pixels and fits the smaller side.
        offsetX = (width/2d + posX) / scale;
        // y is mirrored in the private coordinate system
        offsetY = -(height/2d + posY) / scale;
    }

    @Override
    public void setPosition(int x, int y)
    {
        super.setPosition(x, y);
        updateScale();
    }

    @Override
    public void setPosition(Point point)
    {
        setPosition(point.x, point.y);
    }

    public int paintElements(NeDEPainter newpainter)
    {
        int result;
        Graphics2D g = newpainter.getGraphics();

        if (newpainter.getSymbolHints() != null) {
            g.addRenderingHints(newpainter.getSymbolHints());
        }
        result = paintElements(g, newpainter.getDrawOption());
        if (newpainter.getDefaultHints() != null) {
            g.addRenderingHints(newpainter.getDefaultHints());
        }
        return result;
    }

    @Override
    public int paintElements(Graphics2D g, int drawOption)
    {
        int[] ai=NeDEObj.getTag();

        // paint clock at specified coordinates and size
        AffineTransform originalTrans = g.getTransform();
        if (getBackgroundColor() != null) {
            g.setColor(getBackgroundColor());
            g.fillRect(posX, posY, width, height);
        }
        // Negative y scale makes positive y point up, so ticks and hands at positive y point to
        // twelve o'clock.
        g.scale(scale, -scale);
        g.translate(offsetX , offsetY);
        g.setColor(getColor());

        // Thirty degrees in radians, negative so the dial advances clockwise under the mirrored y
        // axis.
        double step = -0.523595;
        // Twelve rotations of thirty degrees total a full turn, leaving the transform back at
        // twelve o'clock before the hands are drawn.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                drawHourTick(g);
                if(ai!=null) drawMinuteTick(g);
            } else {
                drawMinuteTick(g);
            }
            g.rotate(step);
        }

        // A clock with a set date refreshes only when the date changes; without one it reads the
        // system clock each paint.
        Date tm = (date == null) ? new Date() : date;
        calendar.setTime(tm);
        if (getHandColor() != null) {
            g.setColor(getHandColor());
        }
        // HOUR_OF_DAY runs 0 to 23; 15 and 3 give angles 360 degrees apart, which point the same
        // way.
        drawHourHand(g, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        drawMinuteHand(g, calendar.get(Calendar.MINUTE));
        if (getSecondHandColor() != null) {
            g.setColor(getSecondHandColor());
        } else {
            g.setColor(Color.RED);
        }
        drawSecondHand(g, calendar.get(Calendar.SECOND));

        // Restores the caller's transform, undoing the scale, translate and any leftover rotation.
        g.setTransform(originalTrans);
        return 0;
    }

    /** draws mark for minutes into workcanvas
    * @param g graphics to draw into
    */
    void drawMinuteTick(Graphics2D g)
    {
        g.drawLine(0,900,0,1000);
    }

    /** draws the hour tick into mod canvas
    * @param g graphics to draw into
    */
    void drawHourTick(Graphics2D g)
    {
        g.fillRect(-20,800,40,200);
    }

    /** draws the hour hand into mod canvas
    * @param g graphics context to draw into
    * @param hours hour of day
    * @param minutes minute of the hour
    */
    void drawHourHand(Graphics2D g, int hours, int minutes)
    {
        // Thirty degrees per hour plus a fraction for minutes, e.g. 3:30 gives 3.5 * 30 = 105
        // degrees.
        double angleStep = (minutes / 60d + hours) * 30;
        double angleRad = -(angleStep * 3.14157 / 180d);
        g.rotate(angleRad);
        g.fillRect(-50,-50,100,600);
        // Rotating back keeps the hands independent; each starts from twelve o'clock.
        g.rotate(-angleRad);
    }

    /** draws the minute hand into mod canvas
    * @param g graphics context to draw into
    * @param minutes minute of the hour
    */
    void drawMinuteHand(Graphics2D g, int minutes)
    {
        // Six degrees per minute, so 15 minutes gives 90 degrees.
        double angleStep = minutes * 6;
        double angleRad = -(angleStep * 3.14157 / 180f);
        g.rotate(angleRad);
        g.fillRect(-40,-80,80,800);
        g.rotate(-angleRad);
    }

    /** draws the second hand into mod canvas
    * @param g graphics context to draw into
    * @param seconds second of the minute
    */
    void drawSecondHand(Graphics2D g, int seconds)
    {
        double angleStep = seconds * 6;
        double angleRad = -(angleStep * 3.14157 / 180f);
        g.rotate(angleRad);
        g.fillRect(-10,-100,20,950);
        g.rotate(-angleRad);
    }

    public void setDate(Date d)
    {
        date = d;
    }

    public Date getDate()
    {
        return date;
    }
    
    public void setColor(Color c)
    {
        color = c;
    }

    public void setColor(int r, int g, int b)
    {
        color = new Color(r,g,b);
    }

    public Color getColor()
    {
        return color;
    }
    
    public void setBackgroundColor(Color c)
    {
        backgroundColor = c;
    }

    public void setBackgroundColor(int r, int g, int b)
    {
        backgroundColor = new Color(r,g,b);
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }
    
    public void setHandColor(Color c)
    {
        handColor = c;
    }

    public Color getHandColor()
    {
        return handColor;
    }
    
    public void setSecondHandColor(Color c)
    {
        secondHandColor = c;
    }

    public Color getSecondHandColor()
    {
        return secondHandColor;
    }
}
