package com.privanix.internal;

/**
 * Content event carrying the Customization given to its constructor.
 */
public class CustomizationEvent extends ProjectModuleEvent {
  private Customization customization;

  public CustomizationEvent(Customization customization) {
    this.customization = customization;
  }

  public Customization getCustomization() {
    return this.customization;
  }
}
