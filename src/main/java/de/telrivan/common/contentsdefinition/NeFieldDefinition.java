/*
 * Describes one table field: it binds an entity attribute name to a cell renderer and cell editor,
 * an optional field style and picture, and an editable flag. getRenderer and getEditor ask the
 * entity's entity set for the attribute's class to choose between a date component and a general
 * one. They reuse the same component instances and reconfigure them on every call. Setters fire
 * property changes through changeSupport, and changes inside the attached field style are passed
 * on as a "fieldStyle" change, so a listener such as a stripe only has to watch this object. The
 * definition also writes itself to and reads itself from DOM elements, lists its persistent
 * properties and emits Java source that recreates it.
 */
package de.telrivan.common.contentsdefinition;

import de.telrivan.bean.table.NeDateEditor;
import de.telrivan.bean.table.NeDateRenderer;
import de.telrivan.bean.table.NeRenderer;
import de.telrivan.bean.table.NeTableCellEditor;
import de.telrivan.bean.table.NeTableCellRenderer;
import de.telrivan.common.beanbase.NeDateTextField;
import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFieldDefinition;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NeFieldDefinition implements NeIFieldDefinition, PropertyChangeListener,
  Serializable, NeIPersistence, NeIPersistenceProperties {

  static final long serialVersionUID = -4237898864120030731L;

  /**
   * Defaults to an empty name; the constructors that take a name assign it directly, without
   * firing an event.
   */
  private String attributeName = "";

  /**
   * Style for this field alone; when null, getRenderer uses the row style passed in instead.
   */
  private NeFieldStyle fieldStyle = null;

  private boolean editable = true;

  private NeIPicture picture;

  /**
   * Renderer and editor components are transient and rebuilt in readObject; one instance of each
   * serves every cell, and each getRenderer or getEditor call reconfigures that same instance.
   */
  private transient TableCellRenderer renderer = new NeTableCellRenderer();

  private transient NeDateRenderer dateRenderer = new NeDateRenderer();

  private transient NeTableCellEditor editor = new NeTableCellEditor(new JTextField());

  /**
   * Text field given to dateEditor at construction; readObject builds a separate text field for
   * the rebuilt date editor.
   */
  transient final NeDateTextField dateTextField = new NeDateTextField(null, 5, null);

  private transient NeDateEditor dateEditor = new NeDateEditor(dateTextField);

  /**
   * When set, getEditor returns this for every entity, ahead of the type-based choice; being
   * transient, it is not serialized.
   */
  private transient TableCellEditor externalEditor = null;

  private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * Set only through the package-private setRowDefinition; getRowDefinitionIndex needs it to be
   * non-null.
   */
  private NeRowDefinition rowDefinition = null;

  private static int counter = 0;

  public NeFieldDefinition() {
  }

  /**
   * Copies the name, editable flag, external editor and picture reference, and wraps the style in
   * a new NeFieldStyle, so style changes on one definition's style object are not passed on by the
   * other; the row definition is not copied.
   */
  @SuppressWarnings("CopyConstructorMissesField")
  public NeFieldDefinition(NeFieldDefinition neFieldDefinition) {
    final int guard = NeFieldDefinitionStripe.getGuardValue();
    this.setAttributeName(neFieldDefinition.getAttributeName());
    this.setEditable(neFieldDefinition.isEditable());
    this.setExternalEditor(neFieldDefinition.getExternalEditor());
    if (neFieldDefinition.getFieldStyle() == null) {
      this.setFieldStyle(null);
    }
    else {
      this.setFieldStyle(new NeFieldStyle(neFieldDefinition.getFieldStyle()));
    }
    this.setPicture(neFieldDefinition.getPicture());
  }

  public NeFieldDefinition(final String attributeName) {
    this.attributeName = attributeName;
  }

  /**
   * Assigns name and style directly, so this definition is not registered as a listener on the
   * style and no change event is fired.
   */
  public NeFieldDefinition(final String attributeName, final NeFieldStyle fieldStyle) {
    int guard = NeFieldDefinitionStripe.getGuardValue();
    this.attributeName = attributeName;
    this.fieldStyle = fieldStyle;
    if (!NeGraphicalComponent.isGuardSet()) {
      guard++;
      NeFieldDefinitionStripe.setGuard(guard);
    }
  }

  /**
   * Fires "editable" only when the value actually changes.
   */
  public void setEditable(final boolean editable) {
    if (editable != this.editable) {
      final boolean oldValue = this.editable;
      this.editable = editable;
      changeSupport.firePropertyChange("editable", oldValue, this.editable);
    }
  }

  public boolean isEditable() {
    return editable;
  }

  /**
   * The field's own style wins over the row style: with fieldStyle null and row style R, both
   * renderers get R. Date attributes get dateRenderer; all others, and any null entity, get the
   * general renderer, which then receives the entity and picture.
   */
  public TableCellRenderer getRenderer(NeIEntity entity, NeFieldStyle rowFieldStyle) {
    final int guard = NeFieldDefinitionStripe.getGuardValue();
    NeFieldStyle fStyle;
    if (fieldStyle != null) {
      fStyle = fieldStyle;
    }
    else {
      fStyle = rowFieldStyle;
    }
    try {
      ((NeTableCellRenderer) renderer).setFieldStyle(fStyle);
    }
    catch (RuntimeException e) {
      // ignored
    }

    TableCellRenderer ren;
    // The date renderer is styled on every call, even when the general renderer is returned.
    dateRenderer.setFieldStyle(fStyle);
    if (entity != null && entity.getEntitySet().getEntityAttributeClass(getAttributeName()) == Date.class) {
      ren = dateRenderer;
    }
    else {
      ren = renderer;
    }

    // Any RuntimeException from the casts or setters is swallowed, and the renderer is returned as
    // far as it was configured.
    try {
      ((NeRenderer) ren).setEntity(entity);
      ((NeRenderer) ren).setPicture(getPicture());
    }
    catch (RuntimeException e) {
      // ignored
    }
    return ren;
  }

  /**
   * Order of choice: external editor, then a String-typed text editor when there is no entity,
   * then by attribute class: unknown (null) gives no editor, Date gives the date editor, anything
   * else the text editor typed to that class (e.g. Integer).
   */
  public TableCellEditor getEditor(final NeIEntity entity) {
    if (externalEditor != null) {
      return externalEditor;
    }
    if (entity == null) {
      editor.setValueClass(String.class);
      return editor;
    }
    final Class attributeClass = entity.getEntitySet().getEntityAttributeClass(getAttributeName());
    if (attributeClass == null) {
      return null;
    }
    else if (entity != null && attributeClass == Date.class) {
      dateEditor.setValueClass(attributeClass);
      return dateEditor;
    }
    else {
      editor.setValueClass(attributeClass);
      return editor;
    }
  }

  public TableCellEditor getExternalEditor() {
    return externalEditor;
  }

  public void setExternalEditor(final TableCellEditor externalEditor) {
    this.externalEditor = externalEditor;
  }

  public void addPropertyChangeListener(final PropertyChangeListener pcl) {
    changeSupport.addPropertyChangeListener(pcl);
  }

  public void removePropertyChangeListener(final PropertyChangeListener pcl) {
    changeSupport.removePropertyChangeListener(pcl);
  }

  /**
   * Calls equals on the argument, so a null name throws NullPointerException; the event fires only
   * when the name differs.
   */
  public void setAttributeName(final String newAttribName) {
    if (!newAttribName.equals(attributeName)) {
      final String oldValue = new String(attributeName);
      attributeName = newAttribName;
      changeSupport.firePropertyChange("attributeName", oldValue, attributeName);
    }
  }

  public String getAttributeName() {
    return attributeName;
  }

  public void setFieldStyle(NeFieldStyle fieldStyle) {
    // Acts when going from a style to null, or to a non-null style not equal to the current one;
    // null to null and equal styles are ignored, so an equal but distinct instance is not adopted.
    if (fieldStyle == null && this.fieldStyle != null || (fieldStyle != null && !fieldStyle.equals(this.fieldStyle))) {
      if (this.fieldStyle != null) {
        // Detaching from the old style before attaching to the new one keeps this object passing
        // on changes of the current style only.
        this.fieldStyle.removePropertyChangeListener(this);
      }
      NeFieldStyle oldValue = this.fieldStyle;
      this.fieldStyle = fieldStyle;
      if (this.fieldStyle != null) {
        this.fieldStyle.addPropertyChangeListener(this);
      }
      changeSupport.firePropertyChange("fieldStyle", oldValue, this.fieldStyle);
    }
  }

  public NeFieldStyle getFieldStyle() {
    return fieldStyle;
  }

  public void setValue(final NeIEntity entity, final Object value) {
    entity.setValue(getAttributeName(), value);
  }

  public Object getValue(final NeIEntity entity) {
    return entity.getValue(getAttributeName());
  }

  /**
   * Re-fires any received change as "fieldStyle" with a null old value; PropertyChangeSupport
   * drops events whose old and new values are equal and non-null, so the null ensures the event
   * goes out although the style object is unchanged.
   */
  public void propertyChange(PropertyChangeEvent pce) {
    changeSupport.firePropertyChange("fieldStyle", null, fieldStyle);
  }

  /**
   * Rebuilds the transient components and change support; listeners registered before
   * serialization are not restored and externalEditor comes back null.
   */
  private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    renderer = new NeTableCellRenderer();
    dateRenderer = new NeDateRenderer();
    editor = new NeTableCellEditor(new JTextField());
    final NeDateTextField textField = new NeDateTextField(null, 5, null);
    dateEditor = new NeDateEditor(textField);
    changeSupport = new PropertyChangeSupport(this);
  }

  public NeIPicture getPicture() {
    return picture;
  }

  public void setPicture(final NeIPicture picture) {
    this.picture = picture;
  }

  void setRowDefinition(final NeRowDefinition rowDefinition) {
    this.rowDefinition = rowDefinition;
  }

  /**
   * Throws NullPointerException unless setRowDefinition was called first.
   */
  public int getRowDefinitionIndex() {
    return rowDefinition.getIndexForFieldDefinition(this);
  }

  /**
   * Persists name, editable flag, style and picture; the external editor is not written.
   */
  public Element toDOMElement(final String tagname, Document doc) {
    final NePElement element = new NePElement("NeFieldDefinition", tagname, doc);
    element.setClass("NeFieldDefinition");
    element.addProperty("AttributeName", getAttributeName());
    element.addProperty("Editable", isEditable());
    element.addProperty("FieldStyle", getFieldStyle());
    element.addProperty("Picture", getPicture());
    return element.getElement();
  }

  /**
   * Restores through the setters, so change events fire; a missing Editable value makes the
   * Boolean unboxing throw NullPointerException.
   */
  public NeIPersistence fromDOMElement(Node element) {
    final NePFiller filler = new NePFiller(element);
    setAttributeName((String) filler.getProperty("AttributeName"));
    setEditable((Boolean) filler.getProperty("Editable"));
    setFieldStyle((NeFieldStyle) filler.getProperty("FieldStyle"));
    setPicture((NeIPicture) filler.getProperty("Picture"));
    return this;
  }

  /**
   * Unlike the no-argument version, this list leaves out ExternalEditor; Editable's getter uses
   * the "is" prefix.
   */
  public NePProperties getProperties(final String id) {
    final NePProperties properties = new NePProperties(this, id);
    properties.addDefaultProperty("AttributeName");
    properties.addProperty("Editable").addGetPreFix("is").build();
    properties.addDefaultProperty("FieldStyle");
    properties.addDefaultProperty("Picture");
    return properties;
  }

  public NePProperties getProperties() {
    final NePProperties properties = new NePProperties(this, "");
    properties.addDefaultProperty("AttributeName");
    properties.addProperty("Editable").addGetPreFix("is").build();
    properties.addDefaultProperty("ExternalEditor");
    properties.addDefaultProperty("FieldStyle");
    properties.addDefaultProperty("Picture");
    return properties;
  }

  /**
   * Wraps the generator output in a method named create_ plus the sanitized name; the returned
   * variable name, DEFAULT_PREFIX plus "FieldDef", must match the variable declared in that
   * output.
   */
  public String getSourceCode(final String name) {
    final StringBuilder sb = new StringBuilder(1000);
    final JPESCG_Generator generator = new JPESCG_Generator();
    final String compname = JPESCG_Helper.stringToCorrectVariableName(name);
    sb.append("private NeIFieldDefinition create_" + compname + "()\n{\n");
    sb.append(generator.generateStringForObject(this));
    sb.append("\n");
    sb.append("return " + JPESCG_Generator.DEFAULT_PREFIX + "FieldDef;");
    sb.append("\n}\n\n");
    return sb.toString();
  }
}
