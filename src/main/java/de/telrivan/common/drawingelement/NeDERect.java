package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * This is a simple Rectangle Object, which can be filled and stroked depending on the mode field value.<br>
 */
public class NeDERect extends NeDEPatternObj implements Cloneable
{

  /**
   * The field is constant true and is not read in this class.
   */
  private final boolean enabled = true;
  int threeDMode;
  int cornerType;
  protected boolean outlineOnly = false;
  public static final int BORDERTYPE_EMULATED = 100;
  public static final int BORDERTYPE_FULL = 10000;

  /**
   * Create Instance of NeDERect.<br> Initialize the border width with 1 and the line color with null. <br> Initialize
   * the 3D mode with 0.
   */
  public NeDERect()
  {
    // A null line color suppresses the border in paintShape until loadTag or a caller sets one.
    lineColor = null;
    setBorderWidth(1);
    // The pattern stroke width is set apart from the border width so pattern lines get their own
    // stroke.
    setPatternLineWidth(10); //hier nie 1,
    borderStyle = 1;
    cornerType = 0;
    threeDMode = 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException
  {
    return((NeDERect) super.clone());
  }

  /**
   * Load Tag for NeDERect.
   *
   * @param tag  Tag entries to initialize this object.
   */
  @Override
  public void loadTag(int[] tag)
  {
    // Tag layout: entries 2..7 hold geometry, id and level, 9..17 hold corner type, fill style,
    // mode, two color arguments, border width, border style, border color and 3D mode. The array
    // must have at least 18 entries.
    posX = tag[2];
    posY = tag[3];
    width = tag[4];
    height = tag[5];
    setId(tag[6]);
    level = tag[7];

      int[] nt3_orTag = NeDEObj.getTag();
    cornerType = tag[9];
    fillStyle = tag[10];

    mode = tag[11];
    int arg1 = tag[12];
    int arg2 = tag[13];
    borderWidth = tag[14];
    borderStyle = tag[15];
    int borderColor = tag[16];
    // This sentinel value means the tag carries no 3D mode, so the value set by the constructor or
    // an earlier load is kept.
    if (tag[17] != -0x10000001)
    {
      threeDMode = tag[17];
    }
    
    lineColor = NeDEPainter.getRGBColor(borderColor);
    // The meaning of arg1 and arg2 depends on mode and fill style. The labeled block lets the
    // pattern case leave before the later checks overwrite the colors.
    colors:
    {
      if(mode < 0)
      {
        // outlined Pattern or no-fill-Pattern
        patternColor = NeDEPainter.getRGBColor(arg1);
        fillColor 	 = NeDEPainter.getRGBColor(arg2);
        if (nt3_orTag == null)
          break colors;
      }
      // Fill styles 2..18 are hatch patterns. For these the tag holds the pattern color first.
      // Other styles store the fill color first.
      if ((fillStyle > 1) && (fillStyle < 19)) //no solid, no transparent pattern
      {
        patternColor	= NeDEPainter.getRGBColor(arg1);
        fillColor  	  = NeDEPainter.getRGBColor(arg2);
        
        if (nt3_orTag != null) 
        {
          patternColor = NeDEPainter.getRGBColor(arg2);
          fillColor = NeDEPainter.getRGBColor(arg1); // exchange colors 
        }
      }
      else 
      {
        // solid fill or transparent fill
        patternColor = NeDEPainter.getRGBColor(arg2);
        fillColor = NeDEPainter.getRGBColor(arg1);
      }
    }
      
    // Only mode -3 tags store border styles as written. Older tags have 0 and 1 swapped, so they
    // are exchanged here. saveTag writes mode -3, which makes a saved tag load back without
    // swapping.
    if (mode != -3) {
      // tags without mode -3 store the border styles 0 and 1 differently
      if (borderStyle == 0)
      {
        borderStyle = 1;
        if (nt3_orTag == null)
          return;
      }
      if (borderStyle == 1)
        borderStyle = 0;
    }
  }

  @Override
  public int paintElements(Graphics2D G, int draw_option)
  {
    return paintShape(null, G, draw_option);
  }


  @Override
  public int paintElements(NeIPainter painter)
  {
    return paintShape(painter, null, 0);
  }

  /**
   * Shared painter for both paintElements entry points. When a painter is given, its Graphics2D
   * and draw option replace the passed arguments.
   */
  private int paintShape(NeIPainter painter, Graphics2D G, int draw_option)
  {
      int[] tag = NeDEObj.getTag();
    double scaleX;
    double scaleY;
    int bs;

    if (painter != null)
    {
      G = painter.getGraphics();
      draw_option = painter.getDrawOption();
    }
    // The size is clamped to at least 1, so a zero or negative size becomes 1 and stays that way
    // on the object.
    if (width < 1)
      width = 1;
    if (height < 1)
      height = 1;
    scaleX = NeDEPainter.getScaleX(G);
    scaleY = NeDEPainter.getScaleY(G);
    // Except with draw option 3, the fill is drawn in device pixels. The transform is undone by
    // 1/scale, and coordinates are multiplied by the scale, e.g. posX 10 at scale 2 gives sx 20.
    boolean unscaledVersion = true;
    double reScaleX = 1 / scaleX;
    double reScaleY = 1 / scaleY;
    boolean nullPrefFlag = true;
    if (draw_option == 3)	// draw option 3 paints in the current scale
      unscaledVersion = false;

    int sx, sy;
    int sw, sh;
    int lx, ly, lw, lh;
    int rx, ry, rw, rh;

    scaled:
    {
      if (unscaledVersion)
      {
        bs = 1;
        G.scale(reScaleX, reScaleY);
        sx = (int) (posX / reScaleX);
        sy = (int) (posY / reScaleY);
        sw = (int) (width  / reScaleX);
        sh = (int) (height / reScaleY);
        if (outlineOnly)
          break scaled;
        // Width and height are rebuilt from the rounded far edges, so adjacent rectangles meet
        // without a one-pixel gap. sw ends up equal to eX - sx.
        int eX = (int) ((posX + width) / reScaleX);
        int eY = (int) ((posY + height) / reScaleY);
        sw += eX - sw - sx;
        sh += eY - sh - sy;
        if (tag == null)
          break scaled;
      }
      sx = posX;
      sy = posY;
      sw = width;
      sh = height;
      bs = 15; // border size for 3D fill
    }

    rx = sx;
    ry = sy;
    rw = sw;
    rh = sh;

    lx = rx;
    ly = ry;
    lw = rw;
    lh = rh;
    // The outline size is made odd, which keeps the centered outline symmetric around the fill.
    if (lw % 2 == 0)
      lw++;
    if (lh % 2 == 0)
      lh++;

    int drewPattern = 0;
    Color usedColor = selectFillColor();
    boolean paintAllowed = true;
    // An element smaller than one device pixel in either direction is not filled.
    if ((width * scaleX) < 1.0 || (height * scaleY) < 1.0) // nothing to paint
    {
      paintAllowed = false;
    }

    if (paintAllowed && (usedColor != null) && (fillStyle > 0) && (fillStyle <= 20)) //'fill' allowed
    {
      G.setColor(usedColor);
      // Mode 2 draws a raised 3D rim, mode 1 a pressed one, and any other value a flat fill.
      switch (threeDMode)
      {
        case 2:
          fill3DRect(G, rx, ry, rw, rh, bs, true);
          if (tag == null)
            break;
        case 1:
          fill3DRect(G, rx, ry, rw, rh, bs, false);
          if (tag == null)
            break;
        default:
          G.fillRect(rx, ry, rw, rh);
      } // SWITCH
    } // fill the shape

    // This undoes the inverse scaling applied for the unscaled fill. For outlineOnly, the restore
    // is deferred until after the border.
    if (unscaledVersion && !outlineOnly) // reconvert the scale
      G.scale(scaleX, scaleY);

    // Patterns are drawn only through a painter, in model coordinates, and never for fill styles
    // 19 or 20.
    if ((painter != null) && (mode < 0) // it is a pattern
            && (fillStyle > 0) //no pattern on no fill
            && ((fillStyle < 19) || (fillStyle > 20)) //no pattern on solid, no pattern on transparent fills
            )
    {
      G.setColor(patternColor);
      setLineWidth(G, patternLineWidth, draw_option); //create thin pattern stroke
      drewPattern = 1;
      drawPattern(painter, fillStyle, posX, posY, width, height);
    } // pattern draw
    
    border:
    if ((threeDMode == 0) && //3D shapes should NOT be stroked
          (borderStyle != 0) && 
          (lineColor != null) // draw border
        )
    {
      int tx = posX;
      int ty = posY;
      int tw = width;
      int th = height;
      setLineWidth(G, borderWidth, draw_option);
      G.setColor(lineColor);
      // Border styles of 100 and above draw only the top and bottom edges plus a left edge. The
      // left edge has height borderStyle - 100, and the value BORDERTYPE_FULL + 100 draws the
      // whole left side.
      if (borderStyle >= BORDERTYPE_EMULATED)  //n:n graph : light, interrupted lines
      {
        G.drawLine(tx - 2, ty, tx + tw + 2, ty);
        G.drawLine(tx, ty + th, tx + tw, ty + th);
        int subborderStyle= borderStyle - BORDERTYPE_EMULATED;
        if (subborderStyle == BORDERTYPE_FULL) 
        {
          G.drawLine(tx, ty + th, tx, ty);
          if (tag != null)
          {
            G.drawLine(tx, ty + th, tx, ty + th - subborderStyle);
          }
        }
        else
        {
          G.drawLine(tx, ty + th, tx, ty + th - subborderStyle);
        }
        if (tag == null)
          break border;
      } 
      if (borderStyle <= BORDERTYPE_EMULATED)
      {
        if (outlineOnly) // only a line
        {
          G.drawRect(lx, ly, lw - 1, lh - 1);
          if (tag == null)
            break border;
        }
        if (!unscaledVersion)
        {
          if (drewPattern == 1) 
            // after a pattern was drawn, draw the rectangle with the pattern sizes
          {
            if (clipRect != null)
            {
              G.drawRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
              if (tag == null)
                break border;
            } 
            G.drawRect(lx, ly, lw, lh);
            if (tag == null)
              break border;
          } 
          G.drawRect(rx, ry, rw, rh);
          if (tag == null)
            break border;
        } 
        // The border is drawn at device scale with a stroke of borderWidth times scale, so it
        // keeps its model width at every zoom.
        G.scale(reScaleX, reScaleY);		// 'positive normal' line at every zoom size
        
        G.setStroke(new BasicStroke((float) (borderWidth / reScaleX)));

        G.drawRect(rx, ry, rw, rh);
        G.scale(scaleX, scaleY);		// revert to old scale
        if (tag == null)
          break border;
      }
      if (cornerType == 0)
      {
        drawStyledLine(tx - lineWidth / 2, ty, tx + tw + lineWidth / 2, ty, tx, ty, tx + tw, ty, lineWidth, lineWidth, borderStyle, G, draw_option);
        drawStyledLine(tx + tw, ty - lineWidth / 2, tx + tw, ty + th + lineWidth / 2, tx + tw, ty, tx + tw, ty + th, lineWidth, lineWidth, borderStyle, G, draw_option);
        drawStyledLine(tx + tw + lineWidth / 2, ty + th, tx - lineWidth / 2, ty + th, tx + tw, ty + th, tx, ty + th, lineWidth, lineWidth, borderStyle, G, draw_option);
        drawStyledLine(tx, ty + th - lineWidth / 2, tx, ty + lineWidth / 2, tx, ty + th, tx, ty, lineWidth, lineWidth, borderStyle, G, draw_option);
        if (tag == null)
          break border;
      }
      drawStyledLine(tx, ty, tx + tw, ty, tx, ty, tx + tw, ty, lineWidth, lineWidth, borderStyle, G, draw_option);
      drawStyledLine(tx + tw, ty, tx + tw, ty + th, tx + tw, ty, tx + tw, ty + th, lineWidth, lineWidth, borderStyle, G, draw_option);
      drawStyledLine(tx + tw, ty + th, tx, ty + th, tx + tw, ty + th, tx, ty + th, lineWidth, lineWidth, borderStyle, G, draw_option);
      drawStyledLine(tx, ty + th, tx, ty, tx, ty + th, tx, ty, lineWidth, lineWidth, borderStyle, G, draw_option);
      // The round dots fill the corners where styled edges meet.
      G.fillOval(tx - lineWidth / 2, ty - lineWidth / 2, lineWidth, lineWidth);
      G.fillOval(tx + tw - lineWidth / 2, ty - lineWidth / 2, lineWidth, lineWidth);
      G.fillOval(tx + tw - lineWidth / 2, ty + th - lineWidth / 2, lineWidth, lineWidth);
      G.fillOval(tx - lineWidth / 2, ty + th - lineWidth / 2, lineWidth, lineWidth);
    } // border
    if (unscaledVersion)	// recover previous scale
      if (outlineOnly)
        G.scale(scaleX, scaleY);

    return 0;
  }

  
    /**
     * Select the shape fill color for the active fill mode.
     * @return the color for 'insides' operations
     */
  private Color selectFillColor() {
      int[] tag = NeDEObj.getTag();
      Color color;
      if (mode < 0)                        //Pattern
      {
        // For patterns, fill style 19 uses the pattern color as a solid fill.
        color = ((fillStyle == 19) ? patternColor : fillColor);
        if (tag == null)
          return color;
      }
      color = fillColor;
      return color;
  }

  public void drawAsPhantom()
  {
    // intentionally empty
  }

  @Override
  public void mark(boolean yes_to_mark)
  {
    // intentionally empty
  }

  /**
   * Set border line width property.
   *
   * @param newWidth  new border line width.
   */
  @Override
  public void setBorderWidth(int newWidth)
  {
    borderWidth = newWidth;
  }

  /**
   * Set the 3D presentation mode.
   *
   * @param mode the 3D mode
   */
  public void set3DMode(int mode)
  {
    threeDMode = mode;
  }

  /**
   * Get 3D mode property.
   *
   * @return the 3D mode.
   */
  public int get3DMode()
  {
    return threeDMode;
  }

  /**
   * Set the type of edges for border
   *
   * @param aType the type
   */
  public void setCornerType(int aType)
  {
    cornerType = aType;
  }

  /**
   * Fill the area with the actual background color using a
   * 3D effect.
   *
   * @param G       graphics to draw on.
   * @param X0      start x coordinate.
   * @param Y0      start y coordinate.
   * @param S1      width.
   * @param S2      height.
   * @param S       size of the 3D rim.
   * @param raised  3D rim - raised or pressed
   */
  public void fill3DRect(Graphics2D G, int X0, int Y0, int S1, int S2, int S, boolean raised)
  {
    Polygon pl = null, pl2 = null;
    Color actualColor = G.getColor();
    // This cast assumes the current stroke is a BasicStroke, otherwise ClassCastException is
    // thrown.
    float ls = (float)((BasicStroke)G.getStroke()).getLineWidth();
    if ((int) ls != 1) //force the line width to 1 
    {
      G.setStroke(new BasicStroke(1.0f));
    }
    Color darkerColor = NeDEPainter.createDarkerColor(actualColor);
    Color brighterColor = NeDEPainter.createBrighterColor(actualColor);

    G.fillRect(X0, Y0, S1, S2);

    // The rim is drawn only when both sides exceed four rim widths. Smaller rectangles get a plain
    // fill. With S = 15, both sides must be over 60.
    if ( (S2 > (4 * S)) && (S1 > (4 * S)) ) //only for minimal size
    {
      G.setColor(actualColor);
      G.fillRect(X0, Y0, S1 - S, S);
      G.fillRect(X0, Y0, S, S2);
      G.setColor((raised) ? brighterColor : darkerColor);
      G.fillRect(X0 + S, Y0 + S, S, S2 - 3 * S);
      G.fillRect(X0 + S, Y0 + S, S1 - 2 * S, S);
      G.setColor((raised) ? darkerColor : brighterColor);
      G.fillRect(X0 + S, Y0 + S2 - 2 * S, S1 - S, S);
      G.fillRect(X0 + S1 - 2 * S, Y0 + S, S, S2 - S);
      G.setColor((raised) ? Color.black : actualColor);
      G.fillRect(X0, Y0 + S2 - S, S1, S);
      G.fillRect(X0 + S1 - S, Y0, S, S2 - S);
    }
  } //end fill 3Dsect

    /**
   * Fill the area with the actual background color using a
   * 3D effect, but only set the top and bottom border 3D.
   *
   * @param G       graphics to draw on.
   * @param X0      start x coordinate.
   * @param Y0      start y coordinate.
   * @param S1      width.
   * @param S2      height.
   * @param S       size of the 3D rim.
   * @param raised  flag if color should look raised
   */
  public void fill3DRectTopBottom(Graphics2D G, int X0, int Y0, int S1, int S2, int S, boolean raised)
  {
    Polygon pl = null, pl2 = null;

    Color actualColor = G.getColor();
    float ls = (float) (((BasicStroke)G.getStroke()).getLineWidth());
    if ((int) ls != 1) //force the line width to 1 
    {
      G.setStroke(new BasicStroke(1.0f));
    }
    Color darkerColor = NeDEPainter.createDarkerColor(actualColor);
    Color brighterColor = NeDEPainter.createBrighterColor(actualColor);

    G.fillRect(X0, Y0, S1, S2);

    if (S2 > (4 * S)) //only for minimal size
    {
      G.setColor((raised) ? brighterColor : darkerColor);
      G.fillRect(X0, Y0 + S, S1, S);
      G.setColor((raised) ? darkerColor : brighterColor);
      G.fillRect(X0, Y0 + S2 - 2 * S, S1, S);
      G.setColor((raised) ? Color.black : actualColor);
      G.fillRect(X0, Y0 + S2 - S, S1, S);
      G.setColor(Color.black);
      G.fillRect(X0, Y0, 1, S2);
      G.fillRect(X0 + S1, Y0, 1, S2);
    }
  } //end fill 3Dect

  public void fill3DRectLeftRight(Graphics2D G, int X0, int Y0, int S1, int S2, int S, boolean raised)
  {
    Polygon pl = null, pl2 = null;

    Color actualColor = G.getColor();
    float ls = (float) (((BasicStroke)G.getStroke()).getLineWidth());
    if ((int) ls != 1) //force the line width to 1 
    {
      G.setStroke(new BasicStroke(1.0f));
    }
    Color darkerColor = NeDEPainter.createDarkerColor(actualColor);
    Color brighterColor = NeDEPainter.createBrighterColor(actualColor);

    G.fillRect(X0, Y0, S1, S2);

    if (S1 > (4 * S)) //only for minimal size
    {
      G.setColor((raised) ? brighterColor : darkerColor);
      G.fillRect(X0 + S, Y0, S, S2);
      G.setColor((raised) ? darkerColor : brighterColor);
      G.fillRect(X0 + S1 - 2 * S, Y0, S, S2);
      G.setColor((raised) ? Color.black : actualColor);
      G.fillRect(X0 + S1 - S, Y0, S, S2);
      G.setColor(Color.black);
    }
  } //end fill 3Dect

  /**
   * Side effects: this writes mode -3 into the object and may change fillStyle 1 to 20 for mode 2.
   * After the call, the object holds the saved values.
   */
  @Override
  public boolean saveTag(NeVMFEncoder vmf)
  {
    // Border styles are written as held, since the tag is marked mode -3. The listed pattern modes
    // write border style 0.
    int borderType = borderStyle;

    if (borderStyle == 0)
    {
      borderType = 0;
    }
    if (
      ( (this.mode == 2) && (this.fillStyle > 1) && (this.fillStyle < 19 ) ) 
      || 
          ((mode == -2) && (borderStyle == 0) 
      )
    )
    {
      borderType = 0;
    }
    
    if ((mode == 2) && (this.fillStyle == 1))
      this.fillStyle = 20;
    
    this.mode = -3; // marks the tag as written in the current format

    vmf.newTag(1380270932);

    vmf.addTagEntry(posX);
    vmf.addTagEntry(posY);
    vmf.addTagEntry(width);
    vmf.addTagEntry(height);
    vmf.addTagEntry(state);
    vmf.addTagEntry(level);
    vmf.addTagEntry(1381193284);
    vmf.addTagEntry(cornerType);
    vmf.addTagEntry(fillStyle);
    vmf.addTagEntry(mode);
    vmf.addTagEntry(vmf.color2TagEntry(this.patternColor));
    vmf.addTagEntry(vmf.color2TagEntry(this.fillColor));
    vmf.addTagEntry(borderWidth);
    vmf.addTagEntry(borderType);
    vmf.addTagEntry(vmf.color2TagEntry(this.lineColor));
    vmf.addTagEntry(threeDMode);

    vmf.flushTag();
    return true;
  }


  /**
   * Set the 3D mode; same as set3DMode(int).
   *
   * @param threeD  the 3D mode
   */
  public void set3DStyle(int threeD)
  {
    set3DMode(threeD);
  }

  /**
   * Get 3D status property.
   *
   * @return  the 3D mode.
   */
  public int get3DStyle()
  {
    return get3DMode();
  }

    /**
   * Check if the element is fully opaque, so it conceals everything below it.
   * @return true if the element is fully opaque
   */
  @Override
  public boolean isOpaque()
  {
    Color c = selectFillColor();
    if(super.isTransparent() || ( c == null ) || (fillStyle <= 0) || (fillStyle > 20))
      return false;
    // Opaque only when the chosen fill color has full alpha and the fill style lies in 1..20.
    return( (c.getAlpha() == 255) );
  }

}	// end NeDERect //
