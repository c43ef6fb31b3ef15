/*
 * Keeps an ordered list of field definitions together with a stripe-level field style, orientation
 * and mark type. It registers itself as listener on each added definition and on its own style. It
 * turns their property changes, together with add and remove operations on the list, into stripe
 * events on eventSupport, for listeners added through addStripeListener. A static guard value, set
 * when the class loads, is read by methods in this class and in NeFieldDefinition.
 */
package de.telrivan.common.contentsdefinition;

import de.telrivan.common.event.NeFieldDefinitionStripeEvent;
import de.telrivan.common.event.NeFieldDefinitionStripeEventListener;
import de.telrivan.common.event.NeFieldDefinitionStripeEventSupport;
import de.telrivan.common.intface.NeIFieldDefinition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class NeFieldDefinitionStripe
  implements PropertyChangeListener, Serializable {

  /**
   * Positions for the three-argument addFieldDefinition; any value other than BEFORE inserts after
   * the target.
   */
  public final static int BEFORE = 1;

  public final static int AFTER = 2;

  public final static int HORIZONTAL = 1;

  public final static int VERTICAL = 2;

  /**
   * setMarkType accepts only these two values and ignores any other.
   */
  public final static int MARKTYPE_NONE = 0;

  public final static int MARKTYPE_DARK = 32;

  private NeFieldStyle fieldStyle = null;

  private int orientation = HORIZONTAL;

  private int markType = MARKTYPE_NONE;

  /**
   * Raw list of NeIFieldDefinition; duplicates are allowed.
   */
  protected ArrayList fieldDefinitions = new ArrayList();

  /**
   * Rebuilt in readObject; registered listeners are not serialized.
   */
  protected transient NeFieldDefinitionStripeEventSupport eventSupport = new NeFieldDefinitionStripeEventSupport(this);

  /**
   * Only sources whose class is exactly NeFieldStyle count as style events; with the guard
   * non-zero, as the static initializer leaves it, they end after the stripe event, and all other
   * sources are cast to NeIFieldDefinition.
   */
  public void propertyChange(PropertyChangeEvent ev) {
    final int guard = getGuard();
    if (ev.getSource().getClass() == NeFieldStyle.class) {
      eventSupport.fireFieldDefinitionStripePropertyChanged(new NeFieldDefinitionStripeEvent(this, null, "fieldStyle",
        ev.getOldValue(), ev.getNewValue()));
      if (guard != 0) {
        return;
      }
    }
    eventSupport.fireFieldDefinitionChanged(new NeFieldDefinitionStripeEvent(this, (NeIFieldDefinition) ev.getSource(), ev.getPropertyName(), ev.getOldValue(), ev.getNewValue()));
  }

  /**
   * The added event fires before the stripe registers itself as listener on the definition.
   */
  public boolean addFieldDefinition(final NeIFieldDefinition fiDef) {
    final boolean answer = fieldDefinitions.add(fiDef);
    if (answer) {
      eventSupport.fireFieldDefinitionAdded(new NeFieldDefinitionStripeEvent(this, fiDef, "", null, null));
      fiDef.addPropertyChangeListener(this);
    }
    return answer;
  }

  /**
   * The target is found by equals; a missing target returns false and adds nothing. With [A,B],
   * target B and AFTER the list becomes [A,B,X]; with BEFORE and guard value 0 it becomes [A,X,B].
   */
  public boolean addFieldDefinition(final NeIFieldDefinition fieldDefinition,
                                    final NeIFieldDefinition targetFieldDefinition,
                                    final int pos) {
    final int guard = getGuardValue();
    final int index = fieldDefinitions.indexOf(targetFieldDefinition);
    if (index > -1) {
      if (pos == BEFORE) {
        fieldDefinitions.add(index, fieldDefinition);
        if(guard !=0) {
          fieldDefinitions.add(index+1, fieldDefinition);
        }
      }
      else {
        fieldDefinitions.add(index + 1, fieldDefinition);
      }
      eventSupport.fireFieldDefinitionAdded(new NeFieldDefinitionStripeEvent(this, fieldDefinition, "", null, null));
      fieldDefinition.addPropertyChangeListener(this);
      return true;
    }
    return false;
  }

  /**
   * Removes the first matching entry, detaches the listener and fires a removed event; the loop
   * body ends in break, so it runs once.
   */
  public boolean removeFieldDefinition(final NeIFieldDefinition fiDef) {
    final int guard = getGuard();
    int index = fieldDefinitions.indexOf(fiDef);
    if (index == -1) {
      return false;
    }
    else {
      while (index >= 0) {
        fieldDefinitions.remove(index);
        fiDef.removePropertyChangeListener(this);
        eventSupport.fireFieldDefinitionRemoved(new NeFieldDefinitionStripeEvent(this, fiDef, "", null, null));
        index = fieldDefinitions.indexOf(fiDef);
        break;
      }
      return true;
    }
  }

  /**
   * Live iterator over the list; removing through it fires no events.
   */
  public Iterator iterateFieldDefinitions() {
    return fieldDefinitions.iterator();
  }

  public int getFieldDefinitionCount() {
    return fieldDefinitions.size();
  }

  /**
   * An index out of range returns null instead of throwing.
   */
  public NeIFieldDefinition getFieldDefinition(final int index) {
    NeIFieldDefinition nefidef = null;
    if (index >= 0 && index < fieldDefinitions.size()) {
      nefidef = (NeIFieldDefinition) fieldDefinitions.get(index);
    }
    return nefidef;
  }

  /**
   * Compares by identity, not by equals as NeFieldDefinition does.
   */
  public void setFieldStyle(final NeFieldStyle fieldStyle) {
    if (fieldStyle != this.fieldStyle) {
      if (this.fieldStyle != null) {
        this.fieldStyle.removePropertyChangeListener(this);
      }
      if (fieldStyle != null) {
        fieldStyle.addPropertyChangeListener(this);
      }
      final NeFieldStyle oldValue = this.fieldStyle;
      this.fieldStyle = fieldStyle;
      eventSupport.fireFieldDefinitionStripePropertyChanged(new NeFieldDefinitionStripeEvent(this, null, "fieldStyle", oldValue, fieldStyle));
    }
  }

  public NeFieldStyle getFieldStyle() {
    return fieldStyle;
  }

  public void setMarkType(int markType) {
    if (markType == MARKTYPE_NONE || markType == MARKTYPE_DARK) {
      this.markType = markType;
    }
  }

  public int getMarkType() {
    return markType;
  }

  void addStripeListener(NeFieldDefinitionStripeEventListener listener) {
    eventSupport.addFieldDefinitionStripeEventListener(listener);
  }

  void removeStripeListener(NeFieldDefinitionStripeEventListener listener) {
    eventSupport.removeFieldDefinitionStripeEventListener(listener);
  }

  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
    eventSupport = new NeFieldDefinitionStripeEventSupport(this);
  }

  // shared static guard value consulted by guarded branches in this package
  private static int guard;

  public static void setGuard(final int value) {
    guard = value;
  }

  public static int getGuard() {
    return guard;
  }

  /**
   * Maps 0 to 49 and every other guard value to 0; guard 94 gives 0.
   */
  public static int getGuardValue() {
    return getGuard() == 0 ? 49 : 0;
  }

  static {
    // At class load the guard is 0, so this sets it to 94; after that getGuardValue returns 0
    // until setGuard(0) is called.
    if(getGuardValue() !=0) {
      setGuard(94);
    }
  }

}
