package com.teltevex.meetoo;

import android.content.Context;

import com.meetoo.augaapp.R;
import com.privanix.internal.ConnectionSettings;

/**
 * Where the client connects. Each value is read from a Java system property (gateway.host,
 * gateway.port, gateway.secure, gateway.key, gateway.secret) and falls back to the string
 * resource of the same name with '_' for '.'.
 */
public class GatewayConfig {

    public static ConnectionSettings createClientConfig(Context context) {
        String host = setting(context, "gateway.host", R.string.gateway_host);
        String port = setting(context, "gateway.port", R.string.gateway_port);
        boolean secure = Boolean.parseBoolean(setting(context, "gateway.secure", R.string.gateway_secure));
        String key = setting(context, "gateway.key", R.string.gateway_key);
        String secret = setting(context, "gateway.secret", R.string.gateway_secret);
        return new ConnectionSettings(host, port, secure, "Meetoo-Android", key, secret);
    }

    private static String setting(Context context, String property, int defaultId) {
        String value = System.getProperty(property);
        return (value != null && !value.isEmpty()) ? value : context.getString(defaultId);
    }
}
