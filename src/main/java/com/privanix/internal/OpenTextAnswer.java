/*
 * Holds a user's free-text answer as a survey session message and turns it into a TextItem keyed
 * by question id for the API side.
 */
package com.privanix.internal;

/**
 * Represents a user's answer to an OpenText question.
 */
public class OpenTextAnswer extends SurveySessionMessage implements ApiMessage, QuestionAnswer {
    public String questionId;
    public long answerTime;
    public String response;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyQuestionOpenTextAnswer";

    @SuppressWarnings("unused")
    public OpenTextAnswer() {
        // No-op.
    }

    public OpenTextAnswer(String questionId, long answerTime, String response) {
        this.questionId = questionId;
        this.answerTime = answerTime;
        this.response = response;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override
    public NamedItem toAPIQuestionAnswer() {
        // answerTime is dropped here, and a null response is passed through unchanged, whereas the
        // numeric answer returns null in that case.
        return new TextItem(questionId, response);
    }
}
