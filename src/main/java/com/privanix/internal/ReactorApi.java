/*
 * A process-wide facade that builds a fixed set of feature handlers over host and registers them
 * as one module. initialize must run before getInstance, which otherwise throws. Each call to
 * initialize builds a fresh instance over the same ServiceManager singleton. The constructor runs
 * initModules, then hands the project handler to the services as meeting manager and registers
 * itself as a module, so messages, requests and events reach every handler added here. Getters
 * create their handler lazily, so the objects added in initModules are the same ones the getters
 * return later.
 */
package com.privanix.internal;

import android.content.Context;

public class ReactorApi extends ListenerRegistry 
{
	protected DeviceProjectConnector projectModule = null;
	private DeviceDiscussionHandler discussionModule = null;
	private UserProfileHandler profileModule = null;
	private DeviceSessionManager sessionModule = null;
	private DevicePollHandler pollModule = null;
	private ProjectCustomizationHandler customizationModule = null;
	private ProjectSettingsHandler settingsModule = null;
	private DeviceServiceHandler authenticationModule = null;
	private DeviceCommandHandler marketingModule = null;
	private SurveyManager surveyModule = null;
	
	protected static ReactorApi instance = null;
	
	protected ReactorApi(ServiceManager services)
	{
		super(services);
		
		initModules();
		
		// The project module is the meeting manager as well as being one of this registry's
		// handlers.
		services.setMeetingManager(getProjectModule());
		services.addModule(this);
	}
	
	public static ReactorApi getInstance()
	{
		if(instance == null)
		{
			throw new RuntimeException("ReactorAPI not initialized");
		}
		
		return instance;
	}
	
	public static void initialize(ConnectionSettings settings, Context context)
	{
		ServiceManager services = ServiceManager.getInstance(settings, context);
		// This replaces any earlier instance, and the new one is added to the shared
		// ServiceManager's module set as well.
		instance = new ReactorApi(services);
	}
	
	/**
	 * The customization and settings handlers are built directly. The rest come through their lazy
	 * getters, so later getter calls return the very objects registered here. This runs from the
	 * constructor, so overrides run before a subclass's own field initializers.
	 */
	protected void initModules()
	{									
		customizationModule = new ProjectCustomizationHandler(host);
		settingsModule = new ProjectSettingsHandler(host);
		
		addHandlers(
			getProjectModule(), 
			getDiscussionModule(), 
			getProfileModule(), 
			getSessionModule(), 
			getPollModule(), 
			getAuthenticationModule(), 
			getMarketingModule(), 
			getSurveyModule(), 
			customizationModule, 
			settingsModule);
	}
	
	public DeviceProjectConnector getProjectModule()
	{
		if(projectModule == null)
			projectModule = new DeviceProjectConnector(host);
		
		return projectModule;
	}

	public DeviceDiscussionHandler getDiscussionModule()
	{
		if(discussionModule == null)
			discussionModule = new DeviceDiscussionHandler(host);
		
		return discussionModule;
	}
	
	public UserProfileHandler getProfileModule()
	{
		if(profileModule == null)
			profileModule = new UserProfileHandler(host);
		
		return profileModule;
	}

	public DevicePollHandler getPollModule()
	{
		if(pollModule == null)
			pollModule = new DevicePollHandler(host);
		
		return pollModule;
	}

	public DeviceSessionManager getSessionModule()
	{
		if(sessionModule == null)
			sessionModule = new DeviceSessionManager(host);
		
		return sessionModule;
	}
	
	public DeviceServiceHandler getAuthenticationModule()
	{
		if(authenticationModule == null)
			authenticationModule = new DeviceServiceHandler(host);
		
		return authenticationModule;
	}

	public DeviceCommandHandler getMarketingModule()
	{
		if(marketingModule == null)
			marketingModule = new DeviceCommandHandler(host);
		
		return marketingModule;
	}

	public SurveyManager getSurveyModule()
	{
		if(surveyModule == null)
			surveyModule = new SurveyManager(host);
		
		return surveyModule;
	}
}
