/*
 * Join screen fragment that fills two text views with HTML from string resources and opens each
 * link in a WebFragment dialog. The views are looked up in the activity's hierarchy, so they must
 * exist there by the time onActivityCreated runs. A tap on either link disables both for 1000 ms,
 * then a delayed runnable enables them again.
 */
package com.teltevex.meetoo.project;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.privanix.internal.ProjectConnectFragment;
import com.teltevex.meetoo.WebFragment;
import com.meetoo.augaapp.R;

public class MeetooJoinFragment extends ProjectConnectFragment {

    public MeetooJoinFragment() {
        super();
    }

    /**
     * Shows a fragment with web content in a web view
     *
     * @param url  web resource (link) which contains html code
     * @param title title of the web page to show in a toolbar as a title
     * @param bottomToolbarEnabled tells if bottom part of the page UI should be shown or not
     */
    public void showWebPage(String url, String title, boolean bottomToolbarEnabled) {
        // WebFragment's onAttach throws unless the activity implements MarketingFormListener, so
        // the hosting activity must implement it.
        WebFragment webFragment = WebFragment.newInstance(url, title, bottomToolbarEnabled);
        // It is added without a container and tagged with the WebFragment class name, so it
        // appears as a dialog rather than inside a layout.
        getActivity().getSupportFragmentManager().beginTransaction().add(webFragment, WebFragment.class.getCanonicalName()).commit();
        // Pending transactions are run at once, so the dialog is attached before the click handler
        // returns.
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TextView discoverMeetooView = (TextView) getActivity().findViewById(R.id.discover_meetoo);
        discoverMeetooView.setText(Html.fromHtml(getResources().getString(R.string.discover_meetoo_text)));

        final TextView termsView = (TextView) getActivity().findViewById(R.id.view_terms_conditions);
        termsView.setText(Html.fromHtml(getResources().getString(R.string.terms_privacy_text)));

        discoverMeetooView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links are disabled, not just the one tapped, so neither can add a second
                // dialog during the 1000 ms window.
                discoverMeetooView.setEnabled(false);
                termsView.setEnabled(false);
                // The discover page shows the bottom marketing buttons; the terms page below hides
                // them.
                showWebPage(getResources().getString(R.string.discover_meetoo_link), getResources().getString(R.string.discover_meetoo_title), true);
                discoverMeetooView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (discoverMeetooView != null) {
                            discoverMeetooView.setEnabled(true);
                        }
                        if (termsView != null) {
                            termsView.setEnabled(true);
                        }
                    }
                }, 1000);
            }
        });

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discoverMeetooView.setEnabled(false);
                termsView.setEnabled(false);
                showWebPage(getResources().getString(R.string.terms_privacy_link), getResources().getString(R.string.terms_privacy_title), false);
                termsView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (discoverMeetooView != null) {
                            discoverMeetooView.setEnabled(true);
                        }
                        if (termsView != null) {
                            termsView.setEnabled(true);
                        }
                    }
                }, 1000);
            }
        });
    }
}
