package de.telrivan.common.beanbase;

import de.telrivan.common.drawingelement.NeDEEllipse;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEList;
import de.telrivan.common.drawingelement.NeDEObj;
import de.telrivan.common.drawingelement.NeDEPolygon;
import de.telrivan.common.drawingelement.NeDERect;
import de.telrivan.common.drawingelement.NeDEText;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIPicture;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.MessageFormat;

/** 
 * Ein Objekt der Klasse NeDrawingElementContainer besitzt die Eigenschaften eines NeSymbolWithLines und kann als 
 * "Container" fuer ein einziges grafisches Objekt (NeDEObj) benutzt werden.
 * Ist kein grafisches Objekt gesetzt, so wird ein Text dargestellt.
 */
public class NeDrawingElementContainer extends NeSymbolWithLines implements NeIPicture {
   
   /** der 'Font-Name' dieses Symbols  */
   private String fontName = null ;
   /** die (relative) Ausrichtung des Textes bzgl. Symbol */
   private int alignment = 5 ;
   /** die Default-Schrifth&ouml;he */
   private float fontHeight = 0 ;
   /** das 'Gewicht' des Elements bei der Anzeige */
   private float weight = 0 ;
   /** ein Format-String (legt die Anzeige der Werte fest) 
    * <br>z.B.: "Attr1={0,number,integer},Attr2={1,number,integer}"
    */
   private String formatString = null ;
   /** 'bold' flag der Schrift */
   private boolean bold = false ;
   /**  'italic' flag der Schrift */
   private boolean italic = false ;
   /** array of placeholder arguments */
   private Object[] placeholderArgs = new Object[1] ; 
   /** die Liste der IDs der Datenfelder, deren Werte angezeigt werden. */
   private String[] dataFieldIDs ;
   /** Font */
   private Font font ;
   /** das scaleFontToFit flag : wenn gesetzt kann Schriftgroesse reduziert werden, um in Rechteck zu passen */
   private boolean scaleFontToFit = false ;
   /** ist dieses Flag gesetzt, so wird die Breite des letzten Objekts vergroessert */
   private boolean lastObject = false ;
   /** Anzahl der Zeilen */
   int lineCount = 0 ;
   /** eigentliches grafisches Objekt, das dargestellt wird.*/
   private NeDEObj drawingObject = null ;
   
   /**
    * Konstruktor - setzt Format auf "no element specified"
    */
   public NeDrawingElementContainer() {
      super() ;
      // The constructor sets a non-null format string, so formatText returns this literal text
      // until a data field or another format is set.
      setFormatString( new String( "no element specified" )) ;
   }
   
   /**
    * setze Objekt
    * @param object Objekt
    */
   public void setObject( NeDEObj object ) {
      this.drawingObject = object ;
   }
   
   /**
    * ist es das letzte Objekt der Konfiguration?
    * @param lastObj das letzte Objekt?
    */
   public void setLastObject( boolean lastObj ) {
      lastObject = lastObj ;
   }
   
   /**
    * set weight
    * @param w Gewicht des Elements
    */
   public void setWeight( float w ) {
      weight = w ;
   }

   /**
    * Erzeuge das graphische Element fuer dieses Symbol.
    * @param root root des dargestellten Netzwerks
    * @param entity das Objekt, das dargestellt werden soll
    * @return das graphische Element fuer dieses Symbol
    */
   public NeDEObj createDrawingElement( Point root, NeIEntity entity ) {
      return createElementAt( getLeftX( root, entity ), 
              calculateTop( root, entity ), 
              getWidth( entity ), getHeight( entity ), entity ) ;
   }

   /**
    * Dimensionen des Symbols zurueckliefern
    * @return Dimensionen des Symbols
    */
   @Override public Dimension getPreferredSize(NeIEntity entity) {
      return new Dimension( getWidth( entity ), getHeight( entity )) ;
   }

   /**
    * Hoehe des Symbol zurueckliefern
    * @return Hoehe des Symbol
    */
   @Override public int getPreferredHeight(NeIEntity entity) {
      return getHeight( entity ) ;
   }

   /**
    * Breite des Symbol zurueckliefern
    * @return Breite des Symbol
    */
   @Override public int getPreferredWidth(NeIEntity entity)
   {
      return getWidth( entity ) ;
   }

