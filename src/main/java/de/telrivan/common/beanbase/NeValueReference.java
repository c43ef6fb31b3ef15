package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeIUsesAttribute;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * NeValueReference is a class that reads a value from the attribute of an entity.
 * It applies a factor and an offset to the value in this attribute. The value may be of types long,
 * int, double or float. The value is converted to double internally.
 * <p>It is useful for time intervals.
 */
public class NeValueReference extends NeAbstractValueReference implements
		NeIPersistenceProperties,
		NeISourceString,
		NeIUsesAttribute,
		Serializable
{
    static final long serialVersionUID = -4237898864120030731L;
	private String attributeName;
	protected double factor;
	protected double offset;
	/**
	 * Listeners registered here receive events for attributeName, factor and offset.
	 */
	transient PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		pcs = new PropertyChangeSupport(this);
	}

	/** Value converts to second. */
	public final static int DURATION_FACTOR_SECOND = 1000;
	/** Value converts to minutes. */
	public final static int DURATION_FACTOR_MINUTE = 60000;
	/** Value converts to hours. */
	public final static int DURATION_FACTOR_HOUR = 3600000;
	/** Value converts to days. */
	public final static int DURATION_FACTOR_DAY = 24*3600000;
	/** Value converts to weeks. */
	public final static int DURATION_FACTOR_WEEK = 7*24*3600000;

	/**
	 * Creates an empty value reference.
	 */
	public NeValueReference() {}

	/**
	 * Creates a value reference to read the value in the specified attribute
	 * with a factor to convert the value.
	 *
	 * @param startDateName the name of the attribute which holds the value.
	 * @param factor a factor to convert the value.
	 */
	public NeValueReference(String startDateName, double factor)
	{
		super();
        this.attributeName = startDateName;
        this.factor=factor;
        offset = 0d;
	} // end constructor
	public NeValueReference(String startDateName)
	{
		this(startDateName, 1.);
	}
	/**
	 * Returns the value as long.
	 *
	 * @param entity the entity which holds the attribute value.
	 * @param profile the calendar profile.
	 * @return the value as long. -1 if does not exist.
	 */
	public long getValueAsLong( NeIEntity entity, NeIProfile profile )
	{
		// A missing attribute name yields -1, which a computed value can also produce, for example
		// factor 1 on an attribute holding -1.
		if ( attributeName == null )
			return -1l;
		// Applies only the factor, not the offset. The cast truncates toward zero: factor 0.001 on
		// 90500 gives 90.
		return (long)(factor * entity.getValueAsLong(attributeName));

	} // end getValueAsLong


	/**
	 * Returns the double value of the reference.
	 *
	 * @param entity the entity which holds the attribute values.
	 * @return the value which is calculate as double.
	 */
	public double getValueAsDouble(NeIEntity entity) {
		// For example, factor 2, offset 10 and an attribute value of 5 give 20.
		return (entity.getValueAsDouble(attributeName) * factor + offset);
	}
	
	public Object makeAttributeFromValue(long val, NeIEntity entity, NeIProfile profile){
		// Inverse of getValueAsDouble: with factor 2 and offset 10, a value of 20 gives back 5. A
		// factor of 0 divides by zero and yields infinity or NaN before conversion.
		return convertToAttributeType((long)((val - offset)/factor), entity);
	}
	
	public Object makeAttributeFromValue(double val, NeIEntity entity){
		return convertToAttributeType(((val - offset)/factor), entity);
	}
	
	protected Object convertToAttributeType(double val, NeIEntity entity){
		// Integral types truncate toward zero, and Date takes val as milliseconds. Any other
		// attribute class, including null, gets a Double.
		Class cl = (Class) entity.getEntitySet().getEntityAttributeClass(getAttributeName());
		if(cl==Date.class)
			return new Date((long)val);
		if(cl==Integer.class)
			return new Integer((int)val);
		if(cl==Long.class)
			return new Long((long)val);
		if(cl==Float.class)
			return new Float((float)val);
		return new Double(val);
	}
	
	/**
	 * Returns the name of the attribute which holds the value.
	 *
	 * @return the name of the attribute.
	 */
	public String getAttributeName()
	{
		return attributeName;
	}

	/**
	 * Sets the name of the attribute which holds the value.
	 *
	 * @param newAttributeName the name of the attribute.
	 */
	public void setAttributeName(String newAttributeName)
	{
		String oldAttributeName = attributeName;
		attributeName = newAttributeName;
		pcs.firePropertyChange("attributeName", oldAttributeName, attributeName);
	}
	/**
	 * SUN Propertychangelistener mechanism.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
	/**
	 * SUN Propertychangelistener mechanism.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public String toString() {
		return  "NeValueReference:" + getAttributeName();
	}

	public boolean equals (Object obj) {
		// Requires a non-null attributeName on this object, so two references without one are
		// never equal. Factor and offset are compared exactly, so NaN never matches.
		if (
			obj != null &&
			(obj instanceof NeValueReference) &&
			attributeName != null &&
			factor == ((NeValueReference)obj).getFactor() &&
			offset == ((NeValueReference)obj).getOffset() &&
			attributeName.equals( ((NeValueReference)obj).getAttributeName()) )
				return true;
		return false;
	}

	/**
	 * Returns true if the attribute is needed for the calculation of the value.
	 * @param propertyName the attribute name to check.
	 * @return true if the attribute is used.
	 */
	public boolean isDependentOnAttribute(String propertyName)
	{
		try {
			// A null propertyName throws inside and is reported as false.
			return propertyName.equals(getAttributeName());
		} catch (Exception e) {
			return false;
		}
	}

	public void setFactor (double newFactor) {
		double oldFactor = factor;
		factor = newFactor;
		pcs.firePropertyChange("factor", new Double (oldFactor), new Double(newFactor));
	}

	public double getFactor () {
		return factor;
	}

	public void setOffset (double newOffset) {
		double oldOffset = offset;
		offset = newOffset;
		pcs.firePropertyChange("offset", new Double(oldOffset), new Double(newOffset));
	}

	public double getOffset () {
		return offset;
	}

	public String toStringForDialog () {
		return "<" + getAttributeName() + ">";
	}

	// implements NeISourceString
	public String getConstructorCall () {
		return "new NeValueReference (\""+ attributeName + "\", "+ factor +  ")";
	}

	// implements NeIUsesAttribute
	public boolean usesAttribute (String attrName) {
		return this.getAttributeName().equals(attrName);
	}

	/**
	 * @see NeIPersistenceProperties#getProperties()
	 */
	public NePProperties getProperties() {
		NePProperties props = new NePProperties (this, "NeValueReference.");
		props.addDefaultProperty("AttributeName");
		props.addDefaultProperty("Factor");
		props.addDefaultProperty("Offset");
		return props;
	} // end getProperties

	/**
	 * Creates XML representation of the value reference
	 * @param nodeName the XML node name
	 * @param document the root document
	 */
	public Element toDOMElement (String nodeName, org.w3c.dom.Document document) {
		NePElement el = new NePElement ("ValueReference", nodeName, document);
		el.setClass("NeValueReference");
		// Class is always written as "NeValueReference". A subclass adds its own simple name as
		// ExactClassName.
		if (!getClass().getSimpleName().equals("NeValueReference"))
			el.addProperty("ExactClassName", getClass().getSimpleName());
		el.addProperty ("AttributeName", attributeName);
		el.addProperty ("Factor", factor);
		return el.getElement();
	}

	/**
	 * Restores a value reference object
	 * @param elementNode the root node
	 */
	public NeIPersistence fromDOMElement (org.w3c.dom.Node elementNode) {
		NePFiller filler = new NePFiller (elementNode);
		// Fills this instance in place and returns it rather than creating a new reference.
		attributeName = (String)filler.getProperty ("AttributeName");
		factor = ((Double)filler.getProperty("Factor")).doubleValue();
		return this;
	}
} // end NeValueReference
