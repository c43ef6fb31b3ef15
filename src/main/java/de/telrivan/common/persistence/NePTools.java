package de.telrivan.common.persistence;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conversions between values and their text in the persistence files, and
 * the DOM helpers used when reading them.
 */
public class NePTools {

    /**
     * Format of all dates written to and read from the persistence files.
     * Milliseconds and the zone offset are kept, so a date reads back exactly.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");

    public static String booleanToString(boolean value) {
        return String.valueOf(value);
    }

    /**
     * Only "true" (in any case) gives true.
     */
    public static boolean stringToBoolean(String text) {
        // Any other text, including null, gives false rather than an error.
        return Boolean.parseBoolean(text);
    }

    public static String intToString(int value) {
        return Integer.toString(value);
    }

    public static int stringToInt(String text) {
        // Throws NumberFormatException for text that is not a decimal int, e.g. "1.5" or a value
        // outside the int range.
        return Integer.parseInt(text);
    }

    public static String longToString(long value) {
        return Long.toString(value);
    }

    public static String doubleToString(double value) {
        return Double.toString(value);
    }

    public static String floatToString(float value) {
        return Float.toString(value);
    }

    /**
     * A color is written as "#AARRGGBB", so the alpha value is kept.
     */
    public static String colorToString(Color color) {
        // getRGB puts alpha in the top byte, so opaque red gives "#FFFF0000".
        return String.format("#%08X", color.getRGB());
    }

    /**
     * Reads the "#AARRGGBB" form written by colorToString.
     */
    public static Color stringToColor(String text) {
        // Parsed as a long because an alpha of 0x80 or more exceeds the int range; the cast
        // restores the sign, so "#FFFF0000" gives -65536. The first character is skipped, whatever
        // it is.
        return new Color((int) Long.parseLong(text.substring(1), 16), true);
    }

    /**
     * Returns a plain Color with the same RGBA values, e.g. for an area or line
     * style.
     */
    public static Color extendsColorToColor(Color color) {
        if (color == null)
            return null;
        // The four components are copied, so an instance of a Color subclass becomes a plain
        // java.awt.Color.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    /**
     * Returns the element children of the node, in document order; text nodes
     * are left out.
     */
    public static ArrayList<Node> getChildren(Node node) {
        ArrayList<Node> children = new ArrayList<Node>();
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            // Comments and processing instructions are dropped as well as text.
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                children.add(list.item(i));
        }
        return children;
    }

    /**
     * Returns the value of the attribute, or null if the node has no such
     * attribute.
     */
    public static String getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        // Only element nodes have attributes; other node types give null here.
        if (attributes == null)
            return null;
        Node attribute = attributes.getNamedItem(name);
        if (attribute == null)
            return null;
        return attribute.getNodeValue();
    }

    /**
     * Returns the "Class" attribute of the node, or null.
     */
    public static String nodeClassAttribute(Node node) {
        return getAttribute(node, "Class");
    }

    /**
     * Returns the "Type" attribute of the node, or null.
     */
    public static String nodeTypeAttribute(Node node) {
        return getAttribute(node, "Type");
    }
}
