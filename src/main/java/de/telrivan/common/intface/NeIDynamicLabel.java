package de.telrivan.common.intface;

/**
 * A label that forwards to the label chosen for the object at hand.
 */
public interface NeIDynamicLabel extends NeILabel {

    /**
     * The actual label for an object.
     */
    public NeILabel getActualLabel(Object obj);
}
