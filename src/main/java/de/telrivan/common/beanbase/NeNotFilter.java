package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIFilter;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NeIUsesEntitySet;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Negates a filter: an entity passes if it does not pass the negated filter.
 */
public class NeNotFilter extends NeFilterBase
	implements Serializable, NeIPersistence, NeISourceString, NeIUsesAttribute, NeIUsesEntitySet,
		NeIPersistenceProperties
{
	static final long serialVersionUID = -4237898864120030731L;

	NeIFilter negatedFilter = null;

	/**
	 * Creates a not filter; the negated filter has to be set with
	 * {@link #setNegatedFilter(NeIFilter)}.
	 */
	public NeNotFilter()
	{
		super();
	}

	/**
	 * Creates a not filter.
	 *
	 * @param negatedFilter the filter to negate
	 */
	public NeNotFilter(NeIFilter negatedFilter)
	{
		super();
		this.negatedFilter = negatedFilter;
	}

	/**
	 * Applies the negated filter and inverts the result.
	 *
	 * @param entity the entity
	 * @return true if the entity does not pass the negated filter; false without a negated filter
	 */
	public boolean apply(NeIEntity entity)
	{
		// Without a negated filter no entity passes, rather than every entity.
		if (negatedFilter == null)
			return false;
		return !negatedFilter.apply(entity);
	}

	/**
	 * Returns the negated filter.
	 *
	 * @return the negated filter
	 */
	public NeIFilter getNegatedFilter()
	{
		return negatedFilter;
	}

	/**
	 * Sets the negated filter.
	 *
	 * @param negatedFilter the filter to negate
	 */
	public void setNegatedFilter(NeIFilter negatedFilter)
	{
		NeIFilter oldValue = this.negatedFilter;
		this.negatedFilter = negatedFilter;
		// Only this setter fires a change. The constructor and fromDOMElement set the field
		// silently.
		propertyChangeSupport.firePropertyChange("negatedFilter", oldValue, negatedFilter);
	}

	/**
	 * Returns a String, which represents the value of the filter.
	 */
	public String toString()
	{
		// A missing filter shows as !(null).
		return "!(" + (negatedFilter != null ? negatedFilter.toString() : "null") + ")";
	}

	/**
	 * Returns String with constructor call
	 */
	public String getConstructorCall()
	{
		String f = "null";
		// A filter that cannot write source falls back to its toString text, and a missing filter
		// to null.
		if (negatedFilter != null)
			f = negatedFilter instanceof NeISourceString
				? ((NeISourceString) negatedFilter).getConstructorCall()
				: negatedFilter.toString();
		return "new NeNotFilter (" + f + ")";
	}

	/**
	 * Returns DOM element representing the data of the filter
	 */
	public Element toDOMElement(String elementName, Document document)
	{
		// A null element name gives the default element name Filter.
		if (elementName == null)
			elementName = "Filter";
		Element elem = document.createElement(elementName);
		elem.setAttribute("Class", this.getClass().getSimpleName());
		// The child name must match the NegatedFilter property read in fromDOMElement.
		elem.appendChild(NePObjectToElement.toElement("NegatedFilter", negatedFilter, document));
		return elem;
	}

	public NeIPersistence fromDOMElement(Node node)
	{
		negatedFilter = (NeIFilter) new NePFiller(node).getProperty("NegatedFilter");
		return this;
	}

	/**
	 * Queries whether the negated filter uses the specified attribute.
	 *
	 * @param attrName name of the attribute
	 * @return true if the negated filter uses the attribute
	 */
	public boolean usesAttribute(String attrName)
	{
		// A filter that does not report attribute use counts as not using it.
		return negatedFilter instanceof NeIUsesAttribute
			? ((NeIUsesAttribute) negatedFilter).usesAttribute(attrName) : false;
	}

	/**
	 * Queries whether the negated filter uses the specified EntitySet.
	 *
	 * @param entitySetName name of the EntitySet
	 * @return true if the negated filter uses the EntitySet
	 */
	public boolean usesEntitySet(String entitySetName)
	{
		return negatedFilter instanceof NeIUsesEntitySet
			? ((NeIUsesEntitySet) negatedFilter).usesEntitySet(entitySetName) : false;
	}

	public void renameEntitySet(String entitySetName, String newEntitySetName)
	{
		// A true result proves the filter is an NeIUsesEntitySet, so the cast holds. Otherwise
		// nothing is renamed.
		if (usesEntitySet(entitySetName))
			((NeIUsesEntitySet) negatedFilter).renameEntitySet(entitySetName, newEntitySetName);
	}

	public NePProperties getProperties()
	{
		// The prefix keys this class's property entries, and NegatedFilter is its one property.
		NePProperties props = new NePProperties(this, "NeNotFilter.");
		props.addDefaultProperty("NegatedFilter");
		return props;
	}
}
