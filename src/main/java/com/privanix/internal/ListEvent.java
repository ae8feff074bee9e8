package com.privanix.internal;

import java.util.List;

/**
 * Base for list content events. The nested types extend this class, and it declares no fields of
 * its own.
 */
public class ListEvent extends AbstractContentEvent {

  public static class TargetedListEvent extends ListEvent implements Targetable {
    private Action target = null;
    private String label = null;

    /**
     * Stores target and label as given. Either may be null.
     */
    public TargetedListEvent(Action target, String label) {
      this.target = target;
      this.label = label;
    }

    public Action getTarget() {
      return this.target;
    }

    public String getLabel() {
      return this.label;
    }
  }

  // The joined project; a resumed meeting publishes it again, so the project screens take it as
  // a project update too.
  public static class SurveyRecordListEvent extends SurveyRecordEvent {
    private BaseSurveyRecord record = null;
    private List<Event2> events = null;

    /**
     * Keeps the same events list object that was passed in. No copy is made, so later changes by
     * the caller show through.
     */
    public SurveyRecordListEvent(BaseSurveyRecord record, List<Event2> events) {
      super(record);
      this.record = record;
      this.events = events;
    }

    public BaseSurveyRecord getRecord() {
      return this.record;
    }
  }

  public static class NamedTextEvent extends ListEvent {
    private String text = null;

    /**
     * text is stored as given and may be null.
     */
    public NamedTextEvent(String text) {
      this.text = text;
    }

    public String getText() {
      return this.text;
    }
  }

  public ListEvent() {
  }
}
