package de.telrivan.common.intface;

import de.telrivan.common.persistence.NePersistableProperties;

/**
 * An object that is stored and restored through its persistable properties.
 */
public interface NeIPersistable {

    /**
     * The persistable properties of this object (converter and persistence).
     */
    public NePersistableProperties getPersistableProperties();

    /**
     * Creates a new instance to be filled from XML.
     */
    public NeIPersistable createPersistable();
}
