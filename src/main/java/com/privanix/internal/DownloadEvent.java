/*
 * Survey event for a URL; Failed adds the FailureReason that getReason returns, which is null if
 * none was given.
 */
package com.privanix.internal;

public class DownloadEvent extends SurveyModuleEvent {
	
	private String url;
	
	public DownloadEvent(String url) {
		this.url = url;
	}
	
	public static class Failed extends DownloadEvent implements FailureEvent {
		FailureReason reason = null;
		public Failed(String url,FailureReason reason) {
			super(url);
			this.reason = reason;
		}
		@Override
		public FailureReason getReason() {
			return reason;
		}
	}
	
}
