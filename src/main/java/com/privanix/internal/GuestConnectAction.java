/*
 * Guest connect message holding the access code, application id, developer key, signature and a
 * map of guest fields.
 */
package com.privanix.internal;

import java.util.Map;

public class GuestConnectAction extends MeetingServiceMessage implements AccessCodeProvider {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceGuestConnectAction";

    public String accessCode;
    public String appId;
    public String developerKey;
    public String signature;
    /**
     * Stored as the same map instance passed to the constructor.
     */
    public Map<String, String> guestData;

    public GuestConnectAction(String accessCode, String appId, String developerKey,
            String signature,Map<String, String> guestData) {
        this.accessCode = accessCode;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.guestData = guestData;
    }

    /**
     * Satisfies AccessCodeProvider by returning the stored access code.
     */
    @Override
    public String getAccessCode() {
        return accessCode;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
