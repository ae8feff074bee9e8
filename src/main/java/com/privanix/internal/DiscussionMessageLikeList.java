/*
 * Likes within one topic. getLikedMessageIds reduces them to the message ids they refer to, in
 * list order.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMessageLikeList extends DiscussionServiceMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList";

    public Integer topicId;
    public List<DiscussionMessageLike> likes;
    
    public List<Integer> getLikedMessageIds() {
        List<Integer> result = new ArrayList<Integer>();

        // likes must be non-null. Duplicate and null ids are copied through as they are.
        for (DiscussionMessageLike like : likes) {
            result.add(like.messageId);
        }
        
        return result;
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
