/*
 * Turns Java values into W3C DOM elements for XML persistence, one element per value, named by the
 * caller's label. automaticToElement picks a converter from the value's runtime simple class name.
 * Objects that persist themselves are handed to toElement, which asks them for their own element.
 * Scalars carry a "Type" attribute and text content, while arrays, maps, lists and fonts carry a
 * "Class" attribute and child elements. Every container loop reads a flag from NePValueMap before
 * it starts, and that flag decides whether anything after the first entry is written.
 */
package de.telrivan.common.persistence;

import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPersistable;
import de.telrivan.jgantt.timescale.JGTimeScaleRibbon;
import de.telrivan.jgantt.timescale.JGTimeScaleSection;
import de.telrivan.jgantt.timescale.JGTimeScaleTickRule;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stateless apart from the static calendar, so each method depends only on its arguments, the
 * given Document and the NePValueMap flags read at call time.
 */
public class NePObjectToElement {
  
  static GregorianCalendar calendar = new GregorianCalendar();
  

  /**
   * @param label Name of the element to create.
   * @param obj Object to save.
   * @param doc W3C DOM document used to create the element.
   * @return XML element extracted from the object.
   */
  static public Element toElement(String label, Object obj, Document doc) {
    if(obj instanceof NeIPersistable)
      return ((NeIPersistable) obj).getPersistableProperties().getPersistence().toDOMElement(label, doc);

    if (obj instanceof NeIPersistence) {
      return ((NeIPersistence) obj).toDOMElement(label, doc);
    }
    if (obj instanceof NeIPersistenceProperties) {
      // The properties object produces the element itself, so the label passes through unchanged.
      return ((NeIPersistenceProperties) obj).getProperties().toDOMElement(label, doc);
    }
    // Fallback for any other object: an element carrying only the class name plus a Warning child.
    // A null obj gets an element with no attributes and no children, the same shape that nullEl
    // produces.
    Element elem = doc.createElement(label);
    if (obj != null) {
      elem.setAttribute("Class", obj.getClass().getName());
      elem
          .appendChild(stringEl("Warning", "Does not implement NeIPersistence", doc));
    }
    return elem;
  }

