/*
 * A clock symbol that builds clock drawing elements either inside a given rectangle or at a
 * position derived from a bitmap point and the entity. Outline colour, optional background and
 * hand colours come from the symbol's properties. Size queries use the entity-based width and
 * height, while the bounding box uses the symbol's extent. Setters for date and hand colours
 * notify listeners through propertyChangeSupport.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEClock;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

/**
  * symbol that displays a clock
  */

public class NeClock
  extends NeSymbolWithLines
  implements NeIPicture, NeILabel
  {

  static final long serialVersionUID = -4237898864120020625L;

  /**
   * All three stay null until set.
   */
  Date  date          = null;
  Color handColor     = null;
  Color secondHandColor     = null;

  public NeClock() {
  }

  @Override
  public NeIDrawingElement createDrawingElement(Rectangle rect, NeIEntity entity) {
    // The rectangle fully determines position and size; only the hand colour is passed, not the
    // second hand colour.
    NeDEClock de = new NeDEClock();
    de.setPosition(rect.x, rect.y);
    de.setExtension(rect.width, rect.height);
    de.setColor(getLineStyle());
    // Compared by reference, so a background is set only when the two style objects differ.
    if(getLineStyle() != getBackgroundStyle()) de.setBackgroundColor(getBackgroundStyle());
    de.setHandColor(handColor);
    return de;
  }

  /**
    * Creates and returns the graphical object that represents the symbol.
    * Doesn't consider the foreground color since it uses the outline or symbol color instead.
    */
  @Override
  public NeIDrawingElement createDrawingElement(Point bitmap, NeIEntity entity) {
    NeDEClock de = new NeDEClock();
    // Position comes from the symbol's left and top calculation for this entity, and size from the
    // entity-based width and height.
    de.setPosition(getLeftX(bitmap, entity), calculateTop(bitmap, entity));
    de.setExtension(getWidth(entity), getHeight(entity));
    de.setColor(getLineStyle());
    if(getLineStyle() != getBackgroundStyle()) de.setBackgroundColor(getBackgroundStyle());
    de.setHandColor(handColor);
    de.setSecondHandColor(secondHandColor);
    return de;
  }

  @Override
  public Dimension getPreferredSize(NeIEntity entity) {
    return new Dimension(getWidth(entity), getHeight(entity));
  }

    /**
   * Provides the symbol's preferred height.
   * @return current symbol height
   */
  @Override
  public int getPreferredHeight(NeIEntity entity) {
    return getHeight(entity);
  }

    /**
   * Provides the symbol's preferred width.
   * @return current symbol width
   */
  @Override
  public int getPreferredWidth(NeIEntity entity) {
    return getWidth(entity);
  }

  public void setDate(Date date) {
    Date oldValue = this.date;

    this.date = date;
    propertyChangeSupport.firePropertyChange("Date", oldValue, date);
  }

  public Date getDate() {
    return date;
  }

  public void setHandColor(Color color) {
    // Reference comparison: an equal but distinct Color object still replaces the value and fires
    // an event.
    if(handColor != color) {
      Color oldValue = handColor;
      handColor = color;
      propertyChangeSupport.firePropertyChange("handColor", oldValue, color);
    }
  }

  public Color getHandColor(){
    return handColor;
  }

    /**
   * returns the secondHandColor
   * @return color of the second hand
   */
    public Color getSecondHandColor() {
	return this.secondHandColor;
    }

    
  /**
   * sets the secondHandColor
   */
    public void setSecondHandColor(Color secondHandColor) {
	if(this.secondHandColor != secondHandColor) {
	    Color oldValue = this.secondHandColor;
	    this.secondHandColor = secondHandColor;
	    propertyChangeSupport.firePropertyChange("secondHandColor", oldValue, secondHandColor);
	}
    }
    
  @Override
  public Rectangle calculateBoundingBox(Point position, NeIEntity entity, Rectangle boundingBox) {
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
    // A supplied rectangle is filled in place and returned; a new one is made only for null.
    if(boundingBox==null){
      boundingBox=new Rectangle();
    }
    // left coordinate
    boundingBox.x     = getLeftX(position, entity);
    // top coordinate
    boundingBox.y     = calculateTop(position, entity);
    // extent
    boundingBox.width  = getExtent().width;
    // Size comes from getExtent rather than the entity-based width and height used by the drawing
    // elements.
    boundingBox.height = getExtent().height;
    return boundingBox;
  }
}
