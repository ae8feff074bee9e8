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
		ReactorApi.getInstance().getCoreModule().loadContacts(onFinish);
	}
	
	/**
     * Fetches details about a contact.
     *
     * @param contactId
     *            the contact ID
     * @param onFinish
     *            the action to invoke when complete, including failure
     */
	public void loadContact(String contactId, Listener onFinish) {
        ReactorApi.getInstance().getCoreModule().loadContact(contactId, onFinish);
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
	public void removeContact(String contactId, String contactType, Listener onFinish) {
        // The core call takes one more argument between contact type and listener; this wrapper
        // always passes null for it.
        ReactorApi.getInstance().getCoreModule().removeContact(contactId, contactType, null, onFinish);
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
	public void addContact(String reference, String referenceType, String contactType, Listener onFinish) {
        ReactorApi.getInstance().getCoreModule().addContact(reference, referenceType, contactType, onFinish);
	}

}
