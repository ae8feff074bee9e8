/*
 * Request for meeting details, carrying a meeting id, application id, developer key, signature and
 * origin.
 */
package com.privanix.internal;

public class MeetingInfoRequest extends MeetingServiceMessage implements AccessCodeProvider {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceMeetingInfoRequest";

    public String meetingId;
    public String appId;
    public String developerKey;
    public String origin;
    public String signature;

    public MeetingInfoRequest(String meetingId, String appId, String developerKey, String signature, String origin) {
        this.meetingId = meetingId;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.origin = origin;
    }

    @Override
    public String getAccessCode() {
        // The meeting id serves as the access code.
        return meetingId;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
}
