/*
 * Guest session record made up of a session id, a project id and a map of guest fields.
 * toGuestSession copies all three into a GuestSessionData.
 */
package com.privanix.internal;

import java.util.Map;

public class GuestSession extends AuthenticationService {

    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceGuestSession";

    /**
     * Stays null when the no-argument constructor is used, and projectId then stays 0.
     */
    public String guestSessionId = null;
    public int projectId;
    public Map<String, String> guestData = null;

    public GuestSession() {
    }

    public GuestSession(String guestSessionId, int projectId, 
            Map<String, String> guestData) {
        this.guestSessionId = guestSessionId;
        this.projectId = projectId;
        this.guestData = guestData;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }

    /**
     * Converts to GuestSessionData, passing guestData as given.
     */
    public GuestSessionData toGuestSession() {
        return new GuestSessionData(guestSessionId, projectId, guestData);
    }
      
}