  public static Element automaticToElement(String label, Object value,
      Document doc) {
    // Null is checked first because every later branch calls value.getClass().
    if (value == null)
      return nullEl(label, doc);
    Class valueClass = value.getClass();
    String simpleName = valueClass.getSimpleName();
    // This runs before any name test, so a NeIPersistence implementation is always written by
    // toElement, whatever its simple name.
    if (NeIPersistence.class.isAssignableFrom(valueClass))
      return toElement(label, value, doc);
    // Primitive values arrive boxed, so the match is on the wrapper names. The casts that follow
    // rely on the simple name, not on instanceof.
    if (simpleName.equals("Boolean") || simpleName.equals("boolean"))
      return booleanEl(label, (Boolean) value, doc);
    if (simpleName.equals("Class"))
      return classEl(label, (Class) value, doc);
    if (simpleName.equals("Color"))
      return colorEl(label, (Color) value, doc);
    if (simpleName.equals("Color[]"))
      return colorArrayEl(label, label, (Color[]) value, doc);
    if (simpleName.equals("Date"))
      return dateEl(label, ((Date) value).getTime(), doc);
    if (simpleName.equals("DateFormat"))
      return dateFormatEl(label, (DateFormat) value, doc);
    if (simpleName.equals("DateFormat[]"))
      return dateFormatArrayEl(label, label, (DateFormat[]) value, doc);
    if (simpleName.equals("Double") || simpleName.equals("double"))
      return doubleEl(label, (Double) value, doc);
    if (simpleName.equals("double[]"))
      return doubleArrayEl(label, label, (double[]) value, doc);
    if (simpleName.equals("Float") || simpleName.equals("float"))
      return floatEl(label, (Float) value, doc);
    if (simpleName.equals("Font"))
      return fontEl(label, (Font) value, doc);
    // The child tag is the label minus its last character, so "Entries" gives "Entrie" and "Maps"
    // gives "Map". An empty label makes substring throw.
    if (simpleName.equals("HashMap"))
      return hashMapEl(label, label.substring(0, label.length() - 1),
          (HashMap) value, doc);
    if (simpleName.equals("Integer") || simpleName.equals("int"))
      return intEl(label, (Integer) value, doc);
    if (simpleName.equals("int[]"))
      return intArrayEl(label, label, (int[]) value, doc);
    if (simpleName.equals("Iterator"))
      return iterEl(label, label.substring(0, label.length() - 1),
          (Iterator) value, doc);
    // Time scale arrays use the same trimmed child label, and the element type name goes into the
    // Class attribute as, for example, "JGTimeScaleRibbon[]".
    if (simpleName.equals("JGTimeScaleRibbon[]")) {
      String temp = JGTimeScaleRibbon.class.getSimpleName();
      return arrayElement(label, label.substring(0, label.length() - 1), temp,
          (JGTimeScaleRibbon[]) value, doc);
    }
    if (simpleName.equals("JGTimeScaleSection[]")) {
      String temp = JGTimeScaleSection.class.getSimpleName();
      return arrayElement(label, label.substring(0, label.length() - 1), temp,
          (JGTimeScaleSection[]) value, doc);
    }
    if (simpleName.equals("JGTimeScaleTickRule[]")) {
      String temp = JGTimeScaleTickRule.class.getSimpleName();
      return arrayElement(label, label.substring(0, label.length() - 1), temp,
          (JGTimeScaleTickRule[]) value, doc);
    }
    if (simpleName.equals("Long") || simpleName.equals("long"))
      return longEl(label, (Long) value, doc);
    // Unlike the time scale arrays, these three array kinds reuse the full label as the child tag.
    if (simpleName.equals("NeICurveStyle[]"))
      return arrayElement(label, label, NeICurveStyle.class.getSimpleName(),
          (NeICurveStyle[]) value, doc);
    if (simpleName.equals("NeIHorLineGrid[]"))
      return arrayElement(label, label, NeIHorLineGrid.class.getSimpleName(),
          (NeIHorLineGrid[]) value, doc);
    if (simpleName.equals("NeILabel[]"))
      return arrayElement(label, label, NeILabel.class.getSimpleName(), (NeILabel[]) value,
          doc);
    if (simpleName.equals("String"))
      return stringEl(label, (String) value, doc);
    if (simpleName.equals("String[]"))
      return stringArrayEl(label, label, (String[]) value, doc);
    if (simpleName.equals("TreeMap"))
      return treeMapEl(label, label.substring(0, label.length() - 1),
          (TreeMap) value, doc);
      // Any type not matched above yields null, so callers that append the result must cope with a
      // null element.
      return null;
    }

  static public Element arrayElement(String label, String childLabel, String typeStr,
      Object[] array, Document doc) {
    // The NePValueMap flag decides whether the loop goes on past the first entry.
    int tempBool = NePValueMap.getIterationFlag();
    Element arrayElem = doc.createElement(label);
    // The Class attribute records the declared element type with "[]" appended. Null entries
    // become empty child elements through toElement's fallback.
    arrayElem.setAttribute("Class", typeStr + "[]");
    for (int i = 0; i < array.length; i++) {
      arrayElem.appendChild(toElement(childLabel, array[i], doc));
      if (tempBool == 0) break;
    }
    return arrayElem;
  }

  /**
   * Convert an array of boolean values to an Element.
   */
  public static Element booleanArrayEl(String label, String childLabel,
      boolean[] array, Document doc) {
    // Reads the iteration flag: when it is zero, only the first value is written.
    int tempBool = NePValueMap.getIterationFlag();
    Element arrayElem = doc.createElement(label);
    arrayElem.setAttribute("Class", "boolean[]");
    for (int i = 0; i < array.length; i++) {
      arrayElem.appendChild(booleanEl(childLabel, array[i], doc));
      if (tempBool == 0)
        break;
    }
    return arrayElem;
  }

  /**
   * The text comes from NePTools.booleanToString, so reading it back depends on the same helper's
   * format.
   */
  public static Element booleanEl(String label, boolean boolVal, Document doc) {
    Element boolElem = doc.createElement(label);
    boolElem.setAttribute("Type", "boolean");
    boolElem.appendChild(doc.createTextNode(NePTools.booleanToString(boolVal)));
    return boolElem;
  }

