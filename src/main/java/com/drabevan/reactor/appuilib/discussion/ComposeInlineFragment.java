/*
 * Provides a compose bar with a text input and a send button next to it; the host activity must
 * implement DiscussionControllerInterface. A text watcher enables the button while the input has
 * text and disables it when the input is empty. A click passes the text to the controller's
 * sendMessage and disables the button. The host reports back through the ComposeCallback methods:
 * an error shows a retry snackbar, and success clears the input and drops focus, which also hides
 * the keyboard.
 */
package com.drabevan.reactor.appuilib.discussion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.privanix.internal.R;
import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

/**
 * Inline version of compose, with the send button next to the text input.
 */
public class ComposeInlineFragment
    extends Fragment
    implements ComposeCallback, ColorRefreshable {

  protected EditText messageInput;
  protected ImageButton sendButton;
  /**
   * Mirrors the button state; enableSend and disableSend keep the tint, opacity and clickability
   * in step with it.
   */
  protected boolean sendEnabled = false;
  protected DiscussionControllerInterface controller;
  /**
   * Kept so that onCreateView can apply a visibility chosen with setVisible before the view
   * existed. Defaults to shown.
   */
  protected boolean visible = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_compose_inline, container, false);

    // Text input
    messageInput = (EditText) view.findViewById(R.id.new_message_content);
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
    messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus, as after the clearFocus calls in onMessageSent and clearInput, hides the
        // soft keyboard.
        if (!hasFocus) {
          InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
              Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    });

    // Set input length filter
    InputFilter.LengthFilter filter = new InputFilter.LengthFilter(1000);
    // Caps the input at 1000 characters.
    InputFilter[] inputFilters = {filter};
    messageInput.setFilters(inputFilters);

    // Send button
    sendButton = (ImageButton) view.findViewById(R.id.send_message_button);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendMessage();
      }
    });

    // Set the color
    sendButton.getDrawable()
        .setColorFilter(ThemeUtils.getThemeColor(getContext(), 7),
            PorterDuff.Mode.MULTIPLY);
    // The button starts at about half opacity and disabled, matching sendEnabled starting false.
    sendButton.getDrawable().setAlpha(127);

    // Disable clicking
    sendButton.setEnabled(false);

    // Visibility
    view.setVisibility(visible ? View.VISIBLE : View.GONE);

    return view;
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    if (activity instanceof DiscussionControllerInterface) {
      controller = (DiscussionControllerInterface) activity;
    } else {
      throw new RuntimeException(
          activity.toString() + " must implement DiscussionControllerInterface");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Set the color
    applyColors();
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
    // Before the view exists, only the field changes; onCreateView applies it when the view is
    // inflated.
    if (getView() != null) {
      getView().setVisibility(
          this.visible ? View.VISIBLE : View.GONE
      );
    }
  }

  @Override
  public void onSendError() {
    String text = getResources().getString(R.string.message_send_error);
    // The retry action resends whatever is in the input at the moment of the click.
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

  @Override
  public void onMessageSent() {
    // enableSend sets sendEnabled to true, so the setText("") below fires the watcher with length
    // 0, which disables send again. The button ends dimmed and disabled with an empty input.
    enableSend();
    // Reset the text input
    messageInput.setText("");
    messageInput.clearFocus();
  }

  @Override
  public void clearInput() {
    // Unlike onMessageSent, send is not enabled first, so the watcher disables it only if it was
    // already enabled.
    messageInput.setText("");
    messageInput.clearFocus();
  }

  @Override
  public android.support.v4.app.FragmentManager getHostFragmentManager() {
    return getFragmentManager();
  }

  private void sendMessage() {
    String text = ((EditText) getView().findViewById(R.id.new_message_content))
        .getText()
        .toString();

    // Send the message
    if (!text.equals("")) {
      Log.d("Fragment: Compose", "Sending message...");

      // Send message to the controller for processing
      if (controller != null) {
        controller.sendMessage(text);
      }
      // Send is disabled whether or not a controller took the text, including after onDetach has
      // cleared it.
      disableSend();
    }
  }

  private void enableSend() {
    sendEnabled = true;
    // The enabled state uses theme color 5 at full opacity; disableSend uses 7 at about half
    // opacity.
    sendButton.getDrawable()
        .setColorFilter(ThemeUtils.getThemeColor(getContext(),
            5),
            PorterDuff.Mode.MULTIPLY);
    sendButton.getDrawable().setAlpha(255);
    sendButton.setEnabled(true);
  }

  private void disableSend() {
    if (sendEnabled) {
      sendEnabled = false;
      sendButton.getDrawable()
          .setColorFilter(ThemeUtils.getThemeColor(getContext(),
              7),
              PorterDuff.Mode.MULTIPLY);
      sendButton.getDrawable().setAlpha(127);
      sendButton.setEnabled(false);
    }
  }

  @Override
  public void applyColors() {
    // Only the enabled tint is reapplied; a disabled button keeps the tint it got when it was
    // disabled.
    if (getView() == null) {
      return;
    }

    // Set the color
    if (sendEnabled) {
      sendButton.getDrawable()
          .setColorFilter(ThemeUtils.getThemeColor(getContext(),
              5),
              PorterDuff.Mode.MULTIPLY);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Drop the reference to the host
    controller = null;
  }
}