   /**
    *  Kreiere das graphische Element fuer dieses Symbol, welches das graphische
    *  Objekt enthaelt.
    *
    *  @param r die (absolute) Position des Elements
    *  @param entity das Objekt, das dargestellt werden soll
    *  @return das Drawing-Element fuer dieses Symbol
    */
   public NeIDrawingElement createDrawingElement( Rectangle r, NeIEntity entity )
   {
      /* ist eine Grundgroesse gesetzt, so wird das Rechteck gekachelt */
      if ( (getExtent().width > 0) || getExtent().height > 0 ) {
         return createTiledDrawingElement( r, entity ) ;
      }
      return createElementAt( r.x, r.y, r.width, r.height, entity ) ;
   }

   /*
    * Diese private Hilfsmethode erlaubt es das Rechteck zu kacheln, wenn 
    * diese Hoehe oder Breite grosser die Default-Groesse ist.
    */
   private NeDEObj createTiledDrawingElement( Rectangle r, NeIEntity entity ) {
      NeDEList obj = new NeDEList() ;
      int xTiles, yTiles ;
      
      if ( getExtent().height > 0 ) {
         // Integer division, so a 2500 high rectangle with extent height 1000 gives 2 rows of 1250
         // each; the remainder is spread over the tiles, not dropped.
         yTiles = r.height/getExtent().height ;
      }
      else {
         yTiles = 1 ;
      }
      
      if ( getExtent().width > 0 ) {
         xTiles = r.width/getExtent().width ;
      }
      else {
         xTiles = 1 ;
      }
      // A rectangle smaller than the extent would give 0 tiles and then divide by zero below, so
      // at least one tile is forced.
      if ( xTiles < 1 ) xTiles = 1 ;
      if ( yTiles < 1 ) yTiles = 1 ;

      int xTileWidth = r.width/xTiles ;
      int yTileHeight = r.height/yTiles ;
      for ( int y = 1; y <= yTiles; y++ ) {
         for ( int x = 1; x <= xTiles; x++ ) {
            obj.addObject( 
               createElementAt( (r.x + (x-1)*xTileWidth), (r.y + (y-1)*yTileHeight), 
               xTileWidth, yTileHeight, entity )) ;
         }
      }
      // The list's bounding box is only current after all tiles have been added, so this must come
      // last.
      obj.updateBoundingBox() ;
      return obj ;
   }

