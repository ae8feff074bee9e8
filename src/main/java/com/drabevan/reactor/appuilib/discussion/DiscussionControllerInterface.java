package com.drabevan.reactor.appuilib.discussion;

/*
  Implemented by the activities that host the compose fragments.
*/
public interface DiscussionControllerInterface {

  /**
   * Called by the compose fragments to forward the message.
   *
   * @param message
   *            the text of the message to be sent
   */
  void sendMessage(String message);

  /**
   * Returns the conversation fragment of this activity.
   *
   * @return the MessagesFragment
   */
  MessagesFragment getMessagesFragment();

  /**
   * Returns a dialog used to compose a message.
   *
   * @return the ComposeDialogFragment for this conversation
   */
  ComposeDialogFragment getComposeDialog();

  /**
   * Called when the current topic is active: the messages are shown.
   */
  void showDiscussion();

  /**
   * Called when the current topic is not active: the messages and the compose dialog go away.
   */
  void hideDiscussion();

  /**
   * Called when the loaded messages changed.
   */
  void onMessagesUpdated();

  /**
   * Called by the messages list to open a new message in the compose dialog.
   */
  void openComposeDialog();

  /**
   * Returns whether the messages show their likes and can be liked.
   *
   * @return true if likes are shown, false otherwise
   */
  boolean canLike();
}
