package com.privanix.internal;

/**
 * Describes a single text answer. Used in open text questions.
 */
public class PollResultTextItem extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultTextItem";

    /**
     * May be null. getTextResponses copies it through unchanged.
     */
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
