/*
 * Keeps a user's profile as string properties looked up by key. It derives a display name from
 * first_name and last_name, and that name also decides whether the profile counts as empty.
 */
package com.privanix.internal;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {
    private Map<String, String> properties;

    public UserProfile() {
        properties = new HashMap<>();
    }

    public UserProfile(Map<String, String> properties) {
        this.properties = properties;
    }

    public String getValue(String key) {
        if (properties != null) {
            return properties.get(key);
        }
        return null;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.putAll(properties);
        return map;
    }

    // the stored properties themselves, null when the profile came without any
    public Map<String, String> getFields() {
        return properties;
    }

    public String getFullName() {
        String first_name = getValue("first_name");
        String last_name = getValue("last_name");
        String names = (first_name == null ? "" : first_name);
        // The last name gets a leading space only when present and non-empty: first "Ana" and last
        // "Lee" give "Ana Lee", while first null and last "Lee" give " Lee".
        names += (last_name == null || "".equals(last_name) ? "" : " " + last_name);
        return names;
    }

    public boolean isEmpty() {
        return properties == null ||
                properties.isEmpty() ||
                "".equals(this.getFullName());
    }
}
