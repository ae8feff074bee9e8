/*
 * Broadcast of the survey for a numbered session, nesting a SurveyDownloadLink that holds the
 * metadata and link.
 */
package com.privanix.internal;

public class SurveySessionBroadcast extends SurveySessionMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSessionSurveyBroadcast";

    public int sessionId;
    public SurveyDownloadLink sessionSurvey;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
