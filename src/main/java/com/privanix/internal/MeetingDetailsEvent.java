package com.privanix.internal;

/**
 * Content event carrying the MeetingDetails2 given to its constructor.
 */
public class MeetingDetailsEvent extends AbstractContentEvent {
  private MeetingDetails2 meetingDetails;

  public MeetingDetailsEvent(MeetingDetails2 meetingDetails) {
    this.meetingDetails = meetingDetails;
  }

  public MeetingDetails2 getMeetingDetails() {
    return meetingDetails;
  }
}
