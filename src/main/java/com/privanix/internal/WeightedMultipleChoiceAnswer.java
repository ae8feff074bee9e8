/*
 * Holds a multiple-choice answer whose choices carry weights, built from plain choice ids. It
 * reduces itself back to a ChoiceItem of ids for the API, so weights and the split flag are left
 * out of that form.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a user's weighted answer to a MultiChoice question.
 */
public class WeightedMultipleChoiceAnswer extends SurveySessionMessage implements ApiMessage, QuestionAnswer {
    public String questionId;
    public long answerTime;
    public boolean isSplitAnswer;
    public List<WeightedChoice> selectedChoices;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyQuestionWeightedMultipleChoiceAnswer";

    @SuppressWarnings("unused")
    public WeightedMultipleChoiceAnswer() {
        // No-op.
    }

    /**
     * Every id gets weight -1 and the answer is marked not split, so ids ["a","b"] become two
     * WeightedChoice entries in that order.
     */
    public WeightedMultipleChoiceAnswer(String questionId, long answerTime, List<String> choiceIds) {
        this.questionId = questionId;
        this.answerTime = answerTime;
        isSplitAnswer = false;

        List<WeightedChoice> choices = new ArrayList<>();
        for (String choiceId : choiceIds) {
            choices.add(new WeightedChoice(choiceId, -1));
        }
        selectedChoices = choices;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override
    public NamedItem toAPIQuestionAnswer() {
        List<String> choiceIds = new ArrayList<>();
        // The order of selectedChoices is kept in the id list.
        for (WeightedChoice choice : selectedChoices) {
            choiceIds.add(choice.choiceId);
        }
        return new ChoiceItem(questionId, choiceIds);
    }

}
