/*
 * Request to join a meeting with an access code and password, carrying app and developer
 * identifiers, a signature and a third-party user id; through AccessCodeProvider it exposes the
 * access code.
 */
package com.privanix.internal;

public class PasswordConnectAction extends MeetingServiceMessage implements AccessCodeProvider {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePasswordConnectAction";

    public String accessCode;
    public String password;
    public String appId;
    public String apiVersion;
    public String developerKey;
    public String signature;
    public String thirdPartyUserId;

    /**
     * All seven values are stored as given; none is checked or encoded here.
     */
    public PasswordConnectAction(String accessCode, String password, String appId, String apiVersion, String developerKey, String signature, String thirdPartyUserId) {
        this.accessCode = accessCode;
        this.password = password;
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.developerKey = developerKey;
        this.signature = signature;
        this.thirdPartyUserId = thirdPartyUserId;
    }

    /**
     * Returns the stored code unchanged, null included.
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
