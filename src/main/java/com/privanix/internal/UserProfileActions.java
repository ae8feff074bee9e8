package com.privanix.internal;

public class UserProfileActions {

	/**
	 * Saves the user's profile.
	 *
	 * @param profile
	 *            the profile to save
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
	public void updateProfile(UserProfile profile, Listener onFinish) {
        ReactorApi.getInstance().getProfileModule().updateProfile(profile, onFinish);
	}

	/**
	 * Replaces the current user's profile; null forgets it.
	 */
	public void setUser(UserProfileMessage user) {
		UserProfileHandler module = ReactorApi.getInstance().getProfileModule();
		if (user == null) {
			module.close();
		} else {
			module.handleMessage(user);
		}
	}

}
