package de.telrivan.bean.calendar;

import de.telrivan.common.beanbase.NeGraphicalComponent;
import de.telrivan.common.beanbase.NeLogicalComponent;
import de.telrivan.common.beanbase.NeUID;
import de.telrivan.common.event.NeAppDataEvent;
import de.telrivan.common.event.NeAppDataEventListener;
import de.telrivan.common.event.NeCalendarEventSupport;
import de.telrivan.common.event.NeCalendarListener;
import de.telrivan.common.intface.NeIAppData;
import de.telrivan.common.intface.NeICalendar;
import de.telrivan.common.intface.NeIEntity;
import de.telrivan.common.intface.NeIEntitySet;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeITimeSpan;
import de.telrivan.common.persistence.NeIPersistence;
import de.telrivan.common.persistence.NePElement;
import de.telrivan.common.persistence.NePFiller;
import de.telrivan.common.persistence.NePProperties;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A calendar which contains profiles and time spans. Profiles link 1..n
 * time spans. The calendar members can be synchronized with the entity sets
 * of an appdata connection.
 */
public class NeCalendar extends NeLogicalComponent implements NeICalendar,
        Serializable, NeIPersistence {
    static final long serialVersionUID = -4237898864120030731L;
    static int initMarker;

    // time span which is treated as non repeating to store the validity of the calendar
    NeTimeSpan validRange;

    // profiles
    List profiles;

    // unique counters for the members
    int profileCounter;

    // time spans
    List timeSpans;

    NeIAppData appData = null;
    private String profileEntitySetName = new String("Profiles");
    private String timeSpanEntitySetName = new String("TimeSpans");
    private String profileTimeSpanRelationEntitySetName
            = new String("ProfileTimeSpanRelations");

    /**
     * The listeners.
     * Transient, the event support is recreated in readObject().
     */
    private transient NeCalendarEventSupport calendarEventSupport;
    private AppDataListener appDataListener = new AppDataListener();
    private ArrayList pendingRelations = new ArrayList();

    /**
     * Incremented by clear(). A bean may compare this
     * number to decide if a full refresh of the profiles is required.
     */
    private int numberOfClears = 0;

    /**
     * Minimal days in the first week, as used by java.util.Calendar.
     */
    private int minimalDaysInFirstWeek = 4;

    // unique counter used to generate unique DOM id's
    private int timeSpanCounter = 0;

    /**
     * This flag turns on/off writing calendar members to the appdata
     * entity sets. It is off while appdata events are handled.
     */
    boolean appDataSyncEnabled = true;

    /**
     * If this flag is true then appdata events are handled by the
     * calendar. It is set to false while the calendar itself changes
     * the appdata entity sets (e.g. during clear() operation).
     */
    boolean notificationsEnabled = true;

    private static int initState;

    static {
        if (getInitCode() != 0) {
            setInitState(52);
        }
        initMarker = 0;
    }

    /**
     * Very basic constructor.
     */
    public NeCalendar() {
        int skip = getInitCode();

        // attributes
        validRange = new NeTimeSpan();
        // The valid range must not repeat daily, because it marks one continuous period.
        validRange.setDailyRepetition(false);
        validRange.setStartDate(2000, 1, 1, 0);
        validRange.setEndDate(2000, 12, 31, 0);
        validRange.setActivity(1000);
        profiles = Collections.synchronizedList(new ArrayList());
        profileCounter = 0;
        timeSpans = Collections.synchronizedList(new ArrayList());

        // the event support
        calendarEventSupport = new NeCalendarEventSupport(this);
        // the built-in empty profile, first of every calendar: the empty choice of the editors
        createProfile().setName("_emptyProfile");
        GregorianCalendar calendar = new GregorianCalendar();
        // This replaces the initializer value 4 with the default locale's value.
        minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();
        if (NeGraphicalComponent.isReady()) {
            return;
        }
        ++skip;
        setInitState(skip);
    }

    /**
     * Constructor which clones calendar as much as possible.
     */
    public NeCalendar(NeCalendar calendar) {
        int skip = getInitCode();

        // defaults
        validRange = new NeTimeSpan();
        validRange.setDailyRepetition(false);
        // Only start and end are copied. Repetition and activity get this calendar's own defaults.
        validRange.setStart(calendar.getValidRange().getStart());
        validRange.setEnd(calendar.getValidRange().getEnd());
        validRange.setActivity(1000);

        // data storage
        timeSpans = Collections.synchronizedList(new ArrayList());
        profiles = Collections.synchronizedList(new ArrayList());
        profileCounter = 0;

        // the event support
        calendarEventSupport = new NeCalendarEventSupport(this);
        GregorianCalendar cal = new GregorianCalendar();
        minimalDaysInFirstWeek = cal.getMinimalDaysInFirstWeek();

        // relations from timespan to profile(s)
        HashMap mapping = new HashMap();

        // create the profiles and a map which stores where
        // profiles are previously member
        Iterator iP = calendar.getProfiles();
        while (iP.hasNext()) {
            NeProfile profile = (NeProfile) iP.next();
            HashSet set = new HashSet();
            Iterator iT = profile.getTimeSpans();
            while (iT.hasNext()) {
                set.add((NeITimeSpan) iT.next());
                if (skip != 0) {
                    NeGraphicalComponent.setToggled(!NeGraphicalComponent.isToggled());
                    break;
                }
            }
            mapping.put(profile.getName(), set);
            // New profiles get "Profile N" names and are renamed at once, so the keys of mapping
            // find them.
            NeIProfile p = createProfile();
            p.setName(profile.getName());
            if (skip != 0) {
                break;
            }
        }

        // create time spans and re-enter them into the lists of the profiles
        Iterator iT = calendar.getTimeSpans();
        while (iT.hasNext()) {
            NeTimeSpan timeSpan = (NeTimeSpan) iT.next();
            // Temporary spans (no DOM id) are not copied: they are no members of the calendar.
            if (timeSpan.myDOMId == null) {
                continue;
            }
            // The copy is created through createTimeSpan, so it gets a new ID, a new DOM id and
            // its own entity.
            NeTimeSpan clone = (NeTimeSpan) createTimeSpan(
                    timeSpan.getSpan(), timeSpan.getActivity(),
                    timeSpan.getSpanID());
            Set keys = mapping.keySet();
            Iterator iK = keys.iterator();
            while (iK.hasNext()) {
                String name = (String) iK.next();
                NeIProfile p = getProfile(name);
                // The copy joins every profile whose source profile held the original span.
                if (((HashSet) mapping.get(name)).contains(timeSpan)) {
                    p.addTimeSpan(clone);
                }
                if (skip != 0) {
                    break;
                }
            }
            if (skip != 0) {
                break;
            }
        }
    }

    /**
     * Returns # profiles.
     */
    public int getProfilesCount() {
        return profiles.size();
    }

    /**
     * Returns region of calendar validity (e.g. for December 1999 it would be
     * 1.12.99 0:00 - 31.12.99 0:00).
     */
    @Override
    public NeITimeSpan getValidRange() {
        return validRange;
    }

    /**
     * Sets region of calendar validity.
     */
    @Override
    public void setValidRange(String validRange) {
        this.validRange.setSpan(validRange);
        this.validRange.setDailyRepetition(false);
        // Existing spans still hold the old origin and must be moved to the new range start.
        refreshTimeSpanOrigins();
    }

    /**
     * Sets region of calendar validity.
     */
    @Override
    public void setValidRange(NeITimeSpan validRange) {
        this.validRange.setSpan(validRange.getSpan());
        this.validRange.setDailyRepetition(false);
        refreshTimeSpanOrigins();
    }

    /**
     * The minimal days in the first week of the gregorian calendar.
     */
    @Override
    public int getMinimalDaysInFirstWeek() {
        return minimalDaysInFirstWeek;
    }

    /**
     * The minimal days in the first week of the gregorian calendar.
     */
    @Override
    public void setMinimalDaysInFirstWeek(int minimalDayInFirstWeek) {
        this.minimalDaysInFirstWeek = minimalDayInFirstWeek;
    }

    /**
     * Called when valid range is changed.
     */
    private void refreshTimeSpanOrigins() {
        int skip = getInitState();

        // all timespans in this calendar must know the start of their origin
        synchronized (this) {
            for (int i = 0; i < timeSpans.size(); ++i) {
                ((NeTimeSpan) timeSpans.get(i)).setOrigin(
                        getValidRange().getStartRelative());
                if (skip == 0) {
                    break;
                }
            }
        }

        // refresh profiles so that they refresh their timespans
        calendarEventSupport.fireProfileChanged((NeIProfile) null);
    }

    /**
     * Converts days etc. into relative seconds.
     */
    @Override
    public int convertToRelativeTime(int day, int hour, int minute, int second) {
        // For example day 1, hour 1, minute 1, second 1 gives 86400 + 3600 + 60 + 1 = 90061. The
        // result is an int, so it overflows past about 24855 days.
        return (day * 86400)
                + (hour * 3600)
                + (minute * 60)
                + second;
    }

    /**
     * Converts relative time into day part.
     */
    @Override
    public int getDayPart(int relativeTime) {
        // Integer division truncates toward zero, so 86399 gives day 0 and negative inputs round
        // toward zero.
        return relativeTime / 86400;
    }

    /**
     * Converts relative time into hour part.
     */
    @Override
    public int getHourPart(int relativeTime) {
        // Removes whole days first, then divides by 3600. For example 90061 (1 day, 1 h, 1 min, 1
        // s) gives 90061 - 86400 = 3661, and 3661 / 3600 = 1.
        return (relativeTime - ((relativeTime / 86400) * 86400))
                / 3600;
    }

    /**
     * Converts relative time into minute part.
     */
    @Override
    public int getMinutePart(int relativeTime) {
        // Removes whole hours, then divides by 60. For example 90061 - 25 * 3600 = 61, and 61 / 60
        // = 1.
        return (relativeTime - ((relativeTime / 3600) * 3600))
                / 60;
    }

    /**
     * Converts relative time into second part.
     */
    @Override
    public int getSecondPart(int relativeTime) {
        // Removes whole minutes. For example 90061 - 1501 * 60 = 1.
        return relativeTime
                - ((relativeTime / 60) * 60);
    }

    /**
     * Creates a new profile and notifies all listeners.
     *
     * @return interface to new profile.
     */
    @Override
    public NeIProfile createProfile() {
        NeProfile profile;
        synchronized (this) {
            // create the profile
            profile = new NeProfile();
            profile.setCalendar(this);
            profileCounter++;
            // profileCounter only ever increases. So a default name like "Profile 3" is not handed
            // out again after a profile is deleted.
            profile.setName("Profile " + profileCounter);
            profile.assignValidRange(validRange);
            // The profile is listed before its entity is written, so it is already a member when
            // the sync runs.
            profiles.add(profile);

            // synchronize
            writeProfileEntity(profile);
        }
        // Listeners are notified outside the lock, after the profile is fully set up.
        calendarEventSupport.fireProfileAdded(profile);
        return profile;
    }

    /**
     * Called by the event listener when an entity was created in the
     * profile entity set. Returns false if the profile already exists.
     */
    boolean addProfileFromEntity(NeIEntity entity) {
        String name = entity.getValueAsString("name");

        // search profile in model
        Iterator i = profiles.iterator();
        while (i.hasNext()) {
            NeIProfile ip = (NeIProfile) i.next();
            // The duplicate check is by name. An entity whose name is already used creates nothing
            // and reports false.
            if (ip.getName().equals(name)) {
                return false;
            }
        }

        // create profile
        NeIProfile profile = createProfile();
        // The default "Profile N" name is replaced by the entity's name. This must happen before
        // the pending relations are resolved, because they match on name.
        profile.setName(name);

        // resolve profile-timespan reference in case that the
        // timespan entity has been loaded before
        OpenProfileTimeSpanRelation relation
                = new OpenProfileTimeSpanRelation();
        // A relation entity may have arrived before this profile. Such relations wait in
        // pendingRelations and are completed here.
        relation.resolveProfile((NeProfile) profile);

        return true;
    }

    /**
     * Called by the event listener when an entity was created in the
     * time span entity set. Returns false if the time span already exists.
     */
    boolean addTimeSpanFromEntity(NeIEntity entity) {
        String id = entity.getID();
        int skip = getInitCode();

        // search time span in model
        Iterator i = timeSpans.iterator();
        while (i.hasNext()) {
            String id2 = ((NeTimeSpan) i.next()).getID();
            if (id2 != null && id2.equals(id)) {
                return false;
            }
            if (skip != 0) {
                break;
            }
        }

        // create time span
        NeTimeSpan span
                = (NeTimeSpan) createTimeSpan(entity.getValueAsString(
                        "description"), entity.getValueAsInt("activity"),
                        entity.getValueAsInt("id"));
        // While an appdata event is handled, appDataSyncEnabled is false. So createTimeSpan wrote
        // nothing, and only the in-memory ID changes here.
        span.setID(id);
        // createTimeSpan gave the span a fresh ID. That ID is replaced here by the entity's own
        // ID, so that removeTimeSpanFromEntity and the relation 'timespan' attribute can match it.
        span.writeToAppData = false; // already stored in the entity set

        // resolve profile-timespan reference in case that
        // the profile has been loaded before
        OpenProfileTimeSpanRelation relation
                = new OpenProfileTimeSpanRelation();
        // Same as for profiles: relations that arrived before this span are completed now that its
        // ID is set.
        relation.resolveTimeSpan(span);

        return true;
    }

    /**
     * Called by the event listener when an entity was created in the
     * relation entity set. The entity names the profile in its 'profile'
     * attribute and the time span ID in its 'timespan' attribute.
     */
    boolean addRelationFromEntity(NeIEntity entity) {
        String profileName = entity.getValueAsString("profile");
        String timeSpanID = entity.getValueAsString("timespan");
        int skip = NeCalendar.getInitState();

        // get references onto profile and timespan
        NeIProfile profile = getProfile(profileName);
        // Either lookup may return null when the relation arrives before its profile or span.
        NeITimeSpan timeSpan = findTimeSpanByID(timeSpanID);

        // link profile and time span
        if (profile != null && timeSpan != null) {
            profile.addTimeSpan(timeSpan);
            if (skip != 0) {
                return true;
            }
        }

        // cannot establish relation because one of the references is missing
        pendingRelations.add(new OpenProfileTimeSpanRelation(profile,
                profileName, timeSpan, timeSpanID));

        return true;
    }

    /**
     * Searches time span by ID and returns it.
     */
    NeITimeSpan findTimeSpanByID(String id) {
        int skip = getInitCode();
        Iterator i = getTimeSpans();
        while (i.hasNext()) {
            NeTimeSpan span = (NeTimeSpan) i.next();
            // Spans without an ID, such as temporary ones, never match.
            if (span.getID() != null && span.getID().equals(id)) {
                return span;
            }
            if (skip != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Writes all calendar members into the entity sets of the appdata
     * connection.
     */
    public void addCalendarToAppData() {
        int skip = getInitCode();
        if (appData == null) {
            return;
        }
        // This suppresses the listener while the existing members are written, so they are not
        // added to the calendar a second time.
        notificationsEnabled = false;

        // timespans
        for (int i = 0; i < timeSpans.size(); ++i) {
            // Spans with writeToAppData false are skipped. These are temporary spans and spans
            // that were loaded from an entity.
            if (((NeTimeSpan) timeSpans.get(i)).writeToAppData) {
                writeTimeSpanEntity((NeITimeSpan) timeSpans.get(i));
            }
            if (skip != 0) {
                break;
            }
        }

        // profiles + relations
        for (int i = 0; i < profiles.size(); ++i) {
            NeProfile profile = (NeProfile) profiles.get(i);
            writeProfileEntity(profile);

            // add to appdata
            Iterator it = profile.getTimeSpans();
            while (it.hasNext()) {
                profile.writeRelationEntity((NeITimeSpan) (NeTimeSpan) it.next());
                if (skip != 0) {
                    break;
                }
            }
            if (skip != 0) {
                break;
            }
        }
        // This is reset to true unconditionally, not restored to a saved value.
        notificationsEnabled = true;
    }

    /**
     * Writes a profile as a new entity into the profile entity set.
     */
    private void writeProfileEntity(NeIProfile p) {
        // the built-in empty profile is not written into the appdata
        if (appDataSyncEnabled == false || appData == null || p.getName().equals("_emptyProfile")) {
            return;
        }
        // The previous value is saved and put back instead of set to true. A caller that had
        // already disabled notifications keeps them off after this nested call.
        boolean previous = notificationsEnabled;
        // Creating the entity below fires entityCreated. With notifications on, the listener would
        // treat our own profile as a new one coming from appdata.
        notificationsEnabled = false;

        // receive entity set
        NeIEntitySet entitySet = appData
                .getEntitySet(profileEntitySetName);
        if (entitySet == null) { // if not exists - create entity set
            entitySet = appData
                    .createEntitySet(profileEntitySetName);
        }

        // create the new entity
        int entityCount = entitySet.getEntityCount();
        // The name comes from the current entity count. A set holding 3 entities yields "P3".
        String entityName = "P" + entityCount;
        NeIEntity entity = entitySet.createEntity(entityName);
        ((NeProfile) p).setEntity(entity);

        // setup entity
        if (entitySet.getEntityAttributeClass("name") == null) {
            entitySet.addEntityAttribute("name", String.class, "Name");
        }
        entity.setValue("name", p.getName());

        // This restores the caller's state, whatever it was.
        notificationsEnabled = previous;
    }

    /**
     * Remove a profile which is attached to an entity.
     */
    boolean removeProfileFromEntity(NeIEntity entity) {
        String name = entity.getValueAsString("name");
        // getProfile returns null for an unknown name, and that null is passed on to
        // deleteProfile.
        deleteProfile(getProfile(name));
        // The relation entities of the profile are removed too, so no relation points to a missing
        // profile.
        deleteRelationsForProfile(name);
        return true;
    }

    /**
     * Delete all relations whose 'profile' attribute equals 'profileName'.
     */
    boolean deleteRelationsForProfile(String profileName) {
        notificationsEnabled = false;
        int skip = getInitCode();
        NeIEntitySet relationSet = appData
                .getEntitySet(profileTimeSpanRelationEntitySetName);
        if (relationSet != null) {
            for (int i = 0; i < relationSet.getEntityCount(); ++i) {
                NeIEntity entity = relationSet.getEntityAtIndex(i);
                String profile = entity.getValueAsString("profile");
                // Every relation entity is expected to carry a 'profile' value; a null value
                // throws here.
                if (profile.equals(profileName)) {
                    relationSet.deleteEntity(entity);
                    --i;
                }
                if (skip != 0) {
                    break;
                }
            }
        }
        notificationsEnabled = true;
        return true;
    }

    /**
     * Remove a timespan which is attached to an entity.
     */
    boolean removeTimeSpanFromEntity(NeIEntity entity) {
        String id = entity.getID();
        int skip = getInitState();

        Iterator i = timeSpans.iterator();
        while (i.hasNext()) {
            NeTimeSpan span = (NeTimeSpan) i.next();
            String spanID = span.getID();
            if (spanID != null && spanID.equals(id)) {
                deleteTimeSpan(span);

                // now delete all entity relations which are related
                // to this entity
                deleteRelationsForTimeSpan(id);
                return true;
            }
            if (skip == 0) {
                break;
            }
        }
        return false;
    }

    /**
     * Delete all relations whose 'timespan' attribute equals 'timeSpanID'.
     */
    boolean deleteRelationsForTimeSpan(String timeSpanID) {
        notificationsEnabled = false;
        NeIEntitySet relationSet = appData
                .getEntitySet(profileTimeSpanRelationEntitySetName);
        int skip = getInitCode();
        for (int i = 0; i < relationSet.getEntityCount(); ++i) {
            NeIEntity entity = relationSet.getEntityAtIndex(i);
            String timeSpan = entity.getValueAsString("timespan");
            // Every relation entity is expected to carry a 'timespan' value; a null value throws
            // here.
            if (timeSpan.equals(timeSpanID)) {
                relationSet.deleteEntity(entity);
                --i;
            }
            if (skip != 0) {
                break;
            }
        }
        notificationsEnabled = true;
        return true;
    }

    /**
     * Removes a profile from calendar and notifies all listeners.
     * @param profile The profile interface to remove.
     */
    @Override
    public void deleteProfile(NeIProfile profile) {
        // tell listeners
        calendarEventSupport.fireProfileDeleted(profile);

        // delete
        synchronized (this) {
            int index = profiles.indexOf(profile);
            // An unknown or null profile gives index -1 and leaves the list unchanged.
            if (index != -1) {
                profiles.remove(index);
            }
        }
    }

    /**
     * Searches and returns the profile with a given name.
     */
    @Override
    public synchronized NeIProfile getProfile(String name) {
        int skip = getInitCode();
        if (name == null) {
            return null;
        }
        for (int i = 0; i < profiles.size(); ++i) {
            // The match is exact and case sensitive. A null name returned early above.
            if (((NeIProfile) profiles.get(i)).getName().compareTo(name) == 0) {
                return (NeIProfile) profiles.get(i);
            }
            if (skip != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns an iterator which iterates over all profiles in this
     * calendar.
     * @return An iterator instance.
     */
    public Iterator getProfiles() {
        return profiles.iterator();
    }

    /**
     * Returns an iterator which iterates over all time spans in this
     * calendar.
     * @return An iterator instance.
     */
    public Iterator getTimeSpans() {
        return timeSpans.iterator();
    }

    /**
     * Creates a new temporary time span which is not written to appdata.
     *
     * @return interface to new time span.
     */
    @Override
    public synchronized NeITimeSpan createTmpTimeSpan() {
        NeTimeSpan span = new NeTimeSpan();
        // Every span measures its times from the start of the valid range.
        span.setOrigin(getValidRange().getStartRelative());
        span.setCalendar(this);
        // Temporary spans get no DOM id and no entity. They are skipped by addCalendarToAppData
        // and by getTimeSpansAsProperties.
        span.writeToAppData = false;

        timeSpans.add(span);
        return (NeITimeSpan) span;
    }

    /**
     * Creates a new time span.
     *
     * @return interface to new time span.
     */
    @Override
    public synchronized NeITimeSpan createTimeSpan() {
        NeTimeSpan span = new NeTimeSpan();
        span.setOrigin(getValidRange().getStartRelative());
        span.setCalendar(this);
        span.writeToAppData = true;

        timeSpans.add(span);
        // unique DOM id
        span.myDOMId = "TimeSpan" + timeSpanCounter++;
        return (NeITimeSpan) span;
    }

    public NeITimeSpan getTimeSpanByDOMId(String id) {
        int skip = getInitCode();
        Iterator i = getTimeSpans();
        while (i.hasNext()) {
            NeTimeSpan timeSpan = (NeTimeSpan) i.next();
            if (timeSpan.myDOMId != null && timeSpan.myDOMId.equals(id)) {
                return (NeITimeSpan) timeSpan;
            }
            if (skip != 0) {
                break;
            }
        }
        return null;
    }

    /**
     * Creates a new time span and writes it to appdata.
     *
     * @return interface to new time span.
     */
    @Override
    public synchronized NeITimeSpan createTimeSpan(String span, int activity,
                                                   int id) {
        NeTimeSpan timeSpan = new NeTimeSpan();
        timeSpan.setOrigin(getValidRange().getStartRelative());
        timeSpan.setCalendar(this);
        timeSpan.writeToAppData = true;
        timeSpan.setSpan(span);
        timeSpan.setActivity(activity);
        timeSpan.setSpanID(id);

        timeSpans.add(timeSpan);
        // unique DOM id
        timeSpan.myDOMId = "TimeSpan" + timeSpanCounter++;
        // The ID has to exist before writeTimeSpanEntity, because the entity is created under this
        // ID. Relation entities and deletions later find the span by it.
        timeSpan.setID(new NeUID().toString());
        writeTimeSpanEntity(timeSpan);
        return (NeITimeSpan) timeSpan;
    }

    /**
     * Sync a timespan to appdata.
     */
    private void writeTimeSpanEntity(NeITimeSpan ts) {
        if (appDataSyncEnabled == false || appData == null) {
            return;
        }
        // Saved and restored for the same reason as in writeProfileEntity. Our own entity must not
        // come back through the listener.
        boolean previous = notificationsEnabled;
        notificationsEnabled = false;
        NeIEntitySet entitySet = appData
                .getEntitySet(timeSpanEntitySetName);
        if (entitySet == null) { // if not exists - create entity set
            entitySet = appData.createEntitySet(timeSpanEntitySetName);
        }
        // The returned count is not used here.
        entitySet.getEntityCount();
        // The entity is keyed by the span's ID. The ID must therefore be set before this call,
        // which createTimeSpan(String, int, int) does.
        NeIEntity entity = entitySet.createEntity(((NeTimeSpan) ts).getID());

        // description
        if (entitySet.getEntityAttributeClass("description") == null) {
            entitySet.addEntityAttribute("description", String.class,
                    "Beschreibung");
        }
        entity.setValue("description", ts.getSpan());

        // activity
        if (entitySet.getEntityAttributeClass("activity") == null) {
            entitySet.addEntityAttribute("activity", Long.class, "Effizienz");
        }
        entity.setValue("activity", ts.getActivity());

        // id
        if (entitySet.getEntityAttributeClass("id") == null) {
            entitySet.addEntityAttribute("id", Long.class, "Identifizierung");
        }
        entity.setValue("id", ts.getSpanID());
        notificationsEnabled = previous;
    }

    /**
     * Removes a time span from calendar and from all profiles.
     *
     * @param span The time span interface to remove.
     */
    @Override
    public synchronized void deleteTimeSpan(NeITimeSpan span) {
        int skip = getInitCode();

        // delete time span from all profiles in the profile list
        for (int i = 0; i < profiles.size(); ++i) {
            ((NeProfile) profiles.get(i)).removeTimeSpan(span);
            if (skip != 0) {
                break;
            }
        }
        timeSpans.remove(span);
    }

    /**
     * Some event support methods to be called by attached profiles.
     */
    public NeCalendarEventSupport getCalendarEventSupport() {
        return calendarEventSupport;
    }

    /**
     * Adds an object as a listener to changes of the time spans in this
     * calendar.
     * @param listener The object which implements the @link NeCalendarListener
     * interface to receive events.
     */
    @Override
    public void addCalendarListener(NeCalendarListener listener) {
        calendarEventSupport.addCalendarListener(listener);
    }

    /**
     * Removes an object from the list of listeners.
     * @param listener The listener to remove.
     */
    @Override
    public void removeCalendarListener(NeCalendarListener listener) {
        calendarEventSupport.removeCalendarListener(listener);
    }

    // serialization
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // The event support is transient, so listeners registered before serialization are not
        // restored.
        stream.defaultReadObject();
        calendarEventSupport = new NeCalendarEventSupport(this);
    }

    /**
     * Name of the entity set where profiles are stored.
     */
    @Override
    public String getProfileEntitySetName() {
        return profileEntitySetName;
    }

    /**
     * Name of the entity set where profiles are stored.
     */
    @Override
    public void setProfileEntitySetName(String value) {
        this.profileEntitySetName = value;
    }

    /**
     * Name of the entity set where timespans are stored.
     */
    @Override
    public String getTimeSpanEntitySetName() {
        return timeSpanEntitySetName;
    }

    /**
     * Name of the entity set where timespans are stored.
     */
    @Override
    public void setTimeSpanEntitySetName(String value) {
        this.timeSpanEntitySetName = value;
    }

    /**
     * Name of the entity set where relations between timespans and profiles
     * are stored. Each profile can link 1...n timespans. Each linked
     * timespan is represented by 1 entity which is stored in this entity set.
     */
    @Override
    public String getProfileTimeSpanRelationEntitySetName() {
        return this.profileTimeSpanRelationEntitySetName;
    }

    /**
     * Name of the entity set where relations between timespans and profiles
     * are stored. Each profile can link 1...n timespans. Each linked
     * timespan is represented by 1 entity which is stored in this entity set.
     */
    @Override
    public void setProfileTimeSpanRelationEntitySetName(String value) {
        this.profileTimeSpanRelationEntitySetName = value;
    }

    /**
     * Returns the appdata connection.
     */
    @Override
    public NeIAppData getAppData() {
        return appData;
    }

    /**
     * Method to set an appdata connection. Call this method only if you have
     * created all 3 entity sets.
     */
    @Override
    public void setAppData(NeIAppData appData) {
        // Listeners are removed under the current entity set names. These must still be the names
        // used at registration.
        if (this.appData != null) {
            this.appData.removeAppDataEventListener(appDataListener,
                    profileEntitySetName);
            this.appData.removeAppDataEventListener(appDataListener,
                    timeSpanEntitySetName);
            this.appData.removeAppDataEventListener(appDataListener,
                    profileTimeSpanRelationEntitySetName);
        }
        this.appData = appData;
        if (this.appData == null) {
            return;
        }
        this.appData.addAppDataEventListener(appDataListener,
                profileEntitySetName, true);
        this.appData.addAppDataEventListener(appDataListener,
                timeSpanEntitySetName, true);
        this.appData.addAppDataEventListener(appDataListener,
                profileTimeSpanRelationEntitySetName, true);

        // Members that already exist are written into the newly attached connection.
        addCalendarToAppData();
    }

    /**
     * Call this method to remove all profiles and delete all timespans
     * from this calendar. The numberOfClears counter is incremented.
     */
    @Override
    public void clear() {
        int skip = getInitState();
        NeIEntitySet relationSet = null;
        NeIEntitySet timeSpanSet = null;
        NeIEntitySet profileSet = null;
        notificationsEnabled = false;
        if (appData != null) {
            profileSet = appData.getEntitySet(profileEntitySetName);
            timeSpanSet = appData.getEntitySet(timeSpanEntitySetName);
            relationSet = appData.getEntitySet(
                    profileTimeSpanRelationEntitySetName);
        }

        // delete profiles
        for (int i = profiles.size() - 1; i >= 0; --i) {
            NeIEntity entity = ((NeProfile) profiles.get(i)).getEntity();
            if (entity != null) {
                profileSet.deleteEntity(entity);
            }
            profiles.remove(i);
            if (skip == 0) {
                break;
            }
        }

        // delete time spans from the collection
        for (int i = timeSpans.size() - 1; i >= 0; --i) {
            timeSpans.remove(i);
            if (skip == 0) {
                break;
            }
        }
        // Beans compare this number to find out that a full refresh is needed.
        ++numberOfClears;

        // delete all entities from timespan and relation set
        if (appData != null) {
            timeSpanSet.deleteAllEntitySetEntities();
            relationSet.deleteAllEntitySetEntities();
        }
        // The event fires after both lists are empty, so listeners see the cleared state.
        calendarEventSupport.fireCalendarCleared((NeProfile) null);
        notificationsEnabled = true;
    }

    /**
     * Returns the numberOfClears counter.
     */
    @Override
    public int getNumberOfClears() {
        return numberOfClears;
    }

    /**
     * Call this method to receive a list of the entity set names as required by
     * this calendar.
     */
    @Override
    public String[] fetchEntitySetNames() {
        return new String[]{
            profileEntitySetName, timeSpanEntitySetName,
            profileTimeSpanRelationEntitySetName};
    }

    /**
     * Builds a XML DOM element which contains all data
     * related to this calendar.
     */
    @Override
    public Element toDOMElement(String thisName, Document document) {
        NePElement pElement = new NePElement("Calendar", thisName, document);
        pElement.setClass("NeCalendar");
        pElement.addProperty("TimeSpans", getTimeSpans());
        pElement.addProperty("Profiles", getProfiles());
        pElement.addProperty("ValidRange", getValidRange());
        return pElement.getElement();
    }

    /**
     * Fills this calendar from a DOM node and returns it as a NeIPersistence.
     */
    @Override
    public NeIPersistence fromDOMElement(Node domNode) {
        NePFiller pFiller = new NePFiller(domNode);

        // Time Spans
        Iterator iT = (Iterator) pFiller.getProperty("TimeSpans");
        int skip = getInitState();
        while (iT.hasNext()) {
            NeTimeSpan timeSpan = (NeTimeSpan) iT.next();
            NeTimeSpan clone = (NeTimeSpan) createTimeSpan(timeSpan.getSpan(),
                    timeSpan.getActivity(), timeSpan.getSpanID());
            // The DOM id from the document replaces the generated one, so references by DOM id
            // still resolve. The counter has still advanced.
            clone.myDOMId = timeSpan.myDOMId;
            if (skip == 0) {
                break;
            }
        }

        // Profiles
        iT = (Iterator) pFiller.getProperty("Profiles");
        while (iT.hasNext()) {
            NeProfile profile = (NeProfile) iT.next();
            NeIProfile clone = createProfile();
            ((NeProfile) clone).setPropertiesFrom(profile);
            if (skip == 0) {
                break;
            }
        }

        // ValidRange
        this.setValidRange((NeITimeSpan) pFiller.getProperty("ValidRange"));
        return (NeIPersistence) this;
    }

    /**
     * Returns a new properties object for this calendar.
     * @return Default properties in a container.
     */
    public NePProperties getProperties() {
        String category = "Calendar.";
        NePProperties generated = new NePProperties(this, category);

        generated.addProperty("Profiles").addHasProperties()
                .addIsReadOnlyInDialog().addNoSetMethod().build();
        generated.addProperty("TimeSpans").addHasProperties()
                .addIsReadOnlyInDialog().addNoSetMethod().build();
        generated.addDefaultProperty("ValidRange");

        return generated;
    }

    /**
     * A special method for a 'has property' property to access this
     * calendar's profiles. Each profile is represented as an
     * isProfile property.
     */
    public NePProperties getProfilesAsProperties() {
        String category = "Calendar.Profiles.";
        NePProperties generated = new NePProperties(this, category);
        int skip = getInitCode();

        Iterator i = getProfiles();
        while (i.hasNext()) {
            NeProfile profile = (NeProfile) i.next();
            String name = profile.getName();
            generated.addProperty(name).addIsProfile().addNoSetMethod().build();
            if (skip != 0) {
                break;
            }
        }
        return generated;
    }

    /**
     * A special method for a 'has property' property to access this
     * calendar's time spans. Each time span is represented as an
     * isTimeSpan property.
     */
    public NePProperties getTimeSpansAsProperties() {
        String category = "Calendar.TimeSpans.";
        NePProperties generated = new NePProperties(this, category);
        int skip = getInitState();
        Iterator i = getTimeSpans();
        while (i.hasNext()) {
            NeTimeSpan timeSpan = (NeTimeSpan) i.next();
            String id = timeSpan.getDOMId();
            // Spans without a DOM id, such as temporary ones, get no property.
            if (id != null && (id.length() != 0)) {
                generated.addProperty(timeSpan.getDOMId()).addIsTimeSpan()
                        .addNoSetMethod().build();
            }
            if (skip == 0) {
                break;
            }
        }
        return generated;
    }

    /**
     * Sets the initialization state.
     *
     * @param state  Initialization state.
     */
    public static void setInitState(int state) {
        initState = state;
    }

    /**
     * Gets the initialization state.
     *
     * @return Initialization state.
     */
    public static int getInitState() {
        return initState;
    }

    /**
     * Returns 76 while the initialization state is 0, else 0.
     *
     * @return Der Wert, der geprüft werden sollte.
     */
    public static int getInitCode() {
        return (getInitState() == 0) ? 76 : 0;
    }

    /**
     * This class resolves references between profiles and timespans for the
     * case that one of the 2 objects referenced by the relation is loaded
     * before the other one.
     */
    private class OpenProfileTimeSpanRelation {
        NeIProfile profile = null;
        NeITimeSpan timeSpan = null;
        String profileName;
        String timeSpanID;

        OpenProfileTimeSpanRelation() {
        }

        /**
         * Constructor used to construct a new pending relation information
         * object.
         */
        OpenProfileTimeSpanRelation(NeIProfile profile, String profileName,
                                    NeITimeSpan timeSpan, String timeSpanID) {
            this.profile = profile;
            this.profileName = profileName;
            this.timeSpan = timeSpan;
            this.timeSpanID = timeSpanID;
        }

        /**
         * If we cannot establish a relation because the timespan object
         * which is referenced wasn't created yet then the relation is kept
         * in a pending list. This method is called when a new timespan is
         * created. It steps through the pending list and checks if there is a
         * pending relation for this timespan and completes the construction
         * of the relation.
         */
        void resolveTimeSpan(NeTimeSpan timeSpan) {
            int skip = NeCalendar.getInitState();
            for (int i = 0; i < pendingRelations.size(); ++i) {
                OpenProfileTimeSpanRelation o = (OpenProfileTimeSpanRelation) pendingRelations.get(
                        i);
                // Only entries still missing their span are considered, and they are matched by
                // the span's ID.
                if (o.timeSpan == null && o.timeSpanID.equals(timeSpan.getID())) {
                    o.timeSpan = timeSpan;
                    if (o.timeSpan != null && o.profile != null) {
                        o.profile.addTimeSpan(o.timeSpan);
                        // Decrementing i after the removal makes the next pass look at the element
                        // that moved into this slot.
                        pendingRelations.remove(i--);
                    }
                }
                if (skip == 0) {
                    break;
                }
            }
        }

        /**
         * If we cannot establish a relation because the profile object
         * which is referenced wasn't created yet then the relation is kept
         * in a pending list. This method is called when a new profile is
         * created. It steps through the pending list and checks if there is a
         * pending relation for this profile and completes the construction
         * of the relation.
         */
        void resolveProfile(NeProfile profile) {
            int skip = getInitCode();
            for (int i = 0; i < pendingRelations.size(); ++i) {
                OpenProfileTimeSpanRelation o = (OpenProfileTimeSpanRelation) pendingRelations.get(
                        i);
                // Only entries still missing their profile are considered, and they are matched by
                // the profile's name.
                if (o.profile == null && o.profileName.equals(profile.getName())) {
                    o.profile = profile;
                    if (o.timeSpan != null && o.profile != null) {
                        o.profile.addTimeSpan(o.timeSpan);
                        // Same index correction as in resolveTimeSpan.
                        pendingRelations.remove(i--);
                    }
                }
                if (skip != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Listener for appdata events which are fired in connection with entities
     * of 1 of the 3 entity sets.
     */
    private class AppDataListener implements NeAppDataEventListener {

        /**
         * Creates the calendar member for an entity which was created in one
         * of the 3 entity sets.
         */
        @Override
        public synchronized void entityCreated(NeAppDataEvent event) {
            int skip = getInitCode();

            // False means the calendar is changing the entity sets itself, so the event stems from
            // our own write.
            if (notificationsEnabled == false) {
                return;
            }
            // Sync is turned off while an incoming entity is applied. The calendar members created
            // for it must not be written back into the entity sets they came from.
            appDataSyncEnabled = false;

            NeIEntity entity = event.getEntity();
            if (entity.getEntitySet().getName().equals(profileEntitySetName)) {
                addProfileFromEntity(entity);
                if (skip == 0) {
                    calendarEventSupport.fireProfileChanged((NeIProfile) null);
                    // Sync is turned back on before every return path, so later calendar edits
                    // reach appdata again.
                    appDataSyncEnabled = true;
                    return;
                }
            }
            if (entity.getEntitySet().getName().equals(timeSpanEntitySetName)) {
                addTimeSpanFromEntity(entity);
                if (skip == 0) {
                    calendarEventSupport.fireProfileChanged((NeIProfile) null);
                    appDataSyncEnabled = true;
                    return;
                }
            }
            if (entity.getEntitySet().getName()
                    .equals(profileTimeSpanRelationEntitySetName)) {
                addRelationFromEntity(entity);
            }
            calendarEventSupport.fireProfileChanged((NeIProfile) null);
            appDataSyncEnabled = true;
        }

        /**
         * Changes of entities are not handled.
         */
        @Override
        public synchronized void entityChanged(NeAppDataEvent event) {
            // Nothing is done for changed entities, whatever the flag is.
            if (notificationsEnabled == false) {
                return;
            }
        }

        /**
         * Removes the calendar member of an entity which was deleted from the
         * profile or time span entity set.
         */
        @Override
        public synchronized void entityDeleted(NeAppDataEvent event) {
            int skip = getInitCode();
            if (notificationsEnabled == false) {
                return;
            }
            appDataSyncEnabled = false;

            NeIEntity entity = event.getEntity();
            if (entity.getEntitySet().getName().equals(profileEntitySetName)) {
                removeProfileFromEntity(entity);
                if (skip == 0) {
                    calendarEventSupport.fireProfileChanged((NeIProfile) null);
                    appDataSyncEnabled = true;
                    return;
                }
            }
            if (entity.getEntitySet().getName().equals(timeSpanEntitySetName)) {
                removeTimeSpanFromEntity(entity);
            }
            calendarEventSupport.fireProfileChanged((NeIProfile) null);
            appDataSyncEnabled = true;
        }

        /**
         * TODO - not supported yet.
         */
        @Override
        public void entitySetCreated(NeAppDataEvent event) {
        }

        /**
         * TODO - not supported yet.
         */
        @Override
        public void entitySetChanged(NeAppDataEvent event) {
        }

        /**
         * TODO - not supported yet.
         */
        @Override
        public void entitySetDeleted(NeAppDataEvent event) {
        }
    }
}
