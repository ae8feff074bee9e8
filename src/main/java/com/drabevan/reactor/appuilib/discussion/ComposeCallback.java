package com.drabevan.reactor.appuilib.discussion;

import android.support.v4.app.FragmentManager;

/**
 * Implemented by ComposeInlineFragment and ComposeDialogFragment, so either can be told the result
 * of a send.
 */
public interface ComposeCallback {

  /**
   * Called in case of send error to enable send and notify the user.
   */
  void onSendError();

  /**
   * Called after the message has been sent to update the UI.
   */
  void onMessageSent();

  /**
   * Clears the text input; dialog implementations close instead.
   */
  void clearInput();

  /**
   * Returns a fragment manager; implemented by the support fragment itself.
   *
   * @return the {@link android.support.v4.app.FragmentManager}
   */
  FragmentManager getHostFragmentManager();
}
