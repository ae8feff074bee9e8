/*
 * State, type and per-question data of one poll in a session, received as the server type in
 * SERVER_MESSAGE_CLASS_NAME; it only holds data.
 */
package com.privanix.internal;

import java.util.List;

public class PollInformation extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollInformationVer2";

    public Integer sessionId;
    public Integer pollId;
    public String pollState;
    public String pollType;
    public List<QuestionData> questionData;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
