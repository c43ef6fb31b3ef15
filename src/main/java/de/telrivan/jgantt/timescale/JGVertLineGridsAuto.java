package de.telrivan.jgantt.timescale;

import de.telrivan.bean.timescale.NeTimeScaleSegmentsGenerator;
import de.telrivan.jgantt.JGVertLineGrid;
import de.telrivan.jgantt.JGVertLineGrids;
import de.telrivan.jgantt.JGantt;

import java.awt.Color;

/**
 * Vertical line grids based on the ruler
 *
 *
 * Meant for internal use only
 */
public class JGVertLineGridsAuto {

    ///////////////////////////////////////
    // INSTANCE VARIABLES
    ///////////////////////////////////////

    /**
     * owning section
     */    
    JGTimeScaleSection section;
    int index;
    JGantt gantt;
    Color lineColor = Color.black;
    Color mainTextColor = Color.gray;
    JGVertLineGridTSRibbon tsRibbonGrid;    
    
    ///////////////////////////////////////
    // CONSTRUCTION
    ///////////////////////////////////////

    public JGVertLineGridsAuto(JGTimeScaleSection vSection) {
        // Index and gantt are read once here and are not refreshed later.
        section = vSection;
        index = section.getIndex();
        gantt = section.getJGantt();
    }        

    ///////////////////////////////////////
    // METHODS - GENERAL    
    ///////////////////////////////////////

    /**
     * Find the least important ribbon in the active ribbon stripe, and create the corresponding vertical lines
     */
    public void vertLineGridFromSection() {
        // Colors are read from the current scheme on every call, so scheme changes reach the next
        // rebuild.
        lineColor = gantt.getGanttColorScheme().getLineColor();
        mainTextColor = gantt.getGanttColorScheme().getMainTextColor();
        
        final JGTimeScaleRibbon ribbons[] = section.getVisibleRibbonStripe().getRibbons();
        final JGTimeScaleRibbon lastRibbon = ribbons[ribbons.length - 1];
        // Clearing happens before the early return, so a relative last ribbon leaves the section
        // with no grids.
        gantt.getSectionVertLineGridsEx(index).clear();
        // Grids are only created for ribbons that are not relative to another time
        if (lastRibbon.getRelativeTo() != -1L) {
            return;
        }
        final JGTimeScaleTickRule tickRules[] = lastRibbon.getTickRules();
        // Copy of the last ribbon that collects the tick rules of the created grids
        tsRibbonGrid = new JGVertLineGridTSRibbon(lastRibbon);

        // A single rule with only one ribbon, or no rules at all, adds no grid.
        if ((tickRules.length == 1) && (ribbons.length > 1)) {
            // Single rule: use it together with the last rule of the ribbon above
            addGridForRule(tickRules[tickRules.length - 1], false);
            final JGTimeScaleTickRule tickRules2[] = ribbons[ribbons.length - 2].getTickRules();
            addGridForRule(tickRules2[tickRules2.length - 1], true);
            return;
        }
        // If there are two rules we add the TWO least important
        if (tickRules.length > 1) {
            addGridForRule(tickRules[tickRules.length - 2], false);
            addGridForRule(tickRules[tickRules.length - 1], true);
            return;
        }
    }

    private void addGridForRule(JGTimeScaleTickRule vRule, boolean vMain) {
        // Works on a copy so the ribbon's own rule is not changed. A "w" unit is rewritten as step
        // factor plus "W", for example 2 gives "2W". Unknown units keep scale 4.
        final JGTimeScaleTickRule scaRule = new JGTimeScaleTickRule(vRule.getHolder(), vRule);
        String unit = scaRule.getUnitString();
        final int stepFactor = scaRule.getStepFactor();
        int sca = 4;
        if (unit.equals("w")) {
            scaRule.setStepRule("" + stepFactor + "W");
            unit = "W";
        }
        JGVertLineGrid g;
        JGVertLineGrids gs = gantt.getSectionVertLineGridsEx(index);
        // Map the tick rule unit to the grid unit
        if (unit.equals("y")) sca = 8;
        if (unit.equals("M")) sca = 6;
        if (unit.equals("W")) sca = 5;                       
        if (unit.equals("D")) sca = 4;
        if (unit.equals("H")) sca = 3;
        if (unit.equals("m")) sca = 2;
        if (unit.equals("s")) sca = 1;
        // The main grid uses the line color and the other grid uses the main text color. Only the
        // main grid gets a segments generator backed by the collected rules.
        final Color c = vMain ? lineColor : mainTextColor;
        scaRule.setLineColor(c);
        tsRibbonGrid.addRule2(scaRule);
        g = new JGVertLineGrid(sca, stepFactor, c);
        final NeTimeScaleSegmentsGenerator tsg = new NeTimeScaleSegmentsGenerator(vMain ? tsRibbonGrid : null);
        g.setSegmentsGenerator(tsg);
        gs.addGrid(g);            
    }

    ///////////////////////////////////////
    // HELPER CLASSES
    ///////////////////////////////////////
    
    class JGVertLineGridTSRibbon extends JGTimeScaleRibbon {        
        JGVertLineGridTSRibbon(JGTimeScaleRibbon vRibbon) {
            super(vRibbon);
        }
        /**
         * Lets the enclosing class add rules to the copied ribbon.
         */
        void addRule2(JGTimeScaleTickRule vRule) {
            super.addRule(vRule);
        }
    }
    
}
