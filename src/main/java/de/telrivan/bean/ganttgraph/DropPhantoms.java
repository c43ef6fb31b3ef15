package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeBaseInteraction;
import de.telrivan.common.drawingelement.NeDEExtRect;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.intface.NeIPainter;
import de.telrivan.common.intface.NeIRowAxis;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles the phantom representation while droping external elements.
 * All phantoms are aggregated in one instance of this class.
 */
class DropPhantoms {
  /**
   * Only the phantoms added through addPhantom are kept here; the graph supplies dates,
   * coordinates and styles for each of them.
   */
  private NeGanttGraph graph;
  public List myDropPhantomList;

  long date;
  long maxDuration;
  int totalHeight;
  NeDropTargetListener dropTargetListener;

  /**
   * Creates a new phantom handler.
   * @param theGraph the Gantt chart
   * @param theDropTargetListener the listener where this gets part of
   *  (needed to read the precise drop date)
   */
  DropPhantoms(NeGanttGraph theGraph, NeDropTargetListener theDropTargetListener) {
    graph = theGraph;
    myDropPhantomList = new ArrayList();
    maxDuration = 0;
    // The height is computed once, when the handler is built, so later changes to the layer
    // definitions do not reach phantoms already being dragged.
    totalHeight = computeHeight();
    dropTargetListener = theDropTargetListener;
  }


  /**
   * Adds a new phantom. Should be called once for each phantom in the
   * list before the first drawing operation.
   * @param theNodeDropInfo the DropInfo of the node represented by this
   *  phantom used to compute the size of the phantom rectangle
   */
  void addPhantom(NeNodeDropInfo theNodeDropInfo) {
    myDropPhantomList.add(new DropPhantom(theNodeDropInfo));
    // The maximum is never lowered, because phantoms are only ever added to the list.
    if (theNodeDropInfo.getDuration() > maxDuration) {
      maxDuration = theNodeDropInfo.getDuration();
    }
  }

  /**
   * Sets the current start date from the mouse position.
   * @param theMouseXWD the weeks and days value representing the current
   *  X coordinate
   * @param theMouseY the Y coordinate representing the current mouse position
   * @throws Exception shouldn't happen
   */
  void setDate(int theMouseXWD, int theMouseY) {

    // use precision of dropTargetListener if available,
    // otherwise use the graph's precision...
    boolean accessedByAWTThread = NeGanttGraph.isAWTAccessChecked();
    // When the listener offers a precise date, that value is taken as it is and is not rounded to
    // the time quantum.
    if (dropTargetListener.isSyncTimeActive()) {
      date = dropTargetListener.syncStartTime;
      return;
    }
    // This line runs whenever no precise date is available, and the mouse date is then rounded to
    // the graph's time quantum.
    date = graph.roundDateByTimeQuantum(graph.wdToDate(theMouseXWD));
  }

  /**
   * Updates the date and repositions all phantoms.
   * @param theMouseXWD the weeks and days value representing the current
   *  X coordinate
   * @param theMouseY the Y coordinate representing the current mouse position
   * @throws Exception shouldn't happen
   */
  void updatePhantoms(int theMouseXWD, int theMouseY) {

    // use precision of dropTargetListener if available,
    // otherwise use the graph's precision...
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    // Only the precise-date branch reads preciseDate; unlike setDate, the fallback paths here
    // leave the mouse date unrounded.
    if (dropTargetListener.isSyncTimeActive()) {
      date = dropTargetListener.syncStartTime;
      if ( accessedByAWTThread == false)
        date = graph.wdToDate(theMouseXWD);
    }
    else {
      date = graph.wdToDate(theMouseXWD);
    }

    int delta;
    // An empty hierarchy attribute name means phantoms are stacked downward at two node heights
    // apart; otherwise they are stacked upward.
    if (graph.getLayouter().getHierarchyBuilder().getHierarchyAttributeName().equals("")){
      // For example, a totalHeight of 20 places the phantoms at mouse Y, then Y+40, then Y+80, and
      // so on.
      delta = 2*totalHeight;
      if ( accessedByAWTThread == false)
        delta = -delta;
    }
    else {
      delta = -2*totalHeight;
    }

    int currentY = theMouseY;

    // Each phantom is positioned relative to the running Y, so the order of the list decides the
    // vertical order of the phantoms.
    for (int i = 0; i < myDropPhantomList.size(); i++) {
      ((DropPhantom)myDropPhantomList.get(i)).reposition(theMouseXWD, currentY);
      currentY += delta;
      if ( accessedByAWTThread == false)
        break;
    }
  }


