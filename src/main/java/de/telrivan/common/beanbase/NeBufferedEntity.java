/*
 * Holds attribute writes to a wrapped entity in its own map until commit copies them across. Reads
 * prefer buffered values and fall back to the wrapped entity. Identity and structure queries go to
 * the wrapped entity, and failures become defaults or map-based answers.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Buffers all values assigned to a wrapped NeIEntity until
 * <code>commit()</code> writes them to it. Values not buffered are read
 * from the wrapped entity. On <code>setEntity(NeIEntity)</code> all
 * buffered values are removed.
 */
public class NeBufferedEntity extends NeMapEntity {
  NeIEntity entity;
  /**
   * Stays null until the first commit and is replaced by a new map on each commit.
   */
  Map       oldValues = null;

  public NeBufferedEntity(NeIEntity entity) {
    this.entity = entity;
  }

  public void setEntity(NeIEntity entity) {
    this.entity = entity;
    // Buffered values belong to the previous entity, so they are dropped.
    getMap().clear();
  }

  public NeIEntity getEntity() {
    return entity;
  }

  @Override
  public int getSystemID() {
    try {
      return entity.getSystemID();
    } catch(Exception e) {
      // Any failure of the wrapped entity, including its absence, yields -1.
      return -1;
    }
  }

  @Override
  public String getUserID() {
    try {
      return entity.getID();
    } catch(Exception e) {
      return "";
    }
  }

  @Override
  public String getID() {
    try {
      return entity.getID();
    } catch(Exception e) {
      return "";
    }
  }

  @Override
  public void clear() {
    // Clears the buffer first, then the wrapped entity, whose exceptions are ignored.
    super.clear();
    try {
      entity.clear();
    } catch(Exception e) {}
  }

  @Override
  public void setValue(String attributeName, Object value) {
    Object oldValue = getValue(attributeName);
    // A value equal to the effective one, buffered or wrapped, is not buffered, so unchanged
    // attributes are never written on commit.
    if(oldValue == null ? value == null : oldValue.equals(value)) return;
    super.setValue(attributeName, value);
  }

  @Override
  public Object getValue(String attributeName) {
    Object value = super.getValue(attributeName);
    // A buffered null cannot be told apart from a missing entry and falls through to the wrapped
    // entity; failures there yield null.
    if(value == null) {
      try {
        value = entity.getValue(attributeName);
      } catch(Exception e) {}
    }
    return value;
  }

  @Override
  public boolean contains(String attributeName) {
    try {
      return entity.contains(attributeName);
    } catch(Exception e) {
      return super.contains(attributeName);
    }
  }

  @Override
  public String getAttributeAtIndex(int index) {
    try {
      return entity.getAttributeAtIndex(index);
    } catch(Exception e) {
      return super.getAttributeAtIndex(index);
    }
  }

  @Override
  public int getAttributeCount() {
    try {
      return entity.getAttributeCount();
    } catch(Exception e) {
      return super.getAttributeCount();
    }
  }

  @Override
  public NeIEntitySet getEntitySet() {
    try {
      return entity.getEntitySet();
    } catch(Exception e) {
      return super.getEntitySet();
    }
  }

  public void commit() {
      Map newValues = getMap ();
      int[] ifdefArray=de.telrivan.common.beanbase.NeTimeBasedComponent.getMarkerArray();
      oldValues = new HashMap ();
      Iterator ii = newValues.keySet ().iterator ();

      if(ii.hasNext()){
          do{
              Object o = ii.next ();
              // Stores the wrapped entity's value before it is overwritten, so getOldValues can
              // report what the commit replaced.
              oldValues.put (o, entity.getValue ((String) o));
              entity.setValue ((String) o, newValues.get(o));
              if(ifdefArray==null){
                  break;
              }              
          }while (ii.hasNext ());
          }
      // Emptying the buffer makes later reads come from the now-updated entity.
      newValues.clear();
  }

  public Map getOldValues(){
    return oldValues;
  }
}
