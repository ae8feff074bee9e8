package com.privanix.internal;

import java.util.Map;

/**
 * Profile operations used by the host; ProfileHandler implements them.
 */
public interface ProfileManager {
    void onEvent(AbstractEvent event);

    void onProfileLoaded(BaseEvent baseEvent);

    void setPermissions(Project project);

    void submitProfile(Map<String, String> map);

    void resetProfile(boolean reset);

    boolean isEditable();

    boolean isShareable();

    ProfileData getProfile();
}
