/*
 * Static entry point to the reactor: init hands the settings and context to ReactorApi, and every
 * other call except isInitialized first checks that ReactorApi is set up. subscribe and
 * unsubscribe pass straight to the ReactorApi instance. Each accessor getter creates its actions
 * object on first use and returns that same cached object afterwards. Calls made before init end
 * in an exception.
 */
package com.privanix.internal;

import android.content.Context;

public class Reactor {
  private static Reactor instance;
  private static ProjectActions projectActions;
  private static ActionFactory actionFactory;
  private static DiscussionActions discussionActions;
  private static PollAnswerActions pollAnswerActions;
  private static SurveyAnswerActions surveyAnswerActions;
  private static MarketingActions marketingActions;
  private static UserProfileActions profileActions;
  private static ActionHelper actionHelper;

  public static TagResult subscribe(Object handlerTag, EventListener handler) {
    ensureInitialized();
    // The result type tells whether the tag already had a handler.
    return ReactorApi.getInstance().subscribe(handlerTag, handler);
  }

  public static HandlerResult unsubscribe(Object handlerTag) {
    ensureInitialized();
    return ReactorApi.getInstance().unsubscribe(handlerTag);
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

  public static ProjectActions getProjectAccessor() {
    ensureInitialized();
    // Created lazily, only after the check, and kept in a static field shared by all callers.
    if (projectActions == null) {
      projectActions = new ProjectActions();
    }

    return projectActions;
  }

  public static DiscussionActions getDiscussionAccessor() {
    ensureInitialized();
    if (discussionActions == null) {
      discussionActions = new DiscussionActions();
    }

    return discussionActions;
  }

  public static PollAnswerActions getPollAccessor() {
    ensureInitialized();
    if (pollAnswerActions == null) {
      pollAnswerActions = new PollAnswerActions();
    }

    return pollAnswerActions;
  }

  public static SurveyAnswerActions getSurveyAccessor() {
    ensureInitialized();
    if (surveyAnswerActions == null) {
      surveyAnswerActions = new SurveyAnswerActions();
    }

    return surveyAnswerActions;
  }

  public static MarketingActions getMarketingAccessor() {
    ensureInitialized();
    if (marketingActions == null) {
      marketingActions = new MarketingActions();
    }

    return marketingActions;
  }

  public static UserProfileActions getProfileAccessor() {
    ensureInitialized();
    if (profileActions == null) {
      profileActions = new UserProfileActions();
    }

    return profileActions;
  }

  /**
   * The profile module's actions, the same object as getProfileAccessor.
   */
  public static UserProfileActions getUserAccessor() {
    return getProfileAccessor();
  }

  public static boolean isConnected() {
    ensureInitialized();
    // Reads the state from the transport held by the API's host.
    return ReactorApi.getInstance().host.getTransport().isConnected();
  }

  private static void ensureInitialized() {
    // Throws a RuntimeException with a fixed message when no API instance is available.
    if (ReactorApi.getInstance() == null) {
      throw new RuntimeException("ReactorAPI not initialized");
    }
  }
}
