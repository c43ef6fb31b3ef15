package de.telrivan.bean.appdata;

import de.telrivan.common.event.NeAppDataEventSupport;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A named set of entities of a {@link NeAppData} with the attributes (name, class, display name,
 * shown in the entities table) its entities have. Entities are kept in creation order, by system
 * ID and, in the application data, by user ID. Creating, changing and deleting an entity is sent
 * through the event support of the application data.
 */
public class NeEntitySet implements NeIEntitySet, NeIPersistence {

	/**
	 * System IDs are unique over all entity sets, so that each entity has its own level in the
	 * XML change log.
	 */
	private static int systemIDCounter = 0;

	NeAppData appData;
	String name;
	/**
	 * The context the entities of this set are created with: the event support of the
	 * application data.
	 */
	NeAppDataEventSupport entityContext;

	/** The entities in creation order. */
	List entityList = Collections.synchronizedList(new ArrayList());
	/** The same entities, for the test whether an entity belongs to the set. */
	Set allEntities = Collections.synchronizedSet(new HashSet());
	/** The entities by their system ID as decimal string. */
	Map entityIdMap = Collections.synchronizedMap(new HashMap());

	ArrayList attributeNames = new ArrayList();
	HashMap attributeClasses = new HashMap();
	HashMap attributeDisplayNames = new HashMap();
	HashSet attributesInEntitiesTable = new HashSet();

	NeEntity templateEntity;


	NeEntitySet(NeAppData appData, String name, NeAppDataEventSupport eventSupport) {
		this.appData = appData;
		this.name = name;
		this.entityContext = eventSupport;
		// System ID -1 is outside the IDs nextSystemID hands out, and the template is never in
		// allEntities, so editing it neither logs nor sends events.
		templateEntity = new NeEntity(this, -1, "Template", new HashMap(), eventSupport);
	}


	/**
	 * Synchronized so that entities created on several threads still get distinct IDs; IDs start
	 * at 0 and are never reused.
	 */
	static synchronized int nextSystemID() {
		return systemIDCounter++;
	}


	public String getName() {
		return name;
	}


	/**
	 * Changes the name; the entities stay found by their user IDs.
	 */
	void rename(String newName) {
		Map nameMap = appData.getObjectMap();
		// Old keys are removed while name still holds the old name, since nameKey is built from
		// it; only then is the name changed and every entity registered under its new key.
		synchronized(entityList) {
			Iterator it = entityList.iterator();
			while(it.hasNext()) {
				NeEntity entity = (NeEntity) it.next();
				// An entry that points to another entity under the same key is kept.
				if(entity.getUserID() != null && nameMap.get(nameKey(entity.getUserID())) == entity) nameMap.remove(nameKey(entity.getUserID()));
			}
			name = newName;
			it = entityList.iterator();
			while(it.hasNext()) registerUserID((NeEntity) it.next());
		}
	}


	public NeIAppData getAppData() {
		return appData;
	}


	/**
	 * Key of a user ID in the entity name map of the application data.
	 */
	String nameKey(String userID) {
		// For set "Tasks" and user ID "A1" the key is "Tasks\tA1", so equal user IDs in different
		// sets don't clash.
		return name + "\t" + userID;
	}


	/**
	 * Makes the entity found by its user ID; an entity without user ID is not registered.
	 */
	void registerUserID(NeEntity entity) {
		// A later entity with the same user ID replaces the earlier one in the map; the earlier
		// one stays in the set and is still found by system ID.
		if(entity.getUserID() != null && entity.getUserID().length() > 0) appData.getObjectMap().put(nameKey(entity.getUserID()), entity);
	}


	/**
	 * Takes over the attributes and adds copies of all entities of the other set.
	 */
	public void copyFrom(NeIEntitySet entitySet) {
		// Attributes come first, because the copies are then read and written through the
		// attributes of this set.
		for(int i = 0; i < entitySet.getEntityAttributeCount(); i++) {
			String attributeName = entitySet.getEntityAttributeAtIndex(i);
			addEntityAttribute(attributeName, entitySet.getEntityAttributeClass(attributeName), entitySet.getEntityAttributeDisplayName(attributeName));
		}
		for(int i = 0; i < entitySet.getEntityCount(); i++) {
			NeIEntity entity = entitySet.getEntityAtIndex(i);
			// Each copy keeps the user ID of its source.
			createEntity(entity.getUserID(), entity);
		}
	}


