package com.privanix.internal;

/**
 * Handler type passed to Reactor.subscribe. It receives each event as a ReactorEvent.
 */
public interface EventListener {
  void onEvent(ReactorEvent event);
}
