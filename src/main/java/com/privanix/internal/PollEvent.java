package com.privanix.internal;

/**
 * Content event carrying the PollWithTheme given to its constructor.
 */
public class PollEvent extends AbstractContentEvent {
  private PollWithTheme poll;

  public PollEvent(PollWithTheme poll) {
    this.poll = poll;
  }

  public PollWithTheme getPoll() {
    return this.poll;
  }
}
