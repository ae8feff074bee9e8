/*
 * Public, mutable guest data; the empty constructor leaves name and values null and count zero.
 */
package com.privanix.internal;

import java.util.Map;

public class GuestSessionData {
    public String name = null;
    public int count;
    public Map<String, String> values = null;

    public GuestSessionData() {}

    public GuestSessionData(String name, int count, Map<String, String> map) {
        this.name = name;
        this.count = count;
        // The map is kept by reference, not copied.
        this.values = map;
    }
}
