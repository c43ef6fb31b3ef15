package de.telrivan.bean.timescale;

import de.telrivan.bean.timeaxis.NeTimeAxis;
import de.telrivan.common.beanbase.NeGraphicalComponent;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.ResourceBundle;

public class NeTimeScaleFactory {
    static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("de.telrivan.bean.timescale.NeTimeScaleRes");
    String name;
    String displayName;

    /**
     * Default base unit of one hour (3600000 ms); several factories scale it, e.g. "day"
     * multiplies by 24 to get 86400000 ms and "week" by 24 * 7 to get 604800000 ms.
     */
    long baseUnitInMilliSeconds = 3600000L;

    /**
     * Number of ribbons configureScale adds back to a section; only the first ribbonCount entries
     * of the per-ribbon arrays are applied.
     */
    int ribbonCount = 2;
    int suggestedMajorGridType = 6;
    /**
     * Each per-ribbon array holds three entries, so ribbonCount may be at most 3; configureScale
     * reads index i for every ribbon up to ribbonCount.
     */
    int[] ribbonTypes = new int[]{4, 3, 0};
    int[] ribbonSpans = new int[]{2, 1, 1};
    int[] textAlignments = new int[]{2, 1, 1};

    int[] serialNumbers = new int[]{0, 0, 0};
    int[] ribbonIncrements = new int[]{1, 1, 1};
    int[] ribbonStarts = new int[]{-1, -1, -1};
    // Format Strings
    String dateOutputFormats[] = new String[]{null, null, null,
    };
    boolean[] displayCalendarInRibbon = new boolean[]{false, true, true};
    private static HashMap factories;

    static {
        initFactories();
    }

    /**
     * Creates a factory and registers it under the given name.
     */
    protected NeTimeScaleFactory(String timescaleName) {
        name = timescaleName;
        // The registry map must already exist here, so only initFactories (which creates it first)
        // may construct factories; a later instance with the same name replaces the earlier one in
        // the map.
        factories.put(timescaleName, this);
    }

    public String getDisplayName() {
        return displayName;
    }

    public int[] getRibbonTyps(String name) {
        // Looks up the named factory rather than this one, so a name with no registered factory
        // causes a NullPointerException.
        NeTimeScaleFactory f = getFactory(name);
        return f.ribbonTypes;
    }

    /**
     * Get the factorys name.
     *
     * @return the factorys name
     */
    public String getName() {
        return name;
    }

    public long getBaseUnitInMilliSeconds() {
        return baseUnitInMilliSeconds;
    }

    /**
     * Get the bestguess gridtype for the major grid
     *
     * @return the suggested major grid type.
     */
    public int getSuggestedMajorGridType() {
        return suggestedMajorGridType;
    }

    /**
     * Get the bestguess gridtype for the major grid of the specified timescale
     * factory.
     *
     * @param factoryName specifies the factory
     * @return the suggested major grid type, or -1 if there is no such factory
     */
    public static int getSuggestedMajorGridType(String factoryName) {
        NeTimeScaleFactory f = getFactory(factoryName);
        if (f != null) {
            return f.getSuggestedMajorGridType();
        }
        return -1;
    }

