/*
 * Reconnect counterpart of the connect action. Its constructor fills access code, app id,
 * developer key, signature and user session id, and it has no authentication data or type fields.
 * It reports a fixed class-name constant and hands out its access code through AccessCodeProvider.
 */
package com.privanix.internal;

public class AuthenticatedReConnectAction extends MeetingServiceMessage implements AccessCodeProvider{

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceAuthenticatedReConnectAction";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public String userSessionId;

    public String developerKey;

    public String signature;

    public String appId;

    public String accessCode;

    public AuthenticatedReConnectAction(String accessCode, String appId, String developerKey, String signature, String userSessionId){
        this.accessCode = accessCode;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.userSessionId = userSessionId;
    }

    @Override
    public String getAccessCode(){
        return accessCode;
    }
}
