/*
 * Holds a user's multiple-choice answer as a survey session message. It names its server-side
 * class through getServerMessageClassName, and converts itself into a ChoiceItem of the question
 * id and the chosen ids for the API.
 */
package com.privanix.internal;

import java.util.List;

/**
 * Represents a user's answer to a MultiChoice question.
 */
public class MultipleChoiceAnswer extends SurveySessionMessage implements ApiMessage, QuestionAnswer {
    public String questionId;
    public long answerTime;
    public List<String> selectedChoices;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyQuestionMultipleChoiceAnswer";

    @SuppressWarnings("unused")
    public MultipleChoiceAnswer() {
        // No-op.
    }

    public MultipleChoiceAnswer(String questionId, long answerTime, List<String> selectedChoices) {
        this.questionId = questionId;
        this.answerTime = answerTime;
        this.selectedChoices = selectedChoices;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override
    public NamedItem toAPIQuestionAnswer() {
        // answerTime is not carried over, and the selected list is passed by reference, not
        // copied.
        return new ChoiceItem(questionId, selectedChoices);
    }
}
