package com.privanix.internal;

/**
 * Handler type passed to Reactor.subscribe. It receives each event as an Event2.
 */
public interface EventListener {
  void onEvent(Event2 event);
}
