/*
 * Numeric question with an optional range, labels and decimal count, converted into a
 * LocatedEntry.
 */
package com.privanix.internal;

public class SurveyNumericQuestion extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceNumericQuestion";

    public String id;
    public String text;
    public String uiType;
    /**
     * A whole number in the JSON, such as 0, is read as a Double too.
     */
    public Double min;
    public Double max;
    public String minLabel;
    public String maxLabel;
    public Integer numberOfDecimals;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public QuestionEntry toAPIQuestion() {
        // Passes null as the fourth argument. Survey.toSurvey calls this only when uiType is
        // "rating" or "inputfield".
        return new LocatedEntry(id, text, uiType, null, min, max, minLabel, maxLabel, numberOfDecimals);
    }

}
