/*
 * Contract for profile handling: project events and permissions, loaded profiles, submission and
 * reset, plus the current profile and flags.
 */
package com.privanix.internal;

import java.util.Map;

public interface ProfileManager {
    void onEvent(ReactorEvent event);

    void onProfileLoaded(ProfileModuleEvent baseEvent);

    void setPermissions(ProjectRecord project);

    void submitProfile(Map<String, String> map);

    void resetProfile(boolean reset);

    boolean isEditable();

    boolean isShareable();

    UserProfile getProfile();
}
