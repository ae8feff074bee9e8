/*
 * Topics belonging to one session. getMessageBoardList converts each DiscussionTopic with
 * toMessageBoard into a new list in the same order.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class DiscussionTopicList extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopicList";

    public List<DiscussionTopic> topics;
    public Integer sessionId;

    public DiscussionTopicList() {
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public DiscussionTopicList(Integer sessionId, List<DiscussionTopic> topics) {
        this.sessionId = sessionId;
        this.topics = topics;
    }

    public List<MessageBoard> getMessageBoardList() {
        List<MessageBoard> result = new ArrayList<MessageBoard>();
        // topics must be non-null. An empty list yields an empty result.
        for (DiscussionTopic topic : topics) {
            result.add(topic.toMessageBoard());
        }
        return result;
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
