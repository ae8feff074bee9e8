package com.privanix.internal;

public class ChannelActions {

	/**
     * Joins a communication channel.
     *
     * @param channel
     *            the channel to join
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void updateProfile(UserProfile channel, Listener onFinish) {
        // The channel is typed as a UserProfile and goes to the stream module unchanged.
        ReactorApi.getInstance().getUserModule().updateProfile(channel, onFinish);
	}

	/**
	 * Replaces the current user's profile; null forgets it.
	 */
	public void setUser(UserProfileMessage user) {
		UserProfileHandler module = ReactorApi.getInstance().getUserModule();
		if (user == null) {
			module.close();
		} else {
			module.handleMessage(user);
		}
	}

}
