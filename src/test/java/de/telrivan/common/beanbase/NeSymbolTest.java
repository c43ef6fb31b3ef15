package de.telrivan.common.beanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDESymbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class NeSymbolTest {

	@Test
	public void theReferencePointAndOffsetPlaceTheLabel() {
		NeSymbol symbol = new NeSymbol(4);
		symbol.setExtent(new Dimension(200, 100));
		Point position = new Point(1000, 1000);

		assertEquals(new Rectangle(900, 950, 200, 100), symbol.calculateBoundingBox(position, null, null));
		symbol.setRefPointPosition(1);
		assertEquals(new Rectangle(1000, 1000, 200, 100), symbol.calculateBoundingBox(position, null, null));
		symbol.setRefPointPosition(9);
		symbol.setOffset(new Dimension(10, -20));
		assertEquals(new Rectangle(810, 880, 200, 100), symbol.calculateBoundingBox(position, null, null));
		assertEquals(980, symbol.calculateBottom(position, null));
	}

	@Test
	public void inARectangleTheSymbolIsPlacedByTheFillModesAndGetsItsBackground() {
		NeSymbol symbol = new NeSymbol(4);
		symbol.setExtent(new Dimension(100, 100));
		Rectangle area = new Rectangle(0, 0, 1000, 300);

		NeDESymbol centered = (NeDESymbol) symbol.createDrawingElement(area, null);
		assertEquals(new Rectangle(450, 100, 100, 100), centered.getBoundingBox());
		symbol.setHorizontalPictureFillMode(-100);
		symbol.setVerticalPictureFillMode(202);
		assertEquals(new Rectangle(0, 0, 100, 300), ((NeDESymbol) symbol.createDrawingElement(area, null)).getBoundingBox());

		symbol.setBackgroundStyle(Color.yellow);
		assertTrue(symbol.createDrawingElement(area, null) instanceof NeDEList);
	}
}
