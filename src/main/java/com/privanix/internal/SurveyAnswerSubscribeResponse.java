/*
 * Subscription response carrying one SurveyAnswer. Both the response and the nested answer
 * implement ApiMessage, so each gets a "@class" tag.
 */
package com.privanix.internal;

public class SurveyAnswerSubscribeResponse extends SurveyAnswerMessage implements ApiMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerSubscribeResponse";

    public SurveyAnswer surveyAnswer;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
