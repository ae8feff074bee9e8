/*
 * A module request carrying three independent posting flags, each false until its mark method sets
 * it; nothing here clears a flag once set.
 */
package com.privanix.internal;

public class PostingOptions extends ModuleRequest {
    private boolean anonymousOnly = false;
    private boolean guest = false;
    private boolean anonymousProject = false;
    
    /**
     * Calling a mark method again changes nothing; the flags only move to true.
     */
    public void markAnonymousOnly() {
        
        this.anonymousOnly = true;
    }
    
    public boolean isAnonymousOnly() {
        return this.anonymousOnly;
    }
    
    public void markGuest() {
        this.guest = true;
    }
    
    public boolean isGuest() {
        return this.guest;
    }
    
    public void markAnonymousProject() {
        this.anonymousProject = true;
    }
    
    public boolean isAnonymousProject() {
        return this.anonymousProject;
    }
}
