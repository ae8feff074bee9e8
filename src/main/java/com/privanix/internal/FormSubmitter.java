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
    public void submitDetails(String email, String firstName, String lastName, String phone, String country, String company, String message);


}
