package de.telrivan.common.intface;

/**
 * Creates the entities of an entity set in one of several threads and adds
 * them to the set when done.
 */
public interface NeIEntitySetThread {

    /**
     * The template entity of this thread.
     */
    public NeIEntity getTemplateEntity();

    /**
     * Creates an entity from the template entity of this thread.
     */
    public NeIEntity createEntity(String displayName);

    /**
     * Keeps an entity created by this thread.
     */
    public void addEntity(int systemID, String name, NeIEntity entity);

    /**
     * Adds all entities of this thread to the entity set.
     */
    public void loadIntoEntSet();
}
