/*
 * Holds an open-text poll question as received; SessionPollStateMessage reads resultFormat to pick
 * a word-cloud entry, which uses maxWordCount and maxWordLength, or a plain entry, which uses
 * maxLength.
 */
package com.privanix.internal;

public class OpenTextQuestion extends VotingServiceMessage implements PollQuestion {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextQuestion";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer id;
    public Integer sessionId;
    public String text;
    public Integer maxLength;
    public String resultFormat;
    public Integer maxWordCount;
    public Integer maxWordLength;

}
