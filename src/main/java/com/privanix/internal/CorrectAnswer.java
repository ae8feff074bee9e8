package com.privanix.internal;

/**
 * Base of the correct answer of a poll question, known by the question id.
 */
public abstract class CorrectAnswer {

    private String questionId;

    public CorrectAnswer(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }
}
