package de.telrivan.bean.ganttgraph;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.event.NeFilterListener;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeILabelAttachment;
import de.telrivan.common.intface.NeILayerDefinition;
import de.telrivan.common.intface.NeILayerDefinitionExtended;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePDeeplyCopier;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePProperty;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *
 * NeLayerDefinition contains all information necessary to paint one Layer for
 * an activity.
 *
 */
public class NeLayerDefinition
    extends NeBaseDefinition
    implements PropertyChangeListener, Serializable, NeILayerDefinitionExtended, NeIPersistence,
        NeIPersistenceProperties
{

  static final long serialVersionUID = -4237898864120030731L;
  // attributes ===============================================================

  /**
   * Line width default
   */
  public static final int NE_LAYERDEFINITION_DEFAULT_LINEWIDTH= 1;

  /**
   *
   * border and fill color of the LayerDefinition
   *
   */
    private Color areaStyle;

  /**
   *
   * The height of the LayerDefinition in pixels.
   *
   */
  private int height = 0;

  /**
   *
   * The vertical offset of the LayerDefinition in pixels relative to the center
   * of the layerlane the layerDefinition is drawn on
   *
   */
  private int verticalOffset = 0;

  /**
   *
   * The lineWidth of the LayerDefinition in pixels. This is only important if
   * lineStyle is set to a color.
   *
   */
  private int lineWidth= NE_LAYERDEFINITION_DEFAULT_LINEWIDTH;

  /**
   *
   * The 3D mode of the LayerDefinition. A value of 0 means no 3D display, any
   * other value indicates the depth of the shadow if layer is visualized in 3D.
   *
   */
  private int threeDMode= 0;

  /**
   *
   * Defines if the times of this layer are included in the surrounding Phantom.
   *
   */
  private boolean includedInSurroundingPhantom= true;

  /**
   * Value reference for the start value.
   */
  private NeIValueReference startValueReference= null;
  /**
   * Value reference for the second start value.
   */
  private NeIValueReference secondStartValueReference= null;

  /**
   * Value reference for the end value.
   */
  private NeIValueReference endValueReference= null;

  /**
   * Value reference for the second end value.
   */
  private NeIValueReference secondEndValueReference= null;

  /**
   * The layer type, interval or event.
   */
  private int layerType= 1;

  /**
   * A center picture shown inside this layer.
   */
  private NeIPicture centerPicture= null;

  /**
   * A top picture shown inside this layer.
   */
  private NeIPicture topPicture= null;

  /**
   * A bottom picture shown inside this layer.
   */
  private NeIPicture bottomPicture= null;

  /**
   * A label shown at the center of a zero length layer.
   * When this variable is null, getCurrentZeroLenghtLabel() returns a symbol built from the
   * line style, line width, area style and height of this layer definition.
   */
  private NeILabel zeroLengthLabel= null;

  /**
   * A label shown at the center of a zero length layer when the zeroLengthLabel
   * has not been set, see getCurrentZeroLenghtLabel()
   */
  private NeSymbol currentZeroLengthLabel= null;
  
  /**
   * If set true, zero length layers are visible.
   */
  private boolean zeroLengthLayerVisible= false;

  /**
   * <b>false</b> if this entity can't be moved.
   */
  private boolean moveable= true;
  /**
   * <b>true</b> Means that this entity can not be resized  and moved - it is fixed!
   */
  private boolean fixed= false;

  /**
   * <b>true</b> if the layerDefinition should be excluded from the marking of activities.
   */
  private boolean excludedFromMarking= false;

  /**
   * <b>true</b> if a moved layer of this definition alone is rounded forward to work time.
   */
  boolean forwardToWorktime= false;

  /**
   * <b>false</b> if this layerDefinition can only be placed in the default layerLane
   */
  private boolean verticallyMoveable= true;
  /**
   * <b>false</b> if the left side of this entity can't be resized
   */
  private boolean leftResizeable= true;
  /**
   * <b>false</b> if the right side of this entity can't be resized
   */
  private boolean rightResizeable= true;

  /**
   * <b>true</b> if this is the master layer definition.
   */
  private boolean master= false;

  /**
   * <b>true</b> if this layer definition has startValueReferences
   * and/or endValueReferences that were set by the interactive creation of
   * this layer.
   */
  private boolean referencesSetByInteractiveCreation= false;

  /**
   * <b>true</b> Assume that the values in profiles are percentage values
   * and use the profile interval to scale to correct values.
   */
  private boolean percentageProfileBased= true;

  /**
   * The labels which will be attached on this layer
   */
  private List labels= null;
  private String zeroLengthLegendText= null;
  
  // Non-work interval properties
  private int showNonWorkIntervals = 0;
  private Color nonWorkIntervalLineStyle = Color.black;
  private Color nonWorkIntervalAreaStyle = Color.black;

  // Polygon Attributes
 private NePolygonShape polygonShape = new NePolygonShape();
  
  /**
   * Records whether a value reference was changed; set by the value reference setters.
   */
  boolean valueReferencesChanged= false;

  // This object is used for deep copy activities or details of the activities
  NePDeeplyCopier deeplyCopier=null;


/**
 * Sets how non-work intervals are shown.
 * @param showNonWorkIntervals The new value
 */
@Override
public void setShowNonWorkIntervals(int showNonWorkIntervals) {
    // Only a real change is stored and announced. Listeners have to use the event name
    // "showNonWorkInterval", which lacks the trailing s.
    if (showNonWorkIntervals != this.showNonWorkIntervals) {
        int oldValue = this.showNonWorkIntervals;
        this.showNonWorkIntervals = showNonWorkIntervals;
        propertyChangeSupport.firePropertyChange("showNonWorkInterval",
                oldValue, this.showNonWorkIntervals);
    }
}

@Override
public int getShowNonWorkIntervals() {
    return showNonWorkIntervals;
}

@Override
public void setNonWorkIntervalLineStyle (Color nonWorkIntervalLineStyle) {
  // The colors are compared by identity and not with equals(), so an equal but separate Color
  // still counts as a change and is announced.
  if (nonWorkIntervalLineStyle != this.nonWorkIntervalLineStyle) {
      Color oldValue= this.nonWorkIntervalLineStyle;
      this.nonWorkIntervalLineStyle= nonWorkIntervalLineStyle;
      propertyChangeSupport.firePropertyChange (
          "nonWorkIntervalLineStyle",
          oldValue, this.nonWorkIntervalLineStyle);
  }
}

@Override
public Color getNonWorkIntervalLineStyle () {
  return this.nonWorkIntervalLineStyle;
}

@Override
public void setNonWorkIntervalAreaStyle (Color nonWorkIntervalAreaStyle) {
  // As with the line style, the colors are compared by identity and not with equals().
  if (nonWorkIntervalAreaStyle != this.nonWorkIntervalAreaStyle) {
      Color oldValue= this.nonWorkIntervalAreaStyle;
      this.nonWorkIntervalAreaStyle= nonWorkIntervalAreaStyle;
      propertyChangeSupport.firePropertyChange (
          "nonWorkIntervalAreaStyle",
          oldValue, this.nonWorkIntervalAreaStyle);
  }
}

@Override
public Color getNonWorkIntervalAreaStyle () {
  return this.nonWorkIntervalAreaStyle;
}

/**
 * Gets the current NePolygonShape - used to display Polygon-LayerDefinitions
 * @return the polygon shape
 */
  public NePolygonShape getPolygonShape() {
      return polygonShape;
    }

  /**
   * Constructor.
   */
  public NeLayerDefinition()
  {
  }

/**
 * Constructor.
 */
public NeLayerDefinition ( String id )
{
    super(id);
}

/**
 * Constructor.
 * @param original The layer definition which should be copied
 * @param copier The NePDeeplyCopier which will be used during the copy process.
 */
public NeLayerDefinition ( NeLayerDefinition original, NePDeeplyCopier copier )
{
  // The ID is assigned directly, so no change event is fired for it.
  id= original.getID();
  setDeeplyCopiedPropertiesFrom(original, copier);
}

/**
 * Work method: Copies all properties from the given layer definition to this
 * layer definition.<br>
 *
 * @param original the layer definition from which to copy the properties
 * @param copier The NePDeeplyCopier which will be used during the copy process.
 */
public final void setDeeplyCopiedPropertiesFrom(NeLayerDefinition original, NePDeeplyCopier copier)
{
  // This object is used for deep copy activities or details of the activities
  deeplyCopier= copier;
  // Style objects are copied where NePProperty decides it is needed, so the two definitions do not
  // share a mutable style instance.
  setAreaStyle              (NePProperty.getCopyOfAreaStyleIfNeeded(original.getAreaStyle()));
  setReferencesSetByInteractiveCreation(original.hasReferencesSetByInteractiveCreation()   );
  setDrawingPriority        (original.getDrawingPriority()             );
  // The deep copier creates new value reference instances, while pictures and the zero length
  // label further down are handed over as the same references.
  setEndValueReference      (deeplyCopier.copyNeIValueReference(original.getEndValueReference()));
  setExcludedFromMarking    (original.isExcludedFromMarking()          );
  setFilter         (deeplyCopier.copyNeIFilter(original.getFilter()));
  // The field is read directly, not through isFixed(). setFixed(true) clears moveable and both
  // resizeable flags, and the three setters that follow set them again from the original.
  setFixed                  (original.fixed                       );
  setHeight                 (original.getHeight()                      );
  setLayerType              (original.getLayerType()               );
  setLeftResizeable         (original.isLeftResizeable()               );
  // setLineStyle() overwrites lineWidth, so the line width has to be copied after the line style,
  // as the next line does.
  setLineStyle              (NePProperty.getCopyOfLineStyleIfNeeded(original.getLineStyle()));
  // This must stay after setLineStyle(), which would otherwise reset the width copied here.
  setLineWidth      (original.getLineWidth());
  setMaster                 (original.isMaster()                       );
  setMoveable               (original.isMoveable()                     );
  setPercentageProfileBased (original.percentageProfileBased           );
  setVerticalOffset         (original.getVerticalOffset()              );
  setRightResizeable        (original.isRightResizeable()              );
  setShowNonWorkIntervals   (original.getShowNonWorkIntervals()        );
  setNonWorkIntervalLineStyle
                            (original.getNonWorkIntervalLineStyle()    );
  setNonWorkIntervalAreaStyle
                            (original.getNonWorkIntervalAreaStyle()    );

  setZeroLengthLayerVisible (original.isZeroLengthLayerVisible()       );
  setStartValueReference    (deeplyCopier.copyNeIValueReference(original.getStartValueReference()));
  set3DMode                 (original.get3DMode()              );
  setCenterPicture          (original.getCenterPicture()          );
  setTopPicture             (original.getTopPicture()          );
  setBottomPicture          (original.getBottomPicture()       );
  // getZeroLengthLabel() creates a default symbol on the original if it has none, so the copy
  // always receives a non-null label.
  setZeroLengthLabel        (original.getZeroLengthLabel()             );

  // The label list is cleared before copying, so calling this method again does not leave the old
  // attachments in place. The attachment objects themselves are shared with the original.
  labels= null;
  Iterator it= original.iterateLabels();
  if (it!=null)
    while (it.hasNext())
    {
      NeILabelAttachment labelAttachment= (NeILabelAttachment)(it.next());
      attachLabel(labelAttachment);
    }
}

  /**
   * Set the line style.
   */
  @Override
  public void setLineStyle(Color lineStyle)
  {
    // Dropping the cached symbol makes getCurrentZeroLenghtLabel() rebuild it with the new line
    // style on its next call.
    currentZeroLengthLabel= null;
    if ( isPropertyBindingEnabled() )
    {
      // the old value is passed to the listeners as a copy
      NeLineStyle oldProperty= null;
      // Listeners get a copy of the old style, so changes made later to the shared Color instance
      // do not show up in the old value of the event.
      if ( this.lineStyle!=null )
	      oldProperty= new NeLineStyle(this.lineStyle);
	    this.lineStyle= lineStyle;
      propertyChangeSupport.firePropertyChange("lineStyle", oldProperty, lineStyle);
    }
    else this.lineStyle= lineStyle;
    // The line width follows the line style: an NeLineStyle brings its own width, and any other
    // Color, or null, resets the width to the default of 1. Setting a plain Color after
    // setLineWidth() therefore discards the width set before.
    if ( this.lineStyle instanceof NeLineStyle )
      lineWidth= ((NeLineStyle) this.lineStyle).getWidth();
    else
      lineWidth= NE_LAYERDEFINITION_DEFAULT_LINEWIDTH;
  }

/**
 * Set the area style.
 */
@Override
public void setAreaStyle(Color areaStyle)
{
// Dropping the cached symbol makes getCurrentZeroLenghtLabel() rebuild it with the new area style
// on its next call.
currentZeroLengthLabel= null;
if ( isPropertyBindingEnabled() )
{
  // the old value is passed to the listeners as a copy
  NeAreaStyle oldProperty= null;
  // Listeners get a copy of the old style, so changes made later to the shared Color instance do
  // not show up in the old value of the event.
  if ( this.areaStyle!=null )
    oldProperty= new NeAreaStyle(this.areaStyle);
  this.areaStyle= areaStyle;
  propertyChangeSupport.firePropertyChange( "areaStyle"
                                          , oldProperty
                                          , areaStyle
                                          );
}
else
  this.areaStyle= areaStyle;
}

/**
 * Get the area style.
 */
@Override
public Color getAreaStyle() {return areaStyle;}

/**
 * Set the lineWidth  of the LayerDefinition in pixels.
 * @param lineWidth The line width to set
 */
@Override
public void setLineWidth(int lineWidth)
{
  // Unlike setHeight(), this method never clears the cached zero length symbol, so the symbol
  // keeps the width it was built with.
  int oldWidth= this.lineWidth;
  this.lineWidth= lineWidth;
  if ( isPropertyBindingEnabled() )
  {
    propertyChangeSupport.firePropertyChange(
      "lineWidth",
      Integer.valueOf(oldWidth),
      Integer.valueOf(lineWidth));
  }
}

/**
 * Get the line width of the LayerDefinition in pixels.
 * @return the line width of the LayerDefinition in pixels.
 */
@Override
public int getLineWidth() {return lineWidth;}

/**
 * Set the height of the LayerDefinition in pixels.
 */
@Override
public void setHeight(int height)
{
  int oldHeight= this.height;
  if ( this.height!=height )
  {
    // The cached zero length symbol takes its extent from the height, so it is dropped only when
    // the height really changes.
    currentZeroLengthLabel= null;
    this.height= height;
  }
  // The event is fired even when the height is unchanged; PropertyChangeSupport delivers nothing
  // when old and new values are equal and non-null.
  if ( isPropertyBindingEnabled() )
  {
    propertyChangeSupport.firePropertyChange( "height"
                                            , Integer.valueOf(oldHeight)
                                            , Integer.valueOf(height)
                                            );
  }
}

/**
 * Get the height of the LayerDefinition in pixels.
 */
@Override
public int getHeight() {return height;}

/**
 * Set the vertical offset of the LayerDefinition in pixels relative to the center
 * of the layerlane the layerDefinition is drawn on.
 */
@Override
public void setVerticalOffset(int verticalOffset)
{
  int oldOffset= this.verticalOffset;
  this.verticalOffset= verticalOffset;
  if ( isPropertyBindingEnabled() )
  {
    propertyChangeSupport.firePropertyChange("verticalOffset",
                                             Integer.valueOf(oldOffset), Integer.valueOf(verticalOffset));
  }
}

/**
 * Get the vertical offset of the LayerDefinition in pixels relative to the center
 * of the layerlane the layerDefinition is drawn on
 */
@Override
public int getVerticalOffset() {return verticalOffset;}

/**
 * Set the start value reference for the start value of this layer definition.
 * @param startValueReference the value reference for date / value.
 */
@Override
public void setStartValueReference(NeIValueReference startValueReference)
{
  NeIValueReference oldProperty= this.startValueReference;
  this.startValueReference= startValueReference;
  // Setting a start reference always clears valueReferencesChanged, even when an end reference set
  // earlier had raised it.
  valueReferencesChanged= false;
  propertyChangeSupport.firePropertyChange("startValueReference", oldProperty, startValueReference);
}

/**
 * Get the start value reference for the start values of this layer definition.
 */
@Override
public NeIValueReference getStartValueReference() {return startValueReference;}

/**
 * Set the second start value reference for the start value of this layer definition.
 * @param secondStartValueReference the value reference for date / value.
 */
@Override
public void setSecondStartValueReference(NeIValueReference secondStartValueReference)
{
  NeIValueReference oldProperty= this.secondStartValueReference;
  this.secondStartValueReference= secondStartValueReference;
  valueReferencesChanged= false;

  // The event name starts with a capital S, unlike "startValueReference".
  propertyChangeSupport.firePropertyChange(
      "SecondStartValueReference",
      oldProperty,
      secondStartValueReference);
}

/**
 * Get the second start value reference for the start values of this layer definition.
 */
@Override
public NeIValueReference getSecondStartValueReference() {return secondStartValueReference;}

/**
 * Set the end value reference for the end value of this layer definition.
 * @param endValueReference the value reference for date / value.
 */
@Override
public void setEndValueReference(NeIValueReference endValueReference)
{
      NeIValueReference oldProperty= this.endValueReference;
      this.endValueReference = endValueReference;
  // The flag is raised only for layer type 0, so when layer type and end reference are both set,
  // the type has to be set first for the flag to come out true.
  valueReferencesChanged= getLayerType()==0;
  propertyChangeSupport.firePropertyChange("endValueReference",
                                           oldProperty, endValueReference);
}

/**
 * Set the second end value reference for the end value of this layer definition.
 * @param secondEndValueReference the value reference for date / value.
 */
@Override
public void setSecondEndValueReference(NeIValueReference secondEndValueReference)
{
  NeIValueReference oldProperty= this.secondEndValueReference;
  this.secondEndValueReference= secondEndValueReference;
  // Like setEndValueReference(), this raises the flag only while the layer type is 0.
  valueReferencesChanged= getLayerType()==0;
  // The event name starts with a capital S, unlike "endValueReference".
  propertyChangeSupport.firePropertyChange(
      "SecondEndValueReference",
      oldProperty,
      secondEndValueReference);
}

/**
 * Get the second value reference for the second end value of this layer definition.
 */
@Override
public NeIValueReference getSecondEndValueReference() {return secondEndValueReference;}

/**
 * Get the end value reference for the end values of this layer definition.
 */
@Override
public NeIValueReference getEndValueReference() {return endValueReference;}

/**
 * Set the 3D mode of the LayerDefinition. A value of 0 means no 3D display, any
 * other value indicates the depth of the shadow if layer is visualized in 3D.
 */
@Override
public void set3DMode(int i)
{
  int oldProperty= threeDMode;
  threeDMode= i;

  propertyChangeSupport.firePropertyChange("3DMode", Integer.valueOf(oldProperty), Integer.valueOf(threeDMode));
}

/**
 * Get the 3D mode of the LayerDefinition.
 */
@Override
public int get3DMode() {return threeDMode;}

@Override
public void setIncludedInSurroundingPhantom(boolean includedInSurroundingPhantom) {
  // No event is fired for this property, and it is neither copied nor persisted.
  this.includedInSurroundingPhantom= includedInSurroundingPhantom;
}

@Override
public boolean isIncludedInSurroundingPhantom() {
  return this.includedInSurroundingPhantom;
}

@Override
public synchronized void removeVetoableChangeListener(VetoableChangeListener l)
  {vetoableChangeSupport.removeVetoableChangeListener(l);}

@Override
public synchronized void addVetoableChangeListener(VetoableChangeListener l)
  {vetoableChangeSupport.addVetoableChangeListener(l);}

  /**
   * Forwards changes of the filter, the labels and the pictures of this
   * LayerDefinition to its listeners.
   *
   * @param e PropertyChangeEvent
   */
  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    // Filter events are passed on as filter changes and not as property changes.
    if ( e.getSource() instanceof NeIFilter )
    {
      filterSupport.fireFilterChanged((NeIFilter)e.getSource());
      return;
    }

    if ( e.getSource() instanceof NeILabel )
    {
      // The names are compared with == and not equals(), so this matches only when the label fires
      // these exact String instances, such as string literals, which Java interns. A name built at
      // run time falls through to "labelChanged".
      if ( e.getPropertyName()=="lineStyle"  || e.getPropertyName()=="areaStyle" || e.getPropertyName()=="backgroundStyle" || e.getPropertyName()=="symbolNumber" || e.getPropertyName()=="symbolTable")
      {
        propertyChangeSupport.firePropertyChange("labelContentChanged", null, null);
        return;
      }
      propertyChangeSupport.firePropertyChange("labelChanged", null, null);
      return;
    }
    // Every picture sends "centerPictureContentChanged", because top and bottom pictures register
    // this same listener.
    if ( e.getSource() instanceof NeIPicture )
    {
      propertyChangeSupport.firePropertyChange("centerPictureContentChanged", null, null);
    }
  }

  /**
   * Adds a FilterListener.
   *
   * @param l The FilterListener to add.
   */
  @Override
  public void addFilterListener(NeFilterListener l) {filterSupport.addFilterListener(l);}

  /**
   * Removes a FilterListener.
   *
   * @param l The FilterListener to remove.
   */
  @Override
  public void removeFilterListener(NeFilterListener l) {filterSupport.removeFilterListener(l);}

  /**
   * Sets the layer type which is interval or event.
   */
  @Override
  public void setLayerType(int type) {
    int oldProperty= layerType;
    layerType= type;
    propertyChangeSupport.firePropertyChange("layerType", Integer.valueOf(oldProperty), Integer.valueOf(layerType));
  }

  /**
   * Returns the layer type which is interval or event.
   * @return the layer type which is interval or event.
   */
