/*
 * Builds a non-cancelable alert dialog with a title, a message, a positive button and an optional
 * negative button; each button calls its listener and then dismisses. The values live in public
 * fields set by newInstance, not in fragment arguments. An instance made through the empty
 * constructor therefore has them all null, which onCreateDialog checks for.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privanix.internal.R;

/**
 * Simple confirm/cancel dialog.
 */
public class ConfirmDialogFragment extends android.support.v4.app.DialogFragment {
	/**
	 * Title and message may be null and are passed to the builder unchanged.
	 */
	public String title;
	public String message;
	/**
	 * A null positiveText falls back to the alert_dialog_ok string, and a null negativeText to
	 * alert_dialog_cancel.
	 */
	public String positiveText;
	public String negativeText;
	public PositiveListener positiveListener;
	public NegativeListener negativeListener;

	public ConfirmDialogFragment() {
	}

	/**
	 * Both button texts are null, so default labels are used. The negative button then appears
	 * only if negativeListener is non-null.
	 */
	public static ConfirmDialogFragment newInstance(String title, String message, PositiveListener
			positiveListener, NegativeListener negativeListener) {
		return newInstance(title, message, null, null, positiveListener, negativeListener);
	}

	public static ConfirmDialogFragment newInstance(String title, String message, String okText, String
			cancelText, PositiveListener positiveListener, NegativeListener negativeListener) {
		ConfirmDialogFragment frag = new ConfirmDialogFragment();
		frag.title = title;
		frag.message = message;
		frag.positiveText = okText;
		frag.negativeText = cancelText;
		frag.positiveListener = positiveListener;
		frag.negativeListener = negativeListener;

		// Back presses and outside touches do not close it; only the buttons do.
		frag.setCancelable(false);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// When every field is null, as with an instance built through the empty constructor, dismiss()
		// is called before the dialog is built.
		if (title == null && message == null && positiveText == null && negativeText == null && positiveListener
				== null && negativeListener == null) {
			// dismiss() does not return early. A dialog is still built, with the default OK label
			// and no negative button.
			dismiss();
		}
		// For example, okText "Delete" is used as given, and null becomes the alert_dialog_ok
		// resource.
		String positive = positiveText == null ? getString(R.string.alert_dialog_ok) : positiveText;
		String negative = negativeText == null ? getString(R.string.alert_dialog_cancel) : negativeText;

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The listener runs before dismiss(), for the negative button as well.
						if (positiveListener != null) {
							positiveListener.onPositiveClick();
						}
						dismiss();
					}
				});
		// The negative button is only shown when a text or listener was given for it
		if (negativeText != null || negativeListener != null) {
			// When only a listener was given, this button shows the alert_dialog_cancel label.
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (negativeListener != null) {
						negativeListener.onNegativeClick();
					}
					dismiss();
				}
			});
		}
		return builder.create();
	}

	public interface PositiveListener {
		void onPositiveClick();
	}

	public interface NegativeListener {
		void onNegativeClick();
	}

}
