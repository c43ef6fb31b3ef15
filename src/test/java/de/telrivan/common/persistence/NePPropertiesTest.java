/*
 * Round-trips settings through XML as a settings file does. Values are written to DOM elements,
 * serialised with indentation, parsed again with namespaces and read back, then compared with what
 * was written. The helpers newDocument, reread and parse supply the documents and the reparsed
 * root node. The helper scheme fills a colour scheme with nine different colours, so a property
 * that is swapped or dropped on the way shows up. Beyond plain values the tests cover constant
 * names, unset dates, unknown classes, entity sets, a comparator and clearing the layer
 * definitions.
 */
package de.telrivan.common.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.ganttgraph.NeLayerDefinition;
import de.telrivan.common.beanbase.NeEntityTokenizingComparator;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGGanttGraphWrapper;

import java.awt.Color;
import java.awt.Font;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Tests saving settings to XML and reading them back: the property list of a bean
 * (NePProperties) together with the converters NePObjectToElement and NePNodeToObject.
 */
public class NePPropertiesTest {

    /**
     * A fresh empty document that owns the elements being written.
     */
    private static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * Writes the element as an indented XML text and parses it again, as a settings file is
     * written and read: the readers expect whitespace between the elements and local names.
     */
    private static Node reread(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(text));
        // Returns the root of the reparsed text, not the element passed in, so only what the text
        // carries reaches the readers.
        return parse(text.toString());
    }

    private static Node parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, DOM getLocalName returns null, so the readers would not
        // find the element names they look for.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Every one of the nine colours differs from the others, and the alternate colour has an alpha
     * of 70. A lost alpha or two swapped properties therefore fail the comparison.
     */
    private static JGColorScheme scheme() {
        JGColorScheme scheme = new JGColorScheme();
        scheme.setMainColor(new Color(10, 20, 30));
        scheme.setAlternateColor(new Color(40, 50, 60, 70));
        scheme.setShadedColor(new Color(80, 90, 100));
        scheme.setShadedAlternateColor(new Color(110, 120, 130));
        scheme.setLineColor(new Color(140, 150, 160));
        scheme.setMainTextColor(new Color(170, 180, 190));
        scheme.setAlternateTextColor(new Color(200, 210, 220));
        scheme.setShadedTextColor(new Color(230, 240, 250));
        scheme.setShadedAlternateTextColor(new Color(1, 2, 3));
        return scheme;
    }

    @Test
    public void settingsReadBackEqualByTheBeanAndByItsProperties() throws Exception {
        JGColorScheme original = scheme();
        // Written under the element name RowColorScheme and read back from the reparsed text.
        Node saved = reread(original.getProperties().toDOMElement("RowColorScheme", newDocument()));

        // The element carries the bean's simple class name, and a class name that cannot be
        // resolved makes the read give null.
        assertEquals("JGColorScheme", NePTools.nodeClassAttribute(saved));
        JGColorScheme readByBean = (JGColorScheme) new JGColorScheme().fromDOMElement(saved);
        // Two read paths, each on a new scheme: the bean's own fromDOMElement and that of its
        // property list.
        JGColorScheme readByProperties = (JGColorScheme) new JGColorScheme().getProperties().fromDOMElement(saved);

        NePProperties expected = original.getProperties();
        // Nine properties, one per colour set in scheme, so the loop compares every one of them.
        assertEquals(9, expected.getPropertiesForDialog().size());
        for (String name : expected.getPropertiesForDialog()) {
            Object value = expected.getProperty(name).getValue();
            assertEquals(name, value, readByBean.getProperties().getProperty(name).getValue());
            assertEquals(name, value, readByProperties.getProperties().getProperty(name).getValue());
        }
    }

    @Test
    public void enumPropertiesAreStoredByName() throws Exception {
        Document doc = newDocument();
        Element alignment = NePObjectToElement.intEl("Alignment", 5, doc);
        // For an element named Alignment the int is written as a constant name, not as digits.
        assertEquals("ALIGNMENT_CENTER_CENTER", alignment.getTextContent());
        assertEquals(5, NePNodeToObject.toObject(reread(alignment)));

        Element plain = NePObjectToElement.intEl("Width", 5, doc);
        // The same value under another element name stays a plain number, so the element name
        // decides the form.
        assertEquals("5", plain.getTextContent());
        assertEquals(5, NePNodeToObject.toObject(reread(plain)));
    }

    @Test
    public void colorsAndFontsReadBackEqual() throws Exception {
        Document doc = newDocument();
        Color translucent = new Color(1, 2, 3, 4);
        // Alpha 4 must come back as well, not only red, green and blue.
        assertEquals(translucent, NePNodeToObject.toObject(reread(NePObjectToElement.colorEl("Color", translucent, doc))));

        Font font = new Font("Serif", Font.BOLD, 14);
        assertEquals(font, NePNodeToObject.toObject(reread(NePObjectToElement.fontEl("Font", font, doc))));
    }

    @Test
    public void arraysReadBackEqual() throws Exception {
        Document doc = newDocument();
        // A value with an inner space and an empty string must each come back as an entry of their
        // own.
        String[] strings = { "a", "b c", "" };
        assertArrayEquals(strings, (String[]) NePNodeToObject.toObject(
                reread(NePObjectToElement.stringArrayEl("Names", "Name", strings, doc))));

        int[] ints = { 3, -1, 7 };
        assertArrayEquals(ints, (int[]) NePNodeToObject.toObject(
                reread(NePObjectToElement.intArrayEl("Sizes", "Size", ints, doc))));

        Color[] colors = { Color.red, new Color(5, 6, 7, 8) };
        assertArrayEquals(colors, (Color[]) NePNodeToObject.toObject(
                reread(NePObjectToElement.colorArrayEl("Colors", "Color", colors, doc))));
    }

    @Test
    public void datesReadBackToTheMillisecondAndUnsetDatesStayUnset() throws Exception {
        Document doc = newDocument();
        long time = 1234567890123L;
        // dateEl reads back as a long and dateDEl as a Date, both exact to the millisecond of
        // 1234567890123.
        assertEquals(time, NePNodeToObject.toObject(reread(NePObjectToElement.dateEl("Start", time, doc))));
        assertEquals(new Date(time), NePNodeToObject.toObject(reread(NePObjectToElement.dateDEl("Start", time, doc))));

        Element unset = NePObjectToElement.dateEl("Start", -1L, doc);
        // -1 marks an unset date; it is written as a word and read back as -1.
        assertEquals("DATE_NOT_SET", unset.getTextContent());
        assertEquals(-1L, NePNodeToObject.toObject(reread(unset)));
    }

    @Test
    public void anElementOfAnUnknownClassIsReadAsNullAndLeavesThePropertyUnchanged() throws Exception {
        // A class attribute that names no known class reads as null rather than throwing.
        assertNull(NePNodeToObject.toObject(parse("<Scheme Class=\"NoSuchBean\"/>")));

        JGColorScheme scheme = scheme();
        Node saved = parse("<RowColorScheme Class=\"JGColorScheme\">\n"
                + "  <MainColor Class=\"NoSuchColor\"/>\n"
                + "  <LineColor Type=\"Color\">" + NePTools.colorToString(Color.blue) + "</LineColor>\n"
                + "</RowColorScheme>");
        // MainColor names an unknown class and reads as null, while LineColor holds text made by
        // colorToString.
        scheme.getProperties().fromDOMElement(saved);

        // The null read leaves the main colour as scheme set it, while the line colour that was
        // read is applied.
        assertEquals(new Color(10, 20, 30), scheme.getMainColor());
        assertEquals(Color.blue, scheme.getLineColor());
    }

    /** An entity set of the application data builds as a property and reads as that set. */
    @Test
    public void entitySetPropertyBuildsAndReadsTheSet() {
        de.telrivan.bean.appdata.NeAppData appData = new de.telrivan.bean.appdata.NeAppData();
        appData.createEntitySet("Nodes");
        NePProperty nodes = appData.getProperties().getProperty("Nodes");

        // After build the value of the property equals the entity set the application data holds
        // under that name.
        nodes.build();
        assertEquals(appData.getEntitySet("Nodes"), nodes.getValue());
    }

    /** A sub-row comparator that splits codes at dots reads back ordering them by number. */
    @Test
    public void tokenizingComparatorReadsBackWithItsDelimitersAndNumbers() throws Exception {
        JGGanttGraphWrapper original = new JGGanttGraphWrapper();
        // The comparator is the only setting changed from a new wrapper, so the one read below
        // must come from the saved element.
        original.setSubRowComparator(new NeEntityTokenizingComparator("code", false, ".", true));
        JGGanttGraphWrapper read = new JGGanttGraphWrapper();
        read.getProperties().fromDOMElement(reread(original.getProperties().toDOMElement("GanttGraph", newDocument())));

        de.telrivan.common.intface.NeIEntitySet codes = new de.telrivan.bean.appdata.NeAppData().createEntitySet("Codes");
        codes.addEntityAttribute("code", String.class, "Code");
        codes.createEntity("a").setValue("code", "1.9");
        codes.createEntity("b").setValue("code", "1.10");
        // Compared as whole strings, "1.10" sorts before "1.9". Compared per dot-separated part by
        // number, 9 < 10 puts entity a at index 0 before entity b.
        assertTrue(read.getSubRowComparator().compare(codes.getEntityAtIndex(0), codes.getEntityAtIndex(1)) < 0);
    }

    @Test
    public void layerDefinitionsSetToNullClearTheGanttGraphsLayerDefinitions() {
        JGGanttGraphWrapper ganttGraph = new JGGanttGraphWrapper();
        ganttGraph.addLayerDefinition(new NeLayerDefinition("Bar"));

        // Setting null through the property must empty the list of layer definitions, not leave
        // the old one in place.
        ganttGraph.getProperties().getProperty("LayerDefinitions").setValue(null);
        assertFalse(ganttGraph.iterateLayerDefinitions().hasNext());
    }
}
