package de.telrivan.bean.groupvalueupdater;

import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One value of the group nodes: the destination attribute of a group node gets the minimum, the
 * maximum or the sum (the modus) of the values the source reference reads from its member nodes.
 */
public class NeGroupValueReference implements NeIPersistence
{
	/** Modus: the smallest value of the members, e.g. the earliest start. */
	static final int MINIMUM = 0;
	/** Modus: the sum of the values of the members. */
	static final int SUM = 2;

	String destinationAttribute;
	NeIValueReference sourceReference;
	/**
	 * 0 is the minimum, 1 the maximum and 2 the sum. NeGVGroupNode takes any value other than 0 or
	 * 2 as the maximum.
	 */
	int modus;

	/**
	 * Empty reference, filled by fromDOMElement.
	 */
	public NeGroupValueReference()
	{
	}

	public NeGroupValueReference(String destinationAttribute, NeIValueReference sourceReference, int modus)
	{
		this.destinationAttribute = destinationAttribute;
		this.sourceReference = sourceReference;
		this.modus = modus;
	}

	public String getDestinationAttribute()
	{
		return destinationAttribute;
	}

	public NeIValueReference getSourceReference()
	{
		return sourceReference;
	}

	/**
	 * MINIMUM (0), 1 for the maximum, or SUM (2).
	 */
	public int getModus()
	{
		return modus;
	}

	public Element toDOMElement(String elementName, Document document)
	{
		// The property names here must match those fromDOMElement reads.
		NePElement element = new NePElement("GroupValueReference", elementName, document);
		element.setClass("NeGroupValueReference");
		element.addProperty("DestinationAttribute", destinationAttribute);
		element.addProperty("SourceReference", sourceReference);
		element.addProperty("Modus", modus);
		return element.getElement();
	}

	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		destinationAttribute = (String) filler.getProperty("DestinationAttribute");
		sourceReference = (NeIValueReference) filler.getProperty("SourceReference");
		// A Modus that is missing or is not an Integer fails here.
		modus = ((Integer) filler.getProperty("Modus")).intValue();
		return this;
	}
}
