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
     * order, with EmptyEntity as a placeholder for unsupported kinds.
     */
    public PollDefinition toSurvey() {
        PollDefinition surveyDownload = new PollDefinition(metadata.id, metadata.revision, metadata.name, metadata.surveyDescription, metadata.multipleEntriesAllowed);
        List<IdentifiedEntity> apiQuestions = new ArrayList<>();
        IdentifiedEntity apiQuestion;

        for (Object question : questions) {
            if (question instanceof SurveyMultipleChoiceQuestion) apiQuestion = ((SurveyMultipleChoiceQuestion) question).toAPIQuestion();
            else if (question instanceof SurveyOpenTextQuestion) apiQuestion = ((SurveyOpenTextQuestion) question).toAPIQuestion();
            else if (question instanceof SurveyNumericQuestion) {
                // Only the "rating" and "inputfield" uiTypes convert. Any other uiType, including
                // null, becomes EmptyEntity.
                if ("rating".equals(((SurveyNumericQuestion) question).uiType) || "inputfield".equals(((SurveyNumericQuestion) question).uiType)) apiQuestion = ((SurveyNumericQuestion) question).toAPIQuestion();
                else apiQuestion = new EmptyEntity();
            }
            else apiQuestion = new EmptyEntity();
            apiQuestions.add(apiQuestion);
        }

        surveyDownload.setEntries(apiQuestions);
        return surveyDownload;
    }

}
