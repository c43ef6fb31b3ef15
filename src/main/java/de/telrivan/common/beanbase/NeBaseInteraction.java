package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

/**
 * Mouse interaction on a graphical component. It keeps the start and current mouse positions in
 * work units (WD) and paints two kinds of phantom: the single NeDEObj phantom and the list of
 * NePhantom objects.
 */
public class NeBaseInteraction extends MouseInputAdapter implements NeIPhantomDrawer{
  
  /**
   * The cursor that is set if the interaction is created
   */
  private Cursor startCursor;

  /**
   * The NeDElement that is created during this interaction
   * it is drawn till the mouse is released. 
   */
  private NeDEObj phantom;

  private NeGraphicalComponent graphicalComponent;
  
  /**
   * this value is yet in workunit of the gc
   */
  private Point startWD;

  /**
   * the Increment of the current position (which is always the position of the new mouseevent) in transformation
   */
  private Dimension mouseMoveIncrementWD;
  
  /**
   * Whether the interaction is active
   */
  private boolean active = false;
  
  /**
   * The List of phantoms all this phantoms should be painted
   */
  public List myPhantoms;

  /**
   * is transient
   * Contains the current mouseposition
   */
  private transient Point currentPositionWD = new Point(-1,-1);
  
  /**
   * Creates the interaction and takes the start position from the start event
   */
  public NeBaseInteraction(NeGraphicalComponent creator, MouseEvent startEvent, Cursor startCursor) {
      super();
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
    graphicalComponent         = creator;
    this.startCursor           = startCursor;
    phantom                    = null;
    myPhantoms                 = new ArrayList();
    int mouseX=0,mouseY=0;
    if(creator==null){
    	mouseX=startEvent.getX();
    	mouseY=startEvent.getY();
    	if(ifdefArray==null && creator!=null){
    		mouseX=creator.xCanvasDVToWD(startEvent.getX());
    		mouseY=creator.yCanvasDVToWD(startEvent.getY());
    	}
    	
    }
    else{
    	mouseX=creator.xCanvasDVToWD(startEvent.getX());
    	mouseY=creator.yCanvasDVToWD(startEvent.getY());
    }
    startWD     = new Point(mouseX, mouseY);
    mouseMoveIncrementWD  = new Dimension(0,0);
    // This sets currentPositionWD to the start position. The increment is measured from the
    // initial (-1,-1), so a start at WD (100,40) leaves it at (101,41) until the next update.
    updateFromMouseEvent(startEvent);
    
  }

  public NeGraphicalComponent getGraphicalComponent(){
    return graphicalComponent;
  }
  
  public Cursor getStartCursor(){
    return startCursor;
  }
  
  
  /**
   * returns the phantom
   */
  public NeDEObj getPhantom() {
    return phantom;
  }

  public void setPhantom(NeDEObj de) {
    this.phantom = de;
  }
  
  /**
   * adds a phantom
   */
  public void addPhantom(NePhantom toAdd){
    myPhantoms.add(toAdd);
  }
  
  /**
   * removes a phantom
   */
  public void removePhantom(NePhantom toRemove){
    myPhantoms.remove(toRemove);
  }
  
  public void removeAllPhantoms(){
    myPhantoms.clear();
  }
  
  /**
   * Iterates all phantoms
   */
  public Iterator iteratePhantoms(){
    return myPhantoms.iterator();
  }
  
  /**
   * returns the bounding box of the phantom (usable for gc.repaint(Rectangle))
   */
  public Rectangle getPhantomRectWD(Rectangle rect) {
    // Returns null when there is no phantom. Otherwise the box from getBoundingBox is adjusted in
    // place; with borderDelta at 0 it is returned unchanged.
    if(phantom != null) {
      Rectangle r  = phantom.getBoundingBox(rect);
      int borderDelta = 0;
      r.x      -= borderDelta;
      r.y      -= borderDelta;
      r.width  += 2 * borderDelta;
      r.height += 2 * borderDelta;
      return r;
    }
    else 
      return null;
  }
  
  /**
   * Paints the Phantoms of this interaction in the specified painter
   */
  @Override
  public void paintPhantom(NeIPainter c){
    int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
	// The single phantom is painted first, so phantoms from the list are drawn over it.
	if(phantom != null) {
       phantom.paintElements(c);
    }
	if(!myPhantoms.isEmpty()) {
	      Iterator it = iteratePhantoms();
	      while(it.hasNext()) {
	        NePhantom tmpPhantom = (NePhantom)it.next();
	        tmpPhantom.paint(c);
	      }
	}
  }

 /**
   * sets the start coordinate of the Phantom, only affects the phantom
   * 
   */
    
  public void setStartWD(int newX,int newY){
    // This changes the Point that getStartWD returns, so callers holding that Point see the new
    // values.
    startWD.x     = newX;
    startWD.y     = newY;
  }
  
  public Point getStartWD(){
    return startWD;
  }

  /**
   * Normalizes the rect.
   * @param r rectangle to normalize
   * @return the normalized rectangle
   */
  protected Rectangle normalizeRect(Rectangle r) {
    return staticNormalizeRect(r);
  }

  /**
   * Normalizes the rect.
   * @param r rectangle to normalize
   * @return the normalized rectangle
   */
  public static Rectangle staticNormalizeRect(Rectangle r) {
    // The rectangle is changed in place and returned. For example, (10,10,-4,5) becomes
    // (6,10,4,5): x moves to the left edge and the width turns positive.
    if(r.width < 0) {
      r.x     += r.width;
      r.width  = -r.width;
    }
    if(r.height < 0) {
      r.y     += r.height;
      r.height = -r.height;
    }
    return r;
  }

