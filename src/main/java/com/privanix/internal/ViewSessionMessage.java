/*
 * Meeting-service action message carrying the project id, session id and access code given to its
 * only constructor; UnviewSessionMessage carries the same ids without the code.
 */
package com.privanix.internal;

public class ViewSessionMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceViewSessionAction";

    public ViewSessionMessage(Integer projectId, Integer sessionId, String accessCode) {
        super();

        this.projectId = projectId;
        this.sessionId = sessionId;
        this.accessCode = accessCode;
    }

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer projectId;
    public Integer sessionId;
    public String accessCode;

}
