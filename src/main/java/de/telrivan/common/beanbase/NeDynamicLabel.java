package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIDynamicLabel;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * Forwards all label calls to the label chosen for the given object at call time.
 */
public abstract class NeDynamicLabel implements NeIDynamicLabel
{
/* ---------------------------------- CONVENIENCE METHODS -------------------------------- */

   /**
    * Get actual Label
    *
    * @param obj Objekt (containd Attributes)
    *
    * @return actual Label
    */
   public abstract NeILabel getActualLabel( Object obj ) ;

    /**
     * Erzeuge das graphische Element fuer dieses Label.
     *
     * @param root root des dargestellten Objekts
     * @param entity Objekt, dessen Werte in den Platzhaltern angezeigt werden
     * @return das graphische Element fuer dieses Symbol
     */
   public NeIDrawingElement createDrawingElement( Point root, NeIEntity entity ) {
      NeILabel dlabel = getActualLabel( entity ) ;
      if ( dlabel != null ) {
         return dlabel.createDrawingElement( root, entity ) ;
      }
      else {
         // Without a current label nothing is drawn; the bounding box is null and the edges below
         // are 0.
         return null ;
      }
   }

    /**
     * Berechne das umgebende Rectangle
     *
     * @param root Position Label
     * @param entity zugehoeriges Objekt
     * @param rc Rechteck, das modifiziert zurueckgeliefert wird
     * @return umgebendes Rectangle
     */
   public Rectangle calculateBoundingBox(
                    Point root, NeIEntity entity, Rectangle rc )
   {
      NeILabel dlabel = getActualLabel( entity ) ;
      if ( dlabel != null ) {
         return dlabel.calculateBoundingBox( root, entity, rc ) ;
      }
      else {
         return null ;
      }
   }

   /**
    * Berechne die Y-Oberkante.
    *
    * @param root Position Label
    * @param entity zugehoeriges Objekt
    *
    * @return Y-Oberkante
    */
   public int calculateTop( Point root, NeIEntity entity ) {
      NeILabel dlabel = getActualLabel( entity ) ;
      if ( dlabel != null ) {
         return dlabel.calculateTop( root, entity ) ;
      }
      else {
         return 0 ;
      }
     }

   /**
    * Berechne die Y-Unterkante.
    *
    * @param root Position Label
    * @param entity zugehoeriges Objekt
    *
    * @return Y-Unterkante
    */
   public int calculateBottom( Point root, NeIEntity entity ) {
      NeILabel dlabel = getActualLabel( entity ) ;
      if ( dlabel != null ) {
         return dlabel.calculateBottom( root, entity ) ;
      }
      else {
         return 0 ;
      }
   }

/* ---------------------------------- PROPERTY SUPPORT -------------------------------- */


   /**
    * Propertychangelistener registrieren
    *
    * @param l Listener
    */
   public void addPropertyChangeListener(PropertyChangeListener l) {
      // Listeners are neither stored nor notified.
      ;
   }

   /**
    * Propertychangelistener deregistrieren
    *
    * @param l Listener
    */
   public void removePropertyChangeListener(PropertyChangeListener l){
      ;
   }

}
