package de.telrivan.bean.calendar;

import de.telrivan.common.event.NeCalendarEvent;
import de.telrivan.common.event.NeCalendarListener;
import de.telrivan.common.intface.NeIProfile;
import de.telrivan.common.intface.NeIProfileUser;

/**
 * Updates all profiles in the profile user if the profile name was changed or
 * it has been deleted or added
 * 
 * 
 */
public class NeProfileUpdater implements NeCalendarListener {

  NeIProfileUser profileUser;

  int profileCount;

  /**
   * Constructs a profile updater for the profileuser with profileCount profiles
   * 
   * @param profileUser
   *          profileUser to update
   * @param profileCount
   *          number of profiles in this user
   */
  public NeProfileUpdater(NeIProfileUser profileUser, int profileCount) {
    this.profileUser = profileUser;
    this.profileCount = profileCount;
  }

  /**
   * Callback for changed profile names
   * 
   * @param event
   */
  public void profileChanged(NeCalendarEvent event) {
    NeIProfile profile = event.getProfile();
    String name;
    if (profile != null) {
      name = profile.getName();
    } else {
      // A null profile is matched by the empty name, so only unresolved slots with an empty stored
      // name can take it.
      name = new String("");
    }
    int i = 0;
    boolean updated = false;
    // Slots left unresolved (null) whose stored name equals the new name get the profile bound to
    // them. A slot already holding this profile is unbound when the name it stores no longer
    // matches the profile's current name.
    while (i < profileCount) {
      if (profileUser.getProfile(i) == null && name.equals(profileUser.getProfileName(i))) {
        profileUser.setProfile(i, profile);
        updated = true;
      } else if (profile != null && profileUser.getProfile(i) == profile) {
        if (!profileUser.getProfile(i).getName().equals(profileUser.getProfileName(i))) {
          profileUser.setProfile(i, null);
        }
        updated = true;
      }
      i++;
    }
    if (updated) {
      profileUser.toDoAfterProfileChanged();
    }

  }

  /**
   * Callback for added profiles
   * 
   * @param event
   */
  public void profileAdded(NeCalendarEvent event) {
    NeIProfile profile = event.getProfile();
    String name;
    if (profile != null) {
      name = profile.getName();
    } else {
      name = new String("");
    }
    int i = 0;
    boolean assigned = false;
    // Only unresolved slots are filled; a slot already holding another profile with the same name
    // keeps it.
    while (i < profileCount) {
      if (profileUser.getProfile(i) == null && name.equals(profileUser.getProfileName(i))) {
        profileUser.setProfile(i, profile);
        assigned = true;
      }
      i++;
    }
    if (assigned) {
      profileUser.toDoAfterProfileChanged();
    }

  }

  /**
   * Callback for deleted profiles
   * 
   * @param event
   */
  public void profileDeleted(NeCalendarEvent event) {
    NeIProfile profile = event.getProfile();
    String name;
    if (profile != null) {
      name = profile.getName();
    } else {
      name = new String("");
    }
    int i = 0;
    boolean erased = false;
    while (i < profileCount) {
      if (profile == profileUser.getProfile(i)) {
        profileUser.setProfile(i, null);
        erased = true;
      }
      i++;
    }
    if (erased) {
      profileUser.toDoAfterProfileChanged();
    }

  }

  /**
   * Callback for cleared calendars
   * 
   * @param event
   */
  public void calendarCleared(NeCalendarEvent event) {
    for (int i = 0; i < profileCount; i++) {
      profileUser.setProfile(i, null);
    }
    // Called even when profileCount is zero, unlike the other callbacks.
    profileUser.toDoAfterProfileChanged();

  }

}
