/*
 * Key/value pair attached to a SurveyAnswer through its answerProperties list.
 */
package com.privanix.internal;

public class SurveyAnswerProperty extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerProperty";

    public String key;
    public String value;

    /**
     * Used by the codec.
     */
    public SurveyAnswerProperty() { }

    /**
     * Key/value pair that SurveyAnswer.getSurveyAnswer turns into an AnswerProperty.
     */
    public SurveyAnswerProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
