/*
 * Shows a non-cancelable, title-less loading dialog inflated from fragment_loading, on a
 * transparent window background. With a message, the text is shown over the black_overlay color.
 * Without one, the text view is hidden and the layout keeps its own background.
 */
package com.drabevan.reactor.appuilib.utilities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privanix.internal.R;

/**
 * Loading dialog with an optional message.
 */
public class LoadingDialogFragment extends android.support.v4.app.DialogFragment {

    /**
     * Set only by newInstance. Null means no text is shown.
     */
    public String message = null;

    public LoadingDialogFragment() {
    }

    public static LoadingDialogFragment newInstance() {
        return newInstance(null);
    }

    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment frag = new LoadingDialogFragment();
        frag.message = message;
        // A theme of 0 keeps the default dialog theme for the no-title style.
        frag.setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, 0);

        frag.setCancelable(false);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        // Calls getDialog() inside onCreateView, so this fragment must be shown as a dialog for
        // the window to exist here.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
        if (message != null) {
            loadingText.setText(message);
            view.setBackgroundColor(getResources().getColor(R.color.black_overlay));
        } else {
            loadingText.setVisibility(View.GONE);
        }
        return view;
    }
}