@Override
public int getLayerType() {
  return layerType;
}

/**
 * Sets the center picture which is shown inside this layer.
 */
@Override
public void setCenterPicture(NeIPicture picture) {
  // The old picture's listener is removed before the new one is attached, so setting the same
  // picture again leaves exactly one registration.
  NeIPicture oldPicture= centerPicture;
  if (oldPicture!=null)
    oldPicture.removePropertyChangeListener(this);
  if (picture!=null)
    picture.addPropertyChangeListener(this);
  centerPicture= picture;
  propertyChangeSupport.firePropertyChange("centerPicture", oldPicture, centerPicture);
}

/**
 * Returns the center picture which is shown inside this layer.
 * @return the center picture.
 */
@Override
public NeIPicture getCenterPicture() {
  return centerPicture;
}

/**
 * Sets the top picture which is shown inside this layer.
 */
@Override
public void setTopPicture(NeIPicture picture) {
  // The listener is swapped in the same way as for the center picture, so setting the same picture
  // again registers it only once.
  NeIPicture oldPicture= topPicture;
  if (oldPicture!=null)
    oldPicture.removePropertyChangeListener(this);
  if (picture!=null)
    picture.addPropertyChangeListener(this);
  topPicture= picture;
  propertyChangeSupport.firePropertyChange("topPicture", oldPicture, topPicture);
}

