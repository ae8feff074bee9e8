/*
 * Each nested type extends UnlikeEvents, which extends DiscussionModuleEvent, so one instanceof
 * test matches the whole group.
 */
package com.privanix.internal;

/**
 * Taking back a like: Started carries the message id, Succeeded the post, Failed the reason with both.
 */
public class UnlikeEvents extends DiscussionModuleEvent {

  public static class Succeeded extends UnlikeEvents {
    Post post = null;

    public Succeeded(Post post) {
      this.post = post;
    }
  }

  public static class Started extends UnlikeEvents {
    Integer messageId = null;

    public Started(Integer messageId) {
      this.messageId = messageId;
    }
  }

  /**
   * Extends UnlikeEvents, not Started or Succeeded, so it declares its own messageId and post;
   * only reason and messageId have getters.
   */
  public static class Failed extends UnlikeEvents implements FailureEvent {
    public Failed(FailureReason reason, Integer messageId, Post post) {
      this.reason = reason;
      this.messageId = messageId;
      this.post = post;
    }

    public FailureReason getReason() {
      return this.reason;
    }

    public Integer getMessageId() {
      return this.messageId;
    }

    FailureReason reason = null;
    Integer messageId = null;
    Post post = null;
  }
}
