package de.telrivan.common.intface;

import org.w3c.dom.Node;

/**
 * Helper registered with NePNodeToObject that turns the XML nodes of the
 * classes it is registered for into objects.
 */
public interface NeINodeToObjectHelper {

    /**
     * Turns the node into a new object, or returns null.
     */
    public Object toObject(Node node);
}
