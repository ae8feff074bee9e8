package com.privanix.internal;

/**
 * OAuth2 settings of one authentication provider, copied from a DeviceOAuth2Info message.
 * authType is the provider's authentication type (e.g. "office365"), which also names the
 * AuthMethod that handles it.
 */
public class OAuth2Info {
    public String authUrl;
    public String clientId;
    public String redirectUri;
    public String scope;
    public boolean reportOnly;
    public boolean needsLaunch;
    public String grantType;
    public String authType;

    public OAuth2Info(String authEndpoint, String clientId, String redirectUri, String scope,
                      boolean useAppAuth, boolean useWebView, String grantType, String authenticationType) {
        this.authUrl = authEndpoint;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.reportOnly = useAppAuth;
        this.needsLaunch = useWebView;
        this.grantType = grantType;
        this.authType = authenticationType;
    }
}
