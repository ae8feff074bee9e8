/*
 * Request to store an email address for the app given by appId, sent as the server type in
 * SERVER_MESSAGE_CLASS_NAME.
 */
package com.privanix.internal;

/**
 * This class deserializes DeviceSaveMarketingEmailAction message that is used for saving email address
 */
public class SaveMarketingEmailAction extends MarketingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSaveMarketingEmailAction";

    public String appId;
    public String email;

    public SaveMarketingEmailAction() {
    }

    /**
     * Both values are stored unchanged; the address is not checked for format here.
     */
    public SaveMarketingEmailAction(String appId, String email) {
        this.appId = appId;
        this.email = email;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
