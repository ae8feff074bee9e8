/*
 * Tracks the current user profile and the project permissions, and sends edited profiles to the
 * profile accessor. Project updates and setPermissions both refresh the editable and shareable
 * flags. A loaded profile is stored, and its names are pushed into whichever profile fragment the
 * listener supplies. submitProfile shows a loading indicator on the edit fragment and, depending
 * on the update result, either closes that fragment or shows its save error.
 */
package com.privanix.internal;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.drabevan.reactor.appuilib.utilities.UiUtils;
import com.drabevan.reactor.appuilib.utilities.MoreFragment;

import java.util.Map;

public class ProfileHandler implements ProfileManager {
    private Context context;
    /**
     * Defaults before any project arrives: editable, and not shareable.
     */
    private boolean editable = true;
    private ProfileInteractionListener listener = null;
    protected UserProfile currentProfile;
    private boolean shareable = false;

    public ProfileHandler(ProfileInteractionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onEvent(ReactorEvent event) {
        // Only a ProjectUpdatedEvent changes state; other events are ignored.
        if (event instanceof ProjectEvent) {
            if (event instanceof ProjectUpdatedEvent) {
                ProjectRecord project = ((ProjectUpdatedEvent) event).getProject();
                editable = project.isEditable();
                shareable = project.isShareable();
            }
        }
    }

    @Override
    public void onProfileLoaded(ProfileModuleEvent baseEvent) {
        // Other module events are ignored, so currentProfile is replaced only by a
        // ProfileLoadedEvent.
        if (baseEvent instanceof ProfileLoadedEvent) {
            this.currentProfile = ((ProfileLoadedEvent) baseEvent).getProfile();
            Fragment profileFragment = this.listener.getProfileFragment();
            if (profileFragment != null) {
                // ProfileFragment gets the names through setName and MoreFragment through
                // setFullName. Any other fragment type only logs an error.
                if (profileFragment instanceof ProfileFragment) {
                    ((ProfileFragment) profileFragment).setName(this.currentProfile.getValue("first_name"), this.currentProfile.getValue("last_name"));
                } else if (profileFragment instanceof MoreFragment) {
                    ((MoreFragment) profileFragment).setFullName(this.currentProfile.getValue("first_name"), this.currentProfile.getValue("last_name"));
                } else {
                    Log.e("ProfileHandler", "getProfileFragment(): fragment is not a valid profile fragment");
                }
            } else {
                Log.d("ProfileHandler", "cannot set profile data, no profile fragment found");
            }
        }
    }

    @Override
    public void setPermissions(ProjectRecord project) {
        this.editable = project.isEditable();
        this.shareable = project.isShareable();
    }

    @Override
    public void submitProfile(Map<String, String> map) {
        // The edit fragment is used at once for the loading indicator and kept for the
        // asynchronous result callback.
        final EditProfileFragment editFragment = this.listener.getEditFragment();
        UiUtils.showLoading(editFragment.getChildFragmentManager(), this.context.getString(R.string.saving_profile));
        Log.d("Profile", "Sending...");
        // A new UserProfile is built from the submitted map. The callback may arrive later and
        // uses the same editFragment reference.
        Reactor.getProfileAccessor().updateProfile(new UserProfile(map), new Listener() {
            @Override
            public void onEvent(Event event) {
                // SucceededEvent means success: the editor saves and closes, then a LENGTH_LONG
                // snackbar is shown on the content view's first child. The context must be an
                // Activity.
                if (event instanceof SucceededEvent) {
                    if (editFragment != null) {
                        UiUtils.hideLoading(editFragment.getChildFragmentManager());
                        editFragment.saveAndClose();
                    }
                    Snackbar.make(((ViewGroup) ((Activity) ProfileHandler.this.context).findViewById(android.R.id.content)).getChildAt(0), ProfileHandler.this.context.getResources().getString(R.string.profile_saved), Snackbar.LENGTH_LONG).show();
                    Log.d("ProfileHandler", "Successfully updated profile");
                } else if (event instanceof FailedEvent) {
                    if (editFragment != null) {
                        UiUtils.hideLoading(editFragment.getChildFragmentManager());
                        editFragment.showSaveError();
                    }
                    Log.d("ProfileHandler", "Failed to update profile");
                }
            }
        });
    }

    @Override
    public void resetProfile(boolean reset) {
        // Only true clears the user, and false does nothing.
        if (reset) {
            Reactor.getUserAccessor().setUser(null);
        }
    }

    @Override
    public boolean isEditable() {
        return this.editable;
    }

    @Override
    public boolean isShareable() {
        return this.shareable;
    }

    @Override
    public UserProfile getProfile() {
        // Null until the first ProfileLoadedEvent.
        return this.currentProfile;
    }
}
