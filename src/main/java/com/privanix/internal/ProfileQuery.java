/*
 * Module request whose UserProfile is set through setProfile after construction.
 */
package com.privanix.internal;

public class ProfileQuery extends ModuleRequest {

    private UserProfile profile;

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }
}
