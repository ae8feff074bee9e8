/*
 * Carries a user id and a string property map from the meeting service; toProfile passes only the
 * properties map to UserProfile, so userId is not part of its result.
 */
package com.privanix.internal;

import java.util.Map;

public class UserProfileMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfile";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public UserProfile toProfile() {
        return new UserProfile(properties);
    }

    public String userId;
    public Map<String, String> properties;

}
