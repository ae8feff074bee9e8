/*
 * Request to store contact details entered by a user, from name and company to a free-text
 * message, for the app given by appId.
 */
package com.privanix.internal;

/**
 * This class deserializes DeviceSaveMarketingInfoAction message that is used for saving marketing info
 */
public class SaveMarketingInfoAction extends MarketingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSaveMarketingInfoAction";

    public String appId;
    public String email;
    public String firstName;
    public String lastName;
    public String phone;
    public String company;
    public String country;
    public String message;

    public SaveMarketingInfoAction() {
    }

    /**
     * All eight values are stored as given; none is required, trimmed or checked, so null and
     * empty fields stay as they are.
     */
    public SaveMarketingInfoAction(String appId, String email, String firstName, String lastName,
                                   String phone, String company, String country, String message) {
        this.appId = appId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.company = company;
        this.country = country;
        this.message = message;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
