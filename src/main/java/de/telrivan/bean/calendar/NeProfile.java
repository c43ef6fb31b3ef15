package de.telrivan.bean.calendar;

import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A calendar profile: a named list of time spans of its calendar, in the order of their
 * priority (first = highest). Within the valid range of the calendar each day has the activity
 * and span id of the first span of the list that covers it, or the activity of the valid range
 * (span id 0) if none does. The time spans of the profile are the runs of days with the same
 * activity and span id. Outside the valid range the profile has no time spans, and its
 * work-time arithmetic counts all time there as working time.
 */
public class NeProfile implements NeIProfile, NeIPersistence, Serializable {
    /**
     * Changing this breaks reading profiles serialized before. The entity is transient and is not
     * restored.
     */
    static final long serialVersionUID = -3417700385532197215L;

    private String name;
    private NeCalendar calendar;
    private NeTimeSpan validRange;
    private List timeSpans = new ArrayList();
    private List savedTimeSpans;
    /**
     * After deserialization this is null until setEntity is called.
     */
    private transient NeIEntity entity;
    /** DOM ids of the time spans, as read by fromDOMElement. */
    private String[] timeSpanDOMIds;

    public NeProfile() {
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Renames the profile, together with its entity and its relation entities in the appdata,
     * and tells the listeners of the calendar. No name (null, e.g. from an entity created before
     * its values are set) is the empty name.
     */
    @Override
    public void setName(String name) {
        String oldName = this.name;
        this.name = name == null ? "" : name;
        if (isSynchronized()) {
            if (entity != null) {
                entity.setValue("name", name);
            }
            // The field already holds the new name here, so the relations of the old name are
            // deleted and then written again under the new one. The first naming, from null,
            // rewrites nothing.
            rewriteRelationEntities(oldName);
        }
        if (calendar != null) {
            calendar.getCalendarEventSupport().fireProfileChanged(this);
        }
    }

    @Override
    public NeICalendar getCalendar() {
        return calendar;
    }

    void setCalendar(NeCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * The valid range of the calendar, which limits the time spans of the profile.
     */
    void assignValidRange(NeTimeSpan validRange) {
        this.validRange = validRange;
    }

    /**
     * The entity of the profile in the profile entity set.
     */
    public NeIEntity getEntity() {
        return entity;
    }

    void setEntity(NeIEntity entity) {
        this.entity = entity;
    }

    /**
     * Adds a time span with the lowest priority.
     */
    @Override
    public void addTimeSpan(NeITimeSpan timeSpan) {
        // The end of the list is the lowest priority.
        timeSpans.add(timeSpan);
        writeRelationEntity(timeSpan);
    }

    public void removeTimeSpan(NeITimeSpan timeSpan) {
        // a span without ID has no relation entity
        if (timeSpans.remove(timeSpan) && ((NeTimeSpan) timeSpan).getID() != null) {
            deleteRelationEntities(name, ((NeTimeSpan) timeSpan).getID());
        }
    }

    /**
     * The time spans in the order of their priority.
     */
    public Iterator getTimeSpans() {
        return timeSpans.iterator();
    }

    /**
     * Moves the time span one place up, to a higher priority.
     */
    public void increaseTimeSpanPriority(NeITimeSpan timeSpan) {
        int index = timeSpans.indexOf(timeSpan);
        // Index 0 is already the highest priority, and -1 (not in the list) does nothing.
        if (index > 0) {
            timeSpans.remove(index);
            timeSpans.add(index - 1, timeSpan);
            // Rewritten so that the order of the relation entities follows the new priority.
            rewriteRelationEntities(name);
        }
    }

    /**
     * Moves the time span one place down, to a lower priority.
     */
    public void decreaseTimeSpanPriority(NeITimeSpan timeSpan) {
        int index = timeSpans.indexOf(timeSpan);
        if (index >= 0 && index < timeSpans.size() - 1) {
            timeSpans.remove(index);
            timeSpans.add(index + 1, timeSpan);
            rewriteRelationEntities(name);
        }
    }

    /**
     * Keeps a copy of the list of time spans for restoreTimeSpanList.
     */
    public void saveTimeSpanList() {
        // Only the list is copied; the span objects are shared, so later changes to a span itself
        // are not undone by a restore.
        savedTimeSpans = new ArrayList(timeSpans);
    }

    /**
     * Puts back the list kept by saveTimeSpanList.
     */
    public void restoreTimeSpanList() {
        if (savedTimeSpans != null) {
            // Copied again so that the saved list stays intact for a further restore.
            timeSpans = new ArrayList(savedTimeSpans);
            rewriteRelationEntities(name);
        }
    }

    /**
     * Takes over the name and, by their DOM ids, the time spans of a profile read by
     * fromDOMElement.
     */
    public void setPropertiesFrom(NeProfile profile) {
        setName(profile.getName());
        // With no ids read, nothing is added. Ids the calendar does not know are skipped. The
        // calendar must be set when there are ids.
        for (int i = 0; profile.timeSpanDOMIds != null && i < profile.timeSpanDOMIds.length; ++i) {
            NeITimeSpan timeSpan = calendar.getTimeSpanByDOMId(profile.timeSpanDOMIds[i]);
            if (timeSpan != null) {
                addTimeSpan(timeSpan);
            }
        }
    }

    /**
     * True if changes of the profile are written to the appdata of the calendar.
     */
    private boolean isSynchronized() {
        return calendar != null && calendar.appData != null && calendar.appDataSyncEnabled;
    }

    /**
     * Writes the relation of this profile to a time span as a new entity into the relation
     * entity set (attributes 'profile' and 'timespan'), unless the set has it already; a span
     * without ID has none.
     */
    void writeRelationEntity(NeITimeSpan timeSpan) {
        String timeSpanID = ((NeTimeSpan) timeSpan).getID();
        if (!isSynchronized() || timeSpanID == null) {
            return;
        }
        String setName = calendar.getProfileTimeSpanRelationEntitySetName();
        NeIEntitySet relationSet = calendar.appData.getEntitySet(setName);
        // This keeps at most one relation per profile name and span ID.
        for (int i = 0; relationSet != null && i < relationSet.getEntityCount(); ++i) {
            NeIEntity relation = relationSet.getEntityAtIndex(i);
            if (name.equals(relation.getValueAsString("profile"))
                    && timeSpanID.equals(relation.getValueAsString("timespan"))) {
                return;
            }
        }
        // Notifications are off while the set, its attributes and the entity are created. The
        // previous value is put back, so nested calls such as those in rewriteRelationEntities
        // keep the outer state.
        boolean previous = calendar.notificationsEnabled;
        calendar.notificationsEnabled = false;
        if (relationSet == null) {
            relationSet = calendar.appData.createEntitySet(setName);
        }
        if (relationSet.getEntityAttributeClass("profile") == null) {
            relationSet.addEntityAttribute("profile", String.class, "Profil");
        }
        if (relationSet.getEntityAttributeClass("timespan") == null) {
            relationSet.addEntityAttribute("timespan", String.class, "Zeitspanne");
        }
        NeIEntity relation = relationSet.createEntity(null);
        relation.setValue("profile", name);
        relation.setValue("timespan", timeSpanID);
        calendar.notificationsEnabled = previous;
    }

    /**
     * Deletes the relation entities of a profile, of all its time spans for a null time span ID.
     */
    private void deleteRelationEntities(String profileName, String timeSpanID) {
        if (!isSynchronized()) {
            return;
        }
        NeIEntitySet relationSet = calendar.appData.getEntitySet(
                calendar.getProfileTimeSpanRelationEntitySetName());
        boolean previous = calendar.notificationsEnabled;
        calendar.notificationsEnabled = false;
        // Runs backward so that deleting an entity does not shift entities not yet visited; a
        // missing set starts at -1 and skips the loop.
        for (int i = relationSet == null ? -1 : relationSet.getEntityCount() - 1; i >= 0; --i) {
            NeIEntity relation = relationSet.getEntityAtIndex(i);
            if (profileName.equals(relation.getValueAsString("profile")) && (timeSpanID == null
                    || timeSpanID.equals(relation.getValueAsString("timespan")))) {
                relationSet.deleteEntity(relation);
            }
        }
        calendar.notificationsEnabled = previous;
    }

    /**
     * Replaces the relation entities of the profile, so that their order follows the priority of
     * the time spans.
     */
    private void rewriteRelationEntities(String oldName) {
        // A profile that never had a name has no relations to replace.
        if (!isSynchronized() || oldName == null) {
            return;
        }
        deleteRelationEntities(oldName, null);
        for (int i = 0; i < timeSpans.size(); ++i) {
            writeRelationEntity((NeITimeSpan) timeSpans.get(i));
        }
    }

    /**
     * {activity, span id, 1 if the span repeats daily} of the day that starts at the given time.
     */
    private int[] dayInfo(GregorianCalendar day) {
        for (int i = 0; i < timeSpans.size(); ++i) {
            NeTimeSpan timeSpan = (NeTimeSpan) timeSpans.get(i);
            if (timeSpan.coversDay(day)) {
                // The first covering span in the list wins, so priority order decides overlaps.
                return new int[]{timeSpan.getActivity(), timeSpan.getSpanID(),
                    timeSpan.isDailyRepetition() ? 1 : 0};
            }
        }
        // Span id 0 marks a day that no span covers and that takes the activity of the valid
        // range.
        return new int[]{validRange.getActivity(), 0, 0};
    }

    private static boolean sameRun(int[] info, int[] other) {
        // A daily repeating day never joins a run, so two adjacent days of the same span still
        // give two time spans.
        return info[2] == 0 && other[2] == 0 && info[0] == other[0] && info[1] == other[1];
    }

    /**
     * 0:00 of the first day of the valid range.
     */
    private long rangeStart() {
        return NeTimeSpan.dayStart(validRange.getStart());
    }

    /**
     * 0:00 of the day after the last day of the valid range.
     */
    private long rangeEnd() {
        GregorianCalendar day = new GregorianCalendar();
        // The last day counts in full. Example: an end of 31.1. 15:00 gives 1.2. 0:00. Adding a
        // calendar day stays on 0:00 across a daylight saving change, where adding 24 hours would
        // not.
        day.setTimeInMillis(NeTimeSpan.dayStart(validRange.getEnd()));
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day.getTimeInMillis();
    }

    /**
     * Sets start, end, activity and span id of the time span to the run of days that contains
     * the given time. False outside the valid range.
     */
    private boolean findTimeSpan(long time, NeITimeSpan result) {
        // The null check must come first, since rangeStart and rangeEnd read validRange.
        if (validRange == null || time < rangeStart() || time >= rangeEnd()) {
            return false;
        }
        long first = rangeStart();
        long end = rangeEnd();
        GregorianCalendar day = new GregorianCalendar();
        day.setTimeInMillis(NeTimeSpan.dayStart(time));
        int[] info = dayInfo(day);

        GregorianCalendar runStart = (GregorianCalendar) day.clone();
        GregorianCalendar previous = (GregorianCalendar) day.clone();
        previous.add(Calendar.DAY_OF_MONTH, -1);
        // Walks back one day at a time, and each step checks all spans, so the cost grows with the
        // length of the run.
        while (previous.getTimeInMillis() >= first && sameRun(info, dayInfo(previous))) {
            runStart.add(Calendar.DAY_OF_MONTH, -1);
            previous.add(Calendar.DAY_OF_MONTH, -1);
        }

        GregorianCalendar runEnd = (GregorianCalendar) day.clone();
        runEnd.add(Calendar.DAY_OF_MONTH, 1);
        // runEnd is exclusive: it ends as 0:00 of the first day outside the run.
        while (runEnd.getTimeInMillis() < end && sameRun(info, dayInfo(runEnd))) {
            runEnd.add(Calendar.DAY_OF_MONTH, 1);
        }

        result.setStart(runStart.getTimeInMillis());
        result.setEnd(runEnd.getTimeInMillis());
        result.setActivity(info[0]);
        result.setSpanID(info[1]);
        return true;
    }

    /**
     * The time spans of the profile from the one that contains start (or from the start of the
     * valid range) up to end, not cut to start and end; null if there are none.
     */
    @Override
    public Iterator iterateTimeSpans(long start, long end) {
        if (validRange == null) {
            return null;
        }
        List result = new ArrayList();
        // The first span found may start before start, because runs are whole days and are not
        // cut. Each pass moves time to a run end later than time, so the loop ends.
        long time = Math.max(start, rangeStart());
        long limit = Math.min(end, rangeEnd());
        while (time < limit) {
            NeTimeSpan timeSpan = new NeTimeSpan();
            findTimeSpan(time, timeSpan);
            result.add(timeSpan);
            time = timeSpan.getEnd();
        }
        // Null, not an empty iterator, when start is not before end or the range is missed.
        return result.isEmpty() ? null : result.iterator();
    }

    @Override
    public boolean getCurrentTimeSpan(NeITimeSpan timeSpan) {
        return findTimeSpan(timeSpan.getStart(), timeSpan);
    }

    @Override
    public boolean getNextTimeSpan(NeITimeSpan timeSpan) {
        if (validRange == null) {
            return false;
        }
        // The next run starts where the current span ends. For a span ending before the range, the
        // first run is returned.
        return findTimeSpan(Math.max(timeSpan.getEnd(), rangeStart()), timeSpan);
    }

    @Override
    public boolean getPrevTimeSpan(NeITimeSpan timeSpan) {
        if (validRange == null) {
            return false;
        }
        // One millisecond before the start lies in the previous run. For a span after the range
        // this gives the last run; for the first run it gives false.
        return findTimeSpan(Math.min(timeSpan.getStart(), rangeEnd()) - 1, timeSpan);
    }

    /**
     * The time from start to end of the span with an activity above 0; time outside the valid
     * range counts in full.
     */
    @Override
    public long calcSpanTime(NeITimeSpan timeSpan) {
        long start = timeSpan.getStart();
        long end = timeSpan.getEnd();
        if (validRange == null || end <= start) {
            return Math.max(end - start, 0);
        }
        long first = rangeStart();
        long last = rangeEnd();
        // Example: with a range 1.1.–31.1. (rangeEnd 1.2. 0:00) and a span from 30.12. to 2.2.,
        // the two days before and the one day after the range count in full.
        long result = Math.max(Math.min(end, first) - start, 0) + Math.max(end - Math.max(start, last), 0);

        NeTimeSpan current = new NeTimeSpan();
        long time = Math.max(start, first);
        long limit = Math.min(end, last);
        while (time < limit) {
            findTimeSpan(time, current);
            // Cut to limit, since the last run may reach past the end of the span.
            long spanEnd = Math.min(current.getEnd(), limit);
            // An activity of 0 or below adds no time.
            if (current.getActivity() > 0) {
                result += spanEnd - time;
            }
            time = spanEnd;
        }
        return result;
    }

    /**
     * Counts the duration forward from the start through the spans with at least the given
     * activity; time outside the valid range counts in full.
     */
    @Override
    public void calcEndTime(NeITimeSpan timeSpan, long duration, int activity) {
        long time = timeSpan.getStart();
        long rest = duration;
        NeTimeSpan current = new NeTimeSpan();
        while (rest > 0) {
            // After the range, or with no range, all time counts, so the rest is added at once.
            if (validRange == null || time >= rangeEnd()) {
                time += rest;
                break;
            }
            if (time < rangeStart()) {
                // Before the range, time counts in full up to its first day.
                long step = Math.min(rangeStart() - time, rest);
                time += step;
                rest -= step;
                continue;
            }
            findTimeSpan(time, current);
            if (current.getActivity() >= activity) {
                long step = Math.min(current.getEnd() - time, rest);
                time += step;
                rest -= step;
            } else {
                // A run below the activity is skipped without using duration; its end is later
                // than time, so the loop moves on.
                time = current.getEnd();
            }
        }
        timeSpan.setEnd(time);
    }

    /**
     * Counts the duration backward from the end through the spans with at least the given
     * activity; time outside the valid range counts in full.
     */
    @Override
    public void calcStartTime(NeITimeSpan timeSpan, long duration, int activity) {
        long time = timeSpan.getEnd();
        long rest = duration;
        NeTimeSpan current = new NeTimeSpan();
        while (rest > 0) {
            // Mirrors calcEndTime: before the range, all of the rest counts at once.
            if (validRange == null || time <= rangeStart()) {
                time -= rest;
                break;
            }
            if (time > rangeEnd()) {
                long step = Math.min(time - rangeEnd(), rest);
                time -= step;
                rest -= step;
                continue;
            }
            // time - 1 finds the run that ends at time, not the one that starts there.
            findTimeSpan(time - 1, current);
            if (current.getActivity() >= activity) {
                long step = Math.min(time - current.getStart(), rest);
                time -= step;
                rest -= step;
            } else {
                time = current.getStart();
            }
        }
        timeSpan.setStart(time);
    }

    /**
     * The name and the DOM ids of the time spans.
     */
    @Override
    public Element toDOMElement(String elementName, Document document) {
        NePElement element = new NePElement("Profile", elementName, document);
        element.setClass("NeProfile");
        element.addProperty("Name", name);
        List ids = new ArrayList();
        for (int i = 0; i < timeSpans.size(); ++i) {
            String id = ((NeTimeSpan) timeSpans.get(i)).getDOMId();
            if (id != null) {
                ids.add(id);
            }
        }
        // Spans without a DOM id are left out and so are missing when the profile is read back.
        element.addProperty("TimeSpanIds", (String[]) ids.toArray(new String[ids.size()]));
        return element.getElement();
    }

    /**
     * Reads the name and the DOM ids of the time spans; setPropertiesFrom resolves them in a
     * calendar.
     */
    @Override
    public NeIPersistence fromDOMElement(Node node) {
        NePFiller filler = new NePFiller(node);
        name = (String) filler.getProperty("Name");
        // Only the ids are read here; setPropertiesFrom turns them into spans once a calendar is
        // at hand.
        timeSpanDOMIds = (String[]) filler.getProperty("TimeSpanIds");
        return this;
    }
}
