/*
 * Results of an open-text poll question, each submitted text held as a PollResultTextItem;
 * getTextResponses reduces them to plain strings.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.List;

public class OpenTextQuestionPollResult extends VotingServiceMessage implements PollResult {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOpenTextQuestionPollResult";

    public Integer pollId;
    public List<PollResultTextItem> responses;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Null when no list is set, empty for an empty list, otherwise one text per item in the
     * original order.
     */
    public List<String> getTextResponses() {
        if (responses == null)
            return null;

        List<String> list = new ArrayList<>();
        for (PollResultTextItem item : responses) {
            list.add(item.text);
        }
        return list;
    }
}
