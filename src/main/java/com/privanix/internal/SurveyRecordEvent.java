package com.privanix.internal;

/**
 * Content event carrying the BaseSurveyRecord given to its constructor.
 */
public class SurveyRecordEvent extends ListEvent {
  private BaseSurveyRecord record;

  public SurveyRecordEvent(BaseSurveyRecord record) {
    this.record = record;
  }

  public BaseSurveyRecord getRecord() {
    return this.record;
  }
}
