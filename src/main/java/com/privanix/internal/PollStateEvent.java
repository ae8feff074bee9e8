/*
 * Poll module event carrying the PollData given at construction.
 */
package com.privanix.internal;

public class PollStateEvent extends PollModuleEvent{
	private PollData poll;
	
	public PollStateEvent(PollData poll){
		this.poll = poll;
	}
	
	public PollData getPoll() {
		return poll;
	}
	
	
	
}
