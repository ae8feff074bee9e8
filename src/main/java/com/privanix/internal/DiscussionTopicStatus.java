/*
 * State of one topic for this device: whether it has been joined, plus its posts and likes as
 * nested lists.
 */
package com.privanix.internal;

public class DiscussionTopicStatus extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus";

    public Integer topicId;
    public boolean joined;
    public DiscussionMessageList messages;
    public DiscussionMessageLikeList likes;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
