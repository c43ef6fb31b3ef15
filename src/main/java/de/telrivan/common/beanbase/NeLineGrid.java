package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A line style for the lines of a grid, drawn at every n-th step (the interval) of a scale. The
 * interval factor is the value of one step, so the lines lie interval times interval factor
 * apart (the absolute interval).
 */
public class NeLineGrid extends NeLineStyle
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Number of steps between two lines. */
	private int interval;

	/** Value of one step of the scale. */
	private double intervalFactor = 1.0;

	/**
	 * Creates a line grid.
	 *
	 * @param interval number of steps between two lines
	 * @param style color, width and type of the lines
	 */
	public NeLineGrid(int interval, NeLineStyle style)
	{
		// Copies color, width and type from the style; a plain Color gives width 1 and type 100.
		super(style);
		this.interval = interval;
	}

	/**
	 * Returns the number of steps between two lines.
	 *
	 * @return the interval
	 */
	public int getInterval()
	{
		// The interval is fixed at construction; there is no setter.
		return interval;
	}

	/**
	 * Sets the value of one step of the scale.
	 *
	 * @param factor the value of one step
	 */
	public void setIntervalFactor(double factor)
	{
		intervalFactor = factor;
	}

	/**
	 * Returns the distance of two lines in values of the scale.
	 *
	 * @return interval times interval factor
	 */
	public double getAbsoluteInterval()
	{
		return interval * intervalFactor;
	}

	/**
	 * Creates the DOM element of this line grid.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	@Override
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("LineGrid", elementName, document);
		element.setClass("NeLineGrid");
		// A plain Color copy with alpha carries only the RGBA value; width and type are written as
		// their own properties.
		element.addProperty("Color", new Color(getRGB(), true));
		element.addProperty("Width", getWidth());
		element.addProperty("Type", getType(), "LineStyle");
		// Only the interval is written, not the interval factor, so a grid read back has factor
		// 1.0 until setIntervalFactor is called.
		element.addProperty("Interval", interval);
		return element.getElement();
	}

	/**
	 * Reads a line grid from a DOM node; a new line grid is returned.
	 *
	 * @param node the node
	 * @return the line grid read
	 */
	@Override
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		// A new grid is returned and this one is left unchanged, so callers must use the return
		// value.
		return new NeLineGrid(((Integer) filler.getProperty("Interval")).intValue(),
			new NeLineStyle((Color) filler.getProperty("Color"),
				((Integer) filler.getProperty("Width")).intValue(),
				((Integer) filler.getProperty("Type")).intValue()));
	}
}
