/*
 * Message carrying an access code, application and API version ids, a developer key, a signature
 * and a third-party user id, each stored exactly as passed to the constructor. Through
 * AccessCodeProvider, code can read the access code without knowing the concrete action type.
 */
package com.privanix.internal;

public class ConnectAction extends MeetingServiceMessage implements AccessCodeProvider {

    /**
     * Returned unchanged by getServerMessageClassName.
     */
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceConnectAction";

    public String accessCode;
    /**
     * Application identifier.
     */
    public String appId;
    public String apiVersion;

    /**
     * Developer key.
     */
    public String developerKey;
    public String signature;
    public String thirdPartyUserId;

   public ConnectAction(String accessCode, String appId, String apiVersion,
                        String developerKey, String signature, String thirdPartyUserId) {
        this.accessCode = accessCode;
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.developerKey = developerKey;
        this.signature = signature;
        this.thirdPartyUserId = thirdPartyUserId;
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
