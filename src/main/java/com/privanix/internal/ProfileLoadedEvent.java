package com.privanix.internal;

/**
 * Carries the UserProfile given at construction and returns it unchanged from getProfile.
 */
public class ProfileLoadedEvent extends ProfileModuleEvent {
	private UserProfile profile;

	public ProfileLoadedEvent(UserProfile profile) {
		this.profile = profile;
	}
	
	public UserProfile getProfile() {
		return profile;
	}
}
