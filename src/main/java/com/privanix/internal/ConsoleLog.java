/*
 * Sends messages to logcat and, for verbose and error, also keeps them in a fixed-size ring buffer
 * on the shared instance; warn only reaches logcat, and error also prints the stack trace.
 */
package com.privanix.internal;

import android.util.Log;

public class ConsoleLog {

	public static ConsoleLog instance = new ConsoleLog(200);
	
	private String[] entries;
	private int position;
	
	public ConsoleLog(int size) {
		entries = new String[size];
		clear();
	}
	
	static public void verbose(String message) {
		Log.v("Console", message);
		instance.append(message);
	}
	
	static public void error(String message,Throwable ex) {
		String msg = message + " " + ex + ": " + ex.getMessage();
		verbose(msg);
		ex.printStackTrace();
	}
	
	static public void warn(String message) {
		Log.w("Console", message);
	}
	
	public void clear() {
		for (int i = 0;i < entries.length;i++) {
			entries[i] = null;
		}
		position = 0;
	}
	
	// Ring buffer: wraps around once the end is reached
	synchronized
	public void append(String entry) {
		// With the default size of 200, entry 201 overwrites slot 0, so only the latest 200
		// remain.
		entries[position++] = entry;
		if (position>=entries.length) {
			position = 0;
		}
	}
	
	
	
}
