package de.telrivan.jgantt.persistence;

import de.telrivan.common.persistence.NePNodeToObject;

import org.w3c.dom.Node;

/**
 * A property value read back from an XML file, e.g. to copy an object by
 * writing and rereading it.
 */
public class JGPropertyFromFile {

	private Object propertyValue;

	/**
	 * Reads the value from the element that holds it.
	 */
	public JGPropertyFromFile( Node propertyNode ) {
		// Converted once here; getPropertyValue always returns this same object.
		propertyValue = NePNodeToObject.toObject( propertyNode );
	}

	public Object getPropertyValue() {
		return propertyValue;
	}
}
