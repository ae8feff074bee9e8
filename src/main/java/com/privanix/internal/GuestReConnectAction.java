/*
 * Reconnect message for a guest, holding the access code, application id, developer key and
 * signature plus the guestSessionId of the earlier guest session. getAccessCode returns the stored
 * code for AccessCodeProvider callers.
 */
package com.privanix.internal;

public class GuestReConnectAction extends MeetingServiceMessage implements AccessCodeProvider {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceGuestReConnectAction";

    public String accessCode;
    public String appId;
    public String developerKey;
    public String signature;
    public String guestSessionId;

    public GuestReConnectAction(String accessCode, String appId, String developerKey,
                                String signature, String guestSessionId) {
        this.accessCode = accessCode;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.guestSessionId = guestSessionId;
    }

    @Override
    public String getAccessCode() {
        return accessCode;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
