package de.telrivan.common.persistence;

/**
 * Allows the usage of the properties of a class even before this class has been
 * initialized.
 */
public interface NeIPersistenceProperties {
  /**
   * Available before the implementing class is initialized.
   */
  public NePProperties getProperties();
}