   /**
    * Hilfsmethode zum Erzeugen eines der moeglichen graphischen Objekte - entweder
    * ein Polygon, ein Rect, eine Ellipse, eine Linie oder Text. Aber immer nur ein Objekt!
    */
   private NeDEObj createElementAt( int x0, int y0, int width, int height, NeIEntity entity ) {
      /* Ist es ein Polygon ? */
      if ( (drawingObject != null) && (drawingObject instanceof NeDEPolygon) ) {
         NeDEPolygon p = new NeDEPolygon() ;
         p.setPosition( x0, y0 ) ;
         p.setExtension( new Dimension(
            drawingObject.getExtension().width, drawingObject.getExtension().height )) ;
         p.setPoints( ((NeDEPolygon) drawingObject).getXPoints(), 
                 ((NeDEPolygon) drawingObject).getYPoints(), 
                 ((NeDEPolygon) drawingObject).getNoOfPoints() ) ;
         // The copied points are still in the template's coordinates, so they are shifted by the
         // distance from the template position to (x0, y0).
         p.moveOffset( 
            (x0 - ((NeDEPolygon) drawingObject).getPosition().x),
            (y0 - ((NeDEPolygon) drawingObject).getPosition().y) ) ;
         p.setAreaColor( ((NeDEPolygon) drawingObject).getAreaColor()) ;
         p.setPatternColor( ((NeDEPolygon) drawingObject).getForegroundColor()) ;
         p.setBorderColor( ((NeDEPolygon) drawingObject).getBorderColor()) ;
         p.setBorderType( ((NeDEPolygon) drawingObject).getBorderType()) ;
         p.setBorderWidth( ((NeDEPolygon) drawingObject).getBorderWidth()) ;
         p.setFillMode( ((NeDEPolygon) drawingObject).getFillMode()) ;
         p.setFillPattern( ((NeDEPolygon) drawingObject).getFillPattern()) ;
         return p ;
      }
      /* Ist es ein Rechteck ? */
      if ( (drawingObject != null) && (drawingObject instanceof NeDERect) ) {
         NeDERect r = new NeDERect() ;
         r.setPosition( x0, y0 ) ;
         int w = drawingObject.getExtension().width ;
         int h = drawingObject.getExtension().height ;
         // An oversized rectangle is narrowed: with weight below 1 it loses 1000 units, e.g. width
         // 3000 gives 2000, never below 100, and at least 500 if the template was wider than 500.
         if ( w > width ) /* Breiter als verfuegbar */ { 
            w = width ;
            if ( weight < 1 ) {
               w = width - 1000 ;
               if ( w < 0 ) w = 100 ;
               if ( (w < 500) && (drawingObject.getExtension().width > 500) ) w = 500 ;
            }
         }
         // A weight of about 1 stretches a narrower rectangle to the full available width; the
         // reduced widths above are not affected because they stay below width only when weight is
         // below 1.
         if ( (w < width) && (weight > 0.99) ) {
            w = width ;
         }
         if ( h > height ) h = height ;
         r.setExtension( new Dimension( w, h )) ;
         r.setAreaColor( ((NeDERect) drawingObject).getAreaColor()) ;
         r.setPatternColor( ((NeDERect) drawingObject).getForegroundColor()) ;
         r.setBorderColor( ((NeDERect) drawingObject).getBorderColor()) ;
         r.setFillPattern( ((NeDERect) drawingObject).getFillPattern()) ;
         r.setBorderType( ((NeDERect) drawingObject).getBorderType()) ;
         r.setBorderWidth( ((NeDERect) drawingObject).getBorderWidth()) ;
         r.set3DMode( ((NeDERect) drawingObject).get3DMode()) ;
         return r ;
      }
      /* Ist es eine Ellipse ? */
      if ( (drawingObject != null) && (drawingObject instanceof NeDEEllipse) ) {
         NeDEEllipse e = new NeDEEllipse() ;
         e.setPosition( x0, y0 ) ;
         int w = drawingObject.getExtension().width ;
         int h = drawingObject.getExtension().height ;
         if ( w > width ) {
            // Unlike the rectangle, an oversized ellipse is always reduced by 1000 regardless of
            // weight, with the same 100 and 500 lower bounds.
            w = width - 1000 ;
            if ( w < 0 ) w = 100 ;
            if ( (w < 500) && (drawingObject.getExtension().width > 500) ) w = 500 ;
         }
         if ( h > height ) h = height ;
         e.setExtension( new Dimension( w, h )) ;
         e.setAreaColor( ((NeDEEllipse) drawingObject).getAreaColor()) ;
         e.setPatternColor( ((NeDEEllipse) drawingObject).getForegroundColor()) ;
         e.setBorderColor( ((NeDEEllipse) drawingObject).getBorderColor()) ;
         e.setBorderType( ((NeDEEllipse) drawingObject).getBorderType()) ;
         e.setBorderWidth( ((NeDEEllipse) drawingObject).getBorderWidth()) ;
         e.setFillMode( ((NeDEEllipse) drawingObject).getFillMode()) ;
         e.setFillPattern( ((NeDEEllipse) drawingObject).getFillPattern()) ;
         return e ;
      }
      /* Ist es eine Linie ? */
      if ( (drawingObject != null) && (drawingObject instanceof NeDELine) ) {
         NeDELine l = new NeDELine() ;
         l.setPosition( x0, y0 ) ;
         int w = drawingObject.getExtension().width ;
         int h = drawingObject.getExtension().height ;
         // A line reaching 90% of the width is shortened to three quarters and shifted right by an
         // eighth, so it stays centred; e.g. width 8000 gives length 6000 starting at x0 + 1000.
         if ( w >= (width*9)/10 ) {
            w = width - (width/4) ;
            if ( w < 0 ) w = 100 ;
            if ( (w < 500) && (drawingObject.getExtension().width > 500) ) w = 500 ;
            x0 += (width/8) ;
         }
         if ( h > height ) h = height ;
         l.setExtension( new Dimension( w, h ) ) ;
         // Equal start and end y means horizontal; every other template line is drawn vertically
         // with the clipped height.
         if ( ((NeDELine) drawingObject).getStart().y == ((NeDELine) drawingObject).getEnd().y ) { /* horizontale Linie*/
            l.setStartEnd( x0, y0, x0 + w , y0 ) ;
         }
         else { /* vertikale Linie */
            l.setStartEnd( x0, y0, x0, y0 + h ) ;
         }
         l.setColor( ((NeDELine) drawingObject).getColor() ) ;
         l.setWidth( ((NeDELine) drawingObject).getWidth() ) ;
         l.setStyle( ((NeDELine) drawingObject).getStyle() ) ;
         return l ;
      }

      /*
       * Ein Rechteck und Text und evtl. Farben ... 
       */
      NeDEText text = new NeDEText() ;
      String what = formatText( entity ) ;
      // Any line count other than 1, including the default 0, enables multi-line text.
      if ( lineCount != 1 ) {
         text.setMultiLineEnabled( true ) ;
      }
      /* 
       * zu welcher Schriftgroesse passt 'what' zur hoehe ?
       */
      Font f = getFontForHeight( height ) ;
      /* 
       * zu welcher Schriftbreite passt 'what+Rand' zur breite ?
       */
      float scale = 1 ;
      if ( hasScaleFontToFit() ) {
         int prefWidth = getPreferredWidth( entity ) ;
         if ( width >= prefWidth ) {
            /* passt */
         }
         else /* muss skaliert werden */ { 
            // With scaleFontToFit the font shrinks proportionally, e.g. width 600 and preferred
            // width 1200 give half the font size.
            scale = (float) width/(float) prefWidth ;
         }
      }
      text.setTextHeight( (int) (scale * f.getSize())) ;
      text.setFontName( f.getName()) ;
      text.setBold( f.isBold() ? 1 : 0 ) ;
      text.setItalic( f.isItalic() ? 1 : 0 ) ;
      text.setText( what ) ;
      text.setPosition( x0, y0 ) ;
      text.setColor( NeGraphicalComponent.getActualColor( getLineStyle(), entity )) ;
      text.setAlignment( getAlignment()) ;
      text.setExtension( width, height) ;
      /*
       * background color ?
       */
      if ( getBackgroundStyle() == null ) {
         return text ;
      }
      if ( getBackgroundStyle().equals( getLineStyle()) == true ) {
         return text ;
      }
      /* Das Rechteck in die NeDEList packen */
      NeDEList list = new NeDEList() ;
      NeDERect r = new NeDERect() ;
      r.setAreaStyle( NeGraphicalComponent.getActualColor( getBackgroundStyle(), entity )) ;
      r.setBorderColor( NeGraphicalComponent.getActualColor( getBorderStyle(), entity )) ;
      r.setPosition( x0, y0 ) ;
      r.setExtension( width, height) ;
      // The rectangle is added before the text so the text is drawn on top of it.
      list.addObject( r ) ; list.addObject( text ) ;
      list.updateBoundingBox() ;
      return list ;
   }
   
