package com.privanix.internal;

/**
 * Forwards to the user module of the ReactorApi singleton; outcome, including failure, arrives
 * only through the listener.
 */
public class ProfileActions {

	/**
     * Updates profile information.
     *
     * @param updatedProfile
     *            the updated profile
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void updateProfile(NamedItem updatedProfile, Listener onFinish) {
        ReactorApi.getInstance().getUserModule().updateProfile(updatedProfile, onFinish);
	}
	
	/**
     * Fetches information about a user's profile by ID.
     *
     * @param id
     *            the ID for the user profile
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void loadProfile(String id, Listener onFinish) {
        ReactorApi.getInstance().getUserModule().loadProfile(id, onFinish);
	}

}
