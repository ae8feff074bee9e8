/*
 * Bundles one question with its result and correct answer, the last two held through the
 * PollResult and Answer marker types so any kind fits.
 */
package com.privanix.internal;

/**
 * Container describing current question results and correct answer
 */
public class QuestionData extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceQuestionData";

    public PollQuestion question;
    public PollResult pollResult;
    public Answer correctAnswer;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
