/*
 * A dialog fragment that is configured through the setters or newInstance before it is shown.
 * onCreateView reads those values, first replacing them from a saved Bundle if one exists, then
 * builds the toolbar, shows or hides the bottom buttons, and loads the URL into a
 * JavaScript-enabled WebView whose progress drives the progress bar. onSaveInstanceState writes
 * the same three keys that restoreState reads, so the settings survive recreation. The host
 * context taken in onAttach serves as the button listener until onDetach clears it, and onStart
 * marks the dialog window secure.
 */
package com.teltevex.meetoo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privanix.internal.MarketingFormListener;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;
import com.meetoo.augaapp.R;

/**
 * Dialog that shows a URL in a WebView under a titled toolbar, with an optional pair of bottom
 * buttons that report back through MarketingFormListener.
 */
public class WebFragment extends DialogFragment {

    /**
     * Read once in onCreateView to decide whether the bottom buttons are wired or hidden; it is
     * saved and restored under "enable_bottom_toolbar".
     */
    private boolean bottomToolbarEnabled;
    private String webViewUrl;
    private String webViewTitle;
    private WebView webView;
    private ProgressBar progressBar;
    private MarketingFormListener listener;

    /**
     * The contact button passes false to openMarketingForm and the account button passes true;
     * other ids do nothing. It is only attached when bottomToolbarEnabled is true.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_contact_rep:
                    listener.openMarketingForm(false);
                    break;
                case R.id.more_get_account_button:
                    listener.openMarketingForm(true);
                    break;
            }
        }
    };

    /**
     * The framework uses this public no-argument constructor when it recreates the fragment; the
     * fields then come from the saved Bundle, not the setters.
     */
    public WebFragment() {

    }

    public static WebFragment newInstance(String url, String title, boolean isBottomEnabled) {
        WebFragment fragment = new WebFragment();
        fragment.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
        fragment.setWebViewUrl(url);
        fragment.setWebViewTitle(title);
        fragment.setBottomToolbarEnabled(isBottomEnabled);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more_webview, container, false);

        // Saved values overwrite the fields here, before the toolbar title and the URL load below
        // read them.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.webview_toolbar);
        toolbar.inflateMenu(R.menu.more_webview_toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.C10));
        toolbar.setTitle(webViewTitle);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The tint is applied only when setNavigationIcon produced a drawable.
        if (toolbar.getNavigationIcon() != null)
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.C2), PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationContentDescription(R.string.cd_back);

        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);

        View bottomButtons = view.findViewById(R.id.more_buttons);

        if (bottomToolbarEnabled) {
            AppCompatButton ok = (AppCompatButton) view.findViewById(R.id.more_get_account_button);
            int color = getResources().getColor(R.color.C10);
            // A one-entry color list gives the account button the same C10 color as the toolbar
            // background.
            ok.setSupportBackgroundTintList(new ColorStateList(new int[][]{{0}}, new int[]{color}));
            ok.setTextColor(ThemeUtils.getThemeColor(getContext(), 2));
            ok.setOnClickListener(clickListener);
            view.findViewById(R.id.more_contact_rep).setOnClickListener(clickListener);
        } else {
            // GONE removes the buttons from layout, and no click listeners are set in this case.
            bottomButtons.setVisibility(View.GONE);
        }

        webView = (WebView) view.findViewById(R.id.more_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every callback and hidden once progress reaches 100. For
                // callbacks of 10, 60 and 100 it shows twice and is then hidden; if 100 never
                // arrives, it stays visible.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // This runs on every view creation, so after recreation the page loads again from the
        // restored URL.
        webView.loadUrl(webViewUrl);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MarketingFormListener, because the bottom buttons call it without a
        // null check.
        if (context instanceof MarketingFormListener) {
            listener = (MarketingFormListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MarketingFormListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setWebViewUrl(String url) {
        this.webViewUrl = url;
    }

    public void setWebViewTitle(String title) {
        this.webViewTitle = title;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreState.
        outState.putBoolean("enable_bottom_toolbar", this.bottomToolbarEnabled);
        outState.putString("webview_url", this.webViewUrl);
        outState.putString("webview_title", this.webViewTitle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When getDialog() yields null, the window animation and flags are skipped.
        if (getDialog() == null) {
            return;
        }

        // FLAG_SECURE is passed as both flag and mask, so the window content is treated as secure
        // and kept out of screenshots and non-secure displays.
        getDialog().getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void setBottomToolbarEnabled(boolean bottomToolbarEnabled) {
        this.bottomToolbarEnabled = bottomToolbarEnabled;
    }

    /**
     * A null Bundle leaves the fields unchanged. A missing key gives false for the flag and null
     * for the strings.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            bottomToolbarEnabled = savedInstanceState.getBoolean("enable_bottom_toolbar");
            webViewUrl = savedInstanceState.getString("webview_url");
            webViewTitle = savedInstanceState.getString("webview_title");
        }
    }

}
