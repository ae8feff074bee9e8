package com.privanix.internal;

import java.util.List;

public class SurveyData {

    private String id;
    /**
     * Questions stay null until setQuestions is called; isSameAs reads their size, so set them before
     * comparing.
     */
    private List<QuestionEntry> questions = null;
    private int revision;
    private String name;
    private String description;
    private Boolean multipleEntriesAllowed = false;

    public SurveyData(String id, Integer revision, String name, String description, Boolean multipleEntriesAllowed) {
        this.id = id;
        // The Integer revision is unboxed into an int, so a null revision throws
        // NullPointerException here.
        this.revision = revision;
        this.name = name;
        this.description = description;
        this.multipleEntriesAllowed = multipleEntriesAllowed;
    }

    /**
     * Accessor for title
     * @return title
     */
    public String getId() {
        return id;
    }

    /**
     * Accessor for entries
     * @return entries
     */
    public List<QuestionEntry> getQuestions() {
        return questions;
    }

    /**
     * Setter for questions
     * @param entries poll entries list
     */
    public void setQuestions(List<QuestionEntry> questions) {
        this.questions = questions;
    }

    /**
     * Method to check if two survey instances share the same value
     * @param other poll definition instance
     * @return true if both the instances share same value, else false
     */
    public boolean isSameAs(SurveyData other) {
        if (other == null) return false;
        if (other == this) return true;
        if (id.equals(other.getId()) == false) return false;
        // multipleEntriesAllowed takes no part in the comparison; surveys differing only in it are the
        // same.
        if (revision != other.getRevision()) return false;
        // Name and description are compared as raw strings.
        if (name.equals(other.getName()) == false) return false;
        if (description.equals(other.getDescription()) == false) return false;
        if (questions.size() != other.getQuestions().size()) return false;
        // Questions are compared in order, each through its own isSameAs.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).isSameAs(other.getQuestions().get(i)) == false)
                return false;
        }
        return true;
    }

    /**
     * Accessor for duration
     * @return duration
     */
    public int getRevision() {
        return revision;
    }

    /**
     * Accessor for startTime
     * @return startTime
     */
    public String getName() {
        return name;
    }

    /**
     * Accessor for endTime
     * @return endTime
     */
    public String getDescription() {
        return description;
    }
}