    /**
     * <p>
     * Configure a NeTimeScale.
     * </p>
     * <p>
     * A section within the given NeTimeScale is configured
     * according to the current factory's specification.
     * </p>
     *
     * @param forSection    specifies the section to be configured
     * @param factoryName   not used
     * @param forThisScale  the scale to be altered
     * @return the given <code>forThisScale</code>, or a new scale if it was <code>null</code>
     */
    protected NeTimeScale configureScale(int forSection,
                                         String factoryName,
                                         NeTimeScale forThisScale) {
        int ribbonNr;
        NeTimeScaleSection scaleSection;
        NeTimeScale theScale;

        // When this returns null, the removal and add-back loops below stop after their first
        // pass.
        NeGraphicalComponent[] haveTurn = NeTimeScaleElement.getComponents();

        theScale = forThisScale;
        // A null scale is replaced by a fresh one, so callers always get a non-null result.
        if (theScale == null) {
            theScale = new NeTimeScale();
        }

        theScale.getTimeAxis().getNoOfSections();
        scaleSection = theScale.getSection(forSection);

        // remove all ribbons
        ribbonNr = scaleSection.getNoOfRibbons();
        // Ribbons are removed from the highest index down, so the remaining indices stay valid
        // while removing.
        for (int i = ribbonNr - 1; i >= 0; i--) {
            scaleSection.removeRibbon(i);
            if (haveTurn == null) break;
        }

        // add back the necessary ribbons
        for (int i = 0, n = ribbonCount; i < n; i++) {
            NeTimeScaleRibbon aRibbon;
            // Ribbons are added at increasing indices so ribbon i receives the i-th entry of each
            // per-ribbon array.
            aRibbon = scaleSection.addRibbon(i);
            // A vetoed property change is ignored; the ribbon keeps whatever values were already
            // set and the remaining setters for that ribbon are skipped.
            try {
                aRibbon.setType(ribbonTypes[i]);
                // Only type, serial numbers, output format and alignment are pushed to the ribbon;
                // increments, starts, spans and the calendar flag are not applied here.
                aRibbon.setSerialNumbers(serialNumbers[i]);
                aRibbon.setDateOutputFormat(dateOutputFormats[i]);
                aRibbon.setTextAlignment(textAlignments[i]);
            } catch (PropertyVetoException pvex) {
            }
            if (haveTurn == null) break;
        }

        return theScale;
    }

    /**
     * Search the named factory in the factory hashable.
     *
     * @param factoryName specifies the factory name
     */
    public static NeTimeScaleFactory getFactory(String factoryName) {
        return (NeTimeScaleFactory) factories.get(factoryName);
    }

