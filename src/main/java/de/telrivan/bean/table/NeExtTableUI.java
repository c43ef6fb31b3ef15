package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeTargetActionWrapper;
import de.telrivan.common.beanbase.NeUserAction;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * TableUI for the NeExtTable. The table hands its graphics over already scaled to world units
 * (WD) and moved by its visible start, so the cells are painted at their WD bounds by their
 * NeRenderer. Mouse events reach the UI in WD as well: a press selects the cell and starts
 * editing if the cell editor wants it; a press on the plus or minus box of the hierarchy column
 * expands or collapses the group of the row.
 */
public class NeExtTableUI
 extends BasicTableUI
{

  //----------------------------------------------------------------------------
  // Overrided methods                                                         -
  //----------------------------------------------------------------------------

  /**
   * The mouse handler works with the WD coordinates of the NeExtTable.
   */
  protected MouseInputListener createMouseInputListener()
  {
    // The table's mouse events arrive here in WD, so the handler's rows and columns are found
    // without scaling the point.
    return new MouseHandler();
  }

  /**
   * Paints the cells that intersect the clip; the clip is in WD.
   */
  public void paint(Graphics g, JComponent c)
  {
    NeExtTable neTable = getTable();
    Rectangle clip = g.getClipBounds();
    if (clip == null)
    {
      // without a clip (e.g. the graphics of a print) all of the table is painted
      clip = new Rectangle(0, 0, neTable.getWidthWD(), neTable.getCompleteHeightWD());
    }
    // rowAtPointWd clamps a y above the table to the first row; a y below the last row gives -1.
    int firstRow = neTable.rowAtPointWd(new Point(0, clip.y));
    // A clip that starts below the last row has no row to paint.
    if (firstRow < 0)
    {
      return;
    }
    // The bottom edge of the clip gives -1 once it lies below the last row; the painting then runs
    // to the last row.
    int lastRow = neTable.rowAtPointWd(new Point(0, clip.y + clip.height));
    if (lastRow < 0)
    {
      lastRow = neTable.getRowCount() - 1;
    }
    for (int row = firstRow; row <= lastRow; row++)
    {
      for (int column = 0; column < neTable.getColumnCount(); column++)
      {
        Rectangle cellRect = neTable.getCellRectWd(row, column, true);
        // Columns lie left to right, so no later column can reach the clip once a cell starts
        // right of it.
        if (cellRect.x > clip.x + clip.width)
        {
          break;
        }
        // A cell that ends exactly at the left edge of the clip is painted as well.
        if (cellRect.x + cellRect.width >= clip.x)
        {
          paintCell(g, row, column, cellRect);
        }
      }
    }
  }

  //----------------------------------------------------------------------------
  // Public methods                                                            -
  //----------------------------------------------------------------------------

  /**
   * Returns the NeExtTable of this UI.
   */
  public NeExtTable getTable()
  {
    return (NeExtTable) table;
  }

  /**
   * Repaints an area of the table given in WD.
   */
  public void paintWD(int x, int y, int width, int height)
  {
    NeExtTable neTable = getTable();
    // One pixel is added to the width and the height so that the edge of the area is repainted
    // too.
    neTable.repaint(neTable.xWDToCanvasDV(x), neTable.yWDToCanvasDV(y), neTable.distToDV(width) + 1, neTable.distToDV(height) + 1);
  }

  /**
   * Paints all rows of one column, moved so that the column starts at x 0 (used to print a
   * column on its own).
   */
  public void paintColumn(Graphics2D g, int columnIndex)
  {
    NeExtTable neTable = getTable();
    // All rows of a column share its left edge, so row 0 gives it.
    int x = neTable.getCellRectWd(0, columnIndex, true).x;
    int y = neTable.getVisibleYStartWd();
    // The column is moved to x 0 and the visible start to y 0.
    g.translate(-x, -y);
    for (int row = 0; row < neTable.getRowCount(); row++)
    {
      paintCell(g, row, columnIndex, neTable.getCellRectWd(row, columnIndex, true));
    }
    // The translation is undone, so the caller gets its graphics back unchanged.
    g.translate(x, y);
  }

  /**
   * Returns the action of the table's layouter under the key (e.g. "expandGroup"), wrapped so
   * that the renderer can prepare it for the entity of a row; null if the layouter has no such
   * user action.
   */
  public Action getAction(String key)
  {
    NeILayouter layouter = getTable().getTableModel().getLayouter();
    Action action = layouter == null ? null : layouter.getAction(key);
    // This also gives null for a missing layouter or key, because instanceof is false for null.
    if (!(action instanceof NeUserAction))
    {
      return null;
    }
    return new NeTargetActionWrapper((NeUserAction) action);
  }

  //----------------------------------------------------------------------------
  // Private methods                                                           -
  //----------------------------------------------------------------------------

  /**
   * Paints one cell at its WD bounds; the cell being edited is left to its editor.
   */
  private void paintCell(Graphics g, int row, int column, Rectangle cellRect)
  {
    NeExtTable neTable = getTable();
    // The editor component shows this cell, and the renderer would paint over it.
    if (neTable.isEditing() && neTable.getEditingRow() == row && neTable.getEditingColumn() == column)
    {
      return;
    }
    Component component = neTable.prepareRenderer(neTable.getCellRenderer(row, column), row, column);
    // The renderer places its drawing elements at its bounds, so it paints on g without a
    // translation.
    component.setBounds(cellRect);
    component.paint(g);
  }

  /**
   * Expands or collapses the group of the row if the point hits the plus or minus box of the
   * cell.
   *
   * @return true if the point hit a box
   */
  private boolean toggleGroup(int row, int column, Point pointWd, MouseEvent e)
  {
    NeExtTable neTable = getTable();
    NeIEntity entity = neTable.getTableModel().getEntity(row);
    NeILayouter layouter = neTable.getTableModel().getLayouter();
    if (entity == null || layouter == null)
    {
      return false;
    }
    TableCellRenderer renderer = neTable.getCellRenderer(row, column);
    if (!(renderer instanceof NeTableCellRenderer))
    {
      return false;
    }
    // preparing the renderer places the boxes of this cell
    neTable.prepareRenderer(renderer, row, column);
    String key;
    // A collapsed group shows only its plus box and an expanded one only its minus box, so a press
    // on the other box is not a hit.
    if (layouter.isCollapsed(entity))
    {
      if (!((NeTableCellRenderer) renderer).identifyPlusRect(pointWd))
      {
        return false;
      }
      key = "expandGroup";
    }
    else
    {
      if (!((NeTableCellRenderer) renderer).identifyMinusRect(pointWd))
      {
        return false;
      }
      key = "collapseGroup";
    }
    // Both keys must be a NeUserAction of the layouter, since getAction gives null otherwise.
    NeTargetActionWrapper action = (NeTargetActionWrapper) getAction(key);
    // The entity of the row and the press are handed to the action before it runs.
    action.getTargetAction().prepareTriggerForTarget(entity, e);
    action.actionPerformed(new ActionEvent(neTable, ActionEvent.ACTION_PERFORMED, key));
    return true;
  }

  //----------------------------------------------------------------------------
  //- MouseHandler class                                                       -
  //----------------------------------------------------------------------------

  public class MouseHandler
    extends MouseInputAdapter
  {

    public void mousePressed(MouseEvent e)
    {
      NeExtTable neTable = getTable();
      // Only a left press in an enabled table selects, edits or toggles.
      if (!SwingUtilities.isLeftMouseButton(e) || !neTable.isEnabled())
      {
        return;
      }
      Point point = e.getPoint();
      int row = neTable.rowAtPointWd(new Point(point));
      // Column widths are WD, so columnAtPoint works on the WD point unchanged.
      int column = neTable.columnAtPoint(point);
      if (row < 0 || column < 0)
      {
        return;
      }
      // A press on a box only toggles the group; the selection and editing stay as they are.
      if (toggleGroup(row, column, point, e))
      {
        return;
      }
      neTable.changeSelection(row, column, e.isControlDown(), e.isShiftDown());
      // The editors start on a double click (their click count to start).
      if (neTable.editCellAt(row, column, e))
      {
        neTable.getEditorComponent().requestFocusInWindow();
      }
      else
      {
        neTable.requestFocusInWindow();
      }
    }
  }

}
