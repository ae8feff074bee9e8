/*
 * Carries one poll snapshot: a required PollState, plus an optional session id, poll id and poll
 * type set at construction. It also holds three lists (questions, results and correct answers)
 * that are supplied later through setters. Getters hand back the stored references as given, with
 * no copying.
 */
package com.privanix.internal;

import java.util.List;

public class PollData {
    /**
     * All three lists stay null, not empty, until their setter runs, so readers must check for
     * null.
     */
    private List<QuestionEntry> questions = null;
    private List<QuestionResult> results = null;
    private List<CorrectAnswer> correctAnswers = null;
    /**
     * This is the only field both constructors set from an argument; the one-argument form leaves
     * the identifiers null.
     */
    private PollState state;
    private Integer sessionId;
    private String pollId;
    private String pollType;

    /**
     * Only the state is known here; sessionId, pollId and pollType are null.
     */
    public PollData(PollState state) {
        this(state, null, null, null);
    }

    public PollData(PollState state, Integer sessionId, String pollId, String pollType) {
        this.state = state;
        this.sessionId = sessionId;
        this.pollId = pollId;
        this.pollType = pollType;
    }

    public PollState getState() {
        return state;
    }

    public void setQuestions(List<QuestionEntry> questions) {
        this.questions = questions;
    }

    public Integer getSessionId() {
        return sessionId;
    }

    public void setCorrectAnswers(List<CorrectAnswer> correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public String getPollId() {
        return pollId;
    }

    public void setResults(List<QuestionResult> results) {
        this.results = results;
    }

    public List<QuestionEntry> getQuestions() {
        return questions;
    }

    public List<QuestionResult> getResults() {
        return results;
    }

    public List<CorrectAnswer> getCorrectAnswers() {
        return correctAnswers;
    }

    public String getPollType() {
        return pollType;
    }

    public enum PollState {
        POLL_OPEN,
        POLL_CLOSED,
        POLL_RESULTS,
        NO_POLL
    }

}
