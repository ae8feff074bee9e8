/*
 * Starts an OAuth authorization-code sign-in by opening an AuthenticationDialogFragment with a
 * built authorize URL, and shows error dialogs through the host's fragment manager.
 * startAuthorization passes the OAuth2Info to authorize, which checks the grant type.
 * dispatchGrant then picks between reporting and launching from two flags. The host and its
 * activity are captured at construction and supply the resource strings and the fragment manager
 * for every dialog here.
 */
package com.privanix.internal;

import android.app.Activity;

import com.drabevan.reactor.appuilib.utilities.ConfirmDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseAuthMethod extends AuthMethod {
    /**
     * Protected so subclasses such as CustomAuthMethod can show their own dialogs through the same
     * host.
     */
    protected AuthenticationHost host = null;
    private Activity activity = null;
    private String name;

    public BaseAuthMethod(String name, AuthenticationHost host) {
        super();

        this.name = name;
        this.host = host;
        // The host must be non-null. Its activity is read once here and is then used only to look
        // up dialog strings.
        this.activity = host.getActivity();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void onResult(NamedEvent event) {

        // Only AuthEvent.Failed results are handled, and any other event is ignored. The dialog
        // uses the unknown-method strings and the tag auth_failed.
        if (event instanceof AuthEvent.Failed) {
            ConfirmDialogFragment.newInstance(
                    activity.getResources().getString(R.string.alert_auth_method_unknown),
                    activity.getResources().getString(R.string.alert_auth_method_unknown_message),
                    null,
                    null
            ).show(host.getController().fragmentManager(), "auth_failed");
        }
    }

    @Override
    public void startAuthorization(OAuth2Info oAuth2Info, String accessCode) {
        authorize(oAuth2Info, accessCode);
    }

    private void authorize(OAuth2Info authResult, String accessCode) {
        // A null OAuth2Info does nothing: no dialog and no launch.
        if (authResult != null) {
            try {
                // Only the authorization_code grant is dispatched. Any other grantType, including
                // null, falls through to the wrong-grant dialog below.
                if ("authorization_code".equals(authResult.grantType)) {
                    dispatchGrant(authResult, accessCode);
                    // This return skips the wrong-grant dialog even when dispatchGrant neither
                    // reports nor launches.
                    return;
                }
            } catch (Exception exception) {
                // Any exception from dispatchGrant, such as an UnsupportedEncodingException from
                // URL encoding, ends here in the generic error dialog.
                ConfirmDialogFragment.newInstance(
                        activity.getResources().getString(R.string.alert_auth_error),
                        activity.getResources().getString(R.string.alert_auth_error_message),
                        null,
                        null
                ).show(host.getController().fragmentManager(), "auth_failed");
                return;
            }

            ConfirmDialogFragment.newInstance(
                    activity.getResources().getString(R.string.alert_auth_wrong_grant),
                    activity.getResources().getString(R.string.alert_auth_wrong_grant_message),
                    null,
                    null
            ).show(host.getController().fragmentManager(), "auth_failed");
        }
    }

    private void dispatchGrant(OAuth2Info authResult, String accessCode) throws UnsupportedEncodingException {

        String authUrl = authResult.authUrl;
        String clientId = authResult.clientId;
        String redirectUri = authResult.redirectUri;
        String scope = authResult.scope;
        boolean reportOnly = authResult.reportOnly;
        boolean needsLaunch = authResult.needsLaunch;

        // reportOnly takes precedence over needsLaunch. When both are false, nothing is shown.
        if (reportOnly) {
            reportParams(authUrl, clientId, redirectUri, scope);
        } else if (needsLaunch) {
            launchAuthorization(authResult, authUrl, clientId, redirectUri, scope, accessCode);
        }
    }


    private void reportParams(String authUrl, String clientId, String redirectUri, String scope) {}

    protected void launchAuthorization(OAuth2Info authInfo, String authUrl, String clientId, String redirectUri, String scope, String accessCode) throws UnsupportedEncodingException {
        // Only redirectUri and scope are URL-encoded; clientId is appended as is. For example,
        // authUrl A, clientId c, redirectUri "r x" and scope s give
        // A/?client_id=c&response_type=code&redirect_uri=r+x&response_mode=query&scope=s. The
        // dialog also receives the raw redirectUri, the authType and the access code.
        AuthenticationDialogFragment.newInstance(new StringBuilder(authUrl).append("/?client_id=").append(clientId).append("&response_type=code&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8")).append("&response_mode=query&scope=").append(URLEncoder.encode(scope, "UTF-8")).toString(), redirectUri, authInfo.authType, accessCode).show(this.host.getController().fragmentManager(), "Authentication Fragment");
    }
}
