package com.privanix.internal;

/**
 * Represents a user's answer to a numeric question.
 */
public class NumericAnswer extends SurveySessionMessage implements ApiMessage, QuestionAnswer {
    public String questionId;
    public long answerTime;
    public Double response;

    /**
     * Returned by getServerMessageClassName to name the server-side class this message corresponds
     * to.
     */
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyQuestionNumericAnswer";

    @SuppressWarnings("unused")
    public NumericAnswer() {
        // No-op.
    }

    public NumericAnswer(String questionId, long answerTime, Double response) {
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
        // response is a boxed Double and may be null, and then there is no value to pass on;
        // answerTime is dropped.
        return response != null ? new NumericItem(questionId, response) : null;
    }
}
