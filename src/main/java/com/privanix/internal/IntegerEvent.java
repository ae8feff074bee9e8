package com.privanix.internal;

/**
 * Data event holding one Integer, which may be null.
 */
public class IntegerEvent extends AbstractDataEvent {
	private Integer value = null;
	public IntegerEvent(Integer value) {
		this.value = value;
	}
}
