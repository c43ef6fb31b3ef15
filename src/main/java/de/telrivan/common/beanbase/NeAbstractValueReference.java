package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIValueReference;
import de.telrivan.common.persistence.NeIPersistence;

import java.util.ResourceBundle;

/**
 * Base class of the value references, which are stored in XML (NeIPersistence). It supplies the parts of NeIValueReference that a
 * reference without an attribute of its own (e.g. a constant) does not need: such a reference
 * gives its long value as double, depends on no attribute and cannot turn a value back into an
 * attribute value.
 */
public abstract class NeAbstractValueReference implements NeIValueReference, NeIPersistence
{
	/**
	 * Returns the value as double: the long value without a calendar profile.
	 *
	 * @param entity the entity
	 * @return the value
	 */
	public double getValueAsDouble(NeIEntity entity)
	{
		// The long is widened to double with no calendar profile; values above 2^53 lose
		// precision.
		return getValueAsLong(entity, null);
	}

	/**
	 * Turns a value into an attribute value; not possible without an attribute.
	 *
	 * @return <code>null</code>
	 */
	public Object makeAttributeFromValue(long value, NeIEntity entity, NeIProfile profile)
	{
		// Every value gives null, because there is no attribute to write to.
		return null;
	}

	/**
	 * Turns a value into an attribute value; not possible without an attribute.
	 *
	 * @return <code>null</code>
	 */
	public Object makeAttributeFromValue(double value, NeIEntity entity)
	{
		// Always null, like the long variant.
		return null;
	}

	/**
	 * Returns the attribute the value is read from.
	 *
	 * @return <code>null</code>, no attribute
	 */
	public String getAttributeName()
	{
		return null;
	}

	/**
	 * Checks if the value depends on an attribute.
	 *
	 * @param attributeName name of the attribute
	 * @return <code>false</code>
	 */
	public boolean isDependentOnAttribute(String attributeName)
	{
		return false;
	}

	/**
	 * Returns the text shown for this reference in the dialogs.
	 *
	 * @return the text
	 */
	public String toStringForDialog()
	{
		return toString();
	}

	/**
	 * Returns the dialog text of a value reference.
	 *
	 * @param reference the reference
	 * @return its dialog text, else its string
	 */
	static String dialogText(NeIValueReference reference)
	{
		if (reference instanceof NeAbstractValueReference)
			return ((NeAbstractValueReference) reference).toStringForDialog();
		return String.valueOf(reference);
	}

	/**
	 * Returns the unit of a factor that converts attribute values to milliseconds (see the
	 * DURATION_FACTOR constants of NeValueReference), "%" for the factor 0.01, else "".
	 *
	 * @param factor the factor
	 * @return the unit
	 */
	static String unitOfFactor(double factor)
	{
		// The bundle is fetched on every call; ResourceBundle throws MissingResourceException if
		// it is absent.
		ResourceBundle bundle = ResourceBundle.getBundle("de.telrivan.common.beanbase.NeValueReferenceRes");

		// The comparisons are exact, so a factor that is not bit-equal to a constant gets "".
		if (factor == NeValueReference.DURATION_FACTOR_SECOND)
			return bundle.getString("NE_VR_Seconds");
		if (factor == NeValueReference.DURATION_FACTOR_MINUTE)
			return bundle.getString("NE_VR_Minutes");
		if (factor == NeValueReference.DURATION_FACTOR_HOUR)
			return bundle.getString("NE_VR_Hours");
		if (factor == NeValueReference.DURATION_FACTOR_DAY)
			return bundle.getString("NE_VR_Days");
		if (factor == NeValueReference.DURATION_FACTOR_WEEK)
			return bundle.getString("NE_VR_Weeks");
		// 0.01 turns a percentage into a fraction.
		if (factor == 0.01)
			return "%";
		return "";
	}
}