	/**
	 * An attribute that exists already gets the new class and display name.
	 */
	public void addEntityAttribute(String attributeName, Class attributeClass, String displayName) {
		// An existing attribute keeps its place in the order.
		if(!attributeNames.contains(attributeName)) attributeNames.add(attributeName);
		attributeClasses.put(attributeName, attributeClass);
		attributeDisplayNames.put(attributeName, displayName);
		// Sent even when class and display name are unchanged.
		entityContext.fireEntitySetChanged(this);
	}


	/**
	 * Removes the attribute and its values from all entities.
	 */
	public void removeEntityAttribute(String attributeName) {
		attributeNames.remove(attributeName);
		attributeClasses.remove(attributeName);
		attributeDisplayNames.remove(attributeName);
		attributesInEntitiesTable.remove(attributeName);
		synchronized(entityList) {
			Iterator it = entityList.iterator();
			while(it.hasNext()) ((NeEntity) it.next()).getMap().remove(attributeName);
		}
		entityContext.fireEntitySetChanged(this);
	}


	public boolean hasEntityAttribute(String attributeName) {
		return attributeClasses.containsKey(attributeName);
	}


	public int getEntityAttributeCount() {
		return attributeNames.size();
	}


	public String getEntityAttributeAtIndex(int index) {
		return (String) attributeNames.get(index);
	}


	public Class getEntityAttributeClass(String attributeName) {
		return (Class) attributeClasses.get(attributeName);
	}


	/**
	 * Changes the class of an existing attribute; the values stay as they are.
	 */
	public void setEntityAttributeClass(String attributeName, Class attributeClass) {
		if(hasEntityAttribute(attributeName)) attributeClasses.put(attributeName, attributeClass);
	}


	public String getEntityAttributeDisplayName(String attributeName) {
		return (String) attributeDisplayNames.get(attributeName);
	}


	public void setEntityAttributeDisplayName(String attributeName, String displayName) {
		if(hasEntityAttribute(attributeName)) attributeDisplayNames.put(attributeName, displayName);
	}


	/**
	 * True if the property editor shows the attribute as column of the entities table.
	 */
	public boolean getEntityAttributeInEntitiesTable(String attributeName) {
		return attributesInEntitiesTable.contains(attributeName);
	}


	public void setEntityAttributeInEntitiesTable(String attributeName, boolean inEntitiesTable) {
		if(inEntitiesTable && hasEntityAttribute(attributeName)) attributesInEntitiesTable.add(attributeName);
		else attributesInEntitiesTable.remove(attributeName);
	}


	/**
	 * Number of attributes shown in the entities table.
	 */
	public int getAttributeInEntitiesTableCount() {
		return attributesInEntitiesTable.size();
	}


	public NeIEntity getTemplateEntity() {
		return templateEntity;
	}


	public NeIEntity createEntity(String userID) {
		return createEntity(userID, templateEntity);
	}


	/**
	 * The new entity gets the values of the given entity (dates as copies), a new system ID and
	 * the user ID; it is added at the end of the set and sent as entityCreated.
	 */
	public NeIEntity createEntity(String userID, NeIEntity source) {
		HashMap values = new HashMap();
		// From an NeEntity every value in its map is taken, also under keys that are not
		// attributes of this set; from other entities only the set values of their attributes.
		if(source instanceof NeEntity) {
			values.putAll(((NeEntity) source).getHashMap());
		}
		else {
			for(int i = 0; i < source.getAttributeCount(); i++) {
				String attributeName = source.getAttributeAtIndex(i);
				if(source.getValue(attributeName) != null) values.put(attributeName, source.getValue(attributeName));
			}
		}
		// Dates are mutable, so each gets its own copy; all other values are shared with the
		// source.
		Iterator it = values.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if(entry.getValue() instanceof Date) entry.setValue(new Date(((Date) entry.getValue()).getTime()));
		}

		NeEntity entity = new NeEntity(this, nextSystemID(), userID, values, entityContext);
		// The entity is in every index before the log entry and the event, so listeners find it by
		// index, system ID and user ID.
		entityList.add(entity);
		allEntities.add(entity);
		// The key is the decimal string, e.g. system ID 42 gives "42".
		entityIdMap.put("" + entity.getSystemID(), entity);
		registerUserID(entity);