  /**
   * Returns the current start date of the phantoms.
   * @return start date of the phantom in milliseconds since the
   *  java epoch
   */
  long getDate() {
    return date;
  }

  /**
   * Returns the maximum duration of all phantoms.
   * @return maximum duration of all phantoms in milliseconds.
   */
  long getMaxDuration() {
    return maxDuration;
  }

  void paintPhantoms(NeIPainter painter) {
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    // Phantoms are painted in list order, so when they overlap, a later phantom is drawn over an
    // earlier one.
    for (int i = 0; i < myDropPhantomList.size(); i++) {
      ((DropPhantom)myDropPhantomList.get(i)).paintPhantom(painter);
      if ( accessedByAWTThread == false)
        break;
    }
  }

  /**
   * Computes the height of a node based on the current layout.
   * It uses the vertical span of all layers using references set
   * by interactive creation.
   * @return the height a node should have in pixels, 0 if there is no such layer
   */
  private int computeHeight() {
    boolean hasVisibleSelfReference = false;
    // The extremes start at the opposite limits, so the first qualifying layer sets both of them.
    int maxCoordinate = Integer.MIN_VALUE;
    int minCoordinate = Integer.MAX_VALUE;
    boolean accessedByAWTThread = NeGanttGraph.isAccessedByAWTThread();
    for (Iterator iter = graph.iterateLayerDefinitions(); iter.hasNext(); ) {
      NeLayerDefinition layerDef = (NeLayerDefinition)iter.next();
      // only consider layers using interactive creation
      if (layerDef.hasReferencesSetByInteractiveCreation()) {
        // Each layer spans its vertical offset plus or minus half its height; for example, offset
        // 10 with height 8 covers 6 to 14.
        maxCoordinate = Math.max(maxCoordinate, (layerDef.getVerticalOffset() + layerDef.getHeight() / 2));
        minCoordinate = Math.min(minCoordinate, (layerDef.getVerticalOffset() - layerDef.getHeight() / 2));
        hasVisibleSelfReference = true;
      }
      if ( accessedByAWTThread == false)
        break;
    }
    // Without this flag the subtraction would use the sentinel values and overflow, so zero is
    // returned instead.
    if (hasVisibleSelfReference) {
      int height = maxCoordinate - minCoordinate;
      return height;
    }
    else {
      return 0;
    }
  }

  /**
   * Each phantom is drawn as one rectangle, plus an optional vertical line that marks its start or
   * its end.
   */
  class DropPhantom {
    private NeDEExtRect extRect = null;
    private NeDELine line = null;

    // bounds and area are needed for the phantom update of the rectangle
    private Rectangle bounds = null;
    private Rectangle area = null;

    // bounds and area of the line
    private Rectangle startHandle = null;
    private Rectangle endHandle = null;

    long duration;
    /**
     * The node's start date is kept as an offset, so that the phantom can keep the node's time
     * relative to the mouse.
     */
    long startOffset;
    int width = 0;

    /**
     * Creates a new phantom.
     * @param theNodeDropInfo NodeDropInfo used as base for the phantom
     */
    DropPhantom(NeNodeDropInfo theNodeDropInfo) {
      duration = theNodeDropInfo.getDuration();
      startOffset = theNodeDropInfo.getStartDate();

      // The width is measured from the graph start, so it depends only on the duration and not on
      // where the node is dropped.
      int halfDurationWD = graph.dateToWd(graph.getStartDate());

      long endDate = graph.getStartDate() + duration;

      int roundedEndWD = graph.dateToWd(endDate);
      int width_ = roundedEndWD - halfDurationWD;
      extRect = new NeDEExtRect();
      // A height of 200 is only a starting value; limitHeight replaces it on every reposition when
      // a row axis exists.
      extRect.setExtension(width_,200);

      bounds = new Rectangle(0,0,(int)extRect.getExtension().getWidth(),(int)extRect.getExtension().getHeight());
      area = new Rectangle(0,0,(int)extRect.getExtension().getWidth(),(int)extRect.getExtension().getHeight());

      this.width= (int)extRect.getExtension().getWidth();

      // phantom style 0: no line
      if (graph.getPhantomStyle() != 0) {
        line = new NeDELine();
        line.setColor(Color.red);

        // The start and end handles are six pixels wide and as tall as the whole graph, matching
        // the full-height line.
        startHandle = new Rectangle(0,0,6,graph.getHeightWD());
        endHandle = new Rectangle(0,0,6,graph.getHeightWD());
      }
    }

