package com.privanix.internal;

/**
 * Callbacks the meeting dialogs make on their host, which they cast to this type.
 */
public interface MeetingDialogListener {
	void onAccessCodeConfirmed(String accessCode);
	void onPasswordConfirmed(String accessCode, String password);
	void setLoading(boolean flag);
	void onError(String error);
	ProjectConnectFragment getMeetingDetails();
	void onShowMessage(String message);
	void onRetry();
	void onMeetingSelected(String accessCode);
	void onCancelled();
	void onDismissed();
}
