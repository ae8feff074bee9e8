/*
 * Module request carrying one guest flag, fixed at construction and read through isGuest.
 */
package com.privanix.internal;

public class GuestRequest extends ModuleRequest {
    private boolean guest;

    public GuestRequest(boolean guest) {
        this.guest = guest;
    }

    public boolean isGuest() {
        return guest;
    }
}
