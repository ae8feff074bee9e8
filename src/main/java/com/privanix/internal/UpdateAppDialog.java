/*
 * Non-cancelable dialog that offers to update the app: the update button opens the stored URL with
 * a view intent and the cancel button just closes it. newInstance sets the URL, and it is saved in
 * the instance bundle under "app_url" so it is restored when the framework recreates the dialog.
 */
package com.privanix.internal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Offers the user the chance to update the application
 */
public class UpdateAppDialog extends android.support.v4.app.DialogFragment {
    /**
     * Set by newInstance and restored from the saved bundle on recreation.
     */
    public String appUrl;

    public static UpdateAppDialog newInstance(String appUrl) {
        UpdateAppDialog dialog = new UpdateAppDialog();
        dialog.appUrl = appUrl;
        // Back presses and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated instances skip newInstance, so the URL has to come back from the bundle.
        if (savedInstanceState != null) {
            restoreAppUrl(savedInstanceState);
        }
    }

    // Builds the dialog asking the user to update the app
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.alert_update_app_title);
        String message = getResources().getString(R.string.alert_update_app_message);

        return new android.support.v7.app.AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.alert_dialog_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A failure to open the link, such as no app handling the intent, is only
                    // logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                        UpdateAppDialog.this.startActivity(intent);
                    } catch (Exception exc) {
                        Log.e("UpdateAppDialog", "App update failed");
                    }
                    // Runs whether or not the link opened.
                    UpdateAppDialog.this.dismiss();
                }
            })
            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UpdateAppDialog.this.dismiss();
                }
            })
            .create();
    }

    // Keeps the app url across recreation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreAppUrl.
        outState.putString("app_url", appUrl);
    }

    public void restoreAppUrl(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Takes the URL saved under the same key in onSaveInstanceState.
            appUrl = savedInstanceState.getString("app_url");
        }
    }

}
