package de.telrivan.common.intface;

import java.awt.Color;

/**
 * A color (a subclass of <code>Color</code>) whose actual color is chosen
 * for the object it is drawn for, e.g. an entity, the entities of a row or
 * a time span.
 */
public interface NeIDynamicColor {

    /**
     * The actual color for an object.
     */
    public Color getActualColor(Object object);
}
