package de.telrivan.jgantt.persistence;

import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.jgantt.JGColorScheme;

import org.w3c.dom.Document;

/**
 * Persistence element of the JGantt classes: a NePElement that also takes
 * the JGantt types as properties.
 */
public class JGPElement extends NePElement {

	/**
	 * Creates the element named overName, or defaultName if overName is null.
	 */
	public JGPElement( String defaultName, String overName, Document doc ) {
		super( defaultName, overName, doc );
	}

	public void addProperty( String name, JGColorScheme v ) {
		// A null scheme adds no child element, so the property is left out instead of being
		// written empty.
		if( v != null )
			element.appendChild( NePObjectToElement.toElement( name, v, document ));
	}
}
