package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntitySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class NeEntityAttributeBaseModel extends AbstractTableModel
{
  /** der Mengen-Geruest dieses Model */
  private NeIEntitySet entitySet ;

  /** sortierte Liste mit allen in diesem Geruest definierten Attributnamen.
      Wird in der retrieveAttributeNameAtRowIndex()-Methode 'on demand' allokiert. */
  private List attributeNames = null ;


  public NeEntityAttributeBaseModel()
  {
     super() ;
  }


  /**
   *  Bestimme den Index eines Attributes uns Hand seines Namens.
   *
   * @param name der Name des Attributs, dessen Index gesucht wird
   * @return Index des Attributes, -1 wenn nicht gefunden
   */
  public int retrieveRowIndexForAttributeName(String name) {
     int i = -1 ;
       try {
          // A missing entity set causes a NullPointerException, which is caught so the result
          // stays -1.
          int tot = getEntitySet().getEntityAttributeCount() ;
          for ( int j = 0; j < tot; j++ ) {
             // A null name never matches, since equals is called on the stored name.
             if ( retrieveAttributeNameAtRowIndex( j ).equals( name )) {
                i = j ;
                break ;
             }
          }
       }
       catch ( NullPointerException e ) {}
       return i ;
   }


  /**
   *  Bestimme den Namen des Attributs in Abhaengigkeit von
   *  der Position in der Tabelle.
   *
   * @param row Row-Position in der Tabelle
   * @return Name des Attributs
   */
  public String retrieveAttributeNameAtRowIndex( int row ) {
     String s = null ;
       try {
          // The sorted names are built once and cached; setEntitySet clears the cache so a new set
          // is read again.
          if ( attributeNames == null ) {
             attributeNames = new ArrayList() ;
             int tot = getEntitySet().getEntityAttributeCount() ;
             for ( int j = 0; j < tot; j++ ) {
                attributeNames.add( getEntitySet().getEntityAttributeAtIndex( j )) ;
             }
             // Rows are ordered by attribute name, not by the set's own order.
             Collections.sort( attributeNames ) ;
          }
          s = (String) attributeNames.get( row ) ;
       }
       catch ( NullPointerException e ) {}
       return s ;
   }

  /**
   * Setzt eine Mengendefinition in diesem Modell.
   *
   * @param es die Mengendefinition
   */
  public void setEntitySet( NeIEntitySet es ) {
     attributeNames = null ;
     // Rows are reported deleted before the set is replaced, so getRowCount still reflects the old
     // set, and inserted afterwards for the new one.
     fireTableRowsDeleted( 0, getRowCount()) ;
     entitySet = es ;
     fireTableRowsInserted( 0, getRowCount()) ;
     fireTableStructureChanged() ;
  }


  /**
   * Liefert die Mengendefinition dieses Modells.
   *
   * @return die Mengendefinition dieses Modells.
   */
  public NeIEntitySet getEntitySet() {
     return entitySet ;
  }

}
