/*
 * Keeps a row's height in step with its content, split into parts above and below a zero line.
 * Every setter of minimal height, margin or inner heights calls recalculateHeight, so curHeight
 * always reflects the latest values. The above/below split comes from the inner heights and the
 * margin, and the lower part is whatever the total leaves over.
 */
package de.telrivan.common.beanbase;

import de.telrivan.bean.rowaxis.NeRowAxis;

public abstract  class NeBaseRow {
  private int minimalHeight               =   0;
  private int margin                      =   0;
  private int innerHeightAboveZero        =   0;
  private int innerHeightBelowZero        =   0;


  /**
   * Cached result of recalculateHeight; it is only refreshed through the setters and constructor.
   */
  private int curHeight;

  /**
   * Defaults to a minimal height of 300 and no margin.
   */
  public NeBaseRow() {
    this(300, 0);
  }

  public NeBaseRow(int minimalHeight, int margin) {
    this.minimalHeight  = minimalHeight;
    this.margin         = margin;
    recalculateHeight();
  }

  protected void recalculateHeight() {
    // Example: minimal 300, inner 60, margin 10 gives max(300, 80) = 300.
    curHeight = Math.max(minimalHeight, getInnerHeight() + 2 * getMargin());
  }

  public void setMinimalHeight(int newMinimalHeight) {
    minimalHeight = newMinimalHeight;
    recalculateHeight();
  }

  public int getMinimalHeight() {
    return minimalHeight;
  }

  public void setMargin(int newMargin) {
    margin = newMargin;
    recalculateHeight();
  }

  public int getMargin() {
    return margin;
  }

  public int getCurHeight() {
    return curHeight;
  }

  public int getCurHeightAboveZero() {
    if(minimalHeight > getInnerHeight()) {
      // Spare space is split evenly, but at least the margin is kept. Example: minimal 300, inner
      // 40+20, margin 10 gives 40 + max(120, 10) = 160 above, so 140 below.
      return innerHeightAboveZero+Math.max((minimalHeight-getInnerHeight()) / 2, getMargin());
    }
    else {
      return innerHeightAboveZero+getMargin();
    }
  }

  public int getCurHeightBelowZero() {
    return getCurHeight() - getCurHeightAboveZero();
  }


  public int getInnerHeight() {
    return innerHeightAboveZero+innerHeightBelowZero;
  }
  public int getInnerHeightAboveZero(){
    return innerHeightAboveZero;
  }
  public int getInnerHeightBelowZero(){
    return innerHeightBelowZero;
  }

  /**
   * Sets the innerHeightAbove & Below zero of this row calculated by the superordinate nodeAlignmentInsideRow
   * @param rowAx = matching axis, to take the superordinate node Alignment From
   * @param innerHeight
   */
  public void setInnerHeight(NeRowAxis rowAx, int innerHeight) {
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
    // rowAx must be non-null and reach a gantt graph; 2 means centered, 1 bottom, anything else
    // top.
    int nodeAlignmentInsideRow = rowAx.getGanttGraph().getVerticalNodeAlignmentInsideRow();
    // centered
    if (nodeAlignmentInsideRow == 2){
      // Odd heights put the extra unit below; 7 gives 3 above and 4 below.
      setInnerHeightAboveZero(innerHeight/2);
      setInnerHeightBelowZero(innerHeight-innerHeightAboveZero);
      return;
    }

    // bottom
    if (nodeAlignmentInsideRow == 1){
      // The current above part is kept and the rest goes below; the result is negative if
      // innerHeight is smaller.
      setInnerHeightBelowZero(innerHeight-innerHeightAboveZero);
      return;
    }

  //get default and nodeAlignment-top
    setInnerHeightAboveZero(innerHeight-innerHeightBelowZero);
  }

  public void setInnerHeight(int innerHeightAboveZero,int innerHeightBelowZero){
    setInnerHeightAboveZero(innerHeightAboveZero);
    setInnerHeightBelowZero(innerHeightBelowZero);
  }

    public void setInnerHeightAboveZero(int iH) {
    innerHeightAboveZero = iH;
    recalculateHeight();
  }
    public void setInnerHeightBelowZero(int iH) {
    innerHeightBelowZero = iH;
    recalculateHeight();
  }
}
