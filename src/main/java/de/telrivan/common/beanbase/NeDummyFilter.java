package de.telrivan.common.beanbase;

import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePObjectToElement;
import de.telrivan.common.persistence.NePProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/********************************************************************************

    Implementierung eines Dummy-Filters, der einfach nur immer true oder false
    ist.

********************************************************************************/
public class NeDummyFilter extends NeFilterBase implements NeIPersistence, NeIPersistenceProperties 
{
   boolean constantValue ;


   /**
    *  Konstruktor, initialisiert das Objekt auf "false"
    */
   public NeDummyFilter()
   {
      constantValue = false ;
   }


   /**
    *  Konstruktor
    */
   public NeDummyFilter( boolean c )
   {
      constantValue = c ;
   }

 
  /**
    *  Wende Filter auf ein beliebiges Objekt (ohne Attribute) an. Der
    *  Methode wird ein Objekt uebergeben und es wird getestet ob der Filter
    *  zutrifft oder nicht.
    *
    *  @param entity das zu testende Objekt
    *  @return der konstante Wert des Filters
    */
   @Override public boolean apply( NeIEntity entity ) {
        return constantValue ;
   }


   /**
    *  Liefere einen String zurueck, der den Inhalt des Filters beschreibt.
    *  
    *  @return ein String, der den Inhalt des Filters beschreibt.
    */
   @Override public String toString()
   {
      return "ALWAYS " + (constantValue ? "TRUE" : "FALSE") ;
   }


   /**
    *  Liefert den aktuellen Wert der ConstantValue-Property.
    *  
    *  @return der aktuelle Wert der ConstantValue-Property
    */
   public boolean getConstantValue()
   {
      return constantValue ;
   }


   /**
    *  Setzt den Wert der ConstantValue-Property.
    *  
    *  @param b neuer Wert der ConstantValue-Property.
    */
   public void setConstantValue( boolean b )
   {
      constantValue = b ;
   }


   // --- NeIPersistence ---
   /**
    *  Konvertiere den Filter in ein W3C-Element.
    *
    * @param elementName Will der Aufrufer Namen des zurueckgelieferten W3C-Elements unbedingt selbst vorgeben, so
    * muss er (auch) diesen Parameter entsprechend setzen. "Wunschlose" Aufrufer setzen diesen Parameter auf <B>null</B>.
    * @param doc Ein XML-Dokument, das erforderlich ist, um dort ein W3C-Element einzubauen.
    * @return Das W3C-Element.
    */
   public Element toDOMElement( String elementName, Document doc )
   {
      Element ele ;

      if ( elementName == null ) elementName = "Filter" ;

      ele = doc.createElement( elementName ) ;

      // The simple class name is stored so the reader can pick the matching class.
      ele.setAttribute( "Class", getClass().getSimpleName() ) ;

         ele.appendChild( NePObjectToElement.booleanEl( "ConstantValue", constantValue, doc ) ) ;

      return ele ;
   }


   /**
    *  Korrespondierende fromDOMElement Methode, mit der ein Objekt dieser
    *  Klasse rekonstruiert wird.
    *
    * @param node W3C-Element mit dem das neue Objekt "gespeichert" wird 
    */
   public NeIPersistence fromDOMElement( Node node )
   {
      NeDummyFilter df ;
      NePFiller pf ;
      Boolean retV ;

      pf = new NePFiller( node ) ;

      // The stored property must be present; a missing ConstantValue makes the unboxing below
      // throw.
      retV = (Boolean) pf.getProperty( "ConstantValue" );

      // A new filter is returned; this instance is left unchanged.
      df = new NeDummyFilter( retV.booleanValue() ) ;

      return df ;
   }


   /**
    * Hole eine NePProperties-Instanz mit der ConstantValue-Property
    * 
    * @return NePProperties-Instanz
    */
   public NePProperties getProperties()
   {
      NePProperties prop ;

      // The prefix "NeDummyFilter." qualifies the property names of this class.
      prop = new NePProperties( this, "NeDummyFilter." ) ;
      prop.addDefaultProperty( "ConstantValue" ) ;
      return prop ;
   }
}
