package com.privanix.internal;

/**
 * Event carrying the QuestionSet given to its constructor, which may be null.
 */
public class QuestionSetEvent extends AbstractEvent2 {
  private QuestionSet questionSet = null;

  public QuestionSetEvent(QuestionSet questionSet) {
    this.questionSet = questionSet;
  }

  public QuestionSet getQuestionSet() {
    return this.questionSet;
  }
}
