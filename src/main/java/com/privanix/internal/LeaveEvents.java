package com.privanix.internal;

/**
 * Leaving the project. Both nested types extend this class and carry no data.
 */
public class LeaveEvents extends ProjectModuleEvent {

  public static class Started extends LeaveEvents {
  }

  public static class Succeeded extends LeaveEvents {
  }
}
