/*
 * Pairs a name with a value, both fixed at construction.
 */
package com.privanix.internal;

public class NameValue {
    private String name;
    private String value;
    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
