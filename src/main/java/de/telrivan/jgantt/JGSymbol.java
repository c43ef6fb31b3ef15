package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeSymbol;
import de.telrivan.common.intface.NeIDrawingElement;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILabel;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.jgantt.persistence.JGPElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class implements a symbol label.
 * The class calls internally the NeSymbol bean and implements the call to it.
 * @see de.telrivan.common.beanbase.NeSymbol
 */
public class JGSymbol
   implements NeILabel, NeIPersistence, NeISourceString
{

   /**
    * A fixed stream identifier. Changing it makes previously serialized symbols unreadable.
    */
   static final long serialVersionUID = -4237898864120030731L;

   /**
    * The underlying NeSymbol bean
    * For instructions refer to the bean library
    * @see NeSymbol
    */
   transient NeILabel symbol;
   /**
    * The type of the symbol, an index into the list of symbol names
    */
   int type;

   /**
    * Ratio of the symbol width used as horizontal offset
    */
   double ratio = 0;

   /**
    * The position of each name is the symbol type. initSymbol maps the same index to a bean shape,
    * so reordering or inserting names changes which shape a stored name produces. getNames hands
    * out this array itself, so any change a caller makes to it also changes lookups.
    */
   static String [] symbolNames = {
      "1", "2", "3", "4", "5",
      "6", "7", "8", "9", "10",
      "11", "12", "13", "14"
   };

/**
 * Provides access to the underlying symbol
 * This method is provided for programs using the bean package to access symbol data
 * @return the internal symbol {@link NeSymbol} of JGSymbol
 */
   public NeSymbol getNeSymbol ()
   {
      // The cast holds because initSymbol only ever assigns NeSymbol instances.
      return (NeSymbol) symbol;
   }

/**
 * This is the companion to the {@link #getNames} method which retrieves
 * all possible names of the symbols.
 * Into this method a name is supplied and essentially this is the bouncer checking
 * if the symbol actually exists. If yes a JGSymbol object is created, if not null is
 * returned
 */
   public static NeILabel getInstance (String name)
   {
      boolean b = JGantt.isAlternateFlow ();
      int idx = -1;
      for (int  i = 0; i < symbolNames.length; i++)
      {
         // Names match regardless of case. A null or unknown name matches nothing, so the caller
         // gets null rather than a symbol.
         if (symbolNames[i].equalsIgnoreCase (name))
         {
            idx = i;
            if (!b) break;
         }
         if (b) break;
      }
      if (idx >= 0)
         return new JGSymbol (idx);
      return null;
   }

/**
 * Returns an array of valid string names as an index of valid symbols
 */
   public static String[] getNames ()
   {
      return symbolNames;
   }

/**
 * Returns the current name of the object.
 */
   public String getName ()
   {
      return getNames ( ) [type];
   }

/**
 * Constructor. Is invoked through the {@link #getInstance} method
 */
   JGSymbol (int sym)
   {
      type = sym;
      initSymbol ();
   }

/**
 * Constructor. Used for persistence
 */
   public JGSymbol ()
   {
      // Type 0 is the first entry in the name list.
      type = 0;
      initSymbol ();
   }

/**
 * Method is used for streaming support
 */
   private void writeObject (ObjectOutputStream oos) throws IOException
   {
      // The bean is not serialized. Its visible state follows as four objects, in the order
      // readObject expects.
      oos.defaultWriteObject ();
      oos.writeObject (((NeSymbol) symbol).getAreaStyle ());
      oos.writeObject (((NeSymbol) symbol).getLineStyle ());
      oos.writeObject (((NeSymbol) symbol).getOffset ());
      oos.writeObject (((NeSymbol) symbol).getExtent ());
   }

/**
 * Method is used for streaming support
 */
   private void readObject (ObjectInputStream ois) throws IOException
   {
      try
      {
         // The bean field is transient. defaultReadObject restores type first, so initSymbol can
         // rebuild the bean before the colors and dimensions are applied to it.
         ois.defaultReadObject ();
         initSymbol ();
         // The reads must stay in the same order as the writes in writeObject: area color, line
         // color, offset, then extent.
         applyAreaStyle ((Color) ois.readObject ());
         applyLineStyle ((Color) ois.readObject ());
         ((NeSymbol) symbol).setOffset ((Dimension) ois.readObject ());
         ((NeSymbol) symbol).setExtent ((Dimension) ois.readObject ());
      } catch (ClassNotFoundException e)
      {
         // A missing class is only printed. The object keeps whatever state was restored up to
         // that point.
         e.printStackTrace ( );
      }
   }

/**
 * Sets the type of the symbol
 */
   public void setType (int type)
   {
      this.type = type;
      initSymbol ();
   }

/**
 * Initialize section. Calls the NeSymbol bean with the proper form
 */
   void initSymbol ()
   {
      boolean b = JGantt.isAlternateFlow ();
      switch (type)
      {
         // Type 0 lands here, and so does any type outside 1..13. getName still indexes the name
         // array, so an out-of-range type fails there.
         default:
            symbol = new NeSymbol (64, 102);
            if (!b) break;
         case 1:
            symbol = new NeSymbol (74, 102);
            if (!b) break;
         case 2:
            symbol = new NeSymbol (6, 101);
            ratio = .5;
            if (!b) break;
         case 3:
            symbol = new NeSymbol (5, 101);
            ratio = -.5;
            if (!b) break;
         case 4:
            symbol = new NeSymbol (7, 101);
            if (!b) break;
         case 5:
            symbol = new NeSymbol (18, 102);
            if (!b) break;
         case 6:
            symbol = new NeSymbol (79, 102);
            if (!b) break;
         case 7:
            symbol = new NeSymbol (61, 102);
            if (!b) break;
         case 8:
            symbol = new NeSymbol (71, 102);
            if (!b) break;
         case 9:
            symbol = new NeSymbol (43, 101);
            ratio = -.5;
            if (!b) break;
         case 10:
            symbol = new NeSymbol (44, 101);
            ratio = .5;
            if (!b) break;
         case 11:
            symbol = new NeSymbol (45, 101);
            ratio = -.5;
            if (!b) break;
         case 12:
            symbol = new NeSymbol (46, 101);
            ratio = .5;
            if (!b) break;
         case 13:
            symbol = new NeSymbol (8, 103);
      }
      // A failure to set the line width is ignored, and the symbol keeps the bean's own width.
      try
      { ((NeSymbol) symbol).setLineWidth (10); }
      catch (Exception exc) {;}
   }

/**
 * Applies the area color to the symbol
 */
   void applyAreaStyle (Color c)
   {
      try
      { ((NeSymbol) symbol).setAreaStyle (c); }
      catch (Exception e) {;}
   }

/**
 * Applies outline color to the symbol
 */
   void applyLineStyle (Color c)
   {
      try
      { ((NeSymbol) symbol).setLineStyle (c); }
      catch (Exception e) {;}
   }

/**
 * Applies size and offset to the symbol by calling the setExtent and
 * setOffset methods of NeSymbol
 */
   void applySize (int w, int h)
   {
      try
      {
         // The extent is square, w by w. The horizontal offset is ratio times the width,
         // truncated. For example, w = 20 with ratio .5 gives extent 20x20 and offset (10, h).
         // With ratio -.5 it gives (-10, h).
         Dimension d = new Dimension (w, w);
         int x = (int) (ratio * (double) w);
         ((NeSymbol) symbol).setExtent (d);
         d.setSize (x, h);
         ((NeSymbol) symbol).setOffset (d);
      } catch (Exception e) {;}
   }


/**
 * This method resorts to the underlying {@link NeSymbol} bean to create
 * a DrawingElement which can then be drawn by the JGantt graphics subsystem
 * @see NeIDrawingElement
 */
   public NeIDrawingElement createDrawingElement (Point p0, NeIEntity container)
   { return symbol.createDrawingElement (p0, container); }

/**
 * This method resorts to the underlying bean to calculate the bounding box
 * of the given symbol
 */
   public Rectangle calculateBoundingBox  (Point p0, NeIEntity container, Rectangle bb)
   { return symbol.calculateBoundingBox (p0, container, bb); }

/**
 * @see #calculateBoundingBox
 */
   public int calculateTop (Point p0, NeIEntity container)
   { return symbol.calculateTop (p0, container); }

/**
 * @see #calculateBoundingBox
 */
   public int calculateBottom (Point p0, NeIEntity container)
   { return symbol.calculateBottom (p0, container); }

/**
 * Removes a property change listener from the underlying symbol
 */
   public void removePropertyChangeListener (PropertyChangeListener l)
   { symbol.removePropertyChangeListener (l); }

/**
 * Adds a property change listener to the underlying symbol
 */
   public void addPropertyChangeListener (PropertyChangeListener l)
   { symbol.addPropertyChangeListener (l); }

/**
 * generator method
 */
   public static NeILabel createSymbol (String name)
   {
      return getInstance (name);
   }

/**
 * @see #getName
 */
   public String getDisplayName ()
   {
      return getName ();
   }

/**
 * @see #getNames
 */
   public static String[] getDisplayNames ()
   {
      return getNames ();
   }

/**
 * Persistence section. Here the Symbol is referred in order to get
 * its current data. They are persisted in DOM style
 */
   public org.w3c.dom.Element toDOMElement (String tagName,
                                            org.w3c.dom.Document domDoc)
   {
      JGPElement strip = new JGPElement ("JGSymbol", tagName, domDoc);
      strip.setClass ("JGSymbol");
      // The name is stored rather than the type index, so reading it back goes through the name
      // lookup in getInstance.
      strip.addProperty ("Name", getName ());
      strip.addProperty ("AreaStyle", ((NeSymbol) symbol).getAreaStyle ( ));
      strip.addProperty ("LineStyle", ((NeSymbol) symbol).getLineStyle ( ));
      strip.addProperty ("Offset", ((NeSymbol) symbol).getOffset ( ));
      strip.addProperty ("Size", ((NeSymbol) symbol).getExtent ( ));
      return strip.getElement ( );
   }

/**
 * Persistence section. Here the Symbol is created with all
 * data retrieved from the DOM document. The substantial step is
 * retrieving the name of the symbol. The name from the DOM
 * document is looked up against the internal list of symbol names,
 * then colors, size and offset are applied
 */
   public NeIPersistence fromDOMElement (org.w3c.dom.Node node)
   {
      NePFiller pf = new NePFiller (node);
      JGSymbol gs = (JGSymbol) getInstance ((String) pf.getProperty ("Name"));
      gs.applyAreaStyle ((Color) pf.getProperty ("AreaStyle"));
      gs.applyLineStyle ((Color) pf.getProperty ("LineStyle"));
      Dimension d = (Dimension) pf.getProperty ("Offset");
      boolean b = JGantt.isAlternateFlow ();
      Dimension size = (Dimension) pf.getProperty ("Size");
      // Without a stored offset, the vertical offset is set to 0.
      if (d == null)
      {
         gs.applySize (size.width, 0);
         if (!b) return gs;
      }
      gs.applySize (size.width, d.height);
      return gs;
   }

/**
 * {@link NeISourceString#getConstructorCall} implementation
 * Generates code to create an object of this class with the proper
 * name as supplied.
 */
   public String getConstructorCall ()
   {
      // The generated source recreates the symbol by name, through the same lookup as getInstance.
      return "JGSymbol.getInstance (\"" + symbolNames[type] + "\")";
   }

}
