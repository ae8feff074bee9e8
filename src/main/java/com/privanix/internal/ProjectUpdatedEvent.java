package com.privanix.internal;

/**
 * Content event carrying the ProjectRecord given to its constructor.
 */
public class ProjectUpdatedEvent extends ProjectEvent {
  private ProjectRecord project;

  public ProjectUpdatedEvent(ProjectRecord project) {
    this.project = project;
  }

  public ProjectRecord getProject() {
    return this.project;
  }
}
