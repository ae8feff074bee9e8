package com.privanix.internal;

import java.util.List;

/**
 * Data event keeping the sessions list that was passed in, not a copy.
 */
public class SessionListEvent extends AbstractDataEvent {
  private List<SurveySession> sessions;

  public SessionListEvent(List<SurveySession> sessions) {
    this.sessions = sessions;
  }

  public List<SurveySession> getSessions() {
    return this.sessions;
  }
}
