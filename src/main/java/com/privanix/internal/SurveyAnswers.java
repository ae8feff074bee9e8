package com.privanix.internal;

import java.util.List;

public class SurveyAnswers {

    private String answerId;
    private String entryId;
    private String surveyId;
    private List<AnswerProperty> properties;
    private List<NamedItem> answers;

    /**
     * The revision and sequence are stored as given; neither the constructor nor setAnswers checks
     * the answers against them.
     */
    private int surveyRevision;
    private int answerSequence;

    public SurveyAnswers(String answerId, String entryId, String surveyId, int surveyRevision, int answerSequence, List<AnswerProperty> properties) {
        this.answerId = answerId;
        this.entryId = entryId;
        this.surveyId = surveyId;
        this.surveyRevision = surveyRevision;
        this.answerSequence = answerSequence;
        this.properties = properties;
    }

    public String getSurveyId() {
        return surveyId;
    }

    /**
     * The constructor does not set answers, so getAnswers returns null until this is called.
     */
    public void setAnswers(List<NamedItem> answers) {
        this.answers = answers;
    }

    public int getSurveyRevision() {
        return surveyRevision;
    }

    public int getAnswerSequence() {
        return answerSequence;
    }

    public List<NamedItem> getAnswers() {
        return answers;
    }
}
