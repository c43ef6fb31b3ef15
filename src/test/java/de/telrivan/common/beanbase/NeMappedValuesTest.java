/*
 * Tests how mapped colors, labels and pictures choose a value for each entity: each maps an
 * attribute value of the entity to an entry and otherwise falls back to a default. node builds a
 * single entity whose priority attribute name the caller chooses, with Status and Color attributes
 * beside it. The label is built from settings XML through NePNodeToObject, while the color and
 * picture maps are filled in code.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NePNodeToObject;

import java.awt.Color;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class NeMappedValuesTest {

	/**
	 * The priority attribute is typed Integer, and a null priority is stored as given. The Color
	 * attribute is declared but left unset, which the default case of the attribute color relies
	 * on.
	 */
	static NeIEntity node(String priorityAttribute, Object priority, String status) {
		NeIEntitySet set = new NeAppData().createEntitySet("Nodes");
		set.addEntityAttribute(priorityAttribute, Integer.class, priorityAttribute);
		set.addEntityAttribute("Status", String.class, "Status");
		set.addEntityAttribute("Color", Color.class, "Color");
		NeIEntity entity = set.createEntity("1");
		entity.setValue(priorityAttribute, priority);
		entity.setValue("Status", status);
		return entity;
	}

	@Test
	public void aMappedColorTakesTheRangeTheValueFallsInElseItsDefault() {
		NeColorMap map = new NeColorMap();
		// Each range is given by its lower bound: from 10 up to below 20 maps to yellow, and 20 or
		// above maps to red.
		map.addRange(Integer.valueOf(10), Color.yellow);
		map.addRange(Integer.valueOf(20), Color.red);
		NeMappedColor color = new NeMappedColor(Color.gray, map, "Priority");

		assertEquals(Color.yellow, color.getActualColor(node("Priority", 15, "ok")));
		assertEquals(Color.red, color.getActualColor(node("Priority", 20, "ok")));
		assertEquals(Color.red, color.getActualColor(node("Priority", 99, "ok")));
		// For a value below the lowest bound, a null value, or an argument that is not an entity,
		// getActualColor returns the NeMappedColor itself, not its gray default.
		assertSame(color, color.getActualColor(node("Priority", 5, "ok")));
		assertSame(color, color.getActualColor(node("Priority", null, "ok")));
		assertSame(color, color.getActualColor("no entity"));
	}

	/** A symbol as the settings XML holds it. */
	static String symbolXML(String elementName, int symbolNumber) {
		// The element name is a parameter, so the same symbol markup serves as a map value and as
		// the default label; each child carries a Type attribute for the reader.
		return "<" + elementName + " Class=\"NeSymbol\">\n"
			+ "<LineWidth Type=\"int\">1</LineWidth>\n"
			+ "<RefPointPosition Type=\"int\">5</RefPointPosition>\n"
			+ "<SymbolNumber Type=\"int\">" + symbolNumber + "</SymbolNumber>\n"
			+ "<SymbolTable Type=\"SymbolTable\">SYMBOL_TABLE_VC_WITHOUT_OFFSET</SymbolTable>\n"
			+ "</" + elementName + ">\n";
	}

	/** Reads a mapped label from settings XML the way the settings are loaded: "late" gives symbol 3, else symbol 4. */
	static NeMappedLabel mappedLabelFromXML() throws Exception {
		// The map holds one entry keyed "late" and is matched against the Status attribute, so any
		// other status falls to DefaultLabel.
		String xml = "<Label Class=\"NeMappedLabel\">\n"
			+ "<ValueReference Class=\"NeValueReference\">\n"
			+ "<AttributeName>Status</AttributeName>\n"
			+ "<Factor Type=\"double\">1.0</Factor>\n"
			+ "</ValueReference>\n"
			+ "<LabelMap Class=\"NeLabelMap\">\n"
			+ "<RangeMap Class=\"NeRangeMap\">\n"
			+ "<EntryList Class=\"HashMap\">\n"
			+ "<Entry Class=\"HashMapElement\">\n"
			+ "<Key>late</Key>\n"
			+ symbolXML("Value", 3)
			+ "</Entry>\n"
			+ "</EntryList>\n"
			+ "</RangeMap>\n"
			+ "</LabelMap>\n"
			+ symbolXML("DefaultLabel", 4)
			+ "</Label>\n";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// The root Label element of the parsed document is what gets converted into the mapped
		// label.
		return (NeMappedLabel) NePNodeToObject.toObject(
			factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	@Test
	public void mappedLabelsAndPicturesTakeTheEntryOfTheValueElseTheirDefault() throws Exception {
		NeMappedLabel label = mappedLabelFromXML();
		NeSymbol late = new NeSymbol(3);
		NeSymbol standard = new NeSymbol(4);
		NePictureMap pictures = new NePictureMap();
		pictures.addEntry("late", late);
		NeMappedPicture picture = new NeMappedPicture(standard, pictures, "Status");

		// Each label comes from a fresh node, so only the Status value decides between symbol 3
		// and symbol 4.
		assertEquals(3, ((NeSymbol) label.getActualLabel(node("Priority", 1, "late"))).getSymbolNumber());
		assertEquals(4, ((NeSymbol) label.getActualLabel(node("Priority", 1, "ok"))).getSymbolNumber());
		// The picture returns the very NeSymbol instances put into its map, so identity is checked
		// here rather than symbol numbers.
		assertSame(late, picture.getActualPicture(node("Priority", 1, "late")));
		assertSame(standard, picture.getActualPicture(node("Priority", 1, "ok")));
	}

	@Test
	public void anAttributeColorTakesTheColorOfTheEntityElseItsDefault() {
		NeEntityAttributeColor color = new NeEntityAttributeColor(Color.gray, "Color");
		NeIEntity colored = node("Priority", 1, "ok");
		colored.setValue("Color", Color.blue);

		assertEquals(Color.blue, color.getActualColor(colored));
		// With the Color attribute unset, the attribute color returns itself instead of its gray
		// default, just as the mapped color does.
		assertSame(color, color.getActualColor(node("Priority", 1, "ok")));
	}
}
