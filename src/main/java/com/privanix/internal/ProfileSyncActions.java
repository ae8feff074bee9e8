package com.privanix.internal;

/**
 * Both methods forward to the event module of the ReactorApi singleton; one syncs by object, the
 * other by ID string.
 */
public class ProfileSyncActions {

	/**
     * Synchronizes the given profile.
     *
     * @param contact
     *            the profile
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void sendSurveyAnswer(NamedItem contact, Listener onFinish) {
        ReactorApi.getInstance().getEventModule().submitAnswer(contact, onFinish);
	}
	
	/**
     * Synchronizes a user's profile by ID.
     *
     * @param id
     *            the ID for the user profile
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void clearSurveyAnswer(String id, Listener onFinish) {
        ReactorApi.getInstance().getEventModule().clearAnswer(id, onFinish);
	}

}
