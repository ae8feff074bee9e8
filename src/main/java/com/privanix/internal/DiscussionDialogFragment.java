package com.privanix.internal;

import android.view.WindowManager;

import com.drabevan.reactor.appuilib.discussion.ComposeDialogFragment;
import com.meetoo.augaapp.R;

/**
 * Discussion dialog extended from ComposeDialogFragment.
 * Unless screen capture is allowed, its window gets FLAG_SECURE once it is started.
 */
public class DiscussionDialogFragment extends ComposeDialogFragment {

  /**
   * Defaults to true, so the window flag is never set unless setSecure(false) is called, as
   * newInstance does with false.
   */
  private boolean captureAllowed = true;

  /**
   * Creates a new DiscussionDialogFragment
   *
   * @param captureAllowed whether screen capture is allowed
   * @return fragment instance
   */
  public static DiscussionDialogFragment newInstance(final boolean captureAllowed) {
    final DiscussionDialogFragment fragment = new DiscussionDialogFragment();
    fragment.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
    fragment.setCaptureAllowed(captureAllowed);
    return fragment;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (!captureAllowed) {
      /* prevents the dialog content from being captured in screenshots or shown on non-secure displays */
      this.getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  public void setCaptureAllowed(final boolean captureAllowed) {
    this.captureAllowed = captureAllowed;
  }

}
