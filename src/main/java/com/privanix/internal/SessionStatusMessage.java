/*
 * Meeting-service status of one session in a project: a joined flag, a PollAnswerStatus, and an
 * embedded SessionPollStateMessage whose getPoll yields the session's current PollData.
 */
package com.privanix.internal;

public class SessionStatusMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionStatusVer2";

    @Override //ServiceMessage
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer projectId;
    public Integer sessionId;
    public boolean joined;
    public PollAnswerStatus pollAnswerStatus;
    public SessionPollStateMessage pollState;

}
