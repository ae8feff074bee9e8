/*
 * Marker type shared by poll result messages; it declares no methods.
 */
package com.privanix.internal;

public interface PollResult {
}
