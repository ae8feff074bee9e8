/*
 * Gives auth methods the activity and controller, and lets them report results or start another
 * method.
 */
package com.privanix.internal;

import android.app.Activity;

public interface AuthenticationHost {

    Activity getActivity();
    void handleAuthResult(NamedEvent result);
    void startAuthMethod(OAuth2Info info, String accessCode);
    AuthenticationController getController();
}
