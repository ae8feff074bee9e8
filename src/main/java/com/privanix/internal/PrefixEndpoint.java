/*
 * Resolves an endpoint to the map value whose key is the longest prefix of it, or to the primary
 * endpoint when no key matches.
 */
package com.privanix.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Resolves endpoints by the longest matching key prefix.
 */
public class PrefixEndpoint extends EndpointConfig {

    public PrefixEndpoint(String primaryHost, String pollPort, Map<String, String> map) {
        // Primary and secondary use the same host and port, and useDevicePrefix is false.
        super(primaryHost, pollPort, primaryHost, pollPort, false, map);
    }

    private String findMatchingValue(String endpoint) {
        String result = null;
        if (endpoint != null && prefixMap != null) {
            List<String> keyMatch = new ArrayList<String>();
            Set<String> keys = prefixMap.keySet();
            for (String key : keys) {
                if (endpoint.startsWith(key)) {
                    keyMatch.add(key);
                }
            }
            // Sorts matching keys longest first, so for endpoint "abc" with keys "a" and "ab" the
            // value for "ab" wins.
            if (keyMatch.size() > 1) {
                Collections.sort(keyMatch, new Comparator<String>() {
                    public int compareByLength(String a, String b) {
                        return b.length() - a.length();
                    }

                    @Override
                    public int compare(String a, String b) {
                        return compareByLength(a, b);
                    }
                });
            }
            if (keyMatch.size() > 0) {
                result = prefixMap.get(keyMatch.get(0));
            }
        }
        return result;
    }

    @Override
    public String resolve(String endpoint) {
        String result = findMatchingValue(endpoint);
        if (result != null) {
            return result;
        } else if (useDevicePrefix) {
            // An endpoint "x1" with primary "h:443" gives "devicesx-h:443".
            return "devices" + endpoint.substring(0, 1) + "-" + primaryEndpoint;
        } else {
            return primaryEndpoint;
        }
    }

    @Override
    public boolean matches(String endpoint, String channel) {
        // An empty or null channel matches any endpoint.
        if (channel == null || channel.length() <= 0) {
            return true;
        }
        String resolution = resolve(channel);
        String current = endpoint.replace("ssl://", "")
                .replace("socket://", "");
        if (current.equals(resolution)) {
            return true;
        }
        return false;
    }
}
