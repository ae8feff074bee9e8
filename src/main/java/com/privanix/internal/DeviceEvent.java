package com.privanix.internal;

/**
 * Holds the PollDefinition given at construction and returns it unchanged.
 */
public class DeviceEvent extends AbstractStateEvent {
	
	private PollDefinition device;
	
	public DeviceEvent(PollDefinition device) {
		this.device = device;
	}
	
	public PollDefinition getDevice() {
		return device;
	}
}