   /**
    * get width of this graphics element
    * @return Breite des Elements
    * @param entity Objekt dieser Layout-Komponente
    */
   @Override protected int getWidth(NeIEntity entity) { 
      int w = 0 ;
      if ( drawingObject != null ) {
         w = drawingObject.getExtension().width ;
      }
      else w = getExtent().width ;
      // The last object of the configuration gets 500 extra units of width.
      if ( lastObject ) w += 500 ;
      return w ;
   }
   
   /**
    * get height of this graphics element
    * @return get height of this graphics element
    * @param entity Objekt dieser Layout-Komponente
    */
   @Override protected int getHeight(NeIEntity entity) { 
      int h = 0 ;
      if ( drawingObject != null ) {
         h = drawingObject.getExtension().height ;
      }
      else h = getExtent().height ;
     return h ;
   }
   
   /**
    * get height of this graphics element (without entity)
    * @return get height of this graphics element (without entity)
    */
   public int getHeight() { 
      int h = getExtent().height ;
      if ( h != 0 ) return h ;
      // Without an extent the height is the font height times the number of lines, so it is 0
      // while lineCount is 0.
      h = ((int) fontHeight) * lineCount ;
     return h ;
   }
   
   /**
    *  Berechne die absolute minimale umgebende Box des Elements,
    *  ohne wirklich Elemente dieser Klasse zu erzeugen.
    *
    *  @param root die (absolute) Position des Symbols
    *  @param entity das Objekt, das dargestellt werden soll
    *  @param rc Rechteck, das modifiziert zurueckgeliefert wird
    *  @return die (absolute) umgebende 'Bounding-Box'
    */
   public Rectangle calculateBoundingBox( Point root, NeIEntity entity, Rectangle rc )
   {
      if ( rc == null ) rc = new Rectangle() ;
      rc.x = getLeftX( root, entity ) ;
      rc.y = calculateTop( root, entity ) ;
      rc.width = getWidth( entity ) ;
      rc.height = getHeight( entity ) ;
      return rc ;
   }

