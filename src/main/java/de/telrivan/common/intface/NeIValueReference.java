package de.telrivan.common.intface;

/**
 * Reads a value of an entity (e.g. from an attribute) and turns a value
 * back into an attribute value.
 */
public interface NeIValueReference {

    /**
     * The value for an entity as long; a profile may be used for durations.
     */
    public long getValueAsLong(NeIEntity entity, NeIProfile profile);

    /**
     * The value for an entity as double.
     */
    public double getValueAsDouble(NeIEntity entity);

    /**
     * Turns a long value into the attribute value for an entity.
     */
    public Object makeAttributeFromValue(long value, NeIEntity entity, NeIProfile profile);

    /**
     * Turns a double value into the attribute value for an entity.
     */
    public Object makeAttributeFromValue(double value, NeIEntity entity);

    /**
     * Name of the attribute the value is read from.
     */
    public String getAttributeName();

    /**
     * True if the value depends on the attribute.
     */
    public boolean isDependentOnAttribute(String attributeName);
}
