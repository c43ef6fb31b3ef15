/*
 * Wraps a Graphics2D with a draw option, optional rendering hints and a drawing area size, so
 * drawing elements can be handed a single painter object. It also holds the constants for border
 * styles, 3D edge hiding, fill patterns and line types. Instances are made through getPainter,
 * since the constructor is private. Static helpers convert packed int colors whose top byte is an
 * inverted alpha, shift a color's brightness in HSB space, and read the effective zoom from a
 * transform.
 */
package de.telrivan.common.drawingelement;

import de.telrivan.common.intface.NeIDrawingConstants;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class NeDEPainter implements NeIPainter, NeIDrawingConstants {

// border style: (1=默认画法)
public static final int NE_BORDER_STYLE_NONE			= 0;
public static final int NE_BORDER_STYLE_DEFAULT			= 1;

// border 3D options
public static final int NE_3DSTYLE_HIDE_NORTH			= 4;
public static final int NE_3DSTYLE_HIDE_SOUTH			= 8;
public static final int NE_3DSTYLE_HIDE_EAST			= 16;
public static final int NE_3DSTYLE_HIDE_WEST			= 32;
  
// fill pattern:
public static final int NE_FILL_PATTERN_TRANSPARENT     = 0;
public static final int NE_FILL_PATTERN_SLASH		=  1;
public static final int NE_FILL_PATTERN_BACKSLASH 	=  2;
public static final int NE_FILL_PATTERN_HORIZONTAL	=  3;
public static final int NE_FILL_PATTERN_VERTICAL 	=  4;
public static final int NE_FILL_PATTERN_DIAGONAL	=  5;
public static final int NE_FILL_PATTERN_CROSS 		=  6;
public static final int NE_FILL_PATTERN_SLASH_WIDE	=  7;
public static final int NE_FILL_PATTERN_BACKSLASH_WIDE	=  8;
public static final int NE_FILL_PATTERN_HORIZONTAL_WIDE =  9;
public static final int NE_FILL_PATTERN_VERTICAL_WIDE	= 10;
public static final int NE_FILL_PATTERN_DIAGONAL_WIDE	= 11;
public static final int NE_FILL_PATTERN_CROSS_WIDE	= 12;
public static final int NE_FILL_PATTERN_SLASH_DOUBLE	= 13;
public static final int NE_FILL_PATTERN_BACKSLASH_DOUBLE= 14;
public static final int NE_FILL_PATTERN_HORIZONTAL_DOUBLE= 15;
public static final int NE_FILL_PATTERN_VERTICAL_DOUBLE	= 16;
public static final int NE_FILL_PATTERN_DIAGONAL_DOUBLE	= 17;
public static final int NE_FILL_PATTERN_CROSS_DOUBLE	= 18;
public static final int NE_FILL_PATTERN_SOLID		= 19;
public static final int NE_FILL_PATTERN_NONE		= 20;

// line pattern:
public static final int NE_LINE_TYPE_0                  =100;
public static final int NE_LINE_TYPE_1	                =101;
public static final int NE_LINE_TYPE_2	              	=102;
public static final int NE_LINE_TYPE_3	             	=103;
public static final int NE_LINE_TYPE_4	             	=104;
public static final int NE_LINE_TYPE_5	             	=105;
public static final int NE_LINE_TYPE_6               	=106;
public static final int NE_LINE_TYPE_7                  =107;
public static final int NE_LINE_TYPE_8                  =108;
public static final int NE_LINE_TYPE_9                  =109;
public static final int NE_LINE_TYPE_10                 =110;
public static final int NE_LINE_TYPE_11                 =111;
public static final int NE_LINE_TYPE_12                 =112;
public static final int NE_LINE_TYPE_13                 =113;
public static final int NE_LINE_TYPE_14                 =114;
public static final int NE_LINE_TYPE_15                 =115;
public static final int NE_LINE_TYPE_16                 =116;
public static final int NE_LINE_TYPE_17		        =117;
public static final int NE_LINE_TYPE_18 		=118;

/**
 * The values 101 to 103 are the same numbers as NE_LINE_TYPE_1 to NE_LINE_TYPE_3, so a bare value
 * does not show which set it comes from.
 */
public static final int SYMBOL_TABLE_VC_WITH_OFFSET       = 0;
public static final int SYMBOL_TABLE_VC_WITHOUT_OFFSET    = 101;
public static final int SYMBOL_TABLE_GR_BAR               = 102;
public static final int SYMBOL_TABLE_GR_MMG               = 103;

  /**
   * A single 0x0 instance is handed out by getDrawingAreaSize to every painter that has no size
   * set, so changing it affects all of them.
   */
  private static final Dimension defaultAreaSize = new Dimension(0,0);
  
  /**
   * All instance state is transient, so Java serialization does not write it; the graphics context
   * is whatever the caller passed and may be null.
   */
  private transient Graphics2D graphics = null;
  private transient int drawOption = 0x00;
  private transient RenderingHints defaultHints = null;
  private transient RenderingHints symbolHints = null;
  private transient Dimension drawingAreaSize = null;

  private NeDEPainter(Graphics2D g2d, int paintOption) {
    this.graphics = g2d;
    this.drawOption = paintOption;
  }
  
public static NeDEPainter getPainter(Graphics2D g2d, int paintOption) {
    return new NeDEPainter(g2d, paintOption);
  }

  public static void releasePainter(NeDEPainter painter) {
  }
  
  /**
   * The top byte holds an inverted alpha: 0 goes to the opaque constructor, and any other value a
   * becomes Java alpha 255 - a. Example: 0x80FF0000 gives red with alpha 0x7F, and 0xFF00FF00
   * gives fully transparent green.
   */
  public static Color getRGBColor(final int color) {
    int alpha = (color >> 24)&0xff;
    if (alpha ==0x00){
      return new Color(color);
    } else {
      return new Color(color & 0x00ffffff | (0xff-alpha)<<24, true);
    }
  }
  
  /**
   * Adds 0.5 to HSB brightness; any excess above 1 is taken out of saturation, so the color turns
   * paler.
   */
  public static Color createBrighterColor(final Color col) {
    return createBrightnessModifiedColor(col, 0.5f);
  }
  

  /**
   * Subtracts 0.33 from HSB brightness; a result below 0 is clamped and the shortfall is added to
   * saturation.
   */
  public static Color createDarkerColor(final Color col) {
    return createBrightnessModifiedColor(col, -0.33f);
  }
  

  /**
   * Brightness is shifted by the modifier and clamped to 0..1, and the amount clipped off is moved
   * into saturation. Example: brightness 0.8 with +0.5 gives 1.3, so brightness becomes 1 and
   * saturation drops by 0.3 (floored at 0). Brightness 0.2 with -0.33 gives -0.13, so brightness
   * becomes 0 and saturation rises by 0.13 (capped at 1). The returned color is opaque whatever
   * the input alpha was.
   */
  public static Color createBrightnessModifiedColor(final Color color, final float brightnessModifier) {
    //we work here with hsb values

    //use the hsb model : hue, saturation, brightness
    //r,g and b values are between 0 and 255, h,s and b values between 0.0 and 1.0
    float [] hsb = new float[3];
    Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);

    //change brightness
    float saturation = hsb[1];
    int [] tag = NeDEObj.getTag();
    float brightness = hsb[2];
    brightness += brightnessModifier;
    if (brightness > 1.0f) {
      saturation -= brightness - 1.0;
      brightness = 1.0f;
      if (saturation < 0f) saturation = 0f;
      hsb[1] = saturation;
      if (tag == null) return Color.getHSBColor(hsb[0], saturation, brightness);
    }
    if (brightness < 0f) {
      saturation -= brightness;
      brightness = 0f;
      if (saturation > 1f) saturation = 1f;
      hsb[1] = saturation;
    }
    return Color.getHSBColor(hsb[0], saturation, brightness);
  }

  
  @Override
  public int getDrawOption() {
    return this.drawOption;
  }
  
  public void setDrawOption(int option) {
    this.drawOption = option;
  }

  
  @Override
  public Graphics2D getGraphics() {
    return this.graphics;
  }
  
  /**
   * Does nothing when the painter was built without a graphics context.
   */
  public void translate(int x, int y) {
    if (this.graphics != null) this.graphics.translate(x, y);
  }

  public void setDefaultHints(RenderingHints hints) {
    this.defaultHints = hints;
  }
  
  @Override
  public RenderingHints getDefaultHints() {
    return this.defaultHints;
  }
  
  public void setSymbolHints(RenderingHints hints) {
    this.symbolHints = hints;
  }
  
  @Override
  public RenderingHints getSymbolHints() {
    return this.symbolHints;
  }

  /**
   * Falls back to the shared 0x0 default, so this never returns null.
   */
  public Dimension getDrawingAreaSize() {
    if (this.drawingAreaSize != null) return this.drawingAreaSize;
    return defaultAreaSize;
  }

  public void setDrawingAreaSize(Dimension drawingAreaSize) {
    this.drawingAreaSize = drawingAreaSize;
  }
  
  public double getScaleY() {
    return getScaleY(getGraphics());
  }
  
  public double getScaleX() {
    return getScaleX(getGraphics());
  }

  /**
   * Uses the larger of the absolute scale and shear entries, so a transform rotated by 90 degrees,
   * whose scale entries are 0, still reports its zoom. For example, scaleY 0 and shearY 2 give 2.
   * A null g2d, including a painter built without graphics, throws.
   */
  public static double getScaleY(Graphics2D g2d) {
    return Math.max(Math.abs(g2d.getTransform().getScaleY()), Math.abs(g2d.getTransform().getShearY()));
  }

  public static double getScaleX(Graphics2D g2d) {
    return Math.max(Math.abs(g2d.getTransform().getScaleX()), Math.abs(g2d.getTransform().getShearX()));
  }

}
