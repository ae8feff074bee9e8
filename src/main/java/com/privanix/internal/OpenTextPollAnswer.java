/*
 * A user's free-text reply to one poll question, sent as the server type in
 * SERVER_MESSAGE_CLASS_NAME; the constructor turns the poll and question ids from strings into
 * Integers.
 */
package com.privanix.internal;

import java.util.Date;

public class OpenTextPollAnswer extends VotingServiceMessage implements PollAnswer {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextPollAnswer";

    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;
    public String response;

    public OpenTextPollAnswer() {
    }

    
    /**
     * pollId and questionId must be decimal strings such as "12"; anything else, null included,
     * makes Integer.valueOf throw NumberFormatException.
     */
    public OpenTextPollAnswer(Date deviceTimestamp, Integer sessionId, String pollId, String questionId, String response) {
        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        this.pollId = Integer.valueOf(pollId);
        this.questionId = Integer.valueOf(questionId);
        this.response = response;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
