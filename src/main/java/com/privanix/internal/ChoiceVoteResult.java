/*
 * Holds one choice's id, its vote share and the display text of that result, each set once in the
 * constructor.
 */
package com.privanix.internal;

import java.math.BigDecimal;

/**
 * Result of one choice of a vote question.
 */
public class ChoiceVoteResult {
    /**
     * Boxed, so the id and the share may be null; the getters return them unchanged.
     */
    private Integer choiceId;
    private BigDecimal votePercentage;
    private String formattedVoteResult;

    public ChoiceVoteResult(Integer choiceId, Integer voteCount, BigDecimal votePercentage, String votePercentageText,
                       String formattedVoteResult) {
        this.choiceId = choiceId;
        this.votePercentage = votePercentage;
        this.formattedVoteResult = formattedVoteResult;
    }

    public Integer getChoiceId() {
        return choiceId;
    }

    // the server's formatted result, e.g. "45% (12)"
    public String getResultText() {
        return formattedVoteResult;
    }

    public BigDecimal getVotePercentage() {
        return votePercentage;
    }
}