   /**
    * Liefere den Text zurueck, der aus dem Format-String und den Werten
    * der Datenfelder gebildet wird.
    *
    * @param entity das zugehoerige Objekt
    * @return der formatierte Text, <B>null</B> wenn kein Format-String gesetzt ist
    */
   protected String formatText( NeIEntity entity ) {
      String s = null ;
      // Returns null when no format string is set.
      if ( getFormatString() == null ) return s ;
      if ( getDataFieldIDs() != null ) {
         /* Akquiriere die Werte der Datenfelder */
         int n = getDataFieldIDs().length ;
         Object[] arr = new Object[n] ;
         for ( int i = 0; i < n; i++ ) {
            try {
               // A null entity or a failed lookup leaves the argument null instead of aborting;
               // MessageFormat then shows "null" for that placeholder.
               arr[i] = entity.getValue( getDataFieldIDs( i )) ;
            } catch ( NullPointerException exc ) {}
         }
         s = MessageFormat.format( getFormatString(), arr ) ;
      }
      else {
         /* name nur aus dem Formatstring */
         s = MessageFormat.format( getFormatString(), (Object[]) null ) ;
      }
      return s ;
   }

   /**
    * Setzt Font-Familie Attribut (mit PropertyChangeEvent).
    *
    * @param fontName der Name fuer die Schriftfamilie
    */
   public void setFontName( String fontName ) {
      String oldFontName = this.fontName ;
      this.fontName = fontName ;
      changeSupport.firePropertyChange( "fontName", oldFontName, fontName ) ;
   }

   /**
    * Setzt das Alignment des Textes im Symbol.
    *
    * @param a das Alignment
    */
   public void setAlignment( int a ) {
      int oldAlignment = alignment ;
      alignment = a ;
      changeSupport.firePropertyChange( "alignment", new Integer( oldAlignment ), new Integer( a ) ) ;
   }

   /**
    * Liefere aktuelle relative Ausrichtung des Textes im Symbol zurueck.
    *
    * @return WERT DER RELATIVEN AUSRICHTUNG
    */
   public int getAlignment() {
      return alignment ;
   }

   /**
    * Setzt Format-String Attribut (mit PropertyChangeEvent).
    *
    * @param fs der Format-String
    */
   public void setFormatString( String fs ) {
      String oldFormatString = formatString ;
      formatString = fs ;
      changeSupport.firePropertyChange( "formatString", oldFormatString, fs ) ;
   }

   /**
    * Liefere den Format-String Attribut zurueck
    * @return DER FORMAT-STRING
    */
   public String getFormatString() {
      return formatString ;
   }

   /**
    * Setzt bold Attribut (mit PropertyChangeEvent).
    *
    * @param b 'bold' Flag
    */
   public void setBold( boolean b ) {
      boolean oldBold = bold ;
      bold = b ;
      changeSupport.firePropertyChange( "bold", new Boolean( oldBold ), new Boolean( b ) ) ;
   }
  
   /**
    * Setzt italic Attribut (mit PropertyChangeEvent).
    *
    * @param i 'italic' Flag
    */
   public void setItalic( boolean i ) {
      boolean oldItalic = italic ;
      italic = i ;
      changeSupport.firePropertyChange( "italic", new Boolean( oldItalic ),
                            new Boolean( i ) ) ;
   }
  