/**
 * Returns the top picture which is shown inside this layer.
 * @return the top picture.
 */
@Override
public NeIPicture getTopPicture() {
  return topPicture;
}

/**
 * Sets the bottom picture which is shown inside this layer.
 */
@Override
public void setBottomPicture(NeIPicture picture) {
  // The listener is swapped in the same way as for the center picture, so setting the same picture
  // again registers it only once.
  NeIPicture oldPicture= bottomPicture;
  if (oldPicture!=null)
    oldPicture.removePropertyChangeListener(this);
  if (picture!=null)
    picture.addPropertyChangeListener(this);
  bottomPicture= picture;
  propertyChangeSupport.firePropertyChange("bottomPicture", oldPicture, bottomPicture);
}

/**
 * Returns the bottom picture which is shown inside this layer.
 * @return the bottom picture.
 */
@Override
public NeIPicture getBottomPicture() {
  return bottomPicture;
}

/**
 * Sets the label which is shown in the center in the case that the layer
 * has zero length.
 */
@Override
public void setZeroLengthLabel(NeILabel zeroLengthLabel) {
  // The listener is swapped in the same order as for the pictures, so setting the same label again
  // registers it only once.
  NeILabel oldLabel= this.zeroLengthLabel;
  if (oldLabel!=null)
    oldLabel.removePropertyChangeListener(this);
  if (zeroLengthLabel!=null)
    zeroLengthLabel.addPropertyChangeListener(this);
  this.zeroLengthLabel= zeroLengthLabel;
  // The event name is spelt "zeroLenghtLabel"; listeners have to use that exact spelling.
  propertyChangeSupport.firePropertyChange("zeroLenghtLabel", oldLabel, zeroLengthLabel);
}

