package de.telrivan.common.persistence;

/**
 * Interface to allow programmer 
 * to set own code to be written by 
 * the Singleton Class Generator (SCG).
 */
public interface NeISourceVariableDefinition {
  /**
   * Returns the source code of the variable definition.
   */  
  public String getVariableDefinition();
  
}
