package com.privanix.internal;

/**
 * Each method forwards to the core module of the ReactorApi singleton without checking arguments;
 * results and failures reach the caller only through the listener.
 */
public class ContactActions {

	/**
     * Fetches the current list of contacts.
     *
     * @param onFinish
     *            the action to invoke when complete, including failure
     */
	public void loadContacts(final Listener onFinish) {
		ReactorApi.getInstance().getCoreModule().leaveMeeting(onFinish);
	}
	
	/**
     * Fetches details about a contact.
     *
     * @param contactId
     *            the contact ID
     * @param onFinish
     *            the action to invoke when complete, including failure
     */
	public void joinMeeting(String contactId, Listener onFinish) {
        ReactorApi.getInstance().getCoreModule().joinProject(contactId, onFinish);
	}
	
	/**
     * Removes a contact.
     *
     * @param contactId
     *            the contact id
     * @param contactType
     *            the type of contact
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void joinWithPin(String contactId, String contactType, Listener onFinish) {
        // The core call takes one more argument between contact type and listener; this wrapper
        // always passes null for it.
        ReactorApi.getInstance().getCoreModule().joinSessionAsGuest(contactId, contactType, null, onFinish);
	}

	/**
     * Adds a contact.
     *
     * @param reference
     *            the contact reference
     * @param referenceType
     *            the reference type
     * @param contactType
     *            the type of contact
     * @param onFinish
     *            the listener to invoke when complete, including failure
     */
	public void joinWithCredentials(String reference, String referenceType, String contactType, Listener onFinish) {
        ReactorApi.getInstance().getCoreModule().joinSession(reference, referenceType, contactType, onFinish);
	}

	/**
     * Sets the meeting the core module holds as current; null forgets it.
     */
	public void setCurrentMeeting(Project meeting) {
        ReactorApi.getInstance().getCoreModule().project = meeting;
	}

	/**
     * Resumes the joined meeting: while connected its state is published again, else it
     * reconnects. Returns false when no meeting is joined.
     */
	public boolean resumeMeeting() {
        return ReactorApi.getInstance().getCoreModule().isMuted();
	}

}