/**
 * Returns the label which is shown in the center in the case that the layer
 * has zero length.
 * @return the label.
 */
@Override
public NeILabel getZeroLengthLabel() {
  // The default symbol is created on first read and stored, so its extent follows the height at
  // that moment and does not change when the height changes later.
  if (zeroLengthLabel==null) {
    // first access, create the zeroLayerLabel by default
    zeroLengthLabel= new NeSymbol(4);
    ((NeSymbol) zeroLengthLabel).setExtent(new Dimension( getHeight(), getHeight()));
  }
  return zeroLengthLabel;
}
/**
 * Returns the label which is always non null if the zeroLengthLayerVisible==true.
 * @return the label, or null if zero length layers are not visible.
 */
public NeILabel getCurrentZeroLenghtLabel() {
 
  NeILabel result= null;
  // While zero length layers are hidden this returns null, even if a zero length label is set.
  if (zeroLengthLayerVisible) {
    // This checks the field and not getZeroLengthLabel(), so no default label gets stored as a
    // side effect. Once that getter has run, however, the field is set and this branch is skipped.
    if (zeroLengthLabel==null) {
        if (currentZeroLengthLabel==null) {
          // first access, create the zeroLayerLabel by default
        currentZeroLengthLabel= new NeSymbol(8, 103);
        // The symbol is as wide as the line and as high as the layer; with width 1 and height 10
        // the extent is 1 by 10.
        currentZeroLengthLabel.setExtent(new Dimension( getLineWidth(), getHeight()));
        currentZeroLengthLabel.setLineStyle(getLineStyle());
        currentZeroLengthLabel.setLineWidth(getLineWidth());
        currentZeroLengthLabel.setAreaStyle(getAreaStyle());
        }
        result= currentZeroLengthLabel;
    }
    else
      result= zeroLengthLabel;
  }
  return result;
}

