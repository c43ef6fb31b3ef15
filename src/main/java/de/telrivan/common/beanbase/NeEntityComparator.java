package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.io.Serializable;
import java.util.Comparator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Orders entities by the values of a list of attributes: the first attribute decides, equal
 * values are ordered by the next one. Each attribute may be sorted in reverse. Missing values
 * come first; values of the same class are compared by their natural order, other values by
 * their text.
 */
public class NeEntityComparator implements Comparator, NeIPersistence, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	/** Names of the attributes to compare. */
	String[] attributeNames;

	/** Per attribute: true for descending order. */
	boolean[] reversed;

	/**
	 * Creates a comparator without attributes (all entities are equal).
	 */
	public NeEntityComparator()
	{
		// Empty arrays rather than null keep the loop in compare valid; with no attributes every
		// pair of entities compares as equal.
		this(new String[0], new boolean[0]);
	}

	/**
	 * Creates a comparator.
	 *
	 * @param attributeNames names of the attributes to compare
	 * @param reversed per attribute: true for descending order
	 */
	public NeEntityComparator(String[] attributeNames, boolean[] reversed)
	{
		// The arrays are kept as given, not copied, so later changes by the caller change the
		// order. reversed needs at least as many entries as attributeNames, else compare throws
		// ArrayIndexOutOfBoundsException.
		this.attributeNames = attributeNames;
		this.reversed = reversed;
	}

	/**
	 * Compares two entities by their attribute values.
	 *
	 * @param o1 first entity
	 * @param o2 second entity
	 * @return negative, 0 or positive as the first entity comes before, with or after the second
	 */
	public int compare(Object o1, Object o2)
	{
		// Objects that are not NeIEntity throw ClassCastException here.
		NeIEntity e1 = (NeIEntity) o1;
		NeIEntity e2 = (NeIEntity) o2;

		for (int i = 0; i < attributeNames.length; i++) {
			int result = compareValues(e1.getValue(attributeNames[i]), e2.getValue(attributeNames[i]));
			// The sign is flipped before the zero test, so a reversed attribute still defers ties
			// to the next one, and its missing values come last instead of first.
			if (reversed[i])
				result = -result;
			if (result != 0)
				return result;
		}
		return 0;
	}

	/**
	 * Compares two attribute values.
	 *
	 * @param v1 first value
	 * @param v2 second value
	 * @return negative, 0 or positive
	 */
	protected int compareValues(Object v1, Object v2)
	{
		if (v1 == null)
			return (v2 == null) ? 0 : -1;
		if (v2 == null)
			return 1;
		// The natural order is used only when both values have exactly the same class. An Integer
		// against a Long falls back to text, where "10" sorts before "9".
		if ((v1 instanceof Comparable) && (v1.getClass() == v2.getClass()))
			return ((Comparable) v1).compareTo(v2);
		// Text comparison is by UTF-16 code units, so it is case-sensitive, e.g. "Z" before "a".
		return v1.toString().compareTo(v2.toString());
	}

	/**
	 * Creates the DOM element of this comparator.
	 *
	 * @param elementName name of the element
	 * @param document the document
	 * @return the element
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("Comparator", elementName, document);
		element.setClass("NeEntityComparator");
		element.addProperty("AttributeNames", attributeNames);
		element.addProperty("Reversed", reversed);
		return element.getElement();
	}

	/**
	 * Reads the comparator from a DOM node.
	 *
	 * @param node the node
	 * @return this comparator
	 */
	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		attributeNames = (String[]) filler.getProperty("AttributeNames");
		reversed = (boolean[]) filler.getProperty("Reversed");
		return this;
	}
}
