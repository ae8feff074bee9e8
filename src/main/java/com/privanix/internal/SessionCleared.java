/*
 * Notice that the session with sessionId was cleared; it carries no other data.
 */
package com.privanix.internal;

public class SessionCleared extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionCleared";

    public Integer sessionId;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
