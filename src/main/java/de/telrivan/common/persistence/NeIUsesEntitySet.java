package de.telrivan.common.persistence;

/**
 * Implemented by objects that can tell whether they use a given entity set
 * and that can rename entity sets.
 */
public interface NeIUsesEntitySet {
  /** returns if the objects utilizes this entitiySet.
   */
  public boolean usesEntitySet(String entitySetID);

  /**
   * Replaces all occurances of <code>oldEntitySetName</code> by 
   * <code>newEntitySetName</code>.
   * example: 
   * If f.ex. an ExternalJob has a entitySet property with "Production" as
   * Value, then calling<br>
   * GanttJob job;<br>
   * job.renameEntitySet("Production", "Shop Floor"); will replace "Production" 
   * by "Shop Floor".
   */
  public void renameEntitySet(String oldEntitySetName, String newEntitySetName);

}
