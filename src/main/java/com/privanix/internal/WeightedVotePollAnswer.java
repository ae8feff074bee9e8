/*
 * Voting-service answer for one question of a poll, carrying the device timestamp, session,
 * weighted choices and a split-answer flag.
 */
package com.privanix.internal;

import java.util.Date;
import java.util.List;

public class WeightedVotePollAnswer extends VotingServiceMessage implements PollAnswer {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceWeightedVotePollAnswer";

    /**
     * Leaves every field at its default, null or false, until it is assigned.
     */
    public WeightedVotePollAnswer() {
        super();
    }

    /**
     * pollId and questionId arrive as strings and are parsed with Integer.valueOf, e.g. "12"
     * becomes 12; a non-numeric value throws NumberFormatException, and the choices list is stored
     * as given.
     */
    public WeightedVotePollAnswer(Date deviceTimestamp,
                                   Integer sessionId,
                                   String pollId,
                                   String questionId,
                                   boolean isSplitAnswer,
                                   List<WeightedVoteChoice> choices
    ) {
        super();

        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        this.pollId = Integer.valueOf(pollId);
        this.questionId = Integer.valueOf((questionId));
        this.choices = choices;
        this.isSplitAnswer = isSplitAnswer;
    }

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;
    public List<WeightedVoteChoice> choices;

    /**
     * False unless the full constructor is given true.
     */
    public boolean isSplitAnswer;

}
