package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A dynamic color taken from an attribute (of class Color) of the entity it is drawn for. An
 * entity without a color in that attribute, or any other object, gets this color itself (the
 * default color).
 */
public class NeEntityAttributeColor extends Color implements NeIDynamicColor, NeIPersistence
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Name of the attribute holding the color. */
	private String attributeName;

	/**
	 * Creates an attribute color.
	 *
	 * @param defaultColor the color used when the entity has none
	 * @param attributeName name of the attribute holding the color
	 */
	public NeEntityAttributeColor(Color defaultColor, String attributeName)
	{
		// The alpha is kept, and this object itself is the default color.
		super(defaultColor.getRGB(), true);
		this.attributeName = attributeName;
	}

	/**
	 * Returns the name of the attribute holding the color.
	 *
	 * @return the attribute name
	 */
	public String getAttributeName()
	{
		return attributeName;
	}

	/**
	 * Returns the color in the attribute of the entity, else this color.
	 *
	 * @param object the entity
	 * @return the actual color
	 */
	public Color getActualColor(Object object)
	{
		if (object instanceof NeIEntity) {
			// A null value or one that is not a Color falls back to the default.
			Object value = ((NeIEntity) object).getValue(attributeName);
			if (value instanceof Color)
				return (Color) value;
		}
		// Also returned for null and for objects that are not entities.
		return this;
	}

	/**
	 * Creates the DOM element of this color.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("EntityAttributeColor", elementName, document);
		element.setClass("NeEntityAttributeColor");
		// The default is stored as a plain Color carrying only RGB and alpha.
		element.addProperty("DefaultColor", new Color(getRGB(), true));
		element.addProperty("AttributeName", attributeName);
		return element.getElement();
	}

	/**
	 * Reads an attribute color from a DOM node; a new color is returned.
	 *
	 * @param node the node
	 * @return the color read
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		return new NeEntityAttributeColor((Color) filler.getProperty("DefaultColor"),
			(String) filler.getProperty("AttributeName"));
	}
}
