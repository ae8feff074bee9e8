/*
 * Request to join a session in a project, carrying the access code alongside the project and
 * session ids.
 */
package com.privanix.internal;

public class JoinSessionAction extends  MeetingServiceMessage {

    public Integer projectId;
    public Integer sessionId;
    public String accessCode;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceJoinSessionAction";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public JoinSessionAction(Integer projectId, Integer sessionId, String accessCode) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.accessCode = accessCode;
    }
}
