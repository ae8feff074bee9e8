/*
 * Server message that pairs a survey answer with its processing status; both nested objects can be
 * read through their declared field types.
 */
package com.privanix.internal;

public class SurveyAnswerBroadcast extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerBroadcast";

    public SurveyAnswer surveyAnswer;
    public SurveyAnswerProcessStatus processStatus;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
