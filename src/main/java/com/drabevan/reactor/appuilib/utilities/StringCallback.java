package com.drabevan.reactor.appuilib.utilities;

/**
 * Generic callback interface for receiving a string result.
 */
public interface StringCallback {
	/**
	 * Receives a single string result.
	 */
	void onResult(String res);
}