    public boolean getDisplayCalendarInRibbon(int rbnIndex) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..2.
        return displayCalendarInRibbon[rbnIndex];
    }

    /**
     * Generate a time scale using the supplied string to identify the factory, and configure
     * the given time scale.
     * If any of the strings cannot be found in the factory, the given time scale is used. If all of
     * the string cannot be found, the given time scale is used.
     *
     * @param factoryNames specifies the factories to be searched for
     * @param baseScale    specifies the base scale to be configured, may be
     *                     <code>null</code>
     * @param timeAxis     provide a timeaxis for the new time scale
     */
    public static NeTimeScale getScale(String[] factoryNames,
                                       NeTimeScale baseScale,
                                       NeTimeAxis timeAxis) {
        NeTimeScale result;
        NeTimeScaleFactory factory;
        NeGraphicalComponent[] haveTurn = NeTimeScaleElement.getComponents();

        result = baseScale;
        // A null base scale is replaced by a new one on the time axis, so that its sections exist.
        if (result == null) {
            result = new NeTimeScale();
            result.setTimeAxis(timeAxis);
        }

        // Factory i configures section i of the scale, so the position in factoryNames selects the
        // section.
        for (int i = 0; i < factoryNames.length; i++) {
            factory = getFactory(factoryNames[i]);
            if (factory != null) {
                // Each found factory configures the result of the previous ones.
                result = factory.configureScale(i, factoryNames[i], result);
                result.setTimeAxis(timeAxis);
                if (haveTurn == null) baseScale.setTimeAxis(timeAxis);
            } else {
                // An unknown name leaves the scale unconfigured but still sets the time axis.
                result.setTimeAxis(timeAxis);
            }
            if (haveTurn == null) break;
        }


        // If no name matches, this is the given baseScale unchanged apart from its time axis.
        return (result);
    }

    public static String[] getScaleNames() {
        // Key order follows the HashMap and is not stable or sorted.
        Object[] o = factories.keySet().toArray();

        String[] result = new String[o.length];
        System.arraycopy(o, 0, result, 0, o.length);
        return result;
    }

    /**
     * Initialize the factories.
     */
    private static void initFactories() {
        factories = new HashMap();

        NeTimeScaleFactory aFactory;

        // define a factory for the seconddistance time scale
        aFactory = new NeTimeScaleFactory("second");
        // No resource key is used here, so getDisplayName returns null for "second".
        aFactory.displayName = null;
        // Every factory gets its own copies of the per-ribbon arrays from the field initializers,
        // so these writes never affect other factories.
        aFactory.ribbonTypes[0] = 2;
        aFactory.dateOutputFormats[0] = "NE_DFM_DATE_TIME";
        aFactory.ribbonIncrements[0] = 1;
        aFactory.ribbonStarts[0] = 1;
        aFactory.ribbonSpans[0] = 1;
        aFactory.textAlignments[0] = 1;
        aFactory.ribbonTypes[1] = 1;
        // The second ribbon for seconds is given an increment of 5.
        aFactory.ribbonIncrements[1] = 5;
        aFactory.ribbonStarts[1] = 1;
        aFactory.baseUnitInMilliSeconds = 1000L;
        aFactory.suggestedMajorGridType = 2;

        // define a factory for the minutedistance time scale
        aFactory = new NeTimeScaleFactory("minute");
        // No resource key is used here, so getDisplayName returns null for "minute".
        aFactory.displayName = null;
        aFactory.ribbonTypes[0] = 3;
        aFactory.dateOutputFormats[0] = "NE_DFM_DATE_TIME";
        aFactory.ribbonIncrements[0] = 1;
        aFactory.ribbonStarts[0] = 1;
        aFactory.ribbonSpans[0] = 1;
        aFactory.textAlignments[0] = 1;
        aFactory.ribbonTypes[1] = 2;
        aFactory.ribbonIncrements[1] = 5;
        aFactory.ribbonStarts[1] = 1;
        aFactory.baseUnitInMilliSeconds = 60000L;
        aFactory.suggestedMajorGridType = 3;

        // define a factory for the hourdistance time scale
        aFactory = new NeTimeScaleFactory("hour");
        // The hour factory keeps the default base unit of 3600000 ms.
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_HOUR");
        aFactory.ribbonTypes[0] = 4;
        aFactory.ribbonTypes[1] = 3;
        aFactory.ribbonStarts[1] = 1;
        aFactory.dateOutputFormats[0] = "NE_DFM_DATE";
        aFactory.suggestedMajorGridType = 4;

        // define a factory for the 6hourdistance time scale
        aFactory = new NeTimeScaleFactory("shift");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_6HOUR");
        aFactory.ribbonTypes[0] = 4;
        aFactory.ribbonTypes[1] = 3;
        // Six hours: 3600000 * 6 = 21600000 ms.
        aFactory.baseUnitInMilliSeconds *= 6;
        aFactory.ribbonIncrements[1] = 6;
        aFactory.ribbonStarts[1] = 1;
        aFactory.dateOutputFormats[0] = "NE_DFM_DATE";
        aFactory.suggestedMajorGridType = 4;

        // define a factory for the daydistance time scale
        aFactory = new NeTimeScaleFactory("day");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_DAY");
        aFactory.baseUnitInMilliSeconds *= 24;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 4;
        aFactory.suggestedMajorGridType = 5;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";

        // define a factory for the day+calendarweek distance time scale
        aFactory = new NeTimeScaleFactory("day+calendarweek");
        aFactory.ribbonCount = 3;
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_DAY+CALENDARWEEK");
        aFactory.baseUnitInMilliSeconds *= 24;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 5;
        aFactory.ribbonSpans[1] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.ribbonTypes[2] = 4;
        aFactory.suggestedMajorGridType = 5;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";
        aFactory.dateOutputFormats[1] = "ww";

        // define a factory for the weekday+calendarweek distance time scale
        aFactory = new NeTimeScaleFactory("weekday+calendarweek");
        aFactory.ribbonCount = 3;
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_WEEKDAY+CALENDARWEEK");
        aFactory.baseUnitInMilliSeconds *= 24;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 5;
        aFactory.ribbonSpans[1] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.textAlignments[2] = 2;
        aFactory.ribbonTypes[2] = 11;
        aFactory.ribbonSpans[2] = 2;
        aFactory.suggestedMajorGridType = 5;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";
        aFactory.dateOutputFormats[1] = "ww";
        aFactory.dateOutputFormats[2] = "E";

        // define a factory for the weekdaydistance time scale
        aFactory = new NeTimeScaleFactory("weekday");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_WEEKDAY");
        aFactory.baseUnitInMilliSeconds *= 24;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 11;
        aFactory.ribbonSpans[1] = 2;
        aFactory.ribbonSpans[2] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.textAlignments[2] = 2;
        aFactory.suggestedMajorGridType = 5;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";
        aFactory.dateOutputFormats[1] = "E";
        // ribbonSpans[2] and textAlignments[2] are set above, but with ribbonCount reset to 2 the
        // third ribbon is never created.
        aFactory.ribbonCount = 2;

        // define a factory for the weekdistance time scale
        aFactory = new NeTimeScaleFactory("week");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_WEEK");
        aFactory.baseUnitInMilliSeconds *= 24 * 7;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 4;
        aFactory.ribbonIncrements[0] = 1;
        aFactory.ribbonIncrements[1] = 7;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";
        aFactory.suggestedMajorGridType = 6;

        // define a factory for the calendarweek distance time scale
        aFactory = new NeTimeScaleFactory("calendarweek");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_CALENDARWEEK");
        aFactory.baseUnitInMilliSeconds *= 24 * 7;
        aFactory.ribbonTypes[0] = 6;
        aFactory.ribbonTypes[1] = 5;
        aFactory.ribbonSpans[1] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.dateOutputFormats[0] = "MMMM yyyy";
        aFactory.dateOutputFormats[1] = "ww";
        aFactory.suggestedMajorGridType = 6;

        // define a factory for the monthdistance time scale
        aFactory = new NeTimeScaleFactory("month");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_MONTH");
        // A month is approximated as 30 days: 3600000 * 24 * 30 = 2592000000 ms, which needs the
        // long type.
        aFactory.baseUnitInMilliSeconds *= 24 * 30;
        aFactory.ribbonTypes[0] = 8;
        aFactory.ribbonTypes[1] = 6;
        aFactory.displayCalendarInRibbon[1] = false;
        aFactory.suggestedMajorGridType = 7;

        // define a factory for the month centered short distance time scale
        aFactory = new NeTimeScaleFactory("month centered short");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_MONTH_CENTERED_SHORT");
        aFactory.baseUnitInMilliSeconds *= 24 * 30;
        aFactory.ribbonTypes[0] = 8;
        aFactory.ribbonTypes[1] = 12;
        aFactory.ribbonSpans[1] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.displayCalendarInRibbon[1] = false;
        aFactory.suggestedMajorGridType = 7;

        // define a factory for the month centered medium distance time scale
        aFactory = new NeTimeScaleFactory("month centered medium");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_MONTH_CENTERED_MEDIUM");
        aFactory.baseUnitInMilliSeconds *= 24 * 30;
        aFactory.ribbonTypes[0] = 8;
        aFactory.ribbonTypes[1] = 13;
        aFactory.ribbonSpans[1] = 2;
        aFactory.textAlignments[1] = 2;
        aFactory.displayCalendarInRibbon[1] = false;
        aFactory.suggestedMajorGridType = 7;

        // define a factory for the quarterdistance time scale
        aFactory = new NeTimeScaleFactory("quarter");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_QUARTER");
        // A quarter is approximated as 90 days: 3600000 * 90 * 24 = 7776000000 ms.
        aFactory.baseUnitInMilliSeconds *= 90 * 24;
        aFactory.ribbonTypes[0] = 8;
        aFactory.ribbonTypes[1] = 7;
        aFactory.ribbonSpans[1] = 2;
        aFactory.displayCalendarInRibbon[1] = false;
        aFactory.textAlignments[1] = 2;
        aFactory.suggestedMajorGridType = 8;

        // define a time scaler for a relativ hour timescale
        aFactory = new NeTimeScaleFactory("relative hours");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_HOUR_RELATIVE");
        aFactory.ribbonCount = 1;
        // With ribbonCount set to 1 this flag belongs to a ribbon that is not created, but
        // getDisplayCalendarInRibbon(1) still returns it.
        aFactory.displayCalendarInRibbon[1] = false;
        aFactory.ribbonTypes[0] = 3;
        // The single ribbon of the relative scales has serial numbers set to 1, unlike all other
        // factories.
        aFactory.serialNumbers[0] = 1;
        aFactory.suggestedMajorGridType = 4;

        // define a time scaler for a relativ days timescale
        aFactory = new NeTimeScaleFactory("relative days");
        aFactory.displayName = resourceBundle.getString("NE_TS_SCALENAME_DAY_RELATIVE");
        aFactory.baseUnitInMilliSeconds *= 24;
        aFactory.ribbonCount = 1;
        aFactory.ribbonTypes[0] = 4;
        aFactory.serialNumbers[0] = 1;
        aFactory.suggestedMajorGridType = 5;

        // define a dynamic factory
        aFactory = new NeTimeScaleFactory("dynamic");
    }

}
