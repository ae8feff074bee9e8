/*
 * Pairs one choice id with a weight for a weighted vote answer.
 */
package com.privanix.internal;

public class WeightedVoteChoice extends VotingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceWeightedVoteChoice";

    public WeightedVoteChoice() {
    }

    /**
     * Parses the string id with Integer.valueOf, e.g. "7" becomes 7; a non-numeric id throws
     * NumberFormatException.
     */
    public WeightedVoteChoice(String choiceId, double weight) {
        this.choiceId = Integer.valueOf(choiceId);
        this.weight = weight;
    }

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public int choiceId;
    public double weight;
}