/**
 * set the moveable flag.
 * @param b - whether this layer may be moved.
 */
@Override
public void setMoveable(boolean b) {moveable= b;}

/**
 * get the moveable flag.
 * @return true if this layer may be moved.
 */
@Override
public boolean isMoveable() {return this.moveable;}

/**
 * set the fixed flag. A fixed layer is also made not moveable and not resizeable.
 * @param b - whether this layer is fixed.
 */
@Override
public void setFixed(boolean b) {
  fixed= b;
  // Setting fixed to true clears moveable and both resizeable flags. Setting it back to false
  // restores none of them.
  if (fixed)
  {
    moveable= false;
    leftResizeable=  false;
    rightResizeable= false;
  }
}

/**
 * get the fixed flag.
 * @return fixed: Means that this entity can not be resized  and moved - it is fixed!
 */
@Override
public boolean isFixed() {return this.fixed;}

@Override
public void setExcludedFromMarking(boolean excludedFromMarking) {
  this.excludedFromMarking= excludedFromMarking;
}

@Override
public boolean isExcludedFromMarking() {return excludedFromMarking;}

/**
 * set the verticallyMoveable flag - a layerDefinition to only be placed in the default layerLane
 * @param b - whether this layer definition may be moved vertically.
 */
public void setVerticallyMoveable(boolean b) {verticallyMoveable= b;}

/**
 * get the verticallyMoveable
 * @return true if this layer definition may be moved vertically.
 */
public boolean isVerticallyMoveable() {return this.verticallyMoveable;}

/**
 * set the leftResizeable flag.
 * @param b - whether the left side of this layer may be resized.
 */
@Override
public void setLeftResizeable(boolean b) {leftResizeable= b;}

/**
 * get the leftResizeable flag.
 * @return whether the left side of this layer may be resized.
 */
@Override
public boolean isLeftResizeable() {return this.leftResizeable;}


/**
 * set the rightResizeable flag.
 * @param b - whether the right side of this layer may be resized.
 */
@Override
public void setRightResizeable(boolean b) {rightResizeable= b;}

/**
 * get the rightResizeable flag.
 * @return whether the right side of this layer may be resized.
 */
@Override
public boolean isRightResizeable() {return this.rightResizeable;}


/**
 * get the isDragable flag.<br>
 * The name "Dragable" is to be compared with the "horizontallySelectable" flag
 * in NeActivity.
 * @return true if this layer may be moved or resized.
 */
public boolean isDragable() {
  // The non-short-circuit | is harmless here, because both operands are plain getters.
  return (isMoveable()  || (isLeftResizeable() | isRightResizeable()));
}


/**
 * set the master flag.
 * @param b - whether this is the master layer definition.
 */
@Override
public void setMaster(boolean b) {master= b;}

/**
 * get the master flag.
 * @return whether this is the master layer definition.
 */
@Override
public boolean isMaster() {return this.master;}


/**
 * set the referencesSetByInteractiveCreation flag.
 */
@Override
public void setReferencesSetByInteractiveCreation(boolean b)
  {referencesSetByInteractiveCreation= b;}

/**
 * Get the referencesSetByInteractiveCreation flag.
 * It is true if this layer definition has startValueReferences
 * and/or endValueReferences that were set by the interactive creation of
 * this layer.
 * @return the referencesSetByInteractiveCreation flag.
 */
@Override
public boolean hasReferencesSetByInteractiveCreation() {
  return referencesSetByInteractiveCreation;
}

/**
 * Set the isZeroLengthLayerVisible flag:<br>
 * If set true, zero length layers are visible.
 */
@Override
public void setZeroLengthLayerVisible(boolean b)
{
  zeroLengthLayerVisible= b;
}

/**
 * get the isZeroLengthLayerVisible flag.
 * If set true, zero length layers are visible.
 * @return true, if zero length layers are visible.
 */
@Override
public boolean isZeroLengthLayerVisible() {return zeroLengthLayerVisible;}

  public void setPicture(NeIPicture picture)  {setCenterPicture(picture);}
