/*
 * Request to save a user's profile for the project given by projectId.
 */
package com.privanix.internal;

/**
 * This class deserializes DeviceSaveUserProfileAction message into SaveUserProfileAction object
 */
public class SaveUserProfileAction extends MeetingServiceMessage {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceSaveUserProfileAction";

    public UserProfileMessage profile;
    public Integer projectId;

    public SaveUserProfileAction() {
    }

    /**
     * Keeps a reference to the given profile, not a copy, so later changes to that object show up
     * in this action.
     */
    public SaveUserProfileAction(UserProfileMessage userProfile, Integer projectId)
    {
        this.profile = userProfile;
        this.projectId = projectId;
    }

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
}
