/*
 * Lists survey metadata entries. The codec reads each element of surveys through the field's
 * SurveyMetadata type argument when that class is registered.
 */
package com.privanix.internal;

import java.util.List;

public class SurveyList extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyList";

    public List<SurveyMetadata> surveys;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
