package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A dynamic color chosen by the value of an attribute of the entity it is drawn for: the value
 * is looked up in a color map (its entries, else its ranges). If the map gives no color, or the
 * object is no entity, this color itself (the default color) is used.
 */
public class NeMappedColor extends Color implements NeIDynamicColor, NeIPersistence
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Reference to the attribute whose value selects the color. */
	private NeValueReference valueReference;

	/** Map from values to colors. */
	private NeColorMap colorMap;

	/**
	 * Creates a mapped color.
	 *
	 * @param defaultColor the color used when the map gives none
	 * @param valueReference reference to the attribute whose value selects the color
	 * @param colorMap map from values to colors
	 */
	public NeMappedColor(Color defaultColor, NeValueReference valueReference, NeColorMap colorMap)
	{
		// The default color becomes this object's own RGBA, alpha included, and getActualColor
		// returns this object as the fallback.
		super(defaultColor.getRGB(), true);
		this.valueReference = valueReference;
		this.colorMap = colorMap;
	}

	/**
	 * Creates a mapped color for the values of an attribute.
	 *
	 * @param defaultColor the color used when the map gives none
	 * @param colorMap map from values to colors
	 * @param attributeName name of the attribute whose value selects the color
	 */
	public NeMappedColor(Color defaultColor, NeColorMap colorMap, String attributeName)
	{
		this(defaultColor, new NeValueReference(attributeName), colorMap);
	}

	/**
	 * Returns the color mapped to the attribute value of the entity, else this color.
	 *
	 * @param object the entity
	 * @return the actual color
	 */
	public Color getActualColor(Object object)
	{
		// The map is consulted only when the object is an entity and both the reference and the
		// map are set; otherwise the default color is used.
		if ((object instanceof NeIEntity) && (valueReference != null) && (colorMap != null)) {
			// The attribute value is passed on as is, even when it is null.
			Color color = colorMap.getColor(((NeIEntity) object).getValue(valueReference.getAttributeName()));
			if (color != null)
				return color;
		}
		// The fallback is this NeMappedColor itself, not a plain Color copy.
		return this;
	}

	/**
	 * Returns the color map.
	 *
	 * @return the color map
	 */
	public NeColorMap getColorMap()
	{
		return colorMap;
	}

	/**
	 * Returns the name of the attribute whose value selects the color.
	 *
	 * @return the attribute name
	 */
	public String getAttributeName()
	{
		// Null when no value reference is set.
		return (valueReference != null) ? valueReference.getAttributeName() : null;
	}

	/**
	 * Returns the source lines that build the color map (variable DEFAULT_PREFIX + "ColorMap")
	 * the mapped color is constructed with; without a generator a new one is used.
	 *
	 * @param generator the source code generator or <code>null</code>
	 * @param variableName name of the variable of the mapped color
	 * @return the source lines
	 */
	public String getLinesBeforeConstructorCall(NeSCG_Generator generator, String variableName)
	{
		// Without a generator, a new one is used, since there are no declarations to share.
		return getLinesBeforeConstructorCall(generator, variableName, generator == null);
	}

	/**
	 * Returns the source lines that build the color map (variable DEFAULT_PREFIX + "ColorMap")
	 * the mapped color is constructed with.
	 *
	 * @param generator the source code generator
	 * @param variableName name of the variable of the mapped color
	 * @param ownGenerator <code>true</code> to build the lines with a new generator instead of the
	 * given one (whose variable declarations they would share)
	 * @return the source lines
	 */
	public String getLinesBeforeConstructorCall(NeSCG_Generator generator, String variableName,
		boolean ownGenerator)
	{
		// Without a color map there is nothing to build before the constructor call.
		if (colorMap == null)
			return "";
		// With a new generator the lines do not share variable declarations with the given
		// generator.
		return colorMap.getLinesBeforeConstructorCall(ownGenerator ? new JPESCG_Generator() : generator, null);
	}

	/**
	 * Creates the DOM element of this mapped color.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("MappedColor", elementName, document);
		element.setClass("NeMappedColor");
		// A plain Color copy stores only the default RGBA, without the reference and the map.
		element.addProperty("DefaultColor", new Color(getRGB(), true));
		element.addProperty("ValueReference", valueReference);
		element.addProperty("ColorMap", colorMap);
		return element.getElement();
	}

	/**
	 * Reads a mapped color from a DOM node; a new mapped color is returned.
	 *
	 * @param node the node
	 * @return the mapped color read
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		// Color values cannot be changed, so a new mapped color is returned and this one is left
		// unchanged.
		return new NeMappedColor((Color) filler.getProperty("DefaultColor"),
			(NeValueReference) filler.getProperty("ValueReference"),
			(NeColorMap) filler.getProperty("ColorMap"));
	}
}
