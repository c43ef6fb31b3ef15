package de.telrivan.common.persistence;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.bean.appdata.NePEntity;
import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.bean.ganttgraph.NeHorLineGrid;
import de.telrivan.bean.ganttgraph.NeHorLineGrids;
import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.bean.ganttgraph.NeLinkDefinition;
import de.telrivan.bean.groupvalueupdater.NeGroupValueReference;
import de.telrivan.bean.histogram.NeAddedCurveData;
import de.telrivan.bean.histogram.NeArrayCurveData;
import de.telrivan.bean.histogram.NeCurveData;
import de.telrivan.bean.histogram.NeCurveStyle;
import de.telrivan.bean.histogram.NeLineCurve;
import de.telrivan.bean.histogram.NeStepCurve;
import de.telrivan.bean.layouter.NeGroupComparator;
import de.telrivan.bean.scheduler.NeScheduler;
import de.telrivan.bean.timescale.NeTimeScaleDateFormat;
import de.telrivan.bean.timescale.NeTimeScaleDateFormats;
import de.telrivan.common.beanbase.NeAnnotation;
import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeColorMap;
import de.telrivan.common.beanbase.NeCombinedFilter;
import de.telrivan.common.beanbase.NeConstantValueReference;
import de.telrivan.common.beanbase.NeDateLine;
import de.telrivan.common.beanbase.NeDummyFilter;
import de.telrivan.common.beanbase.NeEntityAttributeColor;
import de.telrivan.common.beanbase.NeEntityComparator;
import de.telrivan.common.beanbase.NeEntityTokenizingComparator;
import de.telrivan.common.beanbase.NeLabelAttachment;
import de.telrivan.common.beanbase.NeLabelMap;
import de.telrivan.common.beanbase.NeLineGrid;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.beanbase.NeLinkLabelAttachment;
import de.telrivan.common.beanbase.NeMappedColor;
import de.telrivan.common.beanbase.NeMappedLabel;
import de.telrivan.common.beanbase.NeMappedPicture;
import de.telrivan.common.beanbase.NeNotFilter;
import de.telrivan.common.beanbase.NeOffsetValueReference;
import de.telrivan.common.beanbase.NePicture;
import de.telrivan.common.beanbase.NePictureMap;
import de.telrivan.common.beanbase.NeRangeMap;
import de.telrivan.common.beanbase.NeRelativeValueReference;
import de.telrivan.common.beanbase.NeSumValueReference;
import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.beanbase.NeValueFilter;
import de.telrivan.common.beanbase.NeValueReference;
import de.telrivan.common.beanbase.NeVertLineGrids;
import de.telrivan.common.contentsdefinition.NeContentsDefinition;
import de.telrivan.common.contentsdefinition.NeFieldDefinition;
import de.telrivan.common.contentsdefinition.NeFieldStyle;
import de.telrivan.common.contentsdefinition.NeRowDefinition;
import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIHorLineGrid;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeINodeToObjectHelper;
import de.telrivan.common.intface.NeIPersistable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class converts a DOM node to an object.
 *
 */
@SuppressWarnings("UseOfObsoleteCollectionType")
public class NePNodeToObject {

  static ArrayList<NeINodeToObjectHelper> helpers = new ArrayList<NeINodeToObjectHelper>();
  static HashMap<NeINodeToObjectHelper, String[]> helperKeys = new HashMap<NeINodeToObjectHelper, String[]>();
  static ArrayList<NeIPersistable> persistables = new ArrayList<NeIPersistable>();

