/*
 * Shows a non-cancelable alert with a title, a message and a single OK button. Pressing OK passes
 * the stored access code to the hosting activity as a MeetingDialogListener, then dismisses the
 * dialog. newInstance sets the three strings, onSaveInstanceState writes them to the saved state
 * and onCreate reads them back, so they survive the fragment being recreated.
 */
package com.privanix.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends android.support.v4.app.DialogFragment {
	public String accessCode;
	public String title;
	public String message;

	public static AlertDialogFragment newInstance(String accessCode, String title, String message) {
		AlertDialogFragment dialogFragment = new AlertDialogFragment();
		dialogFragment.accessCode = accessCode;
		dialogFragment.title = title;
		dialogFragment.message = message;
		// With cancelable off, back presses and outside taps do not close the dialog, so OK is the
		// only way out.
		dialogFragment.setCancelable(false);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores from the keys written in onSaveInstanceState; a missing key restores as null.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		return new android.support.v7.app.AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				// The activity must implement MeetingDialogListener, or this cast throws
				// ClassCastException when OK is clicked.
				public void onClick(DialogInterface dialog, int id) {
					((MeetingDialogListener) getActivity()).onAccessCodeConfirmed(accessCode);
					dismiss();
				}
			})
			.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("access_code", accessCode);
		outState.putString("title", title);
		outState.putString("message", message);
	}

	/**
	 * Shared with onCreate; a null bundle leaves the fields unchanged.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		accessCode = savedInstanceState.getString("access_code");
		title = savedInstanceState.getString("title");
		message = savedInstanceState.getString("message");
	}
}
