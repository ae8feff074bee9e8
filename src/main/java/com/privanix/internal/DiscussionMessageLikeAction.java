/*
 * Like or unlike request for one message in one topic, tagged with its server class name.
 */
package com.privanix.internal;

public class DiscussionMessageLikeAction extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeAction";

    public Integer messageId;
    public Integer topicId;
    public Boolean liked;

    /**
     * Leaves messageId, topicId and liked null.
     */
    public DiscussionMessageLikeAction() {
    }

    public DiscussionMessageLikeAction(Integer messageId, Integer topicId, Boolean liked) {
        this.messageId = messageId;
        this.topicId = topicId;
        this.liked = liked;
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
