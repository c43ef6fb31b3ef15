package de.telrivan.common.drawingelement;

import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A rectangle with a minus sign, e.g. the box to collapse a group in a table (the counterpart
 * of NeDEPlusRect). The border and the minus sign are drawn with the line color.
 */
public class NeDEMinusRect extends NeDERect implements Cloneable {

	/**
	 * Defaultwerte werden festgelegt
	 */
	public NeDEMinusRect() {
		lineColor    = Color.black;
	}

	/**
	 * Zeichnet ein Minus
	 * @param painter NeIPainter
	 * @return int
	 */
	@Override
	public int paintElements(NeIPainter painter) {
		return this.paintElements(painter.getGraphics(), painter.getDrawOption());
	}

	/**
	 * Zeichnet ein Minus
	 * @param g2d Abzubildendes Muster
	 * @param drawOption Abbildungsart: (Drucken, Display, usw.)
	 * @return Rueckmelde-Code 0=OK, 1=nicht OK
	 */
	@Override
	public int paintElements(Graphics2D g2d, int drawOption) {
		if (!isVisible()) {
			return 1;
		}
		// This is set before the call so that the inherited rectangle draws only its border. The
		// flag stays set afterwards.
		outlineOnly = true;

		// Rechteck zeichnen
		super.paintElements(g2d, drawOption);

		// This raises the stored extension itself, after the border has already been drawn.
		if (width < 1) width = 1;
		if (height < 1) height = 1;
		double zoomFactorX = NeDEPainter.getScaleX(g2d);
		double zoomFactorY = NeDEPainter.getScaleY(g2d);
		int x = posX, y = posY, w = width, h = height;

		// Ausser bei Option 3 wird in Geraetepixeln gezeichnet, damit der Strich ein Pixel breit bleibt
		if (drawOption != 3) {
			g2d.scale(1.0 / zoomFactorX, 1.0 / zoomFactorY);
			x = (int)(posX * zoomFactorX);
			y = (int)(posY * zoomFactorY);
			w = (int)(width * zoomFactorX);
			h = (int)(height * zoomFactorY);
			// An odd pixel count gives a middle row: h = 10 becomes 11, and the line lies at y +
			// 5.
			if (w%2 == 0) w = w + 1;
			if (h%2 == 0) h = h + 1;
		}

		// No line is drawn below one device pixel. For w = 11 the line runs from x + 3 to x + 7,
		// leaving three pixels clear on each side.
		if (width * zoomFactorX >= 1.0 && height * zoomFactorY >= 1 && lineColor != null) {
			g2d.setColor(lineColor);
			// "Strich nach rechts":
			g2d.drawLine(x + 1 + (w - 3)/4, y + (h)/2, x + w - 2 - (w - 3)/4, y + (h)/2);
		}

		// Undoes the scale above so that later drawing is in world units again.
		if (drawOption != 3)
			g2d.scale(zoomFactorX, zoomFactorY);
		return 0;
	}
}
