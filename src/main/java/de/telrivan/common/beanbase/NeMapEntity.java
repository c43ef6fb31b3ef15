package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity that keeps its values in a map. On its own it belongs to no
 * entity set, and its attributes are the keys of the map in the order they
 * were first set. Typed reads convert numbers, dates (as milliseconds from
 * 01.01.1970) and numeric strings into each other.
 */
public class NeMapEntity implements NeIEntity {
  /**
   * The attribute order is the order of this map. The default LinkedHashMap keeps the order of
   * first insertion, while a map given by a subclass decides its own.
   */
  private final Map map;
  /** The user ID; null until one is given or created. */
  protected String userID = null;

  public NeMapEntity() {
    this(new LinkedHashMap());
  }

  /**
   * Keeps its values in the given map.
   */
  protected NeMapEntity(Map map) {
    this.map = map;
  }

  /**
   * The map of the values, keyed by attribute name.
   */
  public Map getMap() {
    return map;
  }

  /**
   * -1: a map entity has no system ID.
   */
  public int getSystemID() {
    return -1;
  }

  public String getUserID() {
    return userID;
  }

  public String getID() {
    return getUserID();
  }

  /**
   * Without an ID the entity gets a new unique one.
   */
  public String getOrCreateID() {
    String id = getID();
    // An empty ID counts as no ID.
    if(id == null || id.length() == 0) {
      id = new NeUID().toString();
      // The new ID is stored, so later calls return the same one.
      userID = id;
    }
    return id;
  }

  /**
   * null: a map entity belongs to no entity set.
   */
  public NeIEntitySet getEntitySet() {
    return null;
  }

  public void clear() {
    map.clear();
  }

  public void copyAttributeValuesFrom(NeIEntity entity) {
    // Values with names already present overwrite them and keep their place; new names are
    // appended at the end.
    for(int i = 0; i < entity.getAttributeCount(); i++) {
      String name = entity.getAttributeAtIndex(i);
      setValue(name, entity.getValue(name));
    }
  }

  public void setValue(String attributeName, Object value) {
    // Putting a key that exists keeps its position. A null value still counts as an attribute, but
    // toXML skips it.
    map.put(attributeName, value);
  }

  /**
   * Sets each value of the map with setValue, in the order of the map.
   */
  public void setValues(Map values) {
    Iterator it = values.entrySet().iterator();
    while(it.hasNext()) {
      Map.Entry entry = (Map.Entry) it.next();
      setValue((String) entry.getKey(), entry.getValue());
    }
  }

  public Object getValue(String attributeName) {
    return map.get(attributeName);
  }

  /**
   * null for a missing value.
   */
  public String getValueAsString(String attributeName) {
    Object value = getValue(attributeName);
    return value == null ? null : value.toString();
  }

  public int getValueAsInt(String attributeName) {
    // The narrowing cast keeps only the low 32 bits. For example, 4294967297 (2^32 + 1) gives 1.
    return (int) getValueAsLong(attributeName);
  }

  /**
   * A date gives its milliseconds, a string is parsed, a missing value gives 0.
   */
  public long getValueAsLong(String attributeName) {
    Object value = getValue(attributeName);
    if(value instanceof Number) return ((Number) value).longValue();
    if(value instanceof Date) return ((Date) value).getTime();
    // A string such as "12.5" throws NumberFormatException. Other types, such as Boolean, give 0.
    if(value instanceof String) return Long.parseLong(((String) value).trim());
    return 0L;
  }

  public float getValueAsFloat(String attributeName) {
    return (float) getValueAsDouble(attributeName);
  }

  /**
   * A date gives its milliseconds, a string is parsed, a missing value gives 0.
   */
  public double getValueAsDouble(String attributeName) {
    Object value = getValue(attributeName);
    if(value instanceof Number) return ((Number) value).doubleValue();
    // A date gives its milliseconds as a double.
    if(value instanceof Date) return ((Date) value).getTime();
    if(value instanceof String) return Double.parseDouble(((String) value).trim());
    return 0d;
  }

  /**
   * A new date object each time, so that changing it does not change the
   * value. A number is taken as milliseconds; other values give null.
   */
  public Date getValueAsDate(String attributeName) {
    Object value = getValue(attributeName);
    // A copy, so callers cannot change the stored date.
    if(value instanceof Date) return new Date(((Date) value).getTime());
    if(value instanceof Number) return new Date(((Number) value).longValue());
    return null;
  }

  public boolean contains(String attributeName) {
    return map.containsKey(attributeName);
  }

  public String getAttributeAtIndex(int index) {
    Iterator it = map.keySet().iterator();
    // Walks the keys on every call, so a loop over all attributes takes quadratic time. An index
    // at or beyond the count throws NoSuchElementException.
    for(int i = 0; i < index; i++) it.next();
    return (String) it.next();
  }

  public int getAttributeCount() {
    return map.size();
  }

  /**
   * The entity as element of the data part of an XML data file: named after
   * its entity set ("Entity" without one), with systemID and userID as XML
   * attributes and one child element per value that is set.
   */
  public String toXML() {
    String tag = getEntitySet() == null ? "Entity" : getEntitySet().getName();
    StringBuffer xml = new StringBuffer();
    // Lines end in CRLF with the indentation of the data part. A missing user ID is written as an
    // empty attribute.
    xml.append("\r\n    <" + tag + " systemID=\"" + getSystemID() + "\" userID=\"" + escape(getUserID() == null ? "" : getUserID()) + "\">");
    for(int i = 0; i < getAttributeCount(); i++) {
      String name = getAttributeAtIndex(i);
      // Null values are skipped, so an attribute set to null is absent from the file.
      if(getValue(name) != null) xml.append("\r\n      " + valueToXML(name));
    }
    xml.append("\r\n    </" + tag + ">");
    return xml.toString();
  }

  /**
   * One value as XML element. A date (also a number in a date attribute of
   * the entity set) is written as "yyyy-MM-dd HH:mm:ss.SSS" in local time, a
   * line break in a text as '~', as the XML reader of the application data
   * expects.
   */
  protected String valueToXML(String name) {
    Object value = getValue(name);
    // Only applies when there is an entity set. A plain map entity has none, so numbers stay
    // numbers.
    if(value instanceof Number && getEntitySet() != null && getEntitySet().getEntityAttributeClass(name) == Date.class) value = getValueAsDate(name);
    String text;
    // A new format is created on each call because SimpleDateFormat is not thread-safe. It uses
    // the local time zone.
    if(value instanceof Date) text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format((Date) value);
    else text = escape(value.toString()).replace('\n', '~');
    return "<" + name + ">" + text + "</" + name + ">";
  }

  private static String escape(String text) {
    // '&' is replaced first so that later entities are not escaped twice. For example, "<" becomes
    // "&lt;", not "&amp;lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
