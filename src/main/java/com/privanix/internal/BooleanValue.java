package com.privanix.internal;

public class BooleanValue extends BaseHolder{

	private boolean flag;
	
	public BooleanValue(boolean f) {
		this.flag = f;
		active = false;
	}
	
	public boolean getFlag(){ return this.flag;}
}
