package de.telrivan.common.beanbase;

import java.util.LinkedHashSet;

/**
 * A set that is iterated in the order in which its elements were first
 * added. Adding an element again keeps its place.
 */
public class NeOrderedSet<E> extends LinkedHashSet<E> {

  /**
   * An explicit value keeps serialized sets readable across recompilations.
   */
  static final long serialVersionUID = -4237898864120030731L;
}
