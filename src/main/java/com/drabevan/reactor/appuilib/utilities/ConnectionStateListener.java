package com.drabevan.reactor.appuilib.utilities;

import com.privanix.internal.ConnectionState;

/**
 * Receives and processes {@link ConnectionState} objects.
 */
public interface ConnectionStateListener {

	/**
	 * Removes any connection error currently shown.
	 */
	void hideError();

	/**
	 * Called for each connection state change.
	 */
	void onConnectionState(ConnectionState state);
}
