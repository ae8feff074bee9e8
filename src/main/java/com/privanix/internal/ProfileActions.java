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
	public void sendPollAnswer(NamedItem updatedProfile, Listener onFinish) {
        ReactorApi.getInstance().getStreamModule().submitAnswer(updatedProfile, onFinish);
	}
	
	/**
     * Fetches information about a user's profile by ID.
     *
     * @param id
     *            the ID for the user profile
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void clearPollAnswer(String id, Listener onFinish) {
        ReactorApi.getInstance().getStreamModule().clearAnswer(id, onFinish);
	}

}