  public static Element classEl(String label, Class c, Document doc) {
    Element classElem = doc.createElement(label);
    classElem.setAttribute("Type", "Class");
    // Stores the fully qualified name as returned by getName, for example "java.util.HashMap".
    classElem.appendChild(doc.createTextNode(c.getName()));
    return classElem;
  }

  public static Element colorEl(String inLabel, Color color, Document doc) {
    // A null label falls back to "Color", so the element always has a valid tag.
    String label = inLabel;
    if (inLabel == null)
      label = "Color";
    // A Color subclass that persists itself takes over the whole element. Otherwise the colour is
    // flattened to text by NePTools.colorToString.
    if (color instanceof NeIPersistence) {
      return ((NeIPersistence) color).toDOMElement(label, doc);
    }
    if (color instanceof NeIPersistable) {
      return ((NeIPersistable) color).getPersistableProperties().getPersistence().toDOMElement(label, doc);
    }
    Element colorElem = doc.createElement(label);
    colorElem.setAttribute("Type", "Color");
    colorElem.appendChild(doc.createTextNode(NePTools.colorToString(color)));
    return colorElem;
  }

  public static Element colorArrayEl(String label, String childLabel,
      Color[] colorArray, Document doc) {
    // With the iteration flag at zero, a colour array is written with its first entry only.
    int tempBool = NePValueMap.getIterationFlag();
    Element colorArrayElem = doc.createElement(label);
    colorArrayElem.setAttribute("Class", "Color[]");
    for (int i = 0; i < colorArray.length; i++) {
      colorArrayElem.appendChild(colorEl(childLabel, colorArray[i], doc));
      if (tempBool == 0)
        break;
    }
    return colorArrayElem;
  }

  /**
   * A negative time counts as "not set". The early return after writing the DATE_NOT_SET text
   * happens only when the iteration flag is nonzero.
   */
  public static Element dateEl(String label, long timeVal, Document doc) {
    int tempBool = NePValueMap.getIterationFlag();
    Element dateElem = doc.createElement(label);
    dateElem.setAttribute("Type", "Date");
    if (timeVal < 0) {
      dateElem.appendChild(doc.createTextNode("DATE_NOT_SET"));
      if (tempBool != 0)
        return dateElem;
    }
    StringBuffer buf = new StringBuffer();
    // Formats with the shared NePTools.dateFormat. FieldPosition(0) is required by the
    // format(Object, StringBuffer, FieldPosition) overload and does not change the output.
    NePTools.dateFormat.format(new Date(timeVal), buf, new FieldPosition(0));
    dateElem.appendChild(doc.createTextNode(buf.toString()));
    return dateElem;
  }

  /**
   * Identical to dateEl except for the Type attribute "DateD", which lets a reader tell the two
   * date kinds apart.
   */
  public static Element dateDEl(String label, long timeVal, Document doc) {
    int tempBool = NePValueMap.getIterationFlag();
    Element dateElem = doc.createElement(label);
    dateElem.setAttribute("Type", "DateD");
    if (timeVal < 0) {
      dateElem.appendChild(doc.createTextNode("DATE_NOT_SET"));
      if (tempBool != 0)
        return dateElem;
    }
    StringBuffer buf = new StringBuffer();
    NePTools.dateFormat.format(new Date(timeVal), buf, new FieldPosition(0));
    dateElem.appendChild(doc.createTextNode(buf.toString()));
    return dateElem;
  }

  /**
   * Convert an array of dates to an Element.
   */
  public static Element dateArrayEl(String label, String childLabel,
      long[] datesArray, Document doc) {
    // This loop uses the break flag with the opposite test: any nonzero value stops it after the
    // first date. Each long is a millisecond time handed to dateEl.
    int tempBool = NePValueMap.getBreakFlag();
    Element dateArrayElem = doc.createElement(label);
    dateArrayElem.setAttribute("Class", "Date[]");
    for (int i = 0; i < datesArray.length; i++) {
      dateArrayElem.appendChild(dateEl(childLabel, datesArray[i], doc));
      if (tempBool != 0)
        break;
    }
    return dateArrayElem;
  }

