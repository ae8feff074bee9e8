/*
 * Result figures for one choice of a poll question as counts, a percentage and preformatted text;
 * it only holds data.
 */
package com.privanix.internal;

import java.math.BigDecimal;

/**
 * Describes single choice and its results.
 */
public class PollResultChoiceItem extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollResultChoiceItem";

    public Integer choiceId;
    public Integer voteCount;
    public String formattedVoteResult;
    /**
     * BigDecimal keeps the percentage as an exact decimal rather than a binary float.
     */
    public BigDecimal votePercentage;
    public String votePercentageText;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
