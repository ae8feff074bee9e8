package com.privanix.internal;

/**
 * Name and value pair with no accessors, set once at construction.
 */
public class ParamDef {

    private String name;
    private String value;

    public ParamDef(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
