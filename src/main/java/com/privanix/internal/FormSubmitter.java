package com.privanix.internal;

/**
 * Submits the data entered in the marketing form.
 */
public interface FormSubmitter {

    /**
     * Submits an email address.
     */
    public void submitEmail(String email);

    /**
     * Submits detailed contact information.
     */
    public void submitDetails(String email, String firstName, String lastName, String phoneNumber, String countryCode, String company, String meetingType);


}
