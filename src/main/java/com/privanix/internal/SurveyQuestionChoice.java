/*
 * One choice of a multiple-choice question; SurveyMultipleChoiceQuestion.toAPIQuestion turns its
 * id and text into an option.
 */
package com.privanix.internal;

public class SurveyQuestionChoice extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceQuestionChoice";
    public String id;
    public String text;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

}
