/*
 * Carries a project's session list from the meeting service and converts it into SessionEntry
 * objects through each Session's toSession.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class SessionListMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionList";

    public SessionListMessage() {
        super();
    }

    public SessionListMessage(Integer projectId, List<Session> sessions) {
        super();

        this.projectId = projectId;
        this.sessions = sessions;
    }

    @Override //ServiceMessage
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Returns a new list with one toSession() result per session, in list order; sessions must be
     * non-null when this is called.
     */
    public List<SessionEntry> getSessionList() {

        List<SessionEntry> scoreEntries = new ArrayList<>();
        for (Session session : sessions) {
            scoreEntries.add(session.toSession());
        }
        return scoreEntries;
    }

    public Integer projectId;
    public List<Session> sessions;

}
