/*
 * Holds connection timing values in milliseconds, an optional fixed device id, and a string option
 * map that is only read here; getOption returns the default for a missing name.
 */
package com.privanix.internal;

import java.util.HashMap;

public class ClientOptions
{
	/**
	 * This is 30 seconds. It is also the delay before the first ping check and the idle time below
	 * which checkPingTimeout does nothing.
	 */
	private int connectTimeout = 30 * 1000;
	private int pingDelay = 10 * 1000;
	private int pingTimeout = 120 * 1000;
	private int idleTimeout = 20 * 1000; 
	private int dataTimeout = 120 * 1000;
	private int extendedTimeout = 300 * 1000;
	
	private String deviceId = null;
	private HashMap<String, String> options = new HashMap<String, String>();
	
	public String getDeviceId() 
	{
		return deviceId;
	}
	
	public String getOption(String name, String def) 
	{
		String val = options.get(name);
		return (val != null) ? val : def;
	}

	public void setDeviceId(String deviceId) 
	{
		this.deviceId = deviceId;
	}

	public int getConnectTimeout()
	{
		return connectTimeout;
	}

	public int getPingDelay()
	{
		return pingDelay;
	}

	public int getPingTimeout()
	{
		return pingTimeout;
	}

	public int getIdleTimeout()
	{
		return idleTimeout;
	}

	public int getDataTimeout()
	{
		return dataTimeout;
	}

	public int getExtendedTimeout()
	{
		return extendedTimeout;
	}
}
