/*
 * Timer task that passes itself to its ReactorConnection owner when run, so the owner can dispatch
 * on id and payload; any Throwable is logged, not propagated.
 */
package com.privanix.internal;

import java.util.TimerTask;

public class PeriodicTask extends TimerTask implements Runnable {

	private ReactorConnection owner;
	int id;
	public Object payload;
	
	public PeriodicTask(ReactorConnection owner,int id) {
		this(owner,id,null);
	}
	
	public PeriodicTask(ReactorConnection owner,int id,Object payload) {
		this.owner = owner;
		this.id = id;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			owner.handleTimerTask(this);
		} catch (Throwable t) {
			ConsoleLog.error("Could not perform task " + id, t);
		}
	}
	
}
