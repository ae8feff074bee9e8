package com.privanix.internal;

/**
 * Forwards to the discussion module of the ReactorApi singleton; arguments are not checked here.
 */
public class DiscussionActions {
    /**
     * Shows the messages of the adapter's topic in the adapter.
     *
     * @param adapter
     *            the adapter of a topic's message list
     */
    public void attachAdapter(SortableAdapter adapter) {
        // Attaching takes no listener, so callers get no completion or failure signal from this
        // method.
        ReactorApi.getInstance().getDiscussionModule().attachAdapter(adapter);
	}

    /**
     * Likes a message.
     *
     * @param messageId
     *            the message id
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
    public void likePost(Integer messageId, Listener onFinish) {
        // IDs are boxed Integer, so a null ID passes through unchanged.
        ReactorApi.getInstance().getDiscussionModule().likeMessage(messageId, onFinish);
	}
	
	/**
	 * Posts a message to a topic.
	 *
	 * @param topicId
	 *            the topic id
	 * @param text
	 *            the message text
	 * @param onFinish
	 *            the listener to invoke when complete, including failure
	 */
    public void sendMessage(Integer topicId, String text, Listener onFinish) {
        ReactorApi.getInstance().getDiscussionModule().sendMessage(topicId, text, onFinish);
	}

    /**
     * Takes back a like.
     *
     * @param messageId
     *            the message id
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
    public void unlikePost(Integer messageId, Listener onFinish) {
        ReactorApi.getInstance().getDiscussionModule().unlikeMessage(messageId, onFinish);
	}
}
