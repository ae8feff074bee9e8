/*
 * Shows an authentication page in a dialog's web view and watches each URL the page navigates to
 * until one matches the redirect URL. The "code" query parameter from that URL is passed, with the
 * stored access code and auth type, to the controller, which is the Context the fragment attaches
 * to. newInstance sets the four strings, show starts a loading indicator, and a finished page or a
 * restart with a page already loaded hides it. Saved state carries the strings across recreation,
 * and onCreateView restores them before it parses the redirect URL. The toolbar close button hides
 * the keyboard, calls onCancel and dismisses the dialog 250 ms later.
 */
package com.privanix.internal;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabevan.reactor.appuilib.utilities.UiUtils;

/**
 * Dialog that auth methods use for authenticating the current user.
 */
public class AuthenticationDialogFragment extends DialogFragment {

    /**
     * Set through newInstance or restoreState; onSaveInstanceState writes these four strings so a
     * recreated fragment can reload the same page.
     */
    protected String authUrl;
    protected String redirectUrl;
    protected String authType;
    protected String accessCode;
    /**
     * Set true when the page load starts and false once a page finishes while the view is shown.
     */
    protected boolean loading = false;
    /**
     * Becomes true after the first page finishes while the view is shown, so onStart can hide a
     * loading indicator that is still up.
     */
    protected boolean loaded = false;

    /**
     * Set to the attached Context in onAttach and cleared to null in onDetach.
     */
    private AuthenticationController controller;

    /**
     * Creates a new instance of <code>AuthenticationDialogFragment</code> with the specified values.
     * @param authUrl Url used to authenticate a user for the current client.
     * @param redirectUrl Url that the web dialog redirects to.
     * @param authType Authentication type.
     * @return new <code>AuthenticationDialogFragment</code> for use with it's web dialog.
     */
    public static AuthenticationDialogFragment newInstance(String authUrl, String redirectUrl, String authType, String accessCode) {
        // Style, URLs, auth type and access code are set before the dialog is shown, because
        // onCreateView reads the fields right away.
        AuthenticationDialogFragment dialog = new AuthenticationDialogFragment();
        dialog.setStyle(STYLE_NO_TITLE, R.style.Theme_SDKTheme);
        dialog.setAuthUrl(authUrl);
        dialog.setRedirectUrl(redirectUrl);
        dialog.setAuthType(authType);
        dialog.setAccessCode(accessCode);
        return dialog;
    }


    private boolean isSameEndpoint(Uri source, Uri other) {

        // equals is called on the source's parts, so source needs a scheme, host and path; a null
        // part in other just gives false.
        if (source.getScheme().equals(other.getScheme()) == false) return false;
        if (source.getHost().equals(other.getHost()) == false) return false;
        if (source.getPath().equals(other.getPath()) == false) return false;

        return true;

    }

    /*
     * @see android.support.v4.app.DialogFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authenticate, container, false);

        if (savedInstanceState != null) {
           restoreState(savedInstanceState);
        }

        // Parsed only after the saved state is restored, so a recreated fragment matches against
        // the saved redirect URL.
        final Uri redirect = Uri.parse(redirectUrl);

        WebView webview = (WebView) view.findViewById(R.id.auth_dialog);
        webview.loadUrl(authUrl);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        // Cleared again in onPageFinished, or in onStart once a page has loaded.
        loading = true;

        webview.setWebViewClient(new WebViewClient()
        {

            // Returns true for any URL that matches the redirect, even when controller is null, so
            // the web view never loads that page itself.
            private boolean handleRedirect(Uri url) {
                if (isSameEndpoint(url, redirect) == false)
                    return false;

                if (controller != null) {
                    // getQueryParameter gives null when the URL has no "code" parameter, and that
                    // null is passed on.
                    String code = url.getQueryParameter("code");
                    controller.onAuthCompleted(accessCode, authType, code);
                    getDialog().dismiss();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hides loading on page load finished
                if (getFragmentManager() != null && view.isShown()) {
                    // Runs only while the fragment has a fragment manager and the web view is
                    // shown.
                    UiUtils.hideLoading(getFragmentManager());

                    loading = false;
                    loaded = true;
                }


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String strurl){
                // Returning false lets the web view load URLs that are not the redirect.
                Uri url = Uri.parse(strurl);
                return handleRedirect(url);

            }
        });

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the activity has a focused view.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                UiUtils.hideLoading(getFragmentManager());
                // Assumes controller is still set; onDetach clears it to null.
                controller.onCancel();

                (new Handler()).postDelayed(new Runnable() {
                    // Runs 250 ms after the click, so onCancel has already been called; any
                    // exception from dismiss is caught and dropped.
                    @Override
                    public void run() {

                        try {
                            dismiss();
                        } catch (Exception e){}

                    }
                }, 250);
            }
        });
        toolbar.setNavigationContentDescription(R.string.cd_back);

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host Context must implement AuthenticationController, or attaching throws a
        // RuntimeException.
        if (activity instanceof AuthenticationController) {
            controller = (AuthenticationController)activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement AuthenticationController");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // The indicator is shown on the same manager the dialog is added to, and the web view
        // client hides it.
        UiUtils.showLoading(manager);
    }

    public void setAuthUrl(String url) {
        this.authUrl = url;
    }

    public void setRedirectUrl(String url) {
        this.redirectUrl = url;
    }

    public void setAuthType(String type) {
        this.authType = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones restoreState reads.
        outState.putString("url", authUrl);
        outState.putString("redirect", redirectUrl);
        outState.putString("authentication_type", authType);
        outState.putString("accessCode", accessCode);
    }

    public void setAccessCode(String code) {
        this.accessCode = code;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        controller = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // When a page has already loaded, a restart hides the loading indicator again.
        if(loaded) {
            loading = false;
            UiUtils.hideLoading(getFragmentManager());
        }

        Dialog dialog = getDialog();

        // getDialog can return null, and then the window animation is not set.
        if (dialog == null) {
            return;
        }

        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
    }

    /**
     * A null bundle leaves the fields as they are; a missing key sets its field to null.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.authUrl = savedInstanceState.getString("url");
            this.redirectUrl = savedInstanceState.getString("redirect");
            this.authType = savedInstanceState.getString("authentication_type");
            this.accessCode = savedInstanceState.getString("accessCode");
        }
    }

}
