package com.privanix.internal;

/**
 * FailureReason carrying a token string, stored and returned exactly as given.
 */
public class AppUpdateRequiredResult implements FailureReason {

	private String downloadUrl;

	public AppUpdateRequiredResult(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}

}
