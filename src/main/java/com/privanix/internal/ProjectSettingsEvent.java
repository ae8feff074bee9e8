package com.privanix.internal;

/**
 * Content event holding the ProjectSettings given to its constructor.
 */
public class ProjectSettingsEvent extends ProjectModuleEvent {
  private ProjectSettings settings;

  public ProjectSettingsEvent(ProjectSettings settings) {
    this.settings = settings;
  }
}