  /**
   * Converts a DOM node to an object.
   *
   * @param node a DOM node.
   * @return a Java object.
   */
  @SuppressWarnings("SuspiciousIndentAfterControlStatement")
  public static Object toObject(Node node) {
    String nodeType = null;
        // The type attribute is tested first. A node that has one of the listed types never
        // reaches the class-name dispatch below. An unknown type, which is also not an enum type,
        // falls through to it.
        nodeType = NePTools.nodeTypeAttribute(node);
        if (nodeType != null) {

            if (nodeType.equals("boolean"))
                return toBoolean(node);

            if (nodeType.equals("Class"))
                return toClass(node);

            if (nodeType.equals("Color"))
                return toColor(node);

            // "Date" returns epoch milliseconds as a long, with -1 for an unset date. "DateD"
            // returns a Date object or null. Callers depend on which of the two type names was
            // written.
            if (nodeType.equals("Date"))
                return toDateMillis(node);

            if (nodeType.equals("DateD"))
                return toDate(node);

            if (nodeType.equals("Dim"))
                return toDimension(node);

            if (nodeType.equals("double"))
                return toDouble(node);

            if (nodeType.equals("int"))
                return toInt(node);

            if (nodeType.equals("float"))
                return toFloat(node);

            if (nodeType.equals("long"))
                return toLong(node);

            if (nodeType.equals("Point"))
                return toPoint(node);

            // An enum type is stored as its symbolic text and mapped back to its int value here,
            // so the result is an Integer and not the text.
            if (NePEnumTypes.hasEnumType(nodeType))
                return NePEnumTypes.getInt(toText(node), nodeType);

        }
    String className = null;

        // A node that has neither a matching type nor a class attribute is read as plain text.
        // This is the fallback for strings.
        className = NePTools.nodeClassAttribute(node);

        if (className == null)
            return toText(node);

        if (className.equals("Font"))
            return toFont(node);

        if (className.equals("boolean[]"))
            return toBooleanArray(node);

        if (className.equals("double[]"))
            return toDoubleArray(node);

        if (className.equals("int[]"))
            return toIntArray(node);

        if (className.equals("ArrayList"))
            return toArrayList(node);

        if (className.equals("Color[]"))
            return toColorArray(node);

        if (className.equals("Date[]"))
            return toDateMillisArray(node);

        if (className.equals("DateFormat[]"))
            return toDateFormatArray(node);

        if (className.equals("HashMap"))
            return toHashMap(node);

        if (className.equals("Iterator"))
            return toIterator(node);

        if (className.equals("LinkedList"))
            return toLinkedList(node);

        if (className.equals("NeAnnotation"))
            return new NeAnnotation().fromDOMElement(node);

        if (className.equals("NeAddedCurveData"))
            return new NeAddedCurveData().fromDOMElement(node);

        if (className.equals("NeAppData"))
            return new NeAppData().fromDOMElement(node);

        // Some beans have no no-argument constructor. The placeholder arguments given here are
        // only starting values that fromDOMElement reads over.
        if (className.equals("NeAreaStyle"))
            return new NeAreaStyle(Color.red).fromDOMElement(node);

        if (className.equals("NeArrayCurveData"))
            return new NeArrayCurveData().fromDOMElement(node);

        if (className.equals("NeCalendar"))
            return new NeCalendar().fromDOMElement(node);

        if (className.equals("NeCombinedFilter"))
            return new NeCombinedFilter().fromDOMElement(node);

        if (className.equals("NeColorMap"))
            return new NeColorMap().fromDOMElement(node);

        if (className.equals("NeConstantValueReference"))
            return new NeConstantValueReference().fromDOMElement(node);

        if (className.equals("NeContentsDefinition"))
            return new NeContentsDefinition().fromDOMElement(node);

        if (className.equals("NeCurveData"))
            return new NeCurveData().fromDOMElement(node);

        if (className.equals("NeCurveStyle"))
            return new NeCurveStyle().fromDOMElement(node);

        if (className.equals("NeDateLine"))
            return new NeDateLine().fromDOMElement(node);

        if (className.equals("NeDummyFilter"))
            return new NeDummyFilter().fromDOMElement(node);

        if (className.equals("NeEntity"))
            return new NePEntity().fromDOMElement(node);

        if (className.equals("NeEntityComparator"))
            return new NeEntityComparator().fromDOMElement(node);

        if (className.equals("NeEntityTokenizingComparator"))
            return new NeEntityTokenizingComparator(null, false, null, false).fromDOMElement(node);

        if (className.equals("NeFieldDefinition"))
            return new NeFieldDefinition().fromDOMElement(node);

        if (className.equals("NeFieldStyle"))
            return new NeFieldStyle().fromDOMElement(node);

        // group value updaters are passed back as the raw node
        if (className.equals("NeGroupValueUpdaterValue") || className.equals("NeGroupValueUpdaterHierarchy"))
            return node;

        if (className.equals("NeHorLineGrid"))
            return new NeHorLineGrid().fromDOMElement(node);

        if (className.equals("NeHorLineGrids"))
            return new NeHorLineGrids().fromDOMElement(node);

        if (className.equals("NeICurve[]"))
            return toCurveArray(node);

        if (className.equals("NeICurveStyle[]"))
            return toCurveStyleArray(node);

        if (className.equals("NeIHorLineGrid[]"))
            return toObjectArray(node, NeIHorLineGrid.class);

        if (className.equals("NeILabel[]"))
            return toLabelArray(node);

        if (className.equals("NeEntityAttributeColor"))
            return new NeEntityAttributeColor(Color.red, null).fromDOMElement(node);

        if (className.equals("NeGroupComparator"))
            return new NeGroupComparator().fromDOMElement(node);

        if (className.equals("NeGroupValueReference"))
            return new NeGroupValueReference().fromDOMElement(node);

        if (className.equals("NeLabelAttachment"))
            return new NeLabelAttachment().fromDOMElement(node);

        if (className.equals("NeLabelMap"))
            return new NeLabelMap().fromDOMElement(node);

        if (className.equals("NeLayerDefinition"))
            return new NeLayerDefinition().fromDOMElement(node);

        if (className.equals("NeLineCurve"))
            return new NeLineCurve().fromDOMElement(node);

        if (className.equals("NeLineGrid"))
            return new NeLineGrid(1, new NeLineStyle(Color.red)).fromDOMElement(node);

        if (className.equals("NeLineStyle"))
            return new NeLineStyle(Color.red).fromDOMElement(node);

        if (className.equals("NeLinkDefinition"))
            return new NeLinkDefinition().fromDOMElement(node);

        if (className.equals("NeLinkLabelAttachment"))
            return new NeLinkLabelAttachment().fromDOMElement(node);

        if (className.equals("NeMappedColor"))
            return new NeMappedColor(Color.red, (NeValueReference)null, (NeColorMap)null).fromDOMElement(node);

        if (className.equals("NeMappedLabel"))
            return new NeMappedLabel((NeValueReference)null, (NeLabelMap)null, (NeILabel)null).fromDOMElement(node);

        if (className.equals("NeMappedPicture"))
            return new NeMappedPicture((NeValueReference)null, null, null).fromDOMElement(node);

        if (className.equals("NeNotFilter"))
            return new NeNotFilter().fromDOMElement(node);

        if (className.equals("NeOffsetValueReference"))
            return new NeOffsetValueReference((NeValueReference)null, 0L).fromDOMElement(node);

        if (className.equals("NePicture"))
            return new NePicture().fromDOMElement(node);

        if (className.equals("NePictureMap"))
            return new NePictureMap().fromDOMElement(node);

        if (className.equals("NeProfile"))
            return new NeProfile().fromDOMElement(node);

        if (className.equals("NeRangeMap"))
            return new NeRangeMap().fromDOMElement(node);

        if (className.equals("NeRelativeValueReference"))
            return new NeRelativeValueReference().fromDOMElement(node);

        if (className.equals("NeRowDefinition"))
            return new NeRowDefinition().fromDOMElement(node);

        if (className.equals("NeScheduler"))
            return new NeScheduler().fromDOMElement(node);

        if (className.equals("NeStepCurve"))
            return new NeStepCurve().fromDOMElement(node);

        if (className.equals("NeSumValueReference"))
            return new NeSumValueReference().fromDOMElement(node);

        if (className.equals("NeSymbol"))
            return new NeSymbol().fromDOMElement(node);

        if (className.equals("NeTimeScaleDateFormats"))
            return new NeTimeScaleDateFormats().fromDOMElement(node);

        if (className.equals("NeTimeScaleDateFormat"))
            return new NeTimeScaleDateFormat("").fromDOMElement(node);

        if (className.equals("NeTimeSpan"))
            return new NeTimeSpan().fromDOMElement(node);

        if (className.equals("NeValueFilter"))
            return new NeValueFilter().fromDOMElement(node);

        if (className.equals("NeValueReference"))
            return new NeValueReference().fromDOMElement(node);

        if (className.equals("NeVertLineGrids"))
            return new NeVertLineGrids().fromDOMElement(node);

        if (className.equals("TreeMap"))
            return toTreeMap(node);

        if (className.equals("SimpleDateFormat"))
            return toSimpleDateFormat(node);

        if (className.equals("String[]"))
            return toStringArray(node);

        // Classes that are not built in are tried next, first on registered helpers in the order
        // they were registered. The first helper whose keys include the class name wins.
        for (NeINodeToObjectHelper h : helpers) {
      if (h != null && canConvert(className, h))
                return h.toObject(node);
    }

        // Registered persistables come after the helpers. A prototype is used only to test the
        // converter, and a fresh instance from createPersistable does the actual reading.
        for (NeIPersistable p : persistables) {
      if (p == null)
                continue;
            if (p.getPersistableProperties().getConverter().canConvert(className))
                return p.createPersistable().getPersistableProperties().getConverter().fromDOMElement(node);
    }

        // An unknown class only prints a message and returns null. Callers must cope with a null
        // result.
        System.out.println("Klasse " + className + " kann nicht geladen werden.");
        return null;
    }

