package de.telrivan.jgantt.timescale;

import de.telrivan.bean.timescale.NeITimeScale;
import de.telrivan.bean.timescale.NeTimeScaleDateFormat;
import de.telrivan.bean.timescale.NeTimeScaleRibbon;
import de.telrivan.bean.timescale.NeTimeScaleSection;
import de.telrivan.bean.timescale.NeTimeScaleSegmentsGenerator;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceString;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Helper;

import java.awt.Color;
import java.beans.PropertyVetoException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One ribbon of a time scale ribbon stripe. Its tick rules, from the finest to the coarsest,
 * tell where the ribbon gets ticks and texts.
 */
public class JGTimeScaleRibbon extends JGTimeScaleElement
        implements NeIPersistence, NeIPersistenceProperties, NeISourceString {

    /**
     * name of the ribbon, e.g. "1D"
     */
    String name;
    /**
     * tick rules, from the finest to the coarsest
     */
    JGTimeScaleTickRule[] tickRules = new JGTimeScaleTickRule[0];
    /**
     * whether the ribbon counts time from the start of its section instead of showing dates
     */
    boolean relativeDates = false;

    public JGTimeScaleRibbon(String name) {
        // No holder and no source to copy from, so getRelativeTo finds no start date above this
        // ribbon.
        super(null, null);
        this.name = name;
    }

    /**
     * Copy held by a ribbon stripe; the tick rules are copied too.
     *
     * @param holder the ribbon stripe
     * @param index  position of the ribbon in the stripe
     * @param source the ribbon to copy
     */
    JGTimeScaleRibbon(JGTimeScaleRibbonStripe holder, int index, JGTimeScaleRibbon source) {
        super(holder, source);
        name = source.name;
        relativeDates = source.relativeDates;
        // The tick rules are copied, not shared with the source.
        setTickRules(source.tickRules);
    }

    /**
     * Copy of the settings of a ribbon, without its tick rules, under the same holder.
     */
    JGTimeScaleRibbon(JGTimeScaleRibbon source) {
        // The tick rules stay the empty array; the holder is the source's.
        super(source.getHolder(), source);
        name = source.name;
        relativeDates = source.relativeDates;
    }

    public String getName() {
        return name;
    }

    public JGTimeScaleTickRule[] getTickRules() {
        return tickRules;
    }

    /**
     * Sets copies of the given rules, held by this ribbon.
     */
    public void setTickRules(JGTimeScaleTickRule[] rules) {
        // rules must not be null. Each rule is copied with this ribbon as its holder, so the
        // caller's array and rules are not shared.
        tickRules = new JGTimeScaleTickRule[rules.length];
        for (int i = 0; i < rules.length; i++) {
            tickRules[i] = new JGTimeScaleTickRule(this, rules[i]);
        }
    }

    /**
     * Returns the tick rule at the index, or null if the ribbon has fewer rules.
     */
    public JGTimeScaleTickRule getTickRules(int index) {
        // Only an index past the end gives null; a negative index throws.
        return index < tickRules.length ? tickRules[index] : null;
    }

    /**
     * Appends a rule as it is.
     */
    void addRule(JGTimeScaleTickRule rule) {
        // The rule is added as it is, keeping its holder. The array is replaced, not changed in
        // place, so an array returned earlier by getTickRules stays as it was.
        JGTimeScaleTickRule[] rules = new JGTimeScaleTickRule[tickRules.length + 1];
        System.arraycopy(tickRules, 0, rules, 0, tickRules.length);
        rules[tickRules.length] = rule;
        tickRules = rules;
    }

    /**
     * Adds a rule. A text in the area after its tick is centered over that whole area, above the
     * minor ticks, if the ribbon has minor ticks, else in the area up to the next tick.
     */
    private JGTimeScaleRibbon addRule(String stepRule, int tickHeight, String dateFormat, int textPosition) {
        // Only minor ticks added before this rule count, so add minor ticks first if a centered
        // text is to sit above them. Rules without text keep AREA_CENTERED.
        if (textPosition == NeITimeScale.AREA_CENTERED && dateFormat != null && hasMinorTicks()) {
            textPosition = NeITimeScale.AREA_CENTERED_HIGH;
        }
        addRule(new JGTimeScaleTickRule(this, stepRule, tickHeight, dateFormat, textPosition));
        return this;
    }

    private boolean hasMinorTicks() {
        for (JGTimeScaleTickRule rule : tickRules) {
            if (rule.getTickHeight() == NeITimeScale.TICKHEIGHT_MINOR) {
                return true;
            }
        }
        return false;
    }

    private JGTimeScaleTickRule lastRule() {
        // Throws on an empty rule list; used only right after a rule was added.
        return tickRules[tickRules.length - 1];
    }

    /**
     * Adds a small tick without text.
     */
    public JGTimeScaleRibbon addMinorTick(String stepRule) {
        return addRule(stepRule, NeITimeScale.TICKHEIGHT_MINOR, null, NeITimeScale.AREA_CENTERED);
    }

    /**
     * Adds a major tick without text.
     */
    public JGTimeScaleRibbon addMajorTick(String stepRule) {
        return addRule(stepRule, NeITimeScale.TICKHEIGHT_MAJOR, null, NeITimeScale.AREA_CENTERED);
    }

    /**
     * Adds a major tick with the text in the area after it (none if the format is null).
     */
    public JGTimeScaleRibbon addMajorTickWithFormat(String stepRule, String dateFormat) {
        return addRule(stepRule, NeITimeScale.TICKHEIGHT_MAJOR, dateFormat, NeITimeScale.AREA_CENTERED);
    }

    /**
     * Adds a major tick with the text centered on the tick.
     */
    public JGTimeScaleRibbon addCompactMajorTick(String stepRule, String dateFormat) {
        return addRule(stepRule, NeITimeScale.TICKHEIGHT_MAJOR, dateFormat, NeITimeScale.TICK_CENTERED);
    }

    public JGTimeScaleRibbon addMajorTickRule(String stepRule) {
        return addMajorTick(stepRule);
    }

    public JGTimeScaleRibbon addMajorTickRule(String stepRule, String dateFormat) {
        return addMajorTickWithFormat(stepRule, dateFormat);
    }

    /**
     * Adds a major tick with text in a font size relative to the ribbon font.
     */
    public JGTimeScaleRibbon addMajorTickRule(String stepRule, String dateFormat, float relativeFontSize) {
        addMajorTickWithFormat(stepRule, dateFormat);
        lastRule().setRelativeFontSize(relativeFontSize);
        return this;
    }

    /**
     * Adds a major tick with text in a relative font size and its own text color (null: the
     * ribbon's).
     */
    public JGTimeScaleRibbon addStyledMajorTick(String stepRule, String dateFormat, float relativeFontSize, Color textColor) {
        // Through addMajorTickRule, so the font size and the text color are set on the same new
        // rule.
        addMajorTickRule(stepRule, dateFormat, relativeFontSize);
        lastRule().setTextColor(textColor);
        return this;
    }

    /**
     * Adds a tick over the full ribbon height with the text in the area after it.
     */
    public JGTimeScaleRibbon addFullTick(String stepRule, String dateFormat) {
        return addRule(stepRule, NeITimeScale.TICKHEIGHT_FULL, dateFormat, NeITimeScale.AREA_CENTERED);
    }

    public JGTimeScaleRibbon addFullTickRule(String stepRule, String dateFormat) {
        return addFullTick(stepRule, dateFormat);
    }

    /**
     * Adds a full tick whose text has a relative font size and may use the weak text color.
     */
    public JGTimeScaleRibbon addFullTickRule(String stepRule, String dateFormat, float relativeFontSize, boolean usesTextColorWeak) {
        addFullTick(stepRule, dateFormat);
        lastRule().setRelativeFontSize(relativeFontSize);
        lastRule().setUsesTextColorWeak(usesTextColorWeak);
        return this;
    }

    /**
     * Adds a bold full tick, e.g. at the year starts of a month ribbon.
     */
    public JGTimeScaleRibbon addNarrowFullTick(String stepRule, String dateFormat) {
        addFullTick(stepRule, dateFormat);
        // getConstructorCall recognizes this rule by a tick width above 1.
        lastRule().setTickWidth(NeITimeScale.TICKWIDTH_FAT);
        return this;
    }

    /**
     * Returns the date the relative dates count from (the start of the section), or -1 if the
     * ribbon shows absolute dates.
     */
    public long getRelativeTo() {
        // -1 marks absolute dates, as it does for a start date that is not set.
        if (!relativeDates) {
            return -1L;
        }
        JGTimeScaleElement element = this;
        // Walks up through the holders until one has a start date. If none has one, the topmost
        // element's -1 is returned.
        while (element.getStartDate() == -1 && element.getHolder() != null) {
            element = element.getHolder();
        }
        return element.getStartDate();
    }

    /**
     * Sets the ribbon height without changing anything else.
     */
    void setRibbonHeightInternal(int height) {
        // Writes the field directly, without going through a setter.
        ribbonHeight = height;
    }

    /**
     * Takes over the settings and tick rules of the given ribbon.
     */
    public void copyPropertiesFrom(JGTimeScaleRibbon source) {
        // Styles, colors and font are shared by reference; only the tick rules are copied.
        areaStyle = source.areaStyle;
        areaStyleForHigherRibbons = source.areaStyleForHigherRibbons;
        areaStyleForTimeSpans = source.areaStyleForTimeSpans;
        areaStyleForHigherTimeSpans = source.areaStyleForHigherTimeSpans;
        lineColor = source.lineColor;
        textColor = source.textColor;
        textColorWeak = source.textColorWeak;
        textFont = source.textFont;
        ribbonHeight = source.ribbonHeight;
        displayProfile = source.displayProfile;
        numberSuffix = source.numberSuffix;
        relativeDates = source.relativeDates;
        setTickRules(source.tickRules);
    }

    /**
     * Transfers the active settings of this ribbon to the ribbon of a time scale section and
     * gives the section the generator of its segments.
     */
    public void transferTo(NeTimeScaleSection section, NeTimeScaleRibbon ribbon) throws PropertyVetoException {
        ribbon.setBackgroundColor(getActiveAreaStyle());
        ribbon.setBackgroundTwoColor(getActiveAreaStyleForTimeSpans());
        ribbon.setLineColor(getActiveLineColor());
        ribbon.setTextColor(getActiveTextColor());
        ribbon.setFont(getActiveTextFont());
        int height = getActiveRibbonHeight();
        // NOT_SET falls back to the default ribbon height.
        ribbon.setHeight(height == NOT_SET ? NeITimeScale.DEFAULT_RIBBONHEIGHT : height);
        // the display profile shows the time spans of a calendar profile in the ribbon
        JGantt gantt = getJGantt();
        String profile = getActiveDisplayProfile();
        // Without a gantt or with an empty profile name, the section ribbon's calendar profile is
        // left as it is.
        if (gantt != null && profile != null && profile.length() > 0) {
            ribbon.setCalendarProfile(gantt.getCalendar().getProfile(profile));
        }
        section.setSegmentsGenerator(ribbon, new NeTimeScaleSegmentsGenerator(this));
    }

    public String toString() {
        return getName();
    }

    // NeIPersistenceProperties

    public NePProperties getProperties() {
        NePProperties p = new NePProperties(this, "TimeScale.");

        // Name is read back without a set method, as the ribbon has no setName.
        p.addProperty("Name").addNoSetMethod().build();
        p.addDefaultProperty("AreaStyle");
        p.addDefaultProperty("AreaStyleForTimeSpans");
        p.addDefaultProperty("LineColor");
        p.addDefaultProperty("TextColor");
        p.addDefaultProperty("TextColorWeak");
        p.addDefaultProperty("TextFont");
        p.addDefaultProperty("DisplayProfile");
        p.addDefaultProperty("RibbonHeight");
        p.addDefaultProperty("TickRules");
        return p;
    }

    // NeISourceString

    /**
     * Source of an expression that builds this ribbon with its tick rules.
     */
    public String getConstructorCall() {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("new JGTimeScaleRibbon(\"").append(getName()).append("\")");
        for (JGTimeScaleTickRule rule : tickRules) {
            String step = "\"" + rule.getStepRule() + "\"";
            NeTimeScaleDateFormat format = rule.getDateFormat();
            String fmt = format == null ? "null" : "\"" + format + "\"";
            // Full ticks are checked by width before height, and text position only after that. A
            // tick-centered full tick is written as a full tick, and a minor tick keeps only its
            // step.
            if (rule.getTickHeight() == NeITimeScale.TICKHEIGHT_FULL && rule.getTickWidth() > 1) {
                sbuf.append(".addNarrowFullTick(").append(step).append(", ").append(fmt).append(")");
            } else if (rule.getTickHeight() == NeITimeScale.TICKHEIGHT_FULL) {
                sbuf.append(".addFullTickRule(").append(step).append(", ").append(fmt).append(", ")
                    .append(rule.getRelativeFontSize()).append("f, ").append(rule.getUsesTextColorWeak()).append(")");
            } else if (rule.getTickHeight() == NeITimeScale.TICKHEIGHT_MINOR) {
                sbuf.append(".addMinorTick(").append(step).append(")");
            } else if (rule.getTextPosition() == NeITimeScale.TICK_CENTERED) {
                sbuf.append(".addCompactMajorTick(").append(step).append(", ").append(fmt).append(")");
            } else {
                sbuf.append(".addMajorTickRule(").append(step).append(", ").append(fmt).append(", ")
                    .append(rule.getRelativeFontSize()).append("f)");
            }
        }
        return sbuf.toString();
    }

    /**
     * Source code that builds this ribbon.
     */
    public String getSourceCode() {
        return "JGTimeScaleRibbon ribbon" + JPESCG_Helper.stringToCorrectVariableName(name) + " = "
            + getConstructorCall() + ";\n";
    }

    // NeIPersistence

    public Element toDOMElement(String nodeName, Document xmlDoc) {
        return getProperties().toDOMElement(nodeName, xmlDoc);
    }

    public NeIPersistence fromDOMElement(Node domNode) {
        return (NeIPersistence) getProperties().fromDOMElement(domNode);
    }
}
