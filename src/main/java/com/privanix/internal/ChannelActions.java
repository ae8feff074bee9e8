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
	public void joinChannel(UserProfile channel, Listener onFinish) {
        // The channel is typed as a UserProfile and goes to the stream module unchanged.
        ReactorApi.getInstance().getStreamModule().joinChannel(channel, onFinish);
	}

}
