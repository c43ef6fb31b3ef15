package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import org.w3c.dom.Element;

/**
 * A value reference that adds the value of an attribute, converted by the factor, to the value of
 * a base reference; e.g. the end of a task as its start plus its duration in days (factor
 * DURATION_FACTOR_DAY).
 */
public class NeSumValueReference extends NeValueReference
{
	static final long serialVersionUID = -4237898864120030731L;

	/** The reference the attribute value is added to. */
	private NeIValueReference baseValueReference;

	/**
	 * Creates an empty sum reference.
	 */
	public NeSumValueReference()
	{
	}

	/**
	 * Creates a sum reference.
	 *
	 * @param attributeName name of the attribute holding the summand
	 * @param factor factor converting the attribute value
	 * @param baseValueReference the reference the converted value is added to
	 */
	public NeSumValueReference(String attributeName, double factor, NeIValueReference baseValueReference)
	{
		super(attributeName, factor);
		this.baseValueReference = baseValueReference;
	}

	/**
	 * Returns the reference the attribute value is added to.
	 *
	 * @return the base reference
	 */
	public NeIValueReference getBaseValueReference()
	{
		return baseValueReference;
	}

	/**
	 * Sets the reference the attribute value is added to.
	 *
	 * @param baseValueReference the base reference
	 */
	public void setBaseValueReference(NeIValueReference baseValueReference)
	{
		NeIValueReference oldValue = this.baseValueReference;
		this.baseValueReference = baseValueReference;
		pcs.firePropertyChange("baseValueReference", oldValue, baseValueReference);
	}

	/**
	 * Returns the base value plus the converted attribute value.
	 *
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the sum
	 */
	@Override
	public long getValueAsLong(NeIEntity entity, NeIProfile profile)
	{
		// The base must be set before evaluating; the no-argument constructor leaves it null and
		// this line dereferences it.
		return baseValueReference.getValueAsLong(entity, profile) + super.getValueAsLong(entity, profile);
	}

	/**
	 * Returns the base value plus the converted attribute value.
	 *
	 * @param entity the entity
	 * @return the sum
	 */
	@Override
	public double getValueAsDouble(NeIEntity entity)
	{
		return baseValueReference.getValueAsDouble(entity) + super.getValueAsDouble(entity);
	}

	/**
	 * Returns the attribute value that gives the sum for the current base value.
	 *
	 * @param val the sum
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(long val, NeIEntity entity, NeIProfile profile)
	{
		// Inverse of getValueAsLong: the current base is subtracted first and only the remainder
		// is converted back. For example, a base of 1000 and a sum of 1500 pass 500 to the
		// conversion.
		return super.makeAttributeFromValue(val - baseValueReference.getValueAsLong(entity, profile), entity, profile);
	}

	/**
	 * Returns the attribute value that gives the sum for the current base value.
	 *
	 * @param val the sum
	 * @param entity the entity
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(double val, NeIEntity entity)
	{
		// Same inversion as the long variant, using the base's double value.
		return super.makeAttributeFromValue(val - baseValueReference.getValueAsDouble(entity), entity);
	}

	/**
	 * Returns true if the summand or the base value depends on the attribute.
	 *
	 * @param propertyName the attribute name
	 * @return true if the attribute is used
	 */
	@Override
	public boolean isDependentOnAttribute(String propertyName)
	{
		// Tolerates a null base, so this can be asked before the base reference is set.
		return super.isDependentOnAttribute(propertyName)
			|| ((baseValueReference != null) && baseValueReference.isDependentOnAttribute(propertyName));
	}

	/**
	 * Returns true if the summand or the base value uses the attribute.
	 *
	 * @param attrName the attribute name
	 * @return true if the attribute is used
	 */
	@Override
	public boolean usesAttribute(String attrName)
	{
		// Only a base implementing NeIUsesAttribute is asked; any other base counts as not using
		// the attribute.
		return super.usesAttribute(attrName)
			|| ((baseValueReference instanceof NeIUsesAttribute)
				&& ((NeIUsesAttribute) baseValueReference).usesAttribute(attrName));
	}

	/**
	 * Returns the unit of the attribute value given by the factor (e.g. "d" for days).
	 *
	 * @return the unit
	 */
	public String getUnitString()
	{
		return unitOfFactor(factor);
	}

	@Override
	public String toString()
	{
		return "NeSumValueReference:" + baseValueReference + " + " + getAttributeName();
	}

	@Override
	public String toStringForDialog()
	{
		return dialogText(baseValueReference) + " + " + super.toStringForDialog();
	}

	@Override
	public String getConstructorCall()
	{
		// A base that cannot write its own constructor call is emitted as the literal null.
		String base = (baseValueReference instanceof NeISourceString)
			? ((NeISourceString) baseValueReference).getConstructorCall() : "null";
		return "new NeSumValueReference (\"" + getAttributeName() + "\", " + factor + ", " + base + ")";
	}

	@Override
	public NePProperties getProperties()
	{
		NePProperties props = new NePProperties(this, "NeSumValueReference.");
		props.addDefaultProperty("AttributeName");
		props.addDefaultProperty("Factor");
		props.addDefaultProperty("BaseValueReference");
		return props;
	}

	@Override
	public Element toDOMElement(String nodeName, org.w3c.dom.Document document)
	{
		NePElement el = new NePElement("ValueReference", nodeName, document);
		el.setClass("NeSumValueReference");
		el.addProperty("AttributeName", getAttributeName());
		el.addProperty("Factor", factor);
		el.addProperty("BaseValueReference", baseValueReference);
		return el.getElement();
	}

	@Override
	public NeIPersistence fromDOMElement(org.w3c.dom.Node elementNode)
	{
		NePFiller filler = new NePFiller(elementNode);
		setAttributeName((String) filler.getProperty("AttributeName"));
		// Factor must be present as a Double; a missing value fails when it is unboxed.
		factor = ((Double) filler.getProperty("Factor")).doubleValue();
		// Assigned directly, so unlike setBaseValueReference no property change is fired.
		baseValueReference = (NeIValueReference) filler.getProperty("BaseValueReference");
		return this;
	}
}
