/*
 * Batch of discussion posts. getPosts maps each entry through DiscussionMessage.toPost into a new
 * list of the same order.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class DiscussionMessageList extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessageList";
    
    public List<DiscussionMessage> messages;

    public List<Post> getPosts() {
        List<Post> result = new ArrayList<Post>();
        // messages must be non-null. An empty list gives an empty result.
        for (DiscussionMessage message : messages) {
            result.add(message.toPost());
        }
        return result;
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
