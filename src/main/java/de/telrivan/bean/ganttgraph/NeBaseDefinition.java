package de.telrivan.bean.ganttgraph;

import de.telrivan.common.event.NeFilterListener;
import de.telrivan.common.event.NeFilterSupport;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeIFilterSource;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Iterator;

/**
 * Base definition class that implements all methods that can be shared by
 * other subclasses.
 */

public  class NeBaseDefinition implements Comparable, NeIFilterSource, PropertyChangeListener{

  ///////////////////////
  // parameters for    //
  // the style         //
  ///////////////////////
  protected int drawingPriority = 0;
  protected String id = null;
  protected Color lineStyle = Color.black;
  protected NeIFilter filter = null;
  protected boolean propertyBindingEnabled = true;

  /**
   * The support objects are transient, so they are not serialized and are null after
   * deserialization.
   */
  protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  protected transient VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport(this);
  protected transient NeFilterSupport filterSupport = new NeFilterSupport(this);

  ////////////////////////
  // parameters for     //
  // the legend         //
  ////////////////////////

  /**
   * Used to manage legend entry
   */
  private boolean excludedFromLegend = false;

  protected String legendText = null;

  //////////////////
  // empty        //
  // iterator     //
  //////////////////

  protected transient final Iterator emptyIterator = new Iterator() {
    public boolean hasNext() {
      return false;
    }
    public Object next() {
      return null;
    }
    public void remove() {
    }
  };

  public NeBaseDefinition() {

  }

  public NeBaseDefinition(String theId) {
    id = theId;

  }

  /**
   * The property change listeners of this bean is removed by this method.
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener theListener) {
    // remove the listener
    propertyChangeSupport.removePropertyChangeListener(theListener);
  }
  /**
   * Adds a property change listener.
   * @param theListener the listener to add
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener theListener) {
    // add the listener
    propertyChangeSupport.addPropertyChangeListener(theListener);
  }

  /**
   * Enable/disable propertybinding.
   * If property binding is disabled, no property change events are fired
   * on changes of the drawing priority.
   *
   * @param theEnableFlag enable property binding if true, suppress firing of
   *  proprety change events if false.
   */
  public void setPropertyBindingEnabled(boolean theEnableFlag) {
    propertyBindingEnabled = theEnableFlag;
  }

  /**
   * Indicates if property binding is enabled (if true) or suppressed (if false)
   * @return true, if property binding is enabled.
   */
  public boolean isPropertyBindingEnabled () {
    return propertyBindingEnabled;
  }

  public int compareTo(Object theObject) {
    // The comparison subtracts priorities, which can overflow when priorities of opposite sign and
    // very large size are compared.
    return(drawingPriority - ((NeBaseDefinition)theObject).getDrawingPriority());
  }

  /**
   * The event is fired only while property binding is enabled, and it is fired even when the
   * priority has not changed.
   */
  public void setDrawingPriority(int thePriority) {
    int oldDrawingPriority = this.drawingPriority;
    this.drawingPriority = thePriority;
    // provide observer with changes and fire it to listeners
    if (isPropertyBindingEnabled ()) {
      propertyChangeSupport.firePropertyChange("drawingPriority", new Integer(oldDrawingPriority), new Integer(thePriority));
    }
  }

  public int getDrawingPriority(){
    return(drawingPriority);
  }

  public String getID() {
    return id;
  }

  public synchronized void removeVetoableChangeListener(VetoableChangeListener theListener) {
    // remove the listener
    vetoableChangeSupport.removeVetoableChangeListener(theListener);
  }

  public synchronized void addVetoableChangeListener(VetoableChangeListener theListener) {
    // add the listener
    vetoableChangeSupport.addVetoableChangeListener(theListener);
  }

  public void setLineStyle(Color theStyle) {
    this.lineStyle = theStyle;
  }

  public Color getLineStyle() {
    return (lineStyle);
  }

  public void setFilter(NeIFilter theFilter) {
    // The listener is moved from the old filter to the new one, so this definition keeps listening
    // only to the current filter.
    if (theFilter != this.filter) {
      NeIFilter oldValue = this.filter;
      if (this.filter != null) {
        this.filter.removePropertyChangeListener(this);}
        this.filter = theFilter;
        if (this.filter != null) {
          this.filter.addPropertyChangeListener(this);}

          // fire the filter assignment
          filterSupport.fireFilterAssigned(oldValue, theFilter);
        }
      }

      public NeIFilter getFilter() {
        return(filter);
      }

      public void setExcludedFromLegend (boolean theModus) {
        excludedFromLegend = theModus;
      }
      public boolean isExcludedFromLegend () {
        return  excludedFromLegend;
      }
      public void propertyChange(PropertyChangeEvent theEvent) {
        // Only events whose source is a filter are passed on as filter-changed events; all other
        // events are ignored.
        if (theEvent.getSource() instanceof NeIFilter) {
          filterSupport.fireFilterChanged( ((NeIFilter)theEvent.getSource()));
        }
      }

      public void addFilterListener(NeFilterListener aListener) {
        filterSupport.addFilterListener(aListener);
      }

      public void removeFilterListener(NeFilterListener aListener) {
        filterSupport.removeFilterListener(aListener);
      }

      public String getLegendText() {
        return legendText;
      }

      public void setLegendText(String theText) {
        legendText = theText;
      }

} // ------------  end of class NeBaseDefinition
