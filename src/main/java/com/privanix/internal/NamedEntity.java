package com.privanix.internal;

/**
 * Base for entities known only by a name, fixed at construction.
 */
public abstract class NamedEntity {

    private String name;

    public NamedEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
