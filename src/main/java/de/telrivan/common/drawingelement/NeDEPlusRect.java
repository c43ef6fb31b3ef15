package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.Graphics2D;

public class NeDEPlusRect extends NeDERect implements Cloneable {

	/**
	 * Defaultwerte werden festgelegt
	 */
	public NeDEPlusRect() {
		fillColor    = Color.white;
		shadowColor  = Color.gray;
		lineColor    = Color.black;
		fillPattern  = NeDEPainter.NE_FILL_PATTERN_SOLID;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		NeDEPlusRect copy;
		copy = (NeDEPlusRect) super.clone();
		return copy;
	}

	/**
	 * Zeichnet ein Plus
	 * @param painter NeIPainter
	 * @return int
	 */
	@Override
	public int paintElements(NeIPainter painter) {
		Graphics2D g2d = painter.getGraphics();
    int drawOption = painter.getDrawOption();
		return this.paintElements(g2d, drawOption);
	}
	/**
	 * Zeichnet ein Plus
	 * @param g2d Abzubildendes Muster
	 * @param drawOption Abbildungsart: (Drucken, Display, usw.)
	 * @return Rueckmelde-Code 0=OK, 1=nicht OK
	 */
	@Override
	public int paintElements(Graphics2D g2d, int drawOption) {
    int [] tag = NeDEObj.getTag();
		if (!isVisible()) {
			return 1;
		}
		// Forces the rectangle under the plus to draw as outline only, leaving the interior
		// transparent for the cross.
		outlineOnly = true;

		// Objekt transparent zeichnen:
		super.paintElements(g2d, drawOption);

		// nun das Plus drauflegen
		if (width < 1) width = 1;
		if (height < 1) height = 1;
		double zoomFactorX = NeDEPainter.getScaleX(g2d);
		double zoomFactorY = NeDEPainter.getScaleY(g2d);
		double inverseZoomX = 1.0 / zoomFactorX;
		double inverseZoomY = 1.0 / zoomFactorY;
		int x = 0, y = 0, w = 0, h = 0;
		
		// Allgemeingueltige Anweisungen:
		if (drawOption == 3) {
			x = posX;
			y = posY;
			w = width;
			h = height;
		}
		// Undoes the zoom so the cross is drawn in device pixels and keeps one pixel line width at
		// any zoom.
		if (drawOption != 3 || tag != null) {
			g2d.scale(inverseZoomX, inverseZoomY);
			x = (int)(posX / inverseZoomX);
			y = (int)(posY / inverseZoomY);
			w = (int)(width / inverseZoomX);
			h = (int)(height / inverseZoomY);
			// An odd width and height make the middle line fall on an exact pixel, so the cross is
			// symmetric.
			if (w%2 == 0) w = w + 1;
			if (h%2 == 0) h = h + 1;
		}
		// A transparent fill pattern (0) draws the cross in the fill color, any other pattern in
		// the line color.
		Color color = ((fillPattern == 0) ? (fillColor) : (lineColor));

		if (width * zoomFactorX >= 1.0 && height * zoomFactorY >= 1 && color != null) {
			g2d.setColor(color);
			// "Strich nach rechts", "Strich nach unten":
			g2d.drawLine(x + 1 + (w - 3)/4, y + (h)/2, x + w - 2 - (w - 3)/4, y + (h)/2);
			g2d.drawLine(x + (w)/2, y + 1 + (h - 3)/4, x + (w)/2, y + h - 2 - (h - 3)/4);
		}

		// Restores the zoom removed above; skipped for option 3, matching the branch that took no
		// scaling.
		if (drawOption != 3)
			g2d.scale(zoomFactorX, zoomFactorY);
		return 0;
	}


    /**
     * Liest Objekt aus Tag
     * @param tag Daten fuer Objekt-Parameter
     */
    @Override
    public void loadTag(int[] tag) {
	super.loadTag(tag);
	this.setVisible(true);
    }

	/**
	 * Schreibt Objekt in verschieden Formate
	 * (das VMF- Format: NeVMFEncoder)
	 * @param vmf VMF-Format, das bearbeitet wird
	 * @return true wenn geschrieben, false wenn unsichtbar
	 */
	@Override
	public boolean saveTag(NeVMFEncoder vmf) {
		// Invisible crosses are not written at all; loadTag always makes them visible again.
		if (!isVisible()) {
			return false;
		}
		// Fixed negative value written in the tag's version slot, so a reader can tell this format
		// apart.
		saveVersion = -3;
		vmf.newTag(1347568468);
		vmf.addTagEntry(posX);
		vmf.addTagEntry(posY);
		vmf.addTagEntry(width);
		vmf.addTagEntry(height);
		vmf.addTagEntry(state);
		vmf.addTagEntry(level);
		vmf.addTagEntry(1381193284);
		vmf.addTagEntry(1381193284);
		vmf.addTagEntry(fillPattern);
		vmf.addTagEntry(saveVersion);
		vmf.addTagEntry(vmf.color2TagEntry(fillColor));
		vmf.addTagEntry(vmf.color2TagEntry(lineColor));
		vmf.addTagEntry(lineType);
		vmf.addTagEntry(lineStyle);
		vmf.addTagEntry(vmf.color2TagEntry(shadowColor));
		vmf.addTagEntry(threeDMode);
		vmf.flushTag();
		return true;
	}
}
