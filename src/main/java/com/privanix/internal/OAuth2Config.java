/*
 * Holds the settings for an OAuth2 sign-in as a server message of the type in
 * SERVER_MESSAGE_CLASS_NAME, and converts them into an OAuth2Info.
 */
package com.privanix.internal;

public class OAuth2Config  extends AuthenticationService {
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceOAuth2Info";

    public String authEndpoint;
    public String clientId;
    public String redirectUri;
    public String scope;
    public boolean useAppAuth;
    public boolean useWebView;
    public String grantType;
    public String authenticationType;

    /**
     * Leaves every string null and both flags false; the public fields can be filled afterwards.
     */
    public OAuth2Config () {
        authEndpoint = null;
        clientId = null;
        redirectUri = null;
        scope = null;
        useAppAuth = false;
        useWebView = false;
        grantType = null;
        authenticationType = null;
    }

    /**
     * Each argument is stored as given, with no checks.
     */
    public OAuth2Config (String authEndpoint, String clientId, String redirectUri, String scope,
                         boolean useAppAuth, boolean useWebView, String grantType, String authenticationType) {

        this.authEndpoint = authEndpoint;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.useAppAuth = useAppAuth;
        this.useWebView = useWebView;
        this.grantType = grantType;
        this.authenticationType = authenticationType;
    }

    @Override
    protected String getServerMessageClassName(){return SERVER_MESSAGE_CLASS_NAME;}

    /**
     * Builds a new OAuth2Info from the current values in constructor order; fields changed on this
     * object after the call do not reach it.
     */
    public OAuth2Info toOAuth2Info() {
        return new OAuth2Info(authEndpoint,clientId,redirectUri,scope,useAppAuth,useWebView, grantType, authenticationType);
    }
}