		entity.logChange("insert", null);
		entityContext.fireEntityCreated(entity);
		return entity;
	}


	/**
	 * Creates an entity for the thread from the template of the thread. The thread keeps it until
	 * it adds all its entities to this set; no event is sent.
	 */
	NeIEntity createThreadEntity(NeEntitySetThread thread, String displayName, NeEntity template) {
		// The constructor copies the template's values. The display name becomes the user ID. The
		// entity is not in allEntities, so its changes send nothing until the thread hands it
		// over. An empty display name gives a null key.
		NeEntity entity = new NeEntity(this, nextSystemID(), displayName, template.getHashMap(), entityContext);
		thread.addEntity(entity.getSystemID(), displayName == null || displayName.length() == 0 ? null : nameKey(displayName), entity);
		return entity;
	}


	/**
	 * An entity that is not in this set is left alone.
	 */
	public void deleteEntity(NeIEntity entity) {
		// Removing from allEntities doubles as the membership test, so deleting twice does
		// nothing.
		if(!allEntities.remove(entity)) return;

		entityList.remove(entity);
		entityIdMap.remove("" + entity.getSystemID());
		// The entry is removed only if the map still points to this entity, not to a later one
		// with the same user ID.
		if(entity.getUserID() != null && appData.getObjectMap().get(nameKey(entity.getUserID())) == entity) appData.getObjectMap().remove(nameKey(entity.getUserID()));

		((NeEntity) entity).logChange("delete", null);
		entityContext.fireEntityDeleted(entity);
	}


	/**
	 * Deletes the entities from the last to the first.
	 */
	public void deleteAllEntitySetEntities() {
		// Deleting from the end means each removal leaves the indexes still to visit unchanged.
		for(int i = getEntityCount() - 1; i >= 0; i--) deleteEntity(getEntityAtIndex(i));
	}


	public int getEntityCount() {
		return entityList.size();
	}


	/**
	 * null for an index out of range.
	 */
	public NeIEntity getEntityAtIndex(int index) {
		synchronized(entityList) {
			// Check and get run under one lock, so no other thread can shrink the list in between.
			if(index < 0 || index >= entityList.size()) return null;
			return (NeIEntity) entityList.get(index);
		}
	}


	public NeIEntity getEntityViaSystemID(int systemID) {
		return (NeIEntity) entityIdMap.get("" + systemID);
	}


	public NeIEntity getEntityViaUserID(String userID) {
		return (NeIEntity) appData.getObjectMap().get(nameKey(userID));
	}


	/**
	 * The set as element with its name as "ID", its attributes and its entities.
	 */
	public Element toDOMElement(String elementName, Document document) {
		NePElement element = new NePElement("EntitySet", elementName, document);
		element.setClass("NeEntitySet");
		element.setID(name);
		element.getElement().appendChild(new NePEntityAttributes(this).toDOMElement("EntityAttributes", document));
		element.getElement().appendChild(new NePEntities(this).toDOMElement("Entities", document));
		return element.getElement();
	}


	/**
	 * Adds the attributes and entities of an element written by toDOMElement. Date values, which
	 * are read back as milliseconds, become dates again.
	 */
	public NeIPersistence fromDOMElement(Node node) {
		// Attributes and entities are added to those already in the set; nothing is cleared first.
		Iterator it = NePTools.getChildren(node).iterator();
		while(it.hasNext()) {
			Node child = (Node) it.next();

			if(child.getLocalName().equals("EntityAttributes")) {
				Iterator itAttributes = NePTools.getChildren(child).iterator();
				while(itAttributes.hasNext()) {
					NePEntityAttribute attribute = (NePEntityAttribute) new NePEntityAttribute().fromDOMElement((Node) itAttributes.next());
					addEntityAttribute(attribute.name, attribute.attributeClass, attribute.displayName);
				}
			}

			if(child.getLocalName().equals("Entities")) {
				Iterator itEntities = NePTools.getChildren(child).iterator();
				while(itEntities.hasNext()) {
					Node entityNode = (Node) itEntities.next();
					NePEntity pEntity = (NePEntity) new NePEntity().fromDOMElement(entityNode);

					// This is a fresh source outside the set, so filling it neither logs nor sends
					// events; createEntity then copies it.
					NeEntity source = new NeEntity(this, -1, "Template", new HashMap(), entityContext);
					Iterator itValues = pEntity.attributes.entrySet().iterator();
					while(itValues.hasNext()) {
						Map.Entry entry = (Map.Entry) itValues.next();
						Object value = entry.getValue();
						// The number is taken as milliseconds since the epoch, e.g. 0 gives the
						// epoch itself.
						if(getEntityAttributeClass((String) entry.getKey()) == Date.class && value instanceof Number) value = new Date(((Number) value).longValue());
						source.setValue((String) entry.getKey(), value);
					}
					String userID = ((Element) entityNode).getAttribute("ID");
					createEntity(userID.length() == 0 ? null : userID, source);
				}
			}
		}
		return this;
	}
}
