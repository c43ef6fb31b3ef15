package de.telrivan.common.intface;

/**
 * Keeps values of group nodes computed from the values of their member
 * nodes, one calculated attribute per reference.
 */
public interface NeIGroupValueUpdater {

    /**
     * Computes an attribute of the group nodes from an attribute of the
     * member nodes.
     */
    public void addReference(String calcValueAttribute, String referenceAttributeName, int calculationType);

    /**
     * Computes an attribute of the group nodes from a value reference of the
     * member nodes.
     */
    public void addReference(String calcValueAttribute, NeIValueReference referenceAttribute, int calculationType);

    /**
     * Computes a duration of the group nodes from a capacity and a time
     * profile attribute of the member nodes.
     */
    public void addDurationReference(String calcValueAttribute, double relativeCapacity, String capacityReferenceAttributeName, String timeProfileReferenceAttributeName, NeIProfile duration);

    /**
     * Computes a duration of the group nodes from a capacity and a time
     * profile reference of the member nodes.
     */
    public void addDurationReference(String calcValueAttribute, double relativeCapacity, NeIValueReference capacityReference, NeIValueReference timeProfileReference, NeIProfile duration);

    /**
     * Removes the reference of a calculated attribute.
     */
    public void removeReference(String calcValueAttribute);

    /**
     * True if the values are kept up to date.
     */
    public boolean isActive();

    /**
     * Starts or stops keeping the values up to date.
     */
    public void setActive(boolean active);

    /**
     * True if missing group nodes are created.
     */
    public boolean isCreateMissingGroupNodes();

    /**
     * Sets whether missing group nodes are created.
     */
    public void setCreateMissingGroupNodes(boolean createMissingGroupNodes);
}
