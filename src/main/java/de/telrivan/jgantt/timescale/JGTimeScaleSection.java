package de.telrivan.jgantt.timescale;

import de.telrivan.bean.timescale.NeITimeScale;
import de.telrivan.bean.timescale.NeTimeScaleDateFormats;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NeIPersistenceProperties;
import de.telrivan.common.persistence.NeISourceVariableDefinition;
import de.telrivan.common.persistence.NePProperties;
import de.telrivan.common.persistence.NeSCG_Generator;
import de.telrivan.jgantt.JGColorScheme;
import de.telrivan.jgantt.JGTimeScale;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.sourcecodegeneration.JPESCG_Generator;

import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A section of the time scale, from one separation date to the next. It shows one ribbon
 * stripe (its visible ribbon stripe) and, for the finer and coarser steps and the dynamic time
 * scale, keeps a list of ribbon stripes ordered by their minimum absolute resolution.
 */
public class JGTimeScaleSection extends JGTimeScaleElement
        implements NeIPersistence, NeIPersistenceProperties, NeISourceVariableDefinition {

    /**
     * number given at creation; the index is taken from the time scale once the section is in it
     */
    int number;
    /**
     * absolute resolution of the section; the default is the one of the default section scale
     * of JGTimeScale (806450)
     */
    double absoluteResolution = JGTimeScaleHelper.scaleToResolution(806450.0);
    double resolution = -1;
    boolean dynamic = false;
    JGColorScheme colorScheme = null;
    String finestRibbonStripe = null;
    String coarsestRibbonStripe = null;
    JGTimeScaleRibbonStripe visibleRibbonStripe = null;
    JGTimeScaleRibbonStripe[] ribbonStripes;
    NeTimeScaleDateFormats dateFormats = new NeTimeScaleDateFormats();

    /**
     * Creates a section of the time scale showing the "day" ribbon stripe, with the dynamic
     * ribbon stripes to step through.
     */
    public JGTimeScaleSection(JGTimeScale timeScale, int number, long startDate) {
        super(timeScale, null);
        this.number = number;
        this.startDate = startDate;
        setRibbonStripes(JGTimeScalePredefinedRibbonStripes.getDynamicRibbonStripes());
        setVisibleRibbonStripe(JGTimeScalePredefinedRibbonStripes.RIBBONSTRIPES_FOR_TIMESCALETYPES.get("day"));
    }

    /**
     * Copy of a section under the same time scale.
     */
    public JGTimeScaleSection(JGTimeScaleSection source) {
        this((JGTimeScale) source.getHolder(), source.number, source.startDate, source);
    }

    /**
     * Copy of a section for the given time scale.
     */
    public JGTimeScaleSection(JGTimeScale timeScale, JGTimeScaleSection source) {
        this(timeScale, source.number, source.startDate, source);
    }

    /**
     * Copy of a section for the given time scale, with a new number and start date.
     */
    public JGTimeScaleSection(JGTimeScale timeScale, int number, long startDate, JGTimeScaleSection source) {
        super(timeScale, source);
        this.number = number;
        this.startDate = startDate;
        endDate = source.endDate;
        absoluteResolution = source.absoluteResolution;
        resolution = source.resolution;
        dynamic = source.dynamic;
        colorScheme = source.colorScheme;
        finestRibbonStripe = source.finestRibbonStripe;
        coarsestRibbonStripe = source.coarsestRibbonStripe;
        // The date formats of each of the ten ribbon indices are copied, so that the copy's
        // formats can change without the source's.
        for (int i = 0; i < 10; i++) {
            String[] types = source.dateFormats.getSpecifiedTypesOrStepUnits(i);
            for (int j = 0; types != null && j < types.length; j++) {
                dateFormats.setDateFormats(i, types[j], source.dateFormats.getDateFormats(i, types[j]));
            }
        }
        setRibbonStripes(source.ribbonStripes);
        setVisibleRibbonStripe(source.visibleRibbonStripe);
    }

    /**
     * Index of the section in its time scale.
     */
    public int getIndex() {
        JGTimeScale timeScale = (JGTimeScale) getHolder();
        for (int i = 0; timeScale != null && i < timeScale.getNoOfSections(); i++) {
            if (timeScale.getSection(i) == this) {
                return i;
            }
        }
        return number;
    }

    public NeTimeScaleDateFormats getDateFormats() {
        return dateFormats;
    }

    public void setDateFormats(NeTimeScaleDateFormats dateFormats) {
        this.dateFormats = dateFormats;
    }

    /**
     * Date format patterns of a ribbon row for a time scale type or step unit.
     */
    public String[] getDateFormats(int row, String scaleType) {
        return dateFormats.getDateFormatPatterns(row, scaleType);
    }

    public void setDateFormats(int row, String scaleType, String... formats) {
        dateFormats.setDateFormatPatterns(row, scaleType, formats);
    }

    public JGColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Sets the color scheme of the section and takes over its colors.
     */
    public void setColorScheme(JGColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        JGTimeScaleHelper.setColorsFromColorScheme(this, colorScheme);
    }

    /**
     * Sets the relative resolution of the section (as JGTimeScale.setResolution).
     */
    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public double getAbsoluteResolution() {
        return absoluteResolution;
    }

    /**
     * Sets the absolute resolution; a dynamic section shows the ribbon stripe made for it.
     */
    void setAbsoluteResolutionInternal(double absoluteResolution) {
        this.absoluteResolution = absoluteResolution;
        if (dynamic) {
            showStripeForResolution();
        }
    }

    public String getFinestRibbonStripe() {
        return finestRibbonStripe;
    }

    /**
     * Sets the name of the finest ribbon stripe to step to; null for no limit.
     */
    public void setFinestRibbonStripe(String name) {
        finestRibbonStripe = name;
    }

    public String getCoarsestRibbonStripe() {
        return coarsestRibbonStripe;
    }

    /**
     * Sets the name of the coarsest ribbon stripe to step to; null for no limit.
     */
    public void setCoarsestRibbonStripe(String name) {
        coarsestRibbonStripe = name;
    }

    /**
     * Height of the ribbons of this section that set none: the one of the time scale, or the
     * default ribbon height if that sets none either, so that the heights of the ribbon stripes
     * of the sections can be compared and evened out.
     */
    @Override
    public int getActiveRibbonHeight() {
        int height = super.getActiveRibbonHeight();
        return height != NOT_SET ? height : NeITimeScale.DEFAULT_RIBBONHEIGHT;
    }

    public JGTimeScaleRibbonStripe getVisibleRibbonStripe() {
        return visibleRibbonStripe;
    }

    /**
     * Shows a copy of the given ribbon stripe.
     */
    public void setVisibleRibbonStripe(JGTimeScaleRibbonStripe ribbonStripe) {
        visibleRibbonStripe = ribbonStripe == null ? null : new JGTimeScaleRibbonStripe(this, ribbonStripe);
    }

    /**
     * Shows the ribbon stripe of that name, looked up in the ribbon stripes of the section and
     * then in the predefined ones.
     */
    public void setVisibleRibbonStripe(String ribbonStripeDesignation) {
        int index = JGTimeScaleHelper.getIndexOfRibbonStripe(this, ribbonStripeDesignation);
        setVisibleRibbonStripe(index >= 0 ? ribbonStripes[index]
            : JGTimeScalePredefinedRibbonStripes.getRibbonStripe(ribbonStripeDesignation));
    }

    public JGTimeScaleRibbonStripe[] getRibbonStripes() {
        return ribbonStripes;
    }

    public JGTimeScaleRibbonStripe getRibbonStripes(int index) {
        return ribbonStripes[index];
    }

    /**
     * Sets copies of the ribbon stripes, ordered from the coarsest to the finest.
     */
    public void setRibbonStripes(JGTimeScaleRibbonStripe[] stripes) {
        ribbonStripes = new JGTimeScaleRibbonStripe[stripes.length];
        for (int i = 0; i < stripes.length; i++) {
            ribbonStripes[i] = new JGTimeScaleRibbonStripe(this, stripes[i]);
        }
    }

    public boolean hasFinerScale() {
        return neighbourStripe(1) != null;
    }

    public boolean hasCoarserScale() {
        return neighbourStripe(-1) != null;
    }

    /**
     * Shows the next finer (direction 1) or coarser (-1) ribbon stripe and sets the resolution of
     * the section to the one the stripe is made for. Nothing happens at the finest or coarsest
     * stripe.
     */
    public void moveVisibleRibbonStripe(int direction) {
        JGTimeScaleRibbonStripe stripe = neighbourStripe(direction);
        if (stripe == null) {
            return;
        }
        setVisibleRibbonStripe(stripe);
        JGantt gantt = getJGantt();
        if (gantt != null) {
            gantt.setTimeScaleSectionAbsoluteResolutions(getIndex(), stripe.getMinimumAbsoluteResolution());
        } else {
            absoluteResolution = stripe.getMinimumAbsoluteResolution();
        }
    }

    /**
     * In a dynamic time scale the visible ribbon stripe follows the resolution.
     */
    public void activateDynamicTimeScale(boolean dynamic) {
        this.dynamic = dynamic;
        if (dynamic) {
            showStripeForResolution();
        }
    }

    /**
     * Creates the vertical line grids of the section from its visible ribbon stripe if the
     * gantt's grid of this section is automatic (0).
     */
    public void checkVertLineGridAuto() {
        JGantt gantt = getJGantt();
        if (gantt != null && gantt.getGanttSectionGrids(getIndex()) == 0) {
            new JGVertLineGridsAuto(this).vertLineGridFromSection();
        }
    }

    /**
     * The ribbon stripe next to the visible one in the order of the minimum absolute
     * resolutions, within the finest and coarsest ribbon stripe; null if there is none.
     */
    private JGTimeScaleRibbonStripe neighbourStripe(int direction) {
        double current = visibleRibbonStripe == null ? absoluteResolution
            : visibleRibbonStripe.getMinimumAbsoluteResolution();
        JGTimeScaleRibbonStripe result = null;
        for (JGTimeScaleRibbonStripe stripe : stripesInLimits()) {
            double res = stripe.getMinimumAbsoluteResolution();
            if (direction > 0 ? res > current && (result == null || res < result.getMinimumAbsoluteResolution())
                : res < current && (result == null || res > result.getMinimumAbsoluteResolution())) {
                result = stripe;
            }
        }
        return result;
    }

    /**
     * Shows the finest ribbon stripe whose minimum absolute resolution the section reaches, or
     * the coarsest one if it reaches none.
     */
    private void showStripeForResolution() {
        JGTimeScaleRibbonStripe result = null;
        JGTimeScaleRibbonStripe coarsest = null;
        for (JGTimeScaleRibbonStripe stripe : stripesInLimits()) {
            double res = stripe.getMinimumAbsoluteResolution();
            if (res <= absoluteResolution && (result == null || res > result.getMinimumAbsoluteResolution())) {
                result = stripe;
            }
            if (coarsest == null || res < coarsest.getMinimumAbsoluteResolution()) {
                coarsest = stripe;
            }
        }
        if (result == null) {
            result = coarsest;
        }
        if (result != null && (visibleRibbonStripe == null || !result.getName().equals(visibleRibbonStripe.getName()))) {
            setVisibleRibbonStripe(result);
        }
    }

    /**
     * The ribbon stripes between the coarsest and the finest ribbon stripe (by position in the
     * list).
     */
    private List<JGTimeScaleRibbonStripe> stripesInLimits() {
        int from = coarsestRibbonStripe == null ? -1 : JGTimeScaleHelper.getIndexOfRibbonStripe(this, coarsestRibbonStripe);
        int to = finestRibbonStripe == null ? -1 : JGTimeScaleHelper.getIndexOfRibbonStripe(this, finestRibbonStripe);
        return Arrays.asList(ribbonStripes).subList(Math.max(from, 0),
            to < 0 ? ribbonStripes.length : to + 1);
    }

    // NeIPersistenceProperties

    public NePProperties getProperties() {
        NePProperties p = new NePProperties(this, "TimeScale.Sections.");

        p.addProperty("StartDate").addNoSetMethod().addIsDate().build();
        p.addProperty("EndDate").addNoSetMethod().addIsDate().build();
        p.addProperty("AbsoluteResolution").addNoSetMethod().build();
        p.addDefaultProperty("AreaStyle");
        p.addDefaultProperty("AreaStyleForHigherRibbons");
        p.addDefaultProperty("AreaStyleForTimeSpans");
        p.addDefaultProperty("AreaStyleForHigherTimeSpans");
        p.addDefaultProperty("LineColor");
        p.addDefaultProperty("TextColor");
        p.addDefaultProperty("TextColorWeak");
        p.addDefaultProperty("TextFont");
        p.addDefaultProperty("DisplayProfile");
        p.addDefaultProperty("NumberSuffix");
        p.addDefaultProperty("RibbonHeight");
        p.addDefaultProperty("ColorScheme");
        p.addDefaultProperty("CoarsestRibbonStripe");
        p.addDefaultProperty("FinestRibbonStripe");
        p.addDefaultProperty("DateFormats");
        // edited in the ribbon stripes dialog (JPETimeScaleRibbonStripesEditor), set by no code
        p.addProperty("RibbonStripes").addNoSetMethod().build();
        p.addDefaultProperty("VisibleRibbonStripe");
        return p;
    }

    /**
     * Source code that sets the properties of this section.
     */
    public String getSourceCode() {
        return getSourceCode(this, getProperties());
    }

    /**
     * Source code that sets the properties of an element of the time scale.
     */
    static String getSourceCode(Object element, NePProperties properties) {
        StringBuilder sb = new StringBuilder(1000);
        JPESCG_Generator sourceCodeGenerator = new JPESCG_Generator();
        sb.append(sourceCodeGenerator.getVariableDefinitionsIfAvailable(element, true, null));
        for (String key : properties.getPropertiesForDialog()) {
            sb.append(properties.getProperty(key).getSourceCode(sourceCodeGenerator, null));
        }
        return sb.toString();
    }

    public String getVariableDefinition() {
        return NeSCG_Generator.getSourceNameOfValue(this) + " = " + NeSCG_Generator.getSourceNameOfValue(holder)
            + ".getSection(" + getIndex() + ");";
    }

    // NeIPersistence

    public Element toDOMElement(String nodeName, Document xmlDoc) {
        return getProperties().toDOMElement(nodeName, xmlDoc);
    }

    public NeIPersistence fromDOMElement(Node domNode) {
        return (NeIPersistence) getProperties().fromDOMElement(domNode);
    }
}
