package de.telrivan.common.beanbase;

import java.util.LinkedHashMap;

/**
 * A map whose keys, values and entries are iterated in the order in which
 * the keys were first put. Putting a key again replaces its value but keeps
 * its place.
 */
public class NeOrderedMap<K, V> extends LinkedHashMap<K, V> {

  /**
   * An explicit value keeps serialized maps readable across recompilations.
   */
  static final long serialVersionUID = -4237898864120030731L;
}
