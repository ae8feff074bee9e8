package com.privanix.internal;

/**
 * Defines the connection management of a meeting.
 */
public interface ProjectConnector {
    /**
     * Get the meeting to which the client is currently connected, if any.
     */
    BaseSurveyRecord getConnectedMeeting();

    /**
     * Notify the connector of an incoming event
     */
    void onEvent(AbstractContentEvent e);

    /**
     * Called whenever a meeting connection fails.
     */
    void onConnectFailed(Action connectionDeniedAction, String connectedMeetingId);

    /**
     * Join a meeting by ID
     */
    void joinMeeting(String meetingId);

    /**
     * Join a project using a PIN number
     */
    void joinWithPin(String connectedProjectId, String pin);

    /**
     * Join a project using a meeting ID and password
     */
    void joinWithCredentials(String connectedProjectId, String meetingId, String password);
}