  /**
   * adds an helper for the reading of additional object-classes.
   * must deliver a key for detect witch classes the helper can read
   *
   * @param helper the helper class
   * @param key the key
   */
  public static void addInternalHelper(NeINodeToObjectHelper helper, String key) {
    // A helper added twice stays in the list twice. Its key entry is replaced by the last one
    // registered.
    helpers.add(helper);
    helperKeys.put(helper, new String[]{key});
  }

  /**
   * adds an helper for the reading of additional object-classes.
   * must deliver a array of keys for detect witch classes the helper can read
   *
   * @param helper the helper class
   * @param keys the key
   */
  public static void addInternalHelper(NeINodeToObjectHelper helper, String[] keys) {
    helpers.add(helper);
    helperKeys.put(helper, keys);
  }

  /**
   * removes an helper
   *
   * @param helper helper to remove
   */
  public static void removeInternalHelper(NeINodeToObjectHelper helper) {
    helperKeys.remove(helper);
    // This loop removes every copy of the helper, because remove takes out only the first match.
    while (helpers.contains(helper))
      helpers.remove(helper);
    System.out.println("NoOfHelpers: " + helpers.size());
  }

  /**
   * checks if the helper can handle the given className
   *
   * @param className class name to check
   * @param h helper to check
   *
   * @return <code>true</code> if the class can handled by the helper, else <code>false</code>
   */
  public static boolean canConvert(String className, NeINodeToObjectHelper h) {
    // This assumes the helper was registered through addInternalHelper. A helper with no key entry
    // makes tmp null, and the loop then throws.
    String[] tmp = helperKeys.get(h);
    for (String s : tmp) {
      if (className.equals(s))
        return true;
    }
    return false;
  }

