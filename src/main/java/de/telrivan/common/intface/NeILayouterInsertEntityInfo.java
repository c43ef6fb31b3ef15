package de.telrivan.common.intface;

/**
 * Information passed to and returned from the insertion of an entity into a
 * layouter; its content is defined by the layouter.
 */
public interface NeILayouterInsertEntityInfo {
}
