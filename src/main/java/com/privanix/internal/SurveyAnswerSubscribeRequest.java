/*
 * Request naming one survey whose answers to subscribe to; as an ApiMessage it is written with
 * "@class" set to its server class name.
 */
package com.privanix.internal;

public class SurveyAnswerSubscribeRequest extends SurveyAnswerMessage implements ApiMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerSubscribeRequest";

    public String surveyId;

    public SurveyAnswerSubscribeRequest(String surveyId) {
        this.surveyId = surveyId;
    }

    /**
     * Needed by the codec, which builds messages through a public no-argument constructor.
     */
    public SurveyAnswerSubscribeRequest() { }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
