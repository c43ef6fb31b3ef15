package de.telrivan.common.beanbase;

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
 * A map from values to labels based on {@link NeRangeMap}: a value gets the label of its entry,
 * else the label of the range it falls in.
 */
public class NeLabelMap implements NeIPersistence, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	/**
	 * Created empty, so getLabel answers null on a new map. fromDOMElement replaces this instance
	 * instead of filling it.
	 */
	NeRangeMap rangeMap = new NeRangeMap();

	/**
	 * Returns the label for a value.
	 *
	 * @param value the value
	 * @return the label, <code>null</code> if there is none
	 */
	public NeILabel getLabel(Object value)
	{
		// The cast assumes every value found for a single value is a label.
		return (NeILabel) rangeMap.get(value);
	}

	/**
	 * Returns an iterator over the labels of the entries and the range lists (TreeMaps) of the
	 * ranges.
	 *
	 * @return iterator over the values of the map
	 */
	public Iterator iterateLabels()
	{
		// Elements are of mixed types, so callers have to check each one before casting it to
		// NeILabel.
		return rangeMap.iterateValues();
	}

	/**
	 * Creates the DOM element of this map.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("NeLabelMap", elementName, document);
		element.setClass("NeLabelMap");
		element.addProperty("RangeMap", rangeMap);
		return element.getElement();
	}

	/**
	 * Reads the map from a DOM node.
	 *
	 * @param node the node
	 * @return this map
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		rangeMap = (NeRangeMap) new NePFiller(node).getProperty("RangeMap");
		return this;
	}
}
