package com.privanix.internal;

/**
 * Defines the connection management of a meeting.
 */
public interface ProjectConnector {
    /**
     * Get the meeting to which the client is currently connected, if any.
     */
    ProjectRecord getConnectedMeeting();

    /**
     * Notify the connector of an incoming event
     */
    void onEvent(ProjectModuleEvent e);

    /**
     * Called whenever a meeting connection fails.
     */
    void onConnectFailed(FailureReason reason, String accessCode);

    /**
     * Join a meeting by ID
     */
    void requestMeetingInfo(String accessCode);

    /**
     * Join a project, with its password when it has one
     */
    void joinWithPassword(String accessCode, String password);

    /**
     * Join a project using a meeting ID and password
     */
    void joinWithCredentials(String accessCode, String authType, String code);
}
