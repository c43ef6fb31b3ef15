package de.telrivan.common.persistence;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Reads the child nodes of a persisted element into a map of property values.

public class NePFiller extends NePValueMap {

	HashMap properties;
	Node node;
	
	public NePFiller( Node n ) {
		properties = new HashMap();
		
		// Only child indices 1 to length-2 are read, so fewer than three children give an empty
		// map; e.g. 5 children read items 1, 2 and 3.
		NodeList nl = n.getChildNodes();
		// The first and the last child node are skipped.
		for( int i = 1 ; i < nl.getLength()-1 ; ++i ) {
			Node tmp = nl.item(i);
			String localName = tmp.getLocalName();
			// Nodes without a local name, such as text nodes, are ignored. A repeated name keeps
			// only the last value.
			if( localName != null )
				properties.put(localName,
						NePNodeToObject.toObject( tmp ));
		}
		node = n;
	}
		
	public Object getProperty( String name ) {
		return properties.get( name );
	}

	public String getAttribute( String value ) {
		// The attribute must exist, because a missing one makes getNamedItem return null and this
		// line throw NullPointerException.
		return node.getAttributes().getNamedItem(value).getNodeValue();
	}
	
	@Override
	public Object getValue( String name )
	{
		return getProperty( name );
	}

}
