/*
 * Callbacks that a hosting activity implements. The dialog fragments cast their activity to this
 * type to report a confirmed access code, a confirmed password or a cancelled password entry.
 */
package com.privanix.internal;

public interface MeetingDialogListener {
	void onAccessCodeConfirmed(String accessCode);
	void onPasswordConfirmed(String accessCode, String password);
	void onConnected(boolean paused);
	void onJoinRequested(String accessCode);
	ProjectConnectFragment getJoinFragment();
	void onMeetingInfoSent(String accessCode);
	void onJoinFailed();
	void onMeetingInfoFailed(String accessCode);
	void onPasswordCancelled();
	void onJoinSent();
}