  /**
   * Convert DateFormat to Element.
   * 
   * @param dateFormat DateFormat to convert.
   */
  public static Element dateFormatEl(String label, DateFormat dateFormat,
      Document doc) {
    // The Class attribute starts as "DateFormat" and is overwritten to "SimpleDateFormat" when the
    // pattern is available.
    int tempBool = NePValueMap.getBreakFlag();
    Element dateFormatElem = doc.createElement(label);
    dateFormatElem.setAttribute("Class", "DateFormat");
    if (dateFormat instanceof SimpleDateFormat) {
      SimpleDateFormat simpleFormat = (SimpleDateFormat) dateFormat;
      dateFormatElem.setAttribute("Class", "SimpleDateFormat");
      dateFormatElem.appendChild(doc.createTextNode(simpleFormat.toPattern()));
      // With the break flag at zero, a SimpleDateFormat is stored as its pattern alone, for
      // example "dd.MM.yyyy". In every other case the toString text is appended as content.
      if (tempBool == 0)
        return dateFormatElem;
    }
    dateFormatElem.appendChild(doc.createTextNode(dateFormat.toString()));
    return dateFormatElem;
  }

  public static Element dateFormatArrayEl(String label, String childLabel,
      DateFormat[] dateFormats, Document doc) {
    int tempBool = NePValueMap.getIterationFlag();
    Element dateFormatArrayElem = doc.createElement(label);
    dateFormatArrayElem.setAttribute("Class", "DateFormat[]");
    for (int i = 0; i < dateFormats.length; i++) {
      dateFormatArrayElem
          .appendChild(dateFormatEl(childLabel, dateFormats[i], doc));
      if (tempBool == 0)
        break;
    }
    return dateFormatArrayElem;
  }

  /**
   * Writes width and height as "(w,h)" text, so a 640 by 480 dimension becomes "(640,480)".
   */
  public static Element dimensionEl(String label, Dimension dimension,
      Document doc) {
    Element dimElem = doc.createElement(label);
    dimElem.setAttribute("Type", "Dim");
    dimElem
        .appendChild(doc.createTextNode("(" + dimension.width + "," + dimension.height + ")"));
    return dimElem;
  }

  public static Element doubleEl(String label, double doubleVal,
      Document doc) {
    Element doubleElem = doc.createElement(label);
    doubleElem.setAttribute("Type", "double");
    doubleElem.appendChild(doc.createTextNode(NePTools.doubleToString(doubleVal)));
    return doubleElem;
  }

  public static Element doubleArrayEl(String label, String childLabel,
      double[] valueArray, Document doc) {
    // Break-flag loop: a nonzero flag keeps only the first double.
    int tempBool = NePValueMap.getBreakFlag();
    Element doubleArrayElem = doc.createElement(label);
    doubleArrayElem.setAttribute("Class", "double[]");
    for (int i = 0; i < valueArray.length; i++) {
      doubleArrayElem.appendChild(doubleEl(childLabel, valueArray[i], doc));
      if (tempBool != 0)
        break;
    }
    return doubleArrayElem;
  }

  /**
   * The Type attribute holds the enum type name, and the text is whatever NePEnumTypes maps the
   * number to for that type.
   */
  public static Element enumEl(String label, int nr, String typ, Document doc) {
    Element enumElem = doc.createElement(label);
    enumElem.setAttribute("Type", typ);
    enumElem.appendChild(doc.createTextNode(NePEnumTypes.getString(nr, typ)));
    return enumElem;
  }
  
  public static Element floatEl(String label, float floatVal, Document doc) {
    Element floatElem = doc.createElement(label);
    floatElem.setAttribute("Type", "float");
    floatElem.appendChild(doc.createTextNode(NePTools.floatToString(floatVal)));
    return floatElem;
  }

  public static Element floatArrayEl(String label, String childLabel,
      float[] floatArray, Document doc) {
    // The float, int and string arrays below all follow the iteration-flag rule: a zero flag keeps
    // only the first entry.
    int tempBool = NePValueMap.getIterationFlag();
    Element floatArrayElem = doc.createElement(label);
    floatArrayElem.setAttribute("Class", "float[]");
    for (int i = 0; i < floatArray.length; i++) {
      floatArrayElem.appendChild(floatEl(childLabel, floatArray[i], doc));
      if (tempBool == 0)
        break;
    }
    return floatArrayElem;
  }

