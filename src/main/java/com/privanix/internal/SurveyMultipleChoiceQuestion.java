/*
 * Multiple-choice question with a selection range and weighting settings, read from the server and
 * converted into a ChoiceEntry.
 */
package com.privanix.internal;

import java.util.List;

public class SurveyMultipleChoiceQuestion extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceMultipleChoiceQuestion";

    public String id;
    public String text;
    public List<SurveyQuestionChoice> choices;
    public int minNumberSelections;
    public int maxNumberSelections;
    public String weightingSetting;
    public Double distributableWeight;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Copies id, text, the selection bounds and weightingSetting, then adds one option per choice
     * in list order. distributableWeight does not reach the result, and choices must be non-null.
     */
    public ChoiceEntry toAPIQuestion() {
        ChoiceEntry surveyDownloadQuestion = new ChoiceEntry(id, text, minNumberSelections, maxNumberSelections, weightingSetting);
        for (SurveyQuestionChoice choice: choices) {
            surveyDownloadQuestion.addOption(choice.id, choice.text);
        }

        return surveyDownloadQuestion;
    }
}
