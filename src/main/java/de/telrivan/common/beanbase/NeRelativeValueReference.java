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
 * A value reference that lies between the values of a start and an end reference: the value of
 * an attribute, converted by the factor (plus offset), is the fraction of the way from start to
 * end; e.g. the progress of a task with the percentage in an attribute and the factor 0.01.
 */
public class NeRelativeValueReference extends NeValueReference
{
	static final long serialVersionUID = -4237898864120030731L;

	/** The reference giving the value at fraction 0. */
	private NeIValueReference startValueReference;

	/** The reference giving the value at fraction 1. */
	private NeIValueReference endValueReference;

	/**
	 * Creates an empty relative reference.
	 */
	public NeRelativeValueReference()
	{
	}

	/**
	 * Creates a relative reference.
	 *
	 * @param attributeName name of the attribute holding the fraction
	 * @param factor factor converting the attribute value into the fraction
	 * @param startValueReference the reference giving the value at fraction 0
	 * @param endValueReference the reference giving the value at fraction 1
	 */
	public NeRelativeValueReference(String attributeName, double factor,
		NeIValueReference startValueReference, NeIValueReference endValueReference)
	{
		// The superclass holds the attribute and factor that give the fraction.
		super(attributeName, factor);
		this.startValueReference = startValueReference;
		this.endValueReference = endValueReference;
	}

	/**
	 * Returns the reference giving the value at fraction 0.
	 *
	 * @return the start reference
	 */
	public NeIValueReference getStartValueReference()
	{
		return startValueReference;
	}

	/**
	 * Sets the reference giving the value at fraction 0.
	 *
	 * @param startValueReference the start reference
	 */
	public void setStartValueReference(NeIValueReference startValueReference)
	{
		NeIValueReference oldValue = this.startValueReference;
		this.startValueReference = startValueReference;
		// pcs is the superclass's change support, and listeners get both the old and the new
		// reference.
		pcs.firePropertyChange("startValueReference", oldValue, startValueReference);
	}

	/**
	 * Returns the reference giving the value at fraction 1.
	 *
	 * @return the end reference
	 */
	public NeIValueReference getEndValueReference()
	{
		return endValueReference;
	}

	/**
	 * Sets the reference giving the value at fraction 1.
	 *
	 * @param endValueReference the end reference
	 */
	public void setEndValueReference(NeIValueReference endValueReference)
	{
		NeIValueReference oldValue = this.endValueReference;
		this.endValueReference = endValueReference;
		pcs.firePropertyChange("endValueReference", oldValue, endValueReference);
	}

	/**
	 * Returns start + (end - start) * fraction.
	 *
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the value
	 */
	@Override
	public long getValueAsLong(NeIEntity entity, NeIProfile profile)
	{
		long start = startValueReference.getValueAsLong(entity, profile);
		long end = endValueReference.getValueAsLong(entity, profile);
		// Start 1000, end 3000 and fraction 0.25 give 1000 + (long) 500.0 = 1500. The cast cuts
		// any remainder toward zero. Both references must be set.
		return start + (long) ((end - start) * super.getValueAsDouble(entity));
	}

	/**
	 * Returns start + (end - start) * fraction.
	 *
	 * @param entity the entity
	 * @return the value
	 */
	@Override
	public double getValueAsDouble(NeIEntity entity)
	{
		double start = startValueReference.getValueAsDouble(entity);
		double end = endValueReference.getValueAsDouble(entity);
		// This is the same formula without rounding. A fraction outside 0..1 lies before start or
		// past end.
		return start + (end - start) * super.getValueAsDouble(entity);
	}

	/**
	 * Returns the attribute value whose fraction gives the value between start and end.
	 *
	 * @param val the value
	 * @param entity the entity
	 * @param profile the calendar profile
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(long val, NeIEntity entity, NeIProfile profile)
	{
		long start = startValueReference.getValueAsLong(entity, profile);
		long end = endValueReference.getValueAsLong(entity, profile);
		// This is the inverse of getValueAsLong: val 1500 with start 1000 and end 3000 gives
		// fraction 0.25, which the superclass turns back into an attribute value. The cast to
		// double keeps fractions below 1 from being cut to 0.
		return super.makeAttributeFromValue((double) (val - start) / (end - start), entity);
	}

	/**
	 * Returns the attribute value whose fraction gives the value between start and end.
	 *
	 * @param val the value
	 * @param entity the entity
	 * @return the attribute value
	 */
	@Override
	public Object makeAttributeFromValue(double val, NeIEntity entity)
	{
		double start = startValueReference.getValueAsDouble(entity);
		double end = endValueReference.getValueAsDouble(entity);
		// This is the same inverse in double arithmetic.
		return super.makeAttributeFromValue((val - start) / (end - start), entity);
	}

