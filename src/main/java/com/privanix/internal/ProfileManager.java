package com.privanix.internal;

import java.util.Map;

/**
 * Profile operations used by the host; ProfileHandler implements them.
 */
public interface ProfileManager {
    void onEvent(Event2 event);

    void onProfileLoaded(BaseEvent baseEvent);

    void setPermissions(BaseSurveyRecord project);

    void submitProfile(Map<String, String> map);

    void resetProfile(boolean reset);

    boolean isEditable();

    boolean isShareable();

    UserProfile getProfile();
}
