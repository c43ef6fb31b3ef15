package de.telrivan.common.beanbase;

import de.telrivan.common.event.NeRangeChangeEvent;
import de.telrivan.common.event.NeSectionEvent;
import de.telrivan.common.event.NeSectionListener;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIComponent;
import de.telrivan.common.intface.NeITimeAxis;
import de.telrivan.common.intface.NeITimeAxisSection;

import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <code>NeTimeBasedComponent</code> is the extension of
 * <code>NeGraphicalComponent</code> which controls the time range of
 * component. It also provides the methods to handle with time units and helps
 * conversion between date-coordinate and screen-coordinate systems.
 * 
 */

public abstract class NeTimeBasedComponent extends NeGraphicalComponent {

    /**
     * When set to NE_INIT_DATE_ROUND_TO_UNIT the date is rounded to the
     * nearest time unit.
     */
    public static final int NE_INIT_DATE_ROUND_TO_UNIT = 1;

    /**
     * When set to NE_INIT_DATE_DECREMENT_TO_UNIT the date is decremented to
     * the nearest time unit.
     */
    public static final int NE_INIT_DATE_DECREMENT_TO_UNIT = 2;

    /**
     * When set to NE_INIT_DATE_INCREMENT_TO_UNIT the date is incremented to
     * the nearest time unit.
     */
    public static final int NE_INIT_DATE_INCREMENT_TO_UNIT = 3;

    /**
     * Constant which indicates that no time unit is defined for a component.
     */
    public final static int NE_TIME_UNIT_NONE = 0;

    /**
     * Constant which indicates that the calendar is synchronized with the
     * second unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_SECOND = 1;

    /**
     * Constant which indicates that the calendar is synchronized with the
     * minute unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_MINUTE = 2;

    /**
     * Constant which indicates that the calendar is synchronized with the hour
     * unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_HOUR = 3;

    /**
     * Constant which indicates that the calendar is synchronized with the day
     * unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_DAY = 4;

    /**
     * Constant which indicates that the calendar is synchronized with the week
     * unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_WEEK = 5;

    /**
     * Constant which indicates that the calendar is synchronized with the month
     * unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_MONTH = 6;

    /**
     * Constant which indicates that the calendar is synchronized with the
     * quarter year unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_QUARTER = 7;

    /**
     * Constant which indicates that the calendar is synchronized with the year
     * unit of time during the initialization of new calendar.
     */
    public final static int NE_TIME_UNIT_YEAR = 8;

    /**
     * Constant which indicates that the type of layout is horizontal.
     */

    public static final int NE_ORIENTATION_HORIZONTAL = 0;

    /**
     * Constant which indicates that the type of layout is vertical.
     */

    public static final int NE_ORIENTATION_VERTICAL = 1;

    /** The defaultCalendar of the <code>NeTimeBasedComponent</code>. */
    protected NeICalendar defaultCalendar;

    private NeITimeAxis timeAxis;

    private int orientation = NE_ORIENTATION_HORIZONTAL;

    /**
     * One day in milliseconds is 1000 * 60 * 60 * 24 = 86400000. The rounding and time-of-day
     * methods treat exactly this value specially.
     */
    private long timeQuantum = 1000L * 60L * 60L * 24L;

    /**
     * The listener is held in a field so that the same instance can be removed from the old axis
     * in setTimeAxis.
     */
    private NeSectionListener sectionListener = new NeSectionListener() {
        @Override
        public void sectionAdded(NeSectionEvent evt) {

            handleSectionAdded(evt);
        }

        @Override
        public void sectionRemoved(NeSectionEvent evt) {

            handleSectionRemoved(evt);
        }

        @Override
        public void resolutionChanged(NeSectionEvent evt) {

            handleResolutionChanged(evt);
        }

        @Override
        public void separationDateChanged(NeSectionEvent evt) {

            handleSeparationDateChanged(evt);
        }

        @Override
        public void collapseCalendarChanged(NeSectionEvent evt) {

            handleCollapseCalendarChanged(evt);
        }
    };

    /**
     * Largest work-day value a date is mapped to.
     */

    private final int maxWD = 1073741822;