  /**
   * A null label falls back to "Font". The font is split into Name, Style and Size children rather
   * than a single text value.
   */
  public static Element fontEl(String label, Font font, Document doc) {
    label = label != null ? label : "Font";
    Element fontElem = doc.createElement(label);
    fontElem.setAttribute("Class", "Font");
    fontElem.appendChild(stringEl("Name", font.getName(), doc));
    // The style int, for example Font.BOLD, is written through the "FontStyle" enum mapping and
    // not as a bare number.
    fontElem.appendChild(enumEl("Style", font.getStyle(), "FontStyle", doc));
    fontElem.appendChild(intEl("Size", font.getSize(), doc));
    return fontElem;
  }

  public static Element intEl(String label, int intVal, Document doc) {
    // Labels registered as enum properties switch to enumEl, so the same int can be written as an
    // enum name or as a number depending only on its label. This also applies to each entry of
    // intArrayEl, through its childLabel.
    if (NePEnumTypes.isEnumProperty(label))
      return enumEl(label, intVal, NePEnumTypes.getEnumType(label), doc);
    Element intElem = doc.createElement(label);
    intElem.setAttribute("Type", "int");
    intElem.appendChild(doc.createTextNode(NePTools.intToString(intVal)));
    return intElem;
  }

  public static Element intArrayEl(String label, String childLabel,
      int[] intArray, Document doc) {
    int tempBool = NePValueMap.getIterationFlag();
    Element intArrayElem = doc.createElement(label);
    intArrayElem.setAttribute("Class", "int[]");
    for (int i = 0; i < intArray.length; i++) {
      intArrayElem.appendChild(intEl(childLabel, intArray[i], doc));
      if (tempBool == 0)
        break;
    }
    return intArrayElem;
  }

  /**
   * Consumes the iterator, so the caller cannot walk it again afterwards.
   */
  public static Element iterEl(String label, String childLabel,
      Iterator sectionsIt, Document doc) {
    int tempBool = NePValueMap.getIterationFlag();
    Element sectionsIterElem = doc.createElement(label);
    sectionsIterElem.setAttribute("Class", "Iterator");
    while (sectionsIt.hasNext()) {
      Object sectionsElement = sectionsIt.next();
      // Only NeIPersistence entries produce children. Other entries are skipped silently, but the
      // flag check below still runs for them.
      if (sectionsElement instanceof NeIPersistence)
        sectionsIterElem.appendChild(toElement(childLabel,
            (NeIPersistence) sectionsElement, doc));
      if (tempBool == 0)
        break;
    }
    return sectionsIterElem;
  }

  public static Element hashMapEl(String label, String childLabel,
      HashMap hashMap, Document doc) {
    Element hashMapElem = doc.createElement(label);
    // Break-flag loop over map entries, visited in HashMap key order, which follows hashing rather
    // than insertion.
    int tempBool = NePValueMap.getBreakFlag();
    hashMapElem.setAttribute("Class", "HashMap");
    Iterator keyIt = hashMap.keySet().iterator();
    while (keyIt.hasNext()) {
      Object keyValue = keyIt.next();
      // Each entry becomes a wrapper element whose Class is set to "HashMapElement" and that holds
      // a Key child and a Value child.
      NePElement childElem = new NePElement("HashMapElement", childLabel, doc);
      childElem.setClass("HashMapElement");
      // Key and value go back through automaticToElement, so nested maps and arrays are written
      // recursively. A null value gives an empty Value element.
      childElem.getElement().appendChild(automaticToElement("Key", keyValue, doc));
      childElem.getElement().appendChild(automaticToElement("Value", hashMap.get(keyValue), doc));
      hashMapElem.appendChild(childElem.getElement());
      if (tempBool != 0)
        break;
    }
    return hashMapElem;
  }

