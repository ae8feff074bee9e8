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
public class LoadingDialogFragment extends android.support.v4.app.f {

    public String message = null;

    public LoadingDialogFragment() {
    }

    public static LoadingDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * A null message hides the text and leaves the background as inflated. A message also sets the
     * black_overlay background.
     */
    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment frag = new LoadingDialogFragment();
        frag.message = message;
        frag.a(android.support.v4.app.f.STYLE_NO_TITLE, 0);

        frag.b(false);
        return frag;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        // The window background is made transparent so only the inflated layout shows.
        d().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
        if (message != null) {
            loadingText.setText(message);
            view.setBackgroundColor(p().getColor(R.color.black_overlay));
        } else {
            loadingText.setVisibility(View.GONE);
        }
        return view;
    }
}
