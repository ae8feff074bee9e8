package com.privanix.internal;

import android.support.v4.app.FragmentManager;

/**
 * Implemented by external user interface elements to provide access to it's related actions.
 */
public interface AuthenticationController {

    /**
     * Called to report the result of a successful authentication attempt.
     * @param response Access code of the authentication attempt.
     * @param authType Authentication type.
     * @param code Code returned with the redirect url.
     */
    void onAuthCompleted(String accessCode, String authType, String code);

    /**
     * Called to close the <code>AuthenticationDialogFragment</code>.
     */
    void onCancel();

    /**
     * Supplies the fragment manager on which AuthenticationManager shows its authentication error
     * and unknown-method dialogs.
     */
    FragmentManager fragmentManager();
}
