package de.telrivan.common.beanbase;

import java.util.UUID;

/**
 * A unique id, e.g. for the ids of new entities.
 */
public class NeUID {

  private final String id;

  /**
   * Creates a new id that differs from every other one.
   */
  public NeUID() {
    // A random type 4 UUID in its 36 character text form.
    id = UUID.randomUUID().toString();
  }

  /**
   * Returns the id as string.
   */
  public String toString() {
    return id;
  }
}
