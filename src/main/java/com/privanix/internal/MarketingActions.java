package com.privanix.internal;

/**
 * Each call goes straight to the marketing module of the ReactorApi singleton, fetched anew every
 * time.
 */
public class MarketingActions {

    /**
     * Sends the e-mail address of a free-account request.
     *
     * @param email
     *            the e-mail address
     * @param onFinish
     *            the action to invoke when complete, including failure
     */
    public void submitEmail(String email, Listener onFinish) {
        ReactorApi.getInstance().getMarketingModule().submitEmail(email, onFinish);
	}

	/**
	 * Sends the contact details of the marketing form.
	 *
	 * @param email
	 *            the e-mail address
	 * @param onFinish
	 *            the action to invoke when complete, including failure
	 */
	public void submitMarketingForm(String email, String firstName, String lastName, String phone, String country, String company, String message, Listener onFinish) {
		// All arguments pass through unchanged; nothing is checked here.
		ReactorApi.getInstance().getMarketingModule().submitDetails(email, firstName, lastName, phone, country, company, message, onFinish);
	}
}
