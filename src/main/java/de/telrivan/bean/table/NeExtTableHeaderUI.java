/*
 * Paints and handles mouse input for an NeExtTableHeader; installUI wires a mouse handler and a
 * column-selection listener, and uninstallUI takes the UI down again. paint walks the columns left
 * to right up to the last visible one. It paints only the cells that meet the clip, and draws the
 * dragged column last, shifted by the drag distance, so it lies over its neighbours. The inner
 * MouseInputHandler keeps the press position, start width and resize delta across press, drag and
 * release. A press near a column's right edge starts a resize, shown as a phantom line and applied
 * on release; a press elsewhere starts a reorder that swaps columns once the drag passes half a
 * neighbour's width. Size queries add column margins to the summed column widths and take the
 * tallest header renderer as the height.
 */
package de.telrivan.bean.table;

import de.telrivan.common.beanbase.NeRectangle;
import de.telrivan.common.drawingelement.NeDEPainter;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * TableHeaderUI for the NeExtTableHeader. The header is a
 * ListSelectionListener on the TableColumnModel's selection model;
 * the entire header is repainted when the column selection changes.
 */

public class NeExtTableHeaderUI
 extends TableHeaderUI
{

  //-----------------------------------------------------------------------------
  //- Constructors                                                              -
  //-----------------------------------------------------------------------------

  /**
   * Creates the mouse listener for the JTableHeader.
   */
  protected MouseInputListener createMouseHandler()
  {
    // Subclasses can override this to supply their own mouse behaviour.
    return new MouseInputHandler();
  }

  /**
   *
   * Creates the listener for the column selection model.
   */
  protected ListSelectionHandler createSelectionHandler()
  {
    return new ListSelectionHandler();
  }

  /**
   *
   * Creates an instance of this class for JComponent c.
   */
  public static ComponentUI createUI(JComponent c)
  {
    // A fresh instance is returned for each header, because the UI keeps per-header state in its
    // fields.
    return new NeExtTableHeaderUI();
  }

  //----------------------------------------------------------------------------
  // Overrided methods                                                         -
  //----------------------------------------------------------------------------

  /**
   * Intalls the UI for the component
   */
  public void installUI(JComponent c)
  {
    // Both fields refer to the same component, so c must be an NeExtTableHeader.
    header = (JTableHeader)c;
    extTableHeader = (NeExtTableHeader)c;
    // paintCell paints renderer components directly into the Graphics rather than through this
    // pane.
    rendererPane = new CellRendererPane();
    header.add(rendererPane);
    // Defaults, listeners and keyboard actions are installed only after header and extTableHeader
    // are set, because each step reads them.
    installDefaults();
    installListeners();
    installKeyboardActions();
  }

  /**
   * Installs the UI defaults
   */
  protected void installDefaults()
  {
    LookAndFeel.installColorsAndFont(header, 
      "TableHeader.background", 
      "TableHeader.foreground", 
      "TableHeader.font");
  }

  /**
   * Installs the listeners for the UI
   */
  protected void installListeners()
  {
    mouseHandler = createMouseHandler();
    selectionHandler = createSelectionHandler();
    // Column selection changes in the header's column model trigger a full header repaint through
    // ListSelectionHandler.
    extTableHeader.getColumnModel().getSelectionModel().addListSelectionListener(selectionHandler);
    header.addMouseListener(mouseHandler);
    header.addMouseMotionListener(mouseHandler);
  }   

  protected void installKeyboardActions()
  {
  }

  public void uninstallUI(JComponent jcomponent)
  {
    // Listeners are removed before header is cleared, since uninstallListeners still uses it.
    uninstallKeyboardActions();
    uninstallListeners();
    uninstallDefaults();
    header.remove(rendererPane);
    rendererPane = null;
    header = null;
  }

  protected void uninstallKeyboardActions()
  {
  }

  protected void uninstallListeners()
  {
    header.removeMouseListener(mouseHandler);
    header.removeMouseMotionListener(mouseHandler);
    mouseHandler = null;
  }
        
  protected void uninstallDefaults()
  {
  }

  /**
   * Paints the UI for the JComponent.
   */
  public void paint(Graphics g, JComponent c)
  {
    // isHit records that a cell inside the clip was already painted, so the loop can stop at the
    // first cell past the clip.
    boolean isHit= false;
    Rectangle rect= null;
    Dimension headerDim;
    Rectangle clip= g.getClipBounds();
   
    if (header.getColumnModel() == null)
    {
      return;
    }
    int cc= 0; // column counter
    // A dynamic height comes from the painter's drawing area, or from the header's own drawing
    // area when there is no painter; otherwise the header's fixed size is used.
    if (extTableHeader.isHeightDynamic())
    {
      NeDEPainter painter = extTableHeader.getPainter();
      if (painter != null)
      {
        headerDim = painter.getDrawingAreaSize();
      } 
      else
      {
        headerDim = extTableHeader.getDrawingAreaSizeWD(); 
      }
    } 
    else
    {
      headerDim = extTableHeader.getSizeWd();
    }

       
    // Every cell starts with the full header height; only x and width change per column.
    Rectangle cellRect = new Rectangle(0, 0, headerDim.width, headerDim.height);
    TableColumn aColumn=null;
    Enumeration enumeration = header.getColumnModel().getColumns();
    int lastVisCol;
    //---------------------- calculate last visible column  ---------------------------
    int nc = 0; // index of the dragged column
    // The y part of the visible x range is the exclusive upper column index, and -1 means all
    // columns; for example, with y = 3 only columns 0 to 2 are painted.
    if (extTableHeader.getVisibleXRange().y == -1)
    {
      lastVisCol= header.getColumnModel().getColumnCount();
    }
    else
    {
      lastVisCol = extTableHeader.getVisibleXRange().y;
    }  
    
    
    while(enumeration.hasMoreElements()==true && cc<lastVisCol)  
    {
      aColumn = (TableColumn)enumeration.nextElement();
      int spacing=extTableHeader.getColumnModel().getColumnMargin(); //spacing - abstand zwischen den rahmen von 2 header.
      cellRect.width = aColumn.getWidth();
     
      if (NeRectangle.intersects(cellRect, clip))
      {
        isHit=true;
        // The dragged column's slot is filled with the parent's background to leave a gap, and its
        // rectangle and index are saved so it can be painted last.
        if (aColumn != extTableHeader.getDraggedColumn())
        {
          paintCell(g, cellRect, cc);
        }        
        else
        {
          g.setColor(extTableHeader.getParent().getBackground());
          g.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
      
          rect = new Rectangle(cellRect);
          nc=cc;
        }
      } 
      else
      {
        // Columns are laid out left to right, so once a cell falls outside the clip after a
        // visible one, no later cell can be visible.
        if (isHit)
        {
          break;
        }
      }      
      // The next cell starts at this cell's right edge.
      cellRect.x += cellRect.width;
      cc++;
    }  

    // The dragged cell is drawn at its slot shifted by the drag distance; for example, a slot at x
    // 100 with distance -30 is drawn at x 70.
    if (header.getDraggedColumn() != null && rect!=null)
    {
      rect.x += header.getDraggedDistance();
      paintCell(g, rect, nc);
    }
  }
  
  /**
   * Returns the maximum height of the headers
   */
  private int maxHeaderHeight()
  {
    
    // Every column must have a header renderer; the tallest preferred height among their
    // components becomes the header height.
    int maxHeight = 0;
    TableColumnModel cm = header.getColumnModel();
    for(int column = 0; column < cm.getColumnCount();  ++column)
    {
      TableColumn aColumn = cm.getColumn(column);
      TableCellRenderer renderer = aColumn.getHeaderRenderer();
      Component hdrComp = renderer.getTableCellRendererComponent(header.getTable(), aColumn.getHeaderValue(), false, false,-1, column); 
      maxHeight = Math.max(maxHeight,  hdrComp.getPreferredSize().height);
    }     
    return maxHeight;
  }

  /**
   * 
   * Paints the header cell of the given column into cellRect
   */
  public void paintCell(Graphics g, Rectangle cellRect, int columnIndex)
  {
    boolean hasFocus= false;
    
    TableColumn aColumn = header.getColumnModel().getColumn(columnIndex);
    // A column selected in the table's column model is passed to the renderer as selected.
    if(header.getTable().getColumnModel().getSelectionModel().isSelectedIndex(columnIndex))
    {
      hasFocus=true;
    }
    
    TableCellRenderer renderer = aColumn.getHeaderRenderer();
    Object value = aColumn.getHeaderValue();
    try
    {
      Component component = renderer.getTableCellRendererComponent(header.getTable(), value, hasFocus, false,-1, columnIndex);
     
      try
      {
        // Bounds are set only when they differ, which avoids needless relayout of the renderer
        // component.
        if (!cellRect.equals(component.getBounds()))
        {        
          component.setBounds(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
        }
      }
      catch (Exception exception)
      {
        throw exception;
      }
      Rectangle rect1 = g.getClipBounds();
      // Any exception from the renderer or its painting ends this cell's painting without
      // affecting the other cells.
      component.paint(g);
    }
    catch (Exception exception1)
    {}

  }

  private Dimension sizeForWidth(long width)
  {   
    TableColumnModel cm = header.getColumnModel();
    // One column margin is added per column; for example, three columns with a margin of 1 add 3
    // pixels.
    width += cm.getColumnMargin() * cm.getColumnCount();
    // The sum is clamped to Integer.MAX_VALUE before the int cast; summed maximum widths easily
    // exceed it, because TableColumn's default maximum width is Integer.MAX_VALUE.
    if (width > 2147483647L)
    {
      width = 2147483647L;
    }

    return new Dimension((int)width, maxHeaderHeight());
  }

  /**
   *
   * Returns the minimum size of the header. The minimum width
   * is the sum of the minimum widths of each column (plus
   * inter-cell spacing).  The minimum height is
   * the maximum height of the column header elements.
   */
  public Dimension getMinimumSize(JComponent c)
  {
    // A long accumulator lets the sum go beyond the int range before sizeForWidth clamps it.
    long width = 0;
    for(Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();)
    {
      TableColumn aColumn = (TableColumn)enumeration.nextElement();
      width += aColumn.getMinWidth();
    } 
    return sizeForWidth(width);
  }
    
  /**
   * Returns the preferred size of the header. The preferred width
   * is the sum of the preferred widths of each column (plus
   * inter-cell spacing).  The preferred height is
   * the maximum height of the column header elements.
   */

  public Dimension getPreferredSize(JComponent c)
  {
    long width = 0;
    for(Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();)
    {
      TableColumn aColumn = (TableColumn)enumeration.nextElement();
      width += aColumn.getPreferredWidth();
    }    
    return sizeForWidth(width);
  }

  /**
   * Returns the maximum size of the header. The maximum width
   * is the sum of the maximum widths of each column (plus
   * inter-cell spacing).  The maximum height is
   * the maximum height of the column header elements.
   */
  public Dimension getMaximumSize(JComponent c)
  {
    // The same long sum and clamp apply here, where overflow is most likely.
    long width = 0;
    for(Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements();)
    {
      TableColumn aColumn = (TableColumn)enumeration.nextElement();
      width += aColumn.getMaxWidth();     
    }
    return sizeForWidth(width);
  }

  /**
   * return instance of NeExtTableHeader class  
   */
  public NeExtTableHeader getTableHeader()
  {
    
    return extTableHeader;
  }

  //----------------------------------------------------------------------------
  //- MouseInputHandler class                                                  -
  //----------------------------------------------------------------------------

  public class MouseInputHandler
    implements MouseInputListener
  {
    
    //--------------------------------------------------------------------------
    //- Public methods                                                         -
    //--------------------------------------------------------------------------
                                      
    public void mouseClicked(MouseEvent e)
    {
      // A click gives the header keyboard focus.
      header.requestFocus();
    }
                                                 
    public void mouseEntered(MouseEvent e)
    {
    }
                                                 
    public void mouseExited(MouseEvent e)
    {
    }
                        
    public void mousePressed(MouseEvent mouseevent)
    {
      if (pressed)
      {
        
      }
      // pressed is cleared again in mouseReleased.
      pressed = true;
      header.requestFocus();
      // Any drag or resize left from a previous gesture is reset before a new one is chosen.
      header.setDraggedColumn(null);
      header.setResizingColumn(null);
      header.setDraggedDistance(0);
      java.awt.Point point = mouseevent.getPoint();
      pressX = point.x;
      TableColumnModel columnModel = header.getColumnModel();
      // The index is -1 when the press lies right of the last column, and then no resize or
      // reorder starts.
      int index = columnModel.getColumnIndexAtX(point.x);
      if (index != -1)
      {
        int rColumn = resizeColumnAt(point);       
        // A double click while resizing is allowed asks the NeTable for an optimized width of the
        // column under the pointer, then goes on to the normal press handling.
        if (mouseevent.getClickCount() == 2 && extTableHeader.getResizingAllowed())
        {
          ((NeExtTable) extTableHeader.getTable()).getNeTable().calcOptimizedColumnWidth(index);            
        }
       // A resize zone takes precedence over reordering; startWidth and startX are the reference
       // points for the width applied on release.
       if(extTableHeader.getResizingAllowed() && rColumn != -1 )
       {
          TableColumn tc=columnModel.getColumn(rColumn);            
          extTableHeader.setResizingColumn(tc);
          startWidth = tc.getWidth();
          startX = point.x;        
          return;
        }        
        if (header.getReorderingAllowed())
        {
          TableColumn aColumn = columnModel.getColumn(index);
          // Cursor type 12 is Cursor.HAND_CURSOR, shown while a column is being dragged for
          // reordering.
          header.setCursor(new Cursor(12));
          header.setDraggedColumn(aColumn);
        } 
      }
    }
                                       
    public void mouseReleased(MouseEvent e)
    {
      pressed=false;
      TableColumn resizingColumn = extTableHeader.getResizingColumn();
      TableColumn draggedColumn = extTableHeader.getDraggedColumn();
     
      // resizeDelta is the total drag offset from startX; for example, start width 80 dragged 20
      // pixels left gives width 60.
      int width = startWidth + resizeDelta;
      {   
        if (resizingColumn != null)
        {           
          // setMinWidth also raises the width when it is below the new minimum, which covers
          // growing; shrinking needs the explicit setWidth below.
          resizingColumn.setMinWidth(width);
          if (width < startWidth)
          {
            resizingColumn.setWidth(startWidth + resizeDelta);
          }          
          // The delta is cleared after use, so the next resize starts from zero.
          resizeDelta = 0;
        }       
        if (draggedColumn != null)
        {   
          // After a reorder, both the header and the table are repainted to show the final column
          // order.
          extTableHeader.repaint();
          ((NeExtTable)extTableHeader.getTable()).repaint();
        } 
      }      
      
      // The resize and drag state is cleared, so paint stops drawing the floating dragged cell.
      header.setResizingColumn(null);
      header.setDraggedColumn(null);
      header.setDraggedDistance(0);
      
      dragState = 0;                       
    }
                                                      
    public void mouseMoved(MouseEvent mouseevent)
    {
      
      // Cursor type 11 is Cursor.E_RESIZE_CURSOR over a resize zone; type 0 is the default cursor
      // elsewhere. Predefined cursors are shared instances, so the identity check avoids setting
      // the same cursor again.
      if (resizeColumnAt(mouseevent.getPoint()) != -1)
      {
        Cursor cursor = Cursor.getPredefinedCursor(11);
        if (header.getCursor() != cursor)
        {
          header.setCursor(cursor);
        }
        return;
      }   
     
      Cursor cursor1 = Cursor.getPredefinedCursor(0);
      if (header.getCursor() != cursor1)
      {
        header.setCursor(cursor1);
      }      
    }

    public void mouseDragged(MouseEvent mouseevent)
    {
      
      int x = mouseevent.getX();
      // i is the movement since the previous event, because pressX is moved to x after each
      // handled drag.
      int i = x - pressX;
      if (i == 0)
      {
        return;
      }
      TableColumn resizingColumn = extTableHeader.getResizingColumn();
      TableColumn draggedColumn = extTableHeader.getDraggedColumn();
      if (resizingColumn != null)
      {
        NeExtTable neExtTable = (NeExtTable) extTableHeader.getTable();
        int width = resizingColumn.getWidth() + i;
       
        // The column width stays unchanged while dragging; only the offset from startX is stored
        // and a phantom line is drawn at the pointer, and the width is applied on release.
        resizeDelta = x - startX;
        pressX = x;
        extTableHeader.drawPhantomLine(x);
        return;
      }
     
      if (draggedColumn != null)
      {     
        // A reorder drag adds the incremental movement to the header's dragged distance.
        dragColumn(mouseevent, i);
        pressX = x;
        return;
      }      
      pressX = x;
    }
      
       
    /**
     * Columns are compared by identity; -1 means the column is not in the model.
     */
    private int columnIndex(TableColumn column)
    {
      TableColumnModel cm = extTableHeader.getColumnModel();
      for(int i = 0; i < cm.getColumnCount(); ++i)
      {
        if (cm.getColumn(i) == column)
        {
          return i;
        }        
      } 
      return -1;
    }

    private void dragColumn(MouseEvent mouseevent, int i)
    {
           
      TableColumnModel cm = extTableHeader.getColumnModel();
      // localcount is the last column index; a column at either end cannot be moved further out.
      int localcount = cm.getColumnCount() - 1;
     
      TableColumn draggedColumn = extTableHeader.getDraggedColumn();
      int draggedDistance = extTableHeader.getDraggedDistance();
      draggedDistance += i;
      int column = columnIndex(draggedColumn);
        
        // Moving left, with a previous column 100 wide and margin 1 (wid 101), a distance of -51
        // passes the half-width point; the columns swap and the distance becomes 50, relative to
        // the new slot.
        if (draggedDistance < 0 && column != 0)
        {
          int wid = cm.getColumnMargin() + cm.getColumn(column - 1).getWidth();
          if (-draggedDistance > wid / 2)
          {
            cm.moveColumn(column, column - 1);
            draggedDistance += wid;
            column--;
          }          
        }        
        else if (draggedDistance > 0 && column != localcount)
        {
          int wid = cm.getColumnMargin() +cm.getColumn(column + 1).getWidth();
          if (draggedDistance > wid / 2)
          {
            cm.moveColumn(column, column + 1);
            draggedDistance -= wid;
            column++;
          }          
        }        

      // r1 and r2 are the old and new dragged rectangles; their union is computed, but the whole
      // header is repainted.
      java.awt.Rectangle r1 = extTableHeader.getHeaderRect(column);
      r1.x += extTableHeader.getDraggedDistance();
      r1.height = extTableHeader.getHeightWd();
      java.awt.Rectangle r2 = extTableHeader.getHeaderRect(column);
      r2.x += draggedDistance;
      r2.height = extTableHeader.getHeightWd();
      r1.union(r2);
      extTableHeader.repaint();
        // The table body is repainted during the drag only when real-time table updates are on.
        if (extTableHeader.getUpdateTableInRealTime())
        {
          NeExtTable neExtTable = (NeExtTable) extTableHeader.getTable();
          if (neExtTable != null)
          {
            neExtTable.repaint();
          }          
        }
      // The dragged column is looked up again at its new index, so it stays the same column after
      // a move.
      extTableHeader.setDraggedColumn(cm.getColumn(column));
      extTableHeader.setDraggedDistance(draggedDistance);
    }
    
    //----------------------------------------------------------------------------
    //- Private methods                                                          -
    //----------------------------------------------------------------------------

    /**
     * Returns the index of the column whose right border is near the point,
     * or -1 if there is none.
     */
    private int resizeColumnAt(Point point)
    {
      // When resizing is not allowed, no position counts as a resize zone.
      if(extTableHeader.getResizingAllowed()) 
      {
      
        // The zone is 60 pixels wide and starts 30 pixels left of each right edge; for example,
        // column 0 at width 100 with margin 1 gives x 71 to 130 around the edge at 101, so x 90
        // returns 0.
        Rectangle rect = new Rectangle(-30, 0, 60, extTableHeader.getHeightWd());
        int maxColumn= 0; // maximum column
        int spacing= header.getColumnModel().getColumnMargin();
        for(Enumeration e = header.getColumnModel().getColumns(); e.hasMoreElements();++maxColumn)
        {
          TableColumn aColumn = (TableColumn)e.nextElement();
          rect.x += aColumn.getWidth() + spacing;
          // Once a zone starts right of the point, no later column can contain it, so the search
          // ends early.
          if (rect.x > point.x)
          {
            return -1;
          }            
          if (rect.contains(point))
          {
            return maxColumn;
          }
        }         
      } 
      else
      {
        return -1;
      }
      
      return -1;     
    }
     
    //----------------------------------------------------------------------------
    //- Instance attributes                                                      -
    //----------------------------------------------------------------------------
                                 
    private int pressX;
    /**
     * These fields carry one gesture's state from press through drag to release.
     */
    private boolean pressed = false;
    private int startWidth = -1;
    private int resizeDelta = -1;
    private int startX = -1;
  }

  //----------------------------------------------------------------------------
  //- ListSelectionHandler class                                               -
  //----------------------------------------------------------------------------

  public class ListSelectionHandler
    implements ListSelectionListener
  {
                
    //--------------------------------------------------------------------------
    //- Public methods                                                         -
    //--------------------------------------------------------------------------
                                      
    public void valueChanged(ListSelectionEvent listselectionevent)
    {
      // Any change in the column selection repaints the whole header.
      extTableHeader.repaint();
    }
                        
  }

  //----------------------------------------------------------------------------
  //- Instanceattributes                                                       -
  //----------------------------------------------------------------------------
    
  // Protected instance attributes
  protected JTableHeader header;
  /**
   * This is the same object as header, typed as NeExtTableHeader for its extra methods.
   */
  protected NeExtTableHeader extTableHeader;
  protected CellRendererPane rendererPane;
  protected MouseInputListener mouseHandler;
  /**
   * The selection handler is kept here after it is registered on the column selection model.
   */
  protected ListSelectionHandler selectionHandler;

  // Package-private instance attributes
  int dragState = 0;

}
