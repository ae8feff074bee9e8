package com.privanix.internal;

/**
 * Wrapper for key value pairs.
 */
public class OptionPair {

    /**
     * Key.
     */
    public String key;

    /**
     * Value.
     */
    public String value;

    /**
     * Creates a new <code>OptionPair</code> with the specified key and value.
     * @param key Key.
     * @param value Value.
     */
    public OptionPair(String key, String value) {

        this.key = key;
        this.value = value;
    }

    /**
     * Checks if the contents of this pair are the same as another pair.
     * @param other Other pair.
     * @return <code>true</code> if both pairs have the same key and value.
     */
    public boolean isSameAs(OptionPair other) {
        if (other == null) return false;
        if (other == this) return true;
        // Keys and values are compared case-sensitively with equals; this pair's key and value
        // must be non-null unless other is this object.
        if (key.equals(other.key) == false) return false;
        if (value.equals(other.value) == false) return false;
        return true;
    }
}
