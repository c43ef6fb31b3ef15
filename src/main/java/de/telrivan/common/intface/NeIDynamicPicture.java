package de.telrivan.common.intface;

/**
 * A picture that forwards to the picture chosen for the object at hand.
 */
public interface NeIDynamicPicture extends NeIPicture {

    /**
     * The actual picture for an object.
     */
    public NeIPicture getActualPicture(Object entity);
}
