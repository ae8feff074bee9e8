/*
 * One selectable choice of a choice question; SessionPollStateMessage uses its id, as a string,
 * and its text, but not questionId.
 */
package com.privanix.internal;

public class VoteQuestionChoice extends VotingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionChoice";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer id;
    public Integer questionId;
    public String text;

}
