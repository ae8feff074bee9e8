/*
 * One discussion post with its sender, text, topic, time, admin and anonymous flags and like
 * count. toPost copies these into a Post, fixes the two flags after fromAdmin to false, and passes
 * likesCount as given, even when it is null.
 */
package com.privanix.internal;

import java.util.Date;

public class DiscussionMessage extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessage";

    public Date sentTime;
    public Integer messageId;
    public String text;
    public String userId;
    public String senderName;
    public Integer topicId;
    public Boolean fromAdmin;
    public Boolean anonymous;
    public Integer likesCount;

    public Post toPost() {
        return new Post(messageId, topicId, userId, sentTime, text, senderName, anonymous, fromAdmin, false, false, likesCount);
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
