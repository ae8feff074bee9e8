/*
 * Voting-service poll answer that carries a device timestamp, a session id, poll and question ids,
 * and the chosen options as integers. The full constructor converts both string ids and every
 * choice with Integer.valueOf. The empty constructor leaves all fields null.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceVotePollAnswer extends VotingServiceMessage implements PollAnswer {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVotePollAnswerVer2";

    public Date deviceTimestamp;
    public Integer sessionId;
    public Integer pollId;
    public Integer questionId;
    public List<Integer> choices;

    public DeviceVotePollAnswer() {

    }

    public DeviceVotePollAnswer(Date deviceTimestamp, Integer sessionId, String pollId, String questionId, List<String> choices) {
        this.deviceTimestamp = deviceTimestamp;
        this.sessionId = sessionId;
        this.pollId = Integer.valueOf(pollId);
        this.questionId = Integer.valueOf(questionId);
        this.choices = toIntegerList(choices);
    }

    /**
     * Keeps order and duplicates, so ["2","5"] becomes [2, 5]. A non-numeric entry throws
     * NumberFormatException, and a null list throws NullPointerException.
     */
    private List<Integer> toIntegerList(List<String> choices){
        List<Integer> res = new ArrayList<>();
        for(String item : choices){
            res.add(Integer.valueOf(item));
        }
        return res;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
