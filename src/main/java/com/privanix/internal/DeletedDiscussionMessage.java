/*
 * Names a deleted discussion post by its id and topic. toPost turns it into a Post that carries
 * only those two ids, with null content fields and flags passed as true, false, true.
 */
package com.privanix.internal;

public class DeletedDiscussionMessage extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage";

    public Integer deletedId;
    public Integer topicId;

    public Post toPost() {
        return new Post(deletedId, topicId, null, null, null, null, true, false, true);
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
