/*
 * Discussion topic within a session. toMessageBoard copies its id, session, name, active and
 * deleted fields into a MessageBoard in that order.
 */
package com.privanix.internal;

public class DiscussionTopic extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopic";
    
    public Integer topicId;
    public String topicName;
    public Boolean active;
    public Boolean deleted;
    public Integer sessionId;

    public MessageBoard toMessageBoard() {
        return new MessageBoard(topicId, sessionId, topicName, active, deleted);
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
