package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A constant value reference.<br/> 
 * The value returned by getValueAsLong and getValueAsDouble is constant.
 */
public class NeConstantValueReference extends NeAbstractValueReference 
	implements NeIPersistenceProperties, Serializable, NeISourceString 
{
	static final long serialVersionUID = -4237898864120030731L;
	
	/** The value of the NeConstantValueReference object, stored as long. */
	long longValue = 1L;
	/** The value of the NeConstantValueReference object, stored as double. */
	double doubleValue = 1.0;
	
	/**
	 * Creates a constant value reference with the value 1.
	 */
	public NeConstantValueReference () {
	}
	
	/**
	 * Creates a constant value reference to the given long value.
	 * @param constantValue the constant value as long to which references this reference
	 */
	public NeConstantValueReference (long constantValue) {
		longValue = constantValue;
		doubleValue = constantValue;
	}

	/**
	 * Creates a constant value reference to the given double value.
	 * @param _constantValue the constant value as double to which references this reference
	 */
	public NeConstantValueReference (double  _constantValue) {
		// The cast truncates toward zero, e.g. 2.9 gives 2 and -2.9 gives -2, while doubleValue
		// keeps the exact value.
		this.longValue = (long)_constantValue;
		doubleValue = _constantValue;
	}

	/**
	 * Returns the value of the <code>NeConstantValueReference</code> object as a 
	 * <code>long</code>.
	 */
	public long getValueAsLong (NeIEntity entity, NeIProfile profile) {
		return longValue;
	}
	
	/**
	 * Returns the value of the <code>NeConstantValueReference</code> object
	 * @param entity
	 * 			not used
	 * @param profile 
	 * 			not used
	 * @return the value 
	 */
	public double getValueAsDouble (NeIEntity entity, NeIProfile profile) {
		return doubleValue;
	}
	/**
	 * Returs the constant value.
	 * @return the constant value
	 */
	public long getConstantValue ()	{
		return longValue;
	}

	/**
	 * Sets the constant value as long.
	 * @param constantValue the new constant value
	 */
	public void setConstantValue (long constantValue) {
		this.longValue = constantValue;
		this.doubleValue = constantValue;
	}

	///////////////////////////////////////////////////////////////////////////
	// methods of the NeIPersistenceProperties interface
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the properties of the object.
	 */
	public NePProperties getProperties () {
		NePProperties props = new NePProperties (this, "NeConstantValueReference.");
		props.addProperty ("ConstantValue")
			.addIsDate()
			.build();
		return props;
	}


	///////////////////////////////////////////////////////////////////////////
	// methods implementing the NeISourceString interface
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Returns a String, which represents the value of the reference.
	 */
	public String toString() {
		return "NeConstantValueReference:" + doubleValue;
	}
	
	/**
	 *  Returns String with constructor call
	 */
	public String getConstructorCall() 
	{
		// The generated call uses the double constructor, so the rebuilt object gets the truncated
		// long value from it.
		return "new " + "NeConstantValueReference"
			+ " (" + doubleValue + ")";
	}
	
	///////////////////////////////////////////////////////////////////////////
	// methods of the NeIPersistence interface
	///////////////////////////////////////////////////////////////////////////

	
	/**
	 * Creates DOM element that serves as a persistent storage for internal 
	 * state of this object.<br>
	 * <br>
	 * 
	 * @param elementName name of the DOM element.
	 * @param document the DOM document that is needed to create the element.
	 *
	 * @return the element storing the object data.
	 */
	public Element toDOMElement (String elementName, Document document) {
		NePElement element = new NePElement ("ValueReference", elementName, document);
		element.setClass("NeConstantValueReference");
		element.addProperty ("Value", doubleValue);
		return element.getElement();
	}
	
	/**
	 * Returns an object storing the internal state of the bean 
	 * retrieved from an XML node.<br>
	 * <br>
	 * 
	 * @param node the node used to retrieve data.
	 * 
	 * @return object storing internal state of the bean 
	 */
	public NeIPersistence fromDOMElement (Node node) {
		// A missing "Value" property throws NullPointerException on unboxing. The long value is
		// derived from the double by truncation, as in the double constructor.
		doubleValue = (Double)(new NePFiller(node).getProperty ("Value"));
		this.longValue =(long) doubleValue;
		return this;
	}
}
