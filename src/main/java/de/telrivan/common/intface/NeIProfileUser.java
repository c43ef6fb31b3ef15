package de.telrivan.common.intface;

/**
 * Object that uses calendar profiles by name. Its profiles are numbered
 * by type; an NeProfileUpdater keeps them in step with the calendar.
 */
public interface NeIProfileUser {

    /**
     * The profile of the given type, or null if it is not resolved.
     */
    public NeIProfile getProfile(int profileType);

    /**
     * Sets the profile of the given type.
     */
    public void setProfile(int profileType, NeIProfile profile);

    /**
     * Name of the profile of the given type.
     */
    public String getProfileName(int profileType);

    /**
     * Called after profiles have been changed.
     */
    public void toDoAfterProfileChanged();
}
