/*
 * Request to reconnect to a meeting, naming the earlier user session by userSessionId and carrying
 * no password; it exposes its access code through AccessCodeProvider.
 */
package com.privanix.internal;

public class PasswordReConnectAction extends MeetingServiceMessage implements AccessCodeProvider {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePasswordReConnectAction";

    public String accessCode;
    public String appId;
    public String developerKey;
    public String signature;
    public String userSessionId;

    /**
     * Values are stored as given, with no checks.
     */
    public PasswordReConnectAction(String accessCode, String appId, String developerKey, String signature, String userSessionId) {
        this.accessCode = accessCode;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.userSessionId = userSessionId;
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
