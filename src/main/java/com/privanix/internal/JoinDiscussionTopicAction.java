/*
 * Request to join a topic, identified by project, session and topic ids.
 */
package com.privanix.internal;

public class JoinDiscussionTopicAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction";

    public Integer projectId;
    public Integer sessionId;
    public Integer topicId;

    /**
     * Leaves projectId, sessionId and topicId null.
     */
    public JoinDiscussionTopicAction() {
    }

    public JoinDiscussionTopicAction(Integer projectId, Integer sessionId, Integer topicId) {
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.topicId = topicId;
    }
    
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
