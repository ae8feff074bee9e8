package com.privanix.internal;

public class NamedEvent2 extends AbstractStateEvent {
	
	private String name;
	
	public NamedEvent2(String name) {
		this.name = name;
	}
	
	/**
	 * The name is stored by the superclass constructor before the payload is assigned.
	 */
	public static class PayloadNamedEvent extends NamedEvent2 implements Targetable {
		Action payload = null;
		public PayloadNamedEvent(String name,Action action) {
			super(name);
			this.payload = action;
		}
		@Override
		public Action getTarget() {
			return payload;
		}
	}
	
}
