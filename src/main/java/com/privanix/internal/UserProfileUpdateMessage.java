/*
 * Meeting-service message wrapping a single UserProfileMessage in profile, whose toProfile gives
 * the UserProfile.
 */
package com.privanix.internal;

public class UserProfileUpdateMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserProfileUpdate";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public UserProfileMessage profile;

}
