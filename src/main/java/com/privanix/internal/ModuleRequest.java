package com.privanix.internal;

// Base class for parameter objects passed to handlers
public abstract class ModuleRequest {
    /**
     * Starts false for every holder; subclasses add their own payload.
     */
    public boolean active = false;
}
