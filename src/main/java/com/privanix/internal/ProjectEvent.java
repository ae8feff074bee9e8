package com.privanix.internal;

import java.util.List;

/**
 * Events of joining a project. The nested types extend this class, and it declares no fields of
 * its own.
 */
public class ProjectEvent extends ProjectModuleEvent {

  public static class JoinFailedEvent extends ProjectEvent implements FailureEvent {
    private FailureReason reason = null;
    private String accessCode = null;

    /**
     * Stores target and label as given. Either may be null.
     */
    public JoinFailedEvent(FailureReason reason, String accessCode) {
      this.reason = reason;
      this.accessCode = accessCode;
    }

    public FailureReason getReason() {
      return this.reason;
    }

    public String getAccessCode() {
      return this.accessCode;
    }
  }

  // The joined project; a resumed meeting publishes it again, so the project screens take it as
  // a project update too.
  public static class JoinedEvent extends ProjectUpdatedEvent {
    private ProjectRecord project = null;
    private List<ReactorEvent> events = null;

    /**
     * Keeps the same events list object that was passed in. No copy is made, so later changes by
     * the caller show through.
     */
    public JoinedEvent(ProjectRecord project, List<ReactorEvent> events) {
      super(project);
      this.project = project;
      this.events = events;
    }

    public ProjectRecord getProject() {
      return this.project;
    }
  }

  public static class ConnectingEvent extends ProjectEvent {
    private String accessCode = null;

    /**
     * text is stored as given and may be null.
     */
    public ConnectingEvent(String accessCode) {
      this.accessCode = accessCode;
    }

    public String getAccessCode() {
      return this.accessCode;
    }
  }

  public ProjectEvent() {
  }
}
