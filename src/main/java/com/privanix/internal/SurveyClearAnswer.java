/*
 * Clears the answer to one question at a given time. toAPIQuestionAnswer keeps only the question
 * id, in a SimpleNamedItem, and drops answerTime. SurveyAnswer.getSurveyAnswer does not include
 * this answer kind in its output.
 */
package com.privanix.internal;

public class SurveyClearAnswer extends SurveySessionMessage implements ApiMessage, QuestionAnswer {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyQuestionClearAnswer";

    public String questionId;
    public long answerTime;

    public SurveyClearAnswer(String questionId, long answerTime) {
        this.questionId = questionId;
        this.answerTime = answerTime;
    }

    public SurveyClearAnswer() { }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    @Override
    public NamedItem toAPIQuestionAnswer() {
        return new SimpleNamedItem(questionId);
    }

}
