/*
 * Upload acknowledgement that declares no fields, so its JSON holds the "@class" tag plus any
 * public fields it inherits.
 */
package com.privanix.internal;

public class SurveyAnswerUploadResponse extends SurveyAnswerMessage implements ApiMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerUploadResponse";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
