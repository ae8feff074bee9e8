package com.privanix.internal;

import android.content.Context;

/**
 * Static entry point to ReactorApi. Call init first; every other method except isInitialized then
 * throws RuntimeException until it has run.
 */
public class Reactor {
  private static Reactor instance;
  private static ContactActions contactActions;
  private static ActionFactory actionFactory;
  private static DeviceActions deviceActions;
  private static ProfileActions profileActions;
  private static ProfileSyncActions profileSyncActions;
  private static ChatActions chatActions;
  private static ChannelActions channelActions;
  private static ActionHelper actionHelper;

  public static TagResult subscribe(Object handlerTag, EventListener handler) {
    ensureInitialized();
    return ReactorApi.getInstance().subscribe(handlerTag, handler);
  }

  public static HandlerResult find(Object handlerTag) {
    ensureInitialized();
    return ReactorApi.getInstance().find(handlerTag);
  }

  /**
   * Passes the settings and context to ReactorApi. isInitialized then reports true.
   */
  public static void init(ConnectionSettings connectionSettings, Context appContext) {
    ReactorApi.initialize(connectionSettings, appContext);
  }

  public static boolean isInitialized() {
    // getInstance throws before init, so the instance itself is read.
    return ReactorApi.instance != null;
  }

  /**
   * Created on the first call after init and reused by later calls. The other getters below follow
   * the same pattern.
   */
  public static ContactActions getAccessor() {
    ensureInitialized();
    if (contactActions == null) {
      contactActions = new ContactActions();
    }

    return contactActions;
  }

  public static DeviceActions getSmAccessor() {
    ensureInitialized();
    if (deviceActions == null) {
      deviceActions = new DeviceActions();
    }

    return deviceActions;
  }

  public static ProfileActions getSnAccessor() {
    ensureInitialized();
    if (profileActions == null) {
      profileActions = new ProfileActions();
    }

    return profileActions;
  }

  public static ProfileSyncActions getSqAccessor() {
    ensureInitialized();
    if (profileSyncActions == null) {
      profileSyncActions = new ProfileSyncActions();
    }

    return profileSyncActions;
  }

  public static ChatActions getSkAccessor() {
    ensureInitialized();
    if (chatActions == null) {
      chatActions = new ChatActions();
    }

    return chatActions;
  }

  public static ChannelActions getProfileAccessor() {
    ensureInitialized();
    if (channelActions == null) {
      channelActions = new ChannelActions();
    }

    return channelActions;
  }

  /**
   * The profile module's actions, the same object as getProfileAccessor.
   */
  public static ChannelActions getUserAccessor() {
    return getProfileAccessor();
  }

  public static boolean isConnected() {
    ensureInitialized();
    return ReactorApi.getInstance().host.getTransport().isConnected();
  }

  /**
   * Runs first in subscribe, find and every actions getter.
   */
  private static void ensureInitialized() {
    if (ReactorApi.getInstance() == null) {
      throw new RuntimeException("ReactorAPI not initialized");
    }
  }
}
