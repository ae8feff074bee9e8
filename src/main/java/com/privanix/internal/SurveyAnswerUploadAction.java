/*
 * Wraps a SurveyAnswer for upload. toJson writes it with "@class" and nests the answer under
 * surveyAnswer with its own tag.
 */
package com.privanix.internal;

public class SurveyAnswerUploadAction extends SurveyAnswerMessage implements ApiMessage {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSurveyAnswerUploadAction";

    public SurveyAnswer surveyAnswer;

    public SurveyAnswerUploadAction(SurveyAnswer s) {
        this.surveyAnswer = s;
    }

    /**
     * Needed by the codec, which builds messages through a public no-argument constructor.
     */
    public SurveyAnswerUploadAction () { }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
