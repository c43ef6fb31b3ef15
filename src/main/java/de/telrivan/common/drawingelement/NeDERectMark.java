package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.intface.NeIGraphicalObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Class representing the mark options for a rectangle or a group.
 */
public class NeDERectMark extends NeDEMark
{

  public static final int MARKSTYLE_NOMARKS = -1;
  public static final int DEFAULT_MARKSTYLE = 0;
  public static final int MARKSTYLE_PICKMARKS = 1;
  public static final int MARKSTYLE_PICKMARKS_INSIDE = 2;
  public static final int MARKSTYLE_RECTANGLE = 3;
  public static final int MARKSTYLE_RECTANGLE_INSIDE = 4;
  private Color fillBackgroundColor = null;
  private int pattern = 20;

  /**
   * Create an object with given parameters. the rectangle outside is valid for style=MARKSTYLE_RECTANGLE which surrounds the referenced element with an a rectangle (the frame line is the markWidth).
   *
   * @param referencedObject
   * @param style
   */
  public NeDERectMark(NeIGraphicalObject referencedObject, int style)
  {
    super(referencedObject, style);
  }

  /**
   * Reset the object with the tag values.
   *
   * @param data int[] with tag data
   */
  @Override
  public void loadTag(int[] data)
  {
    this.posX = data[2];
    this.posY = data[3];
    this.width = data[4];
    this.height = data[5];
    this.setId(data[6]);
    this.level = data[7];
    int fillRGB = data[8];
    // Zero or negative values leave the previous background color, null by default.
    if (fillRGB > 0)
    {
      this.fillBackgroundColor = NeDEPainter.getRGBColor(fillRGB);
    }
    this.pattern = data[9];
    this.style = data[10];
    // Entry 11 holds the extent by which outer styles are enlarged.
    this.extent = data[11];
    this.markWidth = data[12];
    this.markType = data[13];
    this.markColor = NeDEPainter.getRGBColor(data[14]);

    //adopt outer rect style
    if (isOuterStyle())
    {
      this.posX -= extent;
      this.posY -= extent;
      this.width += 2 * extent;
      this.height += 2 * extent;
    }
  }

  /**
   * Draw the object at the position.
   *
   * @param G dest. for drawing
   * @param draw_option paint mode as set in NeIDisplayHost
   * @return always 0
   */
  @Override
  public int paintElements(Graphics2D G, int draw_option)
  {
    int offset;
    int[] data;
    int x = posX;
    data = NeDEObj.getTag();
    int y = posY;
    int w = width;
    int h = height;
    int topGap = getExtent();
    // A negative extent is used by its magnitude as the corner-mark size and inset.
    if(topGap < 0)
      topGap = (int)-topGap;
    int lW = (int)((BasicStroke)G.getStroke()).getLineWidth();
    int shiftMarkWidth = markWidth / 2;

    boolean markColorSet = markColor != null;
    if (markColorSet || fillBackgroundColor != null)
    {
      styled:
      {
        switch (getStyle())
        {
          case MARKSTYLE_RECTANGLE:
            if (fillBackgroundColor != null)
            {
              G.setColor(fillBackgroundColor);
              // The frame is centered on the outline, so half the mark width lies outside the
              // element.
              G.fillRect(x - shiftMarkWidth, y - shiftMarkWidth, w + markWidth, h + markWidth);
            }
            if (markColorSet)
            {
              if (lW != markWidth)
              {
                G.setStroke(new BasicStroke((float) markWidth));
              }
              G.setColor(markColor);
              G.drawRect(x - shiftMarkWidth, y - shiftMarkWidth, w + markWidth, h + markWidth);
              if (data != null)
              {
                break;
              }
            }
            return (0);
          case MARKSTYLE_RECTANGLE_INSIDE:
            break;
          default:
            //continue with the corner marks
            break styled;
        }
        if (fillBackgroundColor != null)
        {
          G.setColor(fillBackgroundColor);
          G.fillRect(x + topGap + shiftMarkWidth, y + topGap + shiftMarkWidth, w - 2 * topGap - markWidth, h - 2 * topGap - markWidth);
        }
        if (!markColorSet)
          return (0);
        if (lW != markWidth)
        {
          G.setStroke(new BasicStroke((float) markWidth));
        }
        G.setColor(markColor);
        G.drawRect(x + topGap + shiftMarkWidth, y + topGap + shiftMarkWidth, w - 2 * topGap - markWidth, h - 2 * topGap - markWidth);
        if (data == null)
        {
          return (0);
        }
      }
      if (fillBackgroundColor != null)
      {
        G.setColor(fillBackgroundColor);
        G.fillRect(x + topGap + shiftMarkWidth, y + topGap + shiftMarkWidth, w - 2 * topGap - markWidth, h - 2 * topGap - markWidth);
      }
      offset = topGap;
      if (markColorSet)
      {
        //fill marks in corners
        G.setColor(this.markColor);
        G.fillRect( x, y, offset, offset); //left upper corner
        G.fillRect( x, y + h - offset, offset, offset); //left lower corner
        G.fillRect( x + w - offset, y, offset, offset); //right upper corner
        G.fillRect( x + w - offset, y + h - offset, offset, offset); //right lower corner
      }
    }
    return (0);
  }

