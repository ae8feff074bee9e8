package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestionPollResult extends VotingServiceMessage implements PollResult {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Returns null when choices is null; otherwise one ChoiceVoteResult per choice in the same order,
     * so an empty list gives an empty list. Counts, percentages and texts are copied as received,
     * not recomputed.
     */
    public List<ChoiceVoteResult> getResultChoices() {
        List<ChoiceVoteResult> resultGroups = null;
        if (choices != null) {
            resultGroups = new ArrayList<>();
            for (PollResultChoiceItem choice : choices) {
                resultGroups.add(new ChoiceVoteResult(choice.choiceId,
                                                 choice.voteCount,
                                                 choice.votePercentage,
                                                 choice.votePercentageText,
                                                 choice.formattedVoteResult));
            }
        }
        return resultGroups;
    }

    public Integer pollId;
    public List<PollResultChoiceItem> choices;

}