	/**
	 * Returns true if the fraction, the start or the end depends on the attribute.
	 *
	 * @param propertyName the attribute name
	 * @return true if the attribute is used
	 */
	@Override
	public boolean isDependentOnAttribute(String propertyName)
	{
		// A missing start or end reference counts as not depending on the attribute.
		return super.isDependentOnAttribute(propertyName)
			|| ((startValueReference != null) && startValueReference.isDependentOnAttribute(propertyName))
			|| ((endValueReference != null) && endValueReference.isDependentOnAttribute(propertyName));
	}

	/**
	 * Returns true if the fraction, the start or the end uses the attribute.
	 *
	 * @param attrName the attribute name
	 * @return true if the attribute is used
	 */
	@Override
	public boolean usesAttribute(String attrName)
	{
		// References that do not report attribute use count as not using it.
		return super.usesAttribute(attrName)
			|| ((startValueReference instanceof NeIUsesAttribute)
				&& ((NeIUsesAttribute) startValueReference).usesAttribute(attrName))
			|| ((endValueReference instanceof NeIUsesAttribute)
				&& ((NeIUsesAttribute) endValueReference).usesAttribute(attrName));
	}

	/**
	 * Returns the unit of the attribute value given by the factor ("%" for 0.01).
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
		// Only the attribute name is shown, unlike toStringForDialog, which also shows start and
		// end.
		return "NeRelativeValueReference:" + getAttributeName();
	}

	@Override
	public String toStringForDialog()
	{
		return dialogText(startValueReference) + " .. " + dialogText(endValueReference) + " at "
			+ super.toStringForDialog();
	}

	@Override
	public String getConstructorCall()
	{
		String start = (startValueReference instanceof NeISourceString)
			? ((NeISourceString) startValueReference).getConstructorCall() : "null";
		String end = (endValueReference instanceof NeISourceString)
			? ((NeISourceString) endValueReference).getConstructorCall() : "null";
		// The argument order matches the four-argument constructor. References that cannot write
		// source become null.
		return "new NeRelativeValueReference (\"" + getAttributeName() + "\", " + factor + ", "
			+ start + ", " + end + ")";
	}

	@Override
	public NePProperties getProperties()
	{
		NePProperties props = new NePProperties(this, "NeRelativeValueReference.");
		props.addDefaultProperty("AttributeName");
		props.addDefaultProperty("Factor");
		props.addDefaultProperty("StartValueReference");
		props.addDefaultProperty("EndValueReference");
		return props;
	}

	@Override
	public Element toDOMElement(String nodeName, org.w3c.dom.Document document)
	{
		NePElement el = new NePElement("ValueReference", nodeName, document);
		el.setClass("NeRelativeValueReference");
		el.addProperty("AttributeName", getAttributeName());
		// These property names match the ones read back in fromDOMElement.
		el.addProperty("Factor", factor);
		el.addProperty("StartValueReference", startValueReference);
		el.addProperty("EndValueReference", endValueReference);
		return el.getElement();
	}

	@Override
	public NeIPersistence fromDOMElement(org.w3c.dom.Node elementNode)
	{
		NePFiller filler = new NePFiller(elementNode);
		// The factor and both references are set directly, bypassing the setters that fire
		// property changes.
		setAttributeName((String) filler.getProperty("AttributeName"));
		// A missing Factor, or one that is not a Double, throws here.
		factor = ((Double) filler.getProperty("Factor")).doubleValue();
		startValueReference = (NeIValueReference) filler.getProperty("StartValueReference");
		endValueReference = (NeIValueReference) filler.getProperty("EndValueReference");
		return this;
	}
}