  /**
   * Add an implementation object to generate persistable objects on runtime
   *
   * @param persistable an implementation object
   */
  public static void addPersistable(NeIPersistable persistable) {
    // Persistables are checked in the order they were added. Null entries are skipped when
    // converting.
    persistables.add(persistable);
  }

  /**
   * Converts a DOM node to a boolean.
   *
   * @param node a DOM node.
   * @return a boolean.
   */
  private static boolean toBoolean(Node node) {
    return NePTools.stringToBoolean(node.getTextContent());
  }

  /**
   * Converts a DOM node to a boolean[].
   *
   * @param node a DOM node.
   * @return a boolean[].
   */
  private static boolean[] toBooleanArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    // Children are taken at odd indexes 1, 3, 5 and so on, and the last child is skipped. This
    // assumes whitespace text nodes sit between and around the elements. For example, with 7
    // children (text, e, text, e, text, e, text), the elements at 1, 3 and 5 are read. If the
    // whitespace is missing, elements get skipped.
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    boolean B[] = new boolean[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      B[i] = ((Boolean) NePNodeToObject.toObject((Node) nodes.get(i)));
    return B;
  }

  /**
   * Converts a DOM node to a Class.
   *
   * @param node a DOM node.
   * @return a Class.
   */
  private static Class toClass(Node node) {
    try {
      // The class is looked up by its fully qualified name. If it is not found, the error is
      // logged and null is returned, so the caller gets null instead of an exception.
      return Class.forName(node.getTextContent());
    } catch (ClassNotFoundException ex) {
      Logger.getLogger(NePNodeToObject.class.getName()).log(Level.SEVERE, null, ex);
    }
    return null;
  }

  /**
   * Converts a DOM node to a Color.
   *
   * @param node a DOM node.
   * @return a Color.
   */
  @SuppressWarnings("ConvertToStringSwitch")
  private static Color toColor(Node node) {
    // A Color node can also hold a style class. Its fromDOMElement result is cast to Color, so
    // that call must return a Color for these classes.
    String className = null;
        className = NePTools.nodeClassAttribute(node);
        if (className == null)
            return NePTools.stringToColor(node.getTextContent());
        if (className.equals("NeAreaStyle"))
            return (Color)new NeAreaStyle(Color.red).fromDOMElement(node);
        if (className.equals("NeLineStyle"))
            return (Color)new NeLineStyle(Color.red).fromDOMElement(node);
    return null;
  }

