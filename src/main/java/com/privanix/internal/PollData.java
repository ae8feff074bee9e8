package com.privanix.internal;

import java.util.List;

/**
 * The lists start null and are filled only by the setters, so their getters can return null. The
 * lists are stored by reference.
 */
public class PollData {
    private List<IdentifiedEntity> questions = null;
    private List<DualNamedEntity> options = null;
    private List<NamedEntity> results = null;
    private PollState state;
    private Integer id;
    private String title;
    private String message;

    /**
     * Only the state is known here; id, title and message are null.
     */
    public PollData(PollState state) {
        this(state, null, null, null);
    }

    /**
     * Nothing is checked, and any argument may be null.
     */
    public PollData(PollState state, Integer id, String title, String message) {
        this.state = state;
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public PollState getState() {
        return state;
    }

    public void setQuestions(List<IdentifiedEntity> questions) {
        this.questions = questions;
    }

    public Integer getId() {
        return id;
    }

    public void setResults(List<NamedEntity> results) {
        this.results = results;
    }

    public String getTitle() {
        return title;
    }

    public void setOptions(List<DualNamedEntity> options) {
        this.options = options;
    }

    public List<IdentifiedEntity> getQuestions() {
        return questions;
    }

    public List<DualNamedEntity> getOptions() {
        return options;
    }

    public List<NamedEntity> getResults() {
        return results;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The poll phase held by PollData; the constructors do not check that it fits the other
     * fields.
     */
    public enum PollState {
        POLL_OPEN,
        POLL_CLOSED,
        POLL_RESULTS,
        NO_POLL
    }

}
