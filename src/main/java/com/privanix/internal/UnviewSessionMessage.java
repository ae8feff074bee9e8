/*
 * Meeting-service action message carrying a project id and a session id, set through its only
 * constructor; ViewSessionMessage carries the same pair plus an access code.
 */
package com.privanix.internal;

public class UnviewSessionMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUnviewSessionAction";

    public UnviewSessionMessage(Integer projectId, Integer sessionId) {
        super();

        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer projectId;
    public Integer sessionId;

}
