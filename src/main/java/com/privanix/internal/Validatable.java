package com.privanix.internal;

/**
 * Implemented by objects that can report whether their state is valid.
 */
public interface Validatable {

    /**
     * Checks if this object is valid
     *
     * @return true if valid false otherwise
     */
    boolean isValid();
}