   /**
    * Setzt die IDs (Namen) der Datenfelder der Daten-Tabelle, deren Werte
    *  angezeigt werden sollen. (mit PropertyChangeEvent)
    *
    * @param dfi die IDs der Datenfelder
    */
   public void setDataFieldIDs( String[] dfi ) {
      String[] oldDataFieldIDs = dataFieldIDs ;
      dataFieldIDs = dfi ;
      changeSupport.firePropertyChange( "dataFieldIDs", oldDataFieldIDs, dfi ) ;
   }

   /**
    * Setzt die ID (Name) des Datenfeldes der Daten-Tabelle, deren Wert
    *  angezeigt werden soll. (mit PropertyChangeEvent)
    * @param idx index des gesetzten Arrays
    * @param dfi le ID des Datenfeldes
    */
   public void setDataFieldIDs( int idx, String dfi ) {
      // The old array is cloned because the element is changed in place; otherwise old and new
      // value of the event would be the same array. The array must already exist.
      String[] oldDataFieldIDs = dataFieldIDs.clone() ;
      dataFieldIDs[idx] = dfi ;
      changeSupport.firePropertyChange( "dataFieldIDs", oldDataFieldIDs, dataFieldIDs ) ;
   }

   /**
    * Liefert die IDs (Namen) der Datenfelder der Daten-Tabelle ,
    * deren Werte angezeigt werden sollen.
    *
    * @return Liste von IDs der Datenfelder, deren Werte angezeigt werden soll
    */
   public String[] getDataFieldIDs() {
      return dataFieldIDs ;
   }

   /**
    * Liefert die ID (Name) des n-ten Datenfeldes der Daten-Tabelle , 
    * deren  Wert angezeigt werden soll.
    *
    * @param idx der Index
    * @return ID des Datenfeldes
    */
   public String getDataFieldIDs( int idx ) {
      return dataFieldIDs[idx] ;
   }

   /**
    * Setze den Font fuer dieses Symbol. 
    * @param f der Font
    */
   public void setFont( java.awt.Font f ) {
      Font oldFont = font ;
      // Converts the point size to hundredths of a millimetre (1 inch = 72 pt = 2540 units), e.g.
      // 12 pt gives 423; the integer division truncates.
      fontHeight = (f.getSize()*2540)/72 ;
      font = f.deriveFont( fontHeight ) ;
      changeSupport.firePropertyChange( "font", oldFont, font ) ;
   }

   /**
    * Liefere den internen Font fuer dieses Symbol zurueck. 
    * @return der Font
    */
   public java.awt.Font getFont() {
      // Converts the stored internal height back to points, the inverse of setFont.
      return font.deriveFont( fontHeight * 72.0F / 2540.0F ) ;
   }

   /**
    * Setzt 'scale font to size' attribut (mit PropertyChangeEvent).
    * @param f 'fontScaleToFit' Flag
    */
   public void setScaleFontToFit( boolean f ) {
      boolean old = scaleFontToFit ;
      scaleFontToFit = f ;
      changeSupport.firePropertyChange( "scaleFontToFit", new Boolean( old ), new Boolean( f ) ) ;
   }
   
   /**
    * Liefert das 'scaleFontToFit' Flag
    * @return 'fontScaleToFit' Flag
    */
   public boolean hasScaleFontToFit() {
      return scaleFontToFit ;
   }
   
   /**
    * Liefere einen Font fuer die geforderte Hoehe zurueck. 
    * @return der Font
    * @param h die geforderte Hoehe
    */
   protected java.awt.Font getFontForHeight( int h ) {
      /* Default-Wert :  Arial, normal */
      if ( font == null ) {
         Font f = null ;
         // A missing height falls back to 300 and also becomes the stored font height, so the
         // first call fixes the default font for later calls.
         h = (h > 0) ? h : 300 ; /* um 'zeroDivide' zu umgehen, wenn nicht gesetzt */
         f = new Font( "Arial", Font.PLAIN, h ) ;
         font = f ;
         fontHeight = h ;
      }
      /* Hoehe passt */
      if ( (h <= 0) || (font.getSize() <= h) ) return font ;
      /* Hoehe muss stimmen ... */
      return font.deriveFont( (float) h ) ;
   }

}
