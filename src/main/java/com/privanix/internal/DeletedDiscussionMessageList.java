/*
 * Batch of deleted-post messages. getPosts converts each entry with
 * DeletedDiscussionMessage.toPost and returns the results in list order.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class DeletedDiscussionMessageList extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList";
    
    public List<DeletedDiscussionMessage> deletedMessages;

    public List<Post> getPosts() {
        List<Post> result = new ArrayList<Post>();
        // deletedMessages must be non-null. An empty list yields an empty result.
        for (DeletedDiscussionMessage message : deletedMessages) {
            result.add(message.toPost());
        }
        return result;
    }

    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
