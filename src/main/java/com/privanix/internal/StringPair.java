package com.privanix.internal;

/** String pair helper class */
public class StringPair extends BaseHolder {
    /**
     * Both strings are assigned only in the constructor and may be null.
     */
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
