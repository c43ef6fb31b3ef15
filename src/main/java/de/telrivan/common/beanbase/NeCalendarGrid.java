/*
 * Abstract base for vertical line grids driven by a calendar. Subclasses supply profile handling,
 * grid colour access and the drawing into a drawing-element list. Default colours are gray and
 * light gray, and the calendar stays null until a subclass sets it.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIVertLineGrid;

import java.awt.Color;

/**
  * provides calendar based NeIVertLineGrid interface.
  */

abstract public class NeCalendarGrid implements NeIVertLineGrid {
  protected NeVertLineGrids  vertLineGrids;
  protected NeICalendar      calendar = null;
  protected Color            gridColor = Color.gray;
  protected Color            lightGridColor = Color.lightGray;

  abstract public void setProfile(NeIProfile p);
  abstract public void setCalendarGridColor(Color color);
  abstract public Color getCalendarGridColor();
  @Override
  abstract public void draw(NeDEList des);
}
