/*
 * Supports the calendar page by classifying and splitting time-span strings and by formatting
 * dates in the text forms those strings use. A span that contains ".*" after its first character
 * is recurring. Its prefix is tested first against the holiday keys, then against the weekday
 * names. Any other span counts as a fixed date range. Static tables hold holiday identifiers and
 * names, with holidayNames and weekdayNames pointing at the German tables. Instances bind to one
 * chart and its calendar in order to fire profile changes, while the static helpers describe and
 * search time spans.
 */
package de.telrivan.jgantt.propertyeditor.calendar;

import static de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor.RESOURCE_BUNDLE;

import de.telrivan.bean.calendar.NeCalendar;
import de.telrivan.bean.calendar.NeProfile;
import de.telrivan.bean.calendar.NeTimeSpan;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.jgantt.JGantt;
import de.telrivan.jgantt.propertyeditor.JPEJGanttPropertyEditor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helper methods and type conversion for calendar page.
 */
class JPECalHelper {

    enum TimeSpanType {
        DAY_IN_YEAR, FIX_DATE_RANGE, HOLIDAY, WEEKDAY_RANGE, UNDEFINED
    }

    /**
     * Maps each span type to its localized label. It is filled once when the class loads.
     */
    static HashMap<TimeSpanType, String> typeLabels  = new HashMap<TimeSpanType, String>();

    static {
        typeLabels.put( TimeSpanType.DAY_IN_YEAR , RESOURCE_BUNDLE.getString("JPE_CALHELPER_DAY_IN_YEAR"));
        typeLabels.put( TimeSpanType.FIX_DATE_RANGE, RESOURCE_BUNDLE.getString("JPE_CALHELPER_FIX_DATE_RANGE"));
        typeLabels.put(TimeSpanType.HOLIDAY, RESOURCE_BUNDLE.getString("JPE_CALHELPER_HOLIDAY"));
        typeLabels.put(TimeSpanType.WEEKDAY_RANGE, RESOURCE_BUNDLE.getString("JPE_CALHELPER_WEEKDAY_RANGE"));
        typeLabels.put(TimeSpanType.UNDEFINED, RESOURCE_BUNDLE.getString("JPE_UNDEFINED"));
    }

    static String holidayIds[] = new String[]{"LeapDay", "ashwednesday",
                "goodfriday", "eastersunday", "eastermonday", "ascensionofchrist", "whitsun",
            "whitmonday", "feastofcorpuschristi", "newyear''seve", "mayday",
            "threekings", "christmaseve", "christmasday", "boxingday", "newyear", "dayofprayer"};

    static String holidayIdsAlt[] = new String[]{"LeapDay", "ashwednesday",
                "goodfriday", "eastersunday", "eastermonday", "ascensionofchrist", "whitsun",
            "whitmonday", "feastofcorpuschristi", "newyear''seve", "mayday",
            "threekings", "christmaseve", "christmasday", "boxingday", "newyear", "dayofprayer"};

    /**
     * Keys are lower-case and contain no spaces, so they match the output of normalizeName.
     * germanHolidayNames holds the display spellings in the same order.
     */
    static String germanHolidayKeys[] = new String[]{"schalttag", "rosenmontag",
                "aschermittwoch", "karfreitag", "ostersonntag", "ostermontag", "christihimmelfahrt",
            "pfingstsonntag", "pfingstmontag", "fronleichnam", "advent", "silvester",
            "maifeiertag", "heiligedreikönige", "heiligabend", "ersterweihnachtstag",
            "zweiterweihnachtstag", "neujahr", "bußtag"};
    static String germanHolidayNames[] = new String[]{"Schalttag", "Rosenmontag",
                "Aschermittwoch", "Karfreitag", "Ostersonntag", "Ostermontag", "ChristiHimmelfahrt",
            "Pfingstsonntag", "Pfingstmontag", "Fronleichnam", "Advent", "Silvester",
            "Maifeiertag", "HeiligeDreiKönige", "Heiligabend", "ErsterWeihnachtstag",
            "ZweiterWeihnachtstag",
            "Neujahr", "Bußtag"};

    static String holidayNames[] = germanHolidayNames;