  /**
   * Set the extent of the object for its bounding box.
   * (in pixel)
   *
   * @param extent number of pixels the bounding is get bigger
   */
  @Override
  public void setExtent(int extent)
  {
    // The old expansion is removed before the new extent is stored. Bounds are grown by the new
    // value only once, so repeated calls never add up.
    if (isOuterStyle())
    {
      posX += this.extent;
      posY += this.extent;
      width -= 2 * this.extent;
      height -= 2 * this.extent;
    }
    this.extent = extent;

    if (isOuterStyle())
    {
      posX -= this.extent;
      posY -= this.extent;
      width += 2 * this.extent;
      height += 2 * this.extent;
    }
  }

  /**
   * Set/reset the style of the object for its bounding box.
   * @param style should be one of the constants MARKSTYLE_PICKMARKS ... MARKSTYLE_NOMARKS
   */
  @Override
  public void setStyle(int style)
  {
    if(this.style != style)
    {
      // The extent is cleared under the old style and reapplied under the new one, so switching
      // between inside and outer styles moves the bounds correctly.
      int extent = getExtent();
      this.setExtent(0);
      this.style = style;
      this.setExtent(extent);
    }
  }

  /**
   * If the current style is not an inside style, the bounds are enlarged by the extent.
   *
   * @return boolean
   */
  private boolean isOuterStyle()
  {
    return ((style != MARKSTYLE_RECTANGLE_INSIDE) && (style != MARKSTYLE_PICKMARKS_INSIDE));
  }

  /**
   * Return the color of the filled background of the object.
   * NULL indicates a transparent background (no filling necessary)
   *
   * @return Color
   */
  public Color getFillBackgroundColor()
  {
    return fillBackgroundColor;
  }

  /**
   * Returns the constant describing the pattern that was used to fill the background with.
   *
   * @return int
   */
  public int getPattern()
  {
    return pattern;
  }

  /**
   * Set the background fill color of the object.
   * null indicate a "transparent background" (no filling of background)
   *
   * @param backgroundColor the background color for the object
   */
  public void setFillBackgroundColor(Color backgroundColor)
  {
    fillBackgroundColor = backgroundColor;
  }

  /**
   * Set the id of the pattern to use to fill the background with.
   *
   * @param pattern
   */
  public void setPattern(int pattern)
  {
    this.pattern = pattern;
  }

  /**
   * Rectangle for the size of the object in its owner.
   * For MARKSTYLE_RECTANGLE with a mark width above 1 the box is enlarged by the mark width on each side.
   * @return Rectangle the bounding box
   */
  @Override
  public Rectangle getBoundingBox()
  {
    if (style == MARKSTYLE_RECTANGLE && markWidth > 1)
    {
      // Each side grows by the full mark width, which exceeds the half-width that paintElements
      // draws outside, so repaint areas cover the frame.
      return(new Rectangle(posX - markWidth, posY - markWidth, width + markWidth * 2, height + markWidth * 2));
    }
    else
      return (super.getBoundingBox());
  }

  /**
   * Apply settings as given with the line style.
   *
   * @param lineStyle NeLineStyle object with color to apply to mark
   */
  public void applyLineStyle(Color lineStyle)
  {
   int[] data = NeDEObj.getTag(); 
    setColor(lineStyle);
    // A null color still resets the border to width 1 and style 1.
    if (lineStyle != null)
    {
      if (!(lineStyle instanceof NeLineStyle))
      {
          return;
      }
      else
      {
         setBorderWidth(((NeLineStyle)lineStyle).getWidth());
          setBorderStyle(((NeLineStyle)lineStyle).getType());
          if(data == null)
              return;
      }
    }
      setBorderWidth(1);
      setBorderStyle(1);
  }

  /**
   * Apply settings as given with the area style to the mark for the icon.
   *
   * @param areaStyle NeAreaStyle to apply to object
   */
  public void applyAreaStyle(Color areaStyle)
  {
   int[] data = NeDEObj.getTag(); 
    // A null style clears the background fill. For pattern 19 the pattern color is used, and for
    // pattern 20 the style itself.
    if (areaStyle != null)
    {
      setFillBackgroundColor(areaStyle);
      if (areaStyle instanceof NeAreaStyle)
      {
          if (((NeAreaStyle) areaStyle).getPattern() == 19)
          {
              setFillBackgroundColor(((NeAreaStyle) areaStyle).getPatternColor());
              if(data == null)
                  return;
          }
          if (((NeAreaStyle) areaStyle).getPattern() == 20)
          {
              setFillBackgroundColor(areaStyle);
              if(data == null)
                  return;
          }
          setFillBackgroundColor(null);
          if(data == null)
              return;
      }
      setFillBackgroundColor(areaStyle);
      if(data == null)
          return;
      }
      setFillBackgroundColor(null);
  }
}