    /**
     * Repositions the drawing element of the phantom.
     * The position is also used for the start date.
     * @param theMouseXWD the mouse position in weeks and days coordinates
     * @param theMouseY the Y coordinate representing the current mouse position
     * @throws Exception shouldn't happen
     */
    void reposition(int theMouseXWD, int theMouseY) {

      extRect.setBorderColor(graph.getNodeMovePhantomLineStyle());
      extRect.setAreaStyle(graph.getNodeMovePhantomAreaStyle());

      boolean accessedByAWTThread = NeGanttGraph.isAWTAccessChecked();

      long mouseDate = graph.wdToDate(theMouseXWD);
      // Subtracting the offset before rounding snaps the mouse date to the quantum; the offset is
      // added back afterwards.
      long startDate = graph.roundByTimeQuantum(mouseDate - startOffset);

      // put aligned to time quantum or as user intends modulo time quantum
      long adjusted;
      if (dropTargetListener.isSyncTimeActive()) {
        adjusted = dropTargetListener.syncStartTime;
      }
      else {
        adjusted = startDate + startOffset;
      }
      startDate = graph.adjustToSameTimeOfDayWhenNeeded(adjusted,startOffset);

      int newXPos = graph.dateToWd(startDate);

      // The rectangle is centred vertically on the mouse Y.
      int newYPos = theMouseY - (extRect.getExtension().height / 2);

      extRect.setPosition(newXPos , newYPos);
      area.setLocation(extRect.getPosition().x,extRect.getPosition().y);
      // The original width is restored, because the extension may have been changed on a previous
      // reposition.
      area.width = width;


      // compute heights or use last known value if no rowAxis is available
      limitHeight(area, newYPos); // updates area as well

      extRect.setExtension((int)area.getWidth(),(int)area.getHeight());
      extRect.setPosition(area.x,area.y);

      // update bounds
      NeBaseInteraction.staticHandleUpdateForRectPhantom(bounds,area,graph);
      // The old bounds must be passed to the update call before they are overwritten with the new
      // area.
      bounds.setBounds(area);

      // phantom style 0: no line, 1: line at start, 2: line at end
      if (graph.getPhantomStyle() != 0) {
        if (graph.getPhantomStyle() == 1) {
          line.setStartEnd(extRect.getPosition().x,0,extRect.getPosition().x,graph.getHeightWD());
        }
        if (graph.getPhantomStyle() == 2) {
          line.setStartEnd(extRect.getPosition().x + extRect.getExtension().width,0,extRect.getPosition().x + extRect.getExtension().width,graph.getHeightWD());
        }

        endHandle.setLocation(line.getPosition().x , 0);
        // update bounds
        NeBaseInteraction.staticHandleUpdateForRectPhantom(startHandle,endHandle,graph);
        // The start handle is overwritten only after the update call has used its previous value.
        startHandle.setBounds(endHandle);

      }
    }


    /**
     * Helper method to update the limits of a phantom bounds depending on the value of row axis
     * used.  It takes care of different row heights.
     * @param theRect rect to adjust
     * @param theMouseY The mouse position that should be used to correct the bounds
     * @return adjusted rect parameter
     **/
    Rectangle limitHeight(Rectangle theRect,int theMouseY){
      NeIRowAxis rowAxis = graph.getRowAxis();

      // compute heights or use last known value if no rowAxis is available
      if (rowAxis != null) {

        int rowIndex = rowAxis.getRowFromWD(theMouseY);

        // in order to support drag and drop outside the valid range of rows as long as
        // this is within the component.
        if (rowIndex < 0) {
          // A row index below zero means the mouse is past the last row, so the last row's height
          // is used instead.
          rowIndex = rowAxis.getNoOfRows()-1;
        }

        long rowHeight = rowAxis.getRowHeight(rowIndex);

        // The node takes at most five sixths of the row height; for example, a row of 24 allows at
        // most 20.
        theRect.height = (int) Math.min(totalHeight,5*rowHeight/6);
      }

      // When there is no row axis, the height set on the previous pass is kept.
      return(NeBaseInteraction.staticNormalizeRect(theRect));
    }

    public void paintPhantom(NeIPainter painter) {
      if (line != null) {
        line.paintElements(painter);
      }
      if (extRect != null) {
        extRect.paintElements(painter);
      }
    }
  }

}
