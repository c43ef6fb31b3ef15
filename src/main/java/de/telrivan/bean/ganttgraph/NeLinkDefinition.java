package de.telrivan.bean.ganttgraph;

import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.intface.NeILinkDefinition;
import de.telrivan.common.intface.NeILinkLabelAttachment;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.awt.Color;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * NeLinkDefinition says how the links that pass its filter are drawn: line style and arrow size,
 * normal and marked, and the labels attached along the link. Of several definitions of a link the
 * one with the highest drawing priority decides. Line style or arrow size left unset (null or -1)
 * are taken from the gantt graph's link settings.
 */
public class NeLinkDefinition
    extends NeBaseDefinition
    implements Serializable, NeILinkDefinition, NeIPersistence, NeIPersistenceProperties
{

  static final long serialVersionUID = -4237898864120030731L;

  /**
   * Line style of the marked links; null means not set.
   */
  private Color markedLineStyle = null;

  /**
   * Arrow size of the links; -1 means not set.
   */
  private int arrowSize = -1;

  /**
   * Arrow size of the marked links; -1 means not set.
   */
  private int markedArrowSize = -1;

  /**
   * The label attachments (NeILinkLabelAttachment) along the links.
   */
  private List labels = null;

  /**
   * Constructor.
   */
  public NeLinkDefinition() {
  }

  /**
   * Constructor.
   * @param id the ID of the definition
   */
  public NeLinkDefinition(String id) {
    super(id);
  }

  @Override
  public void setLineStyle(Color lineStyle) {
    // Read before the super call so the event reports the previous style.
    Color oldValue = this.lineStyle;
    super.setLineStyle(lineStyle);
    propertyChangeSupport.firePropertyChange("lineStyle", oldValue, lineStyle);
  }

  public void setMarkedLineStyle(Color markedLineStyle) {
    Color oldValue = this.markedLineStyle;
    this.markedLineStyle = markedLineStyle;
    propertyChangeSupport.firePropertyChange("markedLineStyle", oldValue, markedLineStyle);
  }

  @Override
  public Color getMarkedLineStyle() {
    return markedLineStyle;
  }

  public void setArrowSize(int arrowSize) {
    int oldValue = this.arrowSize;
    this.arrowSize = arrowSize;
    // Values are boxed for the event; PropertyChangeSupport fires nothing when old and new are
    // equal.
    propertyChangeSupport.firePropertyChange("arrowSize", Integer.valueOf(oldValue), Integer.valueOf(arrowSize));
  }

  @Override
  public int getArrowSize() {
    return arrowSize;
  }

  public void setMarkedArrowSize(int markedArrowSize) {
    int oldValue = this.markedArrowSize;
    this.markedArrowSize = markedArrowSize;
    propertyChangeSupport.firePropertyChange("markedArrowSize", Integer.valueOf(oldValue), Integer.valueOf(markedArrowSize));
  }

  @Override
  public int getMarkedArrowSize() {
    return markedArrowSize;
  }

  @Override
  public Iterator iterateLabels() {
    if (labels != null)
      return labels.iterator();
    // Callers always get an iterator, never null, even before any labels are set.
    return emptyIterator;
  }

  /**
   * Returns the label attachment at the index.
   */
  public NeILinkLabelAttachment getLabel(int i) {
    // Throws if labels were never set or i is out of range; LinkedList.get walks the list.
    return (NeILinkLabelAttachment) labels.get(i);
  }

  /**
   * Replaces the labels by those of the iterator (used by the persistence); null keeps them.
   */
  public void setLabels(Iterator labels) {
    // An empty iterator still replaces the labels with an empty list.
    if (labels != null) {
      this.labels = new LinkedList();
      while (labels.hasNext())
        this.labels.add(labels.next());
      // With null old and new values PropertyChangeSupport always fires, so listeners are told on
      // every replacement.
      propertyChangeSupport.firePropertyChange("labelChanged", null, null);
    }
  }

  // implement NeIPersistence
  /**
   * Converts the link definition into a org.w3c.dom.Element.
   *
   * @param tagName Name of the tag created for this link definition.
   * @return An element containing all attributes
   */
  @Override
  public Element toDOMElement(String tagName, Document doc) {
    // The element type is always "LinkDefinition"; only the tag name comes from the caller.
    NePElement result = new NePElement("LinkDefinition", tagName, doc);

    result.setClass                        ("NeLinkDefinition"      );
    result.setID                           (getID()                 );
    result.addProperty("ArrowSize",         getArrowSize()           );
    result.addProperty("DrawingPriority",   getDrawingPriority()     );
    result.addProperty("ExcludedFromLegend", isExcludedFromLegend()  );
    result.addProperty("Filter",            getFilter()              );
    result.addProperty("Labels",            iterateLabels()          );
    // LegendText is written only when set, so a definition without legend text has no such
    // property in its element.
    if (getLegendText() != null)
      result.addProperty("LegendText",      getLegendText()          );
    result.addProperty("LineStyle",         getLineStyle()           );
    result.addProperty("MarkedArrowSize",   getMarkedArrowSize()     );
    result.addProperty("MarkedLineStyle",   getMarkedLineStyle()     );
    return result.getElement();
  }

  // implement NeIPersistence
  /**
   * Converts the corresponding org.w3c.dom.Element into a link definition.
   *
   * @param aRoot the node of the link definition
   * @return the created link definition
   */
  @Override
  public NeIPersistence fromDOMElement(Node aRoot) {
    NePFiller filler = new NePFiller(aRoot);
    // This instance is not changed; a new definition is built with the element's ID attribute.
    NeLinkDefinition linkDef = new NeLinkDefinition(filler.getAttribute("ID"));

    linkDef.setArrowSize         (((Integer) filler.getProperty("ArrowSize")).intValue()        );
    linkDef.setDrawingPriority   (((Integer) filler.getProperty("DrawingPriority")).intValue()  );
    linkDef.setExcludedFromLegend(((Boolean) filler.getProperty("ExcludedFromLegend")).booleanValue());
    linkDef.setFilter            ((NeIFilter) filler.getProperty("Filter")                       );
    linkDef.setLabels            ((Iterator) filler.getProperty("Labels")                        );
    linkDef.setLegendText        ((String) filler.getProperty("LegendText")                      );
    linkDef.setLineStyle         ((Color) filler.getProperty("LineStyle")                        );
    linkDef.setMarkedArrowSize   (((Integer) filler.getProperty("MarkedArrowSize")).intValue()  );
    linkDef.setMarkedLineStyle   ((Color) filler.getProperty("MarkedLineStyle")                  );
    return linkDef;
  }

  // implement de.telrivan.common.persistence.NeIPersistenceProperties
  /**
   * Returns NePProperties which can be used to persist this link definition.
   * @return NePProperties  which can be used to persist this link definition.
   */
  @Override
  public NePProperties getProperties() {
    // Keys are prefixed with the definition's ID, e.g. ID "L1" gives
    // "GanttGraph.LinkDefinitions.L1.ArrowSize".
    NePProperties result = new NePProperties(this, "GanttGraph.LinkDefinitions." + getID() + ".");
    result.addDefaultProperty("ArrowSize");
    result.addDefaultProperty("DrawingPriority");
    // The getter is isExcludedFromLegend, hence the "is" prefix instead of "get".
    result.addProperty       ("ExcludedFromLegend").addGetPreFix("is").build();
    result.addDefaultProperty("Filter");
    // The getter is iterateLabels, and each label carries properties of its own (see
    // getLabelsAsProperties).
    result.addProperty       ("Labels").addGetPreFix("iterate").addHasProperties().build();
    result.addDefaultProperty("LegendText");
    result.addDefaultProperty("LineStyle");
    result.addDefaultProperty("MarkedArrowSize");
    result.addDefaultProperty("MarkedLineStyle");
    return result;
  }

  /**
   * Returns NePProperties which can be used to persist the labels of this link definition.
   * @return NePProperties  which can be used to persist the labels of this link definition.
   */
  public NePProperties getLabelsAsProperties() {
    // Names follow iteration order, so "Label<i>" matches getLabel(i); three labels give Label0 to
    // Label2, and no labels give an empty result.
    NePProperties result = new NePProperties(this, "GanttGraph.LinkDefinitions." + getID() + ".Labels.");
    int count = 0;
    Iterator it = iterateLabels();
    while (it.hasNext()) {
      it.next();
      result.addProperty("Label" + count).addIsALinkDefinitionLabel().build();
      count++;
    }
    return result;
  }
}
