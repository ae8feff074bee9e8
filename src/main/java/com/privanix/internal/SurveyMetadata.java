/*
 * Identity, revision and description of one survey, from which Survey.toSurvey builds its
 * SurveyData.
 */
package com.privanix.internal;

public class SurveyMetadata extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyMetadata";
    public String id;
    public String name;
    public int revision;
    public int tenancyId;
    public String surveyDescription;
    /**
     * Boxed and defaulted to false. A key missing from the JSON still resets it to null, as the
     * codec does for non-primitive fields.
     */
    public Boolean multipleEntriesAllowed = false;
    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
