/*
 * A singleton hub between the transport and the feature modules. It owns a ReactorConnection on
 * the main looper and listens to its event bus through ServiceEventHandler. It fans work out to
 * every registered ListenerRegistry: requests and messages go to each module's handlers, events to
 * each module's listeners, and failures are resolved into FailureReason objects. Incoming messages
 * are buffered until flushBuffer, and optional logs record published events until drained.
 */
package com.privanix.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceManager
{
	private static ServiceManager instance = null;
	private	Context context = null;
	private ConnectionSettings settings = null;
	
	/**
	 * Null while logging is off; publishEvent checks for null before appending.
	 */
	private ArrayList<ReactorEvent> messageLog = null;
	private ArrayList<ReactorEvent> requestLog = null;
	
	private ServiceEventHandler eventHandler = null;
	private ConnectionHandler connectionHandler = null;
	private RequestManager requestManager = null;
	private MeetingManager meetingManager = null;
	
	private RequestSigner requestSigner = null;
	private ReactorConnection transport = null;
	private boolean buffering = true;
	private List<ServiceMessage> bufferedMessages = new ArrayList<ServiceMessage>();
	private Set<ListenerRegistry> modules = new HashSet<ListenerRegistry>();

	/**
	 * Maps server-side type names to local classes so JsonMessageCodec can build the matching
	 * objects; resolveError reads download URLs from the two exception-data classes registered
	 * here.
	 */
	static 
	{
		JsonMessageCodec.classRegistry.put("com.drabevan.reactor.StatusSuccess", StatusSuccessMessage.class);
		JsonMessageCodec.classRegistry.put("com.drabevan.reactor.StatusFailure", StatusFailureMessage.class);
		JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException", ApiVersionTooOldException.class);
		JsonMessageCodec.classRegistry.put("com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException", AppVersionTooOldException.class);
	}
	
	private ServiceManager(ConnectionSettings settings, Context context, ClientOptions options)
	{
		this.settings = settings;
		
		requestSigner = new RequestSigner(settings);
		this.context = context;
		this.transport = new ReactorConnection(context, options, Looper.getMainLooper());
		// Sent in every handshake batch, since buildHandshake appends all headers.
		this.transport.setHeader("API-Version", "1.18");
		
		eventHandler = new ServiceEventHandler(this);
		transport.getEventBus().addHandler(eventHandler);
		
		this.modules = new HashSet<ListenerRegistry>();		
	}
	
	/**
	 * Only the first call's settings and context are used; later calls return the existing
	 * instance and ignore their arguments.
	 */
	public static ServiceManager getInstance(ConnectionSettings settings, Context context)
	{
		if(instance == null)
		{
			ClientOptions options = createOptions(context, settings, null);
			instance = new ServiceManager(settings, context, options);
		}
			
		return instance;
	}
	
	/**
	 * Without a non-empty explicit id, the id comes from DeviceIdProvider. Because these options
	 * have no id yet, that is the file-backed id. Timeouts keep the ClientOptions defaults.
	 */
	protected static ClientOptions createOptions(Context context, ConnectionSettings settings, String deviceId) 
	{
		ClientOptions options = new ClientOptions();
		
		if(deviceId != null && !deviceId.isEmpty())
		{
			options.setDeviceId(deviceId);
		}
		else
		{
			options.setDeviceId(DeviceIdProvider.getDeviceId(context, options));
		}
		
		return options;
	}

	Handler getHandler()
	{
		return transport.getHandler();
	}
	
	/**
	 * Matches by suffix, so names with a package prefix still match. Built-in names win over
	 * module handlers, and the first non-null handler action wins. Anything else, including data
	 * that is not a failure, yields a plain UnknownFailureResult.
	 */
	public FailureReason resolveError(Object data)
	{
		if (data instanceof StatusFailureMessage)
		{
			StatusFailureMessage ex = (StatusFailureMessage) data;
			
			String name = (ex.exceptionName != null) ? ex.exceptionName : "";
			ExceptionMessage exData = ex.exceptionData;
			
			if (name.endsWith("TimeoutException"))
			{
				return new TimeoutResult();
			}
			else if (name.endsWith("APIVersionTooOldException"))
			{
				// The URL comes from the exception data only when it has the matching class;
				// otherwise it is empty.
				String url = (exData != null && exData instanceof ApiVersionTooOldException) ? ((ApiVersionTooOldException) exData).downloadURL : "";			
				return new AppUpdateRequiredResult(url);
			}
			else if (name.endsWith("AppVersionTooOldException"))
			{
				String url = (exData != null && exData instanceof AppVersionTooOldException) ? ((AppVersionTooOldException) exData).downloadURL : "";			
				return new AppUpdateRequiredResult(url);
			}
			else if (name.endsWith("NetworkingNotAvailableException"))
			{
				return new NetworkUnavailableResult();
			}
			else if(name.endsWith("ConnectionRefusedException") || name.endsWith("NoRouteToHostException") || name.endsWith("UnknownHostException") || name.endsWith("FailedToConnectException"))
			{
				return new ConnectFailedResult();
			}
			else if(name.endsWith("ConnectionClosedByUserException"))
			{
				return new ClosedByUserResult();
			}
			else if(name.endsWith("DeviceBackOffAndTryAgainException"))
			{
				return new BackOffResult();
			}
			
			// modules is a HashSet, so the module order is unspecified when more than one handler
			// would return a reason.
			for(ListenerRegistry module : modules)
			{
				for(MessageHandler handler : module.getHandlers())
				{
					FailureReason reason = handler.handleError(ex);
					
					if(reason != null)
					{
						return reason;
					}
				}
			}
		}
		
		return new UnknownFailureResult();
	}

	/**
	 * Appends to whichever logs are active, then notifies every listener of every module on the
	 * caller's thread.
	 */
	public void publishEvent(ReactorEvent event)
	{
		if(messageLog != null)
			messageLog.add(event);
		
		if(requestLog != null)
			requestLog.add(event);
		
		for(ListenerRegistry module : modules)
		{
			for(EventListener listener : module.getListeners())
				listener.onEvent(event);
		}
	}

	public void setMeetingManager(MeetingManager handler) 
	{
		this.meetingManager = handler;
	}	
		
	public void addModule(ListenerRegistry module)
	{
		modules.add(module);
	}
	
	public void broadcastRequest(final ModuleRequest msg)
	{
		for(ListenerRegistry module : modules)
		{
			for(MessageHandler handler : module.getHandlers())
				handler.handleRequest(msg);
		}
	}

	void bufferMessage(ServiceMessage body)
	{
		bufferedMessages.add(body);
	}
	
	/**
	 * A null body is ignored. overrideWaiting bypasses the buffer, so a message can reach handlers
	 * before flushBuffer; every handler of every module sees each delivered message.
	 */
	public void deliverMessage(final ServiceMessage body, boolean overrideWaiting)
	{
		if(body == null)
		{
			return;
		}
		
		// Messages are held back until flushBuffer() is called
		if(buffering && !overrideWaiting)
		{
			bufferMessage(body);
			return;
		}
		
		for(ListenerRegistry module : modules)
		{
			for(MessageHandler handler : module.getHandlers())
				handler.handleMessage(body);
		}
	}

	/**
	 * Runs the task on the transport's looper, the main looper here, so work posted by
	 * ServiceEventHandler is serialized with the transport's pendingPackets updates.
	 */
	void postToHandler(Runnable runnable)
	{
		transport.getHandler().post(runnable);
	}

	void postDelayed(Runnable runnable, long delayMillis)
	{
		transport.getHandler().postDelayed(runnable, delayMillis);
	}

	/**
	 * Created lazily on first use and then reused; getRequestManager works the same way.
	 */
	public ConnectionHandler getConnectionHandler()
	{
		if(connectionHandler == null)
		{
			connectionHandler = new ConnectionHandler(this);
		}

		return connectionHandler;
	}

	public RequestManager getRequestManager()
	{
		if(requestManager == null)
		{
			requestManager = new RequestManager(this);
		}

		return requestManager;
	}
	
	public void startMessageLog()
	{
		messageLog = new ArrayList<ReactorEvent>();
	}
	
	public void startRequestLog()
	{
		requestLog = new ArrayList<ReactorEvent>();
	}

	/**
	 * Returns a copy and stops logging, so startMessageLog must be called again to resume. Returns an
	 * empty list when logging is off.
	 */
	public List<ReactorEvent> drainMessageLog()
	{
		List<ReactorEvent> result = new ArrayList<ReactorEvent>();
		
		if(messageLog != null)
		{
			result.addAll(messageLog);
			messageLog = null;
		}
		
		return result;
	}

	public List<ReactorEvent> drainRequestLog()
	{
		List<ReactorEvent> result = new ArrayList<ReactorEvent>();
		
		if(requestLog != null)
		{
			result.addAll(requestLog);
			requestLog = null;
		}
		
		return result;
	}

	/**
	 * Throws until a MeetingManager is set, which the ReactorApi constructor does.
	 */
	public MeetingManager getMeetingManager()
	{
		if(meetingManager == null)
		{
			throw new RuntimeException("No meeting manager defined");
		}
		
		return meetingManager;
	}
	
	/**
	 * Discards messages not yet flushed and buffers again until the next flushBuffer.
	 */
	public void resetBuffering()
	{
		bufferedMessages.clear();
		buffering = true;
	}
	
	/**
	 * buffering is cleared first so the replay through deliverMessage passes messages on.
	 * Otherwise each message would be appended to the list being iterated, throwing
	 * ConcurrentModificationException.
	 */
	public void flushBuffer()
	{
		buffering = false;

		for(ServiceMessage msg : bufferedMessages)
		{
			this.deliverMessage(msg, false);
		}

		bufferedMessages.clear();
	}
	
	public ConnectionSettings getSettings()
	{
		return settings;
	}

	public ReactorConnection getTransport()
	{
		return transport;
	}

	public RequestSigner getRequestSigner()
	{
		return requestSigner;
	}

	public Context getContext()
	{
		return context;
	}

	/**
	 * Calls close on every handler; the modules themselves stay registered.
	 */
	public void closeModules() 
	{
		for(ListenerRegistry module : modules)
		{
			for(MessageHandler handler : module.getHandlers())
			{
				handler.close();
			}
		}
	}

	/**
	 * Counts listeners across all modules. With none, it starts the transport's one-shot health
	 * check; otherwise it cancels it. For example, once the last listener is gone, a live
	 * connection is dropped about a minute later, unless listeners return and this is called again
	 * first.
	 */
	public void updateHealthCheck() 
	{
		int activeHandlers = 0;
		
		for(ListenerRegistry module : modules)
		{
			activeHandlers += module.getListeners().size();
		}
		
		if(activeHandlers == 0)
		{
			transport.startHealthCheck();
		}
		else 
		{
			transport.stopHealthCheck();
		}
	}
}
