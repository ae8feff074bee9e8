/*
 * Contract for messages that hand out an access code through one getter.
 */
package com.privanix.internal;

public interface AccessCodeProvider {

    String getAccessCode();
}
