/*
 * Carries the same session survey download link as SurveySessionBroadcast, but without a session
 * id.
 */
package com.privanix.internal;

public class SurveySessionInfo extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionSurveyInfo";

    public SurveyDownloadLink sessionSurvey;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
