package de.telrivan.bean.histogram;

import de.telrivan.common.intface.NeICurve;
import de.telrivan.common.intface.NeICurveStyle;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NePTools;
import de.telrivan.common.persistence.NeSCG_Property;

import java.awt.Color;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The style of a curve: the colour of its line and the colour (or area style) of the area between
 * the curve and a reference curve, or the x axis if there is none. The condition tells where the
 * area is filled: 0 where the curve is below the reference curve, 1 everywhere between them, 2
 * where it is above.
 */
public class NeCurveStyle implements NeICurveStyle, NeIPersistence, NeIPersistenceProperties, Serializable {
    /**
     * The same serialVersionUID as the curve data classes.
     */
    static final long serialVersionUID = -4237898864120030731L;

    /**
     * Condition values: fill below, always, above the reference curve; the generated source code
     * names them (see NePEnumTypes).
     */
    public static final int APPLY_IF_LESS_THAN = 0;
    /**
     * These values are what the condition holds and what getConstructorCall writes as a number.
     */
    public static final int APPLY_ALWAYS = 1;
    public static final int APPLY_IF_GREATER_THAN = 2;

    /** The colour of the area, null for no area */
    private Color areaStyle;

    /** The colour of the line, null for no line */
    private Color lineStyle;

    /** Where the area is filled: 0 below, 1 always, 2 above the reference curve */
    private int condition = 1;

    /** The curve the area reaches to, null for the x axis */
    private NeICurve refCurve;

    /** The calendar profile of this style */
    private NeIProfile profile;

    /** The id of the reference curve read from a DOM element, until resolveReferences finds it */
    private String refCurveID;

    /** The profile name read from a DOM element, until resolveReferences finds the profile */
    private String profileName;

    /**
     * Creates a style without line and area.
     */
    public NeCurveStyle() {
    }

    /**
     * Creates a style with all its settings.
     * 
     * @param areaStyle the colour of the area, null for none
     * @param condition where the area is filled: 0 below, 1 always, 2 above the reference curve
     * @param refCurve the curve the area reaches to, null for the x axis
     * @param lineStyle the colour of the line, null for none
     * @param profile the calendar profile
     */
    public NeCurveStyle(Color areaStyle, int condition, NeICurve refCurve, Color lineStyle, NeIProfile profile) {
        this.areaStyle = areaStyle;
        // The condition is not checked against the three values.
        this.condition = condition;
        this.refCurve = refCurve;
        this.lineStyle = lineStyle;
        this.profile = profile;
    }

    /**
     * Creates a copy of a style that refers to the same reference curve and profile.
     * 
     * @param source the style to copy
     */
    public NeCurveStyle(NeCurveStyle source) {
        // The copy shares the same reference curve and profile objects with the source.
        this(source.areaStyle, source.condition, source.refCurve, source.lineStyle, source.profile);
        // The pending id and name are copied too, so a copy of a style read from DOM can still be
        // resolved.
        refCurveID = source.refCurveID;
        profileName = source.profileName;
    }

    @Override
    public Color getAreaStyle() {
        return areaStyle;
    }

    /**
     * Sets the colour of the area.
     * 
     * @param areaStyle the colour or area style, null for no area
     */
    public void setAreaStyle(Color areaStyle) {
        this.areaStyle = areaStyle;
    }

