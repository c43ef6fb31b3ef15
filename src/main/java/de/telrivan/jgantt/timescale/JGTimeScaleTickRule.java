package de.telrivan.jgantt.timescale;

import de.telrivan.bean.timescale.NeITimeScale;
import de.telrivan.bean.timescale.NeTimeScaleDateFormat;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NePProperties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A tick rule of a time scale ribbon: at every boundary of its step rule (e.g. "5Y", "3M", "W",
 * "15m") the ribbon gets a tick of the given height, optionally with a text in the given date
 * format.
 * <p>
 * A step rule is an optional step factor followed by one unit of
 * {@link NeITimeScale#ALLOWED_TICKUNITS}: Y year, M month, W week, D day, H hour, m minute,
 * s second, S millisecond; y is a month that starts a year, z the first week start in a month
 * and w a day that starts a week.
 */
public class JGTimeScaleTickRule extends JGTimeScaleElement implements NeIPersistence, NeIPersistenceProperties {

    /**
     * TextPosition values; the generated source code names them (see NePEnumTypes).
     */
    public static final int TICK_CENTERED = NeITimeScale.TICK_CENTERED;
    public static final int AREA_CENTERED = NeITimeScale.AREA_CENTERED;
    public static final int AREA_CENTERED_HIGH = NeITimeScale.AREA_CENTERED_HIGH;

    /**
     * step rule, e.g. "5Y"
     */
    String stepRule;
    int tickHeight = NeITimeScale.TICKHEIGHT_MINOR;
    /**
     * tick width in WD; values above 1 give a bold tick
     */
    int tickWidth = 1;
    NeTimeScaleDateFormat dateFormat = null;
    int textPosition = NeITimeScale.AREA_CENTERED;
    float relativeFontSize = 1.0f;
    boolean usesTextColorWeak = false;

    /**
     * Creates a rule of the ribbon holder.
     */
    JGTimeScaleTickRule(JGTimeScaleElement holder, String stepRule, int tickHeight, String dateFormat, int textPosition) {
        // There is no source rule to copy, so tickWidth, relativeFontSize and usesTextColorWeak
        // keep their field defaults: 1, 1.0f and false.
        super(holder, null);
        this.stepRule = stepRule;
        this.tickHeight = tickHeight;
        // A null format stays null, which means the ticks of this rule carry no text.
        this.dateFormat = dateFormat == null ? null : new NeTimeScaleDateFormat(dateFormat);
        this.textPosition = textPosition;
    }

    /**
     * Copy constructor.
     *
     * @param holder the ribbon holding the copy
     * @param source the rule to copy
     */
    public JGTimeScaleTickRule(JGTimeScaleElement holder, JGTimeScaleTickRule source) {
        super(holder, source);
        stepRule = source.stepRule;
        tickHeight = source.tickHeight;
        tickWidth = source.tickWidth;
        // The copy and the source hold the same NeTimeScaleDateFormat instance. The setter
        // replaces the reference and does not change the shared one.
        dateFormat = source.dateFormat;
        textPosition = source.textPosition;
        relativeFontSize = source.relativeFontSize;
        usesTextColorWeak = source.usesTextColorWeak;
    }

    public String getStepRule() {
        return stepRule;
    }

    public void setStepRule(String stepRule) {
        this.stepRule = stepRule;
    }

    /**
     * Returns the unit of the step rule, e.g. "M" for "3M".
     */
    public String getUnitString() {
        // The unit is always the last single character. An empty step rule throws
        // StringIndexOutOfBoundsException, and a null rule throws NullPointerException.
        return stepRule.substring(stepRule.length() - 1);
    }

    /**
     * Returns the step factor of the step rule, e.g. 3 for "3M" and 1 for "M".
     */
    public int getStepFactor() {
        // Everything before the unit is the factor: "15m" gives "15", and "M" gives "".
        String factor = stepRule.substring(0, stepRule.length() - 1);
        // An empty factor means 1. A prefix that is not an int, such as "xM", throws
        // NumberFormatException.
        return factor.length() == 0 ? 1 : Integer.parseInt(factor);
    }

    public int getTickHeight() {
        return tickHeight;
    }

    public void setTickHeight(int tickHeight) {
        this.tickHeight = tickHeight;
    }

    public int getTickWidth() {
        return tickWidth;
    }

    public void setTickWidth(int tickWidth) {
        this.tickWidth = tickWidth;
    }

    /**
     * Returns the format of the tick texts; null for ticks without text.
     */
    public NeTimeScaleDateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(NeTimeScaleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Returns the text position, one of NeITimeScale.TICK_CENTERED, AREA_CENTERED and
     * AREA_CENTERED_HIGH.
     */
    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    /**
     * Returns the font size of the tick texts relative to the ribbon font.
     */
    public float getRelativeFontSize() {
        return relativeFontSize;
    }

    public void setRelativeFontSize(float relativeFontSize) {
        this.relativeFontSize = relativeFontSize;
    }

    /**
     * Returns whether the tick texts use the weak text color.
     */
    public boolean getUsesTextColorWeak() {
        return usesTextColorWeak;
    }

    public void setUsesTextColorWeak(boolean usesTextColorWeak) {
        this.usesTextColorWeak = usesTextColorWeak;
    }

    /**
     * Name of a tick height, e.g. "TICKHEIGHT_MAJOR", or the number itself.
     */
    public static String tickHeightToString(int tickHeight) {
        // Values without a constant name fall back to their number, so any height still gives
        // text.
        switch (tickHeight) {
            case NeITimeScale.TICKHEIGHT_NO:
                return "TICKHEIGHT_NO";
            case NeITimeScale.TICKHEIGHT_MINOR:
                return "TICKHEIGHT_MINOR";
            case NeITimeScale.TICKHEIGHT_AREA_CENTERED_HIGH:
                return "TICKHEIGHT_AREA_CENTERED_HIGH";
            case NeITimeScale.TICKHEIGHT_MAJOR:
                return "TICKHEIGHT_MAJOR";
            case NeITimeScale.TICKHEIGHT_FULL:
                return "TICKHEIGHT_FULL";
            default:
                return Integer.toString(tickHeight);
        }
    }

    /**
     * Name of a text position, e.g. "AREA_CENTERED", or the number itself.
     */
    public static String textPositionToString(int textPosition) {
        switch (textPosition) {
            case NeITimeScale.TICK_CENTERED:
                return "TICK_CENTERED";
            case NeITimeScale.AREA_CENTERED:
                return "AREA_CENTERED";
            case NeITimeScale.AREA_CENTERED_HIGH:
                return "AREA_CENTERED_HIGH";
            default:
                return Integer.toString(textPosition);
        }
    }

    public String toString() {
        // The date format, in quotes, is appended only when the rule draws texts. For example "3M
        // TICKHEIGHT_MINOR" has no format.
        return stepRule + " " + tickHeightToString(tickHeight) + (dateFormat == null ? "" : " \"" + dateFormat + "\"");
    }

    // NeIPersistenceProperties

    public NePProperties getProperties() {
        // This one list drives XML persistence and generated source code alike. A property added
        // here appears in both.
        NePProperties p = new NePProperties(this, "TimeScale.");

        p.addDefaultProperty("StepRule");
        p.addDefaultProperty("TickHeight");
        p.addDefaultProperty("TickWidth");
        p.addDefaultProperty("DateFormat");
        p.addDefaultProperty("TextPosition");
        p.addDefaultProperty("RelativeFontSize");
        p.addDefaultProperty("UsesTextColorWeak");
        p.addDefaultProperty("AreaStyle");
        p.addDefaultProperty("LineColor");
        p.addDefaultProperty("TextColor");
        return p;
    }

    /**
     * Source code that sets the properties of this rule.
     */
    public String getSourceCode() {
        // This is built from the same property list as the XML, so both always cover the same
        // properties.
        return JGTimeScaleSection.getSourceCode(this, getProperties());
    }

    // NeIPersistence

    public Element toDOMElement(String nodeName, Document xmlDoc) {
        return getProperties().toDOMElement(nodeName, xmlDoc);
    }

    public NeIPersistence fromDOMElement(Node domNode) {
        // The result of reading the node is returned, cast to NeIPersistence.
        return (NeIPersistence) getProperties().fromDOMElement(domNode);
    }
}
