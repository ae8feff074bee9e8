/*
 * Hosts a ComposeFragment as a child inside a support dialog and relays messages between it and
 * the host activity, which must implement DiscussionControllerInterface. The child passes typed
 * text to forwardMessage, which hands it to the activity's sendMessage. The activity reports back
 * through the ComposeCallback methods: onSendError and onMessageSent find the child by its
 * canonical class name tag, and clearInput just dismisses the dialog. After a successful send the
 * child is removed and the dialog dismissed after a delay. applyColors is passed on to the child.
 */
package com.drabevan.reactor.appuilib.discussion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;

public class ComposeDialogFragment extends android.support.v4.app.DialogFragment implements
    ComposeCallback, ColorRefreshable {

  private DiscussionControllerInterface listener;
  /**
   * Set once onMessageSent has asked for closing. onStart reads it, so a dialog started again
   * after that request closes itself instead of showing.
   */
  private boolean dismissing = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View v = inflater.inflate(R.layout.fragment_dialog_compose, container, false);
    // The child is added only on a fresh creation. After a restore, the child fragment manager
    // brings back the existing child under the same tag, so adding again would give a second
    // composer.
    if (savedInstanceState == null) {
      ComposeFragment composeFragment = ComposeFragment.newInstance();
      getChildFragmentManager()
          .beginTransaction()
          .add(R.id.compose_dialog_layout, composeFragment,
              ComposeFragment.class.getCanonicalName())
          .commit();
      // Runs the add at once so the child can be found by its tag, for example by applyColors or
      // onSendError, as soon as the view exists.
      this.getChildFragmentManager().executePendingTransactions();
    }

    return v;
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // A host that does not implement the interface makes this cast fail; the rethrow keeps the
      // exception type but names the activity in the message.
      listener = (DiscussionControllerInterface) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement DiscussionControllerInterface");
    }
  }

  @Override
  public void onSendError() {
    // Show send error in compose fragment
    ComposeFragment composeFragment =
        (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
    if (composeFragment != null) {
      composeFragment.showSendError();
    }
  }

  @Override
  public void onMessageSent() {
    // Reset the text input
    ComposeFragment composeFragment =
        (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
    if (composeFragment != null) {
      // The child's parent is this dialog, so this call leaves the send item disabled; the dialog
      // closes instead.
      composeFragment.enableSendIfStandalone();

      // Close composer
      Handler h = new Handler();
      // 750 ms later the child is removed and the dialog dismissed; if the dialog has already
      // gone, the exception is caught and only logged.
      h.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            // The flag is set before the removal, so onStart() still closes the dialog if this run fails
            // partway.
            dismissing = true;
            getChildFragmentManager()
                .beginTransaction()
                .remove(composeFragment)
                .commit();
            getChildFragmentManager().executePendingTransactions();
            dismiss();
          } catch (Exception e) {
            Log.d("ComposeDialog", "The dialog is already closed");
          }
        }
      }, 750);
    }
  }

  @Override
  public void clearInput() {
    dismiss();
  }

  @Override
  public android.support.v4.app.FragmentManager getHostFragmentManager() {
    // Returns the manager this dialog was added to, not the child manager that holds the composer.
    return getFragmentManager();
  }

  @Override
  public void applyColors() {
    ComposeFragment composeFragment =
        (ComposeFragment) getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
    if (composeFragment != null) {
      composeFragment.applyColors();
    }
  }

  /**
   * Once onDetach() has cleared the listener, messages are dropped without notice.
   */
  public void forwardMessage(String message) {
    // Send message to the controller for processing
    if (listener != null) {
      listener.sendMessage(message);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // getDialog() exists by this point. The keyboard is requested only once the dialog is shown
    // and the input view is attached.
    this.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // Show keyboard at start
        EditText input = (EditText) getView().findViewById(R.id.new_message_content);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
      }
    });
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Drop the reference to the host
    listener = null;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Close the dialog if closing was already requested
    if (dismissing) {
      this.dismiss();
    }

    // Set the window animations once the dialog exists
    if (this.getDialog() == null) {
      return;
    }
    this.getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
  }
}
