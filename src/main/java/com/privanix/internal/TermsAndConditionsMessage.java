package com.privanix.internal;

public class TermsAndConditionsMessage extends MeetingServiceMessage {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceTermsAndConditions";

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Passes title then text to TermsAndConditions; both may be null as received.
     */
    public TermsAndConditions toTermsAndConditions() {
        return new TermsAndConditions(title, text);
    }

    public String title;
    public String text;

}
