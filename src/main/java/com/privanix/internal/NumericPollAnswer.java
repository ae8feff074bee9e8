/*
 * One numeric answer to a question in a poll within a session, stamped with the device time.
 */
package com.privanix.internal;

import java.util.Date;

public class NumericPollAnswer extends VotingServiceMessage implements PollAnswer {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericPollAnswer";

    public Integer sessionId;

    public Integer pollId;
    
    public Integer questionId;
    
    public Double response;
    
    public Date deviceTimestamp;

    public NumericPollAnswer() {

    }

    public NumericPollAnswer(Date deviceTimestamp, Integer sessionId, String pollId, String questionId, double response) {
        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        // Poll and question ids arrive as strings and are parsed. For example, "12" becomes 12,
        // while a non-numeric or null string throws NumberFormatException.
        this.pollId = Integer.valueOf(pollId);
        this.questionId = Integer.valueOf(questionId);
        this.response = response;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
