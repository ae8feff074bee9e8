package com.privanix.internal;

public class IntValue extends BaseHolder {
	private Integer value;
	
	public IntValue(Integer value) {
		this.value = value;
	}
	
	public Integer getValue(){ return this.value;}
}
