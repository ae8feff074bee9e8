package com.privanix.internal;

/**
 * Base class for messages exchanged with the voting service ("votingservice-1_1").
 */
public abstract class VotingServiceMessage extends ServiceMessage {

    @Override //ServiceMessage
    public String getServiceName() {
        return DEVICE_VOTING_SERVICE;
    }

    /**
     * All subclasses report this name; changing it moves every one.
     */
    static final String DEVICE_VOTING_SERVICE = "votingservice-1_1";

}
