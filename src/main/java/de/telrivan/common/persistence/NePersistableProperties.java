package de.telrivan.common.persistence;

import de.telrivan.common.intface.NeIPersistable;

/**
 * The properties of an object that is stored through them alone
 * (NeIPersistable): they write the object to XML and read it back.
 */
public class NePersistableProperties extends NePProperties {

    public NePersistableProperties(NeIPersistable owner) {
        super(owner, "");
    }

    /**
     * Returns the properties that write the owner to XML.
     */
    public NePProperties getPersistence() {
        return this;
    }

    /**
     * Returns the properties that read an element of the owner's class.
     */
    public NePersistableProperties getConverter() {
        return this;
    }

    /**
     * Tells whether an element with the given "Class" attribute holds an object
     * of the owner's class.
     */
    public boolean canConvert(String className) {
        // Only simple names are compared, so a class with the same name in another package also
        // matches, while a subclass does not.
        return getOwnerClassName().equals(className);
    }
}
