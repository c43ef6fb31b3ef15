/*
 * Holds one named stripe of time-scale ribbons, stored top to bottom, with the minimum absolute
 * resolution at which the stripe is useful. Every ribbon passed to the copy constructor, the
 * setters, addRibbon or insertRibbon is re-created as a new JGTimeScaleRibbon bound to this stripe
 * and its position; the varargs constructor stores the array as given. Persistence goes through
 * the NePProperties built by getProperties. Source generation emits a constructor call, a method
 * body or a variable definition; the variable definition looks the stripe up by name among its
 * owning section's stripes.
 */
package de.telrivan.jgantt.timescale;

import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NeISourceVariableDefinition;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * How to visualize a time scale
 */
public class JGTimeScaleRibbonStripe
        extends JGTimeScaleElement
        implements NeIPersistence, NeIPersistenceProperties, NeISourceString, NeISourceVariableDefinition {

    /**
     * name of this ribbon stripe (e.g. "Default" or "Quarter")
     */
    String name;
    /**
     * a useful ribbon stripe may need to be visible at minimum at this resolution
     */
    double minimumAbsoluteResolution = -1;

    /**
     * Only copied from a source stripe in the copy constructor and read by its getter; nothing
     * else in this class assigns it.
     */
    String timeScaleType = null;

    public String getTimeScaleType() {
        return timeScaleType;
    }

    /**
     * ribbons of which the ribbon stripe consists
     */
    JGTimeScaleRibbon[] ribbons = null;

    public JGTimeScaleRibbonStripe() {
        // No holder and no source, so name and ribbons stay null until a setter fills them.
        super(null, null);
    }

    /**
     * Constructor of one time scale ribbon stripe
     * @param name                    Name of time scale range stripe, e.g. "shifts"
     * @param minimumAbsoluteResolution Minimum absolute resolution of the ribbon stripe
     * @param ribbons                 Definition of the ribbons within the range stripe, from upper to lower
     */
    public JGTimeScaleRibbonStripe(String name, double minimumAbsoluteResolution, JGTimeScaleRibbon... ribbons) {
        super(null, null);
        this.name = name;
        this.minimumAbsoluteResolution = minimumAbsoluteResolution;
        // Unlike the setters, the varargs array is kept as passed and its ribbons are not
        // re-created with this stripe as owner.
        this.ribbons = ribbons;
    }

    public JGTimeScaleRibbonStripe(JGTimeScaleRibbonStripe sourceRibbonStripe) {
        // A copy made this way has no owning section.
        this(null, sourceRibbonStripe);
    }

    JGTimeScaleRibbonStripe(JGTimeScaleSection section, JGTimeScaleRibbonStripe sourceRibbonStripe) {
        super(section, sourceRibbonStripe);
        name = sourceRibbonStripe.name;
        minimumAbsoluteResolution = sourceRibbonStripe.getMinimumAbsoluteResolution();
        timeScaleType = sourceRibbonStripe.timeScaleType;
        // Each source ribbon is rebuilt with this stripe as owner and its array position, so the
        // copy shares no ribbon objects with the source.
        if (sourceRibbonStripe.getRibbons() != null) {
            ribbons = new JGTimeScaleRibbon[sourceRibbonStripe.getRibbons().length];
            int index = 0;
            for (JGTimeScaleRibbon sourceRibbon : sourceRibbonStripe.getRibbons()) {
                ribbons[index] = new JGTimeScaleRibbon(this, index, sourceRibbon);
                index++;
            }
        }
    }

    /**
     * A non-null array is replaced by a fresh array of the same length, and each element is
     * wrapped through setRibbons(int, ...); null clears all ribbons.
     */
    public void setRibbons(JGTimeScaleRibbon[] m) {
        if (m != null) {
            ribbons = new JGTimeScaleRibbon[m.length];
            for (int i = 0; i < m.length; i++) {
                setRibbons(i, m[i]);
            }
        } else {
            ribbons = null;
        }
    }

    public JGTimeScaleRibbon[] getRibbons() {
        return ribbons;
    }

    public void setRibbons(int index, JGTimeScaleRibbon r) {
        // Needs a non-null ribbons array and an index inside it; the stored object is a new
        // ribbon, so later changes to r do not reach this stripe.
        ribbons[index] = new JGTimeScaleRibbon(this, index, r);
    }

    public JGTimeScaleRibbon getRibbon(int index) {
        return ribbons[index];
    }

    /**
     * Grows the array by one, e.g. three ribbons become four, with the new ribbon created at index
     * 3 as the lowest.
     */
    public void addRibbon(JGTimeScaleRibbon r) {
        JGTimeScaleRibbon[] ra;
        if (ribbons != null) {
            int rl = ribbons.length;
            ra = new JGTimeScaleRibbon[rl + 1];
            System.arraycopy(ribbons, 0, ra, 0, rl);
            ra[rl] = new JGTimeScaleRibbon(this, rl, r);
        } else {
            ra = new JGTimeScaleRibbon[1];
            ra[0] = new JGTimeScaleRibbon(this, 0, r);
        }
        ribbons = ra;
    }

    /**
     * For three ribbons and insertBefore 1, old ribbon 0 stays at 0, the new one goes to 1 and old
     * ribbons 1 and 2 move to 2 and 3; insertBefore must lie between 0 and the length, and ribbons
     * must not be null.
     */
    public void insertRibbon(int insertBefore, JGTimeScaleRibbon r) {
        int rl = ribbons.length;
        JGTimeScaleRibbon[] ra = new JGTimeScaleRibbon[rl + 1];
        System.arraycopy(ribbons, 0, ra, 0, insertBefore);
        ra[insertBefore] = new JGTimeScaleRibbon(this, insertBefore, r);
        System.arraycopy(ribbons, insertBefore, ra, insertBefore + 1, rl - insertBefore);
        ribbons = ra;
    }

    public String getName() {
        return name;
    }

    /**
     * @param code the minimum absolute resolution of this ribbon stripe
     */
    public void setMinimumAbsoluteResolution(double code) {
        minimumAbsoluteResolution = code;
    }

    /**
     * @return the minimum absolute resolution of this ribbon stripe
     */
    public double getMinimumAbsoluteResolution() {
        return minimumAbsoluteResolution;
    }

    boolean isLastRibbon(JGTimeScaleRibbon r) {
        // Compares identity, not equality, so only the exact stored ribbon object matches.
        return ribbons[ribbons.length - 1] == r;
    }

    /**
     * Check whether this ribbon stripe is currently visible
     *
     * @return true when the visible ribbon stripe of the time scale or of the owning section has the name of this ribbon stripe
     */
    public boolean isVisibleRibbonStripe() {
        // Matches by name only, so any stripe sharing the visible stripe's name counts as visible;
        // holder must be a JGTimeScaleSection for the second test.
        return
                (holder.getJGantt().getTimeScale().getVisibleRibbonStripe().getName()).equals(this.getName()) ||
                        (((JGTimeScaleSection)holder).getVisibleRibbonStripe().getName()).equals(this.getName());
    }

    JGTimeScaleRibbon getLastRibbon() {
        return ribbons[ribbons.length - 1];
    }

    /**
     * Sums the active heights of all ribbons, e.g. ribbons of 20 and 15 give 35.
     */
    int getTotalRibbonHeight() {
        int hei = 0;
        for (JGTimeScaleRibbon r : ribbons) {
            hei += r.getActiveRibbonHeight();
        }
        return hei;
    }

    public String toString() {
        return getName();
    }

    // NeIPersistenceProperties

    public NePProperties getProperties() {
        // Every property is registered with the "TimeScale." prefix; Name is registered without a
        // setter, matching the absence of one in this class.
        NePProperties p = new NePProperties(this, "TimeScale.");

        p.addDefaultProperty("MinimumAbsoluteResolution");
        p.addDefaultProperty("AreaStyle");
        p.addDefaultProperty("AreaStyleForHigherRibbons");
        p.addDefaultProperty("AreaStyleForTimeSpans");
        p.addDefaultProperty("AreaStyleForHigherTimeSpans");
        p.addDefaultProperty("LineColor");
        p.addProperty("Name").addNoSetMethod().build();
        p.addDefaultProperty("TextColor");
        p.addDefaultProperty("TextColorWeak");
        p.addDefaultProperty("TextFont");
        p.addDefaultProperty("RibbonHeight");
        p.addDefaultProperty("Ribbons");
        return p;
    }

    // NeISourceString

    public String getConstructorCall() {
        StringBuilder sbuf = new StringBuilder();
        // The name is placed between quotes as it is, without escaping.
        sbuf.append("new JGTimeScaleRibbonStripe(\""); sbuf.append(getName()); sbuf.append("\", ");
        sbuf.append(Double.toString(minimumAbsoluteResolution));
        sbuf.append(", ");
        sbuf.append("new JGTimeScaleRibbon[] {");
        // A null ribbon contributes nothing but keeps its separator, so ribbons a, null, b yield
        // "a, , b"; ribbons itself must be non-null.
        for (int i = 0, iMax = ribbons.length; i < iMax; i++) {
            JGTimeScaleRibbon r = ribbons[i];
            if (r != null) {
                sbuf.append(r.getConstructorCall());
            }
            if (i < (iMax - 1)) {
                sbuf.append(", ");
            }
        }
        sbuf.append("})");
        return sbuf.toString();
    }

    public String getSourceCode() {
        StringBuilder sb = new StringBuilder(1000);
        // The generated method name is the stripe name passed through stringToCorrectVariableName.
        sb.append("private void createTimeScaleRibbonStripe" + JPESCG_Helper.stringToCorrectVariableName(name) + "()\n{\n");
        sb.append(getSourceCodeAsSingle());
        sb.append("}\n");
        return sb.toString();
    }

    public String getSourceCodeAsSingle() {
        StringBuilder sb = new StringBuilder(1000);
        JPESCG_Generator sourceCodeGenerator = new JPESCG_Generator();
        NePProperties properties = getProperties();
        // Variable definitions come first, so the property statements that follow can refer to
        // them.
        sb.append(sourceCodeGenerator.getVariableDefinitionsIfAvailable(this, true, null));
        for (String key : properties.getPropertiesForDialog()) {
            sb.append(properties.getProperty(key).getSourceCode(sourceCodeGenerator, null));
        }
        return sb.toString();
    }

    public String getSourceCodeFromSection(NeSCG_Generator sourceCodeGenerator) {
        StringBuilder sb = new StringBuilder(1000);
        NePProperties properties = getProperties();
        // The declaration of myRibbonStripe is emitted only for the first section, so later
        // sections reuse the same variable.
        if (sourceCodeGenerator.myFirstSection) {
            sb.append("JGTimeScaleRibbonStripe myRibbonStripe = new JGTimeScaleRibbonStripe ();\n");
        }
        for (String key : properties.getPropertiesForDialog()) {
            sb.append(properties.getProperty(key).getSourceCode(sourceCodeGenerator, null));
        }
        return sb.toString();
    }

    public String getVariableDefinition() {
        int i = -1;
        // i stays -1 when no stripe of the owning section has this name.
        JGTimeScaleRibbonStripe[] ribbonStripes = ((JGTimeScaleSection)holder).getRibbonStripes();
        
        for (int j = 0; j < ribbonStripes.length; j++) {
            if (ribbonStripes[j].name.equals(name)) {
                i = j; 
                break;
            }      
        }
        
        if (isVisibleRibbonStripe()) {
            // Just take the active ribbon: that of the section when the stripe is one of its
            // stripes, else that of the time scale
            if (i != -1) {
                return NeSCG_Generator.getSourceNameOfValue(this) + " = " + NeSCG_Generator.getSourceNameOfValue(holder) + ".getVisibleRibbonStripe();";
            } else {
                return NeSCG_Generator.getSourceNameOfValue(this) + " = " + NeSCG_Generator.getSourceNameOfValue(holder.getJGantt().getTimeScale()) + ".getVisibleRibbonStripe();";
            }
        }

        // Not visible: the stripe is addressed by its position, e.g. the third stripe gives
        // getRibbonStripes(2).
        return NeSCG_Generator.getSourceNameOfValue(this) + " = " + NeSCG_Generator.getSourceNameOfValue(holder) + ".getRibbonStripes(" + i + ");";
    }

    // NeIPersistence

    public Element toDOMElement(String nodeName, Document xmlDoc) {
        // Writing is fully delegated to the property set, so what is saved is exactly the
        // properties registered in getProperties.
        return getProperties().toDOMElement(nodeName, xmlDoc);
    }

    public NeIPersistence fromDOMElement(Node domNode) {
        return (NeIPersistence) getProperties().fromDOMElement(domNode);
    }
}
