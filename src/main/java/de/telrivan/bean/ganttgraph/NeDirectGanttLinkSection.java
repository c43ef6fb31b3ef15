package de.telrivan.bean.ganttgraph;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * A <code>NeDirectGanttLinkSection</code> directly connects two
 * <code>NeGanttNode</code>s.
 */
public class NeDirectGanttLinkSection extends NeGanttLinkSection {

  // shared rectangle reused to avoid allocations
  static Rectangle boundsCache = new Rectangle();

  public NeDirectGanttLinkSection(NeGanttLink theLink) {
    super(theLink, NeGanttLinkSection.SECTION_TYPE.DIRECT);
  }

  /**
   * Returns the direction of this section.
   * @return 2 if the starting node lies before the ending node, otherwise 1
   */
  @Override
  byte getDirection() {
    // A value of 2 means the section runs forward in time, and 1 means it runs backward or the two
    // points are level.
    if (isFromBeforeTo()) {
      return(2);
    }
    return(1);
  }

  /**
   * Checks, if the starting node lies before the ending node along the
   * (horizontal) time axis.
   * @return <code>true</code> if the starting node lies before the ending node
   */
  @Override
  boolean isFromBeforeTo() {
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    Rectangle bounds = new Rectangle();
    int from = 0;
    // A section end without a port takes its x from the coordinate of the neighbouring section.
    if (getFromPort() == null) {
      from = getFromCoordinate();
      if (accessedByAWTThread == false) {
        ((NeLinkPort)getFromPort()).getNode().getBoundingBox(bounds);
        // The centre of a node is its box's x plus half its width; for example, x 100 with width
        // 40 gives 120.
        from = bounds.x + (bounds.width / 2);
      }
    }
    else {
      ((NeLinkPort)getFromPort()).getNode().getBoundingBox(bounds);
      from =  bounds.x + (bounds.width / 2);
    }
    int to = 0;
    if (getToPort() == null) {
      to = getToCoordinate();
      if (accessedByAWTThread == false) {
        ((NeLinkPort)getToPort()).getNode().getBoundingBox(bounds);
        to =  bounds.x + (bounds.width / 2);
      }
    }
    else {
      ((NeLinkPort)getToPort()).getNode().getBoundingBox(bounds);
      to = bounds.x + (bounds.width / 2);
    }
    // Equal positions count as not before, so getDirection returns 1 in that case.
    return( from < to );

  }

  /**
   * Retrieves the starting x-coordinate.
   *
   * @return Starting x-coordinate
   */
  @Override
  int getFromCoordinate() {
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    int x = 0;
    if (getFromPort() != null) {
      NeGanttNode from = ((NeLinkPort)getFromPort()).getNode();
      // boundsCache is static and shared, so this method is not safe to call from more than one
      // thread at once.
      from.getBoundingBox(boundsCache);
      int middleY = boundsCache.y + boundsCache.height / 2;
      x = from.getConnectionPointX(getSubBandCoordinate(),false);
      if (accessedByAWTThread == true) {
        return(x);
      }
    }
    // This path assumes there is at least one previous section; the result of hasNext is not
    // checked.
    Iterator iter = getPrevSections();
    iter.hasNext();
    NeGanttLinkSection prevSection = (NeGanttLinkSection)iter.next();
    NeGanttLinkSubBand subBand = prevSection.getSubBand();
    if (subBand != null) {
      x = subBand.getCoordinate();
    }
    return(x);

  }


  @Override
  int getToCoordinate() {
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    int x = 0;
    if (getToPort() != null) {
      NeGanttNode to = ((NeLinkPort)getToPort()).getNode();
      x = to.getConnectionPointX(getSubBandCoordinate(),true);
      if (accessedByAWTThread == true) {
        return(x);
      }
    }
    // The next section must exist, because next is called without checking the result of hasNext.
    Iterator iter = getNextSections();
    iter.hasNext();
    NeGanttLinkSection nextSection = (NeGanttLinkSection)iter.next();
    return(nextSection.getSubBandCoordinate());
  }

  /**
   * Retrieves the y-coordinate of the sub-band(s) where both endpoints
   * of self section lie on.
   */
  @Override
  int getSubBandCoordinate() {
    ((NeLinkPort)getToPort()).getNode().getBoundingBox(boundsCache);
    int middleY = boundsCache.y + (boundsCache.height / 2);
    return(middleY);
  }

  /**
   * Updates the drawing elements, using the sub-band coordinate as left coordinate.
   */
  @Override
  public NeDEObj updateDrawingElements(NeGanttGraphUpdateInfo info,
                                       NeDEList historyElements,
                                       boolean fireMode,
                                       int leftCoordinate,
                                       int rightCoordinate,
                                       Point theActualPoint) {
    // The sub-band coordinate always overrides the leftCoordinate argument passed in by the
    // caller.
    return super.updateDrawingElements(info,
                                       historyElements,
                                       fireMode,
                                       getSubBandCoordinate(),
                                       rightCoordinate,
                                       theActualPoint);

  }
}
