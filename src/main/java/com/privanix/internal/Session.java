package com.privanix.internal;

public class Session extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSession";

    public Integer sessionId;
    public Integer projectId;
    public String sessionName;
    public Boolean requiresPassword;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * requiresPassword is a Boolean and may be null. It reaches SessionEntry unchanged, so null is
     * not turned into false.
     */
    public SessionEntry toSession() {
        return new SessionEntry(projectId, sessionId, sessionName, requiresPassword);
    }
}
