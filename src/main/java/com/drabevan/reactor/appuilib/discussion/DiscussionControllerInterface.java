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
  MessagesFragment getDiscussionModel();

  /**
   * Returns a dialog used to compose a message.
   *
   * @return the ComposeDialogFragment for this conversation
   */
  ComposeDialogFragment getComposeDialog();

  /**
   * Called to close the compose dialog.
   */
  void closeCompose();

  /**
   * Called to open the compose dialog.
   */
  void showCompose();

  /**
   * Called to refresh the loaded messages.
   */
  void onRefresh();

  /**
   * Called by the messages list to open a new message in the compose dialog.
   */
  void onLoadMore();

  /**
   * Returns whether or not the current conversation has more messages loadable.
   *
   * @return true if more messages are available, false otherwise
   */
  boolean canLoadMore();
}
