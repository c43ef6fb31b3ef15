package de.telrivan.common.drawingelement;

import de.telrivan.common.beanbase.NeVMFEncoder;
import de.telrivan.common.intface.NeIPainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Ellipse is one of the most simple drawing elements supporting several patterns,
* i.e. full coloring, not filling, barrel and flags.
*/
public class NeDEEllipse extends NeDEPatternObj
{
    /**
     * Applied with setRenderingHints, which replaces the graphics hints rather than adding to
     * them.
     */
    RenderingHints renderingHints = new RenderingHints(null);

    {
        // Instance defaults apply until loadTag or setters override them.
        strokeWidth = 1;                              /** line width */
        breadth = 1;                                  /** breite */
        highlightColor = new Color(255, 255, 255);    /** highlight color   */
        fillColor = new Color(255, 255, 255);         /** fill color        */
        strokeColor = new Color(0, 0, 0);             /** stroke color      */
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /** Loads the parameters from the given tag entries.
    * @param ai tag entries to get the parameters
    */
    @Override
    public void loadTag(int ai[])
    {
        int w;
        int s1;
        int s2;

        // Entries 0 and 1 are not read here; parameters start at index 2.
        posX       = ai[2];
        int[] tags = NeDEObj.getTag();
        posY       = ai[3];
        width      = ai[4];
        height     = ai[5];
        setId(ai[6]);
        int[] tags1 = tags;
        level      = ai[7];

        w          = ai[8]; // w
        // Both reserved entries are read but discarded; saveTag writes a constant in their place.
        w          = ai[9]; // h

        patternType    = ai[10];
        patternMode    = ai[11];
        s1             = ai[12];
        s2             = ai[13];
        // Line width, breadth and stroke colour follow the two colour entries.
        strokeWidth    = ai[14];
        breadth        = ai[15];

        strokeColor    = NeDEPainter.getRGBColor(ai[16]);

        // For negative modes and pattern types 2 to 18 the first colour entry is the highlight;
        // otherwise the two colour entries swap roles.
        if (patternMode < 0) {
            highlightColor = NeDEPainter.getRGBColor(s1);
            fillColor = NeDEPainter.getRGBColor(s2);
            if(tags1==null) return;
        }
        if (patternType > 1 && patternType < 19) {
            highlightColor = NeDEPainter.getRGBColor(s1);
            fillColor = NeDEPainter.getRGBColor(s2);
            if (tags1==null)return;
        }
        // Reached for non-negative modes and for pattern types 0, 1 and 19 and above, where entry
        // 12 is the fill.
        highlightColor = NeDEPainter.getRGBColor(s2);
        fillColor = NeDEPainter.getRGBColor(s1);
    }

        /** Draws the ellipse in the specified painter in world coordinates.
        * @param g graphics context to paint
        * @param drawOption draw option of the painter
        */
        @Override
        public int paintElements(Graphics2D g, int drawOption)
        {
            return paintEllipse(null, g, drawOption);
        }

        /** Draws the ellipse in the specified painter in world coordinates.
        * @param painter painter to paint with
        */
        @Override
        public int paintElements(NeIPainter painter)
        {
            return paintEllipse(painter, null, 0);
        }

        /**
         * Exactly one of painter or g is expected; a painter overrides g and drawOption.
         */
        private int paintEllipse(NeIPainter painter, Graphics2D g, int drawOption)
        {
            int[] ai=NeDEObj.getTag();

            Color c;
            if (painter != null) {
                g = painter.getGraphics();
                drawOption = painter.getDrawOption();
            }

            int x = posX;
            int y = posY;
            int w = width;
            int h = height;
            // Clamps to one unit so a zero or negative size still draws a visible dot.
            if (w < 1) w = 1;
            if (h < 1) h = 1;

            if (patternMode < 0) {
                if (patternType == 19) {
                    c = highlightColor;
                } else {
                    c = fillColor;
                }
                if(ai!=null) c = fillColor;
            } else {
                c = fillColor;
            }
            g.setColor(c);
            g.setRenderingHints(renderingHints);
            setLineWidth(g, strokeWidth, drawOption);
            // Type 0 draws only an outline in the fill colour; other types fill and then outline
            // in the stroke colour.
            if (patternType == 0) {
                g.drawOval(x, y, w, h);
            }
            if (patternType != 0 || ai != null) {
                g.fillOval(x, y, w, h);
                if (strokeWidth > 0) {
                    g.setColor(strokeColor);
                    g.drawOval(x, y, w, h);
                }
            }
            // Patterns are drawn only through a painter, since drawPattern needs it; the outline
            // is redrawn afterwards so the pattern does not cover it.
            if (painter != null && patternMode < 0) {
                if (patternType > 0 && patternType < 19) {
                    g.setColor(highlightColor);
                    setLineWidth(g, patternLineWidth, drawOption);
                    drawPattern(painter, patternType, posX, posY, width, height);
                    setLineWidth(g, strokeWidth, drawOption);
                    g.setColor(strokeColor);
                    g.setRenderingHints(renderingHints);
                    g.drawOval(x, y, w, h);
                }
            }
            return 0;
        }

    /** Draws ellipse explicitly as phantom. Does nothing for an ellipse.
    */
    public void drawAsPhantom()
    {
        return;
    }

    /** Informs the drawing element that is marked or not. Does nothing for an ellipse.
    * @param flag called with true if the element schould draw as marked with handles
    */
    @Override
    public void mark(boolean flag)
    {
        return;
    }

    /** Saves itself in VMF format into the given stream.
    * @param encoder buffer to save to
    * @return true if successful, otherwise false
    */
    @Override
    public boolean saveTag(NeVMFEncoder encoder)
    {
        encoder.newTag(1162627408); // ellipse tag
        encoder.addTagEntry(posX);
        encoder.addTagEntry(posY);
        encoder.addTagEntry(width);
        encoder.addTagEntry(height);
        /** state  */     encoder.addTagEntry(state);
        /** level  */     encoder.addTagEntry(level);
        /** w */          encoder.addTagEntry(1381193284); // reserved entry
        /** h */          encoder.addTagEntry(1381193284); // reserved entry
        /** pattern type */     encoder.addTagEntry(patternType);
        /** pattern mode */     encoder.addTagEntry(patternMode);
        // The two colours in the order loadTag reads them for this pattern mode and type.
        boolean highlightFirst = patternMode < 0 || (patternType > 1 && patternType < 19);
        /** highlight color */  encoder.addTagEntry(encoder.color2TagEntry(highlightFirst ? highlightColor : fillColor));
        /** fill color */       encoder.addTagEntry(encoder.color2TagEntry(highlightFirst ? fillColor : highlightColor));
        /** line width */       encoder.addTagEntry(strokeWidth);
        /** breite */           encoder.addTagEntry(breadth);
        /** stroke color */     encoder.addTagEntry(encoder.color2TagEntry(strokeColor));
        encoder.flushTag();
        return true;
    }

}
