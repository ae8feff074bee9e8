/*
 * Receives the marketing form's actions: full contact details, an e-mail alone, or opening the
 * form.
 */
package com.privanix.internal;

public interface MarketingFormListener {

  void submitDetails(String email, String firstName, String lastName, String phone, String country,
                    String company, String message);
  void submitEmail(String email);
  void openMarketingForm(boolean freeAccount);
}
