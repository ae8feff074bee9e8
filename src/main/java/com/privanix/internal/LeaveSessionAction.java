/*
 * Request to leave a session, identified by its project and session ids.
 */
package com.privanix.internal;

public class LeaveSessionAction extends  MeetingServiceMessage {

    public Integer projectId;
    public Integer sessionId;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveSessionAction";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public LeaveSessionAction(Integer projectId, Integer sessionId) {
        this.projectId = projectId;
        this.sessionId = sessionId;
    }
}
