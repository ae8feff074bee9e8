/*
 * Asks for a meeting password in a non-cancelable dialog built from an inflated layout with one
 * text field. OK passes the access code and the typed password to the hosting activity as a
 * MeetingDialogListener, Cancel reports the cancellation, and each then dismisses the dialog. Once
 * the dialog is shown, a short delayed task asks the input method to show the keyboard for the
 * field, in portrait only. The access code, title and message are kept across recreation through
 * the saved-state bundle.
 */
package com.privanix.internal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class MeetingPasswordDialogFragment extends android.support.v4.app.DialogFragment {
	public String accessCode;
	public String title;
	public String message;
	private AppCompatEditText passwordInput;

	public static MeetingPasswordDialogFragment newInstance(String accessCode, String title, String message) {
		MeetingPasswordDialogFragment dialogFragment = new MeetingPasswordDialogFragment();
		dialogFragment.accessCode = accessCode;
		dialogFragment.title = title;
		dialogFragment.message = message;
		dialogFragment.setCancelable(false);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the fields from the keys written in onSaveInstanceState, so both places must use the same keys.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflated with no parent because the dialog supplies its own container through setView.
		View view = inflater.inflate(R.layout.fragment_dialog_meeting_password, null);

		passwordInput = (AppCompatEditText) view.findViewById(R.id.meeting_password);

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setView(view)
			.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				// Reads the field at click time; the activity must implement MeetingDialogListener
				// or the cast throws.
				public void onClick(DialogInterface dialog, int id) {
					((MeetingDialogListener) getActivity()).onPasswordConfirmed(accessCode, passwordInput.getText().toString());
					dismiss();
				}
			})
			.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					((MeetingDialogListener) getActivity()).onPasswordCancelled();
					dismiss();
				}
			});

		return builder.create();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		// Set after onCreateDialog has built the dialog, so the keyboard request waits until the
		// dialog is shown.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {

				final Handler handler = new Handler();
				// Runs 25 ms after the dialog is shown. It does nothing if the field was never
				// created or the screen is in landscape, and SHOW_IMPLICIT lets the system decline
				// the request.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if(passwordInput == null)
						{
							return;
						}

						if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							return;
						}

						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 25);
			}
		});
	}

	/**
	 * Only the three strings are written, and the keys must match those read in restoreState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("access_code", accessCode);
		outState.putString("title", title);
		outState.putString("message", message);
	}

	/**
	 * A null bundle leaves the fields unchanged; a missing key restores as null.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}

		accessCode = savedInstanceState.getString("access_code");
		title = savedInstanceState.getString("title");
		message = savedInstanceState.getString("message");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