  /**
   * Converts a DOM node to a Date.
   *
   * @param node a DOM node.
   * @return a Date.
   */
  public static Date toDate(Node node) {
    String s = node.getTextContent();
    // The marker text "DATE_NOT_SET" stands for an unset date and turns into null. It is not
    // parsed.
    if (s.equals("DATE_NOT_SET"))
        return null;
    try{
      // This parses with the shared NePTools.dateFormat. A text that does not parse is logged and
      // gives null, the same as an unset date.
      return NePTools.dateFormat.parse(s);
    } catch (ParseException ex){
    Logger.getLogger(NePNodeToObject.class.getName()).log(Level.SEVERE, null, ex);
    }
    return null;
  }

  /**
   * Converts a DOM node to a long value with the number of milliseconds since January 1, 1970 GMT.
   *
   * @param node a DOM node.
   * @return a long value with the number of milliseconds since January 1, 1970 GMT. If there is no value set, -1 is returned.
   */
  private static long toDateMillis(Node node) {
    Date date = toDate(node);
    // -1 stands for no value, which covers both an unset date and one that failed to parse.
    if (date == null)
      return -1L;
    return date.getTime();
  }

  /**
   * Converts a DOM node to a Dimension.
   *
   * @param node a DOM node.
   * @return a Dimension.
   */
    private static Dimension toDimension(Node node) {
        String s = node.getTextContent();
        // The delimiters strip the brackets and the comma. For example, "(640,480)" gives the
        // tokens 640 and 480. Fewer than two tokens throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(s, "(,)");
        int width = NePTools.stringToInt(st.nextToken());
        int height = NePTools.stringToInt(st.nextToken());
        return new Dimension(width, height);
  }

  /**
   * Converts a DOM node to a double.
   *
   * @param node a DOM node.
   * @return a double.
   */
  private static double toDouble(Node node) {
    // Number parsing throws NumberFormatException on empty or malformed text. It does not fall
    // back to a default.
    return new Double(node.getTextContent());
  }

  /**
   * Converts a DOM node to a double[].
   *
   * @param node a DOM node.
   * @return a double[].
   */
  private static double[] toDoubleArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    double D[] = new double[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      D[i] = (Double) NePNodeToObject.toObject((Node) nodes.get(i));
    return D;
  }

  /**
   * Converts a DOM node to a float.
   *
   * @param node a DOM node.
   * @return a float.
   */
  private static float toFloat(Node node) {
    return new Float(node.getTextContent());
  }