  public static Element treeMapEl(String label, String childLabel,
      TreeMap treeMap, Document doc) {
    int tempBool = NePValueMap.getBreakFlag();
    // A TreeMap that is itself a map value arrives with label "Value" and would get the trimmed
    // child label "Valu". This replaces it with "ValueElement".
    if (label.equals("Value"))
      childLabel = "ValueElement";
    Element treeMapElem = doc.createElement(label);
    treeMapElem.setAttribute("Class", "TreeMap");
    // TreeMap iterates keys in sorted order, so the entry children come out sorted by key.
    Iterator keyIt = treeMap.keySet().iterator();
    while (keyIt.hasNext()) {
      Object keyValue = keyIt.next();
      NePElement childElem = new NePElement("TreeMapElement", childLabel, doc);
      childElem.setClass("TreeMapElement");
      childElem.getElement().appendChild(automaticToElement("Key", keyValue, doc));
      childElem.getElement().appendChild(automaticToElement("Value", treeMap.get(keyValue), doc));
      treeMapElem.appendChild(childElem.getElement());
      if (tempBool != 0)
        break;
    }
    return treeMapElem;
  }

  public static Element listEl(String label, String childLabel, List list,
      Document doc) {
    // Break-flag loop. The two branches differ only in the Class attribute, which records the
    // concrete list type.
    int tempBool = NePValueMap.getBreakFlag();
    if (list instanceof LinkedList) {
      Element listElem = doc.createElement(label);
      listElem.setAttribute("Class", "LinkedList");
      Iterator listIt = list.iterator();
      while (listIt.hasNext()) {
        listElem.appendChild(toElement(childLabel, listIt.next(), doc));
        if (tempBool != 0)
          break;
      }
      return listElem;
    }
    if (list instanceof ArrayList) {
      Element listElem = doc.createElement(label);
      listElem.setAttribute("Class", "ArrayList");
      Iterator listIt = list.iterator();
      while (listIt.hasNext()) {
        listElem.appendChild(toElement(childLabel, listIt.next(), doc));
        if (tempBool != 0)
          break;
      }
      return listElem;
    }
    // Any List other than LinkedList or ArrayList gives null, and so does a null list, since
    // instanceof is false for null.
    return null;
  }

  public static Element longEl(String label, long longVal, Document doc) {
    Element longElem = doc.createElement(label);
    // The text comes from NePTools.longToString, unlike dateEl, which formats a long as a calendar
    // date.
    longElem.setAttribute("Type", "long");
    longElem.appendChild(doc.createTextNode(NePTools.longToString(longVal)));
    return longElem;
  }

  public static Element longArrayEl(String label, String childLabel,
      long[] longArray, Document doc) {
    // Break-flag loop: a nonzero flag keeps only the first long.
    int tempBool = NePValueMap.getBreakFlag();
    Element longArrayElem = doc.createElement(label);
    longArrayElem.setAttribute("Class", "long[]");
    for (int i = 0; i < longArray.length; i++) {
      longArrayElem.appendChild(longEl(childLabel, longArray[i], doc));
      if (tempBool != 0)
        break;
    }
    return longArrayElem;
  }

  /**
   * A null value is represented by a bare element with no attributes and no content.
   */
  public static Element nullEl(String tag, Document doc) {
    return doc.createElement(tag);
  }

  public static Element pointEl(String label, Point point, Document doc) {
    Element pointElem = doc.createElement(label);
    pointElem.setAttribute("Type", "Point");
    // Same "(x,y)" text form as dimensionEl, so point (3,4) becomes "(3,4)".
    pointElem
        .appendChild(doc.createTextNode("(" + point.x + "," + point.y + ")"));
    return pointElem;
  }

  /**
   * @param label Name of the new Element.
   * @param stringVal Text content of the new Element.
   * @param doc W3C DOM document used to create the element.
   * @return New string Element.
   */
  public static Element stringEl(String label, String stringVal, Document doc) {
    // Unlike the other scalar converters, this sets no Type attribute. The string is stored only
    // as text content.
    Element stringElem = doc.createElement(label);
    stringElem.appendChild(doc.createTextNode(stringVal));
    return stringElem;
  }

  public static Element stringArrayEl(String label, String childLabel,
      String[] stringArray, Document doc) {
    // Each entry becomes a plain stringEl child under childLabel.
    int tempBool = NePValueMap.getIterationFlag();
    Element stringArrayElem = doc.createElement(label);
    stringArrayElem.setAttribute("Class", "String[]");
    for (int i = 0; i < stringArray.length; i++) {
      stringArrayElem.appendChild(stringEl(childLabel, stringArray[i], doc));
      if (tempBool == 0)
        break;
    }
    return stringArrayElem;
  }
  

}
