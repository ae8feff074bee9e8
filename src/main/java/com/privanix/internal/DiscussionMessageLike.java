/*
 * One user's like state on a message within a topic, where liked says whether the like is set.
 */
package com.privanix.internal;

public class DiscussionMessageLike extends DiscussionServiceMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLike";

    public Integer topicId;
    public Integer messageId;
    public String userId;
    public Boolean liked;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
