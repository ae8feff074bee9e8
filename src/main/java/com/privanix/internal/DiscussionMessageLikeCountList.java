/*
 * Like totals for messages of one topic, kept as raw DiscussionMessageLikeCount entries.
 */
package com.privanix.internal;

import java.util.List;

public class DiscussionMessageLikeCountList extends DiscussionServiceMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList";

    public Integer topicId;
    public List<DiscussionMessageLikeCount> likeCounts;

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
