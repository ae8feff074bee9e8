/*
 * Variant of BaseAuthMethod with a different authorize URL. The URL has no slash before the query
 * and no scope, and it adds a customization flag and a meeting ID formatted from the access code.
 */
package com.privanix.internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.drabevan.reactor.appuilib.utilities.UiUtils;

public class CustomAuthMethod extends BaseAuthMethod {
    public CustomAuthMethod(String name, AuthenticationHost host) {
        super(name, host);
    }

    @Override
    protected void launchAuthorization(OAuth2Info oAuth2Info, String authUrl, String clientId, String redirectUri, String scope, String accessCode) throws UnsupportedEncodingException {
        // Only redirectUri is URL-encoded. The meeting_id value is appended exactly as
        // UiUtils.formatAccessCode returns it.
        AuthenticationDialogFragment.newInstance(new StringBuilder(authUrl).append("?client_id=").append(clientId).append("&response_type=code&redirect_uri=").append(URLEncoder.encode(redirectUri, "UTF-8")).append("&response_mode=query&customization=cust").append("&meeting_id=").append(UiUtils.formatAccessCode(accessCode)).toString(), redirectUri, oAuth2Info.authType, accessCode).show(this.host.getController().fragmentManager(), "Authentication Fragment");
    }
}
