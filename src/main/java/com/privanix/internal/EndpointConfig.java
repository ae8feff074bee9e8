/*
 * Stores endpoints as "host:port" strings and a prefix map whose values get the primary port
 * added. Subclasses decide how an endpoint resolves and matches a channel.
 */
package com.privanix.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for endpoint configuration.
 */
public abstract class EndpointConfig {

    protected String primaryEndpoint;
    protected String secondaryEndpoint;
    protected boolean useDevicePrefix;
    protected Map<String, String> prefixMap;

    public EndpointConfig(String primaryHost, String primaryPort, String secondaryHost, String secondaryPort,
                          boolean useDevicePrefix, Map<String, String> map) {
        // With host "h" and port "443" this gives "h:443".
        this.primaryEndpoint = primaryHost + ":" + primaryPort;
        this.secondaryEndpoint = secondaryHost + ":" + secondaryPort;
        this.useDevicePrefix = useDevicePrefix;
        prefixMap = new HashMap<String, String>();
        // map must be non-null. Each value gets the primary port, so {"a": "x"} with port "443"
        // becomes {"a": "x:443"}.
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = map.get(key);
            prefixMap.put(key, value + ":" + primaryPort);
        }
    } /* end EndpointConfig */

    public abstract String resolve(String endpoint);

    public abstract boolean matches(String endpoint, String channel);
}
