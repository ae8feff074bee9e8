package com.privanix.internal;

/**
 * Saving the profile. Started and Succeeded are told apart by subclass type only.
 */
public class ProfileSaveEvents extends ProfileModuleEvent {
	
	public static class Started extends ProfileSaveEvents {
		
	}
	
	public static class Succeeded extends ProfileSaveEvents {
		
	}
	
	/**
	 * getReason returns the FailureReason passed in, possibly null.
	 */
	public static class Failed extends ProfileSaveEvents implements FailureEvent {
		FailureReason reason = null;
		public Failed(FailureReason reason) {
			this.reason = reason;
		}
		@Override
		public FailureReason getReason() {
			return reason;
		}
	}
}
