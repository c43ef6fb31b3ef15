/*
 * Declares persistence operations: reading properties from a file, writing an object to a file, a
 * switchable property browser, path settings and registration of NeIPersistable objects.
 */
package de.telrivan.jgantt;

import de.telrivan.common.intface.NeIPersistable;

public interface JGIPersistenceManager
{
  public void readPropertiesFromFile(String pFile);
  public void showPropertyBrowser();
  /**
   * The content is typed as Object, so any value compiles.
   */
  public void writeToFile( String pFile, Object p );
  public String getWebBrowserPath();
  public void setWebBrowserPath(String webBrowserPath);
  public String getDocPath();
  public void setDocPath(String docPath);
  public void setEditingSwitchInPropertyBrowserEnabled( boolean enable );
  public boolean isEditingSwitchInPropertyBrowserEnabled();
  public void setPropertyBrowserEnabled( boolean enable );
  public boolean isPropertyBrowserEnabled();
  public void addPersistable( NeIPersistable persistable );
}
