package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A value reference that adds a constant offset (e.g. a duration in milliseconds) to the value
 * of another reference.
 */
public class NeOffsetValueReference extends NeAbstractValueReference
	implements NeIPersistenceProperties, NeISourceString, NeIUsesAttribute, Serializable
{
	static final long serialVersionUID = -4237898864120030731L;

	/** The reference the offset is added to. */
	private NeIValueReference valueReference;

	/** The offset. */
	private long offset;

	/**
	 * Creates an offset reference.
	 *
	 * @param valueReference the reference the offset is added to
	 * @param offset the offset
	 */
	public NeOffsetValueReference(NeIValueReference valueReference, long offset)
	{
		this.valueReference = valueReference;
		this.offset = offset;
	}

	/**
	 * Returns the reference the offset is added to.
	 *
	 * @return the reference
	 */
	public NeIValueReference getValueReference()
	{
		return valueReference;
	}

	/**
	 * Sets the reference the offset is added to.
	 *
	 * @param valueReference the reference
	 */
	public void setValueReference(NeIValueReference valueReference)
	{
		this.valueReference = valueReference;
	}

	/**
	 * Returns the offset.
	 *
	 * @return the offset
	 */
	public long getOffset()
	{
		return offset;
	}

	/**
	 * Sets the offset.
	 *
	 * @param offset the offset
	 */
	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	/**
	 * Returns the value of the reference plus the offset.
	 *
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the value
	 */
	public long getValueAsLong(NeIEntity entity, NeIProfile profile)
	{
		// A reference value of 1000 with offset 3600000 gives 3601000. The reference must be set,
		// or this throws a NullPointerException.
		return valueReference.getValueAsLong(entity, profile) + offset;
	}

	/**
	 * Returns the value of the reference plus the offset.
	 *
	 * @param entity the entity
	 * @return the value
	 */
	@Override
	public double getValueAsDouble(NeIEntity entity)
	{
		// The long offset is widened to double before the addition.
		return valueReference.getValueAsDouble(entity) + offset;
	}

	/**
	 * Returns the attribute value of the reference for the value minus the offset.
	 *
	 * @param value the value
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(long value, NeIEntity entity, NeIProfile profile)
	{
		// This is the inverse of getValueAsLong: 3601000 with offset 3600000 asks the reference
		// for 1000.
		return valueReference.makeAttributeFromValue(value - offset, entity, profile);
	}

	/**
	 * Returns the attribute value of the reference for the value minus the offset.
	 *
	 * @param value the value
	 * @param entity the entity
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(double value, NeIEntity entity)
	{
		// The offset added by getValueAsDouble is taken off before the reference converts the
		// value.
		return valueReference.makeAttributeFromValue(value - offset, entity);
	}

	/**
	 * Returns the attribute of the reference.
	 *
	 * @return the attribute name
	 */
	@Override
	public String getAttributeName()
	{
		return valueReference.getAttributeName();
	}

	/**
	 * Returns true if the reference depends on the attribute.
	 *
	 * @param attributeName the attribute name
	 * @return true if the attribute is used
	 */
	@Override
	public boolean isDependentOnAttribute(String attributeName)
	{
		return valueReference.isDependentOnAttribute(attributeName);
	}

	/**
	 * Returns true if the reference uses the attribute.
	 *
	 * @param attributeName the attribute name
	 * @return true if the attribute is used
	 */
	public boolean usesAttribute(String attributeName)
	{
		// Unlike getAttributeName, a missing or non-reporting reference gives false here instead
		// of throwing.
		return (valueReference instanceof NeIUsesAttribute)
			&& ((NeIUsesAttribute) valueReference).usesAttribute(attributeName);
	}

	@Override
	public String toString()
	{
		return "NeOffsetValueReference:" + valueReference + " + " + offset;
	}

	@Override
	public String toStringForDialog()
	{
		return dialogText(valueReference) + " + " + offset;
	}

	public String getConstructorCall()
	{
		String reference = (valueReference instanceof NeISourceString)
			? ((NeISourceString) valueReference).getConstructorCall() : "null";
		// The L suffix makes the generated literal a long, so offsets beyond the int range
		// compile.
		return "new NeOffsetValueReference (" + reference + ", " + offset + "L)";
	}

	public NePProperties getProperties()
	{
		NePProperties props = new NePProperties(this, "NeOffsetValueReference.");
		props.addDefaultProperty("ValueReference");
		props.addDefaultProperty("Offset");
		return props;
	}

	public Element toDOMElement(String elementName, Document document)
	{
		NePElement element = new NePElement("ValueReference", elementName, document);
		element.setClass("NeOffsetValueReference");
		element.addProperty("ValueReference", valueReference);
		// This is written under the name that fromDOMElement reads.
		element.addProperty("Offset", offset);
		return element.getElement();
	}

	public NeIPersistence fromDOMElement(Node node)
	{
		NePFiller filler = new NePFiller(node);
		valueReference = (NeIValueReference) filler.getProperty("ValueReference");
		// The filler has to give the offset back as a Long. A missing value or another type
		// throws.
		offset = ((Long) filler.getProperty("Offset")).longValue();
		return this;
	}
}
