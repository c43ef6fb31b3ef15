package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeVMFEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/** NeDELine is one of the simplest drawing elements. It draws lines in the specified
* style and color.
*/
public class NeDELine extends NeDEObj
{
    // special parts for line
    Color color    = null;
    int style;
    int startX,startY;
    int endX,endY;

    /** The constructor sets width of 1 and style to be continuous.
    */
    public NeDELine()
    {
        lineWidth = 1;
        // Styles up to 100 are drawn with plain drawLine; higher values go through drawStyledLine.
        style = 100;
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    /** Loads the parameters from the given tag entries.
    * @param ai tag entries to get the parameters
    */
    @Override
    public void loadTag(int ai[])
    {
        posX   = ai[2];
        posY   = ai[3];
        width  = ai[4];
        height = ai[5];
        setId(ai[6]);
        level  = ai[7];

        // ai[8] and ai[9] are not used

        color      = NeDEPainter.getRGBColor(ai[10]);
        lineWidth  = ai[11];
        style      = ai[12];
        startX     = ai[13];
        startY     = ai[14];
        endX       = ai[15];
        endY       = ai[16];
    }

    /** Draws the line. This method is called by the system and shouldn't be used
    * by other users of this class.
    * @param g graphics context to paint
    * @param drawOption draw option of the painter
    */
    @Override
    public int paintElements(Graphics2D g, int drawOption)
    {
        int[] ai=NeDEObj.getTag();

        // A line with no colour is not painted; the return value 1 signals this.
        if (color == null) {
            return 1;
        }

        int startx  = startX;
        int starty  = startY;
        int endx    = endX;
        int endy    = endY;

        g.setColor(color);
        setLineWidth(g, lineWidth, drawOption);

        // A hairline exactly on the bottom clip edge would be clipped away, so a copy is drawn
        // about one device pixel above it.
        if (lineWidth == 0 && starty == endy) {
            double scaleY = NeDEPainter.getScaleY(g);
            Rectangle rect = g.getClipBounds();
            if ((int)(starty*scaleY) == (int)((rect.y+rect.height)*scaleY)) {
                // Example: scaleY 0.5 gives 1/0.5 + 1 = 3, so the copy moves three world units up.
                int y = starty - (int)(1.0/scaleY+1.0);
                if (style <= 100) {
                    g.drawLine( startx, y, endx, y );
	                if(ai!=null) {
                        drawStyledLine( startx, y, endx, y, startx, y, endx, y,
                           lineWidth, lineWidth, style, g, drawOption);
                    }
                } else {
                    drawStyledLine( startx, y, endx, y, startx, y, endx, y,
                       lineWidth, lineWidth, style, g, drawOption);
                }
            }
        }

        // The same correction for a vertical hairline on the right clip edge.
        if (lineWidth == 0 && startx == endx) {
            double scaleX = NeDEPainter.getScaleX(g);
            Rectangle rect = g.getClipBounds();
            if((int)(startx*scaleX) == (int)((rect.x+rect.width)*scaleX)) {
                int x = startx - (int)(1.0/scaleX+1.0);
                if (style <= 100) {
                    g.drawLine( x, starty, x, endy );
    	            if(ai!=null) {
                        drawStyledLine( x, starty, x, endy, x, starty, x, endy,
                            lineWidth, lineWidth, style, g, drawOption);
                    }
                } else {
                    drawStyledLine( x, starty, x, endy, x, starty, x, endy,
                        lineWidth, lineWidth, style, g, drawOption);
                }
            }
        }

        if (style <= 100) {
            g.drawLine( startx, starty, endx, endy );
	        if(ai==null) return 0;
        }

        drawStyledLine( startx, starty, endx, endy, startx, starty, endx, endy,
            lineWidth, lineWidth, style, g, drawOption);

        return 0;
    }

    /** Draws line explicitly as phantom. Does nothing for a line.
    */
    public void drawAsPhantom()
    {
        return;
    }

    /** Informs the drawing element that is marked or not.
    * @param flag called with true if the element schould draw as marked with handles
    */
      @Override
      public void mark(boolean flag){
    }

    /** Sets color of the line.
    * @param acolor line color to set
    */
    public void setColor(Color acolor)
    {
        int[] ai=NeDEObj.getTag();
        color = acolor;
        // An NeLineStyle brings its own width and style; any other colour resets them to width 1
        // and style 100.
        if (color instanceof NeLineStyle) {
            setWidth(((NeLineStyle)color).getWidth());
            setStyle(((NeLineStyle)color).getType());
            if(ai==null)return;
        }
        
        setWidth(1);
        setStyle(100);
        
    }

    /** Sets color of the line.
    * @param r intensity of red in range 0..255
    * @param g intensity of green in range 0..255
    * @param b intensity of blue in range 0..255
    */
    public void setColor(int r, int g, int b)
    {
        color = new Color(r,g,b);
    }

    /** Gets color of line.
    * @return color of the line
    */
    public Color getColor()
    {
        return color;
    }

    /** Sets width of line.
      @param width width of the line
    */
    public void setWidth(int width)
    {
        // Bounds depend on the width, so they are recomputed only when it changes.
        if (lineWidth != width) {
            lineWidth = width;
            updateBounds(startX,startY,endX,endY);
        }
    }

    /** Gets width of line.
    * @return width of line
    */
    public int getWidth()
    {
        return lineWidth;
    }

    /** Gets width of line.
    * @return width of line
    */
    public int getLineWidth()
    {
        return lineWidth;
    }

    /** Sets style of the line.
    * @param style integer defining the style of the line (dotted, dashed ...)
    */
    public void setStyle(int style)
    {
        this.style = style;
    }

    /** Gets style of the line.
    * @return style of the line
    */
    public int getStyle()
    {
        return style;
    }

    /**
     * A zero offset returns early, skipping the bounds update.
     */
    public void moveOffset(long xOff, long yOff)
    {
        if (xOff == 0 && yOff == 0) return;
        startX += xOff;
        startY += yOff;
        endX   += xOff;
        endY   += yOff;
        updateBounds(startX,startY,endX,endY);
    }

    /** Sets start and end point of the line.
    * @param sx x-coordinate of the start of the line
    * @param sy y-coordinate of the start of the line
    * @param ex x-coordinate of the end of the line
    * @param ey y-coordinate of the end of the line
    */
    public void setStartEnd(int sx,int sy,int ex, int ey)
    {
        startX = sx;
        startY = sy;
        endX   = ex;
        endY   = ey;
        updateBounds(this.startX,this.startY,this.endX,this.endY);
    }

    /** Sets start and end point of the line.
    * @param startPoint start point of the line
    * @param endPoint   end point of the line
    */
    public void setStartEnd(Point startPoint,Point endPoint) 
    {
        startX = startPoint.x;
        startY = startPoint.y;
        endX   = endPoint.x;
        endY   = endPoint.y;
        updateBounds(this.startX,this.startY,this.endX,this.endY);
    }

    /** Gets the point where the line starts.
    * @return line's start point
    */
    public Point getStart()
    {
        return new Point(startX,startY);
    }

    /** Gets the point where the line ends.
    * @return line's end point
    */
    public Point getEnd()
    {
        return new Point(endX,endY);
    }

    /** Calculates x,y-position and x,y-extension of the line's bounds
    * considering the line width.
    * @param x1 x start point
    * @param y1 y start point
    * @param x2 x end point
    * @param y2 y end point
    */
    private void updateBounds(int x1, int y1, int x2, int y2)
    {
        // The angle of the line tells how much of the width widens the bounds on each axis.
        double alpha = Math.atan2((double)(y2-y1), (double)(x2-x1));

        // A horizontal line has sin 0 and cos 1, so wx is 0 and wy equals the width; a vertical
        // line is the reverse.
        int wx = (int)(getLineWidth() * Math.abs(Math.sin(alpha)) + 0.5);
        int wy = (int)(getLineWidth() * Math.abs(Math.cos(alpha)) + 0.5);
        // Half the width lies on each side of the centre line.
        setPosition(Math.min(x1,x2)-wx/2, Math.min(y1,y2)-wy/2);
        setExtension(Math.abs(x2-x1)+wx, Math.abs(y2-y1)+wy);
    }

    /** Saves itself in VMF format into the given stream.
    * @param encoder buffer to save to
    * @return true if successful, otherwise false
    */
    @Override
    public boolean saveTag(NeVMFEncoder encoder)
    {
        encoder.newTag(1279872581); // line tag
        encoder.addTagEntry(posX );
        encoder.addTagEntry(posY );
        encoder.addTagEntry(width );
        encoder.addTagEntry(height );
        /** state  */     encoder.addTagEntry(state);
        /** level  */     encoder.addTagEntry(level);
        /** w */          encoder.addTagEntry(1381193284); // reserved entry
        /** h */          encoder.addTagEntry(1381193284); // reserved entry
        /** color */      encoder.addTagEntry(encoder.color2TagEntry(color));
        /** lw */         encoder.addTagEntry(lineWidth);
        /** st */         encoder.addTagEntry(style);
        /** startx */     encoder.addTagEntry(startX);
        /** starty */     encoder.addTagEntry(startY);
        /** endx */       encoder.addTagEntry(endX);
        /** endy */       encoder.addTagEntry(endY);
        encoder.flushTag();
        return true;
    }

}
