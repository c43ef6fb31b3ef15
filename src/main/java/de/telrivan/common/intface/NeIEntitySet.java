package de.telrivan.common.intface;

/**
 * A named set of entities of the application data, with the attributes
 * (name, class, display name) that its entities have.
 */
public interface NeIEntitySet {

    /**
     * Name of the entity set.
     */
    public String getName();

    /**
     * The application data the set belongs to.
     */
    public NeIAppData getAppData();

    /**
     * Copies the attributes and entities of another entity set into this one.
     */
    public void copyFrom(NeIEntitySet entitySet);

    /**
     * Adds an attribute to the entities of the set.
     */
    public void addEntityAttribute(String attributeName, Class attributeClass, String displayName);

    /**
     * Removes an attribute from the entities of the set.
     */
    public void removeEntityAttribute(String attributeName);

    /**
     * Number of attributes.
     */
    public int getEntityAttributeCount();

    /**
     * Name of the attribute at an index.
     */
    public String getEntityAttributeAtIndex(int index);

    /**
     * Class of an attribute, or null if the set has no such attribute.
     */
    public Class getEntityAttributeClass(String attributeName);

    /**
     * Display name of an attribute.
     */
    public String getEntityAttributeDisplayName(String attributeName);

    /**
     * Sets the display name of an attribute.
     */
    public void setEntityAttributeDisplayName(String attributeName, String displayName);

    /**
     * The template entity whose values new entities get.
     */
    public NeIEntity getTemplateEntity();

    /**
     * Creates an entity with the values of the template entity.
     */
    public NeIEntity createEntity(String userID);

    /**
     * Creates an entity with the values of the given entity.
     */
    public NeIEntity createEntity(String userID, NeIEntity source);

    /**
     * Deletes an entity.
     */
    public void deleteEntity(NeIEntity entity);

    /**
     * Deletes all entities of the set.
     */
    public void deleteAllEntitySetEntities();

    /**
     * Number of entities.
     */
    public int getEntityCount();

    /**
     * The entity at an index.
     */
    public NeIEntity getEntityAtIndex(int index);

    /**
     * The entity with a system ID, or null.
     */
    public NeIEntity getEntityViaSystemID(int systemID);

    /**
     * The entity with a user ID, or null.
     */
    public NeIEntity getEntityViaUserID(String userID);
}