  /**
   * Converts a DOM node to a Font.
   *
   * @param node a DOM node.
   * @return a Font.
   */
  @SuppressWarnings("ConvertToStringSwitch")
  private static Font toFont(Node node) {
    String name = null;
    int style = Font.PLAIN;
    // If no Size child is present, the font gets size 1 and the PLAIN style.
    int size = 1;
    NodeList children = node.getChildNodes();
    // Only element children have a local name. Whitespace text nodes give null and are skipped.
    // Children that are not recognised are ignored.
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      String nodeName = child.getLocalName();
        if (nodeName != null) {
                if (nodeName.equals("Name")) {
                    name = toText(child);
                    continue;
                }
                if (nodeName.equals("Style")) {
                    style = NePEnumTypes.getInt(toText(child), "FontStyle");
                    continue;
                }
                if (nodeName.equals("Size"))
                    size = toInt(child);
            }
    }
    // The Name child is required. Without it no font is built and null is returned.
    if (name == null)
      return null;
    else
      return new Font(name, style, size);
  }

  /**
   * Converts a DOM node to an int.
   *
   * @param node a DOM node.
   * @return an int.
   */
  private static int toInt(Node node) {
    return new Integer(node.getTextContent());
  }

  /**
   * Converts a DOM node to an int[].
   *
   * @param node a DOM node.
   *
   * @return an int[].
   */
  private static int[] toIntArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    int I[] = new int[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      I[i] = (Integer) NePNodeToObject.toObject((Node) nodes.get(i));
    return I;
  }

  /**
   * Converts a DOM node to an Iterator.
   *
   * @param node a DOM node.
   * @return an Iterator.
   */
  private static Iterator toIterator(Node node) {
    ArrayList<Object> array = new ArrayList<Object>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      array.add(toObject(children.item(i)));
    return array.iterator();
  }

  /**
   * Converts a DOM node to a HashMap.
   *
   * @param node a DOM node.
   * @return a HashMap.
   */
  @SuppressWarnings("ConvertToStringSwitch")
  private static HashMap toHashMap(Node node) {
    HashMap M = new HashMap();
    ArrayList<Node> children = NePTools.getChildren(node);
    for (Node child : children) {
      Object key = null;
      Object value = null;
      // Each entry element holds a Key and a Value child. A missing child leaves that side null,
      // and an empty Value string also becomes null. A duplicate key keeps the last value.
      ArrayList<Node> baby = NePTools.getChildren(child);
      for (Node baby1 : baby) {
        String nodeName = baby1.getLocalName();
                if (nodeName.equals("Key"))
                    key = toObject(baby1);
                else if (nodeName.equals("Value") || nodeName.equals("Valu")) {
                    value = toObject(baby1);
                    if ((value instanceof String) && ((String)value).equals(""))
                        value = null;
                }
            }
      M.put(key, value);
    }
    return M;
  }

  /**
   * Converts a DOM node to a TreeMap.
   *
   * @param node a DOM node.
   * @return a TreeMap.
   */
  private static TreeMap toTreeMap(Node node) {
    TreeMap treeMap = new TreeMap();
    ArrayList<Node> children = NePTools.getChildren(node);
    for (Node child : children) {
      Object key = null;
      Object value = null;
      ArrayList<Node> baby = NePTools.getChildren(child);
      for (Node baby1 : baby) {
        String nodeName = baby1.getLocalName();
                if (nodeName.equals("Key"))
                    key = toObject(baby1);
                else
                    if (nodeName.equals("Value"))
                        value = toObject(baby1);
            }
      // Keys must be mutually comparable for TreeMap. A null key, from an entry with no Key child,
      // throws here.
      treeMap.put(key, value);
    }
    return treeMap;
  }

  /**
   * Converts a DOM node to an ArrayList.
   *
   * @param node a DOM node.
   * @return an ArrayList.
   */
  private static ArrayList toArrayList(Node node) {
    ArrayList array = new ArrayList();
    ArrayList<Node> children = NePTools.getChildren(node);
    for (Node child : children)
      array.add(toObject(child));
    return array;
  }

  /**
   * Converts a DOM node to a Color[].
   *
   * @param node a DOM node.
   * @return a Color[].
   */
  private static Color[] toColorArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    Color C[] = new Color[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      C[i] = (Color) NePNodeToObject.toObject((Node) nodes.get(i));
    return C;
  }

  /**
   * Converts a DOM node to a long[] of milliseconds since January 1, 1970 GMT.
   *
   * @param node a DOM node.
   * @return a long[] with one entry per date; -1 where no value is set.
   */
  private static long[] toDateMillisArray(Node node) {
    // Unlike the arrays read by odd index, this uses NePTools.getChildren to collect the entries.
    ArrayList<Node> children = NePTools.getChildren(node);
    ArrayList<Object> array = new ArrayList<Object>();
    for (Node child : children)
      array.add(child);
    long D[] = new long[array.size()];
    for (int i = 0; i < array.size(); i++)
      D[i] = toDateMillis((Node) array.get(i));
    return D;
  }

  /**
   * Converts a DOM node to a DateFormat[].
   *
   * @param node a DOM node.
   * @return a DateFormat[].
   */
  private static DateFormat[] toDateFormatArray(Node node) {
    ArrayList<Node> children = NePTools.getChildren(node);
    ArrayList<Object> array = new ArrayList<Object>();
    for (Node child : children)
      array.add(child);
    // Each child must convert to a DateFormat, for example through the "SimpleDateFormat" class,
    // or the cast fails.
    DateFormat DF[] = new DateFormat[array.size()];
    for (int i = 0; i < array.size(); i++)
      DF[i] = (DateFormat) toObject((Node) array.get(i));
    return DF;
  }

  /**
   * Converts a DOM node to a LinkedList.
   *
   * @param node a DOM node.
   * @return a LinkedList.
   */
  private static LinkedList toLinkedList(Node node) {
    LinkedList list = new LinkedList();
    ArrayList<Node> children = NePTools.getChildren(node);
    for (Node child : children)
      list.add(toObject(child));
    return list;
  }

  /**
   * Converts a DOM node to a long.
   *
   * @param node a DOM node.
   * @return a long.
   */
  private static long toLong(Node node) {
    return new Long(node.getTextContent());
  }

  /**
   * Converts a DOM node to a SimpleDateFormat.
   *
   * @param node a DOM node.
   * @return a SimpleDateFormat.
   */
  private static SimpleDateFormat toSimpleDateFormat(Node node) {
    // The node text is used as the pattern itself. An invalid pattern throws
    // IllegalArgumentException.
    return new SimpleDateFormat(node.getTextContent());
  }

  /**
   * Converts a DOM node to a text.
   *
   * @param node a DOM node.
   * @return a text.
   */
  private static String toText(Node node) {
    return node.getTextContent();
  }

  /**
   * Converts a DOM node to a String[].
   *
   * @param node a DOM node.
   * @return a String[].
   */
  private static String[] toStringArray(Node node) {
    ArrayList<String> nodes = new ArrayList<String>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i).getTextContent());
    String S[] = new String[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      S[i] = (String) nodes.get(i);
    return S;
  }

  /**
   * Converts a DOM node to a NeICurve[].
   *
   * @param node a DOM node.
   * @return a NeICurve[].
   */
  private static NeICurve[] toCurveArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    NeICurve C[] = new NeICurve[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      C[i] = (NeICurve) NePNodeToObject.toObject((Node) nodes.get(i));
    return C;
  }

  /**
   * Converts a DOM node to a NeICurveStyle[].
   *
   * @param node a DOM node.
   * @return a NeICurveStyle[].
   */
  private static NeICurveStyle[] toCurveStyleArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    NeICurveStyle CS[] = new NeICurveStyle[nodes.size()];
    for (int i = 0; i < nodes.size(); i++)
      CS[i] = (NeICurveStyle) NePNodeToObject.toObject((Node) nodes.get(i));
    return CS;
  }

  /**
   * Converts a DOM node to a T[].
   *
   * @param node a DOM node.
   * @param c a class which defines the type of the array.
   *
   * @return a T[].
   */
    @SuppressWarnings("unchecked")
  private static <T> T[] toObjectArray(Node node, Class c) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    // Array.newInstance builds a real array of type c, so the elements must be instances of c.
    T[] C = (T[]) Array.newInstance(c, nodes.size());
    for (int i = 0; i < nodes.size(); i++) {
      Object o = NePNodeToObject.toObject((Node) nodes.get(i));
      // A plain string, which is what an element with no class attribute gives, is stored as null
      // unless the array type is String. This lets empty slots be written as text.
      if (!c.equals(String.class) && (o instanceof String))
                C[i] = null;
      else
                C[i] = (T) o;
    }
    return C;
  }

  /**
   * Converts a DOM node to a NeILabel[].
   *
   * @param node a DOM node.
   * @return a NeILabel[].
   */
  private static NeILabel[] toLabelArray(Node node) {
    ArrayList<Node> nodes = new ArrayList<Node>();
    NodeList children = node.getChildNodes();
    for (int i = 1; i < children.getLength() - 1; i = i + 2)
      nodes.add(children.item(i));
    NeILabel[] l = new NeILabel[nodes.size()];
    for (int i = 0; i < nodes.size(); i++) {
      Object o = NePNodeToObject.toObject((Node) nodes.get(i));
      // An empty string marks an empty slot and becomes null. Any other non-label value makes the
      // cast fail.
      if ((o instanceof String) && ((String)o).isEmpty())
                l[i] = null;
      else
                l[i] = (NeILabel)o;
    }
    return l;
  }

  /**
   * Converts a DOM node to a Point.
   *
   * @param node a DOM node.
   * @return a Point.
   */
    private static Point toPoint(Node node) {
        String s = node.getTextContent();
        // This has the same "(x,y)" format as the Dimension reader. For example, "(10,20)" gives x
        // 10 and y 20.
        StringTokenizer st = new StringTokenizer(s, "(,)");
        int x = NePTools.stringToInt(st.nextToken());
        int y = NePTools.stringToInt(st.nextToken());
        return new Point(x, y);
    }

}
