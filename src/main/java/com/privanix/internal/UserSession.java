/*
 * Keeps a user's authentication type, properties and session id in public fields and turns them
 * into a JSON object.
 */
package com.privanix.internal;

import org.json.JSONObject;

public class UserSession {
    public String authenticationType = null;
    public JSONObject userProperties = null;
    public String userSessionId = null;

    public UserSession() {
    }

    public UserSession(String authenticationType, JSONObject userProperties, String userSessionId) {
        super();
        this.userSessionId = userSessionId;
        this.authenticationType = authenticationType;
        this.userProperties = userProperties;
    }

    public JSONObject toJSONObject() {
        JSONObject authRequest = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null field is left out of the object
            // rather than written as null.
            authRequest.put("authenticationType", authenticationType);
            authRequest.put("userProperties", userProperties);
            authRequest.put("userSessionId", userSessionId);
        } catch (Exception ignore) {}
        return authRequest;
    }

}
