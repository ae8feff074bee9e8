package com.privanix.internal;

/**
 * Event carrying the PollAnswers given to its constructor, which may be null.
 */
public class PollAnswersEvent extends PollModuleEvent {
  private PollAnswers pollAnswers = null;

  public PollAnswersEvent(PollAnswers pollAnswers) {
    this.pollAnswers = pollAnswers;
  }

  public PollAnswers getPollAnswers() {
    return this.pollAnswers;
  }
}
