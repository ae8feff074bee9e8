/*
 * Carries an authentication type, user properties as JSON and a user session id, and converts them
 * into a UserSession; unlike the other messages here, it extends AuthenticationService.
 */
package com.privanix.internal;

import org.json.JSONObject;

public class UserSessionMessage extends AuthenticationService {

    public UserSessionMessage() {

        super();
    }

    public UserSessionMessage(String authenticationType, JSONObject userProperties, String userSessionId) {

        super();

        this.userSessionId = userSessionId;
        this.authenticationType = authenticationType;
        this.userProperties = userProperties;
    }

    @Override //ServiceMessage
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Builds a new UserSession from the current field values on each call; after the no-argument
     * constructor with no later assignments, all three values are null.
     */
    public UserSession toUserSession() {
        return new UserSession(authenticationType, userProperties, userSessionId);
    }

    public String authenticationType = null;
    public JSONObject userProperties = null;
    public String userSessionId = null;
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceUserSession";

}
