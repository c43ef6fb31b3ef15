package de.telrivan.common.intface;

import de.telrivan.common.event.NeAppDataEventListener;

/**
 * Application data: a set of named entity sets with event listeners and
 * transactions.
 */
public interface NeIAppData {

    /**
     * Adds a listener to the events of an entity set. With
     * <code>sendEvents</code> an EntityCreated event is sent to the new
     * listener for every entity the set already holds.
     */
    public void addAppDataEventListener(NeAppDataEventListener listener, String entitySetName, boolean sendEvents);

    /**
     * Removes a listener from the events of an entity set.
     */
    public void removeAppDataEventListener(NeAppDataEventListener listener, String entitySetName);

    /**
     * Creates a new entity set with the given name.
     */
    public NeIEntitySet createEntitySet(String setName);

    /**
     * Deletes an entity set.
     */
    public int deleteEntitySet(NeIEntitySet entitySet);

    /**
     * Number of entity sets.
     */
    public int getEntitySetCount();

    /**
     * Returns the entity set with the given name, or null.
     */
    public NeIEntitySet getEntitySet(String setName);

    /**
     * Returns the entity set at an index.
     */
    public NeIEntitySet getEntitySetAtIndex(int idx);

    /**
     * Interface for loading and saving the data as XML.
     */
    public NeIXML getXMLInterface();

    /**
     * Interface for transactions on the data.
     */
    public NeITransactionHandler getTransactionHandlerInterface();
}
