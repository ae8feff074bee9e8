/*
 * Tracks the user's profile and guest flag, publishes them as events, and answers module requests
 * for the profile and for posting options. A profile update from the server always publishes an
 * author-name request, but replaces the stored profile only when the user id matches.
 * updateProfile sends the edited profile and reports the result through save events and the
 * listener.
 */
package com.privanix.internal;

public class UserProfileHandler extends AbstractHandler {
    private UserProfileMessage profile = null;
    /**
     * Set from each GuestRequest, which DeviceProjectConnector sends when a user or guest session
     * arrives.
     */
    private boolean guest = false;

    static {
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceUserProfile", UserProfileMessage.class);
        JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.DeviceUserProfileUpdate", UserProfileUpdateMessage.class);
    }

    public UserProfileHandler(ServiceManager serviceManager) {
        super(serviceManager);
    }

    private void setProfile(UserProfileMessage profile) {
        this.profile = profile;
        // Every time a profile is stored, a ProfileLoadedEvent is published.
        ProfileLoadedEvent event = new ProfileLoadedEvent(this.profile.toProfile());
        publish(event);
    }

    private boolean postsAnonymously() {
        // Anonymous-only when no profile is stored, the profile is empty, or the store reports an
        // anonymous project.
        return this.profile == null
                || profile.toProfile().isEmpty()
                || getStore().isAnonymous();
    }

    @Override
    public FailureReason handleError(StatusFailureMessage failureMessage) {
        return null;
    }

    private void onProfileUpdated(UserProfileMessage profile) {
        String nickname = profile.userId;
        AuthorNameRequest pair = new AuthorNameRequest(nickname, profile.toProfile().getFullName());
        // Published for any user id, not only for the stored user.
        publish(pair);
        if(this.profile != null && this.profile.userId.equals(nickname)){
            setProfile(profile);
        }
    }

    @Override
    public void handleMessage(ServiceMessage serviceMessage) {
        if (serviceMessage instanceof UserProfileMessage) {
            setProfile((UserProfileMessage) serviceMessage);
        } else if (serviceMessage instanceof UserProfileUpdateMessage) {
            UserProfileUpdateMessage msg = (UserProfileUpdateMessage) serviceMessage;
            onProfileUpdated(msg.profile);
        }
    }

    @Override
    public void handleRequest(ModuleRequest baseHolder) {
        if (baseHolder instanceof ProfileQuery) {
            ((ProfileQuery) baseHolder).setProfile(profile != null ? profile.toProfile() : null);
        } else if (baseHolder instanceof PostingOptions) {
            PostingOptions flags = (PostingOptions) baseHolder;
            if (postsAnonymously()) {
                flags.markAnonymousOnly();
            }
            if (guest) {
                flags.markGuest();
            }
        } else if (baseHolder instanceof ResumeRequest && ((ResumeRequest) baseHolder).isConnected()) {
            // A connected resume publishes the stored profile and guest flag again.
            setProfile(profile);
            publish(new GuestEvent(guest));
        } else if (baseHolder instanceof GuestRequest) {
            GuestRequest booleanHolder = (GuestRequest) baseHolder;
            this.guest = booleanHolder.isGuest();
            publish(new GuestEvent(booleanHolder.isGuest()));
        }
    }

    public void updateProfile(UserProfile profile, final Listener listener) {
        publish(new ProfileSaveEvents.Started());
        UserProfileMessage msg = new UserProfileMessage();
        // Needs a stored profile for the user id; the project id is null when no project is
        // loaded.
        msg.userId = this.profile.userId;
        msg.properties = profile.toMap();
        Integer id = getStore().getProjectId();
        SaveUserProfileAction request = new SaveUserProfileAction(msg, id);
        ResponseHandler cb = new ResponseHandler() {
            @Override
            protected void onEvent(Object msg) {
                if(!(msg instanceof StatusSuccessMessage)){
                    FailureReason reason = lookup(msg);
                    ProfileSaveEvents.Failed event = new ProfileSaveEvents.Failed(reason);
                    publish(event);
                    invokeFailureCallback(listener,event);
                } else {
                    StatusSuccessMessage responseMsg = (StatusSuccessMessage) msg;
                    // Success messages are processed before Succeeded is published.
                    processBatch(responseMsg.successMessages);
                    ProfileSaveEvents.Succeeded evt = new ProfileSaveEvents.Succeeded();
                    publish(evt);
                    invokeSuccessCallback(listener);
                }
            }
        };
        sendWithTimeout(request,true, cb, getConfig().getRequestTimeout());
    }

    @Override
    public void close() {
        profile = null;
    }
}
