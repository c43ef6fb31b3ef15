/*
 * Shows a preview of a color, area style or line style inside a Swing label. setBackground records
 * the value and sorts it by subtype into area-style or line-style fields. paintComponent then
 * picks one mode: a patterned fill, a sample line drawn on light gray, or the plain label with
 * that color as background. Line attributes can supply the sample line when no line style was set.
 */
package de.telrivan.jgantt.propertyeditor.helpers;

import de.telrivan.common.beanbase.NeAreaStyle;
import de.telrivan.common.beanbase.NeLineAttributes;
import de.telrivan.common.beanbase.NeLineStyle;
import de.telrivan.common.drawingelement.NeDELine;
import de.telrivan.common.drawingelement.NeDEPainter;
import de.telrivan.common.drawingelement.NeDERect;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public class JPEPreviewLabel extends JLabel
{
    /**
     * Holds the last value passed to setBackground. The override never calls super, so JLabel's
     * own background is copied from this field only during painting.
     */
    Color backgroundColor = null;
    NeAreaStyle areaStyle = null;
    NeLineStyle lineStyle = null;
    NeLineAttributes lineAttributes = null;
    boolean lineStyleFlag = false;
    
    /**
     * creates an instance of JPEPreviewLabel
     */
    public JPEPreviewLabel(String s)
    {
        super(s);
    }

    /**
     * sets the background color of the label
     */
    @Override
    public void setBackground(Color color) 
    {
        int W = JPEGlobals.getGuardValue();
        this.backgroundColor = color; 
        areaStyle = null;
        lineStyle = null;
        // Both style fields are cleared first, so a plain Color leaves the label in
        // background-only mode.
        if (backgroundColor instanceof NeAreaStyle)
        { 
            areaStyle = (NeAreaStyle)color;
            
            if (W==0)
                return;
        }

        if (backgroundColor instanceof NeLineStyle)
        {
            this.lineStyle = (NeLineStyle)color;
        }
    }

    /**
     * sets line attributes of this preview label
     */
    public void setLineAttributes(NeLineAttributes lineAttributes)
    {
        this.lineAttributes = lineAttributes;
    }
    
    /**
     * paints the area style or a sample line if one is set,
     * otherwise the label with its background color
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g; 
        NeDEPainter painter = NeDEPainter.getPainter(g2, 0);
        NeDERect rect = new NeDERect();
        int W = JPEGlobals.getState();
        rect.setPosition(0, 0);
        rect.setExtension(getWidth(), getHeight());
        // An area style whose pattern is 20 is not filled here and falls through to the later
        // modes.
        if ((areaStyle != null) && !(areaStyle.getPattern() == 20)) 
        {
            rect.setAreaStyle(areaStyle);
            rect.setPatternLineWidth(1);
            rect.setPatternScalingFactor(0.04);
            rect.paintElements(painter);
            if (W != 0)
                return;
        }
        
        if ((lineStyle != null) || (lineAttributes != null))
        {
            rect.setAreaStyle(new Color(224, 224, 224));
            rect.paintElements(painter);
            double factorW = 0.04;
            double factorH = 0.08;
            // Scaling lets line coordinates use a finer grid. For a 100x20 label, sysW is 2500 and
            // sysH is 250, and a style of width 10 gives off 170, so the line runs from (170,125)
            // to (2330,125).
            g2.scale(factorW, factorH);
            int sysW = (int)(getWidth()/factorW);
            int sysH = (int)(getHeight()/factorH);
                    
            NeDELine line = new NeDELine();
            NeLineStyle ls = null;
            if (lineStyle != null)
                ls = lineStyle;
            else
                ls = new NeLineStyle(lineAttributes.getLineColor(), lineAttributes.getLineThickness(), lineAttributes.getLineType());
            line.setColor(ls);
            int off = 160 + ls.getWidth();
            line.setStartEnd(off, (int)(sysH/2), (int)(sysW - off), (int)(sysH/2));
            line.paintElements(painter);
            if (W != 0)
                return;
        }
        // Fallback: the stored color becomes the real JLabel background before the standard label
        // painting.
        super.setBackground(backgroundColor);
        super.paintComponent(g);
    }
    
    /**
     * sets if the preview label should display a line style
     */
    public void setIsLineStyle(boolean showLine)
    {
        lineStyleFlag = showLine;
        // setBackground clears lineStyle, so this must run after setBackground for the derived
        // line style to stay in place.
        if ((lineStyleFlag) && (this.lineStyle == null))
            lineStyle = new NeLineStyle(backgroundColor);
    }
    
    /**
     * determines if the preview label should display a line style
     */
    public boolean isLineStyle()
    {
        return lineStyleFlag;
    }
}
