package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIDynamicPicture;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Chooses a picture per object and uses it as a label only when it also implements NeILabel.
 */
public abstract class NeDynamicPicture extends NeDynamicLabel
                                        implements NeIDynamicPicture
{

   /**
    * Get actual Picture
    *
    * @param entity entity
    *
    * @return actual Picture
    */
   public abstract NeIPicture getActualPicture( Object entity ) ;

   /**
    * Get actual Label
    *
    * @param entity entity
    *
    * @return actual Label
    */
   @Override
   public NeILabel getActualLabel( Object entity )
   {
      NeIPicture apic = getActualPicture( entity ) ;
      // A picture that is not a label yields null, so the label methods return their empty values
      // for it.
      if ( apic instanceof NeILabel ) {
         return ( NeILabel ) apic ;
      }
      else {
         return null ;
      }
   }

   /**
    * Erzeuge das graphische Element fuer dieses Symbol.
    *
    * @param r rectangle des dargestellten Objekts
    * @param entity Objekt, dessen Werte in den Platzhaltern angezeigt werden
    * @return das graphische Element fuer dieses Symbol
    */
   public NeIDrawingElement createDrawingElement( Rectangle r, NeIEntity entity ) {
      NeIPicture apic = getActualPicture( entity ) ;
      if ( apic != null ) {
         return apic.createDrawingElement( r, entity ) ;
      }
      else {
         return null ;
      }
   }

   /**
    * Liefert die bevorzugten Dimensionen fuer dieses Objekt,
    * 
    * @param entity entity
    * @return die bevorzugten Dimensionen.
    */
   public Dimension getPreferredSize( NeIEntity entity )
   {
      if ( getActualPicture( entity ) != null )
      {
         // getActualPicture is called twice, so it must return the same result for the same
         // entity.
         return getActualPicture( entity ).getPreferredSize( entity ) ;
      }
      else
      {
         return null ;
      }
   }

   /**
    * Liefert die bevorzugte Hoehe fuer dieses Objekt,
    * 
    * @param entity entity
    * @return die Hoehe
    */
   public int getPreferredHeight( NeIEntity entity )
   {
      if ( getActualPicture( entity ) != null )
      {
         return getActualPicture( entity ).getPreferredHeight( entity ) ;
      }
      else
      {
         return 0 ;
      }
   }

   /**
    * Liefert die bevorzugte Breite fuer dieses Objekt.
    * 
    * @param entity entity
    * @return die Breite
    */
   public int getPreferredWidth( NeIEntity entity )
   {
      if ( getActualPicture( entity ) != null )
      {
         return getActualPicture( entity ).getPreferredWidth( entity ) ;
      }
      else
      {
         return 0 ;
      }
   }

}
