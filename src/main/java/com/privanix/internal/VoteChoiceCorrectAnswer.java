/*
 * Holds the correct choice ids for a choice question; SessionPollStateMessage turns it into
 * CorrectChoices with the ids as strings.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class VoteChoiceCorrectAnswer extends VotingServiceMessage implements Answer {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestionCorrectAnswer";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Returns null when correctChoiceIds is null, and otherwise a new list of the ids as strings
     * in the same order, e.g. [3, 5] gives ["3", "5"].
     */
    public List<String> getCorrectAnswerChoiceIds() {
        List<String> ids = null;
        if (correctChoiceIds != null) {
            ids = new ArrayList<>();
            for (Integer id : correctChoiceIds) {
                ids.add(id.toString());
            }
        }
        return ids;
    }

    public Integer deviceVoteQuestionId;
    public List<Integer> correctChoiceIds;

}
