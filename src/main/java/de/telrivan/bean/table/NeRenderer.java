/*
 * Base JLabel for cell renderers that draw through a list of drawing elements instead of Swing's
 * own label painting. From construction the list holds a rectangle element and a text element.
 * Subclasses set them up in prepareDrawingElements, which paintComponent calls before handing the
 * list to an NeDEPainter. Validation and repaint requests do nothing, and of the property-change
 * notifications only "text" ones are passed on. The setters store per-cell state such as value,
 * selection, field style, range, start column, entity and picture, for subclasses to use when they
 * prepare the elements.
 */
package de.telrivan.bean.table;

import de.telrivan.bean.table.model.NeTableModel;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 * The base class of all cell renderer classes.
 */

public abstract class NeRenderer
    extends JLabel
{

  //---------------------------------------------------------------------------
  //- Konstruktors                                  
  //---------------------------------------------------------------------------
  public NeRenderer()
  {
    // The same two element objects serve every cell this renderer paints; subclasses change their
    // contents instead of replacing them.
    drawingElements.addObject(rectElement);
    drawingElements.addObject(textElement);
  }  

 //---------------------------------------------------------------------------
 //- Overrided methods                                  
 //---------------------------------------------------------------------------
  
  public void paint(Graphics g)
  {
    // Painting goes straight to paintComponent, so no border or child painting from JComponent
    // takes place.
    paintComponent(g);
  }
  
  abstract void prepareDrawingElements();

  public void paintComponent(Graphics g)
  {
    Graphics2D g2 = (Graphics2D) g;
    // Elements are prepared on every paint, so they reflect the value and style set for the cell
    // being drawn.
    prepareDrawingElements();
    int quality= 0;
    // The antialiased flag chooses between quality levels 3 and 0 for the painter.
    quality = antialiased ? 3 : 0;
    // The painter is obtained only for this paint and given back through releasePainter
    // afterwards.
    NeDEPainter painter = NeDEPainter.getPainter(g2, quality);
    drawingElements.paintElements(painter);
    NeDEPainter.releasePainter(painter);   
  }

 //---------------------------------------------------------------------------
 //- Drawing element access                                  
 //---------------------------------------------------------------------------
  
  public Iterator getDrawingElements()
  {
    // The iterator runs over the live list, not a copy.
    return getDrawingElementList().iterator();
  }

  public NeDEList getDrawingElementList()
  {    
    return drawingElements;
  }

  /**
   * Validation and the repaint overrides below do nothing, so changing this renderer's state for
   * each cell triggers no layout or repaint.
   */
  public void validate()
  {
  }

  public void revalidate()
  {
  }

  public void repaint(long l, int x, int y, int width, int height)
  {
  }

  public void repaint(Rectangle r)
  {
  }

  protected void firePropertyChange(String s, Object obj, Object obj1)
  {
    // Only the "text" property is passed on; all other object-valued property changes are dropped.
    if (s == "text")
    {
      super.firePropertyChange(s, obj, obj1);
    }
  }

  /**
   * Every boolean-valued property change is dropped.
   */
  public void firePropertyChange(String s, boolean flag, boolean flag1)
  {
  }

  /**
   * sets the range in which a value is displayed.
   */
  public void setFieldRange(int range)
  {
    fieldRange = range;
  }

  /**
   * returns the range in which a value is displayed.
   */
  public int getFieldRange()
  {
    return fieldRange;
  }

  /**
   * sets the start column in which a value is displayed.
   */
  public void setStartColumn(int startcolumn)
  {
    startColumn = startcolumn;
  }

  /**
   * sets the style.
   */
  public void setFieldStyle(NeFieldStyle fieldstyle)
  {
    fieldStyle = fieldstyle;
  }

  /**
   * set the fieldDefinitionIndex
   */

  public void setFieldDefinitionIndex(int idx)
  {
    fieldDefinitionIndex = idx;
  }

  /**
   *  set the selected flag
   * -------------------------------------------------------------*/

  public void setSelected(boolean flag)
  {
    selected = flag;
  }

  /**
   *  set the value to be displayed in the field.
   *---------------------------------------------------------------------------------------------*/

  public void setValue(Object obj)
  {
    value = obj;
  }

  /**
   * Get NeIEntity
   */

  public NeIEntity getEntity()
  {
    return entity;
  }

  /**
   * Set NeIEntity
   */

  public void setEntity(NeIEntity entity)
  {
    this.entity = entity;
  }

  /**
   * Get NeIPicture
   */

  public NeIPicture getPicture()
  {
    return picture;
  }

  /**
   * Set NeIPicture
   */
  public void setPicture(NeIPicture picture)
  {
    this.picture  = picture;
  }
    
  //---------------------------------------------------------------------------
  //- Instance attributes                                  
  //---------------------------------------------------------------------------
  
  protected NeTableModel tableModel;

  /**
   * This field is separate from JComponent's own opaque property.
   */
  protected boolean opaque = false;
  protected boolean antialiased = false;
  protected boolean selected = false;
  protected NeDEList drawingElements = new NeDEList();
  protected NeDERect rectElement = new NeDERect();
  protected NeDEText textElement = new NeDEText();
  protected NeIDrawingElement drawingElement = null;
  protected NeFieldStyle fieldStyle = null;
  /**
   * By default a value spans one field.
   */
  protected int fieldRange = 1;
  protected int startColumn = 0;
  protected int fieldDefinitionIndex = 0;
  /**
   * The value set through setValue is kept here, and subclasses read it when they prepare the
   * drawing elements.
   */
  protected Object value = null;
  NeIEntity entity;
  NeIPicture picture;

}