  /**
   * This method is used to create the one rectangle out of the two rectangles
   * that will be used in a gc.repaint
   */
  public void handleUpdateForRectPhantom(Rectangle rectPhantom,Rectangle oldRectPhantom){
    staticHandleUpdateForRectPhantom(rectPhantom, oldRectPhantom,getGraphicalComponent());
  }
  public static void staticHandleUpdateForRectPhantom(Rectangle rectPhantom, Rectangle oldRectPhantom,NeGraphicalComponent gc){
    staticHandleUpdateForRectPhantom(rectPhantom, oldRectPhantom,gc,true);
  }

  /**
   * This method is used to create the one rectangle out of the two rectangles
   * that will be used in a gc.repaint
   */
  public static void staticHandleUpdateForRectPhantom(Rectangle rectPhantom, Rectangle oldRectPhantom,NeGraphicalComponent gc,boolean doRepaint){
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
    // Both rectangles are grown in place by 50 on every side, and the repaint area is their union.
    // For example, old (0,0,10,10) and new (20,0,10,10) become (-50,-50,110,110) and
    // (-30,-50,110,110), giving a repaint of (-50,-50,130,110).
    if(oldRectPhantom!=null && rectPhantom!=null){
      int minX=0;
      int maxX=0;
      int minY=0;
      int maxY=0;
      // enlarge both rectangles by 50 on every side
      oldRectPhantom.x-=50;
      oldRectPhantom.width+=100;
      oldRectPhantom.y-=50;
      oldRectPhantom.height+=100;

      rectPhantom.x-=50;
      rectPhantom.width+=100;
      rectPhantom.y-=50;
      rectPhantom.height+=100;
      
      minX=(oldRectPhantom.x<rectPhantom.x)?oldRectPhantom.x:rectPhantom.x;
      maxX=(oldRectPhantom.x+oldRectPhantom.width<rectPhantom.x+rectPhantom.width)?rectPhantom.x+rectPhantom.width:oldRectPhantom.x+oldRectPhantom.width;
      
      minY=(oldRectPhantom.y<rectPhantom.y)?oldRectPhantom.y:rectPhantom.y;
      maxY=(oldRectPhantom.y+oldRectPhantom.height<rectPhantom.y+rectPhantom.height)?rectPhantom.y+rectPhantom.height:oldRectPhantom.y+oldRectPhantom.height;
      // doRepaint picks between repaintWD and repaintRectWD, and only when both rectangles are
      // present.
      if(doRepaint){
        gc.repaintWD(minX,minY,maxX-minX,maxY-minY);
      }
      else{
        gc.repaintRectWD(new Rectangle(minX,minY,maxX-minX,maxY-minY));
      }
    }
    else{
        // A single non-null rectangle is repainted without the 50 margin. If both are null,
        // nothing is repainted.
        if(rectPhantom!=null){
          gc.repaintRectWD(rectPhantom);
        }
        else if(oldRectPhantom!=null){
          gc.repaintRectWD(oldRectPhantom);
        }
    }    
  }
  
  /**
   * Returns the current mouse position on this component
   */
  public Point getCurrentPositionWD() {
    return currentPositionWD;
  }
  
  /**
   * Updates the current position from the given mouse event
   */
  
  protected void updateFromMouseEvent(MouseEvent e) {
    updateCurrentPosition(e.getX(), e.getY());
  }
  
  protected void updateCurrentPosition(int x, int y){
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
    // Without a component the raw event coordinates are stored and the increment is left
    // unchanged.
    if(getGraphicalComponent()==null){
      currentPositionWD.x = x;
      currentPositionWD.y = y;
    }
    else{
      int newX=getGraphicalComponent().xCanvasDVToWD(x);
      int newY=getGraphicalComponent().yCanvasDVToWD(y);
      // The increment must be taken before currentPositionWD is overwritten, because it is the
      // step from the previous position.
      mouseMoveIncrementWD.width=newX-currentPositionWD.x;
      mouseMoveIncrementWD.height=newY-currentPositionWD.y;
      
      currentPositionWD.x = newX;
      currentPositionWD.y = newY;
    }    
  }

  /**
   * Returns the distance beetween startWD and currentPositionWD
   */
  public Dimension getMouseMoveDistanceWD(Dimension dist) {
    // Fills the Dimension passed in so callers can reuse it; a new one is created only for null.
    if (dist == null) dist = new Dimension();
    dist.width   =  getCurrentPositionWD().x - getStartWD().x;
    dist.height  =  getCurrentPositionWD().y - getStartWD().y;
    return dist;
  }
  
  //hook
  public void handleMouseMove(MouseEvent me, Object ctx){
    
  }

  /**
   * This is the live object and it changes on every position update.
   */
  public Dimension getMouseMoveIncrementWD() {
    return mouseMoveIncrementWD;
  }
  
  public boolean isActive(){
    return active;
  }
  
  public void setIsActive(boolean isActive){
    active=isActive;
  }  
  
  /**
   * Repaints the given rectangle of the graphical component.
   * @param rect Rectangle to paint 
   */
  protected void repaintRect(Rectangle rect) {
    // Needs a graphical component; with none this throws NullPointerException.
    getGraphicalComponent().repaintRectWD(rect);
  }

}
