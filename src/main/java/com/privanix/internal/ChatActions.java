package com.privanix.internal;

/**
 * Each call goes straight to the presence module of the ReactorApi singleton, fetched anew every
 * time.
 */
public class ChatActions {

    /**
     * Sends a message.
     *
     * @param text
     *            the message text
     * @param onFinish
     *            the action to invoke when complete, including failure
     */
    public void submitEmail(String text, Listener onFinish) {
        ReactorApi.getInstance().getPresenceModule().submitCode(text, onFinish);
	}

	/**
	 * Sends a message with additional metadata.
	 *
	 * @param text
	 *            the message text
	 * @param onFinish
	 *            the action to invoke when complete, including failure
	 */
	public void submitMarketingForm(String text, String title, String subject, String icon, String color, String type, String expire, Listener onFinish) {
		// All arguments pass through unchanged, expire included as a string; nothing is checked
		// here.
		ReactorApi.getInstance().getPresenceModule().submitDetails(text, title, subject, icon, color, type, expire, onFinish);
	}
}
