package de.telrivan.common.beanbase;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A line color that also carries the width and the type of the line. The type is one of the
 * line types of NeILineAttributes (100 solid, 101 to 118 dashed and dotted).
 * Wherever a line color is expected, an NeLineStyle sets the width and type as well.
 */
public class NeLineStyle extends Color implements NeIPersistence
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Width of the line in world units. */
	private int width;

	/** Type of the line. */
	private int type;

	/**
	 * Creates a line style from a color. If the color is an NeLineStyle, its width and type are
	 * taken over, else the line is solid with width 1.
	 *
	 * @param color the line color
	 */
	public NeLineStyle(Color color)
	{
		// Another NeLineStyle keeps its width and type. A plain color gets width 1 and type 100,
		// the solid type.
		this(color,
			color instanceof NeLineStyle ? ((NeLineStyle) color).getWidth() : 1,
			color instanceof NeLineStyle ? ((NeLineStyle) color).getType() : 100);
	}

	/**
	 * Creates a line style.
	 *
	 * @param color the line color
	 * @param width the width of the line
	 * @param type the line type (100 to 118)
	 */
	public NeLineStyle(Color color, int width, int type)
	{
		// getRGB includes alpha and hasalpha is true, so a translucent color stays translucent. A
		// null color throws NullPointerException.
		super(color.getRGB(), true);
		this.width = width;
		this.type = type;
	}

	/**
	 * Returns the width of the line.
	 *
	 * @return the width in world units
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Returns the type of the line.
	 *
	 * @return the line type
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Creates the DOM element of this line style.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("LineStyle", elementName, document);
		element.setClass("NeLineStyle");
		// A plain Color copy is written so that the Color property holds only the RGBA value
		// without width and type.
		element.addProperty("Color", new Color(getRGB(), true));
		element.addProperty("Width", width);
		element.addProperty("Type", type, "LineStyle");
		return element.getElement();
	}

	/**
	 * Reads a line style from a DOM node. As colors cannot be changed, a new line style is
	 * returned.
	 *
	 * @param node the node
	 * @return the line style read
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		// Color values cannot be changed, so a new style is built and this one is left as it was.
		// Callers must use the return value.
		return new NeLineStyle((Color) filler.getProperty("Color"),
			((Integer) filler.getProperty("Width")).intValue(),
			((Integer) filler.getProperty("Type")).intValue());
	}
}
