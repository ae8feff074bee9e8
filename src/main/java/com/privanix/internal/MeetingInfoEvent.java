package com.privanix.internal;

/**
 * Content event carrying the MeetingInfoData given to its constructor.
 */
public class MeetingInfoEvent extends ProjectModuleEvent {
  private MeetingInfoData meetingInfo;

  public MeetingInfoEvent(MeetingInfoData meetingInfo) {
    this.meetingInfo = meetingInfo;
  }

  public MeetingInfoData getMeetingInfo() {
    return meetingInfo;
  }
}
