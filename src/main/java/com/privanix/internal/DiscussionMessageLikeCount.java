/*
 * Like total for a single message within a topic.
 */
package com.privanix.internal;

public class DiscussionMessageLikeCount extends DiscussionServiceMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount";
    
    public Integer topicId;
    public Integer messageId;
    public Integer likeCount;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
