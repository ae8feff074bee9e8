/*
 * Holds a word-cloud question's poll result as a poll id and an image URL; SessionPollStateMessage
 * pairs it only with word-cloud open-text questions.
 */
package com.privanix.internal;

public class WordCloudQuestionPollResult extends VotingServiceMessage implements PollResult {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceWordCloudQuestionPollResult";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer pollId;
    /**
     * SessionPollStateMessage passes this URL unchanged into WordCloudImageResult.
     */
    public String wordCloudUrl;
}
