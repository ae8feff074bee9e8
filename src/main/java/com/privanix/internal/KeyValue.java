package com.privanix.internal;

/**
 * Key and text are set only here; there are no setters.
 */
public class KeyValue {
    private String key;
    private String text;

    public KeyValue(String key, String text) {
        this.key = key;
        this.text = text;
    }
}
