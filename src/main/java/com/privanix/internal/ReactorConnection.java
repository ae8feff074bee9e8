/*
 * Manages one client connection. It opens a ConnectionThread with a handshake batch, queues
 * packets while no channel exists, sends and answers pings, and reports connectSuccess,
 * connectionFailed, disconnectSuccess, networkFailure, service_message_data and traffic counts on
 * its HookDispatcher. A Timer runs the ping check, the closing of old channels and the health
 * check, off the looper thread. pendingPackets is changed only inside Runnables posted to the
 * looper's Handler, while connect and disconnect run on the caller's thread.
 */
package com.privanix.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class ReactorConnection 
{
	private Context context = null;
	private ClientOptions options = null;
	private String serverAddress;
	private CertificateStore certificateStore;
	
	private HookDispatcher eventBus = new HookDispatcher();
	private Timer timer;
	private PeriodicTask pingTask = null;
	/**
	 * One minute, the single delay of the one-shot health check.
	 */
	private int healthCheckInterval = 1 * 60 * 1000;
	private TimerTask healthCheckTask = null;
	private long lastActivityTime;
	/**
	 * Stays -1 until the first onConnected; checkPingTimeout uses it when it is newer than
	 * lastActivityTime.
	 */
	private long lastSuccessTime = -1;

	private Handler handler = null;
	private Looper looper = null;
	
	private SessionCallbacks activeChannel = null;
	/**
	 * Packets to send after onConnected fires; null and empty both mean nothing is waiting, and
	 * onConnected resets it to null.
	 */
	private List<Packet> pendingPackets;
	
	/**
	 * Collects packets sent while no channel exists; the whole vector is handed to each new
	 * channel before it opens.
	 */
	private Vector<Packet> outboundQueue = new Vector<Packet>();
	private Map<String, String> headers = null;
	
	public String queueMode = "all";

	public ReactorConnection(Context context, ClientOptions options, Looper looper) 
	{
		this.context = context;
		this.options = options;
		this.looper = looper;		
		this.lastActivityTime = System.currentTimeMillis();
		this.certificateStore = new CertificateStore(this);
		this.certificateStore.setSettings(options);
		this.headers = new HashMap<String, String>();
		this.handler = new Handler(looper);
	}
	
	/**
	 * The outbound queue is handed over before open so that packets queued while disconnected go
	 * out on the new channel. Any previous ping task is cancelled first, so only one ping check is
	 * ever scheduled.
	 */
	private void startConnection(final String address, final PacketBatch overrideData)
	{
		activeChannel = new ConnectionThread(this, address, overrideData);			
		activeChannel.takeQueue(outboundQueue);
		activeChannel.open();
		
		lastActivityTime = System.currentTimeMillis();

		ConsoleLog.verbose("Scheduling PING timeout task");
		
		if (pingTask != null) 
		{
			pingTask.cancel();
		}
		
		pingTask = new PeriodicTask(this, 1);
		// The first check comes after the connect timeout, then one every ping delay. With the
		// defaults that is 30 s, then every 10 s.
		getTimer().schedule(pingTask, options.getConnectTimeout(), options.getPingDelay());	
	}

	private void scheduleConnect(final String address)
	{
		connectTo(address);
	}

	private void fireNetworkFailure()
	{
		Map<String, Object> data = new HashMap<String, Object>();
		getEventBus().dispatch("networkFailure", data);
	}

	private void checkHealth()
	{
		if(hasLiveConnection())
		{
			disconnect();
		}
	}
	
	public Handler getHandler() 
	{
		return handler;
	}

	public void reportOutActivity(int b) 
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("inc", b);
		getEventBus().dispatch("network.out.activity", data);
	}

	/**
	 * Dispatches on the task id. Id 1 runs the ping check. Id 2 closes the channel carried as
	 * payload, as scheduled by disconnect. Other ids are ignored.
	 */
	public void handleTimerTask(PeriodicTask task) 
	{
		switch(task.id) 
		{
    		case 1:
    		{
				checkPingTimeout();
				break;
    		}
			case 2:
			{
				SessionCallbacks connection = (SessionCallbacks)task.payload;
				
				if(connection != null)
				{
					connection.close();
				}
					
				break;
			}
		}		
	}

	void handleTimeoutPacket(KeyValuePacket packet) 
	{
		String key = packet.getKey();
		
		if (key.contains("packetprocessingtimeout")) 
		{ 
			ConsoleLog.verbose("Processing Timeout arrived");
		}
	}

	public void send(Packet packet) 
	{
		sendPacket(packet, false);
	}
		
	/**
	 * With a channel, the packet goes straight to it. Without one, queueMode decides. Under "all",
	 * a welcome packet goes to the head of outboundQueue so it precedes earlier queued packets,
	 * and others are appended. Under "none", the packet is dropped.
	 */
	public void sendPacket(Packet packet, boolean isWelcome) 
	{
		if(activeChannel != null) 
		{
			activeChannel.sendPacket(packet, isWelcome);
		}
		else 
		{
			if(queueMode == "none")
				return;
			
			if(queueMode == "all")
			{
				if(isWelcome)
				{
					outboundQueue.insertElementAt(packet, 0);
				}
				else 
				{
					outboundQueue.addElement(packet);
				}
			}
		}
	}
	
	public void setServerAddress(String address) 
	{
		serverAddress = address;
	}

	public void setHeader(String key, String value)
	{
		headers.put(key, value);
	}

	public void connect(String address, final boolean soft)
	{
		connectWithPackets(address, soft, null);
	}

	/**
	 * The packets join pendingPackets on the looper thread and are sent after onConnected. If
	 * already connected, a call with soft=false only stores the packets; a soft call drops the
	 * current channel, sleeps 100 ms on the calling thread, then connects. A null or empty address
	 * reconnects to the last serverAddress, which does nothing if none was ever set.
	 */
	public void connectWithPackets(final String address, final boolean soft, final Packet[] packets)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if(pendingPackets == null)
				{
					pendingPackets = new ArrayList<Packet>();
				}

				if(packets != null)
				{
					pendingPackets.addAll(Arrays.asList(packets));
				}
			}
		});

		if(isConnected() && !soft)
		{
			return;
		}
		else if(isConnected() && soft)
		{
			disconnect();
			try 
			{
				Thread.sleep(100);
			} 
			catch (InterruptedException e) 
			{
				// Nothing to do here
			}
		}
		
		if(address != null && address.length() > 0)
		{
			scheduleConnect(address);
		}
		else
		{
			reconnect();
		}
	}

	public void connectNow(boolean soft)
	{
		connect((String)null, soft);
	}

	public boolean reportConnectionFailed(Exception ex) 
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("exception", ex);
		getEventBus().dispatch("connectionFailed", data);
		return true;
	}

	public CertificateStore getCertificateStore() 
	{
		return certificateStore;
	}

	public void reportInActivity(int b) 
	{
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("inc", b);
		getEventBus().dispatch("network.in.activity", data);
	}

	/**
	 * Every inbound packet refreshes lastActivityTime, which keeps checkPingTimeout from
	 * reconnecting. A type 29 ping is answered with an empty type-0 packet, and JSON packets go to
	 * the event bus for the service layer.
	 */
	public void handlePacket(Packet p) 
	{
		lastActivityTime = System.currentTimeMillis();
		
		switch(p.getType()) 
		{
			case 0:
			{
				// Nothing special to do here
				break;
			}

			case 66:
			{
				ConsoleLog.verbose("Welcome packet arrived!");
				break;
			}
			
			case JsonPacket.TYPE:
			{
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("packet", p);
				getEventBus().dispatch("service_message_data", data);
				break;
			}

			case 29:
			{
				ConsoleLog.verbose("Answering on ping");
				send(new Packet(0));
				break;
			}

			case KeyValuePacket.TYPE:
			{
				// This type must be a KeyValuePacket; any other class throws ClassCastException
				// here.
				handleTimeoutPacket((KeyValuePacket)p);
				break;
			}
			
			default:
				ConsoleLog.verbose("Unknown packet of type " + p.getType());
		}
	}

	/**
	 * Pending packets are dropped so they are not replayed on a later successful connection, then
	 * connectionFailed carries the cause.
	 */
	public void onConnectionError(Exception cause) 
	{
		ConsoleLog.verbose("Connection failed: " + cause.getCause());
		
		this.handler.post(new Runnable()
		{
			public void run()
			{
				pendingPackets = null;
			}
		});
		
		reportConnectionFailed(cause);
	}
	
	/**
	 * The address is stored first, so reconnect targets it even if building the handshake or
	 * opening fails. Such failures are only logged; no connectionFailed event is dispatched.
	 */
	void connectTo(final String address) 
	{
		try 
		{
			serverAddress = address;
			startConnection(address, buildHandshake());
		} 
		catch (Exception ex) 
		{
			ConsoleLog.error("Could not start connect", ex);
		}
	}

	/**
	 * Records the success time, then, on the looper thread, sends pendingPackets in order through
	 * send, which reaches the channel or the outbound queue.
	 */
	public void onConnected() 
	{
		lastSuccessTime = System.currentTimeMillis();
		
		Map<String, Object> data = new HashMap<String, Object>();
		getEventBus().dispatch("connectSuccess", data);
		
		this.handler.post(new Runnable()
		{
			public void run()
			{
				if(pendingPackets != null)
				{
					for (Packet p : pendingPackets)
					{
						send(p);
					}
				}
				
				pendingPackets = null;
			}
		});
	}
	
	public void queuePacket(final Packet p)
	{
		this.handler.post(new Runnable()
		{
			public void run()
			{
				if(pendingPackets == null)
				{
					pendingPackets = new ArrayList<Packet>();
				}
				
				pendingPackets.add(p);
			}
		});
	}

	/**
	 * With no channel, both checks are false, so networkFailure fires.
	 */
	public void checkNetworkFailure() 
	{
		if(!isConnecting() && !isClosing())
			fireNetworkFailure();
	}

	public boolean isConnecting() 
	{
		if(activeChannel == null)
		{
			return false;
		}
			
		return activeChannel.isConnecting();
	}
	
	public boolean isClosing() 
	{
		if(activeChannel == null)
		{
			return false;
		}
		
		return activeChannel.isClosed();
	}
	
	public Timer getTimer() 
	{
		if(timer == null)
		{
			timer = new Timer();
		}
		
		return timer;
	}

	public boolean isConnected()
	{
		if(activeChannel == null)
		{
			return false;
		}
			
		return activeChannel.isConnected();
	}

	public boolean hasLiveConnection() 
	{
		if(activeChannel == null)
		{
			return false;
		}
		
		return activeChannel.isConnected() || activeChannel.isConnecting();
	}

	/**
	 * The idle time dt is measured from the later of last activity and last success, as an
	 * absolute value. Nothing happens without a connected channel or while dt is below the connect
	 * timeout. Beyond that, the limit is the extended timeout while the channel is processing,
	 * else the ping timeout. Past the limit the channel is dropped and reopened; otherwise a
	 * type-29 ping is sent. For example, with defaults and not processing: dt 45 s is at least
	 * 30000 and at most 120000, so a ping is sent; dt 130 s reconnects.
	 */
	public void checkPingTimeout()
	{
		long now = System.currentTimeMillis();
		long mostRecent = lastActivityTime;
		
		if(lastSuccessTime > lastActivityTime)
			mostRecent = lastSuccessTime;
		
		long dt = now - mostRecent;
		
		if(dt < 0)
			dt = -dt;
		
		if(activeChannel == null)
			return;
		
		if(!activeChannel.isConnected())
			return;
		
		if(dt < options.getConnectTimeout())
			return;
			
		int bonusTime = 0;
				
		if(activeChannel.isProcessing())
		{
			bonusTime = options.getExtendedTimeout();
		}
		else
		{
			bonusTime = options.getPingTimeout();
		}
		
		if(dt > bonusTime)
		{
			ConsoleLog.verbose("Connection timed out");
			if(activeChannel != null)
			{
				disconnect();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				
				ConsoleLog.verbose("Reconnecting to server");
				reconnect();
			}
		}
		else 
		{
			ConsoleLog.verbose("Pinging server");
			send(new Packet(29));
		}
	}

	public void clearPendingPackets()
	{
		this.handler.post(new Runnable()
		{
			public void run()
			{
				if(pendingPackets != null)
				{
					pendingPackets.clear();
				}
			}
		});
	}

	public boolean isNetworkAvailable()
	{
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Closing runs on the Timer as task id 2, with the old channel as payload, so the caller does
	 * not wait. The field is cleared at once so later sends queue up. disconnectSuccess is
	 * dispatched even when there was no channel.
	 */
	public void disconnect()
	{
		if(activeChannel != null && (activeChannel.isConnecting() || activeChannel.isConnected()))
		{
			getTimer().schedule(new PeriodicTask(this, 2, activeChannel), 0);
		}
		
		activeChannel = null;

		Map<String, Object> data = new HashMap<String, Object>();
		getEventBus().dispatch("disconnectSuccess", data);						
	}

	public HookDispatcher getEventBus() 
	{
		return eventBus;
	}
	
	public void reconnect()
	{
		if(serverAddress != null)
		{
			scheduleConnect(serverAddress);
		}
	}

	/**
	 * Builds the first batch for a new channel: device id, time zone, locale, screen size and
	 * density, app version and device details, followed by every header given to setHeader.
	 * Missing package info yields empty version strings.
	 */
	public PacketBatch buildHandshake()
	{
		// Get screen resolution
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Get package info
		PackageInfo pInfo = getAppPackageInfo();
			
		String appVerCode = (pInfo == null) ? "" : Integer.toString(pInfo.versionCode);
		String appVerName = (pInfo == null) ? "" : pInfo.versionName;
		
		Packet[] packets = new Packet[] 
		{
			new KeyValuePacket("reactor.device.id", DeviceIdProvider.getDeviceId(context, options)),
			new KeyValuePacket("timezoneId", TimeZone.getDefault().getID()),
			new KeyValuePacket("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis())),
			new KeyValuePacket("locale", Locale.getDefault().toString()),
			new KeyValuePacket("language", Locale.getDefault().toString()),
			new KeyValuePacket("sw", metrics.widthPixels),
			new KeyValuePacket("sh", metrics.heightPixels),
			new KeyValuePacket("screen.dpi", metrics.densityDpi),
			new KeyValuePacket("allowPingTimeout", "true"),
			new KeyValuePacket("Android.model", android.os.Build.MODEL),	
			new KeyValuePacket("Android.version.code", appVerCode),	
			new KeyValuePacket("Android.version.name", appVerName),
			new KeyValuePacket("App-Version", appVerName),
			new KeyValuePacket("Device-Platform", "Android"),
			new KeyValuePacket("Device-OS-Name", "Android"),
			new KeyValuePacket("Device-OS-Version", android.os.Build.VERSION.RELEASE),
			new KeyValuePacket("Device-Manufacturer", android.os.Build.MANUFACTURER),
			new KeyValuePacket("Device-Model", android.os.Build.MODEL)	
		};
		
		PacketBatch result = new PacketBatch(packets);
		
		synchronized (headers) 
		{
			for(String name : headers.keySet())
			{
				String value = headers.get(name);
				result.addPacket(new KeyValuePacket(name, value));
			}
		}
		
		return result;
	}

	public PackageInfo getAppPackageInfo() 
	{
		try 
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	public Context getContext() 
	{
		return context;
	}

	public ClientOptions getOptions() 
	{
		return options;
	}
	
	/**
	 * Replaces any pending check with a one-shot task, scheduled only if a channel is connecting
	 * or connected at call time. When the task fires, checkHealth drops the channel if it is still
	 * live.
	 */
	public void startHealthCheck()
	{
		stopHealthCheck();

		if(hasLiveConnection())
		{
			this.healthCheckTask = new TimerTask()
			{
				public void run()
				{
					checkHealth();
				}
			};
		
			getTimer().schedule(this.healthCheckTask, this.healthCheckInterval);
		}
	}
	
	public void stopHealthCheck()
	{
		if (this.healthCheckTask != null)
		{
			this.healthCheckTask.cancel();
			this.healthCheckTask = null;
		}
	}

	public String getServerAddress() 
	{
		return serverAddress;
	}
	
}
