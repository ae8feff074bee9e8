package com.privanix.internal;

/**
 * Base class for messages exchanged with the marketing service ("marketingservice-1_0").
 */
public abstract class MarketingServiceMessage extends ServiceMessage {

    @Override //ServiceMessage
    public String getServiceName() {
        return DEVICE_MARKETING_SERVICE;
    }

    /**
     * Every subclass reports this name, so changing it here moves all of them.
     */
    static final String DEVICE_MARKETING_SERVICE = "marketingservice-1_0";

}
