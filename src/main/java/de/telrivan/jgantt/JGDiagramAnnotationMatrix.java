/*
 * Annotation whose title shows a grid of pictures instead of three positioned logos. The row and
 * column counts, the cell pictures and the cell weights are all kept in the inherited title
 * object.
 */
package de.telrivan.jgantt;

import de.telrivan.common.intface.NeIPicture;

public class JGDiagramAnnotationMatrix extends JGDiagramAnnotation {
  public int myNoOfRows;
  public int myNoOfColumns;

  public JGDiagramAnnotationMatrix()
  {
    super();
  }

  public JGDiagramAnnotationMatrix(final int noOfRows, final int noOfColumns)
  {
    this();
    setNoOfRowsAndColumns(noOfRows, noOfColumns);
  }

  public void setNoOfRowsAndColumns(final int noOfRows, final int noOfColumns)
  {
    myNoOfRows = noOfRows;
    myNoOfColumns = noOfColumns;
    title.setNoOfRows(myNoOfRows);
    title.setNoOfColumns(myNoOfColumns);
  }

  public NeIPicture getPicture(final int row, final int column)
  {
    return title.getMatrixPicture( row, column);
  }

  /**
   * Each change to a cell's picture or weight rebuilds the title's matrix layout at once.
   */
  public void setPicture(final int row, final int column, final NeIPicture newPicture)
  {
    title.setMatrixPicture(row, column, newPicture);
    title.makeDiagramTitleMatrix();
  }

  public void setCellWeight(final int row, final int column, final float weight) {
    title.setMatrixCellWeight(row, column, weight);
    title.makeDiagramTitleMatrix();
  }

	public boolean hasSomethingToShow(){
    return title.hasSomethingToShowMatrix();
	}
}
