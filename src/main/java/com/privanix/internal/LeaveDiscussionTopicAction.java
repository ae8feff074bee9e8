/*
 * Request to leave a discussion topic, identified by its project and topic ids.
 */
package com.privanix.internal;

public class LeaveDiscussionTopicAction extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction";

    public Integer projectId;
    public Integer topicId;

    public LeaveDiscussionTopicAction(Integer projectId, Integer topicId) {
        this.projectId = projectId;
        this.topicId = topicId;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