public NeIPicture getPicture()  {return getCenterPicture();}

/**
 * set the percentageProfileBased flag
 * Assume that the profile values are percentage values and
 * recalculate these values to correct values relative the profile interval
 * @param b
 */
public void setPercentageProfileBased(boolean b) {percentageProfileBased= b;}

/**
 * Get the percentageProfileBased Boolean:<br>
 * Assume that the profile values are percentage values and
 * recalculate these values to correct values relative the profile interval
 * @return true if a convertion should be done, false else
 */
public boolean isPercentageProfileBased() {return this.percentageProfileBased;}

@Override
public String getZeroLengthLegendText() {
  return zeroLengthLegendText;
}

@Override
public void setZeroLengthLegendText(String zeroLengthLegendText) {
  this.zeroLengthLegendText= zeroLengthLegendText;
}

/**
 * Creates a new NeLabelAttachement and adds this label to the list of attached labels.
 * @param label The label to be attached
 * @param normalPoint The point on the sides of the activity, relative to the whole size of the activity
 * @param attachmentPoint The point on the sides of the label, used to align this point to the normalPoint, relative to the size of the label
 */
@Override
public NeILabelAttachment attachLabel(NeILabel label, Point normalPoint, Point attachmentPoint) {
  if (label!=null) {
    NeLabelAttachment attachment= new NeLabelAttachment(label, normalPoint, attachmentPoint);
    attachLabel(attachment);
    return attachment;
  }
  return null;
}

/**
 * Creates a new NeLabelAttachement and adds this label to the list of attached labels.
 * @param label The label to be attached
 * @param normalPoint The point on the sides of the activity, relative to the whole size of the activity
 */
public NeILabelAttachment attachLabel(NeILabel label, Point normalPoint) {
  return attachLabel(label, normalPoint, null);
}

/**
 * Adds this label to the list of attached labels.
 * @param labelAttachment The label attachment  to be attached
 */
public void attachLabel(NeILabelAttachment labelAttachment) {
  // The list is created on the first attachment; until then iterateLabels() returns the shared
  // empty iterator.
  if (labels==null)
    labels= new LinkedList();
  // Null and duplicate attachments are added as given; nothing checks for them.
  labels.add(labelAttachment);
  propertyChangeSupport.firePropertyChange("labelChanged", null, null);
}

/**
 * Remove a label from the list of attached labels.
 * @param a The label which should be removed.
 */
@Override
public void removeLabel(NeILabelAttachment a)
{
  if (labels!=null)
  {
    // removeLabel() removes only the first equal entry. "labelChanged" is fired even if nothing
    // was removed, but only once a list exists.
    labels.remove(a);
    propertyChangeSupport.firePropertyChange("labelChanged", null, null);
  }
}

/**
 * Returns java.util.Iterator for the attached labels.
 * @return Iterator<NeLabelAttachement>.
 */
@Override
public Iterator iterateLabels() {
  if (labels!=null)
    return labels.iterator();
  else
    return emptyIterator;
}


/**
 * Returns the label at the specified index.
 * @return NeILabelAttachment
 */
public NeILabelAttachment getLabel(int i) {
  // Throws NullPointerException while no label has ever been attached, because the list is created
  // lazily.
  return (NeILabelAttachment) labels.get(i);
}

/**
 * Sets the label at the specified index.
 */
public void setLabel(int i, NeILabelAttachment label) {
  // Like getLabel(), this needs an existing list, and the index has to be below the number of
  // attached labels.
  labels.set(i, label);
  propertyChangeSupport.firePropertyChange("labelChanged", null, null);
}

/**
 * Copies the relevant attributes of this LayerDefinition into the
 * given LayerDefinition object.
 * @param layerDef the layer definition the attributes are copied into.
 */
@Override
public void copyPropertiesTo(NeILayerDefinition layerDef) {
  layerDef.setAreaStyle                (getAreaStyle()                           );
  layerDef.setReferencesSetByInteractiveCreation
                                       (hasReferencesSetByInteractiveCreation()  );
  layerDef.setDrawingPriority          (getDrawingPriority()                     );
  Object os= null;
  os= getEndValueReference();
  // An NeValueReference is rebuilt from its attribute name and factor, so the target does not
  // share that instance. Any other NeIValueReference is passed on as the same instance.
  if ( os instanceof NeValueReference )
  {
    NeValueReference vr= (NeValueReference) os;
    os= new NeValueReference(vr.getAttributeName(), vr.getFactor());
    layerDef.setEndValueReference((NeIValueReference) os);
  }
  else  layerDef.setEndValueReference  (getEndValueReference()                   );
  layerDef.setFilter                   (getFilter()                              );
  layerDef.setHeight                   (getHeight()                              );
  layerDef.setLayerType                (getLayerType()                           );
  layerDef.setLeftResizeable           (isLeftResizeable()                       );
  // As in the deep copy, the line width has to be set after the line style, because setLineStyle()
  // resets it.
  layerDef.setLineStyle                (getLineStyle()                           );
  layerDef.setLineWidth  (getLineWidth());

  layerDef.setMaster                   (isMaster()                               );
  layerDef.setMoveable                 (isMoveable()                             );
  layerDef.setVerticalOffset           (getVerticalOffset()                      );
  layerDef.setRightResizeable          (isRightResizeable()                      );
  layerDef.setShowNonWorkIntervals     (getShowNonWorkIntervals()                );
  layerDef.setNonWorkIntervalLineStyle (getNonWorkIntervalLineStyle()            );
  layerDef.setNonWorkIntervalAreaStyle (getNonWorkIntervalAreaStyle()            );
  layerDef.setZeroLengthLayerVisible   (isZeroLengthLayerVisible()               );
  os= null;
  os= getStartValueReference();
  if ( os instanceof NeValueReference )
  {
    NeValueReference vr= (NeValueReference) os;
    os= new NeValueReference(vr.getAttributeName(), vr.getFactor());
    layerDef.setStartValueReference((NeIValueReference) os);
  }
  else  layerDef.setStartValueReference(getStartValueReference()             );
  layerDef.set3DMode    (get3DMode()            );
  layerDef.setCenterPicture            (getCenterPicture()                       );
  layerDef.setTopPicture               (getTopPicture()                          );
  layerDef.setBottomPicture            (getBottomPicture()                       );
  // getZeroLengthLabel() creates a default label on this object if it has none, so the target
  // always receives one.
  layerDef.setZeroLengthLabel          (getZeroLengthLabel()                     );

  // collect the old labels first, removing them changes the list being iterated
  List oldLabels= new LinkedList();
  Iterator it= layerDef.iterateLabels();
  while (it.hasNext())
  {
    oldLabels.add(it.next());
  }
  for (Object oldLabel : oldLabels)
    layerDef.removeLabel((NeILabelAttachment) oldLabel);

  it= iterateLabels();
  // iterateLabels() never returns null; without attached labels it returns the shared empty
  // iterator.
  if (it!=null)
    while (it.hasNext())
    {
      ((NeLayerDefinition) layerDef).attachLabel((NeILabelAttachment)it.next());
    }
}

