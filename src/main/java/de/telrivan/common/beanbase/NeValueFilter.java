/*
 * Tests a single attribute of an entity against a comparison value, using an operator string whose
 * characters each set a flag: equal, greater, less, negate, and exclude nulls. The constructors
 * and setters store the parts, then parseOperator turns the operator into flags and
 * updateValueType turns the value into a type code, a primitive copy and a default for null
 * attributes. apply uses the type code to pick a comparison: integral values go through
 * matchesLong, floating values through matchesDouble, and everything else through matchesValue
 * with equals and Comparable. The filter can also be written as text, as Java source, as a DOM
 * element and as a serialization stream, and rebuilt from a DOM element or a stream.
 */
package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Element;

/**
 * This filter evaluates the selection criterium. (ATTR operator value)
 * The values can be: the comparison-operator: =, <, >, <=, >=, !=
 * There is no check if the compareValue and the compareOperator are combinable.
 * The value must be  integer, double, long, Date or String.
 * <p>
 * For the comparison-operator an ending of # enables exclusion of null-values
 */
public class NeValueFilter extends NeFilterBase implements
		Serializable,
		java.io.ObjectInputValidation,
		NeIPersistence, 
		NeISourceString,
		NeIUsesAttribute,
		NeIPersistenceProperties
{
    static final long serialVersionUID = -4237898864120030731L;
	private String attributeName;
	private String comparisonOperator;
	/**
	 * Type codes set here: 1 String, 2 Date, 3 Integer, 4 Long, 5 Double, 6 Float; 0 means
	 * unclassified and falls to the default branch of apply.
	 */
	private int valueType = 0;
	/**
	 * Comparison value for codes 3 and 4; an Integer is widened into it.
	 */
	private long longValue;
	/**
	 * Comparison value for codes 5 and 6; a Float is widened into it.
	 */
	private double doubleValue;
	/**
	 * Stays null for filters built by the long and double constructors, whose value lives only in
	 * longValue or doubleValue.
	 */
	private Object comparisonValue;
	
	// Transient fields
	private transient Object defaultValue = null;
	/**
	 * Derived from comparisonOperator by parseOperator; being transient, they are rebuilt in
	 * validateObject after deserialization.
	 */
	private transient boolean allowsEqual = false;
	private transient boolean allowsGreater = false;
	private transient boolean allowsLess = false;
	private transient boolean negated = false;
	private transient boolean nullAllowed = true;
	
	/**
	 * One default per value kind, shared by all instances and used as defaultValue.
	 */
	private static String defaultString = "";
	private static  Double defaultDouble = new Double(0.);
	private static Date defaultDate = new Date(0);
	private static Long defaultLong = new Long(0);

/**
 * Create an empty value filter.
 */
	public NeValueFilter() {}
	/**
	 * parseOperator runs before updateValueType, so an operator containing "#" keeps a default
	 * for null attributes from being set.
	 */
	public NeValueFilter(String attributeName, String comparisonOperator, Object comparisonValue)
	{
		super();
        // new String throws NullPointerException for a null name or operator, so neither may be
        // null here.
        this.attributeName = new String(attributeName);
        this.comparisonOperator = new String(comparisonOperator);
        this.comparisonValue = comparisonValue;
        parseOperator();
        updateValueType();
	} // end constructor
	public NeValueFilter(String attributeName, String comparisonOperator, long comparisonValue)
	{
		super();
        this.attributeName = new String(attributeName);
        this.comparisonOperator = new String(comparisonOperator);
        // The type code is set directly and updateValueType is skipped, so no defaultValue is set
        // and apply compares against longValue.
        this.valueType = 4;
        this.longValue = comparisonValue;
        parseOperator();
	} // end constructor
	public NeValueFilter(String attributeName, String comparisonOperator, double comparisonValue)
	{
		super();
        this.attributeName = new String(attributeName);
        this.comparisonOperator = new String(comparisonOperator);
        // Same as the long constructor, with code 5 and doubleValue.
        this.valueType = 5;
        this.doubleValue = comparisonValue;
        parseOperator();
	} // end constructor
	private void updateValueType() 
	{
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		// For operator ">=#", nullAllowed is false, so useDefault is false and defaultValue stays
		// null.
		boolean useDefault = (nullAllowed && comparisonValue != null);
		if (comparisonValue instanceof String) 
		{
			valueType = 1;
			if (!useDefault)
				return;
			else
				defaultValue = defaultString;
			if (markerArray != null)
				return;
		}
		if (comparisonValue instanceof Date)
		{
			valueType = 2;
			if (!useDefault)
				return;
			else
				defaultValue = defaultDate;
			if (markerArray != null)
				return;
		}
		if (comparisonValue instanceof Long)
		{
			valueType = 4;
			longValue = ((Long)comparisonValue).longValue();
			if (!useDefault)
				return;
			else
				defaultValue = defaultLong;
			if (markerArray != null)
				return;
		}
		if (comparisonValue instanceof Integer)
		{
			valueType = 3;
			// An Integer 5 gives code 3 and longValue 5, so apply can compare it with matchesLong.
			longValue = ((Integer)comparisonValue).longValue();
			if (!useDefault)
				return;
			else
				defaultValue = defaultLong;
			if (markerArray != null)
				return;
		}
		if (comparisonValue instanceof Double)
		{
			valueType = 5;
			doubleValue = ((Double)comparisonValue).doubleValue();
			if (!useDefault)
				return;
			else
				defaultValue = defaultDouble;
			if (markerArray != null)
				return;
		}
		if (comparisonValue instanceof Float)
		{
			valueType = 6;
			// Widening keeps the float's binary value, so 0.1f becomes 0.10000000149011612 and not
			// 0.1.
			doubleValue = ((Float)comparisonValue).doubleValue();
			if (useDefault)
				defaultValue = defaultDouble;
		}
		
		
	}
	/**
	 * Each character sets its flag independently, so operators combine by union: "<=" matches
	 * equal or less, "!=" is equal negated, and ">=#" is greater or equal with nulls excluded.
	 * The flags are reset to their defaults first and then set from the operator.
	 */
	private void parseOperator() 
	{
		allowsEqual = allowsGreater = allowsLess = negated = false;
		nullAllowed = true;
		if (comparisonOperator.indexOf("=") >= 0) allowsEqual = true;
		if (comparisonOperator.indexOf(">") >= 0) allowsGreater = true;
		if (comparisonOperator.indexOf("<") >= 0) allowsLess = true;
		if (comparisonOperator.indexOf("!") >= 0) negated = true;
		if (comparisonOperator.indexOf("#") >= 0) nullAllowed = false;
	}
	public String getAttributeName() 
	{
		return attributeName;
	}
	public void setAttributeName(String attributeName) 
	{
		this.attributeName = attributeName;
	}
	public String getComparisonOperator() 
	{
		return comparisonOperator;
	}
	public void setComparisonOperator(String comparisonOperator) 
	{
		this.comparisonOperator = comparisonOperator;
		// updateValueType assigns the default only when it is allowed, so clearing it first keeps
		// a new "#" operator from keeping an old default.
		defaultValue = null;
		parseOperator();
		updateValueType();
	}
	public Object getComparisonValue() 
	{
		// the primitive values take precedence when they are set
		if(valueType == 5)
			return doubleValue;
		else if (valueType == 4)
			return longValue;
		return comparisonValue;
	}
	public void setComparisonValue(Object newComparisonValue) 
	{
		comparisonValue = newComparisonValue;
		// Here updateValueType runs before parseOperator, so useDefault is based on the flags left
		// by the previous operator.
		updateValueType();
		parseOperator();
	}
	public boolean apply(NeIEntity e) 
	{
		int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		Object ob=null;
		// Any exception while reading or comparing rejects the entity before negation, so "!="
		// also returns false then.
		try {
		boolean apply = false;
		switch (valueType)
		{
		case 1: 
			// A null string attribute becomes defaultValue in matchesValue; with no default,
			// equality is false and compareTo(null) throws, which the catch turns into false.
			apply = matchesValue(e.getValueAsString(attributeName));
			break;
		case 2:
			apply = matchesValue(e.getValueAsDate(attributeName));
			break;
		case 4:
			// Returning here excludes a null attribute, also for a negated operator.
			if (!nullAllowed && e.getValue(attributeName) == null)
				return false;
			// Compares with longValue, which comes either from a Long comparison value or from the
			// long constructor.
			apply = matchesLong(e.getValueAsLong(attributeName));
			// falls through to the next conversion only without a marker array
			if (markerArray != null)
				break;
		case 3:
			if (!nullAllowed && e.getValue(attributeName) == null)
				return false;
			// The int attribute is widened to long and compared with longValue.
			apply = matchesLong(e.getValueAsInt(attributeName));
			if (markerArray != null)
				break;
		case 5:
			if (!nullAllowed && e.getValue(attributeName) == null)
				return false;
			apply = matchesDouble(e.getValueAsDouble(attributeName));
			if (markerArray != null)
				break;
		case 6:
			if (!nullAllowed && e.getValue(attributeName) == null)
				return false;
			apply = matchesDouble(e.getValueAsFloat(attributeName));
			if (markerArray != null)
				break;
		case 8:
			// Codes 7 to 10 compare the raw object, converting it to the matching wrapper only
			// when it has another class, so equals and compareTo see the same type.
			ob = e.getValue(attributeName);
			if (ob == null || ob instanceof Long)
				apply = matchesValue(ob);
			else
				apply = matchesValue(new Long(e.getValueAsLong(attributeName)));
			break;
		case 7:
			ob = e.getValue(attributeName);
			if (ob == null || ob instanceof Integer)
				apply = matchesValue(ob);
			else
				apply = matchesValue(new Integer(e.getValueAsInt(attributeName)));		
			break;
		case 9:
			ob = e.getValue(attributeName);
			if (ob == null || ob instanceof Double)
				apply = matchesValue(ob);
			else
				apply = matchesValue(new Double(e.getValueAsDouble(attributeName)));
			break;
		case 10:
			ob = e.getValue(attributeName);
			if (ob == null || ob instanceof Float)
				apply = matchesValue(ob);
			else
				apply = matchesValue(new Float(e.getValueAsFloat(attributeName)));
			break;
		default:
			// Unclassified values compare the raw attribute object against comparisonValue.
			apply = matchesValue(e.getValue(attributeName));
			break;
		}
		// For "!=" both allowsEqual and negated are set, so an equal value gives true here and the
		// filter returns false.
		return (negated? !apply: apply);
		} catch (Exception ex) {
			return false;
		}
	}

	private boolean matchesValue(Object o) 
	{

		boolean apply=false;
		// With comparison Date(1000), operator "<" and a null attribute, o becomes Date(0);
		// Date(1000).compareTo(Date(0)) > 0, so the entity matches.
		if (o == null) o = defaultValue;
		if (allowsEqual)
		{
			// Equality is tried first, and each later test runs only while no earlier one matched,
			// so "<=" means equal or less.
			apply = equalsValue(o);
		}
		if (!apply)
		{
			if (allowsGreater)
				apply = isGreaterThanValue(o);
			if (!apply && allowsLess)
				apply = isLessThanValue(o);
		}
		return apply;
	} // end matchesValue

	private boolean matchesLong(long o) 
	{

		boolean apply=false;
		if (allowsEqual)
		{
			// With longValue 10 and ">=", 10 matches by equality, 12 matches by greater, and 7
			// matches neither.
			apply = (o == this.longValue);
		}
		if (!apply)
		{
			if (allowsGreater)
				apply = (o > this.longValue);
			if (!apply && allowsLess)
				apply = (o < this.longValue);
		}
		return apply;
	} // end matchesLong

	private boolean matchesDouble(double o) 
	{

		boolean apply=false;
		if (allowsEqual)
		{
			// Exact double equality, so a NaN on either side never matches "=" or the other tests.
			apply = (o == this.doubleValue);
		}
		if (!apply)
		{
			if (allowsGreater)
				apply = (o > this.doubleValue);
			if (!apply && allowsLess)
				apply = (o < this.doubleValue);
		}
		return apply;
	} // end matchesDouble

	
	private boolean equalsValue(Object o) 
	{

		// With no comparison value, only a null attribute counts as equal.
		if (comparisonValue == null)
			return (o == null);
		else 
			return (comparisonValue.equals(o));
	}

	private boolean isGreaterThanValue(Object o) 
	{
		// With no comparison value, any non-null attribute counts as both greater and less.
		if (comparisonValue == null)
			return (o != null);
		else if (comparisonValue instanceof Comparable)
			return (((Comparable)comparisonValue).compareTo(o) < 0);
		else return false;
	}

	private boolean isLessThanValue(Object o) 
	{
		if (comparisonValue == null)
			return (o != null);
		else if (comparisonValue instanceof Comparable)
			return (((Comparable)comparisonValue).compareTo(o) > 0);
		else return false;
	}

	private void writeObject(ObjectOutputStream os) throws IOException 
	{
		// Stream order is name, operator, type code, long, double, value, and readObject must read
		// the same order.
		os.writeObject(attributeName);
		os.writeObject(comparisonOperator);
		os.writeInt(valueType);
		os.writeLong(longValue);
        int[] markerArray = NeTimeBasedComponent.getMarkerArray();
		os.writeDouble(doubleValue);
		// A value that is not Serializable is written as null, because writeObject would throw
		// NotSerializableException for it.
		if (comparisonValue == null || !(comparisonValue instanceof Serializable))
		{
			os.writeObject(null);
			if (markerArray != null)
				return;
		}
		os.writeObject(comparisonValue);
	}

	private void readObject(ObjectInputStream is) 
		throws IOException, ClassNotFoundException 
	{
		// The transient flags are not in the stream, so nullAllowed is reset to its constructor
		// default.
		nullAllowed = true;
		// validateObject runs only after the whole object graph has been read, and it rebuilds the
		// flags and defaults.
		is.registerValidation(this, 0);
		attributeName = (String) is.readObject();
		comparisonOperator = (String) is.readObject();
		valueType = is.readInt();
		this.longValue = is.readLong();
		this.doubleValue = is.readDouble();
		comparisonValue = is.readObject();
	} // end readObject

	public void validateObject( ) throws java.io.InvalidObjectException {
		// Long and double filters have a null comparisonValue with a set code, so only the flags
		// are rebuilt; calling updateValueType would not reach their stored code.
		if (comparisonValue == null && valueType != 0)
		{
			parseOperator();
			return;
		} // end if
		parseOperator();
		updateValueType();
	} // end validateObject
	
	/**
	 * Gibt Filter als String zurück
	 */
	public String toString() 
	{
		String compOpStr = comparisonOperator;
		// "=" is shown as "==", so a long filter on "size" with "=" and 5 prints "size==5"; other
		// operators print as they are.
		if (this.comparisonOperator.equals("="))
			compOpStr = "==";
		if(valueType == 5)
			return attributeName + compOpStr + doubleValue;
		else if (valueType == 4)
			return attributeName + compOpStr + longValue;
		return attributeName + compOpStr + comparisonValue;
	} // end toString

	/**
	 * Returns a string representation of the filter using the provided DateFormat for the comparison date.
	 * @param df The DateFormat object to format the date values.
	 * @return 	A descriptive string containing the filter information.
	 */
	public String dateCompareToString(DateFormat df)
	{
		String compOpStr = comparisonOperator;
		if (this.comparisonOperator.equals("="))
			compOpStr = "==";
		// longValue is read as epoch milliseconds, so the result is meaningful only for code 4
		// filters.
		return attributeName + compOpStr +  df.format(new Date(longValue));

	}
	/**
	 * Returns Java code which constructs the object
	 */
	public String getConstructorCall () {
		
		String result = "new NeValueFilter (\""+ attributeName + "\", \"" + comparisonOperator + "\", ";
		if (valueType == 5)
			result = result + doubleValue +  ")";
		else if (valueType == 4)
		{
			Date d = new Date(longValue);
			// The date is split in the default time zone and the milliseconds are dropped; MONTH
			// is zero-based, like the GregorianCalendar constructor argument it is written into.
			GregorianCalendar c = new GregorianCalendar();
			c.setTime(d);
			int year = c.get(c.YEAR);
			int month = c.get(c.MONTH);
			int day = c.get(c.DAY_OF_MONTH);
			int hour = c.get(c.HOUR_OF_DAY);
			int minute = c.get(c.MINUTE);
			int sec = c.get(c.SECOND);
			String date = "new GregorianCalendar (" + year + "," + month + "," + day + "," + hour +
			"," + minute + "," + sec +	").getTime().getTime()";
			result = result + date  + ")";

		} else
		{
			if (comparisonValue instanceof String)
				result = result + "\"" + comparisonValue + "\")";
			else			
				result = result + comparisonValue + ")";
		}
		return result;
	}

	public Element toDOMElement (String tag, org.w3c.dom.Document document) {
		// A null tag falls back to "Filter".
		if (tag == null) tag = "Filter";
		Element el = document.createElement(tag);
		el.setAttribute("Class", this.getClass().getSimpleName());
		el.appendChild(NePObjectToElement.stringEl("Field", attributeName, document));
		el.appendChild(NePObjectToElement.stringEl("Operator", comparisonOperator, document));

		Element childElem = null;
		// Double and long values get a Type attribute, strings get no marker, and other values
		// record their class name.
		if (valueType == 5)
		{
			childElem = NePObjectToElement.doubleEl("Value", doubleValue, document);
			childElem.setAttribute("Type", "double");
			el.appendChild(childElem);
		} else if (valueType == 4)
		{
			childElem = NePObjectToElement.longEl("Value", longValue, document);
			childElem.setAttribute("Type", "long");
			el.appendChild(childElem);
		} else if (comparisonValue == null) {
			// no value element is written for a missing comparison value
		} else if (valueType == 1)
			el.appendChild(NePObjectToElement.stringEl("Value", comparisonValue.toString(), document));
		else {
			childElem = NePObjectToElement.stringEl("Value", comparisonValue.toString(), document);
			childElem.setAttribute("Class", comparisonValue.getClass().getSimpleName());
			el.appendChild(childElem);
		}
		return el;
	}

	/**
	 * Creates a value filter from a DOM element
	 */
	public NeIPersistence fromDOMElement (org.w3c.dom.Node elem) {
		NePFiller filler = new NePFiller (elem);
		String attrName = (String)filler.getProperty ("Field");
		String operator = (String)filler.getProperty ("Operator");
		Object value = filler.getProperty ("Value");
		// With no Value element, nothing is built and null is returned.
		if (value == null) return null;
		NeValueFilter otherFilter;
		// Long and Double values use the primitive constructors to get codes 4 and 5; other
		// objects are classified by updateValueType.
		if (value instanceof Long)
			otherFilter = new NeValueFilter(attrName, operator, ((Long)value).longValue());
		else if (value instanceof Double)
			otherFilter = new NeValueFilter(attrName, operator, ((Double)value).doubleValue());
		else otherFilter = new NeValueFilter (attrName, operator, value);
		
		return otherFilter;
	}

	// implements NeIUsesAttribute
	public boolean usesAttribute (String attrName) {
		// Throws NullPointerException on a filter made with the empty constructor and no name set.
		return attributeName.equals(attrName);
	}
	/**
	 * @see NeIPersistenceProperties#getProperties()
	 */
	public NePProperties getProperties() {
		NePProperties props = new NePProperties(this, "NeCombinedFilter.");
		props.addDefaultProperty("AttributeName");
		props.addDefaultProperty("ComparisonOperator");
		props.addDefaultProperty("ComparisonValue");
		return props;
	} // end getProperties


} // end NeValueFilter
