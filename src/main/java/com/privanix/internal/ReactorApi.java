package com.privanix.internal;

import android.content.Context;

/**
 * Top-level API registry. initialize must run before getInstance.
 */
public class ReactorApi extends ListenerRegistry 
{
	protected DeviceProjectConnector coreModule = null;
	private DeviceDiscussionHandler deviceModule = null;
	private UserProfileHandler userModule = null;
	private DeviceSessionManager roomModule = null;
	private DevicePollHandler streamModule = null;
	private ProjectCustomizationHandler chatModule = null;
	private ProjectSettingsHandler callModule = null;
	private DeviceServiceHandler fileModule = null;
	private DeviceCommandHandler presenceModule = null;
	private SurveyManager eventModule = null;
	
	protected static ReactorApi instance = null;
	
	protected ReactorApi(ServiceManager services)
	{
		super(services);
		
		// Modules are created before registration, so the handler list is filled before
		// ServiceManager can iterate it.
		initModules();
		
		// The core module is the meeting manager as well as being one of this registry's
		// handlers.
		services.setMeetingManager(getCoreModule());
		services.addModule(this);
	}
	
	public static ReactorApi getInstance()
	{
		if(instance == null)
		{
			// Thrown when initialize has not run yet.
			throw new RuntimeException("ReactorAPI not initialized");
		}
		
		return instance;
	}
	
	/**
	 * Each call builds and registers a new ReactorApi. The ServiceManager singleton is reused.
	 */
	public static void initialize(ConnectionSettings settings, Context context)
	{
		ServiceManager services = ServiceManager.getInstance(settings, context);
		instance = new ReactorApi(services);
	}
	
	protected void initModules()
	{									
		// These two are created directly; the other modules come through their lazy getters.
		chatModule = new ProjectCustomizationHandler(host);
		callModule = new ProjectSettingsHandler(host);
		
		addHandlers(
			getCoreModule(), 
			getDeviceModule(), 
			getUserModule(), 
			getRoomModule(), 
			getStreamModule(), 
			getFileModule(), 
			getPresenceModule(), 
			getEventModule(), 
			chatModule, 
			callModule);
	}
	
	/**
	 * Each getter creates its module once and returns the same object afterwards.
	 */
	public DeviceProjectConnector getCoreModule()
	{
		if(coreModule == null)
			coreModule = new DeviceProjectConnector(host);
		
		return coreModule;
	}

	public DeviceDiscussionHandler getDeviceModule()
	{
		if(deviceModule == null)
			deviceModule = new DeviceDiscussionHandler(host);
		
		return deviceModule;
	}
	
	public UserProfileHandler getUserModule()
	{
		if(userModule == null)
			userModule = new UserProfileHandler(host);
		
		return userModule;
	}

	public DevicePollHandler getStreamModule()
	{
		if(streamModule == null)
			streamModule = new DevicePollHandler(host);
		
		return streamModule;
	}

	public DeviceSessionManager getRoomModule()
	{
		if(roomModule == null)
			roomModule = new DeviceSessionManager(host);
		
		return roomModule;
	}
	
	public DeviceServiceHandler getFileModule()
	{
		if(fileModule == null)
			fileModule = new DeviceServiceHandler(host);
		
		return fileModule;
	}

	public DeviceCommandHandler getPresenceModule()
	{
		if(presenceModule == null)
			presenceModule = new DeviceCommandHandler(host);
		
		return presenceModule;
	}

	public SurveyManager getEventModule()
	{
		if(eventModule == null)
			eventModule = new SurveyManager(host);
		
		return eventModule;
	}
}
