/*
 * Holds a choice poll question with its ordered choices, a weighting setting and the minimum and
 * maximum number of selections, as received from the voting service.
 */
package com.privanix.internal;

import java.util.List;

/**
 * SessionPollStateMessage maps this to ChoiceEntry, passing on neither distributableWeight nor
 * sessionId.
 */
public class VoteChoiceQuestion extends VotingServiceMessage implements PollQuestion {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public Integer id;
    public Integer sessionId;
    public String text;
    /**
     * SessionPollStateMessage adds each choice's id and text as an option in list order; a null
     * list gives no options.
     */
    public List<VoteQuestionChoice> choices;
    public String weightingSetting;
    public Integer minNumSel;
    public Integer maxNumSel;
    public Double distributableWeight;

}
