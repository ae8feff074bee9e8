/*
 * Turns transport hook events into service-level actions, always running them on the transport's
 * looper thread via postToHandler. JSON packets become ServiceMessages: a positive code resolves
 * the matching pending request, and other codes go to deliverMessage. Connection failures and
 * losses fail all pending requests with a StatusFailureMessage named after the exception, then
 * start a reconnect attempt. Connect and disconnect success only publish state events.
 */
package com.privanix.internal;

import android.util.Log;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.Map;

public class ServiceEventHandler implements HookListener 
{
	private ServiceManager serviceManager = null;
	
	public ServiceEventHandler(ServiceManager serviceManager)
	{
		this.serviceManager = serviceManager;
	}
			
	/**
	 * Maps network exceptions to names that ServiceManager.resolveError matches by suffix. For
	 * example, a ConnectException whose cause message contains ECONNREFUSED becomes
	 * ConnectionRefusedException and then a ConnectFailedResult. Other ConnectExceptions and any
	 * ProtocolException count as networking not available. A null or unlisted exception gives def.
	 */
	private String mapExceptionName(Exception e, String def) 
	{
		if (e == null) 
		{
			return def;
		}
		
		if (e instanceof ProtocolException) 
		{
			return "NetworkingNotAvailableException";
		}
		
		if (e instanceof ConnectException) 
		{
			if (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("ECONNREFUSED"))
			{
				return "ConnectionRefusedException";
			} 

			return "NetworkingNotAvailableException";
		} 
		
		if (e instanceof NoRouteToHostException) 
		{
			return "NoRouteToHostException";
		}

		if (e instanceof UnknownHostException) 
		{
			return "UnknownHostException";
		}
		
		return def;
	}
	
	@Override
	public void onHook(final String  eventName, final Map<String, Object> data) 
	{
		serviceManager.postToHandler(new Runnable() 
		{
			public void run() 
			{
				if ("service_message_data".equals(eventName))
				{
					try 
					{
						JsonPacket packet = (JsonPacket) data.get("packet");
						
						int code = packet.getCode();
						ServiceMessage msg = JsonMessageCodec.parseEnvelope(packet);
						
						// Packets with a positive code answer a pending request
						if(packet.getCode() > 0)
						{
							serviceManager.getRequestManager().resolve(code, msg);
						}
						else
						{
							serviceManager.deliverMessage(msg, false);
						}
					} 
					catch (Exception e) 
					{
						// A failed cast or parse drops the packet after the trace is printed; no
						// pending request is failed for it.
						e.printStackTrace();
					}
				}
				else if ("connectionFailed".equals(eventName))
				{
					Log.i("Service Connection", "Connect failed");
					serviceManager.publishEvent(new ConnectionState.ConnectFailedState());

					String exname = mapExceptionName((Exception) data.get("exception"), "FailedToConnectException");
					StatusFailureMessage failureMsg = new StatusFailureMessage(exname);
					
					serviceManager.getRequestManager().failAll(failureMsg);
					serviceManager.getConnectionHandler().attemptReconnect();
				} 
				else if ("networkFailure".equals(eventName))
				{
					Log.i("Service Connection", "Connection lost");

					// While leaving, no ConnectionLostState is published, but requests still fail
					// and a reconnect is still attempted.
					if (!serviceManager.getConnectionHandler().leaving)
					{
						serviceManager.publishEvent(new ConnectionState.ConnectionLostState());
					}
					
					// The networkFailure event built by ReactorConnection has no exception entry,
					// so it maps to ConnectionLostException.
					String exname = mapExceptionName((Exception) data.get("exception"), "ConnectionLostException");
					StatusFailureMessage failureMsg = new StatusFailureMessage(exname);

					serviceManager.getRequestManager().failAll(failureMsg);
					serviceManager.getConnectionHandler().attemptReconnect();
				} 
				else if ("connectSuccess".equals(eventName))
				{
					serviceManager.publishEvent(new ConnectionState.ConnectedState());
				}
				else if ("disconnectSuccess".equals(eventName))
				{
					serviceManager.publishEvent(new ConnectionState.DisconnectedState());
				}	
			}
		});
	}
}
