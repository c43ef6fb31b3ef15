package de.telrivan.bean.appdata;

import de.telrivan.common.beanbase.NeMapEntity;
import de.telrivan.common.beanbase.NeUID;
import de.telrivan.common.event.NeAppDataEventSupport;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePObjectToElement;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An entity of a {@link NeEntitySet}: its values keyed by attribute name, a system ID given by
 * the set and an optional user ID. Its attributes are those of its set. Once the entity is in its
 * set, each change of a value is sent as entityChanged through the event support of the
 * application data and written to its XML change log.
 */
public class NeEntity extends NeMapEntity {

	NeEntitySet entitySet;
	int systemID;
	/**
	 * The context of the entity: the event support of the application data.
	 */
	NeAppDataEventSupport eventSupport;


	/**
	 * The entity gets a copy of the given values.
	 */
	NeEntity(NeEntitySet entitySet, int systemID, String userID, HashMap values, NeAppDataEventSupport eventSupport) {
		// The values are copied, so later changes to the caller's map don't reach the entity.
		// getHashMap casts this map to HashMap, which LinkedHashMap extends.
		super(new LinkedHashMap(values));
		this.entitySet = entitySet;
		this.systemID = systemID;
		this.userID = userID;
		this.eventSupport = eventSupport;
	}


	public HashMap getHashMap() {
		return (HashMap) getMap();
	}


	public int getSystemID() {
		return systemID;
	}


	/**
	 * Without a user ID the entity gets a new unique one, under which its set then finds it.
	 */
	public String getOrCreateID() {
		// An empty user ID counts as none, the same as null.
		if(userID == null || userID.length() == 0) {
			userID = new NeUID().toString();
			// This runs only after userID is set, since registerUserID builds the map key from it.
			entitySet.registerUserID(this);
		}
		return userID;
	}


	public NeIEntitySet getEntitySet() {
		return entitySet;
	}


	/**
	 * Removes all values. An entity of the set sends entityChanged without attribute name.
	 */
	public void clear() {
		super.clear();
		// The template and entities not yet in the set send nothing.
		if(entitySet.allEntities.contains(this)) eventSupport.fireEntityChanged(this, null);
	}


	/**
	 * A value equal to the current one changes nothing and sends no event.
	 */
	public void setValue(String attributeName, Object value) {
		// The old value is read before the set, so the test below compares against the previous
		// value.
		Object oldValue = getValue(attributeName);
		super.setValue(attributeName, value);

		// The compare is null-safe, so setting null over null also returns here.
		if(oldValue == null ? value == null : oldValue.equals(value)) return;
		// The template and the sources built in fromDOMElement are not in allEntities, so their
		// changes are neither logged nor sent.
		if(entitySet.allEntities.contains(this)) {
			logChange("change", attributeName);
			eventSupport.fireEntityChanged(this, attributeName);
		}
	}


	public boolean contains(String attributeName) {
		return entitySet.hasEntityAttribute(attributeName);
	}


	public String getAttributeAtIndex(int index) {
		return entitySet.getEntityAttributeAtIndex(index);
	}


	public int getAttributeCount() {
		return entitySet.getEntityAttributeCount();
	}


	/**
	 * Writes the change into the XML change log of the application data while that log is on
	 * (XMLLogging 1): an element of the set with op, systemID and userID opens the entry of this
	 * entity, the changed value (all values for an insert) follows inside it.
	 */
	void logChange(String op, String attributeName) {
		NeAppData appData = entitySet.appData;
		if(appData.getXMLLogging() != 1) return;

		// The level is the system ID + 1, so that the level 0 of the flush in getXMLLogString
		// differs from every entity.
		int level = systemID + 1;
		String tag = entitySet.getName();
		// The opening element is passed on only when the last logged level is another one, so
		// changes of one entity in a row share one opening element.
		if(appData.getLastLevel() != level) {
			appData.setLastEntityChangeInfo(level, tag, "<" + tag + " op=\"" + op + "\" systemID=\"" + systemID + "\" userID=\"" + (userID == null ? "" : userID) + "\">");
		}

		if(attributeName != null) {
			// A value changed to null logs only the opening element.
			if(getValue(attributeName) != null) appData.setLastEntityChangeInfo(level, tag, valueToXML(attributeName));
			return;
		}
		// A delete logs only the opening element; an insert adds each value that is set.
		if(op.equals("insert")) {
			for(int i = 0; i < getAttributeCount(); i++) {
				if(getValue(getAttributeAtIndex(i)) != null) appData.setLastEntityChangeInfo(level, tag, valueToXML(getAttributeAtIndex(i)));
			}
		}
	}


	/**
	 * One child element per value that is set, carrying the attribute name in its "ID" attribute,
	 * as {@link NePEntity} reads it. The user ID is the "ID" of the entity element.
	 */
	public Element toDOMElement(String elementName, Document document) {
		NePElement element = new NePElement("Entity", elementName, document);
		element.setClass("NeEntity");
		// Without a user ID no ID is written; fromDOMElement reads the missing attribute as an
		// empty string and creates the entity without user ID.
		if(userID != null) element.setID(userID);

		// Only attributes of the set are written; values under other keys are left out.
		for(int i = 0; i < getAttributeCount(); i++) {
			String attributeName = getAttributeAtIndex(i);
			Object value = getValue(attributeName);
			if(value == null) continue;
			Element valueElement = NePObjectToElement.automaticToElement("Value", value, document);
			// values of a type that has no element form are left out
			if(valueElement == null) continue;
			valueElement.setAttribute("ID", attributeName);
			element.getElement().appendChild(valueElement);
		}

		return element.getElement();
	}
}
