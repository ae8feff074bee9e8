/*
 * Processing status of a survey answer as two plain strings, nested inside SurveyAnswerBroadcast.
 */
package com.privanix.internal;

public class SurveyAnswerProcessStatus extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerProcessStatus";

    public String status;
    public String statusMessage;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
