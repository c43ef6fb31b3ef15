/*
 * Checks how NeSymbol and NeAnnotation turn a size, a reference point, an offset and fill modes
 * into placed drawing elements, and how an annotation fills its format string with the formatted
 * values of an entity. Each test builds its bean directly. It then compares the returned box,
 * element type or text with values worked out by hand.
 */
package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telrivan.bean.appdata.NeAppData;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDESymbol;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.junit.Test;

public class NeSymbolTest {

	@Test
	public void theReferencePointAndOffsetPlaceTheLabel() {
		NeSymbol symbol = new NeSymbol(4);
		symbol.setExtent(new Dimension(200, 100));
		Point position = new Point(1000, 1000);

		// With the reference point the constructor sets, the box is centred on the position: 1000
		// - 200 / 2 = 900 and 1000 - 100 / 2 = 950.
		assertEquals(new Rectangle(900, 950, 200, 100), symbol.calculateBoundingBox(position, null, null));
		symbol.setRefPointPosition(1);
		assertEquals(new Rectangle(1000, 1000, 200, 100), symbol.calculateBoundingBox(position, null, null));
		symbol.setRefPointPosition(9);
		symbol.setOffset(new Dimension(10, -20));
		// With reference point 9 the box ends at the position shifted by the offset: x = 1000 + 10
		// - 200 = 810, y = 1000 - 20 - 100 = 880.
		assertEquals(new Rectangle(810, 880, 200, 100), symbol.calculateBoundingBox(position, null, null));
		// The bottom is the lower edge of that box, 880 + 100 = 980.
		assertEquals(980, symbol.calculateBottom(position, null));
	}

	@Test
	public void inARectangleTheSymbolIsPlacedByTheFillModesAndGetsItsBackground() {
		NeSymbol symbol = new NeSymbol(4);
		symbol.setExtent(new Dimension(100, 100));
		Rectangle area = new Rectangle(0, 0, 1000, 300);

		NeDESymbol centered = (NeDESymbol) symbol.createDrawingElement(area, null);
		// Centred in the 1000 x 300 area: (1000 - 100) / 2 = 450 across and (300 - 100) / 2 = 100
		// down.
		assertEquals(new Rectangle(450, 100, 100, 100), centered.getBoundingBox());
		symbol.setHorizontalPictureFillMode(-100);
		symbol.setVerticalPictureFillMode(202);
		// With these two fill modes the box moves to the left edge of the area and stretches to
		// its full height of 300, while its width stays 100.
		assertEquals(new Rectangle(0, 0, 100, 300), ((NeDESymbol) symbol.createDrawingElement(area, null)).getBoundingBox());

		symbol.setBackgroundStyle(Color.yellow);
		// A background style makes the result a list of elements instead of a lone symbol element.
		assertTrue(symbol.createDrawingElement(area, null) instanceof NeDEList);
	}

	@Test
	public void anAnnotationFormatsEveryNumberWithItsNumberFormat() {
		NeIEntitySet set = new NeAppData().createEntitySet("Nodes");
		set.addEntityAttribute("A", Double.class, "A");
		set.addEntityAttribute("B", Double.class, "B");
		NeIEntity entity = set.createEntity("1");
		entity.setValue("A", 1.5);
		entity.setValue("B", 2.5);
		NeAnnotation annotation = new NeAnnotation();
		annotation.setFormatString("{0}|{1}");
		annotation.setDataFieldIDs(new String[]{"A", "B"});
		// Locale.US symbols keep the decimal point a dot whatever the default locale is, so the
		// expected text holds on any machine.
		annotation.setNumberFormat(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)));

		assertEquals("1.50|2.50", annotation.formatText(entity));
	}

	@Test
	public void anAnnotationTiledWithoutAWidthTilesItsTextInsideTheRectangle() {
		NeAnnotation annotation = new NeAnnotation();
		annotation.setFormatString("Gantt");
		annotation.setExtent(new Dimension(0, 200));
		annotation.setHorizontalPictureFillMode(201);
		Rectangle area = new Rectangle(0, 0, 10000, 300);

		NeDEList tiles = (NeDEList) annotation.createDrawingElement(area, null);
		// the text is far narrower than the rectangle: several tiles, none beyond it
		assertTrue(tiles.getDEList().size() > 1);
		assertTrue(area.contains(tiles.getBoundingBox()));
	}
}