    private static final String germanWeekdayNames[] = new String[]{"Montag", "Dienstag",
                "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag"};
    private static final String englishWeekdayNames[] = new String[]{"Monday", "Tuesday",
                "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    /**
     * getSpanType matches span prefixes against this array, so it recognizes only weekday names in
     * the language this array currently points at.
     */
    static String weekdayNames[] = germanWeekdayNames;

    JPEJGanttPropertyEditor editor;
    JGantt gantt;
    NeCalendar calendar;

    HashMap<String, NeITimeSpan> timeSpanCache = new HashMap<String, NeITimeSpan>();
    
    JPECalHelper( JPEJGanttPropertyEditor editor, JGantt gantt ) {
        this.editor = editor;
        this.gantt = gantt;
        calendar = (NeCalendar)this.gantt.getCalendar();
    }
    
    /**
     * Examples: "Ostermontag.*" normalizes to "ostermontag", a holiday key, and gives HOLIDAY.
     * "Montag-Freitag.*" is no holiday but starts with "Montag", so it gives WEEKDAY_RANGE.
     * "24.12.*" matches neither and gives DAY_IN_YEAR. A span without ".*", or with it at index 0,
     * gives FIX_DATE_RANGE. The weekday test is case-sensitive and runs on the raw span.
     */
    TimeSpanType getSpanType( NeITimeSpan ts ) {
        String s = ts.getSpan();
        if( s.indexOf( ".*" )>0 ) {
            if( isHoliday( normalizeName( s.substring( 0,s.indexOf( ".*" ) ) ) ) ) {
                return TimeSpanType.HOLIDAY;
            }
            for( String name : weekdayNames ) {
                if( s.startsWith( name ) ) {
                    return TimeSpanType.WEEKDAY_RANGE;
                }
            }

            return TimeSpanType.DAY_IN_YEAR;
        }
        else {
            return TimeSpanType.FIX_DATE_RANGE;
        }
    }

    
    /**
     * Uses exact, case-sensitive comparison, so callers must pass a normalized key, as getSpanType
     * does.
     */
    boolean isHoliday( String textKey ) {
        for( String id : holidayIds ) {
            if( id.equals( textKey ) ) {
                return true;
            }
        }
        for( String key : germanHolidayKeys ) {
            if( key.equals( textKey ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the prefix exactly as written, not normalized. It returns null under the same
     * condition that makes getSpanType report a fixed range.
     */
    String getHolidayPrefix( NeITimeSpan ts ) {
        String s = ts.getSpan();
        if( s.indexOf( ".*" )>0 ) {
            return s.substring( 0,s.indexOf( ".*" ) );
        }
        else {
            return null;
        }
    }

    /**
     * Returns the text before the first '-', or before the first '.' if there is no '-'. For
     * example, "Montag-Freitag.*" gives "Montag", and "Ostermontag.*" gives "Ostermontag".
     */
    String getStartDatePart( NeITimeSpan ts ) {
        int idx = ts.getSpan().indexOf( "-" );
        int idx2 = ts.getSpan().indexOf( "." );
        if(idx > -1) {
            return ts.getSpan().substring( 0, idx );
        }
        else {
            return ts.getSpan().substring( 0, idx2 );
        }
    }

    /**
     * For "Montag-Freitag.*", the part after '-' is "Freitag.*", and cutting it at its first '.'
     * gives "Freitag". A span without '-' gives an empty string.
     */
    String getEndDatePart( NeITimeSpan ts ) {
        int idx = ts.getSpan().indexOf( "-" );
        if(idx == -1) {
            return "";
        }
        String s = ts.getSpan().substring( idx + 1 );
        return s.substring( 0, s.indexOf(".") );
    }

    /**
     * For example, "Heilige Drei Könige" becomes "heiligedreikönige", which matches an entry in
     * germanHolidayKeys.
     */
    String normalizeName( String s ) {
        return s.replaceAll( " ", "" ).toLowerCase();
    }
    
    String formatDate( long date ) {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between threads. It uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format( new Date(date) );
    }

    /**
     * The appended "*" yields the "dd.MM.*" form, which getSpanType classifies as DAY_IN_YEAR
     * because ".*" appears at index 5.
     */
    String formatDayMonth( long date ) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.");
        return sdf.format( new Date(date) )+"*";
    }

    /**
     * Fires a profile change for the Gantt display profile so that the calendar's
     * listeners refresh.
     */
    void refreshProfile() {
        NeIProfile profile = calendar.getProfile(gantt.getGanttDisplayProfile());
        calendar.getCalendarEventSupport().fireProfileChanged(profile);
    }

    /**
     * Builds a label from the DOM id's text after its first eight characters, followed by a colon
     * and the span string.
     */
    static String describeTimeSpan(NeTimeSpan span) {
        return span.getDOMId().substring(8) + ": " + span.getSpan();
    }

    static boolean hasDomId(NeTimeSpan span) {
        return span.getDOMId()!=null && span.getDOMId().length()>0;
    }
    
    /**
     * Compares by identity, not equals, so only the same time-span object counts as contained. A
     * null profile yields false.
     */
    static boolean containsTimeSpan(NeProfile profile, NeITimeSpan ts) {
        if(profile==null) {
            return false;
        }
        Iterator i = profile.getTimeSpans();
       while(i.hasNext()) {
           NeITimeSpan t = (NeITimeSpan)i.next();
           if(t==ts) {
               return true;
           }
       }
       return false;
    }
    
}
