/*
 * Voting-service poll answer that holds a device timestamp, a session id, and poll and question
 * ids, with no choices. The four-argument constructor parses both ids from strings with
 * Integer.valueOf, so non-numeric text throws NumberFormatException. The empty constructor leaves
 * every field null.
 */
package com.privanix.internal;

import java.util.Date;

public class DeviceClearPollAnswer extends VotingServiceMessage implements PollAnswer {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceClearPollAnswerVer2";

    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;

    public DeviceClearPollAnswer() {

    }

    public DeviceClearPollAnswer(Date deviceTimestamp, Integer sessionId, String pollId, String questionId) {

        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        this.pollId = Integer.valueOf(pollId);
        this.questionId = Integer.valueOf(questionId);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
