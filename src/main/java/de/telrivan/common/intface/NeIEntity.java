package de.telrivan.common.intface;

import java.util.Date;
import java.util.Map;

/**
 * An entity of an entity set: an object with a value for each attribute of
 * its set.
 */
public interface NeIEntity {

    /**
     * The internal ID given by the entity set.
     */
    public int getSystemID();

    /**
     * The ID given by the user.
     */
    public String getUserID();

    /**
     * The ID of the entity (the user ID).
     */
    public String getID();

    /**
     * The ID of the entity; an entity without one gets an ID first.
     */
    public String getOrCreateID();

    /**
     * The entity set this entity belongs to.
     */
    public NeIEntitySet getEntitySet();

    /**
     * Removes all values.
     */
    public void clear();

    /**
     * Takes the values of all attributes of another entity.
     */
    public void copyAttributeValuesFrom(NeIEntity entity);

    /**
     * Sets the value of an attribute.
     */
    public void setValue(String attributeName, Object value);

    /**
     * Sets the values of several attributes, keyed by attribute name.
     */
    public void setValues(Map values);

    /**
     * The value of an attribute.
     */
    public Object getValue(String attributeName);

    /**
     * The value of an attribute as string.
     */
    public String getValueAsString(String attributeName);

    /**
     * The value of an attribute as int.
     */
    public int getValueAsInt(String attributeName);

    /**
     * The value of an attribute as long.
     */
    public long getValueAsLong(String attributeName);

    /**
     * The value of an attribute as float.
     */
    public float getValueAsFloat(String attributeName);

    /**
     * The value of an attribute as double.
     */
    public double getValueAsDouble(String attributeName);

    /**
     * The value of an attribute as date.
     */
    public Date getValueAsDate(String attributeName);

    /**
     * True if the entity has the attribute.
     */
    public boolean contains(String attributeName);

    /**
     * Name of the attribute at an index.
     */
    public String getAttributeAtIndex(int index);

    /**
     * Number of attributes.
     */
    public int getAttributeCount();

    /**
     * The entity as XML element of the data file.
     */
    public String toXML();
}
