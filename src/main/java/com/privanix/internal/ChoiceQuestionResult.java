package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class ChoiceQuestionResult extends QuestionResult {

    private List<ChoiceVoteResult> choices = new ArrayList<ChoiceVoteResult>();

    public ChoiceQuestionResult(String pollId, String questionId, List<ChoiceVoteResult> choices) {
        super(pollId, questionId);
        // Replaces the default empty list, so a null argument leaves choices null.
        this.choices = choices;
    }

    public List<ChoiceVoteResult> getChoices() {
        return choices;
    }
}
