package com.privanix.internal;

/**
 * Base class for messages exchanged with the discussion service ("discussionservice-1_1").
 */
public abstract class DiscussionServiceMessage extends ServiceMessage {

    @Override //ServiceMessage
    public String getServiceName() {
        return DEVICE_DISCUSSION_SERVICE;
    }

    /**
     * Every subclass reports this name, so changing it here moves all of them.
     */
    static final String DEVICE_DISCUSSION_SERVICE = "discussionservice-1_1";

}
