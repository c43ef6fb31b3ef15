package de.telrivan.common.beanbase;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * Canvas for NeGraphicalComponent based classes
 */

public class NeCanvas extends JPanel implements Scrollable {
  /**
   * Painting and mouse handling are delegated to this bean.
   */
  private NeGraphicalComponent bean;
  boolean dragScrolling;
  private boolean widthDynamic = false;
  private boolean heightDynamic = false;
  private String id;

  /**
   * Constructor
   * @param bean instance of {@link NeGraphicalComponent} based object to be drawn
   */
  public NeCanvas(NeGraphicalComponent bean) {
    this.bean = bean;
    id = "Canvas of " + bean.getId();
    dragScrolling = false;
    setOpaque(true);
    MouseInputAdapter ma = new MouseInputAdapter() {
      int pressX;
      int pressY;
      Container container;

      @Override
      public void mouseDragged(MouseEvent e) {
        // Drag scrolling works only inside a JViewport. The view moves opposite to the drag and is
        // clamped to 0..canvas size minus viewport size.
        if(dragScrolling) {
          container = getParent();
          if(!(container instanceof JViewport)) return;
          JViewport viewPort = (JViewport)container;
          Point point = viewPort.getViewPosition();
          int newPositionX = point.x - (e.getX() - pressX);
          int newPositionY = point.y - (e.getY() - pressY);
          int xMax = getWidth() - viewPort.getWidth();
          int yMax = getHeight() - viewPort.getHeight();
          if(newPositionX < 0) newPositionX = 0;
          if(newPositionX > xMax) newPositionX = xMax;
          if(newPositionY < 0) newPositionY = 0;
          if(newPositionY > yMax) newPositionY = yMax;
          viewPort.setViewPosition(new Point(newPositionX, newPositionY));
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        // Both checks must pass. Otherwise a press leaves the drag state and cursor untouched.
        if(!bean.hasDragScrollingEnabled() || !bean.isDragScrollingPossible()) return;
        dragScrolling = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        pressX = e.getX();
        pressY = e.getY();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        if(!dragScrolling) return;
        dragScrolling = false;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    addMouseMotionListener(ma);
    addMouseListener(ma);
  }

  /**
   * Returns the preferred size of this canvas.
   * The width and height is the total size of the bean plus the width or height of the scrollbars.
   * @return preferred size of component
   */
  @Override
  public Dimension getPreferredSize() {
    Dimension totalSize = bean.getTotalSize();
    // The bar size is added only when it is not already in the total size, is positive, and its
    // show mode is not 21 (or 31 for the horizontal bar).
    if(!bean.isVerScrollBarIncluded() && bean.getVerScrollBarWidth() > 0 && bean.getShowVerScrollBar() != 21) totalSize.width += bean.getVerScrollBarWidth();
    if(!bean.isHorScrollBarIncluded() && bean.getHorScrollBarHeight() > 0 && bean.getShowHorScrollBar() != 31) totalSize.height += bean.getHorScrollBarHeight();
    return totalSize;
  }

  /**
   * Returns the preferred ViewportSize on the canvas, which is the total size of the bean.
   * @return preferred viewport size as Dimension
   */
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return bean.getTotalSize();
  }

  /**
   * Method is called to paint a component.
   * The painting is delegated to the bean.
   * @param g current graphic context of the canvas
   */
  @Override
  public void paintComponent(Graphics g) {
    bean.paintCanvas(g);
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle rect, int orientation, int direction) {
    // One unit is a twentieth of the visible extent and one block is 90%. Example: height 400
    // gives 20 and 360.
    if(orientation == SwingConstants.VERTICAL) return (int)rect.getHeight() / 20;
    return (int)rect.getWidth() / 20;
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle rect, int orientation, int direction) {
    if(orientation == SwingConstants.VERTICAL) return (int)(rect.getHeight() * 0.9);
    return (int)(rect.getWidth() * 0.9);
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    // When dynamic, the canvas stretches to the viewport only while the bean has more room than it
    // prefers; otherwise the viewport scrolls.
    if(getParent() instanceof JViewport) {
      if (isWidthDynamic())
        return bean.getAvailableWidth() > getPreferredSize().width;
      else
        return false;
    } else
        return false;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    if(getParent() instanceof JViewport) {
      if (isHeightDynamic())
        return bean.getAvailableHeight() > getPreferredSize().height;
      else
        return false;
    } else
        return false;
  }

  /**
   * Processes mouse events for this canvas in this component.
   * @param e MouseEvent to process
   */
  @Override
  protected void processMouseEvent(MouseEvent e) {
    // Swing listeners, including drag scrolling, run before the bean handles the event. For motion
    // events the bean goes first.
    super.processMouseEvent(e);
    bean.handleCanvasMouseEvent(e);
    bean.postProcessMouseEvent(e);
  }

  /**
   * Processes mouse motion events for the canvas in this component.
   * @param e MouseEvent to process
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    bean.handleCanvasMouseMotionEvent(e);
    super.processMouseMotionEvent(e);
  }

  public void setWidthDynamic(boolean widthDynamic) {
      this.widthDynamic = widthDynamic;
  }

  public boolean isWidthDynamic() {
      return widthDynamic;
  }

  public void setHeightDynamic(boolean heightDynamic) {
      this.heightDynamic = heightDynamic;
  }

  public boolean isHeightDynamic() {
      return heightDynamic;
  }

  /**
   * Returns the drawing {@link NeGraphicalComponent} used by this canvas.
   * @return NeGraphicalComponent
   */
  public NeGraphicalComponent getBean() {
    return bean;
  }

  /**
   * Calls <code>processMouseEvent(MouseEvent e)</code> of this class.
   * @param e MouseEvent
   */
  public void doubleProcessMouseEvent(MouseEvent e) {
    // Lets outside code pass events through the same processing order.
    processMouseEvent(e);
  }

  /**
   * Calls <code>processMouseMotionEvent(MouseEvent e)</code> of this class.
   * @param e MouseEvent
   */
  public void doubleProcessMouseMotionEvent(MouseEvent e) {
    processMouseMotionEvent(e);
  }

  /**
   * Get the ID of this canvas, built from the bean-ID.
   */
  public String getId() {return id;}
}
