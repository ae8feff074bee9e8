/*
 * Forwards the marketing form's entries to the marketing accessor from Reactor, which is fetched
 * on each call; the stored listener and context are not read by either submit method.
 */
package com.privanix.internal;

import android.content.Context;

/**
 * Submits the marketing form data through the SDK accessor.
 */
public class DefaultFormSubmitter implements FormSubmitter {
    private Context context;
    private MarketingFormListener listener;

    public DefaultFormSubmitter(MarketingFormListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    public void submitEmail(String email) {
        // Only the email goes through here, with null as the final argument.
        Reactor.getMarketingAccessor().submitEmail(email, null);
    }

    @Override
    public void submitDetails(String email, String firstName, String lastName, String phone, String country, String company, String message) {
        Reactor.getMarketingAccessor().submitMarketingForm(email, firstName, lastName, phone, country, company, message, null);
    }



}
