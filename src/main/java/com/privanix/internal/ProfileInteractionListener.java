/*
 * Callbacks the host activity implements for profile updates, edit and exit requests, and access
 * to profile fragments.
 */
package com.privanix.internal;

import android.support.v4.app.Fragment;

import java.util.Map;

public interface ProfileInteractionListener {
    void onProfileUpdated(Map<String, String> map);
    void onEditRequested();
    void onExitRequested(boolean leaveMeeting);
    Fragment getProfileFragment();
    EditProfileFragment getEditFragment();
}
