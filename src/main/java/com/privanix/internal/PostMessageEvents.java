package com.privanix.internal;

/**
 * Posting a message to a topic: Started carries the topic id, Succeeded the topic, Failed the
 * reason with both.
 */
public class PostMessageEvents extends DiscussionModuleEvent {

  public static class Succeeded extends PostMessageEvents {
    private MessageBoard topic = null;

    public Succeeded(MessageBoard topic) {
      this.topic = topic;
    }
  }

  public static class Started extends PostMessageEvents {
    Integer topicId = null;

    public Started(Integer topicId) {
      this.topicId = topicId;
    }
  }

  /**
   * Declares its own id and flags fields. It shares no state with the sibling classes.
   */
  public static class Failed extends PostMessageEvents implements FailureEvent {
    public Failed(FailureReason reason, Integer topicId, MessageBoard topic) {
      this.reason = reason;
      this.topicId = topicId;
      this.topic = topic;
    }

    public FailureReason getReason() {
      return this.reason;
    }

    FailureReason reason = null;
    Integer topicId = null;
    MessageBoard topic = null;
  }
}
