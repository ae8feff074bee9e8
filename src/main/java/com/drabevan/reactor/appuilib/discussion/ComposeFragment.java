/*
 * Provides the message composer, used either as the child of ComposeDialogFragment or on its own
 * in an activity; onCreate picks the mode from the parent fragment's type. A text watcher switches
 * send on while the input has text and off while it is empty. Inside the dialog, the send item
 * sits in the fragment's own toolbar and is changed directly. Standalone, it sits in the
 * activity's options menu, so changes go through invalidateOptionsMenu and onPrepareOptionsMenu.
 * Sending hands the text to the dialog's forwardMessage or to the activity's sendMessage, then
 * disables send.
 */
package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

public class ComposeFragment
    extends Fragment implements ColorRefreshable {

  /**
   * The send item of the fragment's own toolbar, set in onCreateView. Standalone, the options menu
   * holds a separate item that onPrepareOptionsMenu looks up each time.
   */
  private MenuItem sendMenuItem;
  /**
   * Whether send is currently allowed. The watcher checks it so that enableSend and disableSend
   * run only when the input changes between empty and non-empty.
   */
  private boolean sendEnabled = false;
  /**
   * Set in onCreate from the parent's type. It stays false until then.
   */
  private boolean standalone = false;

  /**
   * Creates a new instance of this fragment.
   *
   * @return A new instance of fragment ComposeFragment.
   */
  public static ComposeFragment newInstance() {
    return new ComposeFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_compose, container, false);

    // Modify the main text input
    EditText messageInput =
        (EditText) view.findViewById(R.id.new_message_content);
    messageInput.getBackground().setColorFilter(getResources().getColor(R.color.C6),
        PorterDuff.Mode.SRC_ATOP);
    messageInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Example: typing one character into an empty input gives length 1 with sendEnabled false,
        // so send is enabled. Deleting that character gives length 0 with sendEnabled true, so
        // send is disabled.
        if (editable.length() > 0) {
          if (!sendEnabled) {
            enableSend();
          }
        } else {
          if (sendEnabled) {
            disableSend();
          }
        }
      }
    });
    // Caps the input at 1000 characters; the filter cuts off longer typing or pasted text.
    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(1000);
    InputFilter[] inputFilters = {filter};
    messageInput.setFilters(inputFilters);

    // Setup the bar at the top
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    toolbar.inflateMenu(R.menu.compose);
    // The toolbar menu is inflated in both modes, so sendMenuItem is set even when the options
    // menu carries the send action, and applyColors can tint it either way.
    sendMenuItem = toolbar.getMenu().findItem(R.id.action_send_message);
    sendMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        sendMessage();
        return true;
      }
    });
    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        // The close icon only does something inside a dialog; standalone, a click has no effect.
        if (getParentFragment() instanceof android.support.v4.app.DialogFragment) {
          sendEnabled = false;
          // The keyboard is hidden only when some view in the activity has focus; the parent
          // dialog is then dismissed 250 ms later.
          if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
          }
          // Delay the closing
          Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override
            public void run() {
              ((android.support.v4.app.DialogFragment) getParentFragment()).dismiss();
            }
          }, 250);
        }
      }
    });
    toolbar.setNavigationContentDescription(R.string.cd_back);

    // Set the color
    sendMenuItem.getIcon().setAlpha(127);
    sendMenuItem.setEnabled(false);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The parent fragment is already known when onCreate runs, so the mode is fixed here, before
    // onCreateView and the menu callbacks read it.
    setStandalone(!(getParentFragment() instanceof android.support.v4.app.DialogFragment));

    // Only in standalone mode does the fragment contribute to the activity's options menu, which
    // is what brings onCreateOptionsMenu and onPrepareOptionsMenu into play.
    if (isStandalone()) {
      // Add the menu to the action bar
      this.setHasOptionsMenu(true);
    }
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // Set the color
    MenuItem s = menu.findItem(R.id.action_send_message);
    // Runs after each invalidateOptionsMenu from enableSend or disableSend. It turns sendEnabled
    // into the item's tint, opacity and enabled state.
    s.getIcon().setColorFilter(ThemeUtils.getPrimaryColor(getContext()),
        PorterDuff.Mode.MULTIPLY);
    if (sendEnabled) {
      s.getIcon().setAlpha(255);
      s.setEnabled(true);
    } else {
      s.getIcon().setAlpha(127);
      s.setEnabled(false);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.compose, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Standalone, the send item is in the options menu.
    if (item.getItemId() == R.id.action_send_message) {
      sendMessage();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Set the color
    applyColors();
  }

  public void setStandalone(boolean standalone) {
    this.standalone = standalone;
  }

  public boolean isStandalone() {
    return this.standalone;
  }

  @Override
  public void applyColors() {
    // Returns early when there is no view yet; otherwise sendMenuItem, set in onCreateView, can be
    // tinted. The parent dialog's applyColors also calls this.
    View v = getView();
    if (v == null) {
      return;
    }

    // Set toolbar color
    Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
    ThemeUtils.tintToolbar(toolbar, getContext());

    // Set the color
    sendMenuItem.getIcon().setColorFilter(ThemeUtils.getPrimaryColor(getContext()),
        PorterDuff.Mode.MULTIPLY);
  }

  /**
   * Called by the dialog after a failed send. The snackbar's retry action sends the current input
   * again, and send is re-enabled so the menu item works too.
   */
  public void showSendError() {
    String text = getResources().getString(R.string.message_send_error);
    Snackbar.make(getView(), text, Snackbar.LENGTH_LONG)
        .setAction(R.string.alert_dialog_retry, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            sendMessage();
          }
        })
        .setActionTextColor(getResources().getColor(R.color.C5)).show();
    enableSend();
  }

  public void enableSendIfStandalone() {
    // Uses the same parent test as onCreate, so this acts only in standalone mode.
    if (!(getParentFragment() instanceof android.support.v4.app.DialogFragment)) {
      enableSend();
    }
  }

  private void sendMessage() {
    // Reads the input from the view, so the view must exist. An empty input sends nothing and
    // leaves the send state as it is.
    String text = ((EditText) getView().findViewById(R.id.new_message_content))
        .getText()
        .toString();

    // Send the message
    if (!text.equals("")) {
      Log.d("Fragment: Compose", "Sending message...");

      // Forward the message to the parent dialog, or standalone to the host activity
      if (isStandalone()) {
        ((DiscussionControllerInterface) getActivity()).sendMessage(text);
      } else {
        // Inside a dialog the parent is cast to ComposeDialogFragment, which passes the text on to
        // its own listener.
        ComposeDialogFragment parent = (ComposeDialogFragment) (getParentFragment());
        parent.forwardMessage(text);
      }
      // Send stays disabled until the text changes, onSendError runs, or enableSendIfStandalone
      // enables it again.
      disableSend();
    }
  }

  private void enableSend() {
    sendEnabled = true;
    if (isStandalone()) {
      // When standalone, the send button is in the options menu
      getActivity()
          .invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
    } else {
      // Inside the dialog, the send button is in the fragment's own toolbar
      sendMenuItem.getIcon().setAlpha(255);
      sendMenuItem.setEnabled(true);
    }
  }

  private void disableSend() {
    if (sendEnabled) {
      // The guard makes repeated calls do nothing, so the menu is not invalidated again while send
      // is already disabled.
      sendEnabled = false;
      if (isStandalone()) {
        // When standalone, the send button is in the options menu
        getActivity().invalidateOptionsMenu(); // Creates call to onPrepareOptionsMenu()
      } else {
        // Inside the dialog, the send button is in the fragment's own toolbar
        sendMenuItem.getIcon().setAlpha(127);
        sendMenuItem.setEnabled(false);
      }
    }
  }
}
