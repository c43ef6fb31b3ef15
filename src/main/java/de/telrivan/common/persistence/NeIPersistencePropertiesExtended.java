package de.telrivan.common.persistence;

/**
 * Enhances NeIPersistenceProperties with the functionality that makes it
 * possible to use it for complex objects.
 */
public interface NeIPersistencePropertiesExtended
extends NeIPersistenceProperties {
  /**
   * Called when the last property of this class was created, e.g. to
   * identify properties that are just aliases of other properties.
   */
  public void finalActionsOfPropertySetting(NePValueMap valueMap);

  /**
   * Sets the persistence relevant data of this object from
   * <code>remoteExtended</code>.
   */
  public void setPropertiesFrom(NeIPersistenceProperties remoteExtended);
}