    @Override
    public Color getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets the colour of the line.
     * 
     * @param lineStyle the colour, null for no line
     */
    public void setLineStyle(Color lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public int getCondition() {
        return condition;
    }

    /**
     * Sets where the area is filled.
     * 
     * @param condition 0 below, 1 always, 2 above the reference curve
     */
    public void setCondition(int condition) {
        this.condition = condition;
    }

    @Override
    public NeICurve getRefCurve() {
        return refCurve;
    }

    @Override
    public void setRefCurve(NeICurve refCurve) {
        this.refCurve = refCurve;
        // A curve set directly drops the pending id, so resolveReferences will not replace it.
        refCurveID = null;
    }

    @Override
    public NeIProfile getProfile() {
        return profile;
    }

    /**
     * Sets the calendar profile of this style.
     * 
     * @param profile the profile
     */
    public void setProfile(NeIProfile profile) {
        this.profile = profile;
        // A profile set directly drops the pending name, so resolveReferences will not replace it.
        profileName = null;
    }

    /**
     * Finds the reference curve and the profile that were read by name from a DOM element: the
     * curve of the graph with the stored id and the profile of the graph's calendar.
     * 
     * @param graph the graph the curve of this style belongs to
     */
    public void resolveReferences(NeXYGraph graph) {
        // Only a reference read from a DOM element and not yet found is resolved.
        if (refCurveID != null) {
            // The id is written as "Curve " followed by the number of the curve.
            int curveID = NePTools.stringToInt(refCurveID.substring(6));
            NeICurve[] curves = graph.getCurves();
            for (int i = 0; i < curves.length; i++) {
                // Only NeAbstractCurve has an id. If no curve matches, refCurveID stays, so a
                // later call can try again.
                if (curves[i] instanceof NeAbstractCurve && ((NeAbstractCurve) curves[i]).myID == curveID) {
                    refCurve = curves[i];
                    refCurveID = null;
                    break;
                }
            }
        }
        // Without a calendar the name stays pending for a later call.
        if (profileName != null && graph.getCalendar() != null) {
            profile = graph.getCalendar().getProfile(profileName);
            profileName = null;
        }
    }

    // ------------------- persistence functions ---------------------------------------------------------------

    /**
     * Writes this style into a DOM element; the reference curve is written by its id and the
     * profile by its name.
     */
    @Override
    public Element toDOMElement(String name, Document doc) {
        NePElement element = new NePElement("NeCurveStyle", name, doc);
        element.setClass("NeCurveStyle");
        element.addProperty("AreaStyle", getAreaStyle());
        element.addProperty("Condition", getCondition(), "Condition");
        element.addProperty("LineStyle", getLineStyle());
        // A reference curve of another type is not written, so after reading the area reaches the
        // x axis.
        if (refCurve instanceof NeAbstractCurve) {
            // resolveReferences parses this format.
            element.addProperty("RefCurve", "Curve " + NePTools.intToString(((NeAbstractCurve) refCurve).myID));
        }
        if (profile != null) {
            // The profile is stored by name and found again in the graph's calendar.
            element.addProperty("Profile", profile.getName());
        }
        return element.getElement();
    }

    /**
     * Reads this style from a DOM element written by toDOMElement. The reference curve and the
     * profile are found later by resolveReferences.
     */
    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        areaStyle = (Color) filler.getProperty("AreaStyle");
        // A Condition that is missing or is not an Integer fails here.
        condition = ((Integer) filler.getProperty("Condition")).intValue();
        lineStyle = (Color) filler.getProperty("LineStyle");
        // Only the pending id and name are set here. refCurve and profile keep their values until
        // resolveReferences runs.
        refCurveID = (String) filler.getProperty("RefCurve");
        profileName = (String) filler.getProperty("Profile");
        return this;
    }

    /**
     * Returns the properties of this class.
     */
    @Override
    public NePProperties getProperties() {
        NePProperties props = new NePProperties(this, "NeCurveStyle");
        props.addDefaultProperty("AreaStyle");
        props.addDefaultProperty("Condition");
        props.addDefaultProperty("LineStyle");
        props.addDefaultProperty("Profile");
        props.addDefaultProperty("RefCurve");
        return props;
    }

    /**
     * Returns the constructor call for source code generation. The reference curve is taken from
     * the histogram by its id, the profile from the calendar by its name.
     */
    public String getConstructorCall() {
        String area = NeSCG_Property.areaStyleToSourceString(areaStyle);
        String line = NeSCG_Property.colorToSourceString(lineStyle);
        String ref = "null";
        if (refCurve instanceof NeAbstractCurve) {
            // The generated code looks the curve up by its id.
            ref = "myHistogram.getCurves(" + ((NeAbstractCurve) refCurve).myID + ")";
        }
        String prof = "null";
        if (profile != null) {
            prof = "myJGantt.getCalendar().getProfile(\"" + profile.getName() + "\")";
        }
        // The arguments follow the order of the five-argument constructor: area, condition,
        // reference curve, line, profile.
        return "new NeCurveStyle(" + area + ", " + condition + ", " + ref + ", " + line + ", " + prof + ")";
    }
}
