package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An area color that also carries a fill pattern and the color of the pattern. The patterns
 * are those of NeIDrawingConstants: 0 transparent, 1 to 18 hatches in the pattern color on the
 * area color, 19 solid in the pattern color, 20 solid in the area color, 30 to 37 gradients.
 */
public class NeAreaStyle extends Color implements NeIPersistence
{
	static final long serialVersionUID = -4237898864120030731L;

	/** The fill pattern. */
	private int pattern;

	/** The color of the pattern. */
	private Color patternColor;

	/**
	 * Creates an area style from a color. If the color is an NeAreaStyle, its pattern and
	 * pattern color are taken over, else the area is filled solid (pattern 20, black pattern color).
	 *
	 * @param color the area color
	 */
	public NeAreaStyle(Color color)
	{
		// Copying an NeAreaStyle keeps its pattern and pattern color; a plain Color gets pattern
		// 20 and black.
		this(color,
			color instanceof NeAreaStyle ? ((NeAreaStyle) color).getPattern() : 20,
			color instanceof NeAreaStyle ? ((NeAreaStyle) color).getPatternColor() : Color.black);
	}

	/**
	 * Creates an area style.
	 *
	 * @param color the area color
	 * @param pattern the fill pattern
	 * @param patternColor the color of the pattern
	 */
	public NeAreaStyle(Color color, int pattern, Color patternColor)
	{
		// true keeps the alpha of getRGB, so a translucent area color stays translucent.
		super(color.getRGB(), true);
		this.pattern = pattern;
		this.patternColor = patternColor;
	}

	/**
	 * Returns the fill pattern.
	 *
	 * @return the pattern
	 */
	public int getPattern()
	{
		return pattern;
	}

	/**
	 * Returns the color of the pattern.
	 *
	 * @return the pattern color
	 */
	public Color getPatternColor()
	{
		return patternColor;
	}

	/**
	 * Creates the DOM element of this area style.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("AreaStyle", elementName, document);
		element.setClass("NeAreaStyle");
		// Stored as a plain Color, so the property holds only RGB and alpha, while pattern and
		// pattern color are written as their own properties.
		element.addProperty("Color", new Color(getRGB(), true));
		element.addProperty("Pattern", pattern, "Pattern");
		element.addProperty("PatternColor", patternColor);
		return element.getElement();
	}

	/**
	 * Reads an area style from a DOM node. As colors cannot be changed, a new area style is
	 * returned.
	 *
	 * @param node the node
	 * @return the area style read
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		return new NeAreaStyle((Color) filler.getProperty("Color"),
			((Integer) filler.getProperty("Pattern")).intValue(),
			(Color) filler.getProperty("PatternColor"));
	}
}
