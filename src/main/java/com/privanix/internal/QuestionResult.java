package com.privanix.internal;

public abstract class QuestionResult {

    /**
     * The poll id is stored but has no accessor; only the question id is exposed.
     */
    private String pollId;
    private String questionId;

    public QuestionResult(String pollId, String questionId) {
        this.pollId = pollId;
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }
}