// To be used by Persistence
public void setLabels(Iterator labels) {
  // A null iterator leaves the current labels untouched, while a non-null one replaces them, even
  // when it is empty.
  if (labels!=null) {
    this.labels= new LinkedList();
    // The list is cleared before the loop and the loop fires again for each label, so listeners
    // see one event for the clear and one per label.
    propertyChangeSupport.firePropertyChange("labelChanged", null, null);
    while (labels.hasNext()) {
     attachLabel((NeILabelAttachment)(labels.next()));
    }
  }
}

  /**
   * get the source code for this LayerDefinition.
   * @return The source code of all properties,
   */
  public String getSourceCode() {
    JPESCG_Generator declGenerator= new JPESCG_Generator();
    StringBuilder result= new StringBuilder("");
    String id= this.getID();
    // Characters not allowed in a Java identifier are removed from the ID to form the method name,
    // so two IDs can produce the same method name.
    result.append("private void create_"+JPESCG_Helper.removeIllegalCharsForVariableNames(id) +" ()\n{\n");
    result.append(declGenerator.declareVariableIfNeeded(NeLayerDefinition.class, JPESCG_Generator.DEFAULT_PREFIX+"LayDef"));
    // The generated code looks the definition up by ID when creation returns null, as it does when
    // the ID already exists.
    result.append(JPESCG_Generator.DEFAULT_PREFIX+"LayDef = (NeLayerDefinition)myGanttGraph.createLayerDefinition("+"\""+JPESCG_Helper.stringToCleanedEscapeSequences(id)+"\");\n");
    result.append("if ("+JPESCG_Generator.DEFAULT_PREFIX+"LayDef == null)\n");
    result.append(JPESCG_Generator.DEFAULT_PREFIX+"LayDef = (NeLayerDefinition)myGanttGraph.getLayerDefinition("+"\""+JPESCG_Helper.stringToCleanedEscapeSequences(id)+"\");\n");
    result.append(declGenerator.generateStringForObject(this));
    result.append("}\n\n");
    return result.toString();
  }

  // implement NeIPersistence
  /**
   * Converts the LayerDefinition into a org.w3c.dom.Element.
   *
   * @param tagName Name of the tag created for this layer definition.
   * @return An element containing all attributes
   */
  @Override
  public Element toDOMElement(String tagName, Document doc) {
    // The element holds a fixed set of properties. The second references, 3D mode, legend text and
    // the non-work interval settings are not written here; getProperties() does list the non-work
    // interval settings.
    NePElement result = new NePElement("LayerDefinition", tagName, doc);

    result.setClass                               ("NeLayerDefinition" );
    result.setID                                  (getID()             );
    result.addProperty("AreaStyle",                getAreaStyle()                  );
    result.addProperty("BottomPicture",            getBottomPicture()              );
    result.addProperty("CenterPicture",            getCenterPicture()              );
    result.addProperty("DrawingPriority",          getDrawingPriority()            );
    result.addProperty("EndValueReference",        getEndValueReference()          );
    result.addProperty("ExcludedFromMarking",      isExcludedFromMarking()         );
    result.addProperty("Filter",                   getFilter()                     );
    result.addProperty("Fixed",                    isFixed()                       );
    result.addProperty("Height",                   getHeight()                     );
    // The label iterator is read once while the element is built, so labels attached afterwards
    // are not included.
    result.addProperty("Labels",                   iterateLabels()                 );
    result.addProperty("LeftResizeable",           isLeftResizeable()              );
    result.addProperty("LayerType",                getLayerType()                  );
    result.addProperty("LineStyle",                getLineStyle()                  );
    result.addProperty("LineWidth",                getLineWidth()                  );
    result.addProperty("Master",                   isMaster()                      );
    result.addProperty("Moveable",                 isMoveable()                    );
    result.addProperty("PercentageProfileBased",   isPercentageProfileBased()      );
    result.addProperty("ReferencesSetByInteractiveCreation", hasReferencesSetByInteractiveCreation() );
    result.addProperty("RightResizeable",          isRightResizeable()             );
    result.addProperty("StartValueReference",      getStartValueReference()        );
    result.addProperty("TopPicture",               getTopPicture()                 );
    result.addProperty("VerticalOffset",           getVerticalOffset()             );
    // getZeroLengthLabel() creates the default symbol if none is set, so a label is always
    // written.
    result.addProperty("ZeroLengthLabel",          getZeroLengthLabel()            );
    result.addProperty("ZeroLengthLayerVisible",   isZeroLengthLayerVisible()      );
    return result.getElement();
  }

  // implement NeIPersistence
  /**
   * Converts the corresponding org.w3c.dom.Element into a layer definition.
   *
   * @param aRoot the node of the layer definition
   * @return the created layer definition
   */
  @Override
  public NeIPersistence fromDOMElement(Node aRoot)
  {
    NePFiller filler = new NePFiller(aRoot);
    NeLayerDefinition layDef = new NeLayerDefinition(filler.getAttribute("ID"));

    layDef.setFilter                 ((NeIFilter) filler.getProperty ("Filter")   );
    layDef.setStartValueReference    ((NeIValueReference) filler.getProperty ("StartValueReference")           );
    layDef.setEndValueReference      ((NeIValueReference) filler.getProperty ("EndValueReference")           );
    layDef.setAreaStyle              ((Color) filler.getProperty ("AreaStyle"                                 ));
    layDef.setBottomPicture          ((NeIPicture) filler.getProperty ("BottomPicture")           );
    layDef.setCenterPicture          ((NeIPicture) filler.getProperty ("CenterPicture")           );
    layDef.setDrawingPriority        ((Integer) filler.getProperty ("DrawingPriority")                        );
    // Boolean and Integer properties are unboxed without a null check, so a missing entry throws
    // NullPointerException. Only ReferencesSetByInteractiveCreation and TopPicture are checked
    // first.
    layDef.setExcludedFromMarking    (((Boolean)filler.getProperty("ExcludedFromMarking")).booleanValue());
    layDef.setFixed                  (((Boolean)filler.getProperty("Fixed")).booleanValue()        );
    layDef.setHeight                 (((Integer) filler.getProperty("Height")).intValue()       );
    // A missing "Labels" property comes back as null and is accepted, giving a definition without
    // labels.
    for (Iterator l= (Iterator)filler.getProperty("Labels"); l!=null&&l.hasNext();)
      layDef.attachLabel((NeILabelAttachment) l.next());
    layDef.setLayerType              (((Integer) filler.getProperty("LayerType")).intValue()       );
    layDef.setLeftResizeable         (((Boolean) filler.getProperty("LeftResizeable")).booleanValue()      );
    layDef.setLineStyle              ((Color) filler.getProperty("LineStyle")                    );
    // This must stay after setLineStyle(), which resets the width. A stored LineWidth therefore
    // wins over the width carried by the stored style.
    layDef.setLineWidth              (((Integer) filler.getProperty("LineWidth")).intValue()       );
    layDef.setMaster                 (((Boolean) filler.getProperty("Master")).booleanValue()      );
    layDef.setMoveable               (((Boolean) filler.getProperty("Moveable")).booleanValue()    );
    layDef.setPercentageProfileBased (((Boolean) filler.getProperty("PercentageProfileBased")).booleanValue());
    if (filler.getProperty("ReferencesSetByInteractiveCreation")!=null)
      layDef.setReferencesSetByInteractiveCreation (((Boolean) filler.getProperty("ReferencesSetByInteractiveCreation")).booleanValue());
    layDef.setRightResizeable        (((Boolean) filler.getProperty("RightResizeable")).booleanValue()       );
    if (filler.getProperty("TopPicture")!=null)
      layDef.setTopPicture           ((NeIPicture) filler.getProperty("TopPicture")  );
    layDef.setVerticalOffset         (((Integer) filler.getProperty("VerticalOffset")).intValue()          );
    layDef.setZeroLengthLabel        ((NeILabel) filler.getProperty("ZeroLengthLabel")           );
    layDef.setZeroLengthLayerVisible (((Boolean) filler.getProperty("ZeroLengthLayerVisible")).booleanValue());

    return layDef;
  }

  // implement de.telrivan.common.persistence.NeIPersistenceProperties
  /**
   * Returns NePProperties which can be used to persist this layer definition.
   * @return NePProperties  which can be used to persist this layer definition.
   */
  @Override
  public NePProperties getProperties() {
    // Each persisted key is prefixed with "GanttGraph.LayerDefinitions." plus the ID and a dot, so
    // layer definition "A" stores its height under "GanttGraph.LayerDefinitions.A.Height". The ID
    // is inserted as is, so two definitions with the same ID write to the same keys.
    NePProperties result= new NePProperties(this, "GanttGraph.LayerDefinitions."+getID()+".");
    result.addDefaultProperty       ("AreaStyle");
    result.addDefaultProperty       ("BottomPicture");
    result.addDefaultProperty       ("CenterPicture");
    result.addDefaultProperty       ("DrawingPriority");
    result.addDefaultProperty       ("EndValueReference");
    result.addProperty              ("ExcludedFromMarking").addGetPreFix("is").build();
    result.addDefaultProperty       ("Filter");
    result.addProperty              ("Fixed").addGetPreFix("is").build();
    result.addDefaultProperty       ("Height");
    result.addProperty              ("Labels").addGetPreFix("iterate").addHasProperties().build();
    result.addDefaultProperty       ("LayerType");
    result.addProperty              ("LeftResizeable").addGetPreFix("is").build();
    result.addDefaultProperty       ("LegendText");
    result.addDefaultProperty       ("LineStyle");
    result.addProperty              ("Master").addGetPreFix("is").build();
    result.addProperty              ("Moveable").addGetPreFix("is").build();
    result.addProperty              ("PercentageProfileBased").addGetPreFix("is").build();
    result.addProperty              ("ReferencesSetByInteractiveCreation").addGetPreFix("has").build();
    result.addProperty              ("RightResizeable").addGetPreFix("is").build();
    result.addDefaultProperty       ("ShowNonWorkIntervals" );
    result.addDefaultProperty       ("NonWorkIntervalLineStyle"  );
    result.addDefaultProperty       ("NonWorkIntervalAreaStyle" );
    result.addDefaultProperty       ("StartValueReference");
    result.addDefaultProperty       ("TopPicture");
    result.addDefaultProperty       ("VerticalOffset");
    result.addDefaultProperty       ("ZeroLengthLabel");
    result.addProperty              ("ZeroLengthLayerVisible").addGetPreFix("is").build();
    return result;
  }

  /**
   * Returns NePProperties which can be used to persist the labels of this layer definition.
   * @return NePProperties  which can be used to persist the labels of this layer definition.
   */
  public NePProperties getLabelsAsProperties() {
    // Label keys are numbered in iteration order under ".Labels.", so three attached labels become
    // Label0, Label1 and Label2. Reordering or removing a label shifts every later number.
    NePProperties result= new NePProperties(this, "GanttGraph.LayerDefinitions."+getID()+".Labels.");
    int count= 0;

    Iterator it= iterateLabels();
    while (it.hasNext()) {
      NeILabelAttachment aLabel= (NeILabelAttachment) it.next();
      // Only the count of labels goes into the key names; aLabel itself is not read here.
      result.addProperty("Label"+count).addIsALayerDefinitionLabel().build();
      count++;                      // used for properties generation
    }
    return result;
  }
}
