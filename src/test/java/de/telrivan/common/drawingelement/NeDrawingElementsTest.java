/*
 * Paints single drawing elements and a list into a small white image, then checks pixels, hit
 * tests and a save and load of one element. The helper paint draws any element through
 * NeDEPainter, and count tallies the pixels of one colour in a box. The helper rect builds the 40
 * x 30 rectangle at (20, 20) that several tests reuse, so its inside runs from x 20 to 60 and from
 * y 20 to 50.
 */
package de.telrivan.common.drawingelement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeVMFEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class NeDrawingElementsTest {

	/**
	 * Compared with getRGB values, which for a TYPE_INT_RGB image carry a full alpha, just as
	 * Color.getRGB does for an opaque colour.
	 */
	static final int WHITE = Color.white.getRGB();

	/** Paints the element through a painter into a white 100 x 100 image (one world unit per pixel). */
	static BufferedImage paint(NeDEObj element) {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		NeDEPainter painter = NeDEPainter.getPainter(g, 0);
		element.paintElements(painter);
		g.dispose();
		return image;
	}

	/**
	 * Counts in the half-open box x0 <= x < x1, y0 <= y < y1; an empty box gives 0.
	 */
	static int count(BufferedImage image, Color color, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (image.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	static NeDERect rect(Color areaStyle) {
		NeDERect rect = new NeDERect();
		rect.setPosition(20, 20);
		rect.setExtension(new Dimension(40, 30));
		rect.setAreaStyle(areaStyle);
		// A null border colour leaves the area style alone to decide the colours checked below.
		rect.setBorderColor(null);
		return rect;
	}

	@Test
	public void anAreaStyleFillsTheRectangleWithItsColorPatternOrPatternColor() {
		BufferedImage plain = paint(rect(Color.red));
		// (40, 35) lies inside the rectangle, while (10, 10) and (70, 35) lie outside it.
		assertEquals(Color.red.getRGB(), plain.getRGB(40, 35));
		assertEquals(WHITE, plain.getRGB(10, 10));
		assertEquals(WHITE, plain.getRGB(70, 35));

		// With pattern 19 the centre pixel takes the pattern colour, and with pattern 20 it takes
		// the area colour.
		assertEquals(Color.blue.getRGB(), paint(rect(new NeAreaStyle(Color.red, 19, Color.blue))).getRGB(40, 35));
		assertEquals(Color.red.getRGB(), paint(rect(new NeAreaStyle(Color.red, 20, Color.blue))).getRGB(40, 35));

		BufferedImage hatched = paint(rect(new NeAreaStyle(Color.red, 3, Color.blue)));
		assertTrue(count(hatched, Color.blue, 20, 20, 60, 50) > 0);
		assertTrue(count(hatched, Color.red, 20, 20, 60, 50) > 0);
		// Rows 0 to 18 lie above the rectangle, so none of the hatching reaches beyond its top
		// edge.
		assertEquals(0, count(hatched, Color.blue, 0, 0, 100, 19));

		// A null area style leaves the inside white.
		assertEquals(WHITE, paint(rect(null)).getRGB(40, 35));
	}

	@Test
	public void polygonsSymbolsAndTextsPaintOnlyWhereTheyLie() {
		NeDEPolygon triangle = new NeDEPolygon();
		// The fourth point repeats the first and closes the triangle. Its long side runs from (90,
		// 10) to (10, 90), where x + y = 100, so (25, 25) with a sum of 50 lies inside and (80,
		// 80) with a sum of 160 lies outside.
		triangle.setPoints(new int[]{10, 90, 10, 10}, new int[]{10, 10, 90, 10}, 4);
		triangle.setBackgroundColor(Color.green);
		BufferedImage image = paint(triangle);
		assertEquals(Color.green.getRGB(), image.getRGB(25, 25));
		assertEquals(WHITE, image.getRGB(80, 80));

		NeDESymbol diamond = new NeDESymbol();
		diamond.setType(101004);
		diamond.setPosition(20, 20);
		diamond.setExtension(60, 60);
		diamond.setColor(Color.blue);
		image = paint(diamond);
		assertEquals(Color.blue.getRGB(), image.getRGB(50, 50));
		// (22, 22) lies inside the 60 x 60 box but close to its corner, where this shape leaves
		// the background white.
		assertEquals(WHITE, image.getRGB(22, 22));

		NeDEText text = new NeDEText();
		text.setText("MMMM");
		text.setFont(new Font("Dialog", Font.BOLD, 20));
		text.setColor(Color.black);
		text.setAlignment(7);
		text.setPosition(50, 50);
		text.setExtension(50, 50);
		image = paint(text);
		assertTrue(count(image, Color.black, 50, 50, 100, 100) > 0);
		assertEquals(0, count(image, Color.black, 0, 0, 100, 50));
		// The two empty counts cover everything above y 50 and left of x 50, so the text stays
		// inside its 50 x 50 box at (50, 50).
		assertEquals(0, count(image, Color.black, 0, 0, 50, 100));
	}

	@Test
	public void aMovedPolygonPaintsAtItsNewPosition() {
		NeDEPolygon triangle = new NeDEPolygon();
		triangle.setPoints(new int[]{10, 50, 10, 10}, new int[]{10, 10, 50, 10}, 4);
		triangle.setBackgroundColor(Color.green);
		// The first paint makes the check cover an element that is moved after it has already been
		// painted.
		paint(triangle);
		triangle.moveOffset(40, 40);
		// After moveOffset(40, 40) the corners are (50, 50), (90, 50) and (50, 90). So (60, 60)
		// lies inside, and the old spot (20, 20) is empty.
		BufferedImage image = paint(triangle);
		assertEquals(Color.green.getRGB(), image.getRGB(60, 60));
		assertEquals(WHITE, image.getRGB(20, 20));
	}

	@Test
	public void aSavedEllipseLoadsBackWithItsBorder() throws Exception {
		NeDEEllipse ellipse = new NeDEEllipse();
		ellipse.setPosition(10, 10);
		ellipse.setExtension(60, 40);
		ellipse.setBackgroundColor(Color.yellow);
		ellipse.setForegroundColor(Color.green);
		ellipse.setFillMode(0);
		ellipse.setBorderColor(Color.blue);
		ellipse.setBorderWidth(3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ellipse.saveTag(new NeVMFEncoder(out));

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		in.skipBytes(4 * 3); // the document tag: id, count and version
		// The ellipse's own tag follows as 17 ints, read here as loadTag takes them.
		int[] tag = new int[17];
		for (int i = 0; i < tag.length; i++)
			tag[i] = in.readInt();
		NeDEEllipse loaded = new NeDEEllipse();
		loaded.loadTag(tag);
		assertEquals(3, loaded.getBorderWidth());
		assertEquals(Color.blue, loaded.getBorderColor());
		assertEquals(Color.green, loaded.getForegroundColor());
	}

	@Test
	public void aListPaintsItsVisibleElementsInOrderAndBoundsThem() {
		NeDEList list = new NeDEList();
		NeDERect below = rect(Color.red);
		NeDERect above = rect(Color.blue);
		above.setPosition(40, 35);
		NeDEMinusRect hidden = new NeDEMinusRect();
		hidden.setPosition(0, 0);
		hidden.setExtension(new Dimension(15, 15));
		// Invisible, so it paints nothing, yet the identify checks below show that it still counts
		// for the box of the list.
		hidden.setVisible(false);
		list.addObject(below);
		list.addObject(above);
		list.addObject(hidden);
		// Called after the last addObject, so the box spans all three elements, from (0, 0) to
		// (80, 65).
		list.updateBoundingBox();

		BufferedImage image = paint(list);
		assertEquals(Color.red.getRGB(), image.getRGB(30, 30));
		// (50, 45) lies in both rectangles, and blue shows there because the element added later
		// paints over the earlier one.
		assertEquals(Color.blue.getRGB(), image.getRGB(50, 45));
		assertEquals(0, count(image, Color.black, 0, 0, 16, 16));
		assertTrue(list.identify(new Point(5, 5)));
		// (80, 65) is the far corner of the blue rectangle itself, so the hit test includes the
		// edge of the box.
		assertTrue(list.identify(new Point(80, 65)));
		assertFalse(list.identify(new Point(90, 90)));
	}

	@Test
	public void theMinusBoxDrawsAMinusAndIsHitInItsBox() {
		NeDEMinusRect minus = new NeDEMinusRect();
		minus.setPosition(10, 10);
		minus.setExtension(new Dimension(21, 21));
		minus.setLineStyle(Color.black);
		minus.setVisible(true);

		BufferedImage image = paint(minus);
		// The box covers 10 to 31. (20, 20) on its middle row carries the minus, while (20, 15)
		// above it stays white.
		assertEquals(Color.black.getRGB(), image.getRGB(20, 20));
		assertEquals(WHITE, image.getRGB(20, 15));
		assertTrue(minus.identify(new Point(30, 30)));
		// x 30 lies within the box that ends at 31, and x 32 lies beyond it.
		assertFalse(minus.identify(new Point(32, 20)));
	}
}
