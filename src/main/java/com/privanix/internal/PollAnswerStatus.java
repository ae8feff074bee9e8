/*
 * Status of one user's answers to a poll, received as the server type in
 * SERVER_MESSAGE_CLASS_NAME. getPollAnswerStatus walks pollAnswerList and turns each supported
 * answer kind into a NamedItem keyed by its question id, using the two helpers to render choice
 * ids as strings. The items are then wrapped with the session, poll and interaction ids in a
 * PollAnswers.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class PollAnswerStatus extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollAnswerStatusVer2";

    public Integer sessionId;
    public Integer pollId;
    public Integer interactionId;

    /**
     * Summary of current responses for this user.
     */
    public List<PollAnswer> pollAnswerList;

    /**
     * Renders each id in order, e.g. [3, 7] becomes ["3", "7"]; a null list or element throws
     * NullPointerException.
     */
    private List<String> integersToStrings(List<Integer> answerData) {
        List<String> answers = new ArrayList<>();
        for (Integer a : answerData) {
            answers.add(a.toString());
        }
        return answers;
    }

    /**
     * Keeps only each choice's choiceId, as a string, in list order.
     */
    private List<String> choiceIdsToStrings(List<WeightedVoteChoice> choices) {
        List<String> answers = new ArrayList<>();
        for (WeightedVoteChoice a : choices) {
            answers.add(Integer.toString(a.choiceId));
        }
        return answers;
    }

    /**
     * A null pollAnswerList gives a PollAnswers with no items. Answers of a type not matched below
     * are skipped, and each matched answer needs a non-null questionId. Vote and weighted-vote
     * answers both become ChoiceItems, text answers TextItems, numeric answers NumericItems.
     */
    public PollAnswers getPollAnswerStatus() {
        List<NamedItem> items = new ArrayList<>();

        if (pollAnswerList != null) {
            for (PollAnswer item : pollAnswerList) {
                if (item instanceof DeviceVotePollAnswer) {
                    DeviceVotePollAnswer a = (DeviceVotePollAnswer) item;
                    items.add(new ChoiceItem(a.questionId.toString(), integersToStrings(a.choices)));
                } else if (item instanceof WeightedVotePollAnswer) {
                    WeightedVotePollAnswer a = (WeightedVotePollAnswer) item;
                    items.add(new ChoiceItem(a.questionId.toString(), choiceIdsToStrings(a.choices)));
                } else if (item instanceof OpenTextPollAnswer) {
                    OpenTextPollAnswer a = (OpenTextPollAnswer) item;
                    items.add(new TextItem(a.questionId.toString(), a.response));
                } else if (item instanceof NumericPollAnswer) {
                    NumericPollAnswer a = (NumericPollAnswer) item;
                    items.add(new NumericItem(a.questionId.toString(), a.response));
                }
            }
        }

        return new PollAnswers(sessionId, pollId, items, interactionId);
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