    /**
     * Smallest work-day value a date is mapped to.
     */

    private final int minWD = -1073741823;

    private long startDate;

    private long endDate;

    /**
     * The marker array is static and shared by all instances. It starts as a three-element array,
     * and setting it to null changes how initCalendarToUnit, adjustWidth and getWidthWD behave for
     * every component.
     */
    private static int markerArray[];
    static {

        if (getMarkerArray() == null)
            setMarkerArray(new int[3]);
    }

    /**
     * Creates a new instance of NeTimeBasedComponent
     */
    public NeTimeBasedComponent() {

        super();
        initDefaultRange();
    }

    /**
     * Create a new NeTimeBasedComponent with compressionFlag parameter
     * 
     * @param compressionFlag
     *            <code>boolean</code>
     */
    public NeTimeBasedComponent(boolean compressionFlag) {

        super(compressionFlag);
        initDefaultRange();
    }

    /**
     * The default range runs from midnight on the first day of the previous month to midnight on
     * the last day of the tenth month ahead. For June, that is May 1 to April 30 of the next year.
     * The lenient calendar resolves month -1 to December of the previous year and day 0 to the
     * last day of the month before.
     */
    private void initDefaultRange() {

        GregorianCalendar calendar1 = new GregorianCalendar();
        calendar1.setLenient(true);
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        // clear() resets MILLISECOND and the other fields, which set() with six fields would
        // otherwise keep from the current time.
        calendar1.clear();
        calendar1.set(year, month - 1, 1, 0, 0, 0);
        startDate = calendar1.getTime().getTime();
        calendar1.clear();
        calendar1.set(year, month + 11, 0, 0, 0, 0);
        endDate = calendar1.getTime().getTime();

        timeAxis = null;
    }

    /**
     * Sets the <code>NeITimeAxis</code> object of this component and moves
     * the section listener to it.
     * 
     * @param timeAxis
     *            The time axis to hold.
     */

    public void setTimeAxis(NeITimeAxis timeAxis) {

        // The listener is removed from the old axis before being added to the new one, so events
        // from a replaced axis no longer reach this component. null detaches it.
        NeITimeAxis oldTimeAxis = this.timeAxis;
        if (this.timeAxis != null)
            this.timeAxis.removeSectionListener(sectionListener);
        this.timeAxis = timeAxis;
        if (this.timeAxis != null)
            this.timeAxis.addSectionListener(sectionListener);
        firePropertyChange("timeAxis", oldTimeAxis, timeAxis);
    }

    /**
     * Gets the <code>NeITimeAxis</code> object this container is holding.
     * 
     * @return Returns the TimeAxis.
     */

    public NeITimeAxis getTimeAxis() {

        // The lookup's return value is ignored; the field is returned as it stands afterwards, and
        // it can still be null.
        if (timeAxis == null)
            lookupComponent("de.telrivan.common.intface.NeITimeAxis");
        return timeAxis;
    }

    /**
     * Attach new added component to <code>NeTimeBasedComponent</code> if it is
     * <code>NeITimeAxis</code> object.
     * 
     * @param component
     *            <code>Object</code> to attach.
     */

