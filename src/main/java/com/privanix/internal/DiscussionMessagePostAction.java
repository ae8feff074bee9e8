/*
 * Request to post message text to a topic, optionally anonymously.
 */
package com.privanix.internal;

public class DiscussionMessagePostAction extends DiscussionServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceDiscussionMessagePostAction";

    public Integer topicId;
    public String message;
    public Boolean anonymous;

    public DiscussionMessagePostAction() {
    }

    /**
     * The primitive boolean is boxed into anonymous, so this constructor never leaves it null,
     * unlike the no-argument one.
     */
    public DiscussionMessagePostAction(Integer topicId, String message, boolean anonymous) {
        this.topicId = topicId;
        this.message = message;
        this.anonymous = anonymous;
    }
    
    @Override
    public String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
