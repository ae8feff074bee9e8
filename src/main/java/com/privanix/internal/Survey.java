package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class Survey extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurvey";

    public SurveyMetadata metadata;
    public List<Object> questions;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Requires metadata and questions to be non-null. The output keeps one entry per question, in
     * order, with UnsupportedEntry as a placeholder for unsupported kinds.
     */
    public SurveyData toSurvey() {
        SurveyData surveyDownload = new SurveyData(metadata.id, metadata.revision, metadata.name, metadata.surveyDescription, metadata.multipleEntriesAllowed);
        List<QuestionEntry> apiQuestions = new ArrayList<>();
        QuestionEntry apiQuestion;

        for (Object question : questions) {
            if (question instanceof SurveyMultipleChoiceQuestion) apiQuestion = ((SurveyMultipleChoiceQuestion) question).toAPIQuestion();
            else if (question instanceof SurveyOpenTextQuestion) apiQuestion = ((SurveyOpenTextQuestion) question).toAPIQuestion();
            else if (question instanceof SurveyNumericQuestion) {
                // Only the "rating" and "inputfield" uiTypes convert. Any other uiType, including
                // null, becomes UnsupportedEntry.
                if ("rating".equals(((SurveyNumericQuestion) question).uiType) || "inputfield".equals(((SurveyNumericQuestion) question).uiType)) apiQuestion = ((SurveyNumericQuestion) question).toAPIQuestion();
                else apiQuestion = new UnsupportedEntry();
            }
            else apiQuestion = new UnsupportedEntry();
            apiQuestions.add(apiQuestion);
        }

        surveyDownload.setQuestions(apiQuestions);
        return surveyDownload;
    }

}