    @Override
    protected void attachComponent(NeIComponent component) {

        // The type is matched by interface name. Any exception from setTimeAxis, including those
        // thrown by property listeners, is ignored.
        if (NeGraphicalComponent.isInstanceOf(component, new String(
                "de.telrivan.common.intface.NeITimeAxis"))) {
            try {
                setTimeAxis((NeITimeAxis) component);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the start date of the <code>NeTimeBasedComponent</code>
     * 
     * @throws PropertyVetoException
     * @param startPoint
     *            Start date to be set.
     */

    public void setStartDate(long startPoint) throws PropertyVetoException {

        // An unchanged value returns before any event fires, so nothing is repainted. The veto
        // runs first, so a PropertyVetoException leaves startDate as it was. Plain listeners are
        // notified next, then the range owner.
        Long oldVal = new Long(startDate);
        Long newVal = new Long(startPoint);

        if (oldVal.equals(newVal))
            return;

        fireVetoableChange("startDate", oldVal, newVal);

        this.startDate = startPoint;

        firePropertyChange("startDate", oldVal, newVal);

        // Fire the range change to the range owner.

        if (getRangeOwner() != null) {
            // Only the start changes here, so the old and new end passed to the range owner are
            // the same value.
            getRangeOwner().fireRangeChange("timeRange", oldVal, new Long(endDate), newVal,
                    new Long(endDate));
        }
        setDirty(true);
        refreshTimeRange();
    }

    /**
     * Returns the start date of the <code>NeTimeBasedComponent</code>.
     * 
     * @return Start date.
     */

    public long getStartDate() {

        return startDate;
    }

    /**
     * Sets the end date of the <code>NeTimeBasedComponent</code>.
     * 
     * @throws PropertyVetoException
     * @param endPoint
     *            End date to be set.
     */

    public void setEndDate(long endPoint) throws PropertyVetoException {

        Long oldVal = new Long(endDate);
        Long newVal = new Long(endPoint);

        if (oldVal.equals(newVal))
            return;

        // The order is the same as in setStartDate: veto, assign, property change, then the range
        // owner with an unchanged start.
        fireVetoableChange("endDate", oldVal, newVal);

        this.endDate = endPoint;

        firePropertyChange("endDate", oldVal, newVal);

        // Fire the range change to the range owner.

        if (getRangeOwner() != null) {
            getRangeOwner().fireRangeChange("timeRange", new Long(startDate), oldVal,
                    new Long(startDate), newVal);
        }
        setDirty(true);
        refreshTimeRange();
    }

    /**
     * Returns the end date of the <code>NeTimeBasedComponent</code>.
     * 
     * @return End date.
     */

    public long getEndDate() {

        return endDate;
    }

    /**
     * Get the length of the timeAxis of the component depending on the
     * orientation of the component.
     * 
     * @return int
     */
    @Override
    protected int getAxisExtentWD() {

        // The axis runs along the length when horizontal and along the extent when vertical.
        // getCompleteHeightWD uses the opposite of the two.
        if (orientation == NE_ORIENTATION_VERTICAL)
            return getExtentWD();
        return getLengthWD();
    }

    /**
     * Get the complete height of the component according to the axis type.
     * 
     * @return int
     */
    @Override
    public int getCompleteHeightWD() {

        if (orientation == NE_ORIENTATION_VERTICAL)
            return getLengthWD();
        return getExtentWD();
    }

    /**
     * Returns the extent of the component area. The default is 0.
     * 
     * @return extent of the component
     */
    public int getExtentWD() {

        return 0;
    }

    /**
     * Returns the length of the component area. The default is 0.
     * 
     * @return length of the component
     */
    public int getLengthWD() {

        return 0;
    }

    /**
     * Return the total dimension of component in drawing coordinates.
     * 
     * @return Dimension
     */
    @Override
    public Dimension getTotalSize() {

        int tWidth = getWidthWD();
        int tHeight = getHeightWD();
        tWidth = distToDV(tWidth) + 1;
        tHeight = distToDV(tHeight) + 1;
        return new Dimension(tWidth, tHeight);
    }

    /**
     * Handle the changes on range event when it occurs. The start and end date
     * are taken over from the event and the component is refreshed.
     * 
     * @param event
     */
    @Override
    public void handleRangeChange(NeRangeChangeEvent event) {

        // The start and end fields are written directly instead of through setStartDate or
        // setEndDate. That way no veto check runs and no range change is sent back to the range
        // owner.
        if (event.getPropertyName() == "timeRange") {
            if (event.getOldStart() != event.getNewStart()) {
                long newStart = ((Long) event.getNewStart()).longValue();
                if (newStart != getStartDate()) {
                    // change the component's start date as well
                    long oldStart = startDate;

                    this.startDate = newStart;
                    firePropertyChange("startDate", new Long(oldStart),
                            new Long(newStart));
                }
            }
            if (event.getOldEnd() != event.getNewEnd()) {
                long newEnd = ((Long) event.getNewEnd()).longValue();
                if (newEnd != getEndDate()) {
                    // change the component's end date as well
                    long oldEnd = endDate;

                    this.endDate = newEnd;
                    firePropertyChange("endDate", new Long(oldEnd), new Long(
                            newEnd));

                }
            }
            // The refresh runs once after both dates are taken over, and only for "timeRange"
            // events. super runs for every event.
            refreshTimeRange();
        }
        super.handleRangeChange(event);
    }

    /**
     * Helper method to refresh calculation on the data and displayed range
     * 
     */
    protected void refreshTimeRange() {
        recalculate();
        setDirty(true);
        repaintAll();
    }

    /**
     * Scroll the viewport in a way that date is at the very left.
     */

    public void scrollViewStartToDate(long viewDate) {

        // dateToWd clamps the target, and the current vertical position is kept.
        int viewLeft = dateToWd(viewDate);
        int viewTop = getDrawingArea().getVisibleRect().y;

        setViewPosition(new Point(viewLeft, viewTop));
        // If the view start still lies before the target, for example because the drawing area was
        // too small, the layout is revalidated and the scroll is repeated once.
        if (getViewStartDate() < viewDate) {
            // if scrolling did not work the first time, revalidate and scroll
            // again
            getDrawingArea().revalidate();
            setViewPosition(new Point(viewLeft, viewTop));
        }
    }

    /**
     * Get the viewStart value of the date.
     * 
     * @return viewDate <code>long</code>
     */

    public long getViewStartDate() {

        return wdToDate(getViewStartWD().x);
    }

    /**
     * Return the viewEnd date of the component
     * 
     * @return long
     */

    public long getViewEndDate() {

        return wdToDate(getViewEndWD().x);
    }

    // ////////////////////////////////////////////////////////////// Section
    // Listener aktions

    protected void handleSectionAdded(NeSectionEvent evt) {

        repaintAll();
    }

    /**
     * Handles a SectionEvent when a sectionRemoved() event is fired
     * 
     * @param evt
     *            The <code>NeSectionEvent</code>
     */
    protected void handleSectionRemoved(NeSectionEvent evt) {

        repaintAll();
    }

    /**
     * Handles a SectionEvent when a resolutionChanged() event is fired
     * 
     * @param evt
     *            The <code>NeSectionEvent</code>
     */
    protected void handleResolutionChanged(NeSectionEvent evt) {

        repaintAll();
    }

    /**
     * Handles a SectionEvent when a separationDateChanged() event is fired
     * 
     * @param evt
     *            The <code>NeSectionEvent</code>
     */
    protected void handleSeparationDateChanged(NeSectionEvent evt) {

        repaintAll();
    }

    /**
     * Handles a SectionEvent when a collapseCalendarChanged() event is fired
     * 
     * @param evt
     *            The <code>NeSectionEvent</code>
     */
    protected void handleCollapseCalendarChanged(NeSectionEvent evt) {

        repaintAll();
    }

    /**
     * Aligns the date in the given calendar to the given time unit, rounding,
     * decrementing or incrementing according to the mode, and returns the
     * offset that was applied.
     * 
     * @return result <code>int</code>
     */
    public static int initCalendarToUnit(int unit, int mode,
            java.util.Calendar cal) {

        int result = 0;
        final int[] markerArray = getMarkerArray();
        // without a marker array each case falls through to the next larger
        // unit
        switch (unit) {
        case NE_TIME_UNIT_SECOND:
            int millis = cal.get(Calendar.MILLISECOND);
            int min = cal.get(Calendar.MINUTE);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hoy = cal.get(Calendar.HOUR_OF_DAY);
            int moy = cal.get(Calendar.MONTH);
            int soy = cal.get(Calendar.YEAR);
            int sec = cal.get(Calendar.SECOND);

            if (millis > 0) {
                // clear() before set() is needed because set() with six fields leaves MILLISECOND
                // untouched, so the millis would otherwise survive.
                cal.clear();
                cal.set(soy, moy, day, hoy, min, sec);
                // && binds tighter than ||, so INCREMENT always moves up while ROUND moves up only
                // from the halfway point. For example, 12:00:00.700 with ROUND becomes
                // 12:00:01.000 and returns 300.
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                        || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                        && millis >= 500) {
                    result = 1000 - millis;
                    cal.add(Calendar.SECOND, 1);
                    if (markerArray == null)
                        result = -millis;
                } else
                    result = -millis;

            }
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_MINUTE:
            sec = cal.get(Calendar.SECOND);
            min = cal.get(Calendar.MINUTE);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);

            // This break leaves the whole switch even when the marker array is null, so an already
            // aligned value stops the fall-through here. The same holds for the HOUR and DAY
            // checks.
            if (sec <= 0)
                break;
            cal.clear();
            cal.set(soy, moy, day, hoy, min, 0);
            // For example, 10:15:40 with ROUND becomes 10:16:00 and returns 20.
            if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                    || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                    && sec >= 30) {
                result = 60 - sec;
                cal.add(Calendar.MINUTE, 1);
                if (markerArray != null)
                    break;
            }
            result = -sec;

            if (markerArray != null)
                break;
        case NE_TIME_UNIT_HOUR:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);

            // Seconds are dropped together with minutes. For example, 10:45:20 with ROUND becomes
            // 11:00:00 and returns 15.
            if (min <= 0 && sec <= 0)
                break;
            cal.clear();
            cal.set(soy, moy, day, hoy, 0, 0);
            if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                    || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                    && min >= 30) {
                result = 60 - min;
                cal.add(Calendar.HOUR_OF_DAY, 1);
                if (markerArray != null)
                    break;
            }
            result = -min;
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_DAY:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);

            if (hoy <= 0 && min <= 0 && sec <= 0)
                break;
            cal.clear();
            cal.set(soy, moy, day, 0, 0, 0);
            // For example, 18:30 with ROUND becomes 00:00 of the next day and returns 6.
            if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                    || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                    && hoy >= 12) {
                result = 24 - hoy;
                cal.add(Calendar.DATE, 1);
                if (markerArray != null)
                    break;
            }
            result = -hoy;
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_WEEK:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);

            // The time of day is truncated to midnight first, possibly moving one day forward,
            // before the weekday shift is worked out.
            if (hoy > 0 || min > 0 || sec > 0) {
                cal.clear();
                cal.set(soy, moy, day, 0, 0, 0);
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                        || (mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT && hoy >= 12))
                    cal.add(Calendar.DATE, 1);
            }
            // The offset is (DAY_OF_WEEK - first day of week) mod 7, taken from the calendar's own
            // first day of week. With Monday first, a Thursday gives 3: DECREMENT moves -3,
            // INCREMENT moves +4, and ROUND moves -3. A Friday gives 4, and ROUND moves +3.
            int firstDayOfWeek = cal.getFirstDayOfWeek();
            day = cal.get(Calendar.DAY_OF_WEEK);
            day -= firstDayOfWeek;
            if (day < 0)
                day += 7;
            if (day > 0) {
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_DECREMENT_TO_UNIT) {
                    day = -day;
                } else if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT) {
                    day = 7 - day;
                } else if (mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT)
                    if (day > 3) {
                        day = 7 - day;
                        if (markerArray == null)
                            day = -day;

                    } else {
                        day = -day;
                    }

                cal.add(Calendar.DATE, day);
                result = day;
            }
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_MONTH:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);
            // maxDays is the number of days in the current month, so ROUND moves to the next
            // month from the middle of the month on.
            int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            if (day > 1 || hoy > 0 || min > 0 || sec > 0) {
                cal.clear();
                cal.set(soy, moy, 1, 0, 0, 0);
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                        || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                        && day >= maxDays / 2) {
                    result = maxDays - day;
                    cal.add(Calendar.MONTH, 1);
                    if (markerArray != null)
                        break;
                }
                result = -day;
            }
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_QUARTER:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);
            maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            if (day > 1 || hoy > 0 || min > 0 || sec > 0) {
                cal.clear();
                cal.set(soy, moy, 1, 0, 0, 0);
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                        || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                        && day >= maxDays / 2)
                    cal.add(Calendar.MONTH, 1);
            }
            // moy is read again after the possible one-month add above, so the quarter offset is
            // taken from the month reached. For example, moy 4 gives offset 1: DECREMENT moves -1,
            // INCREMENT moves +2, and ROUND moves -1. With moy 5, ROUND moves +1.
            moy = cal.get(Calendar.MONTH);
            day = moy % 3;
            if (day > 0) {
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_DECREMENT_TO_UNIT) {
                    day = -day;
                } else if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT) {
                    day = 3 - day;
                } else if (mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT)
                    if (day > 1) {
                        day = 3 - day;
                        if (markerArray == null)
                            day = -day;

                    } else {
                        day = -day;
                    }

                cal.add(Calendar.MONTH, day);
                result = day;

            }
            if (markerArray != null)
                break;
        case NE_TIME_UNIT_YEAR:
            min = cal.get(Calendar.MINUTE);
            sec = cal.get(Calendar.SECOND);
            hoy = cal.get(Calendar.HOUR_OF_DAY);
            moy = cal.get(Calendar.MONTH);
            soy = cal.get(Calendar.YEAR);
            day = cal.get(Calendar.DAY_OF_MONTH);

            if (moy > 0 || day > 1 || hoy > 0 || min > 0 || sec > 0) {
                cal.clear();
                cal.set(soy, 0, 1, 0, 0, 0);
                // ROUND moves to the next January from moy 5 on. The result is then the number of
                // months moved forward, for example 11 - 7 = 4 for August.
                if (mode == NeTimeBasedComponent.NE_INIT_DATE_INCREMENT_TO_UNIT
                        || mode == NeTimeBasedComponent.NE_INIT_DATE_ROUND_TO_UNIT
                        && moy >= 5) {
                    result = 11 - moy;
                    cal.add(Calendar.YEAR, 1);
                    if (markerArray != null)
                        break;
                }
                result = -moy;
            }
            break;
        }
        return result;
    }

    /**
     * Exports the current view to VMF if VMF is active and the object exports
     * to VMF.
     * 
     * @param writer
     *            <code>NeVMFEncoder</code> the VMF encoder to use for export
     * @return always false, this component writes no VMF data of its own
     */
    @Override
    public boolean exportAsVMF(NeVMFEncoder writer) {

        boolean bRc = false;
        super.exportAsVMF(writer);
        return bRc;
    }

    /**
     * Gets the time quantum in milliseconds. Example 5 min is 5*1000*60
     * 
     * @return timeQuantum <code>long</code>
     */
    public long getTimeQuantum() {

        return timeQuantum;
    }

    /**
     * Sets the time quantum in milliseconds. Example 5 min is 5*1000*60
     * 
     * @param timeQuantum
     *            <code>long</code>
     */
    public void setTimeQuantum(long timeQuantum) {

        long oldVal = this.timeQuantum;
        long newVal = timeQuantum;
        this.timeQuantum = timeQuantum;
        firePropertyChange("timeQuantum", oldVal, newVal);
    }

    /**
     * Rounds the date by the time quantum. With a quantum of one day the
     * result is also corrected by the default time zone.
     * 
     * @param date
     * @return the rounded date
     */
    public long roundDateByTimeQuantum(long date) {

        long roundedDate = roundByTimeQuantum(date);
        // This correction applies only when the quantum is exactly one day. For example, in a zone
        // with a raw offset of +3600000 outside daylight time, a date rounded to midnight UTC is
        // moved to 23:00 UTC, which is local midnight.
        if (timeQuantum == 24L * 60L * 60L * 1000L) {
            // take care of summertime (assuming summer time is 1 hour)
            TimeZone tz = TimeZone.getDefault();
            if (tz.inDaylightTime(new Date(roundedDate)))
                roundedDate -= 60L * 60L * 1000L;
            // and also take care of timezone
            roundedDate -= tz.getRawOffset();
        }
        return roundedDate;
    }

    /**
     * Rounds on the absolute value, so negative times mirror positive ones, and an exact half
     * rounds toward zero. For example, with a quantum of 300000, 450000 gives 300000, 450001 gives
     * 600000 and -450001 gives -600000. A quantum of 0 makes % throw ArithmeticException.
     */
    public long roundByTimeQuantum(long time) {

        long sig = 1L;
        if (time < 0L) {
            sig = -1L;
            time *= -1L;
        }
        long remainder = time % timeQuantum;
        long roundedTime = time - remainder;
        if (remainder > (timeQuantum / 2L))
            roundedTime += timeQuantum;

        return roundedTime * sig;
    }

    /**
     * Get the VisibleXStartWD attribute of this component
     * 
     * @return The VisibleXStartWD value
     */
    @Override
    protected int getVisibleXStartWD() {

        if (orientation == NE_ORIENTATION_VERTICAL)
            return super.getVisibleXStartWD();
        // A visible start at or before the start date maps to 0 rather than to a negative value.
        if (getVisibleXStart() > getStartDate())
            return dateToWd(getVisibleXStart());
        return 0;
    }

    /**
     * Get the VisibleXEndWD attribute of this component
     * 
     * @return The VisibleXEndWD value
     */
    @Override
    protected int getVisibleXEndWD() {

        if (orientation == NE_ORIENTATION_VERTICAL)
            return super.getVisibleXEndWD();
        // A visible end of 0 or less, or one at or after the end date, yields the full length.
        if (getVisibleXEnd() > 0L && getVisibleXEnd() < getEndDate())
            return dateToWd(getVisibleXEnd());
        return getLengthWD();
    }

    /**
     * Returns the default visible start date
     * 
     * @return long
     */
    @Override
    public long getDefaultVisibleXStart() {

        return getStartDate();
    }

    /**
     * Returns the default visible end date
     * 
     * @return long
     */
    @Override
    public long getDefaultVisibleXEnd() {

        return getEndDate();
    }

    /**
     * Get the internal x-value (workday) for the given date.
     * 
     * @param date
     *            Date
     * @return The internal x-value (workday)
     */

    @Override
    protected int dateToVisibleWD(long date) {

        if (orientation == NE_ORIENTATION_HORIZONTAL)
            return super.dateToVisibleWD(date);
        // In vertical orientation, dates at or before the start date map to 0.
        if (date > getStartDate())
            return dateToWd(date);
        else
            return 0;
    }

    /**
     * Get the VisibleYEndWD attribute of this component
     * 
     * @return The VisibleYEndWD value
     */
    @Override
    protected int getVisibleYEndWD() {

        if (orientation == NE_ORIENTATION_HORIZONTAL)
            return super.getVisibleYEndWD();
        if (getVisibleYEnd() > 0L && getVisibleYEnd() < getEndDate())
            return dateToWd(getVisibleYEnd());
        return getLengthWD();
    }

    /**
     * Returns the base type of the component object.
     */
    @Override
    public int getComponentBaseType() {

        return 1;
    }

    /**
     * Calculates and returns date value of the given x-coordinate in screen or
     * virtual coordinate system.
     * 
     * @param xDV
     *            X-coordinate in device or screen coordinate system.
     * @param mouseVisible
     *            Location of the mouse pointer in the visible view port.
     * @return Time value for the given x-coordinate.
     */
    public long xDVToDate(int xDV, Point mouseVisible) {

        long date;

        int offset = 0;
        // When a mouse position with x of 0 or more is given, the device distance from the visible
        // start to the mouse is added before converting.
        if (mouseVisible != null && mouseVisible.x >= 0
                && getVisibleXStart() != mouseVisible.x) {
            int mouseXDV = mouseVisible.x;
            int xStartWD = getVisibleXStartWD();
            int mouseXWD = visibleDVToWD(mouseXDV);
            offset = distToDV(mouseXWD - xStartWD);
        }
        int xWD = xDVToWD(xDV + offset);
        date = wdToDateSafe(xWD);

        return date;
    }

    private long wdToDateSafe(int xWD) {

        if (getTimeAxis() == null) {
            // -1 is returned instead of dereferencing a missing axis.
            return -1; // timeaxis was not initialised yet
        }
        return wdToDate(xWD);
    }

    /**
     * Only applies with a one-day quantum. It copies the hour, minute and second of timeSource
     * into the day of dateValue, both read in the default time zone, and keeps the milliseconds of
     * dateValue. With any other quantum, dateValue is returned unchanged.
     */
    public long adjustToSameTimeOfDayWhenNeeded(long dateValue, long timeSource) {

        if (getTimeQuantum() == 24L * 60L * 60L * 1000L) {
            GregorianCalendar cal = new GregorianCalendar();
            GregorianCalendar calSource = new GregorianCalendar();
            cal.setTime(new Date(dateValue));
            calSource.setTime(new Date(timeSource));
            cal
                    .set(Calendar.SECOND, calSource
                            .get(Calendar.SECOND));
            cal
                    .set(Calendar.MINUTE, calSource
                            .get(Calendar.MINUTE));
            cal.set(Calendar.HOUR_OF_DAY, calSource
                    .get(Calendar.HOUR_OF_DAY));
            return cal.getTime().getTime();
        } else
            return dateValue;
    }

    /**
     * Calculates and returns the width of timeAxis which is equal to adjustment
     * of it's timeSection's resolution values.
     * 
     * @param width
     *            Integer
     * @param startDate
     *            long
     * @param endDate
     *            long
     */

    @Override
    public int adjustWidth(int width, long startDate, long endDate) {

        // Rescales every section's resolution by oldWidth / width. For example, old 1000 and
        // requested 2000 gives a factor of 0.5. With a null marker array only section 0 is scaled.
        // A vetoed section is printed and skipped.
        final int markerArray[] = getMarkerArray();
        int oldWidth = getWidthWD(startDate, endDate);
        if (width != oldWidth) {
            double factor = oldWidth / (double) width;
            NeITimeAxis timeAxis = getTimeAxis();
            for (int sectionNumber = 0, numberOfSections = timeAxis
                    .getNoOfSections(); sectionNumber < numberOfSections; sectionNumber++) {
                NeITimeAxisSection timeSection = timeAxis
                        .getSection(sectionNumber);
                try {
                    timeSection.setResolution(timeSection.getResolution()
                            * factor);
                } catch (PropertyVetoException e) {
                    e.printStackTrace();
                }
                if (markerArray == null)
                    break;
            }
        }
        // The width is recomputed from the axis after scaling, so the returned value can differ
        // from the requested width.
        oldWidth = getWidthWD(startDate, endDate);
        return oldWidth;
    }

    @Override
    public int getWidthWD(long startDate, long endDate) {

        final int markerArray[] = getMarkerArray();
        long width = 0;
        // -1 stands for the component's own start or end date. When both are -1, the component
        // width is used. With a non-null marker array that width is returned at once; otherwise it
        // is replaced by the axis distance between the own start and end.
        if (startDate == -1 && endDate == -1) {
            width = getWidthWD();
            if (markerArray != null)
                return (int) width;
        }
        if (startDate == -1)
            startDate = getStartDate();

        if (endDate == -1)
            endDate = getEndDate();

        width = getTimeAxis().DateToWD(startDate, endDate);
        return (int) width;
    }

    public int dateToWd(long date) {

        // Work-day values are relative to the start date. The value is clamped to [minWD, maxWD]
        // before the int cast, so a far date saturates instead of wrapping.
        date = getTimeAxis().DateToWD(getStartDate(), date);
        date = Math.max(Math.min(date, maxWD), minWD);
        return (int) date;
    }

    public long wdToDate(int wd) {

        return getTimeAxis().WDToDate(getStartDate(), wd);
    }

    /**
     * getMaxDate and getMinDate give the dates at the clamp limits, which bound the range dateToWd
     * can map without saturating.
     */
    public long getMaxDate() {

        return wdToDate(maxWD);
    }

    public long getMinDate() {

        return wdToDate(minWD);
    }

    public NeICalendar getDefaultCalendar() {

        return defaultCalendar;
    }

    public void setDefaultCalendar(NeICalendar defaultCalendar) {

        this.defaultCalendar = defaultCalendar;
    }

    public static void setMarkerArray(int markerArray[]) {

        NeTimeBasedComponent.markerArray = markerArray;
    }

    public static int[] getMarkerArray() {

        return markerArray;
    }

}
