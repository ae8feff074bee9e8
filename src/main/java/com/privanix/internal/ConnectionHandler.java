package com.privanix.internal;

import android.util.Log;

import java.util.Date;

public class ConnectionHandler {
	
	private ServiceManager service = null;
	/**
	 * While true, attemptReconnect returns at once; sendOnConnection sets it and connectWith clears
	 * it.
	 */
	boolean leaving = false;
	long lastAttemptTime = 0;

	ConnectionHandler(ServiceManager manager) {
		service = manager;
	}
	
	boolean closedByUser = false;
	
	Runnable dropTask = null;
	
	/**
	 * Removing the queued task first keeps at most one drop task pending on the handler.
	 */
	private void cancelDrop() {
		if (dropTask!=null) {
			service.getHandler().removeCallbacks(dropTask);
		}
		dropTask = null;
	}
	
	public void keepConnection() {
		cancelDrop();
	}
	
	/**
	 * Pending packets are cleared before disconnecting, then every stored entry fails with the
	 * closed-by-user message; the closedByUser flag is not touched.
	 */
	public void closeByUser() {
		service.getTransport().clearPendingPackets();
		service.getTransport().disconnect();
		StatusFailureMessage message = new StatusFailureMessage("ConnectionClosedByUserException");
		service.getRequestManager().failAll(message);
	}
	
	/**
	 * Connects immediately through connectFor, then after the delay drops the connection
	 * unless the user closed it or none is live.
	 */
	void connectForRequest(ServiceMessage reference, long delay) {
		connectFor(reference);
		cancelDrop();
		dropTask = new Runnable() {
			@Override public void run() {
				if (closedByUser || !service.getTransport().hasLiveConnection()) return;
				closeByUser();
			}
		};
		service.getHandler().postDelayed(dropTask, delay);
	}
	/**
	 * The reference is submitted with a fresh handle before connectFor starts the new
	 * connection.
	 */
	public void reconnect(final ServiceMessage reference,final Listener onFinish) {
		closeByUser();
		Log.i("Service Connection","Reconnecting");
		service.publishEvent(new ConnectionState.ReconnectingState());
		service.resetBuffering();
		ResponseHandler call = service.getMeetingManager().rejoinCallback(onFinish);
		long timeout = service.getMeetingManager().getJoinTimeout();
		RequestManager store = service.getRequestManager();
		store.submit(reference,false,call,timeout);
		connectFor(reference);
	}
	
	public void sendOnConnection(ServiceMessage source,ResponseHandler call) {
		leaving = true;
		closedByUser=false;
		if (service.getTransport().isConnected()) {
			service.getRequestManager().submit(source,true,call,service.getMeetingManager().getJoinTimeout());
		} else {
			// Without a connected transport the call completes at once with success instead of
			// being submitted.
			call.onEvent(new StatusSuccessMessage());
		}
	}
	
	void attemptReconnect() {
		if (leaving) {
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
			service.postDelayed(attemptAgain, 5000);
		} else {
			lastAttemptTime = nowms;
			final ServiceMessage reference = service.getMeetingManager().getReconnectAction();
			if (reference!=null) {
				if (!service.getTransport().isConnected() && !service.getTransport().isConnecting()) {
					Listener onFinish = new Listener() {
						@Override
						public void onEvent(Event event) {
							if (event instanceof SucceededEvent) {
								Log.i("ConnectionHandler","Reconnect action completed successfully");
								// Resetting to 0 lets the next attempt run at once instead of
								// waiting five seconds.
								lastAttemptTime = 0;
				        		if (service.getTransport().isConnected()) {
				        			service.publishEvent(new ConnectionState.ConnectedState());
				        		} else {
				        			service.publishEvent(new ConnectionState.DisconnectedState());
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
					service.getMeetingManager().leaveProject((Listener)null);
				}
				Log.i("Service Connection","Disconnected");
				service.publishEvent(new ConnectionState.DisconnectedState());
			}
		}
	}
	
	public void connectWith(ServiceMessage source,ResponseHandler call) {
		// Flags are set before closing so a queued reconnect task sees closedByUser and does
		// nothing.
		leaving = false;
		closedByUser=true;
		closeByUser();
		service.resetBuffering();
		service.getRequestManager().submit(source,false,call,service.getMeetingManager().getJoinTimeout());
		connectFor(source);
	}
	
	/**
	 * Uses the source's access code when it provides one, else builds the URL with null;
	 * ConnectingState is always announced before connecting.
	 */
	private void connectFor(ServiceMessage source) {
		String address = service.getSettings().buildUrl((String)null);
		if (source instanceof AccessCodeProvider) {
			 String accessCode =  ((AccessCodeProvider)source).getAccessCode();
			 address = service.getSettings().buildUrl(accessCode);
		}
		
		service.publishEvent(new ConnectionState.ConnectingState());
		service.getTransport().setServerAddress(address);
		service.getTransport().connectNow(true);
	}
}
