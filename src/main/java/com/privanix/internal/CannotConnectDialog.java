/*
 * Shows a non-cancelable alert that offers to retry joining with an access code or to dismiss. The
 * factory fills the public title, message and access code fields. onSaveInstanceState writes these
 * fields to the bundle and onCreate reads them back, so onCreateDialog still has them after the
 * fragment is recreated.
 */
package com.privanix.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;

public class CannotConnectDialog extends DialogFragment {
    public String title;
    public String message;
    public String accessCode;

    public static CannotConnectDialog newInstance(String accessCode, String title, String message) {
        CannotConnectDialog cannotConnectDialog = new CannotConnectDialog();
        cannotConnectDialog.accessCode = accessCode;
        cannotConnectDialog.title = title;
        cannotConnectDialog.message = message;
        // Back presses and outside touches do not close the dialog, so only its two buttons do.
        cannotConnectDialog.setCancelable(false);
        return cannotConnectDialog;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fields restored here are read later by onCreateDialog, which the DialogFragment
        // lifecycle runs after onCreate.
        if (bundle != null) {
            restoreState(bundle);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The retry button hands the stored access code to the host activity, treated as a
        // MeetingDialogListener. Both buttons end by calling dismiss().
        return new AlertDialog.Builder(getActivity()).setTitle(this.title).setMessage(this.message).setPositiveButton(R.string.alert_dialog_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // If the host is not a MeetingDialogListener or onJoinRequested throws, the error is only
                // logged and dismiss() still runs.
                try {
                    ((MeetingDialogListener) CannotConnectDialog.this.getActivity()).onJoinRequested(CannotConnectDialog.this.accessCode);
                } catch (Exception e) {
                    Log.e("CannotConnectDialog", "connect retry failed");
                }
                CannotConnectDialog.this.dismiss();
            }
        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                CannotConnectDialog.this.dismiss();
            }
        }).create();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // These keys must match the ones read in restoreState, or the text and code come back
        // null.
        bundle.putString("access_code", this.accessCode);
        bundle.putString("title", this.title);
        bundle.putString("message", this.message);
    }

    public void restoreState(Bundle bundle) {
        // A null bundle leaves all three fields as they are.
        if (bundle != null) {
            this.accessCode = bundle.getString("access_code");
            this.title = bundle.getString("title");
            this.message = bundle.getString("message");
        }
    }
}
