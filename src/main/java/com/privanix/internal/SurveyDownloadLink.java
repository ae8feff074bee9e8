/*
 * Where to download a survey: the survey's metadata, a link, and a timestamp that the link stays
 * valid until.
 */
package com.privanix.internal;

public class SurveyDownloadLink extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyDownloadLink";

    public SurveyMetadata metadata;
    public String downloadLink;
    public long linkValidUntilTimestamp;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
