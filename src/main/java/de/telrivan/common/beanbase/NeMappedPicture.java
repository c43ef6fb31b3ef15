package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIPicture;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceLines;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A dynamic picture chosen by the value of an attribute of the entity: the value is looked up in
 * a picture map. If the map gives no picture, or the object is no entity, the default picture is
 * used.
 */
public class NeMappedPicture extends NeDynamicPicture implements NeIPersistence, NeISourceLines, Serializable
{
	/**
	 * The same value appears in the other classes here. Only Java serialization reads it,
	 * separately for each class.
	 */
	static final long serialVersionUID = -4237898864120030731L;

	/** Reference to the attribute whose value selects the picture. */
	private NeValueReference valueReference;

	/** Map from values to pictures. */
	private NePictureMap pictureMap;

	/** Picture used when the map gives none. */
	private NeIPicture defaultPicture;

	/** Name of the variable of the picture map in generated source code. */
	private String pictureMapName = JPESCG_Generator.DEFAULT_PREFIX + "PictureMap";

	/**
	 * Creates a mapped picture.
	 *
	 * @param valueReference reference to the attribute whose value selects the picture
	 * @param pictureMap map from values to pictures
	 * @param defaultPicture picture used when the map gives none
	 */
	public NeMappedPicture(NeValueReference valueReference, NePictureMap pictureMap, NeIPicture defaultPicture)
	{
		this.valueReference = valueReference;
		this.pictureMap = pictureMap;
		this.defaultPicture = defaultPicture;
	}

	/**
	 * Creates a mapped picture for the values of an attribute.
	 *
	 * @param defaultPicture picture used when the map gives none
	 * @param pictureMap map from values to pictures
	 * @param attributeName name of the attribute whose value selects the picture
	 */
	public NeMappedPicture(NeIPicture defaultPicture, NePictureMap pictureMap, String attributeName)
	{
		this(new NeValueReference(attributeName), pictureMap, defaultPicture);
	}

	/**
	 * Returns the picture mapped to the attribute value of the entity, else the default picture.
	 *
	 * @param entity the entity
	 * @return the actual picture
	 */
	@Override
	public NeIPicture getActualPicture(Object entity)
	{
		// Non-entities, a missing reference or a missing map all fall back to the default picture.
		// A null default then gives null.
		if ((entity instanceof NeIEntity) && (valueReference != null) && (pictureMap != null)) {
			NeIPicture picture = pictureMap.getPicture(((NeIEntity) entity).getValue(valueReference.getAttributeName()));
			// A value that has no entry in the map also falls back to the default picture.
			if (picture != null)
				return picture;
		}
		return defaultPicture;
	}

	/**
	 * Returns the name of the attribute whose value selects the picture.
	 *
	 * @return the attribute name
	 */
	public String getAttributeName()
	{
		return (valueReference != null) ? valueReference.getAttributeName() : null;
	}

	/**
	 * Returns the picture map.
	 *
	 * @return the picture map
	 */
	public NePictureMap getPictureMap()
	{
		return pictureMap;
	}

	/**
	 * Returns the picture used when the map gives none.
	 *
	 * @return the default picture
	 */
	public NeIPicture getDefaultPicture()
	{
		return defaultPicture;
	}

	/**
	 * Returns the source lines that build the default picture and the picture map.
	 *
	 * @param generator the source code generator
	 * @param name prefix of the variable names
	 * @return the source lines
	 */
	public String getLinesBeforeConstructorCall(NeSCG_Generator generator, String name)
	{
		StringBuilder sb = new StringBuilder();

		// The default picture is built with the same name prefix. Only pictures that can write
		// source lines add any.
		if (defaultPicture instanceof NeISourceLines)
			sb.append(((NeISourceLines) defaultPicture).getLinesBeforeConstructorCall(generator, name));
		if (pictureMap != null) {
			sb.append(pictureMap.getLinesBeforeConstructorCall(generator, name));
			// getConstructorCall reads this name, so it only holds after this method has run. A
			// null or empty prefix gives the default prefix, as in the field's initial value.
			pictureMapName = ((name == null) || name.equals(""))
				? JPESCG_Generator.DEFAULT_PREFIX + "PictureMap" : name + "PictureMap";
		}
		return sb.toString();
	}

	/**
	 * Returns the constructor call; <code>getLinesBeforeConstructorCall</code> has to be called
	 * first.
	 *
	 * @return the constructor call
	 */
	public String getConstructorCall()
	{
		// A default picture that cannot write its own constructor call is generated as null.
		String picture = (defaultPicture instanceof NeISourceString)
			? ((NeISourceString) defaultPicture).getConstructorCall() : "null";
		String map = (pictureMap != null) ? pictureMapName : "null";
		// The arguments follow the order of the constructor that takes defaultPicture, pictureMap
		// and attributeName.
		return "new NeMappedPicture(" + picture + ", " + map + ", \"" + getAttributeName() + "\")";
	}

	/**
	 * Returns the source code of a method that creates this mapped picture.
	 *
	 * @param methodName name of the method (illegal characters are removed)
	 * @return the source code
	 */
	public String getSourceCode(String methodName)
	{
		StringBuilder sb = new StringBuilder();

		sb.append("private NeIPicture create_")
			.append(JPESCG_Helper.removeIllegalCharsForVariableNames(methodName)).append(" ()\n{\n");
		// These lines must come before the return statement, which refers to the map variable they
		// define.
		sb.append(getLinesBeforeConstructorCall(new JPESCG_Generator(), ""));
		sb.append("return ").append(getConstructorCall()).append(";\n");
		sb.append("}\n\n");
		return sb.toString();
	}

	/**
	 * Creates the DOM element of this mapped picture.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("MappedPicture", elementName, document);
		element.setClass("NeMappedPicture");
		// These property names must match the ones read back in fromDOMElement.
		element.addProperty("ValueReference", valueReference);
		element.addProperty("PictureMap", pictureMap);
		element.addProperty("DefaultPicture", defaultPicture);
		return element.getElement();
	}

	/**
	 * Reads the mapped picture from a DOM node.
	 *
	 * @param node the node
	 * @return this picture
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		// All three fields are replaced in place. A stored object of another type makes its cast
		// throw.
		valueReference = (NeValueReference) filler.getProperty("ValueReference");
		pictureMap = (NePictureMap) filler.getProperty("PictureMap");
		defaultPicture = (NeIPicture) filler.getProperty("DefaultPicture");
		return this;
	}
}
