/*
 * One chosen option with its weight, sent as its own server message class inside a weighted
 * multiple-choice answer.
 */
package com.privanix.internal;

/**
 * Represents one choice in a user's weighted answer.
 */
public class WeightedChoice extends SurveySessionMessage {
    public String choiceId;
    public double weight;

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceWeightedChoice";

    @SuppressWarnings("unused")
    public WeightedChoice() {
        // No-op.
    }

    /**
     * The weight is stored as given, with no range checked here.
     */
    public WeightedChoice(String choiceId, double weight) {
        this.choiceId = choiceId;
        this.weight = weight;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
