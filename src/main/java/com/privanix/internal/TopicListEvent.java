package com.privanix.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicListEvent extends DiscussionModuleEvent {
  private List<MessageBoard> topics;

  /**
   * Sorts the caller's list in place by getTopicId, smallest first, then keeps that same list.
   * Each getTopicId must be non-null.
   */
  public TopicListEvent(List<MessageBoard> topics) {
    Collections.sort(topics, new Comparator<MessageBoard>() {
      public int compare(MessageBoard topic1, MessageBoard topic2) {
        return topic1.getTopicId().intValue() - topic2.getTopicId().intValue();
      }
    });
    this.topics = topics;
  }

  public List<MessageBoard> getTopics() {
    return this.topics;
  }
}
