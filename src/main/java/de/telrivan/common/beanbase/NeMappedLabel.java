package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.io.Serializable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A dynamic label chosen by the value of an attribute of the entity: the value is looked up in a
 * label map. If the map gives no label, or the object is no entity, the default label is used.
 */
public class NeMappedLabel extends NeDynamicLabel implements NeIPersistence, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Reference to the attribute whose value selects the label. */
	private NeValueReference valueReference;

	/** Map from values to labels. */
	private NeLabelMap labelMap;

	/** Label used when the map gives none. */
	private NeILabel defaultLabel;

	/**
	 * Creates a mapped label.
	 *
	 * @param valueReference reference to the attribute whose value selects the label
	 * @param labelMap map from values to labels
	 * @param defaultLabel label used when the map gives none
	 */
	public NeMappedLabel(NeValueReference valueReference, NeLabelMap labelMap, NeILabel defaultLabel)
	{
		this.valueReference = valueReference;
		this.labelMap = labelMap;
		// The default label may be null, in which case getActualLabel can return null.
		this.defaultLabel = defaultLabel;
	}

	/**
	 * Returns the label mapped to the attribute value of the entity, else the default label.
	 *
	 * @param obj the entity
	 * @return the actual label
	 */
	@Override
	public NeILabel getActualLabel(Object obj)
	{
		// The map is consulted only for an entity with both the reference and the map set;
		// otherwise the default label is used.
		if ((obj instanceof NeIEntity) && (valueReference != null) && (labelMap != null)) {
			NeILabel label = labelMap.getLabel(((NeIEntity) obj).getValue(valueReference.getAttributeName()));
			if (label != null)
				return label;
		}
		// May be null when no default label was given or read.
		return defaultLabel;
	}

	/**
	 * Returns the label used when the map gives none.
	 *
	 * @return the default label
	 */
	public NeILabel getDefaultLabel()
	{
		return defaultLabel;
	}

	/**
	 * Returns an iterator over the labels of the map (labels of the entries and range lists).
	 *
	 * @return iterator over the values of the label map
	 */
	public Iterator iterateLabels()
	{
		// Needs a label map. getActualLabel tolerates a null map, but this method does not.
		return labelMap.iterateLabels();
	}

	/**
	 * Creates the DOM element of this mapped label.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("MappedLabel", elementName, document);
		element.setClass("NeMappedLabel");
		element.addProperty("ValueReference", valueReference);
		element.addProperty("LabelMap", labelMap);
		element.addProperty("DefaultLabel", defaultLabel);
		return element.getElement();
	}

	/**
	 * Reads the mapped label from a DOM node.
	 *
	 * @param node the node
	 * @return this label
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		valueReference = (NeValueReference) filler.getProperty("ValueReference");
		labelMap = (NeLabelMap) filler.getProperty("LabelMap");
		defaultLabel = (NeILabel) filler.getProperty("DefaultLabel");
		// Fills this label in place, whereas NeMappedColor returns a new object.
		return this;
	}
}
