package com.privanix.internal;

public class TargetHolder extends BaseHolder {

    /**
     * Stays null until setTarget is called.
     */
    private UserProfile target;

    public void setTarget(UserProfile target) {
        this.target = target;
    }
}
