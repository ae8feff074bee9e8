/*
 * Meeting-service message that carries an access code, app id, developer key, signature,
 * authentication data and type, and user session id, all as public string fields that the one
 * constructor fills. getServerMessageClassName returns its fixed class-name constant. Through
 * AccessCodeProvider it exposes the access code to code that only knows that interface.
 */
package com.privanix.internal;

public class AuthenticatedConnectAction extends MeetingServiceMessage implements AccessCodeProvider {

    public final static String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceAuthenticatedConnectAction";

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    public String authenticationData;
    public String authenticationType;

    public String userSessionId;
    public String developerKey;
    public String signature;
    public String appId;
    public String accessCode;

    public AuthenticatedConnectAction(String accessCode, String appId, String developerKey, String signature, String authenticationData, String authenticationType, String userSessionId){
        this.accessCode = accessCode;
        this.appId = appId;
        this.developerKey = developerKey;
        this.signature = signature;
        this.authenticationData = authenticationData;
        this.authenticationType = authenticationType;
        this.userSessionId = userSessionId;
    }

    @Override
    public String getAccessCode(){
        return accessCode;
    }
}
