package de.telrivan.common.persistence;

/**
 * Interface to allow programmer 
 * to set multiline source code to be written by 
 * the Singleton Class Generator (SCG).
 */
 
public interface NeISourceLines extends NeISourceString{
  /**
   * Returns the lines to be inserted before the call of the constructor. 
   * May return null.<br>
   * If non-empty then ended by a line break. 
   * (Usually itsself consists of multile lines).
   * Note: If there are no lines to add, null is to be returned (insead of an
   * empty string.)
   */  
  public String getLinesBeforeConstructorCall(
     NeSCG_Generator generator, 
     String constructCall_FullClassName);
  
}
