package de.telrivan.common.persistence;

/**
 * Implemented by objects that can tell whether they use a given attribute.
 */
public interface NeIUsesAttribute {
  /** 
   * Returns if the object utilizes the attribute <code>baseAttributeName</code>.
   */
  public boolean usesAttribute(String baseAttributeName);
}
