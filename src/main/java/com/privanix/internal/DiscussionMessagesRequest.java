/*
 * Request for a page of posts in a topic, bounded by cutOffId and limited to numberOfMessages
 * entries.
 */
package com.privanix.internal;

public class DiscussionMessagesRequest extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessagesRequest";

    public Integer topicId;
    public Integer cutOffId;
    public Integer numberOfMessages;

    /**
     * Leaves all three fields null.
     */
    public DiscussionMessagesRequest() {
    }

    public DiscussionMessagesRequest(Integer topicId, Integer cutOffId, Integer numberOfMessages) {
        this.topicId = topicId;
        this.cutOffId = cutOffId;
        this.numberOfMessages = numberOfMessages;
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
