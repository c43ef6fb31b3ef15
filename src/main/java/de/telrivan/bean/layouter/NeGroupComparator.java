package de.telrivan.bean.layouter;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Orders the groups of a group layouter by attributes of their group node
 * entities: by the first attribute, on equal values by the second and so on,
 * each ascending or reversed. A group without group node entity is compared
 * by its grouping values. A dynamic comparator lets the groups be resorted
 * when the values of their group node entities change.
 */
public class NeGroupComparator implements Comparator, Serializable, NeIPersistence {

	private String[] attributeNames;

	private boolean[] reversed;

	private boolean dynamic;

	/**
	 * Creates a comparator without attributes, e.g. to be filled by
	 * {@link #fromDOMElement(Node)}.
	 */
	public NeGroupComparator() {
		// With no attributes, compare always returns 0 and every group is equal.
		this(new String[0], new boolean[0], false);
	}

	/**
	 * @param attributeNames
	 * the attributes to compare, the first one first
	 * @param reversed
	 * for each attribute, true to sort it descending
	 * @param dynamic
	 * true to resort the groups when values change
	 */
	public NeGroupComparator(String[] attributeNames, boolean[] reversed, boolean dynamic) {
		this.attributeNames = attributeNames;
		this.reversed = reversed;
		this.dynamic = dynamic;
	}

	public String[] getAttributeNames() {
		return attributeNames;
	}

	/**
	 * Returns the array the comparator works on, so changing its entries changes the ordering.
	 */
	public boolean[] getReversed() {
		return reversed;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	/**
	 * Compares two groups ({@link NeLayouterGroup}) attribute by attribute.
	 */
	@Override
	public int compare(Object group1, Object group2) {
		// Attributes are tried in order; the first one that differs decides.
		for (int i = 0; i < attributeNames.length; i++) {
			// Both arguments must be NeLayouterGroup instances; anything else fails the cast.
			int result = NeLayouterGroup.compareValues(getValue((NeLayouterGroup) group1, attributeNames[i]),
				getValue((NeLayouterGroup) group2, attributeNames[i]));
			// reversed may be shorter than attributeNames, and missing entries mean ascending.
			// With names {"a","b"} and reversed {true}, "a" sorts descending and "b" ascending.
			if (result != 0)
				return (i < reversed.length && reversed[i]) ? -result : result;
		}
		return 0;
	}

	/** the value of the group node entity, else the grouping value */
	private Object getValue(NeLayouterGroup group, String attributeName) {
		NeIEntity entity = group.getEntity();
		// A group node entity wins even if its value is null; the grouping values are read only
		// when there is no entity.
		if (entity != null)
			return entity.getValue(attributeName);
		Map groupValues = group.getGroupValues();
		// A group without grouping values, such as the root, yields null, which compareValues
		// sorts first.
		return groupValues == null ? null : groupValues.get(attributeName);
	}

	@Override
	public Element toDOMElement(String elementName, Document doc) {
		// A null name falls back to the default element name.
		if (elementName == null)
			elementName = "GroupComparator";
		Element element = doc.createElement(elementName);
		element.setAttribute("Class", getClass().getSimpleName());
		element.appendChild(NePObjectToElement.stringArrayEl("AttributeNames", "AttributeName", attributeNames, doc));
		element.appendChild(NePObjectToElement.booleanArrayEl("Reversed", "Reversed", reversed, doc));
		element.appendChild(NePObjectToElement.booleanEl("Dynamic", dynamic, doc));
		return element;
	}

	@Override
	public NeIPersistence fromDOMElement(Node node) {
		NePFiller filler = new NePFiller(node);
		// Returns a new comparator and leaves this one unchanged. "Dynamic" must be present, or
		// the unboxing fails.
		return new NeGroupComparator((String[]) filler.getProperty("AttributeNames"),
			(boolean[]) filler.getProperty("Reversed"),
			((Boolean) filler.getProperty("Dynamic")).booleanValue());
	}
}
