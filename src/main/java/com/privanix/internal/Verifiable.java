package com.privanix.internal;

/**
 * Adds no members, so implementors only need isValid.
 */
public interface Verifiable extends Validatable {
}
