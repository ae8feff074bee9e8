package com.privanix.internal;

import android.util.Log;

import java.util.Date;

public class ConnectionHandler {
	
	private ServiceManager service = null;
	/**
	 * While true, attemptReconnect returns at once; onConnected sets it and onDisconnected clears
	 * it.
	 */
	boolean connecting = false;
	long lastAttemptTime = 0;

	ConnectionHandler(ServiceManager manager) {
		service = manager;
	}
	
	boolean closedByUser = false;
	
	Runnable reconnectTask = null;
	
	/**
	 * Removing the queued task first keeps at most one reconnect task pending on the handler.
	 */
	private void cancelReconnect() {
		if (reconnectTask!=null) {
			service.getHandler().removeCallbacks(reconnectTask);
		}
		reconnectTask = null;
	}
	
	public void stopReconnect() {
		cancelReconnect();
	}
	
	/**
	 * Pending packets are cleared before disconnecting, then every stored entry fails with the
	 * closed-by-user message; the closedByUser flag is not touched.
	 */
	public void closeByUser() {
		service.getTransport().clearPendingPackets();
		service.getTransport().disconnect();
		StatusFailureMessage message = new StatusFailureMessage("ConnectionClosedByUserException");
		service.getPacketStore().failAll(message);
	}
	
	/**
	 * Connects immediately through handleAccessCode, then after the delay drops the connection
	 * unless the user closed it or none is live.
	 */
	void scheduleReconnect(ServiceMessage reference, long delay) {
		handleAccessCode(reference);
		cancelReconnect();
		reconnectTask = new Runnable() {
			@Override public void run() {
				if (closedByUser || !service.getTransport().hasLiveConnection()) return;
				closeByUser();
			}
		};
		service.getHandler().postDelayed(reconnectTask, delay);
	}
	/**
	 * The reference is submitted with a fresh handle before handleAccessCode starts the new
	 * connection.
	 */
	public void reconnect(final ServiceMessage reference,final Listener onFinish) {
		closeByUser();
		Log.i("Service Connection","Reconnecting");
		service.sendPacket(new ConnectionState.ClosingState());
		service.resetBuffering();
		MeetingHandle call = service.getMeetingManager().joinMeeting(onFinish);
		long timeout = service.getMeetingManager().getStartTime();
		RequestManager store = service.getPacketStore();
		store.submit(reference,false,call,timeout);
		handleAccessCode(reference);
	}
	
	public void onConnected(ServiceMessage source,MeetingHandle call) {
		connecting = true;
		closedByUser=false;
		if (service.getTransport().isConnected()) {
			service.getPacketStore().submit(source,true,call,service.getMeetingManager().getStartTime());
		} else {
			// Without a connected transport the call completes at once with success instead of
			// being submitted.
			call.onEvent(new StatusSuccessMessage());
		}
	}
	
	void attemptReconnect() {
		if (connecting) {
			return;
		}
		Date now = new Date();
		long nowms = now.getTime();
		// Attempts closer than five seconds apart are postponed
		if(lastAttemptTime>(nowms-5000)) {
			Runnable attemptAgain = new Runnable() {
				@Override
				public void run() {
					attemptReconnect();
				}
			};
			// Each throttled call queues another retry, so repeated calls can stack several
			// pending retries.
			service.postDelayed2(attemptAgain, 5000);
		} else {
			lastAttemptTime = nowms;
			final ServiceMessage reference = service.getMeetingManager().getMeetingInfo();
			if (reference!=null) {
				if (!service.getTransport().isConnected() && !service.getTransport().isConnecting()) {
					Listener onFinish = new Listener() {
						@Override
						public void onEvent(Event event) {
							if (event instanceof EmptyEvent) {
								Log.i("ConnectionHandler","Reconnect action completed successfully");
								// Resetting to 0 lets the next attempt run at once instead of
								// waiting five seconds.
								lastAttemptTime = 0;
				        		if (service.getTransport().isConnected()) {
				        			service.sendPacket(new ConnectionState.ConnectedState());
				        		} else {
				        			service.sendPacket(new ConnectionState.ReconnectingState());
				        		}
							} else {
								Log.i("ConnectionHandler","Reconnect action failed");
							}
						}
					};
					reconnect(reference,onFinish);
				}
			} else {
				if (service.getTransport().hasLiveConnection()) {
					service.getMeetingManager().leaveMeeting((Listener)null);
				}
				Log.i("Service Connection","Disconnected");
				service.sendPacket(new ConnectionState.ReconnectingState());
			}
		}
	}
	
	public void onDisconnected(ServiceMessage source,MeetingHandle call) {
		// Flags are set before closing so a queued reconnect task sees closedByUser and does
		// nothing.
		connecting = false;
		closedByUser=true;
		closeByUser();
		service.resetBuffering();
		service.getPacketStore().submit(source,false,call,service.getMeetingManager().getStartTime());
		handleAccessCode(source);
	}
	
	/**
	 * Uses the source's access code when it provides one, else builds the URL with null;
	 * DisconnectedState is always announced before connecting.
	 */
	private void handleAccessCode(ServiceMessage source) {
		String address = service.getSettings().buildUrl((String)null);
		if (source instanceof AccessCodeProvider) {
			 String accessCode =  ((AccessCodeProvider)source).getAccessCode();
			 address = service.getSettings().buildUrl(accessCode);
		}
		
		service.sendPacket(new ConnectionState.DisconnectedState());
		service.getTransport().setServerAddress(address);
		service.getTransport().connectNow(true);
	}
}
