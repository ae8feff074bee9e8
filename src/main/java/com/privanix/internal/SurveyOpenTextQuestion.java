/*
 * Open-text question with length and word limits.
 */
package com.privanix.internal;

public class SurveyOpenTextQuestion extends SurveySessionMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.v2.DeviceOpenTextQuestion";

    public String id;
    public String text;
    public String resultFormat;
    public int maxLength;
    public Integer maxWordCount;
    public Integer maxWordLength;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Keeps only id, text and maxLength; resultFormat, maxWordCount and maxWordLength do not reach
     * OpenTextEntry.
     */
    public QuestionEntry toAPIQuestion() {
        return new OpenTextEntry(id, text, maxLength);
    }
}
