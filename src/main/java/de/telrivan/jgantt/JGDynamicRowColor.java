/*
 * A Color whose value depends on the row an entity occupies in the chart. It holds a palette and
 * picks an entry by row index modulo the palette size, so consecutive rows cycle through the
 * palette. In group mode the last entry is kept for group rows. As a plain Color it has the RGB of
 * the first entry, or white if that entry is null. A chosen entry that is itself dynamic is
 * resolved once more, and the evaluating flag blocks endless re-entry.
 */
package de.telrivan.jgantt;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.intface.NeIDynamicColor;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeILayouterGroup;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.jgantt.persistence.JGPElement;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JGDynamicRowColor extends Color implements NeIDynamicColor, NeIPersistence
{
  JGantt gantt = null;
  Color colors[];
  boolean forGroup = false, evaluating = false;
  
  /**
   * Two colors alternate row by row, with no group color.
   */
  public JGDynamicRowColor( JGantt gantt, Color color1, Color color2 )
  {
    this( gantt, new Color[] { color1, color2 }, false );
  }                          

  public JGDynamicRowColor( JGantt gantt, Color color1, Color color2, Color color3 )
  {
    this( gantt, new Color[] { color1, color2, color3 }, true );
  }

  /**
   * Builds a palette that blends from color1 to color2; a non-null color3 is appended and turns on
   * group mode.
   */
  public JGDynamicRowColor( JGantt gantt, Color color1, Color color2, int colorCount, Color color3 )
  {
    this( gantt, createGradient( color1, color2, colorCount, color3 ), false );
    if( color3 != null )
      forGroup = true;
  }

  /**
   * The palette array is stored as given, and the copy constructor below shares it too.
   */
  public JGDynamicRowColor( JGantt gantt, Color colors[], boolean forGroup )
  {
    super( colors[ 0 ] != null ? colors[ 0 ].getRGB() : Color.white.getRGB() );
    this.gantt = gantt;
    this.colors = colors;
    this.forGroup = forGroup;
  }

  public JGDynamicRowColor( JGantt gantt, JGDynamicRowColor rowColor )
  {
    super( rowColor.colors[ 0 ] != null ? rowColor.colors[ 0 ].getRGB() : Color.white.getRGB() );
    this.gantt = gantt;
    colors = rowColor.colors;
    forGroup = rowColor.forGroup;
  }

  /**
   * A missing end color is replaced by the other one. Example: (0,0,0) to (100,200,40) with count
   * 5 gives the step (25,50,10) and the entries (0,0,0), (25,50,10), (50,100,20), (75,150,30),
   * (100,200,40). Steps use integer division, and the last entry is always color2 itself.
   */
  private static Color[] createGradient( Color color1, Color color2, int colorCount, Color color3 )
  {
    boolean bgm = JGantt.isComplaining();
    if( color1 == null ) color1 = color2;
    if( color2 == null ) color2 = color1;
    if( color1 == null ) colorCount = 0;
    Color result[];
    if( color3 != null )
    {
      result = new Color[ colorCount + 1 ];
      result[ colorCount ] = color3;
    }
    else
      result = new Color[ colorCount ];
    
    result[ 0 ] = color1;
    result[ colorCount - 1 ] = color2;

    if( colorCount > 1 )
    {
      int r1 = color1.getRed();
      int g1 = color1.getGreen();
      int b1 = color1.getBlue();
      int a1 = color1.getAlpha();
      int r2 = color2.getRed();
      int g2 = color2.getGreen();
      int b2 = color2.getBlue();
      int a2 = color2.getAlpha();
      int rDiff = ( r2 - r1 ) / ( colorCount - 1 );
      int gDiff = ( g2 - g1 ) / ( colorCount - 1 );
      int bDiff = ( b2 - b1 ) / ( colorCount - 1 );
      int aDiff = ( a2 - a1 ) / ( colorCount - 1 );
      for( int i = 1; i < colorCount - 1; i++ )
      {
        r1 += rDiff;
        g1 += gDiff;
        b1 += bDiff;
        a1 += aDiff;
        result[ i ] = new Color( r1, g1, b1, a1 );
      }  
    }
    return result;
  }

  
  /**
   * Starts from this color and replaces it with the palette entry for the entity's row.
   */
  public Color getActualColor( Object entity )
  {
    Color result = this;
    boolean bgm = JGantt.isStrictMode();
    int colorIndex = colors.length;
    try
    {
      // A non-entity argument fails this cast; the catch below handles that, and the result stays
      // this.
      NeIEntity node = ( NeIEntity ) entity;
      if( node != null )
      {
        int rowIndex = gantt.getRowIndexForNode( node );
        if( forGroup )
        {
          // the last color is reserved for group rows
          int colorCount = colorIndex - 1;
          boolean groupSetMode = gantt.getGroupMode() == 1;
          boolean leaf = groupSetMode && gantt.getTree().isLeaf( node );
          // In strict mode with group mode 1, leaf rows cycle over all entries except the last,
          // and other rows take the last entry. Example: 3 colors, so colorCount is 2; a leaf on
          // row 5 gets index 1, and a group node gets index 2.
          if ( groupSetMode && bgm )
          {
              colorIndex = ( leaf ? 
                      rowIndex % colorCount : colorCount );
          }
          else
          {
            NeILayouterGroup root = gantt.getLayouterGroupForNode( node );
            if( root != null )
            {
              // The row is counted from just below its layouter group's start row. Example: start
              // row 10 and row 13 give 2, and 2 % 2 = 0. A negative value (the group row itself)
              // takes the last entry in strict mode.
              rowIndex = rowIndex - root.getStartRow() - 1;
              colorIndex = rowIndex < 0 && bgm ? colorCount : ( rowIndex % colorCount );
            }
            else
              colorIndex = 0;
            // Outside strict mode the index is recomputed from rowIndex; a group row then gives -1
            // % 2 = -1.
            if( !bgm )
              colorIndex = rowIndex % colorCount;
          }
        }
        else
          colorIndex = rowIndex % colorIndex;
        // A remainder of -1 yields a plain Color with this object's own RGB.
        if( colorIndex == -1 )
        {
          result = new Color( getRGB() );
        }
        else
          result = colors[ colorIndex ];
      }
      else
        result = null;
    }
    catch( RuntimeException t )
    {
      // A runtime failure in the lookup is printed, and result keeps the last value assigned to
      // it.
      t.printStackTrace();
    }
    
    if( result != this && result instanceof NeIDynamicColor ) 
    {
      synchronized( this )
      {
        if( !evaluating )
        {
          evaluating = true;
          result = ( ( NeIDynamicColor ) result ).getActualColor( entity );
          evaluating = false;
        }
      }
    }
    // The chosen color passes through NeGraphicalComponent's resolver as the last step.
    result = NeGraphicalComponent.getActualColor( result, entity );
    return result;
  }

  
  public Color[] getColors()                       
  {
    // Returns the internal array itself.
    return colors;
  }

  
  public boolean getForGroup()
  {
    return forGroup;
  }

  public Element toDOMElement(final String elementName, final Document document) {

    JGPElement el = new JGPElement("JGDynamicRowColor", elementName, document);
    el.setClass("JGDynamicRowColor");
    el.addProperty("Colors", colors);
    el.addProperty("ForGroup", forGroup);
    return el.getElement();
  }

    /**
     * Also overwrites this object's palette and group flag before it returns a new instance bound
     * to this object's chart.
     */
    public NeIPersistence fromDOMElement(final Node node) {
      NePFiller filler = new NePFiller(node);
      colors = (Color[]) filler.getProperty("Colors");
      forGroup = ((Boolean) filler.getProperty("ForGroup")).booleanValue();
      return new JGDynamicRowColor(gantt, colors, forGroup);
    }

}
