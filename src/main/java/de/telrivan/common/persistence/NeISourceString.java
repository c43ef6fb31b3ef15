package de.telrivan.common.persistence;

/**
 * Interface to allow programmer 
 * to set own code to be written by 
 * the Singleton Class Generator (SCG).
 */
public interface NeISourceString {
  /**
   * Returns the call of the constructor method, e.g. to be used by the
   * Singleton Class Generator to create the corresponding singleton.
   */  
  public String getConstructorCall();
  
}
